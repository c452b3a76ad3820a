/*
 * Writes one configuration, named by a string command, to a device channel through
 * CommonConfigServer.setNewDevConfig and tells an optional listener the outcome. The caller's
 * object travels as nCommandObject in IN_SetNewDevConfig. The listener receives only the result
 * code, not the channel or the object.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetNewDevConfigTask extends BaseTask {

	private int mChannelNum;	
	private String mCommond;
	private Object mInObject;	
	private OnSetNewDevConfigResultListener mListener;
	
	
	public SetNewDevConfigTask(Device dev, int channel, String commond, Object inObject, OnSetNewDevConfigResultListener l) {
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mInObject = inObject;
		mListener = l;
	}

    public interface OnSetNewDevConfigResultListener {
    	public void OnSetNewDevConfigResult(int result);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if (mListener != null) {
    		mListener.OnSetNewDevConfigResult(result);
    	}
    }    
    
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
		inParam.nChannelID = mChannelNum;
		inParam.nCommand = mCommond;
		inParam.nCommandObject = mInObject;
		
		// Starts empty; only its nErrorCode is read, and only when the call returns false.
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
		boolean ret = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, inParam, outParam);
		
		// Success maps to 0, so a listener can test for result == 0.
		if (ret)
			return 0;
		else
			return outParam.nErrorCode;
	}

}
