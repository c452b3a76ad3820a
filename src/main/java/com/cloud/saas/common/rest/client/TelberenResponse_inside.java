package com.cloud.saas.common.rest.client;

/**
 * Base of every response read by TelberenClient_inside: the HTTP status and message, the raw
 * body, the session id and date headers, and the API return code and description that parse()
 * reads from the body.
 */
public abstract class TelberenResponse_inside {
    private int code;
    private String desc;
    private String body;
    private String sessionId;
    private String dateStr;
    protected int apiRetCode;
    protected String apiRetDesc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetDesc() {
        return apiRetDesc;
    }

    /**
     * Reads the API return code, description and data from the body; called on HTTP 200.
     */
    public abstract void parse();

    /**
     * Name of the header that carries the server date used to retry a request.
     */
    public abstract String getDateHeader();
}
