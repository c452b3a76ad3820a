/*
 * Shared front for video colour reads and writes that funnels both results to one
 * VideoColorListener. Each call starts a new task with this manager as its callback, and the
 * task's code is forwarded to whichever listener is set when it completes. getInstance is
 * synchronized, so concurrent first calls share one instance. Results carry no channel, so the
 * listener cannot tell overlapping calls apart.
 */
package com.mm.buss.cctv.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

public class VideoColorManager implements GetVideoColorTask.GetListener, SetVideoColorTask.SetListener
{
    private static VideoColorManager     instance;
    /**
     * Single listener: setting a new one replaces the old for all later results, including those
     * of tasks already started.
     */
    private VideoColorListener           listener = null;

    public synchronized static VideoColorManager getInstance()
    {
        if (instance == null)
        {
            instance = new VideoColorManager();
        }
        return instance;
    }

    public void setListener(VideoColorListener listener)
    {
        this.listener = listener;
    }

    public void getVideoColor(Device loginDevice, int channelId, AV_CFG_ChannelVideoColor videoColor)
    {
        // A channel of -1 reports -1 at once and no task is started.
        if (channelId == -1)
        {
            if (listener != null)
            {
                listener.onGetResult(-1);
            }
            return;
        }
        GetVideoColorTask task = new GetVideoColorTask(loginDevice, channelId, videoColor, this);
        task.execute();
    }

    /**
     * The channel is passed to the task as given; the -1 shortcut in getVideoColor is not applied
     * here.
     */
    public void setVideoColor(Device loginDevice, int channelId, AV_CFG_ChannelVideoColor videoColor)
    {
        SetVideoColorTask task = new SetVideoColorTask(loginDevice, channelId, videoColor, this);
        task.execute();
    }

    public interface VideoColorListener
    {
        void onGetResult(int result);

        void onSetResult(int result);
    }

    @Override
    public void onSetResult(int result)
    {
        if (listener != null)
        {
            listener.onSetResult(result);
        }
    }

    @Override
    public void onGetResult(int result)
    {
        if (listener != null)
        {
            listener.onGetResult(result);
        }
    }
}
