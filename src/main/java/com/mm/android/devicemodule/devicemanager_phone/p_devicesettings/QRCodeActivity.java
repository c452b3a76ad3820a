/*
 * Turns the card string into a square black-and-white QR bitmap with ZXing and shows it. If the
 * extra is missing or encoding fails, a toast is shown and the image stays empty; the title
 * buttons only set the result and close.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the device card ("encodeResult" extra, made by DeviceQrCodeHelper) as a QR code that
 * CaptureActivity on another phone imports. Done returns RESULT_OK, back RESULT_CANCELED.
 */
public class QRCodeActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Requested side length of the QR image, in pixels.
     */
    private static final int QR_SIZE = 600;

    private ImageView qrCodeImage;
    private String encodeResult;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_qrcode);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        qrCodeImage = findViewById(R.id.qrcode_image);
    }

    @Override
    protected void initData() {
        encodeResult = getIntent().getStringExtra("encodeResult");
        Bitmap bitmap = encodeResult == null ? null : createQrCode(encodeResult, QR_SIZE);
        if (bitmap == null) {
            showToastInfo(R.string.device_qrcode_failed);
            return;
        }
        qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * Returns null instead of throwing when ZXing cannot encode the content, and initData treats
     * that like a missing extra.
     */
    static Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text outside Latin-1 be encoded, and a margin of 1 keeps the quiet zone
        // around the code one module wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // ZXing can return a matrix larger than requested when the code needs more modules than
        // fit, so the real width and height are used.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 600, the module at x 3, y 2 goes to
                // index 2*600+3 = 1203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
