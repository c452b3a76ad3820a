/*
 * Runs one small dialog screen whose behaviour is picked by the "type" extra: 5 and 6 add or
 * rename a group, 2 renames a device channel, 1 checks a password, 3 names an emap and 4 reads a
 * preset point. initPresenter builds a DialogPresenter, initView finds the edit fields and
 * buttons, and initData reads "from" and "type" and calls setupByType. setupByType wires the text
 * watcher and the confirm and cancel listeners for that mode. Names are checked through presenter
 * queries. A mode ends either with setResult and finish here or by a call into the presenter;
 * onShowLoading, onHideLoading and onIntentResult are the view callbacks that close the screen as
 * cancelled, as ok, or as ok with data.
 */
package com.mm.android.phone.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.base.callback.IntentEvent;
import com.mm.android.base.mvp.contract.IntentContract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DialogActivity<T extends IntentContract.IntentPresenter> extends BaseMvpActivity implements IntentContract.IntentView {
	protected IntentContract.IntentPresenter presenter;
	private ClearPasswordEditText nameEdit;
	private View confirmButton;
	private View cancelButton;
	private String from;
	private int type;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		// On tablets the dialog theme is set before the layout is inflated, so the layout picks it
		// up.
		if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
			setTheme(R.style.Theme_Dialog_ex_pad_title);
		}
		setContentView(R.layout.group_name);
	}

	@Override
	protected void initView() {
		this.nameEdit = (ClearPasswordEditText)findViewById(R.id.groupname_edit);
		nameEdit.setNeedEye(false);
		this.confirmButton = findViewById(R.id.group_confirm);
		this.cancelButton = findViewById(R.id.group_cancel);

		// Tablet styling: a dark rounded background, recoloured dividers, and both edit fields
		// dark with white text, plus a white title.
		if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
			findViewById(R.id.root).setBackgroundResource(com.mm.android.mobilecommon.R.drawable.alert_dialog_corner_bg_black);
			findViewById(com.mm.android.mobilecommon.R.id.line).setBackgroundColor(Color.argb(0xFF, 64, 78, 94));
			findViewById(com.mm.android.mobilecommon.R.id.line_horizontal).setBackgroundColor(Color.argb(0xFF, 64, 78, 94));
			ClearPasswordEditText et = (ClearPasswordEditText) findViewById(R.id.enter_password_edit);
			et.setBackgroundColor(Color.argb(0xFF, 34, 42, 51));
			et.setTextColor(Color.argb(0xFF, 255, 255, 255));
			setTitleColor(Color.argb(0xFF, 255, 255, 255));
			et = (ClearPasswordEditText) findViewById(R.id.groupname_edit);
			et.setBackgroundColor(Color.argb(0xFF, 34, 42, 51));
			et.setTextColor(Color.argb(0xFF, 255, 255, 255));
			setTitleColor(Color.argb(0xFF, 255, 255, 255));

		}

	}

	@Override
	protected void initPresenter() {
		this.presenter = new DialogPresenter<>(this);
	}

	@Override
	protected void initData() {
		this.from = this.getIntent().getStringExtra("from");
		// A missing type defaults to 0, which matches no branch in setupByType, so only the cursor
		// placement at its end takes effect.
		this.type = this.getIntent().getIntExtra("type", 0);
		setupByType(this.type);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the password dialog every key, back included, is consumed. Together with
        // setFinishOnTouchOutside(false), the user can only leave through confirm or cancel.
        if (type == 1) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onShowLoading() {
		// View callback: ends the screen as cancelled, with no data.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onHideLoading() {
		// View callback: ends the screen as successful, with no data.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onIntentResult(Intent mIntent) {
		// A null intent is ignored and the screen stays open; otherwise the intent becomes the
		// result data.
		if(mIntent!=null){
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
	}

	protected void setupByType(final int type) {
		// Type 5 adds a new group and type 6 renames the group named by "groupName"; both prefill
		// the edit field with that name.
		if (type==5 || type==6) {
			setTitle(getString(com.mm.android.mobilecommon.R.string.common_name_input));
			final int mode = type;
			final String name = getIntent().getStringExtra("groupName");
			// Defaults to -1 and is used only when adding a group.
			final int channelId = getIntent().getIntExtra("channel_id",-1);
			nameEdit.setText(name);
			nameEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					String str = nameEdit.getText().toString();
					String ServerName = presenter.stripPunctuation(str);
					if (!str.equals(ServerName)) {
						nameEdit.setText(ServerName);
						Toast.makeText(DialogActivity.this,com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
					}
					nameEdit.setSelection(nameEdit.length());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimmed before validation, so "  a " is checked and sent on as "a".
					String newName = nameEdit.getText().toString().trim();
					if (validateName(name, newName)) {
						// Mode 5 adds the group for channelId with 0 as the third argument, and
						// mode 6 renames from the original name. In both cases the new name then
						// goes to the presenter under "groupName".
						if (mode == 5) {
							presenter.addGroup(newName,channelId,0);
						}else {
							presenter.renameGroup(name,newName);
						}
						hideSoftKeyBoard();
						Intent intent = new Intent();
						intent.putExtra("groupName", newName);
						presenter.handleIntent(intent);
					}
				}
			});

			this.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyBoard();
					// Cancel does not finish here; it hides the keyboard and leaves the next step
					// to presenter.onStart().
					presenter.onStart();
				}
			});
		} else {
			// Type 2 renames the channel given by "deviceId" and "channel_id", both defaulting to
			// 0.
			if (type == 2) {
				setTitle(com.mm.android.mobilecommon.R.string.common_name_input);
				final int deviceId = getIntent().getIntExtra("deviceId", 0);
				final int channelId = getIntent().getIntExtra("channel_id", 0);
				this.confirmButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// presenter.onStop() is reached only after the name passed validation and
						// was handed to updateChannelName.
						if (saveDeviceName(deviceId, channelId)) {
							hideSoftKeyBoard();
							presenter.onStop();
						}
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyBoard();
						presenter.onStart();
					}
				});
			} else if (type == 1) {
				// Password mode hides the name field and shows the password field with its eye
				// toggle in its place; touches outside the dialog do not close it.
				setFinishOnTouchOutside(false);
				this.nameEdit.setVisibility(View.GONE);
				final ClearPasswordEditText passwordEdit = (ClearPasswordEditText)  findViewById(R.id.enter_password_edit);
				passwordEdit.setNeedEye(true);
				passwordEdit.setVisibility(View.VISIBLE);
				setTitle(this.getString(com.mm.android.mobilecommon.R.string.RC_account_enter_password));
				final String password = getIntent().getStringExtra("password");
                final boolean isAes = getIntent().getBooleanExtra("isAes",false);
				this.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newPassword = passwordEdit.getText().toString();

						// A typed password equal to the stored string as given passes at once.
						if (newPassword.equals(password)) {
							// When the screen was launched with from set to "isPad", listeners are
							// also told through an IntentEvent.
							if("isPad".equals(from)){
								new IntentEvent("modify_password_ok_action", getIntent()).post();
							}
							hideSoftKeyBoard();
							setResult(Activity.RESULT_OK, getIntent());
							finish();
							// Below API 21 the outcome is also posted as an event, after finish
							// has been called.
							if(Build.VERSION.SDK_INT<21) {
								new IntentEvent("pwd_protection_right", getIntent()).post();
							}
						} else {
                            // The stored password may be encrypted; try the known formats
                            String dstPass = password;

                            // When "isAes" is set, or on tablets, the stored value is first
                            // decrypted with Aes256Utiles.decrypt. If that throws, it is tried
                            // with decryptInsecurely on API 23 and above, or decryptOld256 below.
                            // Each failure is only printed, so dstPass keeps the last successful
                            // result or the stored string itself.
                            if (isAes) {
								try {
									dstPass = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
								} catch (Exception e) {
									e.printStackTrace();
									try{
										if(Build.VERSION.SDK_INT>= 23) {
											dstPass = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
										} else {
											dstPass = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
										}
									} catch (Exception e1){
										e1.printStackTrace();
									}
								}
							} else if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
								try {
									dstPass = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
								} catch (Exception e) {
									e.printStackTrace();
									try{
										if(Build.VERSION.SDK_INT>= 23) {
											dstPass = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
										} else {
											dstPass = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
										}
									} catch (Exception e1){
										e1.printStackTrace();
									}
								}
							}
                            // This 128-bit attempt runs in every case after the steps above, using
                            // decryptInsecurely128 on API 23+ and AesUtiles.decrypt below. When it
                            // does not throw, its result replaces dstPass.
                            try {
                                if(Build.VERSION.SDK_INT>= 23) {
                                    dstPass = Aes256Utiles.decryptInsecurely128("AES_KEY_PLACEHOLDER", password);
                                } else {
                                    dstPass = AesUtiles.decrypt("AES_KEY_PLACEHOLDER", password);
                                }
                            } catch (Exception e1){
                                e1.printStackTrace();
								}



							// On a match this takes the same path as the plain match: an optional
							// tablet event, OK with the launching intent, finish, and an extra
							// event below API 21.
							if(newPassword.equals(dstPass)) {
								if("isPad".equals(from)){
									new IntentEvent("modify_password_ok_action", getIntent()).post();
								}
								hideSoftKeyBoard();
								setResult(Activity.RESULT_OK, getIntent());
								finish();
								if(Build.VERSION.SDK_INT<21) {
									new IntentEvent("pwd_protection_right", getIntent()).post();
								}
							} else {
								// On a mismatch the dialog stays open for another try.
								showToastInfo(com.mm.android.mobilecommon.R.string.login_psw_error,Toast.LENGTH_SHORT);
							}
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if("isPad".equals(from)){
							new IntentEvent("modify_password_cancel_action").post();
						}
						hideSoftKeyBoard();
						setResult(Activity.RESULT_CANCELED);
						finish();
						if(Build.VERSION.SDK_INT<21) {
							new IntentEvent("pwd_protection_cancel").post();
						}
						// With the "flag" extra set, cancelling calls logOutAll, finishes all
						// activities and ends the process through System.exit(0).
						boolean isFlag = getIntent().getBooleanExtra("flag",false);
						if(isFlag) {
							LoginModule.instance().logOutAll();
							MyApplication.getInstance().finishAllActivities();
							System.exit(0);
						}
					}
				});
			} else if (type == 3) {
				setTitle(getString(com.mm.android.mobilecommon.R.string.common_name_input));
				// Type 3 names an emap; the "name" extra, when present, prefills the field.
				final String name = getIntent().getStringExtra("name");
				if (name != null) {
					nameEdit.setText(name);
				}
				nameEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						String str = nameEdit.getText().toString();
						String ServerName = presenter.stripPunctuation(str);
						if (!str.equals(ServerName)) {
							nameEdit.setText(ServerName);
							Toast.makeText(DialogActivity.this,com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
						}
						nameEdit.setSelection(nameEdit.length());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The 20-character filter is set only on confirm, so it limits later
						// typing; the text read on the next line is not cut by it.
						nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
						String newName = nameEdit.getText().toString().trim();
						if (newName != null && newName.length() != 0) {
							// A changed name must be free among emap names; keeping the original
							// name skips that check. An empty name falls through to the null-name
							// message below.
							if (!newName.equals(name) && !presenter.isEmapNameFree(newName)) {
								showToastInfo(com.mm.android.mobilecommon.R.string.common_name_exist,Toast.LENGTH_SHORT);
								return;
							}
							hideSoftKeyBoard();
							Intent intent = new Intent();
							intent.putExtra("emapName", newName);
							// The new name goes to the presenter under "emapName"; the screen is
							// not finished here.
							presenter.handleIntent(intent);
							return;
						}
						showToastInfo(com.mm.android.mobilecommon.R.string.common_name_null, Toast.LENGTH_SHORT);
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyBoard();
						presenter.onStart();
					}
				});
			} else if (type == 4) {
				setTitle(getString(com.mm.android.mobilecommon.R.string.preview_preset_point_input));
				// Type 4 asks for a preset point with a numeric keypad.
				this.nameEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
				this.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int point = 0;
						try {
							// Empty text, non-digits or a number too large for int all throw and
							// show the range message.
							point = Integer.parseInt(nameEdit.getText().toString().trim());
						} catch (Exception e) {
							showToastInfo(com.mm.android.mobilecommon.R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
							return;
						}

						// Only 1 to 127 is accepted: "0" and "128" show the range message, while
						// "64" ends the screen with point 64.
						if (point < 1 || point > 127) {
							showToastInfo(com.mm.android.mobilecommon.R.string.preview_preset_point_range,Toast.LENGTH_SHORT);
						} else {
							hideSoftKeyBoard();
							Intent intent = new Intent();
							intent.putExtra("point", point);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyBoard();
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
			}
		}
		// Whatever text the mode put in the field, the cursor starts after its last character.
		String pbString = nameEdit.getText().toString();
		nameEdit.setSelection(pbString.length());
	}

	/**
	 * Checks run in order. An empty name gives the null-name message, and failing
	 * presenter.isValidName gives the invalid message. A name that differs from oldName and fails
	 * isValidGroupName gives the exists message. Keeping the old name passes without the
	 * uniqueness check.
	 */
	private boolean validateName(String oldName, String newName) {
		if (newName != null && newName.length() != 0) {
			if (this.presenter.isValidName(newName)) {
				if (!newName.equals(oldName) && !this.presenter.isValidGroupName(newName)) {
					showToastInfo(com.mm.android.mobilecommon.R.string.common_name_exist,Toast.LENGTH_SHORT);
					return false;
				}
				return true ;
			}
			showToastInfo(com.mm.android.mobilecommon.R.string.common_name_invalid,Toast.LENGTH_SHORT);
			return false;
		}
		showToastInfo(com.mm.android.mobilecommon.R.string.common_name_null, Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * Returns whether the name passed validation and was sent to updateChannelName; the confirm
	 * handler closes only on true.
	 */
	private boolean saveDeviceName(int deviceId, int channelId) {
		String name = nameEdit.getText().toString().trim();
		if (validateDeviceName(name,deviceId,channelId)) {
			presenter.updateChannelName(name,deviceId,channelId);
			return true;
		}
		return false;
	}

	/**
	 * Runs the same empty and validity checks as validateName. Uniqueness, however, is always
	 * checked through isChannelNameFree for deviceId, even when the name is unchanged.
	 */
	private boolean validateDeviceName(String name, int deviceId, int channelId) {
		if (name == null || name.length() == 0) {
			showToastInfo(com.mm.android.mobilecommon.R.string.common_name_null,Toast.LENGTH_SHORT);
			return false;
		}
		if (!presenter.isValidName(name)) {
			showToastInfo(com.mm.android.mobilecommon.R.string.common_name_invalid,Toast.LENGTH_SHORT);
			return false;
		}
		if (!presenter.isChannelNameFree(deviceId, name)) {
			showToastInfo(com.mm.android.mobilecommon.R.string.common_name_exist,Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}
