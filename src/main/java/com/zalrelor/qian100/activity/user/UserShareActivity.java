/*
 * Shows the signed-in member's referral link and QR code image, and lets the user copy the link to
 * the clipboard or open a share board that points at it. On creation, initView queues a load with
 * code 1 through UICore, and execute fetches the referral data using the stored user id and
 * password. The response is posted to a handler that holds the activity weakly and forwards each
 * message to getMessage. Pulling the swipe layout runs UserInfoTask, which repeats the fetch but
 * replies with codes 21 or 22, so getMessage also ends the refresh indicator. setValue is the only
 * place where a successful response reaches the share board, the link text and the image view.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MenberReferrerResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.PopShareBoard;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

public class UserShareActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private TextView tv_share_url;
	private Button btn_copy, btn_share;
	private ImageView iv_user;
	private SwipeRefreshLayout srl_capital;
	private DisplayImageOptions option;// 配置图片加载及显示选项
	private ImageLoader mImageLoader;
	/**
	 * Static, so it is fetched lazily from the application context on the first copy and then
	 * shared by every instance of this activity.
	 */
	private static ClipboardManager mClipboard = null;
	private PopShareBoard popShareBoard;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, and every reply from execute and UserInfoTask is handled there.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	/**
	 * Shows a toast only when the platform reports status 200; any other status code ends the
	 * share silently.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// A status of 200 is the only case that gives the user feedback.
			if (stCode == 200) {
				Toast.makeText(UserShareActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_share);
		initView();
		mImageLoader = ImageLoader.getInstance();
		// setValue only runs from a handler message, which is handled after onCreate returns, so
		// building these options after initView still happens before their first use.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_head_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_head_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.build(); // 构建完成
	}

	private void initView() {
		// The share board starts with a fixed target URL, title and content, and setValue later
		// replaces the target URL and image with the member's own values.
		popShareBoard = new PopShareBoard(UserShareActivity.this,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popShareBoard.setTitle("钱一百网");
		popShareBoard
				.setTargetUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalrelor.qian100");
		popShareBoard.setShareContent("好友推荐");
		popShareBoard.setmSnsPostListener(mShareListener);
		iv_user = (ImageView) findViewById(R.id.iv_user);
		srl_capital = (SwipeRefreshLayout) findViewById(R.id.srl_capital);
		srl_capital.setOnRefreshListener(this);
		btn_copy = (Button) findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		tv_share_url = (TextView) findViewById(R.id.tv_share_url);
		// Code 1 matches the only case execute handles, and the null payload is not read there.
		UICore.eventTask(this, this, 1, "请稍候...", null);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			popShareBoard.show(findViewById(R.id.layout_main));
			break;
		case R.id.btn_copy:
			// 得到剪贴板管理器
			if (mClipboard == null) {
				mClipboard = (ClipboardManager) Utils.getInstance()
						.getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
			}
			// Copies whatever the link view currently shows, so before setValue succeeds this is
			// the view's initial text.
			ClipData clip = ClipData.newPlainText("tv_redeemt",
					tv_share_url.getText());
			LogUtils.zouyb("=="+tv_share_url.getText()+"==copy");
			mClipboard.setPrimaryClip(clip);
			ToastUtil.showTextToast(Utils.getInstance().getContext(), "复制成功");
			break;
		}

	}

	/**
	 * Sends the referral URL both to the share board and to the visible text, and loads the QR
	 * code URL both as the share image and into iv_user with the disk-cached options.
	 */
	private void setValue(MenberReferrerResponse info) {
		popShareBoard.setTargetUrl(info.getReferrerUrl());
		popShareBoard.setImageUrl(info.getQrCodeUrl());
		LogUtils.zouyb("popShareBoard" + info.getQrCodeUrl());
		tv_share_url.setText(info.getReferrerUrl());
		mImageLoader.displayImage(info.getQrCodeUrl(), iv_user, option);
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 1:
			try {
				UserDBInfo userInfo = Provider.getInstance().getUser();
				// If reading the password throws, the request is still sent with an empty
				// password.
				String pwd = "";
				try {
					pwd = Provider.getInstance().getPassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Business.setClazzName(UserShareActivity.class.getSimpleName());
				// Only AppException is caught here, and it is reported with code -1; a success or
				// failure response is posted with code 1.
				MenberReferrerResponse res = Business.memberReference(
						userInfo.getUserId(), pwd);
				mHandler.sendMessage(Message.obtain(mHandler, 1, res));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		}
	}

	/**
	 * Repeats the fetch from execute but catches every Exception, replying with 21 and the
	 * response or an empty 22, so a pull-to-refresh always gets an answer that stops the spinner.
	 */
	private class UserInfoTask extends
			WeakCommandTask<Void, Void, Void, Context> {

		public UserInfoTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			try {
				UserDBInfo userInfo = Provider.getInstance().getUser();
				String pwd = "";
				try {
					pwd = Provider.getInstance().getPassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Business.setClazzName(UserShareActivity.class.getSimpleName());
				MenberReferrerResponse res = Business.memberReference(
						userInfo.getUserId(), pwd);
				mHandler.sendMessage(Message.obtain(mHandler, 21, res));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(22);
			}
			return null;
		}
	}

	/**
	 * Runs on the handler's thread; codes 1 and -1 come from execute, and 21 and 22 come from
	 * UserInfoTask.
	 */
	public void getMessage(Message msg) {

		switch (msg.what) {
		case 1:
			MenberReferrerResponse info = (MenberReferrerResponse) msg.obj;
			if (info.isSuccess()) {
				setValue(info);
			} else {
				WarnDialog dialog = new WarnDialog(UserShareActivity.this,
						R.style.common_dialog);
				dialog.show();
				TextView tv_message = (TextView) dialog
						.findViewById(R.id.tv_message);
				tv_message.setText(info.getMsg());
				dialog.setOnClickListener(new WarnDialog.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		case 21:
			MenberReferrerResponse rs = (MenberReferrerResponse) msg.obj;
			// The success flag is passed to setRefreshing, so the layout learns whether the
			// refresh produced data.
			Boolean isRefresh = rs.isSuccess();
			if (rs.isSuccess()) {
				setValue(rs);
			}
			srl_capital.setRefreshing(false, isRefresh);
			break;
		case 22:
			srl_capital.setRefreshing(false, false);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		case -1:
			AppException e = (AppException) msg.obj;
			// Type 4 gets a connection-specific toast; every other type gets a generic one.
			switch (e.getType()) {
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"网络连接错误，请检查网络是否连接");
				break;
			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"网络访问异常");
				break;
			}
		}

	}

	/**
	 * Reaches the activity only through a weak reference, so a message that arrives after the
	 * activity is collected is dropped.
	 */
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<UserShareActivity> mActivity;

		public WeakReferenceHandler(UserShareActivity activity) {
			mActivity = new WeakReference<UserShareActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserShareActivity activity = mActivity.get();
			if (activity != null) {
				activity.getMessage(msg);
			}
		}
	}

	@Override
	public void onRefresh() {
		new UserInfoTask(UserShareActivity.this).execute();
	}

	@Override
	protected void onResume() {
		// Must pair with the onPageEnd call in onPause under the same page name.
		MobclickAgent.onPageStart("好友推荐");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("好友推荐");
		super.onPause();
	}

}
