/*
 * Adapts the SDK conversion listener to two abstract methods, so subclasses receive each
 * conversion's index with its progress or error code without implementing the SDK interface
 * directly.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_ConvertListener;

public abstract class ConvertCallback implements LCOpenSDK_ConvertListener{
    @Override
    public void onConvertProgress(int index, int progress) {
        onProgress(index, progress);
    }
    @Override
    public void onConvertError(int index, int error) {
        onError(index, error);
    }
    
    public abstract void onProgress(int index, int progress);
    public abstract void onError(int index, int error);
}
