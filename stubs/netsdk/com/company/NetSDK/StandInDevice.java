// Stand-in for a device reached through the device SDK (com.company.NetSDK): one entry of the
// stand-in's settings file (netsdk-devices.properties), plus what has been set on it since.
package com.company.NetSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class StandInDevice {
    /** A record file or picture kept on the device: channel, time span, type and size in KB. */
    static class Record {
        int channel;
        Date start;
        Date end;
        int type;
        int sizeKb;
        String path;
    }

    final String name;
    final String address;
    final int port;
    String user;
    String password;
    final String serial;
    final String mac;
    final int channels;
    final String type;
    final String detailType;
    final int deviceClass;
    final String version;
    boolean initialized;
    /** Whether a LAN search finds the device (searchable=false: it is not found, only logged in to). */
    final boolean searchable;
    final int pwdResetWay;
    final int alarmIn;
    final int alarmOut;
    final int[][] disks;
    final List<Record> records = new CopyOnWriteArrayList<Record>();
    final List<String> rights = new ArrayList<String>();
    final Set<String> unsupported = new HashSet<String>();
    final Properties settings;

    /** Configs set on the device, by command and channel: struct copies or JSON text. */
    final Map<String, Object> configs = new HashMap<String, Object>();
    /** Switch states of the IO ports, by IO type and port index. */
    final Map<Integer, Map<Integer, Integer>> ioStates = new HashMap<Integer, Map<Integer, Integer>>();

    /** Alarm panel: zone numbers by area number (areas=1:1|2|3,2:4), zones reporting open (openZones). */
    final Map<Integer, int[]> areaZones = new LinkedHashMap<Integer, int[]>();
    final Set<Integer> openZones = new HashSet<Integer>();
    /** Arm state by area number (6, disarmed, until armed) and bypass mode by zone number - 1 (2, active). */
    final Map<Integer, Integer> armStates = new HashMap<Integer, Integer>();
    final int[] bypassModes = new int[256];
    /** Panel outputs, open or closed: siren outputs (sirens) and plain outputs (alarmOut). */
    final boolean[] sirenOutputs;
    final boolean[] plainOutputs;

    StandInDevice(String name, Properties p) {
        this.name = name;
        this.settings = p;
        address = get("address", "127.0.0.1");
        port = Integer.parseInt(get("port", "37777"));
        user = get("user", "admin");
        password = get("password", "");
        serial = get("serial", name);
        mac = get("mac", "");
        channels = Integer.parseInt(get("channels", "1"));
        type = get("type", "");
        detailType = get("detailType", type);
        deviceClass = Integer.parseInt(get("deviceClass", "0"));
        version = get("version", "");
        initialized = Boolean.parseBoolean(get("initialized", "true"));
        searchable = Boolean.parseBoolean(get("searchable", "true"));
        pwdResetWay = Integer.parseInt(get("pwdResetWay", "0"));
        alarmIn = Integer.parseInt(get("alarmIn", "0"));
        alarmOut = Integer.parseInt(get("alarmOut", "0"));
        List<int[]> diskList = new ArrayList<int[]>();
        for (String d : list("disks")) {
            String[] parts = d.split("/");
            // volume/free[/state]: a disk whose state is not given is running (1)
            diskList.add(new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 1});
        }
        disks = diskList.toArray(new int[0][]);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (String r : list("records")) {
            String[] parts = r.split("\\|");
            Record record = new Record();
            record.channel = Integer.parseInt(parts[0].trim());
            try {
                record.start = format.parse(parts[1].trim());
                record.end = format.parse(parts[2].trim());
            } catch (ParseException e) {
                throw new IllegalArgumentException("bad record time in " + name + ".records: " + r, e);
            }
            record.type = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
            record.sizeKb = parts.length > 4 ? Integer.parseInt(parts[4].trim()) : 0;
            record.path = parts.length > 5 ? parts[5].trim() : "";
            records.add(record);
        }
        for (String a : list("areas")) {
            String[] parts = a.split(":");
            String[] zones = parts.length > 1 ? parts[1].split("\\|") : new String[0];
            int[] numbers = new int[zones.length];
            for (int i = 0; i < zones.length; i++) {
                numbers[i] = Integer.parseInt(zones[i].trim());
            }
            areaZones.put(Integer.parseInt(parts[0].trim()), numbers);
        }
        for (String z : list("openZones")) {
            openZones.add(Integer.parseInt(z));
        }
        Arrays.fill(bypassModes, 2);
        sirenOutputs = new boolean[Integer.parseInt(get("sirens", "0"))];
        plainOutputs = new boolean[alarmOut];
        rights.addAll(list("rights"));
        unsupported.addAll(list("unsupported"));
    }

    /**
     * An alarm record on a channel from start to end, on the card (/mnt/sd); the channel's last
     * alarm record runs on to end instead when it reaches start.
     */
    synchronized void recordAlarm(int channel, Date start, Date end) {
        Record last = null;
        for (Record r : records) {
            if (r.channel == channel && r.type == 1 && !r.end.before(start)) {
                last = r;
            }
        }
        Record record = new Record();
        record.channel = channel;
        record.start = last != null ? last.start : start;
        record.end = last != null && last.end.after(end) ? last.end : end;
        record.type = 1;
        record.sizeKb = (int) ((record.end.getTime() - record.start.getTime()) / 1000);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat clock = new SimpleDateFormat("HH.mm.ss", Locale.US);
        record.path = String.format(Locale.US, "/mnt/sd/%s/%03d/dav/%s-%s.dav", day.format(record.start), channel,
                clock.format(record.start), clock.format(record.end));
        if (last != null) {
            records.set(records.indexOf(last), record);
        } else {
            records.add(record);
        }
    }

    String get(String key, String def) {
        String v = settings.getProperty(name + "." + key);
        return v == null ? def : v.trim();
    }

    /** A setting given as JSON for this device, e.g. nvr1.config.Encode or nvr1.state.SDK_PRODUCTION_DEFNITION. */
    String json(String key) {
        return settings.getProperty(name + "." + key);
    }

    private List<String> list(String key) {
        String v = get(key, "");
        List<String> out = new ArrayList<String>();
        for (String s : Arrays.asList(v.split(","))) {
            if (s.trim().length() > 0) {
                out.add(s.trim());
            }
        }
        return out;
    }
}
