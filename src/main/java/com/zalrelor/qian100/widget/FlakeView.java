package com.zalrelor.qian100.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币飘落效果
 * <p>
 * Draws falling coins. addFlakes adds coins at random places across the width, starting above the
 * top line set by setOffset; each falls at its own speed and starts again from the top when it
 * has left the bottom. pause stops the fall and resume lets it go on.
 */
public class FlakeView extends View {

	private static class Flake {
		float x, y;
		float speed; // px per second
		float radius;
	}

	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Paint coinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int offset = 0;
	private boolean paused = false;
	private long lastTime = 0;

	public FlakeView(Context context) {
		this(context, null);
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		coinPaint.setColor(0xFFF4C521);
		edgePaint.setColor(0xFFE89616);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
	}

	/**
	 * 金币开始落下的位置（距顶部的像素）
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < quantity; i++) {
			Flake flake = new Flake();
			flake.radius = (6 + random.nextInt(8)) * density;
			flake.x = random.nextFloat() * width;
			flake.y = offset - flake.radius - random.nextFloat() * 200 * density;
			flake.speed = (150 + random.nextInt(250)) * density;
			flakes.add(flake);
		}
		lastTime = 0;
		invalidate();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		lastTime = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		float secs = lastTime == 0 || paused ? 0 : (now - lastTime) / 1000f;
		lastTime = now;
		for (Flake flake : flakes) {
			flake.y += flake.speed * secs;
			if (flake.y - flake.radius > getHeight()) {
				flake.y = offset - flake.radius;
				flake.x = random.nextFloat() * getWidth();
			}
			if (flake.y + flake.radius >= offset) {
				canvas.drawCircle(flake.x, flake.y, flake.radius, coinPaint);
				canvas.drawCircle(flake.x, flake.y, flake.radius * 0.7f, edgePaint);
			}
		}
		if (!paused && !flakes.isEmpty()) {
			postInvalidateOnAnimation();
		}
	}
}
