/*
 * Binds a list of MyInvestInfo records to rows of item_investrecord_child_list, one row per
 * record. getView reuses rows through a ChildViewHolder, fills them in updateChildValue, and
 * attaches two handlers. A row tap builds an intent that carries the record for the loan detail
 * screens. The cancel button opens a confirmation dialog and then runs AsynRevokeInvest with the
 * record's invest ID. The constructor resolves the text colors and loads the number typeface once,
 * and every row shares them.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoselector.util.ToastUtil;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.NewLoanDetailActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.widget.customProgressBar.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class InvestRecordAdapter extends BaseAdapter {
	/**
	 * Never null after construction: a null list passed in is replaced with an empty one, so
	 * getCount returns 0 instead of failing.
	 */
	private List<MyInvestInfo> mOrgRecords;
	private Activity mActivity;

	private LayoutInflater mInflater;
	/**
	 * Loaded once from the assets and applied to the three numeric views only when a row is
	 * inflated, since recycled rows keep it.
	 */
	private Typeface mNumberTypeface = null;
	
	/**
	 * These start as color resource IDs and are overwritten in the constructor with resolved color
	 * values, so after that they hold colors, not IDs.
	 */
	private int mTextColorBlack = R.color.common_minor_title_gray;
	private int mTextColorGray = R.color.common_minor_summary_gray;
	private int mTextColorRed = R.color.common_main_red;
	
	public InvestRecordAdapter(Activity context, List<MyInvestInfo> records){
		mActivity = context;
		mInflater = LayoutInflater.from(context);
		mNumberTypeface = Typeface.createFromAsset(context.getAssets(), "font/helvetica.ttf");
		mOrgRecords = records;
		if(mOrgRecords == null){
			mOrgRecords = new ArrayList<MyInvestInfo>(0);
		}
		// Must run after the field initialisers, because each call reads the resource ID the field
		// still holds and replaces it with the color.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder;
		// A new row is inflated and its views looked up only once; later calls reuse the holder
		// stored as the view's tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_investrecord_child_list, parent, false);
			mViewHolder = new ChildViewHolder();
			mViewHolder.init(convertView);
			mViewHolder.tv_amount.setTypeface(mNumberTypeface);
			mViewHolder.tv_remaintime.setTypeface(mNumberTypeface);
			mViewHolder.tv_rate.setTypeface(mNumberTypeface);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ChildViewHolder)convertView.getTag();
		}
		final MyInvestInfo mInfo = mOrgRecords.get(position);
		updateChildValue(mViewHolder, mInfo);
		// Both listeners are set again on every call, so a recycled row always acts on the record
		// now at this position.
		convertView.setClickable(true);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, NewLoanDetailActivity.class);
				// The whole record goes in as the extra; the intent is preset to
				// NewLoanDetailActivity and then handed, with the loan type, to
				// gotoProductLoanDetailActivity.
				intent.putExtra("InvestRecord", mInfo);
				Utils.getInstance().gotoProductLoanDetailActivity(mInfo.getLoanType(), mActivity, intent);
			}
		});
		mViewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
				builder.setTitle("提示");
				builder.setMessage("确定撤销投资？");
				// The 确定 button, registered as the negative button, starts the revoke; the 取消
				// button has an empty handler.
				builder.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AsynRevokeInvest mAsynRevokeInvest = new AsynRevokeInvest(mActivity);
								// The record is read when the dialog is confirmed, and its invest
								// ID becomes params[0] of the task.
								mAsynRevokeInvest.execute(mOrgRecords.get(position).getInvestID());
							}
						});

				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ChildViewHolder{
		ImageView iv_add_bg;
		ImageView iv_bidcategory;
		TextView tv_title;
		MultifontTextView tv_amount;
		MultifontTextView tv_rate;
		MultifontTextView tv_remaintime;
		TextView tv_cyts;
		TextView tv_tzje;
		TextView tv_status;
		ImageView iv_category;
		ImageView iv_status;
		ImageView iv_transfer;
		ViewGroup layout_status;
		RoundProgressBar pbar_process;
		TextView tv_bidtime;
		TextView tv_income;
		Button btn_cancel;
		
		void init(View v){
			iv_add_bg = (ImageView) v.findViewById(R.id.iv_add_bg);
			iv_bidcategory = (ImageView)v.findViewById(R.id.iv_bidcategory);
			tv_title = (TextView)v.findViewById(R.id.tv_title);
			tv_amount = (MultifontTextView)v.findViewById(R.id.tv_amount);
			tv_rate = (MultifontTextView)v.findViewById(R.id.tv_rate);
			tv_remaintime = (MultifontTextView)v.findViewById(R.id.tv_remaintime);
			tv_cyts = (TextView)v.findViewById(R.id.tv_cyts);
			tv_tzje = (TextView)v.findViewById(R.id.tv_tzje);
			tv_status = (TextView)v.findViewById(R.id.tv_status);
			iv_category = (ImageView)v.findViewById(R.id.iv_category);
			iv_status = (ImageView)v.findViewById(R.id.iv_status);
			iv_transfer = (ImageView)v.findViewById(R.id.iv_transfer);
			layout_status = (ViewGroup)v.findViewById(R.id.layout_status);
			pbar_process = (RoundProgressBar)v.findViewById(R.id.pbar_process);
			tv_bidtime = (TextView)v.findViewById(R.id.tv_bidtime);
			tv_income = (TextView)v.findViewById(R.id.tv_income);
			btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		}
	}
	
	/**
	 * Every path sets btn_cancel, iv_category, iv_transfer, layout_status, pbar_process, the text
	 * colors and iv_add_bg, which clears any state left from the record a recycled row showed
	 * before.
	 */
	private void updateChildValue(ChildViewHolder mViewHolder, MyInvestInfo mInfo){
		if(mInfo.getLoanType() == InvestEnums.BidType.XMJKB.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jie);
		}else if(mInfo.getLoanType() == InvestEnums.BidType.HYYXB.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_you);
		}else if(mInfo.getLoanType() == InvestEnums.BidType.JGJZB.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_jin);
		}else if(mInfo.getLoanType() == InvestEnums.BidType.LCKC.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_express);
			// The cancel button is visible only for this loan type, and for LCKC only when the
			// status equals 4.
			if(4 == mInfo.getStatus()){
				mViewHolder.btn_cancel.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.btn_cancel.setVisibility(View.INVISIBLE);
			}
		}else if(mInfo.getLoanType() == InvestEnums.BidType.PJT.getValue()){
			mViewHolder.iv_bidcategory.setImageResource(R.drawable.iv_invest_pjt);
		}
		
		// Non-LCKC rows hide the cancel button here, so together with the branch above it is set
		// on every path.
		if(mInfo.getLoanType() == InvestEnums.BidType.LCKC.getValue()){
			mViewHolder.tv_tzje.setText("加入金额");
		}else{
			mViewHolder.btn_cancel.setVisibility(View.INVISIBLE);
			mViewHolder.tv_tzje.setText("投资金额");
		}
		mViewHolder.tv_title.setText(mInfo.getTitle());
		// Calculator.getMoney splits the amount into a value and a unit; the value is formatted,
		// wrapped in <em> and passed with 18 and true to MultifontTextView.setText, followed by
		// the unit.
		Money money = Calculator.getMoney(mInfo.getInvestamount());
		mViewHolder.tv_amount.setText("<em>"+Utils.getInstance().toMenoyStyle2point(money.getValue())+"</em>"+money.getUnit(),18,true);
		mViewHolder.tv_rate.setText("<em>"+mInfo.getLoanRate()+"</em>%",18,true);
		if(mInfo.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()){
			mViewHolder.tv_cyts.setText("竞标剩余");
			// The time left is multiplied by 1000 before Calculator.getDayHourMinute, and the
			// largest non-zero part is shown with 天, 时 or 分. For example {0, 5, 30} shows 5 时 and
			// {2, 3, 0} shows 2 天. When days and hours are both zero, a zero minute count is shown
			// as 1 分 instead of 0.
			long[] result = Calculator.getDayHourMinute(mInfo.getLoanTermLeft()*1000L);
			if(result[0]==0&&result[1]==0){
				mViewHolder.tv_remaintime.setText("<em>"+(result[2] == 0 ? 1 : result[2])+"</em>分",18,true);
			}else if(result[0]==0){
				mViewHolder.tv_remaintime.setText("<em>"+(result[1] == 0 ? 1 : result[1])+"</em>时",18,true);
			}else{
				mViewHolder.tv_remaintime.setText("<em>"+(result[0] == 0 ? 1 : result[0])+"</em>天",18,true);
			}
		}else if(mInfo.getStatus() == InvestEnums.BidStatus.REPAYMENT.getValue()){
			mViewHolder.tv_cyts.setText("剩余时间");
			mViewHolder.tv_remaintime.setText("<em>"+mInfo.getRepaymentTermLeft()+"</em>天",18,true);
		}else{
			mViewHolder.tv_cyts.setText("期限");
			mViewHolder.tv_remaintime.setText("<em>"+mInfo.getLoanTerm()+"</em>"+
					InvestEnums.LoanDateType.getLoanDateType(mInfo.getLoanDateType()).getText(),18,true);
		}
		mViewHolder.tv_bidtime.setText(StringUtils.formatStringTime(mInfo.getInvestTime(), "yyyy-MM-dd"));
		mViewHolder.tv_income.setText(Utils.getInstance().numPointTwo(mInfo.getEarnings()+""));
		
		// A reward type with no entry in mRewardCategory gives null and hides the reward icon.
		Integer mResource = InvestEnums.mRewardCategory.get(mInfo.getRewardType()); 		
		if(mResource != null){
			mViewHolder.iv_category.setVisibility(View.VISIBLE);
			mViewHolder.iv_category.setImageResource(mResource);
		}else{
			mViewHolder.iv_category.setVisibility(View.GONE);
		}
		
		mViewHolder.iv_transfer.setVisibility(View.GONE);
		
		int flag = mInfo.getStatus();
		mViewHolder.layout_status.setVisibility(View.VISIBLE);
		mViewHolder.pbar_process.setVisibility(View.GONE);
		// Repaying and done rows are drawn in gray throughout. Approval rows, and every remaining
		// status (which falls through to 竞标中), use the darker title color with income in red.
		if(flag == InvestEnums.BidStatus.REPAYMENT.getValue()){
			mViewHolder.tv_status.setText("回款中");
			updateTextColor(mViewHolder, mTextColorGray);
			mViewHolder.tv_income.setTextColor(mTextColorGray);
			mViewHolder.iv_status.setImageResource(R.drawable.iv_myinvest_repayment);
		}else if(flag == InvestEnums.BidStatus.DONE.getValue()){
			mViewHolder.tv_status.setText("已完成");
			updateTextColor(mViewHolder, mTextColorGray);
			mViewHolder.tv_income.setTextColor(mTextColorGray);
			mViewHolder.iv_status.setImageResource(R.drawable.iv_myinvest_done1);
		} else if (flag == InvestEnums.BidStatus.UNDEWRITING_APPROVAL.getValue()) {
			mViewHolder.tv_status.setText("审批中");
			updateTextColor(mViewHolder, mTextColorBlack);
			mViewHolder.tv_income.setTextColor(mTextColorRed);
			mViewHolder.iv_status.setImageResource(R.drawable.iv_myinvest_hb);
		} else {
			mViewHolder.tv_status.setText("竞标中");
			updateTextColor(mViewHolder, mTextColorBlack);
			mViewHolder.tv_income.setTextColor(mTextColorRed);
			mViewHolder.iv_status.setImageResource(R.drawable.iv_myinvest_hb);
		}
		
		// The badge shows only when getUsedRateTicket returns exactly 1.
		mViewHolder.iv_add_bg.setVisibility(mInfo.getUsedRateTicket() == 1 ? View.VISIBLE : View.GONE);
	}
	
	private void updateTextColor(ChildViewHolder mViewHolder, int color){
		mViewHolder.tv_title.setTextColor(color);
		mViewHolder.tv_amount.setTextColor(color);
		mViewHolder.tv_rate.setTextColor(color);
		mViewHolder.tv_remaintime.setTextColor(color);
	}

	/**
	 * Runs the revoke request through WeakCommandTask with the activity as target and reports the
	 * outcome as a toast.
	 */
	private class AsynRevokeInvest extends WeakCommandTask<Integer, Integer, Response, Context> {

		public AsynRevokeInvest(Context target) {
			super(target);
		}

		@Override
		public Response doInBackground(Context target, Integer... params) {
			try {
				// The user ID and password come from Provider, and params[0] is the invest ID
				// passed to execute.
				Response result = Business.revokeInvest(Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword(), params[0]);
				return result;
			} catch (AppException e) {
			} catch (Exception e) {
			}
			// Any exception from the request ends here, so a null result stands for both a thrown
			// error and a null response.
			return null;
		}

		@Override
		protected void onPostExecute(Context target, Response result) {
			super.onPostExecute(target, result);
			// Any non-null response shows the server's message, whatever its outcome; null shows
			// 撤销失败.
			if (result != null) {
				ToastUtil.showTextToast(mActivity, result.getMsg());
			}else{
				ToastUtil.showTextToast(mActivity, "撤销失败");
			}
		}
	}
}
