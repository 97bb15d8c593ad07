/*
 * Settings screen with three rows: "about" opens `AboutActivity`, "contact" offers to open the
 * phone dialer, and "update" runs a version check with the update agent. When an update exists,
 * the check shows its own upgrade dialog, which cannot be dismissed if `Utils` reports that
 * version as a forced update. `onResume` and `onPause` mark this page's start and end for
 * analytics.
 */
package com.zalrelor.qian100.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

import java.io.File;

public class SettingActivity extends ParentActivity {
	private RelativeLayout rlayout_about, rlayout_contact, rlayout_update;
	private LayoutTopWithBackBtnView layout_top;
	
	private static final String CHECK_VERSION_TIPS="正在检查新版本...";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);

		initView();

	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("设置");
		rlayout_about = (RelativeLayout) findViewById(R.id.rlayout_about);
		rlayout_contact = (RelativeLayout) findViewById(R.id.rlayout_contact);
		rlayout_update = (RelativeLayout) findViewById(R.id.rlayout_update);

		rlayout_about.setOnClickListener(this);
		rlayout_contact.setOnClickListener(this);
		rlayout_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rlayout_about: // 关于
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.rlayout_contact: // 联系客服
			showContactDialog();
			break;
		case R.id.rlayout_update: // 检查更新
			checkUpdate();
			break;
		default:
			break;
		}
	}

	public void showContactDialog() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("联系客服");
		builder.setMessage("马上拨打电话，跟我们的客服妹纸聊聊天吧，她们会解答您所有的问题！");

		// The dialer action is attached as the negative button with the label "确定", and the
		// positive "取消" button does nothing. `ACTION_DIAL` only pre-fills the number in the dialer
		// and does not place the call.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:4000000000");
						intent.setData(data);
						startActivity(intent);
					}
				});

		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();
	}

	private void checkUpdate() {
		// The loading dialog stays up until the update listener calls `destroyDialog`, whatever
		// status comes back.
		loading(CHECK_VERSION_TIPS);
		UpdateConfig.setDebug(true);
		// Auto popup is turned off so the listener below builds the dialog itself. The check runs
		// on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				destroyDialog();
				switch (updateStatus) {
				case 0: // has update
					// Whether the update is forced is decided by the app's `Utils` from the
					// offered version string.
					final boolean isForce=Utils.getInstance().isForceUpdate(updateInfo.version);
					CommonDialog.Builder builder = new CommonDialog.Builder(
							SettingActivity.this);
					builder.setMessage(updateInfo.updateLog);
					builder.setTitle("版本升级");
					builder.setCloseButton(false);
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling a forced update closes every activity through
									// `finishAll`, so the old version cannot keep being used.
									if(isForce){
										AppContext.getInstance().finishAll();
									}
								}
							});
					builder.setNegativeButton("立即升级",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (updateInfo != null){ 
										// If the package was already downloaded it is installed
										// directly; otherwise a download starts.
										File file = UmengUpdateAgent.downloadedFile(mContext, updateInfo);
									    if (file != null) {
									        UmengUpdateAgent.startInstall(mContext, file);
									    } else {
									        UmengUpdateAgent.startDownload(mContext, updateInfo);
									    }
									}
								}
							});
					

					CommonDialog dialog = builder.create();
					// A forced dialog cannot be closed with back or by touching outside it, which
					// leaves only its two buttons.
					if(isForce){
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
					}
					dialog.show();
					break;
				case 1: // has no update
					LogUtils.drayge("没有更新");
					ToastUtil.showTextToast(mContext, "已经是最新版本");
					break;
				// Statuses 2 and 3 are only logged, so the user sees no message once the loading
				// dialog closes.
				case 2: // none wifi
					LogUtils.drayge("没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					LogUtils.drayge("超时");
					break;
				default:
					break;
				}
			}
		});

		// The download listener only logs progress and the result, and gives the user no feedback.
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadUpdate(int progress) {
				LogUtils.drayge("download progress : " + progress + "%");
			}

			@Override
			public void OnDownloadStart() {

			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				LogUtils.drayge("download file path : " + file);
				switch (result) {
				case 1: //下载成功
					LogUtils.drayge("下载成功");
					break;
				case 0: //下载失败
					LogUtils.drayge("下载失败");
					break;
				default:
					break;
				}
			}

		});

		// Both listeners are set before this call, so its callbacks go to the handlers above.
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("设置页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("设置页面"); 
		super.onPause();
	}
}
