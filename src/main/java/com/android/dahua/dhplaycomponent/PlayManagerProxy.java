package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 实现播放器代理类.应用层直接和该类打交道 <br>
 * 该类用于封装播放器管理类的接口.降低接口的使用复杂度以及直接避免播放器管理类的接口使用错误,起到信息隐藏的效果 <br>
 */

public class PlayManagerProxy {
	private PlayManager playManager = null;

	public PlayManagerProxy() {
		super();
	}

	public void createPlayManager() {
		if (null == playManager) {
			playManager = new PlayManager();
		}
	}

	public void unitPlayManager() {
		if (null != playManager) {
			playManager.uninit();
		}
		playManager = null;
	}

	public void init(Context context, PlayWindow playWindow) {
		createPlayManager();

		if (null != playManager) {
			playManager.init(context, playWindow);
		}
	}

	public void init(Context context, int width, int height,
			PlayWindow playWindow) {
		createPlayManager();
		if (null != playManager) {
			playManager.init(context, width, height, playWindow);
		}
	}

	/**
	 * 设置SDK日志开关
	 * <p>
	 * 该API建议在开发调试阶段调用，可以输出SDK调试日志
	 * 
	 * @param logEnable
	 *            是否打开播放SDK日志输出
	 * @return void
	 */
	public void setLogEnable(boolean logEnable) {
		if (null != playManager) {
			playManager.setLogEnable(logEnable);
		}
	}

	/**
	 * 设置http请求超时时间
	 * 
	 * @param outTime
	 *            超时时间(毫秒)
	 */
	public void setRequestTimeOut(int outTime) {
		if (null != playManager) {
			playManager.setRequestTimeOut(outTime);
		}
	}

	/**
	 * 设置底栏的高度
	 * 
	 * @param toolbarHeight
	 */
	public void setToolbarHeight(int toolbarHeight) {
		if (null != playManager) {
			playManager.setToolbarHeight(toolbarHeight);
		}
	}

	/**
	 * 设置底栏中录像和截图按钮的位置,0~3 <br>
	 * 0~3分别代表从左到右的顺序 <br>
	 * 当为3时，其他按钮都在NORMAL状态，当为非3时中间的按钮出现，并在NORMAL状态。 
	 * <p>
	 * 当不设置此值时，录像和截图按钮不显示
	 * 
	 * @param index
	 */
	public void setToolBarRecordIndex(int index) {
		if (null != playManager) {
			playManager.setToolBarRecordIndex(index);
		}
	}

	/**
	 * 设置底栏中对讲按钮的位置,0~3 <br>
	 * 0~3分别代表从左到右的顺序 <br>
	 * 当为3时，其他按钮都在NORMAL状态，当为非3时中间的按钮出现，并在NORMAL状态。<br>
	 * 当不设置此值时，对讲按钮不显示
	 * 
	 * @param index
	 */
	public void setToolBarTalkIndex(int index) {
		if (null != playManager) {
			playManager.setToolBarTalkIndex(index);
		}
	}

	/**
	 * 设置底栏中音频按钮的位置,0~3 <br>
	 * 0~3分别代表从左到右的顺序 <br>
	 * 当为3时，其他按钮都在NORMAL状态，当为非3时中间的按钮出现，并在NORMAL状态。
	 * <p>
	 * 当不设置此值时，音频按钮不显示
	 * 
	 * @param index
	 */
	public void setToolBarAudioIndex(int index) {
		if (null != playManager) {
			playManager.setToolBarAudioIndex(index);
		}
	}

	/**
	 * 设置图像显示模式
	 * 
	 * @param freeze
	 *            是否设置为freezemode模式 ，黑边会被拉伸
	 */
	public void setFreezeMode(boolean freeze) {
		if (null != playManager) {
			playManager.setFreezeMode(freeze);
		}
	}

	/**
	 * 设置是否显示底栏进度条
	 * 
	 * @param showProgress
	 *            是否显示底栏进度条<br>
	 * @hide
	 */
	public void setShowProgress(boolean showProgress) {
		if (null != playManager) {
			playManager.setShowProgress(showProgress);
		}
	}

	/**
	 * 自定义停止播放开关 <br>
	 * 默认是false<br>
	 * 如果设置为true,则不使用底层停止播放流程
	 * 
	 * @param customStopPlay
	 *            是否自定义停止播放
	 * @hide
	 */
	public void setCustomStopPlay(boolean customStopPlay) {
		if (null != playManager) {
			playManager.setCustomStopPlay(customStopPlay);
		}
	}

	/**
	 * 是否需要保持窗口，如果不保持，则当前窗口隐藏其子控件。如果保持，则当前窗口仅仅显示边框，子控件不变，需要设置边框颜色。
	 * 
	 * @param isRetain
	 */
	public void setRetainEmpty(boolean isRetain) {
		if (null != playManager) {
			playManager.setRetainEmpty(isRetain);
		}
	}

	/**
	 * 设置窗口数
	 * 
	 * @param count
	 *            总数
	 * @param pageCellNumber
	 *            窗口个数
	 */
	public void setCellWindowCount(int count, int pageCellNumber) {
		if (null != playManager) {
			playManager.setCellWindowCount(count, pageCellNumber);
		}
	}

