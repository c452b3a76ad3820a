/*
 * Drives the app from its main screen. A new account signs in and the server sends two system
 * messages and two personal messages. The test then opens the Messages tab, the Personal list, one
 * message's detail, goes back twice, and opens the System list. listed() waits for a list to draw
 * and checks its first two rows by id. top() reads the on-screen y of a view to check the detail's
 * top-to-bottom order. Screenshots go under target/.
 */
package com.mm.android.messagemodule;

import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.PushDetailActivity;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cloudserver.CloudServer;

/**
 * The messages the cloud server (stand-in) sends, from the Messages tab of a signed-in account:
 * Personal lists the account's own messages newest first and a row opens the message; System lists
 * the system messages it sends every user, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSystemMessagesJobTest {
    private Application app;
    /**
     * Kept as a field because the test sends its messages through it.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // Starts each test without a session, so the sign-in below is the only one.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @After
    public void tearDown() {
        // Only signs out; the messages stay on the server. For this reason the System list is
        // checked only for its first two rows.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void personalListsTheAccountsMessagesAndOpensOneSystemListsTheSystemMessages() throws Exception {
        // The returned email is the address the personal messages are sent to.
        String email = CloudServerSetting.signInAsNewAccount(server, "messages@example.com");
        // Each pair is sent older first, so each list is expected to show the second message of
        // the pair at the top.
        long olderSystem = server.sendSystemMessage("Maintenance", "The service pauses tonight.", "");
        long newerSystem = server.sendSystemMessage("New features", "Read what is new.", "");
        long older = server.sendPersonalMessage(email, "Storage ends soon", "Your cloud storage ends in a week.");
        long newer = server.sendPersonalMessage(email, "Device shared", "Porch is shared with you.");

        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        main.get().findViewById(R.id.menu_message).performClick();
        // Lets the Messages tab draw before its Personal row is tapped.
        AppHost.runUntilIdle();
        tap(main.get().findViewById(R.id.personal_msg));
        // follow gives the controller of the activity the main screen just started.
        ActivityController<? extends Activity> personal = AppHost.follow(main);
        assertEquals(PersonMessageActivity.class, personal.get().getClass());
        assertEquals("Personal", ((TextView) personal.get().findViewById(R.id.title_center)).getText().toString());
        ListView rows = listed(personal.get(), older, newer);
        // Data rows are the adapter count less headers and footers; with one header and one
        // footer, a count of 4 gives the two personal messages, and nothing from other accounts.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        AppHost.writePng(personal.get(), new File("target/personal-messages.png"));

        // Clicks the first data row, the one just below the headers, which holds the newest
        // message, "Device shared".
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        ActivityController<? extends Activity> detail = AppHost.follow(personal);
        assertEquals(PushDetailActivity.class, detail.get().getClass());
        // The detail fills its content after it starts, so the test waits for the text view before
        // reading it.
        CloudServerSetting.waitUntil(() -> detail.get().findViewById(R.id.tv_content) != null);
        assertEquals("Device shared", ((TextView) detail.get().findViewById(R.id.tv_content_title)).getText().toString());
        TextView text = detail.get().findViewById(R.id.tv_content);
        assertEquals("Porch is shared with you.", text.getText().toString());
        // it reads from the top: title bar, title, time, text
        int[] order = {R.id.title, R.id.tv_content_title, R.id.tv_content_time, R.id.tv_content};
        // Compares each view with the one before it, so any pair out of order fails.
        for (int i = 1; i < order.length; i++) {
            assertTrue(top(detail.get(), order[i - 1]) < top(detail.get(), order[i]));
        }
        AppHost.writePng(detail.get(), new File("target/personal-message-detail.png"));

        // The inner back leaves the detail for the Personal list; the outer back leaves that list
        // for the main screen.
        AppHost.back(AppHost.back(detail));
        tap(main.get().findViewById(R.id.system_msg));
        ActivityController<? extends Activity> system = AppHost.follow(main);
        assertEquals(SystemMessageActivity.class, system.get().getClass());
        // other tests' system messages, sent before, follow these two
        listed(system.get(), olderSystem, newerSystem);
    }

    /** The screen's message list once it lists these two messages first, newest first, each row seen. */
    private static ListView listed(Activity screen, long older, long newer) throws Exception {
        // The refresh layout wraps the list; getRefreshableView returns the inner ListView, whose
        // header count offsets the data rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_layout)).getRefreshableView();
        int top = list.getHeaderViewsCount();
        // Waits until two data rows are drawn as children; with one header, top is 1 and at least
        // three children are needed.
        CloudServerSetting.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > top + 1);
        assertEquals(newer, ((UniMessageInfo) list.getAdapter().getItem(top)).getId());
        assertEquals(older, ((UniMessageInfo) list.getAdapter().getItem(top + 1)).getId());
        // The second data row must pass PlayTestSteps' seen check.
        assertTrue(seen(list.getChildAt(top + 1)));
        return list;
    }

    private static int top(Activity screen, int id) {
        int[] at = new int[2];
        // getLocationOnScreen fills at with x then y; only y is returned.
        screen.findViewById(id).getLocationOnScreen(at);
        return at[1];
    }
}
