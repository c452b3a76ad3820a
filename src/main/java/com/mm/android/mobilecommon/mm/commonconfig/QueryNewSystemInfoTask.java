/*
 * Queries system information from one channel of a logged-in device through
 * CommonConfigServer.queryNewSystemInfo, reusing the IN_GetNewDevConfig and OUT_GetNewDevConfig
 * parameter types of the config fetch. doTask fills those parameters and returns 0 or the out
 * parameter's error code. onPostExecute forwards that code, the channel and the output object to
 * the listener if one is set.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class QueryNewSystemInfoTask extends BaseTask {

	private int mChannelNum;	
	private String mCommond;
	/**
	 * Passed through as outData and returned to the listener as the same reference.
	 */
	private Object mOutObject;	
	private OnQueryNewSystemInfoResultListener mListener;
	
	
	public QueryNewSystemInfoTask(Device dev, int channel, String commond, Object outObject, OnQueryNewSystemInfoResultListener l) {
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mOutObject = outObject;
		mListener = l;
	}

    public interface OnQueryNewSystemInfoResultListener {
    	public void OnQueryNewSystemInfoResult(int result, int channel, Object out);
    }

    @Override
    protected void onPostExecute(Integer result) {
    	if (mListener != null) {
    		mListener.OnQueryNewSystemInfoResult(result, mChannelNum, mOutObject);
    	}
    }    
    
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
		inParam.nChannelID = mChannelNum;
		inParam.nStrCommand = mCommond;
		
		OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
		outParam.outData = mOutObject;
		
		boolean ret = CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, inParam, outParam);
	
		// Success maps to 0 regardless of nErrorCode.
		if (ret)
			return 0;
		else
			return outParam.nErrorCode;
	}

}
