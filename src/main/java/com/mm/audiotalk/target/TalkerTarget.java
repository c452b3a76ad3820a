package com.mm.audiotalk.target;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Base of the talk targets: the JSON form holds the target's fields and its "identify".
 */
public abstract class TalkerTarget implements ITalkTarget {
    @Override
    public String toJsonString() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.addProperty("identify", getIdentify());
        return json.toString();
    }
}
