// Stand-in for the vendor SDK's holder of the REST configuration
// (com.lorreno.opensdk.LCOpenSDK_RestApiParameter): getConfig returns the configuration last set
// (a new, empty one until then).
package com.lorreno.opensdk;

import com.lorreno.opensdk.api.RestApiConfig;

public class LCOpenSDK_RestApiParameter {
    private static RestApiConfig sConfig = new RestApiConfig();

    public static synchronized RestApiConfig getConfig() {
        return sConfig;
    }

    public static synchronized void setConfig(RestApiConfig config) {
        sConfig = config == null ? new RestApiConfig() : config;
    }
}
