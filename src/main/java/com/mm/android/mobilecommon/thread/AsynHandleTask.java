/*
 * Runs posted tasks on one background HandlerThread that all instances share; each getInstance
 * call wraps it in a new Handler, so clearTask drops only that instance's pending tasks, while
 * quit stops the thread for every instance.
 */
package com.mm.android.mobilecommon.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class AsynHandleTask {
	private Handler handler = null;
	private static HandlerThread handlerThread = new HandlerThread("handlerThread");
	static{
		handlerThread.start();
	}

	private AsynHandleTask() {
		if (handlerThread.getLooper() != null) {
			handler = new Handler(handlerThread.getLooper());
		} else {
			handler = new Handler();
		}
	}

	public static AsynHandleTask getInstance() {
		return new AsynHandleTask();
	}

	public void handleTask(Runnable task) {
		handler.post(task);
	}

	public void clearTask(){
		handler.removeCallbacksAndMessages(null);
	}

	public void quit() {
		handlerThread.quit();
	}
}
