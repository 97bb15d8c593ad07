/*
 * Wraps one content view with a header bar above it and a footer bar below it; both bars are built
 * in code and added after inflation. Touch handling decides when a vertical drag starts, then
 * scrolls the whole layout so a bar comes into view and updates that bar's icon and label.
 * Releasing past the bar's height puts the bar in its working state and calls the matching
 * listener. The caller ends the work with setRefreshing or setLoading, which shows the result and
 * posts a runnable that hides the bar. Header and footer each keep their own state, and no new
 * drag starts while either one is working or showing a result.
 */
package com.zalrelor.widget.swipeRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelor.widget.R;

/**
 * 下拉刷新、上拉加载更多的容器，内容为布局中的第一个子 View。
 * 下拉超过头部高度松开后回调 OnRefreshListener.onRefresh，上拉超过底部高度松开后回调
 * OnLoadListener.onLoad；数据返回后由调用方以 setRefreshing(false, 是否成功) /
 * setLoading(false, 是否成功) 结束，头部或底部显示结果片刻后收起。
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Each bar goes from IDLE to PULL while dragged, to RELEASE once dragged past its height, to
	 * WORKING after the release, and to DONE when the caller ends the work. It returns to IDLE
	 * after the delay, or at once when released before the threshold.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_WORKING = 3;
	private static final int STATE_DONE = 4;

	/**
	 * Any other style value from attributes shows a spinning image while pulling.
	 */
	private static final int ANIMATION_FLIP = 0;

	/** 结果提示停留时间 */
	private static final int DONE_DELAY = 600;

	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;

	/**
	 * Both default to true. Pulling up also needs a load listener, while pulling down does not
	 * need a refresh listener.
	 */
	private boolean mPull2refresh;
	private boolean mPull2load;

	private String mPullDownLabel;
	private String mReleaseDownLabel;
	private String mRefreshingLabel;
	private String mPullUpLabel;
	private String mReleaseUpLabel;
	private String mLoadingLabel;

	private Drawable mFlipImage;
	private Drawable mRotateImage;
	private Drawable mFinishedImage;
	private int mAnimationStyle;

	private View mContent;
	private LinearLayout mHeader;
	private ImageView mHeaderImage;
	private TextView mHeaderText;
	private LinearLayout mFooter;
	private ImageView mFooterImage;
	private TextView mFooterText;

	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;

	private final int mTouchSlop;
	/**
	 * The Y of the touch that began the gesture. It is shifted by the touch slop when a drag
	 * starts, so the drag distance starts near zero.
	 */
	private float mInitialY;
	private boolean mDragging;
	/** true：下拉；false：上拉 */
	private boolean mPullingDown;
	/** 内容下移的距离，正数露出头部，负数露出底部 */
	private int mOffset;

	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			// Checking the state keeps a delayed hide from collapsing a bar that has started new
			// work since the hide was posted.
			if (mHeaderState == STATE_DONE) {
				mHeaderState = STATE_IDLE;
				moveTo(0);
			}
		}
	};

	private final Runnable mHideFooter = new Runnable() {
		@Override
		public void run() {
			if (mFooterState == STATE_DONE) {
				mFooterState = STATE_IDLE;
				moveTo(0);
			}
		}
	};

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swiperefresh);
		Drawable headerBg = a.getDrawable(R.styleable.swiperefresh_srlbg);
		Drawable footerBg = a.getDrawable(R.styleable.swiperefresh_srlbg);
		float textSize = a.getDimension(R.styleable.swiperefresh_srlTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
						getResources().getDisplayMetrics()));
		int textColor = a.getColor(R.styleable.swiperefresh_srlTextColor, 0xFF666666);
		mRotateImage = a.getDrawable(R.styleable.swiperefresh_roateImage);
		mFlipImage = a.getDrawable(R.styleable.swiperefresh_flipImage);
		mFinishedImage = a.getDrawable(R.styleable.swiperefresh_finishedImage);
		mPull2refresh = a.getBoolean(R.styleable.swiperefresh_ptr, true);
		mPull2load = a.getBoolean(R.styleable.swiperefresh_ptl, true);
		mPullDownLabel = label(a, R.styleable.swiperefresh_pullDownLabel, "下拉刷新");
		mRefreshingLabel = label(a, R.styleable.swiperefresh_refreshingLabel, "正在刷新...");
		mReleaseDownLabel = label(a, R.styleable.swiperefresh_releaseDownLabel, "松开立即刷新");
		mPullUpLabel = label(a, R.styleable.swiperefresh_pullUpLabel, "上拉加载更多");
		mLoadingLabel = label(a, R.styleable.swiperefresh_loadingLabel, "正在加载...");
		mReleaseUpLabel = label(a, R.styleable.swiperefresh_releaseUpLabel, "松开加载更多");
		mAnimationStyle = a.getInt(R.styleable.swiperefresh_srlAnimationStyle, ANIMATION_FLIP);
		a.recycle();

		// Image attributes that are not set fall back to the library's own drawables.
		if (mRotateImage == null) {
			mRotateImage = getResources().getDrawable(R.drawable.default_ptr_rotate);
		}
		if (mFlipImage == null) {
			mFlipImage = getResources().getDrawable(R.drawable.default_ptr_flip);
		}
		if (mFinishedImage == null) {
			mFinishedImage = getResources().getDrawable(R.drawable.ic_done);
		}

		// createBar adds the image first and then the text, so children 0 and 1 are those two
		// views.
		mHeader = createBar(headerBg, textSize, textColor);
		mHeaderImage = (ImageView) mHeader.getChildAt(0);
		mHeaderText = (TextView) mHeader.getChildAt(1);
		mFooter = createBar(footerBg, textSize, textColor);
		mFooterImage = (ImageView) mFooter.getChildAt(0);
		mFooterText = (TextView) mFooter.getChildAt(1);
	}

	private static String label(TypedArray a, int index, String def) {
		String s = a.getString(index);
		return s == null ? def : s;
	}

	private LinearLayout createBar(Drawable bg, float textSize, int textColor) {
		Context context = getContext();
		// dp rounds to the nearest pixel; at density 2.0 the 14 dp padding is 28 px on the top and
		// on the bottom.
		int pad = dp(14);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, pad, 0, pad);
		if (bg != null) {
			bar.setBackground(bg);
		}
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
		lp.rightMargin = dp(8);
		bar.addView(image, lp);
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text.setTextColor(textColor);
		bar.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return bar;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child is taken before the bars are added after it; measuring and layout handle
		// only this child and the two bars.
		if (getChildCount() > 0) {
			mContent = getChildAt(0);
		}
		addView(mHeader);
		addView(mFooter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	/** 是否允许上拉加载 */
	public void setPull2load(boolean pull2load) {
		mPull2load = pull2load;
	}

	/**
	 * 设置刷新状态（不回调监听器）。refreshing 为 false 时结束正在进行的刷新，
	 * success 决定提示“刷新成功”或“刷新失败”。
	 */
	public void setRefreshing(boolean refreshing, boolean success) {
		// Removing a pending hide first keeps an earlier result delay from collapsing the bar
		// shown now.
		removeCallbacks(mHideHeader);
		if (refreshing) {
			showHeaderWorking();
		} else if (mHeaderState == STATE_WORKING) {
			mHeaderState = STATE_DONE;
			showDone(mHeaderImage, mHeaderText, success ? "刷新成功" : "刷新失败");
			postDelayed(mHideHeader, DONE_DELAY);
		}
	}

	/**
	 * 设置加载更多状态（不回调监听器）。loading 为 false 时结束正在进行的加载，
	 * success 决定提示“加载成功”或“加载失败”。
	 */
	public void setLoading(boolean loading, boolean success) {
		removeCallbacks(mHideFooter);
		if (loading) {
			showFooterWorking();
		} else if (mFooterState == STATE_WORKING) {
			mFooterState = STATE_DONE;
			showDone(mFooterImage, mFooterText, success ? "加载成功" : "加载失败");
			postDelayed(mHideFooter, DONE_DELAY);
		}
	}

	private void showHeaderWorking() {
		mHeaderState = STATE_WORKING;
		mHeaderText.setText(mRefreshingLabel);
		spin(mHeaderImage);
		// Shifts the content down by the header's measured height so the spinning bar stays
		// visible; before the first measure this height is 0.
		moveTo(mHeader.getMeasuredHeight());
	}

	private void showFooterWorking() {
		mFooterState = STATE_WORKING;
		mFooterText.setText(mLoadingLabel);
		spin(mFooterImage);
		// A negative offset scrolls the content up so the footer shows.
		moveTo(-mFooter.getMeasuredHeight());
	}

	/**
	 * Clears the rotation left by updatePull, then starts an endless 800 ms turn around the
	 * image's center.
	 */
	private void spin(ImageView image) {
		image.setRotation(0);
		image.setImageDrawable(mRotateImage);
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(800);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		image.startAnimation(anim);
	}

	private void showDone(ImageView image, TextView text, String label) {
		image.clearAnimation();
		image.setRotation(0);
		image.setImageDrawable(mFinishedImage);
		text.setText(label);
	}

	/** 拖动中更新头部或底部的图标与文字 */
	private void updatePull(boolean down, int distance) {
		ImageView image = down ? mHeaderImage : mFooterImage;
		TextView text = down ? mHeaderText : mFooterText;
		int barHeight = down ? mHeader.getMeasuredHeight() : mFooter.getMeasuredHeight();
		// With a 60 px header, a distance of 59 is PULL and a distance of 60 is RELEASE.
		boolean release = distance >= barHeight;
		if (down) {
			mHeaderState = release ? STATE_RELEASE : STATE_PULL;
			text.setText(release ? mReleaseDownLabel : mPullDownLabel);
		} else {
			mFooterState = release ? STATE_RELEASE : STATE_PULL;
			text.setText(release ? mReleaseUpLabel : mPullUpLabel);
		}
		image.clearAnimation();
		if (mAnimationStyle == ANIMATION_FLIP) {
			// 箭头：上拉时朝下，下拉时朝上；到达松开位置后翻转
			image.setImageDrawable(mFlipImage);
			// Pulling down gives 0 degrees, and 180 once release is reached; pulling up gives 180,
			// and 360 once release is reached.
			float base = down ? 0 : 180;
			image.setRotation(release ? base + 180 : base);
		} else {
			image.setImageDrawable(mRotateImage);
			// The image turns with the pull and makes a full turn at the bar's height, so 30 px of
			// a 60 px bar gives 180 degrees. The zero check avoids dividing by zero before the bar
			// is measured.
			image.setRotation(barHeight == 0 ? 0 : 360f * distance / barHeight);
		}
	}

	private void moveTo(int offset) {
		mOffset = offset;
		// The header lies above the top edge, so a negative scroll (a positive offset) shows it; a
		// positive scroll shows the footer below the content.
		scrollTo(0, -offset);
	}

	/**
	 * Checks both bars, so a refresh in progress blocks pulling up and a load in progress blocks
	 * pulling down.
	 */
	private boolean isBusy() {
		return mHeaderState == STATE_WORKING || mFooterState == STATE_WORKING
				|| mHeaderState == STATE_DONE || mFooterState == STATE_DONE;
	}

	/** 内容（或其中可见的可滚动子 View）能否继续朝 direction 方向滚动，-1 向上，1 向下 */
	private static boolean canScroll(View view, int direction) {
		// A hidden view is skipped along with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		// When the view itself cannot scroll, one visible descendant that can is enough, so a
		// scrollable list deep inside the content still blocks the pull.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 拖动距离超过 touchSlop 后判断是否开始下拉或上拉 */
	private boolean startDragIfNeeded(float y) {
		if (mDragging) {
			return true;
		}
		if (!isEnabled() || mContent == null || isBusy()) {
			return false;
		}
		float dy = y - mInitialY;
		// Direction -1 asks whether the content can still scroll toward its top, so a pull starts
		// only once the content is at that edge.
		if (dy > mTouchSlop && mPull2refresh && !canScroll(mContent, -1)) {
			mDragging = true;
			mPullingDown = true;
			// With a slop of 16, a down at 100 and a move to 120, dy is 20 and passes the slop.
			// mInitialY becomes 116, so the first offset is (120 - 116) / 2 = 2 rather than 10.
			mInitialY += mTouchSlop;
		} else if (dy < -mTouchSlop && mPull2load && mLoadListener != null
				&& !canScroll(mContent, 1)) {
			mDragging = true;
			mPullingDown = false;
			mInitialY -= mTouchSlop;
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// The down event is never intercepted, so the content receives the start of every gesture.
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Returning true once a drag starts takes the rest of the gesture from the content,
			// which receives a cancel event.
			return startDragIfNeeded(ev.getY());
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The cancel is needed when the drag is detected here rather than during interception,
			// which happens when no child took the down event.
			boolean wasDragging = mDragging;
			if (startDragIfNeeded(ev.getY())) {
				if (!wasDragging) {
					// 开始拖动后不再当作点击
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// 阻尼：内容移动手指距离的一半
				int distance = (int) ((ev.getY() - mInitialY) / 2);
				if (mPullingDown) {
					// Clamped to zero, so moving back past the start closes the bar instead of
					// showing the opposite one.
					distance = Math.max(distance, 0);
					moveTo(distance);
					updatePull(true, distance);
				} else {
					distance = Math.min(distance, 0);
					moveTo(distance);
					updatePull(false, -distance);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel also calls release, but with false, so the bar returns to idle without
			// starting work.
			if (mDragging) {
				mDragging = false;
				release(ev.getActionMasked() == MotionEvent.ACTION_UP);
				return true;
			}
			break;
		}
		super.onTouchEvent(ev);
		// 内容不处理的触摸也要收到后续事件，才能开始拖动
		return true;
	}

	private void release(boolean up) {
		if (mPullingDown) {
			// Returning here keeps the content shifted by the bar's height while the work runs;
			// every other ending scrolls back to 0.
			if (up && mHeaderState == STATE_RELEASE) {
				showHeaderWorking();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
				return;
			}
			mHeaderState = STATE_IDLE;
		} else {
			if (up && mFooterState == STATE_RELEASE) {
				showFooterWorking();
				if (mLoadListener != null) {
					mLoadListener.onLoad();
				}
				return;
			}
			mFooterState = STATE_IDLE;
		}
		moveTo(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		if (mContent != null) {
			// With an exact height, the content is forced to the inner size, padding removed.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
			} else {
				// 高度不定时（如 wrap_content）按内容自身高度
				measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
				contentHeight = mContent.getMeasuredHeight();
				height = contentHeight + getPaddingTop() + getPaddingBottom();
			}
		}
		int barWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
		// The bars get the full inner width and unlimited height, so their measured height is
		// their natural height, which also serves as the pull threshold.
		int barHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(barWidth, barHeight);
		mFooter.measure(barWidth, barHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = b - t - getPaddingBottom();
		int right = left + mHeader.getMeasuredWidth();
		// The header ends at the top padding edge and stays out of sight until the layout scrolls.
		mHeader.layout(left, top - mHeader.getMeasuredHeight(), right, top);
		if (mContent != null) {
			mContent.layout(left, top, left + mContent.getMeasuredWidth(),
					top + mContent.getMeasuredHeight());
			// The footer starts at the content's bottom, or at the inner bottom edge when there is
			// no content.
			bottom = top + mContent.getMeasuredHeight();
		}
		mFooter.layout(left, bottom, right, bottom + mFooter.getMeasuredHeight());
	}
}
