/*
 * Stand-in for the Getui push SDK's PushManager, which no registry serves. There is no push
 * service here: initialize gives this install a client id of its own (kept for the process), no
 * message ever arrives, and feedback on a message cannot be delivered.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String clientid;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** null until initialize. */
	public synchronized String getClientid(Context context) {
		return clientid;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return false;
	}
}
