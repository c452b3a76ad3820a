/*
 * Abstract holder for a name or an argument Bundle.
 */
package com.mm.android.direct.gdmssphone.base;

import android.os.Bundle;

public abstract class ArgsHolder {
    private String name;

    /**
     * bundle
     */
    public Bundle bundle;


    /**
     * Only one field is set per constructor, so a holder built from a name keeps a null bundle.
     */
    public ArgsHolder(String name) {
        this.name = name;
    }

    public ArgsHolder(Bundle bundle) {
        this.bundle = bundle;
    }


    public void setName(String name) {
        this.name = name;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
