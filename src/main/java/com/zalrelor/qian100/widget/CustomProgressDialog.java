package com.zalrelor.qian100.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrelor.qian100.R;

/**
 * 类名 CustomProgressDialog 功能 生成自定义的进度条Dialog
 */
public class CustomProgressDialog extends Dialog {

	/** 上下文 **/
	private Context mContext;
	/** Dialog控件 **/
	private CustomProgressDialog customProgressDialog = null;

	/** 初始化Dialog **/
	private CustomProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/** 指定样式初始化Dialog **/
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	/** Dialog对外提供的创建方法 **/
	public static CustomProgressDialog createDialog(Context context) {
		// 1.设置样式
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.common_dialog);
		customProgressDialog.customProgressDialog = customProgressDialog;
		// 2.设置布局文件
		customProgressDialog.setContentView(R.layout.progressbar_loading);
		// 3.获取Window并修改Window的重力属性
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;  
        // 4.窗口外的触摸事件传递给后面的窗口
        customProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);  
		// Each call creates its own dialog, which keeps its own reference so that its own icon
		// is the one later looked up.
		return customProgressDialog;
	}

	/**
	 * hasFocus is not checked, so the loading animation restarts on both focus gain and focus
	 * loss.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The reference is null only in a dialog that createDialog() did not build.
		if (customProgressDialog == null) {
			return;
		}
		//启动
	    ImageView iv_progress_icon = (ImageView) customProgressDialog.findViewById(R.id.iv_progress_icon);

		Animation hyperspaceJumpAnimation= AnimationUtils.loadAnimation(mContext,R.anim.loading);
		iv_progress_icon.startAnimation(hyperspaceJumpAnimation);
	}

}
