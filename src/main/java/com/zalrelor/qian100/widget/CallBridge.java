/*
 * Holds one process-wide callback, registered with setOnMethodCallback, which invokeMethod runs
 * when one is set. Registering again replaces it, and passing null makes invokeMethod do nothing.
 */
package com.zalrelor.qian100.widget;

public class CallBridge {
	
	private static CallBridge mBridge;
	
	private OnMethodCallback mCallback;
	
	private CallBridge(){
		
	}
	
	public static CallBridge getInstance(){
		if(mBridge == null){
			mBridge = new CallBridge();
		}
		return mBridge;
	}
	
	public void invokeMethod(){
		if(mCallback != null){
			mCallback.doMethod();
		}
	}
	
	public interface OnMethodCallback{
		public void doMethod();
	}
	
	public void setOnMethodCallback(OnMethodCallback callback){
		this.mCallback = callback;
	}
	
}
