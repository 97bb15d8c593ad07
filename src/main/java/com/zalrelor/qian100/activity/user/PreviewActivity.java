/*
 * Full-screen pager for previewing the image paths passed in the launching intent, with a checkbox
 * that marks whether the shown image is selected. The page listener and the checkbox share
 * mSelectMap, keyed by image path. Changing pages copies the stored flag into the checkbox, and
 * toggling the checkbox writes it back for the current page. A "n/total" counter appears on each
 * page change, and a delayed handler message hides it after three seconds. Pressing back returns
 * the edited map to the caller as the activity result.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.NativeImageLoader;
import com.zalrelor.qian100.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PreviewActivity extends ParentActivity{

	private ViewPager mViewPager;
	private TextView tv_count;
	private CheckBox cb_album;
	/**
	 * Image paths from the "imageList" extra; pager positions index into this list, and its
	 * entries are the keys of mSelectMap.
	 */
	private List<String> mImagesUrl;
	/**
	 * Path-to-selected flags from the "selectMap" extra; it is changed in place and returned whole
	 * from onBackPressed.
	 */
	private HashMap<String, Boolean> mSelectMap;
	private int mSize = 0;

	private static final int HIDE_TEXT_COUNT = 1;
	/**
	 * Any message hides the counter; the only message ever sent is HIDE_TEXT_COUNT, posted 3000 ms
	 * after a page is shown.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			tv_count.setVisibility(View.GONE);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_preview);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		tv_count = (TextView) findViewById(R.id.tv_count);
		cb_album = (CheckBox) findViewById(R.id.cb_album);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int mCurrentPos = bundle.getInt("currentPos", 0);
		mImagesUrl = bundle.getStringArrayList("imageList");
		mSelectMap = (HashMap<String, Boolean>) bundle.getSerializable("selectMap");
		mSize = mImagesUrl.size();

		cb_album.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the pager's current item at toggle time rather than a captured index, so
				// the flag is stored for the page on screen. When onPageSelected calls setChecked,
				// this listener writes back the value that was just read.
				mSelectMap.put(mImagesUrl.get(mViewPager.getCurrentItem()), isChecked);
			}
		});
		mViewPager.setAdapter(new SamplePagerAdapter(mImagesUrl));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Syncs the checkbox to the new page's stored flag, then shows "position+1/total".
				// Removing any pending message first restarts the three-second hide timer on rapid
				// swipes.
				cb_album.setChecked(mSelectMap.get(mImagesUrl.get(position)));
				tv_count.setText(getCount(position + 1));
				tv_count.setVisibility(View.VISIBLE);
				mHandler.removeMessages(HIDE_TEXT_COUNT);
				mHandler.sendEmptyMessageDelayed(HIDE_TEXT_COUNT, 3000);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		// A nonzero start position triggers onPageSelected, which does the checkbox and counter
		// sync.
		mViewPager.setCurrentItem(mCurrentPos);
		// Staying on page 0 fires no callback, so the same sync runs here.
		if(mCurrentPos == 0 && mSize > 0){
			cb_album.setChecked(mSelectMap.get(mImagesUrl.get(0)));
			tv_count.setText(getCount(1));
			tv_count.setVisibility(View.VISIBLE);
			mHandler.removeMessages(HIDE_TEXT_COUNT);
			mHandler.sendEmptyMessageDelayed(HIDE_TEXT_COUNT, 3000);
		}
	}

	/**
	 * Hands back the edited map under "selectMap" with RESULT_OK; setResult has to come before
	 * super.onBackPressed, which finishes the activity.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("selectMap", mSelectMap);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	/**
	 * Builds the counter text from a one-based index; for example, index 3 with 10 images gives
	 * "3/10".
	 */
	private String getCount(int index){
		return new StringBuilder().append(index).append("/").append(mSize).toString();
	}

	/**
	 * Creates one PhotoView per page and removes it when the pager destroys that page; a null list
	 * is replaced with an empty one, so getCount returns 0.
	 */
	static class SamplePagerAdapter extends PagerAdapter{

		List<String> mImgUrls = null;

		public SamplePagerAdapter(List<String> sImgUrls) {
			this.mImgUrls = sImgUrls;
			if(mImgUrls == null){
				mImgUrls = new ArrayList<String>();
			}
		}

		public int getCount() {
			return mImgUrls.size();
		}

		@SuppressLint("NewApi")
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Decoding waits until the view is laid out, because its width and height are zero
			// before then and are passed as the decode target size.
			photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Removing the listener first makes this run once per page; the version check
					// picks the removal method available on the running API level.
					if(Build.VERSION.SDK_INT >= 16){
						photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}else{
						photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					Point mPoint = new Point();
					mPoint.x = photoView.getWidth();
					mPoint.y = photoView.getHeight();
					Bitmap bitmap = NativeImageLoader.decodeThumbBitmapForFile(mImgUrls.get(position), mPoint.x, mPoint.y);
					// A null bitmap leaves the page blank.
					if(bitmap != null){
						photoView.setImageBitmap(bitmap);
					}
				}
			});
			return photoView;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * This identity check works because instantiateItem returns the PhotoView itself as the
		 * page key.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onResume() {
		// Starts analytics page tracking; onPause ends the same named page.
		MobclickAgent.onPageStart("照片预览页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("照片预览页面");
		super.onPause();
	}

}
