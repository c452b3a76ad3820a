package com.mm.buss.cctv.exalarm;

import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.company.NetSDK.NET_EXALARMCHANNELS_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 1. Query external alarm information 
 * 2. Count the alarm inputs of each alarm box
 * 
 */
public class QueryExAlarmTask extends BaseTask
{

	private ExAlarmListener listener;

	private SparseArray<Integer> boxCounts;

	public QueryExAlarmTask(Device loginDevice, ExAlarmListener listener) 
	{
		this.mLoginDevice = loginDevice;
		this.listener = listener;
		boxCounts = new SparseArray<Integer>();
	}

	/**
	 * Counts inputs per box into boxCounts. The query buffer is created with 100 and 100 as its
	 * sizes, and no more than nRetExAlarmInCount entries are read.
	 */
	@Override
	protected Integer doTask(LoginHandle handle, String... params) 
	{

		NET_EXALARMCHANNELS outExAlarms = new NET_EXALARMCHANNELS(100,100);

		// query type 341: external alarm channels
		boolean result = INetSDK.QueryDevState(handle.handle, 341, outExAlarms, 5000);

		if (result)
		{
			// the counter starts from the box's own stored count, so the inputs of one box
			// may be listed in any order
			int count = 0;
			for (int i=0; i<outExAlarms.nRetExAlarmInCount; i++)
			{
				NET_EXALARMCHANNELS_INFO inInfo = outExAlarms.pstuExAlarmInInfo[i];
				// Example: boxes listed 1,1,2,1 give box 1 a count of 3 and box 2 a count of 1.
				// Box 1's third entry continues from 2, box 1's own stored count.
				Integer stored = boxCounts.get(inInfo.nExAlarmBoxNum);
				count = (stored == null) ? 0 : stored;

				count++;

				boxCounts.put(inInfo.nExAlarmBoxNum, count);

			}			

			return 0;
		}
		else
		{
			return INetSDK.GetLastError();
		}
	}

	@Override
	protected void onPostExecute(Integer result) 
	{
		notifyResult(result);
	}

	protected void notifyResult(Integer result)
	{
		// Calls the base class post-execute, which onPostExecute here overrides and skips.
		super.onPostExecute(result);
		if (listener != null)
		{
			// On failure boxCounts is empty, but it is still delivered.
			listener.onExAlarmResult(result, boxCounts);
		}
	}

	public interface ExAlarmListener
	{
		void onExAlarmResult(int result, SparseArray<Integer> boxCounts);
	}
}
