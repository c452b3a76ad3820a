// Stand-in for the file-decoder hook of the image loader build the app was made with (not in the
// served universal-image-loader 1.8.x/1.9.x): turns a cached image file into the file to decode.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {

    /** Returns the file to decode: the given file, or a decrypted copy of it. */
    File fileImageDecode(File file);
}
