/*
 * Wraps one native playback object, identified by the handle mHandle. It forwards playback,
 * recording, snapshot, seek, zoom, pan, audio-track and fish-eye calls to that object. The
 * constructor creates the object, and destroyObject frees it and zeroes the handle. Every other
 * public method checks the handle first. When the handle is 0, the method returns without touching
 * native code: FAIL or -1 for int and long results, false for booleans, 0 for floats, and nothing
 * for void methods. Otherwise it passes the native result back unchanged.
 */
package com.lorreno.common.play;

/** 
 * @brief   播放控制类
 */

public class PlayManager {
	
    // 句柄，C++代码的对象地址
    private long mHandle; 
	/**
	 * FAIL is what the int-returning wrappers give when there is no native object; every other int
	 * comes straight from native code.
	 */
	public static final int OK = 1;
	public static final int FAIL = -1;
	
	/** 
	 * 内部录像类型
	 */
	public static enum RECORD_TYPE
	{
		// dav录像
		RECORDER_TYPE_DAV,
		
		// mp4录像
		RECORDER_TYPE_MP4,
		/**
		 * Ordinals follow declaration order, so DAV is 0 and MP4 is 1. These match the record_mode
		 * values documented on startRecord, which takes a plain int rather than this enum.
		 */
		;
	};
	
	/**
	 * Ordinals run from 0 for STATUS_PLAYING to 4 for STATUS_FAILED in declaration order.
	 * getPlayerStatus returns a raw int and does not convert it to this enum.
	 */
	public static enum PLAY_STATUS
	{
		//流正常播放状态
		STATUS_PLAYING,
		//停止流状态
		STATUS_STOPED,
		//流暂停状态
		STATUS_PAUSE,
		//播放器缓冲状态
		STATUS_REQUESING,
		//播放器异常状态
		STATUS_FAILED,
	};
	
	// 创建对象，并返回句柄，该句柄标识唯一的播放对象
	private static native long createObject();

	//开启鱼眼矫正
	private static native boolean enableFishEye(long handle);
	
	//关闭鱼眼矫正
	private static native void disableFishEye(long handle);
	
	//开始纠正
	private static native boolean startFishEye(float x, float y, long handle);
	
	//正在纠正
	private static native void doingFishEye(float x, float y, long handle);
	
	//结束纠正
	private static native boolean endFisEye(long handle);
	
	// 拖动
	private static native void doTranslating(float translateX, float translateY, long handle);
	
	// 拖动开始
	private static native boolean doTranslateBegin(long handle);
	
	// 拖动结束
	private static native boolean doTranslateEnd(long handle);
	
	// 移动
	private static native void translate(float translateX, float translateY, long handle);
	
	// 电子放大
	private static native void doEZooming(float scale, long handle);
	
	// 电子放大开始
	private static native void doEZoomBegin(long handle);
	
	// 电子放大结束
	private static native void doEZoomEnd(long handle);
	
	// 放大缩小
	private static native void scale(float scale, long handle);
	
	// 设置图像清晰度
	private static native boolean setSEnhanceMode(int Sharpen, long handle);

	// 销毁对象
	private static native void destroyObject(long handle);
	
	// 获取当前播放状态
	private static native int getPlayerStatus(long handle);
	
	// 判断是否在播放过程中
	private static native boolean isStreamPlayed(long handle);
	
	//设置播放时的码流类型
	private static native void setStreamType(int type, long handle);
	
	//当前播放的码流类型
	private static native int getStreamType(long handle);

	/**
	 * Audio-track helpers: a channel count, choosing a track by index with a flag, and a call that
	 * receives caller-supplied arrays for the play and login handles.
	 */
	private static native int getAudioChannelNum(long handle);
	private static native boolean chooseAudio(int num, boolean flag, long handle);
	private static native boolean getPlayAndLoginHandle(long[] playHandle, long[] loginHandle, long handle);

