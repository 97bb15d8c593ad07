/*
 * Draws a circular progress indicator in one of three styles chosen by the type attribute: a ring
 * of dots, a ring of radial tick marks, or a partial arc. onDraw works out the padded drawing size
 * and the view center once. It then hands them, with one shared Paint, to the draw method for the
 * style. That method scales mProgress against mMax to decide how much to fill. Each draw method
 * changes the Paint's color, style and stroke as it goes, so the order of steps inside it matters.
 * setProgress stores the new value and asks for a redraw.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrelor.qian100.R;

/**
 * 圆盘
 *
 */
public class ClockChart extends View {

    /** 圆盘 */
    public static final int TYPE_CLOCK = 1;
    /** 段线 */
    public static final int TYPE_LINE = 2;
    /** 圆弧 */
    public static final int TYPE_PROGRESS = 3;
    private static final int DEFAULT_POINT_COUNT = 60;
    private static final int DEFAULT_LINE_COUNT = 120;
    /**
     * Angle in radians where filling starts. 3π/2 puts the first mark straight above the center
     * because screen y grows downward, and rising angles then move clockwise.
     */
    private static final double mStartDegree = Math.PI * 3 / 2;
    private int mPointCount = DEFAULT_POINT_COUNT;
    private static final int DEFAULT_POINT_RADIO = 2;
    /**
     * Radius in pixels of each dot in the dot style.
     */
    private int mPointRadio = DEFAULT_POINT_RADIO;
    private static final int DEFAULT_BG_RADIO = 8;
    /**
     * Stroke width of the background ring in the dot style.
     */
    private int mBgRadio = DEFAULT_BG_RADIO;
    private static final int DEFAULT_LINE_LENGTH = 10;
    /**
     * Radial length of each tick; mDistance is the gap between the ticks and the faint outer ring.
     */
    private int mLineLength = DEFAULT_LINE_LENGTH;
    private static final int DEFAULT_DISTANCE = 12;
    private int mDistance = DEFAULT_DISTANCE;
    private int type = TYPE_PROGRESS;
    private int mProgress = 0;
    private int mMax = 100;

    public ClockChart(Context context) {
        this(context, null);
    }

