/*
 * Bottom popup that shares to one chosen platform. The setters store a title, content, link and
 * image. A click on a platform button dismisses the popup, joins the non-null texts into one
 * message and posts it with the image through the social service held under the "myshare" key. The
 * outcome goes to the listener. onClick reads the fields only at click time, so the setters must
 * run before the user picks a platform.
 */
package com.zalrelor.qian100.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zalrelor.qian100.R;

/**
 * 分享面板
 * <p>
 * A board at the bottom of the screen with the platforms to share to. Picking one closes the
 * board and posts the title, content, link and image through the "myshare" share service; the
 * result goes to the listener set with setmSnsPostListener.
 */
public class PopShareBoard extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	/**
	 * One service instance per board, looked up by the descriptor string; content and image are
	 * set on it just before each post.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	private SocializeListeners.SnsPostListener mSnsPostListener;
	private String title;
	private String shareContent;
	private String targetUrl;
	private String imageUrl;

	/**
	 * height is the popup's height in pixels; the width always matches the parent window.
	 */
	public PopShareBoard(Activity activity, int height) {
		super(activity);
		this.mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.widget_pop_share_board, null);
		view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
		view.findViewById(R.id.btn_share_weixin_circle).setOnClickListener(this);
		view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.btn_share_sina).setOnClickListener(this);
		view.findViewById(R.id.btn_share_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		// Being focusable lets the popup take the back key and outside touches, so it can close
		// itself.
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside the board to close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setmSnsPostListener(SocializeListeners.SnsPostListener listener) {
		this.mSnsPostListener = listener;
	}

	/**
	 * 在parent所在窗口底部显示
	 */
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses first, so cancel, or any id not listed, just closes the board
		// through the default branch.
		dismiss();
		SHARE_MEDIA platform;
		switch (v.getId()) {
		case R.id.btn_share_weixin:
			platform = SHARE_MEDIA.WEIXIN;
			break;
		case R.id.btn_share_weixin_circle:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case R.id.btn_share_qq:
			platform = SHARE_MEDIA.QQ;
			break;
		case R.id.btn_share_qzone:
			platform = SHARE_MEDIA.QZONE;
			break;
		case R.id.btn_share_sina:
			platform = SHARE_MEDIA.SINA;
			break;
		default:
			return;
		}
		// Example: title "A", no content, link "u" gives "A\nu"; trim removes the trailing newline
		// left when the link is null.
		StringBuilder text = new StringBuilder();
		if (title != null)
			text.append(title).append('\n');
		if (shareContent != null)
			text.append(shareContent).append('\n');
		if (targetUrl != null)
			text.append(targetUrl);
		mController.setShareContent(text.toString().trim());
		mController.setShareImage(imageUrl);
		mController.postShare(mActivity, platform, mSnsPostListener);
	}
}
