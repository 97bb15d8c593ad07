/*
 * Reuses the Umeng WeChat callback activity unchanged, adding nothing.
 */
package com.zalrelor.qian100.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
