/*
 * Hosts the recharge page in a WebView. onCreate reads the amount and type from the starting
 * Intent, builds a form body from the stored user id, the escaped password and those values, and
 * POSTs it while a loading dialog shows. MyWebViewClient keeps every navigation inside the WebView
 * and closes the dialog when a page finishes or fails. The page calls back through the JavaScript
 * object named "money": updateFounds refreshes funds on a worker thread and sets RESULT_OK, and
 * recharge finishes the activity on the main thread.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WebRechargeActivity extends ParentActivity {
	/**
	 * Read from Intent extras in onCreate; a missing extra gives 0.
	 */
	private double rechargeMoney;
	private int	   rechargeType;

	private WebView  wv_recharge;
	/**
	 * Built in the constructor, which Android runs on the main thread, so its posts run on the
	 * main looper; recharge() relies on this because JavaScript interface calls arrive on a
	 * WebView background thread.
	 */
	private Handler  mHandler;

	public WebRechargeActivity() {
		mHandler = new Handler();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_webrecharge);

		Intent intent = getIntent();
		rechargeMoney = intent.getDoubleExtra("rechargeMoney", 0);
		rechargeType  = intent.getIntExtra("rechargeType", 0);

		wv_recharge = (WebView) findViewById(R.id.wv_recharge);
		WebSettings webSettings = wv_recharge.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		wv_recharge.setWebChromeClient(new WebChromeClient());
		wv_recharge.setWebViewClient(new MyWebViewClient());

		// 设置js接口
		wv_recharge.addJavascriptInterface(new RechargeJavaScriptInterface(), "money");
		// 处理网页中的后退按键
		wv_recharge.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down back presses with page history are consumed; returning false
				// otherwise lets the activity handle back and close.
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					if((keyCode == KeyEvent.KEYCODE_BACK) && wv_recharge.canGoBack()) {
						wv_recharge.goBack();
						return true;
					}
				}
				return false;
			}
		});

		try {
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("memberId", Provider.getInstance().getUser().getUserId());
			params.put("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			params.put("rechargeMoney", rechargeMoney);
			params.put("devtype", "Android");
			params.put("rechargeType", rechargeType);
			LogUtils.yangqh("memberId:" + params.get("memberId").toString() + 
					" rechargeMoney:" + params.get("rechargeMoney") + 
					" devtype:" + params.get("devtype"));

			// Joins each non-null param as key=URL-encoded value separated by '&', then drops the
			// trailing '&'; e.g. rechargeMoney 100.0 and devtype Android give
			// "rechargeMoney=100.0&devtype=Android", in HashMap iteration order, which is
			// unspecified.
			StringBuffer sb = new StringBuffer();
			if(params != null && params.size() != 0) {
				for(Map.Entry<String, Object> e: params.entrySet()) {
					if(e.getValue() != null) {
						sb.append(e.getKey())
						.append("=")
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"))
						.append("&");
					}
				}
				if(sb.length() >= 1)
					sb.deleteCharAt(sb.length() - 1);
			}
			wv_recharge.postUrl("https://app.company.example/Mobile//Recharge", EncodingUtils.getBytes(sb.toString(), "base64"));
		} catch(Exception e) {
			e.printStackTrace();
		}

		
		// Runs after postUrl has only queued the load; MyWebViewClient calls destroyDialog when
		// the page finishes or fails.
		loading("");
	}

	class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			destroyDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			destroyDialog();
			ToastUtil.showTextToast(getApplicationContext(), description);
		}
	}

	final class RechargeJavaScriptInterface {
		@JavascriptInterface
		public void recharge() {
			mHandler.post(new Runnable(){
				public void run() {
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void updateFounds(){
			LogUtils.yangqh("updateFonunds");
			// A new HandlerThread per call keeps the blocking funds refresh off the calling
			// thread; the runnable quits it when done.
			final HandlerThread handlerThread = new HandlerThread("update Founds");
			handlerThread.start();
			Handler handler = new Handler(handlerThread.getLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Calls updateFunds until it returns true, at most 5 times; e.g. false, false,
					// true stops after three calls, and five falses stop the loop.
					int num = 5;
		    		// 最多尝试5次更新资金
		    		while(num != 0) {
		    			if(FundsHandler.getInstance().updateFunds()) {
		    				break;
		    			}else {
		    				num--;
		    			}
		    		}
		    		handlerThread.quit();
				}
			});
			
			// Runs right after the post, before the refresh completes, so the result is already OK
			// whenever the activity later finishes.
			setResult(RESULT_OK);
		}
	}

	protected void onResume() {
		// The same page name must be passed to onPageStart here and onPageEnd in onPause so the
		// analytics session pairs up.
		MobclickAgent.onPageStart("web充值");
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("web充值");
		super.onPause();
	}
}
