// Stand-in for the vendor name-resolution component's port query
// (com.mm.Component.NameSolution.QueryPortInfo): the fields LoginModule fills before asking for a port.
package com.mm.Component.NameSolution;

public class QueryPortInfo {
    public String deviceSequence;
    public String deviceID;
    public String domain;
    public int iP2PMode;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String[] p2pServer;
    public int port;
    public int iLocalPort;
}
