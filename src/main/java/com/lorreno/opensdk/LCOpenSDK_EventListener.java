/*
 * Gives every IPlayerListener callback, and each extra gesture callback for taps, slips, long
 * presses and zooms, an empty body, so a subclass overrides only the events it needs and all
 * others are silently ignored. onSlipBegin is the one method that returns a value, true by
 * default. Direction and ZoomType supply the values passed to the gesture callbacks.
 */
package com.lorreno.opensdk;

import com.lorreno.opensdk.media.IPlayerListener;

public class LCOpenSDK_EventListener implements IPlayerListener {
    @Override
    public void onReceiveData(final int id, final int uRecvDataSize) {

    }

    @Override
    public void onPlayerTime(final int id, final long currentTime) {

    }

    @Override
    public void onPlayerTimeAndStamp(final int id, final String cursor, final long time, final long currertTime) {

    }

    @Override
    public void onAudioTimeAndStamp(final int id, final String cursor, final long time, final long currentTime) {

    }

    @Override
    public void onPlayFinished(final int id) {

    }

    @Override
    public void onPlayBegan(final int id) {

    }

    @Override
    public void onPlayerResult(final int id, final String jsonResult, final int code) {

    }

    @Override
    public void onBadFile(final int id) {

    }

    @Override
    public void onResolutionChanged(final int id, final int width, final int height) {

    }

    @Override
    public void onFrameLost(final int forwardType){

    }

    @Override
    public void onStreamLogInfo(int id, String jsonDataInfo) {

    }

    @Override
    public void onProgressStatus(int id, String progressStatus) {

    }

    @Override
    public void onFileTime(int id, long startTime, long endTime) {

    }

    @Override
    public void onStreamCallback(int id, byte[] data, int len) {

    }

    @Override
    public void onRecordStop(final int id, final int errorcode) {

    }

    @Override
    public void onIVSInfo(final int id, final String info, final byte[] data, final long width, final long height, final long timestamp) {

    }

    @Override
    public void onNetworkDisconnected(final int id) {

    }

    /**
     * @hide
     */
    public void onControlClick(final int id, final float dx, final float dy) {

    }

    /**
     * Returns true when not overridden; this value is the only result any callback here hands back
     * to its caller.
     */
    public boolean onSlipBegin(final int id, final Direction dir, final float percent, final float speed) {
        return true;
    }

    /**
     * @hide
     */
    public void onSlipping(final int id, final Direction dir, final float percent, final float speed, final float floating_x, final float floating_y) {

    }

    public void onSlipEnd(final int id, final Direction dir, final float percent, final float speed) {

    }

    /**
     * @hide
     */
    public void onWindowDBClick(final int id, final float dx, final float dy) {

    }

    /**
     * @hide
     */
    public void onWindowLongPressBegin(final int id, final Direction dir, final float dx, final float dy) {

    }

    /**
     * @hide
     */
    public void onWindowLongPressEnd(final int id) {

    }

    /**
     * @hide
     */
    public void onZoomBegin(final int id) {

    }

    /**
     * @hide
     */
    public void onZooming(final int id, final float scale) {

    }


    /**
     * @hide
     */
    public void onZoomEnd(final int id, final ZoomType zoomType) {

    }

    /**
     * Eight directions, four straight and four diagonal, passed to onSlipBegin, onSlipping,
     * onSlipEnd and onWindowLongPressBegin.
     */
    public enum Direction {
        /**
         * @hide
         */
        Up,
        /**
         * @hide
         */
        Down,
        /**
         * @hide
         */
        Left,
        /**
         * @hide
         */
        Right,
        /**
         * @hide
         */
        Left_up,
        /**
         * @hide
         */
        Left_down,
        /**
         * @hide
         */
        Right_up,
        /**
         * @hide
         */
        Right_down,
    }

    /**
     * Two zoom outcomes, passed only to onZoomEnd.
     */
    public enum ZoomType {
        /**
         * @hide
         */
        ZOOM_IN,
        /**
         * @hide
         */
        ZOOM_OUT,
    }

}
