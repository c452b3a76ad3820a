// Stand-in for the vendor name-resolution component's monitor interface
// (com.mm.Component.NameSolution.IDHP2PMonitor), which the application implements.
package com.mm.Component.NameSolution;

public interface IDHP2PMonitor {
    void onP2PFinish(String sn, String localIp, int localPort, String natIp, int natPort, int p2pPort,
                     int connType, long tmCost, long dwErrorCode);

    void onGetPolicy(String sn, int strategy);
}
