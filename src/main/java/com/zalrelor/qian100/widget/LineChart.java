/*
 * Draws a chart of reward percentages, with one column per RewardRule inside the view's padding.
 * Each column gets a vertical grid line, a circle whose height comes from the rule's percent, and
 * a line from the previous circle. The percent is drawn above the circle, and the rule's text at
 * the bottom, underlined for today. Colors come from the before, today and after flags and carry
 * over to the next rule when none of them is set. One horizontal grid line per rule is drawn last.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrelor.qian100.net.response.entity.RewardRule;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益走势图
 *
 */
public class LineChart extends View {
	/**
	 * Starts empty, so onDraw paints only the white background until rules are set.
	 */
	private List<RewardRule> mRules = new ArrayList<RewardRule>(0);


	private static final int GRAY = 0xFF888888;
	private static final int BLACK = 0xFF000000;
	private static final int RED = 0xFFFF0000;
	private static final int DEFAULT_RADIO = 6;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRewards(List<RewardRule> rules) {
		// Null or empty input keeps the previous rules. This method does not call invalidate()
		// itself.
		if (rules != null && !rules.isEmpty()) {
			mRules.clear();
			mRules.addAll(rules);
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.setBackgroundColor(0xFFFFFFFF);
		if (mRules != null && !mRules.isEmpty()) {
			int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
			int maxX = getWidth() - getPaddingLeft() - getPaddingRight();
			int mSize = mRules.size();
			int mSpaceSize = mSize + 1;
			
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(BLACK);
			
			Paint circlePaint = new Paint();
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setAntiAlias(true);
			circlePaint.setStrokeWidth(3f);
			circlePaint.setColor(RED);
			
			Paint linePaint = new Paint();
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(3f);
			linePaint.setColor(RED);
			
			Paint wanggePaint = new Paint();
			wanggePaint.setStyle(Paint.Style.FILL);
			wanggePaint.setAntiAlias(true);
			wanggePaint.setColor(GRAY);
			
			// 每一项的间隙
			String sTest = "第1天";
			float mEachItemWidth = paint.measureText(sTest);
			// Splits the width left after all labels into n+1 equal gaps; for example, width 600,
			// 5 rules and label width 40 give (600-200)/6 = 66.
			int mEachSpaceWidth = (int) (maxX - mSize * mEachItemWidth) / mSpaceSize;
			int mContentBottom = getHeight() - getPaddingBottom();
			int mStartX = mEachSpaceWidth;
			int mStartY = mContentBottom - 20 ;
			int mTextHeight = (int) paint.getTextSize();
			RewardRule mPreRule = null;
			
			float preX = 0, preY=0;
			for (RewardRule rule : mRules) {
				// Column centre: with the numbers above, the first label starts at 66 with its
				// centre at 86, and each next start is 106 further right.
				float curX = mStartX + mEachItemWidth/2;
				// The percent is multiplied by 100 before being subtracted from 1, so a percent of
				// 0 sits at the base of the plot area and 0.01 at y = 30. For example, mStartY
				// 380, text size 20 and percent 0.005 give 320 × 0.5 + 30 = 190.
				float curY = (float) ((mStartY - paint.getTextSize() - 40)  
							  *(1 - (rule.getPercent() * 100.0))) 
							  +30;   
				
				if (rule.isBefore())
				{
					circlePaint.setColor(GRAY);
					paint.setColor(GRAY);
					linePaint.setColor(GRAY);
				}
				
				if (rule.isToday())
				{
					circlePaint.setColor(RED);
					paint.setColor(RED);
					linePaint.setColor(GRAY);
				}
				
				if (rule.isAfter())
				{
					circlePaint.setColor(RED);
					paint.setColor(BLACK);
					linePaint.setColor(RED);
				}
				
				// Vertical grid line from just above the label row up to the top of the view.
				canvas.drawLine(curX, mStartY-mTextHeight-4, curX, 0, wanggePaint);
				if (mPreRule != null) {
					// Both ends are moved by the radius times cos 45°, about 4.2 px, along the
					// diagonal, so the segment starts and ends near the circles' edges rather than
					// at their centres.
					float spx = (float) (preX + DEFAULT_RADIO * Math.cos(Math.toRadians(45)));
					float spy = (float) (preY + DEFAULT_RADIO * Math.sin(Math.toRadians(45)));
					float epx = (float) (curX- DEFAULT_RADIO * Math.cos(Math.toRadians(45)));
					float epy = (float) (curY - DEFAULT_RADIO * Math.sin(Math.toRadians(45)));
					canvas.drawLine(spx, spy, epx, epy, linePaint);
				}
				String sPercent = rule.getPercent()*100.0+"%";
				float w  = paint.measureText(sPercent);
				canvas.drawText(rule.getPercent()*100.0+"%", curX-w/2, curY-mTextHeight-4, paint);
				canvas.drawCircle(curX, curY, DEFAULT_RADIO, circlePaint);
				canvas.drawText(rule.getText(), 0, rule.getText().length(), mStartX, mStartY, paint);
				if (rule.isToday())
				{
					paint.setStrokeWidth(3f);
					canvas.drawLine(mStartX, mStartY+mTextHeight, mStartX+mEachItemWidth, mStartY+mTextHeight, paint);
					paint.setStrokeWidth(1f);
				}
				// Advances by one gap plus one label width.
				mStartX = (int) (mStartX + (mEachSpaceWidth + mEachItemWidth));
				mPreRule = rule;
				preX = curX;
				preY = curY;
			}
			
			// The horizontal grid starts at the top of the label row and steps upward by an equal
			// share of that height per rule. For example, a bottom of 400 and text size 20 give
			// 356, and with 4 rules the lines are 89 apart.
			mStartY = (mContentBottom - 20) - (mTextHeight) - 4; 
			
			int mEachLineHeight = mStartY/mSize;
			for (int i=0;i<mSize;i++)
			{
				
				canvas.drawLine(0, mStartY, this.getWidth(), mStartY, wanggePaint);
				mStartY = mStartY-mEachLineHeight;
			}
		}

	}

}
