/*
 * Lists the user's loans in item_my_borrow rows: status, title, amount split into value and unit,
 * term, borrower name and avatar, repayment method and rate. The constructor builds one set of
 * ImageLoader options used for every avatar. getView reuses rows through a ViewHolder tag and
 * calls setData to fill a row from the entry at its position. judgmentRePayment maps repayment
 * codes to display text.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.MyBorrowInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.widget.AutoDrawableTextView;

import java.util.List;

/**
 * 
 * @title 我的借款列表 适配器
 * 
 */
public class MyBorrowAdapter extends BaseAdapter{
	/**借款信息列表*/
	private List<MyBorrowInfo> borrowInfos;
	private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions option;
	/**
	 * 构造器
	 * 
	 * @param context
	 * @param borrowInfos
	 */
	public MyBorrowAdapter(Context context, List<MyBorrowInfo> borrowInfos) {
		this.borrowInfos = borrowInfos;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Avatars show the default head while loading and when the URI is empty. They are cached
		// neither in memory nor on disk, are decoded as RGB_565 and are scaled exactly to the
		// view.
		option = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_default_head)
		.showImageForEmptyUri(R.drawable.iv_default_head)
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	@Override
	public int getCount() {
		return borrowInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return borrowInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_my_borrow, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// setData runs only for a non-empty list, so an empty list leaves the reused row
		// untouched.
		if ((borrowInfos != null)
				&& (borrowInfos.size() > 0)) {
			setData(holder,position);
		}
		return view;
	}
	 private void setData(ViewHolder holder,int position) {
		 MyBorrowInfo myBorrowInfo = borrowInfos.get(position);
		holder.tv_borrow_status.setText(myBorrowInfo.getBorrowStatus());// 借款状态
		holder.tv_borrow_title.setText(myBorrowInfo.getBidTitle());// 投资标题
		Money money = Calculator.getMoney(myBorrowInfo.getTotalAmount());
		// Value and unit go to separate views, so the unit can be styled apart from the number.
		holder.tv_borrow_amount.setText(money.getValue());// 借款金额
		holder.tv_amount_unit.setText(money.getUnit());
		// Appending "" makes the term a string. If getTimeLimit returns an int, this avoids the
		// setText(int) overload, which would treat the number as a string resource id.
		holder.tv_borrow_limit.setText(myBorrowInfo.getTimeLimit()+"");// 借款期限
		holder.tv_teacher_name.setText(myBorrowInfo.getBorrower());// 老师名字
		// Called on every bind, so a recycled row loads the avatar of its new borrower.
		imageLoader.displayImage(myBorrowInfo.getBorrowerHead(), holder.iv_borrower_image, option);// 借款人头像
		// An unmapped repayment code yields an empty string. The view is then cleared so that it
		// does not keep a recycled row's text.
		if(!TextUtils.isEmpty(judgmentRePayment((myBorrowInfo.getRepaymentWay())))){
			holder.tv_payment_style.setText(judgmentRePayment((myBorrowInfo.getRepaymentWay())));//还款方式
		}else{
			holder.tv_payment_style.setText("");
		}
		// A rate of exactly 0 is shown as a waiting placeholder instead of "0.0".
		if(myBorrowInfo.getBidRate() == 0.0f){
			holder.tv_comprehensive_rate.setText("等待确定费率");
		}else{
			holder.tv_comprehensive_rate.setText(myBorrowInfo.getBidRate()+"");//综合费率
		}
	}
	 /** 判断还款方式*/
    private String judgmentRePayment(int repaymentWay) {
    	String payment = "";
    	// Only codes 4, 5 and 11 have text; any other code returns an empty string, which setData
    	// turns into a cleared view.
    	switch(repaymentWay){
    	case 4:
    		payment = "一次性";
    		break;
    	case 5:
    		payment = "按月等额本息";
    		break;
    	case 11:
    		payment = "按月付息到期还本";
    		break;
    	default:
    		break;
    	}
		return payment ;	
	}

	static class ViewHolder{
		private TextView tv_borrow_status;  //借款状态
		private TextView tv_borrow_title;// 投资标题
		private TextView tv_borrow_amount;//借款金额
		private TextView tv_amount_unit;//amount单位
		private TextView tv_borrow_limit;//借款期限（月）
		private CircleImageView iv_borrower_image;//借款人头像
		private TextView tv_teacher_name;//老师名字
		private AutoDrawableTextView tv_payment_style;//还款方式
		private AutoDrawableTextView tv_comprehensive_rate;//综合费率
		private ImageView iv_prompt_dot;//提示小红点
		/**
		 * Looks up every child view once per inflated row, and the adapter reuses these references
		 * for as long as the row is recycled.
		 */
		public ViewHolder(View v) {
			tv_borrow_status = (TextView) v.findViewById(R.id.tv_borrow_status);
			tv_borrow_title = (TextView) v.findViewById(R.id.tv_borrow_title);
			tv_borrow_amount = (TextView) v.findViewById(R.id.tv_borrow_amount);
			tv_amount_unit = (TextView) v.findViewById(R.id.tv_amount_unit);
			tv_borrow_limit = (TextView) v.findViewById(R.id.tv_borrow_limit);
			iv_borrower_image = (CircleImageView) v.findViewById(R.id.iv_borrower_image);
			tv_teacher_name = (TextView) v.findViewById(R.id.tv_teacher_name);
			tv_payment_style = (AutoDrawableTextView) v.findViewById(R.id.tv_payment_style);
			tv_comprehensive_rate = (AutoDrawableTextView) v.findViewById(R.id.tv_comprehensive_rate);
			iv_prompt_dot = (ImageView) v.findViewById(R.id.iv_prompt_dot);
		}
		
	}
}
