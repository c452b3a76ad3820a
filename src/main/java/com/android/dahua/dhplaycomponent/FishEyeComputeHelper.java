/*
 * Turns touch gestures on a fisheye video window into calls on a PlayManagerProxy, and keeps track
 * of the on-screen layout that it reports back. setFishEyeType stores the mount type and
 * correction mode and picks the main window row. The resolution setters and setFishEyeModeChange
 * then recompute the sub-window rectangles in mSubWinCoordinate. When a main window exists, they
 * also fetch the outline of each sub-window drawn inside it, then push rectangles, colors and
 * outlines through setCoordinateData. The click, begin, move, end and zoom handlers share the
 * selected row, the child id and the previous touch point, so a move acts on whatever the last
 * click selected. Positions and offsets handed to the proxy are scaled to a 0 to 8192 range of a
 * window's width or height.
 */
package com.android.dahua.dhplaycomponent;

import android.graphics.Color;
import android.os.Handler;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.velvara.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class FishEyeComputeHelper {
    private PlayManagerProxy mPlayManager;
    private int screenResolutionH;
    private int screenResolutionW;
    private int playWindowHeight;
    private int playWindowWidth;
    /**
     * Nine colors, one per row of mSubWinCoordinate; getWinCoordinateInfo reorders them so the
     * main window row takes entry 8.
     */
    private static final Map<Integer, Integer> ColorIDMap = new HashMap<Integer, Integer>() {{
        put(0, Color.argb(255, 37, 253, 34));
        put(1, Color.argb(255, 21, 7, 162));
        put(2, Color.argb(255, 238, 243, 101));
        put(3, Color.argb(255, 148, 42, 176));
        put(4, Color.argb(255, 77, 192, 199));
        put(5, Color.argb(255, 104, 35, 28));
        put(6, Color.argb(255, 93, 209, 164));
        put(7, Color.argb(255, 16, 0, 0));
        put(8, Color.argb(255, 170, 39, 44));
    }};
    /**
     * Built with the no-argument constructor, so posted recomputations run on the looper of the
     * thread that creates this helper.
     */
    private Handler mHandler = new Handler();
    /**
     * Row index last hit by a click, or -1 when nothing is selected; doUserTouchEnd resets it.
     */
    private int currentSelectWinID = -1;
    /**
     * Sub-window that drags and zooms act on: the clicked row itself, or, for a click inside the
     * main window, the sub-window whose region contains the point.
     */
    private int childWinID = -1;
    /**
     * Row of the main window for the current mode, or -1 when the mode has none; outline fetching
     * and mapping run only when it is at least 0.
     */
    private int mainWinIndex;
    // each row: {window id, left, top, width, height}
    private int[][] mSubWinCoordinate;
    /**
     * Last touch point seen; each move event replaces it, so offsets are incremental.
     */
    private int preXTouch;
    private int preYTouch;
    private int preXClick;
    private int preYClick;
    /**
     * Both stay -1 until setFishEyeType runs, and every touch handler returns at once while either
     * is -1.
     */
    private int installType = -1;
    private int correctMode = -1;
    /**
     * 160-point outlines in screen coordinates, keyed by row index when refetched and by child id
     * after a drag.
     */
    private Map<Integer, int[][]> mFishEyeCoordinateMap = new HashMap<>();
    private boolean isShowCoordinate;

    public FishEyeComputeHelper() {
        this.mainWinIndex = -1;
        // Nine rows, the same count as the color table.
        this.mSubWinCoordinate = new int[9][5];
        this.isShowCoordinate = true;
    }

    public void setPlayManager(PlayManagerProxy mPlayManager) {
        this.mPlayManager = mPlayManager;
    }

    /**
     * Parameters come height first. Without isForceCompute only the size is stored, and the layout
     * waits for the next play window resize or mode change.
     */
    public void setScreenResolution(int screenResolutionH, int screenResolutionW, boolean isForceCompute) {
        this.screenResolutionH = screenResolutionH;
        this.screenResolutionW = screenResolutionW;
        if (isForceCompute) {
            // The steps run in this order because outlines are mapped into the main window
            // rectangle that getChildWindowRect has just written.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getChildWindowRect();
                    if (mainWinIndex >= 0)
                        getFishEyeCoordinate();
                    mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
                }
            });
        }
    }

    public void setPlayWindowResolution(int playWindowHeight, int playWindowWidth) {
        this.playWindowHeight = playWindowHeight;
        this.playWindowWidth = playWindowWidth;
        // Recomputes after a 200 ms delay, and does so even when the size has not changed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getChildWindowRect();
                if (mainWinIndex >= 0)
                    getFishEyeCoordinate();
                mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
            }
        }, 200);
    }

    public void setFishEyeType(int installType, int correctMode) {
        this.installType = installType;
        this.correctMode = correctMode;
        this.mainWinIndex = getMainWindowID();
    }

    public void setShowCoordinateLine(boolean isShow) {
        this.isShowCoordinate = isShow;
    }

    public void setFishEyeModeChange() {
        mFishEyeCoordinateMap.clear();
        currentSelectWinID = -1;
        childWinID = -1;
        // A fresh zeroed table leaves rows the new mode does not fill at zero size, so hit tests
        // and outline fetching skip them.
        mSubWinCoordinate = new int[9][5];
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getChildWindowRect();
                if (mainWinIndex >= 0)
                    getFishEyeCoordinate();
                mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
            }
        }, 200);
    }

    /**
     * Unlike setFishEyeModeChange, this also drops the main window and pushes the emptied state at
     * once instead of after a delay.
     */
    public void clearFishEyeModeChange() {
        mFishEyeCoordinateMap.clear();
        currentSelectWinID = -1;
        mainWinIndex = -1;
        childWinID = -1;
        mSubWinCoordinate = new int[9][5];
        mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
    }

    private void getChildWindowRect() {
        // The two panorama modes lay out rows here without asking the proxy; double panorama
        // stacks two full-width halves, so a 1080-high screen gives rows at top 0 and top 540,
        // each 540 high.
        if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA)) {
            mSubWinCoordinate[0][0] = 0;
            mSubWinCoordinate[0][1] = 0;
            mSubWinCoordinate[0][2] = 0;
            mSubWinCoordinate[0][3] = screenResolutionW;
            mSubWinCoordinate[0][4] = screenResolutionH / 2;

            mSubWinCoordinate[1][0] = 1;
            mSubWinCoordinate[1][1] = 0;
            mSubWinCoordinate[1][2] = screenResolutionH / 2;
            mSubWinCoordinate[1][3] = screenResolutionW;
            mSubWinCoordinate[1][4] = screenResolutionH / 2;
            return;
        }

        if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA)) {
            mSubWinCoordinate[0][0] = 0;
            mSubWinCoordinate[0][1] = 0;
            mSubWinCoordinate[0][2] = 0;
            mSubWinCoordinate[0][3] = screenResolutionW;
            mSubWinCoordinate[0][4] = screenResolutionH;
            return;
        }
        // Other modes let the proxy fill the table in play window coordinates; the point buffer
        // passed here is scratch and discarded.
        mPlayManager.fishEyeGetOptInfo(mPlayManager.getSelectedWindowIndex(),
                isCircleType() ? 0 : 1, correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ) ? 0 : 1,
                screenResolutionH, screenResolutionW, new int[160][2],
                mSubWinCoordinate);
        // scale from play window coordinates to screen coordinates
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            // Needs a nonzero play window size, or the integer division throws. Example: screen
            // width 2000 and play width 1000 turn a left edge of 250 into 500.
            mSubWinCoordinate[i][1] = mSubWinCoordinate[i][1] * screenResolutionW / playWindowWidth;
            mSubWinCoordinate[i][2] = mSubWinCoordinate[i][2] * screenResolutionH / playWindowHeight;
            mSubWinCoordinate[i][3] = mSubWinCoordinate[i][3] * screenResolutionW / playWindowWidth;
            mSubWinCoordinate[i][4] = mSubWinCoordinate[i][4] * screenResolutionH / playWindowHeight;
        }
    }

    private void getFishEyeCoordinate() {
        // Rows with zero width or height are unused in this mode and get no outline.
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            if (mSubWinCoordinate[i][3] > 0 && mSubWinCoordinate[i][4] > 0) {
                int[][] fishEyeCoordinate = new int[160][2];
                mPlayManager.fishEyeGetOptInfo(mPlayManager.getSelectedWindowIndex(),
                        isCircleType() ? 0 : 1, mSubWinCoordinate[i][0], screenResolutionH, screenResolutionW,
                        fishEyeCoordinate, new int[9][5]);
                // The conversion indexes the main window row, so this needs mainWinIndex of at
                // least 0; each caller checks that first.
                mFishEyeCoordinateMap.put(i, changeFishEyeCoordinateLocal(fishEyeCoordinate));
            }
        }
    }

    // maps coordinates normalized to 8192 into the main window's screen rectangle
    private int[][] changeFishEyeCoordinateLocal(int[][] dis) {
        // Example: a main window with left 100 and width 800 turns a normalized x of 4096 into 100
        // + 800 * 4096 / 8192 = 500.
        int[][] doi = new int[160][2];
        for (int i = 0; i < dis.length; i++) {
            doi[i][0] = mSubWinCoordinate[mainWinIndex][1] + mSubWinCoordinate[mainWinIndex][3] * dis[i][0] / 8192;
            doi[i][1] = mSubWinCoordinate[mainWinIndex][2] + mSubWinCoordinate[mainWinIndex][4] * dis[i][1] / 8192;
        }
        return doi;
    }

    private boolean isCircleType() {
        // Only the four original-view modes with regions count as circular; the proxy calls
        // receive 0 for them and 1 for every other mode.
        return correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION)
                || correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION)
                || correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION)
                || correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION);
    }

    private int getMainWindowID() {
        // Picks the row whose picture carries the other windows' regions; the plain and double
        // panorama modes, and any mode not listed, give -1.
        if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ))
            return 1;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION))
            return 0;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION))
            return 0;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION))
            return 0;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION))
            return 6;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION))
            return 4;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION))
            return 0;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION))
            return 0;
        else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION))
            return 4;
        return -1;
    }

    private WinCoordinateInfo getWinCoordinateInfo() {
        WinCoordinateInfo winCoordinateInfo = new WinCoordinateInfo();
        winCoordinateInfo.setChildID(childWinID);
        winCoordinateInfo.setSelectMainWindow(currentSelectWinID == mainWinIndex);
        Map<Integer, Integer> resultMap = new HashMap<>();
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            // Example with mainWinIndex 4: rows 0 to 3 keep colors 0 to 3, row 4 takes color 8,
            // and rows 5 to 8 shift down to colors 4 to 7, so no color repeats.
            if (mainWinIndex == -1)
                resultMap.put(i, ColorIDMap.get(i));
            else {
                // the main window always gets the last color
                if (i == mainWinIndex)
                    resultMap.put(i, ColorIDMap.get(8));
                else if (i < mainWinIndex)
                    resultMap.put(i, ColorIDMap.get(i));
                else
                    resultMap.put(i, ColorIDMap.get(i - 1));
            }
        }
        winCoordinateInfo.setColorIDMap(resultMap);
        winCoordinateInfo.setSubWinCoordinateMap(mSubWinCoordinate);
        winCoordinateInfo.setMainWinID(mainWinIndex);
        // Outlines are attached only when a main window exists and drawing of coordinate lines is
        // enabled.
        if (mainWinIndex >= 0 && isShowCoordinate)
            winCoordinateInfo.setFishEyeCoordinate(mFishEyeCoordinateMap);
        return winCoordinateInfo;
    }

    private int getSelectWinIDInMainWindow(int xdis, int ydis) {
        // Circular modes test the point against the stored outlines; a missing key yields null,
        // which IsWithIn treats as outside. The first matching index wins.
        if (isCircleType()) {
            for (int i = 0; i < mFishEyeCoordinateMap.size(); i++) {
                if (IsWithIn(xdis, ydis, mFishEyeCoordinateMap.get(i)))
                    return i;
            }
        } else {
            for (int i = 0; i < mSubWinCoordinate.length; i++) {
                int ID = mSubWinCoordinate[i][0];
                if (ID != mainWinIndex) {
                    // Converts the touch into the main window's 0 to 8192 range, so x 500 in a
                    // window with left 100 and width 800 gives 4096, then lets the proxy decide
                    // whether it falls in that sub-window's region.
                    boolean isWithIn = mPlayManager.fishEyeCheckPointPosition(mPlayManager.getSelectedWindowIndex(), ID, (xdis - mSubWinCoordinate[mainWinIndex][1]) * 8192 / mSubWinCoordinate[mainWinIndex][3], (ydis - mSubWinCoordinate[mainWinIndex][2]) * 8192 / mSubWinCoordinate[mainWinIndex][4]);
                    if (isWithIn)
                        return ID;
                }
            }
        }
        return -1;
    }

    public void doUserTouchClick(int xdis, int ydis) {
        if (installType == -1 || correctMode == -1)
            return;
        preXClick = xdis;
        preYClick = ydis;
        currentSelectWinID = getTouchInWindowID(xdis, ydis);
        // A click outside every row leaves both ids at -1, so later moves fall through to the
        // mode-wide branches.
        childWinID = (currentSelectWinID == mainWinIndex && mainWinIndex >= 0) ? getSelectWinIDInMainWindow(preXClick, preYClick) : currentSelectWinID;
        mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
    }

    public void doUserTouchBegin(int xdis, int ydis) {
        if (installType == -1 || correctMode == -1)
            return;
        preXTouch = xdis;
        preYTouch = ydis;
    }

    public void doUserTouchMoving(int xdis, int ydis) {
        if (installType == -1 || correctMode == -1)
            return;
        // Offsets are measured from the previous move event, not the touch start, because the end
        // of this method advances the stored point.
        int offsetX = xdis - preXTouch;
        int offsetY = ydis - preYTouch;
        DebugLog.debug("26499", "doUserTouchMoving offsetX: " + offsetX + " offsetY: " + offsetY);
        if (childWinID >= 0 && mainWinIndex >= 0) {
            int[][] fishEyeCoordinate = new int[160][2];
            // Both ids being set implies a click hit a row, so currentSelectWinID is at least 0
            // here. Example: offsetX 40 on a row 800 wide passes 40 * 8192 / 800 = 409.
            mPlayManager.fishEyeDragPic(mPlayManager.getSelectedWindowIndex(), isCircleType() ? 0 : 1,
                    childWinID, offsetX * 8192 / mSubWinCoordinate[currentSelectWinID][3], offsetY * 8192 / mSubWinCoordinate[currentSelectWinID][4], fishEyeCoordinate);
            mFishEyeCoordinateMap.put(childWinID, changeFishEyeCoordinateLocal(fishEyeCoordinate));
            mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
        } else if (isCircleType()) {
            // Rotation is requested only when a click selected a row, because getCircleDirection
            // measures the angle around that row's center.
            if (currentSelectWinID >= 0)
                mPlayManager.fishEyeRotate(mPlayManager.getSelectedWindowIndex(), getCircleDirection(preXTouch, preYTouch, xdis, ydis),
                    mainWinIndex, new int[160][2]);
            if (mainWinIndex >= 0)
                getFishEyeCoordinate();
            mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA)) {
            // Double panorama pans both halves, windows 0 and 1, by the same step, and pushes no
            // new coordinate data.
            mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(offsetX, offsetY),
                    getMoveRange(offsetX, offsetY), 0, new int[160][2]);
            mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(offsetX, offsetY),
                    getMoveRange(offsetX, offsetY), 1, new int[160][2]);
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA)) {
            // With no selected row, getMoveRange yields a step of 0.
            mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(offsetX, offsetY),
                    getMoveRange(offsetX, offsetY), currentSelectWinID, new int[160][2]);
        } else {
            // The remaining modes pan the main window, then refetch the outlines and push them.
            mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(offsetX, offsetY),
                    getMoveRange(offsetX, offsetY), mainWinIndex, new int[160][2]);
            if (mainWinIndex >= 0)
                getFishEyeCoordinate();
            mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
        }
        preXTouch = xdis;
        preYTouch = ydis;
    }

    private int getMoveDirection(int xdis, int ydis) {
        // Wall mounts pan vertically (2 for downward, 3 otherwise) and other mounts pan
        // horizontally (0 for leftward, 1 otherwise); a zero offset gives 3 or 1.
        if (installType == InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_WALL)) {
            return (ydis > 0) ? 2 : 3;
        } else {
            return (xdis < 0) ? 0 : 1;
        }
    }

    private int getMoveRange(int xdis, int ydis) {
        // With no selected row there is no size to scale by, so the step is 0.
        if (currentSelectWinID < 0)
            return 0;
        if (installType == InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_WALL)) {
            return Math.abs(ydis) * 8192 / mSubWinCoordinate[currentSelectWinID][4];
        } else {
            // Example: a 40-pixel drag on a row 800 wide gives 15 * 409 = 6135.
            return 15 * (Math.abs(xdis) * 8192 / mSubWinCoordinate[currentSelectWinID][3]);
        }
    }

    // signed rotation angle (in 1/128 degree) between the start and last touch points around the window center
    private int getCircleDirection(int startX, int startY, int lastX, int lastY) {
        // Center of the selected row; the only caller checks first that a row is selected.
        int cur_x = mSubWinCoordinate[currentSelectWinID][1] + mSubWinCoordinate[currentSelectWinID][3] / 2;
        int cur_y = mSubWinCoordinate[currentSelectWinID][2] + mSubWinCoordinate[currentSelectWinID][4] / 2;
        double a_x = (startX - cur_x);
        double a_y = (startY - cur_y);
        double b_x = (lastX - cur_x);
        double b_y = (lastY - cur_y);
        // Cosine of the angle between the center-to-start and center-to-end vectors. A touch
        // exactly on the center gives a zero length, so the result is NaN and the later int cast
        // yields 0.
        double value = (a_x * b_x + a_y * b_y) / (Math.sqrt(a_x * a_x + a_y * a_y) * Math.sqrt(b_x * b_x + b_y * b_y));
        double zt = Math.acos(value) * 180 / Math.PI;
        // The sign comes from the 2D cross product. Example: a quarter turn gives 90 * 128 =
        // 11520, negated when the cross product is not positive.
        if (a_x * b_y - a_y * b_x > 0)
            return (int) (zt * 128.0);
        else
            return -(int) (zt * 128.0);
    }

    public void doUserTouchEnd(int xdis, int ydis) {
        if (installType == -1 || correctMode == -1)
            return;
        // Clearing the selection and child means a new drag needs a new click; the stored click
        // point is left as it is.
        preXTouch = 0;
        preYTouch = 0;
        currentSelectWinID = -1;
        childWinID = -1;
    }

    public void doUserZooming(float zoom) {
        if (installType == -1 || correctMode == -1)
            return;
        if (childWinID >= 0) {
            // Pinching out (zoom above 1) sends 0, anything else sends 1, with a fixed step of 4;
            // nothing happens without a selected sub-window.
            mPlayManager.fishEyeExtend(mPlayManager.getSelectedWindowIndex(), (zoom > 1.0f) ? 0 : 1, 4, childWinID, new int[160][2]);
            if (mainWinIndex >= 0)
                getFishEyeCoordinate();
            mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
        }
    }

    public int getTouchInWindowID(int xdis, int ydis) {
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            // Strict comparisons exclude the edges and leave zero-size rows unmatchable. The first
            // row containing the point wins, and its row index, not its stored id, is returned.
            if (xdis > mSubWinCoordinate[i][1] && xdis < (mSubWinCoordinate[i][1] + mSubWinCoordinate[i][3])
                    && ydis > mSubWinCoordinate[i][2] && ydis < (mSubWinCoordinate[i][2] + mSubWinCoordinate[i][4]))
                return i;
        }
        return -1;
    }

    /**
     * Ray-casting test whether the point lies inside the polygon.
     */
    public boolean IsWithIn(int xdis, int ydis, int[][] poly) {
        // Null and empty inputs, and those with fewer than three points, are not polygons and
        // count as outside.
        if (poly == null || poly.length == 0) return false;
        if (poly.length < 3) {
            return false;
        }

        int N = poly.length;
        int intersectCount = 0;//cross points count of x
        double precision = 0.00;
        double p1X = 0;
        double p1Y = 0;
        double p2X = 0;
        double p2Y = 0;
        double x = 0;
        for (int i = 0; i < N; i++) {
            if (i == N - 1) { // closing edge from the last vertex back to the first
                p1X = poly[i][0];
                p1Y = poly[i][1];
                p2X = poly[0][0];
                p2Y = poly[0][1];
            } else {
                p1X = poly[i][0];
                p1Y = poly[i][1];
                p2X = poly[i + 1][0];
                p2Y = poly[i + 1][1];
            }
            // The half-open test on y counts a vertex shared by two edges only once, and no
            // horizontal edge ever passes it.
            if (ydis >= p1Y && ydis < p2Y || ydis >= p2Y && ydis < p1Y) {
                if (Math.abs(p1Y - p2Y) > precision) {
                    // x where the edge crosses the point's horizontal line; only crossings to the
                    // left of the point are counted.
                    x = p1X - (p1X - p2X) * (p1Y - ydis) / (p1Y - p2Y);
                    if (x < xdis)
                        intersectCount++;
                }
            }
        }

        // An odd count means inside. Example: for the square (0,0), (10,0), (10,10), (0,10) and
        // point (5,5), only the edge at x 0 lies to the left, giving one crossing, so the point is
        // inside.
        return intersectCount % 2 != 0;
    }

}
