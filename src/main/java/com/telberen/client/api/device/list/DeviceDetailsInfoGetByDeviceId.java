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
 * 通过设备ID获取设备的详细信息
 *
 */
public class DeviceDetailsInfoGetByDeviceId extends SaasApiRequest {

	public static class RequestData {

		/**
		 * One device id per request, unlike DeviceDetailsInfoGet's id list, yet the response still
		 * uses deviceList.
		 */
		public String deviceId;// 设备id

	}

	public static class ResponseData {

		public static class DeviceListElement {

			public String ability;// 设备能力
			public String accessType;// 网络方式
			public String alarmInChannels;// 报警输入通道数
			public String alarmOutChannels;// 报警输出通道数
			public String brand;// 品牌
			public String canBeUpgrade;// 是否可以升级
			public String catalog;// 分类
			public String channelNum;// 通道数
			public String deviceId;// 设备id
			public String deviceModel;// 设备型号
			public String deviceModelName;// 设备型号名称
			public String devicePassword;// 设备密码（加密）
			public String deviceUsername;// 设备用户名(加密)
			public String encryptMode;// 加密模式
			public String httpPort;// http端口
			public String imei;// 蓝牙对应的imei
			public String lastOffLineTime;// 最近一次离线时间
			public String lockState;// 门锁状态：Y开, N关
			public String lockStateObject;// 门锁状态
			public String name;// 设备名称
			public String networkAccessType;// 网络接入方式
			public String port;// 私有端口
			public String privateMediaPort;// 私有媒体端口
			public String rtspPort;// rtsp端口
			public String salt;// 加密的salt值
			public String sceneMode;// 场景模式
			public String sdcardStatus;// SD卡状态
			public String shareFunctions;// 分享功能集
			public String shareRemark;// 分享备注
			public String shareStatus;// 分享状态
			public String shareToOthers;// 是否分享给他人
			public String status;// 设备状态
			public String streamEntryAddr;// 服务器入口地址
			public String tlsEnable;// 是否支持TLS加密传输
			public String tlsPrivatePort;// TLS私有端口
			public String version;// 版本号
			/**
			 * These two fields are not present in DeviceDetailsInfoGet's element.
			 */
			public String wifiConfigMode;// Wifi配置方式
			public String wifiTransferMode;// Wifi传输方式

			public static class AplistElement {


				public static class ApState {
					public String doormagnetic;// N:APState门磁状态：Y开 ,N关; 字段in描述：IN:Y,N
					public String electric;// 76:APState电量
					public String sigIntensity;// 98:APState智能锁信号强度
				}

				public ApState apState = new ApState();// 采集器状态
				public String apCapacity;// 0:apCapacity//采集器容量
				public String apEnable;// N:apEnable// 是否启用采集器
				public String apId;// "DCB1100002:DCB1100002": apId//采集器ID
				public String apModel;// 122:apModel//采集器设备型号
				public String apModelName;// 采集器设备名称
				public String apName;// camera: apName//配置采集器名字
				/**
				 * The codes here are 0 unbound, 1 bound, 2 bound with lock offline, and 3 bound
				 * with lock online.
				 */
				public String apStatus;// 0: apStatus//采集器状态,
										// 采集器状态0：未绑定,1:已绑定,2,绑定正常，锁不在线，3,绑定并且锁在线。
				public String apType;// DCB: apType //采集器类型，GCL ，MIVE，TUYA//
										// DCB，CALL，HV25，
				public String apVersion;// 0: apVersion //采集器版本

				public String canBeUpgrade;// N: 采集器是否可以升级

				/**
				 * For example "3" is binary 11, two ways with a door sensor and a smart lock; "2"
				 * is binary 10, a single door sensor.
				 */
				public String ioType;// 3: ioType//10进制数，采集器类型(门磁/锁）按其转成2进制的最后2位（10,01,11）来判断。最后一位表示第一路,1为门磁,0为锁。次后一位为表示第二路
										// 01：绑定单路智能锁 10：绑定单路门磁
										// 11：绑定双路（第一路门磁，第二路智能锁

				public String shareFunctions;// 0005,0021: shareFunctions分享功能集
				/**
				 * 0 means not shared, while both 1 and 2 mean shared with other users.
				 */
				public String shareStatus;// 0: shareStatus0未分享,1、2共享到其他用户
				public String shareToOthers;// N: shareToOthers是否分享给他人, 拥有者分享信息
			}

