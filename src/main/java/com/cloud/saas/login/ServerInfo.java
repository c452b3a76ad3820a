package com.cloud.saas.login;

/**
 * One server of a service type as listed by the server config request.
 */
public class ServerInfo {
    public String host;
    public String type;
    public int port;
}
