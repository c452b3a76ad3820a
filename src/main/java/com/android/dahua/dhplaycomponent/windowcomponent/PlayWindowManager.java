/*
 * Keeps the paging model for a grid of video play windows and starts, stops, pauses and resumes
 * the SDK players attached to its cells. Each cell has an index and a display position, and cells
 * are grouped into pages of mWinCountPerPage cells. Callers set the split with
 * onPreSetSpllitWindow and then onAfterSetSpllitWindow, attach players with createPlayer or
 * replacePlayer, and pass in touch events such as double click, long press and page turns, which
 * become IWindowCall callbacks like doPageChange, doMaxCell and doShowFocusCell. The cell map, the
 * saved-position map, the page list and the counters mTotalPageNumber, mTotalCellNumber and
 * mCurPageIndex are shared state; every page change sets the cell total to pages times the split.
 * The camera info text picks the playback path: text naming LCRTCamera is parsed with Gson for
 * live RTSP, text naming LCPBCamera for recorded playback, and any other text is handed to the
 * player as JSON.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.LCPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.LCPBRecordFileInfo;
import com.android.dahua.dhplaycomponent.camera.RTCamera.LCRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.velvara.log.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.LCOpenSDK_EventListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WindowManager
 *
 */
public class PlayWindowManager {
	/**
	 * Type codes taken by getUIControlMode and setUIControlMode; keep them in step with the switch
	 * statements there.
	 */
	public static final int Key_Freeze = 0;
	public static final int Key_BanMoving = 1;
	public static final int Key_BanDragging = 2;
	public static final int Key_BanPageChange = 3;

	/**
	 * Written only by setNetWaitTime; holds -1 until that is called.
	 */
	private int mWaitSeconds = -1;

	/**
	 * 窗口列表
	 */
	private Map<Integer, CellWindowInfo> mCellWinMap = new ConcurrentHashMap<Integer, CellWindowInfo>();

	/**
	 * windx 位置映射表
	 */
	private Map<Integer, Integer> mCellWinPosMap = new HashMap<Integer, Integer>();

	/**
	 * 页列表
	 */
	private List<PageInfo> mPageList = new LinkedList<PageInfo>();

	/**
	 * 当前选中窗口索引
	 */
	private int mSelectWinIndex = 0;

	/**
	 * 当前最大化窗口
	 */
	private int mMaxCellIndex = 0;

	/**
	 * 窗口最大化标识
	 */
	private boolean mIsMaxCell = false;

	/**
	 * 鱼眼模式
	 */
	private boolean mFishEyeMode = false;

	/**
	 * 控件调整模式
	 */
	private boolean mFreezeMode = false;
	/**
	 * 窗口移动模式
	 */
	private boolean mIsMoveMode = true;
	/**
	 * 窗口拖动模式
	 */
	private boolean mIsDragMode = false;
	/**
	 * 窗口移动换面模式
	 */
	private boolean mIsPageChage = true;

	/**
	 * 窗口长按开启标识
	 */
	private boolean mIsLongClickEnable = false;

	/**
	 * 单窗口控制功能
	 */
	private boolean mOpenCloseUserFunction = false;

	/**
	 * 单窗口用户状态
	 */
	private boolean mIsDeviceOffline = false;

	/**
	 * 每页窗口数
	 */
	private int mWinCountPerPage = 0;

	/**
	 * 上一页窗口数
	 */
	private int mPreWinCountPerPage = 0;

	/**
	 * 上一页
	 */
	private int mPrePageIndex = 0;

	/**
	 * 当前页码
	 */
	private int mCurPageIndex = 0;

	/**
	 * 总页数
	 */
	private int mTotalPageNumber = 1;

	/**
	 * 总窗口数
	 */
	private int mTotalCellNumber = 0;

	/**
	 * 最大窗口数数
	 */
	private int mMaxCellNumber = 16;

	/**
	 * 自定义停止播放
	 */
	private boolean mCustomStopPlay = false;

	/**
	 * 保留空页
	 */
	private boolean mRetainEmpty = false;

	/**
	 * touch事件分发
	 */
	private boolean mDispatchTouchEvent = true;

	/**
	 * 控件事件监听器
	 */
	private IWindowCall mListener;

	/**
	 * 回放时间信息
	 */
	private Map<Integer, LCOpenExInfo> mLCOpenExInfoMap = new HashMap<Integer, LCOpenExInfo>();

	/**
	 * 页信息描述
	 *
	 */
	private class PageInfo {
		/**
		 * 页码
		 */
		int pageIndex;
		/**
		 * 窗口索引列表
		 */
		List<Integer> cellIndexList = new ArrayList<Integer>();

