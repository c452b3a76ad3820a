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
 * 获取设备的详细信息
 *
 */
public class DeviceDetailsInfoGet extends SaasApiRequest {

	public static class RequestData {

		/**
		 * The request sends the ids as a JSON string array and reports each one in deviceList.
		 */
		public List<String> deviceIds = new ArrayList<String>();

	}

	public static class ResponseData {

		public static class DeviceListElement {

			public String ability;// "1030,0000,0004,0006,0007,0008":ability//设备能力
			public String accessType;// "0005":accessType//网络方式
			public String alarmInChannels;// 0:alarmInChannels//报警输入通道数
			public String alarmOutChannels;// 0: 报警输出通道数
			public String brand;// 3: brand品牌
			public String canBeUpgrade;// N: canBeUpgrade是否可以升级
			public String catalog;// DVR: catalog分类
			public String channelNum;// 1: channelNum通道数
			public String deviceId;// "XY723491": deviceId设备id
			public String deviceIp;// "": deviceIp ip
			public String deviceModel;// "7447":  deviceModel设备型号
			public String deviceModelName;// 设备型号名称
			/**
			 * The password and username arrive encrypted, and salt and encryptMode accompany them
			 * in the same record.
			 */
			public String devicePassword;// "1234": devicePassword设备密码（加密）
			public String deviceUsername;// "admin":  deviceUsername设备用户名(加密)
			public String encryptMode;// 0:encryptMode加密模式
			public String httpPort;// 80: httpPort http端口
			public String imei;// "": imei蓝牙对应的imei
			/**
			 * The sample "1970-01-01 00:00:00" suggests the epoch value stands in when there is no
			 * offline time.
			 */
			public String lastOffLineTime;// "1970-01-01 00: 00:00" :  lastOffLineTime最近一次离线时间
			/**
			 * "Y" means open and "N" means closed, as strings.
			 */
			public String lockState;// N: lockState门锁状态：Y开, N关
			public String lockStateObject;// N: lockStateObject门锁状态：
			public String mac;// 设备mac地址
			public String name;// DVR_7231: name设备名称
			public String networkAccessType;// 3:NetworkAccessType网络接入方式
			public String port;// 1010: port私有端口
			public String privateMediaPort;// 0
			public String rtspPort;// 554: rtspPort:rtsp端口
			public String salt;// "": salt加密的salt值
			public String sceneMode;// 0
			public String sdcardStatus;// 0
			public String shareFunctions;// 0005,0021: 分享功能集
			public String shareRemark;// 2: shareRemark 分享备注
			public String shareStatus;// 0: shareStatus分享状态
			public String shareToOthers;// N: shareToOthers是否分享给他人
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
			public String status;// 0: 设备状态
			public String streamEntryAddr;// "127.0.0.1-4":streamEntryAddr服务器入口地址
			/**
			 * This is a "Y"/"N" string despite being described as boolean.
			 */
			public String tlsEnable;// N:是否boolean,是否支持TLS加密传输
			/**
			 * The value can be a range such as "1015-1035".
			 */
			public String tlsPrivatePort;// 1015-1035:StringtlsPrivatePort
				// TLS私有端口
			public String version;// IPC1.2.10.7277: version版本号

			public static class AplistElement {
				/**
				 * The nested ApState maps the JSON object "apState" on each ap.
				 */
				public static class ApState {
					public String doormagnetic;// N:APState门磁状态：Y开 ,N关;
					// 字段in描述：IN:Y,N
					public String electric;// 76:APState电量
					public String sigIntensity;// 98:APState智能锁信号强度
				}

				public String apCapacity;// 0: apCapacity//采集器容量
				public String apEnable;// N: apEnable// 是否启用采集器
				public String apId;// DCB2000002:DCB1000003": apId//采集器ID
				public String apModel;// 7433: apModel//采集器设备型号
				public String apModelName;// apModelName//采集器设备名称

				public String apName;// mive-DCB1000003: apName//配置采集器名字
				/**
				 * 0：未接入； 1：已接入； 2：接入正常，锁不在线； 3：接入并且锁在线但锁设备在其他存储(ipc,
				 * nvr）录像渠道
				 */
				public String apStatus;// 0: apStatus//采集器状态
				public String apType;// MIVE: apType//采集器类型，MIVE，TYKT
				public String apVersion;// 1.2.10.7321:apVersion//采集器版本

