/*
 * Builds a styled dialog from one inflated layout. Builder setters store the title, a message or a
 * custom content view, optional positive and negative button texts with their listeners, a
 * close-button flag and a background color. create() then inflates the layout, looks up its views
 * and applies whatever was set. The button layout depends on which texts are present: one button
 * gets a full-width style, two keep their own, and none hides the bottom bar. A button click runs
 * the caller's listener first and then dismisses the dialog.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.qian100.R;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings until create(). The view fields are overwritten on each create() and point at
     * the views of the last dialog built.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;
        private TextView tv_title;
        private TextView tv_message;
        private String title;
        private String message;
        private LinearLayout llayout_content;
        private Button btn_confirm;
        private Button btn_cancel;
        private ImageButton btn_close;
        private boolean isClose = false;
        /**
         * Zero means no background color was set, so a color value of 0 cannot be applied through
         * setBgColor.
         */
        private int bgcolor = 0;
        private int mIconId = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgcolor = color;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string resource at call time; toString() drops any text styling in the
            // resource.
            this.message = context.getText(message).toString();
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

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCloseButton(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each call builds a new dialog, so one Builder can produce several dialogs with the
            // same settings.
            final CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
            View layout = inflater.inflate(R.layout.dialog_common, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_title.setText(title);
            // The content container is looked up and recolored only when a color was set;
            // otherwise the layout's own background stays.
            if (bgcolor != 0) {
                llayout_content = (LinearLayout) layout.findViewById(R.id.llayout_content);
                llayout_content.setBackgroundColor(bgcolor);
            }
            btn_close = (ImageButton) layout.findViewById(R.id.btn_close);
            // The close button always dismisses the dialog without calling either button listener.
            if (isClose) {
                btn_close.setVisibility(View.VISIBLE);
            } else {
                btn_close.setVisibility(View.GONE);
            }
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_confirm = (Button) layout.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
            // The negative text and listener go to the btn_confirm view; the positive ones go to
            // btn_cancel.
            if (negativeButtonText != null) {
                btn_confirm.setText(negativeButtonText);
                // When only the negative button is present, it gets the bottom-rounded background
                // so it fills the bar alone.
                if (positiveButtonText == null) {
                    btn_confirm.setBackgroundResource(R.drawable.btn_bottom_round_selector);
                }
                // Without a listener the button shows its text but gets no click handler here, so
                // clicking it leaves the dialog open.
                if (negativeButtonClickListener != null) {
                    btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the dialog and BUTTON_NEGATIVE before the
                            // dialog is dismissed, so it can still read the dialog's views.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                btn_confirm.setVisibility(View.GONE);
                // With no negative text, the remaining button takes the single-item background.
                btn_cancel.setBackgroundResource(R.drawable.layout_common_item_only_selector);
            }
            if (positiveButtonText != null) {
                btn_cancel.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                btn_cancel.setVisibility(View.GONE);
                btn_confirm.setBackgroundResource(R.drawable.layout_common_item_only_selector);
            }
            // When neither button text is set, the whole bottom bar is hidden.
            if (negativeButtonText == null && positiveButtonText == null) {
                layout.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
            }

            // A message takes precedence. A content view is used only when message is null, and it
            // replaces everything in the middle area.
            if (message != null) {
                tv_message = (TextView) layout.findViewById(R.id.tv_message);
                // The scrolling movement method lets a long message scroll inside the TextView.
                tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
                tv_message.setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.layout_middle)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.layout_middle))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
