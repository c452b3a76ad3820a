/*
 * Keeps the Context it is given and a fixed colon-separated hex fingerprint string; the
 * constructor only stores the context.
 */
package com.mm.logic.utility;

import android.content.Context;

/**
 * 签名验证
 */
public class SignCheck {
    private Context context;
    private String signature = null;
    private String expectedSign = "24:87:DA:2E:9D:38:EC:36:45:40:4F:39:2C:B0:D1:B4:65:02:54:CB";

    public SignCheck(Context context) {
        this.context = context;
    }

}
