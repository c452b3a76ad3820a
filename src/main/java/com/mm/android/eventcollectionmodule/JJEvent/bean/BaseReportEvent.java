/*
 * Report bean carrying a request id; toString serializes the whole object with Gson, subclass
 * fields included.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.io.Serializable;

public class BaseReportEvent implements Serializable {

    public String requestid;

    @Override
    public String toString() {

        GsonBuilder builder = new GsonBuilder();
        // HTML escaping is turned off so characters such as <, > and = stay literal in the JSON.
        builder.disableHtmlEscaping();
        Gson gson = builder.create();

        // Release builds get the JSON bytes passed through Base64Utils.encrypt, while debug builds
        // get readable JSON.
        if (!ProviderFactory.getAppProvider().isDebugBuild()) {
            return Base64Utils.encrypt(gson.toJson(this).getBytes());
        }

        return gson.toJson(this);
    }
}
