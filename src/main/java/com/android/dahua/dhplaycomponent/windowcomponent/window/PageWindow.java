/*
 * Lays out and drives a grid of CellWindow views inside a PlayWindow parent, showing one page of
 * cells at a time. mCellWindow maps each slot index to a CellWindow, and slots of 16 and above
 * reuse the view at index modulo 16. mCellWindowPool keeps every view created here, and
 * mPositionIndexMap keeps the play-window index a slot carries after swaps. initPageWindow must
 * run first, because almost every method reads mParent and mPosition; split changes go through
 * resetSplitMode or refreshCellView, which edit the map and then call updateCellWindows to attach
 * and place the current page's views. Touches in dispatchTouchEvent select cells and schedule
 * delayed clicks on mClickHandler, while handler re-runs layout and redraws the selection border
 * after size, swap and restore changes.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CellWindowPosition;
import com.velvara.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A FrameLayout whose children are the CellWindows of the shown page plus one CellWidowBorder,
 * which is laid out over the selected cell and kept on top.
 */
public class PageWindow extends FrameLayout {

    private static final String TAG = "PageWindow";

    /**
     * Upper bound on cells per page and on the number of distinct CellWindow views created by the
     * fill loops; resetSplitMode refuses a larger per-page count.
     */
    public static final int         MAX_PAGE_CELL_NUMBER = 16;
    private PlayWindow              mParent;
    /**
     * Zero means the total slot count follows the page size, rounded up to whole pages, and
     * insertCellWindow4Page may append pages; a nonzero value fixes the total and makes
     * insertCellWindow4Page return at once.
     */
    private int                     mMaxCellNumber       = MAX_PAGE_CELL_NUMBER;
    /**
     * Number of slot keys expected in mCellWindow; it starts at 16 until initPageWindow or
     * resetSplitMode replaces it.
     */
    private int                     mTotalCellNumber     = MAX_PAGE_CELL_NUMBER;
    /**
     * Slot index to view; one view object can sit under several keys when slots past 15 reuse a
     * view, which dealWinConflict later splits per page.
     */
    private HashMap<Integer, CellWindow>           mCellWindow          = new HashMap();
    // PageWindow All CellWindow storage
    private List<CellWindow> mCellWindowPool      = new ArrayList();
    // <display position, window position>
    private HashMap<Integer, Integer> mPositionIndexMap        = new HashMap();
    private int          mPageCellNumber;
    private int          mPageIndex;
    private CellWindowPosition           mPosition;
    private boolean      bAddCellView         = false;                                  // 窗口加载时只初始化一次
    private boolean      mForcusLayout        = false;
    private CellWidowBorder mCellWindowBorder;
    /**
     * what code of the delayed single-click message; click_DelayTime is how many milliseconds
     * after the down it is first checked.
     */
    private static final int  clickMSG_ID  = 5;
    private static final int  click_DelayTime  = 400;
    public PageWindow(Context context) {
        super(context, null, 0);
    }

