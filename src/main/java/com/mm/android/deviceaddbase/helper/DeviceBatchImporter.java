/*
 * Imports a batch of devices from an encoded string into the local device and channel database,
 * and returns a map from result codes to lists of device ids. The string is Base64-decoded,
 * decompressed and parsed as a JSON array of devices. A device already stored is skipped; any
 * other is added and then given its channels. importDevicesVerified first checks an MD5 checksum
 * carried after a "DMSS:" prefix, while importDevices stops with code -99 when it sees that
 * prefix. Both write through the DeviceManager, DBHelper and ChannelManager singletons using the
 * same per-device loop.
 */
package com.mm.android.deviceaddbase.helper;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBatchImporter {

    /**
     * Created lazily by getInstance; the class holds no other state, so each call works only
     * through its arguments and the shared managers.
     */
    private static DeviceBatchImporter instance;

    private DeviceBatchImporter() {

    }

    /**
     * Returns the one shared importer, building it on the first call.
     */
    public static DeviceBatchImporter getInstance() {
        if (null == instance) {
            instance = new DeviceBatchImporter();
        }
        return instance;
    }

    /**
     * @param data         需要解压缩的数据
     * @param verified_key 校验密钥，数据带有DMSS前缀时，先做MD5再与数据中的校验值比对
     * @return map的key = 0 为新增成功的设备，
     * map的key = -1 为已存在而新增失败的设备，
     * map的key = -66 为校验失败，
     * map的key = -100 为一些无法预料到的异常
     */
    public HashMap<Integer, List<Integer>> importDevicesVerified(String data, String verified_key) {
        // Keys 0 and -1 are put in before any work, so callers can read both lists even after an
        // early return or a failure; the lists are then filled in place as the loop runs.
        HashMap<Integer, List<Integer>> map = null;
        List<Integer> successList = new ArrayList<Integer>();
        List<Integer> existList = new ArrayList<Integer>();
        map = new HashMap<Integer, List<Integer>>();
        map.put(0, successList);
        map.put(-1, existList);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + data + ",长度：" + data.getBytes("UTF-8").length, null);
            // Prefixed data has the form DMSS:checksum:payload, so splitting on colons puts the
            // checksum at index 1 and the payload at index 2, e.g. "DMSS:ab12:eJx" gives checksum
            // "ab12" and payload "eJx".
            if (data.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + data, null);
                String[] data_array = data.split(":");
                LogHelper.d("blue", "before split result = " + data_array[1], null);
                // A mismatch adds key -66 with an empty list and returns before any device is
                // written.
                if (!MD5Utility.getMD5(verified_key).equals(data_array[1])) {
                    map.put(-66, new ArrayList<Integer>());
                    return map;
                }
                // From here on only the payload is decoded, the same as for unprefixed data.
                data = data_array[2];
                LogHelper.d("blue", "after split result = " + data, null);
            }
            // The payload is Base64 text of compressed UTF-8 JSON; if any of these steps throws,
            // the catch below records -100.
            byte[] base64_2_str_2_byte = Base64Utils.decode(data);
            String decompressdata = new String(StringUtility.decompress(base64_2_str_2_byte), "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + decompressdata + ",长度：" + decompressdata.getBytes("UTF-8").length, null);
            JSONArray jsonArray = new JSONArray(decompressdata);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries that jsonToDevice cannot turn into a Device are skipped without being
                // counted in either list.
                Device device = StringUtility.jsonToDevice(jsonObject);
                if (null == device) {
                    continue;
                }
                // Device types 1 and 2 are checked with the IP upper-cased, and types 4 and 0 by
                // the serial-number lookup. Every device then also gets the plain name, IP, port
                // and type check below, and a match at any step puts its JSON id into the exist
                // list.
                if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                        && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
                    existList.add(device.getId());
                    continue;
                } else {
                    if ((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                            && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())) {
                        existList.add(device.getId());
                        continue;
                    }
                }
                if (DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())) {
                    existList.add(device.getId());
                    continue;
                }
                // A channel count of zero or less is stored as one, e.g. 0 becomes 1 while 4 stays
                // 4.
                if (device.getChannelCount() <= 1) {
                    device.setChannelCount(1);
                }
                boolean added = DeviceManager.instance().addDevice(device);
                // Devices of type 1 are reloaded by UID as DoorDevice records and saved again with
                // subscription set to 0.
                if (device.getType() == 1) {
                    DoorDevice d = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                    if (null != d) {
                        d.setSubscribe(0);
                        DeviceManager.instance().updateDevice(d);
                    }
                }
                // The new row id is read from the devices table sequence right after addDevice, so
                // no other insert may run in between. A failed add yields -1, which skips channel
                // setup but is still appended to the success list.
                int did = added ? DBHelper.instance().getSequence("devices") : -1;
                if (did != -1) {
                    ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                    if (device.isSupportPreview()) {
                        // insertZeroChannel reads the id from the device itself, so the device
                        // must carry the database id rather than the one from the JSON.
                        device.setId(did);
                        ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                    }
                    ChannelManager.instance().updateChannelsStreamType(did, device.getPreviewType());
                }
                successList.add(did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure adds key -100 pointing at the exist list; devices written in earlier
            // iterations stay in the database and in the success list.
            map.put(-100, existList);
        } catch (Exception e) {
            e.printStackTrace();
            map.put(-100, existList);
        }
        return map;
    }

    /**
     * @param data 需要解压缩的数据
     * @return map的key = 0 为新增成功的设备，
     * map的key = -1 为已存在而新增失败的设备，
     * map的key = -99 为数据带有DMSS前缀，需要校验后再导入，
     * map的key = 99 为数据无需校验，
     * map的key = 100 为导入完成，
     * map的key = -100 为一些无法预料到的异常
     */
    public HashMap<Integer, List<Integer>> importDevices(String data) {
        // Runs the same loop as importDevicesVerified, but prefixed data is never decoded here: it
        // returns at once with key -99, while unprefixed data is tagged with key 99 before import.
        HashMap<Integer, List<Integer>> map = null;
        List<Integer> successList = new ArrayList<Integer>();
        List<Integer> existList = new ArrayList<Integer>();
        map = new HashMap<Integer, List<Integer>>();
        map.put(0, successList);
        map.put(-1, existList);
        try {
            LogHelper.d("blue", "解压缩前的数据:" + data + ",长度：" + data.getBytes("UTF-8").length, null);
            if (data.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + data, null);
                String[] data_array = data.split(":");
                LogHelper.d("blue", "before split result = " + data_array[1], null);
                LogHelper.d("blue", "after split result = " + data_array[2], null);
                // Only keys 0, -1 and -99 are present on this return, all with empty lists, and
                // nothing is written.
                map.put(-99, new ArrayList<Integer>());
                return map;
            } else {
                map.put(99, new ArrayList<Integer>());
            }
            byte[] base64_2_str_2_byte = Base64Utils.decode(data);
            String decompressdata = new String(StringUtility.decompress(base64_2_str_2_byte), "utf-8");
            LogHelper.d("blue", "解压缩后的数据:" + decompressdata + ",长度：" + decompressdata.getBytes("UTF-8").length, null);
            JSONArray jsonArray = new JSONArray(decompressdata);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = StringUtility.jsonToDevice(jsonObject);
                if (null == device) {
                    continue;
                }
                // Duplicate checks, channel defaults and channel setup match importDevicesVerified
                // step for step; keep the two loops in step when changing either.
                if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                        && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String
                        .valueOf(device.getPort()), device.getType())) {
                    existList.add(device.getId());
                    continue;
                } else {
                    if ((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                            && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())) {
                        existList.add(device.getId());
                        continue;
                    }
                }
                if (DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device
                        .getType())) {
                    existList.add(device.getId());
                    continue;
                }
                if (device.getChannelCount() <= 1) {
                    device.setChannelCount(1);
                }
                boolean added = DeviceManager.instance().addDevice(device);
                if (device.getType() == 1) {
                    DoorDevice d = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                    if (null != d) {
                        d.setSubscribe(0);
                        DeviceManager.instance().updateDevice(d);
                    }
                }
                // Here too a failed add appends -1 to the success list.
                int did = added ? DBHelper.instance().getSequence("devices") : -1;
                if (did != -1) {
                    ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                    if (device.isSupportPreview()) {
                        device.setId(did);
                        ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                    }
                    ChannelManager.instance().updateChannelsStreamType(did, device.getPreviewType());
                }
                successList.add(did);
            }
            // Key 100 marks a complete pass and points at the same list as key -1; it is absent if
            // an exception ended the loop, in which case -100 is set instead.
            map.put(100, existList);
        } catch (JSONException e) {
            e.printStackTrace();
            map.put(-100, existList);
        } catch (Exception e) {
            e.printStackTrace();
            map.put(-100, existList);
        }
        return map;
    }

}
