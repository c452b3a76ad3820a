/*
 * Scans a QR code either live through DHScannerView, whose onScanResult callback feeds
 * handleDecode, or from a gallery image that onActivityResult decodes with ZXing on a worker
 * thread. When the intent's "type" contains "deviceScan", the text is first checked with
 * DeviceQrCodeHelper.decodeDevices, and a rejected code resumes scanning instead of finishing.
 * Accepted text goes back to the caller under "result" with RESULT_OK. messageHandler runs
 * follow-up steps on the main thread: 101 resumes scanning, 102 returns a gallery result, and 103
 * opens DeviceManagerDeviceCardDePwdActivity, whose result code 99 then finishes this screen.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CaptureActivity extends BaseMvpActivity implements android.view.View.OnClickListener, BaseScannerView.ScanResultListener {

    private DHScannerView scannerView;
    /**
     * The intent's "type" extra, possibly null; setupViews and both decode paths only test whether
     * it contains "deviceScan" or "resetPwd".
     */
    private String scanType;
    /**
     * Starts off; the flashlight button flips it and passes it to the scanner.
     */
    boolean flashlightOn = false;
    /**
     * The intent's "scanModuleType" extra, -1 when absent, handed to decodeDevices on both paths.
     */
    private int scanModuleType;
    private android.widget.ImageView backImage;
    /**
     * Created while the activity is built, so it is bound to the main thread; the gallery worker
     * thread posts here so that the result and the next screen are handled there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent with a 2000 ms delay after an error toast, so the toast is seen before
                // scanning restarts; onPause drops any pending ones.
                case 101:
                    if (scannerView != null) {
                        scannerView.resumeScanning();
                    }

                    break;

                // Sent only by the gallery path; the decoded text goes back unchanged and without
                // the "isDB" flag that handleDecode adds.
                case 102:

                    String result = (String) msg.obj;
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    resultIntent.putExtras(bundle);
                    CaptureActivity.this.setResult(RESULT_OK, resultIntent);
                    CaptureActivity.this.finish();
                    break;
                // Request code 99 pairs with onActivityResult, which finishes this screen when
                // that activity returns result code 99.
                case 103:
                    String strContent = (String) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, DeviceManagerDeviceCardDePwdActivity.class);
                    intent.putExtra("resultString", strContent);
                    startActivityForResult(intent, 99);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_module_camera);
        setupViews();
    }

    /**
     * Scanning restarts on every return to the foreground; backImage is already set because
     * onCreate ran setupViews first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scannerView.resumeScanning();
        backImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });
    }

    /**
     * Pending 101 messages are removed before pausing, so a delayed resume cannot restart scanning
     * while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        messageHandler.removeMessages(101);
        scannerView.pauseScanning();
    }

    /**
     * The scanner's decode thread is stopped before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        scannerView.stopDecodeThread();
        super.onDestroy();
    }

    /**
     * Left empty; the views are built in setupViews, which onCreate calls.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Binds the views and registers this activity as the scanner's result listener; the flashlight
     * button is hidden on a pad. Title and tips follow scanType: "deviceScan" shows the gallery
     * button, "resetPwd" shows the reset texts, and any other value, null included, shows the
     * scan-area tip image. The gallery button is hidden in the last two cases.
     */
    protected void setupViews() {
        TextView titleText = (TextView) this.findViewById(ResourceIds.Id.title_center);
        TextView tipsText = (TextView) this.findViewById(ResourceIds.Id.dev_qrcode_tips);
        scannerView = (DHScannerView) this.findViewById(ResourceIds.Id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);
        final ImageView flashlightButton = (ImageView) this.findViewById(ResourceIds.Id.title_right_image);
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            flashlightButton.setVisibility(View.GONE);
        } else {
            flashlightButton.setVisibility(View.VISIBLE);
        }
        flashlightButton.setBackgroundResource(ResourceIds.Drawable2.common_nav_flashlight_close_selector);
        // Each tap flips flashlightOn, switches the light and swaps the icon to match.
        flashlightButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                flashlightOn = !flashlightOn;
                scannerView.setFlashOn(flashlightOn);
                flashlightButton
                        .setBackgroundResource(flashlightOn ? ResourceIds.Drawable2.common_nav_lighting_h : ResourceIds.Drawable2.common_nav_flashlight_close_selector);
            }
        });
        ImageView galleryButton = (ImageView) this.findViewById(ResourceIds.Id.title_right_image2);
        galleryButton.setBackgroundResource(ResourceIds.Drawable2.common_nav_picture_selector);
        galleryButton.setOnClickListener(this);
        ImageView scanAreaTipImage = (ImageView) this.findViewById(ResourceIds.Id.scanningarea_tip_img);
        
        scanModuleType = getIntent().getIntExtra("scanModuleType", -1);

        scanType = getIntent().getStringExtra("type");
        // "deviceScan" is tested first, so a type containing both words takes this branch.
        if (scanType != null && scanType.contains("deviceScan")) {
            titleText.setText(ResourceIds.DeviceModuleStrings.dev_import_device_list);
            galleryButton.setVisibility(View.VISIBLE);
        } else if (scanType != null && scanType.contains("resetPwd")) {
            titleText.setText(ResourceIds.DeviceModuleStrings.more_reset_pwd);
            tipsText.setText(ResourceIds.DeviceModuleStrings.more_reset_pwd_tips2);
            galleryButton.setVisibility(View.GONE);
        } else {
            scanAreaTipImage.setVisibility(View.VISIBLE);
            titleText.setText(ResourceIds.DeviceModuleStrings.dev_scan);
            tipsText.setText(ResourceIds.DeviceModuleStrings.add_devices_capture_tips);
            galleryButton.setVisibility(View.GONE);
        }
        backImage = (ImageView) this.findViewById(ResourceIds.Id.title_left_image);
        backImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);

    }

    /**
     * result must not be null. Empty text shows a toast and finishes without setResult, so the
     * caller sees RESULT_CANCELED. Other text is narrowed to the serial after "SN:", checked with
     * decodeDevices when scanning for devices, and cut after its last comma unless it splits into
     * exactly 4 parts. It is then returned under "result" with the "isDB" flag. A code rejected by
     * decodeDevices returns early and the screen stays open; every other path reaches finish.
     */
    public void handleDecode(String result) {
        LogHelper.d("QRCode", "CaptureActivity.handleDecode, result:" + result, null);
        if (result.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // Read from the full text before the serial extraction below replaces it.
            boolean isContainDB = result.contains("DT:DB") ? true : false;
            // keep only the alphanumeric serial number following "SN:"
            if (result.indexOf("SN:") != -1) {
                int endIndex = result.length();
                // For "DT:DB,SN:AB12C,X" the scan starts after "SN:", stops at the comma and
                // leaves "AB12C"; if only letters and digits follow, the serial runs to the end.
                for (int i = result.indexOf("SN:") + 3; i < result.length(); i++) {
                    if (!Character.isDigit(result.charAt(i)) && !Character.isLetter(result.charAt(i))) {
                        endIndex = i;
                        break;
                    }
                }
                result = result.substring(result.indexOf("SN:") + 3, endIndex);
            }
            if (scanType != null && scanType.contains("deviceScan")) {
                HashMap<Integer, List<Integer>> decodeDevices = DeviceQrCodeHelper.getInstance().decodeDevices(result, scanModuleType);
                // Key -11 shows an error and resumes scanning after 2 s, and -99 passes the text
                // to DeviceManagerDeviceCardDePwdActivity after 200 ms; both return without
                // finishing. Here -11 is tested first, while the gallery path tests -99 first.
                if (decodeDevices.containsKey(-11)) {
                    showToastInfo(ResourceIds.DeviceModuleStrings.capture_module_error, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = 101;
                    messageHandler.sendMessageDelayed(msg, 2000);
                    return;
                }
                if (decodeDevices.containsKey(-99)) {
                    Message decryptMessage = new Message();
                    decryptMessage.what = 103;
                    decryptMessage.obj = result;
                    messageHandler.sendMessageDelayed(decryptMessage, 200);
                    return;
                }
                // Relies on decodeDevices putting lists under keys 0 and -1 whenever neither -11
                // nor -99 is present; both lists empty counts as a wrong code.
                List<Integer> listSuccess = decodeDevices.get(0);
                List<Integer> listError = decodeDevices.get(-1);
                if (listSuccess.isEmpty() && listError.isEmpty()) {
                    LogHelper.i("info", "empty", null);
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                    Message resumeMessage = new Message();
                    resumeMessage.what = 101;
                    messageHandler.sendMessageDelayed(resumeMessage, 2000);
                    return;
                }
                if (null != scannerView) {
                    // Detached so that frames decoded before finish takes effect do not run
                    // handleDecode again.
                    scannerView.setHandleDecodeResuleListener(null);
                }
            }
            // Text that splits into exactly 4 parts is kept whole; otherwise only what follows the
            // last comma stays, so "a,b,c" becomes "c".
            if (result.contains(",")) {
                if (result.split(",").length != 4) {
                    result = result.substring(result.lastIndexOf(",") + 1);
                }
            }
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putBoolean("isDB", isContainDB);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        LogHelper.d("QRCode", "CaptureActivity.handleDecode, result:" + result + ", exit...", null);
        this.finish();
    }

    /**
     * Handles two requests: 111, the gallery pick, which is decoded off the main thread behind a
     * progress dialog, and 99 from DeviceManagerDeviceCardDePwdActivity, whose result code 99
     * finishes this screen. A cancelled pick or null data does nothing.
     */
    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 111) && (resultCode == RESULT_OK) && (data != null)) {
            showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            new Thread(new Runnable() {
                public void run() {
                    Uri imageUri = data.getData();
                    String path = null;
                    // The "_data" column gives the file path. If the cursor is null or empty, or
                    // lacks the column, path stays null, the decode returns null and the error
                    // toast follows.
                    String[] proj = {"_data"};
                    Cursor cursor = CaptureActivity.this.getContentResolver().query(imageUri, proj, null, null, null);
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    String result = null;
                    Result decodeQrFromFile = decodeQrFromFile(path);
                    if (decodeQrFromFile != null) {
                        result = decodeQrFromFile.getText();
                    }
                    CaptureActivity.this.hideProgressDialog();
                    // This path applies no "SN:" or comma trimming. The text is checked as in
                    // handleDecode, then sent as message 102 so that the result is set and the
                    // screen finished on the main thread.
                    if (result != null) {
                        if (scanType != null && scanType.contains("deviceScan")) {
                            HashMap<Integer, List<Integer>> decodeDevices = DeviceQrCodeHelper
                                    .getInstance().decodeDevices(result, scanModuleType);
                            if (decodeDevices.containsKey(-99)) {
                                Message decryptMessage = new Message();
                                decryptMessage.what = 103;
                                decryptMessage.obj = result;
                                messageHandler.sendMessageDelayed(decryptMessage, 200);
                                return;
                            }
                            if (decodeDevices.containsKey(-11)) {
                                showToastInfo(ResourceIds.DeviceModuleStrings.capture_module_error, Toast.LENGTH_SHORT);
                                Message resumeMessage = new Message();
                                resumeMessage.what = 101;
                                messageHandler.sendMessageDelayed(resumeMessage, 2000);
                                return;
                            }
                            List<Integer> listSuccess = decodeDevices.get(0);
                            List<Integer> listError = decodeDevices
                                    .get(-1);
                            if (listSuccess.isEmpty() && listError.isEmpty()) {
                                LogHelper.i("info", "empty", null);
                                showToastInfo(ResourceIds.DeviceModuleStrings.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                                Message resumeMessage = new Message();
                                resumeMessage.what = 101;
                                messageHandler.sendMessageDelayed(resumeMessage, 2000);
                                return;
                            }
                            if (null != scannerView) {
                                scannerView.setHandleDecodeResuleListener(null);
                            }
                        }

                        Message resultMessage = new Message();
                        resultMessage.what = 102;
                        resultMessage.obj = result;
                        messageHandler.sendMessage(resultMessage);
                    } else {
                        CaptureActivity.this.showToastInfo(ResourceIds.DeviceModuleStrings.decode_qr_error, Toast.LENGTH_SHORT);
                    }
                }
            }).start();
        } else if ((requestCode == 99) && (resultCode == 99)) {
            CaptureActivity.this.finish();
        }
    }

    /**
     * Returns null for an empty path or an unreadable image. A 4000 by 3000 photo gives 4000 /
     * 1024 = 3 as inSampleSize. An image up to 2047 pixels on its longer side gives 0 or 1, which
     * max(1, ...) keeps at full size.
     */
    private Result decodeQrFromFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The size is read first; a photo is then decoded at a sample size that keeps its longer
        // side under 2048 pixels, as its bitmap and its pixel array must fit.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);

        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            return null;
        }

        Result r = decodeBitmap(bmp);
        bmp.recycle();
        return r;

    }

    /**
     * Copies the bitmap into one int per pixel, so a 2000 by 1500 bitmap needs 3,000,000 ints,
     * about 12 MB. The pixels are decoded as a QR code with UTF-8 text and the PURE_BARCODE hint.
     * Returns null when ZXing finds no code or hits a checksum or format error. The bitmap is
     * recycled before returning, so callers must not draw it afterwards.
     */
    private Result decodeBitmap(Bitmap bm) {
        Result result = null;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.PURE_BARCODE, "true");
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        try {
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        bm.recycle();
        return result;
    }

    /**
     * Only the decoded text is used; the preview pixels and size are ignored.
     */
    @Override
    public void onScanResult(String barcodeString, byte[] pixelData, int previewWidth, int previewHeight) {
        handleDecode(barcodeString);
    }

    /**
     * Shows a toast only; the screen stays open.
     */
    @Override
    public void onCameraError() {
        Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the gallery button is handled here, since the flashlight and back buttons have their
     * own listeners. Request code 111 routes the picked image to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.title_right_image2) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            CaptureActivity.this.startActivityForResult(intent, 111);
        }
    }

}
