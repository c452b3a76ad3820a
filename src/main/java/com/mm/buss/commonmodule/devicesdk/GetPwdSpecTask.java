/*
 * Queries a device's password specification off the UI thread. doInBackground copies the MAC into
 * the SDK input struct and calls INetSDK.GetPwdSpecification with a 10-second timeout, keeping the
 * output struct only on success. onPostExecute then passes the result code and that struct to the
 * PwdSpecCallback on the UI thread. On failure the code is the SDK's last error and the struct
 * stays null.
 */
package com.mm.buss.commonmodule.devicesdk;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_PWD_SPECI;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;

public class GetPwdSpecTask extends AsyncTask<String, Void, Integer> {

	private String mac;

	private PwdSpecCallback listener;

	public GetPwdSpecTask(String mac, PwdSpecCallback listener) {
		super();
		this.mac = mac;
		this.listener = listener;
	}

	@Override
    protected Integer doInBackground(String... args) {

		return queryPwdSpec(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
		deliverResult(result);
    }


    /**
     * Written on the worker thread and read in deliverResult. AsyncTask runs doInBackground before
     * onPostExecute, so the value set here is visible there.
     */
    private NET_OUT_PWD_SPECI specResult;
	
	protected Integer queryPwdSpec(String... args) {
		LogHelper.i("info", "GetPwdSpecificationMacTask work ="+mac, null);
		NET_IN_PWD_SPECI stInParam = new NET_IN_PWD_SPECI();
		try {
			System.arraycopy(mac.getBytes("UTF-8"), 0, stInParam.szMac, 0, mac.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		NET_OUT_PWD_SPECI stOutParam = new NET_OUT_PWD_SPECI();
		boolean bRet = INetSDK.GetPwdSpecification(stInParam, stOutParam, 10 * 1000, null);
		LogHelper.i("info", "bRet="+bRet, null);
        if (bRet) {
        	specResult = stOutParam;
        	return 20000;
        }else{
            return INetSDK.GetLastError();
        }
	}
	
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result, specResult);
		}
	}

}