			public List<AplistElement> aplist = new ArrayList<AplistElement>();

			public static class ChannelsElement {

				public static class ElectricState {

					public String alkElec;// 2
					public String electric;// 98
					public String litElec;// 0
					public String type;// 4
				}

				public ElectricState electricState = new ElectricState();// 电量状态
				public static class WifiState {

					public String intensity;// 0
					public String linkEnable;// Y Wifi功能是否开启
					public String sigStrength;// 100
					public String ssId;// Wifi名称

				}
				public WifiState wifiState = new WifiState();// Wifi连接状态
				public String ability;// 3323: Ability //参照能力列表说明
				/**
				 * This numbering, 1 normal through 4 initializing, differs from the 0-2 codes in
				 * DeviceCommonInfoGetByDeviceIds.
				 */
				public String cameraStatus;// 1: 摄像头状态// 1:代表正常；2：代表磨损；3：代表丢失；4：代表初始化
				public String canBeUpgrade;// N: 是否可以升级
				public String channelCode;// 0:通道分类枪机半球球机
				public String channelId;// 110100：通道id
				public String channelName;// 通道1：通道名称
				public String lastOffLineTime;// 最近一次离线的日期，格式如1998-07-17
												// 14:57:05
				public String picType;// CJ,WHIST30,20,CH,60:图片类型
				public String picUrl;// http://www.baidu.com/pic.jpg:图片路径
				public String remindStatus;// 0：触发策略状态

				// remindStatus:触发策略状态<br>1:开启<br>0:关闭
				public String shareFunctions;// 0005：分享功能集
				public String shareRemark;// 2：分享备注
				public String shareStatus;// 0：分享状态 0未分享,1、2共享到其他用户
				/**
				 * The owner-side share flag can be ignored by the client.
				 */
				public String shareToOthers;// N：是否分享给他人, 拥有者分享信息，端上可忽略此字段
				/**
				 * 0: 保留 1：未初始化 
				 * 2：在线 
				 * 3：离线 
				 * 4：异常 
				 * 5：被其他用户绑定 
				 * 6：被自己绑定 
				 * 7：升级中 
				 * 8：未初始化且在线
				 */
				public String status;// 0：设备状态,//
										// 设备状态<br>0:保留<br>1:未初始化<br>2:在线<br>3:离线<br>4:异常<br>5:被其他用户绑定<br>6:被自己绑定<br>7:升级中<br>8:未初始化且在线
				public String storageStrategyExpireTime;// 录制策略过期时间
				/**
				 * The status reads 0 for off and 1 for on.
				 */
				public String storageStrategyStatus;// 1：录制策略状态标识storageStrategyStatus:录制策略状态标识<br>0为关闭，1为开启
			}

			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

			/**
			 * A JSON array of numbers is required, since strings would fail the parse.
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();// 网关云容量

			public static class WifiState {

				public String intensity;// 0
				public String linkEnable;// Y Wifi功能是否开启
				public String sigStrength;// 100
				public String ssId;// Wifi名称
			}

			public WifiState wifiState = new WifiState();// Wifi连接状态

			/**
			 * intensity is 0-4 and sigStrength is 0-100; for type, 0 means wifi, 1 to 3 mean the
			 * carriers, and any other value means no signal.
			 */
			public static class NetworkSignal {

				public String intensity;// 信号强度 0-4
				public String sigStrength;// 信号强度值0-100
				public String type;// 无线信号类型(wifi：0, 中国移动:1, 中国电信：2, 中国联通：3, else：无信号)
			}

			public NetworkSignal networkSignal = new NetworkSignal();// 网络状态信号

			public static class ElectricState {

				public String alkElec;// 2
				public String electric;// 98
				public String litElec;// 0
				public String type;// 4
			}

			public ElectricState electricState = new ElectricState();// 电量状态
		}

		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

	}

	public RequestData data = new RequestData();

	public DeviceDetailsInfoGetByDeviceId() {
	}

	@Override
	public boolean build() {
		return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceId",
				new Gson().toJson(this.data), "1451006");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	/**
	 * Call back of {@link DeviceDetailsInfoGetByDeviceId}
	 */
	public static class Response extends SaasApiResponse {
		public Response() {
		}

		public ResponseData data;

		/**
		 * A parse exception is printed and swallowed, and data stays null.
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
