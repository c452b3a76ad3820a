/*
 * Builds a FileImageDecoder from two strings, cloud and device. It is reached through
 * ProviderFactory's playModule route.
 */
package com.mm.android.cloud2.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface DecodeProvider extends IBaseProvider {

    FileImageDecoder createImageDecoder(String cloud, String device);
}
