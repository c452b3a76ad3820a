package com.android.dahua.dhplaycomponent.common;

import com.google.gson.Gson;

/**
 * The one Gson the component uses to turn cameras into the JSON the player takes.
 */
public class GsonSingle {
    private static final Gson GSON = new Gson();

    private GsonSingle() {
    }

    public static Gson getGsonInstance() {
        return GSON;
    }
}
