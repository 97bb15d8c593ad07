/*
 * Shows reward rules as rows, each with a coloured bar sized as a fraction of the row width and a
 * percent label placed and coloured relative to that bar. getView inflates a fresh row,
 * updateValue sets the title and text by reward type, then setItemProgress waits for a layout pass
 * to learn the row width. That callback stores the width in the shared mItemWidth and calls
 * setProgress, which sizes the bar and moves the label. setStartTime must be called before rows
 * bind for the current rule to be marked.
 */
package com.zalrelor.qian100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.RewardRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 加息利率
 *
 */
public class RewardRuleAdapter extends BaseAdapter {

    /**
     * Stays -1 until the first layout callback; one field for all rows, overwritten by each row's
     * callback with that row's width.
     */
    private int mItemWidth = -1;

    private LayoutInflater mInflater;
    private List<RewardRule> mRules;
    private String          mStartTime;


    /**
     * These hold resource ids only until the constructor replaces each with the resolved colour
     * int.
     */
    private int WHITE = R.color.common_white;
    private int RED   = R.color.common_main_red;
    private int GRAY  = R.color.common_minor_summary_gray;


    public RewardRuleAdapter(Context context, List<RewardRule> rules) {
        WHITE = context.getResources().getColor(WHITE);
        RED = context.getResources().getColor(RED);
        GRAY = context.getResources().getColor(GRAY);

        mInflater = LayoutInflater.from(context);
        mRules = rules;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (mRules == null) mRules = new ArrayList<RewardRule>(0);
    }

    @Override
    public int getCount() {
        return mRules.size();
    }

    @Override
    public Object getItem(int position) {
        return mRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();

        // A new row is inflated on every call, ignoring the recycled view, so the holder read back
        // from the tag is always the one just made.
        v = mInflater.inflate(R.layout.item_reward_list, null);
        mViewHolder.init(v);
        v.setTag(mViewHolder);

        mViewHolder = (ViewHolder) v.getTag();

        updateValue(mViewHolder, mRules.get(position));

        return v;
    }

    private static class ViewHolder {
        private RelativeLayout rlayout_container;
        private View           view_progress;

        private TextView tv_title;
        private TextView tv_percent;

        void init(View v) {
            rlayout_container = (RelativeLayout) v.findViewById(R.id.rlayout_container);
            view_progress = v.findViewById(R.id.view_progress);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_percent = (TextView) v.findViewById(R.id.tv_percent);
        }
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    @SuppressLint("NewApi")
    private void setItemProgress(final ViewHolder mHolder, final double progress) {

        // The container's width is zero before layout, so sizing is deferred to the first global
        // layout of this row.
        mHolder.rlayout_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first run, so each row is sized once; API
                // levels below 16 only have the older removal method.
                if (Build.VERSION.SDK_INT < 16) {
                    mHolder.rlayout_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mHolder.rlayout_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                mItemWidth = mHolder.rlayout_container.getWidth();

                // The callback runs after updateValue has returned, so setProgress sees the final
                // label text, including the "(当前)" suffix checked for red.
                setProgress(mHolder, progress);
            }
        });
    }

    private void setProgress(ViewHolder viewHolder, double progress) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view_progress.getLayoutParams();

        // For example a width of 600 and progress 0.25 give w = 150; progress 1.5 gives 900,
        // clamped to 600 for the bar below, while the unclamped w still drives the label checks.
        int w = (int) (mItemWidth * progress);

        params.width = Math.min(w, mItemWidth);

        viewHolder.view_progress.setLayoutParams(params);


        // When label plus bar reach the row end, e.g. 120 + 500 >= 600, the label is pinned right
        // and both texts turn white over the bar.
        if (viewHolder.tv_percent.getWidth() + w >= mItemWidth) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.tv_percent.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewHolder.tv_percent.setLayoutParams(params1);

            viewHolder.tv_percent.setGravity(Gravity.RIGHT);
            viewHolder.tv_percent.setTextColor(WHITE);
            viewHolder.tv_title.setTextColor(WHITE);

        } else {
            // When the bar is narrower than the title, the label follows the title in gray.
            if (w < viewHolder.tv_title.getWidth()) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.tv_percent.getLayoutParams();
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.tv_title);

                // END_OF is added only where the platform provides it, API 17 and up.
                if (Build.VERSION.SDK_INT >= 17) {
                    params1.addRule(RelativeLayout.END_OF, R.id.tv_title);
                }

                viewHolder.tv_percent.setLayoutParams(params1);

                viewHolder.tv_percent.setGravity(Gravity.LEFT);
                viewHolder.tv_percent.setTextColor(GRAY);
                viewHolder.tv_title.setTextColor(GRAY);
            } else {
                // Otherwise the label sits just past the bar's end; the title lies over the bar,
                // so it turns white.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.tv_percent.getLayoutParams();
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.view_progress);

                if (Build.VERSION.SDK_INT >= 17) {
                    params1.addRule(RelativeLayout.END_OF, R.id.view_progress);
                }

                viewHolder.tv_percent.setLayoutParams(params1);

                viewHolder.tv_percent.setGravity(Gravity.LEFT);
                viewHolder.tv_percent.setTextColor(GRAY);

                // Only the rule marked current by updateValue carries this text, so its label
                // stays red here.
                if (viewHolder.tv_percent.getText().toString().contains("当前")) {
                    viewHolder.tv_percent.setTextColor(RED);
                }
                viewHolder.tv_title.setTextColor(WHITE);
            }
        }
    }

    private void updateValue(ViewHolder mHolder, RewardRule rule) {
        mHolder.tv_title.setText(rule.getTitle());
        // Only types 1, 2 and 4 get a bar; any other type sets the title alone and registers no
        // layout callback.
        switch (rule.getRewardType()) {
            case 1:
                // Type 1 passes the percent multiplied by 100 as the progress, so a percent of 0.5
                // gives 50.0, which the clamp turns into a full-width bar, and the label reads
                // "+50.0%".
                setItemProgress(mHolder, rule.getPercent() * 100);
                mHolder.view_progress.setBackgroundColor(GRAY);
                mHolder.tv_percent.setText("+" + rule.getPercent() * 100 + "%");

                // The current rule gets a red bar, a red label and a "(当前)" suffix in place of the
                // gray defaults just set.
                if (rule.isToday(mStartTime)) {
                    mHolder.view_progress.setBackgroundColor(RED);
                    mHolder.tv_percent.setText("+" + rule.getPercent() * 100 + "%(当前)");
                    mHolder.tv_percent.setTextColor(RED);
                }
                break;
            case 2:
                // Type 2 passes the raw percent as the fraction, so 0.5 fills half the row, and
                // the label reads "50.0%" with no plus sign.
                setItemProgress(mHolder, rule.getPercent());
                mHolder.tv_percent.setText(rule.getPercent() * 100 + "%");
                mHolder.view_progress.setBackgroundColor(GRAY);
                if (rule.isToday(mStartTime)) {
                    mHolder.view_progress.setBackgroundColor(RED);
                    mHolder.tv_percent.setText(rule.getPercent() * 100 + "%(当前)");
                    mHolder.tv_percent.setTextColor(RED);
                }
                break;
            case 4:
                // Type 4 shows the raw value, e.g. 2.5 as "+2.5%", always with a red bar and no
                // current-day check.
                setItemProgress(mHolder, rule.getPercent());
                mHolder.tv_percent.setText("+" + rule.getPercent() + "%");
                mHolder.view_progress.setBackgroundColor(RED);
                break;
        }
    }

}
