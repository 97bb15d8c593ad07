/*
 * Binds a list of LoanIntro records into rows of item_loan_list for a list view. The constructor
 * loads the numeric typeface once and replaces a null list with an empty one. getView inflates or
 * reuses a row, keeping its child views in a ViewHolder stored as the row's tag, and gives only
 * the first row a top padding. updateValue then fills the row from the loan's type, status,
 * reward, amount, term, rate and funding progress. Every visual state that updateValue sets must
 * be reset in the opposite branch, because rows are recycled across positions.
 */
package com.zalrelor.qian100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.widget.customProgressBar.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 投资
 * @describe 投资 列表
 */
public class LotteryDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<LoanIntro> mInvestList;
    /**
     * Loaded once in the constructor and applied to the three numeric text views only when a row
     * is first inflated; recycled rows already carry it.
     */
    private Typeface mNumberTypeface = null;

    public LotteryDetailAdapter(Context context, List<LoanIntro> data) {
        mContext = context;
        mNumberTypeface = Typeface.createFromAsset(mContext.getAssets(),
                "font/helvetica.ttf");
        mLayoutInflater = LayoutInflater.from(mContext);
        mInvestList = data;

        // A null list becomes empty, so getCount returns 0 and getView is never asked to read from
        // a null list.
        if (mInvestList == null) {
            mInvestList = new ArrayList<LoanIntro>();
        }
    }

    @Override
    public int getCount() {
        return mInvestList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the LoanIntro; a caller that needs the
        // loan must index its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_loan_list, parent, false);
            mViewHolder.init(convertView);
            mViewHolder.tv_amount.setTypeface(mNumberTypeface);
            mViewHolder.tv_loanterm.setTypeface(mNumberTypeface);
            mViewHolder.tv_rate.setTypeface(mNumberTypeface);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        /**为第一条 添加顶部padding**/
        if (position == 0) {
            if (convertView.getPaddingTop() == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), 10,
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
        } else {
            if (convertView.getPaddingTop() != 0) {
                convertView.setPadding(convertView.getPaddingLeft(), 0,
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
        }
        updateValue(mInvestList.get(position), mViewHolder, mContext);
        return convertView;
    }

    /**
     * 反注册Adapter里观察
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Only non-null observers reach BaseAdapter, so unregistering null is silently ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void updateValue(LoanIntro loanInfo, ViewHolder mHolder,
                             Context mContext) {
        mHolder.tv_title.setText(loanInfo.getTitle());
        // When the type matches none of the five bid types, iv_bidcategory keeps the image of the
        // recycled row or the layout default.
        if (loanInfo.getType() == InvestEnums.BidType.XMJKB.getValue()) {
            mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jie);
        } else if (loanInfo.getType() == InvestEnums.BidType.HYYXB.getValue()) {
            mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_you);
        } else if (loanInfo.getType() == InvestEnums.BidType.JGJZB.getValue()) {
            mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jin);
        } else if (loanInfo.getType() == InvestEnums.BidType.LCKC.getValue()) {
            mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_express);
        } else if (loanInfo.getType() == InvestEnums.BidType.PJT.getValue()) {
            mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_pjt);
        }
        // Only LCKC loans switch the amount label by status: one label while BIDDING, another for
        // every other status. All other types use the third label.
        if (loanInfo.getType() == InvestEnums.BidType.LCKC.getValue()) {
            if (loanInfo.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) {
                mHolder.tv_label_jkze.setText("满载规模");
            } else {
                mHolder.tv_label_jkze.setText("加入金额");
            }
        } else {
            mHolder.tv_label_jkze.setText("借款总额");
        }
        //有现金奖励   且为派即通或期限创新 默认图标为现金奖励
        if (loanInfo.getCashRebate() == 1
                &&
                (loanInfo.getType() == InvestEnums.BidType.PJT.getValue() ||
                loanInfo.getType() == InvestEnums.BidType.LCKC.getValue())) {
            mHolder.iv_category.setVisibility(View.VISIBLE);
            // An investProcess of exactly 100 counts as fully funded, so the disabled variant of
            // the cash-rebate icon is shown.
            if (loanInfo.getInvestProcess() == 100) {
                mHolder.iv_category.setImageResource(R.drawable.invest_circle_icon_tzfx_new_disabled);
            } else {
                mHolder.iv_category.setImageResource(R.drawable.invest_circle_icon_tzfx_new);
            }
        }
            /*奖励类型*/
        Integer mResource = InvestEnums.mRewardCategory.get(loanInfo.getRewardType());
        // A mapped reward type overrides the cash-rebate icon set above. With no mapping, the icon
        // is hidden unless a PJT/LCKC loan with cash rebate got the cash-rebate icon above.
        if (null != mResource) {
            mHolder.iv_category.setVisibility(View.VISIBLE);
            mHolder.iv_category.setImageResource(mResource);
        } else if (null == mResource
                && !(loanInfo.getCashRebate() == 1 &&
                (loanInfo.getType() == InvestEnums.BidType.PJT.getValue() ||
                loanInfo.getType() == InvestEnums.BidType.LCKC.getValue()))) {
            mHolder.iv_category.setVisibility(View.GONE);
        }

        // The term number goes inside the em tags and the unit text from LoanDateType follows it;
        // a term of 3 gives "<em>3</em>" followed by that text. The 18 and true are passed
        // straight to MultifontTextView.
        mHolder.tv_loanterm.setText(
                "<em>" + loanInfo.getLoanTerm() + "</em>" +
                        InvestEnums.LoanDateType.getLoanDateType(loanInfo.getLoanDateType()).getText(),
                18, true);
        // Calculator.getMoney splits the original amount into a value and a unit; the value is
        // formatted and wrapped in em tags, and the unit is appended outside them.
        Money money = Calculator.getMoney(loanInfo.getOrgAmount());
        mHolder.tv_amount.setText("<em>" + Utils.getInstance().toMenoyStyle2point(money.getValue()) + "</em>" + money.getUnit(), 18, true);
        mHolder.tv_rate.setText("<em>" + loanInfo.getLoanRate() + "</em>" + "%", 18, true);
        /*进度*/
        if (loanInfo.getInvestProcess() == 100) {
            mHolder.pbar_process.setVisibility(View.GONE);
            mHolder.iv_done.setVisibility(View.VISIBLE);
            int colorGray = mContext.getResources().getColor(R.color.common_minor_summary_gray);
            mHolder.tv_title.setTextColor(colorGray);
            mHolder.tv_loanterm.setTextColor(colorGray);
            mHolder.tv_amount.setTextColor(colorGray);
            mHolder.tv_rate.setTextColor(colorGray);
        } else {
            // Values strictly between 0 and 1 would become 0 under the int cast, so they are
            // raised to 1 and any started funding still shows on the ring. For example, 0.4 shows
            // as 1 and 57.8 shows as 57.
            if (loanInfo.getInvestProcess() > 0 && loanInfo.getInvestProcess() < 1) {
                mHolder.pbar_process.setProgress(1);
            } else {
                mHolder.pbar_process.setProgress((int) loanInfo
                        .getInvestProcess());
            }
            mHolder.pbar_process.setVisibility(View.VISIBLE);
            mHolder.iv_done.setVisibility(View.GONE);
            // All four text colors are reset here because a recycled row may still be gray from a
            // fully funded loan.
            int colorBlack = mContext.getResources().getColor(R.color.common_minor_title_gray);
            mHolder.tv_title.setTextColor(colorBlack);
            mHolder.tv_loanterm.setTextColor(colorBlack);
            mHolder.tv_amount.setTextColor(colorBlack);
            mHolder.tv_rate.setTextColor(colorBlack);
        }

    }


    /**
     * Caches the row's child views; init must run on a freshly inflated row before updateValue
     * reads any field.
     */
    public static class ViewHolder {
        ImageView iv_category;  //资金奖励等类型图标
        ImageView iv_bidcategory; //借款种类
        TextView tv_title;
        TextView tv_label_jkze;
        MultifontTextView tv_amount;
        MultifontTextView tv_rate;
        MultifontTextView tv_loanterm;
        ImageView iv_done;
        RoundProgressBar pbar_process;

        public void init(View v) {
            iv_category = (ImageView) v.findViewById(R.id.iv_category);
            iv_bidcategory = (ImageView) v.findViewById(R.id.iv_bidcategory);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_label_jkze = (TextView) v.findViewById(R.id.tv_label_jkze);
            tv_amount = (MultifontTextView) v.findViewById(R.id.tv_amount);
            tv_rate = (MultifontTextView) v.findViewById(R.id.tv_rate);
            tv_loanterm = (MultifontTextView) v.findViewById(R.id.tv_loanterm);
            iv_done = (ImageView) v.findViewById(R.id.iv_done);
            pbar_process = (RoundProgressBar) v.findViewById(R.id.pbar_process);
        }
    }

}
