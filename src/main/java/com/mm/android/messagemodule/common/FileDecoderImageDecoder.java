package com.mm.android.messagemodule.common;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image decoder for the image loader's configuration. A display call that carries a FileImageDecoder
 * as the options' extra (the encrypted message thumbnails) gets the cached file turned into its
 * decrypted copy before the bitmap is decoded; every other image is decoded as usual.
 */
public class FileDecoderImageDecoder extends BaseImageDecoder {

    public FileDecoderImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        Object extra = decodingInfo.getExtraForDownloader();
        String uri = decodingInfo.getImageUri();
        if (!(extra instanceof FileImageDecoder) || ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.FILE) {
            return super.getImageStream(decodingInfo);
        }
        File file = ((FileImageDecoder) extra).fileImageDecode(new File(ImageDownloader.Scheme.FILE.crop(uri)));
        // The decoder may delete the source file, so the content is read once and the stream can be reset.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
