/*
 * Draws a vertical milestone timeline for Milepost entries in item_home_investmentexpress_list
 * rows. Each row has a ball, a connector line above it and one below it. The progress index passed
 * to the constructor splits the rows into passed (active color), current and pending (inactive
 * color). getView reuses rows through a ViewHolder tag, and updateValue sets connector visibility,
 * colors, ball image, title and formatted date.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.Milepost;
import com.zalrelor.qian100.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 派即通，期限理财动态
 * @describe 派即通，期限理财动态
 */
public class MileageAdapter extends BaseAdapter {
    /**
     * 选中颜色
     */
    private static final int ACTIVE_COLOR = R.color.common_main_red;
    /**
     * 未选中颜色
     */
    private static final int UNACTIVE_COLOR = Color.parseColor("#c9d2d9");
    /**
     * 里程碑
     */
    private List<Milepost> mMileages = null;
    /**
     * 当前进度
     */
    private int mProgress = 0;
    /**
     * Resolved in the constructor because ACTIVE_COLOR is a color resource id, while
     * UNACTIVE_COLOR already holds a parsed ARGB value.
     */
    private int mActiveColor;
    private int mUnActiveColor = UNACTIVE_COLOR;
    private LayoutInflater mInflater;
    private Context mContext;

    public MileageAdapter(Context context, List<Milepost> mMileage, int progress) {
        // Index of the current milestone; rows below it are passed and rows above it are pending.
        mProgress = progress;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mActiveColor = mContext.getResources().getColor(ACTIVE_COLOR);
        mMileages = mMileage;
        // A null list becomes empty, so the timeline shows no rows.
        if (null == mMileages) {
            mMileages = new ArrayList<Milepost>(0);
        }
    }

    @Override
    public int getCount() {
        return mMileages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMileages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (null == convertView) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home_investmentexpress_list, null);
            mHolder.init(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        updateValue(mHolder, mMileages.get(position), position);
        return convertView;
    }

    private void updateValue(ViewHolder mHolder, Milepost mMileage,
                             int position) {
        // The first row has no top connector and the last row has no bottom one, so the line stops
        // at the end balls. The else branches restore visibility on recycled rows that had hidden
        // one.
        if (position == 0) {
            mHolder.v_topline.setVisibility(View.GONE);
        } else if (mHolder.v_topline.getVisibility() == View.GONE) {
            mHolder.v_topline.setVisibility(View.VISIBLE);
        }

        if (position == mMileages.size() - 1) {
            mHolder.v_bottomline.setVisibility(View.GONE);
        } else if (mHolder.v_bottomline.getVisibility() == View.GONE) {
            mHolder.v_bottomline.setVisibility(View.VISIBLE);
        }

        // With 5 milestones and progress 2, rows 0 and 1 are fully active, row 2 has an active
        // top, an inactive bottom and a red ball, and rows 3 and 4 are fully inactive with gray
        // balls.
        if (position < mProgress) {
            mHolder.v_topline.setBackgroundColor(mActiveColor);
            mHolder.v_bottomline.setBackgroundColor(mActiveColor);
            mHolder.iv_ball.setImageResource(R.drawable.iv_round_red);
        } else if (position == mProgress) {
            mHolder.v_topline.setBackgroundColor(mActiveColor);
            mHolder.v_bottomline.setBackgroundColor(mUnActiveColor);
            mHolder.iv_ball.setImageResource(R.drawable.iv_round_red);
        } else {
            mHolder.v_topline.setBackgroundColor(mUnActiveColor);
            mHolder.v_bottomline.setBackgroundColor(mUnActiveColor);
            mHolder.iv_ball.setImageResource(R.drawable.iv_round_gray);
        }
        mHolder.tv_miletitle.setText(mMileage.getMilestoneTitle());
        // The raw milestone time is reformatted into the year, month and day pattern given here.
        mHolder.tv_miletime.setText(StringUtils.formatStringTime(
                mMileage.getMilestoneTime(), "yyyy年MM月dd日"));
    }


    /**
     * @describe 里程单个item视图
     */
    private static class ViewHolder {
        private ImageView iv_ball;
        private View v_topline;
        private View v_bottomline;
        private TextView tv_miletitle;
        private TextView tv_miletime;

        private void init(View v) {
            iv_ball = (ImageView) v.findViewById(R.id.iv_ball);
            v_topline = v.findViewById(R.id.v_topline);
            v_bottomline = v.findViewById(R.id.v_bottomline);
            tv_miletitle = (TextView) v.findViewById(R.id.tv_miletitle);
            tv_miletime = (TextView) v.findViewById(R.id.tv_miletime);
        }
    }
}
