/*
 * Lets the user edit the nickname passed in the nick extra and save it to the server. Save first
 * validates the text locally, then UICore.eventTask runs execute with command 2 and the text.
 * execute calls Business.modifyNick and posts the Response or an AppException to a handler that
 * holds the activity weakly. getMessage then stores the new nickname in the local database and
 * closes on success, or shows a warning dialog that refocuses the field and reopens the keyboard.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.WarnDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户昵称页面
 */
public class UserNickActivity extends ParentActivity {

	private ClearEditText et_nick;
	private Button btn_save,btn_back;
	
	/**
	 * The handler holds only a weak reference, so a reply that arrives after the activity has been
	 * collected is dropped instead of keeping the activity alive.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	public void getMessage(android.os.Message msg) {
		switch (msg.what) {
		case 2:
			Response rs = (Response) msg.obj;
			// On success the local user record is updated with the field's current text under the
			// current user id before the screen closes.
			if (rs.isSuccess()) {
				
				//更换昵称持久化操作(本地)
				UserInfoDao.getInstance(this).executeUpdateRegName(et_nick.getText().toString(), Provider.getInstance().getUser().getUserId());
				finish();
			} else {
				WarnDialog dialog = new WarnDialog(this,R.style.common_dialog);
				dialog.show();
				TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
				tv_message.setText(rs.getMsg());
				dialog.setOnClickListener(new WarnDialog.OnClickListener() {

					@Override
					public void onClick(View view) {
						// After the warning is tapped, the field regains focus and the keyboard is
						// shown again so the user can correct the name.
						displayKeyword(et_nick);
					}
				});
			}
			break;
		case -1:
			AppException e = (AppException) msg.obj;
			switch (e.getType()) {
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;
			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				break;
			}
			break;
		default:
			break;
		}
	}

	private void displayKeyword(final View editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The keyboard is requested on a Timer thread after a 500 ms delay, and the timer is
		// cancelled inside its task so it fires only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				final InputMethodManager inputManager = (InputMethodManager) editText.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nick);

		et_nick = (ClearEditText) findViewById(R.id.et_nick);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		Intent intent = getIntent();
		et_nick.setText(intent.getStringExtra("nick"));
		Utils.getInstance().setEditTextCursor(et_nick);
	}

	@Override
	public void execute(int cmd, Object args) {
		switch (cmd) {
		case 2:
			try {
				String nickname = (String) args;
				UserDBInfo user = Provider.getInstance().getUser();
				// The password falls back to the empty string if reading it throws, and the
				// request is still sent.
				String pwd = "";
				try {
					pwd = Provider.getInstance().getPassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Response rs = Business.modifyNick(user.getUserId(), pwd, nickname);
				// Code 2 is shared by the command number, this message and the success case in
				// getMessage.
				mHandler.sendMessage(Message.obtain(mHandler, 2, rs));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:// 保存
			// Only the minimum length is checked here, e.g. "ab" is rejected and "abc" is
			// submitted.
			if (TextUtils.isEmpty(et_nick.getText())) {
				ToastUtil.showTextToast(this, "昵称不能为空");
			} else if (et_nick.getText().length() < 3) {
				ToastUtil.showTextToast(this, "昵称长度为3-10位");
			} else {
				// Command 2 and the field text become cmd and args in execute.
				UICore.eventTask(this, this, 2, "提交中...", et_nick.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<UserNickActivity> mActivity;

		public WeakReferenceHandler(UserNickActivity activity) {
			mActivity = new WeakReference<UserNickActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			UserNickActivity activity = mActivity.get();
			// Messages that arrive after the activity has been collected are silently dropped.
			if (activity != null) {
				activity.getMessage(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Analytics start is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("更改昵称"); //统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("更改昵称");
		super.onPause();
	}
	
}