    public ClockChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ClockProgress, defStyleAttr, 0);
        // Reads the first attribute of the ClockProgress styleable, with TYPE_PROGRESS used when
        // it is absent. The array is recycled right after because TypedArray instances are pooled.
        type = mTypedArray.getInt(0, TYPE_PROGRESS);
        mTypedArray.recycle();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint each frame starts white; the draw methods mutate it, so it is not kept
        // between frames.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        int mDrawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int mDrawHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The center comes from the full view size, while the radius below uses the padded size; a
        // 200x200 view with no padding gives center (100, 100).
        int mCenterX = getWidth() >> 1;
        int mCenterY = getHeight() >> 1;
        if (type == TYPE_CLOCK) {
            drawClock(mDrawWidth, mDrawHeight, mCenterX, mCenterY, canvas, paint);
        }else if (type == TYPE_LINE) {
            drawLineClock(mDrawWidth, mDrawHeight, mCenterX, mCenterY, canvas, paint);
        }else if (type == TYPE_PROGRESS) {
            drawProgress(mDrawWidth, mDrawHeight, mCenterX, mCenterY, canvas, paint);
        }
    }

    private void drawClock(int w, int h, int mCenterX, int mCenterY,
                           Canvas canvas, Paint paint) {
        // The radius leaves a 10 px margin: a 200x200 view gives min(100, 100) - 10 = 90.
        int mDrawRadios = Math.min(w >> 1, h >> 1) - 10;
        double mEachDegree = 2 * Math.PI / mPointCount;
        // Integer division floors the count. 50 of 100 gives 30 of 60 dots, each 6 degrees apart,
        // and a progress of 1 gives 0 dots.
        int mNeedDrawPoints = mProgress * mPointCount / mMax;
        for (int i = 0; i < mNeedDrawPoints; i++) {
            int cx = (int) (mDrawRadios * Math.cos(i * mEachDegree + mStartDegree)) + mCenterX;
            int cy = (int) (mDrawRadios * Math.sin(i * mEachDegree + mStartDegree)) + mCenterY;
            canvas.drawCircle(cx, cy, mPointRadio, paint);
        }
        // The ring is drawn after the dots and with a stroke style, so the dots stay filled
        // circles.
        paint.setColor(Color.parseColor("#09222222"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBgRadio);
        canvas.drawCircle(mCenterX, mCenterY, mDrawRadios, paint);
    }

    private void drawLineClock(int w, int h, int mCenterX, int mCenterY,
                               Canvas canvas, Paint paint) {
        // Pulls the ticks inward so the outer ring still fits. A 200x200 view gives 100 - 10 - 22
        // = 68 inner and 78 outer, with the ring at 78 + 12 = 90.
        int mInnerRadios = Math.min(w >> 1, h >> 1) - 10
                - (mLineLength + mDistance);
        int mOuterRadios = mInnerRadios + mLineLength;
        // There are 120 ticks, each 3 degrees apart, so 25 of 100 fills the first 30 in the
        // current white color.
        int mNeedLines = mProgress * DEFAULT_LINE_COUNT / mMax;
        double mEachDegree = 2 * Math.PI / DEFAULT_LINE_COUNT;
        for (int i = 0; i < mNeedLines; i++) {
            float scx = (float) (mInnerRadios * Math.cos(i * mEachDegree
                    + mStartDegree))
                    + mCenterX;
            float scy = (float) (mInnerRadios * Math.sin(i * mEachDegree
                    + mStartDegree))
                    + mCenterY;
            float ecx = (float) (mOuterRadios * Math.cos(i * mEachDegree
                    + mStartDegree))
                    + mCenterX;
            float ecy = (float) (mOuterRadios * Math.sin(i * mEachDegree
                    + mStartDegree))
                    + mCenterY;
            canvas.drawLine(scx, scy, ecx, ecy, paint);
        }
        // The remaining ticks, from the first unfilled index to the end, are drawn in a different
        // color, so the full dial is always visible.
        paint.setColor(Color.parseColor("#55ffffff"));
        for (int i = mNeedLines; i < DEFAULT_LINE_COUNT; i++) {
            float scx = (float) (mInnerRadios * Math.cos(i * mEachDegree
                    + mStartDegree))
                    + mCenterX;
            float scy = (float) (mInnerRadios * Math.sin(i * mEachDegree
                    + mStartDegree))
                    + mCenterY;
            float ecx = (float) (mOuterRadios * Math.cos(i * mEachDegree
                    + mStartDegree))
                    + mCenterX;
            float ecy = (float) (mOuterRadios * Math.sin(i * mEachDegree
                    + mStartDegree))
                    + mCenterY;
            canvas.drawLine(scx, scy, ecx, ecy, paint);
        }
        // Ticks are drawn with the Paint's default fill style; switching to stroke here affects
        // only the ring.
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#10ffffff"));
        canvas.drawCircle(mCenterX, mCenterY, mDistance + mOuterRadios, paint);
    }

    /** 画圆弧 */
    private void drawProgress(int w, int h, int mCenterX, int mCenterY, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#c34240"));
        int mInnerRadios = Math.min(w >> 1, h >> 1) - 10;
        Rect r = new Rect(mCenterX - mInnerRadios, mCenterY - mInnerRadios, mCenterX
                + mInnerRadios, mCenterY + mInnerRadios);
        RectF f = new RectF(r);
        // Android arc angles run clockwise from 3 o'clock. Starting at 105 and sweeping 330 ends
        // at 75, which leaves a 30-degree gap centred on the bottom.
        canvas.drawArc(f, 105, 330, false, paint);
        // Scales progress onto the 330-degree track: 50 of 100 gives 165 degrees, drawn thicker
        // and with round caps over the thin track.
        float degree = mProgress * 330.0f / mMax;
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8);
        canvas.drawArc(f, 105, degree, false, paint);
    }

    public void setProgress(int progress) {

        // No clamping is done here; each draw method divides the raw value by mMax.
        this.mProgress = progress;
        invalidate();
    }

}
