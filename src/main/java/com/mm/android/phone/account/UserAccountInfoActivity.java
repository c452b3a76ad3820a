/*
 * Shows the signed-in user's avatar, nickname and masked email, and lets the user change the
 * avatar, edit the nickname, change the password, export or cancel the account, and log out. An
 * avatar change starts at the OPTION5 popup, whose choice returns as a DMSSCommonEvent code in
 * onMessageEvent. That code opens the camera or gallery picker, and takeSuccess reads the chosen
 * file and hands its bytes to uploadHeadImage. On a successful upload the bytes are saved over
 * headImageFile and loadHeadImage redraws the avatar as a circle. The progressDialog field is
 * shared by the upload and by logout, which clears push data, login data and the database helper
 * on a worker thread before finishing.
 */
package com.mm.android.phone.account;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.util.AccountStore;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.widget.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.widget.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.widget.takephoto.model.TImage;
import com.mm.android.mobilecommon.widget.takephoto.model.TResult;
import com.mm.android.mobilecommon.widget.takephoto.uitl.TImageFiles;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Objects;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户账户信息(用户头像，昵称，邮箱) 和退出设备
 */
public class UserAccountInfoActivity extends TakePhotoFragmentActivity {
	private ImageView titleLeftImage;
	private TextView titleCenterText;
	private ImageView titleRightImage;

	private ImageView headImage;// 用户头像
	private TextView nickNameText;// 昵称
	private TextView emailText;// 邮箱
	/**
	 * Local cached avatar file named after the user id. loadHeadImage sets it, and the upload
	 * handler writes to it, so loadHeadImage must have run first (it does, from initData).
	 */
	private File headImageFile;
	private UniUserInfo userInfo;

