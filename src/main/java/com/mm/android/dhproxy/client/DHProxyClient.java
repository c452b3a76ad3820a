/*
 * Wraps a native proxy library loaded from ToUProxy and holds one native handle in mHandle. init
 * and initWithName first call exit to close any earlier handle, then store the new one; both 0 and
 * -1 mean no usable handle. Every other public method checks the handle the same way. With no
 * handle it returns -1 (or "failed" from getDeviceInfo) without calling native code. Otherwise it
 * logs and forwards its arguments plus the handle to the matching native method. exit closes the
 * native side and resets the handle to -1, so later calls fail fast until an init succeeds again.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
    static {
        // Runs once when the class is loaded, so the native methods below are bound before any
        // instance can call them.
        System.loadLibrary("ToUProxy");
    }

    /**
     * Starts at -1, the "no handle" value, so every call before a successful init returns -1.
     */
    private long mHandle = -1;

    public boolean init(String sn, int maxTasks, String userName) {
        // Releases any handle from an earlier init before replacing it; on the first call exit
        // just returns -1.
        exit();
        // maxTasks is passed as the native method's funcMode argument.
        mHandle = Init(sn, maxTasks, userName);
        // A failed init leaves mHandle at 0 or -1, so later calls stay on the -1 early-return
        // path.
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log","init:"+mHandle);
            return true;
        }
        return false;
    }

    public boolean initWithName(String sn, int maxTasks, String userName, String name) {
        exit();
        mHandle = InitWithName(sn, maxTasks, userName, name);
        if (mHandle != 0 && mHandle != -1) {
            Log.d("proxy_log","initWithName:"+mHandle);
            return true;
        }
        return false;
    }

    public int addPort(String localAddr, int localPort, int remotePort) {
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","addPort:"+mHandle);
        // The native argument order is localAddr, handle, then the ports; the DelPort, PortStatus
        // and query methods below take the handle last instead.
        return AddPort(localAddr, mHandle, localPort, remotePort);
    }

    public int addPortSync(String localAddr, int localPort, int remotePort, int timeout) {
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","addPortSync:"+mHandle);
        // The timeout is passed through unchanged; the Sync variants differ from addPort only by
        // this extra argument.
        return AddPortSync(localAddr, mHandle, localPort, remotePort, timeout);
    }

    public int addTcpRelayPort(String localAddr, int localPort, int remotePort) {
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","addTcpRelayPort:"+mHandle);
        return AddTcpRelayPort(localAddr, mHandle, localPort, remotePort);
    }

    public int addTcpRelayPortSync(String localAddr, int localPort, int remotePort, int timeout) {
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","addTcpRelayPortSync:"+mHandle);
        return AddTcpRelayPortSync(localAddr, mHandle, localPort, remotePort, timeout);
    }

    public int delPort(int remotePort) {
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","delPort:"+mHandle);
        return DelPort(remotePort,mHandle);
    }

    public int portStatus(int remotePort){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","portStatus:"+mHandle);
        return PortStatus(remotePort,mHandle);
    }

    public int status(){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","status:"+mHandle);
        return Status(mHandle);
    }

    public int query(String destIp){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","query:"+mHandle);
        return Query(destIp,mHandle);
    }

    public int queryRate(int remotePort,DHProxyRateParam param){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","queryRate:"+mHandle);
        // The param object is handed to native code along with the port; the int that comes back
        // is what this method returns.
        return QueryRate(remotePort,param,mHandle);
    }

    public int queryRemoteInfo(int remotePort, DHProxyRemotePortInfo portInfo){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","queryRemoteInfo:"+mHandle);
        return QueryRemoteInfo(remotePort,portInfo,mHandle);
    }

    public int p2pSetOption(int level, int option){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","p2pSetOption:"+mHandle);
        return P2PSetOption(level,option,mHandle);
    }

    public int p2pGetOption(int level){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","p2pGetOption:"+mHandle);
        return P2PGetOption(level,mHandle);
    }

    public int setLogLevel(int level){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","setLogLevel:"+mHandle);
        return SetLogLevel(level,mHandle);
    }

    public String getDeviceInfo(String sn){
        if (mHandle == 0 || mHandle == -1) {
            // A fixed "failed" string is returned here, not null, when there is no handle.
            return "failed";
        }
        Log.d("proxy_log","getDeviceInfo:"+mHandle);
        return GetDeviceInfo(sn,mHandle);
    }

    public int regP2PTraversalInfoHandler(DHProxyEventNotifier eventNotifier){
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","regP2PTraversalInfoHandler:"+mHandle);
        // The notifier object is passed to native code together with the current handle.
        return RegP2PTraversalInfoHandler(eventNotifier,mHandle);
    }

    /**
     * mHandle is reset after Exit, so later calls return -1 without reaching native code.
     */
    public int exit() {
        // Returns -1 when nothing is open, which makes it harmless to call before init or twice in
        // a row.
        if (mHandle == 0 || mHandle == -1) {
            return -1;
        }
        Log.d("proxy_log","exit:"+mHandle);
        int ret = Exit(mHandle);
        mHandle = -1;
        return ret;
    }

    /**
     * The handle argument sits in different positions across these declarations, so the Java
     * wrappers above must match each signature exactly.
     */
    private native long Init(String sn, int funcMode, String userName);
    private native long InitWithName(String sn, int funcMode, String userName, String name);
    private native int AddPort(String localAddr, long handle, int localPort, int remotePort);
    private native int AddPortSync(String localAddr, long handle, int localPort, int remotePort, int timeout);
    private native int AddTcpRelayPort(String localAddr, long handle, int localPort, int remotePort);
    private native int AddTcpRelayPortSync(String localAddr, long handle, int localPort, int remotePort, int timeout);
    private native int DelPort(int remotePort,long handle);
    private native int PortStatus(int remotePort,long handle);
    private native int Status(long handle);
    private native int Query(String destIP,long handle);
    private native int QueryRate(int remotePort,DHProxyRateParam rateParam,long handle);
    private native int QueryRemoteInfo(int remotePort, DHProxyRemotePortInfo portInfo,long handle);
    private native int P2PSetOption(int level, int option,long handle);
    private native int P2PGetOption(int level,long handle);
    private native int SetLogLevel(int level,long handle);
    private native String GetDeviceInfo(String sn,long handle);
    private native int RegP2PTraversalInfoHandler(DHProxyEventNotifier eventNotifier,long handle);

    private native int Exit(long handle);
}
