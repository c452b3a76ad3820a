/*
 * Supplies the list of p2p, pss and push-alarm server entries, kept as one serialized array under
 * the ServerConfig key in PreferencesHelper. getServers returns the stored list. On first use it
 * instead builds defaults from the OEM configuration and saves them through the provider factory,
 * so later calls read the stored copy. getBackupServers starts from that same list and makes sure
 * both a logreport and a tracelogreport entry exist, filling any gap from OEM defaults.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.P2PProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/apiModule/provider/P2PProvider")
public class ServerConfigProvider implements P2PProvider {
    @Override
    public List<ServerInfo> getServers() {
        List<ServerInfo> servers = null;
        PreferencesHelper instance = PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext());
        if (null != instance) {
            // Read back as an array, so each stored entry comes back as a ServerInfo.
            servers = new ArrayList<>(Arrays.asList((ServerInfo[]) instance.getObject("ServerConfig", new ServerInfo[0])));
        }
        // Defaults are built when nothing is stored or the stored array is empty. Every default
        // entry uses the OEM P2P password as its key.
        if (null == servers || servers.isEmpty()) {
            P2PInfo p2pInfo = OEMMoudle.instance().getP2pInfo();
            servers = new ArrayList<>();
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.setIp(p2pInfo.getP2PServer());
            serverInfo.setPort(p2pInfo.getPort());
            serverInfo.setType("p2p");
            serverInfo.setP2pKey(p2pInfo.getPassword());
            servers.add(serverInfo);
            // The pss entry gets no address: an empty IP and port 0.
            ServerInfo tcpServerInfo = new ServerInfo();
            tcpServerInfo.setIp("");
            tcpServerInfo.setPort(0);
            tcpServerInfo.setType("pss");
            tcpServerInfo.setP2pKey(p2pInfo.getPassword());
            servers.add(tcpServerInfo);
            // The push ports arrive as strings and are parsed with Integer.valueOf. If parsing or
            // any lookup throws, the catch keeps the entries already added, so the saved list may
            // hold only p2p and pss, or those plus the iOS entry.
            try {
                ServerInfo iosAlarmInfo = new ServerInfo();
                iosAlarmInfo.setIp(OEMMoudle.instance().getIOSPushServer());
                iosAlarmInfo.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
                iosAlarmInfo.setType("p2p-ios-alarm");
                iosAlarmInfo.setP2pKey(p2pInfo.getPassword());
                servers.add(iosAlarmInfo);
                ServerInfo androidAlarmInfo = new ServerInfo();
                androidAlarmInfo.setIp(OEMMoudle.instance().getAndroidPushServer());
                androidAlarmInfo.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
                androidAlarmInfo.setType("p2p-android-alarm");
                androidAlarmInfo.setP2pKey(p2pInfo.getPassword());
                servers.add(androidAlarmInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saved through the factory's registered P2PProvider, so the next getServers call
            // finds a non-empty stored list and returns it instead of rebuilding.
            ProviderFactory.getP2PProvider().setServers(servers);
        }
        return servers;
    }

    @Override
    public void setServers(List<ServerInfo> servers) {
        PreferencesHelper instance = PreferencesHelper.getInstance(ProviderFactory.getAppProvider().getContext());
        if (null != instance) {
            instance.setObject("ServerConfig", servers);
        }
    }

    @Override
    public List<ServerInfo> getBackupServers() {
        List<ServerInfo> result = new ArrayList<>();

        // This goes through the factory, so it may run the default-building path in getServers.
        List<ServerInfo> currentServerInfos = ProviderFactory.getP2PProvider().getServers();
        boolean isLogReport = false;
        boolean isTraceLogReport = false;
        if (currentServerInfos != null) {
            for (ServerInfo serverInfoCopy : currentServerInfos) {
                // contains matches both logreport and tracelogreport, and any other type that
                // holds that text. Every match is kept, but only the exact type names set the
                // flags.
                if (serverInfoCopy != null && serverInfoCopy.getType() != null && serverInfoCopy.getType().contains("logreport")) {
                    result.add(serverInfoCopy);
                    if (serverInfoCopy.getType().equals("logreport")) {
                        isLogReport = true;
                    } else if (serverInfoCopy.getType().equals("tracelogreport")) {
                        isTraceLogReport = true;
                    }
                }
            }
        }

        // Each missing kind gets one OEM default appended after the stored matches, so a stored
        // [tracelogreport] gives [tracelogreport, logreport].
        if (!isLogReport) {
            ServerInfo logReportInfo = new ServerInfo();
            logReportInfo.setType("logreport");
            logReportInfo.setIp(OEMMoudle.instance().getReportServerAddr());
            logReportInfo.setPort(OEMMoudle.instance().getReportServerPort());
            result.add(logReportInfo);
        }

        if (!isTraceLogReport) {
            ServerInfo logTraceReportInfo = new ServerInfo();
            logTraceReportInfo.setType("tracelogreport");
            logTraceReportInfo.setIp(OEMMoudle.instance().getTraceReportServerAddr());
            logTraceReportInfo.setPort(OEMMoudle.instance().getTraceReportServerPort());
            result.add(logTraceReportInfo);
        }


        return result;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }
}
