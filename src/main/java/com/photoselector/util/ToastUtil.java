/*
 * Shows short toasts through one shared Toast built from a custom layout: the first call inflates
 * the layout and creates the Toast, and later calls only change its text and show it again.
 */
package com.photoselector.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.R;

public class ToastUtil
{
    private static TextView tv_toast;

    private static Toast mToast = null;// only one Toast Instance

    public static void showTextToast(Context context, String msg)
    {
        // Null, empty or whitespace-only messages, such as "  ", show nothing.
        if (msg == null || "".equals(msg.trim()))
        {
            return;
        }

        if (mToast == null)
        {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(layout);
            tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
            tv_toast.setText(msg);
        } else
        {
            tv_toast.setText(msg);
        }
        mToast.show();
    }
}
