/*
 * Shows a swipeable gallery of zoomable images for viewing documents. onCreate reads a list of
 * image URLs and a starting index from the intent extras, gives the list to SamplePagerAdapter and
 * jumps to that index. The adapter creates one PhotoView per page, loads its URL through the
 * shared ImageLoader, and removes the view when the pager discards the page.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends ParentActivity{
	private ViewPager mViewPager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_photo);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both values come from the extras Bundle, which is dereferenced directly and so must be
		// present.
		int mCurrentPos = bundle.getInt("currentPos",0);
		List<String> mImagesUrl = bundle.getStringArrayList("LoanDatum");
		
		mViewPager.setAdapter(new SamplePagerAdapter(mImagesUrl));
		mViewPager.setCurrentItem(mCurrentPos);
		
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("证件浏览页面"); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("证件浏览页面"); 
		super.onPause();
	}

	static class SamplePagerAdapter extends PagerAdapter {
		private ImageLoader mImageLoader = null;
		private List<String> mImgUrls = null;
		
		public SamplePagerAdapter(List<String> sImgUrls) {
			mImgUrls = sImgUrls;
			// A missing list becomes an empty one, so getCount returns 0 instead of throwing.
			if (mImgUrls == null) {
				mImgUrls = new ArrayList<String>();
			}
			mImageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Images are cached on disk only and decoded as RGB_565, which uses two bytes per
			// pixel instead of four for ARGB_8888 and so keeps memory use down while paging; the
			// placeholder is shown while loading and for empty URLs.
			DisplayImageOptions option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_banner_none)
					.showImageForEmptyUri(R.drawable.home_banner_none)
					.cacheInMemory(false).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
			mImageLoader.displayImage(mImgUrls.get(position), photoView, option);
			
			// The same view is added to the container and returned as the page key, which lets
			// isViewFromObject compare by identity and lets destroyItem remove the key directly.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
