/*
 * Lets the user rename one PGM output and switch it on or off on a wired alarm box. The screen is
 * filled from the PGM bean and device passed in the intent. The switch calls the SDK on a worker
 * thread, and the result comes back through the handler, which updates the switch or shows a
 * toast. Saving checks the name, stores it in a preferences file named after the device IP, and
 * finishes with RESULT_OK. The name field uses an inner watcher that keeps the UTF-8 byte length
 * under a limit.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SwitchButton;

import java.io.UnsupportedEncodingException;

/**
 * Description: PGM命名，设置PGM开关
 * 
 */
public class ModifyPGMConfigActivity extends BaseActivity {

	/**
	 * Read from the "pgmdata" extra. Its number is the output channel. isEnabled() picks both the
	 * SDK emType and the preferences key prefix.
	 */
	private PGMDataBean pgmData;//接收要修改的对象
	/**
	 * Only its IP is used, to name the preferences file that saveName writes.
	 */
	private Device device;

	private ImageView titleLeftImage;

	private EditText nameEdit;//名称
	private SwitchButton stateSwitch;//状态开关

	/**
	 * The handler's what codes. switchMessage carries a Boolean and toastMessage carries a string
	 * resource id.
	 */
	private final int switchMessage = 222;//开关消息
	private final int toastMessage = 12334;//弹吐司的消息
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.Layout.device_module_fragment_modify_pgm_config);
		
		//接收从上一个页面传递过来的要修改的DataBean
		if(getIntent()!=null){
			pgmData = getIntent().getExtras().getParcelable("pgmdata");
			device = (Device)getIntent().getExtras().getSerializable("alarmBoxInfo");
		}
		
		initViews();
		fillData();//填充数据
		
	}

	
	
	/**
	 * Runs the SDK call on a new thread and posts the outcome to handler. On success the requested
	 * state is sent so the switch shows it. On failure only a toast with the failure string is
	 * sent.
	 */
	private void setOutputState(final boolean isOpen) {
		new Thread(new Runnable() {
			public void run() {				
				if(WiredDeviceManager.getInstance().setOutputState(buildOutputState(isOpen))){
					Message msg=handler.obtainMessage();
					msg.what = switchMessage;
					msg.obj = isOpen; //设置成功后将设置的状态传入Handler
					handler.sendMessage(msg);		
				}else{
					Message msg=handler.obtainMessage();
					msg.obj = ResourceIds.DeviceModuleStrings.setpgmconfig_failed;
					msg.what = toastMessage;
					handler.sendMessage(msg);		
				}
			}
		}).start();
	}
	
	/**
	 * action follows isOpen and nChannel is the PGM number. emType is 1 when the bean is enabled
	 * and 2 otherwise.
	 */
	private NET_IN_SET_OUTPUT_STATE buildOutputState(boolean isOpen){
		
		NET_IN_SET_OUTPUT_STATE outputState = new NET_IN_SET_OUTPUT_STATE();
		
		if(isOpen){
			outputState.action = true;  //PGM开关打开
		}else{
			outputState.action = false;  //PGM开关关闭
		}
		outputState.nChannel = pgmData.getNumber();  //PGM 通道号

		if(pgmData.isEnabled()){
			outputState.emType = 1;
		}else{
			outputState.emType = 2;
		}
		
		return outputState;
	}
	

	//初始化视图
	public void initViews() {

		//初始化TitleBar
		initTitleBar();

		nameEdit = (EditText) findViewById(ResourceIds.Id.siren_output_name_et);
		stateSwitch = (SwitchButton) findViewById(ResourceIds.Id.switch_btn);
		
		//限制PGM名称长度
		nameEdit.addTextChangedListener( new ByteLimitTextWatcher(nameEdit, null,64 ));
		
		
		//设置开关的值改变时所执行的操作
		stateSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener(){

			@Override
			public void toggleToOff(SwitchButton view) {
				//设状态值为false
				setOutputState(false);
			}

			@Override
			public void toggleToOn(SwitchButton view) {
				//设置状态值为true
				setOutputState(true);
			}
			
		});
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			
			switch (message.what) {
			//接收子线程发上来的状态，并设置开关的状态
			case switchMessage:
				if((Boolean)message.obj){
					stateSwitch.setOpened(true);
				}else{
					stateSwitch.setOpened(false);
				}
			
				break;

			case toastMessage: //子线程发过来的弹吐司消息
				int msg = (int)message.obj;
				
				showToast(msg);
				
				break;
			}
		};
	};
	
	//初始化TitleBar
	private void initTitleBar() {

		titleLeftImage = (ImageView) findViewById(ResourceIds.Id.title_left_image);
		titleLeftImage.setBackgroundResource(ResourceIds.Drawable2.title_manage_back_btn);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//名字保存按钮
		TextView rightNameBtn = (TextView) findViewById(ResourceIds.Id.title_right_text);
		rightNameBtn.setText(getString(ResourceIds.DeviceModuleStrings.common_save));
		rightNameBtn.setVisibility(View.VISIBLE);

		rightNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: a blank trimmed name shows "name is null", a name that
				// fails StringHelper.stringFilter shows "invalid" and refocuses the field, and
				// only then is the name saved.
				if(!nameEdit.getText().toString().trim().equals("")){ //如果名称不为空
					
					if(!StringHelper.stringFilter(nameEdit.getText().toString().trim())){  
						showToast(ResourceIds.DeviceModuleStrings.common_name_invalid);	
						nameEdit.requestFocus();						
						return;
					}
					
					saveName();//保存名称
 				
					// RESULT_OK is set with no data, so the caller only learns that a save
					// happened.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ModifyPGMConfigActivity.this, ResourceIds.DeviceModuleStrings.error_name_is_null, Toast.LENGTH_SHORT).show();
				}

			}
		});
		//设置标题
		TextView titleCenter = (TextView) findViewById(ResourceIds.Id.title_center);
		if(pgmData != null && pgmData.getName() != null){
			titleCenter.setText(pgmData.getName());
		}
		

	}
	
	//填充数据
	private void fillData(){
		if(pgmData != null){
			//填充名称
			nameEdit.setText(pgmData.getName());
			
			// The remark text is compared with the localized "open" and "close" strings. If it
			// matches neither, the switch is left as the layout set it.
			if(     pgmData.getRemark().equals(getResources().getString(ResourceIds.DeviceModuleStrings.pgm_config_state_open))                      ){ //状态为启用
				stateSwitch.setOpened(true);//设为默认启用
			}
			else if(pgmData.getRemark().equals(getResources().getString(ResourceIds.DeviceModuleStrings.pgm_config_state_close))                     ){ //状态为关闭
				stateSwitch.setOpened(false);//设为关闭
			}
		}
	}
	
	//保存名字
	private void saveName(){
		if(nameEdit.getText() == null || nameEdit.getText().toString().trim().equals("")){ //如果名称为空
			Toast.makeText(ModifyPGMConfigActivity.this, ResourceIds.DeviceModuleStrings.error_name_is_null, Toast.LENGTH_SHORT).show();
		}else{
			// The prefix depends on isEnabled(). For example, an enabled bean numbered 3 is stored
			// under "SIREN_OUTPUT_3", and a disabled one under "OUTPUT_3".
			String key = null;//保存到SharePreferences中的key
			
			if(pgmData.isEnabled()){
				key = "SIREN_OUTPUT_";
			}else{
				key = "OUTPUT_";
			}

			//调用SharedPreferences来保存数据,存储时有些数据要用组成，以string类型存储
			SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + device.getIp(), MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The check above uses the trimmed name, but the untrimmed text is what gets stored.
			editor.putString(key+String.valueOf(pgmData.getNumber()), nameEdit.getText().toString());
			// commit() writes synchronously, so the name is on disk before the save button calls
			// finish().
			editor.commit();
		}
	}
	
	
	/**
	 * 通过自定义TextWatcher，处理最大长度限制
	 */
	public class ByteLimitTextWatcher implements TextWatcher {
	    /**
	     * The field being limited. It gets the shortened text and the new cursor position.
	     */
	    private EditText editText;
	 
		/**
		 * Optional. It receives every callback after this watcher's own work, and null disables
		 * forwarding.
		 */
		private TextWatcher delegate;
	 
		private int maxByteCount;
	 
		public ByteLimitTextWatcher(EditText et, TextWatcher delegate, int maxByteCount) {
			this.editText = et;
			this.delegate = delegate;
			// A non-positive limit is stored as 0, and onTextChanged then skips trimming entirely.
			this.maxByteCount = maxByteCount <= 0 ? 0 : maxByteCount;
		}
	 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	 
			if (this.delegate != null) {
				this.delegate.beforeTextChanged(s, start, count, after);
			}
	 
		}
	 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	 
			//文字改变  
			if (s != null && (s.toString()).length() > 0) {
	 
				try {
					if (maxByteCount > 0) {
	 
						//逐个去掉新输入的字符，直到字节数小于上限
						for (int iterator = count; ; ) {
							// Keeps the first iterator characters of the new input and drops the
							// rest. For example, with start 10 and count 3, it tries all 3
							// characters, then 2, then 1, until the byte length fits.
							String tempStr = s.toString().substring(0, start + iterator) + s.toString().substring(start + count);
	 
							// The test is strictly "less than", so a limit of 64 allows at most 63
							// UTF-8 bytes. A Chinese character counts as 3 bytes.
							if (tempStr.getBytes("utf-8").length < maxByteCount || iterator-- == 0) {
								if (!tempStr.equals(s.toString())) {
									// setText runs this watcher again on the shortened text, and
									// the cursor is placed after the kept characters.
									this.editText.setText(tempStr);
									this.editText.setSelection(start + iterator);
								}
	 
								break;
							}
	 
						}
	 
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	 
			}
	 
			if (this.delegate != null) {
	 
				// An empty or null sequence reaches the delegate as "".
				s = (TextUtils.isEmpty(s)) ? "" : s;
				this.delegate.onTextChanged(s, start, before, count);
			}
	 
		}
	 
		@Override
		public void afterTextChanged(Editable s) {
	 
			if (this.delegate != null) {
				this.delegate.afterTextChanged(s);
			}
	 
		}
	 
	}
	
	

}
