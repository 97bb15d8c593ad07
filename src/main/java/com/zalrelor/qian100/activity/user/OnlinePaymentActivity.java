/*
 * Opens a payment page in a WebView by POSTing form fields taken from the OnlinePaymentResponse
 * passed as the paymentInfo extra. The page then reports the outcome through the JavaScript object
 * named payment. A loading dialog opened at the end of onCreate is closed when a page finishes or
 * fails to load. When isOver is "0", the page's finish call returns RESULT_OK with the goods
 * details; when it is "1", a notice appears whose button goes to HomeActivity and sends a payment
 * broadcast. The back key steps through the web history before cancelling.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.cloudshop.PaymentActivity;
import com.zalrelor.qian100.net.response.cloudshop.OnlinePaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.OnlinePaymentReq;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.WarnDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class OnlinePaymentActivity extends ParentActivity{
	private WebView wv_recharge;

	/**
	 * Appended to the app's files directory to form the WebView application cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";// 网页缓存目录

	/**
	 * Bound to the main looper so JavaScript callbacks, which arrive off the UI thread, can show
	 * dialogs and finish the activity.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_payment);
		
		Intent intent = getIntent();
		// If this extra is absent, no page is posted.
		Object object = intent.getExtras().getSerializable("paymentInfo");

		wv_recharge = (WebView) findViewById(R.id.wv_recharge);
		WebSettings webSettings = wv_recharge.getSettings();
		// 取消保存表单
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// 允许JS
		webSettings.setJavaScriptEnabled(true);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		// 设置缓存模式
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
		// 开启 DOM Storage 功能 
		webSettings.setDomStorageEnabled(true);
		// 开启 database storage API
		webSettings.setDatabaseEnabled(true);
		// 开启 Application Caches 功能
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		LogUtils.drayge("cacheDirPath=" + cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
		wv_recharge.setWebChromeClient(new WebChromeClient());
        wv_recharge.setWebViewClient(new MyWebViewClient());
        // Exposes PaymentJavaScriptInterface to page scripts as window.payment.
        wv_recharge.addJavascriptInterface(new PaymentJavaScriptInterface(), "payment");
		wv_recharge.setOnKeyListener(new View.OnKeyListener() {      
              
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                boolean consumed = false;
                // Only key-down events are handled, so each press acts once. While the WebView has
                // history, back steps through it; with no history left, the activity ends with
                // RESULT_CANCELED.
                if(event.getAction() == KeyEvent.ACTION_DOWN){  
                    if(keyCode == KeyEvent.KEYCODE_BACK && wv_recharge.canGoBack()){
                    	wv_recharge.goBack();  
                        consumed = true;  
                    }else if(keyCode == KeyEvent.KEYCODE_BACK && !wv_recharge.canGoBack()){
                    	setResult(RESULT_CANCELED);
                    	finish();
                    }  
                }  
                return consumed;  
            }  
              
        }); 
		if (object != null) {
			try {
				OnlinePaymentResponse paymentInfo = (OnlinePaymentResponse)object;
				OnlinePaymentReq params = paymentInfo.getPost_data();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("MERCHANTID",params.getMERCHANTID());
				map.put("ORDERSEQ", params.getORDERSEQ());
				map.put("ORDERREQTRANSEQ", params.getORDERREQTRANSEQ());
				map.put("ORDERDATE", params.getORDERDATE());
				map.put("ORDERAMOUNT", params.getORDERAMOUNT());
				map.put("PRODUCTAMOUNT", params.getPRODUCTAMOUNT());
				map.put("ATTACHAMOUNT", params.getATTACHAMOUNT());
				map.put("CURTYPE", params.getCURTYPE());
				map.put("ENCODETYPE", params.getENCODETYPE());
				map.put("BACKMERCHANTURL", params.getBACKMERCHANTURL());
				map.put("BUSICODE", params.getBUSICODE());
				map.put("PRODUCTID", params.getPRODUCTID());
				map.put("PRODUCTDESC", params.getPRODUCTDESC());
				map.put("MERCHANTURL", params.getMERCHANTURL());
				map.put("MAC", params.getMAC());
				StringBuffer sb = new StringBuffer();
				// Builds a form body in which null values are skipped, each value is URL-encoded
				// as UTF-8, pairs are joined with & and the trailing & is removed, for example
				// MERCHANTID=m1&ORDERSEQ=s1. Pair order follows HashMap iteration, not the order
				// of the put calls.
				if (map != null && map.size() != 0) {
					for (Map.Entry<String, Object> e : map.entrySet()) {
						if (e.getValue() != null) {
							sb.append(e.getKey()).append("=").append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append("&");
						}
					}
					if (sb.length() >= 1) {
						sb.deleteCharAt(sb.length() - 1);
					}
				}
				// 请求的链接和参数
				wv_recharge.postUrl(paymentInfo.getUrl(), EncodingUtils.getBytes(sb.toString(), "base64"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Shown after the post is issued; closed by destroyDialog in onPageFinished or
		// onReceivedError.
		loading("");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("在线支付");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("在线支付");
		super.onPause();
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView rather than handed to another app.
			view.loadUrl(url);  
            return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			destroyDialog();
			LogUtils.drayge("onPageFinished");
			// After each page loads, its HTML is passed to showSource, which only logs it.
			view.loadUrl("javascript:window.payment.showSource(document.getElementsByTagName('html')[0].innerHTML);");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			destroyDialog();
			LogUtils.drayge("errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
			// The WebView's error description is shown to the user as a toast.
			ToastUtil.showTextToast(getApplicationContext(), description);
		}	
		
	}
	
	/**
	 * Page scripts call these methods, and they run off the UI thread.
	 */
	final class PaymentJavaScriptInterface {

		@JavascriptInterface
		public void showSource(String html) {
			LogUtils.drayge(html);
		}
		
		@JavascriptInterface
		public void finish(final String goodsThumb, final String goodsName, final String payTime, final String cycleNO,final String isOver) {
			// Work that touches the activity is posted to the main-thread handler.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// "0" returns the goods thumbnail, name, pay time and cycle number to the
					// caller with RESULT_OK. "1" shows a notice that the period had too few shares
					// and the payment was refunded. Any other value does nothing.
					if (isOver.equals("0")) {
						Intent intent = new Intent(OnlinePaymentActivity.this, PaymentActivity.class);
						intent.putExtra("goodsThumb", goodsThumb);
						intent.putExtra("goodsName", goodsName);
						intent.putExtra("payTime", payTime);
						intent.putExtra("cycleNO", cycleNO);
						setResult(RESULT_OK, intent);
						OnlinePaymentActivity.this.finish();
					} else if (isOver.equals("1")) {
						WarnDialog dialog = new WarnDialog(OnlinePaymentActivity.this, R.style.common_dialog);
						dialog.show();
						TextView tv_message = (TextView)dialog.findViewById(R.id.tv_message);
						tv_message.setText("本期商品的份额不足,交易失败,支付金额已退回到您钱一百账户");
						dialog.setOnClickListener(new WarnDialog.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								// The notice's button opens HomeActivity, calls AppContext's
								// exitCloudShopPlay and finishPaymentActivity, then broadcasts the
								// payment action to any registered receiver.
								Intent intent = new Intent(mContext, HomeActivity.class);
								startActivity(intent);
								AppContext.getInstance().exitCloudShopPlay();
								AppContext.getInstance().finishPaymentActivity();
								// 发送支付广播
								Intent intent_Broadcast = new Intent(
										"com.zalrelor.qian100.payment.action");
								sendBroadcast(intent_Broadcast);
							}
		
						});
					}
				}
			});
		}
	}
}
