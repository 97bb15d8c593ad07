/*
 * Counts a millisecond deadline down on its own thread, waking about every 30 ms to subtract the
 * real elapsed time and post a message to a main-looper Handler that redraws the TextView as
 * MM:SS.mmm. The remaining millis and the running flag are volatile because the worker writes them
 * while the main thread reads them. For a goods item it starts an AsynGetGoodsResultTask with the
 * item's cycle and goods ids once, when under three seconds remain or at the end if it never did.
 * The seconds constructor reports the end through CountOverCallback instead, and stopThread ends
 * the loop early.
 */
package com.zalrelor.qian100.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.zalrelor.qian100.adapter.GoodsNewResultAdapter;
import com.zalrelor.qian100.event.AsynGetGoodsResultTask;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsResultNewInfo;

public class CountDownMillion extends Thread
{

	private TextView mView;
	
	private boolean isRunEnd = false ;
	
	//Goods List 中 控制动态倒计时
	private GoodsNewResultAdapter mAdapter;
	private GoodsResultNewInfo mGoodsResultNewInfo;
	private CountOverCallback mCallback ;//倒数结束后，调用回调方法
	
	public CountDownMillion(TextView view, long millisRemian ,
			GoodsNewResultAdapter baseAdapter,GoodsResultNewInfo info, String txtMsg) 
	{
		this.mView = view;
		this.isRuning = false;
		this.mAdapter = baseAdapter;		 
		this.mMillisRemian = millisRemian;
		this.mMsg = txtMsg;
		this.mGoodsResultNewInfo = info;
	}
	
	/**
	 * Converts seconds to milliseconds, so 60 becomes 60000; with no goods info or adapter, no
	 * adapter update or request happens and the end is reported through the callback.
	 */
	public CountDownMillion(TextView view, long mSeconds ,CountOverCallback mCallback) 
	{
		this.mView = view;
		this.isRuning = false;
		this.mMillisRemian= mSeconds*1000;
		this.mCallback = mCallback;
	}
	
	public boolean getIsRunEnd()
	{
		return isRunEnd;
	}
		

	
	public long getmMillisRemian() {
		return mMillisRemian;
	}

	public void setmMillisRemian(long mMillisRemian)
	{
		this.mMillisRemian = mMillisRemian;
	}

	private volatile long mMillisRemian = 0;
	private String mMsg = "";
	private volatile boolean isRuning;
	
	
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		private static final int MINUTES = 60 * 1000;
		private static final int SECONDS = 1000;
		
		// Reads the remaining time when the message is handled, not when it was sent; 83456 ms
		// gives 1 min, 23 s and 456 ms, shown as 01:23.456 after mMsg.
		@Override
		public void handleMessage(Message msg)
		{
			int mMinutes = (int) (mMillisRemian / MINUTES);
			int mSeconds = (int) (mMillisRemian % MINUTES / SECONDS);
			int millisecond = (int) (mMillisRemian % SECONDS);
			
			if (mMinutes == 0 && mSeconds == 0 && millisecond == 0)
			{
				mView.setText("正在计算...");
			}
			else
			{
				mView.setText(mMsg + getTimeStr(mMinutes,2) + ":" + getTimeStr(mSeconds,2) + "." + getTimeStr(millisecond,3));
			}
		}
	};
	
	/**
	 * Zero-pads to retLength digits, so (5, 3) gives 005; a value already that long or longer
	 * comes back unchanged.
	 */
	public String getTimeStr(int time, int retLength)
	{
		String tempString = String.valueOf(time);
		if (tempString.length() < retLength)
		{
			tempString = String.format("%0" + retLength + "d", time);
		}
		
		return tempString;
	}
	
	@Override
	public void run()
	{
		isRuning = true;
		Boolean isReq = false;

		long mStartMillis = System.currentTimeMillis();
		while (isRuning && mMillisRemian > 0)
		{
			mHandler.sendEmptyMessage(0);
			try
			{
				Thread.sleep(30);
				long mCurrentMillis = System.currentTimeMillis();
				// Subtracts the measured gap rather than 30, so late wake-ups still keep the count
				// in step with the wall clock.
				mMillisRemian = mMillisRemian - (mCurrentMillis - mStartMillis);
				
				mStartMillis = mCurrentMillis;
				
				if(mMillisRemian < 3000  && !isReq && mGoodsResultNewInfo != null)
				{
					isReq = true;
					// 并且更新当前商品的数据状态
					AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
					getGoodsResultTask.execute(String.valueOf(mGoodsResultNewInfo.getGoodsCycleId()), String.valueOf(mGoodsResultNewInfo.getGoodsId()));
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt only shortens one sleep; the loop ends solely through stopThread or
				// the time running out.
				e.printStackTrace();
			}
		}
		
		isRunEnd = true;
		
		// Clamped to zero so the final redraw below shows the placeholder text instead of a
		// negative time.
		mMillisRemian = 0;
		if(mMillisRemian == 0 && mAdapter != null && isRuning)
		{
			mAdapter.updateItem(mGoodsResultNewInfo);
		}
		
		// After stopThread() neither the adapter update above, the refresh request nor the
		// callback fires.
		if(!isReq  &&  mGoodsResultNewInfo != null && isRuning )
		{
			// 并且更新当前商品的数据状态
			AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
			getGoodsResultTask.execute(String.valueOf(mGoodsResultNewInfo.getGoodsCycleId()), String.valueOf(mGoodsResultNewInfo.getGoodsId()));
		}
		
		mHandler.sendEmptyMessage(0);
		
		// The callback runs on this worker thread, not the main thread.
		if(mCallback != null && isRuning)
		{
			mCallback.doOverCallback();
		}
	}
	
	public interface CountOverCallback 
	{
	      public void doOverCallback();
	}
	

	
	public void stopThread()
	{
		isRuning = false;
	}
	
	
	
}