    public PageWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PageWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Delivers the click on the already selected cell that dealSelecedEvent scheduled; a large
     * move, a multi-pointer event, a quick second down or cancelNotifyClick removes it before it
     * fires.
     */
    final Handler mClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == clickMSG_ID) {
                // The click fires only once the finger has lifted; while it is still down the
                // message is re-posted every 100 ms with the same cell and index, so a long
                // press delays the callback until release.
                if (bClickUp) {
                    CellWindow clickCellWindow = (CellWindow)msg.obj;
                    int position = msg.arg1;
                    onWindowUserClick(clickCellWindow, position, true);
                } else {
                    Message tmpMsg = new Message();
                    tmpMsg.what = clickMSG_ID;
                    tmpMsg.obj = msg.obj;
                    tmpMsg.arg1 = msg.arg1;
                    mClickHandler.sendMessageDelayed(tmpMsg, 100);
                }
            }
        }
    };

    /**
     * Cleared on each single-pointer down and set on up or cancel; the click handler keeps
     * re-posting until it is true.
     */
    boolean bClickUp        = false;
    float   mDownX;
    float   mDownY;

    /**
     * Message codes: 0 re-lays out from the parent's measured size, 1 also forces a layout and
     * refresh, 2 re-lays out with the size packed in an Intent by forceLayout. Each branch ends by
     * redrawing the selection border with the size it chose; any other code redraws the border at
     * the parent's current width and height.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int width = mParent.getWidth();
            int height = mParent.getHeight();
            if (msg.what == 0) {
                width = mParent.getMeasuredWidth();
                height = mParent.getMeasuredHeight();
                needLayout(width, height);
            } else if (msg.what == 1) {
                width = mParent.getMeasuredWidth();
                height = mParent.getMeasuredHeight();
                doForceLayout(width, height);
            } else if (msg.what == 2) {
                Intent intent = (Intent) msg.obj;
                width = intent.getIntExtra("width", 0);
                height = intent.getIntExtra("height", 0);
                needLayout(width, height);
            }
            layoutCellBorderWindow(width, height);
        }
    };

    /**
     * Event time of the previous down; zero until the first down, and compared with the new down
     * in dealSelecedEvent for the 300 ms check.
     */
    long mLastDownTime         = 0l;

    //更新cell窗口（显示）
    private void updateCellWindows(HashMap<Integer, CellWindow> windows) {

        int width = mParent.getMeasuredWidth();
        int height = mParent.getMeasuredHeight();
        Rect parentRect = new Rect(0, 0, width, height);
        // Views are detached first so that the addView below, which runs only for views without a
        // parent, puts each shown view back in grid order.
        for (int j = 0; j < Math.min(mCellWindowPool.size(), windows.size()); j++) {
            if (mCellWindowPool.get(j).getParent() != null) {
                removeView(mCellWindowPool.get(j));
            }
        }
        for (int i = mParent.getCurrentPage() * mParent.getPageCellNumber(); i < (mParent.getCurrentPage() + 1) * mParent.getPageCellNumber(); i++) {
            if (windows.get(i) == null)
                continue;

            int newIndex = i;
            // After swaps a slot keeps the index of the window that moved into it, so the
            // LCPlayWindow index follows the video rather than the slot.
            if(mPositionIndexMap.containsKey(i)) {
                newIndex = mPositionIndexMap.get(i);
            }
            windows.get(i).getCellPlayWin().getLCPlayWindow().setIndex(newIndex);
            windows.get(i).setLayoutParams(getRelativeParam(windows.get(i), mPosition.getCellWindowRect(i % mParent.getPageCellNumber(), parentRect)));
            windows.get(i).showCellWindow();
            windows.get(i).setVisibility(View.VISIBLE);
            if (windows.get(i).getParent() == null) {
                addView(windows.get(i));
            }
        }
    }

    /**
     * Attaches this page to the parent at full size, records the counts, builds a fresh set of
     * cells, copies up to 16 of them into the pool, stops and resets the first page with focus on
     * slot 0, hides the rest, then lays out and adds the border. It returns true on its only path.
     */
    public boolean initPageWindow(PlayWindow playWindow, int pageIndex, int pageCellNumber, int allCellNumber) {

        playWindow.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMaxCellNumber = allCellNumber;
        // A zero allCellNumber keeps the previous total, 16 on first use, and getCellWindowArray
        // below reads that total.
        if(mMaxCellNumber != 0) {
            mTotalCellNumber = allCellNumber;
        }
        mParent = playWindow;
        mPageIndex = pageIndex;
        mPageCellNumber = pageCellNumber;
        mPosition = new CellWindowPosition(pageCellNumber);
        // getCellWindowArray reads mParent and mPosition, so both must be set above; it also
        // detaches every child and attaches the first page.
        mCellWindow = getCellWindowArray(pageCellNumber);
        mCellWindowPool.clear();
        for (int cellIndex = 0; cellIndex < Math.min(mCellWindow.size(), MAX_PAGE_CELL_NUMBER); cellIndex++) {
            mCellWindowPool.add(mCellWindow.get(cellIndex));
        }

        for (int i = 0; i < pageCellNumber; i++) {
            if (mCellWindow.containsKey(i)) {
                mCellWindow.get(i).stopVideo();
                mCellWindow.get(i).reloadToolbarResource();
                mCellWindow.get(i).showCellWindow();
                if (i == 0)
                    mCellWindow.get(i).showFocus();
                else
                    mCellWindow.get(i).lostFocus();
            }
        }

        // Slots past the first page stay hidden until a page change or split change shows them.
        for (int i = pageCellNumber; i < mTotalCellNumber; i++) {
            if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                mCellWindow.get(i).hideCellWindow();
            }
        }

        this.setSplitModeInside(true);

        // The border is added after the cells so it draws above them; its layout follows the
        // selected window.
        mCellWindowBorder = new CellWidowBorder(getContext(), mParent.getCustomResource().getCellBorderColor());
        addView(mCellWindowBorder);
        resetCellBorder();

        resetCustomViewLayout();
        return true;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getCellWindowNumber() {
        return mTotalCellNumber;
    }

    public boolean resetCellWindowCount(int window_count, int pageIndex, int allSplitWinCount) {

        return this.resetSplitMode(window_count, pageIndex, allSplitWinCount);
    }

    /**
     * In slots start to end, when a later slot holds the same object as an earlier one, the later
     * slot gets a new CellWindow that joins the pool, and the player component is told which
     * LCPlayWindow now serves that slot. The stop goes to the shared object, which is also the
     * view of the earlier slot.
     */
    private void dealWinConflict(int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            if (mCellWindow.get(i) == null) {
                continue;
            }
            for (int j = i+1; j < endIndex; j++) {
                if (mCellWindow.get(i).equals(mCellWindow.get(j))) {
                    DebugLog.debug("46085", "mCellWindow " + i + " equals " + j);
                    CellWindow cellWindow = new CellWindow(getContext());
                    cellWindow.initCellWindow(mParent.getCustomResource(), mParent.getEventHandle(), mParent.getPolicy(), j);
                    cellWindow.setPosition(j);

                    mCellWindow.get(j).getCellPlayWin().stopVideo();
                    mCellWindow.put(j, cellWindow);
                    mCellWindowPool.add(cellWindow);
                    mParent.getPlayerComponent().notifyWinConflictDeal(j, cellWindow.getCellPlayWin().getLCPlayWindow());
                }
            }
        }
    }

    // 窗口个数发生变化， 而且窗口个数和mCellWindow表示的数量不一样
    public boolean resetSplitMode(int window_count, int pageIndex, int allSplitWinCount) {

        DebugLog.debug("46085", "resetSplitMode");
        // Asking for more than 16 cells per page returns false and changes nothing.
        if (window_count > MAX_PAGE_CELL_NUMBER) {
            return false;
        }

        int cellCount = mTotalCellNumber;
        mMaxCellNumber = allSplitWinCount; //当前分屏的数量
        if(mMaxCellNumber == 0) {
            // Rounds the total up to whole pages: total 16 with 6 per page gives 16 % 6 = 4, so (2
            // + 1) * 6 = 18; with 4 per page it stays 16.
            if (mTotalCellNumber % window_count ==  0) {
                mTotalCellNumber = (mTotalCellNumber / window_count) * window_count;
            } else {
                mTotalCellNumber = (mTotalCellNumber / window_count + 1)*window_count;
            }
        } else {
            mTotalCellNumber = allSplitWinCount;
        }
        mPageCellNumber = window_count;
        mPosition = new CellWindowPosition(window_count);
        mPageIndex = pageIndex;

        //新增
        if(cellCount != mTotalCellNumber) {

            // Growing creates new views for slots below 16 and maps higher slots to the view at i
            // % 16; growing 16 to 18 maps slot 16 to the view of slot 0 and slot 17 to that of
            // slot 1.
            int deltaCellNumber = mTotalCellNumber - cellCount;
            if (deltaCellNumber > 0) {
                for (int i = cellCount; i < mTotalCellNumber; i++) {
                    CellWindow cellWindow;
                    if(i < MAX_PAGE_CELL_NUMBER) {
                        cellWindow = new CellWindow(getContext());
                        cellWindow.initCellWindow(mParent.getCustomResource(), mParent.getEventHandle(), mParent.getPolicy(), i);
                        cellWindow.setPosition(i);
                        mCellWindowPool.add(cellWindow);
                    } else {
                        cellWindow = mCellWindow.get(i%MAX_PAGE_CELL_NUMBER);
                    }
                    mCellWindow.put(i, cellWindow);
                }
            } else if (deltaCellNumber < 0) { //减少
                // Shrinking hides and drops the tail slots from the map; their views stay in the
                // pool.
                for (int i = mTotalCellNumber; i < cellCount; i++) {
                    if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                        mCellWindow.get(i).hideCellWindow();
                        mCellWindow.remove(i);
                    }
                }
            }
        }

        // Conflicts on the target page are split before updateCellWindows so that every slot there
        // has its own view when attached.
        dealWinConflict(mPageCellNumber * this.mPageIndex, mPageCellNumber * (this.mPageIndex + 1));
        updateCellWindows(mCellWindow);

        int pageStart = mPageCellNumber * mPageIndex;
        int pageEnd   = mPageCellNumber * (mPageIndex + 1);
        // Every pooled view is hidden first, so only the target page's cells are shown by the loop
        // below.
        for (int i = 0; i < mCellWindowPool.size(); i++) {
            mCellWindowPool.get(i).hideCellWindow();
        }
        for (int i = pageStart; i < pageEnd; i++) {
            if (mCellWindow.get(i) == null) {
                continue;
            }

                mCellWindow.get(i).setPosition(i);

            if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                // Re-running initCellWindow with the slot index resets each cell on the page for
                // its slot.
                mCellWindow.get(i).initCellWindow(mParent.getCustomResource(), mParent.getEventHandle(), mParent.getPolicy(), i);
                if (pageStart <= i && i < pageEnd) {
                    mCellWindow.get(i).showCellWindow();
                    mCellWindow.get(i).refreshCellWindow();
                }
                // Focus follows the parent's selected window index, compared directly with the
                // slot index.
                if (i == mParent.getSelectedWindowIndex()) {
                    mCellWindow.get(i).showFocus();
                } else {
                    mCellWindow.get(i).lostFocus();
                }
            }
        }

        this.setSplitModeInside(true);
        resetCellBorder();
        resetCustomViewLayout();
        return true;
    }

    /**
     * Appends one page of slots after the current total when the total is not fixed. Example with
     * 4 per page and total 8: pageIndex is 2, slots 8 to 11 are added and the total ends at 12.
     * mPageCellNumber must be nonzero for the division.
     */
    public void insertCellWindow4Page() { //单窗口，多窗口依赖分屏

        DebugLog.debug("46085", "insertCellWindow4Page");
        if(mMaxCellNumber != 0) {
            return;
        }

        int pageIndex = mTotalCellNumber / mPageCellNumber;
        for (int i = mPageCellNumber * pageIndex; i < mPageCellNumber * (pageIndex + 1); i++) {
            CellWindow cellWindow;
            if(i < MAX_PAGE_CELL_NUMBER) {
                cellWindow = new CellWindow(getContext());
                cellWindow.initCellWindow(mParent.getCustomResource(), mParent.getEventHandle(), mParent.getPolicy(), i);
                cellWindow.setPosition(i);
                mCellWindowPool.add(cellWindow);
            } else {
                cellWindow = mCellWindow.get(i%MAX_PAGE_CELL_NUMBER);
            }
            mCellWindow.put(i, cellWindow);

            mTotalCellNumber++;
        }

        updateCellWindows(mCellWindow);
        this.setSplitModeInside(true);
    }

    /**
     * Hides every slot over the page handle's per-page count times page count except the target,
     * which is shown and sized to the whole parent.
     */
    private void doMaxCellWindow(CellWindow cellWindow) {

        DebugLog.debug("46085", "doMaxCellWindow");
        int cellTotalCount = mParent.getPageHandle().getCellCountPerPage() * mParent.getPageHandle().getTotalPageNumber();
        for (int n = 0; n < cellTotalCount; n++) {
            if (mCellWindow.containsKey(n) && mCellWindow.get(n) != null) {
                if (mCellWindow.get(n) != cellWindow) {
                    mCellWindow.get(n).hideCellWindow();
                } else {
                    mCellWindow.get(n).showCellWindow();
                }
            }
        }
        setRelativeParam(cellWindow, new Rect(0, 0, mParent.getWidth(), mParent.getHeight()));
    }

    protected void maxCellWin(CellWindow cellWindow) {

        // Bringing the cell to front before resizing keeps it above its siblings; the border
        // redrawn next is invisible while a cell is maximized.
        bringChildToFront(cellWindow);
        doMaxCellWindow(cellWindow);
        DebugLog.debug(TAG, "VideoWindow max cell win");
        resetCellBorder();
        resetCustomViewLayout();
    }

    protected void resumeCellWin(CellWindow cellWindow) {

        DebugLog.debug("46085", "resumeCellWin");
        // Passing false skips the grid layout; the placement comes from updateCellWindows and from
        // the forced layout that message code 1 runs on the handler after this call returns.
        setSplitModeInside(false);
        this.updateCellWindows(mCellWindow);
        this.setCellSelected(cellWindow, false);
        handler.sendEmptyMessage(1);

        DebugLog.debug(TAG, "VideoWindow restore cell win");
        resetCellBorder();
        resetCustomViewLayout();
    }

    /**
     * Lays out the grid only when asked and no cell is maximized; the result is true on every
     * path.
     */
    private boolean setSplitModeInside(boolean layout) {

        if (layout) {
            if(!mParent.getPageHandle().isMaxingCell()) {
                this.layoutScreenByDefault(0, 0, this.mParent.getWidth(), this.mParent.getHeight());
            }
        }
        return true;
    }

    protected HashMap<Integer, CellWindow> getCellWin() {
        return mCellWindow;
    }

    /**
     * Slot count over all pages as the page handle sees it, used as the range for focus, hit tests
     * and swaps.
     */
    protected int getRealPageCellNumber() {
        return mParent.getPageHandle().getCellCountPerPage() * mParent.getPageHandle().getTotalPageNumber();
    }

    /**
     * Without a page handle the selected index falls back to 0.
     */
    public int getSelectedWindowIndex() {

        if(mParent.getPageHandle() != null)
            return mParent.getPageHandle().getSelectWinIndex();
        return 0;
    }

    // 处理用户点击CellWindow事件
    protected void onWindowUserClick(CellWindow cellWindow, int selectIndex, boolean bChange) {

        int clickPosition = cellWindow.getPosition();
        int clickWinIndex = mParent.getPageHandle().getWinIndexByPostion(clickPosition);
        mParent.getPageHandle().setSelectWinIndex(clickWinIndex);

        setCellSelected(cellWindow, bChange);
        mParent.getEventHandle().onCurrentSelecteChange(selectIndex, clickPosition);
        // 重绘当前最新选中窗口的边框
        this.layoutCellBorderWindow(mParent.getMeasuredWidth(), mParent.getMeasuredHeight());
    }

    /**
     * While a cell is maximized only the given cell gains focus and others are left as they are;
     * otherwise every slot gains or loses focus by object identity. The result is 0 on both paths.
     */
    protected int setCellSelected(CellWindow selectedCell, boolean bChange) {

        if(mParent.getPageHandle().isMaxingCell()) {
            selectedCell.setFocusCell();
        } else {
            int realPageCellNumber = this.getRealPageCellNumber();
            for (int i = 0; i < realPageCellNumber; i++) {
                if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                    if (mCellWindow.get(i) == selectedCell) {
                        mCellWindow.get(i).setFocusCell();
                    } else {
                        mCellWindow.get(i).lostFocusCell();
                    }
                }
            }
        }

        return 0;
    }

    public void resetCellBorder() {
        this.layoutCellBorderWindow(mParent.getMeasuredWidth(), mParent.getMeasuredHeight());
    }

    public void resetPosition() {
        this.layoutScreenByDefault(0, 0, this.mParent.getWidth(), this.mParent.getHeight());
    }

    /**
     * Gives each cell the ratio of its rectangle to the parent's size. Example: a 4-split in a
     * 1000 by 800 parent gives 500 by 400 cells, so 0.5 and 0.5; a maximized cell gets 1 and 1.
     * The early return on an unmeasured parent keeps the divisions off zero.
     */
    public void resetCustomViewLayout() {

        if(mParent == null || mParent.getMeasuredWidth() <= 0 || mParent.getMeasuredHeight() <= 0) {
            return;
        }

        Rect windowRect = new Rect(0, 0, mParent.getMeasuredWidth(), mParent.getMeasuredHeight());

        Iterator<Map.Entry<Integer, CellWindow>> iterator = mCellWindow.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<Integer, CellWindow> entry = iterator.next();
            CellWindow cellWindow = entry.getValue();
            Rect cellWindowRect = mParent.getPageHandle().isMaxingCell()?windowRect:(mPosition.getCellWindowRect(cellWindow.getPosition(), windowRect));
            float scaleW = (1.0f * (cellWindowRect.right - cellWindowRect.left)) / mParent.getMeasuredWidth();
            float scaleH = (1.0f * (cellWindowRect.bottom - cellWindowRect.top)) / mParent.getMeasuredHeight();
            if (cellWindow != null) {
                cellWindow.resetCustomViewLayout(scaleW, scaleH);
            }
        }
    }

    // 宽度，高度发生变化
    public void forceLayout(int width, int height) {

        mForcusLayout = true;
        doForceLayout(width, height);
        Message msg = new Message();
        msg.what = 2;
        Intent intent = new Intent();
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Re-places cells and then refreshes every pooled view, bringing the border back to the top.
     */
    public void doForceLayout(int width, int height) {
        resetCellLayout(width, height);
        refreshAllCellWindow();
    }

    /**
     * When a cell is maximized, the selected window's cell is found by its position and stretched
     * to the full size instead of laying out the grid.
     */
    public void resetCellLayout(int width, int height) {

        if(mParent == null || mParent.getPageHandle() == null) {
            return;
        }

        if(!mParent.getPageHandle().isMaxingCell()) {
            this.layoutScreenByDefault(0, 0, width, height);//还原时需要重新layout
        } else {
            Rect windowRect = new Rect(0, 0, width, height);
            CellWindow maxedCell = (CellWindow) this.getWindowByPosition(mParent.getPageHandle().getPositionByWinIndex(this.getSelectedWindowIndex()));
            setRelativeParam(maxedCell, windowRect);
        }
    }

    /**
     * Places the cell at the grid rectangle of position 1 under the current split.
     */
    protected void setWindowRelative(CellWindow cellWindow) {

        Rect parentRect = new Rect(0, 0, mParent.getWidth(), mParent.getHeight());
        Rect windowRect = mPosition.getCellWindowRect(1, parentRect);
        cellWindow.setLayoutParams(this.getRelativeParam(cellWindow, windowRect));
    }

    /**
     * Places each existing slot of the page handle's current page at the rectangle
     * CellWindowPosition gives for that slot in the given bounds.
     */
    private void layoutScreenByDefault(int x1, int y1, int x2, int y2) {

        if(mParent.getPageHandle() == null)
            return;

        Rect parentRect = new Rect(x1, y1, x2, y2);
        int pageIndex = mParent.getPageHandle().getCurrentPageIndex();
        int cellCountPerPage = mParent.getPageHandle().getCellCountPerPage();

        // because cell's index is sorting by default, so cell window will form a plot according to its order in a parent window
        for (int i = pageIndex * cellCountPerPage; i < (pageIndex + 1) * cellCountPerPage; i++) {
            if (!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }
            setRelativeParam(mCellWindow.get(i), mPosition.getCellWindowRect(i, parentRect));
        }
    }

    /**
     * Tells the page handle first, then swaps the two map entries, the carried play-window indices
     * and the positions, and posts code 0 to re-lay out. Example: source at 1 and target at 3 with
     * empty index map give {3: 1, 1: 3}, so slot 3 now holds the source view with index 1.
     */
    protected void swapWindowPosition(int desPosition, CellWindow srcWindow) {

        mParent.getPageHandle().doSwapCell(srcWindow.getPosition(), desPosition);
        // The target must be looked up before either setPosition call below, since the lookup is
        // by position.
        CellWindow desWindow = (CellWindow) this.getWindowByPosition(desPosition);
        int srcPosition = srcWindow.getPosition();
        int desPos = desWindow.getPosition();
        mCellWindow.put(desPos, srcWindow);
        mCellWindow.put(srcPosition, desWindow);
        int srcIndex = mPositionIndexMap.containsKey(srcPosition) ? mPositionIndexMap.get(srcPosition) : srcPosition;
        int desIndex = mPositionIndexMap.containsKey(desPos) ? mPositionIndexMap.get(desPos) : desPos;
        mPositionIndexMap.put(desPos, srcIndex);
        mPositionIndexMap.put(srcPosition, desIndex);
        srcWindow.setPosition(desPos);
        desWindow.setPosition(srcPosition);

        handler.sendEmptyMessage(0);
    }

    /**
     * Scans keys 0 up to the map size and returns the first cell whose position matches, or null
     * after logging.
     */
    public IWindow getWindowByPosition(int windowPosition) {

        for (int i = 0; i < mCellWindow.size(); i++) {
            if(mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                if (mCellWindow.get(i).getPosition() == windowPosition) {
                    return mCellWindow.get(i);
                }
            }
        }
        DebugLog.debug(TAG, "PageWindow getWindowByPosition Error!!!");
        return null;
    }

    private FrameLayout.LayoutParams getRelativeParam(Rect rect) {
        return this.getRelativeParam(null, rect);
    }

    /**
     * A null rectangle gives a 0 by 0 param; otherwise the size and top-left margins come from the
     * rectangle.
     */
    private FrameLayout.LayoutParams getRelativeParam(CellWindow cellWindow, Rect rect) {

        FrameLayout.LayoutParams lParams;
        if (rect == null) {
            lParams = new FrameLayout.LayoutParams(0, 0);
        } else {
            lParams = new FrameLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
            lParams.leftMargin = rect.left;
            lParams.topMargin = rect.top;
            lParams.rightMargin = -250;
            lParams.bottomMargin = -250;
        }
        return lParams;
    }

    /**
     * Reuses the cell's existing params when it has any, so other fields survive, then passes the
     * new size to the play window's open image view. The cell must not be null.
     */
    private void setRelativeParam(CellWindow cellWindow, Rect rect) {

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) cellWindow.getLayoutParams();
        if (lParams == null) {
            lParams = new FrameLayout.LayoutParams(0, 0);
        }

        lParams.leftMargin = rect.left;
        lParams.topMargin = rect.top;
        lParams.rightMargin = -250;
        lParams.bottomMargin = -250;

        lParams.width = rect.right - rect.left;
        lParams.height = rect.bottom - rect.top;

        cellWindow.setLayoutParams(lParams);
        CellPlayWindow playWindow = cellWindow.getCellPlayWin();

        if (playWindow != null) {
            playWindow.restOpenImageView(lParams.width, lParams.height);
        }
    }

    /**
     * Moves the cell views when the page or split count changes; conflicts in the old page range
     * are split first, and each branch below shows or hides slots by range before the closing
     * updateCellWindows attaches the parent's current page.
     */
    public void refreshCellView(int oldSplitNumber, int oldPageIndex, int newSplitNumber, int newPageIndex) {

        DebugLog.debug("46085", "refreshCellView");
        int newPageStart = newSplitNumber * newPageIndex;
        int newPageEnd   = newPageStart + newSplitNumber;
        int oldPageStart = oldSplitNumber * oldPageIndex;
        int oldPageEnd   = oldPageStart + oldSplitNumber;
        dealWinConflict(oldPageStart, oldPageEnd);

        // Equal split counts: the new page's slots are hidden and detached, the old page's slots
        // are placed and shown, and empty cells show their default view instead of the renderer.
        if (oldSplitNumber == newSplitNumber) {
            for (int i = newPageStart; i < newPageEnd; i++) {
                if(mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                    mCellWindow.get(i).hidePlayRander();
                    mCellWindow.get(i).hideCellWindow();
                    mCellWindow.get(i).setVisibility(View.GONE);
                    if (mCellWindow.get(i).getParent() != null) {
                        removeView(mCellWindow.get(i));
                    }
                    if(mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                        mCellWindow.get(i).showDefaultView();
                    }
                }
            }

            for (int i = oldPageStart; i < oldPageEnd; i++) {
                if(mCellWindow.get(i) != null) {
                    mCellWindow.get(i).setPosition(i);
                    int width = mParent.getMeasuredWidth();
                    int height = mParent.getMeasuredHeight();
                    Rect parentRect = new Rect(0, 0, width, height);
                    mCellWindow.get(i).setLayoutParams(this.getRelativeParam(mCellWindow.get(i), mPosition.getCellWindowRect(i % newSplitNumber, parentRect)));
                    if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                        mCellWindow.get(i).showCellWindow();
                        mCellWindow.get(i).showPlayRander();
                        mCellWindow.get(i).setVisibility(View.VISIBLE);
                        if (mCellWindow.get(i).getParent() == null) {
                            addView(mCellWindow.get(i));
                        }
                        if(mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                            mCellWindow.get(i).hidePlayRander();
                            mCellWindow.get(i).showDefaultView();
                        }
                    }
                }
            }
        } else if (oldSplitNumber > newSplitNumber) {
            for (int i = oldPageStart; i < oldPageEnd; i++) {
                if(mCellWindow.get(i) != null) {
                    mCellWindow.get(i).setPosition(i);
                    if (i >= newPageStart && i < newPageEnd) {
                        if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                            mCellWindow.get(i).showCellWindow();
                            mCellWindow.get(i).showPlayRander();
                            mCellWindow.get(i).setVisibility(View.VISIBLE);
                            if (mCellWindow.get(i).getParent() == null) {
                                addView(mCellWindow.get(i));
                            }
                            if(mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                                mCellWindow.get(i).hidePlayRander();
                                mCellWindow.get(i).showDefaultView();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = newPageStart; i < newPageEnd; i++) {
                if (i < oldPageStart && i > oldPageEnd) {
                    if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                        mCellWindow.get(i).hidePlayRander();
                        mCellWindow.get(i).hideCellWindow();
                        mCellWindow.get(i).setVisibility(View.GONE);
                        if (mCellWindow.get(i).getParent() != null) {
                            removeView(mCellWindow.get(i));
                        }
                        if(mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                            mCellWindow.get(i).showDefaultView();
                        }
                    }
                }
            }
        }
        // This call decides which views end up attached and where, from the parent's current page.
        this.updateCellWindows(mCellWindow);
    }

    /**
     * Returns early for portrait and landscape, so the loop runs only for other orientation values
     * such as ORIENTATION_UNDEFINED.
     */
    public void showCellView(int cellStart, int cellEnd, int orientation) {

        if(orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == Configuration.ORIENTATION_LANDSCAPE)
            return;

        for (int i = cellStart; i < cellEnd; i++) {
            if(mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                mCellWindow.get(i).showCellWindow();
                mCellWindow.get(i).showPlayRander();
            }
        }
    }

    /**
     * Visible cells whose position the page handle reports empty swap the renderer for the default
     * view; focus is drawn again when the cell is in focus state.
     */
    public void showEmptyCellView(int cellStart, int cellEnd) {

        for (int i = cellStart; i < cellEnd; i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }
            boolean bIsEmpty = mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition());
            if (mCellWindow.get(i).getVisibility() == View.VISIBLE) {
                if (bIsEmpty) {
                    mCellWindow.get(i).hidePlayRander();
                    mCellWindow.get(i).showDefaultView();
                    if(mCellWindow.get(i).isShowFocusState())
                        mCellWindow.get(i).showFocus();
                }
            }
        }
    }

    /**
     * Same orientation guard as showCellView; hides renderer and cell for keys 0 up to the map
     * size.
     */
    public void hideAllCellView(int orientation) {

        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == Configuration.ORIENTATION_LANDSCAPE)
            return;

        int cellCountPerPage = mParent.getPageHandle().getCellCountPerPage();
        int pageNumber = mParent.getPageHandle().getTotalPageNumber();

        for (int i = 0; i < mCellWindow.size(); i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }

            mCellWindow.get(i).hidePlayRander();
            mCellWindow.get(i).hideCellWindow();
        }
    }

    /**
     * Clears the page handle's cameras, resets every slot's setup, gives each slot its own index
     * as position again, and then sends the remove-all-camera event.
     */
    public void clearCellWindow() {

        mParent.getPageHandle().clearCamera();
        int cellCountPerPage  = this.getRealPageCellNumber();
        for (int i = 0; i < cellCountPerPage; i++) {
            if (mCellWindow.containsKey(i) && mCellWindow.get(i) != null) {
                mCellWindow.get(i).initCellWindow(mParent.getCustomResource(), mParent.getEventHandle(), mParent.getPolicy(), i);
            }
        }
        this.doResetCellPosition(0, mParent.getPageCellNumber() * mParent.getPageCount());
        mParent.getEventHandle().onEvent(EventType.Event_Remove_All_Camera, "", "");
    }

    protected void setAllCellTollbarVisible(int visb) {

        for (int i = 0; i < mCellWindow.size(); i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }
            if (mCellWindow.get(i).getToolBar() != null) {
                mCellWindow.get(i).getToolBar().setVisibility(visb);
            }
        }
    }

    /**
     * Refreshes every pooled view, hidden ones included, and brings the border to the top
     * afterwards.
     */
    protected void refreshAllCellWindow() {

        for (int i = 0; i < mCellWindowPool.size(); i++) {
            if (mCellWindowPool.get(i) != null)
                mCellWindowPool.get(i).refreshCellWindow();
        }
        if (mCellWindowBorder != null)
            mCellWindowBorder.bringToFront();
    }

    /**
     * Creates min(total, 16) new views with position equal to slot, detaches every child of this
     * page, and attaches the parent's current page of the new set. mParent and mPosition must
     * already be set.
     */
    public HashMap<Integer, CellWindow> getCellWindowArray(int pageCellNumber) {

        DebugLog.debug("46085", "getCellWindowArray");
        HashMap<Integer, CellWindow> cellWindow = new HashMap();
        for (int i = 0; i < Math.min(mTotalCellNumber, MAX_PAGE_CELL_NUMBER); i++) {
            CellWindow window;
            if(i < MAX_PAGE_CELL_NUMBER) {
                window = new CellWindow(this.getContext());
                window.initCellWindow(this.mParent.getCustomResource(), this.mParent.getEventHandle(), this.mParent.getPolicy(), i);
                window.setPosition(i);
            } else {
                window = cellWindow.get(i%MAX_PAGE_CELL_NUMBER);
            }
            cellWindow.put(i, window);
        }

        detachAllViewsFromParent();
        updateCellWindows(cellWindow);

        return cellWindow;
    }

    public CellWindowPosition getCellPosition() {
        return mPosition;
    }

    /**
     * Finds the cell of the selected window by position and does nothing when none matches; while
     * maximized it is re-maximized before getting focus.
     */
    protected void notifyPageChange(int selectedIndex) {

        CellWindow selectedCellWindow = (CellWindow) getWindowByPosition(mParent.getPageHandle().getPositionByWinIndex(selectedIndex));
        if(selectedCellWindow == null) {
            return;
        }

        if(mParent.getPageHandle().isMaxingCell()){
            selectedCellWindow.bringToFront();
            doMaxCellWindow(selectedCellWindow);
        }
        setCellSelected(selectedCellWindow, false);
    }

    /**
     * Maps the split count to columns: 16 gives 4, 9 and 6 give 3, 4 gives 2, 1 gives 1, and any
     * other count gives 0. Example: 1080 wide in a 9-split gives 360.
     */
    private int getCellWidth(int width) {

        int resultWidth = 0;
        switch (mParent.getPageHandle().getSplitNumber()) {
            case 16: resultWidth = width / 4; break;
            case  9:
            case  6: resultWidth = width / 3; break;
            case  4: resultWidth = width / 2; break;
            case  1: resultWidth = width;     break;
            default: break;
        }

        return resultWidth;
    }

    /**
     * Rows follow the same table, so a 6-split also gets a third of the height here.
     */
    private int getCellHeight(int height) {

        int resultHeight = 0;
        switch (mParent.getPageHandle().getSplitNumber()) {
            case 16: resultHeight = height / 4; break;
            case  9:
            case  6: resultHeight = height / 3; break;
            case  4: resultHeight = height / 2; break;
            case  1: resultHeight = height;     break;
            default: break;
        }
        return resultHeight;
    }

    /**
     * Compares the squared raw distance from the down point with 100, so the finger counts as
     * moving past 10 pixels. Example: dx 6 and dy 8 give 100, which is not moving.
     */
    boolean isMoving(MotionEvent ev) {
        float mVax = ev.getRawX() - mDownX;
        float mVay = ev.getRawY() - mDownY;
        float mV = mVax * mVax + mVay * mVay;

        return mV > 100 ? true : false;
    }

    public void cancelNotifyClick() {

        if(mClickHandler.hasMessages(clickMSG_ID))
            mClickHandler.removeMessages(clickMSG_ID);
    }

    /**
     * When the page handle disables dispatch, the plain FrameLayout dispatch runs and no click
     * logic applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(mParent != null && mParent.getPageHandle() != null && !mParent.getPageHandle().isDispatchTouchEvent()) {
            return super.dispatchTouchEvent(ev);
        }

        // Only single-pointer gestures feed the click logic; any multi-pointer event cancels a
        // pending click and goes to the event handler too (which takes no tap, long press or
        // scroll from a touch of more than one finger), then to the children.
        if (ev.getPointerCount() == 1) {
            // The down point and bClickUp are reset before hit testing, so a click scheduled in
            // dealSelecedEvent waits for this gesture's up.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                bClickUp = false;
                dealSelecedEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isMoving(ev)){
                if (mClickHandler.hasMessages(clickMSG_ID)) {
                    mClickHandler.removeMessages(clickMSG_ID);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                bClickUp = true;
            }

            // If the event handle consumes the event, the children never see it.
            if(mParent.getEventHandle().dispatchTouchEvent(ev)) {
                return true;
            }
        } else {
            cancelNotifyClick();
            mParent.getEventHandle().dispatchTouchEvent(ev);
        }

       // Returns true in every path past the guard, so this view keeps receiving the rest of each
       // gesture.
       super.dispatchTouchEvent(ev);
       return true;
    }

    /**
     * Attaches the current page, then lays out each visible child at its margins with the grid
     * cell size from the split count, the border included.
     */
    public void initAddCellView() {
        int width = mParent.getMeasuredWidth();
        int height = mParent.getMeasuredHeight();
        Rect parentRect = new Rect(0, 0, width, height);

        this.updateCellWindows(mCellWindow);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(view.getVisibility() == View.GONE) {
                continue;
            }
            android.widget.FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            view.requestLayout();
            view.layout(lParams.leftMargin, lParams.topMargin, lParams.leftMargin + getCellWidth(width), lParams.topMargin
                    + getCellHeight(height));
        }
    }

    /**
     * Sets layout params for the current mode and then lays out the CellWindow children at once
     * instead of waiting for a layout pass.
     */
    public void resetPostion() {

        int width = mParent.getMeasuredWidth();
        int height = mParent.getMeasuredHeight();

        this.resetCellLayout(width, height);
        layoutAllCell(width, height);
    }

    /**
     * The first pass attaches and places the cells instead of running the FrameLayout layout, and
     * posts code 0 for another pass with measured sizes. Later passes return early during a drag,
     * which also skips notifyMaxResume.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (isInEditMode()) {
            return;
        }
        DebugLog.error(TAG, "page win onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);
        if (!bAddCellView) {
            bAddCellView = true;
            initAddCellView();
            handler.sendEmptyMessage(0);
        } else {
            if(mParent.getEventHandle().isDraging()) {
                return;
            }

            super.onLayout(changed, left, top, right, bottom);
        }

        mParent.getEventHandle().notifyMaxResume();
    }

    /**
     * Returns the lowest slot key holding this exact object, or -1; for a shared view that is the
     * lowest of its slots.
     */
    public int getAbsolutePostion(CellWindow targetCellWindow) {

        for (int i = 0; i < mTotalCellNumber; i++) {
            if (mCellWindow.containsKey(i) && mCellWindow.get(i) == targetCellWindow) {
                return i;
            }
        }
        return -1;
    }

    public void layoutAllCell(int width, int height) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(view.getVisibility() == View.GONE) {
                continue;
            }

            if(!(view instanceof CellWindow)) {
                continue;
            }

            CellWindow cellWindow = (CellWindow) view;
            Rect windowRect = getCellRect(cellWindow, width, height);
            cellWindow.layout(windowRect.left, windowRect.top, windowRect.right, windowRect.bottom);
        }
    }

    /**
     * Grid rectangle for the cell's position modulo the split count, or the whole area while a
     * cell is maximized.
     */
    public Rect getCellRect(CellWindow cellWindow, int width, int height) {

        Rect parentRect = new Rect(0, 0, width, height);
        int position = getAbsolutePostion(cellWindow);
        int resid = cellWindow.getPosition() % mParent.getPageHandle().getSplitNumber();

        return mParent.getPageHandle().isMaxingCell()?parentRect:(mPosition.getCellWindowRect(resid, parentRect));
    }

    /**
     * Same choice as resetCellLayout, but taken from the parent's isWindowMaximized rather than
     * the page handle.
     */
    private void needLayout(int width, int height) {

        if (!mParent.isWindowMaximized()) {
            this.layoutScreenByDefault(0, 0, width, height);// 还原时需要重新layout
        } else {
            Rect windowRect = new Rect(0, 0, width, height);
            CellWindow maxedCell = (CellWindow) this.getWindowByPosition(mParent.getPageHandle().getPositionByWinIndex(this.getSelectedWindowIndex()));
            setRelativeParam(maxedCell, windowRect);
        }
    }

    /**
     * Hit tests every slot in this view's coordinates; only the first visible hit is handled and
     * every other slot loses focus. A hit on an unselected cell clicks at once, and a hit on the
     * selected cell schedules a delayed click.
     */
    private void dealSelecedEvent(MotionEvent ev) {

        long event_time = ev.getEventTime();
        // On the first down there is no earlier time, so the gap is taken as the full 300 ms
        // window and the very first tap on the selected cell is not swallowed.
        if (mLastDownTime == 0) {
            mLastDownTime = event_time - 300;
        }

        boolean bretFlag = false;
        int realPageCellNumber = this.getRealPageCellNumber();
        for (int i = 0; i < realPageCellNumber; i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }

            Rect rect = new Rect();
            mCellWindow.get(i).getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())
                    && !bretFlag && mCellWindow.get(i).getVisibility() == View.VISIBLE) {
                    bretFlag = true;
                    int selectIndex = mParent.getPageHandle().getSelectWinIndex();
                    int selectPos = mParent.getPageHandle().getPositionByWinIndex(selectIndex);
                    int clickWinIndex = mParent.getPageHandle().getWinIndexByPostion(mCellWindow.get(i).getPosition());

                    if (mCellWindow.get(i).getPosition() != selectPos) {
                        onWindowUserClick(mCellWindow.get(i), selectIndex, true);
                    } else {

                        if(!mCellWindow.get(i).isShowFocusState()) {
                            mCellWindow.get(i).showFocus();
                        }

                        if (mClickHandler.hasMessages(clickMSG_ID)) {
                            mClickHandler.removeMessages(clickMSG_ID);
                        }

                        // A second down within 300 ms of the last drops the pending click and
                        // schedules none. Example: the last down at 800 and this one at 1000 give
                        // 200, so no click; the return also skips the remaining slots.
                        if (event_time - mLastDownTime < 300){
                            mLastDownTime = event_time;
                            return;
                        }

                        Message msg = new Message();
                        msg.what = clickMSG_ID;
                        msg.obj = mCellWindow.get(i);
                        msg.arg1 = selectIndex;
                        mClickHandler.sendMessageDelayed(msg, click_DelayTime);
                    }
            } else {
                mCellWindow.get(i).lostFocusCell();
            }
        }

        mLastDownTime = event_time;
    }

    /**
     * Swaps the source with the first visible other slot that the policy says it overlaps and
     * returns that slot's window index, read before the swap changes positions; -1 means no swap.
     */
    public int trySwapWindow(CellWindow srcCell) {

        HashMap<Integer, CellWindow> srcWindow = getCellWin();
        int realPageCellNumber = this.getRealPageCellNumber();
        for (int i = 0; i < realPageCellNumber; i++) {
            if ((srcWindow.containsKey(i) && srcWindow.get(i) != srcCell && srcWindow.get(i).getVisibility() == View.VISIBLE)
                    && mParent.getPolicy().isWindowSwapEventHappen(srcWindow.get(i), srcCell)) {

                int swapWinIndex = mParent.getPageHandle().getWinIndexByPostion(srcWindow.get(i).getPosition());
                swapWindowPosition(srcWindow.get(i).getPosition(), srcCell);
                return swapWinIndex;
            }
        }

        return -1; // 未换位
    }

    /**
     * Same overlap test as trySwapWindow but only returns the target cell, or null, without
     * swapping.
     */
    public CellWindow getDesSwapCell(CellWindow srcCell) {

        int cellCountPerPage  = mParent.getPageHandle().getCellCountPerPage();
        HashMap<Integer, CellWindow> srcCellWindow = getCellWin();
        for (int i = 0; i < mParent.getPageHandle().getTotalPageNumber() * cellCountPerPage; i++) {
            if ((srcCellWindow.containsKey(i) && srcCellWindow.get(i) != srcCell && srcCellWindow.get(i).getVisibility() == View.VISIBLE)
                    && mParent.getPolicy().isWindowSwapEventHappen(srcCellWindow.get(i), srcCell)) {
                return srcCellWindow.get(i);
            }
        }

        return null; // 未换位
    }

    /**
     * During a drag the target gains focus, the dragged cell keeps its state, and every other cell
     * loses focus.
     */
    public void showMovingFocus(CellWindow source, CellWindow dest) {

        int cellTotalCount = this.getRealPageCellNumber();
        for (int i = 0; i < cellTotalCount; i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }
            if (mCellWindow.get(i) == dest) {
                mCellWindow.get(i).setFocusCell();
            } else if (mCellWindow.get(i) != source){
                mCellWindow.get(i).lostFocusCell();
            }
        }
    }

    /**
     * Searches keys below min(total, pool size) for a cell with this position and returns its
     * display view, or null.
     */
    public SurfaceView getPositionView(int position) {

        for (int i = 0; i < Math.min(mTotalCellNumber, mCellWindowPool.size()); i++) {
            if (mCellWindow.containsKey(i) && mCellWindow.get(i)!= null && mCellWindow.get(i).getPosition() == position) {
                return mCellWindow.get(i).getDispalyView();
            }
        }
        return null;
    }

    /**
     * True when any slot over all pages has a cell at this position.
     */
    public boolean isPositionExist(int position) {

        int cellCountPerPage = mParent.getPageHandle().getCellCountPerPage();
        int pageNumber = mParent.getPageHandle().getTotalPageNumber();
        for (int i = 0; i < pageNumber * cellCountPerPage; i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }
            if (mCellWindow.get(i).getPosition() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives each existing slot in the range its own index as position; the result is true on every
     * path.
     */
    public boolean doResetCellPosition(int startIndex, int endIndex) {

        for (int i = startIndex; i < endIndex; i++) {
            if(!mCellWindow.containsKey(i) || mCellWindow.get(i) == null) {
                continue;
            }

            mCellWindow.get(i).setPosition(i);
        }
        return true;
    }

    /**
     * Sizes the border to the grid rectangle of the selected window's position, hides it while a
     * cell is maximized, and brings it above the cells. It does nothing before initPageWindow
     * creates the border.
     */
    public void layoutCellBorderWindow(int width, int height) {

        if (mCellWindowBorder == null) {
            return;
        }

        int selectWinIndex = this.getSelectedWindowIndex();
        Rect windowRect = new Rect(0, 0, width, height);

        int selectedCellWinPostition = mParent.getPageHandle().getPositionByWinIndex(selectWinIndex);
        Rect selectedCellWinRect = mPosition.getCellWindowRect(selectedCellWinPostition, windowRect);

        android.widget.FrameLayout.LayoutParams lParams = getRelativeParam(selectedCellWinRect);
        mCellWindowBorder.setLayoutParams(lParams);
        mCellWindowBorder.setVisibility(mParent.getPageHandle().isMaxingCell()? View.INVISIBLE : View.VISIBLE);
        mCellWindowBorder.bringToFront();
    }

    /**
     * Only applies once the border exists, that is after initPageWindow.
     */
    public void setCellWindowBorderColor(int colorId) {
        if (mCellWindowBorder != null) {
            mCellWindowBorder.setColorID(colorId);
        }
    }

    public void setCellWindowBorderWidth(int width) {
        if (mCellWindowBorder != null) {
            mCellWindowBorder.setWidth(width);
        }
    }

    /**
     * A null cell is ignored; otherwise the coordinate data goes straight to the cell.
     */
    public void setCoordinateData(CellWindow cellWindow, WinCoordinateInfo winCoordinateInfo){
        if(cellWindow != null){
            cellWindow.setCoordinateData(winCoordinateInfo);
        }
    }
}
