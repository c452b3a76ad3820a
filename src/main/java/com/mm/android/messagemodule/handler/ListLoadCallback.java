/*
 * Turns a list-loading handler message into callbacks. A message with what 1 carries a list: a
 * non-empty list is passed to onDataLoaded, and hasMore then chooses onFinish, or onFailed with
 * false. A message with what 2 is a load failure. Canceled handlers and other codes get no
 * callback.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import java.util.List;

/**
 * Description: 当获取列表 需要判断有没有更多数据时 就直接用这个 不需要判断有无更多数据的话直接使用BaseHandler
 */

public abstract class ListLoadCallback<T> extends MessageBaseHandler {

    public abstract void onFinish();

    @Override
    public void handleBusiness(Message msg) {
        // Once canceled, no callback runs, even for a message already queued.
        if (isCanceled()) return;
        switch (msg.what) {
            case 1:
                List<T> list = (List<T>) msg.obj;
                // An empty or null list skips onDataLoaded but still asks hasMore, so the caller
                // learns whether paging should go on.
                if (list == null || list.isEmpty()) {
                    if (hasMore()) {
                        onFinish();
                    } else {
                        onFailed(false, msg);
                    }
                } else {
                    onDataLoaded(list);
                    if (hasMore()) {
                        onFinish();
                    } else {
                        onFailed(false, msg);
                    }
                }
                break;
            // onFailed with true marks a real load failure, unlike the false used above when no
            // more data remains.
            case 2:
                onFailed(true, msg);
                break;
        }
    }

    public abstract void onDataLoaded(List<T> data);

    public abstract void onFailed(boolean isLoadFail, Message msg);

    public abstract boolean hasMore();
}
