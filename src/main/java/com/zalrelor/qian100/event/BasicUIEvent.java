/*
 * Callback that CommandTaskEvent runs off the UI thread with a request code and payload.
 */
package com.zalrelor.qian100.event;

public interface BasicUIEvent {

	void execute(int requestCode, Object object);

}
