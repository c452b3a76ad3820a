/*
 * Acts as the on-screen video grid: it builds one PageWindow that lays out the cell windows of the
 * current page, sends window commands to a WindowControlApi and sends playback commands to a
 * PlayerComponentApi, and both APIs are built on one shared PlayWindowManager. Callers address
 * cells by window index, which getWindow maps to a layout position through the window control API
 * before it asks the PageWindow for the cell at that position. The constructor sets up the
 * resource holder, the policy, the EventManager, the manager and both APIs, then applies a
 * one-window split and registers a layout listener that lays the page out again when the measured
 * size changes. Most methods return a neutral value such as 0, -1, false or null when the API they
 * need is absent; after uninit the window control API is absent until getPageHandle builds it
 * again. Play, stop, pause and resume update a per-window playing flag, and play, stop and resume
 * also update the render view, before the call goes to the player.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.GsonSingle;
import com.android.dahua.dhplaycomponent.windowcomponent.PlayWindowManager;
import com.android.dahua.dhplaycomponent.windowcomponent.PlayerComponentApi;
import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.event.EventManager;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowComponent;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.event.WindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.velvara.log.DebugLog;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

import java.util.HashMap;
import java.util.Map;

/**用于组件直接对接的视频窗口, 功能为一个实体窗口
 * 根据窗口数量，窗口首次创建或者划分后，创建的PageWindow
 * (一个PageWindow对应的是一页的窗口)
 * 实体视频窗口的操作，直接和PageWindow进行交互
 * .PlayerComponentApi：播放组件的访问入口
 * .WindowControlApi：窗口逻辑的访问入口
 * */
