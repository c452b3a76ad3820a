/*
 * Shows a two-level tree of devices and their channels, built from the account's cloud store and
 * the local device database, and lets the user pick channels, a time range and a record type, then
 * hands the choice back as this activity's result. loadElements refills three shared lists:
 * allElements holds every device and channel row, parentElements only the device rows, and
 * visibleElements the rows on screen. The adapter draws visibleElements, and the item click
 * listener expands, collapses, picks or toggles rows. In multi-open mode, check states are kept in
 * step across a device, its channels and other rows with the same id, and refreshSelectionUi
 * copies the checked ids into the camera or door list of the active tab. Start and end times live
 * in a PlaybackTimeRange whose calendar and time-picker popups report back through the callback
 * methods here.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.views.CustomListView;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.ListElement.SELECT_STATE;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CalendarPopupWindow;
import com.mm.android.mobilecommon.widget.TimePickerPopupWindow;
import com.mm.android.phone.devicemanager.timesearch.TimeRangeListener;
import com.mm.android.phone.devicemanager.timesearch.TimeSearchCallback;
import com.mm.android.phone.devicemanager.timesearch.TimeSelectListener;
import com.mm.android.playmodule.helper.PlaybackConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设备通道树列表。
 */
public class DeviceListPlaybackActivity extends BaseActivity implements View.OnClickListener,
		CalendarPopupWindow.onStatueChanedListener, TimePickerPopupWindow.onTimeChanedListener,
		TimeSearchCallback, TimeRangeListener, TimeSelectListener {
	
	/**
	 * Row last tapped in the list. onActivityResult reads its id, number and names when a started
	 * screen returns RESULT_OK, so a tap must have set it first.
	 */
	private ListElement selectedElement;

    /**
     * Rows in display order for the adapter: device rows, plus the channel rows of an expanded
     * device inserted right after it. They are the same objects held in allElements, so a state
     * change shows in both.
     */
    private ArrayList<ListElement> visibleElements = new ArrayList<ListElement>();

    /**
     * Device rows only. findParentElement and the tap handler search here for a channel's device
     * and for the device that is currently expanded.
     */
    private ArrayList<ListElement> parentElements = new ArrayList<ListElement>();

    /**
     * Every device row, each followed by its channel rows. Check states are read and written on
     * these objects, and the expand code copies rows from here into visibleElements.
     */
    private ArrayList<ListElement> allElements = new ArrayList<ListElement>();
    /** 已打开的通道列表*/
    private ArrayList<Integer> openChannelIds;
    /** 打开的类型（单开还是多开）*/
    private String openType;

    /**
     * List that shows the tree. Its item clicks go to ItemClickListener, and its rows come from
     * ElementAdapter.
     */
    private CustomListView listView;
    /**
     * Adapter over visibleElements. It must be refreshed after any change to the lists or to a
     * row's check state.
     */
    private ElementAdapter adapter;
    /**
     * Caller's mode. It is compared with "live", "playback", "playpitcure" and "emap" to pick the
     * default times, which controls show and what the result carries.
     */
    private String source;
    /**
     * App-wide context taken from the provider and used for the cloud device and channel DAO
     * lookups.
     */
    private Context context;

    /**
     * getView replaces this on every call with a listener bound to the row being drawn, so it only
     * ever holds the newest one.
     */
    private View.OnClickListener checkClickListener;
    
    /**
     * Tab labels. Their selected flag marks the active module, and refreshSelectionUi and
     * isChannelSelected use it to choose between cameraSelectedIds and doorSelectedIds.
     */
    private TextView cameraTypeText, doorTypeText;
    /**
     * Overlay text. Both default-time branches in initViews make it visible, and it is brought to
     * the front there.
     */
    private View selectText;
    /**
     * Show the chosen start and end as yyyy-MM-dd HH:mm. onStartTimeSelected and onEndTimeSelected
     * update them; tapping them asks the controller to edit that end of the range.
     */
    private TextView startTimeText,endTimeText;
    
    /**
     * Holds the chosen start and end times. This activity is its listener, time view and dialog
     * listener, so the work it starts comes back through onPlayFrom, onStartTimeChanged,
     * onWindowSelected and the other callbacks below.
     */
    private PlaybackTimeRange playbackController;
    /**
     * Popups for the date and the time of day. The tag on their content view, 1 or 2, records
     * whether the start or the end is being edited, and the confirm callbacks read that tag back.
     */
    private CalendarPopupWindow calendarPopup;
    private TimePickerPopupWindow timePickerPopup;
    
	/**
	 * Row that opens the record type screen. It is hidden for the door module and in picture mode,
	 * both at start and on each tab switch.
	 */
	private View recordTypeView;
	private TextView currentRecordTypeText;
	
	/**
	 * Start button used in multi-open mode. refreshSelectionUi enables it only while at least one
	 * channel id is selected across both tabs.
	 */
	private LinearLayout startParentLayout;
	private TextView startPreviewText;
	/** 录像类型*/
	private int recordType = -1;
	/** 来源模块（摄像头或门禁）*/
	private String sourceModule;
	/** 已选中的摄像头通道*/
	private ArrayList<Integer> cameraSelectedIds = new ArrayList<Integer>();
	/** 已选中的门禁通道*/
	private ArrayList<Integer> doorSelectedIds = new ArrayList<Integer>();
    
    /**
     * Extras are read and the controller is wired before loadElements, because the tree needs
     * openChannelIds and sourceModule. initViews runs afterwards because the adapter and the start
     * label read the lists the tree fills. The tab views are still null during this first load, so
     * isChannelSelected marks nothing, and only channels that are already open start checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Android requires window features to be requested before content is set, so this call has
    	// to come before setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_channel_list_playback);
		// Drops the window's default background, so only the layout's own backgrounds are drawn.
		this.getWindow().setBackgroundDrawable(null);
		
		context = ProviderFactory.getAppProvider().getContext();
        // "openChannels" extra: ids of channels already open. isChannelOpened and the tap handler
        // loop over it without a null check, so the caller has to pass it.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");
        // Compared with "multiopen", "singleopen" and "emap". It decides whether taps toggle check
        // marks or return a single channel.
        openType = getIntent().getStringExtra("type");
        this.source = getIntent().getStringExtra("source");
        this.sourceModule = getIntent().getStringExtra("sourceModule");
        
        // The controller is given every listener role before initViews sets its start and end
        // times.
        playbackController = new PlaybackTimeRange();
        playbackController.setListener(this);
        playbackController.setTimeView(this);
        playbackController.setDialogListener(this);

        loadElements();
        initViews();
        
    }

    /**
     * 界面的清理工作。
     */
    private void clearData() {
        // Setting the lists to null after clearing them makes getCount return 0, so this notify
        // empties the list view. Every caller finishes right after, and the null checks let
        // onDestroy call this a second time without harm.
        if (visibleElements != null) {
        	visibleElements.clear();
            visibleElements = null;
            if (adapter != null) {
            	adapter.notifyDataSetChanged();
            }
        }
        if(allElements != null) {
        	allElements.clear();
        	allElements = null;
        }
        if (parentElements != null) {
        	parentElements.clear();
        	parentElements = null;
        }
        selectedElement = null;
        // Only a request to the runtime; nothing here depends on it running.
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// 102 is the request code the record-type row uses in onClick. The "reecordTypeResult" key
    	// is read exactly as written, and -1 means all types. Result 103 matches neither test
    	// below, so nothing else happens for it.
    	if (requestCode == 102 && resultCode == 103) {
    		int type = data.getIntExtra("reecordTypeResult",-1);
    		setRecordType(type);
    	}
    	
    	// The result is passed on, with the tapped channel's details
    	// added, as this screen's own result. subType stays 1 when no local device owns the
    	// channel, for example a cloud id.
    	if (resultCode == Activity.RESULT_OK && data != null) {
    		int subType = 1;
    		// The owning local device is found from the tapped row's id. Its playback type
    		// replaces the default of 1.
    		Device device = DeviceManager.instance().getDeviceByChannelID(selectedElement.getId());
    		
    		if (device != null) {
    			subType = device.getPlaybackType();
    		}
			data.putExtra("subType", subType);
    		data.putExtra("channelId", selectedElement.getId());
            data.putExtra("channelNum", selectedElement.getNum());
            data.putExtra("channelName", selectedElement.getName());
            data.putExtra("deviceName", selectedElement.getParentName());

            setResult(Activity.RESULT_OK, data);
            clearData();
            finish();
        } else if (requestCode == 100) {
        	if (resultCode == 101) {
				// Result 101 is passed on as result 1, the same code the multi-open start button
				// sends.
				setResult(1, data);
				clearData();
				finish();
			} else if(resultCode == Activity.RESULT_OK) {
        		// A device was added, so the tree is rebuilt in place and redrawn. The lists keep
        		// their identity, so the adapter keeps working.
        		this.loadElements();
            	adapter.notifyDataSetChanged();
        	}
        }
    }

    /**
     * 加载树
     */
    private void loadElements() {

    	// The account name only decides whether the cloud part runs. The DAOs themselves are
    	// opened under getUsername(3).
    	String userName = ProviderFactory.getAccountProvider().getAccountName();
        
        // Cleared rather than replaced, so the adapter, which reads visibleElements directly,
        // keeps pointing at the live list.
        visibleElements.clear();
        allElements.clear();
        parentElements.clear();
        
        
        // The door module loads cloud door devices and local devices of kind 1. Every other case
        // loads the general cloud list and local devices of kind 0. Both branches build the same
        // device-then-channels shape.
        if (null != sourceModule && "sourcemoduledoor".equals(sourceModule)) {
        	//云端门禁设备
        	if (!TextUtils.isEmpty(userName)) {
        		String email = ProviderFactory.getAccountCustomProvider().getUsername(3);
    			DeviceDao db = DeviceDao.getInstance(context, email);
    			
    			List<DeviceEntity> deviceEntityList = db.getDoorDeviceList();
    			for (DeviceEntity deviceEntity : deviceEntityList) {
    				// Cloud door devices of type 6 are left out of the tree.
    				if (deviceEntity.getDeviceType() == 6) {
						continue;
					}
    				// Cloud ids are shifted by 1000000 to keep them apart from local database ids;
    				// getView treats ids of 1000000 or more as cloud channels. For example, cloud
    				// device 7 becomes row 1000007. A parent value of -5 marks a cloud device row,
    				// and the adapter adds the owner line for it.
    				ListElement element = new ListElement(
                			deviceEntity.getId() +1000000,
                            -1, deviceEntity.getDeviceName(),
                            false, true, -5, null, 0, false, 1, 0, -1);
                    // The shared flag picks the adapter's second line: the shared-by-others text,
                    // or the masked account email.
                    if (deviceEntity.getIsShared() == 1){
                    	element.setShared(true);
                    }else {
                    	element.setShared(false);
                    }
                    visibleElements.add(element);
                    allElements.add(element);
                    parentElements.add(element);
                    
                    // Channels are fetched by the device's serial number. Each channel row gets
                    // the same 1000000 offset and points at the device's offset id as its parent.
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            		List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
                   
            		ArrayList<ListElement> tmpList = new ArrayList<ListElement>();
                    for (ChannelEntity channel : channelEntityList) {
            			 ListElement channelElement = new ListElement(
            					 channel.getId() +1000000,
                                 channel.getNum(), channel.getName(),
                                 true, false, deviceEntity.getId() +1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
            			 
                         if(isChannelOpened(channel.getId() +1000000) || isChannelSelected(channel.getId() +1000000)){ //如果是已播放通道或已选通道，则标记为选中
                       		channelElement.setSelectState(SELECT_STATE.ALL_SELECTED); 
                       	 }else{ //标记为未选中
                       		 channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                       	 }
                         tmpList.add(channelElement);
                    }
                    // Channel rows go into allElements right after their device. Only the device
                    // row is visible until it is expanded.
                    allElements.addAll(tmpList);
                    // The device's own check state follows its channels. For example, 2 checked
                    // out of 4 gives HALF_SELECTED, and 0 gives NO_SELECTED.
                    element.setSelectState(calcChildSelectState(deviceEntity.getId() +1000000,0));
    			}
        	}
        	//本地门禁设备
        	List<Device> devices = DeviceManager.instance().getAllDevice(1);
            for (Device device : devices) {
                ListElement element = new ListElement(
                		device.getId(),
                        -1, device.getDeviceName(),
                        false, true, -2, null, 0, false, 1, 0, -1);
                // Local device rows use -2 as their parent value, so the adapter shows no owner
                // line for them.
                visibleElements.add(element);
                allElements.add(element);
                parentElements.add(element);

                List<Channel> tmpList = ChannelManager.instance().getChannelsByDid(device.getId());
    			// A local door device with no channels gets a single channel named "Channel 01"
    			// written to the database, and the list is read again, so the device is shown with
    			// a channel row.
    			if (tmpList.size() <=0 ) {
    				ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});
    				tmpList = ChannelManager.instance().getChannelsByDid(device.getId());
    			}
                
    			ArrayList<ListElement> tmpElementList = new ArrayList<ListElement>();

                for (Channel channel : tmpList) {
                    ListElement channelElement = new ListElement(
                            channel.getId(), channel.getNum(),
                            channel.getName(), true,
                            false, device.getId(), device.getDeviceName(), 1,false,1,0,-1);
                    
                    if(isChannelOpened(channel.getId()) || isChannelSelected(channel.getId())){ //如果是已播放通道或已选通道，则标记为选中
                    	channelElement.setSelectState(SELECT_STATE.ALL_SELECTED); 
                	 }else{ //标记为未选中
                		 channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                	 }
                    // Ordinary channels (previewNo -1) are gathered and added after the loop.
                    // Preview channels are added at once, and only in "live" mode, so they sit
                    // before the ordinary channels. In any other mode they are left out of the
                    // tree.
                    if (channel.getPreviewNo() == -1) {
						tmpElementList.add(channelElement);
					}else if ("live".equals(source)) {
						channelElement.setPreviewNum(channel.getPreviewNo());
						allElements.add(channelElement);
					}
                }
                
                allElements.addAll(tmpElementList);
                element.setSelectState(calcChildSelectState(device.getId(),0));
            }
        } else {
        	//云端设备
        	if (!TextUtils.isEmpty(userName)) {
        		String email = ProviderFactory.getAccountCustomProvider().getUsername(3);
    			DeviceDao db = DeviceDao.getInstance(context, email);
    			// The general list, with no type filter and no shared flag set here.
    			List<DeviceEntity> deviceEntityList = db.getDeviceList();
    			for (DeviceEntity deviceEntity : deviceEntityList) {
    				ListElement element = new ListElement(
			        		deviceEntity.getId() +1000000,
			                -1, deviceEntity.getDeviceName(),
			                false, true, -5, null, 0, false, 1, 0, -1);
                    visibleElements.add(element);
                    allElements.add(element);
                    parentElements.add(element);
                    
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
            		List<ChannelEntity> channelEntityList = channelDao.getChannelListBySN(deviceEntity.getSN());
                   
            		ArrayList<ListElement> tmpList = new ArrayList<ListElement>();
                    for (ChannelEntity channel : channelEntityList) {
                         ListElement channelElement = new ListElement(
            					 channel.getId() +1000000,
                                 channel.getNum(), channel.getName(),
                                 true, false, deviceEntity.getId() +1000000, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);
                         
                         if(isChannelOpened(channel.getId() +1000000) || isChannelSelected(channel.getId() +1000000)){ //如果是已播放通道或已选通道，则标记为选中
                       		channelElement.setSelectState(SELECT_STATE.ALL_SELECTED); 
                       	 }else{ //标记为未选中
                       		 channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                       	 }
                         tmpList.add(channelElement);
                    }
                    allElements.addAll(tmpList);
                    element.setSelectState(calcChildSelectState(deviceEntity.getId() +1000000,0));
                }
        	}
            //本地设备
            List<Device> devices = DeviceManager.instance().getAllDevice(0);
            for (Device device : devices) {
                ListElement element = new ListElement(
                		device.getId(),
                        -1, device.getDeviceName(),
                        false, true, -2, null, 0, false, 1, 0, -1);
                visibleElements.add(element);
                allElements.add(element);
                parentElements.add(element);
                List<Channel> tmpList = ChannelManager.instance().getChannelsByDid(device.getId());
    			ArrayList<ListElement> tmpElementList = new ArrayList<ListElement>();
                for (Channel channel : tmpList) {
                	ListElement channelElement = new ListElement(
                            channel.getId(), channel.getNum(),
                            channel.getName(), true,
                            false, device.getId(), device.getDeviceName(), 1,false,1,0,-1);
                    
                    if(isChannelOpened(channel.getId()) || isChannelSelected(channel.getId())){ //如果是已播放通道或已选通道，则标记为选中
                    	channelElement.setSelectState(SELECT_STATE.ALL_SELECTED); 
                	 }else{ //标记为未选中
                		 channelElement.setSelectState(SELECT_STATE.NO_SELECTED);
                	 }
                    
                    // Same split as the door branch: preview channels appear only in "live" mode
                    // and come ahead of the ordinary channels.
                    if (channel.getPreviewNo() == -1) {
						tmpElementList.add(channelElement);
					}else if ("live".equals(source)) {
						channelElement.setPreviewNum(channel.getPreviewNo());
						allElements.add(channelElement);
					}
                }
                allElements.addAll(tmpElementList);
                element.setSelectState(calcChildSelectState(device.getId(),0));
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
    	// The tab views must be found before refreshSelectionUi or isChannelSelected run, because
    	// both read their selected flags.
    	cameraTypeText = (TextView) findViewById(R.id.device_playback_type_camera_text);
    	doorTypeText = (TextView) findViewById(R.id.device_playback_type_door_text);
    	// The tab that matches the source module starts selected. isChannelSelected and
    	// refreshSelectionUi use these selected flags to know which tab's id list applies.
    	cameraTypeText.setSelected(!"sourcemoduledoor".equals(sourceModule));
        doorTypeText.setSelected("sourcemoduledoor".equals(sourceModule));
    	findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
    	findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);
    	selectText = findViewById(R.id.device_playback_select_text);
    	
    	//初始时间控件
    	startTimeText  = (TextView) findViewById(R.id.start_time_text);
    	// Tapping a time label asks the controller to edit that end of the range (see onClick).
    	startTimeText.setOnClickListener(this);
    	endTimeText = (TextView)  findViewById(R.id.end_time_text);
    	endTimeText.setOnClickListener(this);
    	findViewById(R.id.start_time_layout);
    	findViewById(R.id.end_time_layout);
    	// Setting focus, outside touches and a background lets the popup close when the user
    	// touches outside it. The same is done for the time picker.
    	calendarPopup = new CalendarPopupWindow(this, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        calendarPopup.setOnStatueChangeListener(this);
        calendarPopup.setFocusable(true); 
        calendarPopup.setOutsideTouchable(true); 
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        
        timePickerPopup = new TimePickerPopupWindow(this, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        timePickerPopup.setOnStatueChangeListener(this);
        timePickerPopup.setFocusable(true); 
        timePickerPopup.setOutsideTouchable(true); 
        timePickerPopup.setBackgroundDrawable(new BitmapDrawable());
        
        // By default the range ends now, with seconds zeroed. Picture mode starts one minute
        // earlier and other modes one day earlier. For example, an end of 10:30 gives a start of
        // 10:29 for pictures, or 10:30 on the previous day otherwise.
        Date defaultEndTime = new Date();
        defaultEndTime.setSeconds(0);
        Date defaultStartTime;
        if ("playpitcure".equals(source)) {
    		defaultStartTime = TimeUtils.addDate(defaultEndTime, Calendar.MINUTE, -1);
    		selectText.setVisibility(View.VISIBLE);
        } else {
        	defaultStartTime = TimeUtils.addDate(defaultEndTime, Calendar.DATE, -1);
        	selectText.setVisibility(View.VISIBLE);
        }
        defaultStartTime.setSeconds(0);
        int recordTypeResult = -1;
        // Outside picture mode, a start, end and record type saved in PlaybackConfig replace the
        // defaults. The strings must be in yyyy-MM-dd HH:mm. Picture mode always uses the fresh
        // one-minute range with type -1.
        if (!"playpitcure".equals(source)) {
        	String startTime = PlaybackConfig.getInstance().getStartTime();
        	if (!TextUtils.isEmpty(startTime)) {
				defaultStartTime = TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm");
			}
        	String endTime = PlaybackConfig.getInstance().getEndTime();
        	if (!TextUtils.isEmpty(endTime)) {
				defaultEndTime = TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm");
			}
        	recordTypeResult = PlaybackConfig.getInstance().getType();
		}
        // The controller is the one that holds the times; the labels only show them.
        playbackController.setStartTime(defaultStartTime);
        playbackController.setEndTime(defaultEndTime);
        startTimeText.setText(TimeUtils.Date2String(defaultStartTime, "yyyy-MM-dd HH:mm"));
    	endTimeText.setText(TimeUtils.Date2String(defaultEndTime, "yyyy-MM-dd HH:mm"));
    	
    	recordTypeView = findViewById(R.id.record_type);
    	recordTypeView.setOnClickListener(this);
    	currentRecordTypeText = (TextView) findViewById(R.id.current_record_type);
    	// setRecordType writes to currentRecordTypeText, so it has to run after that view is
    	// found.
    	setRecordType(recordTypeResult);
    	
    	
    	// The same test runs again in onClick when the camera tab is chosen.
    	if (!"playpitcure".equals(source) && !"sourcemoduledoor".equals(sourceModule)) {	// 非抓拍
			recordTypeView.setVisibility(View.VISIBLE);
		} else {
			recordTypeView.setVisibility(View.GONE);
		}
    	
    	// The back image is set up and hidden here, then shown again with a finish listener once
    	// the list is ready.
    	ImageView imgBack = (ImageView) findViewById(R.id.title_left_image);
    	imgBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
    	imgBack.setVisibility(View.INVISIBLE);
    	findViewById(R.id.title_left_image).setVisibility(View.GONE);
    	TextView title = (TextView) findViewById(R.id.title_center);
    	title.setText(com.mm.android.mobilecommon.R.string.common_dev_list);
    	ImageView add = (ImageView) findViewById(R.id.title_right_image);
    	add.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_add_btn);
    	findViewById(R.id.title_right_image).setVisibility(View.GONE);
    	findViewById(R.id.device_playback_select_text).bringToFront();
    	
    	// The list is given its adapter only after loadElements has filled visibleElements.
    	listView = (CustomListView) findViewById(R.id.list_tree);
    	listView.setFocusable(false);
        adapter = new ElementAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add-device screen with request 100; its result is handled in
				// onActivityResult.
				ProviderFactory.getDeviceAddProvider().openTarget(DeviceListPlaybackActivity.this, 100);
			}
		});
        // Adding devices is offered only when this screen was opened for live view.
        if (!"live".equals(source)) {
        	add.setVisibility(View.INVISIBLE);
		}
        
        startParentLayout  = (LinearLayout)findViewById(R.id.start_parent);
        startPreviewText = (TextView)findViewById(R.id.start_preview);
        
        // Counts checked channel rows outside the favorites value 1, each id once. On first entry
        // this is just the channels that are already open.
        int selectedChannelSize = getSelectedChannelIds().size();
        
        
        // For example, "start play (2)" in playback mode, and the start-preview text otherwise.
        String preview ="playback".equals(source) ? getString(com.mm.android.mobilecommon.R.string.pb_start_play)+"("+selectedChannelSize+")":getString(com.mm.android.mobilecommon.R.string.dev_start_preview)+"("+selectedChannelSize+")"; 
        startPreviewText.setText(preview);
        
        // In multi-open mode, refreshSelectionUi copies the first selection into the active tab's
        // list. With nothing selected, the button starts disabled and plays the disabled
        // animation.
        if (openType != null && openType.equals("multiopen")) {
        	startParentLayout.setVisibility(View.VISIBLE);
        	refreshSelectionUi();
        	if (selectedChannelSize == 0) {
        		startParentLayout.setEnabled(false);
        		startParentLayout.setAnimation(ActivityStyler.getDisabledAnimation());
        	}
		}
        if (openType != null && openType.equals("singleopen")) {
        	startParentLayout.setVisibility(View.GONE);
		}
        
        startParentLayout.setOnClickListener(new View.OnClickListener() {
			
        	@Override
        	public void onClick(View v) {
        		LogHelper.d("pbopt", "DeviceListPlaybackActivity, playback begin...", null);
        		
	        	// If the controller rejects the time range for this source, nothing is returned
	        	// and the screen stays open.
	        	if (!playbackController.checkTimeRange(source)) return;
	        	
	        	// Both tabs' picks go together. More than 4 is refused with a toast; for example,
	        	// 3 camera channels plus 2 door channels makes 5.
	        	ArrayList<Integer> allSelectedChannelIds = new ArrayList<Integer>();
	        	allSelectedChannelIds.addAll(cameraSelectedIds);
	        	allSelectedChannelIds.addAll(doorSelectedIds);
				if (allSelectedChannelIds.size() > 4) {
					DeviceListPlaybackActivity.this.showToast(com.mm.android.mobilecommon.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
                    return;
                }

				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("gIds", allSelectedChannelIds);
				intent.putExtra("playbackType", getRecordType());
				intent.putExtra("startTime", playbackController.getStartTime());
				intent.putExtra("endTime", playbackController.getEndTime());
				intent.putExtra("sourceModule", sourceModule);
				
				LogHelper.d("dmssopt", "DeviceListPlaybackActivity, playback continue, params:\n" 
						+ intent.getExtras().toString(), null);
				// Result code 1 carries the channel ids, record type, time range and module back
				// to the caller.
				DeviceListPlaybackActivity.this.setResult(1, intent);
				DeviceListPlaybackActivity.this.clearData();
				DeviceListPlaybackActivity.this.finish();
			}
		});
    }
    
    
    
    
    
    @Override
    protected void onDestroy() {
    	// The shared database helper is closed before the lists are released.
    	DBHelper.instance().close();
    	clearData();
    	super.onDestroy();
    	System.gc();
    }
    
    
    

    /**
     * Bound in getView to one row's check image, so tapping the image toggles that row's check
     * state directly.
     */
    class ElementClickListener implements View.OnClickListener{
        private ListElement element;
        public ElementClickListener(ListElement element){
            this.element = element;
        }
        @Override
        public void onClick(View v) {
            toggleElement(element);
        }
    }
    /**
     * 更改元素选中状态：点击勾选图片时使用。<br>
     * 1. 如果点击的元素是勾选状态则置不勾选，否则置勾选（总数不超过4个通道）。<br>
     * 2. 如果点击的元素是父节点，则将下属子节点状态与其同步。<br>
     * 3. 如果点击的元素是子节点，则更新其父节点状态，<br>
     * 并且其它相同id的子节点状态需要一并更新。<br>
     * @param element   选中元素
     */
    private void toggleElement(ListElement element){
    	if(!element.isMhasParent()){//如果是父节点（设备）
    		
    		if(isElementSelected(element)){ //如果已被选中
	    		element.setSelectState(SELECT_STATE.NO_SELECTED); //则选中状态置未选中
	    		updateChildrenState(element); //并同步更新其下属子节点的选中状态
    		}else{ //如果是未被选中
    			// The device's unchecked, non-preview channels plus everything already picked must
    			// not go over 4. For example, 3 unchecked channels with 2 already picked makes 5,
    			// so only the toast appears. The id lists are refreshed only at the end of this
    			// method, so they hold the counts from before this tap.
    			if(countChildChannels(element) + (cameraSelectedIds.size() + doorSelectedIds.size() ) <= 4){ //如果包含的子节点数未超上限
    				element.setSelectState(SELECT_STATE.ALL_SELECTED);
    				updateChildrenState(element);
		    	} else{
		    		this.showToast(com.mm.android.mobilecommon.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
		    	}
    		}
    		
    	} else { //如果是子节点（通道）
    		
    		if (isElementSelected(element)) { //如果本来已选中
    			element.setSelectState(SELECT_STATE.NO_SELECTED); //则置未选中
    		} else { //如果本来未选中，置选中
    			// Checking a single channel adds one, so the total must stay at 4 or below.
    			if (cameraSelectedIds.size() + doorSelectedIds.size()  + 1 <= 4) {
    				// Checking a preview channel first unchecks the zero channels of its device,
    				// so both are not picked together.
    				if (element.previewNum != -1 ) {
    					deselectZeroChannels(element.getId());
    				}
    				element.setSelectState(SELECT_STATE.ALL_SELECTED);
    			}else {
    				this.showToast(com.mm.android.mobilecommon.R.string.playback_channel_maxnum, Toast.LENGTH_SHORT);
    			}
    		}

            //更新父节点的选中状态
            updateParentState(element);
            // Other rows with the same id take the new state, and their own device rows are
            // recomputed.
            syncSameIdElements(element); //更新其他的同id的选择状态
    	}
    	
        // Refreshes the id lists and labels from the new states before the rows are redrawn.
        refreshSelectionUi();
    	 adapter.notifyDataSetChanged();
    }

    /**
     * 设置选中相关UI。
     */
    private void refreshSelectionUi() {
        // allElements holds only the active module's tree, so the ids found here are stored in
        // that tab's list. The other tab's list keeps its last value, and the total across both
        // drives the button and its label. For example, 2 camera picks followed by 1 door pick
        // shows "(3)".
        int seletedChannelSize = getSelectedChannelIds().size();
        String preview = "";
        if (cameraTypeText.isSelected()) {
            cameraSelectedIds = getSelectedChannelIds();
            if (seletedChannelSize == 0) {
                cameraTypeText.setText(com.mm.android.mobilecommon.R.string.mian_menu_camera);
            } else {
                cameraTypeText.setText(getString(com.mm.android.mobilecommon.R.string.mian_menu_camera)
                        + "(" + seletedChannelSize + ")");
            }
        } else if (doorTypeText.isSelected()) {
            doorSelectedIds = getSelectedChannelIds();
            if (seletedChannelSize == 0) {
                doorTypeText.setText(com.mm.android.mobilecommon.R.string.mian_menu_door);
            } else {
                doorTypeText.setText(getString(com.mm.android.mobilecommon.R.string.mian_menu_door)
                        + "(" + seletedChannelSize + ")");
            }
        }

        // The button stays enabled while either tab has a pick, even when the tab on show has
        // none.
        if (cameraSelectedIds.size() == 0 && doorSelectedIds.size() == 0) {
            startParentLayout.setEnabled(false);
            startParentLayout.setAnimation(ActivityStyler.getDisabledAnimation());
        } else {
            startParentLayout.setEnabled(true);
            startParentLayout.clearAnimation();
        }

        int totalChanelSize = cameraSelectedIds.size()
                + doorSelectedIds.size();
        // With zero channels the label has no count; otherwise the total is added in brackets.
        preview = "playback".equals(source) ? totalChanelSize == 0 ?
                getString(com.mm.android.mobilecommon.R.string.pb_start_play) : getString(com.mm.android.mobilecommon.R.string.pb_start_play)
                + "(" + totalChanelSize + ")"
                : totalChanelSize == 0 ? getString(com.mm.android.mobilecommon.R.string.dev_start_preview)
                : getString(com.mm.android.mobilecommon.R.string.dev_start_preview) + "("
                + totalChanelSize + ")";
        startPreviewText.setText(preview);
    }

    /**
     * 更新子节点的选择状态：父节点被选中。
     * 相当于: 父节点子节点状态同步。
     * 当父节点被选中时更新子节点的选择状态。
     * @param element  选中元素
     */
    private void updateChildrenState( ListElement element ){
        // Children are rows whose parent equals the device's id and whose favorite value matches.
        // They are collected first and synced afterwards, so rows with the same id under other
        // devices follow, and those devices are recomputed. Preview channels are skipped only when
        // checking; unchecking a device clears them too.
        List<ListElement> needSyncElementList = new ArrayList<ListElement>();
        for (ListElement e : allElements) {
            int favorite = element.getIsFavorite();
            int parentId = element.getId();
            if(parentId == e.getParent() && favorite == e.getIsFavorite()){
                // 选中时跳过预览通道
                if(e.previewNum != -1 && isElementSelected(element)){
                    continue;
                }
                e.setSelectState(invertSelectState(element));
                needSyncElementList.add(e);
            }
        }
        for(ListElement e:needSyncElementList){
            syncSameIdElements(e);
        }
    }

    /**
     * 同id元素选中状态同步。通道选中之后会出现在2个分组中，一个是原有设备分组，另一个是收藏的通道分组。
     * 此处需要进行两个分组下的同id通道的状态同步。
     * @param element   选中元素
     */
    private  void syncSameIdElements(ListElement element){
        // element != e compares identity, so the source row itself is skipped. Only channel rows
        // (isMhasChild false) are updated.
        int id = element.getId();
        for(ListElement e:allElements){
            if(element != e && id == e.getId() && !e.isMhasChild()){
                e.setSelectState(element.getSelectState());
                updateParentState(e);
            }
        }
    }

    /**
     * 更新父节点的选择状态。
     * 相当于：父节点子节点状态同步。
     * @param element  选中元素
     */
    private  void updateParentState(ListElement element){
        // A row whose device is not in parentElements is left as it is.
        int parentId = element.getParent();
        ListElement parentElement = findParentElement(element);
        if(parentElement == null){
            return;
        }
        SELECT_STATE state = calcChildSelectState(parentId,element.getIsFavorite());
        parentElement.setSelectState(state);
    }

    /**
     * 计算未选中的子节点个数。
     * @param element 父元素
     * @return
     */
    private int countChildChannels(ListElement element) {
        int count = 0;
        for (ListElement e : allElements) {
            int favorite = element.getIsFavorite();
            int parentId = element.getId();

            // A child is matched by the same parent id and favorite value, as in
            // updateChildrenState.
            if (parentId == e.getParent() && favorite == e.getIsFavorite()) {
                // Preview channels do not count, which matches updateChildrenState skipping them
                // when a device is selected. Channels already selected do not count either,
                // because they are already in the selected id lists.
                if (e.previewNum == -1 && !isElementSelected(e)) { //不计预览通道和已选通道
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * 获取子节点
     * @param parentId
     * @param isFavorate
     * @return
     */

    private ArrayList<ListElement> getChildElements(int parentId,int isFavorate){
        // Preview channels are left out, so they count neither as checked nor toward the total in
        // calcChildSelectState.
        ArrayList<ListElement> chiledList = new ArrayList<ListElement>();
        for(ListElement e:allElements){
            if(parentId == e.getParent() && isFavorate == e.getIsFavorite()){
                if (e.previewNum == -1) { //不计预览通道
                    chiledList.add(e);
                }
            }
        }
        return chiledList;
    }

    /**
     * 判断给定的原生通道id的通道是否被打开过（单独通道播放模式）。
     * @param originChannelId 原生通道id
     * @return
     */
    private boolean isChannelOpened(int originChannelId){
        // Linear scan with Integer unboxing. A match means the channel is already playing, and
        // loadElements starts it checked.
        boolean opened = false;
        for (Integer cid : openChannelIds) {
            if(cid.intValue() == originChannelId){
                opened = true;
                break;
            }
        }
        return opened;
    }

    /**
     * 判断给定的原生通道id的通道是否被选择
     * @param originChannelId
     * @return
     */
    private boolean isChannelSelected(int originChannelId){
        boolean opened = false;
        // The null checks cover the first load in onCreate, which runs before initViews finds the
        // tab views; there the result is false. Only the active tab's id list is searched.
        if (cameraTypeText != null && cameraTypeText.isSelected()) {
            for (Integer cid : cameraSelectedIds) {
                if(cid.intValue() == originChannelId){
                    opened = true;
                    break;
                }
            }
        } else if (doorTypeText != null && doorTypeText.isSelected()) {
            for (Integer cid : doorSelectedIds) {
                if(cid.intValue() == originChannelId){
                    opened = true;
                    break;
                }
            }
        }
        return opened;
    }

    /**
     * 获取其子元素的选择状态: 父节点选中状态同步。
     * 给定parentId,将所有id==parentId的子节点统计一下选中子节点个数，
     * 根据此个数判断子节点的选中状态。
     * @param: parentId 父节点id.
     * @param: isFavorite 元素是否在收藏分组中。
     * @return
     */
    private SELECT_STATE calcChildSelectState( int parentId, int isFavorite){
        // For example, with 4 non-preview children: 0 checked gives NO_SELECTED, 1 to 3 give
        // HALF_SELECTED, and 4 give ALL_SELECTED. A device with no such children counts 0, so it
        // is NO_SELECTED.
        ArrayList<ListElement> chilidElementSet = getChildElements(parentId,isFavorite);
        SELECT_STATE state = null;
        int count = 0;
        //统计已选中的子节点
        for(ListElement e:chilidElementSet){
            // Same filter as getChildElements, so every listed child that is checked adds to the
            // count.
            if(e.getParent() == parentId && e.getIsFavorite() == isFavorite && !e.isMhasChild()){
                if (e.previewNum != -1) { //预览通道不计入
                    continue;
                }
                if(isElementSelected(e)){
                    count++;
                }
            }
        }
        if(count == 0){
            state = SELECT_STATE.NO_SELECTED;
        }else if(count > 0 && count < chilidElementSet.size() ){
            state = SELECT_STATE.HALF_SELECTED;
        }else{
            state = SELECT_STATE.ALL_SELECTED;
        }
        return state;
    }

    /**
     * 查找父节点。
     * 给定子节点，查找上一级节点(查找parentId == element.id && (favorate == true || false)).
     * @param element
     * @return
     */
    private  ListElement findParentElement(ListElement element){
        // Returns the first device row that matches both the id and the favorite value, so a
        // channel in the favorites group resolves to that group's row rather than the ordinary
        // device.
        for(ListElement e:parentElements){
            if(e.getId() == element.getParent() && e.getIsFavorite() == element.getIsFavorite()){
                return e;
            }
        }
        return null;
    }


    /**
     * 根据父节点状态得出子节点状态：父节点全选则子节点置为选中，
     * 否则置为未选中。
     * @param element
     * @return
     */
    private SELECT_STATE invertSelectState(ListElement element){
        SELECT_STATE state = null;
        // HALF_SELECTED maps to NO_SELECTED, so only a fully checked device checks its children.
        // toggleElement always sets the device to ALL or NO before calling updateChildrenState.
        if(element.getSelectState() == SELECT_STATE.ALL_SELECTED ){
            state = SELECT_STATE.ALL_SELECTED;
        }else{
            state = SELECT_STATE.NO_SELECTED;
        }
        return state;
    }

    /**
     * 判断元素是否被选中
     * @param element
     * @return
     */
    private boolean isElementSelected(ListElement element){
        return element.getSelectState() == SELECT_STATE.ALL_SELECTED;
    }


    /**
	 * 取消该通道所属设备下零通道的选中状态
	 * @param channelId
	 */
	private void deselectZeroChannels(int channelId) {
		// Works only for local channels. When no local device owns the id (a cloud id, for
		// example), nothing changes.
		Device openDevice = DeviceManager.instance().getDeviceByChannelID(channelId);
		if (null == openDevice) {
			return;
		}
		
		List<Channel> channelList = ChannelManager.instance().getZeroChannelsByDid(openDevice.getId());
		// Every channel row whose id belongs to one of the device's zero channels is unchecked,
		// and its same-id copies elsewhere follow.
		for (ListElement element:allElements) {
			for (Channel channel:channelList) {
				if (channel.getId() == element.getId() && !element.isMhasChild()) {
					element.setSelectState(SELECT_STATE.NO_SELECTED);
					syncSameIdElements(element);
				}
			}
		}
	}
    
    
    
    
    
    
    private ArrayList<Integer> getSelectedChannelIds() {
    	ArrayList<Integer> tmpLists = new ArrayList<Integer>();
		// Favorites rows (value 1) are left out, and contains() dedupes ids, so a channel shown in
		// two groups counts once. The ids come out in allElements order.
		for(ListElement element : allElements) {
			if(!element.isMhasChild() && isElementSelected(element) && element.getIsFavorite() != 1) {
				if (!tmpLists.contains(element.getId())) {
					tmpLists.add(element.getId());
				}
			}
		}
		
		return tmpLists;
		
	}
    
    /**
	 * 录像类型
	 */
	private int getRecordType(){
		return this.recordType;
	}
	
	/**
	 * -1 through 3 map to the all, normal, alarm, motion and smart labels. Any other value is
	 * stored, but the label keeps its old text.
	 */
	private void setRecordType(int dType) {
		this.recordType = dType;
		switch (dType) {
		case -1:
			currentRecordTypeText.setText(com.mm.android.mobilecommon.R.string.pb_record_all);
			break;
		case 0:
			currentRecordTypeText.setText(com.mm.android.mobilecommon.R.string.pb_record_normal);
			break;
		case 1:
			currentRecordTypeText.setText(com.mm.android.mobilecommon.R.string.pb_record_alarm);
			break;
		case 2:
			currentRecordTypeText.setText(com.mm.android.mobilecommon.R.string.pb_record_motion);
			break;
		case 3:
			currentRecordTypeText.setText(com.mm.android.mobilecommon.R.string.pb_record_smart);
			break;
		}
	}

    @Override
    public void onPlayFrom(Date date) {
        // Tag 1 marks the start date as the one being edited; onCalendarConform reads it back.
        calendarPopup.showAtLocation(ActivityStyler.getRootView(this), Gravity.BOTTOM, 0, 0);
        calendarPopup.getContentView().setTag(1);
        calendarPopup.setSelectedDate(date);
    }

    @Override
    public void onPlayTo(Date date) {
        calendarPopup.showAtLocation(ActivityStyler.getRootView(this), Gravity.BOTTOM, 0, 0);
        // Tag 2 marks the end date, which is routed to updateEndTime on confirm.
        calendarPopup.getContentView().setTag(2);
        calendarPopup.setSelectedDate(date);
    }

    @Override
    public void onPlay() {
        // Closes the calendar only if it is showing.
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    @Override
    public void onStartTimeChanged(Date time) {
        // Same tagging as the calendar: 1 for the start, read by onTimePickerConform.
        timePickerPopup.showAtLocation(ActivityStyler.getRootView(this), Gravity.BOTTOM, 0, 0);
        timePickerPopup.getContentView().setTag(1);
        timePickerPopup.setSelectedDate(time);
    }

    @Override
    public void onEndTimeChanged(Date time) {
        // Tag 2 sends the confirmed time to selectEndTime.
        timePickerPopup.showAtLocation(ActivityStyler.getRootView(this), Gravity.BOTTOM, 0, 0);
        timePickerPopup.getContentView().setTag(2);
        timePickerPopup.setSelectedDate(time);
    }

    @Override
    public void dismissTimePicker() {
        if (timePickerPopup != null && timePickerPopup.isShowing()) {
            timePickerPopup.dismiss();
        }
    }

    @Override
    public void onWindowSelected(int id) {
        // The controller passes a string resource id, which is shown as a short toast.
        this.showToast(id, Toast.LENGTH_SHORT);
    }

    @Override
    public void onStartTimeSelected(Date time) {
        // Only the label changes here; the time itself is held by the controller.
        startTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onEndTimeSelected(Date time) {
    	endTimeText.setText(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
    }
	
	@Override
	public void onClick(View v) {
		// The camera tab sets sourceModule to "sourcemodulecctv" before the visibility test, so on
		// this path only the source decides whether the record-type row shows. Both tabs rebuild
		// the tree, and isChannelSelected then restores that tab's earlier picks.
		switch(v.getId()){
			case R.id.device_playback_type_camera_layout:
				cameraTypeText.setSelected(true);
				doorTypeText.setSelected(false);
				sourceModule = "sourcemodulecctv";
				if (!"playpitcure".equals(source) && !"sourcemoduledoor".equals(sourceModule)) {	// 非抓拍
					recordTypeView.setVisibility(View.VISIBLE);
				} else {
					recordTypeView.setVisibility(View.GONE);
				}
				loadElements();
		    	adapter.notifyDataSetChanged();
				break;
			case R.id.device_playback_type_door_layout:
				cameraTypeText.setSelected(false);
				doorTypeText.setSelected(true);
				recordTypeView.setVisibility(View.GONE);
				sourceModule = "sourcemoduledoor";
				loadElements();
		    	adapter.notifyDataSetChanged();
				break;
			case R.id.start_time_layout:
			case R.id.start_time_text:
				// 1 asks for the start and 2 for the end, the same values the popups use as tags.
				playbackController.applyTime(1);
				break;
			case R.id.end_time_layout:
			case R.id.end_time_text:
				playbackController.applyTime(2);
				break;
			case R.id.record_type:
				// Opens the record type screen with the current type. Its answer comes back under
				// request 102.
				Intent intent = new Intent();
				intent.setClass(DeviceListPlaybackActivity.this,
						DeviceListPlaybackRecordTypeActivity.class);
				intent.putExtra("currentRecordType", this.getRecordType());
				startActivityForResult(intent, 102);
				break;
				
		}

		// For the record-type checkbox ids, the current type is saved to PlaybackConfig, where
		// initViews reads it back outside picture mode.
		switch(v.getId()){
			case R.id.normal_checkbox:
			case R.id.alarm_checkbox:
			case R.id.motion_checkbox:
			case R.id.all_checkbox:
			case R.id.smart_checkbox:
					PlaybackConfig.getInstance().setType(this.getRecordType());
					break;
		}
	}
	
	@Override
	public void onTimePickerConform(Date time) {
		// The tag is unboxed from Integer. Any value other than 1 is treated as the end time, and
		// the source goes along to the controller's check.
		if (timePickerPopup == null || timePickerPopup.getContentView() == null) {
			return;
		}
		if ((Integer) timePickerPopup.getContentView().getTag() == 1) {
			playbackController.selectStartTime(time, source);
		} else {
			playbackController.selectEndTime(time, source);
		}
	}
	
	@Override
	public void onCalendarConform(Date date) {
        if (calendarPopup == null || calendarPopup.getContentView() == null) return;
        
		// Tag 1 updates the start date; anything else updates the end date.
		if ((Integer) calendarPopup.getContentView().getTag() == 1) {
			playbackController.updateStartTime(date);
		} else {
			playbackController.updateEndTime(date);
		}
    }
	
	/**
	 * Row views cached on the recycled convertView as its tag, so getView looks them up only once
	 * per view.
	 */
	class ViewHolder2 {
		View rootView;
		ImageView marginView, arrowView,iconView;
		TextView descText,descExText;
		View lineView;
		
	}
	
	
	/**
	 * Draws visibleElements. getItem and getItemId return null and 0, so the click listener reads
	 * visibleElements by position instead.
	 */
	private class ElementAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        private int rightOpenIcon;
        private int downOpenIcon;
        private int channelIcon;
        private int checkedIcon;
        private int halfCheckedIcon;
        private int uncheckedIcon;
        
        public ElementAdapter(Context context){
            this.context = context;
            rightOpenIcon = R.drawable.selector_rightopen_icon;
            downOpenIcon = R.drawable.selector_downopen_icon;
            channelIcon = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;
            checkedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
            halfCheckedIcon = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;
            uncheckedIcon = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // After clearData the list is null, and the view then shows no rows.
            return visibleElements == null ? 0:visibleElements.size();
        }

        @SuppressLint("StringFormatInvalid")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder2 holder = null;
            // A new row view is inflated only when there is none to recycle; otherwise the cached
            // holder is reused.
            if(convertView == null){
            	convertView = inflater.inflate(R.layout.device_item, null);
            	holder = new ViewHolder2();
            	holder.marginView = (ImageView) convertView.findViewById(R.id.device_magin);
       			holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
       			holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
       			holder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
       			holder.descExText = (TextView) convertView.findViewById(R.id.device_item_desc_ex);
       			holder.lineView = convertView.findViewById(com.mm.android.mobilecommon.R.id.line);
       			holder.rootView = convertView.findViewById(R.id.root);
       			
                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder2) convertView.getTag();
            }
            
            ListElement element = visibleElements.get(position);
           
            holder.descText.setText(element.getName());
            
           

            // Re-bound on every call, because a recycled view may now show a different row.
            checkClickListener = new ElementClickListener(element);
            holder.arrowView.setOnClickListener(checkClickListener);
            
            // Visibility, padding, colour and the second line are reset on every bind, since a
            // recycled view keeps the last row's settings.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setPadding(0, holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
            holder.descExText.setVisibility(View.GONE);
            // Id -4 marks a hint row: plain 14sp text with no icons or check image. The tap
            // handler ignores it too.
            if(element.getId() == -4){
            	holder.iconView.setVisibility(View.GONE);
            	holder.marginView.setVisibility(View.GONE);
            	holder.descText.setText(element.getName());
                holder.descText.setTextColor(getResources().getColorStateList(R.color.color_common_main_text));
                holder.descText.setTextSize(14); //14sp
            	holder.arrowView.setVisibility(View.GONE);
            	holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_transparent_selector);
                return convertView;
            }

           // Normal rows set their text size and background back, in case the recycled view last
           // showed a hint row.
           holder.descText.setTextSize(18);
           holder.rootView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector);
           
            if (!element.isMhasParent()) {
            	// Device rows hide their check image in picture mode and single-open mode, where
            	// tapping a channel picks it directly.
            	if ("playpitcure".equals(source) || (openType != null && openType.equals("singleopen"))) {
            		holder.arrowView.setVisibility(View.GONE);
				} else {
					holder.arrowView.setVisibility(View.VISIBLE);
				}
            	
                holder.marginView.setVisibility(View.VISIBLE);
                
                // The margin image shows a down arrow for an expanded device and a right arrow
                // otherwise.
                if(element.isExpanded()){
                	holder.marginView.setBackgroundResource(downOpenIcon);
                } else {
                	holder.marginView.setBackgroundResource(rightOpenIcon);
                }
                
               
                // Cloud device rows (parent -5) get a second line: the shared-by-others text, or
                // the current email after getSecretEmail is put into the owner format string.
                if (element.getParent() == -5) {
					holder.descExText.setVisibility(View.VISIBLE);
					String desc = "";
					if (element.isShared()) {
						desc = this.context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_othershare);
					} else {
						String account = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
						desc = String.format(this.context.getResources().getString(com.mm.android.mobilecommon.R.string.device_moudle_clouddev_prefiex), account);
					}
					holder.descExText.setText(desc);
				} else {
					holder.descExText.setVisibility(View.GONE);
				}
                holder.iconView.setVisibility(View.GONE);
                
            } else {
            	// Channel rows show a check image only in multi-open mode.
            	if (openType != null && openType.equals("multiopen")) {
            		holder.arrowView.setVisibility(View.VISIBLE);
				} else {
					holder.arrowView.setVisibility(View.GONE);
				}
                holder.marginView.setVisibility(View.GONE);
                holder.iconView.setBackgroundResource(this.channelIcon);
               
                // Favorite channel rows show their device's name. Ids of 1000000 or more drop the
                // offset and are looked up in the cloud tables, so 1000042 reads cloud channel 42
                // and then its device by serial. Smaller ids are looked up as local channels.
                if (element.getIsFavorite() == 1) {
                	 if (element.getId() >= 1000000) {
                		ChannelDao db = ChannelDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3));
       					ChannelEntity channelEntity = db.getChannelEntityById(element.getId() - 1000000);
       					if (null != channelEntity) {
   							
							DeviceDao ddb = DeviceDao.getInstance(this.context, ProviderFactory.getAccountCustomProvider().getUsername(3));
   							DeviceEntity ddevice = ddb.getDeviceBySN(channelEntity.getDeviceSN());
   							if (null != ddevice) {
   								holder.descExText.setVisibility(View.VISIBLE);
   								holder.descExText.setText(ddevice.getDeviceName());
							}
   						}
   						holder.iconView.setVisibility(View.VISIBLE);
   						holder.iconView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_body_list_account_n);
					} else {
						Device ddevice = DeviceManager.instance().getDeviceByChannelID(element.getId());
						if (null != ddevice) {
							holder.descExText.setVisibility(View.VISIBLE);
							holder.descExText.setText(ddevice.getDeviceName());
						}
						holder.iconView.setVisibility(View.GONE);
					}
				}
            }
            
            // The check image follows the row's state: full, half or empty. Any other state draws
            // empty.
            switch (element.getSelectState()) {
	            case ALL_SELECTED:
	            	holder.arrowView.setBackgroundResource(this.checkedIcon);
	            	break;
	            case HALF_SELECTED:
	            	holder.arrowView.setBackgroundResource(this.halfCheckedIcon);
	            	break;
	            case NO_SELECTED:
	            	holder.arrowView.setBackgroundResource(this.uncheckedIcon);
	            	break;
	            default:
	            	holder.arrowView.setBackgroundResource(this.uncheckedIcon);
	            	break;
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
    }
	
	
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			
			// Taps that come too close together are ignored.
			if (ActivityStyler.isFastDoubleClick()) {
				return;
			}
			
			// Set before any other check, so onActivityResult sees the row tapped last.
			selectedElement = visibleElements.get(position);
            
            if(selectedElement.getId() == -4){//过滤无设备提示那一项
            	return;
            }
            
            // The device expanded before this tap is remembered so it can be collapsed once
            // another device opens.
            ListElement oldSelectedParentElement = null;
            for (ListElement p : parentElements) {
                if(p.isExpanded() ){
                	oldSelectedParentElement = p;
                	break;
                }
            }
            
            // Channel row: the time range is checked first. Multi-open toggles the row's check
            // state; any other mode returns this single channel.
            if (!selectedElement.isMhasChild()) {
            	if (!playbackController.checkTimeRange(source)) return;
				if (openType != null && openType.equals("multiopen")) {
					toggleElement(selectedElement);
				} else {
					// A channel that is already open only gets an alert. The wording is the
					// already-bound text for "emap" and the already-open text otherwise.
					for (Integer id : openChannelIds) {
						if (id == selectedElement.getId()) {
							int message;
							if (openType != null && openType.equals("emap")) {
								message = com.mm.android.mobilecommon.R.string.emap_chn_already_bind;
							} else {
								message = com.mm.android.mobilecommon.R.string.preview_chn_already_open;
							}
							
					        new CommonAlertDialog.Builder(DeviceListPlaybackActivity.this)
	                        .setMessage(message)
	                        .setCancelable(false)
	                        .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, null).show();
							return;
						}
					}
					
					// If any zero channel of this preview channel is already open, the tap does
					// nothing.
					if (selectedElement.previewNum != -1) {
						int channelId = selectedElement.getId();
						List<Channel> zeroChannelList = ChannelManager.instance().getZeroChannelsByCid(channelId);
						for (Channel ch:zeroChannelList) {
							if (openChannelIds.contains(ch.getId())) {
								return;
							}
						}
					}
					
					// Live and emap modes return the channel's identity. Playback and picture
					// modes return its id with the type and time range, and "picture" is true only
					// in picture mode. Other sources return nothing.
					if ("live".equals(source) || "emap".equals(source)) {
						Intent intent = new Intent();
		        		intent.putExtra("channelId",selectedElement.getId());
		                intent.putExtra("channelNum",selectedElement.getNum());
		                intent.putExtra("channelName",selectedElement.getName());
		                intent.putExtra("deviceName",selectedElement.getParentName());
		                setResult(Activity.RESULT_OK, intent);
		                clearData();
		            	finish();
					} else if ("playback".equals(source) || "playpitcure".equals(source)) {
						boolean isPicture = "playpitcure".equals(source);
						Intent intent = new Intent();
			            intent.putExtra("picture", isPicture);
		                intent.putExtra("channelId",selectedElement.getId());
		                intent.putExtra("playbackType", getRecordType());
		                intent.putExtra("startTime", playbackController.getStartTime());
		                intent.putExtra("endTime", playbackController.getEndTime());
		                setResult(Activity.RESULT_OK, intent);
		                clearData();
		            	finish();
					}
				}
            } else {
            	// Collapsing removes the rows after the device while they are deeper than it,
            	// stopping at the first row that is not. For example, a device at position 2 with
            	// three channels removes positions 3 to 5 and stops at the next device.
            	if (selectedElement.isExpanded()) {
					selectedElement.setExpanded(false);

					ArrayList<ListElement> tmp = new ArrayList<ListElement>();
					for (int idx = position + 1; idx < visibleElements.size()
							&& selectedElement.getLevel() < visibleElements.get(
									idx).getLevel(); idx++) {
						tmp.add(visibleElements.get(idx));
					}

					visibleElements.removeAll(tmp);

					adapter.notifyDataSetChanged();
				} else {
					selectedElement.setExpanded(true);

					// Children get the next level and start collapsed. Walking allElements
					// backwards and inserting each one at position + 1 leaves them in their
					// original order. The loop stops before index 0, which always holds a device
					// row.
					int level = selectedElement.getLevel() + 1;
					int favorate = 0;
					for (int index = allElements.size() - 1; index > 0; index--) {
						favorate = selectedElement.getIsFavorite();
						if (selectedElement.getId() == allElements.get(index)
								.getParent()
								&& allElements.get(index).getIsFavorite() == favorate) {	
							allElements.get(index).setLevel(level);
							allElements.get(index).setExpanded(false);
							visibleElements.add(position + 1,
									allElements.get(index));
						}
					}
				}

	            // Another device that was open is collapsed, so only one stays open. Its index is
	            // looked up again because the insertions above moved it.
	            if (oldSelectedParentElement != null && oldSelectedParentElement.isExpanded()) {
					if(!oldSelectedParentElement.isMhasParent() && !selectedElement.isMhasParent() && oldSelectedParentElement != selectedElement){
						oldSelectedParentElement.setExpanded(false);
						int oldParentPos = visibleElements.indexOf(oldSelectedParentElement);
						ArrayList<ListElement> tmp = new ArrayList<ListElement>();
						for (int idx = oldParentPos + 1; idx < visibleElements.size() && oldSelectedParentElement.getLevel() < visibleElements.get(idx).getLevel(); idx++) {
							tmp.add(visibleElements.get(idx));
						}
						visibleElements.removeAll(tmp);	
					}
				}
	            
				// Scrolls to the tapped device at its current index, then redraws the whole list.
				for(ListElement e: visibleElements){
					if(selectedElement == e){
						listView.setSelection(visibleElements.indexOf(e));
						break;
					}
				}
				adapter.notifyDataSetInvalidated();
            }
		}
		
	}

}
