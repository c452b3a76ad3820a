/*
 * Thin shared front for shelter reads and writes. Each call builds a new QueryShelterTask or
 * SetShelterTask for the given device and channel, starts it and returns at once. The result
 * arrives later through the caller's own listener. No state is kept between calls beyond the
 * singleton itself.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

public class ShelterManager
{
    private static ShelterManager                      instance;

    public static ShelterManager getInstance()
    {
        if (instance == null)
        {
            instance = new ShelterManager();
        }
        return instance;
    }

    public void queryShelter(Device device, int channelId, QueryShelterTask.QueryListener listener)
    {
        QueryShelterTask task = new QueryShelterTask(device, channelId, listener);
        task.execute();
    }

    public void applyShelter(Device device, int channelId, CFG_SHELTER_INFO shelterInfo,
                             SetShelterTask.SetListener listener)
    {
        SetShelterTask task = new SetShelterTask(device, channelId, shelterInfo, listener);
        task.execute();
    }
}