	//设置播放器底层SDK日志级别
	private static native void setPlaySDKLog(int log_level, long handle);

	// 异步播放
	private static native void playAsync(long handle);

	// 异步暂停
	private static native void pauseAsync(long handle);

	// 异步停止播放
	private static native void stopAsync(long handle);
	
	// 异步停止播放
	private static native void stopAsyncEx(boolean flag, long handle);

	//当前播放的进度
	private static native long getCurTime(long handle);
	
    private static native int play(long handle);
    
    private static native int pause(long handle);
    
    private static native int resume(long handle);
    
    private static native int stop(long handle);
    
    private static native int playNextFrame(long handle);
    
    private static native int playAudio(long handle);
    
    private static native int stopAudio(long handle);
    
    
    private static native int snapPic(String pic_path,long handle);
    
    /**
     * Both recording natives take the same inputs: a target path, a format code and a prealarm
     * time.
     */
    private static native int startRecord(String record_path, int type, long prealarm, long handle);
    
    private static native int startRecordVideoOnly(String record_path, int type, long prealarm, long handle);
    
    private static native int stopRecord(long handle);
    
    private static native int playContinuousFrame(long handle);
    
    /**
     * seekAsync returns nothing, while seek returns an int result code.
     */
    private static native void seekAsync(long time, long handle);
    
    private static native int seek(long time, long handle);
    
    private static native void setPlaySpeed(float speed, long handle);
    
    private static native float getPlaySpeed(long handle);
    
    private static native void createPlayer(String SessionID, long handle);
    
    private static native boolean isFishEyeStream(long handle);
    
    private static native boolean switchPlayer(boolean is_mute, boolean is_sharpen, long handle);
    
    private static native void setSurfaceView(Object SurfaceView, long handle);
    
    private static native boolean setViewProportion(int width, int height, long handle);
    
    private static native float getTranslateX(long handle);
    
    private static native float getTranslateY(long handle);
    
    private static native float getScale(long handle);

    private static native void setCleanScreenColor(int r, int g, int b, int a,long handle);

    private static native void setPlayerListener(Object IlechangeServer, long handle);

    private static native void createBroPlayer(String strKey, long handle);
    
    private static native void playBroAsync(long handle);
    
    private static native void stopBroAsync(long handle);

    private static native void setMaxScale(float scale, long handle);

    private static native void setNetWaitTime(int time, long handle);
    
    private static native void preparePlay(long handle);

    private static native void stopPreparePlay(long handle);
    
    private static native boolean isOptHandleOK(String opt_key, long handle);

    private static native boolean setKey(String key, long handle);
    
    private static native void setIdentity(long handle);

    private static native void setPlayMethod(int buffer_time, int init_play_buffer_time, int resume_play_buffer_time, int resume_play_buffer_time_sum, long handle);

    // set stream callback mode
    private static native void setStreamCallback(int callback_mode, long handle);

    private static native void setDecodeEngine(int play_mode, long handle);

    private static native int setRealPlayPolicy(int policy, int timeout, int interval, long handle);

    //获取和当前是否在录像中
    private static native boolean isRecording(long handle);
    private static native int addFileList(String strFile, long handle);
    
    //鱼眼矫正参数设置
    private static native boolean fishEyeSetOptInfo(int iType, int iValue, long handle);
    //获取鱼眼矫正参数，成功后将从出参获得矫正参数内容
    private static native boolean fishEyeGetOptInfo(int iX, int iY, int iWidth, int iHeight, int[][] pX, int[][] pY, long handle);
    