		/**
		 * Cells missing from the map count as empty, so a page whose indices were trimmed, or a
		 * page with no cells, reports true.
		 */
		public boolean isDataEmpty() {
			for (Integer cellIndex : cellIndexList) {
				CellWindowInfo windowInfo = getCellInfo(cellIndex);
				if (windowInfo != null && windowInfo.isEmpty == false) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Every listed cell must exist and hold content. A page with an empty cell list reports
		 * true, so a page created while the split is 0 counts as both empty and full.
		 */
		public boolean isDataFull() {
			for (Integer cellIndex : cellIndexList) {
				CellWindowInfo windowInfo = getCellInfo(cellIndex);
				if (windowInfo != null && windowInfo.isEmpty == false) {
				} else {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * 控件描述信息
	 *
	 */
	private class CellWindowInfo {
		/**
		 * 控件索引
		 */
		int index;
		/**
		 * 控件位置
		 */
		int winPos;

		/**
		 * 播放对象
		 */
		LCOpenSDK_PlayWindow player;
		/**
		 * 窗口事件监听对象
		 */
		LCOpenSDK_EventListener listener;
		/**
		 * 通道信息
		 */
		String cameraInfo;
		/**
		 * 备用码流cameraInfo
		 */
		String brotherCameraInfo;
		/**
		 * 备用码流播放标识
		 */
		boolean isPlayBrother = false;
		/**
		 * 鱼眼模式
		 */
		boolean enableFishEye = false;
		/**
		 * ptz控制模式
		 */
		boolean enablePtz = false;
		/**
		 * ptz电子放大模式
		 */
		boolean enableEptz = false;
		/**
		 * ptz坐席模式
		 */
		boolean enableSitPosition = false;
		/**
		 * 空窗口标识
		 */
		boolean isEmpty = true;
		/**
		 * 播放标识
		 */
		boolean isPlaying = false;
		/**
		 * 单窗口用户状态
		 */
		boolean isCloseByUser = false;

		/**
		 * 设备是否处于离线
		 */
		boolean isOfflineDevice = false;

		/**
		 * 文本
		 */
		Map<Integer, String> btnTexts;
		Map<String, String> contents;
		/**
		 * 工具栏标题
		 */
		String strToolbarText = "";
	}

	/**
	 * Logging starts switched off; call setLogEnable(true) afterwards to raise the levels.
	 */
	public PlayWindowManager() {
		setLogEnable(false);
	}

	/**
	 * Enabling sets the logger to level 5 and the play SDK to level 6, and disabling drops both to
	 * 1. The same flag turns stream saving on or off.
	 */
	public void setLogEnable(boolean enableLog) {
		if (enableLog) {
			Logger.setLogLevel(5, "");
			LCOpenSDK_Utils.setPlaysdkLogLevel(6);
		} else {
			Logger.setLogLevel(1, "");
			LCOpenSDK_Utils.setPlaysdkLogLevel(1);
		}
		LCOpenSDK_Utils.setSaveStreamFlag(enableLog);
	}

	/**
	 * Several event paths (onLongClickBegin, page turns, doMaxCell, setSelectPosition,
	 * switchToPage) call the listener without a null check, so set it before any touch event or
	 * page command arrives.
	 */
	public void setListener(IWindowCall listener) {
		this.mListener = listener;
	}

	public IWindowCall getListener() {
		return mListener;
	}

	/**
	 * 设置网络等待时间
	 * 
	 * @param mWaitTime 等待秒数
	 */
	public void setNetWaitTime(int mWaitTime) {
		this.mWaitSeconds = mWaitTime;
	}

	/**
	 * 创建窗口播放器
	 * 
	 * @param index 窗口索引
	 * @param pPlayer 播放控件
	 * @param cameraInfo 通道信息
	 * @return 播放器安放成功标识
	 */
	public boolean createPlayer(int index, LCOpenSDK_PlayWindow pPlayer, String cameraInfo) {
		// A cell that already holds content is stopped and detached first, so the old player no
		// longer reports to this manager.
		if (mCellWinMap.containsKey(index) == true && mCellWinMap.get(index).isEmpty == false) {
			clearPlayer(index);
		}

		// The cell must already exist, either created by onPreSetSpllitWindow or by an earlier
		// page append. For an unknown index, get returns null and the next line throws a
		// NullPointerException.
		CellWindowInfo windowInfo = mCellWinMap.get(index);
		windowInfo.player = pPlayer;
		windowInfo.cameraInfo = cameraInfo;
		windowInfo.isEmpty = false;

		// 设置事件监听器
		pPlayer.setWindowListener((windowInfo.listener = new PlayerWindowListener(this)));
		pPlayer.openTouchListener();

		//  窗口增加判断
		if (mPageList.get(mTotalPageNumber - 1).isDataFull()
				&& (mTotalCellNumber < mMaxCellNumber || mMaxCellNumber == 0)) {
			// A page is appended only when the last page is full and the cap is not reached; a cap
			// of 0 means no cap. Example: split 4, one page, all four cells holding content: pages
			// go from 1 to 2, cells from 4 to 8, and cells 4 to 7 are created.
			mTotalPageNumber++;
			mTotalCellNumber += mWinCountPerPage;

			PageInfo newPage = new PageInfo();
			// The new page's index equals the list size, which keeps pages numbered 0..n-1 in list
			// order, as getPageInfo expects.
			newPage.pageIndex = mPageList.size();
			mPageList.add(newPage);

			if (mWinCountPerPage > 0) {
				// 创建新窗口
				int tmpIndex = (mTotalPageNumber - 1) * mWinCountPerPage;
				// New indices continue from (pages-1)*split; with two pages and split 4 they are
				// 4, 5, 6 and 7.
				for (int i = 0; i < mWinCountPerPage; ++i, ++tmpIndex) {
					CellWindowInfo newWin = new CellWindowInfo();

					newWin.index = tmpIndex;
					newWin.player = null;
					newWin.isEmpty = true;

					// A position saved when this index was trimmed is restored and then forgotten,
					// so a swapped layout comes back with the page. Without a saved position, the
					// position equals the index.
					if (mCellWinPosMap.get(tmpIndex) != null) {
						newWin.winPos = mCellWinPosMap.get(tmpIndex);
						mCellWinPosMap.remove(tmpIndex);
					} else {
						newWin.winPos = tmpIndex;
					}

					// 加入容器
					mCellWinMap.put(tmpIndex, newWin);
					newPage.cellIndexList.add(tmpIndex);
				}
			}
		}

		// Returns true on every path that does not throw.
		return true;
	}

	/**
	 * The backup-stream info is only stored here; it is started by playBrotherWithJsonString the
	 * next time the cell is played. Unknown indices are ignored after the lookup logs an error.
	 */
	public void addBrotherCamera(int index, String brotherCameraInfo) {
		CellWindowInfo windowInfo = getCellInfo(index);
		if (windowInfo != null) {
			windowInfo.brotherCameraInfo = brotherCameraInfo;
		}
	}

	/**
	 * 清除放器
	 */
	private void clearPlayer(int index) {
		// Does nothing for an unknown index or a cell without a player. cameraInfo is left in the
		// cell because stopPlay reads it to choose how to stop.
		if (mCellWinMap.containsKey(index) == false || mCellWinMap.get(index).player == null) {
			return;
		}

		mCellWinMap.get(index).isEmpty = true;
		mCellWinMap.get(index).listener = null;
		// The listener is cleared before the stop, so any callback fired while stopping finds no
		// listener in the cell.
		stopPlay(index, mCellWinMap.get(index).player);
		mCellWinMap.get(index).player.setWindowListener(null);
		mCellWinMap.get(index).player = null;
	}

	/**
	 * 销毁播放器
	 */
	public void destroyPlayer(int index) {
		// Same teardown as clearPlayer, followed by trimming of trailing empty pages. If the
		// current page disappears, that trimming stops every player and switches to page 0.
		if (mCellWinMap.containsKey(index) == false || mCellWinMap.get(index).player == null) {
			return;
		}

		mCellWinMap.get(index).isEmpty = true;
		mCellWinMap.get(index).listener = null;
		stopPlay(index, mCellWinMap.get(index).player);
		mCellWinMap.get(index).player.setWindowListener(null);
		mCellWinMap.get(index).player = null;
		clearEmptyPage(false, false);
	}

	/**
	 * 替换播放器
	 */
	public void replacePlayer(int index, LCOpenSDK_PlayWindow pPlayer, String user) {
		// Unlike createPlayer, an unknown index is logged and ignored instead of throwing.
		if (mCellWinMap.containsKey(index) == false) {
			DebugLog.error("PlayWindowManager", "!mCellWinMap.containsKey( " + index + " )");
			return;
		}
		LCOpenSDK_PlayWindow player = mCellWinMap.get(index).player;

		if (player != null) {
			// The cell stays marked as holding content, so the trimming below never removes the
			// page this cell is on.
			mCellWinMap.get(index).isEmpty = false;
			mCellWinMap.get(index).listener = null;
			stopPlay(index, mCellWinMap.get(index).player);
			mCellWinMap.get(index).player.setWindowListener(null);
			mCellWinMap.get(index).player = null;
			clearEmptyPage(false, false);
		}

		// From here the attach path and the page-append rule are the same as in createPlayer.
		CellWindowInfo windowInfo = mCellWinMap.get(index);
		windowInfo.player = pPlayer;
		windowInfo.cameraInfo = user;
		windowInfo.isEmpty = false;

		// 设置事件监听器
		pPlayer.setWindowListener((windowInfo.listener = new PlayerWindowListener(this)));
		pPlayer.openTouchListener();

		//  窗口增加判断
		if (mPageList.get(mTotalPageNumber - 1).isDataFull()
				&& (mTotalCellNumber < mMaxCellNumber || mMaxCellNumber == 0)) {
			// Same rule as createPlayer: append a page only when the last page is full and the cap
			// allows it.
			mTotalPageNumber++;
			mTotalCellNumber += mWinCountPerPage;

			PageInfo newPage = new PageInfo();
			newPage.pageIndex = mPageList.size();
			mPageList.add(newPage);

			if (mWinCountPerPage > 0) {
				// 创建新窗口
				int tmpIndex = (mTotalPageNumber - 1) * mWinCountPerPage;
				for (int i = 0; i < mWinCountPerPage; ++i, ++tmpIndex) {
					CellWindowInfo newWin = new CellWindowInfo();

					newWin.index = tmpIndex;
					newWin.player = null;
					newWin.isEmpty = true;

					if (mCellWinPosMap.get(tmpIndex) != null) {
						newWin.winPos = mCellWinPosMap.get(tmpIndex);
						mCellWinPosMap.remove(tmpIndex);
					} else {
						newWin.winPos = tmpIndex;
					}

					// 加入容器
					mCellWinMap.put(tmpIndex, newWin);
					newPage.cellIndexList.add(tmpIndex);
				}
			}
		}
	}

	/**
	 * Returns null both for an unknown index and for a cell with no player attached.
	 */
	public LCOpenSDK_PlayWindow getPlayer(int index) {
		if (mCellWinMap.containsKey(index) == false) {
			DebugLog.error("PlayWindowManager", "index= " + index + " is not exist");
			return null;
		} else {
			return mCellWinMap.get(index).player;
		}
	}

	/**
	 * Returns an empty string for an unknown index. A known cell that never got camera info
	 * returns null, which TextUtils.isEmpty also treats as empty.
	 */
	public String getPlayInfo(int index) {
		if (mCellWinMap.containsKey(index) == false) {
			DebugLog.error("PlayWindowManager", "index= " + index + " is not exist");
			return "";
		} else {
			return mCellWinMap.get(index).cameraInfo;
		}
	}

	/**
	 * Same lookup rules as getPlayInfo, applied to the backup-stream info.
	 */
	public String getBrotherPlayInfo(int index) {
		if (mCellWinMap.containsKey(index) == false) {
			DebugLog.error("PlayWindowManager", "index= " + index + " is not exist");
			return "";
		} else {
			return mCellWinMap.get(index).brotherCameraInfo;
		}
	}

	/**
	 * Returns null for an unknown index after logging it; callers test for null instead of
	 * checking the key themselves.
	 */
	private CellWindowInfo getCellInfo(int index) {
		if (mCellWinMap.containsKey(index) == false) {
			DebugLog.error("PlayWindowManager", "index= " + index + " is not exist");
			return null;
		} else {
			return mCellWinMap.get(index);
		}
	}

	/**
	 * While the close-by-user function is off, the flag is forced to false, so onChangePage and
	 * onChangeSplit never skip a cell as closed by the user.
	 */
	public void setCloseByUser(int index, boolean closeState) {
		CellWindowInfo windowInfo = getCellInfo(index);
		if (windowInfo != null) {
			windowInfo.isCloseByUser = mOpenCloseUserFunction == false ? false : closeState;
		}
	}

	/**
	 * Read by startPlay: a cell marked offline is not started on the plain JSON path.
	 */
	public void setDeviceState(int index, boolean offline) {
		CellWindowInfo windowInfo = getCellInfo(index);
		if (windowInfo != null) {
			windowInfo.isOfflineDevice = offline;
		}
	}

	/**
	 * An unknown index is reported as offline.
	 */
	public boolean getDeviceState(int index) {
		CellWindowInfo windowInfo = getCellInfo(index);
		if (windowInfo == null) {
			return true;
		} else {
			return windowInfo.isOfflineDevice;
		}
	}

	public void setOpenCloseUserFunction(boolean open) {
		mOpenCloseUserFunction = open;
	}

	/**
	 * 通过控件位置索引获取控件描述信息
	 * 
	 * @param position 控件位置索引
	 * @return 控件描述对象
	 */
	private CellWindowInfo getCellInfoByPos(int position) {
		// Linear scan over the cells comparing display positions; returns null when no cell has
		// this position. Positions change only by swapping, so each position normally belongs to a
		// single cell.
		for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
			CellWindowInfo windowInfo = itor.getValue();
			if (windowInfo.winPos == position) {
				return windowInfo;
			}
		}

		return null;
	}

	/**
	 * 检验窗口是否存在播放内容
	 * 
	 * @param index 窗口索引
	 * @return 窗口存在播放内容标识
	 */
	public boolean isPlayerExist(int index) {
		// True only for a known cell that is marked as holding content.
		CellWindowInfo windowInfo = getCellInfo(index);
		if (windowInfo != null) {
			return windowInfo.isEmpty == true ? false : true;
		}

		return false;
	}

	/**
	 * 销毁所有播放器
	 */
	public void destroyAllPlayer() {
		// Players here are stopped, unset as listeners and detached; trimming runs
		// after each cell.
		for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
			if (itor.getValue().player != null) {
				itor.getValue().listener = null;
				itor.getValue().isEmpty = true;
				stopPlay(itor.getKey(), itor.getValue().player);
				itor.getValue().player.setWindowListener(null);
				itor.getValue().player = null;
			}
			clearEmptyPage(false, false);
		}

		// After teardown the current page goes back to 0, and the page that was showing is kept as
		// the previous page.
		mPrePageIndex = mCurPageIndex;
		mCurPageIndex = 0;

		// While a cell is maximized, doMaxCell is called again to toggle the view back to the
		// grid, passing the selected index.
		if (isMaxingCell()) {
			int index = getSelectWinIndex();
			doMaxCell(index);
		}

		// A selection that lies beyond the first page moves to position 0 without triggering a
		// page switch.
		if (getSelectWinIndex() >= mWinCountPerPage) {
			setSelectPosition(0, true);
		}
	}

	/**
	 * 销毁所有播放器
	 */
	public void unitAllPlayers() {
		// Releases each attached play window instead of stopping it. The page list and counters
		// are left unchanged, and no trimming runs.
		for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
			if (itor.getValue().player != null) {
				itor.getValue().listener = null;
				itor.getValue().player.setWindowListener(null);
				itor.getValue().player.uninitPlayWindow();
				itor.getValue().isEmpty = true;
				itor.getValue().player = null;
			}
		}
	}

	/**
	 * 获取页信息
	 * 
	 * @param index 页索引
	 * @return 页信息
	 */
	private PageInfo getPageInfo(int index) {
		// Linear search by the stored page number; returns null for a page that does not exist.
		for (PageInfo pageInfo : mPageList) {
			if (pageInfo.pageIndex == index) {
				return pageInfo;
			}
		}

		return null;
	}

	/**
	 * 视频播放
	 * 
	 */
	public void playCurPageAsync() {
		// Only cells on the current page that have a player are started. The order is: main
		// stream, then the backup stream if one is set, then a switch to the backup when the
		// cell's flag asks for it, then onStreamStartRequest.
		PageInfo pageInfo = getPageInfo(mCurPageIndex);
		if (pageInfo != null) {
			for (Integer cellIndex : pageInfo.cellIndexList) {
				LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
				if (player != null) {

					// 开始播放
					startPlay(player, mCellWinMap.get(cellIndex).cameraInfo);

					if (!TextUtils.isEmpty(mCellWinMap.get(cellIndex).brotherCameraInfo)) {
						player.playBrotherWithJsonString(cellIndex, mCellWinMap.get(cellIndex).brotherCameraInfo);
						if (isPlayBrother(cellIndex))
							player.switcherPlayer(false, false);
					}
					if (mListener != null) {
						mListener.onStreamStartRequest(cellIndex);
					}
				}
			}
		}
	}

	/**
	 * 视频停止
	 */
	public void stopCurPageAsync() {
		// Also walks cells without a player, because stopPlay ignores a null player.
		PageInfo pageInfo = getPageInfo(mCurPageIndex);
		if (pageInfo != null) {
			for (Integer cellIndex : pageInfo.cellIndexList) {
				LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
				stopPlay(cellIndex, player);
			}
		}
	}

	/**
	 * 视频暂停
	 */
	public void pauseCurPageAsync() {
		// Pauses only the players on the current page; players on other pages keep their state.
		PageInfo pageInfo = getPageInfo(mCurPageIndex);
		if (pageInfo != null) {
			for (Integer cellIndex : pageInfo.cellIndexList) {
				LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
				if (player != null) {
					player.pause();
				}
			}
		}
	}

	/**
	 * 视频继续
	 */
	public void resumeCurPageAsync() {
		// Mirror of pauseCurPageAsync for the current page only.
		PageInfo pageInfo = getPageInfo(mCurPageIndex);
		if (pageInfo != null) {
			for (Integer cellIndex : pageInfo.cellIndexList) {
				LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
				if (player != null) {
					player.resume();
				}
			}
		}
	}

	/**
	 * 音频都关闭
	 */
	public void closeAllAudio() {
		// Covers the cells of every page, not just the current one.
		for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
			if (itor.getValue().player != null) {
				itor.getValue().player.stopAudio();
			}
		}
	}

	/**
	 * 控件最大化
	 * 
	 * @param index 控件索引
	 * @param pageIndex 页索引
	 * @param splitNumber 每页窗口数
	 */
	public void onMaxWindow(int index, int pageIndex, int splitNumber) {
		// Walks positions pageIndex*split up to (pageIndex+1)*split-1 (page 1, split 4 gives
		// positions 4..7), skipping the maximized index. Whether each other cell pauses or stops
		// depends on the maximized cell's info: playback text pauses it, anything else stops it.
		// When the maximized cell has no info, nothing is done.
		int startIndex = pageIndex * splitNumber;
		int endIndex = startIndex + splitNumber;
		for (int i = startIndex; i < endIndex; i++) {
			int winIndex = getWinIndexByPostion(i);
			if (winIndex != index) {
				CellWindowInfo windowInfo = getCellInfo(winIndex);
				if (windowInfo != null && windowInfo.player != null) {
					if (!TextUtils.isEmpty(getPlayInfo(index))) {
						// Any recording on a cell that is about to pause or stop is ended first.
						if (windowInfo.player.isRecording()) {
							windowInfo.player.stopRecord();
						}
						if (getPlayInfo(index).contains("PBCamera") || getPlayInfo(index).contains("PbCamera")) {
							windowInfo.player.pause();
						} else {
							// 停止播放
							stopPlay(winIndex, windowInfo.player);
						}
					}
				}
			}
		}
	}

	/**
	 * Undoes onMaxWindow over the same range. Paused playback cells resume, and live cells restart
	 * together with their backup stream and start notification; the choice again depends on the
	 * maximized cell's info.
	 */
	public void onResumeWindow(int index, int pageIndex, int splitNumber) {
		int startIndex = pageIndex * splitNumber;
		int endIndex = startIndex + splitNumber;
		for (int i = startIndex; i < endIndex; i++) {
			int winIndex = getWinIndexByPostion(i);
			if (winIndex != index) {
				CellWindowInfo windowInfo = getCellInfo(winIndex);
				if (windowInfo != null && windowInfo.player != null) {
					if (!TextUtils.isEmpty(getPlayInfo(index))) {
						if (getPlayInfo(index).contains("PBCamera") || getPlayInfo(index).contains("PbCamera")) {
							windowInfo.player.resume();
						} else {
							// 开始播放
							startPlay(windowInfo.player, windowInfo.cameraInfo);

							if (!TextUtils.isEmpty(mCellWinMap.get(winIndex).brotherCameraInfo)) {
								windowInfo.player.playBrotherWithJsonString(winIndex,
										mCellWinMap.get(winIndex).brotherCameraInfo);
								if (isPlayBrother(winIndex))
									windowInfo.player.switcherPlayer(false, false);
							}
							if (mListener != null) {
								mListener.onStreamStartRequest(winIndex);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 切换当前页，旧页暂停播放，新页开始播放
	 * 
	 * @param index 当前页码
	 * @param oldIndex 旧页码
	 */
	public void onChangePage(int index, int oldIndex, int changeType) {
		// Types 1 and 2 are sent by doMaxCell for maximize and restore, and are ignored here. Type
		// 0 comes from switchToPage.
		if (changeType == 1 || changeType == 2) {
			return;
		}

		// While maximized, each page is a single position. Example: maximized and oldIndex 5
		// covers only position 5; in the grid with split 4, oldIndex 1 covers positions 4..7.
		int startIndex = oldIndex * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		int endIndex = (oldIndex + 1) * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		for (int i = startIndex; i < endIndex; i++) {
			int cellIndex = getWinIndexByPostion(i);
			CellWindowInfo windowInfo = getCellInfo(cellIndex);
			if (windowInfo != null && windowInfo.player != null) {

				// Recording is ended before the page is left.
				if (windowInfo.player.isRecording()) {
					windowInfo.player.stopRecord();
				}

				// Recorded playback is paused so it can resume where it was; live streams are
				// stopped and must restart.
				if (getPlayInfo(cellIndex).contains("PBCamera") || getPlayInfo(cellIndex).contains("PbCamera")) {
					windowInfo.player.pause();
				} else {
					// 停止播放
					stopPlay(cellIndex, windowInfo.player);
				}

			}
		}

		// The new page range follows the same one-cell-per-page rule while maximized.
		startIndex = index * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		endIndex = (index + 1) * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		for (int i = startIndex; i < endIndex; i++) {
			int cellIndex = getWinIndexByPostion(i);
			CellWindowInfo windowInfo = getCellInfo(cellIndex);
			// A cell is started only if it has a player, is not already streaming, was not closed
			// by the user, and has camera info.
			if (windowInfo != null && windowInfo.player != null && windowInfo.player.isStreamPlayed() == false
					&& windowInfo.isCloseByUser == false && TextUtils.isEmpty(windowInfo.cameraInfo) == false) {

				if (getPlayInfo(cellIndex).contains("PBCamera") || getPlayInfo(cellIndex).contains("PbCamera")) {
					windowInfo.player.resume();
				} else {
					// 开始播放
					startPlay(windowInfo.player, windowInfo.cameraInfo);
					if (!TextUtils.isEmpty(mCellWinMap.get(cellIndex).brotherCameraInfo)) {
						windowInfo.player.playBrotherWithJsonString(cellIndex,
								mCellWinMap.get(cellIndex).brotherCameraInfo);
						if (isPlayBrother(cellIndex))
							windowInfo.player.switcherPlayer(false, false);
					}
				}
				if (mListener != null) {
					mListener.onStreamStartRequest(cellIndex);
				}
			}
		}
	}

	/**
	 * Both new ranges are computed from mWinCountPerPage, which onPreSetSpllitWindow has already
	 * set to the new split. If the split grew or stayed the same, the cells on the new page that
	 * are not streaming are started. If it shrank, each position of the old page is either started
	 * (inside the new page) or stopped (outside it).
	 */
	public void onChangeSplit(int newSplitNum, int newPageIndex, int oldSplitNum, int oldPageIndex) {
		int startIndex = newPageIndex * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		int endIndex = (newPageIndex + 1) * (mIsMaxCell == true ? 1 : mWinCountPerPage);
		if (newSplitNum >= oldSplitNum) {
			for (int i = startIndex; i < endIndex; i++) {
				int cellIndex = getWinIndexByPostion(i);
				CellWindowInfo windowInfo = getCellInfo(cellIndex);
				if (windowInfo != null && windowInfo.player != null && windowInfo.player.isStreamPlayed() == false
						&& windowInfo.isCloseByUser == false && TextUtils.isEmpty(windowInfo.cameraInfo) == false) {

					// 开始播放
					startPlay(windowInfo.player, windowInfo.cameraInfo);
					if (!TextUtils.isEmpty(mCellWinMap.get(cellIndex).brotherCameraInfo)) {
						windowInfo.player.playBrotherWithJsonString(cellIndex,
								mCellWinMap.get(cellIndex).brotherCameraInfo);
						if (isPlayBrother(cellIndex))
							windowInfo.player.switcherPlayer(false, false);
					}
					if (mListener != null) {
						mListener.onStreamStartRequest(cellIndex);
					}
				}
			}
		} else {
			// Example of a shrink: old split 4 on page 0 covers positions 0..3, and new split 1 on
			// page 0 covers position 0. Position 0 is started if it is idle, and positions 1..3
			// are stopped.
			startIndex = oldPageIndex * (mIsMaxCell == true ? 1 : oldSplitNum);
			endIndex = (oldPageIndex + 1) * (mIsMaxCell == true ? 1 : oldSplitNum);
			int newStartIndex = newPageIndex * (mIsMaxCell == true ? 1 : mWinCountPerPage);
			int newEndIndex = (newPageIndex + 1) * (mIsMaxCell == true ? 1 : mWinCountPerPage);
			for (int i = startIndex; i < endIndex; i++) {
				int cellIndex = getWinIndexByPostion(i);
				CellWindowInfo windowInfo = getCellInfo(cellIndex);
				if (newStartIndex <= i && i < newEndIndex) {
					// Unlike the growing branch, this start does not require the cell to have
					// camera info.
					if (windowInfo != null && windowInfo.player != null && windowInfo.player.isStreamPlayed() == false
							&& windowInfo.isCloseByUser == false) {

						// 开始播放
						startPlay(windowInfo.player, windowInfo.cameraInfo);
						if (!TextUtils.isEmpty(mCellWinMap.get(cellIndex).brotherCameraInfo)) {
							windowInfo.player.playBrotherWithJsonString(cellIndex,
									mCellWinMap.get(cellIndex).brotherCameraInfo);
							if (isPlayBrother(cellIndex))
								windowInfo.player.switcherPlayer(false, false);
						}
						if (mListener != null) {
							mListener.onStreamStartRequest(cellIndex);
						}
					}
				} else {
					if (windowInfo != null && windowInfo.player != null) {

						if (windowInfo.player.isRecording()) {
							windowInfo.player.stopRecord();
						}
						// 停止播放
						stopPlay(cellIndex, windowInfo.player);
					}
				}
			}
		}

	}

	/**
	 * 控制模式获取<br>
	 * 0 控件在调整时不允许操作<br>
	 * 1 控件不支持移动<br>
	 * 2 控件不支持拖动<br>
	 * 3 控件不支持换面<br>
	 * 
	 * @param type 类型定义
	 * @return 类型控制标识
	 */
	public int getUIControlMode(int type) {
		// Returns 1 for frozen or banned. Freeze reports its flag directly, while the other three
		// invert their allowed flags. An unknown type returns 0.
		switch (type) {
		case Key_Freeze:
			return (mFreezeMode == true ? 1 : 0);
		case Key_BanMoving:
			return (mIsMoveMode == true ? 0 : 1);
		case Key_BanDragging:
			return (mIsDragMode == true ? 0 : 1);
		case Key_BanPageChange:
			return (mIsPageChage == true ? 0 : 1);
		default:
			break;
		}

		return 0;
	}

	/**
	 * 获取总窗口数量
	 */
	public int getTotalCellNumber() {
		return mTotalCellNumber;
	}

	/**
	 * 获取总页面数量
	 */
	public int getTotalPageNumber() {
		// In the grid, a trailing empty page is hidden unless empty pages are retained. Maximized,
		// every cell counts as a page. Example: split 4, three pages, last page empty, not
		// retained: the grid reports 2 and the maximized view reports max(2,1)*4 = 8. With content
		// on the last page, the values are 3 and 12.
		PageInfo pageInfo = getPageInfo(mTotalPageNumber - 1);
		return mIsMaxCell == true
				? (mRetainEmpty == true || pageInfo == null || pageInfo.isDataEmpty() == false
						? mTotalCellNumber : Math.max(mTotalPageNumber - 1, 1) * mWinCountPerPage)
				: (mRetainEmpty == true || pageInfo == null || pageInfo.isDataEmpty() == false
						? mTotalPageNumber : Math.max(mTotalPageNumber - 1, 1));
	}

	/**
	 * 获取当前页面索引
	 */
	public int getCurrentPageIndex() {
		// While maximized, the page index is the selected cell's position.
		return mIsMaxCell == true ? getSelectPosition() : mCurPageIndex;
	}

	/**
	 * 获取分屏数
	 */
	public int getSplitNumber() {
		return mWinCountPerPage;
	}

	/**
	 * 每页窗口数
	 */
	public int getCellCountPerPage() {
		// A maximized view shows one cell per page.
		return mIsMaxCell == true ? 1 : mWinCountPerPage;
	}

	/**
	 * 窗口位置转索引
	 */
	public int getWinIndexByPostion(int position) {
		// Falls back to the position itself when no cell has that position, for example before any
		// cells exist.
		CellWindowInfo windowInfo = getCellInfoByPos(position);
		if (windowInfo != null) {
			return windowInfo.index;
		} else {
			return position;
		}
	}

	/**
	 * 窗口索引转位置
	 */
	public int getPositionByWinIndex(int winIndex) {
		// An unknown index gives 0, which cannot be told apart from position 0.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			return windowInfo.winPos;
		}
		return 0;
	}

	/**
	 * 窗口索引转页索引
	 */
	public int getPageIndexByWinIndex(int winIndex) {
		// An index found on no page gives page 0.
		for (PageInfo pageInfo : mPageList) {
			for (Integer cellIndex : pageInfo.cellIndexList) {
				if (cellIndex == winIndex) {
					return pageInfo.pageIndex;
				}
			}
		}

		return 0;
	}

	/**
	 * 判断当前是否窗口最大化
	 */
	public boolean isMaxingCell() {
		return mIsMaxCell;
	}

	/**
	 * 获取当前窗口最大化的窗口索引
	 */
	public int getMaxingCellWinIndex() {
		// Returns -1 when no cell is maximized.
		return mIsMaxCell == true ? mMaxCellIndex : -1;
	}

	/**
	 * 获取当前选中的窗口索引
	 */
	public int getSelectWinIndex() {
		// Changes go through setSelectWinIndex so the listener hears about them.
		return mSelectWinIndex;
	}

	/**
	 * 根据窗口索引获取窗口是否播放
	 */
	public boolean isWinIndexPlaying(int winIndex) {
		// Reports the flag set by setPlayingFlag; it does not query the player.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			return windowInfo.isPlaying;
		}
		return false;
	}

	/**
	 * ptz模式
	 */
	public boolean isPTZEnable(int position) {
		// Looks the cell up by position, while setPTZMode takes an index; after a swap, the two
		// refer to different cells.
		CellWindowInfo windowInfo = getCellInfoByPos(position);
		if (windowInfo != null) {
			return windowInfo.enablePtz;
		}
		return false;
	}

	/**
	 * ptz电子放大模式
	 */
	public boolean isEPTZEnable(int position) {
		// Position-based lookup, like isPTZEnable.
		CellWindowInfo windowInfo = getCellInfoByPos(position);
		if (windowInfo != null) {
			return windowInfo.enableEptz;
		}
		return false;
	}

	/**
	 * 长按开启标识
	 */
	public boolean isLongClickEnable() {
		return mIsLongClickEnable;
	}

	/**
	 * 控件调整模式
	 */
	public boolean isFreezeMode() {
		return mFreezeMode;
	}

	/**
	 * 窗口是否为空
	 * 
	 * @param position 窗口位置
	 * @return 空窗口标识
	 */
	public boolean isCellEmpty(int position) {
		// An unknown position counts as empty.
		CellWindowInfo windowInfo = getCellInfoByPos(position);
		if (windowInfo != null) {
			return windowInfo.isEmpty;
		}
		return true;

	}

	/**
	 * 获取工具栏标题
	 */
	public String getToolbarText(int winIndex) {
		// Empty string for an unknown index.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			return windowInfo.strToolbarText;
		}

		return "";
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///// 事件响应

	/**
	 * 控件双击事件
	 * 
	 * @param index 控件索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onDBClick(int index) {
		// All three handlers toggle through doMaxCell, so a maximize request on an already
		// maximized view restores it. The argument is treated as a position.
		return doMaxCell(index);
	}

	/**
	 * 控件最大化事件
	 * 
	 * @param index 控件索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onMaxWindow(int index) {
		return doMaxCell(index);
	}

	/**
	 * 控件恢复事件
	 * 
	 * @param index 控件索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onResumeWindow(int index) {
		return doMaxCell(index);
	}

	/**
	 * 控件长按开始移动事件
	 * 
	 * @param position 控件位置索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onLongClickBegin(int position, float posX, float posY) {
		// The listener handles the event first; if it reports true, the press is treated as
		// consumed and nothing changes here. A drag then starts only if the view is not frozen,
		// moving is allowed, and no drag is already active.
		if (mListener.onLongClickMoveBegin(getWinIndexByPostion(position), posX, posY) == true) {
			return false;
		}

		if (isFreezeMode() == true || mIsMoveMode == false || mIsDragMode == true) {
			return false;
		}

		// The drag-in-progress flag is the same one setUIControlMode writes for Key_BanDragging,
		// so getUIControlMode reports dragging as allowed during a drag.
		mIsDragMode = true;
		int winIndex = getWinIndexByPostion(position);
		setSelectWinIndex(winIndex);

		return true;
	}

	/**
	 * 控件长按移动事件
	 * 
	 * @param position 控件位置索引
	 * @param votex 控件占比（0-1）
	 * @param votey 控件占比（0-1）
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onLongClickMoving(int position, float votex, float votey) {
		// Returns the inverse of the listener's answer, so true means the listener did not handle
		// the move.
		return !mListener.onLongClickMoving(getWinIndexByPostion(position), votex, votey);
	}

	/**
	 * 控件长按结速移动事件
	 * 
	 * @param position 控件位置索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onLongClickMoveEnd(int position, float posX, float posY) {
		// Ends a drag only when one was started by onLongClickBegin and the listener did not take
		// the event.
		if (mListener.onLongClickMoveEnd(getWinIndexByPostion(position), posX, posY) == true) {
			return false;
		}

		if (isFreezeMode() == true || mIsMoveMode == false || mIsDragMode == false) {
			return false;
		}

		mIsDragMode = false;

		return true;
	}

	/**
	 * 控件交换命令
	 * 
	 * @param position 控件位置索引1
	 * @param position2 控件位置索引2
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean doSwapCell(int position, int position2) {
		// Swaps only the display positions; index keys, players and camera info stay with their
		// cells. Swapping a position with itself leaves it unchanged, and an unknown position
		// returns false.
		CellWindowInfo windowInfo1 = getCellInfoByPos(position);
		CellWindowInfo windowInfo2 = getCellInfoByPos(position2);

		if (windowInfo1 == null || windowInfo2 == null) {
			return false;
		} else {
			int tmpPlayerPos = windowInfo1.winPos;

			windowInfo1.winPos = windowInfo2.winPos;
			windowInfo2.winPos = tmpPlayerPos;

			return true;
		}
	}

	/**
	 * 上一页命令
	 */
	public void doPrePageTask() {
		// Freeze or a page-change ban makes the command a silent no-op. At the first page, the
		// listener gets onNomorePage(true) instead.
		if (isFreezeMode() == true || mIsPageChage == false) {
			return;
		}

		if (isPrePageExist() == false) {
			mListener.onNomorePage(true);
			return;
		}

		// Removes at most one trailing empty page before stepping back.
		clearEmptyPage(false, true);
		switchToPage(getCurrentPageIndex() - 1, true);
	}

	private boolean isPrePageExist() {
		// Uses getCurrentPageIndex, so while maximized this checks whether the selected position
		// is 0.
		return (getCurrentPageIndex() == 0 ? false : true);
	}

	private boolean isNextPageExist() {
		// Compared against getTotalPageNumber, which hides a trailing empty page unless empty
		// pages are retained.
		if (getTotalPageNumber() > getCurrentPageIndex() + 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 下一页命令
	 */
	public void doNextPageTask() {
		// Example: three pages with the last one empty, not retained, and current page 1: the
		// visible total is 2, which is not greater than 2, so the listener gets
		// onNomorePage(false).
		if (isFreezeMode() == true || mIsPageChage == false) {
			return;
		}

		if (isNextPageExist() == false) {
			mListener.onNomorePage(false);
			return;
		}

		switchToPage(getCurrentPageIndex() + 1, true);
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///// 窗口管理命令接口

	/**
	 * 设置窗口控制模式
	 * 
	 * @param type 控制类型<br>
	 *            0 防止控件调整<br>
	 *            1 控件移动<br>
	 *            2 控件拖动<br>
	 *            3 控件页面切换<br>
	 * @param mode 控制类型<br>
	 *            0 可操作模式<br>
	 *            1 禁止操控模式<br>
	 */
	public void setUIControlMode(int type, int mode) {
		// For freeze, only mode 1 freezes and any other value unfreezes. For the other types, mode
		// 0 allows and any other value bans.
		switch (type) {
		case Key_Freeze:
			mFreezeMode = (mode == 1 ? true : false);
			break;
		case Key_BanMoving:
			mIsMoveMode = (mode == 0 ? true : false);
			break;
		case Key_BanDragging:
			mIsDragMode = (mode == 0 ? true : false);
			break;
		case Key_BanPageChange:
			mIsPageChage = (mode == 0 ? true : false);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置前控件操作
	 * 
	 * @param maxRenderCell 允许最大窗口数
	 * @param maxCountPerPage 每页窗口数
	 * @return true:已处理，false:未处理
	 */
	public boolean onPreSetSpllitWindow(int maxRenderCell, int maxCountPerPage) {
		// Refused while frozen. The cell cap is stored and a maximized view is restored before the
		// split comparison, so both happen even when the split is unchanged and the method returns
		// false.
		if (isFreezeMode() == true) {
			return false;
		}

		mMaxCellNumber = maxRenderCell;
		int selectPosition = getSelectPosition();
		// 正在最大化的情况下，恢复
		if (isMaxingCell() == true) {
			doMaxCell(selectPosition);
		}

		if (mWinCountPerPage == maxCountPerPage) {
			return false;
		}

		// 参数更新
		mPreWinCountPerPage = mWinCountPerPage;
		// The new split must be nonzero; the division on the following lines throws
		// ArithmeticException for 0.
		mWinCountPerPage = maxCountPerPage;
		// With no previous split the selection is treated as position 0. The current page is the
		// selected position divided by the new split.
		selectPosition = (mPreWinCountPerPage == 0 ? 0 : selectPosition);
		mPrePageIndex = mCurPageIndex;
		mCurPageIndex = selectPosition / maxCountPerPage;
		mTotalPageNumber = ((mTotalCellNumber > mMaxCellNumber && mMaxCellNumber != 0 ? mMaxCellNumber
				: mTotalCellNumber) + maxCountPerPage - 1) / maxCountPerPage;
		// Pages are the ceiling of min(cells, cap) over the new split, with a minimum of 1.
		// Example: 16 cells, cap 16, new split 9, selected position 6: the page is 0, pages are
		// ceil(16/9) = 2, and the total becomes 18.
		mTotalPageNumber = mTotalPageNumber == 0 ? 1 : mTotalPageNumber;
		mTotalCellNumber = mTotalPageNumber * maxCountPerPage;

		// 页窗口队列重新填充
		List<PageInfo> oldPageList = mPageList;
		mPageList.clear();
		for (int i = 0; i < mTotalCellNumber; i++) {
			int pageIndex = i / mWinCountPerPage;
			if (pageIndex >= mPageList.size()) {
				PageInfo pageInfo = new PageInfo();
				pageInfo.pageIndex = pageIndex;

				mPageList.add(pageInfo);
			}

			// Each page slot stores the index found at that position, so a swapped layout keeps
			// its order: if positions 0 and 5 were swapped, page 0 starts with index 5.
			mPageList.get(pageIndex).cellIndexList.add(getWinIndexByPostion(i));

			// 窗口
			if (mCellWinMap.containsKey(i) == false) {
				// Cells are created for every index up to the new total that does not exist yet.
				// Existing cells past the new total are not removed here.
				CellWindowInfo windowInfo = new CellWindowInfo();

				windowInfo.index = i;
				windowInfo.player = null;
				windowInfo.isEmpty = true;

				// Restores a position saved when this index was trimmed earlier.
				if (mCellWinPosMap.get(i) != null) {
					windowInfo.winPos = mCellWinPosMap.get(i);
					mCellWinPosMap.remove(i);
				} else {
					windowInfo.winPos = i;
				}

				mCellWinMap.put(i, windowInfo);
			}
		}

		// 清空页面
		clearEmptyPage(false, false);

		return true;
	}

	/**
	 * 更新当前索引根据分屏数
	 * 
	 * @param index 旧页索引
	 * @return 事件执行返回值，true:已处理，false:未处理
	 */
	public boolean onAfterSetSpllitWindow(int index) {
		// Reports the new split and page together with the previous split and page saved by
		// onPreSetSpllitWindow, so it must run after that call. It returns true on every path.
		if (mListener != null) {
			mListener.onSplitNumber(getSplitNumber(), getCurrentPageIndex(), mPreWinCountPerPage, mPrePageIndex);
		}

		return true;
	}

	/**
	 * 窗口冲突被替换后的处理，更新窗口列表引用相关容器
	 * 
	 * @param position 窗口位置
	 * @param pPlayer 播放器对象
	 */
	public void notifyWinConflictDeal(int position, LCOpenSDK_PlayWindow pPlayer) {
		// Swaps in a player at a position while keeping the cell's camera info and empty flag. A
		// new listener is created so the cell's old one is no longer referenced.
		CellWindowInfo windowInfo = getCellInfoByPos(position);

		if (windowInfo != null) {
			PlayerWindowListener listener = new PlayerWindowListener(this);
			pPlayer.setWindowListener(listener);
			pPlayer.openTouchListener();

			windowInfo.player = pPlayer;
			windowInfo.listener = listener;
		}
	}

	/**
	 * 设置窗口ptz模式
	 * 
	 * @param winIndex 窗口索引
	 * @param mode 模式标识
	 */
	public boolean setPTZMode(int winIndex, boolean mode) {
		// Index-based setter; it is read back by position in isPTZEnable.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.enablePtz = mode;
			return true;
		}

		return false;
	}

	/**
	 * 设置窗口ptz电子放大模式
	 * 
	 * @param winIndex 窗口索引
	 * @param mode 模式标识
	 */
	public boolean setEPTZMode(int winIndex, boolean mode) {
		// On every toggle, the zoom is reset by zooming by the inverse of the current scale.
		// Example: at scale 2.5, doEZooming(0.4) brings the view back to scale 1.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.enableEptz = mode;

			if (windowInfo.player != null) {
				float scale = windowInfo.player.getScale();
				windowInfo.player.doEZooming(1 / scale);
			}

			return true;
		}

		return false;
	}

	/**
	 * 设置窗口坐席模式
	 * 
	 * @param winIndex 窗口索引
	 * @param mode 模式标识
	 */
	public boolean setEnableSitPostion(int winIndex, boolean mode) {
		// Index-based setter; isSitPositionMode reads the flag back by position.
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.enableSitPosition = mode;
			return true;
		}
		return false;
	}

	/**
	 * 设置长按监听标识
	 * 
	 * @param mode 模式标识
	 */
	public boolean setLongClickEnable(boolean mode) {
		mIsLongClickEnable = mode;
		return true;
	}

	/**
	 * 设置控件锁定模式
	 * 
	 * @param mode 模式标识
	 */
	public boolean setFreezeMode(boolean mode) {
		// Same flag as Key_Freeze; it blocks maximizing, page turns, split changes and drags.
		mFreezeMode = mode;
		return true;
	}

	/**
	 * 设置移动模式
	 * 
	 * @param mode 模式标识
	 */
	public boolean setMoveMode(boolean mode) {
		// Same flag as Key_BanMoving in inverted form; long-press dragging checks it.
		mIsMoveMode = mode;
		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	///// 内部功能函数

	public boolean setSelectWinIndex(int selectIndex) {
		// The listener is notified on every call, even when the index does not change. The method
		// returns true on every call.
		int oldIndex = mSelectWinIndex;
		mSelectWinIndex = selectIndex;

		if (mListener != null) {
			mListener.onSelectWinIndexChange(mSelectWinIndex, oldIndex);
		}

		return true;
	}

	public boolean setToolbarText(int winIndex, String text) {
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.strToolbarText = text;

			return true;
		}

		return false;
	}

	/**
	 * Setting true also marks the cell as holding content; setting false leaves that mark alone.
	 * seekLCOpenPBByTime reads this flag to decide between seeking and replaying.
	 */
	public boolean setPlayingFlag(int winIndex, boolean flag) {
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.isPlaying = flag;
			if (flag == true) {
				windowInfo.isEmpty = false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 窗口最大化或恢复操作
	 * 
	 * @param index 窗口位置
	 */
	private boolean doMaxCell(int index) {
		// The argument is a position. Nothing happens while frozen or for an unknown position. The
		// selection is updated first so the listener callbacks see the new index.
		if (mFreezeMode) {
			return false;
		}

		int oldPageIndex = mCurPageIndex;
		CellWindowInfo windowInfo = getCellInfoByPos(index);
		if (windowInfo == null) {
			return false;
		}

		setSelectWinIndex(windowInfo.index);

		if (mIsMaxCell) {
			mIsMaxCell = false;
			// With the flag already cleared, getCurrentPageIndex returns mCurPageIndex, which is
			// unchanged here, so both page arguments are equal. Type 2 marks a restore.
			mListener.doPageChange(getCurrentPageIndex(), oldPageIndex, mSelectWinIndex, 2);
			return mListener.doResumeCell(index);
		} else {
			mMaxCellIndex = windowInfo.index;
			mIsMaxCell = true;
			// With the flag already set, getCurrentPageIndex returns the selected position. Type 1
			// marks a maximize.
			mListener.doPageChange(getCurrentPageIndex(), oldPageIndex, mSelectWinIndex, 1);
			return mListener.doMaxCell(index);
		}
	}

	/**
	 * 跳转至pageIndex页
	 * 
	 * @param pageIndex 页索引
	 */
	private void switchToPage(int pageIndex, boolean needSelectFist) {
		// 仅在非最大化情况下更新选中窗口
		if (isMaxingCell() == false) {
			// 获取上一页选中窗口位置,如果为添加的页，则默认选中第一个窗口
			int curPosition = getSelectPosition();
			// Keeps the same slot within the new page: with split 4, a selection at position 6
			// moving to page 0 lands on 4*0 + 6%4 = 2. A position of -1 is treated as 0.
			curPosition = curPosition == -1 ? 0 : curPosition;

			// 获取当前位置对应新页中同样位置的窗口
			int newPosByFisrt = mWinCountPerPage * pageIndex + (curPosition % mWinCountPerPage);

			mPrePageIndex = mCurPageIndex;
			mCurPageIndex = pageIndex;
			if (needSelectFist == true) {
				setSelectPosition(newPosByFisrt, false);
			}
			// Type 0 is the kind onChangePage acts on: it stops the old page and starts the new
			// one.
			mListener.doPageChange(this.getCurrentPageIndex(), mPrePageIndex, getWinIndexByPostion(newPosByFisrt), 0);
		} else {
			// 保留当前最大化的索引
			int selectPosition = getSelectPosition();
			// While maximized, pageIndex is a position and the page is that position divided by
			// the split. Example: split 4 and position 9 give page 2.
			mPrePageIndex = mCurPageIndex;
			mCurPageIndex = pageIndex / mWinCountPerPage;
			if (needSelectFist == true) {
				setSelectPosition(pageIndex, false);
			}
			mMaxCellIndex = getWinIndexByPostion(pageIndex);
			// The previous selected position is read before the selection changes, so the listener
			// receives both the old and the new position.
			mListener.doPageChange(pageIndex, selectPosition, getWinIndexByPostion(pageIndex), 0);
		}
	}

	/**
	 * 清除多余空页
	 * 
	 * @param all
	 */
	private void clearEmptyPage(boolean all, boolean deleteOne) {
		// 所有信息空时不移除空页
		if (all == true) {
			// When all is true, trimming goes ahead only if every cell in the map is empty.
			for (Map.Entry<Integer, CellWindowInfo> iter : mCellWinMap.entrySet()) {
				// 有信息则未空页
				if (iter.getValue().isEmpty == false) {
					return;
				}
			}
		}

		// 移除空页
		while (mTotalPageNumber > 1) {
			// Removes the last page while it is empty and the page before it is not full, always
			// keeping at least one page. An empty page after a full page stays, because it is
			// where createPlayer places the next player. Example: split 4, three pages, page 2
			// empty and page 1 half full: page 2 is removed and the cell total drops to 8.
			PageInfo lastPageInfo = getPageInfo(mTotalPageNumber - 1);
			PageInfo preLastPageInfo = getPageInfo(mTotalPageNumber - 2);
			if (lastPageInfo != null && lastPageInfo.isDataEmpty() == true && preLastPageInfo != null
					&& preLastPageInfo.isDataFull() == false) {
				mTotalPageNumber--;
				mTotalCellNumber = mTotalPageNumber * mWinCountPerPage;

				for (Integer cellInexTemp : lastPageInfo.cellIndexList) {
					// 移除
					if (mCellWinMap.get(cellInexTemp).winPos != cellInexTemp) {
						mCellWinPosMap.put(cellInexTemp, mCellWinMap.get(cellInexTemp).winPos);
					}
					mCellWinMap.remove(cellInexTemp);
				}
				mPageList.remove(lastPageInfo);
			} else {
				break;
			}

			// 仅移除一页的场景下
			if (deleteOne) {
				return;
			}
		}

		// 如果默认窗口被移除，则更新展示
		if (mCurPageIndex >= mTotalPageNumber) {
			// 播放的重置
			for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
				// If the current page was trimmed away, every player in the map is stopped and the
				// view jumps to page 0.
				stopPlay(itor.getKey(), itor.getValue().player);
			}
			switchToPage(0, true);
		}

		// 如果去空页并且最后一页为空页，切换当前索引为第一页，如果只有一页时除外
		PageInfo lastPageInfo = getPageInfo(mTotalPageNumber - 1);
		// Also jumps to page 0 when empty pages are not retained and the view sits on a trailing
		// empty page. Example: two pages, page 1 kept empty because page 0 is full, current page
		// 1: every player stops and page 0 is shown.
		if (mRetainEmpty == false && lastPageInfo != null && lastPageInfo.isDataEmpty() == true
				&& mCurPageIndex >= mTotalPageNumber - 1 && mTotalPageNumber > 1) {
			// 播放的重置
			for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
				stopPlay(itor.getKey(), itor.getValue().player);
			}
			switchToPage(0, true);
		}
	}

	/**
	 * 更新并跳转至指对应页索引
	 * 
	 * @param pos 对应页位置索引
	 */
	private boolean setSelectPosition(int pos, boolean needCheckPageChange) {
		// 不允许超过最打分数
		if (pos >= mTotalCellNumber) {
			// Positions at or beyond the cell total are refused.
			return false;
		}

		int oldPos = getSelectPosition();
		// Pages come from position divided by split, so the split must be nonzero here. Example:
		// split 4, old position 2, new position 9: old page 0, new page 2.
		int oldPageIndex = oldPos / mWinCountPerPage;
		int newPageIndex = pos / mWinCountPerPage;

		setSelectWinIndex(getWinIndexByPostion(pos));

		// 显示选中窗口焦点状态，但不切换板面
		mListener.doShowFocusCell(pos);

		if (newPageIndex != oldPageIndex) {
			// 切换板面
			if (needCheckPageChange == true) {
				switchToPage(newPageIndex, false);
			}
		}

		// 隐藏老的选中窗口焦点
		if (isMaxingCell() == false && mWinCountPerPage != 1) {
			// In a multi-cell grid, the focus is hidden on every other cell of the current page; a
			// one-cell split or a maximized view has no other cells to hide.
			PageInfo pageInfo = getPageInfo(mCurPageIndex);
			if (pageInfo != null) {
				for (Integer cellIndex : pageInfo.cellIndexList) {
					CellWindowInfo windowInfo = getCellInfo(cellIndex);
					if (windowInfo != null && windowInfo.winPos != pos) {
						mListener.doHideFocusCell(windowInfo.winPos);
					}
				}
			}
		}

		return true;
	}

	/**
	 * 获取对应页索引
	 * 
	 * @return 位置索引
	 */
	private int getSelectPosition() {
		// Position of the selected index, or 0 when that index has no cell.
		return getPositionByWinIndex(getSelectWinIndex());
	}

	/**
	 * Index-based setter; isFishEyeMode reads the flag back by position.
	 */
	public void setFishEyeMode(int winIndex, boolean flag) {
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.enableFishEye = flag;
		}
	}

	/**
	 * Despite the parameter name, the cell is found by position.
	 */
	public boolean isFishEyeMode(int winIndex) {
		CellWindowInfo windowInfo = getCellInfoByPos(winIndex);
		if (windowInfo == null) {
			return false;
		} else {
			return windowInfo.enableFishEye;
		}
	}

	public boolean isSitPositionMode(int position) {
		CellWindowInfo windowInfo = getCellInfoByPos(position);
		if (windowInfo == null) {
			return false;
		} else {
			return windowInfo.enableSitPosition;
		}
	}

	public boolean isCustomStopPlay() {
		return mCustomStopPlay;
	}

	public void setCustomStopPlay(boolean customStopPlay) {
		this.mCustomStopPlay = customStopPlay;
	}

	public boolean isRetainEmpty() {
		return mRetainEmpty;
	}

	public void setRetainEmpty(boolean retainEmpty) {
		this.mRetainEmpty = retainEmpty;
	}

	public boolean isDispatchTouchEvent() {
		return mDispatchTouchEvent;
	}

	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		this.mDispatchTouchEvent = dispatchTouchEvent;
	}

	/**
	 * Only flips the flag; it takes effect on the next start, where switcherPlayer is called after
	 * the backup stream starts.
	 */
	public void switchPlayBrother(int winIndex) {
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			windowInfo.isPlayBrother = !windowInfo.isPlayBrother;
		}
	}

	/**
	 * Name:isPlayBrother Description:备用码流播放标识
	 * 
	 * @param winIndex
	 */
	public boolean isPlayBrother(int winIndex) {
		CellWindowInfo windowInfo = getCellInfo(winIndex);
		if (windowInfo != null) {
			return windowInfo.isPlayBrother;
		}
		return false;
	}

	/**
	 * 停止播放视频 nameStopPlay
	 */
	public void stopPlay(int cellIndex, LCOpenSDK_PlayWindow player) {
		// How to stop is chosen from the camera info stored for cellIndex, not from the player
		// itself. Live RTSP stops its real-time stream. Playback parses the JSON again and stops
		// cloud or RTSP playback. Any other info stops the backup stream and then the main stream,
		// passing true when custom stop is on.
		if (player != null) {

			if (!TextUtils.isEmpty(getPlayInfo(cellIndex)) && getPlayInfo(cellIndex).contains("LCRTCamera")) {
				player.stopRtspReal();

			} else if (!TextUtils.isEmpty(getPlayInfo(cellIndex)) && getPlayInfo(cellIndex).contains("LCPBCamera")) {
				LCPBCamera camera = new Gson().fromJson(getPlayInfo(cellIndex), LCPBCamera.class);
				if (camera != null) {
					stopLCOpenPB(player, camera);
				}

			} else {

				// 停止备用码流
				player.stopBrotherPlay();
				if (mCustomStopPlay) {
					player.stopPlay(true);
				} else {
					player.stopPlay();
				}

			}
		}
	}

	/**
	 * 开始播放 nameStartPlay
	 */
	public void startPlay(LCOpenSDK_PlayWindow player, String cameraInfo) {
		// Live and playback info are parsed with Gson and started whatever the offline flag says.
		// Other info is played as JSON only when the cell found by the player's own index is
		// online and the text is neither empty nor the text Gson uses for JSON null. That lookup
		// requires the player's index to be a key in the map.
		if (player != null) {

			if (!TextUtils.isEmpty(cameraInfo) && cameraInfo.contains("LCRTCamera")) {
				LCRTCamera camera = new Gson().fromJson(cameraInfo, LCRTCamera.class);
				if (camera != null) {
					player.playRtspReal(
							camera.getCameraParam().getToken(),
							camera.getCameraParam().getDeviceID(),
							camera.getCameraParam().getEncryptKey(),
							camera.getCameraParam().getChannelID(),
							camera.getCameraParam().getBateMode());
				}
			} else if (!TextUtils.isEmpty(cameraInfo) && cameraInfo.contains("LCPBCamera")) {
				LCPBCamera camera = new Gson().fromJson(cameraInfo, LCPBCamera.class);
				if (camera != null) {
					playLCOpenPB(player, camera);
				}
			} else if (mCellWinMap.get(player.getIndex()).isOfflineDevice == false
					&& TextUtils.isEmpty(cameraInfo) == false
					&& JsonNull.INSTANCE.toString().equals(cameraInfo) == false) {
				player.playWithJsonString(cameraInfo);
			}
		}
	}

	/**
	 * Recorded playback seeks through seekLCOpenPBByTime with the time truncated to int; every
	 * other kind of stream is passed to seekAsync unchanged.
	 */
	public void seekByTime(int windIndex, long progressTime) {

		LCOpenSDK_PlayWindow player = getPlayer(windIndex);
		if (player != null) {

			String cameraInfo = getPlayInfo(windIndex);
			if (!TextUtils.isEmpty(cameraInfo) && cameraInfo.contains("LCPBCamera")) {

				LCPBCamera camera = new Gson().fromJson(getPlayInfo(windIndex), LCPBCamera.class);
				if (camera != null) {
					seekLCOpenPBByTime(windIndex, (int) progressTime, camera);
				}

			} else {
				player.seekAsync(progressTime);
			}
		}

	}

	/**
	 * Compares players by identity. A null player, an empty map or no match all return 0, the same
	 * as cell 0.
	 */
	private int getWinIndexByPlayer(LCOpenSDK_PlayWindow player) {
		if (player != null) {
			if (mCellWinMap.size() == 0) {
				return 0;
			}

			for (Map.Entry<Integer, CellWindowInfo> itor : mCellWinMap.entrySet()) {
				if (itor.getValue().player == player) {
					return itor.getKey();
				}
			}
		}
		return 0;
	}

	/**
	 * The start and end come from the last playLCOpenPB on this cell and are 0 before that, so the
	 * first seek always restarts playback.
	 */
	public void seekLCOpenPBByTime(int cellIndex, int progressTime, LCPBCamera camera) {
		if (camera == null) {
			return;
		}
		if (!mLCOpenExInfoMap.containsKey(cellIndex)) {
			mLCOpenExInfoMap.put(cellIndex, new LCOpenExInfo());
		}
		int startTime = mLCOpenExInfoMap.get(cellIndex).getStartTime();
		int endTime = mLCOpenExInfoMap.get(cellIndex).getEndTime();

		LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
		//更新选中一的文件以及偏移时间
		List<LCPBRecordFileInfo> recordFilelist = camera.getCameraParam().getRecordFilelist();
		if (recordFilelist != null && recordFilelist.size() > 0) {

			// Picks the target file and stores its index and the offset into it on the camera
			// object, which playLCOpenPB reads if playback restarts. Example: files [100,200) and
			// [300,400) with progress 350 give file 1 and offset 50.
			int fileIndex = getFileIndex(progressTime, recordFilelist);
			LCPBRecordFileInfo lcpbRecordFileInfo = recordFilelist.get(fileIndex);
			camera.getCameraParam().setFileIndex(fileIndex);

			int offsetTime = progressTime - (int) lcpbRecordFileInfo.getBeginTime();
			camera.getCameraParam().setOffsetTime(offsetTime);
		}

		if (player != null) {
			// The bounds are strict, so a progress exactly at the start or end of the loaded file
			// restarts playback.
			if (progressTime > startTime && progressTime < endTime) {
				// 未在播放时重新播放，否则在当前文件内跳转
				CellWindowInfo windowInfo = getCellInfo(cellIndex);
				// A cell not marked playing is restarted even inside the loaded file. A playing
				// cell seeks relative to the file start, and cloud and local playback take the
				// same seek.
				if (windowInfo != null && windowInfo.isPlaying == false) {
					playLCOpenPB(player, camera);
				} else {
					int seekTime = progressTime - startTime;
					if (camera.getCameraParam().getIsCloud()) {
						player.seekAsync(seekTime);
					} else {
						player.seekAsync(seekTime);
					}
				}
			} else {
				playLCOpenPB(player, camera);
			}
		}
	}

	/**
	 * Name:getFileIndex Description:获取传入的当前时间位于的文件
	 * @param offsetTime
	 * @param list
	 * @return
	 */
	public int getFileIndex(int offsetTime, List<LCPBRecordFileInfo> list) {
		// Returns the first file containing the time, or, inside a gap, the next file to start. A
		// time past every file, or an empty list, gives 0. Example with files [100,200) and
		// [300,400): 150 gives 0, 250 gives 1, and 500 gives 0.
		if (list == null || list.size() == 0) {
			return 0;
		}
		int index = 0;
		for (int i = 0; i < list.size(); i++) {

			LCPBRecordFileInfo lcpbRecordFileInfo = list.get(i);
			long startTime = lcpbRecordFileInfo.getBeginTime();
			long endTime = lcpbRecordFileInfo.getEndTime();
			if (offsetTime >= startTime && offsetTime < endTime) {
				index = i;
				break;
			} else if (offsetTime < startTime) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * An empty record list only seeks to 0 and records no time range. Otherwise the file chosen by
	 * the stored file index is started by cloud, by file name, by UTC time range, or by record ID
	 * with the camera's own start and end times. The last path passes the offset into the call
	 * instead of seeking afterwards.
	 */
	public void playLCOpenPB(LCOpenSDK_PlayWindow player, LCPBCamera camera) {
		if (camera == null) {
			return;
		}
		String token = camera.getCameraParam().getToken();
		String deviceID = camera.getCameraParam().getDeviceID();
		int channelID = camera.getCameraParam().getChannelID();
		String encryptKey = camera.getCameraParam().getEncryptKey();

		List<LCPBRecordFileInfo> recordFilelist = camera.getCameraParam().getRecordFilelist();
		if (recordFilelist == null || recordFilelist.size() == 0) {
			player.seekAsync(0);
			return;
		}

		int fileIndex = camera.getCameraParam().getFileIndex();
		LCPBRecordFileInfo recordFileInfo = recordFilelist.get(fileIndex);

		if (camera.getCameraParam().getIsCloud() == true) {

			String recordID = recordFileInfo.getRecordID();
			int recordType = recordFileInfo.getRecordType();
			int offsetTime = camera.getCameraParam().getOffsetTime();

			player.playCloud(token, deviceID, String.valueOf(channelID), encryptKey, recordID, recordType, offsetTime,
					24 * 60 * 60);

		} else {

			if (camera.getCameraParam().getIsByFile()) {

				String recordID = recordFileInfo.getRecordID();
				int offsetTime = camera.getCameraParam().getOffsetTime();
				// Playback by file name takes the file's begin time times 1000, and the stored
				// offset is then applied with a separate seek.
				player.playRtspPlaybackByFileName(
						token,
						deviceID,
						encryptKey,
						recordID,
						recordFileInfo.getBeginTime() * 1000L);
				player.seekAsync(offsetTime);

			} else if (camera.getCameraParam().getIsByTime()) {

				long beginTime = recordFileInfo.getBeginTime();
				int offsetTime = camera.getCameraParam().getOffsetTime();

				// The UTC range is the file's begin and end times each multiplied by 1000,
				// followed by a seek to the stored offset.
				player.playRtspPlaybackByUtcTime(
						token,
						deviceID,
						encryptKey,
						channelID,
						beginTime * 1000L,
						recordFileInfo.getEndTime() * 1000L);
				player.seekAsync(offsetTime);

			} else {

				player.playRtspPlayback(
						token,
						deviceID,
						channelID,
						encryptKey,
						recordFileInfo.getRecordID(),
						camera.getCameraParam().getStartTime() * 1000L,
						camera.getCameraParam().getEndTime() * 1000L,
						camera.getCameraParam().getOffsetTime());
			}
		}

		// The time range is keyed by the cell found by player identity, so a player not in the map
		// writes to cell 0's entry.
		int windIndex = getWinIndexByPlayer(player);
		LCOpenExInfo mLCOpenExInfo = null;
		if (mLCOpenExInfoMap.containsKey(windIndex)) {
			mLCOpenExInfo = mLCOpenExInfoMap.get(windIndex);
		} else {
			mLCOpenExInfo = new LCOpenExInfo();
			mLCOpenExInfoMap.put(windIndex, mLCOpenExInfo);
		}
		// The file's begin and end times are narrowed to int to match the stored range that
		// seekLCOpenPBByTime compares against.
		mLCOpenExInfo.setStartTime((int) recordFileInfo.getBeginTime());
		mLCOpenExInfo.setEndTime((int) recordFileInfo.getEndTime());
	}

	/**
	 * Chooses cloud or RTSP playback stop from the camera's cloud flag; a null camera does
	 * nothing.
	 */
	public void stopLCOpenPB(LCOpenSDK_PlayWindow player, LCPBCamera camera) {
		if (camera == null) {
			return;
		}
		if (camera.getCameraParam().getIsCloud()) {
			player.stopCloud();
		} else {
			player.stopRtspPlayback();
		}
	}

	/**
	 * Per-cell record of the begin and end times of the file last started by playLCOpenPB; both
	 * stay 0 until then.
	 */
	private class LCOpenExInfo {
		private int startTime = 0;
		private int endTime = 0;

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getEndTime() {
			return endTime;
		}

		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}
	}

	/**
	 * Returns true without changing any page state.
	 */
	public boolean switchPage(int newPageIndex) {
		return true;
	}
}
