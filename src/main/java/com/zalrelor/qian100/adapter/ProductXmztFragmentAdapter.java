/*
 * Binds LoanIntro loan records to recycled list rows, one row per record. The constructor resolves
 * colors, loads a number font and swaps a null list for an empty one. getView inflates a row only
 * when none is reused, caches its views in a ChildViewHolder kept as the row's tag, and applies
 * the number font to three text views once. updateChildValue picks the category image from the
 * product type and writes the rate, term, amount, remaining amount and investor count. It toggles
 * three badges by flags and switches the row between a bidding style with progress and a sold-out
 * style, based on status.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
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
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.customProgressBar.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品小类列表
 */
public class ProductXmztFragmentAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<LoanIntro> mOrgRecords;
	private Context context;	
	/**
	 * Holds a color resource id until the constructor replaces it with the resolved color value.
	 */
	private int mTextColorBlack = R.color.common_minor_title_gray;
	private int mTextColorGray = R.color.common_minor_summary_gray;
	private int mTextColorRed = R.color.common_main_red;
	private Typeface mNumberTypeface = null;

	public ProductXmztFragmentAdapter(Context context, List<LoanIntro> orgRecords) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mNumberTypeface = Typeface.createFromAsset(context.getAssets(), "font/helvetica.ttf");
		mOrgRecords = orgRecords;
		
		// A null list becomes an empty one, so getCount returns 0.
		if (mOrgRecords == null) {
			mOrgRecords = new ArrayList<LoanIntro>();
		}
		
	    // Each field swaps its resource id for the color value. The bind step reads its colors
	    // from the resources again, not from these fields.
	    mTextColorBlack = context.getResources().getColor(mTextColorBlack);
	    mTextColorGray = context.getResources().getColor(mTextColorGray);
	    mTextColorRed = context.getResources().getColor(mTextColorRed);
		
	}

	@Override
	public int getCount() {
		return mOrgRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrgRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homefragment_child_list, parent, false);
			mViewHolder = new ChildViewHolder();
			mViewHolder.init(convertView);
			// The typeface is set only when the row is inflated. A recycled row keeps the font it
			// already has, so binding does not set it again.
			mViewHolder.tv_amount.setTypeface(mNumberTypeface);
			mViewHolder.tv_remaintime.setTypeface(mNumberTypeface);
			mViewHolder.tv_rate.setTypeface(mNumberTypeface);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		updateChildValue(mOrgRecords.get(position), mViewHolder, context);
		return convertView;
	}

	/**
	 * Each badge and the sold-out/bidding switch below set visibility in both branches. A recycled
	 * row still carries the previous record's badges, colors and progress.
	 */
	private void updateChildValue(LoanIntro mInfo, ChildViewHolder mViewHolder, Context mContext) {
		
		// 标的类别
		if( mInfo.getType()==InvestEnums.ProductType.LCKC.getValue()){
			mViewHolder.iv_transfer_bid_small.setVisibility(View.GONE);
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_plan_v);
		}else if (mInfo.getType()==InvestEnums.ProductType.XMZT.getValue()){
			mViewHolder.iv_transfer_bid_small.setVisibility(View.GONE);
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_direct_investment);	
		}else if (mInfo.getType()==InvestEnums.ProductType.ZRB.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_direct_investment);
			mViewHolder.iv_transfer_bid_small.setVisibility(View.VISIBLE);
		} else if (mInfo.getType()==InvestEnums.ProductType.PJT.getValue()) {
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_pjt_investment);
			mViewHolder.iv_transfer_bid_small.setVisibility(View.GONE);
		}
		
		// double2Money formats the rate, which is wrapped in em tags before the MultifontTextView
		// renders it.
		mViewHolder.tv_rate.setText("<em>" + Utils.getInstance().double2Money(mInfo.getLoanRate()) + "</em>", 28, true);		
		// Builds the term as the number in em tags, followed by the text of the matching
		// LoanDateType. For example, a term of 12 becomes "<em>12</em>" plus that type's text.
		String str2 = new StringBuilder().append("<em>").append(mInfo.getLoanTerm()).append("</em>").append(InvestEnums.LoanDateType.getLoanDateType(mInfo.getLoanDateType()).getText()).toString();
		mViewHolder.tv_remaintime.setText(str2, 18, true);
		// Converts the original amount to a Money with a value and a unit. toMenoyStyle2point
		// formats the value, which is wrapped in em tags with the unit after the closing tag.
		Money money = Calculator.getMoney(mInfo.getOrgAmount());
		String str1 = new StringBuilder().append("<em>").append(Utils.getInstance().toMenoyStyle2point(money.getValue())).append("</em>").append(money.getUnit()).toString();
		mViewHolder.tv_amount.setText(str1, 18, true);
		// Bidding rows keep this text. A sold-out row overwrites it further down, so this line
		// must stay before the status check.
		mViewHolder.tv_surplus.setText(mInfo.getSurplus());
		
		// Concatenating with "" makes the total a String, so setText shows it as text rather than
		// as a resource id.
		mViewHolder.tv_invest_amount_homefragment.setText(mInfo.getTotalinvest()+"");
		
		// Both inner branches show the same image, so the cashback badge depends only on isRecash
		// being 1. Any other value hides it.
		if (mInfo.getIsRecash() == 1) {
			if (mInfo.getInvestProcess() == 100) {// 返现显示
				mViewHolder.iv_investment_cashback_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_investment_cashback_small.setImageResource(R.drawable.iv_investment_cashback_small);
			} else {
				mViewHolder.iv_investment_cashback_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_investment_cashback_small.setImageResource(R.drawable.iv_investment_cashback_small);
			}
		} else {
			mViewHolder.iv_investment_cashback_small.setVisibility(View.GONE);
		}

		if (mInfo.getIsRedPacket() == 1) {
			if (mInfo.getInvestProcess() == 100) {
				// 红包
				mViewHolder.iv_red_packet_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_red_packet_small.setImageResource(R.drawable.iv_red_packet_small);
			} else {
				mViewHolder.iv_red_packet_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_red_packet_small.setImageResource(R.drawable.iv_red_packet_small);
			}
		} else {
			mViewHolder.iv_red_packet_small.setVisibility(View.GONE);
		}

		// isRate is a String compared with "1". equals is called on the returned value, so a null
		// isRate throws NullPointerException here.
		if (mInfo.getIsRate().equals("1")) {
			if (mInfo.getInvestProcess() == 100) {
				// 加息券
				mViewHolder.iv_interest_ticket_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_interest_ticket_small.setImageResource(R.drawable.iv_interest_ticket_small);
			} else {
				mViewHolder.iv_interest_ticket_small.setVisibility(View.VISIBLE);
				mViewHolder.iv_interest_ticket_small.setImageResource(R.drawable.iv_interest_ticket_small);
			}
		} else {
			mViewHolder.iv_interest_ticket_small.setVisibility(View.GONE);
		}

		// Any status other than BIDDING counts as sold out. The progress bar and the text around
		// the remaining amount are hidden, the done mark shows, the sold-out label replaces the
		// remaining amount, and the numbers turn gray.
		if (mInfo.getStatus() != InvestEnums.BidStatus.BIDDING.getValue()) {// 已售罄：非竞标中时显示(无进度条)
			mViewHolder.pbar_process.setVisibility(View.GONE);
			mViewHolder.tv_surplus_prefix.setVisibility(View.GONE);
			mViewHolder.tv_surplus_suffix.setVisibility(View.GONE);
			mViewHolder.iv_done.setVisibility(View.VISIBLE);
			mViewHolder.tv_surplus.setText("已售罄");
			// 灰色
			int mTextColor = mContext.getResources().getColor(R.color.common_minor_summary_gray);
			mViewHolder.tv_remaintime.setTextColor(mTextColor);
			mViewHolder.tv_amount.setTextColor(mTextColor);
			mViewHolder.tv_rate.setTextColor(mTextColor);
			mViewHolder.tv_percentage.setTextColor(mTextColor);
			mViewHolder.iv_immediately_buy.setImageResource(R.drawable.iv_check_project);
		} else {// 竞标中：(有进度条)
			mViewHolder.tv_surplus_prefix.setVisibility(View.VISIBLE);
			mViewHolder.tv_surplus_suffix.setVisibility(View.VISIBLE);
			mViewHolder.iv_immediately_buy.setImageResource(R.drawable.iv_immediately_buy);
			// A progress strictly between 0 and 1 is raised to 1, so 0.4 gives 1. The cast in the
			// other branch truncates, so 57.9 gives 57 and 0 stays 0.
			if (mInfo.getInvestProcess() > 0 && mInfo.getInvestProcess() < 1) {
				mViewHolder.pbar_process.setProgress(1);
			} else {
				mViewHolder.pbar_process.setProgress((int) mInfo.getInvestProcess());
			}
			mViewHolder.pbar_process.setVisibility(View.VISIBLE);
			mViewHolder.iv_done.setVisibility(View.GONE);
			// These locals shadow the color fields of the same names and are read from the
			// resources on each bind. The rate and percentage use the tab_text_sel color; the term
			// and amount use the title gray.
			int mTextColorBlack = mContext.getResources().getColor(R.color.common_minor_title_gray);
			// 红色
			int mTextColorRed = mContext.getResources().getColor(R.color.tab_text_sel);
			mViewHolder.tv_remaintime.setTextColor(mTextColorBlack);
			mViewHolder.tv_amount.setTextColor(mTextColorBlack);
			mViewHolder.tv_rate.setTextColor(mTextColorRed);
			mViewHolder.tv_percentage.setTextColor(mTextColorRed);
		}
		
		
		
	}

	/**
	 * Caches the row's views once per inflated row, so binding needs no further findViewById
	 * calls.
	 */
	private static class ChildViewHolder {
		
		RoundProgressBar pbar_process;
		ImageView iv_done;
		ImageView iv_investment_cashback_small;
		ImageView iv_interest_ticket_small;
		ImageView iv_transfer_bid_small;
		ImageView iv_red_packet_small;
		MultifontTextView tv_rate;
		TextView tv_percentage,tv_surplus_prefix,tv_surplus_suffix,tv_invest_amount_homefragment;
		MultifontTextView tv_amount;
		MultifontTextView tv_remaintime;
		ImageView iv_immediately_buy;// 立即购买
		ImageView iv_bidcategory;// 标的类型
		NumStyleTextView tv_surplus; // 剩余可投金额
		
		
		
		
		
		void init(View mRootView){
			pbar_process = (RoundProgressBar) mRootView.findViewById(R.id.pbar_process);
			iv_done = (ImageView) mRootView.findViewById(R.id.iv_done);
			iv_investment_cashback_small = (ImageView) mRootView.findViewById(R.id.iv_investment_cashback_small);
			iv_interest_ticket_small = (ImageView) mRootView.findViewById(R.id.iv_interest_ticket_small);
			iv_transfer_bid_small = (ImageView) mRootView.findViewById(R.id.iv_transfer_bid_small);
			iv_red_packet_small = (ImageView) mRootView.findViewById(R.id.iv_red_packet_small);
			tv_rate = (MultifontTextView) mRootView.findViewById(R.id.tv_rate);
			tv_percentage = (TextView) mRootView.findViewById(R.id.tv_percentage);
			tv_surplus_prefix = (TextView) mRootView.findViewById(R.id.tv_surplus_prefix);
			tv_surplus_suffix = (TextView) mRootView.findViewById(R.id.tv_surplus_suffix);
			tv_invest_amount_homefragment = (TextView) mRootView.findViewById(R.id.tv_invest_amount_homefragment);
			tv_amount = (MultifontTextView) mRootView.findViewById(R.id.tv_amount);
			tv_remaintime = (MultifontTextView) mRootView.findViewById(R.id.tv_remaintime);
			iv_immediately_buy = (ImageView) mRootView.findViewById(R.id.iv_immediately_buy);
			iv_bidcategory = (ImageView) mRootView.findViewById(R.id.iv_bidcategory);
			tv_surplus = (NumStyleTextView) mRootView.findViewById(R.id.tv_surplus);
			
			
		}
	}

}
