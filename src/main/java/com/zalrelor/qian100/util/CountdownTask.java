/*
 * Counts whole seconds down, one per run() call from a timer, and forwards each tick and the final
 * timeout through a Handler to an OnCountDownListener. The Handler is made in the two-argument
 * constructor with no Looper given, so it binds to the constructing thread's Looper and the
 * listener is called on that thread. At zero the task cancels itself through TaskEngine by its
 * tag.
 */
package com.zalrelor.qian100.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * 倒计时任务
 */
public class CountdownTask extends TimerTask
{
	private long lastSecs;
	private String tag;
	private CountdownHandler cdHandler;
	private OnCountDownListener listener;
	
	private static final int TAG_COUNT_DOWN_INTERVAL_REACH = 0x100;
	private static final int TAG_COUNT_DOWN_TIMEOUT = 0x101;
	
	public CountdownTask(long lastSescs, String tag)
	{
		this.lastSecs = lastSescs;
		this.tag = tag;
		this.cdHandler = new CountdownHandler(this);
	}
	
	public CountdownTask()
	{
	}

	@Override
	public void run()
	{
		if (null != listener)
		{
			// Starting at 3, the listener sees ticks 3, 2 and 1, then the timeout on the fourth
			// run; a start below zero never equals zero here, so that check never fires.
			if (0 == lastSecs)
			{
				cdHandler.sendEmptyMessage(TAG_COUNT_DOWN_TIMEOUT);
				TaskEngine.getInstance().cancelScheduledTask(this.tag);
				return;
			}
			
			Message message = cdHandler.obtainMessage();
			message.what = TAG_COUNT_DOWN_INTERVAL_REACH;
			// Autoboxed to Long, which the handler casts back.
			message.obj = this.lastSecs;
			message.sendToTarget();
		}
		else
		{
			if (0 == lastSecs)
			{
				TaskEngine.getInstance().cancelScheduledTask(this.tag);
				return;
			}
		}
		
		--this.lastSecs;
	}

	public long getLastSecs()
	{
		return lastSecs;
	}

	public void setLastSecs(long lastSecs)
	{
		this.lastSecs = lastSecs;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public OnCountDownListener getListener()
	{
		return listener;
	}

	public void setListener(OnCountDownListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 倒计时监听
	 */
	public interface OnCountDownListener
	{
		/**
		 * 通知计时滴答
		 * @param remainSecs	剩余时间
		 */
		public void onCountDownIntervalReach(long remainSecs);
		
		/**
		 * 通知计时完
		 */
		public void onCountDownTimeout();
	}
	
	/**
	 * 以弱引用持有CountdownTask
	 */
	private static class CountdownHandler extends Handler
	{
		private WeakReference<CountdownTask> cdtRef;
		
		public CountdownHandler(CountdownTask cdTask)
		{
			this.cdtRef = new WeakReference<CountdownTask>(cdTask);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// If the task has already been collected, the message is dropped without any listener
			// call.
			CountdownTask cdTask = this.cdtRef.get();
			if (null != cdTask)
			{
				switch (msg.what)
				{
					case TAG_COUNT_DOWN_INTERVAL_REACH:
						if (null != cdTask.listener)
						{
							cdTask.listener.onCountDownIntervalReach((Long)msg.obj);
						}
						break;
					case TAG_COUNT_DOWN_TIMEOUT:
						if (null != cdTask.listener)
						{
							cdTask.listener.onCountDownTimeout();							
						}
						break;
				}
				super.handleMessage(msg);
			}
		}
	}
	
}
