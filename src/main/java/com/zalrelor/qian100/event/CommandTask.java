package com.zalrelor.qian100.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务基类，用法同 AsyncTask：execute 在调用线程上先执行 onPreExecute，doInBackground 在线程池中执行，
 * onProgressUpdate 与 onPostExecute 回到主线程执行。
 * Tasks run side by side on a shared pool, so a long task (a countdown or a progress loop) does not
 * hold up the network tasks started after it. A cancelled task never reaches onPostExecute.
 */
public abstract class CommandTask<Params, Progress, Result> {

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "CommandTask #" + mCount.getAndIncrement());
		}
	};

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(sThreadFactory);

	private static InternalHandler sHandler;

	private volatile boolean mCancelled = false;
	private boolean mExecuted = false;
	private Future<?> mFuture;

	private static Handler getHandler() {
		synchronized (CommandTask.class) {
			if (sHandler == null) {
				sHandler = new InternalHandler(Looper.getMainLooper());
			}
			return sHandler;
		}
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 启动任务。一个任务只能执行一次。
	 */
	@SafeVarargs
	public final CommandTask<Params, Progress, Result> execute(final Params... params) {
		synchronized (this) {
			if (mExecuted) {
				throw new IllegalStateException("Cannot execute task: the task has already been executed");
			}
			mExecuted = true;
		}
		onPreExecute();
		FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				Result result = doInBackground(params);
				getHandler().obtainMessage(MESSAGE_POST_RESULT,
						new TaskResult<Result>(CommandTask.this, result)).sendToTarget();
				return result;
			}
		}) {
			@Override
			protected void done() {
				// As with AsyncTask, an exception thrown by doInBackground is not swallowed: it is
				// rethrown on the worker thread, and onPostExecute is not called.
				try {
					get();
				} catch (ExecutionException e) {
					throw new RuntimeException("An error occurred while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// cancelled before or while running
				} catch (InterruptedException e) {
					// interrupted by cancel(true)
				}
			}
		};
		mFuture = future;
		sExecutor.execute(future);
		return this;
	}

	/**
	 * 在 doInBackground 中调用，把进度交给主线程的 onProgressUpdate。
	 */
	@SafeVarargs
	protected final void publishProgress(Progress... values) {
		if (!mCancelled) {
			getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
					new TaskResult<Progress[]>(this, values)).sendToTarget();
		}
	}

	/**
	 * 取消任务；mayInterruptIfRunning 为 true 时中断正在执行的线程。
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		if (mFuture != null) {
			return mFuture.cancel(mayInterruptIfRunning);
		}
		return true;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	private void finish(Result result) {
		if (!mCancelled) {
			onPostExecute(result);
		}
	}

	private static class TaskResult<Data> {
		final CommandTask<?, ?, ?> mTask;
		final Data mData;

		TaskResult(CommandTask<?, ?, ?> task, Data data) {
			mTask = task;
			mData = data;
		}
	}

	private static class InternalHandler extends Handler {
		InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				((CommandTask) result.mTask).finish(result.mData);
				break;
			case MESSAGE_POST_PROGRESS:
				if (!result.mTask.isCancelled()) {
					((CommandTask) result.mTask).onProgressUpdate((Object[]) result.mData);
				}
				break;
			}
		}
	}
}