	/**
	 * 设置一页分屏的窗格数
	 * 
	 * @param pageCellNumber
	 */
	public void setSplitMode(int pageCellNumber, int defaultIdex) {
		if (null != playManager) {
			playManager.setSplitMode(pageCellNumber, defaultIdex);
		}
	}
	/**
	 * 设置云台转动监听器
	 *
	 * @param iptzListener
	 */
	public void setOnPTZListener(IPTZListener iptzListener) {
		if (null != playManager) {
			playManager.setOnPTZListener(iptzListener);
		}
	}

	/**
	 * 设置播放状态监听器
	 * 
	 * @param mediaPlayListener
	 */
	public void setOnMediaPlayListener(IMediaPlayListener mediaPlayListener) {
		if (null != playManager)
			playManager.setOnMediaPlayListener(mediaPlayListener);
	}

	/**
	 * 设置底栏交互监听器
	 * 
	 * @param onOperationListener
	 */
	public void setOnOperationListener(IOperationListener onOperationListener) {
		if (null != playManager) {
			playManager.setOnOperationListener(onOperationListener);
		}
	}

	/**
	 * 客户可以监听对讲是否已经开启
	 * 
	 * @param talkListener
	 */
	public void setOnTalkListener(ITalkListener talkListener) {
		if (null != playManager) {
			playManager.setOnTalkListener(talkListener);
		}
	}

	/**
	 * 设置用户界面信息数据监听器
	 * 
	 * @param userNoteListener
	 */
	public void setOnUserNoteListener(IUserNoteListener userNoteListener) {
		if (null != playManager) {
			playManager.setOnUserNoteListener(userNoteListener);
		}
	}

	/**
	 * 添加相机到指定的播放窗口.
	 * 
	 * @param wndIndex
	 *            目标播放窗口下标,从0开始
	 * @param camera
	 *            准备添加的相机对象
	 */
	public int addCamera(int wndIndex, Camera camera) {
		if (null != playManager) {
			return playManager.addCamera(wndIndex, camera);
		}
		return 1;
	}
	
	/**
	 * 依次添加相机到playwindow
	 * @param cameraList
	 */
	public int addCameras(List<Camera> cameraList){
		if (null != playManager) {
			return playManager.addCameras(cameraList);
		}
		return 1;
	}

	public int addBrotherCamera(int wndIndex, Camera camera) {
		if (null != playManager) {
			return playManager.addBrotherCamera(wndIndex, camera);
		}
		return 1;
	}
	
	/**
	 * 添加相机到playwindow
	 * @param cameraList
	 */
	public int addBrotherCameras(List<Camera> cameraList){
		if (null != playManager) {
			return playManager.addBrotherCameras(cameraList);
		}
		return 1;
	}

	/**
	 * 实现播放指定窗口的码流
	 * <p>
	 * 该API根据指定的窗口索引实现播放窗口中的实时码流数据和SD卡录像数据
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 */
	public int playSingle(int windowIndex) {
		if (null != playManager) {
			return playManager.play(windowIndex);
		}
		return 1;
	}
	
	public int appendRecFile(int winIndex,String filePath){
		if (null != playManager) {
			return playManager.appendRecFile(winIndex, filePath);
		}
		return 1;
	}
	
	public void setFormat(int winIndex, int format){
		if (null != playManager) {
			playManager.setFormat(winIndex, format);
		}
	}
	
	/**
	 * 播放当前页中所有需要播放的画面.
	 * 
	 * @return void
	 */
	public void playCurpage() {
		if (null != playManager) {
			playManager.playCurPage();
		}
	}

	/**
	 * 实现停止播放指定窗口的码流
	 * <p>
	 * 该API根据指定的窗口索引实现停止播放窗口中的实时码流数据和SD卡录像数据
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 */
	public int stopSingle(int windowIndex) {
		if (null != playManager) {
			return playManager.stop(windowIndex);
		}
		return 1;
	}

	/**
	 * 实现停止播放所有窗口的码流
	 * <p>
	 * 该API实现停止播放所有窗口中的实时码流数据和SD卡录像数据
	 * 
	 * @return void
	 */
	public void stopAll() {
		if (null != playManager) {
			playManager.stopAll(false);
		}
	}

	/**
	 * 移除指定窗口的码流
	 * <p>
	 * 该API停止指定窗口的实时码流数据并且移除窗口
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 */
	public int removeCamera(int windowIndex) {
		if (null != playManager) {
			return playManager.removeStop(windowIndex);
		}
		return 1;
	}

	/**
	 * 移除并释放所有窗口
	 * 
	 * @return void
	 * @see #init(Context, PlayWindow)
	 */
	public void removeAllCamera() {
		if (null != playManager) {
			playManager.removeAll(true);
		}
	}

	/**
	 * 恢复指定窗口的播放状态
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 * @return 0:调用成功<br>
	 *         其它:错误码.
	 */
	public int resume(final int windowIndex) {
		if (null != playManager) {
			return playManager.resume(windowIndex);
		}
		return 1;
	}

	/**
	 * 异步恢复指定窗口的播放状态
	 * 
	 * @param winIndex
	 *            播放窗口的索引值，0开始
	 */
	public void resumeAsync(final int winIndex) {
		if (null != playManager) {
			playManager.resumeAsync(winIndex);
		}
	}

