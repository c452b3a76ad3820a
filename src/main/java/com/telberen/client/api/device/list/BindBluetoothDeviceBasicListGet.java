/*
 * Sends a device-list request that carries no real parameters and turns the reply into a list of
 * device id, name and link status entries. build serializes data with Gson at call time and passes
 * it to buildSaasApi with the method name and a fixed string, and createResponse supplies the
 * Response whose parseData fills its own data from the reply JSON.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取手机绑定的网关与蓝牙关联的设备基本信息
 */
public class BindBluetoothDeviceBasicListGet extends SaasApiRequest {

	public static class RequestData {
		/**
		 * Gson writes primitive fields even at their default value, so the request body is
		 * {"_nouse":0} rather than an empty object.
		 */
		public int _nouse;

	}

	public static class ResponseData {

		public static class DeviceListElement {
			public String deviceId;// "deviceId":"PM8500001696",//门锁ID
			public String deviceName;// "deviceName":"门锁",//门锁名称
			public String linkStatus;// "linkStatus":"0",//关联状态 0:解绑 1绑定， 	IN:M,Y,N
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}

	public RequestData data = new RequestData();

	public BindBluetoothDeviceBasicListGet() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.BindBluetoothDeviceBasicListGet",
				new Gson().toJson(this.data), "1390534");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of
	 * {@link BindBluetoothDeviceBasicListGet}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		@Override
		public void parseData(JSONObject dataJson) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(dataJson.toString(),
						ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

		}
	}

}
