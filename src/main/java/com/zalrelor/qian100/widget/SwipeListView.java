/*
 * A list whose rows can be dragged left to reveal a fixed-width area on their right. Each row is a
 * view group whose second child slides by a negative left margin, while its rlayout_info view gets
 * a matching right margin. onInterceptTouchEvent records the start point and the touched row, and
 * moves the old row into mPreItemView. onTouchEvent then decides the drag direction, tracks the
 * finger and, on release, opens or closes the row. Opening and closing run through MoveHandler,
 * which animates the margins in timed steps. showAll opens every attached row and turns off
 * swiping until closeAll.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrelor.qian100.R;

/*****
 * 类名：com.zalrelor.qian100.widget.SwipeListView
 * 类描述：列表滑动
 *****/
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Row content from the previous touch, kept so a row left open can be closed when a different
     * row is touched.
     */
    private View mPreItemView;
    private View mCurrentItemView;
    /**
     * rlayout_info view of the current row; its right margin mirrors the content's left shift.
     */
    private View leftView;
    private View mPreLeftView;
    /**
     * Touch start, recorded in onInterceptTouchEvent and reused by onTouchEvent for the same
     * gesture.
     */
    private float mFirstX;
    private float mFirstY;
    /**
     * Null until judgeScrollDirection decides the direction; true means horizontal and false means
     * vertical.
     */
    private Boolean mIsHorizontal;

    // 右侧视图宽度
    private int mRightViewWidth;
    /**
     * Set as soon as an open or close animation starts, not when it ends.
     */
    private boolean mIsShown;
    /**
     * Row under the touch-down seen by onTouchEvent; -1 when outside any row or after release, and
     * moves are ignored while it is negative.
     */
    private int tmpMotionPosition = -1;
    /**
     * While true, all touch handling goes straight to ListView.
     */
    private boolean showAll;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the right area width from the first SwipeListview attribute, defaulting to 200 pixels,
     * and registers itself as its own scroll listener.
     */
    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.SwipeListview);

        // Get the width of Right View item
        mRightViewWidth = (int) mTypedArray.getDimension(0, 200);
        mTypedArray.recycle();
        setOnScrollListener(this);
    }

    /**
     * With a 10 ms step, each animated move finishes in two steps, because stepX is half the
     * distance.
     */
    private final int mDuration = 20; //动画持续总时长

    private final int mDurationStep = 10; //每10ms刷新间隔，每次移动的固定间隔

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (!showAll) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts undecided. The touched row becomes current and the old
                    // current becomes previous, so a row left open stays reachable through
                    // mPreItemView.
                    mIsHorizontal = null;
                    mFirstX = x;
                    mFirstY = y;
                    int motionPosition = pointToPosition((int) mFirstX,(int) mFirstY);
                    if (motionPosition >= 0) {
                        ViewGroup viewGroup = (ViewGroup) getChildAt(motionPosition- getFirstVisiblePosition());
                        // The second child of the row is the part that slides.
                        View currentItemView = viewGroup.getChildAt(1);
                        mPreItemView = mCurrentItemView;
                        mCurrentItemView = currentItemView;
                        mPreLeftView = leftView;
                        leftView = (View) viewGroup.findViewById(R.id.rlayout_info);
                    } else {
                        // A touch outside any row still moves current into previous but keeps the
                        // current row.
                        mPreItemView = mCurrentItemView;
                        mPreLeftView = leftView;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Closes the open row when the touch lands on another row, or on the left part
                    // of the open row outside the revealed area.
                    if (mIsShown
                            && (mPreItemView != mCurrentItemView || (isHitCurItemLeft(x)))) {
                        hiddenRight(mPreItemView);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mFirstX;
                    float dy = y - mFirstY;
                    // Only a move of at least 5 pixels on both axes is taken from the children;
                    // the early return skips ListView's own interception.
                    if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            ret = super.onInterceptTouchEvent(ev);
        } else {
            ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    /**
     * True when x lies left of the revealed area, for example below 880 for a width of 1080 and an
     * area of 200.
     */
    private boolean isHitCurItemLeft(float x) {
        return x < this.getWidth() - mRightViewWidth;
    }

    /*****
     * 判断滑动方向
     *****/
    private boolean judgeScrollDirection(float dx, float dy) {
        // Sets a direction only when one axis moved more than 30 pixels and more than twice the
        // other. dx 40 with dy 15 counts as horizontal; dx 40 with dy 25 stays undecided and
        // returns false.
        boolean canJudge = true;
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            mIsHorizontal = true;
        }else if(Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2){
            mIsHorizontal = false;
        }else{
            canJudge = false;
        }
        return canJudge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (!showAll) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the row is recorded here; the start point comes from
                    // onInterceptTouchEvent for the same touch-down.
                    tmpMotionPosition = pointToPosition((int) x, (int) y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    tmpMotionPosition = -1;
                    clearPressedState();
                    // Release first closes any row still open from the previous gesture, then
                    // settles the current one.
                    if (mIsShown) {
                        hiddenRight(mPreItemView);
                    }
                    if (null == mCurrentItemView || null == leftView) {
                        return ret;
                    }
                    if (null != mIsHorizontal && mIsHorizontal) {
                        // Opens when dragged left past half the area: with 200 pixels, a 120-pixel
                        // drag opens and an 80-pixel drag closes. Returning true keeps ListView
                        // from handling the release.
                        if (mFirstX - x > mRightViewWidth / 2) {
                            showRight(mCurrentItemView);
                        } else {
                            hiddenRight(mCurrentItemView);
                        }
                        ret = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tmpMotionPosition < 0) {
                        // 手势不是从列表项开始时不处理
                        return ret;
                    }
                    float dx = x - mFirstX;
                    float dy = y - mFirstY;

                    //判断是否要滚动
                    if (null == mIsHorizontal && !judgeScrollDirection(dx, dy)) {
                       // While the direction is undecided, the move goes on to ListView's own
                       // handling.
                       break;
                    }

                    if (mIsHorizontal) {

                        if (null == mCurrentItemView || null == leftView) {
                            return ret;
                        }
                        // Dragging a different row closes the one that was open.
                        if (mIsShown && mPreItemView != mCurrentItemView) {
                            hiddenRight(mPreItemView);
                        }
                        // On the row that is already open, the offset starts from the open
                        // position: width 200 and a 50-pixel drag right give dx -150, so the row
                        // closes gradually.
                        if (mIsShown && mPreItemView == mCurrentItemView) {
                            dx -= mRightViewWidth;
                        }
                        // Left drags within the area move the content and the info view together,
                        // and drags past it pin both at the full width. Any rightward drag resets
                        // both to zero.
                        if (dx < 0 && dx > -mRightViewWidth) {
                            LinearLayout.LayoutParams vLp = ((LinearLayout.LayoutParams) mCurrentItemView.getLayoutParams());
                            vLp.setMargins((int) dx, 0, 0, 0);
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                            rlp.setMargins(0, 0, (int) -dx, 0);
                            mCurrentItemView.requestLayout();
                        } else if (dx < 0 && dx < -mRightViewWidth) {
                            LinearLayout.LayoutParams vLp = ((LinearLayout.LayoutParams) mCurrentItemView.getLayoutParams());
                            vLp.setMargins(-mRightViewWidth, 0, 0, 0);
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                            rlp.setMargins(0, 0, mRightViewWidth, 0);
                            mCurrentItemView.requestLayout();
                        } else if (dx > 0) {
                            LinearLayout.LayoutParams vLp = ((LinearLayout.LayoutParams) mCurrentItemView.getLayoutParams());
                            if (vLp.leftMargin < 0) {
                                vLp.setMargins(0, 0, 0, 0);
                                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                                rlp.setMargins(0, 0, 0, 0);
                                mCurrentItemView.requestLayout();
                            }
                        }
                        // Horizontal moves are consumed so the list does not scroll.
                        ret = true;
                        break;
                    } else {
                        // A vertical drag closes any open row and lets the list scroll.
                        if (mIsShown) {
                            hiddenRight(mPreItemView);
                        }
                    }
                    break;
            }
            if (!ret) {
                ret = super.onTouchEvent(ev);
            }
        } else {
            ret = super.onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Removes the pressed look left on the row and on the list after a swipe.
     */
    private void clearPressedState() {
        if (mCurrentItemView != null) {
            mCurrentItemView.setPressed(false);
            setPressed(false);
            refreshDrawableState();
        }
    }

    /**
     * Animates from the view's current shift, its negated left margin, to the full area width, and
     * marks the row shown at once.
     */
    private void showRight(View view) {
        if (view != null) {
            // A fresh handler for each animation gives every run its own step state; it is bound
            // to the calling thread's looper.
            Message msg = new MoveHandler().obtainMessage();
            msg.obj = view;
            LinearLayout.LayoutParams vLp = ((LinearLayout.LayoutParams) view.getLayoutParams());
            msg.arg1 = -vLp.leftMargin;
            msg.arg2 = mRightViewWidth;
            Log.d("leftMargin", "" + vLp.leftMargin);
            msg.sendToTarget();
            mIsShown = true;
        }
    }

    /**
     * Moves a row's margins from fromX to toX in steps of stepX, posting itself a delayed message
     * until the target is reached. The first message carries the view and both ends; a stepX of
     * zero means setup has not run yet.
     */
    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {

        View view;
        int fromX;
        int toX;
        int stepX = 0; //每次Handler 的msg 事件的移动距离
        private boolean mIsInAnimation = false;

        private void animatioOver() {
            mIsInAnimation = false;
            stepX = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stepX is zero only on the first message of a run, so the setup below runs once per
            // run.
            if (stepX == 0) {
                if (mIsInAnimation) {
                    return;
                }
                mIsInAnimation = true;

                view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;
                // Half the distance per step: going from 0 to 200 gives stepX 100, so the left
                // margin becomes -100 and then -200.
                stepX = (int) ((toX - fromX) * mDurationStep * 1.0 / mDuration);

                if (stepX < 0 && stepX > -1) {
                    stepX = -1;
                } else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                }
                // Distances under 10 pixels jump straight to the target without any further
                // messages.
                if (Math.abs(toX - fromX) < mDurationStep) {
                    LinearLayout.LayoutParams vLp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    vLp.setMargins(-toX, 0, 0, 0);
                    RelativeLayout.LayoutParams rlp;
                    // The paired info view is the previous row's when the animated view is the
                    // previous row, and the current row's otherwise.
                    if (mPreItemView == view) {
                        rlp = (RelativeLayout.LayoutParams) mPreLeftView.getLayoutParams();
                    } else {
                        rlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                    }
                    rlp.setMargins(0,0,toX,0);
                    view.requestLayout();
                    animatioOver();
                    return;
                }
            }

            fromX += stepX;
            boolean isLastStep = (stepX > 0 && fromX > toX)
                    || (stepX < 0 && fromX < toX);
            // An overshoot is clamped to toX, which also marks this as the last step.
            if (isLastStep) {
                fromX = toX;
            }

            LinearLayout.LayoutParams vLp = (LinearLayout.LayoutParams) view.getLayoutParams();
            vLp.setMargins(-fromX, 0, 0, 0);
            Log.d("devlog", "fromX: " + fromX);
            view.requestLayout();
            RelativeLayout.LayoutParams rlp;
            if (mPreItemView == view) {
                rlp = (RelativeLayout.LayoutParams) mPreLeftView.getLayoutParams();
            } else {
                rlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            }
            rlp.setMargins(0,0,fromX,0);
            mCurrentItemView.requestLayout();
            if (!isLastStep) {
                // Repeats after 10 ms, reusing the stored view and positions.
                this.sendEmptyMessageDelayed(0, mDurationStep);
            } else {
                animatioOver();
            }
        }

    }

    /**
     * Animates the view back to zero shift; nothing happens until some row has been touched, since
     * mCurrentItemView must be set.
     */
    private void hiddenRight(View view) {
        if (mCurrentItemView != null) {
            if (view != null) {
                Message msg = new MoveHandler().obtainMessage();
                msg.obj = view;
                LinearLayout.LayoutParams vLp = ((LinearLayout.LayoutParams) view.getLayoutParams());
                msg.arg1 = -vLp.leftMargin;
                msg.arg2 = 0;
                msg.sendToTarget();
                mIsShown = false;
            }
        }
    }

    /**
     * @return the rightViewWidth
     */
    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * @param rightViewWidth the rightViewWidth to set
     */
    public void setRightViewWidth(int rightViewWidth) {
        this.mRightViewWidth = rightViewWidth;
    }

    /*****
     * 展示所有view布局
     *****/
    public void showAll() {
        mIsShown = false;
        showAll = true;
        View view;
        LinearLayout.LayoutParams vLp;
        RelativeLayout.LayoutParams rLp;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            view = this.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                View leftView = (View) viewGroup
                        .findViewById(R.id.rlayout_info);
                View rightView = viewGroup.getChildAt(1);
                if (leftView != null) {
                    vLp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                    vLp.setMargins(-mRightViewWidth, 0, 0, 0);
                    rightView.requestLayout();

                    rLp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                    rLp.setMargins(0, 0, mRightViewWidth, 0);
                    leftView.requestLayout();
                }
            }
        }
    }

    /**
     * Turns swiping back on and resets the margins of all attached rows to zero; mIsShown is left
     * as it was.
     */
    public void closeAll() {
        showAll = false;
        View view;
        LinearLayout.LayoutParams vLp;
        RelativeLayout.LayoutParams rLp;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            view = this.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                View leftView = (View) viewGroup
                        .findViewById(R.id.rlayout_info);
                View rightView = viewGroup.getChildAt(1);
                if (leftView != null) {
                    vLp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
                    vLp.setMargins(0, 0, 0, 0);
                    rightView.requestLayout();
                    rLp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
                    rLp.setMargins(0,0,0,0);
                    leftView.requestLayout();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    public boolean isShowAll() {
        return showAll;
    }
}
