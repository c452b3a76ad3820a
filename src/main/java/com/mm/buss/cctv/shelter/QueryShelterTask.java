/*
 * Reads the shelter setting of one channel together with an IO control state, and reports both in
 * one callback. doTask stores the login handle and queries the IO state with a 5000 ms timeout. It
 * then fetches the channel's configuration through ShelterConfigClient into the CFG_SHELTER_INFO
 * made in the constructor. Only that fetch decides the result code. onPostExecute passes the code,
 * the handle, the IO state and the config object to the listener.
 */
package com.mm.buss.cctv.shelter;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class QueryShelterTask extends BaseTask
{

    /**
     * Set in doTask so that the callback can hand back the handle the query actually used.
     */
    private LoginHandle         loginHandle;
    private int                 channelId;
    private CFG_SHELTER_INFO    shelterInfo;
    /**
     * Starts at 0, the value the listener documentation gives for a state that could not be
     * queried.
     */
    private Integer             ioState;
    private QueryListener       listener;

    /** 查询遮挡配置的回调接口。 */
    public interface QueryListener
    {
        /**
         * Shelter query complete
         * 
         * @param queryResult
         *            0 on success, otherwise an error code
         * @param pHandle
         *            Current user device handle
         * @param ioState
         *            IO control state, 0 if it could not be queried
         * @param shelterInfo
         *            Shelter configuration (CFG_SHELTER_INFO)
         */
        void onQueried(int queryResult, LoginHandle pHandle, int ioState, CFG_SHELTER_INFO shelterInfo);
    }

    public QueryShelterTask(Device loginDevice, int channelId, QueryListener listener)
    {
        this.mLoginDevice = loginDevice;
        this.channelId = channelId;
        this.listener = listener;
        this.shelterInfo = new CFG_SHELTER_INFO();
        this.ioState = new Integer(0);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        notifyResult(result);
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onQueried(result, loginHandle, ioState, shelterInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        loginHandle = handle;
        // The type code 2 and the null input are passed to the SDK as they stand, with a 5000 ms
        // timeout.
        boolean success = INetSDK.QueryIOControlState(handle.handle, 2, null, ioState, 5000);
        // A failed IO query does not fail the task. ioState is reset to 0 and the shelter fetch
        // still runs.
        if (!success)
        {
            ioState = 0;
        }

        // The configuration fetch's code, 0 or an error, becomes the task result that
        // onPostExecute reports.
        return ShelterConfigClient.getInstance().getShelterConfig(handle.handle, channelId, shelterInfo);
    }

}
