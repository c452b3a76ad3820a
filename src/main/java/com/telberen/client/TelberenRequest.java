package com.telberen.client;

import java.net.HttpURLConnection;

/**
 * Base of every request sent by TelberenClient: the HTTP method, uri, body and content type that
 * build() fills in, and the signing that adds the authentication headers.
 */
public abstract class TelberenRequest {

    public enum Method {
        GET, POST
    }

    private String uri;
    private Method method = Method.GET;
    private String body;
    private String contentType;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isSupportGzip() {
        return false;
    }

    public int getKeepAlive() {
        return 0;
    }

    /**
     * Fills in method, uri, body and content type from the request's data; false when the data
     * cannot be encoded.
     */
    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    /**
     * Adds the authentication headers to the connection.
     */
    public abstract boolean sign(HttpURLConnection conn, String username, String secret, String date,
            String sessionId, String requestId);

    /**
     * Returns the authentication headers as CRLF-separated lines, or an empty string on failure.
     */
    public abstract String sign(String path, String method, String username, String secret, String date,
            String sessionId, String requestId);
}
