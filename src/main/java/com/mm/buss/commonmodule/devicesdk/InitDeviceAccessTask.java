/*
 * Initializes access to a device in the background. execute takes the MAC, user name and password
 * as three strings. initDevice copies them as UTF-8 into the SDK input struct along with the two
 * flags, then calls INetSDK.InitDevAccess with a 10-second timeout. onPostExecute passes 20000 on
 * success, or the SDK's last error, to the InitCallback.
 */
package com.mm.buss.commonmodule.devicesdk;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCESS;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCESS;

import java.io.UnsupportedEncodingException;

public class InitDeviceAccessTask extends AsyncTask<String, Void, Integer> {

	private boolean netAccess;
	private boolean upgradeCheck;
	private InitCallback listener;


	public InitDeviceAccessTask(boolean netAccess, boolean upgradeCheck,
								InitCallback listener) {
		super();
		this.netAccess = netAccess;
		this.upgradeCheck = upgradeCheck;
		this.listener = listener;
	}

	@Override
    protected Integer doInBackground(String... args) {

		return initDevice(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
		deliverResult(result);
    }
	
	protected Integer initDevice(String ... args) {
		// Any argument count other than exactly three returns -1 without calling the SDK, so
		// execute(mac, user) reports -1.
		if (args.length != 3)
			return -1;
		NET_IN_INIT_DEVICE_ACCESS pstInParam = new NET_IN_INIT_DEVICE_ACCESS();
    	
    	try {
			System.arraycopy(args[0].getBytes("UTF-8"), 0, pstInParam.szMac, 0, args[0].getBytes("UTF-8").length);
			System.arraycopy(args[1].getBytes("UTF-8"), 0, pstInParam.szUserName, 0, args[1].getBytes("UTF-8").length);
			System.arraycopy(args[2].getBytes("UTF-8"), 0, pstInParam.szPwd, 0, args[2].getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each flag is encoded as 2 when true and 1 when false, so netAccess=true sets byNetAccess
		// to 2.
		pstInParam.byNetAccess = (byte) (netAccess?2:1);
		pstInParam.byUpgradeCheck = (byte) (upgradeCheck?2:1);
        NET_OUT_INIT_DEVICE_ACCESS pstOutParam = new NET_OUT_INIT_DEVICE_ACCESS();
        boolean bRet = INetSDK.InitDevAccess(pstInParam, pstOutParam, 10000, null);
        if (bRet) {
        	return 20000;
        }else{
            return INetSDK.GetLastError();
        }
	}
	
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);
		}
	}

}
