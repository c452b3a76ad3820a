/*
 * Boolean completion flag whose object also serves as the monitor for wait and notify between
 * threads.
 */
package com.mm.android.messagemodule.common;

public class DownloadFlag {
	public boolean finished = false;
	
	public DownloadFlag(boolean f) {
		synchronized(this) {
			finished = f;
		}
	}
	
	public void setFinished() {
		synchronized(this) {
			finished = true;
		}
	}
	
	public void clearFinished() {
		synchronized(this) {
			finished = false;
		}
	}
}
