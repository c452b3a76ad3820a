/*
 * setServers takes a list of ServerInfo, and getServers and getBackupServers return the primary
 * and backup lists.
 */
package com.mm.android.cloud2.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface P2PProvider extends IBaseProvider {

    void setServers(List<ServerInfo> serverInfoList);

    List<ServerInfo> getServers();

    List<ServerInfo> getBackupServers();
}
