// Stand-in for the device SDK entry point INetSDK (com.company.NetSDK), which is not available here.
// No device protocol is spoken: the devices are the entries of the settings file
// netsdk-devices.properties (the path in the system property "netsdk.devices", else that file on the
// classpath, else stubs/netsdk/netsdk-devices.properties), all at 127.0.0.1. Logins are checked
// against them, configs that are set are kept per device, command and channel so that a later get
// returns them, and queries are answered from that state.
package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class INetSDK {
    // Error codes as the app's error handling compares them (0x80000000 | n).
    private static final int NET_NOERROR = 0;
    private static final int NET_ERROR = -1;
    private static final int NET_NETWORK_ERROR = 0x80000002;
    private static final int NET_INVALID_HANDLE = 0x80000004;
    private static final int NET_ILLEGAL_PARAM = 0x80000007;
    private static final int NET_INSUFFICIENT_BUFFER = 0x80000016;
    private static final int NET_NO_RECORD_FOUND = 0x80000018;
    private static final int NET_NOT_SUPPORTED = 0x8000004F;
    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    private static final int NET_LOGIN_ERROR_USER = 0x80000065;
    private static final int NET_LOGIN_ERROR_CONNECT = 0x8000006C;
    private static final int NET_ERROR_OLD_PASSWORD = 0x80000096;
    private static final int NET_ERROR_DEVICE_ALREADY_INIT = 0x8000042A;

    private static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1000);

    private static volatile int lastError = NET_NOERROR;
    private static List<StandInDevice> devices;
    private static final Map<Long, StandInDevice> logins = new HashMap<Long, StandInDevice>();
    private static final Map<Long, Object> sessions = new HashMap<Long, Object>();
    private static CB_fMessageCallBack messageCallBack;

    // ---------------------------------------------------------------- settings

    private static synchronized List<StandInDevice> devices() {
        if (devices == null) {
            Properties p = new Properties();
            try (InputStream in = openSettings()) {
                if (in != null) {
                    p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the device SDK stand-in settings", e);
            }
            List<StandInDevice> loaded = new ArrayList<StandInDevice>();
            for (String name : p.getProperty("devices", "").split(",")) {
                if (name.trim().length() > 0) {
                    loaded.add(new StandInDevice(name.trim(), p));
                }
            }
            devices = loaded; // set once whole: the tests read the field from their own thread
        }
        return devices;
    }

    private static InputStream openSettings() throws IOException {
        String path = System.getProperty("netsdk.devices");
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = INetSDK.class.getClassLoader().getResourceAsStream("netsdk-devices.properties");
        if (in != null) {
            return in;
        }
        File file = new File("stubs/netsdk/netsdk-devices.properties");
        return file.exists() ? new FileInputStream(file) : null;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    private static boolean ok() {
        lastError = NET_NOERROR;
        return true;
    }

    /** The device of a login handle, or null with NET_INVALID_HANDLE / NET_NOT_SUPPORTED as the last error. */
    private static StandInDevice device(long loginHandle, String function) {
        StandInDevice device;
        synchronized (logins) {
            device = logins.get(loginHandle);
        }
        if (device == null) {
            fail(NET_INVALID_HANDLE);
            return null;
        }
        if (device.unsupported.contains(function)) {
            fail(NET_NOT_SUPPORTED);
            return null;
        }
        return device;
    }

    private static long newSession(Object session) {
        long handle = NEXT_HANDLE.incrementAndGet();
        synchronized (sessions) {
            sessions.put(handle, session);
        }
        return handle;
    }

    private static Object session(long handle) {
        synchronized (sessions) {
            return sessions.get(handle);
        }
    }

    private static Object endSession(long handle) {
        synchronized (sessions) {
            return sessions.remove(handle);
        }
    }

    /** Writes an out-count into the Integer the caller passed, as the SDK does; cached Integers are left alone. */
    private static void setInteger(Integer target, int value) {
        if (target == null || target == Integer.valueOf(target.intValue())) {
            return;
        }
        try {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            long offset = (Long) unsafe.getClass().getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Integer.class.getDeclaredField("value"));
            unsafe.getClass().getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, target, offset, value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write the out-count", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T deepCopy(T value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot copy " + value.getClass().getName(), e);
        }
    }

    /** Copies every instance field of from into to (same class), as the SDK fills a caller's struct. */
    private static void copyInto(Object from, Object to) {
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Fills a struct from JSON: only the members the JSON names change; nested structs keep their own classes. */
    private static void fillFromJson(String json, Object target) {
        merge(JsonParser.parseString(json).getAsJsonObject(), target);
    }

    private static void merge(JsonObject json, Object target) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            Field f;
            try {
                f = target.getClass().getField(e.getKey());
                Object current = f.get(target);
                JsonElement value = e.getValue();
                if (current != null && value.isJsonArray() && current.getClass().isArray()
                        && !current.getClass().getComponentType().isPrimitive()) {
                    f.set(target, mergeArray(value.getAsJsonArray(), (Object[]) current));
                } else if (current != null && value.isJsonObject() && !(current instanceof String)) {
                    merge(value.getAsJsonObject(), current);
                } else {
                    f.set(target, GSON.fromJson(value, f.getType()));
                }
            } catch (NoSuchFieldException | IllegalAccessException ex) {
                throw new IllegalArgumentException("no member " + e.getKey() + " in " + target.getClass().getSimpleName(), ex);
            }
        }
        if (target instanceof CFG_ANALYSERULES_INFO) {
            // Rule type 366 carries its settings as a CFG_IVS_LETRACK_INFO.
            CFG_ANALYSERULES_INFO rules = (CFG_ANALYSERULES_INFO) target;
            for (int i = 0; i < rules.nRuleCount && i < rules.pRuleBuf.length; i++) {
                Object rule = rules.pIvsRuleBuf[i];
                if (rules.pRuleBuf[i].dwRuleType == 366 && !(rule instanceof CFG_IVS_LETRACK_INFO)) {
                    rules.pIvsRuleBuf[i] = GSON.fromJson(GSON.toJsonTree(rule), CFG_IVS_LETRACK_INFO.class);
                }
            }
        }
    }

    private static Object[] mergeArray(com.google.gson.JsonArray json, Object[] current) {
        Class<?> component = current.getClass().getComponentType();
        Object[] out = json.size() == current.length ? current
                : (Object[]) java.lang.reflect.Array.newInstance(component, json.size());
        for (int i = 0; i < json.size(); i++) {
            Object old = i < current.length ? current[i] : null;
            JsonElement value = json.get(i);
            if (old != null && value.isJsonArray() && old.getClass().isArray() && !old.getClass().getComponentType().isPrimitive()) {
                out[i] = mergeArray(value.getAsJsonArray(), (Object[]) old);
            } else if (old != null && value.isJsonObject() && !(old instanceof String)) {
                merge(value.getAsJsonObject(), old);
                out[i] = old;
            } else {
                out[i] = value.isJsonNull() ? null : GSON.fromJson(value, old != null ? old.getClass() : component);
            }
        }
        return out;
    }

    /** Fills target from the device's stored copy under key, else from its settings entry; false if neither exists. */
    private static boolean answer(StandInDevice device, String key, Object target) {
        Object stored;
        synchronized (device.configs) {
            stored = device.configs.get(key);
        }
        if (stored != null && stored.getClass() == target.getClass()) {
            copyInto(deepCopy(stored), target);
            return true;
        }
        String json = device.json("state." + target.getClass().getSimpleName());
        if (json != null) {
            fillFromJson(json, target);
            return true;
        }
        return false;
    }

    private static void keep(StandInDevice device, String key, Object value) {
        synchronized (device.configs) {
            device.configs.put(key, deepCopy(value));
        }
    }

    private static void putString(byte[] target, String value) {
        if (target == null || value == null) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        java.util.Arrays.fill(target, (byte) 0);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }

    private static void putChars(char[] target, String value) {
        java.util.Arrays.fill(target, '\0');
        value.getChars(0, Math.min(value.length(), target.length - 1), target, 0);
    }

    private static String string(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    private static String string(char[] chars) {
        if (chars == null) {
            return "";
        }
        int n = 0;
        while (n < chars.length && chars[n] != '\0') {
            n++;
        }
        return new String(chars, 0, n);
    }

    private static Date date(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTime();
    }

    private static NET_TIME netTime(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        NET_TIME t = new NET_TIME();
        t.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return t;
    }

    private static List<StandInDevice.Record> records(StandInDevice device, int channel, int type, Date from, Date to) {
        List<StandInDevice.Record> out = new ArrayList<StandInDevice.Record>();
        for (StandInDevice.Record r : device.records) {
            boolean channelMatches = channel < 0 || r.channel == channel;
            boolean typeMatches = type == 0 || r.type == type;
            if (channelMatches && typeMatches && r.start.before(to) && r.end.after(from)) {
                out.add(r);
            }
        }
        return out;
    }

    private static void fillRecord(StandInDevice.Record r, NET_RECORDFILE_INFO info) {
        info.ch = r.channel;
        putChars(info.filename, r.path);
        info.size = r.sizeKb;
        info.starttime = netTime(r.start);
        info.endtime = netTime(r.end);
        info.nRecordFileType = (byte) r.type;
    }

    private static DEVICE_NET_INFO_EX searchInfo(StandInDevice d) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        putString(info.szIP, d.address);
        info.nPort = d.port;
        putString(info.szMac, d.mac);
        putString(info.szDeviceType, d.type);
        putString(info.szDetailType, d.detailType);
        putString(info.szSerialNo, d.serial);
        info.byInitStatus = (byte) (d.initialized ? 2 : 1);
        info.byPwdResetWay = (byte) d.pwdResetWay;
        return info;
    }

    private static StandInDevice deviceByMac(String mac) {
        for (StandInDevice d : devices()) {
            if (d.mac.equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Not an SDK function: the device with that serial, searchable or not, as a search reports it,
     * or null. The P2P login stand-in (stubs/lcsdk LoginManager) reaches serial logins through it.
     */
    public static DEVICE_NET_INFO_EX standInDeviceBySerial(String serial) {
        for (StandInDevice d : devices()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                return searchInfo(d);
            }
        }
        return null;
    }

    /**
     * Not an SDK function: the device with that serial raises an alarm on a channel at the given time
     * and records it on its own storage, as a camera does: an alarm record (type 1) from 10 s before
     * to 30 s after it, or the channel's alarm record that reaches that far runs on. False when no
     * device has that serial. The cloud server stand-in calls it for the alarms its devices report.
     */
    public static boolean standInRecordAlarm(String serial, int channel, Date time) {
        for (StandInDevice d : devices()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                long at = time.getTime() / 1000 * 1000;
                d.recordAlarm(channel, new Date(at - 10000), new Date(at + 30000));
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- SDK set-up

    public static int GetLastError() {
        return lastError;
    }

    public static void Cleanup() {
        // Only the login handles, the open sessions and the message callback are dropped here. The
        // devices read from the settings stay loaded for the rest of the process, and so does
        // everything kept on them: set configs, changed passwords, panel states and alarm records.
        // The real SDK's Cleanup releases the SDK itself.
        synchronized (logins) {
            logins.clear();
        }
        synchronized (sessions) {
            sessions.clear();
        }
        messageCallBack = null;
    }

    /**
     * No log is opened here and info is ignored; the real SDK starts writing its own log as the
     * given LOG_SET_PRINT_INFO asks.
     */
    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        return ok();
    }

    /**
     * Empty in this stub: the real SDK applies the connect and wait times of the given NET_PARAM
     * to its device traffic. Here every call answers at once, and no waitTime argument in this
     * class is used.
     */
    public static void SetNetworkParam(NET_PARAM param) {
    }

    /**
     * mode and param are ignored and success is reported, while the real SDK changes its working
     * mode by them.
     */
    public static boolean SetOptimizeMode(int mode, Object param) {
        return ok();
    }

    /**
     * The callback is only stored here and cleared by Cleanup, and nothing in this class invokes
     * it. The real SDK delivers the devices' alarm messages through it.
     */
    public static void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
        messageCallBack = callBack;
    }

    // ---------------------------------------------------------------- login

    public static long LoginEx2(String address, int port, String user, String password, int specCap, Object capParam,
                                NET_DEVICEINFO_Ex deviceInfo, Integer error) {
        // The real SDK connects to the device and fills deviceInfo and the error out-value. Here
        // address and port are only matched against the settings entries, and deviceInfo, error,
        // specCap and capParam are left untouched. An address and port that no entry has fails at
        // once with NET_LOGIN_ERROR_CONNECT, with no timeout.
        for (StandInDevice d : devices()) {
            if (d.address.equals(address) && d.port == port) {
                if (!d.user.equals(user)) {
                    fail(NET_LOGIN_ERROR_USER);
                    return 0;
                }
                if (!d.password.equals(password)) {
                    fail(NET_LOGIN_ERROR_PASSWORD);
                    return 0;
                }
                long handle = NEXT_HANDLE.incrementAndGet();
                synchronized (logins) {
                    logins.put(handle, d);
                }
                ok();
                return handle;
            }
        }
        fail(NET_LOGIN_ERROR_CONNECT);
        return 0;
    }

    public static boolean Logout(long loginHandle) {
        synchronized (logins) {
            if (logins.remove(loginHandle) == null) {
                return fail(NET_INVALID_HANDLE);
            }
        }
        return ok();
    }

    public static boolean GetLoginAuthPatchInfo(long loginHandle, NET_IN_GET_LOGIN_AUTH_PATCH_INFO in,
                                                NET_OUT_GET_LOGIN_AUTH_PATCH_INFO out) {
        StandInDevice d = device(loginHandle, "GetLoginAuthPatchInfo");
        if (d == null) {
            return false;
        }
        answer(d, "GetLoginAuthPatchInfo", out);
        return ok();
    }

    // ---------------------------------------------------------------- search and initialisation

    public static long StartSearchDevices(final CB_fSearchDevicesCB callBack) {
        final boolean[] stopped = new boolean[1];
        final long handle = newSession(stopped);
        // The real SDK searches the local network and reports devices as they answer, until
        // stopped. Here each searchable settings entry is reported once on a daemon thread, and
        // then the thread ends. The handle stays open until StopSearchDevices.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (StandInDevice d : devices()) {
                    if (!d.searchable) {
                        continue;
                    }
                    synchronized (stopped) {
                        if (stopped[0]) {
                            return;
                        }
                    }
                    callBack.invoke(searchInfo(d));
                }
            }
        }, "netsdk-search");
        thread.setDaemon(true);
        thread.start();
        ok();
        return handle;
    }

    public static boolean StopSearchDevices(long searchHandle) {
        Object stopped = endSession(searchHandle);
        if (!(stopped instanceof boolean[])) {
            return fail(NET_INVALID_HANDLE);
        }
        synchronized (stopped) {
            ((boolean[]) stopped)[0] = true;
        }
        return ok();
    }

    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB callBack, int waitTime) {
        if (info == null || callBack == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        // The callbacks run on the caller's thread before this returns, and waitTime is not
        // waited. The real SDK probes each address and waits for the replies.
        for (int i = 0; i < info.nIpNum && i < info.szIP.length; i++) {
            String ip = string(info.szIP[i]);
            for (StandInDevice d : devices()) {
                if (d.searchable && d.address.equals(ip)) {
                    callBack.invoke(searchInfo(d));
                }
            }
        }
        return ok();
    }

    public static boolean GetPwdSpecification(NET_IN_PWD_SPECI in, NET_OUT_PWD_SPECI out, int waitTime, String localIp) {
        // The device is found by the MAC among the settings entries, not asked over the network as
        // the real SDK does; waitTime and localIp are ignored.
        StandInDevice d = deviceByMac(string(in.szMac));
        if (d == null) {
            return fail(NET_NETWORK_ERROR);
        }
        out.nMinPwdLen = Integer.parseInt(d.get("pwdMinLength", "8"));
        out.nMaxPwdLen = Integer.parseInt(d.get("pwdMaxLength", "32"));
        out.nCombine = Integer.parseInt(d.get("pwdCombine", "2"));
        putString(out.szType, d.get("pwdType", "Char,Num"));
        putString(out.szCharList, d.get("pwdCharList", ""));
        return ok();
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                         String localIp) {
        return initAccount(deviceByMac(string(in.szMac)), in);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                             String localIp, String deviceIp) {
        StandInDevice d = deviceByMac(string(in.szMac));
        return initAccount(d != null && d.address.equals(deviceIp) ? d : null, in);
    }

    /**
     * Initialising here only replaces the entry's user and password in memory, so later logins in
     * this process use them. Nothing is written back to the settings file.
     */
    private static boolean initAccount(StandInDevice d, NET_IN_INIT_DEVICE_ACCOUNT in) {
        if (d == null) {
            return fail(NET_NETWORK_ERROR);
        }
        synchronized (d) {
            if (d.initialized) {
                return fail(NET_ERROR_DEVICE_ALREADY_INIT);
            }
            d.user = string(in.szUserName);
            d.password = string(in.szPwd);
            d.initialized = true;
        }
        return ok();
    }

    public static boolean InitDevAccess(NET_IN_INIT_DEVICE_ACCESS in, NET_OUT_INIT_DEVICE_ACCESS out, int waitTime,
                                        String localIp) {
        StandInDevice d = deviceByMac(string(in.szMac));
        if (d == null) {
            return fail(NET_NETWORK_ERROR);
        }
        if (!d.user.equals(string(in.szUserName))) {
            return fail(NET_LOGIN_ERROR_USER);
        }
        if (!d.password.equals(string(in.szPwd))) {
            return fail(NET_LOGIN_ERROR_PASSWORD);
        }
        keep(d, "InitDevAccess", in);
        return ok();
    }

    // ---------------------------------------------------------------- device state

    public static boolean QueryDevState(long loginHandle, int type, Object out, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryDevState." + type);
        if (d == null) {
            return false;
        }
        if (answer(d, "state." + type, out)) {
            return ok();
        }
        if (out instanceof SDKDEV_VERSION_INFO) {
            SDKDEV_VERSION_INFO v = (SDKDEV_VERSION_INFO) out;
            putString(v.szDevType, d.type);
            putString(v.szSoftWareVersion, d.version);
        } else if (out instanceof SDK_HARDDISK_STATE) {
            SDK_HARDDISK_STATE s = (SDK_HARDDISK_STATE) out;
            s.dwDiskNum = Math.min(d.disks.length, s.stDisks.length);
            for (int i = 0; i < s.dwDiskNum; i++) {
                s.stDisks[i].bDiskNum = (byte) i;
                s.stDisks[i].dwVolume = d.disks[i][0];
                s.stDisks[i].dwFreeSpace = d.disks[i][1];
                s.stDisks[i].dwStatus = d.disks[i][2];
            }
        } else if (out instanceof NET_ALARM_CHANNEL_COUNT) {
            ((NET_ALARM_CHANNEL_COUNT) out).nLocalAlarmIn = d.alarmIn;
        } else if (out instanceof NET_DEV_CHN_COUNT_INFO) {
            NET_CHN_COUNT in = ((NET_DEV_CHN_COUNT_INFO) out).stuVideoIn;
            in.nMaxTotal = in.nMaxLocal = d.channels;
        } else if (out instanceof NET_GET_CODEID_LIST) {
            ((NET_GET_CODEID_LIST) out).nRetCodeIDNum = 0;
        } else if (out instanceof NET_GET_WIRELESS_DEVICE_STATE) {
            ((NET_GET_WIRELESS_DEVICE_STATE) out).nRetQueryNum = 0;
        } else if (out instanceof NET_EXALARMCHANNELS) {
            ((NET_EXALARMCHANNELS) out).nRetExAlarmInCount = 0;
            ((NET_EXALARMCHANNELS) out).nRetExAlarmOutCount = 0;
        } else if (out instanceof NET_SCADA_INFO_BY_ID) {
            ((NET_SCADA_INFO_BY_ID) out).nRetCount = 0;
        } else if (out instanceof NET_OUT_GET_ALARMMODE || out instanceof NET_OUT_GET_AREAS_STATUS
                || out instanceof NET_GET_AREA_ZONES || out instanceof NET_OUT_GET_BYPASSMODE
                || out instanceof NET_GET_OUTPUT_STATE) {
            synchronized (d) {
                panelState(d, out);
            }
        }
        return ok();
    }

    /** Fills an alarm panel query from the panel's areas, zones, arm states, bypass modes and outputs. */
    private static void panelState(StandInDevice d, Object out) {
        if (out instanceof NET_OUT_GET_ALARMMODE) {
            NET_OUT_GET_ALARMMODE a = (NET_OUT_GET_ALARMMODE) out;
            a.nArmModeRet = 0;
            for (int area : d.areaZones.keySet()) {
                if (a.nArmModeRet < a.stuArmMode.length) {
                    a.stuArmMode[a.nArmModeRet].nArea = area;
                    a.stuArmMode[a.nArmModeRet++].emArmState = armState(d, area);
                }
            }
        } else if (out instanceof NET_OUT_GET_AREAS_STATUS) {
            NET_OUT_GET_AREAS_STATUS a = (NET_OUT_GET_AREAS_STATUS) out;
            a.nAreaRet = 0;
            for (Map.Entry<Integer, int[]> area : d.areaZones.entrySet()) {
                if (a.nAreaRet < a.stuAreaStatus.length) {
                    NET_AREA_STATUS status = a.stuAreaStatus[a.nAreaRet++];
                    status.nArea = area.getKey();
                    status.nZoneRet = Math.min(area.getValue().length, status.stuZoneStatus.length);
                    for (int i = 0; i < status.nZoneRet; i++) {
                        status.stuZoneStatus[i].nIndex = area.getValue()[i];
                        status.stuZoneStatus[i].emStatus = d.openZones.contains(area.getValue()[i]) ? 1 : 0;
                    }
                }
            }
        } else if (out instanceof NET_GET_AREA_ZONES) {
            NET_GET_AREA_ZONES a = (NET_GET_AREA_ZONES) out;
            for (int i = 0; i < a.nAreaNum && i < a.stuAreaInfo.length; i++) {
                int[] zones = d.areaZones.get(a.arrAreas[i]);
                a.stuAreaInfo[i].nArea = a.arrAreas[i];
                a.stuAreaInfo[i].nZoneRet = zones == null ? 0 : Math.min(zones.length, a.stuAreaInfo[i].arrZones.length);
                for (int z = 0; z < a.stuAreaInfo[i].nZoneRet; z++) {
                    a.stuAreaInfo[i].arrZones[z] = zones[z];
                }
            }
        } else if (out instanceof NET_OUT_GET_BYPASSMODE) {
            NET_OUT_GET_BYPASSMODE b = (NET_OUT_GET_BYPASSMODE) out;
            b.nZoneRet = Math.min(d.bypassModes.length, b.arrModes.length);
            System.arraycopy(d.bypassModes, 0, b.arrModes, 0, b.nZoneRet);
        } else {
            NET_GET_OUTPUT_STATE o = (NET_GET_OUTPUT_STATE) out;
            boolean[] states = o.emType == 1 ? d.sirenOutputs : d.plainOutputs;
            o.nStateRet = Math.min(states.length, o.arrStates.length);
            System.arraycopy(states, 0, o.arrStates, 0, o.nStateRet);
        }
    }

    private static int armState(StandInDevice d, int area) {
        Integer state = d.armStates.get(area);
        return state == null ? 6 : state;
    }

    /**
     * Applies an arm, bypass or output command to an alarm panel; arm and bypass commands carry the
     * user's password. Arming PA1 (type 2) or PA2 (3) while the other is armed gives PA1+PA2 (4);
     * type 1 arms all (1), type 4 disarms (6).
     */
    private static boolean panelControl(StandInDevice d, Object in) {
        byte[] pwd = in instanceof NET_IN_SET_ALARMMODE ? ((NET_IN_SET_ALARMMODE) in).szPwd
                : in instanceof NET_IN_SET_BYPASSMODE ? ((NET_IN_SET_BYPASSMODE) in).szPwd : null;
        if (pwd != null && !d.password.equals(string(pwd))) {
            return fail(NET_LOGIN_ERROR_PASSWORD);
        }
        synchronized (d) {
            if (in instanceof NET_IN_SET_ALARMMODE) {
                NET_IN_SET_ALARMMODE a = (NET_IN_SET_ALARMMODE) in;
                for (int i = 0; i < a.nAreaNum && i < a.arrAreas.length; i++) {
                    int area = a.arrAreas[i];
                    if (!d.areaZones.containsKey(area)) {
                        return fail(NET_ILLEGAL_PARAM);
                    }
                    int current = armState(d, area);
                    int state = a.emArmType == 1 ? 1 : a.emArmType == 4 ? 6
                            : a.emArmType == 2 ? (current == 3 || current == 4 ? 4 : 2)
                            : a.emArmType == 3 ? (current == 2 || current == 4 ? 4 : 3) : -1;
                    if (state < 0) {
                        return fail(NET_ILLEGAL_PARAM);
                    }
                    d.armStates.put(area, state);
                }
            } else if (in instanceof NET_IN_SET_BYPASSMODE) {
                NET_IN_SET_BYPASSMODE b = (NET_IN_SET_BYPASSMODE) in;
                for (int i = 0; i < b.nZoneNum && i < b.arrZones.length; i++) {
                    if (b.arrZones[i] < 1 || b.arrZones[i] > d.bypassModes.length) {
                        return fail(NET_ILLEGAL_PARAM);
                    }
                    d.bypassModes[b.arrZones[i] - 1] = b.emType;
                }
            } else {
                NET_IN_SET_OUTPUT_STATE o = (NET_IN_SET_OUTPUT_STATE) in;
                boolean[] states = o.emType == 1 ? d.sirenOutputs : d.plainOutputs;
                if (o.nChannel < 1 || o.nChannel > states.length) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                states[o.nChannel - 1] = o.action;
            }
        }
        return ok();
    }

    public static boolean QueryDevStateEx(long loginHandle, int type, Object[] out, int waitTime, Integer retCount) {
        StandInDevice d = device(loginHandle, "QueryDevStateEx." + type);
        if (d == null) {
            return false;
        }
        int n = 0;
        // Only network-interface arrays are filled here. Any other array type gets a count of 0
        // and success, where the real SDK reads that state from the device.
        if (out instanceof SDKDEV_NETINTERFACE_INFO[]) {
            for (String itf : d.get("netInterfaces", "eth0").split(",")) {
                if (n < out.length && itf.trim().length() > 0) {
                    SDKDEV_NETINTERFACE_INFO info = new SDKDEV_NETINTERFACE_INFO();
                    info.nEnable = 1;
                    putString(info.szName, itf.trim());
                    out[n++] = info;
                }
            }
        }
        setInteger(retCount, n);
        return ok();
    }

    public static boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION out, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryProductionDefinition");
        if (d == null) {
            return false;
        }
        if (!answer(d, "QueryProductionDefinition", out)) {
            out.nVideoInChannel = d.channels;
        }
        return ok();
    }

    public static boolean QuerySystemInfo(long loginHandle, int type, Object out, int waitTime) {
        StandInDevice d = device(loginHandle, "QuerySystemInfo." + type);
        if (d == null) {
            return false;
        }
        answer(d, "system." + type, out);
        return ok();
    }

    public static boolean QueryChannelName(long loginHandle, byte[] names, int bufferSize, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryChannelName");
        if (d == null) {
            return false;
        }
        java.util.Arrays.fill(names, (byte) 0);
        for (int ch = 0; ch < d.channels && (ch + 1) * 32 <= Math.min(bufferSize, names.length); ch++) {
            String title = d.get("channelName." + ch, "Channel" + (ch + 1));
            Object set;
            synchronized (d.configs) {
                set = d.configs.get("json.ChannelTitle." + ch);
            }
            if (set != null) {
                AV_CFG_ChannelName channelName = new AV_CFG_ChannelName();
                fillFromJson((String) set, channelName);
                title = string(channelName.szName);
            }
            byte[] name = title.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, names, ch * 32, Math.min(name.length, 31));
        }
        return ok();
    }

    public static boolean QueryNetStat(long loginHandle, int type, NET_IN_NETAPP_LINK_STATUS in,
                                       NET_OUT_NETAPP_LINK_STATUS out, Integer retLen, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryNetStat");
        if (d == null) {
            return false;
        }
        if (!answer(d, "QueryNetStat." + string(in.szEthName), out)) {
            out.bWorking = true;
        }
        return ok();
    }

    public static boolean QueryDevInfo(long loginHandle, int type, NET_IN_WLAN_ACCESSPOINT in, NET_OUT_WLAN_ACCESSPOINT out,
                                       Object reserved, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryDevInfo." + type);
        if (d == null) {
            return false;
        }
        answer(d, "QueryDevInfo." + type, out);
        return ok();
    }

    public static boolean GetMobileSIMInfo(long loginHandle, int type, NET_IN_SIMINFO_GET_SIMSTATE in,
                                           NET_OUT_SIMINFO_GET_SIMSTATE out, int waitTime) {
        return get(loginHandle, "GetMobileSIMInfo", out);
    }

    /** A query answered only from what the settings or an earlier set give; the struct keeps its defaults otherwise. */
    private static boolean get(long loginHandle, String function, Object out) {
        StandInDevice d = device(loginHandle, function);
        if (d == null) {
            return false;
        }
        answer(d, function, out);
        return ok();
    }

    private static boolean set(long loginHandle, String function, String key, Object value) {
        StandInDevice d = device(loginHandle, function);
        if (d == null) {
            return false;
        }
        keep(d, key, value);
        return ok();
    }

    // ---------------------------------------------------------------- configs

    public static boolean GetConfig(long loginHandle, int command, int channel, Object out, int waitTime, Object reserved) {
        StandInDevice d = device(loginHandle, "GetConfig." + command);
        if (d == null) {
            return false;
        }
        // When no copy is stored and the settings have no entry for this struct, out stays as the
        // caller built it and success is still returned. The real SDK reads the config from the
        // device.
        answer(d, "cfg." + command + "." + channel, out);
        return ok();
    }

    public static boolean SetConfig(long loginHandle, int command, int channel, Object in, int waitTime, Object restart,
                                    Object reserved) {
        return set(loginHandle, "SetConfig." + command, "cfg." + command + "." + channel, in);
    }

    public static boolean GetDevConfig(long loginHandle, int command, int channel, Object[] out, Integer retLen, int waitTime) {
        StandInDevice d = device(loginHandle, "GetDevConfig." + command);
        if (d == null) {
            return false;
        }
        Object[] stored;
        synchronized (d.configs) {
            stored = (Object[]) d.configs.get("dev." + command + "." + channel);
        }
        for (int i = 0; i < out.length; i++) {
            if (stored != null && i < stored.length) {
                out[i] = deepCopy(stored[i]);
            } else if (out[i] instanceof SDKDEV_SYSTEM_ATTR_CFG) {
                SDKDEV_SYSTEM_ATTR_CFG attr = (SDKDEV_SYSTEM_ATTR_CFG) out[i];
                attr.byVideoCaptureNum = (byte) d.channels;
                attr.byAlarmOutNum = (byte) d.alarmOut;
                attr.byDevType = (byte) d.deviceClass;
                putString(attr.szDevType, d.type);
            }
        }
        setInteger(retLen, out.length);
        return ok();
    }

    public static boolean SetDevConfig(long loginHandle, int command, int channel, Object[] in, int waitTime) {
        return set(loginHandle, "SetDevConfig." + command, "dev." + command + "." + channel, in);
    }

    private static String jsonConfig(StandInDevice d, String name, int channel) {
        Object stored;
        synchronized (d.configs) {
            stored = d.configs.get("json." + name + "." + channel);
        }
        if (stored != null) {
            return (String) stored;
        }
        String json = d.json("config." + name + "." + channel);
        if (json == null) {
            json = d.json("config." + name);
        }
        return json == null ? "{}" : json;
    }

    private static boolean putJson(String json, char[] out, int bufferSize) {
        if (json.length() >= Math.min(bufferSize, out.length)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        putChars(out, json);
        return ok();
    }

    public static boolean GetNewDevConfig(long loginHandle, String name, int channel, char[] out, int bufferSize,
                                          Integer error, int waitTime) {
        // error is never written here, though the real SDK reports a device-side error through it.
        // A config that was never set and has no settings entry comes back as "{}".
        StandInDevice d = device(loginHandle, "GetNewDevConfig." + name);
        return d != null && putJson(jsonConfig(d, name, channel), out, bufferSize);
    }

    public static boolean SetNewDevConfig(long loginHandle, String name, int channel, char[] in, int bufferSize,
                                          Integer error, Integer restart, int waitTime) {
        return set(loginHandle, "SetNewDevConfig." + name, "json." + name + "." + channel, string(in));
    }

    public static boolean QueryNewSystemInfo(long loginHandle, String name, int channel, char[] out, Integer error,
                                             int waitTime) {
        StandInDevice d = device(loginHandle, "QueryNewSystemInfo." + name);
        return d != null && putJson(jsonConfig(d, name, channel), out, out.length);
    }

    public static boolean PacketData(String name, Object in, char[] out, int bufferSize) {
        // name is ignored and the text is built by Gson from the Java member names. The real SDK
        // writes the device's own JSON config format for that name.
        return putJson(GSON.toJson(in), out, bufferSize);
    }

    public static boolean ParseData(String name, char[] in, Object out, Object reserved) {
        // The keys must be this struct's Java member names, as PacketData here writes them. Any
        // other key makes merge throw, which is reported as NET_ILLEGAL_PARAM. The real SDK parses
        // the device's config JSON for the given name, which this stub ignores.
        String json = string(in).trim();
        if (json.length() == 0) {
            return fail(NET_ILLEGAL_PARAM);
        }
        try {
            fillFromJson(json, out);
        } catch (RuntimeException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return ok();
    }

    public static boolean GetDevCaps(long loginHandle, int type, Object in, Object out, int waitTime) {
        return get(loginHandle, "GetDevCaps." + type, out);
    }

    public static boolean TransmitInfoForWeb(long loginHandle, byte[] in, byte[] out, int waitTime) {
        StandInDevice d = device(loginHandle, "TransmitInfoForWeb");
        if (d == null) {
            return false;
        }
        // The real SDK passes the request to the device and copies back its reply. Here the
        // request is only kept under web.<method>, and the reply is always a result of true, with
        // the request's id and session echoed when it has them.
        JsonObject request = JsonParser.parseString(string(in)).getAsJsonObject();
        String method = request.has("method") ? request.get("method").getAsString() : "";
        keep(d, "web." + method, string(in));
        JsonObject response = new JsonObject();
        if (request.has("id")) {
            response.add("id", request.get("id"));
        }
        if (request.has("session")) {
            response.add("session", request.get("session"));
        }
        response.addProperty("result", true);
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= out.length) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        putString(out, response.toString());
        return ok();
    }

    // ---------------------------------------------------------------- users

    private static USER_INFO_NEW loginUser(StandInDevice d) {
        USER_INFO_NEW user = new USER_INFO_NEW();
        user.dwID = 1;
        user.name = d.user.toCharArray();
        user.passWord = d.password.toCharArray();
        user.dwRightNum = d.rights.size();
        user.rights = new int[d.rights.size()];
        for (int i = 0; i < user.rights.length; i++) {
            user.rights[i] = i + 1;
        }
        return user;
    }

    private static OPR_RIGHT_NEW[] rightList(StandInDevice d) {
        OPR_RIGHT_NEW[] list = new OPR_RIGHT_NEW[d.rights.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = new OPR_RIGHT_NEW();
            list[i].dwID = i + 1;
            list[i].name = d.rights.get(i).toCharArray();
        }
        return list;
    }

    public static boolean QueryUserInfoNew(long loginHandle, USER_MANAGE_INFO_NEW info, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryUserInfoNew");
        if (d == null) {
            return false;
        }
        // Only the logged-in account is listed, with ID 1 and every right of the settings entry.
        // The real SDK returns the accounts the device holds.
        info.rightList = rightList(d);
        info.dwRightNum = info.rightList.length;
        info.userList = new USER_INFO_NEW[]{loginUser(d)};
        return ok();
    }

    public static boolean QueryUserRights(long loginHandle, NET_IN_QUERYUSER_RIGHT in, NET_OUT_QUERYUSER_RIGHT out,
                                          int waitTime) {
        StandInDevice d = device(loginHandle, "QueryUserRights");
        if (d == null) {
            return false;
        }
        out.userInfo = loginUser(d);
        out.rightList = rightList(d);
        out.dwRightNum = out.rightList.length;
        return ok();
    }

    /** Type 6 changes a password: operation holds the new password, sub the user name and old password. */
    public static boolean OperateUserInfoNew(long loginHandle, int type, USER_INFO_NEW operation, USER_INFO_NEW sub,
                                             int waitTime) {
        StandInDevice d = device(loginHandle, "OperateUserInfoNew." + type);
        if (d == null) {
            return false;
        }
        // Only the password change is modelled here. The other operation types, which the real SDK
        // uses to add, delete or edit users, fail as not supported.
        if (type != 6) {
            return fail(NET_NOT_SUPPORTED);
        }
        synchronized (d) {
            if (!d.user.equals(string(sub.name))) {
                return fail(NET_LOGIN_ERROR_USER);
            }
            if (!d.password.equals(string(sub.passWord))) {
                return fail(NET_ERROR_OLD_PASSWORD);
            }
            d.password = string(operation.passWord);
        }
        return ok();
    }

    // ---------------------------------------------------------------- IO ports and control

    public static boolean QueryIOControlState(long loginHandle, int type, Object[] states, Integer count, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryIOControlState." + type);
        if (d == null) {
            return false;
        }
        int ports = type == 1 ? d.alarmIn : d.alarmOut;
        if (states != null) {
            Map<Integer, Integer> kept;
            synchronized (d.ioStates) {
                kept = d.ioStates.get(type);
            }
            for (int i = 0; i < states.length && i < ports; i++) {
                int state = kept != null && kept.containsKey(i) ? kept.get(i) : 0;
                if (states instanceof TRIGGER_MODE_CONTROL[]) {
                    TRIGGER_MODE_CONTROL c = new TRIGGER_MODE_CONTROL();
                    c.index = (short) i;
                    c.mode = (short) state;
                    states[i] = c;
                } else {
                    ALARM_CONTROL c = new ALARM_CONTROL();
                    c.index = (short) i;
                    c.state = (short) state;
                    states[i] = c;
                }
            }
        }
        setInteger(count, ports);
        return ok();
    }

    public static boolean IOControl(long loginHandle, int type, Object[] states) {
        StandInDevice d = device(loginHandle, "IOControl." + type);
        if (d == null) {
            return false;
        }
        synchronized (d.ioStates) {
            Map<Integer, Integer> kept = d.ioStates.get(type);
            if (kept == null) {
                kept = new LinkedHashMap<Integer, Integer>();
                d.ioStates.put(type, kept);
            }
            for (Object s : states) {
                if (s instanceof ALARM_CONTROL) {
                    kept.put((int) ((ALARM_CONTROL) s).index, (int) ((ALARM_CONTROL) s).state);
                } else if (s instanceof TRIGGER_MODE_CONTROL) {
                    kept.put((int) ((TRIGGER_MODE_CONTROL) s).index, (int) ((TRIGGER_MODE_CONTROL) s).mode);
                }
            }
        }
        return ok();
    }

    public static boolean ControlDevice(long loginHandle, int type, Object param, int waitTime) {
        StandInDevice d = device(loginHandle, "ControlDevice." + type);
        if (d == null) {
            return false;
        }
        if (param instanceof DISKCTRL_PARAM && ((DISKCTRL_PARAM) param).ctrlType == 0) {
            // the disk to format is the one named in stuDisk, by the number the disk query reported
            int index = ((DISKCTRL_PARAM) param).stuDisk.bDiskNum;
            if (index < 0 || index >= d.disks.length) {
                return fail(NET_ILLEGAL_PARAM);
            }
            // Formatting only sets the disk's free space to its volume, at once; the real device
            // erases the disk and takes time to do it.
            d.disks[index][1] = d.disks[index][0];
        }
        if (param instanceof CTRL_ARM_DISARM_PARAM_EX && ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn != null) {
            // Arming or disarming sets the global alarm state the device reports in "CommGlobal":
            // armed or not, and the scene it was armed in.
            CTRL_ARM_DISARM_PARAM_EX_IN in = ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn;
            JsonObject global = JsonParser.parseString(jsonConfig(d, "CommGlobal", -1)).getAsJsonObject();
            global.addProperty("bEnable", in.emState == 1);
            global.addProperty("emCurrentScene", in.emSceneMode);
            keep(d, "json.CommGlobal.-1", global.toString());
        }
        keep(d, "control." + type, param);
        return ok();
    }

    public static boolean ControlDeviceEx(long loginHandle, int type, Object in, Object out, int waitTime) {
        if (in instanceof NET_IN_SET_ALARMMODE || in instanceof NET_IN_SET_BYPASSMODE || in instanceof NET_IN_SET_OUTPUT_STATE) {
            StandInDevice d = device(loginHandle, "ControlDeviceEx." + type);
            return d != null && panelControl(d, in);
        }
        return set(loginHandle, "ControlDeviceEx." + type, "control." + type, in);
    }

    public static boolean SetDeviceMode(long loginHandle, int type, Object value) {
        return set(loginHandle, "SetDeviceMode." + type, "mode." + type, value);
    }

    public static boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2, byte param3,
                                        boolean stop) {
        // Nothing is sent to a camera and nothing moves. Apart from the channel range check, the
        // call only keeps the command.
        StandInDevice d = device(loginHandle, "SDKPTZControl");
        if (d == null) {
            return false;
        }
        if (channel < 0 || channel >= d.channels) {
            return fail(NET_ILLEGAL_PARAM);
        }
        // The channel's last PTZ command as sent: command, its three parameters, and 1 for a stop.
        keep(d, "ptz." + channel, new int[]{command, param1, param2, param3, stop ? 1 : 0});
        return ok();
    }

    public static boolean MakeKeyFrame(long loginHandle, int channel, int subType) {
        StandInDevice d = device(loginHandle, "MakeKeyFrame");
        if (d == null) {
            return false;
        }
        // No stream exists here, so asking for a key frame only checks that the channel is in
        // range.
        return channel >= 0 && channel < d.channels ? ok() : fail(NET_ILLEGAL_PARAM);
    }

    // ---------------------------------------------------------------- records and files

    public static boolean QueryRecordFile(long loginHandle, int channel, int recordType, NET_TIME start, NET_TIME end,
                                          String cardId, NET_RECORDFILE_INFO[] out, Integer count, int waitTime,
                                          boolean byTime) {
        StandInDevice d = device(loginHandle, "QueryRecordFile");
        if (d == null) {
            return false;
        }
        List<StandInDevice.Record> found = records(d, channel, recordType, date(start), date(end));
        int n = Math.min(found.size(), out.length);
        for (int i = 0; i < n; i++) {
            out[i] = new NET_RECORDFILE_INFO();
            fillRecord(found.get(i), out[i]);
        }
        setInteger(count, n);
        return ok();
    }

    public static boolean QueryRecordStatus(long loginHandle, int channel, int recordType, NET_TIME month, Object cardId,
                                            NET_RECORD_STATUS out, int waitTime) {
        StandInDevice d = device(loginHandle, "QueryRecordStatus");
        if (d == null) {
            return false;
        }
        java.util.Arrays.fill(out.flag, (byte) 0);
        Calendar c = Calendar.getInstance();
        for (StandInDevice.Record r : records(d, channel, recordType, new Date(0), new Date(Long.MAX_VALUE))) {
            c.setTime(r.start);
            if (c.get(Calendar.YEAR) == month.dwYear && c.get(Calendar.MONTH) + 1 == month.dwMonth) {
                out.flag[c.get(Calendar.DAY_OF_MONTH) - 1] = 1;
            }
        }
        return ok();
    }

    /** Writes the stand-in content of a downloaded file: the device holds no media. */
    private static boolean writeFile(String path, int sizeKb) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[Math.max(sizeKb, 0) * 1024]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static long DownloadByRecordFile(long loginHandle, final NET_RECORDFILE_INFO info, final String savePath,
                                            final CB_fDownLoadPosCallBack callBack) {
        StandInDevice d = device(loginHandle, "DownloadByRecordFile");
        if (d == null) {
            return 0;
        }
        // The whole file is written before the handle is returned. The callback then reports full
        // progress and the end (-1) straight away. The real SDK fetches the recorded media over
        // time and reports progress as it goes, so StopDownload here cancels nothing and only
        // forgets the handle.
        if (!writeFile(savePath, info.size)) {
            fail(NET_ERROR);
            return 0;
        }
        final long handle = newSession(savePath);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.invoke(handle, info.size, info.size);
                    callBack.invoke(handle, info.size, -1);
                }
            }
        }, "netsdk-download");
        thread.setDaemon(true);
        thread.start();
        ok();
        return handle;
    }

    public static long DownloadByTimeEx2(long loginHandle, int channel, int recordType, NET_TIME start, NET_TIME end,
                                         String savePath, final CB_fTimeDownLoadPosCallBack posCallBack,
                                         CB_fDataCallBack dataCallBack, int scType, Object reserved) {
        StandInDevice d = device(loginHandle, "DownloadByTimeEx2");
        if (d == null) {
            return 0;
        }
        // recordType, scType, reserved and dataCallBack are unused here, so records of every type
        // in the span count. The real SDK passes the stream data to dataCallBack as it arrives.
        final List<StandInDevice.Record> found = records(d, channel, 0, date(start), date(end));
        if (found.isEmpty()) {
            fail(NET_NO_RECORD_FOUND);
            return 0;
        }
        int total = 0;
        for (StandInDevice.Record r : found) {
            total += r.sizeKb;
        }
        if (!writeFile(savePath, total)) {
            fail(NET_ERROR);
            return 0;
        }
        final int totalSize = total;
        final long handle = newSession(savePath);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (posCallBack == null) {
                    return;
                }
                int done = 0;
                for (int i = 0; i < found.size(); i++) {
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    fillRecord(found.get(i), info);
                    done += found.get(i).sizeKb;
                    posCallBack.invoke(handle, totalSize, done, i, info);
                }
                posCallBack.invoke(handle, totalSize, -1, found.size() - 1, null);
            }
        }, "netsdk-download");
        thread.setDaemon(true);
        thread.start();
        ok();
        return handle;
    }

    public static boolean StopDownload(long downloadHandle) {
        return endSession(downloadHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    public static boolean DownloadRemoteFile(long loginHandle, SDK_IN_DOWNLOAD_REMOTE_FILE in,
                                             SDK_OUT_DOWNLOAD_REMOTE_FILE out, int waitTime) {
        StandInDevice d = device(loginHandle, "DownloadRemoteFile");
        if (d == null) {
            return false;
        }
        for (StandInDevice.Record r : d.records) {
            if (r.path.equals(in.pszFileName)) {
                return writeFile(in.pszFileDst, r.sizeKb) ? ok() : fail(NET_ERROR);
            }
        }
        return fail(NET_NO_RECORD_FOUND);
    }

    /** A find over the device's records, paged by FindNextFileEx / FindNextRecord. */
    private static class Finding {
        final List<StandInDevice.Record> records;
        int next;

        Finding(List<StandInDevice.Record> records) {
            this.records = records;
        }
    }

    public static long FindFileEx(long loginHandle, int type, Object condition, int waitTime) {
        StandInDevice d = device(loginHandle, "FindFileEx." + type);
        if (d == null) {
            return 0;
        }
        List<StandInDevice.Record> found;
        // Both kinds of condition select only by channel and time span, with records of any type.
        // Other fields of the condition are not applied, as the real SDK applies them on the
        // device.
        if (condition instanceof NET_IN_MEDIA_QUERY_FILE) {
            NET_IN_MEDIA_QUERY_FILE c = (NET_IN_MEDIA_QUERY_FILE) condition;
            found = records(d, c.nChannelID, 0, date(c.stuStartTime), date(c.stuEndTime));
        } else if (condition instanceof MEDIAFILE_FACE_DETECTION_PARAM) {
            MEDIAFILE_FACE_DETECTION_PARAM c = (MEDIAFILE_FACE_DETECTION_PARAM) condition;
            found = records(d, c.nChannelID, 0, date(c.stuStartTime), date(c.stuEndTime));
        } else {
            fail(NET_NOT_SUPPORTED);
            return 0;
        }
        ok();
        return newSession(new Finding(found));
    }

    public static int FindNextFileEx(long findHandle, int count, Object[] out, int waitTime) {
        Object session = session(findHandle);
        if (!(session instanceof Finding)) {
            fail(NET_INVALID_HANDLE);
            return -1;
        }
        Finding finding = (Finding) session;
        int n = 0;
        synchronized (finding) {
            while (n < out.length && n < count && finding.next < finding.records.size()) {
                StandInDevice.Record r = finding.records.get(finding.next++);
                if (out instanceof NET_OUT_MEDIA_QUERY_FILE[]) {
                    NET_OUT_MEDIA_QUERY_FILE f = new NET_OUT_MEDIA_QUERY_FILE();
                    f.nChannelID = r.channel;
                    f.stuStartTime = netTime(r.start);
                    f.stuEndTime = netTime(r.end);
                    putChars(f.szFilePath, r.path);
                    out[n] = f;
                } else {
                    MEDIAFILE_FACE_DETECTION_INFO f = new MEDIAFILE_FACE_DETECTION_INFO();
                    f.ch = r.channel;
                    f.starttime = netTime(r.start);
                    f.endtime = netTime(r.end);
                    f.size = r.sizeKb;
                    putString(f.szFilePath, r.path);
                    out[n] = f;
                }
                n++;
            }
        }
        ok();
        return n;
    }

    public static boolean FindCloseEx(long findHandle) {
        return endSession(findHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    public static boolean FindRecord(long loginHandle, NET_IN_FIND_RECORD_PARAM in, NET_OUT_FIND_RECORD_PARAM out,
                                     int waitTime) {
        StandInDevice d = device(loginHandle, "FindRecord." + in.emType);
        if (d == null) {
            return false;
        }
        // Access and push records are kept as JSON lists in the settings: <device>.findRecord.<type>=[...]
        String json = d.json("findRecord." + in.emType);
        List<String> items = new ArrayList<String>();
        if (json != null) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                items.add(e.toString());
            }
        }
        if (in.pQueryCondition instanceof FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX) {
            // an access card record search keeps the records of its time span, ordered by time (emField 1)
            FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX c = (FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX) in.pQueryCondition;
            final Map<String, Date> times = new HashMap<String, Date>();
            for (String item : new ArrayList<String>(items)) {
                NET_RECORDSET_ACCESS_CTL_CARDREC r = new NET_RECORDSET_ACCESS_CTL_CARDREC();
                fillFromJson(item, r);
                times.put(item, date(r.stuTime));
                if (c.bTimeEnable && (times.get(item).before(date(c.stStartTime)) || times.get(item).after(date(c.stEndTime)))) {
                    items.remove(item);
                }
            }
            if (c.nOrderNum > 0 && c.stuOrders[0].emField == 1) {
                final int order = c.stuOrders[0].emOrderType == 2 ? -1 : 1; // 2: newest first
                items.sort((a, b) -> order * times.get(a).compareTo(times.get(b)));
            }
        }
        out.lFindeHandle = newSession(items);
        return ok();
    }

    @SuppressWarnings("unchecked")
    public static int FindNextRecord(NET_IN_FIND_NEXT_RECORD_PARAM in, NET_OUT_FIND_NEXT_RECORD_PARAM out, int waitTime) {
        Object session = session(in.lFindeHandle);
        if (!(session instanceof List)) {
            fail(NET_INVALID_HANDLE);
            return -1;
        }
        List<String> items = (List<String>) session;
        int n = 0;
        synchronized (items) {
            while (n < in.nFileCount && n < out.nMaxRecordNum && n < out.pRecordList.length && !items.isEmpty()) {
                Object record = out.pRecordList[n];
                fillFromJson(items.remove(0), record);
                n++;
            }
        }
        out.nRetRecordNum = n;
        ok();
        return n > 0 ? 1 : 0;
    }

    @SuppressWarnings("unchecked")
    public static boolean QueryRecordCount(NET_IN_QUEYT_RECORD_COUNT_PARAM in, NET_OUT_QUEYT_RECORD_COUNT_PARAM out,
                                           int waitTime) {
        Object session = session(in.lFindeHandle);
        if (!(session instanceof List)) {
            return fail(NET_INVALID_HANDLE);
        }
        out.nRecordCount = ((List<String>) session).size();
        return ok();
    }

    public static boolean FindRecordClose(long findHandle) {
        return endSession(findHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    // ---------------------------------------------------------------- stream encryption keys

    private static NET_VKINFO vk(StandInDevice d, int channel) {
        NET_VKINFO vk = new NET_VKINFO();
        putString(vk.szVKID, d.get("vkId." + channel, d.serial + "-" + channel));
        putString(vk.szVK, d.get("vk." + channel, d.get("vk", "")));
        return vk;
    }

    public static boolean GetVK(long loginHandle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int waitTime) {
        StandInDevice d = device(loginHandle, "GetVK");
        if (d == null) {
            return false;
        }
        out.stuVKInfo = vk(d, in.nChannelID);
        return ok();
    }

    public static long AttachVK(final long loginHandle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int waitTime) {
        StandInDevice d = device(loginHandle, "AttachVK");
        if (d == null) {
            return 0;
        }
        final long handle = newSession(in);
        final CB_fAttachVK callBack = in.cbAttachVK;
        final int channel = in.nChannelID;
        final NET_VKINFO vk = vk(d, channel);
        if (callBack != null) {
            // The callback runs once on a daemon thread with the key as it is now. The real SDK
            // calls back whenever the device hands out a key for the channel.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    callBack.invoke(loginHandle, handle, channel, vk);
                }
            }, "netsdk-vk");
            thread.setDaemon(true);
            thread.start();
        }
        ok();
        return handle;
    }

    public static boolean DetachVK(long attachHandle, int waitTime) {
        return endSession(attachHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    // ---------------------------------------------------------------- push to the phone

    public static boolean GetMobilePusherCaps(long loginHandle, NET_IN_GET_MOBILE_PUSHER_CAPS in,
                                              NET_OUT_GET_MOBILE_PUSHER_CAPS out, int waitTime) {
        return get(loginHandle, "GetMobilePusherCaps", out);
    }

    public static boolean AddMobilePusherNotification(long loginHandle, NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION in,
                                                      NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION out, int waitTime) {
        return set(loginHandle, "AddMobilePusherNotification", "push." + string(in.szRegisterID) + "." + string(in.szAppID), in);
    }

    public static boolean DelMobilePusherNotification(long loginHandle, NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION in,
                                                      NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION out, int waitTime) {
        StandInDevice d = device(loginHandle, "DelMobilePusherNotification");
        if (d == null) {
            return false;
        }
        synchronized (d.configs) {
            d.configs.remove("push." + string(in.szRegisterID) + "." + string(in.szAppID));
        }
        return ok();
    }

    public static boolean EnablePushMobilePusher(long loginHandle, NET_IN_ENABLE_PUSH_MOBILE_PUSHER in,
                                                 NET_OUT_ENABLE_PUSH_MOBILE_PUSHER out, int waitTime) {
        return set(loginHandle, "EnablePushMobilePusher", "EnablePushMobilePusher", in);
    }

    public static boolean SetMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY info, Integer error, Integer restart,
                                             int waitTime) {
        return set(loginHandle, "SetMobileSubscribe", "subscribe." + string(info.szRegisterID), info);
    }

    public static boolean GetMobilePusherEventList(long loginHandle, NET_IN_GET_MOBILE_PUSHER_EVNET_LIST in,
                                                   NET_OUT_GET_MOBILE_PUSHER_EVNET_LIST out, int waitTime) {
        return get(loginHandle, "GetMobilePusherEventList", out);
    }

    public static boolean FindGroupInfo(long loginHandle, NET_IN_FIND_GROUP_INFO in, NET_OUT_FIND_GROUP_INFO out,
                                        int waitTime) {
        return get(loginHandle, "FindGroupInfo", out);
    }

    // ---------------------------------------------------------------- upgrade

    public static boolean CheckCloudUpgrader(long loginHandle, NET_IN_CHECK_CLOUD_UPGRADER in,
                                             NET_OUT_CHECK_CLOUD_UPGRADER out, int waitTime) {
        StandInDevice d = device(loginHandle, "CheckCloudUpgrader");
        if (d == null) {
            return false;
        }
        if (!answer(d, "CheckCloudUpgrader", out)) {
            putString(out.szOldVersion, d.version);
        }
        return ok();
    }

    public static boolean ExecuteCloudUpgrader(long loginHandle, NET_IN_EXECUTE_CLOUD_UPGRADER in,
                                               NET_OUT_EXECUTE_CLOUD_UPGRADER out, int waitTime) {
        StandInDevice d = device(loginHandle, "ExecuteCloudUpgrader");
        if (d == null) {
            return false;
        }
        keep(d, "ExecuteCloudUpgrader", in);
        // The device takes the package at once: its upgrader then reports the upgrade done (8),
        // and its check the new version as the one it runs, with nothing newer (1).
        NET_OUT_GET_CLOUD_UPGRADER_STATE done = new NET_OUT_GET_CLOUD_UPGRADER_STATE();
        done.emState = 8;
        done.nProgress = 100;
        keep(d, "GetCloudUpgraderState", done);
        NET_OUT_CHECK_CLOUD_UPGRADER check = new NET_OUT_CHECK_CLOUD_UPGRADER();
        check.emState = 1;
        putString(check.szOldVersion, string(in.szNewVersion));
        keep(d, "CheckCloudUpgrader", check);
        return ok();
    }

    public static boolean GetCloudUpgraderState(long loginHandle, NET_IN_GET_CLOUD_UPGRADER_STATE in,
                                                NET_OUT_GET_CLOUD_UPGRADER_STATE out, int waitTime) {
        return get(loginHandle, "GetCloudUpgraderState", out);
    }

    // ---------------------------------------------------------------- camera functions

    public static boolean GetCoaxialSensorInfo(long loginHandle, NET_IN_GET_COAXIAL_SENSOR_INFO in,
                                               NET_OUT_GET_COAXIAL_SENSOR_INFO out, int waitTime) {
        return get(loginHandle, "GetCoaxialSensorInfo", out);
    }

    public static boolean GetRemoteLowRateWPANCaps(long loginHandle, NET_IN_GET_REMOTELOWRATEWPAN_CAPS in,
                                                   NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out, int waitTime) {
        StandInDevice d = device(loginHandle, "GetRemoteLowRateWPANCaps");
        if (d == null) {
            return false;
        }
        if (!answer(d, "GetRemoteLowRateWPANCaps", out)) {
            out.nRetChannelCount = Math.min(in.nChannelCount, out.stCaps.length);
        }
        return ok();
    }

    public static boolean GetPirAlarmParam(long loginHandle, NET_IN_GET_PIR_ALARM_PARAM in, NET_OUT_GET_PIR_ALARM_PARAM out,
                                           int waitTime) {
        StandInDevice d = device(loginHandle, "GetPirAlarmParam");
        if (d == null) {
            return false;
        }
        NET_PIR_ALARM_INFO[] kept;
        synchronized (d.configs) {
            kept = (NET_PIR_ALARM_INFO[]) d.configs.get("pir." + in.nChannel);
        }
        if (kept != null) {
            out.stPirAlarmInfoEx = deepCopy(kept);
            out.stPirAlarmInfo = deepCopy(kept[0]);
        } else {
            answer(d, "GetPirAlarmParam", out);
        }
        return ok();
    }

    public static boolean SetPirAlarmParam(long loginHandle, NET_IN_SET_PIR_ALARM_PARAM in, NET_OUT_SET_PIR_ALARM_PARAM out,
                                           int waitTime) {
        return set(loginHandle, "SetPirAlarmParam", "pir." + in.nChannel, in.stPirAlarmInfoEx);
    }

    public static boolean GetLensInfo(long loginHandle, NET_IN_GETLENSINFO in, NET_OUT_GETLENSINFO out, int waitTime) {
        return get(loginHandle, "GetLensInfo", out);
    }

    public static boolean AdjustRelativeLensFocus(long loginHandle, NET_IN_ADJUSTRELATIVELENSFOCUS in,
                                                  NET_OUT_ADJUSTRELATIVELENSFOCUS out, int waitTime) {
        return set(loginHandle, "AdjustRelativeLensFocus", "lens." + in.nChannel, in.stuCmdInfo);
    }

    public static boolean GetSmartLockRegisterInfo(long loginHandle, NET_IN_GET_SMART_LOCK_REGISTER_INFO in,
                                                   NET_OUT_GET_SMART_LOCK_REGISTER_INFO out, int waitTime) {
        return get(loginHandle, "GetSmartLockRegisterInfo", out);
    }

    public static boolean SetSmartLockUsername(long loginHandle, NET_IN_SET_SMART_LOCK_USERNAME in,
                                               NET_OUT_SET_SMART_LOCK_USERNAME out, int waitTime) {
        return set(loginHandle, "SetSmartLockUsername", "lockUser." + string(in.szSerialNumber) + "." + string(in.szUserID), in);
    }

    // ---------------------------------------------------------------- solar controllers (SCADA)

    public static long StartFindSCADA(long loginHandle, NET_IN_SCADA_START_FIND in, NET_OUT_SCADA_START_FIND out,
                                      int waitTime) {
        StandInDevice d = device(loginHandle, "StartFindSCADA");
        if (d == null) {
            return 0;
        }
        // Points come only from the settings list for that device ID, not from a device query as
        // in the real SDK. Paging in DoFindSCADA reads this list without removing items.
        String json = d.json("scada." + string(in.szDeviceID));
        List<String> items = new ArrayList<String>();
        if (json != null) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                items.add(e.toString());
            }
        }
        out.dwTotalCount = items.size();
        ok();
        return newSession(items);
    }

    @SuppressWarnings("unchecked")
    public static boolean DoFindSCADA(long findHandle, NET_IN_SCADA_DO_FIND in, NET_OUT_SCADA_DO_FIND out, int waitTime) {
        Object session = session(findHandle);
        if (!(session instanceof List)) {
            return fail(NET_INVALID_HANDLE);
        }
        List<String> items = (List<String>) session;
        int n = 0;
        for (int i = in.nStartNo; i < items.size() && n < in.nCount && n < out.pstuInfo.length; i++) {
            out.pstuInfo[n] = new NET_SCADA_POINT_BY_ID_INFO();
            fillFromJson(items.get(i), out.pstuInfo[n]);
            n++;
        }
        out.nRetNum = n;
        return ok();
    }

    public static boolean StopFindSCADA(long findHandle) {
        return endSession(findHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    public static boolean GetSCADADeviceStatus(long loginHandle, NET_IN_GET_SCADA_STATUS in, NET_OUT_GET_SCADA_STATUS out,
                                               int waitTime) {
        return get(loginHandle, "GetSCADADeviceStatus", out);
    }
}
