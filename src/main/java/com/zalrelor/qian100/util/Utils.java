/*
 * Gathers app-wide helpers behind one lazily made instance: password and token encryption, money
 * and time formatting, version checks, input handling and screen navigation. The context given to
 * setContext is shared state that getLocalVersionCode, getLocalVersionName, isForceUpdate and
 * clearWebViewCache all read, so setContext must run before any of them. The two RSA public keys
 * are parsed once, on first use, and then reused. The money methods all pass through one private
 * formatter.
 */
package com.zalrelor.qian100.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.home.BillBusinessDetailActivity;
import com.zalrelor.qian100.activity.home.InvestmentExpressActivity;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.activity.home.ProductXmztDetailActivity;
import com.zalrelor.qian100.constant.Constant;
import com.zalrelor.qian100.net.response.entity.InvestEnums;

import java.io.File;
import java.math.RoundingMode;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具（单例）：应用 Context、密码加密、金额与时间格式化、版本信息、标详情等页面跳转。
 * AppContext sets the application context at start; getContext returns it to every screen.
 */
public class Utils {

	private static Utils instance;
	private Context context;

	/** 两个服务端公钥，首次使用时解析 */
	private PublicKey publicKey;
	private PublicKey cloudShopPublicKey;

	/**
	 * Matches exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 标详情页的请求码：列表页在 onActivityResult 中以 1 取回更新后的 LoanInfo
	 */
	private static final int REQUEST_LOAN_DETAIL = 1;

	private Utils() {
	}

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 提交给服务器前加密密码：用 Constant.PUBLIC_KEY_XML 公钥做 RSA 加密，返回 Base64 文本。空密码原样返回。
	 */
	public String escapePwd(String pwd) {
		if (StringUtils.isNull(pwd)) {
			return pwd;
		}
		// The parsed key is kept in the field, so the XML is decoded only on the first call.
		if (publicKey == null) {
			publicKey = RsaHelper.decodePublicKeyFromXml(Constant.PUBLIC_KEY_XML);
		}
		return RsaHelper.encryptDataFromStr(pwd, publicKey);
	}

	/**
	 * 云购接口的令牌与密码：用 Constant.PUBLIC_CS_KEY_XML 公钥做 RSA 加密，返回 Base64 文本。空值原样返回。
	 */
	public String encryptToken(String str) {
		if (StringUtils.isNull(str)) {
			return str;
		}
		// Kept apart from publicKey because cloud shop requests are encrypted with a different
		// server key.
		if (cloudShopPublicKey == null) {
			cloudShopPublicKey = RsaHelper.decodePublicKeyFromXml(Constant.PUBLIC_CS_KEY_XML);
		}
		return RsaHelper.encryptDataFromStr(str, cloudShopPublicKey);
	}

	/**
	 * 金额格式：千分位、两位小数（四舍五入），如 "65000.0" 得 "65,000.00"；无法解析的按 0
	 */
	public String num2currency(String num) {
		return format("#,##0.00", StringUtils.str2Double(num));
	}

	/**
	 * 保留两位小数（四舍五入），不加千分位，结果可以再解析为数字，如 "987.5" 得 "987.50"
	 */
	public String numPointTwo(String num) {
		return format("0.00", StringUtils.str2Double(num));
	}

	/**
	 * 金额文本加千分位并保留两位小数，如 "12345.6" 得 "12,345.60"
	 */
	public String toMenoyStyle2point(String num) {
		// Same output as num2currency, which it calls directly.
		return num2currency(num);
	}

	/**
	 * 数值转为金额格式：千分位、两位小数
	 */
	public String double2Money(double num) {
		return format("#,##0.00", num);
	}

