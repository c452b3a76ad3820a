/*
 * Gathers the string vocabulary for event collection: an enum of trackable events plus several
 * annotation types whose only content is String constants. Each EventType carries a type string
 * that groups related events, and the three-argument entries also carry a bilingual label and an
 * object key. Callers read these public fields directly. The annotation types act as constant
 * namespaces, so values such as LogGroup.userEventLog or StreamType.hls are plain compile-time
 * Strings. The class holds no state beyond the enum fields and needs no particular order of calls.
 */
package com.mm.android.mobilecommon.eventCollection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventCollectionType {

    /*
    * 事件类型
    * */
    public enum EventType {
        /**
         * In three-argument entries, type is the shared group key, name is a Chinese label joined
         * to an English tag by an underscore, and object repeats the constant's own name. For
         * example, dm_home_preview_play has type dm_home_preview and object dm_home_preview_play,
         * while this first entry has type and object both equal to dm_home_preview.
         */
        dm_home_preview("dm_home_preview", "实时监控_preview", "dm_home_preview"),
        dm_home_preview_setting("dm_home_preview", "设置设备_setting", "dm_home_preview_setting"),
        dm_home_preview_play("dm_home_preview", "点击播放_play", "dm_home_preview_play"),
        dm_home_preview_pause("dm_home_preview", "点击暂停_pause", "dm_home_preview_pause"),
        dm_home_preview_4splitScreen("dm_home_preview", "四分屏_4splitScreen", "dm_home_preview_4splitScreen"),
        dm_home_preview_9splitScreen("dm_home_preview", "九分屏_9splitScreen", "dm_home_preview_9splitScreen"),
        dm_home_preview_16splitScreen("dm_home_preview", "16分屏_16splitScreen", "dm_home_preview_16splitScreen"),
        dm_home_preview_fullScreen("dm_home_preview", "满屏_fullScreen", "dm_home_preview_fullScreen"),
        dm_home_preview_switchStream("dm_home_preview", "码流切换_switchStream", "dm_home_preview_switchStream"),
        dm_home_preview_mute("dm_home_preview", "静音_mute", "dm_home_preview_mute"),
        dm_home_preview_openVoice("dm_home_preview", "开启声音_openVoice", "dm_home_preview_openVoice"),
        dm_home_preview_panAndTilt("dm_home_preview", "云台_panAndTilt", "dm_home_preview_panAndTilt"),
        dm_home_preview_panAndTiltTurn("dm_home_preview", "转动云台_panAndTiltTurn", "dm_home_preview_panAndTiltTurn"),
        dm_home_preview_screenshot("dm_home_preview", "截图_screenshot", "dm_home_preview_screenshot"),
        dm_home_preview_recording("dm_home_preview", "录制_recording", "dm_home_preview_recording"),
        dm_home_preview_closeRecording("dm_home_preview", "停止录制_closeRecording", "dm_home_preview_closeRecording"),
        dm_home_preview_speak("dm_home_preview", "对讲_speak", "dm_home_preview_speak"),
        dm_home_preview_closeSpeak("dm_home_preview", "停止对讲_closeSpeak", "dm_home_preview_closeSpeak"),
        dm_home_preview_openSiren("dm_home_preview", "开启警笛_openSiren", "dm_home_preview_openSiren"),
        dm_home_preview_closeSiren("dm_home_preview", "关闭警笛_closeSiren", "dm_home_preview_closeSiren"),
        dm_home_preview_openLight("dm_home_preview", "开启白光灯_openlight", "dm_home_preview_openLight"),
        dm_home_preview_closeLight("dm_home_preview", "关闭白光灯_closeLight", "dm_home_preview_closeLight"),
        dm_home_preview_openPlayback("dm_home_preview", "打开回放_openPlayback", "dm_home_preview_openPlayback"),
        dm_home_preview_closePlayback("dm_home_preview", "关闭回放_closePlayback", "dm_home_preview_closePlayback"),

        dm_home_preview_flowNetworkStatus_4g("dm_home_preview", "拉流的网络状态4g_flowNetworkStatus(4g)", "dm_home_preview_flowNetworkStatus_4g"),
        dm_home_preview_flowNetworkStatus_wifi("dm_home_preview", "拉流的网络状态4g_flowNetworkStatus(wifi)", "dm_home_preview_flowNetworkStatus_wifi"),
        dm_home_preview_APPLayerFlowStartTime("dm_home_preview", "APP应用层拉流开始时间_APPLayerFlowStartTime", "dm_home_preview_APPLayerFlowStartTime"), // 拉流请求服务开始的时间
        dm_home_preview_APPLayerFlowEndTime("dm_home_preview", "APP应用层拉流结束时间_APPLayerFlowEndTime", "dm_home_preview_APPLayerFlowEndTime"), // 拉流请求服务返回结果的时间
        dm_home_preview_screendisplayStartTime("dm_home_preview", "APP开始显示画面时间_APPScreendisplayStartTime", "dm_home_preview_screendisplayStartTime"), // 服务返回后开始显示画面的时间；
        dm_home_preview_flowScreenSwitchBackground("dm_home_preview", "拉流界面切换后台_flowScreenSwitchBackground", "dm_home_preview_flowScreenSwitchBackground"), // 记录后台的时间
        dm_home_preview_flowScreenReturnInBackground("dm_home_preview", "拉流页面后台返回_flowScreenReturnInBackground", "dm_home_preview_flowScreenReturnInBackground"), // 记录恢复的时间

        /**
         * Playback events share the type dm_home_playback. As in the preview block, the first
         * entry's object equals its type.
         */
        dm_home_playback("dm_home_playback", "录像回放_video", "dm_home_playback"),
        dm_home_playback_recording("dm_home_playback", "录制_recording", "dm_home_playback_recording"),
        dm_home_playback_closeRecording("dm_home_playback", "停止录制_closeRecording", "dm_home_playback_closeRecording"),
        dm_home_playback_screenshot("dm_home_playback", "截图_screenshot", "dm_home_playback_screenshot"),
        dm_home_playback_play("dm_home_playback", "点击播放_play", "dm_home_playback_play"),
        dm_home_playback_pause("dm_home_playback", "点击暂停_pause", "dm_home_playback_pause"),
        dm_home_playback_fastPlay("dm_home_playback", "快进_fastPlay", "dm_home_playback_fastPlay"),
        dm_home_playback_slowPlay("dm_home_playback", "慢放_SlowPlay", "dm_home_playback_slowPlay"),
        dm_home_playback_stepPlay("dm_home_playback", "单帧_stepPlay", "dm_home_playback_stepPlay"),
        dm_home_playback_fisheye("dm_home_playback", "鱼眼_fisheye", "dm_home_playback_fisheye"),
        dm_home_playback_mute("dm_home_playback", "静音_mute", "dm_home_playback_mute"),
        dm_home_playback_openVoice("dm_home_playback", "开启声音_openVoice", "dm_home_playback_openVoice"),
        dm_home_playback_closeAll("dm_home_playback", "全部关闭_closeAll", "dm_home_playback_closeAll"),
        dm_home_playback_clips("dm_home_playback", "裁剪_clips", "dm_home_playback_clips"),
        dm_home_playback_playbackDrag("dm_home_playback", "回放拖动_playbackDrag", "dm_home_playback_playbackDrag"),

        /**
         * Door events group under dm_door, and no entry here has an object equal to the bare type.
         */
        dm_door_video("dm_door", "录像回放_video", "dm_door_video"),
        dm_door_recording("dm_door", "录制_recording", "dm_door_recording"),
        dm_door_closeRecording("dm_door", "停止录制_closeRecording", "dm_door_closeRecording"),
        dm_door_screenshot("dm_door", "截图_screenshot", "dm_door_screenshot"),
        dm_door_switchStream("dm_door", "码流切换_switchStream", "dm_door_switchStream"),
        dm_door_speak("dm_door", "对讲_speak", "dm_door_speak"),
        dm_door_closeSpeak("dm_door", "停止对讲_closeSpeak", "dm_door_closeSpeak"),

        /**
         * App lifecycle, network and push-token events group under dm_config.
         */
        dm_config_firstActiveAPP("dm_config", "第一次启动APP_firstActiveAPP", "dm_config_firstActiveAPP"),
        dm_config_becomeActiveAPP("dm_config", "APP进入前台_becomeActiveAPP", "dm_config_becomeActiveAPP"),
        dm_config_enterBackground("dm_config", "APP进入后台_enterBackground", "dm_config_enterBackground"),
        dm_config_network_connected("dm_config", "网络连接_networkConnected", "dm_config_network_connected"),
        dm_config_network_disconnected("dm_config", "网络断开_networkDisConnected", "dm_config_network_disconnected"),
        dm_config_getdeviceToken("dm_config", "获取推送token成功_getdeviceToken", "dm_config_getdeviceToken"),

        //AppFullLink
        PlayStart("dm-PlayStart-AppFullLink"),//实况_点击播放
        /**
         * From PlayStart on, entries use the one-argument constructor: type holds the whole dashed
         * key, here dm-PlayStreamBegin-AppFullLink, while name, object and logGroup stay null.
         * Code that reads name or object must therefore handle null.
         */
        PlayStreamBegin("dm-PlayStreamBegin-AppFullLink"), //实况_码流请求发出去
        PlayStop("dm-PlayStop-AppFullLink"), //实况_结束预览
        PlayerResult("dm-PlayResult-AppFullLink"), //实况_播放结果
        TalkStart("dm-TalkStart-AppFullLink"), //实况_对讲_开始对讲
        TalkResult("dm-TalkResult-AppFullLink"), //实况_对讲_对讲结果

        /**
         * These log-info keys follow the same dm-...-AppFullLink pattern. OpenSdkLogInfo maps to a
         * key spelled OpenSDKLogInfo, so look the key up from the constant rather than from its
         * name.
         */
        P2PLogInfo("dm-P2PLogInfo-AppFullLink"),
        StreamLogInfo("dm-StreamLogInfo-AppFullLink"),
        OpenSdkLogInfo("dm-OpenSDKLogInfo-AppFullLink");

        /**
         * The fields are public and not final, so any code can reassign them for every user of the
         * constant. They are read directly because there are no getters.
         */
        public String type;
        public String name;
        public String object;
        /**
         * logGroup is assigned only by the four-argument constructor, and the one- and
         * three-argument constructors leave it null.
         */
        public String logGroup;

        EventType(String type) {
            this.type = type;
        }

        EventType(String type, String name, String object) {
            this.type = type;
            this.name = name;
            this.object = object;
        }

        EventType(String type, String name, String object, String logGroup) {
            this.type = type;
            this.name = name;
            this.logGroup = logGroup;
            this.object = object;
        }
    }

    /**
     * The annotation types here serve as String constant holders. Members of an annotation
     * interface are implicitly public static final, so ResType.success reads as "success". SOURCE
     * retention keeps the annotation itself out of run-time reflection, while the constants stay
     * usable as ordinary Strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResType {
        String success = "success";
        String fail = "fail";
    }

    /*
     * 模拟器初始化类型
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitDeviceType {
        String initDev = "initDev";//通过设备序列号初始化设备
        String initDevByIP = "initDevByIP";//通过设备ip，port等信息初始化设备
    }

    /*
     * 模拟器初始化的绑定设备类型
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindDeviceType {
        /**
         * Each value equals its constant name, so BindDeviceType.QRCode is "QRCode".
         */
        String SN = "SN"; //手动添加设备
        String QRCode = "QRCode";//扫描二维码
        String NetworkConfig = "NetworkConfig";//smartConfig配网
    }

    /**
     * 日志分组
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogGroup {
        String userEventLog = "userEventLog"; //用户交互日志
        String clientEventLog = "clientEventLog"; //API接口调用日志
    }

    /*
     * 不同的视频流类型
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StreamType {
        /**
         * Each stream type value is the lowercase protocol name, identical to its constant name.
         */
        String rtsp = "rtsp";
        String rtmp = "rtmp";
        String hls = "hls";
        String flv = "flv";
    }

    /*
     * module_note可能的枚举值包括：
     * P2P直播:"p2pLive"（存储回放"p2pRecord", 对讲"p2pTalk" ）；
     * 设备直播:"live"（直播"record"）；
     * 存储直播回放:"storageRecord";
     * 文件管理：图片下载"pictureDownload",图片上传"uploadPicture",视频上传"uploadVideo"等
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperType {
        /**
         * As with the other holders, each value equals its constant name. The p2p entries cover
         * live view, recording and talk, followed by device live and record, stored-record
         * playback, and file transfer kinds.
         */
        String p2pLive = "p2pLive";
        String p2pRecord = "p2pRecord";
        String p2pTalk = "p2pTalk";
        String live = "live";
        String record = "record";
        String storageRecord = "storageRecord";
        String pictureDownload = "pictureDownload";
        String uploadPicture = "uploadPicture";
        String uploadVideo = "uploadVideo";
    }
}
