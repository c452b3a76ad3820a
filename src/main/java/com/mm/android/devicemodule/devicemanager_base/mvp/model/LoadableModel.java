/*
 * Declares a data source that refreshes directly or through a Handler, reports to a listener, and
 * can cancel.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface LoadableModel<T> {
    void refresh();

    void refreshAsync(Handler handler);

    void setListener(DataCallback<T> listener);

    void cancel();
}