	private String format(String pattern, double num) {
		// Chinese symbols fix the separators as "," and ".", whatever the device locale.
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.CHINA));
		// The DecimalFormat default is HALF_EVEN; with HALF_UP, 0.125 gives "0.13" instead of
		// "0.12".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(num);
	}

	/**
	 * 是否为手机号码：1 开头的 11 位数字，第二位为 3-9
	 */
	public boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE_NO.matcher(mobiles).matches();
	}

	/**
	 * dp 转为像素
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 光标移到文本末尾
	 */
	public void setEditTextCursor(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/**
	 * 金额输入框：最多两位小数，"." 开头补 "0"，整数部分不以多余的 0 开头
	 */
	public void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// More than two digits after the point: "12.345" has 6 - 1 - 2 = 3, so it is cut
				// to "12.34". The shortened text carries on into the checks below.
				if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
					text = text.substring(0, text.indexOf(".") + 3);
					// Each setText here runs this listener again on the new text before this call
					// goes on.
					editText.setText(text);
					editText.setSelection(text.length());
				}
				// A lone "." becomes "0.", and the cursor is placed after the point.
				if (text.trim().equals(".")) {
					text = "0" + text;
					editText.setText(text);
					editText.setSelection(2);
				}
				// A leading 0 may only be followed by ".". Typing 5 after a 0 gives "05", which is
				// cut back to "0".
				if (text.startsWith("0") && text.trim().length() > 1 && !text.substring(1, 2).equals(".")) {
					editText.setText(text.subSequence(0, 1));
					editText.setSelection(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设备序列号，作为 devId 提交
	 */
	@SuppressWarnings("deprecation")
	public String getSerialNumber() {
		return Build.SERIAL;
	}

	/**
	 * 本应用的 versionCode，取不到时为 0
	 */
	public int getLocalVersionCode() {
		try {
			// Reads the context set through setContext; before that call the context is null.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 本应用的 versionName，取不到时为 ""
	 */
	public String getLocalVersionName() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否强制升级：新版本的主版本号（第一段）大于本地版本的主版本号时强制
	 */
	public boolean isForceUpdate(String newVersion) {
		// Only the first segment counts: a new "2.0.1" against a local "1.9.8" compares 2 > 1 and
		// forces the update, while "1.10" against "1.9" does not.
		return majorVersion(newVersion) > majorVersion(getLocalVersionName());
	}

	private int majorVersion(String version) {
		if (StringUtils.isNull(version)) {
			return 0;
		}
		// "3.2.1" is split on the dots and gives 3; an empty or null version gives 0.
		return StringUtils.str2Int(version.trim().split("\\.")[0]);
	}

	/**
	 * 打开标详情（投资列表、活动标列表、回款计划）。
	 * 理财快车标进投资快车页，票据通标进票据业务详情，其它标进标详情页；以请求码 1 打开，返回时列表更新该行。
	 */
	public void gotoLoanDetailActivity(int type, Activity activity, Intent intent) {
		// LCKC and PJT each have their own screen; every other type goes to NewLoanDetailActivity.
		// Extras already in the intent are kept, and only its target class is set.
		if (type == InvestEnums.ProductType.LCKC.getValue()) {
			intent.setClass(activity, InvestmentExpressActivity.class);
		} else if (type == InvestEnums.ProductType.PJT.getValue()) {
			intent.setClass(activity, BillBusinessDetailActivity.class);
		} else {
			intent.setClass(activity, NewLoanDetailActivity.class);
		}
		// The result comes back to the given activity's onActivityResult with code 1.
		activity.startActivityForResult(intent, REQUEST_LOAN_DETAIL);
	}

	/**
	 * 打开产品详情（产品页、我的投资）。
	 * 理财快车标进投资快车页，票据通标进票据业务详情，其它标（项目直投、转让）进产品标详情页；以请求码 1 打开。
	 */
	public void gotoProductLoanDetailActivity(int type, Activity activity, Intent intent) {
		if (type == InvestEnums.ProductType.LCKC.getValue()) {
			intent.setClass(activity, InvestmentExpressActivity.class);
		} else if (type == InvestEnums.ProductType.PJT.getValue()) {
			intent.setClass(activity, BillBusinessDetailActivity.class);
		} else {
			// Differs from gotoLoanDetailActivity only in this fallback screen.
			intent.setClass(activity, ProductXmztDetailActivity.class);
		}
		activity.startActivityForResult(intent, REQUEST_LOAN_DETAIL);
	}

	/**
	 * 进入云购首页；isFinish 为 true 时关闭当前页面
	 */
	public void gotoCloudHomeActivity(Activity activity, boolean isFinish) {
		Intent intent = new Intent(activity, HomeActivity.class);
		activity.startActivity(intent);
		if (isFinish) {
			activity.finish();
		}
	}

	/**
	 * 云购的时间（Unix 秒数，可带毫秒小数，如 "1433345678.123"）转为 Date，无法识别时为 null
	 */
	public Date ConvertTime(String time) {
		return StringUtils.str2Date(time);
	}

	/**
	 * 云购倒计时已等待的秒数（可带小数）转为毫秒，如 "45" 得 45000
	 */
	public long ConvertTimeToMs(String seconds) {
		// "1.5" gives 1500. The cast drops any fraction of a millisecond.
		return (long) (StringUtils.str2Double(seconds) * 1000);
	}

	/**
	 * 月或日补足两位，如 5 得 "05"
	 */
	public String formatMonthOrDay(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 问候语：按当前时刻返回 早上好/上午好/中午好/下午好/晚上好
	 */
	public String getTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The checks run in order, so 9:00 to 11:59 gives 上午好, 12:00 to 13:59 中午好, 14:00 to 17:59
		// 下午好, and 18:00 onward 晚上好.
		if (hour < 9) {
			return "早上好";
		} else if (hour < 12) {
			return "上午好";
		} else if (hour < 14) {
			return "中午好";
		} else if (hour < 18) {
			return "下午好";
		}
		return "晚上好";
	}

	/**
	 * 清除 WebView 缓存：WebView 的数据库和缓存目录
	 */
	public void clearWebViewCache() {
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The two directories are built from the app's files and cache directories plus the same
		// cache dirname.
		deleteFile(new File(context.getFilesDir().getAbsolutePath() + Constant.APP_CACAHE_DIRNAME));
		deleteFile(new File(context.getCacheDir().getAbsolutePath() + Constant.APP_CACAHE_DIRNAME));
	}

	private void deleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		// Children are removed first, because File.delete removes a directory only once it is
		// empty.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the directory cannot be read; the directory itself is
			// still attempted below.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 阻止 ScrollView 在内容加载后自动滚到获得焦点的子控件（如底部的列表）处
	 */
	public void disableAutoScrollToBottom(ScrollView scrollView) {
		// The ScrollView takes focus before its children, so a child that finishes loading later
		// cannot pull the view down to itself.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false lets the ScrollView still handle the touch and scroll as usual.
				return false;
			}
		});
	}
}
