/*
 * Wraps one error string, and toString always passes its Gson JSON through Base64Utils.encrypt,
 * whatever the build type.
 */
package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.io.Serializable;

public class ErrorJsonEvent implements Serializable {

    public String errorValue;

    @Override
    public String toString() {

        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();

        return Base64Utils.encrypt(gson.toJson(this).getBytes());
    }
}
