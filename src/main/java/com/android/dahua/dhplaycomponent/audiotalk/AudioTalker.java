/*
 * Wraps one LCOpenSDK_Talk behind IAudioTalker. The constructor turns the talk parameters into
 * JSON once. startTalk hands that JSON, or three fields read from it, to the SDK, and the other
 * calls pass straight through. After destroy, each call returns -1, 0 or false, or does nothing,
 * without reaching the SDK.
 */
package com.android.dahua.dhplaycomponent.audiotalk;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.velvara.log.DebugLog;
import com.lorreno.opensdk.LCOpenSDK_Talk;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象讲话类
 */
public class AudioTalker implements IAudioTalker {

    private LCOpenSDK_Talk audioTalker = null;
    private String audioTalkJsonString;

    public AudioTalker(AudioBaseTalk talk) {
        audioTalker = new LCOpenSDK_Talk();
        // Captured once, so later changes to talk are not seen by startTalk.
        audioTalkJsonString = talk.toJsonString();
    }

    @Override
    public int setListener(LCOpenSDK_TalkerListener listener) {
        int ret = -1;
        if (audioTalker == null) {
            return ret;
        }
        audioTalker.setListener(listener);
        ret = 0;
        return ret;
    }

    @Override
    public int startTalk() {
        int ret = -1;
        if (audioTalker == null) {
            return ret;
        }

        // A plain substring test picks the branch, so JSON containing "LCOpenTalk" anywhere takes
        // the field path. Other JSON goes whole to playTalkWithJsonString, and its code is
        // returned.
        if (!TextUtils.isEmpty(audioTalkJsonString) && audioTalkJsonString.contains("LCOpenTalk")) {
            try {

                JSONObject jsonRes = new JSONObject(audioTalkJsonString);
                // When that value is a nested object, optString gives its JSON text, which is
                // parsed again below. Missing keys yield empty strings, not errors.
                String className = jsonRes.optString("LCOpenTalk");

                JSONObject jsonObject = new JSONObject(className);
                String token = jsonObject.optString("token");
                String deviceID = jsonObject.optString("deviceID");
                String encryptKey = jsonObject.optString("encryptKey");

                audioTalker.playTalk(token, deviceID, encryptKey);
                // The outcome of playTalk is not checked, so this path reports 0 once the call
                // returns. A parse error leaves -1.
                ret = 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ret = audioTalker.playTalkWithJsonString(audioTalkJsonString);
        }
        DebugLog.debug("26499", "startTalk ret:" + ret);
        return ret;
    }

    @Override
    public void stopTalk() {
        if (audioTalker != null) {
            audioTalker.stopTalk();
        }
    }

    @Override
    public int stopSound() {
        if (audioTalker == null) {
            return -1;
        }
        return audioTalker.stopSound();
    }

    @Override
    public int playSound() {
        if (audioTalker == null) {
            return -1;
        }
        int ret = audioTalker.playSound();
        DebugLog.debug("26499", "playSound ret:" + ret);
        return ret;
    }

    @Override
    public int startSampleAudio() {
        if (audioTalker == null) {
            return -1;
        }
        int ret = audioTalker.startSampleAudio();
        DebugLog.debug("26499", "startSampleAudio ret:" + ret);
        return ret;
    }

    @Override
    public int stopSampleAudio() {
        if (audioTalker == null) {
            return -1;
        }
        return audioTalker.stopSampleAudio();
    }

    @Override
    public void destroy() {
        // Only the references are dropped and the session is not stopped here. So stopTalk and
        // stopSampleAudio must come before destroy, because afterwards they do nothing.
        if (audioTalker != null) {
            audioTalkJsonString = null;
            audioTalker = null;
        }
    }

    @Override
    public long getRecvAudioCallBack() {
        long ulRet = 0;
        if (audioTalker != null) {
            ulRet = audioTalker.getRecvAudioCallBack();
        }
        return ulRet;
    }

    @Override
    public boolean isOptHandleOK(String message) {
        boolean isHandleOK = false;
        if (audioTalker != null) {
            isHandleOK = audioTalker.isOptHandleOK(message);
        }
        return isHandleOK;
    }

}
