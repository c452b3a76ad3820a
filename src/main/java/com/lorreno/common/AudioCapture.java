/*
 * Static native hooks to configure, start and stop audio capture and register a listener.
 */
package com.lorreno.common;

public class AudioCapture {

	private AudioCapture(){}
    static public native void create(int channel, int format, int rate);
    static public native boolean start();
    static public native void stop();
    static public native void setListener(Object listener);
}
