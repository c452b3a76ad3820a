/*
 * Packs a list of devices into a compact text payload and unpacks such a payload back into the
 * local device database. Encoding turns each device into JSON, compresses the JSON array,
 * Base64-encodes it and can prefix a password hash. Decoding reverses those steps, skips devices
 * that already exist, stores the rest with their channels, and reports the outcome as a map from
 * status keys to id lists. Apart from its lazily created single instance, the helper keeps no
 * state.
 */
package com.mm.buss.commonmodule.device;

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

public class DeviceQrCodeHelper {

    private static DeviceQrCodeHelper instance;

    private DeviceQrCodeHelper(){

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DeviceQrCodeHelper getInstance() {
        if (instance==null){
            instance = new DeviceQrCodeHelper();
        }
        return instance;
    }

    /**
     * Returns null for an empty list or when compression or encoding throws, and leaves out
     * devices the converter maps to null. A non-empty password gives the form DMSS:<md5 of
     * password>:<base64>; otherwise the result is the Base64 text alone.
     */
    public String encodeDevices(ArrayList<Device> devices, String pw){
        String result = null;
        if (devices.isEmpty()) {
            return null;
        }
        JSONArray deviceArray = new JSONArray();
        try {
            JSONObject jsonObject = null;
            for (int i = 0; i < devices.size(); i++) {
                jsonObject = StringUtility.deviceToJsonObject(devices.get(i));
                if (jsonObject == null) {
                    continue;
                }
                // Appending at the current length keeps the array dense, so skipped devices leave
                // no gaps.
                deviceArray.put(deviceArray.length(), jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStrings = deviceArray.toString();
        try {
            LogHelper.d("QRCode", "压缩前的数据:" + dataStrings + ",长度：" + dataStrings.getBytes("UTF-8").length, null);
            //数据压缩后传输
            byte[] input = dataStrings.getBytes("utf-8");
            byte[] output = StringUtility.compress(input);
            String encoded = Base64Utils.encode(output);
            LogHelper.d("QRCode", "压缩后的数据：" + encoded + ",长度：" + encoded.getBytes("UTF-8").length, null);
            // Logs encoded length over raw length as a percentage: 1000 bytes of JSON that become
            // 400 Base64 bytes log 40.0%.
            LogHelper.d("QRCode", "压缩率：" + (double)encoded.getBytes("UTF-8").length * 1.0 / (double)dataStrings.getBytes("UTF-8").length * 100 + "%", null);
            if (!"".equals(pw)) {
                encoded = "DMSS:" + MD5Utility.getMD5(pw) + ":" + encoded;
            }
            result = encoded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Integer, List<Integer>> decodeDevices(String dataStrings, int pw){
        // Result keys: 0 lists the database ids of newly stored devices, and -1 lists the
        // payload's own ids of devices already present.
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        List<Integer> dumpIds = new ArrayList<>();
        result.put(0, ids);
        result.put(-1, dumpIds);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + dataStrings + ",长度：" + dataStrings.getBytes("UTF-8").length, null);
            //数据压缩后传输
            if (dataStrings.contains("DMSS:")){
                LogHelper.d("blue", "before split result = " + dataStrings, null);
                String[] split = dataStrings.split(":");
                LogHelper.d("blue", "before split result = " + split[1], null);
                LogHelper.d("blue", "after split result = " + split[2], null);
                result.put(-99, new ArrayList<Integer>());
                return result;
            }
            // Decoding mirrors encodeDevices in reverse: Base64 to bytes, decompress, read as
            // UTF-8, then parse as a JSON array of devices.
            byte[] input =  Base64Utils.decode(dataStrings);
            dataStrings = new String(StringUtility.decompress(input), "utf-8");

            LogHelper.d("zip", "解压缩后的数据:" + dataStrings + ",长度：" + dataStrings.getBytes("UTF-8").length, null);
            JSONArray deviceArray = new JSONArray(dataStrings);
            for (int i = 0; i < deviceArray.length(); i++) {
                Device device = StringUtility.jsonToDevice(deviceArray.getJSONObject(i));
                if (device == null) {
                    continue;
                }
                // Duplicate checks depend on the device type. Types 1 and 2 compare name,
                // upper-cased IP, port and type. Types 4 and 0 use the serial-number lookup with
                // name and IP. Every remaining device also goes through the plain check with the
                // IP as given. Any match records the payload's id as a duplicate.
                if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                        && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
                    dumpIds.add(device.getId());
                    continue;
                }

                if ((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                        && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())) {
                    dumpIds.add(device.getId());
                    continue;
                }
                if(DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())){
                    dumpIds.add(device.getId());
                }else {
                    // A channel count of zero or less is raised to 1, so at least one channel row
                    // gets created.
                    if (device.getChannelCount() <= 1) {
                        device.setChannelCount(1);
                    }
                    boolean added = DeviceManager.instance().addDevice(device);
                    // Type 1 devices are reloaded by UID as DoorDevice and saved again with the
                    // subscription set to 0.
                    if (device.getType() == 1) {
                        DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                        if (door != null) {
                            door.setSubscribe(0);
                            DeviceManager.instance().updateDevice(door);
                        }
                    }

                    // The new row's id is read from the database sequence for the devices table,
                    // so this must follow addDevice directly. A failed insert gives -1 and skips
                    // channel creation, but that -1 is still added to the new-id list.
                    int did = added ? DBHelper.instance().getSequence("devices") : -1;
                    if (did != -1) {
                        ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                        if (device.isSupportPreview()) {
                            // The device takes its new database id before the zero channel is
                            // inserted, because that call receives the device object itself.
                            device.setId(did);
                            ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                        }
                    }
                    ids.add(did);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same flow as decodeDevices, except that a DMSS-prefixed payload is checked. If the MD5 of pw
     * differs from the second part, an empty list goes under key -66 and nothing is stored; on a
     * match, the third part is decoded as usual.
     */
    public HashMap<Integer, List<Integer>> decodeDevicesChecked(String dataStrings, String pw){
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        List<Integer> dumpIds = new ArrayList<>();
        result.put(0, ids);
        result.put(-1, dumpIds);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + dataStrings + ",长度：" + dataStrings.getBytes("UTF-8").length, null);
            //数据压缩后传输
            if (dataStrings.contains("DMSS:")){
                LogHelper.d("blue", "before split result = " + dataStrings, null);
                // For DMSS:abc:<data>, the split gives DMSS, the hash abc and the Base64 data.
                // Base64 text contains no colons, so the data stays in one piece.
                String[] split = dataStrings.split(":");
                LogHelper.d("blue", "before split result = " + split[1], null);
                String md5 = MD5Utility.getMD5(pw);
                if (!md5.equals(split[1])){
                    result.put(-66, new ArrayList<Integer>());
                    return result;
                }
                dataStrings = split[2];
                LogHelper.d("blue", "after split result = " + dataStrings, null);
            }
            byte[] input =  Base64Utils.decode(dataStrings);
            dataStrings = new String(StringUtility.decompress(input), "utf-8");

            LogHelper.d("zip", "解压缩后的数据:" + dataStrings + ",长度：" + dataStrings.getBytes("UTF-8").length, null);
            JSONArray deviceArray = new JSONArray(dataStrings);
            for (int i = 0; i < deviceArray.length(); i++) {
                Device device = StringUtility.jsonToDevice(deviceArray.getJSONObject(i));
                if (device == null) {
                    continue;
                }
                if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                        && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
                    dumpIds.add(device.getId());
                    continue;
                }

                if ((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                        && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())) {
                    dumpIds.add(device.getId());
                    continue;
                }
                if(DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())){
                    dumpIds.add(device.getId());
                }else {
                    if (device.getChannelCount() <= 1) {
                        device.setChannelCount(1);
                    }
                    boolean added = DeviceManager.instance().addDevice(device);
                    if (device.getType() == 1) {
                        DoorDevice door = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                        if (door != null) {
                            door.setSubscribe(0);
                            DeviceManager.instance().updateDevice(door);
                        }
                    }

                    int did = added ? DBHelper.instance().getSequence("devices") : -1;
                    if (did != -1) {
                        ChannelManager.instance().insertChannelsByDid(did, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                        if (device.isSupportPreview()) {
                            device.setId(did);
                            ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                        }
                    }
                    ids.add(did);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
