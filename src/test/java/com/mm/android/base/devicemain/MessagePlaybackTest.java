package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.presenter.CCTVPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.playmodule.base.PlayParentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The main screen's message playback page, opened by the main-page event that the push lists
 * post: the push_mode flag of the event's bundle picks the push or the door mode of the playback
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePlaybackTest {

    /** A main screen that keeps the fragment it was asked to show. */
    public static class MainScreen extends BaseCCTVMainActivity<CCTVPresenter> {
        Fragment shown;

        @Override
        protected void showFragment(Fragment fragment) {
            shown = fragment;
        }

        @Override
        protected void onReLoginRequired() {
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initPresenter() {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        public void showMenuItems(List<MenuItem> menuItems) {
        }
    }

    /** The mode of the playback page that the event opens. */
    private static int modeOpenedFor(Bundle bundle) {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        MainScreen main = new MainScreen();
        // as MainNativationHelper.postMainPageEventWithBundle posts it
        bundle.putSerializable("seria_param", MainNativationHelper.FunctionMode.message_playback);
        main.onMessageEvent(new DMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, bundle));
        return main.shown.getArguments().getInt("integer_param");
    }

    private static Bundle message(Boolean pushMode) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", "Front door::1::2::VideoMotion::5");
        bundle.putInt("pushType", 2);
        if (pushMode != null) {
            bundle.putBoolean("push_mode", pushMode);
        }
        return bundle;
    }

    @Test
    public void theFlagOpensThePushModeWhenSetAndTheDoorModeWhenCleared() {
        assertEquals(PlayParentFragment.modePush, modeOpenedFor(message(true)));
        assertEquals(PlayParentFragment.modeDoor, modeOpenedFor(message(false)));
        // the push lists send no flag: their messages open in push mode
        assertEquals(PlayParentFragment.modePush, modeOpenedFor(message(null)));
    }
}