    //检测点是否在矫正范围内
    private static native boolean fishEyeCheckPointPosition(int iX, int iY, int maxExpendLen, long handle);
    //检测点是否可作为伸缩点，若是，则范围计算并返回到参数pPoint中
    private static native boolean fishEyeExtend(int iX, int iY, int iExpLen, int[][] pPoint, long handle);
    //移动元，根据移动点移动的距离，更改半径和伸缩点位置
    private static native boolean fishEyeMove (int iX, int iY, int maxExpendLen, int[][] pPoint, long handle);
    //根据原始坐标和移动后的坐标，计算pPoint
    private static native boolean fishEyeMoveExtendRotate (int iX, int iY, int expandLen, int[][] pPoint, long handle);
    //移动原，移动整张图无需鱼眼矫正
    private static native boolean fishEyeDragPic (int iX, int iY, int iMoveX, int iMoveY, int[][] pX, long handle);
    //旋转图像
    private static native boolean fishEyeRotate (int leftX, int leftY, int[][] pPoint, long handle);

    
	/**
	 * 构造函数，初始化句柄
	 */
	public PlayManager() {
		// The result is not checked here. If createObject returns 0, the instance stays inert and
		// every method takes its zero-handle default.
		mHandle = createObject();
	}

	public int playAudio()
	{
		// Same guard as every wrapper: a zero handle means the object was never created or has
		// already been destroyed.
		if(0 == mHandle)
		{
			return FAIL;
		}
		return playAudio(mHandle);
	}
	
	public int stopAudio()
	{
		if(0 == mHandle)
		{
			return FAIL;
		}
		return stopAudio(mHandle);
	}

	public boolean enableFishEye() {
		if (0 == mHandle) {
			return false;
		}
		return enableFishEye(mHandle);
	}
	
	public void disableFishEye() {
		if (0 == mHandle) {
			return;
		}
		disableFishEye(mHandle);
	}
	
	/**
	 * Opens the correction gesture; updates go through doingFishEye and the close goes through
	 * endFisEye. With no native object it reports false.
	 */
	public boolean startFishEye(float x, float y) {
		if (0 == mHandle) {
			return false;
		}
		return startFishEye(x, y, mHandle);
	}
	
	/**
	 * The angle and distance arguments are forwarded in the native x and y positions.
	 */
	public void doingFishEye(float angle, float distance) {
		if (0 == mHandle) {
			return;
		}
		doingFishEye(angle, distance, mHandle);
	}
	
	public boolean endFisEye() {
		if (0 == mHandle) {
			return false;
		}
		return endFisEye(mHandle);
	}
	
	public void doTranslating(float translateX, float translateY) {
		if (0 == mHandle) {
			return;
		}
		doTranslating(translateX, translateY, mHandle);
	}
	
	/**
	 * Pan gesture: this call and doTranslateEnd bracket the doTranslating updates. Each returns
	 * false when no native object exists.
	 */
	public boolean doTranslateBegin() {
		if (0 == mHandle) {
			return false;
		}
		return doTranslateBegin(mHandle);
	}
	
	public boolean doTranslateEnd() {
		if (0 == mHandle) {
			return false;
		}
		return doTranslateEnd(mHandle);
	}
	
	public void translate(float translateX, float translateY) {
		if (0 == mHandle) {
			return;
		}
		translate(translateX, translateY, mHandle);
	}
	
	public void doEZooming(float scale) {
		if (0 == mHandle) {
			return;
		}
		doEZooming(scale, mHandle);
	}
	
	/**
	 * Zoom gesture: doEZoomBegin and doEZoomEnd bracket doEZooming, which takes the scale factor.
	 */
	public void doEZoomBegin() {
		if (0 == mHandle) {
			return;
		}
		doEZoomBegin(mHandle);
	}
	
	public void doEZoomEnd() {
		if (0 == mHandle) {
			return;
		}
		doEZoomEnd(mHandle);
	}
	
	public void scale(float s) {
		if (0 == mHandle) {
			return;
		}
		scale(s, mHandle);
	}
	
	/**
	 * Passes the session string to native code to build a player on the existing object; without a
	 * handle the string is ignored.
	 */
	public void createPlayer(String SessionID) {
		if (0 == mHandle) {
			return;
		}
		createPlayer(SessionID, mHandle);
	}
	
