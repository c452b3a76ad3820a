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
 * 根据设备Id和apId或chanelId获取设备/AP/通道公共信息
 *
 */

public class DeviceCommonInfoGetByDeviceIds extends SaasApiRequest {

	/**
	 * The request names each device together with the aps and channels to report on.
	 */
	public static class RequestData {

		public static class DeviceListElement {

			public String deviceId;// "ZS239842":deviceId // IPC id
			/**
			 * Entries use the combined colon form of ap id, such as "DCB1100002:DCB1100002".
			 */
			public List<String> apList = new ArrayList<String>();// //AP id列表
			public List<String> channelList = new ArrayList<String>();// "110100": channelId// 通道ID

		}

		/**
		 * An empty deviceList is sent as {"deviceList":[]}.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();// 可以指定查询的设备、采集器和通道

	}

	public static class ResponseData {

		/**
		 * Every field here is a String, including counts, ports and Y/N flags, so numeric or
		 * boolean use needs explicit parsing.
		 */
		public static class DeviceListElement {

			public String ability;// 设备能力
			public String accessType;// 15:accessType // 设备网络接入方式
			public String alarmInChannels;// 4:alarmInChannels // 报警输入个数
			public String alarmOutChannels;// 0:alarmOutChannels // 报警输出个数
			public String brand;// 3:brand // 设备品牌
			/**
			 * This is the string "N" or "Y" here, whereas DeviceBasicInfoGetForOpenPlatform maps
			 * the same key to a boolean.
			 */
			public String canBeUpgrade;// N:canBeUpgrade // 是否可以升级
			public String catalog;// IPC:catalog // 设备分类
			public String channelNum;// 0:channelNum // 通道数
			public String deviceId;// "ZS239842":deviceId // IPC id
			public String deviceModel;// "": deviceModel // 设备型号
			public String deviceModelName;// "": deviceModelName // 设备型号名称
			/**
			 * The credentials arrive as plain fields of this object and are held in memory with
			 * it.
			 */
			public String devicePassword;// "1234": devicePassword // 设备密码
			public String deviceUsername;// "admin": deviceUsername // 设备用户名
			public String encryptMode;// 1: encryptMode // 加密安全模式
			public String httpPort;// 80: httpPort // http端口
			public String imei;// "": imei // 蓝牙对应的imei
			/**
			 * The timestamp format is "yyyy-MM-dd HH:mm:ss" text, and no parsing happens here.
			 */
			public String lastOffLineTime;// 最近一次离线的日期，格式如1998-07-17 14:54:11
			public String name;// 7231: name // 设备名称
			public String ownerAccount;// 设备拥有者账号
			public String ownerId;// 设备拥有者id

			public String port;// 1010: port // 私有媒体端口
			public String rtspPort;// 556: rtspPort // rtsp端口
			/**
			 * The value is a comma-separated list of four-digit function codes, such as
			 * "0005,0021".
			 */
			public String shareFunctions;// 0005,0021: shareFunctions //
											// 分享功能集
			public String shareRemark;// 2: shareRemark // 分享备注
			public String shareStatus;// 0: shareStatus // 分享状态
			public String shareToOthers;// N: shareToOthers // 是否分享给他人

			/**
			 * 0: 保留
			 * 1：未初始化 
			 * 2：在线/或者已绑定IOT设备
			 * 3：离线
			 * 4：异常
			 * 5：被其他用户绑定
			 * 6：被自己绑定
			 * 7：升级中 
			 * 8：未初始化且在线
			 */
			public String status;// 0: status // 设备在线状态
			/**
			 * The value may be a range string such as "0-20", so it is not a single address.
			 */
			public String streamEntryAddr;// 0-20:streamEntryAddr // 服务器入口地址
			/**
			 * The value may be a port range like "1015-1035", so it cannot be parsed as one int.
			 */
			public String tlsPrivatePort;// 1015-1035:tlsPrivatePort // TLS私有端口
			public String version;// 1.2.10.7277: version // 版本号

			public static class ChannelsElement {
				public String ability;// 3000,0000,00-30
				/**
				 * The codes are 0 for normal, 1 for worn and 2 for lost;
				 * DeviceDetailsInfoGetByDeviceId documents a different numbering for the same key.
				 */
				public String cameraStatus;// 0,1,2 //摄像头状态0:代表正常；1：代表磨损；2：代表丢失
				public String canBeUpgrade;// [N]:canBeUpgrade // 是否可以升级
				/**
				 * The code 3, for an integrated camera, appears in the description but not in the
				 * IN list.
				 */
				public String channelCode;// "0":channelCode // 通道分类， 0：枪机；1：半球；2：球机；3：集成相机
											// 字段in描述：IN:0：枪机；1：半球；2：球机
				public String channelId;// "110200":channelId // 通道ID
				public String channelName;// "Port2": channelName // 通道名称
				public String deviceId;// 通道所属设备id
				public String lastOffLineTime;// 最近一次离线的日期，格式如1998-07-17 14:42:13

				/**
				 * The value is one comma-joined string of several sub-codes, for example
				 * "CJ,WHIST30,00,A0".
				 */
				public String picType;// CJ,WHIST30,00,A0:picType /// 图片类型 CJ:WHIST30:00:A0
				public String picUrl;// http://www.baidu.com/pic.jpg: picUrl //
										// 图片路径
				public String remindStatus;// 1:remindStatus // 触发策略状态
				public String shareFunctions;// 0005,0021: shareFunctions //
												// 分享功能集
				public String shareRemark;// 2: shareRemark // 分享备注
				public String shareStatus;// 0: shareStatus // 分享状态
				public String shareToOthers;// N: shareToOthers // 是否分享给他人
				public String status;// 0: status // 设备在线状态,

				/*
				 * 0: 保留 1：未初始化 2：在线 3：离线 4：异常 5：被其他用户绑定 6：被自己绑定 7：升级中
				 * 8：未初始化且在线
				 */

				public String storageStrategyStatus;// 3:storageStrategyStatus //
													// 录制策略状态。是否开启了短视频、告警录像或者云录制等等中其中一个，就为开启状态。1为开启
			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

			public static class AplistElement {

				public String apCapacity;// 0: apCapacity // 采集器容量
				/**
				 * The value is a "Y"/"N" string.
				 */
				public String apEnable;// N:apEnable
				public String apId;// "DCB1100002:DCB1100002":apId
				public String apModel;// "0":apModel
				public String apName;// "camera":apName
				/**
				 * 0: 保留 1：未初始化 2：在线/或者已绑定IOT设备 3：离线 4：异常 5：被其他用户绑定 6：被自己绑定 7：升级中
				 * 8：未初始化且在线
				 */
				public String apStatus;// 0:apStatus
				public String apType;// GCL:apType
				public String apVersion;// 0:apVersion
				public String ioType;// 1:ioType
				public String shareFunctions;// 0005,0021: shareFunctions
				/**
				 * The value is "0" for not shared and "1" for shared out.
				 */
				public String shareStatus;// 0: shareStatus 0未分享、1分享出去

			}

			public List<AplistElement> aplist = new ArrayList<AplistElement>();

		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

	}

	public RequestData data = new RequestData();

	public DeviceCommonInfoGetByDeviceIds() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceCommonInfoGetByDeviceIds",
				new Gson().toJson(this.data), "1430687");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of
	 * {@link DeviceCommonInfoGetByDeviceIds}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		/**
		 * If the parse fails, data remains null while the base response state is untouched here.
		 */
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
