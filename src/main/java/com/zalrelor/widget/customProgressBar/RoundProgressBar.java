/*
 * Draws a circular progress indicator. onDraw paints a full background ring, then an arc starting
 * at the top that covers progress/max of the circle, and, for the stroke style only, a centred
 * percent label. Attributes are read once in the constructor; setProgress clamps the value and
 * requests a redraw.
 */
package com.zalrelor.widget.customProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalrelor.widget.R;

/**
 * 圆环进度条：底色圆环上按 progress / max 画出进度弧，中间显示百分比。
 * style 为 STROKE 时画弧线，FILL 时画扇形。
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE5E5E5);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFC653E);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFC653E);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Subtracting half the stroke width keeps the ring's outer edge inside the view bounds.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		// 底色圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 进度弧，从正上方顺时针
		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// Example: progress 25 of max 100 sweeps 90 degrees. A max of 0 or below gives no sweep
		// instead of a division by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The filled sector is skipped at zero progress; the stroke arc is drawn even when its
			// sweep is 0.
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比文字
		if (textIsDisplayable && style == STROKE) {
			// The int cast truncates, so 2 of 3 shows 66%.
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			// Stroke width and style are reset because the shared paint still holds the ring
			// settings.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Offsetting by half of ascent plus descent centres the glyph box on centreY.
			canvas.drawText(percent + "%", centreX, centreY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	/** 设置进度，超出 0 到 max 的值取边界 */
	public synchronized void setProgress(int progress) {
		// Example: with max 100, -5 becomes 0 and 150 becomes 100. postInvalidate lets callers set
		// progress from a non-UI thread.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