	private ProgressDialog progressDialog;
	/**
	 * Static handler shared by every instance. It defers the logout call and delays closing the
	 * progress dialog.
	 */
	private static Handler mainHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.mm.android.direct.toughdogphone.R.layout.user_account_info);
		initViews();
		initData();
	}

	private void initViews() {
		titleLeftImage = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleCenterText = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.title_center);
		titleCenterText.setText(R.string.user_account_manager);
		titleRightImage = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.title_right_image);
		titleRightImage.setVisibility(View.INVISIBLE);
		headImage = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.account_head_img);
		nickNameText = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.account_nick_name);
		emailText = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.account_email_name);

		// The popup's camera and gallery choices come back as event codes handled in
		// onMessageEvent.
		findViewById(com.mm.android.direct.toughdogphone.R.id.account_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopWindowFactory().createPopWindow(UserAccountInfoActivity.this, null, PopWindowFactory
						.PopWindowType.OPTION5);
			}
		});

		// 昵称布局
		findViewById(com.mm.android.direct.toughdogphone.R.id.account_nick_name_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserAccountInfoActivity.this, AccountNickNameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("USER_INFO", userInfo);
				intent.putExtras(bundle);
				// Request code 2 is the one onActivityResult checks before refreshing the shown
				// user info.
				startActivityForResult(intent, 2);
			}
		});

		// 修改密码
		findViewById(com.mm.android.direct.toughdogphone.R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
				intent.putExtra("password", "123456");
				// Passes this activity's own launch extras on to the password screen, along with
				// the password extra.
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
			}
		});

		// 退出登录
		findViewById(com.mm.android.direct.toughdogphone.R.id.account_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommonAlertDialog.Builder(UserAccountInfoActivity.this).setMessage(R.string.logout_toast)
						.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
							@Override
							public void onClick(CommonAlertDialog dialog, int which) {
							}
						}).setPositiveButton(R.string.common_confirm, new CommonAlertDialog
						.OnClickListener() {
					@Override
					public void onClick(CommonAlertDialog dialog, int which) {
						// Posting defers logout until after the dialog's click callback has
						// returned.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								logout();
							}
						});
					}
				}).show();
			}
		});

		findViewById(com.mm.android.direct.toughdogphone.R.id.account_info_export).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
			}
		});
		findViewById(com.mm.android.direct.toughdogphone.R.id.account_cancellation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
			}
		});
	}

	private void initData() {
		loadHeadImage();
		showUserInfo();
	}

	/**
	 * 加载头像
	 */
	private void loadHeadImage() {
		String filePath = AccountStore.getFacePicturePath();
		// For example, a user id of 42 gives a file named "42.jpg" in the face-picture directory.
		headImageFile = new File(filePath, String.valueOf(ProviderFactory.getAccountProvider().getUserInfo().getUserId()) + ".jpg");

		if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(headImageFile.getPath()))) {
			Bitmap setBitmap = BitmapHelper.getImage(headImageFile.getPath());
			// If no bitmap comes back, the view keeps whatever image it already shows.
			if (setBitmap != null) {
				Bitmap bitmap = toCircleBitmap(setBitmap);
				headImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo() {
		// Kept in a field because the nickname row passes it to the nickname screen under
		// "USER_INFO".
		userInfo = ProviderFactory.getAccountProvider().getUserInfo();
		nickNameText.setText(userInfo.getNickName());
		emailText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open progress dialog so it does not outlive the activity.
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the nickname screen rereads the user info. A cancel leaves the
		// shown text unchanged.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			showUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(String message) {
		// A "logout" string event first overwrites the saved login info with two empty strings,
		// then runs the same logout as the button.
		if ("logout".equals(message)) {
			ProviderFactory.getAccountProvider().saveLoginInfo("", "");
			logout();
		}
	}

	@Override
	public void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof DMSSCommonEvent) {
			if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
				CropOptions options;
				// Devices reporting the manufacturer "HUAWEI" (in any case) get aspect values
				// 9998:9999, and all others get 1:1. Both produce a 200x200 output.
				if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
					options = new CropOptions.Builder().setAspectX(9998).setAspectY(9999).setOutputX(200).setOutputY
							(200)
							.create();
				} else {
					options = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY
							(200).create();
				}
				final String imgPath = AccountStore.getFacePicturePath();
				// Without a face-picture path there is nowhere to store the capture, so the event
				// is dropped silently.
				if (TextUtils.isEmpty(imgPath)) {
					return;
				}

				// A final copy is needed so the anonymous permission callback can capture it.
				final CropOptions cropOptions = options;
				// Without camera permission, a tip dialog first names the app, using the
				// "app_name" manifest meta-data or an empty string if the lookup fails. Only its
				// positive button starts the runtime request. A grant captures the photo, and a
				// denial shows a toast.
				if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
					String appName = "";
					try {
						appName = getPackageManager().getApplicationInfo(getPackageName(), PackageManager
								.GET_META_DATA).metaData.getString("app_name");
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String message = String.format(getString(R.string.permission_camera_tips2), appName);
					CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
					builder.setMessage(message);
					builder.setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							HiPermission.create(UserAccountInfoActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new
									PermissionCallback() {
										@Override
										public void onClose() {
										}

										@Override
										public void onFinish() {
										}

										@Override
										public void onDeny(String permission, int position) {
											showToast(R.string.permission_refused_tips);
										}

										@Override
										public void onGuarantee(String permission, int position) {
											getTakePhoto().onPickFromCapture(imgPath, cropOptions);
										}
									});
						}
					});
					builder.show();
				} else {
					getTakePhoto().onPickFromCapture(imgPath, options);
				}
			} else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
				CropOptions options;
				if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
					options = new CropOptions.Builder().setAspectX(9998).setAspectY(9999).setOutputX(200).setOutputY
							(200)
							.create();
				} else {
					options = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY
							(200).create();
				}
				String imgPath = AccountStore.getFacePicturePath();
				if (TextUtils.isEmpty(imgPath)) {
					return;
				}
				// The gallery path does no camera permission check.
				getTakePhoto().onPickFromGalleryWithCrop(imgPath, options);
			}
		}
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		TImage image = result.getImage();
		String filePath;
		// Uses the compressed copy when the picker produced one, otherwise the original file.
		if (image.isCompressed()) {
			filePath = image.getCompressPath();
		} else {
			filePath = image.getOriginalPath();
		}
		byte[] head = TImageFiles.image2Bytes(filePath);
		// If the file can't be read, nothing is uploaded and no progress dialog appears.
		if (head == null) {
			return;
		}

		uploadHeadImage(head);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
		// Cancelling reopens the source popup so the user can choose again.
		new PopWindowFactory().createPopWindow(this, null, PopWindowFactory.PopWindowType.OPTION5);
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	private void logout() {
		// The non-cancelable dialog covers the background work below.
		showProgressDialog(getString(R.string.common_msg_wait), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The device list comes from the store for the username given by getUsername(3).
				// For each cached device, it deletes pushed messages on that device's channel and
				// push records keyed by the entity id plus 1000000. With no devices the loop does
				// nothing.
				DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory
						.getAccountCustomProvider().getUsername(3));
				for (DeviceEntity deviceEntity : deviceDao.getDeviceList()) {
					PushMessageManager.getInstance(UserAccountInfoActivity.this)
							.deleteMessagesByChannel(deviceEntity.toDevice().getId());
					PushManager.instance().delPushByDeviceId(deviceEntity.getId() + 1000000);
				}
				// The dismissal is posted through mainHandler, 500 ms later, rather than called
				// from this worker thread.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 500);
				LogHelper.i("blue", "onHandleLogout logout", null);
				// Order: clear the login data, announce LogoutSuccessEvent, release the database
				// helper, then close this screen.
				LogoutUtil.clearLoginData(UserAccountInfoActivity.this);
				EventBus.getDefault().post(new LogoutSuccessEvent(null));
				DatabaseHelper.clearHelper();
				finish();
			}
		}).start();
	}

	/**
	 * Scales any input to 400x400, ignoring its aspect ratio. It fills a circle of radius 200
	 * centred at (200,200), then draws with SRC_IN so only the bitmap pixels inside the circle
	 * remain. The corners stay transparent. Because width equals height, the else branch picks r =
	 * 200.
	 */
	private Bitmap toCircleBitmap(Bitmap bitmap) {
		final int width = 400;
		final int height = 400;

		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		final int r;
		if (width > height) {
			r = height / 2;
		} else {
			r = width / 2;
		}

		canvas.drawCircle(width / 2, height / 2, r, paint);

		paint.reset();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadImage(final byte[] head) {
		showProgressDialog(getString(R.string.common_msg_wait), false);
		// Base64.DEFAULT output includes line breaks, and the string is sent as is.
		String info = Base64.encodeToString(head, Base64.DEFAULT);
		ProviderFactory.getAccountProvider().uploadUserIcon(info, new LCBusinessHandler(this) {
			@Override
			public void handleBusiness(Message msg) {
				dismissProgressDialog();
				// The dialog is dismissed first. If the activity is already destroyed, nothing
				// else is done.
				if (isActivityDestory()) {
					return;
				}
				// arg1 of 0 means the call succeeded. The avatar is only applied if obj also holds
				// a UniUserInfo; otherwise a failure toast is shown.
				if (msg.arg1 == 0) {
					if (msg.obj != null && msg.obj instanceof UniUserInfo) {
						showToast(R.string.user_account_info_update_success);
						Bitmap bitmap = BitmapFactory.decodeByteArray(head, 0, head.length);
						// Decodes the uploaded bytes and saves them over the cached file, so the
						// loadHeadImage call below picks up the new picture.
						CommonHelper.savePhotoToLocal(headImageFile.getPath(), bitmap);

						// Tells other listeners that the avatar changed.
						DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.USER_HEAD_IMG_UPDATE);
						event.notifyEvent();

						loadHeadImage();
					} else {
						showToast(R.string.user_account_info_update_failed);
					}
					return;
				}
				Exception e = null;
				if (msg.obj instanceof Exception) {
					e = (Exception) msg.obj;
				}
				// A non-zero result shows a mapped tip only for a BusinessException. Other
				// failures show nothing.
				if (e != null && e instanceof BusinessException) {
					String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException) e, UserAccountInfoActivity.this);
					showToast(errorTip); // 错误提示
				}
			}
		});
	}

	@Override
	public void showProgressDialog(String progressText, boolean isCancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(progressText);
			progressDialog.setCancelable(isCancelable);
		} else {
			if (progressDialog.isShowing()) {
				return;
			}
			progressDialog.setMessage(progressText);
			progressDialog.setCancelable(isCancelable);
		}
		progressDialog.show();
		Objects.requireNonNull(progressDialog.getWindow()).setDimAmount(0F);
		progressDialog.setContentView(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout);
	}

	/**
	 * The field is cleared after dismissal, so the next show builds a fresh dialog. A dialog that
	 * exists but is not showing is kept.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
