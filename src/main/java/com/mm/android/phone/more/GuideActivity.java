/*
 * Guide screen with two modes, chosen by the "isCanCanle" intent extra. Without the flag it shows
 * one first-use page with a countdown: a Timer ticks from a background thread and posts a message
 * to the main-thread handler. The handler updates the label and, once the count runs out, records
 * in preferences that the guide was seen and opens the main screen. With the flag it shows an
 * image pager that the user leaves with back and a slide-back animation, and no timer is created.
 */
package com.mm.android.phone.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.phone.more.adapter.ViewPagerAdapter;
import com.mm.android.phone.more.adapter.ViewPagerNewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private ViewPagerNewAdapter viewPagerNewAdapter;

	private List<View> views;

	private int[] imgIdArray;

	/**
	 * Read from the intent once in initData. It decides which view is built, whether the timer
	 * exists, and how the back key and the start button behave.
	 */
	private boolean isCanCancle;
	/** 计时时间 */
	private int time;

	private TextView timeText;

	private Timer timer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		initData();
		if (isCanCancle) {
			initNewUserView();
		} else {
			initFirstUseView();
			// 计时
			timer = new Timer();
			// The first tick comes after 100 ms, then one every 1000 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					// time is read and decremented only on the main thread in the handler.
				}
			}, 100, 1000);
		}

	}

	private void initData() {
		Intent intent = getIntent();
		isCanCancle = intent.getBooleanExtra("isCanCanle", false);
		time = 4;
	}

	// 初始化引导页
	private void initFirstUseView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();

		// 新的UI View
		View vNew = inflater.inflate(R.layout.guide_new, null);

		views.add(vNew);
		// The start button marks the guide as done and finishes it without waiting for the
		// countdown.
		vNew.findViewById(R.id.gudie_btn).setOnClickListener(new GuideButtonListener());
		timeText = (TextView) vNew.findViewById(R.id.guide_time);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	// 新用户引导更新界面
	private void initNewUserView() {
		imgIdArray = new int[] {};

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPagerNewAdapter = new ViewPagerNewAdapter(imgIdArray, this);
		viewPager.setAdapter(viewPagerNewAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * 开始体验按钮监听器
	 * 
	 */
	private class GuideButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isCanCancle) {
				exitActivity();
			} else {
				markFirstInDone();
				finishGuide();
			}
		}
	}

	/**
	 * 完成引导页设置
	 */
	private void finishGuide() {
		// The timer exists only in first-use mode. This method is reached only from that mode's
		// start button and countdown, where isCanCancle is false.
		timer.cancel();
		if (isCanCancle) {
			exitActivity();
		} else {
			ProviderFactory.getDMSSMainProvider().goToMain((Activity) this, (Bundle) null);
			finish();
		}
	}

	private void markFirstInDone() {
		SharedPreferences preferences = getSharedPreferences("start_guide", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the main screen opens.
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isCanCancle) {
				exitActivity();
			} else {
				// Returning true consumes the back key in first-use mode, leaving the countdown
				// and the start button as the only ways out.
				return true;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitActivity() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * runs on the main thread's looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Trace: time starts at 4, so successive ticks show 04, 03, 02, 01 and 00. The
				// next tick sees -1 and finishes the guide, about five seconds after the start.
				if (time < 0) {
					time = 4;
					markFirstInDone();
					finishGuide();
				} else {
					timeText.setText("0" + time);
					time--;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// timer is null in new-user mode. Cancelling it stops further ticks once the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
