/*
 * Base of the main screen, turning navigation requests into fragments. Event-bus events, new
 * intents (through the presenter) and direct calls reach openFunction or a show method. That
 * method takes a fragment from ProviderFactory's compatible providers and hands it to the
 * subclass's showFragment, and openFunction then highlights the matching menu row. Subclasses
 * supply showFragment and onReLoginRequired, and must set menuAdapter and currentFragment before
 * menu updates or activity results arrive. A token-invalid event logs the user out, and Back asks
 * for confirmation before ending the whole process.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mm.android.base.callback.IntentEvent;
import com.mm.android.base.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.base.devicemain.contract.MainContract;
import com.mm.android.base.devicemain.presenter.CCTVPresenter;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCCTVMainActivity<T extends CCTVPresenter> extends
        BaseMvpFragmentActivity<T> implements MainContract.MainView {

    protected MenuListSwipeRecyclerAdapter menuAdapter;

    /**
     * Every activity result this activity gets is forwarded to this fragment, so it must be set
     * first.
     */
    protected Fragment currentFragment;

    //首页接taken失效，抛出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        // Only code "0" acts; data is cleared and the user logged out before the subclass hook
        // runs.
        if (event.getCode().equals("0")) {
            LogoutUtil.logoutAndClearData(this, getResources().getString(R.string.user_login_token_invalid), 0);
            onReLoginRequired();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        String code = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                MainNativationHelper.FunctionMode functionMode = null;
                // seria_param holds either a FunctionMode or an int id, which the presenter maps
                // to a mode.
                if (((DMSSCommonEvent) event).getBundle().getSerializable("seria_param") instanceof MainNativationHelper.FunctionMode) {
                    functionMode = (MainNativationHelper.FunctionMode) (((DMSSCommonEvent) event).getBundle().getSerializable("seria_param"));
                } else {
                    int functionId = (int) ((DMSSCommonEvent) event).getBundle().getSerializable("seria_param");
                    functionMode = mPresenter.toFunctionMode(functionId);
                }
                // Cloud playback, file play and message playback open their fragments directly,
                // bypassing openFunction, so the menu selection does not change for them.
                if (functionMode.equals(MainNativationHelper.FunctionMode.cloud_playback)) {
                    showCloudPlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.file_play)) {
                    String videoPath = ((DMSSCommonEvent) event).getBundle().getString("string_param");
                    showFilePlay(videoPath);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.message_playback)) {
                    showMessagePlayback(bundle);
                } else if (functionMode.equals(MainNativationHelper.FunctionMode.playback)) {
                    String dataParam = ((DMSSCommonEvent) event).getBundle().getString("data_form_param");
                    // Playback from preview navigation opens the playback fragment with the event
                    // bundle. Other playback goes through openFunction, which opens the
                    // normal-mode fragment with an empty bundle.
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataParam)) {
                        showPreviewNav(bundle);
                    } else {
                        openFunction(functionMode, bundle);
                    }
                } else {
                    openFunction(functionMode, bundle);
                }
            }
        } else if (event instanceof IntentEvent) {
            // Clears the forced country selection and rebuilds the menu items.
            if ("change_country_action".equalsIgnoreCase(code)) {
                ActivityHelper.setForceSelectCountry(this, false);
                mPresenter.loadMenuItems();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls return this intent.
        setIntent(intent);
        mPresenter.dispatchIntentData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void openFunction(MainNativationHelper.FunctionMode mode, Bundle bundle) {
        // A push flag in the bundle sets this to false. The page still opens but the menu
        // highlight stays where it was; for example, preview with isPushWireAlarm true.
        boolean handled = true;
        switch (mode) {
            case preivew:
                showPreview(bundle);
                if(bundle != null ){
                    boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
                    if(isPushAlarmBox || isPushWireAlarm){
                        handled = false;
                    }
                }
                break;
            case playback:
                showPlayback();
                break;
            case cloud:
                showCloud();
                break;
            case devicemanager:
                showDeviceManager();
                break;
            case message:
                showMessage(bundle);
                break;
            case alarmbox:
                showAlarmBox(bundle);
                break;
            case door:
                showDoor(bundle);
                if (bundle != null) {
                    boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
                    if(isPushAlarmBox || isAlarmBoxPushEvent){
                        handled = false;
                    }
                }
                break;
            case settings:
                showSettings(bundle);
                break;
            case favorite:
                showFavorite();
                break;
            case localfile:
                showLocalFile(bundle);
                break;
            case user:
                showUser(bundle);
                break;
            // An unmatched mode shows nothing but still updates the menu selection.
            default:
                break;
        }
        if (handled)
            updateMenuSelection(mPresenter.getMenuPosition(mode));
    }

    private void showPreview(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(bundle);
        showFragment(fragment);
    }

    private void showPlayback() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle(), PlayParentFragment.modeNormal);
        showFragment(fragment);
    }

    private void showPreviewNav(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle);
        showFragment(fragment);
    }

    private void showCloud() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getCloudFragment();
        showFragment(fragment);
    }

    /**
     * Uses the device named by box_id when it exists. Otherwise, or with no bundle, it uses a
     * fresh bundle and the first device from the type 3 list followed by the type 2 list. Example:
     * no type 3 devices and two type 2 devices picks the first type 2 one and opens the alarm box
     * fragment.
     */
    private void showAlarmBox(Bundle bundle) {

        com.mm.android.mobilecommon.entity.db.Device curDevice = null;
        if (bundle == null) {
            bundle = new Bundle();
            List<com.mm.android.mobilecommon.entity.db.Device> ados = DeviceManager.instance().getAllDevice(3);
            List<com.mm.android.mobilecommon.entity.db.Device> ios = DeviceManager.instance().getAllDevice(2);
            if (ados == null || ados.size() == 0) {
                ados = new ArrayList<Device>();
            }
            if (ios != null && ios.size() > 0) {
                ados.addAll(ios);
            }
            if (ados.size() != 0) {
                curDevice = ados.get(0);
            }
        } else {
            // A missing box_id reads as 0.
            int deviceId = bundle.getInt("box_id");
            com.mm.android.mobilecommon.entity.db.Device device = DeviceManager.instance().getDeviceByID(deviceId);
            if (device == null) {
                // The caller's bundle is replaced here, so its other extras are not passed on.
                bundle = new Bundle();
                List<com.mm.android.mobilecommon.entity.db.Device> ados = DeviceManager.instance().getAllDevice(3);
                List<com.mm.android.mobilecommon.entity.db.Device> ios = DeviceManager.instance().getAllDevice(2);
                if (ados == null || ados.size() == 0) {
                    ados = new ArrayList<Device>();
                }
                if (ios != null && ios.size() > 0) {
                    ados.addAll(ios);
                }
                if (ados.size() != 0) {
                    curDevice = ados.get(0);
                }
            } else {
                curDevice = device;
            }
        }
        // This is stored even when it is null, which happens when no device of either type exists.
        bundle.putSerializable("alarmBoxInfo", curDevice);
        // Type 3 opens the control fragment, with the device also stored under "device"; any other
        // type, or no device, opens the alarm box fragment.
        if(curDevice != null && curDevice.getType() == 3){
            bundle.putBoolean("isAlarmControlMode", true);
            bundle.putSerializable("device", curDevice);
            Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getAlarmControlFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        }else {
            Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getAlarmBoxFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    private void showDeviceManager() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getDeviceManagerFragment();
        showFragment(fragment);
    }

    /**
     * The fragment gets a clone of the bundle, after which the caller's bundle is emptied;
     * position is not read.
     */
    protected void showMessage(Bundle bundle, int... position) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().createMessageFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        boolean isNeedCloudAccount = OEMMoudle.instance().isNeedCloudAccount();
        // The usca flag is added only when the OEM setup needs no cloud account.
        if (!isNeedCloudAccount) {
            bundle.putBoolean("usca", true);
        }
        fragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        showFragment(fragment);
    }

    private void showDoor(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getDoorFragment(bundle);
        showFragment(fragment);
    }

    private void showSettings(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getSettingsFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    protected void showCloudPlayback(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getCloudPlaybackFragment(bundle);
        showFragment(fragment);
    }

    protected void showMessagePlayback(Bundle bundle) {
        Fragment fragment = null;
        // push_mode false opens door mode; true, or absent as the push lists send it, opens push
        // mode; bundle must not be null.
        if (!bundle.getBoolean("push_mode", true)) {
            fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.modeDoor);
        } else {
            fragment = ProviderFactory.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.modePush);
        }
        showFragment(fragment);
    }

    protected void showFilePlay(String videoPath) {
        Fragment fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createFilePlayFragment(videoPath);
        showFragment(fragment);
    }

    private void showUser(Bundle bundle) {
        showSettings(bundle);
    }

    private void showLocalFile(Bundle bundle) {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getLocalFileFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showFavorite() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getFavoriteFragment();
        showFragment(fragment);
    }

    protected abstract void showFragment(Fragment fragment);

    protected abstract void onReLoginRequired();

    /**
     * Relies on menuAdapter being set by the subclass; the whole list is redrawn to move the
     * highlight.
     */
    public void updateMenuSelection(int position) {
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and shows a dialog that cannot be cancelled by touching outside
        // it; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.d("fragement", "外部onKeyDown", null);
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.common_msg_exit_app)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    exitApp(true);
                                }
                            })
                    .setNegativeButton(R.string.common_cancel,
                            new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs out every login, finishes this activity and the application's current one, then ends
     * the process with status 0; false does nothing.
     */
    private void exitApp(boolean exitApp) {
        if (exitApp) {
            LoginModule.instance().logOutAll();
            finish();
            Activity curAct = MyApplication.getInstance().getCurrentActivity();
            if (curAct != null)
                curAct.finish();
            System.exit(0);
        }
    }

}
