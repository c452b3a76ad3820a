/*
 * Lets the user choose, per channel, which alarm types of one device send push notifications, and
 * saves that choice to the server and the local database. onCreate loads the device and its
 * channels from the DAOs. It then builds rootNodes, a tree whose roots are alarm types (video
 * motion, head or human detection, local alarm input) and whose children are channel nodes,
 * pre-checked from each channel's stored alarm types. Tapping a row opens a picker, and
 * onActivityResult writes the picked state back into the root that selector points at. Save first
 * makes sure the push registration id has been sent, then submitPushConfig picks a request by
 * device platform. The matching listener callback, on result 20000, updates the channel and device
 * rows on a background thread and finishes with RESULT_OK.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelAbilityStatusByPaasTask;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.SelectionState;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements five listener interfaces: each save path in submitPushConfig, and the registration-id
 * step, reports back through one of them.
 */
public class PushCloudConfigActivity extends BaseMvpActivity implements
		SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener,
		SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener,
		AlarmCloudPushTask.AlarmCloudPushListener,
		AlarmDevicePushTask.AlarmDevicePushListener,
		SendPushIdTask.SendPushIdListener {
	private ListView listView;
	private PushNodeAdapter adapter = null;
	private TextView rightTitleText;
	private ImageView enableImage;
	private TextView deviceNameText;
	private View switchLayout, pushTypeLayout;
	/**
	 * One entry per list row. Each root's pushItems are channel nodes, except on platform 2 with
	 * VideoMotionSMD, where the video root's children are SMDType and MDType nodes, each holding
	 * its own channel nodes.
	 */
	private ArrayList<PushNode> rootNodes;
	private ArrayList<PushNode> videoMotionNodes;
	private ArrayList<PushNode> faceNodes;
	private ArrayList<PushNode> alarmLocalNodes;
	/**
	 * Records which row was tapped, as type 1 plus row index, so onActivityResult knows which root
	 * node the picker's result belongs to.
	 */
	private SelectionState selector;
	/**
	 * Raw value from the intent. The database id is this value minus 1000000, and the raw value is
	 * echoed back in the result intent.
	 */
	private int deviceId;
	private DeviceEntity device;
	private List<ChannelEntity> channels;
	/**
	 * Created only for platform 2. It holds every ability key the save sends, each defaulting to
	 * false, and is copied per channel in submitPushConfig.
	 */
	private HashMap<String, Boolean> abilityStatus;
	private Integer alarmInCount;
	/**
	 * -1 means all channels are configured. Any other value limits the screen to that one channel,
	 * and video motion rows then show an inline checkbox instead of opening a picker.
	 */
	private int channelNum = -1;
	/**
	 * Mirrors the master switch. It is read only to choose the toast text in the platform-2
	 * callbacks.
	 */
	private boolean pushEnabled = false;

	/**
	 * These BaseMvpActivity hooks are left empty; setup happens in onCreate through loadArguments
	 * and initViews.
	 */
	@Override
	protected void initLayout() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_module_push_config_layout);
		// Must run before initViews, because every view setup step reads device and channels.
		loadArguments();
		initViews();
	}

	@Override
	protected void initPresenter() {
	}

	/**
	 * The device is found by id (for example, extra 1000005 gives database id 5), and the channels
	 * are then looked up by that device's SN, so the device must be loaded first. Bundle.getInt
	 * without a default gives 0 when channelNum is missing.
	 */
	private void loadArguments() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceId = bundle.getInt("deviceId", -1);
			alarmInCount = bundle.getInt("alarmInCount", 0);
			device = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
			channels = ChannelDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
			channelNum = bundle.getInt("channelNum");
		}
		selector = new SelectionState(0, 0);
		// Only platform 2 gets an ability map. Elsewhere it stays null, and the null checks in
		// initPushTree skip the defaults.
		if (device.getDevPlatform() == 2) {
			abilityStatus = new HashMap<>();
		}
	}

	private void initViews() {
		initTitleBar();
		switchLayout = findViewById(R.id.switch_open_layout);
		deviceNameText = (TextView) findViewById(R.id.push_config_device_name);
		deviceNameText.setText(device.getDeviceName());

		pushTypeLayout = findViewById(R.id.push_config_pushtype_layout);
		pushTypeLayout.setVisibility(View.GONE);
		enableImage = (ImageView) findViewById(R.id.push_config_enable_img);
		switchLayout = findViewById(R.id.switch_open_layout);
		// The master switch starts from the stored subscription flag, "1" meaning on; the per-type
		// layout is shown only while the switch is on.
		if ("1".equals(device.getAlarmSunscription())) {
			enableImage.setSelected(true);
			switchLayout.setVisibility(View.VISIBLE);
			pushEnabled = true;
		} else {
			enableImage.setSelected(false);
			switchLayout.setVisibility(View.GONE);
			pushEnabled = false;
		}
		enableImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is computed from the selection before it is toggled on the next
				// line, so pushEnabled matches what the image shows afterwards.
				pushEnabled = !enableImage.isSelected();
				enableImage.setSelected(!enableImage.isSelected());
				switchLayout.setVisibility(enableImage.isSelected() ? View.VISIBLE : View.GONE);
			}
		});

		// The three child lists must exist before initPushTree attaches them to roots, and the
		// tree must exist before the adapter reads it.
		initVideoMotionNodes();
		initFaceNodes();
		initAlarmLocalNodes();
		initPushTree();

		listView = (ListView) findViewById(R.id.common_list);
		adapter = new PushNodeAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Saved before any picker opens, so the result can be routed back to this row.
				selector.set(1, position);
				// In single-channel mode without SMD, video motion rows are toggled by the
				// checkbox inside the row, so a tap on them opens nothing.
				if(channelNum != -1 && (device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD"))){
					if("VideoMotion".equals(rootNodes.get(position).getType()) || "motionDetect".equals(rootNodes.get(position).getType())
							|| "mobileDetect".equals(rootNodes.get(position).getType())
							|| "SMDType".equals(rootNodes.get(position).getType())
							|| "MDType".equals(rootNodes.get(position).getType())){
						return;
					}
				}
				// A nested tree goes to PushSelectActivity (request 148); a flat channel list goes
				// to the multi-select spinner (request 118, event 10).
				if (rootNodes.get(position).hasGrandson()) {
					startPushSelectActivity(rootNodes.get(position)
							.getPushItems(), rootNodes.get(position)
							.getTitle(), 0);
				} else {
					startSpinnerActivity(
							toSpinnerItems(rootNodes.get(position).getPushItems()),
							true, rootNodes.get(position).getTitle(), 10);
				}
			}

		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void initTitleBar() {
		View titleView = findViewById(R.id.title_layout);
		TextView titleText = (TextView) titleView.findViewById(R.id.title_center);
		titleText.setText(device.getDeviceName());
		ImageView backImage = (ImageView) titleView.findViewById(R.id.title_left_image);
		backImage.setVisibility(View.VISIBLE);
		backImage.setBackgroundResource(R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitleText = (TextView) titleView.findViewById(R.id.title_right_text);
		rightTitleText.setText(R.string.common_save);
		rightTitleText.setVisibility(View.VISIBLE);
		rightTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown first. A missing registration id hides it and stops
				// silently. If the id was already sent, the config is submitted now; otherwise
				// onSendPushIdResult submits it once the id is accepted.
				showProgressDialog(getString(R.string.common_msg_wait), false);
				String regID = ProviderFactory.getAppProvider().getPushRegisterId(PushCloudConfigActivity.this);
				if (regID == null) {
					hideProgressDialog();
					return;
				}
				if (ProviderFactory.getAppProvider().isPushIdSent()) {
					submitPushConfig();
				} else {
					requestPushId();
				}
			}
		});
	}

	/**
	 * Sends the sender id, registration id, phone device id and time offset; the outcome arrives
	 * in onSendPushIdResult.
	 */
	private void requestPushId() {
		new SendPushIdTask(OEMMoudle.instance().getSenderID(),ProviderFactory.getAppProvider().getPushRegisterId(this),ProviderFactory.getAppProvider().getDeviceId(),
				TimeUtils.getTimeOffset(), this).execute("");
	}

	/****
	 * 提交推送信息
	 */
	private void submitPushConfig() {
		// When the master switch is off, the map stays empty, so the request turns everything off:
		// on platform 2 every ability stays false, and elsewhere an empty type map is sent.
		HashMap<String, ArrayList<Integer>> pushTypes = new HashMap<>();
		if (enableImage.isSelected()) {
			pushTypes.putAll(collectCheckedTypes());
		}
		if(device.getDevPlatform()== 2){
			if(hasAbility("VideoMotionSMD")){
				// The server keys differ from the screen's keys. For example, {"SMDType":[0,2]}
				// becomes {"smdHuman":[0,2],"smdVehicle":[0,2]}, and MDType becomes mobileDetect
				// or motionDetect depending on the device's ability.
				if(pushTypes.containsKey("SMDType")){
					pushTypes.put("smdHuman",pushTypes.get("SMDType"));
					pushTypes.put("smdVehicle",pushTypes.get("SMDType"));
					pushTypes.remove("SMDType");
				}
				if(pushTypes.containsKey("MDType")){
					if(hasAbility("MobileDetect")){
						pushTypes.put("mobileDetect",pushTypes.get("MDType"));
					}else{
						pushTypes.put("motionDetect",pushTypes.get("MDType"));
					}
					pushTypes.remove("MDType");
				}
			}
			// Each channel number gets its own copy of the defaults, so setting one channel's
			// value does not touch another's. For example, with defaults {motionDetect:false,
			// headerDetect:false} and pushTypes {"motionDetect":[1]}, channel 1 maps to
			// {motionDetect:true, headerDetect:false} and every other channel keeps all false.
			HashMap<Integer, HashMap<String, Boolean>> abilityMap = new HashMap<>();
			for(ChannelEntity channel: channels){
				HashMap<String, Boolean> statusMap = new HashMap<>();
				statusMap.putAll(abilityStatus);
				abilityMap.put(channel.getNum(),statusMap);
			}
			for(Map.Entry<String, ArrayList<Integer>> entry: pushTypes.entrySet()){
				for(Integer channelNum: entry.getValue()){
					HashMap<String, Boolean> statusMap = abilityMap.get(channelNum);
					statusMap.put(entry.getKey(), true);
				}
			}
			// In single-channel mode, only that channel's map is sent, and the reply comes to the
			// per-channel setChannelAbilityStatusResult.
			if (channelNum != -1){
				DeviceAbilityTaskServer.instance().setChannelAblityStatusByPaas(this,
						device.getSN(), channelNum, abilityMap.get(channelNum));
			}else {
				DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this,
						device.getSN(), abilityMap);
			}
		}else if(device.getDevPlatform() == 1){
			try {
				// Any exception while building the body or starting the task shows the failure
				// toast instead.
				String requestBody = JsonUtil.makeAlarmCloudPushRequest(device, pushTypes, 0);
				new AlarmCloudPushTask(this, 0, pushTypes).execute(requestBody, device.getSN());
			} catch (Exception e) {
				showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
			}
		}else {
			try {
				// The first task argument is the MD5 of the upper-cased account username.
				String encodedSN = MD5Utility.getMD5(
						ProviderFactory.getAccountCustomProvider().getUsername(3).toUpperCase());
				new AlarmDevicePushTask(device.toDevice(), this, 0, pushTypes)
						.execute(encodedSN, device.getSN(), device.getDeviceName());

			} catch (Exception e) {
				showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * With SMD, this builds two type nodes that each hold one child per channel; otherwise it
	 * builds one VideoMotion node per channel, keyed by channel number.
	 */
	private void initVideoMotionNodes() {
		if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")) {
			videoMotionNodes = new ArrayList<>();
			ArrayList<String> typeOfHead = new ArrayList<>();
			ArrayList<String> titleOfHead = new ArrayList<>();
			typeOfHead.add("SMDType");
			titleOfHead.add(getString(R.string.push_type_lehead_detection));
			typeOfHead.add("MDType");
			titleOfHead.add(getString(R.string.push_type_vedio_motion));
			addTypeNodes(videoMotionNodes, titleOfHead, typeOfHead);
		}else {
			videoMotionNodes = new ArrayList<>();
			for (int i = 0; i < channels.size(); i++) {
				ChannelEntity channel = channels.get(i);
				PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoMotion", channel.getNum());
				videoMotionNodes.add(node);
			}
		}
	}

	/**
	 * One FaceDetection child per channel; these become the children of the head or human
	 * detection root.
	 */
	private void initFaceNodes() {
		faceNodes = new ArrayList<>();
		for (int i = 0; i < channels.size(); i++) {
			ChannelEntity channel = channels.get(i);
			PushNode node = new PushNode(channel.getId(), channel.getName(), "FaceDetection", channel.getNum());
			faceNodes.add(node);
		}
	}

	/**
	 * One node per alarm input, numbered by input index i rather than by channel number. When
	 * there are more inputs than channels, the last channel's id is reused. Titles are padded to
	 * two digits, so i = 0 gives "01", and Locale.US keeps the digits ASCII.
	 */
	private void initAlarmLocalNodes() {
		alarmLocalNodes = new ArrayList<>();
		for (int i = 0; i < alarmInCount; i++) {
			ChannelEntity channel = (i >= channels.size()) ? channels.get(channels.size() - 1) : channels.get(i);
			String title = getString(R.string.remote_type_alarm_local) + " " + String.format(Locale.US, "%02d", i+1);
			PushNode node = new PushNode(channel.getId(), title, "AlarmLocal", i);
			alarmLocalNodes.add(node);
		}
	}
	/**
	 * 按照给定的文字和type，不同通道组成的节点
	 */
	private void addTypeNodes(ArrayList<PushNode> rootNodes, ArrayList<String> titles, ArrayList<String> types) {
		int titleSize = titles.size();
		for (int i = 0; i < titleSize; ++i) {
			PushNode node = new PushNode();
			node.setTitle(titles.get(i));
			node.setType(types.get(i));

			ArrayList<PushNode> nodes = new ArrayList<>();
			for (int j = 0; j < channels.size(); j++) {
				ChannelEntity channel = channels.get(j);
				nodes.add(new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum()));
			}
			node.setPushItems(nodes);
			rootNodes.add(node);
		}
	}

	/**
	 * Roots get ids 0 (video), 1 (head or human) and 2 (local alarm). On platform 2, the video
	 * root's type and its ability default depend on whether MobileDetect is present.
	 */
	private void initPushTree() {
		rootNodes = new ArrayList<>();
		PushNode videoNode = new PushNode();
		videoNode.setTitle(getString(R.string.push_type_vedio_motion));
		if (device.getDevPlatform() != 2){
			videoNode.setType("VideoMotion");
		}else{
			if(hasAbility("MobileDetect")){
				videoNode.setType("mobileDetect");
				if(abilityStatus != null) {
					abilityStatus.put("mobileDetect", false);
				}
			}else{
				videoNode.setType("motionDetect");
				if(abilityStatus != null) {
					abilityStatus.put("motionDetect", false);
				}
			}
		}
		videoNode.setId(0);
		videoNode.setPushItems(videoMotionNodes);
		rootNodes.add(videoNode);
		// The head root exists only for platform 2 with HeaderDetect or platform 1 with
		// HumanDetect, and the type string differs between the two.
		if((device.getDevPlatform() == 2 && hasAbility("HeaderDetect"))
				||(device.getDevPlatform() == 1 && hasAbility("HumanDetect"))){
			PushNode headNode = new PushNode();
			headNode.setTitle(getString(R.string.device_alarm_type_header_motion));
			if(device.getDevPlatform() == 2) {
				headNode.setType("headerDetect");
			}else{
				headNode.setType("humanDetect");
			}
			headNode.setId(1);
			headNode.setPushItems(faceNodes);
			rootNodes.add(headNode);
			if (abilityStatus != null){
				abilityStatus.put("headerDetect", false);
			}
		}
		// Guarantees a motionDetect default whenever mobileDetect was not registered.
		if(abilityStatus!= null && !abilityStatus.containsKey("mobileDetect")){
			abilityStatus.put("motionDetect", false);
		}
		// The local alarm root is shown only off platform 2, and only when the device has at least
		// one alarm input.
		if(device.getDevPlatform() != 2 && alarmInCount != 0) {
			PushNode alarmNode = new PushNode();
			alarmNode.setTitle(getString(R.string.remote_type_alarm_local));
			alarmNode.setType("alarmLocal");
			alarmNode.setId(2);
			alarmNode.setPushItems(alarmLocalNodes);
			rootNodes.add(alarmNode);
		}
		// Restores the saved state for every pair of channel and root. A child is checked when its
		// number matches the channel and the channel's alarm type string contains the root's type
		// as a substring.
		for (ChannelEntity channel : channels) {
			for (PushNode rootNode : rootNodes) {
				if(rootNode.getId() == 10){
					continue;
				}
				if(channel.getAlarmTypeString() != null && channel.getAlarmTypeString().contains(rootNode.getType())) {
					for (PushNode node : rootNode.getPushItems()) {
						if (node.getNum() == channel.getNum()) {
							node.setChecked(true);
						}
					}
				}
				// The SMD tree is one level deeper, so its grandchildren are checked here. This
				// reverses the key mapping in submitPushConfig: smdHuman or smdVehicle checks
				// SMDType, and motionDetect or mobileDetect checks MDType.
				if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")) {
					if (channel.getAlarmTypeString() != null) {
						for (PushNode node : rootNode.getPushItems()) {
							for (PushNode pushNode : node.getPushItems()) {
								if (pushNode.getType().equals("SMDType")) {
									if ((channel.getAlarmTypeString().contains("smdHuman") || channel.getAlarmTypeString().contains("smdVehicle"))
											&& pushNode.getNum() == channel.getNum()) {
										pushNode.setChecked(true);
									}
								}
								if (pushNode.getType().equals("MDType")) {
									if ((channel.getAlarmTypeString().contains("motionDetect") ||
											channel.getAlarmTypeString().contains("mobileDetect"))
											&& pushNode.getNum() == channel.getNum()) {
										pushNode.setChecked(true);
									}
								}
							}
						}
					}
				}
				// A matching child (or grandchild, in the SMD tree) is enabled when its channel
				// has online status 0 and the AlarmMD or MobileDetect ability.
				if(channel.getOnlineStatus() == 0 &&
						(channel.hasAbility("AlarmMD")
								|| channel.hasAbility("MobileDetect"))){
					if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")){
						for(PushNode node : rootNode.getPushItems()){
							for(PushNode pushNode: node.getPushItems()){
								if(pushNode.getNum() == channel.getNum()){
									pushNode.setEnable(true);
								}
							}
						}
					}else {
						for (PushNode node : rootNode.getPushItems()) {
							if (node.getNum() == channel.getNum()) {
								node.setEnable(true);
							}
						}
					}
				}
				// A single-channel device whose own abilities include AlarmMD or MobileDetect gets
				// its nodes enabled regardless of the channel's online status.
				if(device.getChannelCount() == 1 && (device.hasAbility("AlarmMD")
						|| device.hasAbility("MobileDetect"))){
					if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")){
						for(PushNode node : rootNode.getPushItems()){
							for(PushNode pushNode: node.getPushItems()){
								if(pushNode.getNum() == channel.getNum()){
									pushNode.setEnable(true);
								}
							}
						}
					}else {
						for (PushNode node : rootNode.getPushItems()) {
							if (node.getNum() == channel.getNum()) {
								node.setEnable(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses substring matching on the device's ability string and then on each channel's. One
	 * channel having the ability counts as the whole device having it.
	 */
	private boolean hasAbility(String ability){
		if(device.getAbility() != null && device.getAbility().contains(ability)){
			return true;
		}
		for(ChannelEntity channel : channels){
			if(channel.getAbility() != null && channel.getAbility().contains(ability)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Renders one row per root node, showing the title and the names of its checked children.
	 */
	private class PushNodeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public Object getItem(int position) {
			return getNode(position);
		}

		public PushNodeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rootNodes == null ? 0 : rootNodes.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_module_device_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
				holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
				holder.stateText = (TextView) convertView.findViewById(R.id.device_state);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_arrow);
				holder.divider = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PushNode node = rootNodes.get(position);
			// The divider is hidden only under the last row.
			if(position == getCount() - 1){
				holder.divider.setVisibility(View.GONE);
			}else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			// Recycled rows may carry state from another root, so every field is reset before it
			// is filled in.
			holder.icon.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.VISIBLE);
			holder.stateText.setText("");
			holder.arrowImage.setVisibility(View.VISIBLE);
			// Single-channel checkbox mode applies only to the video motion root types, and only
			// when the SMD tree is not in use.
			if(channelNum != -1 && (device.getDevPlatform() != 2
					|| !hasAbility("VideoMotionSMD"))
					&& ("VideoMotion".equals(node.getType()) || "motionDetect".equals(rootNodes.get(position).getType())
						|| "mobileDetect".equals(rootNodes.get(position).getType()))){
				holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
				if(hasCheckedChannel(node)) {
					holder.arrowImage.setSelected(true);
				}else{
					holder.arrowImage.setSelected(false);
				}
				// channelNum is used directly as the child index here, so children are expected in
				// channel order starting at 0. Only an enabled channel gets a click listener.
				if(rootNodes.get(position).getPushItems().get(channelNum).isEnable()) {
					holder.arrowImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							"VideoMotion".equals(node.getType());
							boolean isChecked = true;
							if (v.isSelected()) {
								v.setSelected(false);
								isChecked = false;
							} else {
								v.setSelected(true);
							}
							// For example, if the checked numbers are [2] and channel 0 is ticked,
							// the list becomes [2,0] and children 0 and 2 of root 0 are checked.
							ArrayList<Integer> selectedIds = new ArrayList<Integer>();
							updateChannelSelection(node, isChecked, selectedIds);
							updateSelectionParent(rootNodes.get(0).getPushItems(), selectedIds);
						}
					});
				}
			}else {
				holder.arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
			}
			holder.descText.setText(node.getTitle());
			// Joins the checked child titles with two spaces, for example "Ch1  Ch3". This text is
			// blanked in single-channel mode.
			ArrayList<String> checkedItems = new ArrayList<>();
			for (PushNode item : node.getPushItems()) {
				if (item.isChecked()) {
					checkedItems.add(item.getTitle());
				}
			}
			if (checkedItems.size() > 0) {
				StringBuffer subTitle = new StringBuffer();
				for (int i = 0; i < checkedItems.size(); i++) {
					subTitle.append(checkedItems.get(i));
					if (i == checkedItems.size() - 1)
						break;
					subTitle.append("  ");
				}
				if(channelNum != -1){
					holder.stateText.setText("");
				}else {
					holder.stateText.setText(subTitle.toString());
				}
			}
			// The row is dimmed to half opacity in single-channel mode when that channel's child
			// is disabled. The size check guards the index.
			if((channelNum != -1 && (device.getDevPlatform() != 2
					|| !hasAbility("VideoMotionSMD"))) && channelNum < rootNodes.get(position).getPushItems().size()
					&& !rootNodes.get(position).getPushItems().get(channelNum).isEnable()){
				convertView.setAlpha(0.5f);
			}else {
				convertView.setAlpha(1.0f);
			}
			return convertView;
		}

		/**
		 * Returns true when a direct child whose number equals channelNum is checked.
		 */
		private boolean hasCheckedChannel(PushNode parentNode){
			if(!parentNode.hasChildren()){
				return false;
			}
			for(PushNode node : parentNode.getPushItems()){
				if(node.isChecked() && node.getNum() == channelNum){
					return true;
				}
				hasCheckedChannel(node);
			}
			return false;
		}

		/**
		 * Appends the number of each checked child to the caller's list and descends only into
		 * unchecked children.
		 */
		public void collectCheckedNums(PushNode parentNode,ArrayList<Integer> selectedIds){
			if(!parentNode.hasChildren()){
				return;
			}
			for(PushNode node : parentNode.getPushItems()){
				if(node.isChecked()){
					selectedIds.add(node.getNum());
				}else {
					collectCheckedNums(node,selectedIds);
				}
			}
		}

		public PushNode getNode(int index) {
			return rootNodes.get(index);
		}
	}

	/**
	 * Caches a row's views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView descText;
		TextView stateText;
		ImageView arrowImage;
		View divider;
	}

	private void startPushSelectActivity(ArrayList<PushNode> nodes, String title, int eventId) {
		Bundle bundle = buildPushSelectBundle(nodes, title, eventId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, PushSelectActivity.class);
		startActivityForResult(intent, 148);
	}

	/**
	 * Passes channelNum so the picker can apply the same single-channel rules.
	 */
	private Bundle buildPushSelectBundle(ArrayList<PushNode> nodes, String title, int eventId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", nodes);
		bundle.putInt("eventId", eventId);
		bundle.putString("title", title);
		bundle.putInt("channelNum", channelNum);
		return bundle;
	}

	private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int eventId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putBoolean("isMutSelect", isMutSelect);
		bundle.putInt("eventId", eventId);
		bundle.putInt("from", 0);
		bundle.putString("title", title);
		return bundle;
	}

	/**** 弹出下拉选框 ****/
	private void startSpinnerActivity(ArrayList<CommonSpinnerItem> items,
			boolean isMutSelect, String title, int eventId) {
		Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, eventId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(intent, 118);
	}

	/**
	 * Copies each node's title, id, checked and enable state into a spinner item.
	 */
	private ArrayList<CommonSpinnerItem> toSpinnerItems(
			ArrayList<PushNode> nodes) {
		ArrayList<CommonSpinnerItem> items = new ArrayList<>();
		for (PushNode node : nodes) {
			CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(),
					node.getId());
			item.isChecked = node.isChecked();
			item.isEnable = node.isEnable();
			items.add(item);
		}
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the tree if it is empty when a picker returns.
		if(rootNodes == null||rootNodes.size() == 0){
			initPushTree();
		}
		if (requestCode == 118
				&& resultCode == RESULT_OK) {
			// The spinner returns selected ids, which updateSelectionParent treats as positions in
			// the tapped root's children.
			ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
			// selection type 1: a top-level push type was picked
			if (selector.getType() == 1) {
				updateSelectionParent(rootNodes.get(selector.getIndex()).getPushItems(),selectedIds);
			}
		} else if (requestCode == 148	&& resultCode == RESULT_OK) {
				// The nested picker returns a whole edited child list, which replaces the tapped
				// root's children.
				ArrayList<PushNode> pushItems = (ArrayList<PushNode>) data.getSerializableExtra("data");
				rootNodes.get(selector.getIndex()).setPushItems(pushItems);
		}
	}

	/** 上级选项更新 */
	private void updateSelectionParent(ArrayList<PushNode> items, ArrayList<Integer> selectedIds) {
		// Clears every check, then checks the item at each given position. For example, with four
		// items and [1,3], only items 1 and 3 end up checked; the list is then redrawn.
		for (PushNode item : items) {
			item.setChecked(false);
		}
		for (Integer index : selectedIds) {
			items.get(index).setChecked(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a map from type key to checked channel numbers. In the SMD tree, the key is SMDType
	 * or MDType, taken from the type node. Otherwise the key is the root's type, so a motionDetect
	 * root with VideoMotion children 0 and 2 checked gives {"motionDetect":[0,2]}. Types with
	 * nothing checked are left out.
	 */
	private HashMap<String, ArrayList<Integer>> collectCheckedTypes(){
		HashMap<String, ArrayList<Integer>> pushTypes = new HashMap<>();
		for(PushNode rootNode: rootNodes){
			ArrayList<PushNode> typeList = rootNode.getPushItems();
			if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")){
				for(PushNode node : typeList) {
					ArrayList<Integer> nums = new ArrayList<Integer>();
					if("SMDType".equals(node.getType()) || "MDType".equals(node.getType())){
						for(PushNode channelNode: node.getPushItems()){
							if(("SMDType".equals(channelNode.getType()) || "MDType".equals(channelNode.getType())) && channelNode.isChecked()){
								nums.add(channelNode.getNum());
							}
						}
					}
					if (nums.size() > 0) {
						pushTypes.put(node.getType(), nums);
					}
				}
			}else{
				ArrayList<Integer> nums = new ArrayList<Integer>();
				for(PushNode channelNode : typeList) {
					if(("mobileDetect".equals(channelNode.getType()) || "headerDetect".equals(channelNode.getType())
							|| "humanDetect".equals(channelNode.getType()) || "VideoMotion".equals(channelNode.getType())
							|| "FaceDetection".equals(channelNode.getType())) && channelNode.isChecked()){
						nums.add(channelNode.getNum());
					}
				}
				if(nums.size() > 0){
					pushTypes.put(rootNode.getType(),nums);
				}
			}
		}
		return pushTypes;
	}

	/**
	 * Starts from the currently checked numbers, then removes the first occurrence of channelNum
	 * when unticked or appends it when ticked.
	 */
	public void updateChannelSelection(PushNode selectedNode, boolean checked, ArrayList<Integer> selectNums){
		adapter.collectCheckedNums(selectedNode, selectNums);
		if(!checked){
			int index = -1;
			for (int i = 0;i<selectNums.size();i++) {
				if(selectNums.get(i) == channelNum){
					index = i;
					break;
				}
			}
			if(index != -1) {
				selectNums.remove(index);
			}
		}else{
			selectNums.add(channelNum);
		}
	}


	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}


	/**
	 * Result 20000 means success. On a background thread, each channel's true keys are stored as
	 * its alarm types, the device is marked subscribed if any key is true, and the activity
	 * returns deviceId with RESULT_OK.
	 */
	@Override
	public void setChannelAbilityStatusResult(int id, String url, HashMap<Integer, HashMap<String, Boolean>> result) {
		hideProgressDialog();
		if(id == 20000){
			if(pushEnabled){
				showToastInfo(R.string.push_push_success, 20000);
			}else{
				showToastInfo(R.string.push_cancel_push, 20000);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isPush = false;
					for(Map.Entry<Integer, HashMap<String, Boolean>> entry: result.entrySet()){
						List<String> pushTypes = new ArrayList<>();
						for(Map.Entry<String, Boolean> entry1: entry.getValue().entrySet()){
							if(entry1.getValue()){
								pushTypes.add(entry1.getKey());
								isPush = true;
							}
						}
						ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3))
								.updateChannelAlarm(device.getSN(), entry.getKey(), pushTypes);
					}
					device.setAlarmSunscription(isPush ? "1" : "0");
					DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDevice(device);
					Intent intent = new Intent();
					intent.putExtra("deviceId", deviceId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}).start();
		}else {
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void setChannelAbilityStatusResult(int id, String url, final int channelNum, final HashMap<String, Boolean> result) {
		hideProgressDialog();
		if(id == 20000){
			if(pushEnabled){
				showToastInfo(R.string.push_push_success, 20000);
			}else{
				showToastInfo(R.string.push_cancel_push, 20000);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isPush = false;
					List<String> pushTypes = new ArrayList<>();
					for(Map.Entry<String, Boolean> entry: result.entrySet()){
						if(entry.getValue()){
							pushTypes.add(entry.getKey());
							isPush = true;
						}
					}
					ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3))
							.updateChannelAlarm(device.getSN(), PushCloudConfigActivity.this.channelNum, pushTypes);
					device.setAlarmSunscription(isPush ? "1" : "0");
					DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDevice(device);
					Intent intent = new Intent();
					intent.putExtra("deviceId", deviceId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}).start();
		}else {
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each channel's stored types become the keys whose number lists contain that channel's
	 * number. A channel in no list gets an empty list, which clears its types, and the device
	 * counts as subscribed if any channel got a type.
	 */
	@Override
	public void alarmCloudPushResult(int result, int actionForYST, final HashMap<String, ArrayList<Integer>> pushTypes) {
		hideProgressDialog();
		if(result == 20000) {
			showToastInfo(R.string.push_push_success, 20000);
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isPush = false;
					for (ChannelEntity channel : channels) {
						List<String> pushList = new ArrayList<>();
						for (Map.Entry<String, ArrayList<Integer>> entry : pushTypes.entrySet()) {
							if (entry.getValue().contains(channel.getNum())) {
								pushList.add(entry.getKey());
							}
						}
						if (pushList.size() != 0 && !isPush) {
							isPush = true;
						}
						ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3))
								.updateChannelAlarm(device.getSN(), channel.getNum(), pushList);
					}
					device.setAlarmSunscription(isPush ? "1" : "0");
					DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDevice(device);
					Intent intent = new Intent();
					intent.putExtra("deviceId", deviceId);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}).start();
		}else{
			showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * On success this also sends the alarm server config built from pushTypes. If building that
	 * JSON fails, the local database is not updated and the failure toast is shown.
	 */
	@Override
	public void alarmDevicePushResult(int result, int actionForYST, final HashMap<String, ArrayList<Integer>> pushTypes) {
		if(result == 20000){
			try {
				hideProgressDialog();
				showToastInfo(R.string.push_push_success, 20000);
				new SetAlarmServerConfigTask(null, 0).execute("1"
						, JsonUtil.makeAlarmServerConfigBody(pushTypes, device.getSN()));
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean isPush = false;
						for (ChannelEntity channel : channels) {
							List<String> pushList = new ArrayList<>();
							for (Map.Entry<String, ArrayList<Integer>> entry : pushTypes.entrySet()) {
								if (entry.getValue().contains(channel.getNum())) {
									pushList.add(entry.getKey());
								}
							}
							if (pushList.size() != 0 && !isPush) {
								isPush = true;
							}
							ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3))
									.updateChannelAlarm(device.getSN(), channel.getNum(), pushList);
						}
						device.setAlarmSunscription(isPush ? "1" : "0");
						DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderFactory.getAccountCustomProvider().getUsername(3)).updateDevice(device);
						Intent intent = new Intent();
						intent.putExtra("deviceId", deviceId);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}).start();
			} catch (JSONException e) {
				hideProgressDialog();
				showToastInfo(R.string.push_push_failed,Toast.LENGTH_SHORT);
			}
		} else {
			hideProgressDialog();
			showToastInfo(R.string.push_push_failed,Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onSendPushIdResult(int result) {
		// 1 means the id was accepted. Marking it sent lets later saves skip this step and go
		// straight to submitPushConfig.
		if(1==result){
			ProviderFactory.getAppProvider().setPushIdSent(true);
			submitPushConfig();
		}else {
			hideProgressDialog();
			showToastInfo(R.string.push_push_failed,Toast.LENGTH_SHORT);
		}
	}
}
