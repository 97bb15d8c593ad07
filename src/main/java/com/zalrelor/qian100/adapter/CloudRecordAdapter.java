/*
 * Lists cloud-shop purchase records, each row switching between an in-progress layout with a
 * progress bar and a revealed layout showing the winner. getView recycles rows through a
 * ViewHolder whose init looks up every child once, and updateVal binds a BuyRecord, choosing the
 * layout by its status. The product image loads asynchronously with options built once in the
 * constructor, and tapping a winner's name opens OtherUserRecordActivity for that user.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.OtherUserRecordActivity;
import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;

public class CloudRecordAdapter extends BaseAdapter {
	private List<BuyRecord> mBuyRecords = null;
	private LayoutInflater mInflater = null;
	/**
	 * Kept as an Activity because the winner click starts another activity from it.
	 */
	private Activity mActivity = null;

	private DisplayImageOptions mOptions = null;

	public CloudRecordAdapter(Activity c, List<BuyRecord> records) {
		mActivity = c;
		mInflater = LayoutInflater.from(c);
		mBuyRecords = records;

		// Images are cached on disk but not in memory, decoded as RGB_565 and scaled exactly to
		// the view; the square placeholder covers both loading and an empty URL.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Both status backgrounds share the 0x66 alpha, so the badge stays translucent over the image.
	 */
	private static final int COLOR_DOING = Color.parseColor("#66ff6600");
	private static final int COLOR_DONE = Color.parseColor("#66000000");

	@Override
	public int getCount() {
		return mBuyRecords.size();
	}

	@Override
	public Object getItem(int i) {
		return mBuyRecords.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View v, ViewGroup vg) {
		ViewHolder mHolder = null;
		// Inflation and child lookups happen only for new rows; recycled rows reuse the holder
		// kept in the tag.
		if (v == null) {
			mHolder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_cloudrecord_list, null);
			mHolder.init(v);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		BuyRecord mRecord = mBuyRecords.get(i);
		updateVal(mHolder, mRecord);
		return v;
	}

	private void updateVal(ViewHolder mHolder, final BuyRecord mRecord) {
		int mStatus = mRecord.getStatus();

		ImageLoader.getInstance().displayImage(mRecord.getImageURL(),
				mHolder.iv_good_picture, mOptions);

		// Statuses 1, 2 and 3 count as in progress; every other value falls through to the
		// revealed layout.
		if (mStatus == 2 || mStatus == 3 || mStatus == 1) {

			mHolder.tv_title.setText("(第" + mRecord.getPeriodNumber() + "期)"
					+ mRecord.getTitle());
			mHolder.tv_complete.setText(mRecord.getCompletedNum() + "");
			mHolder.tv_total.setText(mRecord.getTotalNum() + "");
			// Remaining is total minus completed: with total 100 and completed 37 the row shows
			// 63, and the bar is filled 37 of 100.
			mHolder.tv_remain.setText(mRecord.getTotalNum()
					- mRecord.getCompletedNum() + "");

			mHolder.pgb_process.setMax(mRecord.getTotalNum());
			mHolder.pgb_process.setProgress(mRecord.getCompletedNum());

			mHolder.tv_status.setText("进行中");
			mHolder.tv_status.setBackgroundColor(COLOR_DOING);

			// Each branch sets the visibility of both layouts, because a recycled row may still be
			// showing the other one.
			mHolder.layout_doing.setVisibility(View.VISIBLE);
			mHolder.layout_done.setVisibility(View.GONE);
		} else {

			mHolder.tv_done_title.setText("(第" + mRecord.getPeriodNumber()
					+ "期)" + mRecord.getTitle());
			mHolder.tv_winnername.setText(mRecord.getWinnerName());
			// A new listener per bind captures this row's record; the winner id must be a decimal
			// integer string, since Integer.parseInt throws on anything else.
			mHolder.tv_winnername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							OtherUserRecordActivity.class);
					intent.putExtra("USERID", Integer.parseInt(mRecord
							.getWinnerId()));
					intent.putExtra("USERNAME", mRecord.getWinnerName());
					intent.putExtra("USERPHOTOURL", mRecord.getWinnerIcon());
					mActivity.startActivity(intent);
				}
			});
			mHolder.tv_time.setText(StringUtils
					.getDate(mRecord.getKnowTime()));

			mHolder.tv_status.setText("已揭晓");
			mHolder.tv_status.setBackgroundColor(COLOR_DONE);

			mHolder.layout_done.setVisibility(View.VISIBLE);
			mHolder.layout_doing.setVisibility(View.GONE);
		}
	}

	private static class ViewHolder {
		private ImageView iv_good_picture;
		private TextView tv_status;
		// 云拾中
		private ViewGroup layout_doing;
		private TextView tv_title;
		private ProgressBar pgb_process;
		private TextView tv_complete;
		private TextView tv_total;
		private TextView tv_remain;
		// 揭晓后
		private ViewGroup layout_done;
		private TextView tv_done_title;
		private TextView tv_winnername;
		private TextView tv_time;

		/**
		 * Must run once on a freshly inflated row before any holder field is used.
		 */
		void init(View v) {
			iv_good_picture = (ImageView) v.findViewById(R.id.iv_good_picture);
			tv_status = (TextView) v.findViewById(R.id.tv_status);

			layout_doing = (ViewGroup) v.findViewById(R.id.layout_doing);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			pgb_process = (ProgressBar) v.findViewById(R.id.pgb_process);
			tv_complete = (TextView) v.findViewById(R.id.tv_complete);
			tv_total = (TextView) v.findViewById(R.id.tv_total);
			tv_remain = (TextView) v.findViewById(R.id.tv_remain);

			layout_done = (ViewGroup) v.findViewById(R.id.layout_done);
			tv_done_title = (TextView) v.findViewById(R.id.tv_done_title);
			tv_winnername = (TextView) v.findViewById(R.id.tv_winnername);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