	/**
	 * 暂停指定窗口的播放状态
	 * <p>
	 * 该API实现暂停指定窗口的播放状态，播放状态包含实时码流、录像流。
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 * @return 0 设置成功<br>
	 *         1 函数失败
	 */
	public int pause(final int windowIndex) {
		if (null != playManager) {
			return playManager.pause(windowIndex);
		}
		return 1;
	}

	public void pauseAsync(int winIndex) {
		if (null != playManager) {
			playManager.pauseAsync(winIndex);
		}
	}

	/**
	 * 设置指定窗口的播放倍数
	 * 
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @param speed
	 *            倍数
	 * @return void
	 */
	public void setPlaySpeed(int windIndex, float speed) {
		if (null != playManager) {
			playManager.setPlaySpeed(windIndex,speed);
		}
	}

	/**
	 * 获取指定窗口的当前播放倍数
	 *
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @return 倍数，-1为失败
	 */
	public float getPlaySpeed(int windIndex) {
		if (null != playManager) {
			return playManager.getPlaySpeed(windIndex);
		}
		return -1;
	}

	/**
	 * 根据绝对时间启动播放录像
	 * 
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @param second
	 *            seek时间
	 * @return void
	 */
	public void seekByTime(int windIndex, long second) {
		if (null != playManager) {
			playManager.seekByTime(windIndex, second);
		}
	}

	/**
	 * 打开对应窗口的音频
	 * 
	 * @param windIndex
	 */
	public int openAudio(int windIndex) {
		if (null != playManager) {
			return playManager.openAudio(windIndex);
		}
		return 1;
	}

	/**
	 * 关闭对应窗口的音频
	 * 
	 * @param windIndex
	 */
	public int closeAudio(int windIndex) {
		if (null != playManager) {
			return playManager.closeAudio(windIndex);
		}
		return 1;
	}
	
	
	/**
	 * 开启非播放窗口的对讲
	 * @param opt
	 * @param iResponseListener
	 * @return 0:成功<br>
	 * 		   非0：错误码
	 */
	public int startTalk(AudioBaseTalk opt, LCOpenSDK_TalkerListener iResponseListener) {
		if (null != playManager) {
			return playManager.startTalkwithoutPlayWindow(opt,iResponseListener);
		}
		return 1;
	}
	
	/**
	 * 关闭非播放的通道的对讲
	 * 
	 * @return 0:成功<br>
	 * 		   非0：错误码
	 */
	public int stopTalk() {
		if (null != playManager) {
			return playManager.stopTalkwithoutPlayWindow();
		}
		return 1;
	}

	
	/**
	 * 开启对应窗口的对讲
	 * 
	 * @param winIndex
	 *            播放窗口的索引值，0开始
	 * @param opt
	 *            语音对讲参数
	 * @return "0":"成功" ,Error :"非0,错误码"
	 */
	public int startTalk(int winIndex, AudioBaseTalk opt) {
		if (null != playManager) {
			return playManager.startTalk(winIndex, opt);
		}
		return 1;
	}

	/**
	 * 关闭对应窗口的对讲
	 * 
	 * @param winIndex
	 *            播放窗口的索引值，0开始
	 * @return "0":"成功" ,Error :"非0,错误码"
	 */
	public int stopTalk(int winIndex) {
		if (null != playManager) {
			return playManager.stopTalk(winIndex);
		}
		return 1;
	}

	public boolean isOptHandleOKFromTalk(int winIndex, String opt) {
		if (null != playManager) {
			return playManager.isOptHandleOKFromTalk(winIndex, opt);
		}
		return false;
	}

	/**
	 * 开始对应窗口的录像
	 * 
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @param fileArray
	 *            录像的存储路径
	 * @param recordQuality
	 *            录像质量
	 * @hide
	 */
	public int startRecord(int windIndex, String[] fileArray, int recordQuality) {
		if (null != playManager) {
			return playManager.startRecord(windIndex, fileArray, recordQuality);
		}
		return 1;
	}

	/**
	 * 停止对应窗口的录像保存
	 * 
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @return
	 * @hide
	 */
	public int stopRecord(int windIndex) {
		if (null != playManager) {
			return playManager.stopRecord(windIndex);
		}
		return 1;
	}

	/**
	 * 设置指定窗口的截图路径以及文件名
	 * <p>
	 * 该API实现对指定窗口播放码流的截图，将截图保存到指定路径
	 * 
	 * @param windIndex
	 *            播放窗口的索引值，0开始
	 * @param desPath
	 *            截图保存路径
	 * @return =0 截图成功<br>
	 *         <>0 截图失败
	 */
	public int snapShot(int windIndex, String desPath, final boolean need) {
		if (null != playManager) {
			return playManager.snapShot(windIndex, desPath, need);
		}
		return 1;
	}

	/**
	 * 开启指定窗口的云台控制
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 * @param enable
	 *            是否开启云台控制
	 * @return 0 是成功，<br>
	 *         1 失败
	 */
	public int setPTZEnable(int windowIndex, boolean enable) {
		if (null != playManager) {
			return playManager.setEnablePtz(windowIndex, enable);
		}
		return 1;
	}

