/*
 * Holds process-wide client settings in static fields: the logger, the client identity sent with
 * signed requests, proxy details, the API version and the URI prefixes that requests are built on.
 * Setters store values as given, without checks. Getters return the current values, so a change
 * applies to requests built or signed after it.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

public abstract class TelberenClientEnvironment_inside {
    /**
     * Identity set by setClient, setClientVersion, setClientPushId and setProject; the signing
     * code reads the client_ua_ fields instead.
     */
    private static String clientType = "";
    private static String clientVersion = "";
    private static String clientMac = "";
    private static String clientPushId = "";
    private static String project = "";

    /**
     * Has no default, so getClientTimezone returns null until it is set.
     */
    private static String clientTimezone;

    /**
     * Fields that SaasApiRequest_inside.sign sends as Base64 JSON in x-pcs-client-ua; each starts
     * empty, so an unset one goes out as an empty string.
     */
    private static String client_ua_clientType = "";
    private static String client_ua_clientVersion = "";
    private static String client_ua_clientOV = "";
    private static String client_ua_terminalModel = "";
    private static String client_ua_terminalId = "";
    private static String client_ua_appid = "";
    private static String client_ua_project = "";

    /**
     * Proxy settings start null; proxyPort is an Integer, so it too is null until set rather than
     * 0.
     */
    private static String proxyHost;
    private static Integer proxyPort;
    private static String proxyUser;
    private static String proxyPassword;

    /**
     * apiVersion enters the SaaS signature; saasPrefixUri is placed in front of every SaaS request
     * URI, and prefixUri is returned by getPrefixUri.
     */
    private static String apiVersion = "1.0";
    private static String prefixUri = "/civil/api/";
    private static String saasPrefixUri = "/pcs/v1/";

    /**
     * Shared default logger; setLoglevel changes the level of whichever logger is current.
     */
    private static BaseLogger_inside logger = new BaseLogger_inside();

    public static BaseLogger_inside getLogger() {
        return logger;
    }

    public static void setLoglevel(BaseLogger_inside.LOGLEVEL loglevel) {
        logger.setLogLevel(loglevel);
    }

    /**
     * Only objects that fetch the logger afterwards see the new one; a SaasApiResponse_inside
     * keeps the logger that was current when it was created.
     */
    public static void setLogger(BaseLogger_inside logger) {
        TelberenClientEnvironment_inside.logger = logger;
    }

    /**
     * Stores all seven client UA values at once, null included, replacing every earlier value even
     * if only some change.
     */
    public static void setClientUaInfo(String clientType, String clientVersion, String clientOV, String terminalModel, String terminalId,
                                       String appid, String project) {
        client_ua_clientType = clientType;
        client_ua_clientVersion = clientVersion;
        client_ua_clientOV = clientOV;
        client_ua_terminalModel = terminalModel;
        client_ua_terminalId = terminalId;
        client_ua_appid = appid;
        client_ua_project = project;
    }

    /**
     * Sets type and MAC together; the client version has its own setter.
     */
    public static void setClient(String type, String mac) {
        clientType = type;
        clientMac = mac;
    }

    public static void setClientPushId(String pushId) {
        clientPushId = pushId;
    }

    public static void setProject(String proj) {
        project = proj;
    }

    public static void setClientTimezone(String clientTimezone) {
        TelberenClientEnvironment_inside.clientTimezone = clientTimezone;
    }

    /**
     * Sets all four proxy values at once; the single setters below change one value each.
     */
    public static void setProxy(String host, Integer port, String user, String passwd) {
        proxyHost = host;
        proxyPort = port;
        proxyUser = user;
        proxyPassword = passwd;
    }

    public static String getClientUaClientType() {
        return client_ua_clientType;
    }

    public static String getClientUaClientVersion() {
        return client_ua_clientVersion;
    }

    public static String getClientUaClientOV() {
        return client_ua_clientOV;
    }

    public static String getClientUaTerminalModel() {
        return client_ua_terminalModel;
    }

    public static String getClientUaTerminalId() {
        return client_ua_terminalId;
    }

    public static String getClientUaAppid() {
        return client_ua_appid;
    }

    public static String getClientUaProject() {
        return client_ua_project;
    }

    public static String getClientType() {
        return clientType;
    }

    public static String getClientMac() {
        return clientMac;
    }

    public static String getClientPushId() {
        return clientPushId;
    }

    public static String getProject() {
        return project;
    }

    public static String getPrefixUri() {
        return prefixUri;
    }

    /**
     * Read by SaasApiRequest_inside.buildSaasApi, so a change affects only requests built after
     * it.
     */
    public static String getSaasPrefixUri() {
        return saasPrefixUri;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setClientVersion(String clientVersion) {
        TelberenClientEnvironment_inside.clientVersion = clientVersion;
    }

    public static void setPrefixUri(String prefixUri) {
        TelberenClientEnvironment_inside.prefixUri = prefixUri;
    }

    public static void setSaasPrefixUri(String saasPrefixUri) {
        TelberenClientEnvironment_inside.saasPrefixUri = saasPrefixUri;
    }

    public static String getproxyHost() {
        return proxyHost;
    }

    public static void setproxyHost(String host) {
        TelberenClientEnvironment_inside.proxyHost = host;
    }

    public static Integer getProxyPort() {
        return proxyPort;
    }

    public static void setProxyPort(Integer port) {
        TelberenClientEnvironment_inside.proxyPort = port;
    }

    public static String getProxyUser() {
        return proxyUser;
    }

    public static void setProxyUser(String user) {
        TelberenClientEnvironment_inside.proxyUser = user;
    }

    public static String getProxyPassword() {
        return proxyPassword;
    }

    public static String getClientTimezone() {
        return clientTimezone;
    }

    public static void setProxyPassword(String password) {
        TelberenClientEnvironment_inside.proxyPassword = password;
    }

    public static void setApiVersion(String version) {
        TelberenClientEnvironment_inside.apiVersion = version;
    }

    public static String getApiVersion() {
        return apiVersion;
    }
}
