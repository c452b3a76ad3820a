/*
 * Reads a configuration identified by an integer command directly through INetSDK.GetConfig into a
 * caller-supplied object, then reports the result code, channel and that object to an optional
 * listener. Unlike the CommonConfigServer tasks, it gets the login handle from LoginModule for the
 * stored device instead of from the LoginHandle passed into doTask.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class GetNewDevConfigTask3 extends BaseTask {

	private int mChannelNum;	
	private int mCommond;
	private Object mOutObject;	
	private OnGetNewDevConfigResultListener3 mListener;
	private Context mContext;
	
	public GetNewDevConfigTask3(Context context, Device dev, int channel, int commond, Object outObject, OnGetNewDevConfigResultListener3 l) {
		mContext = context;
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mOutObject = outObject;
		mListener = l;
	}

    public interface OnGetNewDevConfigResultListener3 {
    	void OnGetNewDevConfigResult3(int result, int channel, Object out);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if (mListener != null) {
    		mListener.OnGetNewDevConfigResult3(result, mChannelNum, mOutObject);
    	}
    }    
    
	@Override
	protected Integer doTask(LoginHandle l, String... params) {
		boolean result = INetSDK.GetConfig(LoginModule.instance().getLoginHandle(mLoginDevice).handle, mCommond, mChannelNum, mOutObject, 5000, null);
		if (result) {
            return 0;
        } else {
            // GetLastError is read immediately after the failed call, so it reports that call's
            // error rather than a later one's.
            return INetSDK.GetLastError();
        }
	}

}
