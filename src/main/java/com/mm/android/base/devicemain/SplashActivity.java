package com.mm.android.base.devicemain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mm.android.analytics.aspect.EventCollectionAspect;
import com.mm.android.base.devicemain.contract.DeviceListContract;
import com.mm.android.base.devicemain.presenter.SplashPresenter;
import com.mm.android.base.provider.PasswordConfig;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.devicemanager.DialogActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * The launcher. While the app lock is on it first asks for the app password in the lock screen
 * MyApplication shows on a return to the front (whose lock skips this first start). On the first run
 * (or while the country must still be chosen) it asks for the country, then loads the device list
 * once and opens the main screen.
 */
public class SplashActivity extends BaseMvpActivity<SplashPresenter> implements DeviceListContract.DeviceListView {
    private static final int REQUEST_COUNTRY = 100;
    private static final int REQUEST_PASSWORD = 101;
    private static JoinPoint.StaticPart onCreateStaticPart;
    private boolean mainOpened = false;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.mm.android.base.devicemain.SplashActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body runs through the aspect's timing advice: the state array is unpacked by
        // SplashOnCreateClosure in this order.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        Object[] state = {this, savedInstanceState, joinPoint};
        try {
            EventCollectionAspect.getInstance().logTimeTaken(new SplashOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    // Original body of onCreate
    static final void onCreateImpl(SplashActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash_start);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SplashPresenter(this);
    }

    @Override
    protected void initView() {
        int appName = ActivityStyler.getAppNameRes(this);
        if (appName != 0) {
            ((TextView) findViewById(R.id.splash_app_name)).setText(appName);
        }
    }

    @Override
    protected void initData() {
        PasswordConfig lock = PasswordConfig.getInstance(this);
        if (lock.getOpenState() == 1) {
            // the lock screen's Cancel with "flag" logs out and closes the app
            Intent intent = new Intent(this, DialogActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("password", lock.getPassword());
            intent.putExtra("isAes", lock.isAes());
            intent.putExtra("flag", true);
            startActivityForResult(intent, REQUEST_PASSWORD);
        } else {
            start();
        }
    }

    private void start() {
        if (ActivityHelper.isForceSelectCountry(this)) {
            startActivityForResult(new Intent(this, SplashCountrySelectActivity.class), REQUEST_COUNTRY);
        } else {
            mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK) {
            start();
        } else if (requestCode == REQUEST_COUNTRY) {
            // The picker saves the country itself and returns no result. Once one is saved the
            // choice is no longer forced on later starts.
            if (!TextUtils.isEmpty(ActivityHelper.getCountry(this))) {
                ActivityHelper.setForceSelectCountry(this, false);
                mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
            } else {
                finish();
            }
        }
    }

    @Override
    public void showDevices(List<Device> devices, List<Device> allDevices) {
        openMain();
    }

    private void openMain() {
        if (mainOpened || isFinishing()) {
            return;
        }
        mainOpened = true;
        // "from" 0 opens the main screen and closes this one.
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        ProviderFactory.getAppProvider().openActivity(this, bundle);
    }
}
