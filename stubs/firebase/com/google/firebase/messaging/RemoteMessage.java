// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging, firebase-messaging), which Maven
// Central doesn't serve: a pushed message held in a Bundle, as the library holds it. getData() gives its
// string entries; b() is the name the app calls for the message's payload text (the obfuscated build kept
// no readable name for it), held here under the key "payload" and left out of getData().
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String KEY_PAYLOAD = "payload";

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String b() {
        return bundle.getString(KEY_PAYLOAD);
    }

    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !KEY_PAYLOAD.equals(key) && !"from".equals(key)
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }
}
