/*
 * Callback that receives a captured audio byte buffer together with an int size.
 */
package com.lorreno.common;

public interface AudioCaptureListener {
    void onAudioCapture(byte[] buffer, int size);
}