	/**
	 * 设置开启指定单窗口的电子放大功能
	 * 
	 * @param windowIndex
	 *            播放窗口的索引值，0开始
	 * @param enable
	 *            选择是否开启电子放大功能
	 * @return 0设定成功 <br>
	 *         1设定失败
	 */
	public int setEZoomEnable(int windowIndex, boolean enable) {
		if (null != playManager) {
			return playManager.setEnableElectronZoom(windowIndex, enable);
		}
		return 1;
	}

	/**
	 * 设置开启指定窗口的触摸定向功能
	 * 
	 * @param winIndex
	 * @param enable
	 * @return 1:失败
	 */
	public int setSitPositionEnable(int winIndex, boolean enable) {
		if (null != playManager) {
			return playManager.setEnableSitPosition(winIndex, enable);
		}
		return 1;
	}

	/**
	 * 设置最大化的窗口
	 * 
	 * @param windowIndex
	 *            最大化的窗口索引
	 * @return void
	 */
	public void maximizeWindow(int windowIndex) {
		if (null != playManager) {
			playManager.maximizeWindow(windowIndex);
		}
	}

	/**
	 * 恢复最大化的窗口
	 * <p>
	 * 该API支持恢复播放器播放窗口的布局
	 */
	public void resumeWindow(int windowIndex) {
		if (null != playManager) {
			playManager.resumeWindow(windowIndex);
		}
	}

	/**
	 * 设置是否播放录像标志
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param isResumeFlag
	 *            是否是检查的录像
	 */
	public void setResumeFlag(int windowIndex, boolean isResumeFlag) {
		if (null != playManager) {
			playManager.setResumeFlag(windowIndex, isResumeFlag);
		}
	}

	/**
	 * 设置需要打开音频播放
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param isNeedOpenAudio
	 *            true需要播放 <br>
	 *            false不需要播放
	 */
	public void setNeedOpenAudio(int windowIndex, boolean isNeedOpenAudio) {
		if (null != playManager) {
			playManager.setNeedOpenAudio(windowIndex, isNeedOpenAudio);
		}
	}

	/**
	 * 判断需要播放音频
	 * 
	 * @param windwoIndex
	 *            窗口索引
	 * @return true 窗口需要播放音频<br>
	 *         false窗口不需要播放音频
	 */
	public boolean isNeedOpenAudio(int windwoIndex) {
		if (null != playManager) {
			return playManager.isNeedOpenAudio(windwoIndex);
		}
		return false;
	}

	/**
	 * 设置窗口已经播放
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param isPlayed
	 *            false未播放<br>
	 *            true 已经播放
	 */
	public void setStreamPlayed(int windowIndex, boolean isPlayed) {
		if (null != playManager) {
			playManager.setPlayed(windowIndex, isPlayed);
		}
	}

	/**
	 * 判断码流是否已经播放
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return false未播放<br>
	 *         true 已经播放
	 */
	public boolean isStreamPlayed(int windowIndex) {
		if (null != playManager) {
			return playManager.isPlayed(windowIndex);
		}
		return false;
	}

	/**
	 * 设置指定窗口为正在播放状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param isPlaying
	 *            false未播放<br>
	 *            true 已经播放
	 */
	public void setPlaying(int windowIndex, boolean isPlaying) {
		if (null != playManager) {
			playManager.setPlaying(windowIndex, isPlaying);
		}
	}

	/**
	 * 判断指定窗口是否在正在播放状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return false未播放<br>
	 *         true 已经播放
	 */
	public boolean isPlaying(int windowIndex) {
		if (null != playManager) {
			return playManager.isPlaying(windowIndex);
		}
		return false;
	}

	/**
	 * 设置窗口当前播放的进度
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param curProgress
	 *            当前进度
	 */
	public void setCurrentProgress(int windowIndex, long curProgress) {
		if (null != playManager) {
			playManager.setCurrentProgress(windowIndex, curProgress);
		}
	}

	/**
	 * 获取指定窗口的当前播放进度
	 * 
	 * @param windIndex
	 *            播放窗口的索引值
	 * @return
	 * @hide
	 */
	public long getCurrentProgress(int windIndex) {
		if (null != playManager) {
			return playManager.getCurrentProgress(windIndex);
		}
		return 0;
	}

	/**
	 * 设置指定窗口为暂停状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @param isPause
	 *            false未暂停<br>
	 *            true 已经暂停
	 * @hide
	 */
	public void setPause(int windowIndex, boolean isPause) {
		if (null != playManager) {
			playManager.setPause(windowIndex, isPause);
		}
	}

	/**
	 * 判断窗口是否是暂停状态
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return false未暂停<br>
	 *         true 已经暂停
	 */
	public boolean isPause(int windowIndex) {
		if (null != playManager) {
			return playManager.isPause(windowIndex);
		}
		return false;
	}

	/**
	 * 判断窗口是否打开了云台控制
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return true 窗口已经开启云台控制<br>
	 *         false窗口未开启云台控制
	 */
	public boolean isOpenPTZ(int windowIndex) {
		if (null != playManager) {
			return playManager.isOpenPtz(windowIndex);
		}
		return false;
	}

	public boolean isOpenFishEye(int windowIndex) {
		if (null != playManager) {
			return playManager.isOpenFishEye(windowIndex);
		}
		return false;
	}

