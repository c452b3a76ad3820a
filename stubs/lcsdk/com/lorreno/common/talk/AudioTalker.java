// Stand-in for the vendor SDK's talker (com.lorreno.common.talk.AudioTalker): an audio device with
// nothing on the other side. startTalk reports the talk as started to the listener with the
// result pair the app reads as success for the talk's class ("1000"/5 for HTTP talk, "4"/0 for
// stream talk; a DirectTalk's start is reported by its caller from the return value). Between
// startSampleAudio and stopSampleAudio it hands the listener 20 ms buffers of silent PCM as
// recorded audio; playSound reports the playback as ready.
// A talk of a device login (its parameters carry loginExtInfo) first logs in as the player
// stand-in does (stubs/bridge PlayManagerNatives.loginError, over the device SDK stand-in); a failed login
// is reported with the SDK's error and type 3 (a NetSDK failure) and no talk starts.
package com.lorreno.common.talk;

import nativebridge.PlayManagerNatives;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioTalker {
    private String mClassName = "";
    private int mSampleRate = 8000;
    private int mEncodeType;
    private volatile TalkerListener mListener;
    private boolean mCreated;
    private boolean mTalking;
    private boolean mSound;
    private int mEnhanceMode;
    private Thread mSampler;
    private JSONObject mLogin;

    /** Takes the talk description (JSON); throws when it is not JSON. */
    public void create(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mClassName = o.optString("className");
        mSampleRate = o.optInt("sampleRate", 8000);
        mEncodeType = o.optInt("encodeType");
        JSONObject params = o.optJSONObject(mClassName);
        mLogin = params == null ? null : params.optJSONObject("loginExtInfo");
        mCreated = true;
    }

    public void setListener(TalkerListener listener) {
        mListener = listener;
    }

    /** 0 when the talk started, -1 before create. */
    public int startTalk() {
        if (!mCreated) {
            return -1;
        }
        TalkerListener l = mListener;
        int error = PlayManagerNatives.loginError(mLogin);
        if (error != 0) {
            // a DirectTalk's failure is reported by its caller from the return value
            if (l != null && !"DirectTalk".equals(mClassName)) {
                l.onTalkResult(String.valueOf(error), 3);
            }
            return -1;
        }
        mTalking = true;
        if (l != null && !"DirectTalk".equals(mClassName)) {
            if (mClassName.contains("Http") || mClassName.contains("HTTP")) {
                l.onTalkResult("1000", 5);
            } else {
                l.onTalkResult("4", 0);
            }
        }
        return 0;
    }

    public int stopTalk() {
        stopSampleAudio();
        mSound = false;
        mTalking = false;
        return 0;
    }

    public synchronized int startSampleAudio() {
        if (!mTalking) {
            return -1;
        }
        if (mSampler != null) {
            return 0;
        }
        final int size = mSampleRate * 2 / 50;
        mSampler = new Thread(new Runnable() {
            @Override
            public void run() {
                int frame = 0;
                while (!Thread.currentThread().isInterrupted()) {
                    TalkerListener l = mListener;
                    if (l != null) {
                        l.onAudioRecord(new byte[size], size, mEncodeType, 0, frame * 20);
                    }
                    frame++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "AudioTalker");
        mSampler.setDaemon(true);
        mSampler.start();
        return 0;
    }

    public synchronized int stopSampleAudio() {
        if (mSampler != null) {
            mSampler.interrupt();
            mSampler = null;
        }
        return 0;
    }

    public int playSound() {
        if (!mTalking) {
            return -1;
        }
        mSound = true;
        TalkerListener l = mListener;
        if (l != null) {
            l.onTalkPlayReady();
        }
        return 0;
    }

    public int stopSound() {
        mSound = false;
        return 0;
    }

    public void destroy() {
        stopTalk();
        mCreated = false;
        mListener = null;
    }

    public boolean chooseAudioChannel(int channel, boolean isAudio) {
        return mTalking && channel == 0;
    }

    public int getAudioChannelNum() {
        return mTalking ? 1 : 0;
    }

    /** The received-audio callback address of a native talker; the stand-in has none. */
    public long getRecvAudioCallBack() {
        return 0;
    }

    public boolean isOptHandleOK(String session) {
        return mTalking;
    }

    public boolean setSEnhanceMode(int mode) {
        mEnhanceMode = mode;
        return true;
    }
}
