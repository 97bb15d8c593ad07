/*
 * Groups repayment records into one expandable section per calendar month, with a header showing
 * the month, its total and its record count. Child rows show a record's type icon, amount, title,
 * date with weekday and kind, and a click opens that loan's detail screen. create walks the
 * records once and starts a new group whenever the yyyy-MM of the repayment date changes, so
 * records of one month that are not adjacent fall into separate sections. mGroups and mChilds
 * share indexes: the group at index i owns the child list stored under key i.
 * notifyDataSetChanged(List) rebuilds both before the list redraws.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.NewRepaymentDay;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BackplanAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; that field counts Sunday as 1, so index 0 is
     * Sunday.
     */
    private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    private Activity mActivity;
    private List< Group >         mGroups          = new ArrayList<Group>(0);
    /**
     * Child lists keyed by group index, filled by create in step with mGroups.
     */
    private SparseArray<List<NewRepaymentDay>>        mChilds          = new SparseArray<List<NewRepaymentDay>>(0);
    private List<NewRepaymentDay> mOrgDatas;
    private LayoutInflater        mInflater;

    public BackplanAdapter(Activity activity, List<NewRepaymentDay> data) {
        mActivity = activity;
        mOrgDatas = data;
        mInflater = LayoutInflater.from(activity);
        create(mOrgDatas);

    }

    /**
     * 数据处理
     * @param mOrgRecords
     */
    private void create(List<NewRepaymentDay> mOrgRecords) {
        // Both structures are cleared first, so a rebuild with a null or empty list leaves no
        // sections.
        mGroups.clear();
        mChilds.clear();
        if (mOrgRecords == null || mOrgRecords.isEmpty())
            return;
        // The first record's month seeds the running group, so the loop's first pass takes the
        // same-month branch.
        String sMonth = StringUtils.formatStringTime(mOrgRecords.get(0).getRepaymentDate(), "yyyy-MM");
        double total = 0;
        int count = 0;
        List<NewRepaymentDay> mGroupChildren = new ArrayList<NewRepaymentDay>();
        Group mGroup = new Group();
        for (NewRepaymentDay record : mOrgRecords) {
            String sCurrentMonth = StringUtils.formatStringTime(record.getRepaymentDate(), "yyyy-MM");
            if (sMonth.equals(sCurrentMonth)) {
                // 同月
                mGroupChildren.add(record);
                total += record.getAmount();
                count++;
            } else {
                // 不同月
                mGroup.time = sMonth;

                // A month change closes the running group: its month, total and count are stored
                // and the group is appended.
                mGroup.total = total;
                mGroup.recordCount = count;
                mGroups.add(mGroup);

                // mGroups.size() - 1 is the index just given to the appended group, which keeps
                // the child list under the same key.
                mChilds.put(mGroups.size() - 1, mGroupChildren);

                mGroupChildren = new ArrayList<NewRepaymentDay>();
                mGroupChildren.add(record);

                mGroup = new Group();
                // The record that changed the month opens the next group, so its amount and a
                // count of 1 seed the new totals. Example: records in months A, A, B give a group
                // A with count 2 and a group B starting at count 1.
                total = record.getAmount();
                count = 1;
                sMonth = sCurrentMonth;
            }
        }
        // After the loop the last running group is still open; these lines close it, so records
        // from a single month yield exactly one group.
        mGroup.time = sMonth;
        mGroup.total = total;
        mGroup.recordCount = count;
        mGroups.add(mGroup);
        mChilds.put(mGroups.size() - 1, mGroupChildren);

    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each index from 0 to getGroupCount() - 1 has a child list, because create stores one for
        // every group it appends.
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's position inside its own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder mHolder;
        if (convertView == null) {
            mHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.item_backplan_group_list, null);
            mHolder.init(convertView);
            convertView.setTag(mHolder);
        } else mHolder = (GroupViewHolder) convertView.getTag();
        updateGroup(mHolder, mGroups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.item_backplan_child_list, null);
            mHolder.init(convertView);
            convertView.setTag(mHolder);
        } else mHolder = (ChildViewHolder) convertView.getTag();
        // The row's separators and click target are decided from this group's child list.
        final List<NewRepaymentDay> childs = mChilds.get(groupPosition);
        // Every child except the group's last shows both separators. The last child
        // hides both separators.
        if (childPosition != childs.size() - 1) {
            mHolder.view_sameday.setVisibility(View.VISIBLE);
            mHolder.view_differentday.setVisibility(View.VISIBLE);
        } else {
            mHolder.view_sameday.setVisibility(View.GONE);
            mHolder.view_differentday.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row opens the record it now shows
        // rather than the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewRepaymentDay mRepaymentDay = childs.get(childPosition);
                Intent intent = new Intent();
                intent.setClass(mActivity, NewLoanDetailActivity.class);
                intent.putExtra("LoanId", mRepaymentDay.getLoanId());
                intent.putExtra("Title", mRepaymentDay.getTitle());
                // The loan type decides, inside gotoLoanDetailActivity, how the detail screen is
                // opened; the intent carries LoanId and Title.
                Utils.getInstance().gotoLoanDetailActivity(mRepaymentDay.getLoanType(), mActivity, intent);
            }
        });
        updateChild(mHolder, childs.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the source list, regroups it with create, then calls the base notifyDataSetChanged
     * so the expandable list redraws with the new sections.
     */
    public void notifyDataSetChanged(List<NewRepaymentDay> datas) {
        mOrgDatas = datas;
        create(mOrgDatas);
        notifyDataSetChanged();
    }

    private void updateGroup(GroupViewHolder mHolder, Group mGroup) {
        mHolder.tv_month.setText(mGroup.getMonth());
        // The double total is turned into text before num2currency formats it.
        mHolder.tv_month_total.setText(Utils.getInstance().num2currency("" + mGroup.total));
        mHolder.tv_count.setText("" + mGroup.recordCount);
    }

    private void updateChild(ChildViewHolder mHolder, NewRepaymentDay mChild) {
        // Each known bid type picks its own icon; a type matching none leaves whatever image the
        // row already had.
        if (mChild.getLoanType() == InvestEnums.BidType.XMJKB.getValue())
            mHolder.iv_bidtype.setImageResource(R.drawable.iv_invest_jie);
        else if (mChild.getLoanType() == InvestEnums.BidType.HYYXB.getValue()) mHolder.iv_bidtype.setImageResource(R.drawable.iv_invest_you);
        else if (mChild.getLoanType() == InvestEnums.BidType.JGJZB.getValue()) mHolder.iv_bidtype.setImageResource(R.drawable.iv_invest_jin);
        else if (mChild.getLoanType() == InvestEnums.BidType.LCKC.getValue()) mHolder.iv_bidtype.setImageResource(R.drawable.iv_invest_express);
        else if (mChild.getLoanType() == InvestEnums.BidType.PJT.getValue()) mHolder.iv_bidtype.setImageResource(R.drawable.iv_invest_pjt);

        mHolder.tv_amount.setText(Utils.getInstance().num2currency("" + mChild.getAmount()));
        mHolder.tv_title.setText(mChild.getTitle());
        // Any exception from formatting or from dayForWeek is swallowed, and the date text keeps
        // its previous value.
        try {
            mHolder.tv_weektime.setText(StringUtils.formatStringTime(mChild.getRepaymentDate(), "MM-dd") + " "
                            + dayForWeek(mChild.getRepaymentDate()));
        } catch (Exception e) {
        }
        // Status 2 is labelled interest only; every other status is labelled principal plus
        // interest.
        mHolder.tv_type.setText(mChild.getStatus() == 2 ? "　|　利息" : "　|　本金+利息");
    }

    /**
     * 
     * 分组实体类
     * 
     */
    private class Group {
        /** 时间 */
        private String time;
        /**
         * Sum of getAmount over the group's records, set by create.
         */
        private double total;
        private int    recordCount;

        /** 获取当月年份 */
        String getYear() {
            // time is in yyyy-MM form, so the part before the dash is the year.
            return time.split("-")[0];
        }

        /** 获取当月月份 */
        String getMonth() {
            // 当前月份
            String mCurentMonth = StringUtils.date2Str(Calendar.getInstance().getTime(), "yyyy-MM");
            // Parsing drops a leading zero, so a month part of "03" shows as 3月; the current month
            // shows 本月 instead of a number.
            int mMonth = Integer.parseInt(time.split("-")[1]);
            return time.equals(mCurentMonth) ? "本月" : mMonth + "月";
        }

    }

    /**
     * 
     * 分组视图持有者
     * 
     */
    private static class GroupViewHolder {
        private TextView  tv_month;
        private TextView  tv_month_total;
        private TextView  tv_count;
        private ImageView iv_arrow;

        void init(View v) {
            tv_month = (TextView) v.findViewById(R.id.tv_month);
            tv_month_total = (TextView) v.findViewById(R.id.tv_month_total);
            tv_count = (TextView) v.findViewById(R.id.tv_count);
            iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * 
     * 子项视图持有者
     * 
     */
    private static class ChildViewHolder {
        private ImageView iv_bidtype;
        private TextView  tv_title;
        private TextView  tv_weektime;
        private TextView  tv_type;
        private TextView  tv_amount;
        /**
         * Separator views shown under every child except the last of its group.
         */
        private View      view_sameday, view_differentday;

        void init(View v) {
            iv_bidtype = (ImageView) v.findViewById(R.id.iv_bidtype);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_weektime = (TextView) v.findViewById(R.id.tv_weektime);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);
            view_sameday = v.findViewById(R.id.view_sameday);
            view_differentday = v.findViewById(R.id.view_differentday);
        }
    }

    /**
     * get the week of the day
     * 
     * @param pTime
     * @return
     * @throws Exception
     */
    public static String dayForWeek(String pTime) throws Exception {
        Calendar c = Calendar.getInstance();
        // A parse failure from str2Date reaches the caller through the declared throws;
        // updateChild catches it.
        c.setTime(StringUtils.str2Date(pTime));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives a WEEKS
        // index from 0 to 6.
        int dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        return WEEKS[dayForWeek];
    }

}
