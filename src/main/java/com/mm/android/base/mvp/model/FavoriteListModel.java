/*
 * Holds only a Context and implements MarkerInterface with no methods of its own.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class FavoriteListModel implements MarkerInterface {
    private Context context;

    public FavoriteListModel(Context context) {
        this.context = context;
    }
}