	public boolean isOpenSitPosition(int windowIndex) {
		if (null != playManager) {
			return playManager.isOpenSitPosition(windowIndex);
		}
		return false;
	}

	/**
	 * 判断窗口是否正在保存录像
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return true 窗口已经开启了录像保存<br>
	 *         false窗口尚未开启录像保存
	 */
	public boolean isRecording(int windowIndex) {
		if (null != playManager) {
			return playManager.isRecording(windowIndex);
		}
		return false;
	}

	/**
	 * 判断窗口是否打开讲话
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return true 窗口已经开启了讲话<br>
	 *         false窗口尚未开启讲话
	 */
	public boolean isTalking(int windowIndex) {
		if (null != playManager) {
			return playManager.isTalking(windowIndex);
		}
		return false;
	}

	/**
	 * 判断窗口是否已经打开了声音
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return true 已经打开 <br>
	 *         false 尚未打开
	 */
	public boolean isOpenAudio(int windowIndex) {
		if (null != playManager) {
			return playManager.isOpenAudio(windowIndex);
		}
		return false;
	}

	/**
	 * 返回当前被放大的窗口的索引值
	 * <p>
	 * 该API实现返回放大窗口的索引值
	 * 
	 * @return 放大窗口的索引值，也可能是-1，表示正在播放的窗口都是非放大状态
	 */
	public int getWindowMaxed() {
		if ((null != playManager) && playManager.isWindowMax()) {
			return playManager.getSelectedWindowIndex();
		}
		return -1;
	}

	/**
	 * 判断窗口有没有被缩放到最大窗口
	 * 
	 * @param index
	 *            窗口索引
	 * @return true 窗口缩放到最大窗口<br>
	 *         false 窗口未缩放到最大窗口
	 */
	public boolean isWindowMax(int index) {
		if ((null != playManager) && (playManager.isWindowMax())) {
			return (index == playManager.getSelectedWindowIndex());
		} else {
			return false;
		}
	}

	/**
	 * 返回该窗口是否是播放录像
	 * 
	 * @param windowIndex
	 *            窗口索引
	 * @return true 窗口是播放录像<br>
	 *         false窗口是播放实况
	 */
	public boolean isResumeFlag(int windowIndex) {
		if (null != playManager) {
			return playManager.isResumeFlag(windowIndex);
		}
		return false;
	}

	/**
	 * 返回是否已经有一个窗口开始对讲
	 * 
	 * @return
	 */
	public boolean hasTalking() {
		if (null != playManager) {
			return playManager.hasTalking();
		}
		return false;
	}

	/**
	 * 如果当前正在对讲，则返回对讲窗口索引，否则返回-1
	 * 
	 * @return
	 */
	public int getTalkingIndex() {
		if (null != playManager) {
			return playManager.getTalkingIndex();
		}
		return -1;
	}

	/**
	 * 如果当前正在开启了云台控制的窗口，则返回该窗口索引
	 * 
	 * @return
	 */
	public int getOpenPTZIndex() {
		if (null != playManager) {
			return playManager.getOpenPTZIndex();
		}
		return -1;
	}

	/**
	 * 如果当前正在开启了鱼眼的窗口，则返回该窗口索引
	 *
	 * @return
	 */
	public int getOpenFishEyeIndex() {
		if (null != playManager) {
			return playManager.getOpenFishEyeIndex();
		}
		return -1;
	}

	/**
	 * 返回当前是否有窗口正在录像
	 * 
	 * @return true 窗口已经开启了录像保存<br>
	 *         false窗口尚未开启录像保存
	 */
	public boolean hasRecording() {
		if (null != playManager) {
			return playManager.hasRecording();
		}
		return false;
	}

	/**
	 * 返回当前是否有窗口在打开音频
	 * 
	 * @return true 有窗口已经开启了音频<br>
	 *         false 没有窗口开启音频
	 */
	public boolean hasOpenAudio() {
		if (null != playManager) {
			return playManager.hasOpenAudio();
		}
		return false;
	}

	/**
	 * 判断所有窗口是否都处于未播放状态 <br>
	 * 
	 * @return <br>
	 *         true 所有窗口都未播放 <br>
	 *         false <br>
	 *         有窗口已经处于播放状态 <br>
	 */
	public boolean isAllNotPlaying() {
		if (null != playManager) {
			return playManager.isAllNotPlaying();
		}
		return false;
	}

	/**
	 * 根据窗口号获取私有设备的一些信息
	 * 
	 * @param winIndex
	 *            窗口号
	 * @return
	 * @hide
	 */
	public WindowChannelInfo getWindowChannelInfo(int winIndex) {
		if (null != playManager) {
			return playManager.getWindowChannelInfo(winIndex);
		}
		return null;
	}

	/**
	 * 获取所有的播放窗口的私有设备的一些信息
	 * 
	 * @return
	 * @hide
	 */
	public List<WindowChannelInfo> getAllWindowChannelInfos() {
		if (null != playManager) {
			return playManager.getAllWindowChannelInfos();
		}
		return null;
	}

	/**
	 * 添加与相机对相对应的扩展属性信息
	 * 
	 * @param extendsAttributeInfo
	 * @hide
	 */
	public void addExtandAttributeInfo(
			HashMap<Integer, Hashtable<String, Object>> extendsAttributeInfo) {
		if (null != playManager) {
			playManager.addExtandAttributeInfo(extendsAttributeInfo);
		}
	}

