/*
 * Turns a list of record entries into download tasks. It is reached through ProviderFactory's
 * playModule route.
 */
package com.mm.android.cloud2.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.List;

public interface CloudRecordDownloadProvider extends IBaseProvider {

    List<DownloadTask> createDownloadTasks(List<RecordInfo> mRecordLists);
}
