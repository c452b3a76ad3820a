/*
 * Presenter behind a device settings screen that runs each device call as a background task and
 * reports the result to the view through one handler per operation. Every call uses
 * device.getIp(), so dispatchIntentData or dispatchBundleData must supply the device before save,
 * setMode, load, setSelected or refresh. On success most tasks post what 1 with the result in obj;
 * on failure they post what 2 with the BusinessException error code, or 1, in arg1. load and
 * setSelected share the index and responseMap fields, which load treats as a cache: it queries the
 * device only while index is -1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LightContract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DeviceInfoPresenter<T extends LightContract.View2> extends BasePresenter<T> implements LightContract.Presenter {
    private Device device;
    /**
     * Never assigned in this class, so timeSectionHandler always looks for channel 0, the only
     * channel refresh() requests.
     */
    private int channelId = 0;
    /**
     * -1 means no valid selection is cached; indexMapHandler and indexHandler are the only
     * writers.
     */
    private int index = -1;
    /**
     * Last save() result, stored by responseHandler before any validation, so getResponse() can
     * return a response that was never shown.
     */
    private ResponseMapInfo responseMapInfo;
    /**
     * Option map from the last successful load() query, keyed by option index and read together
     * with index.
     */
    private TreeMap<Integer, String> responseMap;

    public DeviceInfoPresenter(T mView) {
        super(mView);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            // Replaces any earlier device; a missing extra leaves device null.
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public ResponseMapInfo getResponse() {
        return responseMapInfo;
    }

    @Override
    public TreeMap<Integer, String> getOptions() {
        return responseMap;
    }

    @Override
    public int getSelected() {
        return index;
    }

    /**
     * Receives save() results. The response text is shown only when its index is not -1, its map
     * is non-empty and the map holds that key; every other case, failure included, calls
     * showLoading(). Example: index 2 with map {0:"a", 2:"b"} shows "b", while index 1 shows
     * loading. The local index and responseMap shadow the fields, so this path never touches
     * load()'s cache.
     */
    private DHBaseHandler responseHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (1 == msg.what) {
                responseMapInfo = (ResponseMapInfo) msg.obj;
                int index = responseMapInfo.getIndex();
                TreeMap<Integer, String> responseMap = responseMapInfo.getResponseMap();
                if (index == -1) {
                    mView.get().showLoading();
                    return;
                }
                if (responseMap == null || responseMap.size() == 0) {
                    mView.get().showLoading();
                    return;
                }
                if (responseMap.get(index) == null) {
                    mView.get().showLoading();
                    return;
                }
                String response = responseMap.get(index) != null ? responseMap.get(index) : "";
                mView.get().showMessage(response);
            } else {
                mView.get().showLoading();
            }
        }
    };

    @Override
    public void save() {
        // The search query runs off the main thread; responseHandler receives its result.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(responseHandler) {
            @Override
            public void doTask() {
                ResponseMapInfo response;
                try {
                    response = ProviderFactory.getSaasProvider().querySearchLightMode(device.getIp(), 15000);
                    Handler hander = getHander();
                    // The null check skips posting when the task has no handler.
                    if (hander != null) {
                        hander.obtainMessage(1, response).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        // arg1 holds the BusinessException error code, or 1 for any other
                        // exception; arg2 is always 1. responseHandler reads neither.
                        hander.obtainMessage(2, (e instanceof BusinessException ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Handles setMode(): the wait dialog is dismissed first on both outcomes. On success it shows
     * the mode that was sent, echoed back in obj rather than read from the device; on failure it
     * calls hideLoading().
     */
    private DHBaseHandler setHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (1 == msg.what) {
                int mode = (int) msg.obj;
                mView.get().showMode(mode);
            } else {
                mView.get().hideLoading();
            }
        }
    };

    @Override
    public void setMode(int mode) {
        // setHandler dismisses this dialog whether the call succeeds or fails.
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(setHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderFactory.getSaasProvider().setModeIndex(device.getIp(), mode, 15000);
                    Handler hander = getHander();
                    if (hander != null) {
                        // mode is autoboxed into obj and unboxed by the (int) cast in setHandler.
                        hander.obtainMessage(1, mode).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(2, (e instanceof BusinessException ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Result of load(). The fields index and responseMap are overwritten before validation, and
     * index is reset to -1 when the map is empty or has no entry at that index. Later load() calls
     * reuse the cache only after the options were shown.
     */
    private DHBaseHandler indexMapHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (1 == msg.what) {
                ResponseMapInfo response = (ResponseMapInfo) msg.obj;
                index = response.getIndex();
                responseMap = response.getResponseMap();
                if (index == -1) {
                    mView.get().showSaved();
                    return;
                }
                if (responseMap == null || responseMap.size() == 0) {
                    index = -1;
                    mView.get().showSaved();
                    return;
                }
                if (responseMap.get(index) == null) {
                    index = -1;
                    mView.get().showSaved();
                    return;
                }
                mView.get().showOptions(index, responseMap);
            } else {
                mView.get().showSaved();
            }
        }
    };

    /**
     * Handles setSelected(): the dialog is always dismissed. On success the sent value becomes
     * index, so the next load() redraws from the cached responseMap without querying. On failure
     * index is left as it was and showSuccess() is called.
     */
    private DHBaseHandler indexHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (1 == msg.what) {
                index = (int) msg.obj;
                mView.get().showSelected(index);
            } else {
                mView.get().showSuccess();
            }
        }
    };

    @Override
    public void load() {
        // A failed query leaves index unchanged, so while it is still -1 the next call queries
        // again.
        if (index == -1) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(indexMapHandler) {
                @Override
                public void doTask() throws BusinessException {
                    ResponseMapInfo response;
                    try {
                        response = ProviderFactory.getSaasProvider().getSelectionInfo(device.getIp(), 15000);
                        Handler hander = getHander();
                        if (hander != null) {
                            hander.obtainMessage(1, response).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Handler hander = getHander();
                        if (hander != null) {
                            hander.obtainMessage(2, (e instanceof BusinessException ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                        }
                    }
                }
            };
            rxThread.createThread(task);
        } else {
            // Cached path: no device call is made, and the options are redrawn from the stored
            // index and map.
            mView.get().showOptions(index, responseMap);
        }
    }

    @Override
    public void setSelected(final int selected) {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(indexHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderFactory.getSaasProvider().setSelectionIndex(device.getIp(), selected, 15000);
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, selected).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(2, (e instanceof BusinessException ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Declared after the handlers but used only inside methods, so field initializer order does
     * not affect it; every task of this presenter is started through it.
     */
    private RxThread rxThread = new RxThread();

    /**
     * Handles refresh(). It takes the rules list of the channel whose id equals channelId, but the
     * view gets the whole response and the device IP, not that list. A null response still reaches
     * showTimeSection(), because list then stays the empty ArrayList; only a matching channel with
     * null rules suppresses the call. On failure the BusinessErrorTip text for arg1 is shown as a
     * toast.
     */
    private DHBaseHandler timeSectionHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                LightTimeSectionInfo response = (LightTimeSectionInfo) msg.obj;
                List<TimeSlice> list = new ArrayList<>();
                if (response != null) {
                    List<ChannelsElement> channels = response.getChannels();
                    // When several channels share the id, the last one wins.
                    for (ChannelsElement channel : channels) {
                        if (channel.getChannelId() == channelId) {
                            list = channel.getRules();
                        }
                    }
                }
                if (list != null) {
                    mView.get().showTimeSection(response, device.getIp());
                }
            } else {
                mView.get().showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
            }
        }
    };

    @Override
    public void refresh() {
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(timeSectionHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> channelList = new ArrayList<>();
                // Only channel 0 is requested, matching channelId.
                channelList.add(0);
                LightTimeSectionInfo response = ProviderFactory.getSaasProvider().getLightTimeSection(device.getIp(), channelList, 15000);
                // Unlike the other tasks this one has no catch block, so an exception leaves
                // doTask() unhandled here, and the result is posted to the field directly rather
                // than through getHander().
                if (timeSectionHandler != null) {
                    timeSectionHandler.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }
}
