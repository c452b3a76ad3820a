/*
 * Forwards each call to the PlayWindowManager given to the constructor and returns its result
 * unchanged, so page, split, selection and mode state all live in the manager and any api objects
 * sharing one manager see the same state. Only removeCamera makes more than one manager call. Some
 * methods take a window index and others a grid position; getPositionByWinIndex and
 * getWinIndexByPostion convert between them.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

/**
 * Window logic of a play window (pages, split, selection, maximize, modes), the access point the
 * views use; the state itself is kept by the PlayWindowManager.
 */
public class WindowControlApi {
    /**
     * Set once by the constructor and used by every method; only destroy checks it for null, so
     * the constructor needs a non-null manager.
     */
    private PlayWindowManager mManager;

    public WindowControlApi(PlayWindowManager manager) {
        mManager = manager;
    }

    /** Releases the players of all cells; the api is not used afterwards. */
    public void destroy() {
        if (mManager != null) {
            // Goes through unitAllPlayers, not the destroyAllPlayer call that clearCamera makes.
            mManager.unitAllPlayers();
        }
    }

    /** A camera was put in the window: it becomes a playable cell. */
    public boolean addCamera(int winIndex) {
        // Creates nothing: the answer is whether the manager already holds a player for this
        // window index.
        return mManager.isPlayerExist(winIndex);
    }

    /** The camera of the window was removed: its title and playing flag go with it. */
    public void removeCamera(int winIndex) {
        // Blanks the title first, then clears the playing flag; the boolean results of both
        // manager calls are discarded.
        mManager.setToolbarText(winIndex, "");
        mManager.setPlayingFlag(winIndex, false);
    }

    /** All cameras were removed: paging and selection go back to the start. */
    public void clearCamera() {
        // Unlike removeCamera, this touches no toolbar text or playing flag here; all of it is
        // left to destroyAllPlayer.
        mManager.destroyAllPlayer();
    }

    public boolean isMaxingCell() {
        return mManager.isMaxingCell();
    }

    public int getMaxingCellWinIndex() {
        return mManager.getMaxingCellWinIndex();
    }

    public int getSplitNumber() {
        return mManager.getSplitNumber();
    }

    public int getCellCountPerPage() {
        return mManager.getCellCountPerPage();
    }

    public int getTotalPageNumber() {
        return mManager.getTotalPageNumber();
    }

    public int getTotalCellNumber() {
        return mManager.getTotalCellNumber();
    }

    public int getCurrentPageIndex() {
        return mManager.getCurrentPageIndex();
    }

    /**
     * PlayerWindowListener converts a window index this way before asking about PTZ or electronic
     * zoom, which are read by position.
     */
    public int getPositionByWinIndex(int winIndex) {
        return mManager.getPositionByWinIndex(winIndex);
    }

    public int getWinIndexByPostion(int position) {
        return mManager.getWinIndexByPostion(position);
    }

    public int getPageIndexByWinIndex(int winIndex) {
        return mManager.getPageIndexByWinIndex(winIndex);
    }

    public boolean switchPage(int pageIndex) {
        return mManager.switchPage(pageIndex);
    }

    public void doPrePageTask() {
        mManager.doPrePageTask();
    }

    public void doNextPageTask() {
        mManager.doNextPageTask();
    }

    public int getSelectWinIndex() {
        return mManager.getSelectWinIndex();
    }

    public boolean setSelectWinIndex(int winIndex) {
        return mManager.setSelectWinIndex(winIndex);
    }

    public boolean isCellEmpty(int position) {
        return mManager.isCellEmpty(position);
    }

    public boolean doSwapCell(int position, int position2) {
        return mManager.doSwapCell(position, position2);
    }

    /**
     * The pre call gets both the overall maximum cell count and the new per-page count; the after
     * call gets the per-page count only.
     */
    public boolean onPreSetSpllitWindow(int maxCellNumber, int cellCountPerPage) {
        return mManager.onPreSetSpllitWindow(maxCellNumber, cellCountPerPage);
    }

    public boolean onAfterSetSpllitWindow(int cellCountPerPage) {
        return mManager.onAfterSetSpllitWindow(cellCountPerPage);
    }

    public boolean onDBClick(int winIndex) {
        return mManager.onDBClick(winIndex);
    }

    /**
     * EventManager calls the three long-click methods in order, begin once, moving on each
     * ACTION_MOVE and end on release, with the cell position and raw screen coordinates; begin's
     * result decides whether the cell follows the finger.
     */
    public boolean onLongClickBegin(int position, float x, float y) {
        return mManager.onLongClickBegin(position, x, y);
    }

    public boolean onLongClickMoving(int position, float x, float y) {
        return mManager.onLongClickMoving(position, x, y);
    }

    public boolean onLongClickMoveEnd(int position, float x, float y) {
        return mManager.onLongClickMoveEnd(position, x, y);
    }

    public String getToolbarText(int winIndex) {
        return mManager.getToolbarText(winIndex);
    }

    public boolean setToolbarText(int winIndex, String text) {
        return mManager.setToolbarText(winIndex, text);
    }

    public boolean setPlayingFlag(int winIndex, boolean playing) {
        return mManager.setPlayingFlag(winIndex, playing);
    }

    public boolean isWinIndexPlaying(int winIndex) {
        return mManager.isWinIndexPlaying(winIndex);
    }

    public boolean setLongClickEnable(boolean enable) {
        return mManager.setLongClickEnable(enable);
    }

    public boolean isLongClickEnable() {
        return mManager.isLongClickEnable();
    }

    public boolean setFreezeMode(boolean freeze) {
        return mManager.setFreezeMode(freeze);
    }

    public boolean isFreezeMode() {
        return mManager.isFreezeMode();
    }

    public boolean setMoveMode(boolean move) {
        return mManager.setMoveMode(move);
    }

    public void setUIControlMode(int type, int mode) {
        mManager.setUIControlMode(type, mode);
    }

    public int getUIControlMode(int type) {
        return mManager.getUIControlMode(type);
    }

    /**
     * PTZ and electronic zoom are set by window index but read by position; PlayerWindowListener
     * checks PTZ first, so PTZ takes effect where both are on.
     */
    public boolean setPTZMode(int winIndex, boolean enable) {
        return mManager.setPTZMode(winIndex, enable);
    }

    public boolean isPTZEnable(int position) {
        return mManager.isPTZEnable(position);
    }

    public boolean setEPTZMode(int winIndex, boolean enable) {
        return mManager.setEPTZMode(winIndex, enable);
    }

    public boolean isEPTZEnable(int position) {
        return mManager.isEPTZEnable(position);
    }

    public boolean setEnableSitPostion(int winIndex, boolean enable) {
        return mManager.setEnableSitPostion(winIndex, enable);
    }

    public boolean isDispatchTouchEvent() {
        return mManager.isDispatchTouchEvent();
    }
}
