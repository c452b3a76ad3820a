package com.mm.android.base.provider;

import android.content.Context;

import com.mm.android.base.util.DhFileImageDecoder;
import com.mm.android.cloud2.provider.DecodeProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/playModule/provider/DecodeProvider")
public class ImageDecoderProvider implements DecodeProvider {


    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public FileImageDecoder createImageDecoder(String filePath, String suffix) {
        // Every decode passes the path through passThrough before the custom decoder is built.
        return new DhFileImageDecoder(DhFileImageDecoder.passThrough(filePath),suffix);
    }
}
