/*
 * Pages a list of image URLs for a ViewPager banner, one ImageView page per URL, with the same
 * indicator icon for every page. instantiateItem inflates a page, starts the image load and adds
 * the page to the container, and destroyItem removes it again. The display options are built once
 * and rebuilt by setImageForEmptyUri to change the placeholder shown for an empty URI. Pager state
 * is not kept: saveState returns null and restoreState does nothing.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.IconPagerAdapter;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.LogUtils;

import java.util.List;

public class ImageAdapter extends PagerAdapter implements IconPagerAdapter {
	private List<String> mBList;
	private LayoutInflater mInflate;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;
	/**
	 * A value of 0 means no custom placeholder, so the default banner drawable is used.
	 */
	private int imageForEmptyUri = 0;

	public ImageAdapter(List<String> list, Context mContext) {
		this.mBList = list;
		mInflate = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// At construction imageForEmptyUri is still 0, so this builder always picks the default
		// drawable.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_banner_goods_details_none) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(imageForEmptyUri != 0 ? imageForEmptyUri
						: R.drawable.cloudshop_banner_goods_details_none)
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	public void setImageForEmptyUri(int imageForEmptyUri){
		this.imageForEmptyUri = imageForEmptyUri;
		// cloneFrom keeps every other option and replaces only the empty-URI image. Passing 0 goes
		// back to the default drawable, and only pages instantiated afterwards use the new
		// options.
		option = new DisplayImageOptions.Builder().cloneFrom(option)
				.showImageForEmptyUri(imageForEmptyUri != 0 ? imageForEmptyUri
						: R.drawable.cloudshop_banner_goods_details_none)
				.build();
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_goods_banner_indicator;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		LogUtils.drayge("destroyItem--------------");
	}

	@Override
	public int getCount() {
		return mBList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = mInflate.inflate(R.layout.item_index_banner, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
		// Skips the load when the list is empty, where get(position) would throw.
		if (!mBList.isEmpty()) {
			imageLoader.displayImage(mBList.get(position), imageView, option);
		}
		// The page is added at index 0. Order inside the container does not matter, because the
		// pager pairs views with pages through isViewFromObject.
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
