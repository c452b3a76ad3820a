// Stand-in for the vendor SDK's server configuration answer (com.lorreno.opensdk.login.ServerInfo).
package com.lorreno.opensdk.login;

public class ServerInfo {
    /** "OK" when the configuration was obtained. */
    public String code = "";
    public String p2pHost = "";
    public int p2pPort;
    public String pssHost = "";
    public int pssPort;
}
