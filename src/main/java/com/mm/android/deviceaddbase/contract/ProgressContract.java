/*
 * Declares a long-running task with progress. The presenter starts it and reports whether it is
 * running. The view shows either a numeric progress value or a waiting style.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ProgressContract {

    interface Presenter extends IBasePresenter {

        /**
         * 判断是否正在执行中
         *
         * @return 是否执行中
         */
        boolean isTaskRunning();

        /**
         * 开始执行
         */
        void startTask();
    }

    interface View2 extends IBaseView {

        /**
         * 显示进度值
         *
         * @param progress 进度
         */
        void showProgressValue(int progress);

        /**
         * 显示等待样式
         */
        void showWaiting();
    }
}
