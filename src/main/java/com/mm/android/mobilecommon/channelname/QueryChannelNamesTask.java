/*
 * Background task that runs ChannelNameServer's direct name query against a device and reports the
 * result to a listener. It extends BaseTask, which supplies the mLoginDevice field and the
 * LoginHandle passed to doTask.
 */
package com.mm.android.mobilecommon.channelname;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

public class QueryChannelNamesTask extends BaseTask {

	/**
	 * <查询通道名称返回监听>
	 */
	public interface OnQueryChannelNamesListener {
		public void onQueryChannelNamesResult(int errorId, int deviceId, List<String> channelnames);
	}
	private int mChannelNum;
	private OnQueryChannelNamesListener mListener;
	/**
	 * Filled in place by doTask, then handed to the listener as is.
	 */
	private List<String> mChannelNames = new ArrayList<>();

	public QueryChannelNamesTask(Device device, int channelNum, OnQueryChannelNamesListener listener) {
		this.mLoginDevice = device;
		this.mChannelNum = channelNum;
		this.mListener = listener;
	}

	@Override
	protected void onPostExecute(Integer errorId) {
		if (mListener != null) {
			mListener.onQueryChannelNamesResult(errorId, mLoginDevice.getId(), mChannelNames);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginDevice, String... params) {
		return ChannelNameServer.instance().getChannelNames(loginDevice, mChannelNum, mChannelNames);

	}
}
