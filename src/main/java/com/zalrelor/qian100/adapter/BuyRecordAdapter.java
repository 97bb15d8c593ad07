/*
 * Binds a list of cloud-shop purchase records to rows showing the goods image, the period and
 * title, a status badge, and status-specific details. Each bind in updateVal first hides every
 * optional view and clears the name click listener. It then calls one status method that shows
 * only what that status needs. Statuses 1 and 4 show codes with a payable amount, 2 and 3 show
 * codes with the pay time, and 5 and 6 show the winner's name or the lucky number. The pay button
 * starts PaymentActivity through the fragment, and a winner's name opens OtherUserRecordActivity
 * through the activity.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.OtherUserRecordActivity;
import com.zalrelor.qian100.activity.cloudshop.PaymentActivity;
import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;
import com.zalrelor.qian100.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

	private List<BuyRecord> mBuyRecords = null;
	private LayoutInflater mInflater = null;
	private Activity mActivity;
	/**
	 * The payment screen is started from this fragment, so the fragment's onActivityResult
	 * receives its result.
	 */
	private Fragment fragment;
	private DisplayImageOptions mOptions = null;

	/**
	 * Badge backgrounds are parsed once from ARGB strings when the class loads. COLOR_DOING marks
	 * ongoing records and COLOR_DONE marks finished ones.
	 */
	private static final int COLOR_DOING = Color.parseColor("#66ff6600");
	private static final int COLOR_DONE = Color.parseColor("#66000000");

	/**
	 * These three fields hold color resource ids until the constructor replaces each of them with
	 * the resolved color value.
	 */
	private int COLOR_RED = R.color.common_main_red;
	private int COLOR_GRAY = R.color.common_minor_summary_gray;
	private int COLOR_USERNAME = R.color.username;

	public BuyRecordAdapter(Activity mActivity, Fragment fragment, List<BuyRecord> mRecords) {
		this.mActivity = mActivity;
		this.fragment = fragment;
		mBuyRecords = mRecords;
		mInflater = LayoutInflater.from(mActivity);

		// Images show a square placeholder while loading and when the URL is empty. They are
		// cached on disk but not in memory, and are decoded as RGB_565, which uses two bytes per
		// pixel instead of four for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		COLOR_RED = mActivity.getResources().getColor(COLOR_RED);
		COLOR_GRAY = mActivity.getResources().getColor(COLOR_GRAY);
		COLOR_USERNAME = mActivity.getResources().getColor(COLOR_USERNAME);
	}

	@Override
	public int getCount() {
		return mBuyRecords.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mBuyRecords.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_buyrecord_list, null);
			mHolder = new ViewHolder();
			mHolder.init(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final BuyRecord mRecord = mBuyRecords.get(position);
		// A new listener is attached on every bind so that it captures this row's record; a
		// recycled view would otherwise pay for the record it showed earlier.
		mHolder.btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PaymentActivity.class);
				// A null code list gives zero codes, so the total is 0. For the codes "12,15,20"
				// at present price p, the list holds three codes and totalPayment is the string
				// form of p × 3.
				String[] mCodes = mRecord.getCodeList() == null ? new String[0]
						: mRecord.getCodeList().split(",");
				ArrayList<String> mLists = new ArrayList<String>(mCodes.length);
				for (String code : mCodes) {
					mLists.add(code);
				}
				intent.putExtra("totalPayment",
						(mRecord.getPresentPrice() * mCodes.length) + "");
				intent.putStringArrayListExtra("listCodes", mLists);
				intent.putExtra("goodsCycleId", mRecord.getGoodsCycleId() + "");
				intent.putExtra("orderId", mRecord.getRecordId() + "");
				// Request code 1 identifies the payment result to the fragment.
				fragment.startActivityForResult(intent, 1);
			}
		});
		updateVal(mHolder, mRecord);
		return convertView;
	}

	private void updateVal(ViewHolder mHolder, BuyRecord mRecord) {

		// The title is prefixed with the period number, for example "(第5期)" followed by the goods
		// title.
		mHolder.tv_title.setText("(第" + mRecord.getPeriodNumber() + "期)" + mRecord.getTitle());
		// Resetting to a hidden baseline is needed because recycled rows keep the visibility and
		// listeners of their previous record. A status outside 1 to 6 leaves the row at this
		// baseline.
		mHolder.tv_cloudcode.setVisibility(View.GONE);
		mHolder.tv_paymoney.setVisibility(View.GONE);
		mHolder.tv_pay_status.setVisibility(View.GONE);
		mHolder.btn_pay.setVisibility(View.GONE);
		mHolder.iv_win.setVisibility(View.GONE);
		mHolder.tv_time.setVisibility(View.GONE);
		mHolder.layout_done.setVisibility(View.GONE);
		mHolder.tv_nameorcode.setOnClickListener(null);
		// Loads the image asynchronously; the placeholder from mOptions fills the view until the
		// load finishes.
		ImageLoader.getInstance().displayImage(mRecord.getImageURL(), mHolder.iv_good_picture,
				mOptions);
		switch (mRecord.getStatus()) {
			case 1:
				updateWaitForPay(mHolder, mRecord);
				break;
			case 2:
			case 3:
				updateComing(mHolder, mRecord);
				break;
			case 4:
				updateExpireNoPay(mHolder, mRecord);
				break;
			case 5:
				updateExpiredNoWin(mHolder, mRecord);
				break;
			case 6:
				updateExpiredWin(mHolder, mRecord);
				break;
		}
	}

	private void updateWaitForPay(ViewHolder mHolder, BuyRecord mRecord) {
		mHolder.tv_status.setText("进行中");
		mHolder.tv_status.setBackgroundColor(COLOR_DOING);
		StringBuilder sCodes = new StringBuilder();
		if (!StringUtils.isNull(mRecord.getCodeList())) {
			String[] mCodes = mRecord.getCodeList().split(",");
			for (String code : mCodes) {
				sCodes.append(code + "　");
			}
			mHolder.tv_cloudcode.setText(sCodes.toString());
			mHolder.tv_paymoney.setText("￥" + mRecord.getPresentPrice() * mCodes.length);
		} else {
			mHolder.tv_cloudcode.setText("");
			mHolder.tv_paymoney.setText("");
		}
		mHolder.tv_pay_status.setText("待付金额");
		mHolder.btn_pay.setText("立即付款");
		mHolder.btn_pay.setTextColor(COLOR_RED);
		mHolder.btn_pay.setEnabled(true);
		mHolder.tv_cloudcode.setVisibility(View.VISIBLE);
		mHolder.tv_paymoney.setVisibility(View.VISIBLE);
		mHolder.tv_pay_status.setVisibility(View.VISIBLE);
		mHolder.btn_pay.setVisibility(View.VISIBLE);
	}

	/**
	 * Status 4, expired unpaid. The codes and amount are shown as for status 1, but the status
	 * reads "transaction closed" and the button is gray.
	 */
	private void updateExpireNoPay(ViewHolder mHolder, BuyRecord mRecord) {
		mHolder.tv_status.setText("已过期");
		mHolder.tv_status.setBackgroundColor(COLOR_DONE);
		StringBuilder sCodes = new StringBuilder();
		if (!StringUtils.isNull(mRecord.getCodeList())) {
			String[] mCodes = mRecord.getCodeList().split(",");
			for (String code : mCodes) {
				sCodes.append(code + "　");
			}
			mHolder.tv_cloudcode.setText(sCodes.toString());
			mHolder.tv_paymoney.setText("￥" + mRecord.getPresentPrice() * mCodes.length);
		} else {
			mHolder.tv_cloudcode.setText("");
			mHolder.tv_paymoney.setText("");
		}
		
		mHolder.tv_pay_status.setText("交易关闭");
		mHolder.btn_pay.setText("已过期");
		mHolder.btn_pay.setTextColor(COLOR_GRAY);
		// A disabled button does not deliver clicks, so the payment listener set in getView cannot
		// fire for expired records.
		mHolder.btn_pay.setEnabled(false);
		mHolder.tv_cloudcode.setVisibility(View.VISIBLE);
		mHolder.tv_paymoney.setVisibility(View.VISIBLE);
		mHolder.tv_pay_status.setVisibility(View.VISIBLE);
		mHolder.btn_pay.setVisibility(View.VISIBLE);
	}

	/**
	 * Statuses 2 and 3 show the codes and the formatted pay time, with no amount or button.
	 */
	private void updateComing(ViewHolder mHolder, BuyRecord mRecord) {
		mHolder.tv_status.setText("进行中");
		mHolder.tv_status.setBackgroundColor(COLOR_DOING);
		mHolder.tv_cloudcode.setText(getCodes(mRecord.getCodeList()));
		mHolder.tv_time.setText(StringUtils.getDate(mRecord.getPayTime()));
		mHolder.tv_cloudcode.setVisibility(View.VISIBLE);
		mHolder.tv_time.setVisibility(View.VISIBLE);
	}

	/**
	 * Status 6, won. layout_done is reused to show the lucky number in red, with the pay time and
	 * the win badge.
	 */
	private void updateExpiredWin(ViewHolder mHolder, BuyRecord mRecord) {
		mHolder.tv_status.setText("已中奖");
		mHolder.tv_status.setBackgroundColor(COLOR_DONE);
		mHolder.tv_label.setText("幸运云筹码：");
		mHolder.tv_nameorcode.setText(mRecord.getLuckyNumber() + "");
		mHolder.tv_nameorcode.setTextColor(COLOR_RED);
		mHolder.tv_time1.setText(StringUtils.getDate(mRecord.getPayTime()));
		mHolder.layout_done.setVisibility(View.VISIBLE);
		mHolder.iv_win.setVisibility(View.VISIBLE);
	}

	/**
	 * Status 5, revealed with another winner. The winner's name is shown in the username color and
	 * opens that user's record screen.
	 */
	private void updateExpiredNoWin(ViewHolder mHolder, final BuyRecord mRecord) {
		mHolder.tv_status.setText("已揭晓");
		mHolder.tv_status.setBackgroundColor(COLOR_DONE);
		mHolder.tv_label.setText("获奖者：");
		mHolder.tv_nameorcode.setText(mRecord.getWinnerName());
		mHolder.tv_nameorcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, OtherUserRecordActivity.class);
				// The winner id arrives as a string; a value that is not an integer makes
				// Integer.parseInt throw NumberFormatException.
				intent.putExtra("USERID", Integer.parseInt(mRecord.getWinnerId()));
				intent.putExtra("USERNAME", mRecord.getWinnerName());
				intent.putExtra("USERPHOTOURL", mRecord.getWinnerIcon());
				// This screen is started from the activity with request code 0, unlike payment,
				// which goes through the fragment.
				mActivity.startActivityForResult(intent, 0);
			}
		});
		mHolder.tv_nameorcode.setTextColor(COLOR_USERNAME);
		mHolder.tv_time1.setText(StringUtils.getDate(mRecord.getPayTime()));
		mHolder.layout_done.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same join as the status 1 and 4 methods, with a full-width space after every code,
	 * including the last; a list that StringUtils.isNull rejects gives "".
	 */
	private String getCodes(String codeList) {
		StringBuilder sCodes = new StringBuilder();
		if (!StringUtils.isNull(codeList)) {
			String[] mCodes = codeList.split(",");
			for (String code : mCodes) {
				sCodes.append(code + "　");
			}
		}
		return sCodes.toString();
	}

	/**
	 * init must run once on each newly inflated row before the holder is stored as its tag.
	 */
	private static class ViewHolder {
		private ImageView iv_good_picture;
		private TextView tv_status;
		private TextView tv_title;
		private TextView tv_paymoney;
		private TextView tv_cloudcode;
		private TextView tv_time;
		private TextView tv_pay_status;
		private ViewGroup layout_done;
		private TextView tv_label;
		private TextView tv_nameorcode;
		private TextView tv_time1;
		private Button btn_pay;
		private ImageView iv_win;

		void init(View v) {
			iv_good_picture = (ImageView) v.findViewById(R.id.iv_good_picture);
			tv_status = (TextView) v.findViewById(R.id.tv_status);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_paymoney = (TextView) v.findViewById(R.id.tv_paymoney);
			tv_cloudcode = (TextView) v.findViewById(R.id.tv_cloudcode);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_pay_status = (TextView) v.findViewById(R.id.tv_pay_status);
			layout_done = (ViewGroup) v.findViewById(R.id.layout_done);
			tv_label = (TextView) v.findViewById(R.id.tv_label);
			tv_nameorcode = (TextView) v.findViewById(R.id.tv_nameorcode);
			tv_time1 = (TextView) v.findViewById(R.id.tv_time1);
			btn_pay = (Button) v.findViewById(R.id.btn_pay);
			iv_win = (ImageView) v.findViewById(R.id.iv_win);
		}
		
	}

}
