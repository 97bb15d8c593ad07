/*
 * Shows a web page whose address and header title arrive as the "url" and "WEBVIEW_TITLE" intent
 * extras, in a ProgressWebView inside a swipe-to-refresh container. onCreate reads the extras
 * before initView, because initView sets the header from the title, and calls loadUrl only after
 * initView, because that is where webView is assigned. Pulling down reloads the current page. The
 * title is also the analytics page name in onResume and onPause.
 */
package com.zalrelor.qian100.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.ProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

public class ActivitiesDetailsActivity extends ParentActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private ProgressWebView webView;
    private String url;
    private String title;
    private LayoutTopWithBackBtnView view_top;
    private SwipeRefreshLayout srl_container;


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_clause);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("WEBVIEW_TITLE");
        }
        initView();
        webView.loadUrl(url);
    }

    private void initView() {
        view_top = (LayoutTopWithBackBtnView) findViewById(R.id.view_top);
        // An absent or empty title extra leaves the header text as it is.
        if (!TextUtils.isEmpty(title)) {
            view_top.setTitleText(title);
        }
        srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
        srl_container.setOnRefreshListener(this);
        webView = (ProgressWebView) findViewById(R.id.view_website);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // Zoom is enabled here and through the built-in controls below, while
        // setDisplayZoomControls(false) hides the on-screen buttons, so zooming is by gesture
        // only.
        webView.getSettings().setSupportZoom(true);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        webView.setSwipeRefreshLayout(srl_container);
        UICore.eventTask(this, this, 1, "访问中…", "");
    }

    @Override
    protected void onResume() {
        // The title extra is the analytics page name, so onPageStart and onPageEnd report the same
        // name for one visit.
        MobclickAgent.onPageStart(title);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(title);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        webView.reload();
        // Stops the refresh indicator as soon as the reload is requested, not when the page
        // finishes loading.
        srl_container.setRefreshing(false, true);
    }
}
