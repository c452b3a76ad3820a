/*
 * Decodes camera frames on the looper it is given. A message with what 1 carries a frame in obj,
 * with its width in arg1 and its height in arg2. The frame is rotated when the device is in
 * portrait, then passed to DecodeCallback. The decoded text goes back to resultHandler as what 2.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.dhqrscanner.scan.ScanUtils;

public class DecodeHandler extends Handler {
    /**
     * Keeps the last frame exactly as received, before any rotation, for getPixelData.
     */
    byte[] pixelData;
    Context context;
    DecodeCallback decodeCallback;
    Handler resultHandler;

    public DecodeHandler(Context context, Looper looper, Handler handler, DecodeCallback decodeCallback) {
        super(looper);
        this.context = context;
        this.decodeCallback = decodeCallback;
        this.resultHandler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            byte[] data = (byte[]) msg.obj;
            // A null frame returns early, so no result message is sent for it.
            if (data == null) return;
            pixelData = data;
            int dataWidth = msg.arg1;
            int dataHeight = msg.arg2;
            byte[] dataBytes;
            int dataWidth1;
            if (ScanUtils.isPortrait(context)) {
                // rotate the frame by 90 degrees
                dataBytes = new byte[pixelData.length];
                for (int i = 0; i < dataHeight; i++) {
                    for (int j = 0; j < dataWidth; j++) {
                        // Row i becomes column dataHeight-1-i, a clockwise turn. For width 4 and
                        // height 2, pixel (0,0) lands at index 1 and pixel (1,0) at index 0. Only
                        // width*height bytes are written, and any bytes beyond that stay zero.
                        dataBytes[j * dataHeight + dataHeight - i - 1] = pixelData[i * dataWidth + j];
                    }
                }
                dataWidth1 = dataHeight;
                dataHeight = dataWidth;
            } else {
                dataBytes = data;
                dataWidth1 = dataWidth;
            }
            if (decodeCallback == null) return;
            String str = "";
            try {
                // If the normal decode throws, it is retried with reversed colours. If the retry
                // also throws, the result is an empty string, which is still sent.
                str = decodeCallback.decode(dataBytes, dataWidth1, dataHeight, false);
            } catch (Exception e) {
                try {
                    str = decodeCallback.decode(dataBytes, dataWidth1, dataHeight, true);
                } catch (Exception e1) {
                    str = "";
                }
            }
            resultHandler.sendMessage(resultHandler.obtainMessage(2, str));
        }
    }

    public byte[] getPixelData() {
        return pixelData;
    }

    public interface DecodeCallback {
        String decode(byte[] bytes, int dataWidth, int dataHeight, boolean needReverseColor);
    }
}
