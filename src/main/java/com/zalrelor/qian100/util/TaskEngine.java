package com.zalrelor.qian100.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务引擎：按标签登记定时任务（如短信验证码倒计时）。
 * A task stays registered under its tag until cancelScheduledTask, so a screen opened again can
 * find a countdown that is still running and take it over.
 */
public class TaskEngine {

	private static TaskEngine instance;
	private Timer timer;
	private Map<String, TimerTask> tasks = new HashMap<String, TimerTask>();

	private TaskEngine() {
	}

	public static synchronized TaskEngine getInstance() {
		if (instance == null) {
			instance = new TaskEngine();
		}
		return instance;
	}

	/**
	 * 以任务的标签登记并启动，delay 毫秒后开始，每 period 毫秒执行一次。同标签的旧任务先取消。
	 */
	public synchronized void schedule(CountdownTask task, long delay, long period) {
		if (tasks.get(task.getTag()) != task) {
			cancelScheduledTask(task.getTag());
		} else {
			return;
		}
		if (timer == null) {
			timer = new Timer("TaskEngine", true);
		}
		tasks.put(task.getTag(), task);
		timer.schedule(task, delay, period);
	}

	/**
	 * 取得登记中的任务，没有时返回 null
	 */
	public synchronized TimerTask getTask(String tag) {
		return tasks.get(tag);
	}

	/**
	 * 取消并注销该标签的任务
	 */
	public synchronized void cancelScheduledTask(String tag) {
		TimerTask task = tasks.remove(tag);
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.purge();
		}
	}
}
