/*
 * Tab strip driven by a ViewPager. setViewPager attaches a page listener and builds one tab per
 * adapter page, and clicking a tab calls setCurrentItem. While pages scroll, the listener stores
 * the page and its offset, scrolls the strip so the tab follows, and requests a redraw. onDraw
 * then paints the indicator, blended between the current tab and the next, along with an underline
 * and dividers. When a page is selected the tabs are restyled so only the current tab uses the
 * indicator color.
 */
package com.zalrelor.widget.slidingTab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.widget.R;

/**
 * 与 ViewPager 联动的标签栏：标签文字取自 PagerAdapter.getPageTitle，当前页下方画指示条。
 * 适配器实现 BadgeViewTabProvider 时，每个标签在标题旁显示 getBadgeViewText 返回的数字。
 */
public class PagerSlidingTab extends HorizontalScrollView {

	/** 需要在标签上显示数字角标的适配器实现此接口 */
	public interface BadgeViewTabProvider {
		/**
		 * The returned text is put into the tv_count view of the inflated tab for the page at
		 * position.
		 */
		String getBadgeViewText(int position);
	}

	private static final int TEXT_COLOR = 0xFF666666;

	/**
	 * The only child of the scroll view; tabs are added to it, and child indices match page
	 * indices.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Copied from the adapter in notifyDataSetChanged; drawing and the listener read this instead
	 * of the container's child count.
	 */
	private int tabCount;
	private int currentPosition = 0;
	/**
	 * How far, from 0 to 1, the pager has moved from currentPosition toward the next page; 0 when
	 * the page is settled.
	 */
	private float currentPositionOffset = 0f;

	private int indicatorColor = 0xFFFC653E;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * Pixels left to the left of the followed tab when the strip scrolls, so part of the previous
	 * tab stays visible.
	 */
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand = true;
	private boolean textAllCaps = false;
	private int tabTextSize;
	/**
	 * The last value passed to scrollTo, used to skip calls that would not move the strip.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private final PageListener pageListener = new PageListener();

	public PagerSlidingTab(Context context) {
		this(context, null);
	}

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Pixel defaults, replaced below by any attributes set in the layout.
		indicatorHeight = dp(2);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		scrollOffset = dp(52);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_indicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_underlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_dividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorHeight,
				indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(
				R.styleable.PagerSlidingTabStrip_underlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_dividerPadding,
				dividerPadding);
		tabPadding = a.getDimensionPixelSize(
				R.styleable.PagerSlidingTabStrip_tabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_tabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_shouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_scrollOffset,
				scrollOffset);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_textAllCaps, textAllCaps);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Truncates instead of rounding; at density 1.5, dp(1) is 1 px and dp(52) is 78 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager field is assigned before this check, so it is kept even when the exception is
		// thrown.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing first keeps repeated calls with the same pager from registering the listener
		// twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** 按适配器重建标签，角标数字也随之刷新 */
	public void notifyDataSetChanged() {
		// Reads pager without a null check, so setViewPager must have run first. Every tab is
		// rebuilt, so titles and badge texts are read again from the adapter.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			String text = title == null ? "" : title.toString();
			if (textAllCaps) {
				text = text.toUpperCase();
			}
			// Badge tabs are inflated from layout_pager_sliding and need its tv_title and tv_count
			// views; other tabs are plain centered single-line TextViews.
			if (adapter instanceof BadgeViewTabProvider) {
				View tab = LayoutInflater.from(getContext()).inflate(R.layout.layout_pager_sliding,
						tabsContainer, false);
				((TextView) tab.findViewById(R.id.tv_title)).setText(text);
				((TextView) tab.findViewById(R.id.tv_count)).setText(
						((BadgeViewTabProvider) adapter).getBadgeViewText(i));
				addTab(i, tab);
			} else {
				TextView tab = new TextView(getContext());
				tab.setText(text);
				tab.setGravity(Gravity.CENTER);
				tab.setSingleLine();
				addTab(i, tab);
			}
		}
		// Taken from the pager, so the highlighted tab matches the page shown after the rebuild.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// A resource id of 0 means the attribute was not set, and then a generated pressed-state
		// background is used.
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		} else {
			tab.setBackground(pressedBackground());
		}
		// With shouldExpand, every tab gets weight 1 and zero width, so the tabs share the strip
		// width equally. Otherwise each tab takes its content width, and the strip can scroll.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private Drawable pressedBackground() {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(getResources().getColor(R.color.background_tab_pressed)));
		// The empty state set matches any state and StateListDrawable uses the first match, so it
		// goes after the pressed entry for the pressed color to show.
		d.addState(new int[0], new ColorDrawable(0x00000000));
		return d;
	}

	/** 当前页标签文字用指示条颜色，其余为灰色 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			// Plain tabs are TextViews themselves, while badge tabs hold their title in tv_title.
			TextView title = v instanceof TextView ? (TextView) v
					: (TextView) v.findViewById(R.id.tv_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			title.setTextColor(i == currentPosition ? indicatorColor : TEXT_COLOR);
			v.setSelected(i == currentPosition);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// The offset is skipped only for the first tab with no scroll progress, so the strip rests
		// at 0 there. At density 3, scrollOffset is 156 px, so a tab with left 400 scrolls the
		// strip to 244.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 指示条，滑动中在相邻两个标签之间插值
		rectPaint.setColor(indicatorColor);
		// currentPosition must be a valid child index; it comes from the pager or the page
		// listener.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// With offset 0.25, a current tab at left 0 and a next tab at left 200, lineLeft is 0.25 *
		// 200 + 0.75 * 0 = 50. The last tab has no next tab, so its indicator is not blended.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底线
		rectPaint.setColor(underlineColor);
		// Spans the whole container, which can be wider than the visible area when tabs do not
		// expand.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 分隔线
		dividerPaint.setColor(dividerColor);
		// Each tab except the last gets a divider at its right edge, inset dividerPadding from the
		// top and the bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Positions with no tab are ignored, so getChildAt below always finds a child.
			if (tabCount == 0 || position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The scroll offset is the same fraction of the current tab's width, so the strip
			// moves in step with the page.
			scrollToChild(position,
					(int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops, the strip is aligned to the settled page's tab with zero
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Resetting the fraction draws the indicator fully under the new tab until the next
			// scroll callback.
			currentPosition = position;
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
		}
	}
}
