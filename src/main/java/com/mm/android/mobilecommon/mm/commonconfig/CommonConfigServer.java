/*
 * Runs blocking INetSDK calls on a login handle the caller already holds. New-style config reads
 * fetch raw text into a fixed-size char buffer and then parse it into the caller's output object.
 * Writes pack the object into a buffer first and then send it. The rights checks fetch the
 * device's whole user-and-rights table and turn right names into numeric ids. They then test
 * whether the named user holds one of those ids. Most failures show up as a false result plus
 * nErrorCode on the output object.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_QUERYUSER_RIGHT;
import com.company.NetSDK.NET_OUT_QUERYUSER_RIGHT;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class CommonConfigServer {
	/**
	 * Created by instance() on its first call; the public constructor still allows separate
	 * instances.
	 */
	private static CommonConfigServer mConfigManager;
	/**
	 * 30 × 1024 = 30720 chars; used both as the array size and as the length passed to the SDK.
	 */
	private final int BUFFERLEN = 30 * 1024;

	public CommonConfigServer() {
	}

	public static CommonConfigServer instance() {

		if (mConfigManager == null) {
			mConfigManager = new CommonConfigServer();
		}
		return mConfigManager;
	}

	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig inData, OUT_GetNewDevConfig outData) {
		Integer nError = new Integer(0);
		char[] byBuffer = new char[BUFFERLEN];

		// A fetch failure stores the SDK's last error, which keeps it apart from the -1 that a
		// parse failure sets below.
		if (!INetSDK.GetNewDevConfig(loginHandle, inData.nStrCommand, inData.nChannelID, byBuffer, BUFFERLEN, nError, 5000)) {
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}

		// Parses with the same command string used for the fetch and fills the caller's
		// outData.outData object.
		boolean bRet = INetSDK.ParseData(inData.nStrCommand, byBuffer, outData.outData, null);
		if (!bRet) {
			outData.nErrorCode = -1; // 返回-1，标示转换错误
			return false;
		}

		return true;
	}

	public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig inData, OUT_SetNewDevConfig outData) {
		Integer nError = new Integer(0);
		Integer nRestart = new Integer(0);
		char[] sDeviceConfig = new char[BUFFERLEN];

		// 先将外部配置对象转换到内部配置对象
		if (!INetSDK.PacketData(inData.nCommand, inData.nCommandObject, sDeviceConfig, BUFFERLEN)) {
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}

		// Sent only if packing succeeded. Both stages report the SDK's last error, so nErrorCode
		// alone doesn't say which stage failed.
		if (!INetSDK.SetNewDevConfig(loginHandle, inData.nCommand, inData.nChannelID, sDeviceConfig, BUFFERLEN, nError, nRestart, 5000)) {
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}

		return true;
	}

	public boolean queryNewSystemInfo(long loginHandle, IN_GetNewDevConfig inData, OUT_GetNewDevConfig outData) {
		Integer nError = new Integer(0);
		char[] byBuffer = new char[BUFFERLEN];

		if (!INetSDK.QueryNewSystemInfo(loginHandle, inData.nStrCommand, inData.nChannelID, byBuffer, nError, 5000)) {
			outData.nErrorCode = INetSDK.GetLastError();
			return false;
		}

		// Always parses as "alarm.getAlarmCaps", whatever inData.nStrCommand held, so
		// outData.outData must be an object that this parse can fill.
		boolean bRet = INetSDK.ParseData("alarm.getAlarmCaps", byBuffer, outData.outData, null);
		if (!bRet) {
			outData.nErrorCode = -1;
			return false;
		}

		return true;
	}

	public boolean queryIOStatus(long loginHandle, int type, OUT_QueryIOControl outData) {
		Integer nIOCount = new Integer(0);

		// The buffer is null, so only the count is asked for. A failure returns false and sets no
		// error code.
		if (!INetSDK.QueryIOControlState(loginHandle, type, null, nIOCount, 5000)) {
			return false;
		}
		outData.nIOCount = nIOCount;

		return true;
	}

	public boolean queryRights(long loginHandle, IN_QueryRights inData, OUT_QueryRights outData) {
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();

		LogHelper.d("pbopt", "CommonConfigServer.queryRightList, before call INetSDK.QueryUserInfoNew...", null);
		boolean bRet = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
		LogHelper.d("pbopt", "CommonConfigServer.queryRightList, after call INetSDK.QueryUserInfoNew...", null);
		if (!bRet) {
			// QUERY_RIGHT_ERROR (-7777) marks a failed query, which is not the same as a user who
			// simply lacks the right.
			outData.nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}

		int userNum = userInfo.userList.length;

		// Stays -1 if no right name matches; the result is then true only if the user's own list
		// contains -1.
		int rightId = -1;
		OPR_RIGHT_NEW[] rightList = userInfo.rightList;
		for (int i = 0; i < rightList.length; i++) {
			// The first right whose trimmed name equals inData.right or contains inData.rights[0]
			// wins, so inData.rights needs at least one element. Example: names ["Monitor_01",
			// "Replay"], right "Replay", rights[0] "Monitor" gives "Monitor_01", because it comes
			// first.
			if (String.valueOf(rightList[i].name).trim().equals(inData.right) || String.valueOf(rightList[i].name).trim().contains(inData.rights[0])) {
				rightId = rightList[i].dwID;
				break;
			}
		}

		int userRight[] = null;
		for (int i = 0; i < userNum; i++) {
			if ((new String(userInfo.userList[i].name).trim().equals(inData.nUserName))) {
				userRight = userInfo.userList[i].rights;
				break;
			}
		}

		// An unknown user name returns false and leaves nErrorCode untouched, just as if the user
		// lacked the right.
		if (userRight == null) {
			return false;
		}

		boolean haveRight = false;
		for (int i = 0; i < userRight.length; i++) {
			if (rightId == userRight[i]) {
				haveRight = true;
				break;
			}
		}
		return haveRight;
	}

	public static final int QUERY_RIGHT_ERROR = -7777;

	/**
	 * Returns 1 if the logged-in user holds the right named rightName, compared
	 * case-insensitively. Returns 0 if the query succeeded with no match, and the SDK's last error
	 * otherwise.
	 */
	public int queryRightOpt(long loginHandle, String rightName) {
		LogHelper.d("pbopt", "QueryUserRights begin...", null);
		NET_IN_QUERYUSER_RIGHT in = new NET_IN_QUERYUSER_RIGHT();
		NET_OUT_QUERYUSER_RIGHT out = new NET_OUT_QUERYUSER_RIGHT();
		Map<Integer, String> rightMap = new HashMap<>();
		boolean isSuccess = INetSDK.QueryUserRights(loginHandle, in, out, 5000);
		int error = 0;
		if (isSuccess) {
			LogHelper.d("pbopt", "QueryUserRights done, user name:" + new String(out.userInfo.name).trim() + " id " + out.userInfo.dwID, null);
			for (int i = 0; i < out.dwRightNum; i++) {
				LogHelper.d("pbopt", "right name:" + new String(out.rightList[i].name).trim() + " id " + out.rightList[i].dwID, null);
				// Maps id to trimmed name for the first dwRightNum entries; a later entry with the
				// same id overwrites the earlier one.
				rightMap.put(out.rightList[i].dwID, new String(out.rightList[i].name).trim());
			}

			for (int i = 0; i < out.userInfo.dwRightNum; i++) {
				// Example: rightMap {3: "Replay"}, user rights [3], rightName "replay" gives a
				// match, so the method returns 1. An id missing from the map yields null, which
				// equalsIgnoreCase treats as no match.
				if (rightName.equalsIgnoreCase(rightMap.get(out.userInfo.rights[i]))) {
					return 1;
				}
			}
		} else {
			error = INetSDK.GetLastError();
			LogHelper.d("pbopt", "QueryUserRights failed:" + Integer.toHexString(error), null);
		}
		return error;
	}

	public boolean queryRightList(long loginHandle, IN_QueryRights inData, OUT_QueryRights outData) {
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();

		LogHelper.d("dmssopt", "CommonConfigServer.queryRightList, before call INetSDK.QueryUserInfoNew...", null);
		boolean bRet = INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000);
		LogHelper.d("dmssopt", "CommonConfigServer.queryRightList, after call INetSDK.QueryUserInfoNew...", null);
		if (!bRet) {
			outData.nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}

		int userNum = userInfo.userList.length;

		List<Integer> rightList = new ArrayList<Integer>();
		OPR_RIGHT_NEW[] rightArray = userInfo.rightList;
		for (int i = 0; i < rightArray.length; i++) {
			// Collects the id of each right whose trimmed name equals any entry of inData.rights.
			// The break leaves only the inner loop, so each device right is added at most once.
			for (String right : inData.rights) {
				if (String.valueOf(rightArray[i].name).trim().equals(right)) {
					rightList.add(rightArray[i].dwID);
					break;
				}
			}
		}

		int userRight[] = null;
		for (int i = 0; i < userNum; i++) {
			if ((new String(userInfo.userList[i].name).trim().equals(inData.nUserName))) {
				userRight = userInfo.userList[i].rights;
				break;
			}
		}

		if (userRight == null) {
			return false;
		}

		boolean haveRight = false;
		for (int i = 0; i < userRight.length; i++) {
			// True if the user holds any one of the collected ids. Example: ["Replay", "Backup"]
			// resolve to [4, 7]; user rights [2, 7] gives true.
			if (rightList.contains(userRight[i])) {
				haveRight = true;
				break;
			}
		}
		return haveRight;
	}

	public boolean queryPTZRights(long loginHandle, IN_QueryRights inData, OUT_QueryRights outData) {
		boolean hasRight = false;
		USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();

		if (!INetSDK.QueryUserInfoNew(loginHandle, userInfo, 5000)) {
			outData.nErrorCode = QUERY_RIGHT_ERROR;
			return false;
		}

		int rightId = -1;
		OPR_RIGHT_NEW[] rightList = userInfo.rightList;
		for (int i = 0; i < rightList.length; i++) {
			// Matches inData.right or the fixed name "AuthManuCtr", whichever comes first in the
			// device's right list.
			if (String.valueOf(rightList[i].name).trim().equals(inData.right) || String.valueOf(rightList[i].name).trim().equals("AuthManuCtr")) {
				rightId = rightList[i].dwID;
				break;
			}
		}

		int userRight[] = null;
		for (int i = 0; i < userInfo.userList.length; i++) {
			if ((new String(userInfo.userList[i].name).trim().equals(inData.nUserName))) {
				userRight = userInfo.userList[i].rights;
				break;
			}
		}

		if (userRight == null) {
			return false;
		}

		for (int i = 0; i < userRight.length; i++) {
			if (rightId == userRight[i]) {
				hasRight = true;
				break;
			}
		}

		return hasRight;
	}
}
