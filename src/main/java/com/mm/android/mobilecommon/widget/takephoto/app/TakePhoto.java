/*
 * Starts the camera or a gallery pick for result and remembers the output path and crop options.
 * It finishes in onActivityResult, which the hosting activity has to forward. The picture is
 * decoded, cut around its centre, scaled and written. One listener callback ends each handled
 * result: takeCancel, takeFail or takeSuccess. A start with no app to handle the intent ends in
 * takeFail with a null result.
 */
package com.mm.android.mobilecommon.widget.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.mm.android.mobilecommon.widget.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.widget.takephoto.model.TImage;
import com.mm.android.mobilecommon.widget.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the gallery, cuts it to the CropOptions
 * aspect around its centre, scales it to the output size and writes it as JPEG to the given
 * path. The result goes to the TakeResultListener.
 */
public class TakePhoto {

    /**
     * The only request codes onActivityResult acts on; the host must pass them through unchanged.
     */
    static final int REQUEST_CAPTURE = 0x3101;
    static final int REQUEST_PICK = 0x3102;

    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * Set per request, so a second request before the first result arrives replaces both values.
     */
    private String outPath;
    private CropOptions cropOptions;

    public TakePhoto(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Opens the camera; its picture is cropped and written to imgPath.
     */
    public void onPickFromCapture(String imgPath, CropOptions options) {
        outPath = imgPath;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        start(intent, REQUEST_CAPTURE);
    }

    /**
     * Opens the gallery; the chosen picture is cropped and written to imgPath.
     */
    public void onPickFromGalleryWithCrop(String imgPath, CropOptions options) {
        outPath = imgPath;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            listener.takeFail(null, e.getMessage());
        }
    }

    /**
     * Handles the camera or gallery result; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Any result other than RESULT_OK, including backing out of the picker, is reported as
            // a cancel.
            listener.takeCancel();
            return;
        }
        Bitmap source = null;
        if (requestCode == REQUEST_CAPTURE) {
            // Without an output URI, the camera app returns a small bitmap in the "data" extra,
            // and that bitmap is used here.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                source = (Bitmap) data.getExtras().get("data");
            }
        } else if (data != null && data.getData() != null) {
            source = decode(data.getData());
        }
        // The result names outPath on failure as well as on success.
        TResult result = new TResult(new TImage(outPath));
        if (source == null) {
            listener.takeFail(result, "no picture");
            return;
        }
        try {
            write(crop(source), outPath);
        } catch (IOException e) {
            listener.takeFail(result, e.getMessage());
            return;
        }
        listener.takeSuccess(result);
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, which ends in takeFail with "no
            // picture".
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bitmap crop(Bitmap source) {
        // With no options, or a zero or negative aspect, the picture is written as it is, neither
        // cropped nor scaled.
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float aspect = (float) cropOptions.getAspectX() / cropOptions.getAspectY();
        int cropWidth = width;
        // For 1000x800 and aspect 1:1, the height would be 1000, which is more than 800, so the
        // crop is 800x800 at x offset 100. For aspect 16:9 it is 1000x563 at y offset 118.
        int cropHeight = Math.round(width / aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * aspect);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            // The output size is used as given, even when it does not match the aspect.
            cropped = Bitmap.createScaledBitmap(cropped, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        }
        return cropped;
    }

    private static void write(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created; if that fails, the IOException becomes takeFail.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Written as JPEG at quality 90. The stream is closed even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
