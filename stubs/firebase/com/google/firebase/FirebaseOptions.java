// Stand-in for Firebase's FirebaseOptions (com.google.firebase, firebase-common), which Maven Central
// doesn't serve: the API key and GCM sender id the app gives when it sets up push.
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey;
    private final String gcmSenderId;

    private FirebaseOptions(String apiKey, String gcmSenderId) {
        this.apiKey = apiKey;
        this.gcmSenderId = gcmSenderId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public static final class Builder {
        private String apiKey;
        private String gcmSenderId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(apiKey, gcmSenderId);
        }
    }
}
