/*
 * Draws a ring chart in which each item with a positive value gets an arc segment sized by its
 * share of the total, with a small angular gap after each one, and any leftover angle is outlined
 * in black. Every onDraw resets the geometry and totals through initData, sums the values, then
 * draws segments in list order while drawItem advances the shared start angle. Each item keeps the
 * path and bounding region from its last draw, so onTouchEvent can hit-test a touch release
 * against them and pass the first matching item to the listener. Changing the list schedules a
 * redraw.
 */
package com.zalrelor.widget.ringview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RingView extends View {

    /**
     * One segment's data; path and region are filled in by drawItem on each draw and are used for
     * touch hit-testing.
     */
    public class RingItem {
        private String title;
        private double value;
        private int color = Color.parseColor("#FFBB33");
        private Path path;
        private Region region;

        public RingItem() {
            value = 0.0;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public Region getRegion() {
            return region;
        }

        public void setRegion(Region region) {
            this.region = region;
        }
    }

    /**
     * Used both as the gap in degrees after each segment and as the pixel inset of the outer
     * radius from the content edge.
     */
    private static final float ITEM_MARGIN = 2.0f;

    private List<RingItem> items = new ArrayList<RingItem>();
    private Paint paint = new Paint();
    /**
     * Shared by drawItem and drawRemainder during a single draw, and reset to 0 in initData.
     */
    private float currentStartAngle = 0.0f;
    private float midX, midY;
    private float radius;
    private double totalVal = 0.0;
    private int itemSize = 0;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Must run before the summing loop, because totalVal and itemSize would otherwise keep
        // growing across redraws.
        initData();
        // The inner edge is three quarters of the outer radius, so radius 100 gives a ring 25
        // pixels thick.
        float innerRadius = radius - radius / 4.0f;
        RectF rectOuter = new RectF(midX - radius, midY - radius, midX + radius, midY + radius);
        RectF rectInner = new RectF(midX - innerRadius, midY - innerRadius, midX + innerRadius, midY + innerRadius);

        // 获取总值
        for (RingItem item : items) {
            // Only positive values count toward the total and toward the number of gaps.
            if (item.getValue() > 0) {
                totalVal += item.getValue();
                itemSize++;
            }
        }

        for (RingItem item : items) {
            drawItem(canvas, item, rectOuter, rectInner);
        }
        drawRemainder(canvas, rectOuter, rectInner);
    }

    private void initData() {
        // midX and midY first hold the content size to get the radius, then are overwritten with
        // the view centre; for 200x300 with 10 padding on each side, radius is 180 / 2 - 2 = 88.
        midX = getWidth() - getPaddingLeft() - getPaddingRight();
        midY = getHeight() - getPaddingBottom() - getPaddingTop();
        radius = (Math.min(midX, midY)) / 2.0f - ITEM_MARGIN;
        midX = getWidth() / 2;
        midY = getHeight() / 2;

        currentStartAngle = 0.0f;
        itemSize = 0;
        totalVal = 0.0;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setShadowLayer(2f, 0f, 2f, Color.CYAN);
    }

    private void drawItem(Canvas canvas, RingItem item, RectF rectOuter, RectF rectInner) {
        Path p = new Path();

        paint.setColor(item.getColor());
        float currentSweep = val2SweepAngle(item.getValue());

        // 每个元素的大小根据占比值决定
        p.arcTo(rectOuter, currentStartAngle, currentSweep);
        // Runs back along the inner arc, so close() joins the two arcs into one closed band.
        p.arcTo(rectInner, currentStartAngle + currentSweep, -currentSweep);
        p.close();

        item.setPath(p);
        // Region.setPath in onTouchEvent clips the path to this outer bounding square.
        item.setRegion(new Region((int) (midX - radius), (int) (midY - radius), (int) (midX + radius),
                (int) (midY + radius)));

        canvas.drawPath(p, paint);

        // 数值大于0时，移动下一个元素的起始角度
        if (item.getValue() > 0) {
            // Zero-value items leave the angle unchanged, so they add no gap.
            currentStartAngle += currentSweep + ITEM_MARGIN;
        }
    }

    private void drawRemainder(Canvas canvas, RectF rectOuter, RectF rectInner) {
        // With positive items, the sweeps plus gaps add up to 360 apart from rounding, so nothing
        // is drawn here; with none, a full 360 outline minus one gap is drawn.
        float noneAngle = 360 - currentStartAngle;
        if (noneAngle > 2) {
            Path p = new Path();

            // 剩余部分以黑色描边绘制
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            // The style and shadow changes last only until the next initData, which resets the
            // paint.
            paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
            p.arcTo(rectOuter, currentStartAngle, noneAngle - ITEM_MARGIN);
            p.arcTo(rectInner, currentStartAngle + noneAngle - ITEM_MARGIN, -(noneAngle - ITEM_MARGIN));
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    /**
     * Values share 360 minus one gap per positive item; for values 1, 1 and 2, the space is 354
     * and the value 2 gets 177 degrees.
     */
    private float val2SweepAngle(double val) {
        // 每个元素的大小根据占比值决定
        return (float) (val / totalVal * (360.0f - ITEM_MARGIN * itemSize) * 100 / 100);
    }

    /**
     * 点击圆环，获取相应item
     */
    public interface OnRingItemClickedListener {
        void onClick(RingItem item);
    }

    private OnRingItemClickedListener listener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 判断点击区域
                Point point = new Point();
                point.x = (int) event.getX();
                point.y = (int) event.getY();

                int count = 0;
                for (RingItem item : items) {
                    Region r = new Region();
                    r.setPath(item.getPath(), item.getRegion());
                    if (r.contains(point.x, point.y)) {
                        Log.i("RingView", "Clicking item " + count);
                        listener.onClick(item);
                        return true;
                    }
                    count++;
                }
                break;
            }
        }
        return true;
    }

    public List<RingItem> getItems() {
        return items;
    }

    public void setItems(List<RingItem> items) {
        this.items = items;
        this.postInvalidate();
    }

    public RingItem getItem(int index) {
        return items.get(index);
    }

    public void addRingItem(RingItem item) {
        items.add(item);
        this.postInvalidate();
    }

    public void setOnRingItemClickedListener(OnRingItemClickedListener l) {
        this.listener = l;
    }

    /**
     * Removes entries from the end back to index 0, which leaves the list empty.
     */
    public void removeItem() {
        for (int i = items.size() - 1; i >= 0; i--) {
            items.remove(i);
        }
        postInvalidate();
    }
}
