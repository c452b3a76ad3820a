/*
 * Model behind a live-preview screen, covering window layouts, PTZ control, device capability
 * queries and cloud light, siren and motion-region calls. Most public methods wrap their work in a
 * BaseRxOnSubscribe or LoginSubscriber task, hand it to rxThread, and report back by posting to
 * the caller's Handler. what=1 carries the result; what=2, where used, carries an
 * INetSDK.GetLastError code. Device work resolves a Device from a WindowInfo and gets a login
 * handle from LoginModule, or is given one through onLoginResult, then calls INetSDK; cloud work
 * goes through ProviderFactory's SaaS provider. The analyseRules buffer and the three rule flags
 * are shared between loadLetrackRule and setLetrackRule, so stopWindow has to read the rules
 * before it writes them back.
 */
package com.mm.android.playmodule.mvp.preview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.CFG_PTZ_PROTOCOL_CAPS_INFO;
import com.company.NetSDK.CFG_VIDEO_TALK_PHONE_GENERAL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_IN_GETLENSINFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_OUT_GETLENSINFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.base.LoginSubscriber;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.db.ChannelGroup;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * An instance keeps state across calls: the group list, plus the analyse-rule buffer and flags
 * used by stopWindow. Callers sharing one instance therefore see each other's results in those
 * fields.
 */
public class PreviewModel extends PlayModelImpl implements PlayWindowModel {
    /**
     * Buffer for up to 100 analyse rules. loadLetrackRule fills it from the device, and
     * setLetrackRule edits that same content and writes it back, so the write depends on a load
     * having run first on this instance.
     */
    private CFG_ANALYSERULES_INFO analyseRules = new CFG_ANALYSERULES_INFO(100);
    /**
     * Enable state of the last type-366 rule seen by loadLetrackRule. setLetrackRule reads it
     * before flipping it to choose 4005 (was enabled) or 4004 (was disabled).
     */
    private boolean letrackEnabled = false;
    /**
     * Set by stopWindow before each load. setLetrackRule inverts bRuleEnable only while this is
     * true, and clears it only after both the rule write and the scene write succeed.
     */
    private boolean toggleRule = false;
    /**
     * Written only by loadLetrackRule, and only with true. stopWindow combines it with
     * GetLastError to tell "no rule" (4002) apart from a failed read (4003).
     */
    private boolean ruleFound = false;
    /**
     * Captured once, when the instance is built. Used for the group lookup and for every
     * PlayHelper ability check below.
     */
    Context appContext = ProviderFactory.getAppProvider().getContext();

    /**
     * Refills the shared groups list in place from GroupManager for the given type and the
     * account's getUsername(3) value. The same list object is returned on every call, so a list a
     * caller kept from an earlier call changes as well.
     */
    @Override
    public List<Group> getGroupList(int type) {
        if (groups != null) {
            groups.clear();
            groups.addAll(GroupManager.instance().getAllGroupsByType(appContext, type, ProviderFactory.getAccountCustomProvider().getUsername(3)));
        }
        return groups;
    }

    /**
     * Filled only by getGroupList; getGroupById indexes into whatever the last refill left here.
     */
    private List<Group> groups;

    {
        // Runs before any method can be called, so the null checks in getGroupList and
        // getGroupById always pass for this instance.
        groups = new ArrayList<>();
    }

    /**
     * Returns null when the list is empty, for example if getGroupList has not run yet. Otherwise
     * index goes straight to List.get, so a negative or too-large index throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Group getGroupById(int index) {
        if (groups != null && groups.size() > 0) {
            return groups.get(index);
        }
        return null;
    }

    /**
     * Saves the current layout in a background task. Windows whose device id is at or above
     * 1000000 are stored as memory-preview entries (door or regular, by isDoor); other windows are
     * stored as channel ids in a ChannelGroup cache together with the split. Posts what=1 with
     * true once both are saved.
     */
    @Override
    public void startWindowsPlay(final boolean isDoor, int split, final List<com.mm.android.playmodule.helper.WindowInfo> windows, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ChannelGroup group = new ChannelGroup();
                // The old entries are cleared first, so the store afterwards holds only this
                // layout's offset windows, each added one at a time in the loop below.
                clearMemoryPreviews(isDoor);
                group.setSplit(split);
                List<Integer> channels = new ArrayList<>();

                for (com.mm.android.playmodule.helper.WindowInfo windowInfo : windows) {
                    // The device id string is parsed as an int, so a non-numeric id throws
                    // NumberFormatException and the task stops. Example: "1000003" goes to the
                    // memory store keyed by serial number and window index; "12" is resolved to a
                    // Channel.
                    if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
                        if (isDoor) {
                            List<MemoryDoorPreviewEntity> entities = new ArrayList<>();
                            final MemoryDoorPreviewEntity entity = new MemoryDoorPreviewEntity();
                            entity.setSplit(split);
                            entity.setSn(windowInfo.getDeviceSn());
                            entity.setChannelNum(windowInfo.getIndex());
                            entities.add(entity);
                            addMemoryDoorPreview(entity);
                        } else {
                            List<MemoryPreviewEntity> entities = new ArrayList<>();
                            final MemoryPreviewEntity entity = new MemoryPreviewEntity();
                            entity.setSplit(split);
                            entity.setSn(windowInfo.getDeviceSn());
                            entity.setChannelNum(windowInfo.getIndex());
                            entities.add(entity);
                            addMemoryPreview(entity);

                        }
                    } else {
                        // Windows whose channel cannot be resolved are skipped without an error,
                        // so the saved group can hold fewer channels than there were windows.
                        Channel channel = PlayHelper.resolveChannel(windowInfo);
                        if (channel == null) {
                            continue;
                        }
                        channels.add(channel.getId());
                    }
                }

