/*
 * Writes a configuration identified by an integer command straight through INetSDK.SetConfig,
 * using the LoginHandle passed into doTask. It reports only the result code to an optional
 * listener.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class SetNewDevConfigTask3 extends BaseTask {

	private int mChannelNum;	
	private int mCommond;
	private Object mInObject;	
	private OnSetNewDevConfigResultListener3 mListener;
	
	public SetNewDevConfigTask3(Device dev, int channel, int commond, Object inObject, OnSetNewDevConfigResultListener3 l) {
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mInObject = inObject;
		mListener = l;
	}

    public interface OnSetNewDevConfigResultListener3 {
    	public void OnSetNewDevConfigResult3(int result);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if (mListener != null) {
    		mListener.OnSetNewDevConfigResult3(result);
    	}
    }    
    
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// The boolean return decides the code: 0 on true, otherwise INetSDK.GetLastError() read
		// right away so it belongs to this call.
		boolean result = INetSDK.SetConfig(loginHandle.handle, mCommond, mChannelNum, mInObject, 5000, null, null);
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }
	}

}
