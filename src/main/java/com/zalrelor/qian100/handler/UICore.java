/*
 * Process-wide holder for a Context, a ConnectivityManager and a home Handler, plus static helpers
 * that start command tasks. setContext must be called before the network, broadcast and database
 * helpers can use the context. Each eventTask overload builds a CommandTaskEvent, runs it with the
 * command id as a string and keeps it in a static field. quitapp clears this state and cancels
 * that last task.
 */
package com.zalrelor.qian100.handler;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.event.BasicUIEvent;
import com.zalrelor.qian100.event.CommandTaskEvent;

public class UICore
{

	private static UICore ins = new UICore();
	private Context context;
	private ConnectivityManager conMgr;
	private Handler homeHandler;
	private static CommandTaskEvent commandTask;

	/**
	 * quitapp sets ins to null, so the next call builds a fresh instance with no context.
	 */
	public static UICore getInstance() {
		if ( ins == null) {
			ins = new UICore();
		}

		return ins;
	}

	public void setHomeHandler(Handler handler) {
		this.homeHandler = handler;
	}
	
	public void cancelInBackground(){
		if ( context == null)
		{
			return;
		}
	}
	
	public static void hapticFeedback(View v) {
	}
	
	public ConnectivityManager getConnectivityManager() {
		return conMgr;
	}
	
	/**
	 * Looks up the ConnectivityManager on first use and caches it; returns null while no context
	 * has been set.
	 */
	public NetworkInfo getNetWorkInfo(){
		if ( conMgr == null) {
			if ( context == null)
				return null;
			conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	
		return conMgr.getActiveNetworkInfo();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext(){
		return this.context;
	}

	/**
	 * Uses the stored context directly, so setContext must have been called first.
	 */
	public void sendBroadcast(Intent intent){
		context.sendBroadcast(intent);
	}
	
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory){
		return context.openOrCreateDatabase(name, mode, factory);
	}

	/**
	 * CommandID is passed as a string together with the payload, and any exception while starting
	 * is printed before the caller's dialog is dismissed. Each call replaces commandTask, so
	 * quitapp can cancel only the latest task.
	 */
	public static void eventTask(BasicUIEvent basicUIEvent, ParentActivity context, int CommandID, String tips, Object obj) {
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, context, tips);
			commandTask.execute("" + CommandID, obj);
		} catch (Exception e) {
			e.printStackTrace();
			context.destroyDialog();
		}
	}
	
	/**
	 * Same as the String version, except that tips is read from a string resource.
	 */
	public static void eventTask(BasicUIEvent basicUIEvent, ParentActivity context, int CommandID, int tips, Object obj) {
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, context, context.getResources().getText(tips).toString());
			commandTask.execute("" + CommandID, obj);
		} catch (Exception e) {
			e.printStackTrace();
			context.destroyDialog();
		}
	}
	
	public static void eventTask(BasicUIEvent basicUIEvent, ParentFragment context, int CommandID, String tips, Object obj) {
		try {
			commandTask = new CommandTaskEvent(basicUIEvent, context, tips);
			commandTask.execute("" + CommandID, obj);
		} catch (Exception e) {
			e.printStackTrace();
			context.destroyDialog();
		}
	}

	/**
	 * Clears the shared state and cancels the last started task, interrupting it if it is still
	 * running; getInstance builds a new singleton afterwards.
	 */
	public void quitapp(){
		cancelInBackground();
		
		context = null;
		homeHandler = null;
		conMgr = null;
		ins = null;
		if (commandTask != null) {
			if (!commandTask.isCancelled()) {
				commandTask.cancel(true);
			}
			commandTask = null;
		}
	}
	
	public static CommandTaskEvent getCommandTaskEvent() {
		return commandTask;
	}
}
