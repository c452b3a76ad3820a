/*
 * Shows the installed version, sets the logo and sends taps on its rows to the disclaimer,
 * data-protection guideline, user-experience and feature-introduction screens. The web pages are
 * local asset HTML chosen by device language and opened in WebViewActivity with a URL and a title
 * resource id. Leaving through the title arrow or the back key finishes the screen with a
 * slide-back animation.
 */
package com.mm.android.phone.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {
	private TextView version;
	private PackageInfo info;
	private int num;

	protected void initLayout() {
		setContentView(R.layout.about);
	}
	@Override
	protected void initView() {
		ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
		title_left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);

		TextView title_center = (TextView) findViewById(R.id.title_center);
		title_center.setText(com.mm.android.mobilecommon.R.string.help_title_about);

		version = (TextView) findViewById(R.id.version);

		// If the package lookup throws, info stays null and the version text is never set, because
		// updateVersionText is only reached after info is assigned.
		try {
            SharedPreferences sPreferences = getSharedPreferences("dss_config", MODE_PRIVATE);
            // The "openLog" flag in the "dss_config" preferences only changes how the version
            // string below is formatted.
            boolean openLog = sPreferences.getBoolean("openLog", false);
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            updateVersionText(openLog);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

		View vew = findViewById(R.id.checkversion);
		vew.setOnClickListener(this);

		vew = findViewById(R.id.declare);
		vew.setOnClickListener(this);

		vew = findViewById(R.id.user_protect_guide);
		vew.setOnClickListener(this);

		// logo 图标
		vew = findViewById(R.id.log_enter);
		vew.setOnClickListener(this);

		// 根据不同平台，设置logo
		if ("Lite".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_base_lite);
		} else if ("Plus".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_base_plus);
		} else if ("EasyViewerLite".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_oversea_lite);
		} else if ("EasyViewerPlus".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_oversea_plus);
		} else if ("Pad".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_hd);
		} else if ("PadLite".equals("DMSS")) {
			vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_base_plus);
		} else if (ProviderFactory.getDMSSLocalDataProvider().isRecordEnabled()){
            vew.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.about_icon_base_plus);
        }

		vew = findViewById(R.id.new_fun_introduction);
		vew.setOnClickListener(this);
		// The row is hidden, so its click handler only runs if something makes it visible again.
		vew.setVisibility(View.GONE);

		vew = findViewById(R.id.user_experience);
		vew.setOnClickListener(this);
	}

	protected void initData() {
		num = 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exitWithAnimation();
			break;

		case R.id.user_experience: {
			openUserExperience();

			break;
		}
		case R.id.declare: {
			showDeclare();
			break;
		}
		case R.id.new_fun_introduction: {
			showIntroduction();
			break;
		}
		case R.id.user_protect_guide:
			showUserProtectGuide();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The back key starts the animated exit and is then still passed to the superclass handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithAnimation();
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void exitWithAnimation() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	@Override
	protected void initPresenter() {

	}

	private void showDeclare() {
		String str = "";
		// getLanguage returns only the language code, so any Chinese locale, for example zh-CN or
		// zh-TW, picks the html-zh folder and every other language the English one.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			str = "file:///android_asset/help/html-zh/";
		} else {
			str = "file:///android_asset/help/html-en/";
		}

		str += "help_declare.html";
		Intent intent = new Intent();
		intent.putExtra("URL", str);
		// Passes the string resource id under "title_center", not the resolved text.
		intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.help_declare);
		intent.setClass(this, WebViewActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void showIntroduction() {
		Intent intent = new Intent();
		// GuideActivity reads this flag under the same "isCanCanle" key. True makes it show its
		// dismissible new-user view with no countdown timer.
		intent.putExtra("isCanCanle", true);
		intent.setClass(this, GuideActivity.class);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void showUserProtectGuide() {
		String str = "";
		if (Locale.getDefault().getLanguage().equals("zh")) {
			str = "file:///android_asset/declare/" + "Data_Protection_Guideline_CN.html";
		} else {
			str = "file:///android_asset/declare/" + "Data_Protection_Guideline.html";
		}

		Intent intent = new Intent();
		intent.putExtra("URL", str);
		intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.user_protect_guide);
		intent.setClass(this, WebViewActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	private void openUserExperience() {
		Intent intent = new Intent();
		intent.setClass(this, UserExperienceActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * For example, with versionName "5.0" the text is the version label followed by "V5.0" when
	 * logging is on and by "5.0" when it is off.
	 */
	private void updateVersionText(boolean openLog) {
		if (openLog) {
			version.setText(getString(com.mm.android.mobilecommon.R.string.help_version_code) + "V" + info.versionName);
		} else {
			version.setText(getString(com.mm.android.mobilecommon.R.string.help_version_code) + info.versionName);
		}
	}

}
