/*
 * Renders loan listings as list rows. Each row shows the title, a bid-type badge, a reward icon,
 * and the term, amount and rate in a number typeface, plus either a round progress bar or a done
 * mark. getView reuses rows through a ViewHolder, gives only the first row top padding, and passes
 * the loan to updateValue. updateValue resets colors and visibility on every bind, because rows
 * are recycled between loans in different states.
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

public class InvestAdapter extends BaseAdapter {
	private List<LoanIntro> mInvestList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Loaded once per adapter from assets. It is applied only when a row is first inflated, since
	 * a recycled row keeps its views' typeface.
	 */
	private Typeface mNumberTypeface = null;

	public InvestAdapter(Context c, List<LoanIntro> list) {
		mContext = c;
		mNumberTypeface = Typeface.createFromAsset(mContext.getAssets(), "font/helvetica.ttf");
		mLayoutInflater = LayoutInflater.from(mContext);
		mInvestList = list;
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
		// Returns the position itself, not the LoanIntro, so a caller wanting the loan must index
		// its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated against the parent without attaching, so the item layout's root layout
			// params apply.
			convertView = mLayoutInflater.inflate(R.layout.item_loan_list, parent, false);
			mViewHolder.init(convertView);
			mViewHolder.tv_amount.setTypeface(mNumberTypeface);
			mViewHolder.tv_loanterm.setTypeface(mNumberTypeface);
			mViewHolder.tv_rate.setTypeface(mNumberTypeface);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the first row gets a top padding of 10, in pixels as setPadding takes. Every other
		// row is set back to 0, because a recycled first row would otherwise carry the padding to
		// another position. The checks skip setPadding when the value is already right.
		if (position == 0) {
			if (convertView.getPaddingTop() == 0) {
				convertView.setPadding(convertView.getPaddingLeft(), 10, convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			}
		} else {
			if (convertView.getPaddingTop() != 0) {
				convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			}
		}
		updateValue(mInvestList.get(position), mViewHolder, mContext);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@SuppressLint("ResourceAsColor")
    private void updateValue(LoanIntro loan, ViewHolder mHolder, Context mContext) {
		mHolder.tv_title.setText(loan.getTitle());
		// A type that matches none of these branches leaves iv_bidcategory as it was.
		if (loan.getType() == InvestEnums.BidType.XMJKB.getValue()) {
			mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jie);
		} else if (loan.getType() == InvestEnums.BidType.HYYXB.getValue()) {// you
			mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_you);
		} else if (loan.getType() == InvestEnums.BidType.JGJZB.getValue()) {// jin
			mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jin);
		} else if (loan.getType() == InvestEnums.BidType.LCKC.getValue()) {// express
			mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_express);
		} else if (loan.getType() == InvestEnums.BidType.PJT.getValue()) {// PJT
			mHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_pjt);
		}
		// For LCKC the label depends on whether the loan is still in BIDDING status. Every other
		// type uses one fixed label.
		if(loan.getType() == InvestEnums.BidType.LCKC.getValue()){
			if(loan.getStatus() ==InvestEnums.BidStatus.BIDDING.getValue()){
				mHolder.tv_label_jkze.setText("满载规模");
			}else{
				mHolder.tv_label_jkze.setText("加入金额");
			}
		}else{
			mHolder.tv_label_jkze.setText("借款总额");
		}
		// The cash-rebate icon appears only for PJT and LCKC, using the disabled drawable once the
		// progress is exactly 100. The reward lookup below can overwrite it.
		if (loan.getCashRebate() == 1&& (loan.getType() == InvestEnums.BidType.PJT.getValue()|| loan.getType() == InvestEnums.BidType.LCKC.getValue()))  {
			if (loan.getInvestProcess() == 100) {
				mHolder.iv_category.setVisibility(View.VISIBLE);
				mHolder.iv_category.setImageResource(R.drawable.invest_circle_icon_tzfx_new_disabled);
			} else {
				mHolder.iv_category.setVisibility(View.VISIBLE);
				mHolder.iv_category.setImageResource(R.drawable.invest_circle_icon_tzfx_new);
			}
		} else {
			mHolder.iv_category.setVisibility(View.GONE);
		}
		// A reward-type icon wins over the rebate icon. When there is no reward icon, PJT and LCKC
		// keep what the rebate step set, and every other type hides the view.
		Integer mResource = InvestEnums.mRewardCategory.get(loan.getRewardType());
		if (mResource != null) {
			mHolder.iv_category.setVisibility(View.VISIBLE);
			mHolder.iv_category.setImageResource(mResource);
		} else if(mResource== null &&loan.getType() != InvestEnums.BidType.PJT.getValue() && loan.getType() != InvestEnums.BidType.LCKC.getValue()){		
			mHolder.iv_category.setVisibility(View.GONE);
		}
		// The numeric part is wrapped in <em> and the unit text follows outside it. Amount and
		// rate below use the same pattern.
		mHolder.tv_loanterm.setText("<em>" + loan.getLoanTerm() + "</em>"+ InvestEnums.LoanDateType.getLoanDateType(loan.getLoanDateType()).getText(),18,true);
		// Calculator.getMoney splits the original amount into a value and a unit, and the value is
		// formatted by toMenoyStyle2point before the unit is appended.
		Money money = Calculator.getMoney(loan.getOrgAmount());
		mHolder.tv_amount.setText("<em>"+Utils.getInstance().toMenoyStyle2point(money.getValue())+ "</em>" + money.getUnit(),	18, true);
		mHolder.tv_rate.setText("<em>" + loan.getLoanRate() + "</em>%", 18, true);
 		// Only a progress of exactly 100 counts as complete: the progress bar is replaced by the
 		// done mark and all four texts turn grey.
 		if(loan.getInvestProcess()==100){
			mHolder.pbar_process.setVisibility(View.GONE);
			mHolder.iv_done.setVisibility(View.VISIBLE);
			int gray = mContext.getResources().getColor(R.color.common_minor_summary_gray);
			mHolder.tv_title.setTextColor(gray);
			mHolder.tv_loanterm.setTextColor(gray);
			mHolder.tv_amount.setTextColor(gray);
			mHolder.tv_rate.setTextColor(gray);
		}else{
			// Progress strictly between 0 and 1 is raised to 1, so a loan that has barely started
			// still shows some progress. For example, 0.4 shows as 1, while 57.8 is truncated to
			// 57 by the int cast.
			if(loan.getInvestProcess() > 0 && loan.getInvestProcess() < 1){
				mHolder.pbar_process.setProgress(1);
			}else{
				mHolder.pbar_process.setProgress((int)loan.getInvestProcess());
			}
			mHolder.pbar_process.setVisibility(View.VISIBLE);
			mHolder.iv_done.setVisibility(View.GONE);
			// Colors are set on every bind, so a recycled row that last showed a completed loan
			// does not stay grey.
			int black = mContext.getResources().getColor(R.color.common_minor_title_gray);
			mHolder.tv_title.setTextColor(black);
			mHolder.tv_loanterm.setTextColor(black);
			mHolder.tv_amount.setTextColor(black);
			mHolder.tv_rate.setTextColor(black);
		}
	}

	/**
	 * Created once per inflated row and stored as the row's tag. The three MultifontTextView
	 * fields receive the number typeface in getView.
	 */
	public static class ViewHolder {
		ImageView iv_category ;
		ImageView iv_bidcategory;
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
			tv_label_jkze = (TextView)  v.findViewById(R.id.tv_label_jkze);
			tv_amount = (MultifontTextView) v.findViewById(R.id.tv_amount);
			tv_rate = (MultifontTextView) v.findViewById(R.id.tv_rate);
			tv_loanterm =(MultifontTextView) v.findViewById(R.id.tv_loanterm);
			iv_done = (ImageView) v.findViewById(R.id.iv_done);
			pbar_process = (RoundProgressBar) v.findViewById(R.id.pbar_process);
		}
	}

}
