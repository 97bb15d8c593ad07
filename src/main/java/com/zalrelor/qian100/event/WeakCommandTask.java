/*
 * Base task that holds its target through a WeakReference so the task does not keep it reachable.
 * The final framework callbacks look the target up each time and forward to the overloads that
 * take it, skipping them when the target has been collected.
 */
package com.zalrelor.qian100.event;

import java.lang.ref.WeakReference;

public abstract class WeakCommandTask<Params,Progress,Result, WeakTarget> extends CommandTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;
	
	public WeakCommandTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);              
	}
	
	@Override
	public final void onPreExecute() {
		WeakTarget mWeakTarget = mTarget.get();
		if(mWeakTarget != null) {
			onPreExecute(mWeakTarget);		
		}
	}

	protected void onPreExecute(WeakTarget target) {}
	
	/**
	 * When the target is gone, the subclass work is skipped and null is returned; onPostExecute
	 * then also skips its overload if the target is still gone.
	 */
	@Override
	public final Result doInBackground(Params... params) {
		WeakTarget mWeakTarget = mTarget.get();              
		if(mWeakTarget != null) {
			return doInBackground(mWeakTarget, params);
		}
		return null;
	}
	

	protected abstract Result doInBackground(WeakTarget target, Params... params);
	
	@Override
	public final void onPostExecute(Result result) {
		WeakTarget mWeakTarget = mTarget.get();
		if(mWeakTarget != null) {
			onPostExecute(mWeakTarget, result);
		}
	}
	
	protected void onPostExecute(WeakTarget target, Result result) {}
	
	@Override
	public void onProgressUpdate(Progress... values) {
		WeakTarget mWeakTarget = mTarget.get();
		if(mWeakTarget != null) {
			onProgressUpdate(mWeakTarget, values);
		}
	}
	protected void onProgressUpdate(WeakTarget mWeakTarget,
			Progress... values) {
	}
	

}
