/*
 * Makes a ViewPager swipe past either end into the other end when it has more than one page.
 * setAdapter wraps the caller's adapter in LoopAdapterWrapper, which puts a copy of the last page
 * before index 0 and a copy of the first page after the last, so the inner count is n + 2. Callers
 * and their listeners see only real indices, and the conversion happens here and in the wrapper.
 * The internal listener translates positions for the outer listeners. When scrolling stops on a
 * copy, jumpFromCopy moves without animation to the real page it mirrors.
 */
package com.zalrelor.widget.loopPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首尾相接、可无限循环滑动的 ViewPager。
 * 多于一页时在首页前加一张末页、末页后加一张首页，滑到这两张时无动画跳回对应的真实页。
 * 对外（getAdapter、getCurrentItem、setCurrentItem 及页面监听）一律使用真实页码；
 * setCurrentItem(页数) 向前滑到第 0 页。
 */
public class LoopViewPager extends ViewPager {

	/**
	 * Null until setAdapter gets a non-null adapter, and every translation falls back to raw
	 * positions while it is null.
	 */
	private LoopAdapterWrapper mAdapter;
	private OnPageChangeListener mOuterPageChangeListener;
	/**
	 * Created on the first addOnPageChangeListener call and kept apart from the listener given to
	 * setOnPageChangeListener; both receive every callback.
	 */
	private List<OnPageChangeListener> mOuterPageChangeListeners;

	/**
	 * Each constructor registers this on the superclass, so ViewPager calls it directly; the
	 * overridden add and set methods only store the caller's listeners for it to call.
	 */
	private final OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		// Holds the last real position reported, so landing on a copy and then jumping to its real
		// twin give one callback. With 3 pages, landing on inner 4 reports real 0, and the jump to
		// inner 1 also maps to 0, so that callback is dropped.
		private int mPreviousPosition = -1;

		@Override
		public void onPageSelected(int position) {
			int realPosition = mAdapter == null ? position : mAdapter.toRealPosition(position);
			if (mPreviousPosition != realPosition) {
				mPreviousPosition = realPosition;
				if (mOuterPageChangeListener != null) {
					mOuterPageChangeListener.onPageSelected(realPosition);
				}
				if (mOuterPageChangeListeners != null) {
					for (int i = 0; i < mOuterPageChangeListeners.size(); i++) {
						mOuterPageChangeListeners.get(i).onPageSelected(realPosition);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int realPosition = mAdapter == null ? position : mAdapter.toRealPosition(position);
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrolled(realPosition, positionOffset,
						positionOffsetPixels);
			}
			if (mOuterPageChangeListeners != null) {
				for (int i = 0; i < mOuterPageChangeListeners.size(); i++) {
					mOuterPageChangeListeners.get(i).onPageScrolled(realPosition, positionOffset,
							positionOffsetPixels);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The jump waits for the idle state so a swipe in progress is not cut off while a copy
			// is on screen.
			if (state == SCROLL_STATE_IDLE) {
				jumpFromCopy();
			}
			if (mOuterPageChangeListener != null) {
				mOuterPageChangeListener.onPageScrollStateChanged(state);
			}
			if (mOuterPageChangeListeners != null) {
				for (int i = 0; i < mOuterPageChangeListeners.size(); i++) {
					mOuterPageChangeListeners.get(i).onPageScrollStateChanged(state);
				}
			}
		}
	};

	public LoopViewPager(Context context) {
		super(context);
		super.addOnPageChangeListener(mOnPageChangeListener);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.addOnPageChangeListener(mOnPageChangeListener);
	}

	/** 停在首尾两张复制页上时，跳到对应的真实页 */
	private void jumpFromCopy() {
		if (mAdapter == null || !mAdapter.isLooping()) {
			return;
		}
		// Reads the inner index from super, because the override returns the real index. With 3
		// real pages, inner 0 (the copy of page 2) jumps to inner 3, and inner 4 (the copy of page
		// 0) jumps to inner 1.
		int current = super.getCurrentItem();
		int realCount = mAdapter.getRealCount();
		if (current == 0) {
			super.setCurrentItem(realCount, false);
		} else if (current == realCount + 1) {
			super.setCurrentItem(1, false);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Every call makes a new wrapper, so passing the same adapter twice gives two wrappers.
		mAdapter = adapter == null ? null : new LoopAdapterWrapper(adapter);
		super.setAdapter(mAdapter);
		if (mAdapter != null) {
			// When looping, the pager starts on inner 1, which is the real first page; with a
			// single page the index stays 0.
			super.setCurrentItem(mAdapter.toInnerPosition(0), false);
		}
	}

	/** 返回调用方设置的原始适配器 */
	@Override
	public PagerAdapter getAdapter() {
		return mAdapter == null ? null : mAdapter.getRealAdapter();
	}

	@Override
	public int getCurrentItem() {
		return mAdapter == null ? super.getCurrentItem()
				: mAdapter.toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		// Compares real indices, so asking for the page already shown does nothing. Asking for n
		// never matches and scrolls forward onto the copy of page 0.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(mAdapter == null ? item : mAdapter.toInnerPosition(item), smoothScroll);
		// Without animation the pager can land directly on a copy with no idle state after it, so
		// the jump has to be made here.
		if (!smoothScroll) {
			jumpFromCopy();
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOuterPageChangeListener = listener;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (mOuterPageChangeListeners == null) {
			mOuterPageChangeListeners = new ArrayList<OnPageChangeListener>();
		}
		mOuterPageChangeListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		if (mOuterPageChangeListeners != null) {
			mOuterPageChangeListeners.remove(listener);
		}
	}

	/** 在真实适配器前后各加一张复制页 */
	private static class LoopAdapterWrapper extends PagerAdapter {

		private final PagerAdapter mRealAdapter;

		LoopAdapterWrapper(PagerAdapter realAdapter) {
			mRealAdapter = realAdapter;
			// Passes the real adapter's data changes on to the wrapper's observers, the ViewPager
			// among them, so notifyDataSetChanged on the caller's adapter refreshes the pager.
			mRealAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		PagerAdapter getRealAdapter() {
			return mRealAdapter;
		}

		int getRealCount() {
			return mRealAdapter.getCount();
		}

		/**
		 * Recomputed from the current count on every call, so adding or removing pages switches
		 * between looping and plain mode.
		 */
		boolean isLooping() {
			return getRealCount() > 1;
		}

		/** 真实页码 0..n 对应内部 1..n+1（n 即首页的复制页） */
		int toInnerPosition(int realPosition) {
			return isLooping() ? realPosition + 1 : realPosition;
		}

		int toRealPosition(int position) {
			if (!isLooping()) {
				return position;
			}
			int realCount = getRealCount();
			// With 3 real pages, inner 0 gives -1 % 3 = -1, which is corrected to 2; inner 4 gives
			// 3 % 3 = 0; inner 2 gives 1.
			int realPosition = (position - 1) % realCount;
			if (realPosition < 0) {
				realPosition += realCount;
			}
			return realPosition;
		}

		@Override
		public int getCount() {
			return isLooping() ? getRealCount() + 2 : getRealCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each copy maps to a real index, so the real adapter may be asked for the same real
			// position twice while both the page and its copy are attached. With 2 pages, inner 0
			// and inner 2 both map to real 1.
			return mRealAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRealAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mRealAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			mRealAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			mRealAdapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public Parcelable saveState() {
			return mRealAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			mRealAdapter.restoreState(state, loader);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager destroy and recreate every page on each data change,
			// so no inner position is carried over from before the change.
			return POSITION_NONE;
		}
	}
}