	/**
	 * 获取播放窗口的码流类型
	 * 
	 * @param windIndex
	 *            播放窗口的索引值
	 * @return 码流类型
	 * @hide
	 */
	public int getStreamType(int windIndex) {
		if (null != playManager) {
			return playManager.getStreamType(windIndex);
		}
		return 0;
	}

	/**
	 * 用于请求选择相机列表中的某个窗口.
	 * 
	 * @param targetIndex
	 *            准备被选中的窗口下标.0~N-1
	 */
	public void setSelectWindow(int targetIndex) {
		if (null != playManager) {
			playManager.onWindowUserClick(targetIndex);
		}
	}

	/**
	 * 获取CellWindowView的window中，选中的cell窗口
	 * 
	 * @return
	 * @hide
	 */
	public int getSelectedWindowIndex() {
		if (null != playManager) {
			return playManager.getSelectedWindowIndex();
		}
		return 0;
	}

	/**
	 * 获取分屏模式.
	 * 
	 * @return 当前的分屏模式，即单个页面的格子数.可能的返回值为: 1: 1*1 4: 2*2 6: 2*3 9: 3*3 16: 4*4 20:
	 *         4*5 25:5*5
	 */
	public int getSpliteMode() {
		if(null!=playManager){
			return playManager.getSpliteMode();
		}
		return 0;
	}
	public int getPageCellNumber() {
		if(null!=playManager){
			return playManager.getPageCellNumber();
		}
		return 0;
	}

	/**
	 * 用于获取当前显示的页面位置.从0开始,0是第一页.<br>
	 * 
	 * @return -1: 未设置 >0: 整数，标识当前的页面下标
	 */
	public int getCurrentPage() {
		if(null!=playManager){
			return playManager.getCurrentPage();
		}
		return 0;
	}

	/**
	 * 获取总页数.
	 * 
	 * @return -1: 表示相机列表未设置 >0: 表示页数
	 */
	public int getPageCount() {
		if(null!=playManager){
			return playManager.getPageCount();
		}
		return 0;
	}
	// ----------------------------------------------------------------
	// 相机索引跟窗口索引转换

	/**
	 * 用于根据窗口下标查找对应的相机索引.
	 * 
	 * @param position
	 *            窗口下标.0~N-1.N表示单个页面的窗口个数
	 * @return -1:表示相机列表未设置<br>
	 *         >0: 表示相机的下标.0表示第1台相机
	 */
	public int getWindowIndexByPosition(int position) {
		if(null!=playManager){
			return playManager.getWinIndexByPosition(position);
		}
		return 0;
	}

	/**
	 * 根据相机列表下标查找窗口下标
	 * 
	 * @param index
	 * @return
	 */
	public int getWindowPositionByIndex(int index) {
		if(null!=playManager){
			return playManager.getWinPositionByIndex(index);
		}
		return 0;
	}

	// 设置选中颜色
	public void setCellWindowBorderColor(int selectColor) {
		if(null!=playManager){
			playManager.setCellWindowBorderColor(selectColor);
		}
		
	}

	/**
	 * 
	 * Description：设置加密密钥
	 */
	public void setEncryptKey(int windIndex, String encryptKey) {
		if(null!=playManager){
			playManager.setEncryptKey(windIndex,encryptKey);	
		}
		
	}

	/**
	 * 
	 * Description：给一个设备关联一个自定义的view
	 * <p>
	 * customViews :0位于右上角，1位于左上角，2位于右下角，3位于中心,4位于左下角
	 */
	public void setCustomView(int windIndex, CustomBaseView customView,
			int... isDefaultViews) {
		if(null!=playManager){
			playManager
			.setCustomView(windIndex, customView, isDefaultViews);
		}
		

	}

	/**
	 * 
	 * Description：给windIndex添加一个自定义view，传入key，再通过key可以获取该自定义view
	 * <p>
	 * customView:0位于右上角，1位于左上角，2位于右下角，3位于中心,4位于左下角
	 * 
	 */
	public void addCustomView(int windIndex, CustomBaseView customView,
			String key, int... isDefaultViews) {
		if(null!=playManager){
			playManager
			.addCustomView(windIndex, customView, key, isDefaultViews);
		}
		
	}

	/**
	 * 
	 * Description：该windIndex 已经有了自定义View ， 获取该自定义view
	 */
	public CustomBaseView getCustomView(int windIndex) {
		if(null!=playManager){
			return playManager.getCustomView(windIndex);
		}
		return null;
	}

	/**
	 * 
	 * Description：通过 key 获取相应的自定义View
	 */
	public CustomBaseView getCustomView(int windIndex, String key) {
		if(null!=playManager){
			return playManager.getCustomView(windIndex,key);
		}
		return null;
	}

	/**
	 * 
	 * Description：显示该windIndex 的已经存在的自定义view
	 */
	public void showCustomView(int windIndex) {
		if(null!=playManager){
			playManager.showCustomView(windIndex);
		}
		
	}

	/**
	 * Description：通过 key 显示 该windIndex 的已经存在的自定义view
	 */
	public void showCustomView(int windIndex, String key) {
		if(null!=playManager){
			playManager.showCustomView(windIndex,key);
		}
		
	}

