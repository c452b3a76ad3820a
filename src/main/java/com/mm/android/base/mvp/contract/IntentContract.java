package com.mm.android.base.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for a presenter that handles intents, time ranges, summer time checks and start and
 * stop events.
 */
public interface IntentContract {
    interface IntentPresenter extends IBasePresenter {
        boolean checkResult(int code, String value);

        String getStringFromUrl(String url);

        void handleIntent(Intent intent);

        boolean isEnabled(String key);

        boolean isSummerTime(String time);

        boolean isValidTime(String time);

        void onStart();

        void onStop();

        /**
         * Presumably saves the range, while setTimeRange only sets it; start and end are integers
         * here.
         */
        void saveTimeRange(String name, int start, int end);

        void setTimeRange(String name, int start, int end);

        void setTimeRangeStrings(String start, String end);
    }

    /**
     * The view shows and hides loading and receives the result intent.
     */
    interface IntentView extends IBaseView {
        void onHideLoading();

        void onIntentResult(Intent intent);

        void onShowLoading();
    }
}
