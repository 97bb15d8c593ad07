/*
 * Shows the signed-in user's avatar, nickname and security grade, and lets the user change the
 * avatar, open related settings screens or log out. A new avatar is picked from the gallery or
 * taken with the camera, cropped to a square, saved to a file, uploaded in `execute`, and then
 * stored in the local user database. Content observers on the user URIs and the background refresh
 * task send numbered messages to `mHandler`, and `getMessage` turns each message into a view
 * update or a toast. Pull-to-refresh and a successful upload both start `UserInfoTask`, which
 * reports its outcome as message 21 or 22.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.database.provider.UsersPhotoObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.HeadResponse;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.FileUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CommonHead;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.MultiColorTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人基本信息界面
 */
public class UserInfoActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,CustomPopupView.PopCloseListener{
	/* 请求识别码 */
	private static final int REQUESTCODE_PICK = 51;// 选取图片请求
	/**
	 * The three request codes let `onActivityResult` route each returning intent to the next step:
	 * pick or take, then crop, then upload.
	 */
	private static final int REQUESTCODE_TAKE = 52;// 拍照请求
	private static final int REQUESTCODE_CUTTING = 53;// 剪切图片请求
	
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "HeadImage.jpg";
	
	private CommonHead view_top;
	private ImageView iv_head;
	private TextView tv_nick;
    private RelativeLayout layout_head;
	private RelativeLayout layout_nick;
	private RelativeLayout layout_set_borrower_info;
	private RelativeLayout rlayout_mybankcard;
	private RelativeLayout rlayout_current_set;
	private RelativeLayout layout_safetycenter;
	private RelativeLayout rlayout_quit;
	private SwipeRefreshLayout srl_capital;
	private CustomPopupView customPopupView;
	private View view_bg;
	/**
	 * Holds the activity only weakly, so messages queued by observers or background work do not
	 * keep a destroyed activity alive.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);
	private File picFile;
	private List<String> datas;
	private MultiColorTextView view_safe_rank;
	private ContentResolver mContentResolver;
	private UsersObserver usersObserver;
	private UsersPhotoObserver usersPhotoObserver;
	
	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<UserInfoActivity> mActivity;

		public WeakReferenceHandler(UserInfoActivity activity) {
			mActivity = new WeakReference<UserInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped and no views are
			// touched.
			UserInfoActivity activity = mActivity.get();
			if (activity != null) {
				activity.getMessage(msg);
			}
		}
	}
	
	/**
	 * Dispatches on `msg.what`: 2 is a failed avatar upload, 11 and 12 reload the nickname and
	 * head image, -1 is an `AppException`, and 21 and 22 come from `UserInfoTask`.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {
		case 2:
			HeadResponse rs = (HeadResponse) msg.obj;
			// Only a failed response is shown, with the server's message text; a successful upload
			// sends no message 2.
			if (!rs.isSuccess()) {
				WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
				dialog.show();
				TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
				tv_message.setText(rs.getMsg());
				dialog.setOnClickListener(new WarnDialog.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			break;
		case 11:
			UserDBInfo info = Provider.getInstance().getUser();
			tv_nick.setText(info.getUsername());
			break;
		case 12:
			UserInfoDao userDao = UserInfoDao.getInstance(mContext);
			byte[] head = userDao.getUserHead(Provider.getInstance().getUser().getUserId()).getHead();
			// A null head means no avatar is stored for this user id, so the default drawable is
			// shown.
			if (head == null) {
				iv_head.setImageResource(R.drawable.iv_default_head);
			} else {
				iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bimap(head));
			}
			break;
		case -1:
			AppException e = (AppException) msg.obj;
			switch (e.getType()) {
			// Error type 4 gets the connection-check toast; every other type gets the generic
			// network toast.
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;
			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				break;
			}
			break;
		case 21:
			// The Boolean comes from `FundsHandler.updateFunds()` in `UserInfoTask` and is passed
			// on as the second argument of `setRefreshing`.
			Boolean isRefresh = (Boolean)msg.obj;
			srl_capital.setRefreshing(false, isRefresh);
			break;
		case 22:
			// Sent when `updateFunds` throws. The same task then also sends 21 with false, so the
			// spinner is stopped twice.
			srl_capital.setRefreshing(false, false);
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound and filled before the observers are registered, so an early notification
		// never finds `tv_nick` or `iv_head` null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
		initValue();
		usersObserver = new UsersObserver(mContext, mHandler);
		usersPhotoObserver = new UsersPhotoObserver(mHandler);
		mContentResolver = mContext.getContentResolver();
		// Passing true also delivers changes made on descendant URIs of each base URI to the
		// observer.
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true, usersObserver);
		mContentResolver.registerContentObserver(Users.CONTENT_PHOTO_URI, true, usersPhotoObserver);
	}
	
	/**
	 * Every clickable row uses this activity as its listener, and `onClick` tells the rows apart
	 * by view id.
	 */
	private void initView() {
		srl_capital = (SwipeRefreshLayout)findViewById(R.id.srl_capital);
		srl_capital.setOnRefreshListener(this);
		view_top = (CommonHead) findViewById(R.id.view_top);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		layout_head.setOnClickListener(this);
		layout_nick = (RelativeLayout) findViewById(R.id.layout_nick);
		layout_nick.setOnClickListener(this);
		layout_set_borrower_info = (RelativeLayout) findViewById(R.id.layout_set_borrower_info);
		layout_set_borrower_info.setOnClickListener(this);
		rlayout_mybankcard = (RelativeLayout) findViewById(R.id.rlayout_mybankcard);
		rlayout_mybankcard.setOnClickListener(this);
		rlayout_current_set = (RelativeLayout) findViewById(R.id.rlayout_current_set);
		rlayout_current_set.setOnClickListener(this);
		layout_safetycenter = (RelativeLayout) findViewById(R.id.layout_safetycenter);
		layout_safetycenter.setOnClickListener(this);
		rlayout_quit = (RelativeLayout) findViewById(R.id.rlayout_quit);
		rlayout_quit.setOnClickListener(this);
		view_safe_rank = (MultiColorTextView) findViewById(R.id.view_safe_rank);
		view_bg = findViewById(R.id.view_bg);
		// The list order fixes the popup positions: 0 is the gallery and 1 is the camera, which
		// must match the cases in `doMethod`.
		datas = new ArrayList<String>();
		datas.add("选择本地图片");
		datas.add("拍照");
		customPopupView = new CustomPopupView(mContext,datas);
		customPopupView.setSelectItem(-1);
		customPopupView.setMpCloseListener(this);
	}

