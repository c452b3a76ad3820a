/*
 * Decodes preview frames with ZXing's MultiFormatReader, configured from ScanUtils.hints. decode
 * wraps the frame in a YUV luminance source. When scanScanInRect is set, the source can be cropped
 * to a rectangle from a ScannerStyleView child. decode then binarizes the source and returns the
 * decoded text, or null when nothing is found. The reader is reset after every attempt.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.scan.ScanUtils;

public class DHScannerView extends BaseScannerView {
    /**
     * One reader is reused for every frame; decode is called from the decode thread.
     */
    private MultiFormatReader reader;
    private boolean scanInRect = false;

    public DHScannerView(Context context) {
        super(context);
        
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initReader();
    }

    private void initReader() {
        reader = new MultiFormatReader();
        reader.setHints(ScanUtils.hints);
    }

    @Override
    public String decode(byte []data, int width, int height, boolean inRect) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source;
            if (scanInRect) {
                if (scannerStyleView == null) {
                    // Looked up lazily and cached in the inherited field, so later frames skip the
                    // search.
                    scannerStyleView = findViewById(R.id.dh_scannerstyle_view);
                }
                Rect rect = null;
                if (scannerStyleView != null) {
                    // The style view scales its rectangle using the camera resolution and the
                    // screen resolution reported by CameraPreview's configuration manager.
                    rect = scannerStyleView.scaleRect(cameraPreview.getCameraConfigurationManager().getCameraResolution(), cameraPreview.getCameraConfigurationManager().getScreenResolution());
                }
                // Crops only when the rectangle fits inside the frame. Example: a 1920x1080 frame
                // with left 600, width 720, top 200 and height 600 gives 1320 ≤ 1920 and 800 ≤
                // 1080, so it is cropped. Otherwise the full frame is used.
                if (rect != null && rect.left + rect.width() <=  width && rect.top + rect.height() <= height) {
                    source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
                } else {
                    source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                }
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            // decodeWithState keeps the hints set in initReader instead of resetting them, as
            // plain decode would.
            result = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            // A frame with no readable code throws here, and result stays null.
            e.printStackTrace();
        }
        finally {
            // Runs after every attempt, success or failure, so no reader state carries over to the
            // next frame.
            reader.reset();
        }
        return result != null ? result.getText() : null;
    }

    public void setScanInRect(boolean scanInRect) {
        this.scanInRect = scanInRect;
    }
}