	public boolean switchPlayer(boolean is_mute, boolean is_sharpen) {
		if (0 == mHandle) {
			return false;
		}
		return switchPlayer(is_mute, is_sharpen, mHandle);
	}
	
	/**
	 * The view is typed as Object and handed across as-is, with no type check on the Java side.
	 */
	public void setSurfaceView(Object SurfaceView) {
		if (0 == mHandle) {
			return;
		}
		setSurfaceView(SurfaceView, mHandle);
	}
	
	// 根据传入的宽高参数设置画面显示长宽比
	public boolean setViewProportion(int width, int height) {
		if (0 == mHandle) {
			return false;
		}
		return setViewProportion(width, height, mHandle);
	}
	
	/**
	 * 0.0f is both the no-object result and a possible real offset, so callers cannot tell the two
	 * apart from this value.
	 */
	public float getTranslateX() {
		if (0 == mHandle) {
			return 0.0f;
		}
		return getTranslateX(mHandle);
	}
	
	public float getTranslateY() {
		if (0 == mHandle) {
			return 0.0f;
		}
		return getTranslateY(mHandle);
	}
	
	/**
	 * The listener is passed as a plain Object with no type check here.
	 */
	public void setPlayerListener(Object IlechangeServer)
	{
		if (0 == mHandle) {
			return;
		}
		setPlayerListener(IlechangeServer, mHandle);
	}
	
	/**
	 * createBroPlayer, playBroAsync and stopBroAsync each reach their own native call, separate
	 * from the main play and stop methods.
	 */
	public void createBroPlayer(String strKey)
	{
		if (0 == mHandle) {
			return;
		}
		createBroPlayer(strKey, mHandle);
	} 
	
	public void playBroAsync()
	{
		if(0 == mHandle)
		{
			return;
		}
		playBroAsync(mHandle);
	}
	
	public void stopBroAsync()
	{
		if(0 == mHandle)
		{
			return;
		}
		stopBroAsync(mHandle);
	}
	
	/**
	 * As with the translate getters, 0.0f may mean either that no object exists or that the native
	 * scale is zero.
	 */
	public float getScale(){
		if(0 == mHandle)
		{
			return 0.0f;
		}
		return getScale(mHandle);
	}

	/**
	 * 设置播放SDK底层日志级别
	 * @param log_level 日志级别
	 */
	public void setPlaySDKLog(int log_level)
	{
		if(0 == mHandle)
		{
			return;
		}
		setPlaySDKLog(log_level, mHandle);
	}
	
	/** 
	 * 异步播放
	 */
	public void playAsync()
	{
		if(0 == mHandle)
		{
			return;
		}
		playAsync(mHandle);
	}

	/** 
	 * 异步暂停
	 */
	public void pauseAsync()
	{
		if(0 == mHandle)
		{
			return;
		}
		pauseAsync(mHandle);
	}
	
	/**
	 * 异步停止播放
	 */
	public void stopAsync()
	{
		if(0 == mHandle)
		{
			return;
		}
		stopAsync(mHandle);
	}
	
	/**
	 * 异步停止播放
	 */
	public void stopAsync(boolean percachestop)
	{
		// This overload goes to the separate native stopAsyncEx and passes percachestop as its
		// flag.
		if(0 == mHandle)
		{
			return;
		}
		stopAsyncEx(percachestop, mHandle);
	}

	/**
	 * 获得当前播放器状态
	 * @return 播放器状态
	 */
	public int getPlayerStatus()
	{
		// FAIL (-1) here means no native object; any other value comes from native code.
		if(0 == mHandle)
		{
			return FAIL;
		}
		return getPlayerStatus(mHandle);
	}
	
	/**
	 * 判断流是否已经开始播放
	 * @return true 已经开始播放 false 未开始播放
	 */
	public boolean isStreamPlayed()
	{
		if(0 == mHandle)
		{
			return false;
		}
		return isStreamPlayed(mHandle);
	}

