// Stand-in for the vendor SDK's REST configuration (com.lorreno.opensdk.api.RestApiConfig):
// a field bag of what the app sets.
package com.lorreno.opensdk.api;

public class RestApiConfig {
    private String project = "";
    private String clientType = "";
    private String clientVersion = "";
    private String appID = "";
    private String clientOS = "";
    private String clientOV = "";
    private String authUserName = "";
    private String authPwdMd5 = "";
    private int isHTTPS;
    private String host = "";
    private int port;

    public String getProject() { return project; }
    public void setProject(String project) { this.project = project; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }
    public String getClientOS() { return clientOS; }
    public void setClientOS(String clientOS) { this.clientOS = clientOS; }
    public String getClientOV() { return clientOV; }
    public void setClientOV(String clientOV) { this.clientOV = clientOV; }
    public String getAuthUserName() { return authUserName; }
    public void setAuthUserName(String authUserName) { this.authUserName = authUserName; }
    public String getAuthPwdMd5() { return authPwdMd5; }
    public void setAuthPwdMd5(String authPwdMd5) { this.authPwdMd5 = authPwdMd5; }
    public int getIsHTTPS() { return isHTTPS; }
    public void setIsHTTPS(int isHTTPS) { this.isHTTPS = isHTTPS; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