	/**
	 * 
	 * Description：隐藏该windIndex 的自定义view （不是移除掉）
	 */
	public void hideCutomView(int windIndex) {
		if(null!=playManager){
			playManager.hideCutomView(windIndex);
		}
		
	}

	/**
	 * 
	 * Description：通过 key 隐藏 该windIndex 的该自定义view （不是移除掉）
	 */
	public void hideCutomView(int windIndex, String key) {
		if(null!=playManager){
			playManager.hideCutomView(windIndex,key);
		}
		
	}

	/**
	 * 
	 * Description：释放自定义view
	 */
	public void releaseCutomView(int windIndex) {
		if(null!=playManager){
			playManager.releaseCutomView(windIndex);
		}
		
	}

	/**
	 * 
	 * Description：通过key 释放自定义view
	 */
	public void releaseCutomView(int windIndex, String key) {
		if(null!=playManager){
			playManager.releaseCutomView(windIndex,key);
		}
		
	}

	/**
	 * 鱼眼使能，开启前复位缩放并关闭电子放大
	 * 
	 * @param winIndex
	 *            窗口号
	 * @return
	 */
	public boolean enableFishEye(int winIndex) {
		if (playManager == null) {
			return false;
		}
		if (playManager.getScale(winIndex) != 1.0f) {
			playManager.setIdentity(winIndex);
		}
		playManager.setEnableElectronZoom(winIndex, false);
		final boolean ret = playManager.enableFishEye(winIndex);
		playManager.setOpenFishEye(winIndex, ret);
		return ret;
	}

	/**
	 * 关闭鱼眼功能
	 * 
	 * @param winIndex
	 */
	public void disableFishEye(int winIndex) {
		if (playManager == null) {
			return;
		}
		playManager.setEnableElectronZoom(winIndex, true);
		playManager.disableFishEye(winIndex);
		playManager.setOpenFishEye(winIndex, false);
	}

