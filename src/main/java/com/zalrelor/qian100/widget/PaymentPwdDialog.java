/*
 * Builds and controls a dialog that asks for a numeric payment password, showing a title, an
 * amount, an optional close button and up to two action buttons. Builder collects text and
 * listeners, then create() inflates the layout, wires each button and stores the GridPasswordView
 * in the dialog. The dialog's own methods then drive that password view: showInputMethod focuses
 * it after a delay, and hiddenMethod hides the keyboard and clears the entry. Both need a dialog
 * made by create(), since the plain constructors leave gpv_password unset.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.widget.gridPasswordView.GridPasswordView;
import com.zalrelor.widget.gridPasswordView.PasswordType;

public class PaymentPwdDialog extends Dialog {

	/**
	 * Holds this dialog's own password view, set when the Builder creates it.
	 */
	private GridPasswordView gpv_password;

	public PaymentPwdDialog(Context context) {
		super(context);
	}

	public PaymentPwdDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * The focus request runs 300 ms later on the looper of the calling thread, so this must be
	 * called from a thread that has one, such as the UI thread.
	 */
	public void showInputMethod() {
		LogUtils.zhangx("showInputMethod");
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LogUtils.zhangx("postDelayed");
				gpv_password.forceInputViewGetFocus();
			}
		}, 300);
	}
	
	/**
	 * Hides the keyboard first, then clears the digits, leaving the password view empty.
	 */
	public void hiddenMethod() {
		LogUtils.zhangx("hiddenInputMethod");

		gpv_password.hiddenInputMethods();
		gpv_password.clearPassword();
	}
	
	public GridPasswordView getGridPasswordView() {
		return gpv_password;
	}

	public static class Builder {
		private Context context;

		private String positiveButtonText;
		private String negativeButtonText;
		private TextView tv_payment_title;
		private ImageButton btn_close;
		private TextView tv_payment_money;
		Button btn_cancel;
		Button btn_confirm;
		/**
		 * By default the close button is shown and the title and amount are empty.
		 */
		private boolean isClose = true;
		private String title = "";
		private String total_money = "";

		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the positive button from resource
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context
					.getText(positiveButtonText).toString();
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button from String
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button from resource
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context
					.getText(negativeButtonText).toString();
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button from String
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}
		
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setCloseButton(boolean isClose) {
			this.isClose = isClose;
			return this;
		}
		
		/**
		 * Returns void, unlike the other setters, so it cannot sit in a call chain; it must run
		 * before create() to take effect.
		 */
		public void setTotalMoney(String total_money){
			this.total_money = total_money;
		}

		/**
		 * Create the custom dialog
		 */
		@SuppressLint("InflateParams")
		public PaymentPwdDialog create() {
			// instantiate the dialog with the custom Theme
			final PaymentPwdDialog dialog = new PaymentPwdDialog(context,
					R.style.common_dialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_payment_pwd, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the close button
			btn_close = (ImageButton) layout.findViewById(R.id.btn_close);
			// Whatever its visibility, the close button dismisses without calling either listener.
			if (isClose)
				btn_close.setVisibility(View.VISIBLE);
			else
				btn_close.setVisibility(View.GONE);
			btn_close.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tv_payment_title = (TextView) layout
					.findViewById(R.id.tv_payment_title);
			tv_payment_title.setText(title);
			
			tv_payment_money = (TextView) layout
					.findViewById(R.id.tv_payment_money);
			tv_payment_money.setText(total_money);
			
			// Stored on the dialog rather than the builder, so this dialog's showInputMethod,
			// hiddenMethod and getGridPasswordView can reach it; entry is limited to digits.
			dialog.gpv_password = (GridPasswordView) layout
					.findViewById(R.id.gpv_password);
			dialog.gpv_password.setPasswordType(PasswordType.NUMBER);
			
			btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

			// The positive text and listener go to btn_cancel. A click reports BUTTON_POSITIVE,
			// dismisses, then hides the keyboard. If the text is set but no listener is given, the
			// button is shown with no click handler.
			if (positiveButtonText != null) {
				btn_cancel.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
							InputMethodTools.HideKeyboard(btn_cancel);
						}
					});
				}
			} else {
				// if no positive button just set the visibility to GONE
				btn_cancel.setVisibility(View.GONE);
			}

			// The negative text and listener go to btn_confirm. Its click hides the keyboard
			// before it reports BUTTON_NEGATIVE and dismisses, the reverse of the positive
			// button's order.
			btn_confirm = (Button) layout
					.findViewById(R.id.btn_confirm);
			if (negativeButtonText != null) {
				btn_confirm.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btn_confirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							InputMethodTools.HideKeyboard(btn_confirm);
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				// if no negative button just set the visibility to GONE
				btn_confirm.setVisibility(View.GONE);
			}
			// With neither button configured, the whole bottom bar is hidden, not just the two
			// buttons.
			if (negativeButtonText == null && positiveButtonText == null) {
				layout.findViewById(R.id.layout_bottom).setVisibility(
						View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
