/*
 * Draws a fixed two-step progress timeline. Row 0 is the current step, with green text, a 20dp dot
 * and a 12dp top line. Row 1 has gray text, a 10dp dot, a 16dp top line and no bottom line. No
 * data backs the rows, so getItem returns null and only the position decides the look. Each newly
 * inflated row registers a layout listener that sets its dot column to the row's height.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;

public class BorrowProgressAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds a color resource id until the constructor replaces it with the resolved color value;
     * the field is used as a color only after that.
     */
    private int            mColorGreen = R.color.common_top_green;
    private int            mColorGray  = R.color.common_minor_summary_gray;
    /**
     * Screen density used to turn dp sizes into pixels; it stays 1 until the constructor reads the
     * real value.
     */
    private float          density     = 1;

    public BorrowProgressAdapter(Context c) {
        mInflater = LayoutInflater.from(c);
        mColorGreen = c.getResources().getColor(mColorGreen);
        mColorGray = c.getResources().getColor(mColorGray);
        density = c.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        // The row count is fixed, matching the two cases updateValue handles.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {

            mHolder = new ViewHolder();
            // Inflating against the parent without attaching it lets the row keep the layout
            // parameters from its layout file.
            convertView = mInflater.inflate(R.layout.item_business_borrowprogress_list, parent, false);
            mHolder.init(convertView);
            convertView.setTag(mHolder);
            final ViewGroup layout_ball = mHolder.layout_ball;
            final View mCloneView = convertView;
            // The listener stays registered and runs on every layout pass, each time setting
            // layout_ball's height to the row's current height.
            convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = layout_ball.getLayoutParams();
                    params.height = mCloneView.getHeight();
                    layout_ball.setLayoutParams(params);
                }
            });

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        updateValue(mHolder, position);
        return convertView;
    }

    private void updateValue(ViewHolder mHolder, int position) {
        if (position == 0) {
            mHolder.tv_title.setTextColor(mColorGreen);
            mHolder.tv_time.setTextColor(mColorGreen);
            mHolder.iv_ball.setImageResource(R.drawable.iv_current_point);
            ViewGroup.LayoutParams params = mHolder.iv_ball.getLayoutParams();
            // Sizes are dp times density, truncated to int; for example, at a density of 2.0 the
            // 20dp dot becomes 40 pixels.
            params.height = (int) (20 * density);
            params.width = (int) (20 * density);
            mHolder.iv_ball.setLayoutParams(params);

            // The same params variable now holds the top line's parameters; the dot's parameters
            // were already applied above.
            params = mHolder.v_topline.getLayoutParams();
            params.height = (int) (12 * density);
            mHolder.v_topline.setLayoutParams(params);
        } else {
            mHolder.tv_title.setTextColor(mColorGray);
            mHolder.tv_time.setTextColor(mColorGray);
            mHolder.iv_ball.setImageResource(R.drawable.iv_pre_point);
            ViewGroup.LayoutParams params = mHolder.iv_ball.getLayoutParams();
            params.height = (int) (10 * density);
            params.width = (int) (10 * density);
            mHolder.iv_ball.setLayoutParams(params);

            params = mHolder.v_topline.getLayoutParams();
            params.height = (int) (16 * density);
            mHolder.v_topline.setLayoutParams(params);
        }
        // Only the final row hides its bottom line, which ends the timeline there.
        if (position == 1) {
            mHolder.v_bottomline.setVisibility(View.GONE);
        } else {
            mHolder.v_bottomline.setVisibility(View.VISIBLE);
        }
    }

    private static class ViewHolder {
        private ViewGroup layout_ball;
        private View      v_topline;
        private View      v_bottomline;
        private ImageView iv_ball;
        private TextView  tv_title;
        private TextView  tv_time;

        void init(View v) {
            layout_ball = (ViewGroup) v.findViewById(R.id.layout_ball);
            v_topline = v.findViewById(R.id.v_topline);
            iv_ball = (ImageView) v.findViewById(R.id.iv_ball);
            v_bottomline = v.findViewById(R.id.v_bottomline);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
