/*
 * Performs the same string-command configuration fetch as GetNewDevConfigTask, but derives from
 * BaseTask2. It reuses GetNewDevConfigTask's listener interface, so one listener implementation
 * can receive results from either task.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask2;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class GetNewDevConfigTask2 extends BaseTask2 {

	private int mChannelNum;	
	private String mCommond;
	private Object mOutObject;	
	private GetNewDevConfigTask.OnGetNewDevConfigResultListener mListener;
	
	
	public GetNewDevConfigTask2(Device dev, int channel, String commond, Object outObject, GetNewDevConfigTask.OnGetNewDevConfigResultListener l) {
		mChannelNum = channel;
		mLoginDevice = dev;
		mCommond = commond;
		mOutObject = outObject;
		mListener = l;
	}

    @Override
    protected void onPostExecute(Integer result) {
    	// With no listener set, the result code goes nowhere.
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
	
		// A successful call yields 0 whatever nErrorCode holds; only a failed call returns the out
		// parameter's error code.
		if (ret)
			return 0;
		else
			return outParam.nErrorCode;
	}

}
