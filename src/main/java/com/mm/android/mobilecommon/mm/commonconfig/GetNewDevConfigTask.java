/*
 * Fetches one configuration, named by a string command, from a single channel of a logged-in
 * device through CommonConfigServer, and reports the outcome to an optional listener. The
 * constructor only stores the device, channel, command, output object and listener. doTask wraps
 * them in IN_GetNewDevConfig and OUT_GetNewDevConfig, and onPostExecute passes the Integer result,
 * the channel and the same output object to the listener.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class GetNewDevConfigTask extends BaseTask {

	private int mChannelNum;	
	private String mCommond;
	/**
	 * Given to the server call as outData and later handed to the listener as the same reference,
	 * so whatever that call writes into it reaches the caller.
	 */
	private Object mOutObject;	
	private OnGetNewDevConfigResultListener mListener;
	
	
	public GetNewDevConfigTask(Device dev, int channel, String commond, Object outObject, OnGetNewDevConfigResultListener l) {
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mOutObject = outObject;
		mListener = l;
	}

    /**
     * result is 0 on success, otherwise the error code the out parameter carried.
     */
    public interface OnGetNewDevConfigResultListener {
    	public void OnGetNewDevConfigResult(int result, int channel, Object out);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if (mListener != null) {
    		mListener.OnGetNewDevConfigResult(result, mChannelNum, mOutObject);
    	}
    }    
    
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
		inParam.nChannelID = mChannelNum;
		inParam.nStrCommand = mCommond;
		
		OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
		outParam.outData = mOutObject;
		
		boolean ret = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParam, outParam);
	
		if (ret)
			return 0;
		else
			return outParam.nErrorCode;
	}

}
