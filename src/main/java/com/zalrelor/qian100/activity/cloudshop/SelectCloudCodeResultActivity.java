/*
 * Shows the outcome of a purchase of codes and lets the user share it. onCreate reads the list of
 * codes and a PaymentInfo from the launching Intent. It then calls initView, setValue and
 * setListener in that order, because setValue uses the share board and color that initView
 * creates. setValue fills the pay time, cycle and goods name, code count and joined codes, and
 * configures the share board. The share link comes from locally cached extra config or, when none
 * is cached, from ExtraConfigTask, which also caches the fetched config. The back button and the
 * back key both open GoodsAllActivity, and the continue button opens HomeActivity with flag 1.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.PaymentInfo;
import com.zalrelor.qian100.util.ExtraConfigUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.PopShareBoard;

import java.util.List;

/**
 * 我的云筹结果
 * 
 */
public class SelectCloudCodeResultActivity extends ParentActivity {

	private Button btn_back, btn_select_code_continue;
	private ImageView btn_share;
	private TextView tv_select_code_time, tv_goods_type, tv_goods_count, tv_goods_code;
	private List<String> listCodes;
	private PaymentInfo paymentInfo;
	private PopShareBoard popShareBoard;

	/**
	 * Resolved color int from resources, written into the HTML font tag for the code count.
	 */
	private int red = 0;
	/**
	 * Used only in onActivityResult, to find the SSO handler for a returning authorization.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

	private ExtraConfigUtil extraConfigUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_select_code_result);
		Intent intent = getIntent();
		if (intent != null) {
			listCodes = intent.getStringArrayListExtra("listCodes");

			paymentInfo = (PaymentInfo) intent.getSerializableExtra("paymentInfo");
			LogUtils.zhangx("listCodes：" + listCodes.toString());
			LogUtils.zhangx("goodsCycleId：" + paymentInfo.getGoodsCycleId());
			LogUtils.zhangx("goodsName：" + paymentInfo.getGoodsName());
			LogUtils.zhangx("goodsThumb：" + paymentInfo.getGoodsThumb());
		}
		initView();
		setValue();
		setListener();

	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		tv_select_code_time = (TextView) findViewById(R.id.tv_select_code_time);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_goods_code = (TextView) findViewById(R.id.tv_goods_code);
		btn_select_code_continue = (Button) findViewById(R.id.btn_select_code_continue);
		popShareBoard = new PopShareBoard(this, WindowManager.LayoutParams.WRAP_CONTENT);
		// Set here because setValue reads it when building the count text.
		red = mContext.getResources().getColor(R.color.common_main_red);
	}

	private void setValue() {
		extraConfigUtil = new ExtraConfigUtil(SharedPreferencesUtil.getInstance(mContext));

		// 配置分享内容
		popShareBoard.setTitle(paymentInfo.getGoodsName());
		// 配置分享的内容
		popShareBoard.setShareContent(paymentInfo.getGoodsName());
		// 配置分享的连接
		// 1.先从本地读取
		ExtraConfigInfo mInfo = extraConfigUtil.getExtraConfigInfo();
		// The link is the configured share prefix followed by the goods cycle id, so prefix P and
		// cycle id 123 give P123.
		if (mInfo != null) {
			popShareBoard.setTargetUrl(mInfo.getShareSingleUrl() + paymentInfo.getGoodsCycleId());
		} else {
			// 2.从服务器读取
			ExtraConfigTask extraConfigTask = new ExtraConfigTask();
			// The fetch is asynchronous, so the share board has no target URL until
			// ExtraConfigTask.onPostExecute runs.
			extraConfigTask.execute();
		}

		// 配置分享的图片
		popShareBoard.setImageUrl(paymentInfo.getGoodsThumb());

		// The formatted pay time has its ASCII spaces replaced with full-width spaces, which
		// widens the gap between date and time.
		String time = StringUtils.datetime3Str(Utils.getInstance().ConvertTime(paymentInfo.getPayTime()))
				.replace(" ", "　");
		tv_select_code_time.setText(time);

		// For example, cycle 5 and goods name X produce "(第5期)X".
		String type = "(第" + paymentInfo.getCycleNO() + "期)" + paymentInfo.getGoodsName();
		tv_goods_type.setText(type);

		// Only the number is colored, so three codes show as "3份" with the 3 in red.
		tv_goods_count.setText(Html.fromHtml("<font color=" + red + ">" + listCodes.size() + "</font>份"));

		// Each code is appended with "、" and the trailing separator is then removed, so codes A
		// and B become "A、B"; an empty list leaves the text empty.
		StringBuffer buffer = new StringBuffer();
		if (!listCodes.isEmpty() && listCodes != null) {
			for (String code : listCodes) {
				buffer.append(code + "、");
			}
			buffer.deleteCharAt(buffer.length() - 1);
		}
		tv_goods_code.setText(buffer.toString());
	}

	/**
	 * Fetches extra config off the UI thread; an AppException is swallowed, so the task yields
	 * null and the share link stays unset.
	 */
	class ExtraConfigTask extends AsyncTask<Void, Integer, ExtraConfigResponse> {

		@Override
		protected ExtraConfigResponse doInBackground(Void... params) {
			ExtraConfigResponse response = null;
			try {
				response = CloudShopBusiness.extraConfig();
			} catch (AppException e) {

			}
			return response;
		}

		@Override
		public void onPostExecute(ExtraConfigResponse extraConfigResponse) {
			if (extraConfigResponse != null) {
				if (extraConfigResponse.isSuccess()) {
					// 配置分享的连接
					ExtraConfigInfo mInfo = extraConfigResponse.getRecordList();
					// Saving the fetched config lets the next visit take the local branch in
					// setValue instead of fetching again.
					popShareBoard.setTargetUrl(mInfo.getShareSingleUrl() + paymentInfo.getGoodsCycleId());
					// 保存记录
					extraConfigUtil.save(mInfo);
				}
			}
		}
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_select_code_continue.setOnClickListener(this);
		// 设置分享监听
		popShareBoard.setmSnsPostListener(mShareListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Goes to the goods list rather than the previous screen, and finishes so this result
		// screen leaves the back stack.
		case R.id.btn_back:
			// 返回
			Intent intent = new Intent(mContext, GoodsAllActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_share:
			// 分享
			popShareBoard.show(findViewById(R.id.layout_main));
			break;
		case R.id.btn_select_code_continue:
			// 继续选号
			Intent intent_all = new Intent(mContext, HomeActivity.class);
			intent_all.putExtra("flag", 1);
			startActivity(intent_all);
			finish();
			break;
		}
	}

	// 分享监听
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity entity) {
			// Only status code 200 shows the success toast; other codes complete silently.
			if (stCode == 200) {
				Toast.makeText(SelectCloudCodeResultActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 从返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Mirrors the back button for the first key press; returning true consumes the key,
			// and repeated key events fall through to super.
			Intent intent = new Intent(mContext, GoodsAllActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("我的云筹结果");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的云筹结果");
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 根据requestCode获取对应的SsoHandler
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// The handler is looked up by request code; a null result means the result did not come
		// from an SSO login.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
