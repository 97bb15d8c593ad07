/*
 * Fills a grid of hot items from a list of IndexHot, showing each item's thumbnail, prices and
 * sales progress. getView reuses cells through a ViewHolder and delegates to updateVal, which
 * works out the remaining count from the total and bought counts. Thumbnails load through the
 * shared ImageLoader, cached on disk but not in memory, decoded as RGB_565 and scaled exactly to
 * the view.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexHot;

import java.util.List;

public class HotAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<IndexHot> mHots;
	private DisplayImageOptions mOptions = null;

	/**
	 * The list is kept as given, not copied and not null-checked, so changes made by the caller
	 * show after a notify, and a null list makes getCount throw.
	 */
	public HotAdapter(Context context, List<IndexHot> mHots) {
		this.mInflater = LayoutInflater.from(context);
		this.mHots = mHots;
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mHots.size();
	}

	@Override
	public Object getItem(int position) {
		return mHots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the item layout's root layout params are not
			// resolved against the grid.
			convertView = mInflater.inflate(R.layout.item_hot_grid, null);
			mHolder = new ViewHolder();
			mHolder.init(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind rewrites every field and the progress bar, so a recycled cell keeps nothing
		// from its previous item.
		this.updateVal(mHolder, mHots.get(position));
		return convertView;
	}

	private void updateVal(ViewHolder mHolder, IndexHot mHot) {
		ImageLoader.getInstance().displayImage(mHot.getGoodsThumb(), mHolder.iv_photo, this.mOptions);
		// Both prices are concatenated as raw numbers, without the currency formatting that other
		// adapters apply.
		mHolder.tv_price.setText("云筹价:￥" + mHot.getGoodsPrice());
		mHolder.tv_price_cloud.setText("￥" + mHot.getUnitPrice() + "/份");
		mHolder.tv_complete.setText(mHot.getBuyNum()+"");
		// Remaining is total minus bought. For example, a total of 100 and 37 bought shows 63, and
		// the same two values set the bar's max and progress, so the bar is 37% full.
		mHolder.tv_remain.setText((mHot.getTotalNum() - mHot.getBuyNum()) + "");
		mHolder.tv_total.setText(mHot.getTotalNum() + "");
		mHolder.pgb_process.setMax(mHot.getTotalNum());
		mHolder.pgb_process.setProgress(mHot.getBuyNum());
	}

	/**
	 * Private holder, created once per inflated cell and stored as the view's tag.
	 */
	private static class ViewHolder {
		private ImageView iv_photo;
		private TextView tv_price;
		private TextView tv_price_cloud;
		private ProgressBar pgb_process;
		private TextView tv_complete;
		private TextView tv_total;
		private TextView tv_remain;

		void init(View v) {
			this.iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
			this.tv_price = (TextView) v.findViewById(R.id.tv_price);
			this.tv_price_cloud = (TextView) v.findViewById(R.id.tv_price_cloud);
			this.pgb_process = (ProgressBar) v.findViewById(R.id.pgb_process);
			this.tv_complete = (TextView) v.findViewById(R.id.tv_complete);
			this.tv_total = (TextView) v.findViewById(R.id.tv_total);
			this.tv_remain = (TextView) v.findViewById(R.id.tv_remain);
		}
	}
}
