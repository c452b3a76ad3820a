// Stand-in for the vendor talk library's JNI entry (com.mm.audiotalk.NativeAudioTalker): each
// handle is a stand-in talker (com.lorreno.common.talk.AudioTalker, an audio device with nothing
// on the other side). Results follow the talk library: 1 for done, 0 for failed or no talker.
// The listener gets the talker's callbacks when it is a com.lorreno.common.talk.TalkerListener.
package com.mm.audiotalk;

import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NativeAudioTalker {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, AudioTalker> TALKERS = new ConcurrentHashMap<>();

    /** A handle for the talk target (JSON), 0 when it is not JSON. */
    public static long createAudioTalker(String targetJson) {
        AudioTalker t = new AudioTalker();
        try {
            t.create(targetJson);
        } catch (Exception e) {
            return 0;
        }
        long h = NEXT.getAndIncrement();
        TALKERS.put(h, t);
        return h;
    }

    public static void destroyAudioTalker(long handle) {
        AudioTalker t = TALKERS.remove(handle);
        if (t != null) {
            t.destroy();
        }
    }

    public static int setListener(long handle, Object listener) {
        AudioTalker t = TALKERS.get(handle);
        if (t == null) {
            return 0;
        }
        t.setListener(listener instanceof TalkerListener ? (TalkerListener) listener : null);
        return 1;
    }

    private static int done(long handle, int result) {
        return TALKERS.containsKey(handle) && result == 0 ? 1 : 0;
    }

    public static int startTalk(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.startTalk());
    }

    public static int stopTalk(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.stopTalk());
    }

    public static int playSound(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.playSound());
    }

    public static int stopSound(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.stopSound());
    }

    public static int startSampleAudio(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.startSampleAudio());
    }

    public static int stopSampleAudio(long handle) {
        AudioTalker t = TALKERS.get(handle);
        return t == null ? 0 : done(handle, t.stopSampleAudio());
    }

    /** Asking the device side to record needs a device; no talker answers it. */
    public static int requestOtherSideToStartRecord(long handle) {
        return 0;
    }

    public static int requestOtherSideToStopRecord(long handle) {
        return 0;
    }

    /** Audio transfer runs with the talk itself. */
    public static int startTransferAudio(long handle) {
        return TALKERS.containsKey(handle) ? 1 : 0;
    }

    public static int stopTransferAudio(long handle) {
        return TALKERS.containsKey(handle) ? 1 : 0;
    }

    public static void setSEnhanceMode(int mode, long handle) {
        AudioTalker t = TALKERS.get(handle);
        if (t != null) {
            t.setSEnhanceMode(mode);
        }
    }
}
