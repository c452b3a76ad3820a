/*
 * Fetches a video key for a channel or a device from the network SDK and delivers each outcome as
 * a VKEvent on the default EventBus. A background loop started by startProcessing takes channel
 * IDs from a shared queue one at a time, while addTask handles one device on a pooled thread. Both
 * paths resolve the device, log in, read the encryption config, call GetVK, post the key, then
 * call AttachVK so later key pushes arrive through invoke. The attachHandles map links each ID to
 * its handle pair, which invoke reads to find the ID and stop reads to detach before cleanup.
 */
package com.mm.android.base.devicemain;

import android.content.Context;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class VKManager implements CB_fAttachVK {

    /**
     * Channel IDs waiting for a key; the loop in startProcessing reads only the head and removes
     * it once that channel has been handled, all under the VKManager.class lock.
     */
    private LinkedList<Integer> pendingIds;
    /**
     * Last key fetched per channel ID by the queue loop.
     */
    private HashMap<Integer, String> vkCodes;
    /**
     * Each value is the login handle and attach handle joined by a comma, for example login 123
     * and attach 456 give "123,456"; every access is synchronized on this map.
     */
    private HashMap<Integer, String> attachHandles;    //channelID -- loginHandle,attachHandle
    private ExecutorService executor;
    /**
     * Volatile so the flag set by stop is seen by the loop thread, which checks it before each
     * pass.
     */
    private volatile boolean stopped;
    /**
     * Runs addTask jobs on its thread pool.
     */
    RxThread rxThread = new RxThread();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final VKManager instance = new VKManager();
    }

    private VKManager() {
        pendingIds = new LinkedList<>();
        vkCodes = new HashMap<>();
        attachHandles = new HashMap<>();
        executor = Executors.newCachedThreadPool();
        stopped = false;
    }

    public static VKManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts one worker thread per call, which polls pendingIds until stop sets stopped; context
     * is used only for the DAO lookups of large channel IDs.
     */
    public void startProcessing(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    // The class lock is held for the whole entry, SDK calls included, each of
                    // which may wait up to 5000 ms, so other code locking VKManager.class waits
                    // that long.
                    synchronized (VKManager.class) {
                        if (pendingIds.size() > 0) {
                            // The head is read but not removed, and each exit path below removes
                            // it; a path that skipped removeFirst would make the loop retry the
                            // same channel forever.
                            int channelID = pendingIds.getFirst();
                            //get device and channel
                            Channel c = null;
                            Device d = null;
                            boolean isP2PDevice = false;
                            // IDs above 1000000 are offset: 1000042 is looked up in ChannelDao as
                            // 42, and its device is found by the channel's serial number, not
                            // through ChannelManager.
                            if (channelID > 1000000) {
                                ChannelEntity ce = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelID - 1000000);
                                if (ce != null)
                                    c = ce.toChannel();
                                if (c != null) {
                                    DeviceEntity de = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(c.getChannelEntity().getDeviceSN());
                                    if (de != null) {
                                        // A device platform of 2 marks the device as isP2PDevice,
                                        // which ends the entry with an empty key below.
                                        isP2PDevice = (de.getDevPlatform() == 2);
                                        d = de.toDevice();
                                    }
                                }
                            } else {
                                c = ChannelManager.instance().getChannelByID(channelID);
                                d = DeviceManager.instance().getDeviceByChannelID(channelID);
                            }

                            //if channel or device is null or p2p device, notify result as empty, and skip to query next channel
                            if (c == null || d == null || isP2PDevice) {
                                // An empty key string tells listeners that no key is available for
                                // this channel.
                                EventBus.getDefault().post(new VKEvent(channelID, ""));
                                pendingIds.removeFirst();
                                // continue goes straight back to the while check and skips the 200
                                // ms sleep, so the next queued channel starts at once.
                                continue;
                            }

                            // For IDs of 1000000 and up, the stored password is decrypted with the
                            // account token before login, and the decrypted value is written back
                            // into the Device object.
                            if (d.getId() >= 1000000) {
                                String sessionID = ProviderFactory.getAccountProvider().getToken();
                                String password = Easy4IpComponentApi.instance().AesDecrypt256(sessionID, d.getPassWord());
                                d.setPassWord(password);
                            }
                            //try to login device
                            LoginHandle lh = LoginModule.instance().getLoginHandle(d);

                            //if log on the device failed,notify result as empty, and skip to query next channel
                            if (lh.handle == 0) {
                                // A login handle of 0 means login failed; the entry is finished
                                // with an empty key.
                                LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                                EventBus.getDefault().post(new VKEvent(channelID, ""));
                                pendingIds.removeFirst();
                                continue;
                            }

                            //try to get encrypt config
                            NET_MEDIA_ENCRYPT_INFO encryptInfo = new NET_MEDIA_ENCRYPT_INFO();
                            LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                            // Reads config type 9 for all channels (-1) into encryptInfo, waiting
                            // up to 5000 ms; only bKeyFrameEncryptEnable is used afterwards.
                            boolean getGonfigRet = INetSDK.GetConfig(lh.handle, 9, -1, encryptInfo, 5000, null);
                            LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                            if (getGonfigRet) {
                                LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + encryptInfo.toString(), null);
                                //If the feature of keyframe encrypt is disabled, notify result as empty, and skip to query next channel
                                if (!encryptInfo.bKeyFrameEncryptEnable) {
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                                    EventBus.getDefault().post(new VKEvent(channelID, ""));
                                    pendingIds.removeFirst();
                                    continue;
                                } else {
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                                }
                            } else
                            {
                                // toHexString prints the error's bits unsigned in lowercase, so an
                                // error whose int value has the top bit set, 0x80000015, becomes
                                // "80000015" and matches the check below.
                                String sError = Integer.toHexString(INetSDK.GetLastError());
                                LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + sError, null);
                                //on error code 80000015, notify result as empty, and skip to query next channel
                                if (sError.equals("80000015")) {
                                    // Only that one error code ends the entry early; any other
                                    // config failure still goes on to GetVK.
                                    EventBus.getDefault().post(new VKEvent(channelID, ""));
                                    pendingIds.removeFirst();
                                    continue;
                                }
                            }

                            NET_IN_GET_VKINFO in = new NET_IN_GET_VKINFO();
                            // The SDK is asked by the channel's number on the device, while the
                            // queue, the cache, the events and attachHandles all use the app's
                            // channel ID.
                            in.nChannelID = c.getNum();
                            NET_OUT_GET_VKINFO out = new NET_OUT_GET_VKINFO();

                            LogHelper.d("dmssopt", "VKManager, before call GetVK...", null);
                            boolean bRet = INetSDK.GetVK(lh.handle, in, out, 5000);
                            LogHelper.d("dmssopt", "VKManager, after call GetVK...", null);

                            if (bRet) {
                                // Builds the key string from both the key ID and key fields of the
                                // SDK result.
                                String vk = StringUtility.getVk(out.stuVKInfo.szVKID, out.stuVKInfo.szVK);

                                //cache vk code
                                vkCodes.put(channelID, vk);

                                //callback to caller
                                EventBus.getDefault().post(new VKEvent(channelID, vk));

                                NET_IN_ATTACH_VK inAttach = new NET_IN_ATTACH_VK();
                                inAttach.nChannelID = c.getNum();
                                // Registers this manager as the callback, so key updates for this
                                // channel arrive in invoke.
                                inAttach.cbAttachVK = VKManager.this;
                                NET_OUT_ATTACH_VK outAttach = new NET_OUT_ATTACH_VK();
                                LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                                long lAttachHandle = INetSDK.AttachVK(lh.handle, inAttach, outAttach, 5000);
                                LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);
                                // A zero handle means the attach failed; the key is still cached
                                // and posted, but no handle pair is stored, so invoke cannot match
                                // later pushes for this channel and stop has nothing to detach for
                                // it.
                                if (lAttachHandle != 0) {
                                    synchronized (attachHandles) {
                                        attachHandles.put(channelID, lh.handle + "," + lAttachHandle);
                                    }
                                }
                            } else {
                                //callback to caller
                                EventBus.getDefault().post(new VKEvent(channelID, "getcapsbutclosed"));
                            }
                            // Reached after a GetVK success or failure; a failed GetVK posts
                            // "getcapsbutclosed" instead of a key.
                            pendingIds.removeFirst();
                        }
                    }
                    try {
                        // Runs after an entry finishes normally or when the queue is empty; an
                        // interrupt is only logged, so only stopped ends the loop.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * SDK callback for a pushed key: it finds the app ID whose stored pair equals the given login
     * and attach handles, then posts the new key under that ID.
     */
    @Override
    public void invoke(long lLoginID, long lAttachHandle, int channelID, NET_VKINFO vk) {
        // -1 means no entry in attachHandles matched the handles in the callback.
        int _channelID = -1;

        synchronized (attachHandles) {
            Iterator iter = attachHandles.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // The pair is rebuilt in the same "login,attach" form used when storing, so 123
                // and 456 match the value "123,456".
                if (((String) entry.getValue()).equals(lLoginID + "," + lAttachHandle)) {
                    _channelID = (int) entry.getKey();
                    break;
                }
            }
        }

        // Pushes for handles that were never stored are dropped without any event.
        if (_channelID == -1)
            return;

        String sVK = StringUtility.getVk(vk.szVKID, vk.szVK);

        // Posts with the three-argument VKEvent form, passing the matched ID in both ID positions.
        EventBus.getDefault().post(new VKEvent(_channelID, _channelID, sVK));
    }

    /**
     * Sets stopped at once, then detaches and cleans up on a new thread so the caller does not
     * wait on the SDK timeouts.
     */
    public void stop() {
        stopped = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This size check runs without the lock; the copy below is taken under it so that
                // detaching can iterate without holding the map.
                if(attachHandles.size() > 0) {
                    Iterator iter;
                    synchronized (attachHandles) {
                        iter = new HashMap<>(attachHandles).entrySet().iterator();
                    }
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        // "123,456" splits into ["123", "456"]; only the attach handle, the second
                        // part, is passed to DetachVK.
                        String[] sH = ((String) entry.getValue()).split(",");
                        if (sH.length == 2) {
                            try {
                                // Entries stay in attachHandles after detaching, so invoke can
                                // still match their handles until the map is changed.
                                INetSDK.DetachVK(Long.parseLong(sH[1]), 5000);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Called after every detach attempt, so the SDK is shut down only once the
                // attached handles have been released.
                INetSDK.Cleanup();
            }
        }).start();
    }

    //Add task
    public void addTask(final String deviceId) {
        // One device-level fetch run on rxThread's pool; results are posted with 0 as the first ID
        // and devId as the second.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                Context context = ProviderFactory.getAppProvider().getContext();
                Device d = null;
                // deviceId must hold a decimal integer; otherwise Integer.valueOf throws
                // NumberFormatException inside doTask.
                int devId = Integer.valueOf(deviceId);
                boolean isP2PDevice = false;
                // Devices with IDs of 1000000 and up come from DeviceDao, where platform 2 marks
                // isP2PDevice; smaller IDs come from DeviceManager.
                if (devId >= 1000000) {
                    DeviceEntity de = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(devId);
                    if (de != null) {
                        isP2PDevice = (de.getDevPlatform() == 2);
                        d = de.toDevice();
                    }
                } else {
                    d = DeviceManager.instance().getDeviceByID(devId);
                }

                //if device is null or p2p device, notify result as empty, and return
                if (d == null || isP2PDevice) {
                    // An empty key reports that this device has no key; the same event is posted
                    // for a failed login, disabled key-frame encryption or error "80000015".
                    EventBus.getDefault().post(new VKEvent(0, devId, ""));
                    return;
                }

                // Same password decryption as in the queue loop, applied only to IDs of 1000000
                // and up.
                if (d.getId() >= 1000000) {
                    String sessionID = ProviderFactory.getAccountProvider().getToken();
                    String password = Easy4IpComponentApi.instance().AesDecrypt256(sessionID, d.getPassWord());
                    d.setPassWord(password);
                }
                //try to login device
                LoginHandle lh = LoginModule.instance().getLoginHandle(d);

                //if log on the device failed,notify result as empty, and return
                if (lh.handle == 0) {
                    LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                    EventBus.getDefault().post(new VKEvent(0, devId, ""));
                    return;
                }

                //try to get encrypt config
                NET_MEDIA_ENCRYPT_INFO encryptInfo = new NET_MEDIA_ENCRYPT_INFO();
                LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                // Same config read as the queue loop: type 9 for all channels, and only a config
                // reporting key-frame encryption as disabled, or error "80000015", stops the task.
                boolean getGonfigRet = INetSDK.GetConfig(lh.handle, 9, -1, encryptInfo, 5000, null);
                LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                if (getGonfigRet) {
                    LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + encryptInfo.toString(), null);
                    //If the feature of keyframe encrypt is disabled, notify result as empty, and return
                    if (!encryptInfo.bKeyFrameEncryptEnable) {
                        LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                        EventBus.getDefault().post(new VKEvent(0, devId, ""));
                        return;
                    } else {
                        LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                    }
                } else
                {
                    String sError = Integer.toHexString(INetSDK.GetLastError());
                    LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + sError, null);
                    //on error code 80000015, notify result as empty, and return
                    if (sError.equals("80000015")) {
                        EventBus.getDefault().post(new VKEvent(0, devId, ""));
                        return;
                    }
                }

                NET_IN_GET_VKINFO in = new NET_IN_GET_VKINFO();
                // Channel 0 is requested here, because the task works on a whole device rather
                // than on one channel.
                in.nChannelID = 0;
                NET_OUT_GET_VKINFO out = new NET_OUT_GET_VKINFO();

                LogHelper.d("dmssopt", "VKManager.addTask, before call GetVK...", null);
                boolean bRet = INetSDK.GetVK(lh.handle, in, out, 5000);
                LogHelper.d("dmssopt", "VKManager.addTask, after call GetVK...", null);

                if (bRet) {
                    String vk = StringUtility.getVk(out.stuVKInfo.szVKID, out.stuVKInfo.szVK);

                    //callback to caller
                    EventBus.getDefault().post(new VKEvent(0, devId, vk));

                    NET_IN_ATTACH_VK inAttach = new NET_IN_ATTACH_VK();
                    inAttach.nChannelID = 0;
                    // Key pushes for this attach also come to invoke, which reports them under
                    // devId.
                    inAttach.cbAttachVK = VKManager.this;
                    NET_OUT_ATTACH_VK outAttach = new NET_OUT_ATTACH_VK();
                    LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                    long lAttachHandle = INetSDK.AttachVK(lh.handle, inAttach, outAttach, 5000);
                    LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);
                    if (lAttachHandle != 0) {
                        synchronized (attachHandles) {
                            // Stored under devId in the same map that the queue loop fills with
                            // channel IDs; invoke and stop treat both kinds of entry the same.
                            attachHandles.put(devId, lh.handle + "," + lAttachHandle);
                        }
                    }
                } else {
                    //callback to caller
                    EventBus.getDefault().post(new VKEvent(0, devId, "getcapsbutclosed"));
                }
            }
        };
        // Hands the task to rxThread's pool; addTask returns before the key is fetched, and the
        // result comes only as a VKEvent.
        rxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

}
