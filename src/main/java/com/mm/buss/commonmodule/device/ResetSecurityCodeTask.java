/*
 * Resets a device's security code off the main thread and reports the outcome. doInBackground
 * chooses a reset key from the product type, sends the reset through Easy4IpComponentApi and
 * parses the JSON reply into 1 or -1. onPostExecute then gives that number, with any error code,
 * to the callback. errorCode is written on the worker thread and read only after the work has
 * finished.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetSecurityCodeTask extends AsyncTask {
    private ResetCallback callback;
    private String deviceSerial;
    private String productType;
    /**
     * Set only when the reply parses and has Success false, so it stays null after a success or
     * after a reply that cannot be parsed.
     */
    private String errorCode;
    private String resetKey = "";
    private String plusResetKey = "YOUR_PLUS_RESET_KEY";
    private String viewerResetKey = "YOUR_VIEWER_RESET_KEY";

    public ResetSecurityCodeTask(ResetCallback callback, String deviceSerial, String productType) {
        this.callback = callback;
        this.deviceSerial = deviceSerial;
        this.productType = productType;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return resetSecurityCode();
    }

    protected Integer resetSecurityCode(String... params) {
        // The Plus key is checked first, so Plus, Lite or the DMSS edition wins even
        // when the product type is a viewer one; any other type keeps the empty key.
        if ("Plus".equals(productType) || "Lite".equals(productType)||ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled()) {
            resetKey = plusResetKey;
        } else if ("EasyViewerPlus".equals(productType)||"EasyViewerLite".equals(productType)) {
            resetKey = viewerResetKey;
        }
        // The reply is a JSON string, and it is logged whole before it is parsed.
        String result = Easy4IpComponentApi.instance().ResetSecurityCode(deviceSerial, "YOUR_RESET_SECRET", 1, 2, resetKey);
        LogHelper.i("nxw_reset", result, null);
        return parseResponse(result);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    protected void notifyResult(Integer result) {
        if (callback != null) {
            callback.onResult(result, errorCode);
        }
    }

    /**
     * Returns 1 when the reply's Success field is true and -1 otherwise. Text that is not JSON, or
     * that has no Success or ErrorCode field, also gives -1 after the stack trace is printed. For
     * example, {"Success":false,"ErrorCode":"E1"} gives -1 and sets errorCode to E1.
     */
    private int parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("Success")) {
                return 1;
            } else {
                errorCode = object.getString("ErrorCode");
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public interface ResetCallback {
        void onResult(int result, String errorCode);
    }
}
