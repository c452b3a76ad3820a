// Stand-in for the vendor SDK's record-conversion callbacks (com.lorreno.opensdk).
package com.lorreno.opensdk;

public interface LCOpenSDK_ConvertListener {
    void onConvertProgress(int index, int progress);

    void onConvertError(int index, int error);
}