@SuppressLint("UseSparseArrays")
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {

	// Window Module Core
	private EventManager mEventManager;
	/**
	 * Set to a WindowPolicy during construction; setWindowPolicy replaces it and falls back to a
	 * new WindowPolicy when given null, so this field stays non-null once construction has run.
	 */
	private IWindowPolicy mPolicy;
	/**
	 * Created by the first setSplitMode call that runs while the window control API exists, which
	 * the constructor triggers; later split changes reset this page in place rather than replacing
	 * it.
	 */
	private PageWindow mPageWindow;
	// Window data resource
	private PlayWindowResource mResource;
	/**
	 * Stays null until setWindowListener is called; getListener returns it as it is.
	 */
	private IWindowListener mListener;

	/**
	 * Shared state behind both component APIs. It is also read directly for the custom-stop,
	 * retain-empty and touch-dispatch switches at the end of the class.
	 */
	private PlayWindowManager mManager;

	/**
	 * Cleared by uninit, after which most window methods return early; getPageHandle builds a new
	 * one on the same manager.
	 */
	private WindowControlApi mWinComponent;
	private PlayerComponentApi mPlayComponent;
	/**
	 * Last size seen by the global layout listener. The -1 start can never equal a measured size,
	 * so the first layout pass always forces a layout.
	 */
	private int preWindowWidth = -1;
	private int preWindowHeight = -1;

	//窗口的标记储存器
	Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();

	// constructors
	public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setAttribute must run before initVideoWindow, because initVideoWindow reads mResource to
		// set the background.
		setAttribute(context, attrs);
		initVideoWindow(context);
	}

	public PlayWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayWindow(Context context) {
		this(context, null, 0);
	}

	@Override
	public int getPageCellNumber()
	{
		// Returns 1 while a cell is maximized, since only that cell is shown. Otherwise it returns
		// the split count, for example 4 for a four-way split, or 0 when there is no window
		// control API.
		if (mWinComponent != null)
		{
			if (mWinComponent.isMaxingCell())
			{
				return 1;
			}
		}

		return this.getSplitNumber();
	}

	@Override
	public int getSplitNumber()
	{
		if (mWinComponent == null)
		{
			return 0;
		}

		return mWinComponent.getSplitNumber();
	}

	/**
	 * setSplitMode passes the current page index as pageIndex and passes its own pageIndex
	 * argument as the third parameter, named winIndex here. initPageWindow receives all three in
	 * that order.
	 */
	private PageWindow createNewPageWindowWithData(final int pageIndex,
			final int splitNumber, final int winIndex) {
		PageWindow pageWindow = new PageWindow(getContext());

		pageWindow.initPageWindow(this, pageIndex, splitNumber, winIndex);
		return pageWindow;
	}

	@Override
	public void init(int pageIndex, int windowNumber, int splitNumber) {
		// splitNumber is not used; windowNumber goes to setSplitMode as the window count.
		setSplitMode(pageIndex, windowNumber);
	}

	public void forceLayout(int w, int h)
	{
		// Called by the layout listener with the measured size, and requires the page window to
		// exist.
		mPageWindow.forceLayout(w, h);
	}
	public void setWindowPolicy(IWindowPolicy policy) {
		// The new policy is bound to this view first, and only then is the event manager asked to
		// refresh its move policy.
		mPolicy = policy == null ? new WindowPolicy() : policy;
		mPolicy.initWindowPolicy(this);

		mEventManager.refreshMovePolicy();
	}

	@Override
	public void setWindowListener(IWindowListener listener)
	{
		mListener = listener;
	}

	@Override
	public void insertCellWindow(final int winIndex)
	{
		if (mWinComponent == null)
		{
			return;
		}
		// Only registers the slot with the window control API; this method creates no view.
		mWinComponent.addCamera(winIndex);
	}

	@Override
	public void removeCellWindow(final int winIndex)
	{
		if (mWinComponent == null)
		{
			return;
		}

		// The cell is looked up and reset to its default view before removeCamera runs, while
		// winIndex is still registered with the window control API.
		CellWindow cellWin = (CellWindow) this.getWindow(winIndex);
		if(cellWin != null)
		{
			//清空下可能的色块渲染
			cellWin.showDefaultView();
			cellWin.refreshCellWindow();
		}

		mWinComponent.removeCamera(winIndex);
	}

	@Override
	public int getSelectedWindowIndex()
	{
		return mPageWindow.getSelectedWindowIndex();
	}

	@Override
	public void onWindowUserClick(final int winIndex)
	{
		if (mPageWindow == null)
		{
			return ;
		}

		//模拟一次点击事件，
		//取上次的选中窗口
		int preSelectedWinIndex = mPageWindow.getSelectedWindowIndex();

		CellWindow win = (CellWindow) this.getWindow(winIndex);

		if(null == win) {
			return;
		}

		mPageWindow.onWindowUserClick(win, preSelectedWinIndex, true);
	}
	@Override
	public IWindow getWindow(int winIndex) {
		if (mWinComponent == null)
		{
			return null;
		}

		// Every index-based cell lookup in this class goes through here: window index to position
		// through the API, then position to cell through the page. Returns null when the API is
		// gone.
		int pos = mWinComponent.getPositionByWinIndex(winIndex);
		return mPageWindow.getWindowByPosition(pos);
	}

	@Override
	public void notifyPTZEvent(int winIndex, Direction direction) {
		CellWindow window = (CellWindow)getWindow(winIndex);
		if(window != null){
			window.showDictionPic(direction);
		}
	}

	public void setToolbarHeight(int toolbarHeight)
	{
		// The height is stored in the shared resource, then every cell is refreshed so that each
		// cell picks up the new height.
		mResource.setToolbarHeight(toolbarHeight);
		mPageWindow.refreshAllCellWindow();
	}

	public void setAllCellTollbarVisible(int mode)
	{
		mPageWindow.setAllCellTollbarVisible(mode);
	}

	public void setToolbarVisible(int winIndex, int mode)
	{
		CellWindow window = (CellWindow)this.getWindow(winIndex);
		if(window != null)
		{
			RelativeLayout layout = window.getToolBar();
			if (layout != null) {
				// mode goes straight to View.setVisibility, so it takes the View.VISIBLE,
				// INVISIBLE or GONE constants.
				layout.setVisibility(mode);
			}
		}
	}

	@Override
	public void setToolbarImageVisible(int winIndex, int index, int mode) {
		CellWindow window = (CellWindow) this.getWindow(winIndex);
		if (window != null) {
			window.setToolbarImageVisible(index, mode);
		}
	}
	
	@Override
	public void setToolbarImage(String tag, int index)
	{
		// Only stores the tag in the shared resource and refreshes no cell, unlike
		// showToolbarImage, which redraws the cell at once.
		mResource.setToolbarImage(tag, index);
	}
	@Override
	public void showToolbarImage(int winIndex, int index, String tag) {

		CellWindow window = (CellWindow) this.getWindow(winIndex);
		if (window != null) {
			window.setToolbarImage(index, tag);
			window.refreshCellWindow();
		}
	}

	@Override
	public void setToolbarExInfo(int winIndex, String tag) {
		CellWindow window = (CellWindow) this.getWindow(winIndex);
		if(window != null)
		{
			window.setToolbarExInfo(tag);
		}
	}

	@Override
	public void setToolbarText(int winIndex, String text) {
		if (mWinComponent == null)
		{
			return;
		}

		// The text is stored in the window control API first; the toolbar refresh that follows
		// then redraws the cell with it.
		mWinComponent.setToolbarText(winIndex, text);

		CellWindow window = (CellWindow) this.getWindow(winIndex);
		if(window != null)
		{
			CellWindowBar winBar = (CellWindowBar) window.getToolBar();
			winBar.refreshToolbar();
		}
	}

	@Override
	public void cleanToolbarText(final int position)
	{
		if (mWinComponent == null)
		{
			return;
		}
		// Same steps as setToolbarText with an empty string; both calls treat the argument as a
		// window index.
		mWinComponent.setToolbarText(position, "");

		CellWindow window = (CellWindow) this.getWindow(position);
		if(window != null)
		{
			CellWindowBar winBar = (CellWindowBar) window.getToolBar();
			winBar.refreshToolbar();
		}
	}

	@Override
	public void setLongClickEnable(boolean flag)
	{
		if (mWinComponent == null)
		{
			return;
		}
		mWinComponent.setLongClickEnable(flag);
	}

	@Override
	public void setFreezeMode(boolean flag)
	{
		if (mWinComponent == null)
		{
			return;
		}
		mWinComponent.setFreezeMode(flag);
	}

	@Override
	public void setUIControlMode(final  int winIndex, final int mode) {
		if (mWinComponent == null)
		{
			return;
		}
		mWinComponent.setUIControlMode(winIndex, mode);
	}

	@Override
	public int getUIControlMode(final int winIndex)
	{
		if (mWinComponent == null)
		{
			return 0;
		}
		return mWinComponent.getUIControlMode(winIndex);
	}

	@Override
	public void enablePTZ(int position)
	{
		// Electronic zoom is switched off before PTZ is switched on, so this method never leaves
		// both modes enabled on the position.
		this.disableEZoom(position);
		if (this.mWinComponent != null){
			this.mWinComponent.setPTZMode(position, true);
		}
	}

	@Override
	public void disablePTZ(int position)
	{
		if (this.mWinComponent != null){
			this.mWinComponent.setPTZMode(position, false);
		}
	}

	@Override
	public void enableEZoom(int position)
	{
		//这里可以启用电子放大缩小
		if (this.mWinComponent != null){
			this.mWinComponent.setEPTZMode(position, true);
		}
	}

	@Override
	public void disableEZoom(int position)
	{
		if (this.mWinComponent != null){
			this.mWinComponent.setEPTZMode(position, false);
		}
	}

	@Override
	public void enableSitPostion(int position)
	{
		if(this.mWinComponent != null){
			this.mWinComponent.setEnableSitPostion(position, true);
		}
	}

	@Override
	public void disableSitPostion(int position)
	{
		if(this.mWinComponent != null){
			this.mWinComponent.setEnableSitPostion(position, false);
		}
	}

	@Override
	public void maximizeWindow(int winIndex)
	{
		CellWindow win = (CellWindow)this.getWindow(winIndex);

		// Does nothing while any cell is already maximized or when the index maps to no cell.
		// Otherwise the event manager toggles the cell through doMaxResumeCellWin, the same call
		// that resumeWindow uses.
		if (this.mWinComponent != null && this.mWinComponent.isMaxingCell())
		{
			// Status is maxing, no more max operate.
			return ;
		} else if (win == null) {
			return ;
		}
		else
		{
			mEventManager.doMaxResumeCellWin(win);
		}
	}

	@Override
	public void resumeWindow(int winIndex)
	{
		CellWindow win = (CellWindow) getWindow(winIndex);

		// Mirrors maximizeWindow: it acts only while a cell is maximized and the cell is found,
		// then toggles through the same event manager call.
		if (this.mWinComponent != null && !this.mWinComponent.isMaxingCell())
		{
			// Status is not maxing, no need to resume.
			return ;
		} else if(win == null) {
			return ;
		} else {
			mEventManager.doMaxResumeCellWin(win);
		}
	}

	public void setCellMoveFlag(boolean flag)
	{
		if (mWinComponent == null)
		{
			return;
		}
		mWinComponent.setMoveMode(flag);
	}

	@Override
	public boolean setCellWindowCount(final int pageIndex, final int number) {
		// Unlike setSplitMode, this ignores the result of onPreSetSpllitWindow and returns true
		// even when nothing changed because the API or the page is missing.
		if (mWinComponent != null && mPageWindow != null) {
			//准备执行切换窗口数, 暂先忽略接口的返回
			//调整当前的数据结构，包括可选播放窗口的数量, 全局的statu
			mWinComponent.onPreSetSpllitWindow(pageIndex, number);
			mPageWindow.resetCellWindowCount(number, mWinComponent.getCurrentPageIndex(), pageIndex);
			mPageWindow.refreshAllCellWindow();
		}
		return true;
	}
	/**
	 * 设置窗口分屏数量
	 * @param pageIndex
	 * @param windowCount
	 * @return true设置正确，false设置失败
	 */
	@Override
	public boolean setSplitMode(final int pageIndex, final int windowCount)
	{
		if (mWinComponent != null)
		{
			//准备执行切换窗口数
			boolean preSetOk = mWinComponent.onPreSetSpllitWindow(pageIndex, windowCount);
			if (preSetOk == false)
			{
				DebugLog.debug("apptest", "onPreSetSpllitWindow fail");
				return false;
			}
		}

		if (mWinComponent != null) {
			// The first call, made by the constructor, takes the else branch and creates the page.
			// Later calls rebuild the existing page's cells in place.
			if (mPageWindow != null) {
				mPageWindow.resetSplitMode(windowCount, mWinComponent.getCurrentPageIndex(), pageIndex);
			} else {
				mPageWindow = createNewPageWindowWithData(mWinComponent.getCurrentPageIndex(), windowCount, pageIndex);
			}
		}

		if (mWinComponent != null)
		{
			boolean afterSetOk = mWinComponent.onAfterSetSpllitWindow(windowCount);
			if (afterSetOk == false)
			{
				DebugLog.debug("apptest", "onAfterSetSpllitWindow fail");
				return false;
			}
		}

		// Runs only after both API steps succeed, so the cells draw with the final split.
		mPageWindow.refreshAllCellWindow();

		return true;
	}

	@Override
	public boolean startToolbarBtnFlash(int winIndex, int index, FlashMode flash) {
		// Returns false for an index that maps to no cell; otherwise it returns the toolbar's own
		// result.
		CellWindow win = (CellWindow)this.getWindow(winIndex);
		if(win == null)
		{
			return false;
		}

		CellWindowBar toolbar = (CellWindowBar)win.getToolBar();
		return toolbar.startShining(index, flash);
	}

	@Override
	public boolean stopToolbarBtnFlash(int winIndex, int index, FlashMode flash) {
		CellWindow win = (CellWindow)this.getWindow(winIndex);
		// Unlike the start call, this also checks that the cell has a toolbar before casting it.
		if(win != null && win.getToolBar() != null)
		{
			CellWindowBar toolbar = (CellWindowBar)win.getToolBar();
			return toolbar.stopShining(index, flash);
		}

		return false;
	}

	private void setAttribute(Context context, AttributeSet attrs)
	{
		mResource = new PlayWindowResource(context, attrs);
	}

	private void initVideoWindow(Context ctx)
	{
		// Core module init, policy, evenManager, pageManager, cellManager
		mPolicy = new WindowPolicy();
		// The policy is bound to this view before the event manager exists.
		mPolicy.initWindowPolicy(this);

		//init window background
		mResource.setPlayWinBackground(this);

		mEventManager = new EventManager(this);

		//init Manager
		mManager = new PlayWindowManager();
		mWinComponent = new WindowControlApi(mManager);
		mPlayComponent = new PlayerComponentApi(mManager);
		// Player events are routed to the event manager, which must already be built at this
		// point.
		mPlayComponent.setWindowListener(mEventManager);

		//默认设置为：1画面
		setSplitMode(1, 1);

		// Nothing here removes this listener. It lays the page out again only when the measured
		// size changes, for example after a rotation from 1080x1920 to 1920x1080; later passes at
		// the same size are skipped.
		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(PlayWindow.this != null){
					//仅当变化时去作layout。
					int curWindowWidth = PlayWindow.this.getMeasuredWidth();
					int curWindowHeight = PlayWindow.this.getMeasuredHeight();
					if (curWindowWidth != preWindowWidth || curWindowHeight != preWindowHeight) {
						PlayWindow.this.forceLayout(PlayWindow.this.getMeasuredWidth(), PlayWindow.this.getMeasuredHeight());
					}

					// Saved after the comparison, so the next pass compares against this one.
					preWindowWidth = curWindowWidth;
					preWindowHeight = curWindowHeight;
				}
			}
		});
	}

	public void uninit()
	{
		// Only the window control API is destroyed; the player API, the manager and the page
		// remain.
		if (mWinComponent != null)
		{
			mWinComponent.destroy();
			mWinComponent = null;
		}
	}

	@Override
	public void setLogEnable(final boolean enable)
	{
		if (mPlayComponent != null)
		{
			mPlayComponent.setLogEnable(enable);
		}
	}

	public void notifyPageChange(final int pageIndex)
	{
		mPageWindow.notifyPageChange(pageIndex);
	}

	@Override
	public boolean setCellSelected(int winIndex)
	{
		CellWindow window = (CellWindow)this.getWindow(winIndex);
		if(null == window)
		{
			return false;
		}
		// Passes true to PageWindow, while the internal setCellSelected(CellWindow) overload
		// passes false. Returns false and selects nothing when the index maps to no cell.
		mPageWindow.setCellSelected(window, true);
		return true;
	}

	@Override
	public void switchToPage(final int winIndex)
	{
		//根据winIndex，自动选中指定的页
		if (mWinComponent == null)
		{
			return;
		}
		// The page holding the window is found and switched to first; the cell is selected
		// afterwards.
		int pageIndex = mWinComponent.getPageIndexByWinIndex(winIndex);
		mWinComponent.switchPage(pageIndex);
		//设置选中的窗口
		this.setCellSelected(winIndex);
	}

	@Override
	public int getPageCount()
	{
		if (mWinComponent == null)
		{
			return 0;
		}

		return mWinComponent.getTotalPageNumber();
	}

	protected IMessage getEventHandle() {
		return mEventManager;
	}

	public IResource getCustomResource() {
		return mResource;
	}

	public IWindowPolicy getPolicy() {
		return mPolicy;
	}

	public IWindowListener getListener() {
		return mListener;
	}

	public WindowControlApi getPageHandle()
	{
		// Builds a new window control API on the existing manager if uninit cleared it, so this
		// getter never returns null.
		if (this.mWinComponent == null)
		{
			this.mWinComponent = new WindowControlApi(this.mManager);
		}
		return mWinComponent;
	}

	public PlayerComponentApi getPlayerComponent()
	{
		return mPlayComponent;
	}

	@Override
	public int getCurrentPage()
	{
		// -1 signals that no window control API exists.
		if (this.mWinComponent != null)
		{
			return this.mWinComponent.getCurrentPageIndex();
		}

		return -1;
	}

	@Override
	public int getWinPosition(final int postion)
	{
		if (this.mWinComponent != null)
		{
			// The argument is passed to getPositionByWinIndex as a window index, and the layout
			// position comes back; the result is -1 without the API.
			return this.mWinComponent.getPositionByWinIndex(postion);
		}
		return -1;
	}

	@Override
	public int getWinIndex(final int positon)
	{
		if (this.mWinComponent != null)
		{
			// Inverse of getWinPosition: a layout position goes in and a window index comes out.
			return this.mWinComponent.getWinIndexByPostion(positon);
		}
		return -1;
	}

	@Override
	public boolean isWindowMaximized()
	{
		if (mWinComponent == null)
		{
			return false;
		}
		return mWinComponent.isMaxingCell();
	}

	public PageWindow getPageWin() {
		return mPageWindow;
	}

	//内部常使用的方法
	public void resumeCellWin(CellWindow cellWin)
	{
		// These internal helpers take a CellWindow directly, skip the index mapping and require
		// the page to exist.
		mPageWindow.resumeCellWin(cellWin);
	}

	public void maxCellWin(CellWindow cellWin)
	{
		mPageWindow.maxCellWin(cellWin);
	}

	public void setCellSelected(CellWindow win)
	{
		mPageWindow.setCellSelected(win, false);
	}

	protected void setWindowRelative(CellWindow win)
	{
		mPageWindow.setWindowRelative(win);
	}

	public void layoutAllCell()
	{
		// Uses the last measured size, so the result depends on a measure pass having already run.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		mPageWindow.layoutAllCell(width, height);
	}

	public void layoutCellBorderWindow()
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		mPageWindow.layoutCellBorderWindow(width, height);
	}

	@Override
	public void clearCellWindow()
	{
		mPageWindow.clearCellWindow();
	}

	public void setFormat(int position, int format)
	{
		// Does nothing for an index that maps to no cell.
		if(this.getWindow(position) != null)
		{
			((CellWindow)getWindow(position)).setFormat(format);
		}
	}

	public SurfaceView getIndexView(final int position)
	{
		return this.getWindow(position).getDispalyView();
	}

	@Override
	public void showPlayRander(int position)
	{
		if(this.getWindow(position) != null)
		{
			((CellWindow)getWindow(position)).showPlayRander();
		}
	}

	@Override
	public void hidePlayRander(int position) {
		if(this.getWindow(position) != null)
		{
			((CellWindow)getWindow(position)).hidePlayRander();
		}
	}

	//组件功能的对接
	@Override
	public void setNetworkParameter(final int value)
	{
		//设置网络
		if (this.mPlayComponent != null)
		{
			mPlayComponent.setNetworkParameter(value);
		}
	}
	@Override
	public void addCamera(final int winIndex, Camera camera)
	{
		if (mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}
		// The cell's SDK play window at the mapped position is handed to the player, together with
		// the camera serialized to JSON by the shared Gson instance.
		int position = mWinComponent.getPositionByWinIndex(winIndex);
		LCOpenSDK_PlayWindow playWin = mPageWindow.getCellWin().get(position).getCellPlayWin().getLCPlayWindow();
		// When custom stop play is on, the cell is marked as holding a camera.
		if(this.mManager.isCustomStopPlay()){
			mPageWindow.getCellWin().get(position).getCellPlayWin().setHasCamera(true);
		}
		mPlayComponent.addCamera(winIndex, playWin, GsonSingle.getGsonInstance().toJson(camera));
		// The slot is registered with the window control API after the player has the camera.
		insertCellWindow(winIndex);
		
		// When the manager now counts more cells than the page holds, for example 5 against a
		// 4-cell page, the page is extended through insertCellWindow4Page.
		if(this.mManager.getTotalCellNumber() > this.mPageWindow.getCellWindowNumber())
		this.mPageWindow.insertCellWindow4Page();
	}

	@Override
	public void addBrotherCamera(final int winIndex, Camera camera)
	{
		//增加子流
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}
		// Unlike addCamera, no cell play window is passed; the player gets only the window index
		// and the JSON.
		mPlayComponent.addBrotherCamera(winIndex,
				GsonSingle.getGsonInstance().toJson(camera));
	}

	@Override
	public void removeCamera(final int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}
		// The player drops the camera first, then the cell is reset and its slot is removed.
		mPlayComponent.removeCamera(winIndex);
		removeCellWindow(winIndex);
	}

	@Override
	public void replaceCamera(final int winIndex, Camera camera) {
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}
		// Reuses the play window of the cell at the mapped position; unlike addCamera, no slot is
		// added or removed.
		int position = mWinComponent.getPositionByWinIndex(winIndex);
		LCOpenSDK_PlayWindow playWin = mPageWindow.getCellWin().get(position).getCellPlayWin().getLCPlayWindow();
		mPlayComponent.replaceCamera(winIndex, playWin, GsonSingle.getGsonInstance().toJson(camera));
	}

	public boolean isCameraExist(final int winIndex) {
		// Needs only the player API, not the window control API.
		if (this.mPlayComponent == null) {
			return false;
		}
		 return mPlayComponent.isCameraExist(winIndex);
	}
	
	@Override
	public void clearCameras(){
		if(this.mPlayComponent == null
				|| this.mWinComponent == null){
			return ;
		}
		// The player clears its cameras before the page clears its cells.
		mPlayComponent.clearCameras();
		clearCellWindow();
	}

	@Override
	public int play(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return -1;
		}

		//设置窗口标记为播放
		this.getPageHandle().setPlayingFlag(winIndex,true);
		this.showPlayRander(winIndex);

		return mPlayComponent.play(winIndex);
	}

	@Override
	public void playAsync(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null) {
			return ;
		}
		//设置窗口标记为播放
		this.getPageHandle().setPlayingFlag(winIndex,true);
		this.showPlayRander(winIndex);

		mPlayComponent.playAsync(winIndex);
	}

	@Override
	public int appendRecFile(int winIndex, String recFile) {
		// Returns 0 rather than -1 when an API is missing.
		return (this.mPlayComponent == null || this.mWinComponent == null) 
				? 0 : mPlayComponent.appendRecFile(winIndex, recFile);
	}

	@Override
	public int stop(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return -1;
		}
		//暂时设置窗口标记为非播放, 可能是加了，没播，停了
		this.getPageHandle().setPlayingFlag(winIndex,false);
		this.hidePlayRander(winIndex);

		return mPlayComponent.stop(winIndex);
	}

	@Override
	public void stopAsync(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}

		//设置窗口标记为非播放
		this.getPageHandle().setPlayingFlag(winIndex,false);
		this.hidePlayRander(winIndex);
		mPlayComponent.stopAsync(winIndex);
		
		DebugLog.debug("apptest", "VideoWindow stopAsync destroy");
		DebugLog.debug("apptest", "VideoWindow stopAsync destroy success");
	}

	@Override
	public void pause(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}

		//设置窗口标记为非播放,可能是，解码暂停
		this.getPageHandle().setPlayingFlag(winIndex,false);
		mPlayComponent.pause(winIndex);
	}

	@Override
	public void pauseAsync(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null) {
			return ;
		}

		//设置窗口标记为非播放,可能是，解码暂停
		this.getPageHandle().setPlayingFlag(winIndex,false);
		mPlayComponent.pauseAsync(winIndex);
	}

	@Override
	public int resume(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return -1;
		}

		//设置窗口标记为播放，解码重新开始
		this.getPageHandle().setPlayingFlag(winIndex,true);
		int res = mPlayComponent.resume(winIndex);
		this.showPlayRander(winIndex);

		return res;
	}

	@Override
	public void resumeAsync(int winIndex)
	{
		if (this.mPlayComponent == null
				|| this.mWinComponent == null)
		{
			return ;
		}

		//设置窗口标记为播放，解码重新开始
		this.getPageHandle().setPlayingFlag(winIndex,true);
		mPlayComponent.resumeAsync(winIndex);
		this.showPlayRander(winIndex);
	}

	@Override
	public int seek(int winIndex, Time time)
	{
		// Unlike play, this needs only the player; the Time value is converted with toSeconds
		// before it is passed on.
		if (this.mPlayComponent == null)
		{
			return -1;
		}

		return this.mPlayComponent.seek(winIndex, time.toSeconds());
	}

	@Override
	public void seekAsync(int winIndex, Time time)
	{
		if (this.mPlayComponent == null)
		{
			return ;
		}

		this.mPlayComponent.seekAsync(winIndex, time.toSeconds());
	}

	@Override
	public void playCurPageAsync()
	{
		// Acts on the current page as the player component sees it; no playing flags or render
		// views are touched here, unlike the per-window calls.
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.playCurPageAsync();
		}
	}

	@Override
	public void stopCurPageAsync()
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.stopCurPageAsync();
		}
	}

	@Override
	public void pauseCurPageAsync()
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.pauseCurPageAsync();
		}
	}

	@Override
	public void resumeCurPageAsync()
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.resumeCurPageAsync();
		}
	}

	@Override
	public void closeAllAudio() {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.closeAllAudio();
		}
	}

	@Override
	public int playAudio(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.playAudio(winIndex);
		}
		// -1 means no player exists, as for the other integer results below.
		return -1;
	}

	@Override
	public int stopAudio(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.stopAudio(winIndex);
		}
		return -1;
	}

	@Override
	public void setPlaySpeed(int winIndex, float fSpeed)
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.setPlaySpeed(winIndex, fSpeed);
		}
	}

	@Override
	public float getPlaySpeed(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.getPlaySpeed(winIndex);
		}
		// Returns 0 as the speed when no player exists.
		return 0;
	}

	@Override
	public int snapShot(int winIndex, String sPath)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.snapShot(winIndex, sPath);
		}
		return -1;
	}

	@Override
	public int startRecord(int winIndex, String sRecordFileName, int recordType)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.startRecord(winIndex, sRecordFileName, recordType);
		}
		return -1;
	}

	@Override
	public int stopRecord(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.stopRecord(winIndex);
		}
		return -1;
	}

	@Override
	public void translate(int winIndex, float fX, float fY)
	{
		// fX ,fY Normalized coordinate system
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.translate(winIndex, fX, fY);
		}
		return;
	}

	@Override
	public float getTranslateX(int winIndex)
	{

		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.getTranslateX(winIndex);
		}

		return 0;
	}

	@Override
	public float getTranslateY(int winIndex)
	{

		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.getTranslateY(winIndex);
		}

		return 0;
	}

	@Override
	public void scale(int winIndex, int scalezoom)
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.scale(winIndex, scalezoom);
		}
	}

	@Override
	public float getScale(int winIndex)
	{

		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.getScale(winIndex);
		}
		// Falls back to a scale of 1, meaning no zoom, when no player exists.
		return 1;
	}

	@Override
	public void setIdentity(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.setIdentity(winIndex);
		}
	}

	@Override
	public long getCurTime(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.getCurTime(winIndex);
		}

		// 0 when no player exists.
		return 0;
	}

	@Override
	public boolean isStreamPlayed(final int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.isStreamPlayed(winIndex);
		}
		return false;
	}

	@Override
	public boolean isRecording(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			return this.mPlayComponent.isRecording(winIndex);
		}
		return false;
	}

	@Override
	public void playNextFrame(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.playNextFrame(winIndex);
		}
	}

	@Override
	public void playContinuousFrame(int winIndex)
	{
		if (this.mPlayComponent != null)
		{
			this.mPlayComponent.playContinuousFrame(winIndex);
		}
	}

	@Override
	public boolean addFlag(int winIndex,Object flagName, Object flagValue){
		// Flags are kept per window index in an inner map created on first use. A repeated
		// flagName replaces its value, so addFlag(2, "x", 1) followed by addFlag(2, "x", 5) leaves
		// 5. The method always returns true.
		if(mFlagStore.containsKey(winIndex))
			mFlagStore.get(winIndex).put(flagName, flagValue);
		else{
			Map<Object, Object> flagMap = new HashMap<Object, Object>();
			flagMap.put(flagName, flagValue);
			mFlagStore.put(winIndex, flagMap);
		}
		return true;
	}
	@Override
	public Object getFlag(int winIndex,Object flagName){
		// Returns null for an unknown window or flag name, which the caller cannot tell apart from
		// a stored null.
		if(mFlagStore.containsKey(winIndex))
			return mFlagStore.get(winIndex).get(flagName);
		else
			return null;
	}

	public void setCellWindowBorderColor(int color)
	{
		// Applied through the page, which holds the cells.
		this.mPageWindow.setCellWindowBorderColor(color);
	}

	public void setCellWindowBorderWidth(int width)
	{
		this.mPageWindow.setCellWindowBorderWidth(width);
	}

	public void setCustomView(int index, CustomBaseView customView, int... range) {
		// The range varargs pass straight to the cell. The page's custom view layout is reset even
		// when the index maps to no cell.
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.setCustomView(customView, range);
		}
		if (mPageWindow != null) {
			mPageWindow.resetCustomViewLayout();
		}
	}

	public void addCustomView(int index, CustomBaseView customView, String name, int... range) {
		// Named variant of setCustomView; the name lets several custom views live in one cell.
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.addCustomView(customView, name, range);
		}
		if (mPageWindow != null) {
			mPageWindow.resetCustomViewLayout();
		}
	}

	public CustomBaseView getCustomView(int index) {
		// null when the index maps to no cell.
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			return win.getCustomView();
		}
		return null;
	}

	public CustomBaseView getCustomView(int index, String name) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			return win.getCustomView(name);
		}
		return null;
	}

	public void showCustomView(int index) {
		// The show, hide and release helpers below all do nothing when the index maps to no cell.
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.showCustomView();
		}
	}

	public void showCustomView(int index, String name) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.showCustomView(name);
		}
	}

	public void hideCutomView(int index) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.hideCutomView();
		}
	}

	public void hideCutomView(int index, String name) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.hideCutomView(name);
		}
	}

	public void releaseCutomView(int index) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.releaseCutomView();
		}
	}

	public void releaseCutomView(int index, String name) {
		CellWindow win = (CellWindow) this.getWindow(index);
		if (win != null) {
			win.releaseCutomView(name);
		}
	}
	
	@Override
	public void setEncryptKey(int winIndex, String encryptKey) {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.setEncryptKey(winIndex, encryptKey);
		}
	}
	
	@Override
	public boolean enableFishEye(int winIndex) {
		// false when no player exists.
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.enableFishEye(winIndex);
		}
		return false;
	}

	@Override
	public void disableFishEye(int winIndex) {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.disableFishEye(winIndex);
		}
	}

	@Override
	public boolean fishEyeSetOptInfo(int winIndex, int EPTZCorPole, int verticalNumber) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeSetOptInfo(winIndex, EPTZCorPole, verticalNumber);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeGetOptInfo(int winIndex, int widthScale, int heightScale, int calcModel,
			int optIndex, int[][] modelSize, int[][] optPels) {
		// The array arguments are handed to the player as they are.
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeGetOptInfo(winIndex, widthScale, heightScale, calcModel,
					optIndex, modelSize, optPels);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeCheckPointPosition(int winIndex, int x, int y, int width) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeCheckPointPosition(winIndex, x, y, width);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeDragPic(int winIndex, int x, int y, int width, int height, int[][] picSize) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeDragPic(winIndex, x, y, width, height, picSize);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeMove(int winIndex, int xOffset, int yOffset, int width, int[][] mMoveData) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeMove(winIndex, xOffset, yOffset, width, mMoveData);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeExtend(int winIndex, int x, int y, int width, int[][] mExtendData) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeExtend(winIndex, x, y, width, mExtendData);
		}
		return false;
	}
	
	@Override
	public boolean fishEyeRotate(int winIndex, int x, int y, int[][] mRotateData) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.fishEyeRotate(winIndex, x, y, mRotateData);
		}
		return false;
	}
	
	/**
	 * startFishEye, doingFishEye and endFisEye pass normalized coordinates through to the player
	 * in that call order.
	 */
	@Override
	public boolean startFishEye(int winIndex, float normalizedX, float normalizedY) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.startFishEye(winIndex, normalizedX, normalizedY);
		}
		return false;
	}
	
	@Override
	public void doingFishEye(int winIndex, float normalizedX, float normalizedY) {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.doingFishEye(winIndex, normalizedX, normalizedY);
		}
	}
	
	@Override
	public boolean endFisEye(int winIndex) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.endFisEye(winIndex);
		}
		return false;
	}

	@Override
	public void setCoordinateData(int index, WinCoordinateInfo info) {
		CellWindow win = (CellWindow) this.getWindow(index);
		mPageWindow.setCoordinateData(win, info);
	}
	
	@Override
	public boolean switcherPlayer(int winIndex, boolean doPlay, boolean isPause) {
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.switcherPlayer(winIndex, doPlay, isPause);
		}
		return false;
	}
	
	@Override
	public void setDecodeEngine(int winIndex, int engineType) {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.setDecodeEngine(winIndex, engineType);
		}
	}
	
	@Override
	public void setSEnhanceMode(int winIndex, int streamType) {
		if (this.mPlayComponent != null) {
			this.mPlayComponent.setSEnhanceMode(winIndex, streamType);
		}
	}

	@Override
	public int getPlayerStatus(int winIndex) {

		if (this.mPlayComponent != null) {
			return this.mPlayComponent.getPlayerStatus(winIndex);
		}
		return -1;
	}

	@Override
	public long setRealPlayPolicy(int winIndex, int eType, int setType, int optionValue)
	{
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.setRealPlayPolicy(winIndex, eType, setType, optionValue);
		}
		return -1;
	}

	@Override
	public void setCloseUserFunction(boolean closeUserFunction)
	{
		if (this.mPlayComponent != null){
			this.mPlayComponent.setCloseUserFunction(closeUserFunction);
		}
	}

	@Override
	public void setWindowSwapInMoving(boolean isSwap){
		if(mPolicy != null){
			// Goes to the policy in place at call time.
			mPolicy.setWindowSwapInMoving(isSwap);
		}
	}

	public void setWindowImage(int index, Bitmap bmp){
		CellWindow win = (CellWindow) this.getWindow(index);
		if(win != null){
			win.setWindowImage(bmp);
		}
	}

	public void setPlaySDKLog(int position, int level){
		CellWindow win = (CellWindow) this.getWindow(position);
		// Each link of the chain is checked, so a cell with no play window is skipped.
		if(win != null && win.getCellPlayWin() != null && win.getCellPlayWin().getLCPlayWindow() != null){
			win.getCellPlayWin().getLCPlayWindow().setPlaySDKLog(level);;
		}
	}

	public boolean getPlayAndLoginHandle(int winIndex, long[] pPlayHandle, long[] pLoginHandle){
		// The long arrays are handed to the player as they are; the method returns false when no
		// player exists.
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.getPlayAndLoginHandle(winIndex, pPlayHandle, pLoginHandle);
		}
		return false;
	}

	public boolean isOptHandleOK(int winIndex, String serviceName){
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.isOptHandleOK(winIndex, serviceName);
		}
		return false;
	}

	public boolean isFishEyeStream(int winIndex){
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.isFishEyeStream(winIndex);
		}
		return false;
	}

	public boolean setViewProportion(int winIndex, int viewWidth, int viewHeight){
		if (this.mPlayComponent != null) {
			return this.mPlayComponent.setViewProportion(winIndex, viewWidth, viewHeight);
		}
		return false;
	}

	public void setDeviceState(int index, boolean state){
		// The device state and the switches below live in the shared manager, so both APIs see
		// them.
		if(mManager != null){
			mManager.setDeviceState(index, state);
		}
	}

	public boolean isCustomStopPlay(){
		return mManager != null && mManager.isCustomStopPlay();
	}

	public void setCustomStopPlay(boolean isStop){
		if(mManager != null){
			mManager.setCustomStopPlay(isStop);
		}
	}

	public boolean isRetainEmpty(){
		return mManager != null && mManager.isRetainEmpty();
	}

	public void setRetainEmpty(boolean isRetain){
		if(mManager != null){
			mManager.setRetainEmpty(isRetain);
		}
	}

	@Override
	public boolean chooseAudio(int index, int audioSelectType, boolean enable){
		if(mPlayComponent != null){
			return mPlayComponent.chooseAudio(index, audioSelectType, enable);
		}
		return false;
	}

	@Override
	public int getAudioChannelNum(int index){
		if(mPlayComponent != null){
			return mPlayComponent.getAudioChannelNum(index);
		}
		return -1;
	}

	public boolean isDispatchTouchEvent(){
		// Defaults to true when there is no manager, while the other manager switches default to
		// false.
		return mManager == null || mManager.isDispatchTouchEvent();
	}

	public void setDispatchTouchEvent(boolean isDispatch){
		if(mManager != null){
			mManager.setDispatchTouchEvent(isDispatch);
		}
	}

	private void setRelativeParam(PageWindow mPageWindow, Rect rect){}

	private void setPageRelativeParam(PageWindow mPageWindow, Rect rect){}
}
