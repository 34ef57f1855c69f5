/*
 * Queues runnables on a main-looper Handler so they run on the UI thread, or unqueues them.
 */
package com.TelriLor;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtility {

	private static Handler mHandler = new Handler(Looper.getMainLooper());
	
	static void post(Runnable runnable) {
		
		mHandler.post(runnable);
		
	}
	
	static void removePost(Runnable runnable) {
		
		mHandler.removeCallbacks(runnable);
		
	}
	
}
