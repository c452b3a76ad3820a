/*
 * Abstract base for file-based playback screens, binding the shared play fragment to a
 * playback-date presenter and view contract.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackDateContract;

public abstract class BaseFilePlayFragment <T extends PlaybackDateContract.Presenter> extends BasePlayFragment<T> implements PlaybackDateContract.View2 {
}
