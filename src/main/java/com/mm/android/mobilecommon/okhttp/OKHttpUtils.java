package com.mm.android.mobilecommon.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The shared OkHttp client, and the requests that upload data to the cloud.
 */
public class OKHttpUtils {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final long TIMEOUT_SECONDS = 30;

    private static volatile OkHttpClient sClient;

    public static OkHttpClient getOkHttpClientInstance() {
        if (sClient == null) {
            synchronized (OKHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }

    /**
     * A POST of the bytes as application/octet-stream to the address. An address without a scheme
     * ("host:port/path") is taken as https.
     */
    public static Request getRequest(String url, byte[] data) {
        String fullUrl = url.contains("://") ? url : "https://" + url;
        return new Request.Builder()
                .url(fullUrl)
                .post(RequestBody.create(OCTET_STREAM, data))
                .build();
    }
}