	/** 
	 * 获取当前播放的时间
	 * @return  当前时间
	 */
	public long getCurTime()
	{
		// -1 marks a missing native object; otherwise the long is the native progress value.
		if(0 == mHandle)
		{
			return -1;
		}
 		return getCurTime(mHandle);
	}
	
    /**
     * 创建播放器
     */
    public void preparePlay()
    {
    	if(0 == mHandle)
		{
			return;
		}
    	preparePlay(mHandle);
    }
    
    /**
     * 停止创建播放器
     */
    public void stopPreparePlay()
    {
    	if(0 == mHandle)
		{
			return;
		}
    	stopPreparePlay(mHandle);
    }

    /**
     * 播放
     * @return ErrorCode 错误码
     */
    public int play()
    {
    	// Returns the native error code, or FAIL when there is no native object.
    	if(0 == mHandle)
		{
			return FAIL;
		}
        return play(mHandle);
    }
    
	/**
	 * 暂停播放
	 * @return ErrorCode 错误码
	 */
	public int pause()
	{
		if(0 == mHandle)
		{
			return FAIL;
		}
		return pause(mHandle);
	}
	
	/**
	 * 恢复播放
	 * @return ErrorCode 错误码
	 */
	public int resume()
	{
		if(0 == mHandle)
		{
			return FAIL;
		}
		return resume(mHandle);
	}
	
