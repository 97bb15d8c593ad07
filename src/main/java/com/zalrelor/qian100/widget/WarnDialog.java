package com.zalrelor.qian100.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zalrelor.qian100.R;

/**
 * 提示对话框：一条消息和一个确定按钮
 * <p>
 * Callers show it, fill R.id.tv_message and set a listener. The confirm button closes the dialog
 * and then calls the listener.
 */
public class WarnDialog extends Dialog {

	private OnClickListener mListener;

	public WarnDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.widget_warn_dialog);
		Button btn_ok = (Button) findViewById(R.id.btn_warn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onClick(v);
				}
			}
		});
	}

	public void setOnClickListener(OnClickListener listener) {
		this.mListener = listener;
	}

	public interface OnClickListener {
		void onClick(View v);
	}
}
