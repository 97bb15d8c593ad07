/*
 * Shows a web page whose address comes from the launching intent, and offers a share popup built
 * from the intent's title, image and target-URL extras. Page scripts reach the activity through a
 * JavaScript bridge named "user": they can ask for login or hand back praise and comment counts as
 * this activity's result. A successful login reloads the page with the user id appended. Other
 * activity results go to the Umeng SSO handler registered for that request code. The back key and
 * the back button both close the activity instead of stepping back through web history.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.widget.PopShareBoard;
import com.zalrelor.qian100.widget.ProgressWebView;

public class ShareDetailActivity extends ParentActivity {
	private Button btn_back;
	private ImageView btn_share;
	private ProgressWebView webView;
	private String url;
	private static final int REQUEST_CODE_LOGIN = 1;
	private PopShareBoard popShareBoard;
	/**
	 * Social service looked up under the "myshare" descriptor; onActivityResult asks its config
	 * for SSO handlers.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_sharedetail);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		Intent intent = getIntent();
		url = intent.getStringExtra("WEBVIEW_URL");
		String title = intent.getStringExtra("SHARE_DETAIL_TITLE");
		String shareUrl = intent.getStringExtra("SHARE_DETAIL_URL");
		String imageUrl = intent.getStringExtra("SHARE_DETAIL_IMAGE");
		webView = (ProgressWebView) findViewById(R.id.view_website);
		// Registered before loadUrl so the first loaded page can already call window.user.
		webView.addJavascriptInterface(new LoginJavaScriptInterface(), "user");
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only ACTION_DOWN of the back key is consumed, so it closes the screen rather
				// than navigating web history; other keys return false and stay with the web view.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						result = true;
					}
				}
				return result;
			}
		});
		webView.loadUrl(url);
		// The title fills both the popup title and the share text, and the target is the share URL
		// extra, which is separate from the page URL loaded above.
		popShareBoard = new PopShareBoard(this, -2);
		popShareBoard.setTitle(title);
		popShareBoard.setShareContent(title);
		popShareBoard.setImageUrl(imageUrl);
		popShareBoard.setTargetUrl(shareUrl);
		popShareBoard.setmSnsPostListener(mShareListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			popShareBoard.show(findViewById(R.id.layout_main));
			break;
		}
	}

	@Override
	protected void onResume() {
		// Page timing is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("晒单详细");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("晒单详细");
		super.onPause();
	}

	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only code 200 shows a toast; any other code ends silently.
			if (eCode == 200) {
				Toast.makeText(ShareDetailActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Main-looper handler: bridge methods run on a web view thread, so each one posts its work
	 * here before touching the activity.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	final class LoginJavaScriptInterface {
		@JavascriptInterface
		public void doLogin() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ShareDetailActivity.this,
							LoginActivity.class);
					intent.putExtra("mode", 2);
					intent.putExtra("regTypeId", 4);
					// Started for result under REQUEST_CODE_LOGIN so onActivityResult can reload
					// the page after login.
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}
			});
		}

		@JavascriptInterface
		public void setPraiseAndComments(int shareId, int praise, int comments,
				boolean isPraise) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("praise", praise);
					intent.putExtra("comments", comments);
					intent.putExtra("isPraise", isPraise);
					intent.putExtra("shareId", shareId);
					// Sets the result without finishing, so the caller gets it only when the user
					// leaves; a later call replaces it. For example, (5, 10, 3, true) returns
					// shareId 5, praise 10, comments 3, isPraise true.
					setResult(Activity.RESULT_OK, intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				// Builds on the original url, so repeated logins never stack suffixes; for
				// example, url ".../detail" and user id 42 give ".../detail/mid/42".
				webView.loadUrl(url + "/mid/"
						+ Provider.getInstance().getUser().getUserId());
			}
		} else {
			// Any other request code may belong to an SSO login; with no handler for it, the
			// result is ignored.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