	/**
	 * 停止播放
	 * @return ErrorCode 错误码
	 */
    public int stop()
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
 		return stop(mHandle);
    }

    /** 
     * 单帧前进
     * @return ErrorCode 错误码
     */
    public int playNextFrame()
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	return playNextFrame(mHandle);
    }
    
	/**
	 * policy, timeout and interval are forwarded unchanged, and the native int result is returned.
	 */
	public int setRealPlayPolicy(int policy, int timeout, int interval)
	{
		if(0 == mHandle)
		{
			return FAIL;
		}
		return setRealPlayPolicy(policy, timeout, interval, mHandle);
	}
    
    /** 
     * 截图
     * @param Pic_full_path：jpeg文件绝对路径
     * @return ErrorCode 错误码
     */
    public int snapPic(String Pic_full_path)
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	return snapPic(Pic_full_path, mHandle);
    }
    
    /** 
     * 开始录像
     * @param record_full_name   [IN] 录像文件名
     * @param record_mode  [IN] 0,录制DAV格式的文件；1，录制MP4格式的文件
     * @param pre_alarm_time  [IN] 预录时间
     * @return ErrorCode 错误码
     */
    public int startRecord(String record_full_name ,int record_mode, long pre_alarm_time)
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	// pre_alarm_time is passed straight through as the native prealarm argument.
    	return startRecord(record_full_name, record_mode, pre_alarm_time, mHandle);
    }
    
    /** 
     * 开始纯视频录像
     * @param record_full_name   [IN] 录像文件名
     * @param record_mode  [IN] 0,录制DAV格式的文件；1，录制MP4格式的文件
     * @param pre_alarm_time  [IN] 预录时间
     * @return ErrorCode 错误码
     */
    public int startRecordVideoOnly(String record_full_name ,int record_mode, long pre_alarm_time)
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	return startRecordVideoOnly(record_full_name, record_mode, pre_alarm_time, mHandle);
    }
    
    /** 
     * 停止录像
     * @return ErrorCode 错误码
     */
    public int stopRecord()
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	return stopRecord(mHandle);
    }
    
    /** 
     * 连续播放
     * @return ErrorCode 错误码
     */
    public int playContinuousFrame()
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	return playContinuousFrame(mHandle);
    }
    /** 
     * 跳转到帧
     * @param time 跳转到的帧位置
     */
    public void seekAsync(long time)
    {
    	if(0 == mHandle)
		{
			return;
		}
    	seekAsync(time, mHandle);
    }
    
    /** 
     * 跳转到帧
     * @param time 跳转到的帧位置
     */
    public int seek(long time)
    {
    	if(0 == mHandle)
		{
			return FAIL;
		}
    	// Unlike seekAsync, this returns the native result, or FAIL with no object.
    	return seek(time, mHandle);
    }
    
    /** 
     * 设置播放速度
     * @param PARM 播放速度
     */
    public void setPlaySpeed(float PARM)
    {
    	if(0 == mHandle)
		{
			return;
		}
    	setPlaySpeed(PARM, mHandle);
    }
    
    /** 
     * 获取播放速度
     * @return 播放速度
     */
    public float getPlaySpeed()
    {
    	if(0 == mHandle)
		{
			// Returns 0 when no object exists, so a native speed of 0 would look the same.
			return 0;
		}
    	return getPlaySpeed(mHandle);
    }
    
	/**
	 * 判断流是否为鱼眼
	 * @return true 是鱼眼  false 不是鱼眼
	 */
	public boolean isFishEyeStream()
	{
    	if(0 == mHandle)
		{
			return false;
		}
    	return isFishEyeStream(mHandle);
	}
	
	/** 
	 * 设置播放时的码流类型
	 * @param nStreamType 码流类型
	 */
	public void setStreamType(int nStreamType)
	{
	   if(0 == mHandle)
		{
			return;
		}
		setStreamType(nStreamType, mHandle);
	}
    
	/** 
	 * 获取当前播放的码流类型
	 */
	public int getStreamType()
	{
	   if(0 == mHandle)
		{
			return -1;
		}
		// -1 signals a missing native object rather than a stream type.
		return getStreamType(mHandle);
	}
	
    public int getAudioChannelNum()
    {
    	if(0 == mHandle)
		{
			return -1;
		}
    	// -1 signals a missing native object rather than a channel count.
    	return getAudioChannelNum(mHandle);
    }
    
    public boolean chooseAudio(int index, boolean bchoose)
    {
    	if(0 == mHandle)
		{
			return false;
		}
    	// index and bchoose map onto the native num and flag arguments.
    	return chooseAudio(index, bchoose, mHandle);
    }
    
    public boolean getPlayAndLoginHandle(long[] play, long[] login)
    {
    	if(0 == mHandle)
		{
			return false;
		}
    	// With no native object this returns false and leaves both arrays as they were; otherwise
    	// both arrays are handed to native code along with the handle.
    	return getPlayAndLoginHandle(play, login, mHandle);
    }
    
	public void setMaxScale(float max_scale)
	{
    	if(0 == mHandle)
		{
			return;
		}
		setMaxScale(max_scale, mHandle);
	}
	
	public void setNetWaitTime(int net_wait_time)
	{
    	if(0 == mHandle)
		{
			return;
		}
		setNetWaitTime(net_wait_time, mHandle);
	}
	
	public void setKey(String key)
	{
	
    	if(0 == mHandle)
		{
			return;
		}
		 // The native boolean result is not returned, so this wrapper reports nothing about
		 // whether the key took effect.
		 setKey(key, mHandle);
	}
	
	public void setIdentity()
	{
    	if(0 == mHandle)
		{
			return;
		}
		setIdentity(mHandle);
	}
	
	public void setPlayMethod(int buffer_time, int init_play_buffer_time, int resume_play_buffer_time, int resume_play_buffer_time_sum)
	{
    	if(0 == mHandle)
		{
			return;
		}
		// All four buffer timings are forwarded to native code in the order given.
		setPlayMethod(buffer_time, init_play_buffer_time, resume_play_buffer_time, resume_play_buffer_time_sum, mHandle);
	}
	
    public void setStreamCallback(int callback_mode)
    {
     	if(0 == mHandle)
		{
			return;
		}
        setStreamCallback(callback_mode, mHandle);
    }

    public void setDecodeEngine(int engine)
    {
       	if(0 == mHandle)
		{
			return;
		}
        setDecodeEngine(engine, mHandle);
    }
    
    public boolean isOptHandleOK(String strHandleKey)
    {
    	if(0 == mHandle)
    	{
    		return false;
    	}
    	// false means either no native object or a negative native answer for this key.
    	return isOptHandleOK(strHandleKey, mHandle);
    }

    /**
     * 获取是否在录像中
     * @return true 录像
     * false未录像
     */
    public boolean isRecording()
    {
        // With no native object this reports not recording.
        if(0 == mHandle)
	{
  	     return false;
	}
        return isRecording(mHandle);
    }
    
    public int addFileList(String strFile)
    {
        if(0 == mHandle)
		{
      	  	// FAIL here means no native object; otherwise the int comes from native code.
      	  	return FAIL;
		}
        return addFileList(strFile, mHandle);
    }
    
    public boolean fishEyeSetOptInfo(int iType, int iValue) 
	{
    	 if(0 == mHandle)
  		{
        	  	return false;
  		}
		return fishEyeSetOptInfo(iType, iValue, mHandle);
	}
    
    public boolean fishEyeGetOptInfo (int iX, int iY, int iWidth, int iHeight, int[][] pX, int[][] pY) 
	{
    	 if(0 == mHandle)
		{
      	  	return false;
		}
		// pX and pY are the output arrays named in the native declaration's comment. On the false
		// early return they are left untouched.
		return fishEyeGetOptInfo(iX, iY, iWidth, iHeight, pX, pY, mHandle);
	}
    
    public boolean fishEyeCheckPointPosition(int iX, int iY, int maxExpendLen)
    {
    	 if(0 == mHandle)
		{
      	  	return false;
		}
    	 return fishEyeCheckPointPosition(iX, iY, maxExpendLen, mHandle);
    }
    
    public boolean fishEyeExtend(int iX, int iY, int iExpLen, int[][] pPoint)
    {
    	 if(0 == mHandle)
		{
      	  	return false;
		}
    	 // pPoint is written only if the call reaches native code; the no-object path returns
    	 // false and leaves it unchanged.
    	 return fishEyeExtend(iX, iY, iExpLen, pPoint, mHandle);
    }
    
    public boolean fishEyeMove(int iX, int iY, int maxExpendLen, int[][] pPoint)
    {
    	 if(0 == mHandle)
		{
      	  	return false;
		}
    	 return fishEyeMove(iX, iY, maxExpendLen, pPoint, mHandle);
    }
    
    public boolean fishEyeDragPic(int iX, int iY, int iMoveX, int iMoveY, int[][] pX)
    {
    	 if(0 == mHandle)
		{
      	  	return false;
		}
    	 // pX is handed to native code only when a handle exists; otherwise the method returns
    	 // false.
    	 return fishEyeDragPic(iX, iY, iMoveX, iMoveY, pX, mHandle);
    }
    
    public boolean fishEyeRotate(int leftX, int leftY, int[][] pPoint)
    {
    	if(0 == mHandle)
		{
      	  	return false;
		}
   	 	return fishEyeRotate(leftX, leftY, pPoint, mHandle);
    }
    
    /** 
     * 对象销毁
     */
    public void destroyObject()
    {
    	// Zeroing the handle after destruction turns a second call into a no-op, and every later
    	// method then returns its default instead of reaching the freed object.
    	if(0 != mHandle)
    	{
    		destroyObject(mHandle);
    		mHandle = 0;
    	}
    }
 
    // 设置图像清晰度
  	public boolean setSEnhanceMode(int mode)
  	{
  		if (0 == mHandle)
  		{
  			return false;
  		}  		  		
  		// mode is forwarded as the native Sharpen argument.
  		return setSEnhanceMode(mode, mHandle);  		
  	}
  
  	// 设置清屏背景色
  	public void setCleanScreenColor(int r, int g, int b, int a)
  	{
  		if (0 == mHandle)
  		{
  			return;
  		}
  		// The four colour components are forwarded as given; the Java side does not clamp them.
  		setCleanScreenColor(r, g, b, a, mHandle);
  	}
}
