/*
 * Turns a scanned or typed device code into the shared add-device configuration, checks whether
 * the device is already bound or present, and routes the view to the next page. setWifiName
 * classifies a scan with DeviceBatchImporter, and for single devices parseScanString fills serial,
 * type and security code in DeviceAddManager.getConfig(). connectWifi validates a serial and takes
 * either a cloud path, where queryBindStatus answers on bindHandler, or a local path through
 * isDeviceExist; both continue in handleDevType and checkIsOnline, whose answer arrives on
 * deviceCheckHandler. handleWifiIntent decodes a QR image on a worker thread and reports through
 * importHandler. State sits in the shared config rather than in fields, so later steps depend on
 * values earlier steps wrote.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.mm.android.res.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WifiSetupContract;
import com.mm.android.deviceaddbase.helper.DeviceBatchImporter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ScanPresenter<T extends WifiSetupContract.View2, M extends DeviceAddManager> extends BasePresenter<T>
    implements WifiSetupContract.Presenter
{

    /**
     * Result of model.queryBindStatus; only what == 20000 carries a bundle, and arg1 == 2027 triggers
     * a logout broadcast instead of an error toast.
     */
    Handler bindHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // what == 20000 marks an answered query; the bundle's BindStatus, compared without
            // regard to case, then picks the outcome, and a missing bundle counts as a failed
            // connection.
            if (msg.what == 20000)
            {
                Bundle mBundle = msg.getData();
                if (mBundle != null)
                {
                    String bindStatus = (String) mBundle.get("BindStatus");
                    String bindAcount = (String) mBundle.get("BindAcount");

                    LogHelper.d("devadd", "bindStatus:" + bindStatus + "--bindAcount:" + bindAcount, null);
                    // A device already bound to this account stops here with a toast; nothing
                    // further is queried.
                    if ("bindByMe".equalsIgnoreCase(bindStatus))
                    {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.add_device_bound_by_self, Toast.LENGTH_SHORT);
                        mView.get().hideProgressDialog();
                    }
                    else if ("bindByOther".equalsIgnoreCase(bindStatus))
                    {
                        // The template takes the other account as its format argument; if
                        // String.format throws, a generic already-bound message is shown instead,
                        // and the dialog is hidden either way.
                        String textHint = context.getResources().getString(AppResourceIds.StringRes2.cloud_add_device_bind_by_others_new);
                        try
                        {
                            LogHelper.d("blue", "bind user = bindAcount " + bindAcount, null);
                            String str = String.format(textHint, bindAcount);
                            mView.get().showWifiStatus(str);
                        }
                        catch(Exception e)
                        {
                            mView.get().showWifiStatus(context.getResources().getString(AppResourceIds.StringRes2.cloud_add_device_bind_repeat));
                        }
                        mView.get().hideProgressDialog();
                    }
                    else if ("unbind".equalsIgnoreCase(bindStatus))
                    {
                        // Only a model containing one of these four markers overwrites the
                        // configured type; an empty or different model keeps the type parsed from
                        // the scan, and the flow goes on to handleDevType in both cases.
                        String strType = mBundle.getString("deviceModel");
                        if(!TextUtils.isEmpty(strType) && (strType.contains(DeviceAddManager.DB11_PREFIX) || strType.contains(DeviceAddManager.DS11_PREFIX)
                                || strType.contains(DeviceAddManager.IPC_L26_MODEL) || strType.contains(DeviceAddManager.IPC_C26E_MODEL)))
                        {
                            DeviceAddManager.getConfig().setDeviceType(strType);
                        }

                        handleDevType();
                    }
                    else
                    {
                        // Any other status, including a missing one, is treated like unbind, so
                        // the add flow continues.
                        String strType = mBundle.getString("deviceModel");
                        if(!TextUtils.isEmpty(strType) && (strType.contains(DeviceAddManager.DB11_PREFIX) || strType.contains(DeviceAddManager.DS11_PREFIX)
                                || strType.contains(DeviceAddManager.IPC_L26_MODEL) || strType.contains(DeviceAddManager.IPC_C26E_MODEL)))
                        {
                            DeviceAddManager.getConfig().setDeviceType(strType);
                        }

                        handleDevType();
                    }
                }
                else
                {
                    LogHelper.d("devadd", "checkSNHandler data is null:", null);
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(AppResourceIds.StringRes2.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                }
            }
            else if(msg.arg1 == 2027)
            {
                SendBroadcastActionUtil.sendLoginOutAction(context, msg.arg1);
            }
            else
            {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(AppResourceIds.StringRes2.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Answers queryP2PStatus and queryOnlineStatus: what == 0 stores obj as the device name and
     * shows the connected page, any other value goes to showCategoryPage.
     */
    Handler deviceCheckHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Hidden first, so every outcome clears the dialog that connectWifi showed.
            mView.get().hideProgressDialog();
            if (msg.what == 0)
            {
                DeviceAddManager.getConfig().setDeviceName((String) msg.obj);
                mView.get().showWifiConnected();
            }
            else
            {
                showCategoryPage();
            }
        }
    };

    /**
     * Constructor context, used for resources, dialogs, preferences, the content resolver and the
     * logout broadcast.
     */
    Context context;

    /**
     * Model whose queries report back through bindHandler and deviceCheckHandler.
     */
    M model = (M) (new DeviceAddManager());

    public ScanPresenter(T inView, Context mContext)
    {
        super(inView);
        context = mContext;
        LogHelper.d("blue", "ScanPresenter Info = " + DeviceAddManager.getConfig().toString(), null);
    }

    @Override
    public void setWifiName(String tempResult)
    {
        // tempResult must not be null; an empty scan only shows a toast.
        if (tempResult.equals(""))
        {
            mView.get().showToastInfo("Scan failed!", Toast.LENGTH_SHORT);
        }
        else
        {
            // The importer's map keys pick the route and are tested in the order -99, -100, 100,
            // so -99 wins if several are present. Key -100 and a map with none of these keys both
            // parse the text as a single device.
            HashMap<Integer, List<Integer>> map = DeviceBatchImporter.getInstance().importDevices(tempResult);
            if (map.containsKey(-99))
            {
                mView.get().showWifiPassword(tempResult);
            }
            else if (map.containsKey(-100))
            {
                // Parsing must finish before showWifiName, which reads the serial back from the
                // config.
                parseScanString(tempResult);
                mView.get().showWifiName(DeviceAddManager.getConfig().getSn());
            }
            else if (map.containsKey(100))
            {
                mView.get().showToastInfo(AppResourceIds.StringRes2.import_device_card_success,20000);
                mView.get().showWifiFailed();
            }
            else
            {
                parseScanString(tempResult);
                mView.get().showWifiName(DeviceAddManager.getConfig().getSn());
            }
        }
    }

    /**
     * Recognises five layouts by separator and writes serial, type and security code to the
     * config; some layouts also set index, show flag, model, device code or card mode.
     */
    private void parseScanString(String tempResult)
    {
        String serialNumber = "";
        String result = tempResult;
        String deviceType = "";
        String securityCode = "";
        LogHelper.d("blue", "scanString =" + result, null);
        // Trimmed first so surrounding spaces do not break the brace stripping below.
        String scanString = result.trim();
        // Separators are tested in priority order: a comma anywhere wins over a semicolon, which
        // wins over a colon, so a semicolon code that also contains a comma is split on commas.
        if (scanString.contains(","))
        {
            if (scanString.contains("{"))
            {
                //{SN:2lk3k4kl3l4k2,DT:5566}
                //{INDEX:1,SN:A00000BB,DT:QRF52_H316,SHOW:0}
                String braceContent = scanString.substring(1, scanString.length() - 1);
                // The substring above drops the first and last characters, so braces must sit at
                // both ends of the trimmed text; each piece is then read as KEY:value.
                String[] strings = braceContent.split(",");
                boolean flagIndex = false;
                boolean flagShow = false;
                // Keys are found with contains and the value runs from after the key to the end of
                // the piece; the checks are independent, so a later piece with the same key
                // overwrites an earlier one. From the INDEX/SN/DT/SHOW sample, serial is A00000BB,
                // type QRF52_H316, index 1 and show 0.
                for (String str : strings)
                {
                    if (str.contains("SN:"))
                    {
                        int index = str.indexOf("SN:");
                        serialNumber = str.substring(index + 3, str.length());
                    }
                    if (str.contains("DT:"))
                    {
                        int index = str.indexOf("DT:");
                        deviceType = str.substring(index + 3, str.length());
                    }
                    if (str.contains("SC:"))
                    {
                        int index = str.indexOf("SC:");
                        securityCode = str.substring(index + 3, str.length());
                    }
                    if (str.contains("INDEX:"))
                    {
                        int index = str.indexOf("INDEX:");
                        String indexString = str.substring(index + 6, str.length());
                        LogHelper.d("blue", "INDEX = " + indexString, null);
                        DeviceAddManager.getConfig().setIndex(indexString);
                        flagIndex = true;
                    }
                    if (str.contains("SHOW:"))
                    {
                        int indexShow = str.indexOf("SHOW:");
                        String showString = str.substring(indexShow + 5, str.length());
                        LogHelper.d("blue", "SHOW = " + showString, null);
                        DeviceAddManager.getConfig().setShow(showString);
                        flagShow = true;
                    }
                }

                // Only a code with both INDEX and SHOW is a card: card mode becomes 1 and the
                // parsed DT is replaced by CARD_DEVICE_TYPE. This method never sets card mode
                // back, so it keeps any earlier value otherwise.
                if (flagIndex && flagShow)
                {
                    DeviceAddManager.getConfig().setCardMode(1);
                    deviceType = DeviceAddManager.CARD_DEVICE_TYPE;
                }
            }
            else
            {
                // Plain comma lists are told apart by count alone: four parts are serial, model,
                // device code and index of a card; two parts are type then serial, so
                // "IPC,ABC12345" gives type IPC and serial ABC12345; any other count leaves serial
                // and type empty.
                String[] strings = scanString.split(",");

                if (strings.length == 4)
                {
                    serialNumber = strings[0];
                    DeviceAddManager.getConfig().setDeviceModel(strings[1]);
                    DeviceAddManager.getConfig().setDeviceCode(strings[2]);
                    DeviceAddManager.getConfig().setIndex(strings[3]);
                    deviceType = DeviceAddManager.CARD_DEVICE_TYPE;
                }
                else
                {
                    if (strings.length == 2)
                    {
                        serialNumber = strings[1];
                        deviceType = strings[0];
                    }
                    else
                    {
                        LogHelper.d("blue", "unknown scanString", null);
                    }
                }
            }
        }
        else if (scanString.contains(";"))
        {
            // Same brace stripping as above; only SN and DT are read in this layout, so no
            // security code is taken.
            String braceContent = scanString.substring(1, scanString.length() - 1);
            String[] strings = braceContent.split(";");
            for (String str : strings)
            {
                if (str.contains("SN:"))
                {
                    int index = str.indexOf("SN:");
                    serialNumber = str.substring(index + 3, str.length());
                }
                if (str.contains("DT:"))
                {
                    int index = str.indexOf("DT:");
                    deviceType = str.substring(index + 3, str.length());
                }
            }
        }
        else if (scanString.contains(":"))
        {
            if (scanString.contains("{"))
            {
                //{eDVR:A34E11BFD007}
                String braceContent = scanString.substring(1, scanString.length() - 1);
                String[] strings = braceContent.split(":");
                // Serial takes the value after the colon and type the value before it; for
                // "{eDVR:A34E11BFD007}" serial is "A34E11BFD007" and type "eDVR". Without a second part strings[1] throws.
                serialNumber = strings[1];
                deviceType = strings[0];
            }
            else
            {
                // The unbraced colon form puts serial first and type second, the reverse of the
                // braced form; limit -1 keeps a trailing empty part, so "ABC12345:" gives an empty
                // type rather than a missing element.
                String[] strings = scanString.split(":", -1);
                serialNumber = strings[0];
                deviceType = strings[1];
            }
        }
        else
        {
            // No separator: the whole text is the serial and the type is cleared.
            serialNumber = scanString;
            deviceType = "";
        }

        // These three are written on every call, so a value missing from this scan replaces the
        // previous one with an empty string, while index, show, model and device code keep earlier
        // values unless this layout sets them.
        DeviceAddManager.getConfig().setDeviceType(deviceType);
        DeviceAddManager.getConfig().setSn(serialNumber);
        DeviceAddManager.getConfig().setSecurityCode(securityCode);
        LogHelper.d("blue", "SN = " + serialNumber, null);
        LogHelper.d("blue", "DT = " + deviceType, null);
        LogHelper.d("blue", "SC = " + securityCode, null);
    }

    /**
     * Returns true only after showing a login prompt, which needs a cloud account requirement, a
     * configured type matching one of the listed markers and no account name; every other case
     * returns false without any view call.
     */
    @Override
    public boolean isWifiEnabled()
    {
        if (!OEMMoudle.instance().isNeedCloudAccount())
        {
            return false;
        }
        String username = ProviderFactory.getAccountProvider().getAccountName();
        // Markers are matched as substrings of the type; a null type skips the prompt.
        if (DeviceAddManager.getConfig().getDeviceType() != null && (
                DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DB11_PREFIX)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DOORBELL_TYPE)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.L26_DETAIL)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_L26_MODEL)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.C26_DETAIL)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.IPC_C26E_MODEL)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.ADC2W_MODEL)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.DS11_PREFIX)
                        || DeviceAddManager.getConfig().getDeviceType().contains(DeviceAddManager.BELL_RING_TYPE))
                )
        {
            if (TextUtils.isEmpty(username))
            {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
                builder.setMessage(AppResourceIds.StringRes2.add_device_only_account_unlogined_tips);
                builder.setCancelable(false).setPositiveButton(AppResourceIds.StringRes2.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Before navigating to login, the client info and access credentials are
                        // pushed to the providers; the version name falls back to the literal
                        // below when the package lookup fails.
                        String appKey = ProviderFactory.getAppProvider().getAppKey();
                        String versionName = "2.60";
                        try { versionName=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}

                        ProviderFactory.getSaasProvider().setClientInfo(appKey,"phone", "", "","",versionName, 1);
                        String[] strArray = ProviderFactory.getAccountProvider().getAccountInfo();
                        // getAccountInfo must return at least two entries; the first two become
                        // the credentials.
                        ProviderFactory.getAppProvider().setAccessCredentials(strArray[0], strArray[1]);

                        // Tablets open a different login route; only the phone route passes from =
                        // 11.
                        if( ProviderFactory.getDMSSCompatibleProvider().isPad()){
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad")
                                    .greenChannel().navigation(context);
                        }else{
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                                    .withInt("from", 11).greenChannel().navigation(context);
                        }
                    }
                }).setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Cancelling closes the prompt and sends the view to showWifiRetry.
                        dialog.cancel();
                        mView.get().showWifiRetry();
                    }
                }).show();
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * tempResult must not be null; it is the serial, checked before anything is stored.
     */
    @Override
    public void connectWifi(String tempResult, Context mContext)
    {
        LogHelper.d("blue", "handleSN", null);

        //加入SN码有效性检测
        if (tempResult.length() == 0)
        {
            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return;
        }
        // Serials of 1 to 7 characters get a different message than an empty one; "ABC1234" (7
        // characters) fails here while "ABC12345" (8) passes.
        if (tempResult.length() < 8)
        {
            mView.get().showToastInfo(AppResourceIds.StringRes2.device_sn_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        // Stored before branching because isDeviceExist reads the serial back from the config; the
        // dialog shown next stays up until a handler or branch hides it.
        DeviceAddManager.getConfig().setSn(tempResult);
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);

        // Login is judged by getAccount here, while isWifiEnabled checks getAccountName.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount()))
        {
            //已经登录账号
            SharedPreferences pref = context.getSharedPreferences("is_first_select_country",
                    Context.MODE_PRIVATE);
            // Logged-in users with country CA or US and local storage (0) skip the cloud bind check and
            // go through the local path.
            String country = pref.getString("isFirstSelectCountry", "");
            if ((country.equals("CA") || country.equals("US")) && DeviceAddManager.getConfig().getStorageLocation() == 0)
            {
                //美国加拿大执行本地
                LogHelper.d("blue", "go local", null);
                // setCloud(false) makes checkIsOnline query online status instead of P2P status.
                DeviceAddManager.getConfig().setCloud(false);
                // A device already present ends the flow with a toast; otherwise the type check
                // and online query follow.
                if (isDeviceExist())
                {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                }
                else
                {
                    handleDevType();
                }
            }
            else
            {
                LogHelper.d("blue", "go cloud checkSNBind", null);
                DeviceAddManager.getConfig().setCloud(true);
                // The raw tempResult is sent, and the answer continues in bindHandler.
                model.queryBindStatus(tempResult, bindHandler);
            }
        }
        else
        {
            //未登录账号
            LogHelper.d("blue", "go local", null);
            DeviceAddManager.getConfig().setCloud(false);
            if (isDeviceExist())
            {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(AppResourceIds.StringRes2.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            }
            else
            {
                handleDevType();
            }
        }
    }

    /**
     * True when the model already has a device with the configured serial; connectWifi calls it on
     * the local path.
     */
    public boolean isDeviceExist()
    {
        return model.hasDeviceWithSn(DeviceAddManager.getConfig().getSn());
    }

    /**
     * Kind -1 goes straight to the setup page without querying the device; any other kind
     * continues to checkIsOnline, whose answer lands in deviceCheckHandler.
     */
    public void handleDevType()
    {
        LogHelper.d("blue", "handleDevType getDeviceModule = " + DeviceAddManager.getConfig().getDeviceKind(), null);
        if (DeviceAddManager.getConfig().getDeviceKind() == -1)
        {
            mView.get().hideProgressDialog();
            mView.get().showWifiSetup();
        }
        else
        {
            checkIsOnline();
        }
    }

    public void checkIsOnline()
    {

        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddManager.getConfig().isCloud(), null);
        // Cloud mode with a known device type queries P2P status; cloud mode with a null type and
        // local mode both query online status.
        if (DeviceAddManager.getConfig().isCloud() == true)
        {
            if (DeviceAddManager.getConfig().getDeviceType() != null && DeviceAddManager.getConfig().isCloud())
            {
                LogHelper.d("blue", "type is cloud", null);
                model.queryP2PStatus(deviceCheckHandler);
            }
            else
            {
                LogHelper.d("blue", "but type is not cloud", null);
                model.queryOnlineStatus(deviceCheckHandler);
            }
        }
        else
        {
            model.queryOnlineStatus(deviceCheckHandler);
        }
    }

    /**
     * Expects intent.getData() to be an image URI that MediaStore can resolve to a file path
     * through its DATA column.
     */
    @Override
    public void handleWifiIntent(final Intent intent)
    {
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        // The query and the decoding run on a new thread so the caller is not blocked; outcomes
        // are posted to importHandler, two of them 2 seconds after a toast.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Uri uri = intent.getData();
                String value = "";
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null)
                {
                    // Only the first row is read; the resolved file path is then decoded from
                    // disk. An empty cursor or one without the column leaves the path empty.
                    try {
                        int columnInedx = cursor.getColumnIndex(proj[0]);
                        if (cursor.moveToFirst() && columnInedx >= 0) {
                            value = cursor.getString(columnInedx);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                String scanResult;

                Result result = decodeQrFile(value);
                scanResult = result == null ? null : result.getText();

                mView.get().hideProgressDialog();
                if (scanResult != null)
                {
                    HashMap<Integer, List<Integer>> map = DeviceBatchImporter.getInstance().importDevices(scanResult);
                    // Unlike setWifiName, single-device scans are not parsed here: -99 opens the
                    // password page after 200 ms, and -11 shows a module error and posts code 101
                    // after 2 s.
                    if (map.containsKey(-99))
                    {
                        Message message = new Message();
                        message.what = 103;
                        message.obj = scanResult;
                        importHandler.sendMessageDelayed(message, 200);
                    }
                    else if (map.containsKey(-11))
                    {
                        mView.get().showToastInfo(AppResourceIds.StringRes2.capture_module_error, Toast.LENGTH_SHORT);
                        Message message = new Message();
                        message.what = 101;
                        importHandler.sendMessageDelayed(message, 2000);
                    }
                    else
                    {
                        // map.get(0) and map.get(-1) are dereferenced, so the importer must supply
                        // both lists whenever -99 and -11 are absent; an entry in either list
                        // reports success through code 102.
                        List<Integer> succeed = map.get(0);
                        List<Integer> faile = map.get(-1);
                        if (!succeed.isEmpty() || !faile.isEmpty())
                        {
                            mView.get().showWifiTimeout();
                            Message message = new Message();
                            message.what = 102;
                            message.obj = scanResult;
                            importHandler.sendMessage(message);
                        }
                        else
                        {
                            // Both lists empty: a wrong-list toast is shown and code 101 follows
                            // after 2 s.
                            LogHelper.i("info", "empty", null);
                            mView.get().showToastInfo(AppResourceIds.StringRes2.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                            Message message = new Message();
                            message.what = 101;
                            importHandler.sendMessageDelayed(message, 2000);
                        }
                    }

                }
                else
                {
                    // A null result covers an empty path, an undecodable file and an image without
                    // a readable QR code.
                    mView.get().showToastInfo(AppResourceIds.StringRes2.decode_qr_error, Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the presenter; codes 101 to 103 are posted only from handleWifiIntent's worker
     * thread.
     */
    Handler importHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 101:
                    mView.get().showWifiDone();
                    break;
                case 102:
                    mView.get().showToastInfo(AppResourceIds.StringRes2.import_device_card_success,20000);
                    mView.get().showWifiFailed();
                    break;
                case 103:
                    mView.get().showWifiPassword((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the next page from the configured device group; DEVICE_GROUP_OTHER and any unknown
     * group both end in showWifiError.
     */
    private void showCategoryPage()
    {
        if (DeviceAddManager.getConfig().getDeviceGroup() == DeviceAddManager.DEVICE_GROUP_SPECIAL)
        {
            mView.get().showWifiConnecting();
        }
        else if (DeviceAddManager.getConfig().getDeviceGroup() == DeviceAddManager.DEVICE_GROUP_COMMON)
        {
            mView.get().hideWifiSetup();
        }
        else if (DeviceAddManager.getConfig().getDeviceGroup() == DeviceAddManager.DEVICE_GROUP_OTHER)
        {
            mView.get().showWifiError();
        }
        else
        {
            mView.get().showWifiError();
        }
    }

    /**
     * Returns null for an empty path or a file BitmapFactory cannot decode, otherwise whatever
     * decodeBitmap finds.
     */
    private Result decodeQrFile(String filePath)
    {

        if (TextUtils.isEmpty(filePath))
        {
            return null;
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        // The size is read first; a photo is then decoded at a sample size that keeps its longer
        // side under 2048 pixels, as its bitmap and its pixel array of width × height ints must fit.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        // Example: a 3000×4000 photo gives 4000 / 1024 = 3, which BitmapFactory rounds down to a
        // power of two, so it decodes at 1500×2000; an image under 1024 on both sides gets 1 and
        // decodes at full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null)
        {
            return null;
        }

        Result result = decodeBitmap(bitmap);
        bitmap.recycle();
        return result;
    }

    private Result decodeBitmap(Bitmap bitmap)
    {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        // PURE_BARCODE makes ZXing read the image as the code alone rather than searching for it
        // in a wider scene, so photos with much else around the code may give null.
        hints.put(DecodeHintType.PURE_BARCODE, "true");


        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();

        // One int per pixel: a 1500×2000 bitmap needs 3,000,000 ints, about 12 MB.
        int[] pixels = new int[bWidth * bHeight];
        bitmap.getPixels(pixels, 0, bWidth, 0, 0, bWidth, bHeight);

        RGBLuminanceSource source = new RGBLuminanceSource(bWidth, bHeight, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        // Not-found, checksum and format failures are printed and give null; any other exception
        // is not caught here.
        try
        {
            result = reader.decode(binaryBitmap, hints);
        }
        catch (NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (ChecksumException e)
        {
            e.printStackTrace();
        }
        catch (FormatException e)
        {
            e.printStackTrace();
        }

        bitmap.recycle();
        return result;
    }


}
