package com.telberen.client.oauth2;

/**
 * Reply of the OAuth2 token endpoint, read by Gson; error is set when the grant failed.
 */
public class AccessTokenResponse {
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