	/**
	 * 设置初始位置及视角
	 * 
	 * @param value
	 *            安装方式
	 * @param type
	 *            视角
	 * @return
	 */
	public boolean fishEyeSetOptInfo(int winIndex, int value, int type) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeSetOptInfo(winIndex, value, type);
	}

	public boolean fishEyeGetOptInfo(int winIndex, int xDiff, int yDiff, int w,
			int h, int[][] point, int[][] windowSize) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeGetOptInfo(winIndex, xDiff, yDiff, w, h,
				point, windowSize);
	}

	/**
	 * 检测目标点是否在灵敏区域内
	 * 
	 * @param ww
	 * @param wh
	 * @param screenType
	 * @return
	 */
	public boolean fishEyeCheckPointPosition(int winIndex, int ww, int wh,
			int screenType) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeCheckPointPosition(winIndex, ww, wh,
				screenType);
	}

	/**
	 * 拖动图片
	 * 
	 * @param winIndex
	 * @param startX
	 * @param startY
	 * @param curX
	 * @param curY
	 * @param draginfo
	 * @return
	 */
	public boolean fishEyeDragPic(int winIndex, int startX, int startY,
			int curX, int curY, int[][] draginfo) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeDragPic(winIndex, startX, startY, curX, curY,
				draginfo);
	}

	/**
	 * 视图移动
	 * 
	 * @param value
	 * @param distance
	 * @param type
	 * @param opt
	 * @return
	 */
	public boolean fishEyeMove(int winIndex, int value, int distance, int type,
			int[][] opt) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeMove(winIndex, value, distance, type, opt);
	}

	/**
	 * 视图放大
	 * 
	 * @param value
	 * @param type
	 * @param scale
	 * @param opt
	 * @return
	 */
	public boolean fishEyeExtend(int winIndex, int value, int type, int scale,
			int[][] opt) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeExtend(winIndex, value, type, scale, opt);
	}

	/**
	 * 旋转视图
	 * 
	 * @param value
	 * @param rotate
	 * @param windowResize
	 * @return
	 */
	public boolean fishEyeRotate(int winIndex, int value, int rotate,
			int[][] windowResize) {
		if (playManager == null) {
			return false;
		}
		return playManager.fishEyeRotate(winIndex, value, rotate,
				windowResize);
	}

	public void setCoordinateData(int winIndex, WinCoordinateInfo wcinfo) {
		if (playManager == null) {
			return;
		}
		playManager.setCoordinateData(winIndex, wcinfo);
	}

	/*
	 * 电子放大 开启手势
	 */
	public boolean startFishEye(int winIndex, float x, float y) {
		if (playManager != null) {
			return playManager.startFishEye(winIndex, x, y);
		}
		return false;
	}

	/**
	 * 电子放大 移动视频
	 * 
	 * @param winIndex
	 * @param x
	 * @param y
	 */
	public void doingFishEye(int winIndex, float x, float y) {
		if (playManager != null) {
			playManager.doingFishEye(winIndex, x, y);
		}

	}

	/**
	 * 电子放大 关闭手势
	 * 
	 * @param winIndex
	 * @return
	 */
	public boolean endFisEye(int winIndex) {
		if (playManager != null) {
			return playManager.endFisEye(winIndex);
		}
		return false;
	}

	/**
	 * 解码器硬编解码切换功能
	 * 
	 * @param winIndex
	 * @param hardestMode
	 * @param needNowPlay
	 * @return true成功 false失败
	 */
	public boolean switcherPlayer(int winIndex, boolean hardestMode,
			boolean needNowPlay) {
		if (playManager == null) {
			return false;
		}
		return playManager.switcherPlayer(winIndex, hardestMode, needNowPlay);
	}

	/**
	 * 设置硬编解码切换
	 * 
	 * @param winIndex
	 * @param decodeMode
	 */
	public void setDecodeEngine(int winIndex,int decodeMode){
		if(playManager!=null){
			this.playManager.setDecodeEngine(winIndex, decodeMode);
		}
	}

    /**
     * 设置增强模式
     * @param winIndex
     * @param enhanceMode   0:关闭增强 1:开启增强
     */
    public void setSEnhanceMode(int winIndex,int enhanceMode){
    	if(playManager!=null){
    		this.playManager.setSEnhanceMode(winIndex, enhanceMode);
    	}
    }
	public int getPlayerStatus(int winIndex){
		if(playManager!=null){
			return this.playManager.getPlayerStatus(winIndex);
		}
		return -1;
	}

	/**
	 * 设置播放器的流连接策略
	 * @param dhplay_handle	码流的句柄
	 * @param cloudPlayStreamMode	码流连接方式
	 * @param policy	码流连接策略
	 * @return -1:播放器未创建
	 */
	public long setRealPlayPolicy(int index, int dhplay_handle,
			int cloudPlayStreamMode, int policy) {
		if(playManager!=null)
			return this.playManager.setRealPlayPolicy(index,dhplay_handle, cloudPlayStreamMode, policy);

		return -1;
	}

	/**
	 * 播放下一帧
	 * @param winIndex
	 */
	public void playNextFrame(int winIndex) {
		if(playManager!=null)
			playManager.playNextFrame(winIndex);
	}

	/**
	 * 连续播放下一帧
	 * @param winIndex
	 */
	public void playContinuousFrame(int winIndex) {
		if(playManager!=null)
			playManager.playContinuousFrame(winIndex);
	}

	/**
	 * 接入方设置是否关闭用户功能，如：缩放功能
	 * @param closeUserFunction
	 */
	public void setCloseUserFunction(boolean closeUserFunction) {
		if(playManager!=null)
			playManager.setCloseUserFunction(closeUserFunction);
	}

	/**
	 * 设置窗口在移动中出现容许交换操作
	 * @param windowSwapInMoving
	 */
	public void setWindowSwapInMoving(boolean windowSwapInMoving) {
		if(playManager!=null)
			playManager.setWindowSwapInMoving(windowSwapInMoving);
	}

	/**
	 * 设置播放SDK日志输出
	 * @param console
	 * @param filelevel
	 */
	public void setPlaySDKLog(int console,int filelevel){
		if(playManager!=null)
			playManager.setPlaySDKLog(console, filelevel);
	}

	/**
	 * 获取播放码流和登陆句柄
	 * @param windIndex
	 * @param dwPlaySession
	 * @param handles
	 * @return
	 */
    public boolean getPlayAndLoginHandle(int windIndex, long[] dwPlaySession, long[] handles) {
        if (playManager != null)
            return playManager.getPlayAndLoginHandle(windIndex, dwPlaySession, handles);
        else
            return false;
    }

    /**判断指定操作是否可执行
     * @param windIndex
     * @param opt
     * @return
     */
    public boolean isOptHandleOK(int windIndex, String opt) {
        if (playManager != null)
        	return playManager.isOptHandleOK(windIndex,opt);
        else
            return false;
    }
    
    /**
     * 是否是鱼眼视频码流
     * @param windIndex
     * @return
     */
    public boolean isFishEyeStream(int windIndex) {
    	if (playManager != null)
        	return playManager.isFishEyeStream(windIndex);
        else
            return false;
    }
    
    /**
     * 设置视频宽高比
     * @param index
     * @param width
     * @param height
     */
    public boolean setViewProportion(int index, final int width, final int height) {
		if (playManager != null) {
			return playManager.setViewProportion(index, width, height);
		}
		
		return false;
	}
    
    /**
     * 选择音轨
     * @param index
     * @param audioChannel
     * @return
     */
    public boolean chooseAudio(int index,int audioChannel,boolean hardwind){
		if(playManager!=null){
			return playManager.chooseAudio(index, audioChannel,hardwind);
		}
		
		return false;
	}
    
    /**
     * 获得音轨数量
     * @param index
     * @return
     */
    public int getAudioChannelNum(int index){
		if(playManager!=null){
			return playManager.getAudioChannelNum(index);
		}
		return -1;
	}
    
    public void showPlayStop(int index,PlayStatusType type){
    	if(playManager!=null){
    		playManager.showPlayStop(index, type);
    	}
    }

	public boolean isDispatchTouchEvent() {
		return playManager == null ? true : playManager.isDispatchTouchEvent();
	}

	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		if(this.playManager != null) {
			this.playManager.setDispatchTouchEvent(dispatchTouchEvent);
		}
	}

	/**
	 * 双击放大
	 * @param windIndex
	 */
	public void doubleClick(int windIndex) {
		if(this.playManager != null) {
			this.playManager.doubleClick(windIndex);
		}
	}
    
}
