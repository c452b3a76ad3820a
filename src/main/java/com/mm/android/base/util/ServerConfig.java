/*
 * Keeps the prefs handle opened by init and uses it for two kinds of data: last tokens keyed per
 * user, and a set of service addresses. saveLoginInfo and getServerAddress share the key
 * "lastToken" plus the lowercased user name. CloudLoginHelper uses that pair to carry a token from
 * one name to another. saveServerAddress and getServiceAddressInfo round-trip fifteen address
 * fields through fixed keys.
 */
package com.mm.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.entity.ServiceAddressInfo;

/**
 * Holds server addresses and per-user last tokens in the "Easy4ip" prefs file. Every method does
 * nothing or returns a default until init runs.
 */
public class ServerConfig {
    private static SharedPreferences prefs;

    public ServerConfig() {
    }

    public static void init(Context ctx) {
        prefs = ctx.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        // Null before init, so callers must check it.
        return prefs;
    }

    /**
     * The stored server addresses, or null while init has not run.
     */
    public static ServiceAddressInfo getInstance() {
        return prefs == null ? null : getServiceAddressInfo();
    }

    public static void saveLoginInfo(String usernm, String token) {
        if(prefs != null) {
            // Lowercasing makes names case-insensitive: "User1" and "USER1" both use the key
            // "lastTokenuser1".
            usernm = usernm.toLowerCase();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastToken" + usernm, token);
            editor.apply();
        }
    }

    /**
     * Returns the value saveLoginInfo stored for the lowercased user name, or "" when none was
     * stored or init has not run.
     */
    public static String getServerAddress(String usernm) {
        String str = "";
        if(prefs != null) {
            usernm = usernm.toLowerCase();
            str = prefs.getString("lastToken" + usernm, "");
        }

        return str;
    }

    /**
     * A null info object is ignored. The key strings must match those read in getServiceAddressInfo
     * exactly.
     */
    public static void saveServerAddress(ServiceAddressInfo serverAddrInfo) {
        if(prefs != null && serverAddrInfo != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UADAddr", serverAddrInfo.getUAD_Addr());
            editor.putString("VQSAddr", serverAddrInfo.getVQS_Addr());
            editor.putString("FAQAddr", serverAddrInfo.getFAQ_Addr());
            editor.putString("CFSAddr", serverAddrInfo.getCFS_Addr());
            editor.putString("CSAddr", serverAddrInfo.getCS_Addr());
            editor.putString("ASAddr", serverAddrInfo.getAS_Addr());
            editor.putString("ViewWeb_Addr", serverAddrInfo.getViewWeb_Addr());
            editor.putString("ShareWeb_Addr", serverAddrInfo.getShareWeb_Addr());
            editor.putString("USV_Addr", serverAddrInfo.getUSV_Addr());
            editor.putString("MSSLB_Addr", serverAddrInfo.getMSSLB_Addr());
            editor.putString("MTSLB_Addr", serverAddrInfo.getMTSLB_Addr());
            editor.putString("IFTTT_Addr", serverAddrInfo.getIFTTT_Addr());
            editor.putString("SAAS_Addr", serverAddrInfo.getSAAS_Addr());
            // A non-empty HTTPS DUS address replaces the plain one under the single "DUS_Addr"
            // key; an empty or null one keeps the plain address.
            String dusAdd = serverAddrInfo.getDUS_Addr();
            if(serverAddrInfo.getHTTPS_DUS_Addr() != null && serverAddrInfo.getHTTPS_DUS_Addr().length() != 0) {
                dusAdd = serverAddrInfo.getHTTPS_DUS_Addr();
            }

            editor.putString("DUS_Addr", dusAdd);
            editor.putString("EPNS_Addr", serverAddrInfo.getEPNS_Addr());
            // apply writes in the background, while reads in the same process see the new values
            // at once.
            editor.apply();
        }

    }

    public static ServiceAddressInfo getServiceAddressInfo() {
        ServiceAddressInfo serverAddrInfo = new ServiceAddressInfo();
        // Before init, the returned object has no fields set, rather than "" values.
        if(prefs == null) {
            return serverAddrInfo;
        } else {
            // Keys missing from the file read as "", so after init each field set here is
            // non-null. The HTTPS DUS address is not read back separately; it returns through
            // setDUS_Addr when it was the one saved.
            serverAddrInfo.setUAD_Addr(prefs.getString("UADAddr", ""));
            serverAddrInfo.setVQS_Addr(prefs.getString("VQSAddr", ""));
            serverAddrInfo.setFAQ_Addr(prefs.getString("FAQAddr", ""));
            serverAddrInfo.setCFS_Addr(prefs.getString("CFSAddr", ""));
            serverAddrInfo.setCS_Addr(prefs.getString("CSAddr", ""));
            serverAddrInfo.setAS_Addr(prefs.getString("ASAddr", ""));
            serverAddrInfo.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
            serverAddrInfo.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
            serverAddrInfo.setUSV_Addr(prefs.getString("USV_Addr", ""));
            serverAddrInfo.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
            serverAddrInfo.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
            serverAddrInfo.setDUS_Addr(prefs.getString("DUS_Addr", ""));
            serverAddrInfo.setEPNS_Addr(prefs.getString("EPNS_Addr", ""));
            serverAddrInfo.setIFTTT_Addr(prefs.getString("IFTTT_Addr", ""));
            serverAddrInfo.setSAAS_Addr(prefs.getString("SAAS_Addr", ""));
            return serverAddrInfo;
        }
    }
}