                // The cache keeps only non-offset channel ids; offset windows live only in the
                // memory store written above.
                group.setChannels(channels);
                saveDataCache(group, isDoor);
                handler.obtainMessage(1, true).sendToTarget();
            }
        };
        rxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

    /**
     * Rebuilds the saved layout as a ChannelGroup and posts it with what=1. Offset entries from
     * the memory store come first, as entity id plus 1000000, followed by the cached channel ids.
     * The cached split, when present, wins over the one taken from the memory store.
     */
    @Override
    public void checkWindowStatus(final boolean isDoor, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> channels = new ArrayList<>();
                ChannelGroup group;
                int split;
                // With no account token the memory store is not read at all and split starts at 1,
                // but the data cache below is still merged in.
                if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    split = 1;
                } else {
                    if (isDoor) {
                        List<MemoryDoorPreviewEntity> entities = getMemoryDoorPreviewList();
                        if (entities != null && entities.size() > 0) {
                            // The split is taken from the first stored entry only.
                            // startWindowsPlay writes the same split on every entry of one layout.
                            split = entities.get(0).getSplit();
                            for (int j = 0; j < entities.size(); j++) {
                                // Entries whose serial and channel number no longer match a
                                // ChannelEntity are dropped. Example: a match with id 7 is added
                                // as 1000007, so checkWindowStatus returns the same offset form
                                // that startWindowsPlay tests for.
                                ChannelEntity entity = getChannelBySNAndNum2(entities.get(j).getSn(), entities.get(j).getChannelNum());
                                if (entity != null) {
                                    channels.add(entity.getId() + 1000000);
                                }
                            }
                        } else {
                            split = 1;
                        }
                    } else {
                        List<MemoryPreviewEntity> entities = getMemoryPreviewList2();
                        if (entities != null && entities.size() > 0) {
                            split = entities.get(0).getSplit();
                            for (int j = 0; j < entities.size(); j++) {
                                ChannelEntity entity = getChannelBySNAndNum2(entities.get(j).getSn(), entities.get(j).getChannelNum());
                                if (entity != null) {
                                    channels.add(entity.getId() + 1000000);
                                }
                            }
                        } else {
                            split = 1;
                        }
                    }
                }
                // Example: memory entries give [1000007, 1000012] with split 4, and the cache
                // holds channels [3, 5] with split 9; the posted group is [1000007, 1000012, 3, 5]
                // with split 9.
                group = getDataCache(isDoor);
                if (group != null) {
                    split = group.getSplit();
                    for (int i = 0; i < group.getChannels().size(); i++) {
                        channels.add(group.getChannels().get(i));
                    }
                }
                group = new ChannelGroup();
                group.setChannels(channels);
                group.setSplit(split);
                handler.obtainMessage(1, group).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Posts what=1 with a boolean saying whether the window can talk. With useAbility it checks
     * the camera's AudioTalkV1 ability on the calling thread and posts at once; otherwise it logs
     * in and reads bTalkTransfer from the production definition in a background task.
     */
    public void checkTalkPermission(final com.mm.android.playmodule.helper.WindowInfo windowInfo, boolean useAbility, final Handler handler) {
        if (useAbility) {
            boolean hasAbility = PlayHelper.hasCameraAbility(ProviderFactory.getAppProvider().getContext(), windowInfo.getWindowChannelInfo().cameraParam, DeviceEntity.Ability.AudioTalkV1.name());
            handler.obtainMessage(1, hasAbility).sendToTarget();
        } else {
            LoginSubscriber loginSubscriber = new LoginSubscriber(handler, windowInfo) {
                @Override
                public void onLoginResult(int state, long loginHandle) {
                    boolean ret = false;
                    SDK_PRODUCTION_DEFNITION productDefinition = new SDK_PRODUCTION_DEFNITION();
                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, before call QueryProductionDefinition...", null);
                    // If the query fails, false is posted as a normal what=1 result, not as a
                    // what=2 error.
                    if (INetSDK.QueryProductionDefinition(loginHandle, productDefinition, 5000)) {
                        ret = productDefinition.bTalkTransfer;
                    }
                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, after call QueryProductionDefinition...", null);
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            };
            rxThread.createThread(loginSubscriber);
        }
    }

    /**
     * Despite its parameters, this checks PTZ access and posts one int with what=1. 3001 means
     * allowed; 3002 means the rights query failed; 3003 means no device or an nErrorCode of -7777;
     * 3004 means the offset device's channel lacks the PTZ ability.
     */
    @Override
    public void setWindowAudio(final com.mm.android.playmodule.helper.WindowInfo window, final boolean enable, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = null;
                int id = Integer.parseInt(window.getDeviceId());
                int result = 3001;
                // Offset ids are looked up by serial number. If that lookup fails, device stays
                // null and the result is 3003.
                if (id >= 1000000) {
                    DeviceEntity deviceEntity = getDeviceBySN2(window.getDeviceSn());
                    if (deviceEntity != null) {
                        // The stored password is decrypted with the account token before building
                        // a Device, so the later login uses the plain password.
                        String psw = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), deviceEntity.getPassWord());
                        device = deviceEntity.toDevice();
                        device.setPassWord(psw);
                        if (enable) {
                            int channelId = Integer.parseInt(window.getChannelId());
                            // Both ids are shifted back by 1000000 before the ability check.
                            // Example: device id 1000042 and channel id 1000003 check ability
                            // "PTZ" on 42 and 3. With enable, the rights query below is skipped
                            // and the task returns here.
                            boolean support = hasAbility(id - 1000000, channelId - 1000000, "PTZ");
                            if (!support) {
                                result = 3004;
                            }
                            handler.obtainMessage(1, result).sendToTarget();
                            return;
                        }
                    }
                } else {
                    device = PlayHelper.resolveDevice(window);
                }
                if (device != null) {
                    IN_QueryRights in = new IN_QueryRights();
                    in.nUserName = device.getUserName();
                    in.right = new String("MPTZ");
                    OUT_QueryRights out = new OUT_QueryRights();
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    boolean success = CommonConfigServer.instance().queryPTZRights(handle.handle, in, out);
                    // The -7777 check comes before the success check, so that error code reports
                    // 3003 even if queryPTZRights returned true.
                    if (out.nErrorCode == -7777) {
                        handler.obtainMessage(1, 3003).sendToTarget();
                        return;
                    }
                    if (!success) {
                        result = 3002;
                    }
                } else {
                    result = 3003;
                }
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Sends one PTZ command in the background, with no result reported. Focus commands go through
     * controlPtzSpeed. Pan, tilt and zoom go to the SaaS ptzControl with signed speeds, a move
     * duration and a 15000 timeout. Failures are only printed.
     */
    @Override
    public void dispatchPtzOperation(final PTZDispatcher.PtzOperationType operationType, final boolean stop, final com.mm.android.playmodule.helper.WindowInfo window, final boolean accelerate, final int step) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                // focus_add maps to control 6 and focus_dec to control 7, with the step passed as
                // the second step byte and the first left at 0.
                if (operationType == PTZDispatcher.PtzOperationType.focus_add || operationType == PTZDispatcher.PtzOperationType.focus_dec) {

                    int opt = -1;
                    byte step1 = 0;
                    byte step2 = 0;
                    switch (operationType) {
                        case focus_add:
                            opt = 6;
                            // The cast keeps only the low 8 bits: a step of 5 sends 5, but 130
                            // sends -126.
                            step2 = (byte) step;
                            break;
                        case focus_dec:
                            opt = 7;
                            step2 = (byte) step;
                            break;
                    }

                    // controlPtzSpeed schedules its own task, so this one ends before the lens
                    // command actually runs.
                    controlPtzSpeed(opt, stop, step1, step2, window);
                    return;
                }
                // Moves last 200 by default; an accelerated zoom in or out uses 10000. The
                // accelerate flag has no effect on directional moves.
                long duration = 200;
                if (accelerate && (operationType == PTZDispatcher.PtzOperationType.zoomin || operationType == PTZDispatcher.PtzOperationType.zoomout)) {
                    duration = 10000;
                }
                double horizontalSpeed = 0;
                double verticalSpeed = 0;
                double zoomSpeed = 0;
                // On stop, or for an operation type not listed below, all three speeds stay 0 and
                // that zero-speed request is still sent. Diagonals combine both axes; for example
                // rightUp sends horizontal 0.625 and vertical 0.625. Zoom in uses a negative zoom
                // speed (-0.5).
                if (!stop) {
                    switch (operationType) {
                        case up:
                            verticalSpeed = 0.625;
                            break;
                        case down:
                            verticalSpeed = -0.625;
                            break;
                        case left:
                            horizontalSpeed = -0.625;
                            break;
                        case right:
                            horizontalSpeed = 0.625;
                            break;
                        case zoomin:
                            zoomSpeed = -0.5;
                            break;
                        case zoomout:
                            zoomSpeed = 0.5;
                            break;
                        case leftUp:
                            horizontalSpeed = -0.625;
                            verticalSpeed = 0.625;
                            break;
                        case leftDown:
                            horizontalSpeed = verticalSpeed = -0.625;
                            break;
                        case rightUp:
                            horizontalSpeed = 0.625;
                            verticalSpeed = 0.625;
                            break;
                        case rightDown:
                            verticalSpeed = -0.625;
                            horizontalSpeed = 0.625;
                            break;
                    }
                }
                try {
                    // The channel is sent as the window index converted to a string.
                    ProviderFactory.getSaasProvider().ptzControl(window.getDeviceSn(), window.getIndex() + "", horizontalSpeed, verticalSpeed, zoomSpeed, duration, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        };
        rxThread.createThreadWithThreadPool(rxOnSubscribe);

    }

    /**
     * Runs a PTZ control code on the window's device in the background, and returns quietly if the
     * device or a non-zero login handle is missing. Codes 4 to 7 prefer a relative lens adjustment
     * when GetLensInfo succeeds; every other code, and the case where GetLensInfo fails, uses
     * SDKPTZControl with isStop passed through.
     */
    @Override
    public void controlPtzSpeed(final int control, final boolean isStop, final byte step1, final byte step2, final com.mm.android.playmodule.helper.WindowInfo window) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                Device device = PlayHelper.resolveDevice(window);
                if (device == null) {
                    return;
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle == null || loginHandle.handle == 0) {
                    return;
                }
                // GetLensInfo acts as the capability test: success selects
                // AdjustRelativeLensFocus, and failure falls back to the continuous SDKPTZControl
                // call.
                if (control == 7 || control == 6 || control == 5 || control == 4) {
                    NET_IN_GETLENSINFO getlensinfoIn = new NET_IN_GETLENSINFO();//获取镜头信息
                    NET_OUT_GETLENSINFO getlensinfoOut = new NET_OUT_GETLENSINFO();
                    getlensinfoIn.nChannel = window.getIndex();
                    boolean ret = INetSDK.GetLensInfo(loginHandle.handle, getlensinfoIn, getlensinfoOut, 5000);
                    if (!ret) {
                        LogHelper.d("waylen", "GetLensInfo Failed!", null);
                        LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...", null);
                        INetSDK.SDKPTZControl(loginHandle.handle, window.getIndex(), control, step1, step2, (byte) 0, isStop);
                        LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...", null);
                    } else {
                        LogHelper.d("waylen", "镜头类型" + getlensinfoOut.emLensType, null);
                        NET_IN_ADJUSTRELATIVELENSFOCUS reletivefocusIn = new NET_IN_ADJUSTRELATIVELENSFOCUS();//相对变焦调整
                        NET_OUT_ADJUSTRELATIVELENSFOCUS reletivefocusOut = new NET_OUT_ADJUSTRELATIVELENSFOCUS();
                        reletivefocusIn.nChannel = window.getIndex();
                        reletivefocusIn.stuCmdInfo.emLensAction = 0;
                        // The step size comes from getMaxSplit(), not from step1 or step2.
                        // Example: if it returned 8, control 7 sends focus -8, 6 sends focus 8, 5
                        // sends zoom -8 and 4 sends zoom 8, with the other axis set to 0.
                        int lensStep = getMaxSplit();
                        if (control == 7 || control == 6) {
                            reletivefocusIn.stuCmdInfo.nZoom = 0;
                            if (control == 7) {
                                //横向负向 焦距前向
                                reletivefocusIn.stuCmdInfo.nFocus = -lensStep;
                            } else {
                                //横向正向 焦距 后向
                                reletivefocusIn.stuCmdInfo.nFocus = lensStep;
                            }
                        } else {//control=5，4
                            reletivefocusIn.stuCmdInfo.nFocus = 0;
                            if (control == 5) {
                                //焦距缩小
                                reletivefocusIn.stuCmdInfo.nZoom = -lensStep;
                            } else {
                                //焦距放大
                                reletivefocusIn.stuCmdInfo.nZoom = lensStep;
                            }
                        }

                        // A relative move is discrete, so a stop press on this route sends
                        // nothing.
                        if (isStop) {
                            return;
                        }
                        // A failed adjustment is only logged; nothing is reported to the caller.
                        boolean success = INetSDK.AdjustRelativeLensFocus(loginHandle.handle, reletivefocusIn, reletivefocusOut, 5000);
                        if (!success) {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Failed!", null);
                        } else {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Success!", null);
                        }
                    }
                } else {
                    // The third step byte is 0 on every SDKPTZControl call in this class.
                    LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...389, control:" + control + ", step1:" + step1 + ", step2:" + step2 + ", isStop:" + isStop, null);
                    INetSDK.SDKPTZControl(loginHandle.handle, window.getIndex(), control, step1, step2, (byte) 0, isStop);
                    LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...389", null);
                }
            }
        };
        rxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

    /**
     * Sends a short PTZ pulse in the background: pulsePtz starts the control and stops it 200
     * later. Returns without sending anything if the device or a non-zero login handle is missing.
     */
    @Override
    public void controlPtz(final int control, final byte step1, final byte step2, final com.mm.android.playmodule.helper.WindowInfo window) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                Device device = PlayHelper.resolveDevice(window);
                if (device == null) {
                    return;
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle == null || loginHandle.handle == 0) {
                    return;
                }
                pulsePtz(loginHandle.handle, window.getIndex(), control, step1, step2);
            }
        };
        rxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

    /**
     * Calls controller.setRealPlayPolicy in the background and posts its long result with what=1
     * unchanged.
     */
    @Override
    public void startPreview(final int index, final PlayController controller, final int type, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                long value = controller.setRealPlayPolicy(index, type);
                handler.obtainMessage(1, value).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Start and stop are sent on the same worker thread, so the 200 ms sleep does not block the
     * caller. If the sleep is interrupted, the trace is printed and the stop command is sent right
     * away.
     */
    private void pulsePtz(long loginHandle, int channel, int control, byte step1, byte step2) {
        INetSDK.SDKPTZControl(loginHandle, channel, control, step1, step2, (byte) 0, false);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        INetSDK.SDKPTZControl(loginHandle, channel, control, step1, step2, (byte) 0, true);
    }

    /**
     * Toggles the type-366 analyse rule on the window's channel and posts an int with what=1. 4001
     * means no device; 5001 comes with the login error as arg2; 4002 means no such rule; 4003
     * means the read or the scene write failed; 4004 and 4005 report the new state; -1 means the
     * rule write failed.
     */
    @Override
    public void stopWindow(final com.mm.android.playmodule.helper.WindowInfo window, Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int result = -1;
                Device device = PlayHelper.resolveDevice(window);
                if (device == null) {
                    handler.obtainMessage(1, 4001).sendToTarget();
                    return;
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (0 == loginHandle.handle) {
                    // Uses the (what, arg1, arg2) form, so the login error code travels in arg2
                    // rather than as the message object.
                    handler.obtainMessage(1, 5001, loginHandle.errorCode).sendToTarget();
                    return;
                }

                // This must be set before setLetrackRule runs; otherwise it would rewrite the time
                // sections without inverting the rule's enable flag.
                toggleRule = true;
                final boolean query = loadLetrackRule(loginHandle, window.getIndex());
                if (!query) {
                    // A failed load with no rule ever found and no SDK error means the device has
                    // no matching rule (4002); any other failed load reports 4003.
                    if (!ruleFound && INetSDK.GetLastError() == 0) {
                        handler.obtainMessage(1, 4002).sendToTarget();
                    } else {
                        handler.obtainMessage(1, 4003).sendToTarget();
                    }
                    return;
                }
                result = setLetrackRule(loginHandle, window.getIndex());
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Reads the device's "VideoAnalyseRule" config into the shared analyseRules buffer (size
     * argument 1048576) and scans every rule. Returns true only when the read succeeds and at
     * least one rule has type 366. If several match, letrackEnabled ends up holding the last one's
     * state.
     */
    private boolean loadLetrackRule(LoginHandle loginHandle, int channel) {
        boolean ret = false;
        long handle = loginHandle.handle;
        boolean res = NetSDKDispatcher.getDevConfig("VideoAnalyseRule", analyseRules, handle, channel, 1048576);
        if (res) {
            for (int i = 0; i < analyseRules.nRuleCount; i++) {
                // Only rules of type 366 are cast to CFG_IVS_LETRACK_INFO; pIvsRuleBuf entries of
                // other types are never touched here.
                if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                    letrackEnabled = ((CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i]).bRuleEnable;
                    ruleFound = true;
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Edits every type-366 rule already in analyseRules, writes the whole buffer back, then
     * switches the scene type. Returns 4005 if the rule was enabled before, 4004 if it was
     * disabled, 4003 if the scene write failed, or -1 if the rule write failed.
     */
    private int setLetrackRule(LoginHandle loginHandle, int channel) {
        int ret = -1;
        long handle = loginHandle.handle;
        for (int i = 0; i < analyseRules.nRuleCount; i++) {
            if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                CFG_IVS_LETRACK_INFO info = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                if (toggleRule) {
                    // Each matching rule is inverted on its own, so if two matches had different
                    // states, both are flipped independently.
                    info.bRuleEnable = !info.bRuleEnable;
                }

                // All 7 days times 10 sections are set to cover 00:00:00 to 23:59:59 with record
                // mask 22, replacing any schedule the device held.
                for (int day = 0; day < 7; day++) {
                    for (int section = 0; section < 10; section++) {
                        info.stuTimeSection[day][section].dwRecordMask = 22;
                        info.stuTimeSection[day][section].nBeginHour = 0;
                        info.stuTimeSection[day][section].nBeginMin = 0;
                        info.stuTimeSection[day][section].nBeginSec = 0;
                        info.stuTimeSection[day][section].nEndHour = 23;
                        info.stuTimeSection[day][section].nEndMin = 59;
                        info.stuTimeSection[day][section].nEndSec = 59;
                    }
                }
            }
        }

        boolean res = NetSDKDispatcher.setDevConfig("VideoAnalyseRule", analyseRules, handle, channel, 1048576);
        if (res) {
            // The scene write happens only after the rule write succeeds. Returning 4003 here
            // leaves letrackEnabled and toggleRule unchanged.
            boolean setSceneType = setSceneType(loginHandle, channel);
            if (!setSceneType) {
                return 4003;
            }
            // Example: the loaded rule was enabled, so letrackEnabled is true; the write disables
            // it, this branch returns 4005, and letrackEnabled becomes false to match the device.
            if (letrackEnabled) {
                letrackEnabled = !letrackEnabled;
                ret = 4005;
            } else {
                letrackEnabled = !letrackEnabled;
                ret = 4004;
            }
            toggleRule = false;
        }
        return ret;
    }

    /**
     * Reads "VideoAnalyseGlobal" (size argument 4096), sets its scene type to "LeTrack", replaces
     * the first scene-list entry, and writes it back. Returns the write result, or false if the
     * read failed.
     */
    private boolean setSceneType(LoginHandle loginHandle, int channel) {
        CFG_ANALYSEGLOBAL_INFO mGlobal = new CFG_ANALYSEGLOBAL_INFO(10, 10);

        String key = "VideoAnalyseGlobal";

        long handle = loginHandle.handle;
        boolean res = NetSDKDispatcher.getDevConfig(key, mGlobal, handle, channel, 4096);
        if (res) {
            // Clears szSceneType, then copies the bytes of "LeTrack" over its start; a value that
            // overflows the target array throws.
            byte[] sceneTypeByte = "LeTrack".getBytes();
            Arrays.fill(mGlobal.szSceneType, (byte) 0);
            System.arraycopy(sceneTypeByte, 0, mGlobal.szSceneType, 0, sceneTypeByte.length);
            // Only entry 0 of szSceneTypeList is replaced; any further entries are written back as
            // they were read.
            mGlobal.szSceneTypeList[0] = "".getBytes();

            return NetSDKDispatcher.setDevConfig(key, mGlobal, handle, channel, 4096);
        }
        return false;
    }


    /**
     * Logs in through LoginSubscriber and reads bRainBrushControl from the production definition.
     * Posts what=1 with that boolean, or what=2 with GetLastError if the query fails. resumeWindow
     * also uses it as a fallback, in which case it runs as a separate task with its own login.
     */
    public void queryRainBrushControl(final com.mm.android.playmodule.helper.WindowInfo info, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                SDK_PRODUCTION_DEFNITION productionDefnition = new SDK_PRODUCTION_DEFNITION();
                boolean success = INetSDK.QueryProductionDefinition(loginHandle, productionDefnition, 5000);
                if (success) {
                    boolean result = productionDefnition.bRainBrushControl;
                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    int error = INetSDK.GetLastError();
                    handler.obtainMessage(2, error).sendToTarget();
                }
            }
        };

        rxThread.createThread(loginSubscriber);
    }

    /**
     * Despite its name, this finds out whether the device can drive a wiper and posts what=1 with
     * a boolean. It first reads the current PTZ protocol caps; if the query or the parse fails, or
     * bAux is false, it defers to queryRainBrushControl, which posts the answer itself, possibly
     * as a what=2 error.
     */
    @Override
    public void resumeWindow(final com.mm.android.playmodule.helper.WindowInfo info, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                CFG_PTZ_PROTOCOL_CAPS_INFO ptzCaps = new CFG_PTZ_PROTOCOL_CAPS_INFO();
                char[] buffer = new char[1024 * 10];
                // The caps text goes into a 10240-char buffer. The Integer passed for the returned
                // length is a fresh object and is not read afterwards.
                boolean r = INetSDK.QueryNewSystemInfo(loginHandle, "ptz.getCurrentProtocolCaps", 0, buffer, new Integer(0), 5000);
                if (r) {
                    boolean result = INetSDK.ParseData("ptz.getCurrentProtocolCaps", buffer, ptzCaps, null);
                    // When bAux is true, the aux list alone decides the answer, and the
                    // production-definition flag is not consulted.
                    if (!result) {
                        queryRainBrushControl(info, handler);
                    } else {
                        //帅选雨刷能力
                        if (!ptzCaps.bAux) {
                            queryRainBrushControl(info, handler);
                        } else {
                            // Sends true only when an aux named "Wiper" (case ignored) is found;
                            // if none matches, false is sent.
                            for (int j = 0; j < ptzCaps.szAuxs.length; j++) {
                                String autoStr = new String(ptzCaps.szAuxs[j]).trim();
                                if ("Wiper".equalsIgnoreCase(autoStr)) {
                                    handler.obtainMessage(1, true).sendToTarget();
                                    return;
                                }
                            }
                            handler.obtainMessage(1, false).sendToTarget();
                        }
                    }
                } else {
                    queryRainBrushControl(info, handler);
                    LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_PTZ error", null);
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    /**
     * Posts an int with what=1: 6001 means siren and light control is available, 6002 means it is
     * not, and 6003 means the entities are missing on the cloud path. On the local path, a login
     * or caps failure is posted as what=2 with GetLastError instead.
     */
    @Override
    public void setWindowSound(final com.mm.android.playmodule.helper.WindowInfo window, final boolean isCloud, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = null;
                int errorCode = 6001;
                if (isCloud) {
                    DeviceEntity deviceEntity = getDeviceBySN2(window.getDeviceSn());
                    ChannelEntity channelEntity = getChannelBySNAndNum2(window.getDeviceSn(), window.getIndex());
                    if (channelEntity == null || deviceEntity == null) {
                        errorCode = 6003;
                        handler.obtainMessage(1, errorCode).sendToTarget();
                        return;
                    }
                    if (deviceEntity != null) {
                        // A single-channel device whose device-level ability lists both "Siren"
                        // and "WhiteLight" reports 6001 without looking at the channel ability.
                        if (deviceEntity.getChannelCount() == 1) {
                            String dairyDeviceAbility = deviceEntity.getAbility();
                            // These are substring tests on the ability string. Example:
                            // "ChnSiren,WhiteLight" contains both words and yields 6001, while
                            // "Siren,Light" yields 6002.
                            if (dairyDeviceAbility.contains("Siren") && dairyDeviceAbility.contains("WhiteLight")) {
                                errorCode = 6001;
                                handler.obtainMessage(1, errorCode).sendToTarget();
                                return;
                            }
                        }
                    }
                    String chnAbility = channelEntity.getAbility();
                    // An empty or null channel ability gives 6002 rather than an error.
                    if (chnAbility == null || chnAbility.isEmpty()) {
                        errorCode = 6002;
                        handler.obtainMessage(1, errorCode).sendToTarget();
                        return;
                    }
                    if (chnAbility.contains("Siren") && chnAbility.contains("WhiteLight")) {
                        errorCode = 6001;
                    } else {
                        errorCode = 6002;
                    }
                } else {
                    device = PlayHelper.resolveDevice(window);
                    if (device != null) {
                        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS inCoaxialCaps = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                        inCoaxialCaps.nChannel = window.getIndex();
                        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                        if (0 == handle.handle) {
                            errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        }
                        NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCoaxialCaps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
                        // Caps type 30 with the coaxial control IO structs. Support for either
                        // light or speaker control is enough for 6001.
                        if (INetSDK.GetDevCaps(handle.handle, 30, inCoaxialCaps, outCoaxialCaps, 10000)) {
                            if (outCoaxialCaps.bSupportControlLight || outCoaxialCaps.bSupportControlSpeaker) {
                                errorCode = 6001;
                            } else {
                                errorCode = 6002;
                            }
                        } else {
                            errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        }
                    } else {
                        errorCode = 6002;
                    }
                }
                handler.obtainMessage(1, errorCode).sendToTarget();

            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Despite its name, this reads the access-control caps and posts what=1 with 9001 when
     * nAccessControlGroups is exactly 2, 9002 for any other count, or -1 if the query or the parse
     * fails. Failures here are never sent as what=2.
     */
    @Override
    public void closeWindow(final com.mm.android.playmodule.helper.WindowInfo info, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                CFG_CAP_ACCESSCONTROL capsAccessControl = new CFG_CAP_ACCESSCONTROL();
                char[] buffer = new char[1024 * 10];
                boolean r = INetSDK.QueryNewSystemInfo(loginHandle, "accessControlManager.getCaps", 0, buffer, new Integer(0), 5000);
                // On query failure -1 is sent and nothing is parsed.
                if (!r) {
                    handler.obtainMessage(1, -1).sendToTarget();
                    return;
                }
                boolean result = INetSDK.ParseData("accessControlManager.getCaps", buffer, capsAccessControl, null);
                if (!result) {
                    handler.obtainMessage(1, -1).sendToTarget();
                } else {
                    if (capsAccessControl.nAccessControlGroups == 2) {
                        handler.obtainMessage(1, 9001).sendToTarget();
                    } else {
                        handler.obtainMessage(1, 9002).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    /**
     * Despite its name, this sends ControlDevice command 254 with a NET_CTRL_ACCESS_OPEN for the
     * given channel and a null target id. Posts what=1 with 0 on success, or what=2 with
     * GetLastError on failure.
     */
    @Override
    public void openWindowStream(final com.mm.android.playmodule.helper.WindowInfo info, final int channelId, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                NET_CTRL_ACCESS_OPEN openDoor = new NET_CTRL_ACCESS_OPEN();
                openDoor.nChannelID = channelId;
                openDoor.szTargetID = null;

                boolean result = INetSDK.ControlDevice(loginHandle, 254, openDoor, 5000);
                if (result) {
                    handler.obtainMessage(1, 0).sendToTarget();
                } else {
                    int error = INetSDK.GetLastError();
                    handler.obtainMessage(2, error).sendToTarget();
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    /**
     * Sends the caller's ControlDevice command with a NET_CTRL_ACCESS_OPEN fixed to channel 0 and
     * a 10000 timeout. Replies in the same shape as openWindowStream: what=1 with 0, or what=2
     * with the SDK error.
     */
    @Override
    public void stopWindowStream(final com.mm.android.playmodule.helper.WindowInfo info, final int command, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                NET_CTRL_ACCESS_OPEN stuCloseAccess = new NET_CTRL_ACCESS_OPEN();
                stuCloseAccess.nChannelID = 0;
                boolean result = INetSDK.ControlDevice(loginHandle, command, stuCloseAccess, 10000);
                if (result) {
                    handler.obtainMessage(1, 0).sendToTarget();
                } else {
                    int error = INetSDK.GetLastError();
                    handler.obtainMessage(2, error).sendToTarget();
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    /**
     * Despite its name, this reads the "VideoTalkPhoneGeneral" config for channel -1 and posts
     * what=1 with bLeaveMessageUpload.
     */
    @Override
    public void pauseWindow(final com.mm.android.playmodule.helper.WindowInfo info, final Handler handler) {
        LoginSubscriber loginSubscriber = new LoginSubscriber(handler, info) {
            @Override
            public void onLoginResult(int errorCode, long loginHandle) {
                CFG_VIDEO_TALK_PHONE_GENERAL result = new CFG_VIDEO_TALK_PHONE_GENERAL();
                Integer nLastError = new Integer(0);
                char[] szRet = new char[1024 * 10];
                boolean ret = INetSDK.GetNewDevConfig(loginHandle, "VideoTalkPhoneGeneral", -1, szRet, 1024 * 10, nLastError, 10000);

                if (ret) {
                    boolean bRet = INetSDK.ParseData("VideoTalkPhoneGeneral", szRet, result, null);
                    // A parse failure posts what=1 with false, while a failed read posts what=2
                    // with the SDK error, so the caller can tell "not supported" from "could not
                    // ask".
                    if (bRet) {
                        LogHelper.i("queryLeaveWordAbility", "ParseData true!", null);
                        handler.obtainMessage(1, result.bLeaveMessageUpload).sendToTarget();
                    } else {
                        LogHelper.i("queryLeaveWordAbility", "ParseData false!", null);
                        handler.obtainMessage(1, false).sendToTarget();
                    }
                } else {
                    LogHelper.i("queryLeaveWordAbility", "RemoteSpeackCaps Failed!", null);
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        rxThread.createThread(loginSubscriber);
    }

    /**
     * Fetches sound-camera status from the SaaS provider and posts it with what=1.
     * BusinessException from either call propagates out of doTask to BaseRxOnSubscribe instead of
     * being posted here.
     */
    @Override
    public void setWindowRecord(final com.mm.android.playmodule.helper.WindowInfo window, final boolean enable, final String soundType, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                SoundCameraStatusInfo statusInfo = null;
                List<Integer> channels = new ArrayList<>();
                channels.add(window.getIndex());
                Camera cameraParamType = window.getWindowChannelInfo().getCameraParam();
                boolean isLampSupport = PlayHelper.hasCameraAbility(appContext, cameraParamType, "ChnSiren");

                // The per-channel query, limited to this window's index, is used only when enable
                // is true and the camera has the "ChnSiren" ability. Otherwise the device-wide
                // status is fetched, even when enable is true.
                if (enable && isLampSupport) {
                    statusInfo = ProviderFactory.getSaasProvider().getSoundCameraStatusForChannels(window.getDeviceSn(), soundType, channels, 15000);
                } else {
                    statusInfo = ProviderFactory.getSaasProvider().getSoundCameraStatus(window.getDeviceSn(), soundType, 15000);
                }
                handler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Switches the siren through the SaaS provider and posts the boolean result with what=1.
     */
    @Override
    public void setWindowPlayback(final com.mm.android.playmodule.helper.WindowInfo window, final boolean enable, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = false;
                List<Integer> channels = new ArrayList<>();
                channels.add(window.getIndex());
                Camera cameraParamType = window.getWindowChannelInfo().getCameraParam();
                boolean isLampSupport = PlayHelper.hasCameraAbility(appContext, cameraParamType, "ChnSiren");

                // Only enable together with the "ChnSiren" ability selects this window's channel.
                // Example: enable true on a camera without that ability calls closeSiren, the same
                // as enable false.
                if (enable && isLampSupport) {
                    //开启
                    isSuccess = ProviderFactory.getSaasProvider().setChannelIndexes(window.getDeviceSn(), channels, 15000);
                } else {
                    //关闭
                    isSuccess = ProviderFactory.getSaasProvider().closeSiren(window.getDeviceSn(), 15000);
                }
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);

    }

    /**
     * Posts what=1 with the sound-camera mode for phoneIdentify, or with null when window is null,
     * the camera lacks light ability, or the device is offline. A null object is therefore a
     * normal reply, not an error.
     */
    @Override
    public void startWindowPlay(final com.mm.android.playmodule.helper.WindowInfo window, final String phoneIdentify, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                SoundCameraStatusInfo statusInfo = null;
                if (window != null) {
                    Camera cameraParamType = window.getWindowChannelInfo().getCameraParam();
                    boolean isLampSupport = PlayHelper.hasLightAbility(appContext, cameraParamType);
                    boolean isOnline = PlayHelper.isDeviceOnline(window, appContext);
                    if (isLampSupport && isOnline) {
                        statusInfo = ProviderFactory.getSaasProvider().getSoundCameraMode(window.getDeviceSn(), phoneIdentify, 15000);
                    }
                }
                handler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThreadWithThreadPool(rxOnSubscribe);

    }

    /**
     * Sets the light link enable for the window's channel and posts a WhiteLightModeInfo with
     * what=1. For search-light cameras it first reads the current mode from the map entry at the
     * response's index; otherwise the mode stays an empty string and the white-light ability name
     * is used.
     */
    @Override
    public void setWindowLive(final com.mm.android.playmodule.helper.WindowInfo window, final boolean isTurnOn, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String motionMode = "";
                Camera cameraParamType = window.getWindowChannelInfo().getCameraParam();
                boolean isSearchLitht = PlayHelper.hasCameraAbility(appContext, cameraParamType, "SearchLight");
                if (isSearchLitht) {
                    ResponseMapInfo respMap = ProviderFactory.getSaasProvider().querySearchLightMode(window.getDeviceSn(), 15000);
                    TreeMap<Integer, String> mapInfo = respMap.getResponseMap();
                    // Example: index 2 with map {1: "A", 2: "B"} gives "B". An index of -1, an
                    // empty or null map, or a missing key all leave the mode empty before
                    // normalization.
                    if (respMap.getIndex() != -1 && mapInfo != null && !mapInfo.isEmpty()) {
                        if (mapInfo.get(respMap.getIndex()) != null)
                            motionMode = mapInfo.get(respMap.getIndex());
                        else
                            motionMode = "";
                    }
                    motionMode = PlayHelper.normalizeMotionMode(motionMode);
                }
                boolean supportMotion = false;
                // supportMotion holds the setLinkEnable return value, which is passed into
                // WhiteLightModeInfo as is.
                supportMotion = ProviderFactory.getSaasProvider().setLinkEnable(window.getDeviceSn(), String.valueOf(window.getIndex()), isSearchLitht ? DeviceEntity.Ability.searchLight.name() : DeviceEntity.Ability.whiteLight.name(), isTurnOn, 15000);
                WhiteLightModeInfo lightInfo = new WhiteLightModeInfo(isSearchLitht, supportMotion, motionMode);
                handler.obtainMessage(1, lightInfo).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);

    }

    /**
     * Despite its name, this fetches the motion region for deviceSn and region from the SaaS
     * provider and posts the MotionRegionInfo with what=1.
     */
    @Override
    public void queryGroup(final String deviceSn, final String region, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                MotionRegionInfo regionInfo = ProviderFactory.getSaasProvider().getMotionRegion(deviceSn, region, 15000);
                handler.obtainMessage(1, regionInfo).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Despite its name, this writes the motion region, with matrixId, through the SaaS provider
     * and posts the boolean result with what=1; there is no device login here.
     */
    @Override
    public void loginDevice(final String deviceSn, final String region, final String matrixId, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = ProviderFactory.getSaasProvider().setMotionRegion(deviceSn, region, matrixId, 15000);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
