// Stand-in for the vendor player library (libCommonSDK.so; Java side of the JNI bridge in
// stubs/native/CommonSDK.c). No video is decoded: a player remembers the stream description it
// was created with, reports the stream as begun when it plays and as finished when it stops to
// the listener the code registered, and keeps the view state (scale, translation, speed...,
// fisheye on and a drag of the fisheye view with its last point).
// A stream of a device login (its camera carries loginExtInfo) first logs in through the login
// component (com.lorreno.common.login.LoginManager, over the device SDK stand-in); a failed login
// is reported as the player reports it, onPlayerResult(context, SDK error, 3), and nothing plays.
// A recorded stream (its camera carries a startTime or beginTime) advances in real time from
// that start, at the play speed, and is reported once a second while it plays (a seek goes on
// from the time sought, its first frame reported as the play begun there); one of a list of
// record files (its camera's recordFileList, as device playback gives it) ends, as the device
// stops sending, where the last file ends: the player reports it finished (onPlayFinished). So
// does a stream of one record file (its ext info's fileId) of a device the device SDK stand-in
// holds, which runs from that file's start (and its offset) to the file's end.
// A stream of a cloud device (its camera's ext info carries the deviceSN) is served as the device
// serves it: while the device is off (restarting, as the cloud stand-in reports it) it is refused,
// and a playing one is cut, with the code a player reports for an unreachable device of its kind;
// an encrypted one (isEncrypt) whose key (the one setKey gave, else its psk: the key itself, or its
// MD5 as the live and device playback streams carry it) is not the key the cloud stand-in holds for
// the device is refused with the code a player reports for a wrong key of its kind: RTSP "7", HTTP
// "1000005", a cloud record (HLS) "11". A device the cloud gave no key streams with its default one.
// Snapshots are black frames; recordings are empty files.
package nativebridge;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.utils.MD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class PlayManagerNatives {
    /** Status values in the order of PlayManager.PLAY_STATUS. */
    static final int PLAYING = 0, STOPPED = 1, PAUSED = 2, REQUESTING = 3;
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Player> PLAYERS = new ConcurrentHashMap<>();
    /** The stream keys the cloud stand-in gave its devices, by serial. */
    private static final Map<String, String> DEVICE_KEYS = new ConcurrentHashMap<>();
    /** Until when (ms) a device the cloud stand-in restarts is off, by serial. */
    private static final Map<String, Long> DEVICES_OFF = new ConcurrentHashMap<>();
    /** By camera class: the player's code for a wrong key, for an unreachable device, and its result type. */
    private static final Map<String, String[]> REFUSALS = new ConcurrentHashMap<>();

    static {
        String[] rtsp = {"7", "1", "0"};
        String[] http = {"1000005", "503000", "5"};
        REFUSALS.put("RTSPRTCamera", rtsp);
        REFUSALS.put("RTSPPBCamera", rtsp);
        REFUSALS.put("HttpRTCamera", http);
        REFUSALS.put("HttpPBCamera", http);
        REFUSALS.put("CloudPBCamera", new String[]{"11", null, "1"});
    }
    /** The clock of the recorded streams' time reports. */
    private static final ScheduledExecutorService CLOCK = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "player-clock");
        t.setDaemon(true);
        return t;
    });

    static final class Player {
        Object listener;
        String session = "";
        String context = "";
        String broContext = "";
        boolean broPlaying;
        volatile int status = STOPPED;
        boolean audio;
        boolean recording;
        float speed = 1f;
        float scale = 1f;
        float maxScale = 8f;
        float tx;
        float ty;
        int streamType;
        long startMillis;
        /** Seconds into the stream when play began, was resumed or sought. */
        long seekTime;
        /** UTC seconds of the recorded stream's position 0 and of its end; -1 for a live stream. */
        long streamStart = -1;
        long streamEnd = -1;
        /** UTC seconds where the stream's record files end; -1 for a stream that plays on. */
        long filesEnd = -1;
        ScheduledFuture<?> clock;
        boolean fishEye;
        /** A drag of the fisheye view under way (startFishEye to endFisEye) and its last point. */
        boolean fishEyeDragging;
        float fishEyeX;
        float fishEyeY;
        String key = "";
        Object surface;
        /** The loginExtInfo of the stream's camera; null for a stream that needs no device login. */
        JSONObject login;
        /** The stream's camera class, its cloud device's serial (or ""), whether it is encrypted and its psk. */
        String className = "";
        String serial = "";
        boolean encrypted;
        String psk = "";
    }

    private PlayManagerNatives() {
    }

    private static Player p(long handle) {
        Player p = PLAYERS.get(handle);
        return p != null ? p : new Player();
    }

    private static IPlayListener listener(Player p) {
        return p.listener instanceof IPlayListener ? (IPlayListener) p.listener : null;
    }

    public static long createObject() {
        long h = NEXT.getAndIncrement();
        PLAYERS.put(h, new Player());
        return h;
    }

    public static void destroyObject(long h) {
        Player p = PLAYERS.remove(h);
        if (p != null) {
            stopClock(p);
        }
    }

    public static void setPlayerListener(Object l, long h) { p(h).listener = l; }
    public static void setSurfaceView(Object view, long h) { p(h).surface = view; }

    /** The stream description (JSON) of the next play; its "context" tags the callbacks. */
    public static void createPlayer(String session, long h) {
        Player p = p(h);
        // a new stream takes the place of one still playing, and its play is reported anew
        p.status = STOPPED;
        stopClock(p);
        p.session = session == null ? "" : session;
        p.context = contextOf(p.session);
        p.streamStart = -1;
        p.streamEnd = -1;
        p.filesEnd = -1;
        p.seekTime = 0;
        p.login = null;
        p.className = "";
        p.serial = "";
        p.encrypted = false;
        p.psk = "";
        try {
            JSONObject json = new JSONObject(p.session);
            p.className = json.optString("className");
            JSONObject camera = json.optJSONObject(p.className);
            p.login = camera == null ? null : camera.optJSONObject("loginExtInfo");
            if (camera != null) {
                p.encrypted = camera.optBoolean("isEncrypt");
                p.psk = camera.optString("psk");
                JSONObject file = null;
                for (Iterator<String> keys = camera.keys(); keys.hasNext(); ) {
                    JSONObject ext = camera.optJSONObject(keys.next());
                    if (ext != null && ext.has("deviceSN")) {
                        p.serial = ext.optString("deviceSN");
                        file = ext.optString("fileId").isEmpty() ? file : ext;
                    }
                }
                p.streamStart = camera.optLong("startTime", camera.optLong("beginTime", -1));
                p.streamEnd = camera.optLong("endTime", -1);
                p.seekTime = camera.optLong("offsetTime", 0);
                JSONArray files = camera.optJSONArray("recordFileList");
                for (int i = 0; files != null && i < files.length(); i++) {
                    p.filesEnd = Math.max(p.filesEnd, files.getJSONObject(i).optLong("endTime", -1));
                }
                if (file != null) {
                    recordFile(p, file, camera);
                }
            }
        } catch (Exception e) {
            // not a JSON description: a live stream
        }
    }

    /** Times the stream by the record file of the device (logged in with the camera's account) named by its fileId. */
    private static void recordFile(Player p, JSONObject ext, JSONObject camera) {
        DEVICE_NET_INFO_EX device = INetSDK.standInDeviceBySerial(p.serial);
        long login = device == null ? 0 : INetSDK.LoginEx2(new String(device.szIP, StandardCharsets.UTF_8).trim(), device.nPort,
                camera.optString("userName"), camera.optString("pwd"), 0, null, new NET_DEVICEINFO_Ex(), 0);
        if (login == 0) {
            return;
        }
        NET_RECORDFILE_INFO[] found = new NET_RECORDFILE_INFO[1024];
        NET_TIME from = new NET_TIME();
        NET_TIME to = new NET_TIME();
        from.setTime(1970, 1, 2, 0, 0, 0);
        to.setTime(2100, 1, 1, 0, 0, 0);
        if (INetSDK.QueryRecordFile(login, ext.optInt("channelId"), 0, from, to, null, found, null, 5000, false)) {
            for (NET_RECORDFILE_INFO r : found) {
                if (r != null && new String(r.filename).trim().equals(ext.optString("fileId"))) {
                    p.streamStart = seconds(r.starttime);
                    p.filesEnd = seconds(r.endtime);
                }
            }
        }
        INetSDK.Logout(login);
    }

    private static long seconds(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTimeInMillis() / 1000;
    }

    public static void createBroPlayer(String session, long h) {
        p(h).broContext = contextOf(session);
    }

    private static String contextOf(String json) {
        try {
            return new JSONObject(json).optString("context", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static int start(Player p) {
        if (p.status == PLAYING) {
            return 1;
        }
        int error = loginError(p.login);
        if (error != 0) {
            p.status = STOPPED;
            IPlayListener l = listener(p);
            if (l != null) {
                l.onPlayerResult(p.context, String.valueOf(error), 3);
            }
            return -1;
        }
        String[] refusal = REFUSALS.get(p.className);
        String refused = refusal == null ? null : deviceOff(p.serial) ? refusal[1] : wrongKey(p) ? refusal[0] : null;
        if (refused != null) {
            p.status = STOPPED;
            IPlayListener l = listener(p);
            if (l != null) {
                l.onPlayerResult(p.context, refused, Integer.parseInt(refusal[2]));
            }
            return -1;
        }
        p.status = PLAYING;
        p.startMillis = System.currentTimeMillis();
        IPlayListener l = listener(p);
        if (l != null) {
            l.onPlayBegan(p.context);
        }
        if (p.streamStart >= 0 && p.clock == null) {
            p.clock = CLOCK.scheduleAtFixedRate(() -> reportTime(p), 1, 1, TimeUnit.SECONDS);
        }
        return 1;
    }

    private static boolean deviceOff(String serial) {
        Long until = DEVICES_OFF.get(serial);
        return until != null && System.currentTimeMillis() < until;
    }

    /** Whether the stream is encrypted with another key than the one its device holds. */
    private static boolean wrongKey(Player p) {
        String deviceKey = DEVICE_KEYS.get(p.serial);
        if (!p.encrypted || deviceKey == null) {
            return false;
        }
        String key = p.key == null || p.key.isEmpty() ? p.psk : p.key;
        try {
            return !deviceKey.equals(key) && !MD5Utils.getMD5(deviceKey).equalsIgnoreCase(key);
        } catch (NoSuchAlgorithmException e) {
            return !deviceKey.equals(key);
        }
    }

    /** The cloud stand-in gives the device of this serial its stream key (null: its default one). */
    public static void standInDeviceKey(String serial, String key) {
        if (key == null) {
            DEVICE_KEYS.remove(serial);
        } else {
            DEVICE_KEYS.put(serial, key);
        }
    }

    /**
     * The cloud stand-in restarts the device of this serial: it is off until the given time (ms),
     * and its playing streams are cut as a player reports a lost device.
     */
    public static void standInDeviceOff(String serial, long until) {
        DEVICES_OFF.put(serial, until);
        for (Player p : PLAYERS.values()) {
            String[] refusal = REFUSALS.get(p.className);
            if (p.status == PLAYING && serial.equals(p.serial) && refusal != null && refusal[1] != null) {
                p.status = STOPPED;
                stopClock(p);
                IPlayListener l = listener(p);
                if (l != null) {
                    l.onPlayerResult(p.context, refusal[1], Integer.parseInt(refusal[2]));
                }
            }
        }
    }

    /**
     * Logs the device of a loginExtInfo in through the login component (a kept login is reused):
     * 0 once logged in, else the device SDK's error.
     */
    public static int loginError(JSONObject info) {
        if (info == null) {
            return 0;
        }
        String sn = info.optString("deviceSN");
        try {
            JSONObject device = new JSONObject().put("Sn", sn).put("Type", info.optInt("deviceType"))
                    .put("IP", info.optString("IP")).put("Port", info.optInt("port"))
                    .put("User", info.optString("userName")).put("Pwd", info.optString("pwd"));
            if (LoginManager.getInstance().getNetSDKHandler(device.toString(), false, 0) != 0) {
                return 0;
            }
        } catch (Exception e) {
            // not reached: the keys are plain strings
        }
        int error = LoginManager.getInstance().getErrNo(sn);
        return error != 0 ? error : -1;
    }

    /** Seconds into the stream: frozen unless playing. */
    private static long position(Player p) {
        if (p.status != PLAYING) {
            return p.seekTime;
        }
        return p.seekTime + (long) ((System.currentTimeMillis() - p.startMillis) * p.speed / 1000);
    }

    /**
     * Reports the UTC time now shown, as the player does per frame: onPlayerTime(time) and
     * onFileTime(time, end of the stream), which the playback screens read.
     */
    private static void reportTime(Player p) {
        IPlayListener l = listener(p);
        if (p.status != PLAYING || l == null) {
            return;
        }
        long time = p.streamStart + position(p);
        if (p.filesEnd >= 0 && time >= p.filesEnd) {
            finish(p);
            return;
        }
        l.onPlayerTime(p.context, time);
        l.onFileTime(p.context, time, p.streamEnd);
    }

    private static void stopClock(Player p) {
        if (p.clock != null) {
            p.clock.cancel(false);
            p.clock = null;
        }
    }

    private static int finish(Player p) {
        if (p.status == STOPPED) {
            return 1;
        }
        p.status = STOPPED;
        stopClock(p);
        p.audio = false;
        IPlayListener l = listener(p);
        if (p.recording) {
            p.recording = false;
            if (l != null) {
                l.onRecordStop(p.context, 0);
            }
        }
        if (l != null) {
            l.onPlayFinished(p.context);
        }
        return 1;
    }

    public static int play(long h) { return start(p(h)); }
    public static void playAsync(long h) { start(p(h)); }
    public static int stop(long h) { return finish(p(h)); }
    public static void stopAsync(long h) { finish(p(h)); }
    public static void stopAsyncEx(boolean preCache, long h) { finish(p(h)); }

    public static int pause(long h) {
        Player p = p(h);
        if (p.status != PLAYING) {
            return -1;
        }
        p.seekTime = position(p);
        p.status = PAUSED;
        return 1;
    }

    public static void pauseAsync(long h) { pause(h); }

    public static int resume(long h) {
        Player p = p(h);
        if (p.status != PAUSED) {
            return -1;
        }
        p.startMillis = System.currentTimeMillis();
        p.status = PLAYING;
        return 1;
    }

    public static void preparePlay(long h) {
        Player p = p(h);
        if (p.status == STOPPED) {
            p.status = REQUESTING;
        }
    }

    public static void stopPreparePlay(long h) {
        Player p = p(h);
        if (p.status == REQUESTING) {
            p.status = STOPPED;
        }
    }

    public static void playBroAsync(long h) {
        Player p = p(h);
        p.broPlaying = true;
        IPlayListener l = listener(p);
        if (l != null) {
            l.onPlayBegan(p.broContext);
        }
    }

    public static void stopBroAsync(long h) {
        Player p = p(h);
        if (!p.broPlaying) {
            return;
        }
        p.broPlaying = false;
        IPlayListener l = listener(p);
        if (l != null) {
            l.onPlayFinished(p.broContext);
        }
    }

    public static int getPlayerStatus(long h) { return p(h).status; }
    public static boolean isStreamPlayed(long h) { return p(h).status == PLAYING || p(h).status == PAUSED; }

    /** Seconds into the stream: the last seek position plus the time played since, at its speed. */
    public static long getCurTime(long h) {
        return position(p(h));
    }

    /** Plays on from time (seconds into the stream): the first frame there is reported as the play begun. */
    public static int seek(long time, long h) {
        Player p = p(h);
        p.seekTime = time;
        p.startMillis = System.currentTimeMillis();
        IPlayListener l = listener(p);
        if (p.status == PLAYING && l != null) {
            l.onPlayBegan(p.context);
        }
        return 1;
    }

    public static void seekAsync(long time, long h) { seek(time, h); }
    public static void setPlaySpeed(float speed, long h) {
        Player p = p(h);
        p.seekTime = position(p);
        p.startMillis = System.currentTimeMillis();
        p.speed = speed;
    }
    public static float getPlaySpeed(long h) { return p(h).speed; }
    public static int playNextFrame(long h) { return p(h).status == STOPPED ? -1 : 1; }
    public static int playContinuousFrame(long h) { return p(h).status == STOPPED ? -1 : 1; }

    public static int playAudio(long h) {
        Player p = p(h);
        if (p.status == STOPPED) {
            return -1;
        }
        p.audio = true;
        return 1;
    }

    public static int stopAudio(long h) {
        p(h).audio = false;
        return 1;
    }

    public static int getAudioChannelNum(long h) { return p(h).status == STOPPED ? 0 : 1; }
    public static boolean chooseAudio(int num, boolean flag, long h) { return num == 0; }

    /** Writes a black 640x360 JPEG (no frame is decoded) at the given path while a stream is shown. */
    public static int snapPic(String path, long h) {
        if (p(h).status == STOPPED || path == null || path.isEmpty()) {
            return -1;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(f)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out) ? 1 : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    public static int startRecord(String path, int type, long preAlarm, long h) {
        Player p = p(h);
        if (p.status == STOPPED || !touch(path)) {
            return -1;
        }
        p.recording = true;
        return 1;
    }

    public static int startRecordVideoOnly(String path, int type, long preAlarm, long h) {
        return startRecord(path, type, preAlarm, h);
    }

    public static int stopRecord(long h) {
        Player p = p(h);
        if (!p.recording) {
            return -1;
        }
        p.recording = false;
        IPlayListener l = listener(p);
        if (l != null) {
            l.onRecordStop(p.context, 0);
        }
        return 1;
    }

    public static boolean isRecording(long h) { return p(h).recording; }

    /** Creates the (empty) record file: no stream data arrives to fill it. */
    private static boolean touch(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setStreamType(int type, long h) { p(h).streamType = type; }
    public static int getStreamType(long h) { return p(h).streamType; }
    public static boolean setKey(String key, long h) { p(h).key = key; return true; }
    public static boolean isOptHandleOK(String key, long h) { return p(h).status != STOPPED; }

    // ---- view state ----
    public static void scale(float s, long h) { Player p = p(h); p.scale = Math.max(1f, Math.min(s, p.maxScale)); }
    public static void doEZooming(float s, long h) { scale(p(h).scale * s, h); }
    public static void doEZoomBegin(long h) { }
    public static void doEZoomEnd(long h) { }
    public static float getScale(long h) { return p(h).scale; }
    public static void setMaxScale(float s, long h) { p(h).maxScale = s; }
    public static void translate(float x, float y, long h) { Player p = p(h); p.tx = x; p.ty = y; }
    public static void doTranslating(float x, float y, long h) { Player p = p(h); p.tx += x; p.ty += y; }
    public static boolean doTranslateBegin(long h) { return p(h).scale > 1f; }
    public static boolean doTranslateEnd(long h) { return true; }
    public static float getTranslateX(long h) { return p(h).tx; }
    public static float getTranslateY(long h) { return p(h).ty; }
    public static void setIdentity(long h) { Player p = p(h); p.scale = 1f; p.tx = 0f; p.ty = 0f; }
    public static boolean setViewProportion(int w, int hgt, long h) { return true; }

    public static boolean enableFishEye(long h) { p(h).fishEye = true; return true; }
    public static void disableFishEye(long h) { p(h).fishEye = false; }
    public static boolean isFishEyeStream(long h) { return false; }

    /** A drag of the fisheye view: taken only while fisheye is on. */
    public static boolean startFishEye(float x, float y, long h) {
        Player p = p(h);
        p.fishEyeDragging = p.fishEye;
        if (p.fishEye) {
            p.fishEyeX = x;
            p.fishEyeY = y;
        }
        return p.fishEye;
    }

    public static void doingFishEye(float x, float y, long h) {
        Player p = p(h);
        if (p.fishEyeDragging) {
            p.fishEyeX = x;
            p.fishEyeY = y;
        }
    }

    public static boolean endFisEye(long h) {
        Player p = p(h);
        boolean was = p.fishEyeDragging;
        p.fishEyeDragging = false;
        return was;
    }

    public static boolean getPlayAndLoginHandle(long[] play, long[] login, long h) {
        if (play != null && play.length > 0) {
            play[0] = h;
        }
        if (login != null && login.length > 0) {
            login[0] = 0;
        }
        return true;
    }

    public static boolean switchPlayer(boolean mute, boolean sharpen, long h) { return true; }
    public static boolean setSEnhanceMode(int mode, long h) { return true; }
    public static int setRealPlayPolicy(int policy, int timeout, int interval, long h) { return 1; }
    public static int addFileList(String file, long h) { return 1; }
}
