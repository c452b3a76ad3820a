/*
 * Abstract main-thread handler for paged list results: messages 1 and 3 carry a list, and 2
 * carries a page value in arg1. A list of exactly getPageSize items goes to onDataLoaded; a null,
 * empty or differently sized list ends with onPageChanged(-1). Subclasses supply the page size and
 * the callbacks.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

/**
 * 列表业务处理的Handler
 *
 * @param <T> 业务处理的数据类型
 */
public abstract class BusinessListHandler<T> extends LCBusinessHandler {

    public BusinessListHandler() {
        // Bound to the application's main looper, so every callback below runs on the UI thread.
        super(ProviderFactory.getAppProvider().getContext().getMainLooper());
    }

    @Override
    public void handleBusiness(Message msg) {
        // A canceled handler drops every message.
        if (isCanceled()) return;
        switch (msg.what) {
            case 1:
            case 3:
                List<T> result = (List<T>) msg.obj;
                if (result == null || result.isEmpty()) {
                    onPageChanged(-1);
                    break;
                }
                // prepareData runs on every nonempty list before the size check, e.g. 7 items with
                // page size 20 are prepared and then reported as -1.
                prepareData(result);
                if (result.size() == getPageSize()) {
                    onDataLoaded(result);
                } else {
                    onPageChanged(-1);
                }
                break;
            // Any what other than 1, 2 and 3 is ignored.
            case 2:
                onPageChanged(msg.arg1);
                break;
        }
    }

    /**
     * 期望的数据量，数量不符时回调 onPageChanged(-1)
     *
     * @return 数量
     */
    public abstract int getPageSize();

    /**
     * 数据处理
     *
     * @param data 数据
     */
    public abstract void prepareData(List<T> data);

    /**
     * 数据量符合时回调
     *
     * @param data 数据
     */
    public abstract void onDataLoaded(List<T> data);

    /**
     * 数据为空或数量不符时回调 -1，否则为消息中的 arg1
     *
     * @param page 结果值
     */
    public abstract void onPageChanged(int page);
}
