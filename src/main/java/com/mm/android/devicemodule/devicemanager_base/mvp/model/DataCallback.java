/*
 * Receives either the fetched value or a failure message string.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailure(String Message);
}