	private void initValue() {
		UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		byte[] head =userDao.getUserHead(Provider.getInstance().getUser().getUserId()).getHead();
		// Both a null and a zero-length head fall back to the default image.
		if (head != null && head.length > 0) {
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bimap(head));
		} else {
			iv_head.setImageResource(R.drawable.iv_default_head);
		}
		UserDBInfo info = Provider.getInstance().getUser();
		tv_nick.setText(info.getUsername());
		
		// Grade 3 shows "高", grade 2 shows "中", and any other value, such as 0 or 1, shows "低" in
		// the low-safety color.
		if (info.getSafeGrade() == 3) {
			view_safe_rank.setText("高");
			view_safe_rank.setTextColor(getResources().getColor(R.color.safe_high));
		} else if (info.getSafeGrade() == 2) {
			view_safe_rank.setText("中");
			view_safe_rank.setTextColor(getResources().getColor(R.color.safe_centre));
		} else {
			view_safe_rank.setText("低");
			view_safe_rank.setTextColor(getResources().getColor(R.color.safe_low));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_head:
			// Resets the selection before each show, opens the popup anchored to `view_top`, and
			// fades in `view_bg` behind it; `closePop` undoes the fade.
			customPopupView.setSelectItem(-1);
			customPopupView.showPopupWindow(1, view_top);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
			break;
		case R.id.layout_nick://昵称编辑
			intent = new Intent(mContext,UserNickActivity.class);
			// Hands the currently displayed nickname to the edit screen under the key "nick".
			intent.putExtra("nick", tv_nick.getText().toString());
			startActivity(intent);
			break;
		case R.id.rlayout_mybankcard://我的银行卡
			intent = new Intent(mContext,MyBankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_safetycenter://安全中心
			intent = new Intent(mContext,SafetyCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_current_set://通用设置
			intent = new Intent(mContext,CurrencySetActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_quit://注销
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("确定注销登录？");
			builder.setTitle("退出");
			// The positive button is the one that keeps the user logged in; only the negative
			// button runs the logout steps.
			builder.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("确定注销", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferencesUtil.getInstance(mContext).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
					Provider.loginFlag = "";			
				
					SharedPreferencesUtil.getInstance(mContext).removeSharedKey("NOT_FIRST_LOGIN");
					SharedPreferencesUtil.getInstance(mContext).removeSharedKey("USERNAME");
					// The gesture switch lives in a per-user preferences file named after the
					// stored USERID int. USERID itself is not removed above, so the lookup here
					// still finds the right file.
					SharedPreferencesUtil.getInstance(mContext,String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID"))).removeSharedKey("GESTURE_PASSWORD_SWITCH");
			         Provider.gestureFlag = "";
					// All tracked activities are finished first, and then `MainActivity` is
					// started as a new task so it becomes the only screen left.
					AppContext.getInstance().finishAll();
					Intent intent = new Intent(mContext,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			CommonDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.layout_set_borrower_info:
			intent = new Intent(mContext, BorrowerDetailInfoActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void doMethod(int position) {
		LogUtils.zouyb(String.valueOf(position));
		Intent intent;
		switch (position) {
		case 0:// 从相册获取
			intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUESTCODE_PICK);
			break;
		case 1:// 照相
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// `EXTRA_OUTPUT` makes the camera write the full image to HeadImage.jpg at the
			// external storage root. `onActivityResult` rebuilds that same path, so the two must
			// stay in step.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
	                        .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			startActivityForResult(intent, REQUESTCODE_TAKE);
			break;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
		
			UserDBInfo userInfo = Provider.getInstance().getUser();
			// If reading the password throws, the upload still goes ahead with an empty password.
			String pwd = "";
			try {
				pwd = Provider.getInstance().getPassword();
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (mes) {
			case 2:
				String img = (String) obj;
				HeadResponse rs = Business.setUserHead(userInfo.getUserId(), 
						pwd, img);
				if (rs.isSuccess()) {
					byte[] os = BitmapUtil.getInstance().File2byte(img);
					// If the saved file yields no bytes, nothing is stored, no refresh runs and no
					// message is sent.
					if (os != null && os.length > 0) {
						new UserInfoTask(this).execute();
						UserInfoDao.getInstance(this).executeUpdateUserHead(Provider.getInstance().getUser(),os);
					}
				} else {
					mHandler.sendMessage(Message.obtain(mHandler, 2, rs));
				}
				break;
			}

		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, -1, e));
		}

	}
	
	/**
	 * 裁剪图片方法
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a 1:1 crop scaled to 180x180. Because `return-data` is set,
		// the bitmap comes back in the result extras under "data", which is where `setPicToView`
		// reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX, aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY:剪裁图片的宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera result is cropped only on `RESULT_OK`. A cancelled shot leaves HeadImage.jpg
		// untouched and starts no crop.
		case REQUESTCODE_TAKE:// 取得相机相关数据
			File temp = new File(Environment.getExternalStorageDirectory()
	                + "/" + IMAGE_FILE_NAME);
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case REQUESTCODE_PICK:// 直接从相册获取
				// A cancelled gallery pick delivers null data, so the `NullPointerException` is
				// caught here and no crop starts.
				try {
					startPhotoZoom(data.getData());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			// A cropped result without data, for example a cancelled crop, is ignored.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Saves the cropped bitmap as temphead.jpg and passes the file path to `UICore.eventTask`
		// with code 2 and a progress text. Code 2 is the same case that `execute` uploads.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			
			String urlpath = FileUtil.saveFile(mContext, "temphead.jpg", photo);
			UICore.eventTask(this, this, 2, "提交中...", urlpath);
		}
	}

	@Override
	public void closePop() {
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
		customPopupView.hidePopupWindow();
	}
	
	/**
	 * Runs `FundsHandler.updateFunds()` off the main thread and reports only through `mHandler`.
	 * On an exception it sends 22 and then 21 with false. Otherwise it sends only 21 with the
	 * returned flag.
	 */
	private class UserInfoTask extends WeakCommandTask<Void, Void, Void, Context> {

		public UserInfoTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			Boolean isRefresh = false;
			try {
				isRefresh = FundsHandler.getInstance().updateFunds();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(22);
			}
			mHandler.sendMessage(Message.obtain(mHandler, 21,isRefresh));

			return null;
		}

	}
	
	@Override
	public void onRefresh() {
		new UserInfoTask(this).execute();
	}
	
	@Override
	protected void onResume() {
		// The page timing for "个人信息" starts here and ends in `onPause`, so the two calls must keep
		// the same name.
		MobclickAgent.onPageStart("个人信息");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("个人信息");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the two observers registered in `onCreate`, one for each, so they stop
		// posting to a destroyed activity.
		mContentResolver.unregisterContentObserver(usersObserver);
		mContentResolver.unregisterContentObserver(usersPhotoObserver);
	}
}