				/**
				 * The initializer survives only when the key is absent; a JSON null replaces it
				 * with null.
				 */
				public ApState apState = new ApState();// 采集器状态
				public String canBeUpgrade;// N://采集器是否可以升级

				/**
				 * For example "3" is binary 11, which means two ways (way 1 door sensor, way 2
				 * smart lock), and "1" is binary 01, a single smart lock.
				 */
				public String ioType;// 1:ioType// 10进制数，采集器类型(门磁/锁）按其转成2进制的最后2位（10,01,11）来判断。最后一位表示第一路,1为门磁,0为锁。次后一位为表示第二路
										// 01：绑定单路智能锁
										// 10：绑定单路门磁
										// 11：绑定双路（第一路门磁，第二路智能锁

				public String shareFunctions;// 0005,0021: shareFunctions//分享功能集
				public String shareStatus;// 0: shareStatus//分享状态0未分享、1分享出去
				public String shareToOthers;// N: shareToOthers//是否分享给他人
			}

			public List<AplistElement> aplist = new ArrayList<AplistElement>();

			public static class ChannelsElement {

				/**
				 * The channel-level ElectricState is a distinct type from the device-level one,
				 * even with identical fields.
				 */
				public static class ElectricState {
					public String alkElec;// 2
					public String electric;// 98
					public String litElec;// 0
					public String type;// 4
				}

				/**
				 * Same as apState: non-null unless the server sends an explicit null.
				 */
				public ElectricState electricState = new ElectricState();

				public static class WifiState {
					public String intensity;// 0
					public String linkEnable;// Y Wifi功能是否开启
					public String sigStrength;// 100
					public String ssId;// Wifi名称
				}

				public String ability;// 3323
				public String cameraStatus;// 1: 摄像头状态
				public String canBeUpgrade;// N: 是否可以升级
				public String channelCode;// 0:通道分类枪机半球球机
				public String channelId;// 110100：通道id
				public String channelName;// 通道1：通道名称
				public String lastOffLineTime;// 最近一次离线的日期，格式如1998-07-17
												// 14:57:05
				public String picType;// CJ,WHIST30,20,CH,60:图片类型
				public String picUrl;// http://www.baidu.com/pic.jpg:
				// 图片路径
				public String remindStatus;// 0：触发策略状态
				public String shareFunctions;// 0005：分享功能集
				public String shareRemark;// 2：分享备注
				public String shareStatus;// 0：分享状态
				public String shareToOthers;// N：是否分享给他人
				public String status;// 0：设备状态,//保留,未初始化 在线 离线 异常 被其他用户绑定 被自己绑定 升级中 未初始化且在线
				/**
				 * This is a string with no format enforced here.
				 */
				public String storageStrategyExpireTime;// 录制策略过期时间
				public String storageStrategyStatus;// 1：录制策略状态标识
				public WifiState wifiState = new WifiState();// Wifi连接状态
			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

			/**
			 * These are numeric longs, unlike almost every other field, so the server must send
			 * JSON numbers.
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();// 网关云容量

			/**
			 * This device-level type shares its name with the channel one and is reached by its
			 * qualified name.
			 */
			public static class ElectricState {

				public String alkElec;// 2
				public String electric;// 98
				public String litElec;// 0
				public String type;// 4
			}

			public ElectricState electricState = new ElectricState();// 电量状态

			public static class NetworkSignal {

				/**
				 * intensity is a 0-4 level, while sigStrength is a 0-100 value for the same
				 * signal.
				 */
				public String intensity;// 信号强度 0-4
				public String sigStrength;// 信号强度值0-100
				/**
				 * Any value other than 0 to 3 means there is no signal.
				 */
				public String type;// 无线信号类型(wifi：0, 中国移动:1, 中国电信：2, 中国联通：3, else：无信号)
			}

			public NetworkSignal networkSignal = new NetworkSignal();// 网络状态信号

			/**
			 * The field names duplicate ChannelsElement.WifiState, but the two are separate
			 * classes.
			 */
			public static class WifiState {

				public String intensity;// 0
				public String linkEnable;// Y Wifi功能是否开启
				public String sigStrength;// 100
				public String ssId;// Wifi名称
			}

			public WifiState wifiState = new WifiState();// Wifi连接状态
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

	}

	public RequestData data = new RequestData();

	public DeviceDetailsInfoGet() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceDetailsInfoGet",
				new Gson().toJson(this.data), "1514240");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of {@link DeviceDetailsInfoGet}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		/**
		 * A malformed body leaves data null after printing the trace.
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
