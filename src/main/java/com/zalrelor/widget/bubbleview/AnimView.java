/*
 * Plays a frame animation set as this view's background inside a fixed 68-pixel box, and hides the
 * view once the last frame is reached.
 */
package com.zalrelor.widget.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class AnimView extends ImageView {

	public AnimView(Context context) {
		super(context);
	}

	public void setLocation(int top, int left) {
		int width = 34;
		int height = 68;
		// The box is centred on left and ends at top; for top 100 and left 50 the frame is 16,32
		// to 84,100.
		this.setFrame(left - width, top - height, left + width, top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Reads the animation's current frame index by reflection. Any failure is swallowed so
			// drawing still happens.
			Field field = AnimationDrawable.class.getDeclaredField("mCurFrame");
			field.setAccessible(true);
			AnimationDrawable drawable = (AnimationDrawable) this
					.getBackground();
			int curFrame = field.getInt(drawable);
			if (curFrame == (drawable.getNumberOfFrames() - 1)) {
				this.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

		super.onDraw(canvas);
	}
}
