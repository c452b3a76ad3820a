/*
 * Synchronized lazy singleton that hands channel-name requests to ChannelNameServer. The async
 * form starts a background task that reports to a listener. The direct form runs the query on the
 * caller's thread and fills the given list.
 */
package com.mm.android.mobilecommon.channelname;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.List;

public class ChannelNameModule {
	private static ChannelNameModule mModule;

	private ChannelNameModule(){}

	public static synchronized ChannelNameModule instance(){
		if(mModule == null){
			mModule = new ChannelNameModule();
		}
		return mModule;
	}

	public void getChannelNamesAsync(Device device, int channelNo, QueryChannelNamesTask.OnQueryChannelNamesListener listener){
		ChannelNameServer.instance().getChannelNames(device, channelNo, listener);
	}

	/**
	 * Returns -1 when the handle reports no channels and 0 otherwise. The names are added to
	 * channelNames.
	 */
	public int getChannelNames(LoginHandle loginHandle, int channelNo, List<String> channelNames){
		return ChannelNameServer.instance().getChannelNames(loginHandle, channelNo, channelNames);
	}
}
