package com.mm.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The FAQ list as the play window's help link opens it (with the error code the window shows):
 * every question with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqListTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
    }

    /** Opens the list through its route with the code, as the play window's help link does. */
    private FaqActvivity openWithCode(int code) throws InterruptedException {
        ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("code", code).navigation();
        // the router starts it from its worker thread
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; started == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(FaqActvivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FaqActvivity.class, started).setup().visible().get();
    }

    @Test
    public void theHelpLinkOfAPlayWindowListsEveryQuestionWithItsAnswer() throws InterruptedException {
        // the device refused the login because it is locked
        FaqActvivity faq = openWithCode(-2147483544);

        ListView list = faq.findViewById(R.id.list);
        String[] questions = app.getResources().getStringArray(com.mm.android.mobilecommon.R.array.question);
        String[] answers = app.getResources().getStringArray(com.mm.android.mobilecommon.R.array.answer);
        assertEquals(questions.length, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(questions[1], ((TextView) row.findViewById(R.id.question)).getText().toString());
        assertEquals(answers[1], ((TextView) row.findViewById(R.id.answer)).getText().toString());
    }
}
