/*
 * Renders text whose <em>…</em> runs are shown bold, resized and optionally recoloured, and can
 * also show a ticking hours/minutes/seconds countdown. Every public setText overload funnels into
 * the private parser, which hands each marked run to one of two span builders. For a countdown,
 * CountDownThread formats the remaining time once a second and posts it to mHandler. The handler
 * renders it only while isCountDown is set. setText(long, int, boolean) starts, re-arms or stops
 * that thread.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultifontTextView extends TextView {

	private static final String DEFAULT_PREFIX = "<em>";

	private static final String DEFAULT_POSTFIX = "</em>";

	private static final int UPDATE_TEXT = 0x1;

	private static final long ONE_MINUTE = 60000l;
	private static final long ONE_HOUR = 3600000l;
	private static final long ONE_DAY = 86400000l;

	/**
	 * Cleared when countdown is switched off or the time is non-positive, so ticks still queued by
	 * the thread are dropped instead of overwriting the static text.
	 */
	private boolean isCountDown = false;

	private CountDownThread mCountDownThread = null;

	/**
	 * Bound to the looper of the thread that constructs the view; each tick carries its text in
	 * obj and its colour in arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXT:
				if (isCountDown)
					MultifontTextView.this.setText(msg.obj.toString(), msg.arg1,
							1.0f);
				break;
			}
		}
	};

	private Context mContext;

	public MultifontTextView(Context context) {
		super(context);
		this.mContext = context;
	}

	public MultifontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MultifontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setText(CharSequence text, int color) {
		setText(text, null, null, color, 1.0f, -1);
	}


	/**
	 * Finds the next prefix from startPrefix, then the next postfix after it. Text before the
	 * prefix is kept plain and text between the markers becomes a styled span. A prefix with no
	 * postfix ends the scan, and the rest is appended verbatim. Example: "a<em>b</em>c" gives
	 * preIndex 1, postIndex 6 and a styled "b", then startPrefix 11 appends "c".
	 */
	private void setText(CharSequence text, String sPrefix,
			String sPostfix, int color, float mRelativeSize, int mTextSize) {

		if (sPrefix == null || sPostfix == null) {
			sPrefix = DEFAULT_PREFIX;
			sPostfix = DEFAULT_POSTFIX;
		}

		String sText = text.toString();

		int startPrefix = 0;
		int postIndex;
		SpannableStringBuilder span = new SpannableStringBuilder();
		while (true) {
			int preIndex = sText.indexOf(sPrefix, startPrefix);
			if (preIndex == -1) {
				span.append(sText.substring(startPrefix));
				break;
			}

			postIndex = sText.indexOf(sPostfix, preIndex);
			if (postIndex == -1) {
				span.append(sText.substring(startPrefix));
				break;
			}

			// A negative mTextSize selects the relative-size builder, otherwise the absolute-size
			// one.
			if (mTextSize < 0)
				span.append(sText.substring(startPrefix, preIndex))
						.append(getSpannableString(
								sText.substring(preIndex + sPrefix.length(),
										postIndex), color, mRelativeSize));
			else
				span.append(sText.substring(startPrefix, preIndex))
						.append(getSpannableString(
								sText.substring(preIndex + sPrefix.length(),
										postIndex), color, mTextSize));

			startPrefix = postIndex + sPostfix.length();
		}

		setText(span);
	}

	public void setText(CharSequence text, int color, float mRelativeSize) {
		setText(text, null, null, color, mRelativeSize, -1);
	}

	public void setText(CharSequence text, float mRelativeSize) {
		setText(text, null, null, -1, mRelativeSize, -1);
	}

	public void setText(CharSequence text, int textSize, boolean isSp) {
		setText(text, null, null, -1, 1.0f, textSize);
	}

	/**
	 * A non-positive time is clamped to zero and forces countdown off. With countdown on, the
	 * current thread is reused if it is alive and rearm accepts the time; otherwise a fresh thread
	 * replaces the field.
	 */
	public void setText(long mRemainTime, int color, boolean isCountDown) {
		this.isCountDown = isCountDown;
		if (mRemainTime <= 0){
			mRemainTime = 0;
			isCountDown = false;
			this.isCountDown = isCountDown;
		}

		if (isCountDown) {
			// Locking on this keeps two callers from both seeing no live thread and each starting
			// one. A thread that has not yet finished is given the new time and re-armed instead.
			synchronized (this) {
				if (mCountDownThread == null
						|| !mCountDownThread.isAlive()
						|| !mCountDownThread.rearm(mRemainTime)) {
					mCountDownThread = new CountDownThread(mRemainTime,
							color, mHandler);
					mCountDownThread.start();
				}
			}
		} else {
			destroyThread();
		    setText(getText(mRemainTime), color, 1.3f);
		}
	}

	/**
	 * Only asks the thread to leave its loop after its current sleep. The field is kept, so a
	 * later countdown call may re-arm the same thread if it has not finished.
	 */
	public void destroyThread() {
		if (mCountDownThread != null)
			mCountDownThread.stopThread();
	}

	private SpannableString getSpannableString(String str, int mLightColor,
			float mRelativeFontSize) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new RelativeSizeSpan(mRelativeFontSize), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (mLightColor != -1)
			msp.setSpan(new ForegroundColorSpan(mLightColor), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private SpannableString getSpannableString(String str, int mLightColor,
			int mTextSize) {
		SpannableString msp = new SpannableString(str);
		// Example: a size of 14 with scaledDensity 2.0 gives AbsoluteSizeSpan(28) in pixels.
		msp.setSpan(
				new AbsoluteSizeSpan(
						(int) (mTextSize * Resources.getSystem()
								.getDisplayMetrics().scaledDensity)), 0,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (mLightColor != -1)
			msp.setSpan(new ForegroundColorSpan(mLightColor), 0, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private static class CountDownThread extends Thread {
		private Handler mHandler;
		volatile long mRemainTime;
		int mColor = -1;
		private boolean done = false;
		private AtomicBoolean isRun = new AtomicBoolean(true);

		public CountDownThread(long mRemainTime, int mColor, Handler mHandler) {
			this.mRemainTime = mRemainTime;
			this.mHandler = mHandler;
			this.mColor = mColor;
		}

		public void run() {
			isRun.set(true);
			// The outer loop lets a rearm that lands between the inner loop's exit and finish()
			// restart ticking. Once finish() sets done, rearm refuses and setText starts a new
			// thread.
			do {
			while (isRun.get() && !isInterrupted()
					&& mRemainTime > 0) {
				long mStartTime = System.currentTimeMillis();
				String sText = getText(mRemainTime);
				Message msg = Message.obtain(mHandler, UPDATE_TEXT, sText);
				msg.arg1 = mColor;
				mHandler.sendMessage(msg);
				try {
				    // Sleeps only what remains of the one-second tick. If the sleep throws, the
				    // catch still subtracts the second. Example: 3000 ms posts 3, 2 and 1 seconds,
				    // then reaches 0 and exits.
				    Thread.sleep(1000l - (System.currentTimeMillis()-mStartTime));
				    synchronized (this) {
				        mRemainTime -= 1000l;
				    }
				} catch (Exception e) {
					e.printStackTrace();
					synchronized (this) {
						mRemainTime -= 1000l;
					}
				}
			}
			} while (!finish());
		}

		private synchronized boolean finish() {
			if (isRun.get() && !isInterrupted() && mRemainTime > 0)
				return false;
			isRun.set(false);
			done = true;
			return true;
		}

		private synchronized boolean rearm(long mRemainTime) {
			if (done)
				return false;
			setRemainTime(mRemainTime);
			isRun.set(true);
			return true;
		}

		public synchronized void setRemainTime(long mRemainTime) {
			this.mRemainTime = mRemainTime;
		}

		public void stopThread() {
			isRun.set(false);
		}
	}

	/**
	 * Wraps each number in the default markers so the parser styles them. Example: 3,725,000 ms
	 * gives 1 hour, 125,000 / 60,000 = 2 minutes and 5,000 / 1000 = 5 seconds; leftover
	 * milliseconds are dropped.
	 */
	private static String getText(long mRemainTime) {
		long mHour = mRemainTime / ONE_HOUR;
		long mMinute = (mRemainTime % ONE_HOUR) / ONE_MINUTE;
		long mSeconds = (mRemainTime % ONE_MINUTE)
				/ 1000l;
		String s = DEFAULT_PREFIX + mHour + DEFAULT_POSTFIX + " 小时 "
				+ DEFAULT_PREFIX + mMinute + DEFAULT_POSTFIX + " 分钟 "
				+ DEFAULT_PREFIX + mSeconds + DEFAULT_POSTFIX + " 秒";
		return "" + s;
	}

}
