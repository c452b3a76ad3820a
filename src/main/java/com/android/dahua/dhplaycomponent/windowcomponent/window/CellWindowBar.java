/*
 * Builds the toolbar strip of a CellWindow: three image buttons placed right to left from the
 * right edge, an extra-info label to their left, and a title filling the rest. Images and text
 * styling come from the parent's IResource, and the title and image choice depend on the toolbar
 * text the parent's page handle gives for the window's position. A button can be lit steadily or
 * made to flash. Flashing uses one daemon Timer per button, whose task posts the index to a
 * Handler that toggles the button. stopShining and showDefaultView cancel the timers and drop
 * queued toggles.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonUtils;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.UCImageView;
import com.velvara.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class CellWindowBar extends RelativeLayout {

    private IResource mResource;

    /**
     * Fixed view IDs let the RelativeLayout rules place each child LEFT_OF a sibling.
     */
    final int textID = 0x5F000001;
    final int button1ID = 0x5F000002;
    final int button2ID = 0x5F000003;
    final int button3ID = 0x5F000004;
    final int exTextID = 0x5F000005;

    RelativeLayout mBarBG;
    CellWindow mParentWin;

    TextView mTextView;
    TextView mExTextView;

    UCImageView mButton1;
    UCImageView mButton2;
    UCImageView mButton3;

    /**
     * Holds one flash timer per button index 0..2. A slot stays null until that button first
     * flashes, and a cancelled timer stays in its slot until it is replaced.
     */
    Timer[] mTimer = new Timer[3];

    // Toggles the button given by message.what between focus and normal state to make it flash
    final Handler handler = new Handler() {
        // Runs on the looper of the thread that created the handler, not on the timer thread, so
        // the button is changed there.
        public void handleMessage(Message paramMessage) {
            UCImageView btnView = getBtnByIndex(paramMessage.what);
            if (btnView != null) {
                if (btnView.isFocus()) {
                    btnView.setNormalState();
                } else {
                    btnView.setFocusState();
                }
            }
        }
    };

    /**
     * Maps 0, 1 and 2 to buttons 1, 2 and 3; any other index gives null, which callers check.
     */
    private UCImageView getBtnByIndex(int index) {
        UCImageView result = null;
        switch (index) {
            case 0:
                result = mButton1;
                break;
            case 1:
                result = mButton2;
                break;
            case 2:
                result = mButton3;
                break;
        }
        return result;
    }

    protected void showFocus() {
        if (mBarBG != null) {
            mResource.setToolbarFocusBackground(mBarBG);
        }
    }

    protected void lostFocus() {
        if (mBarBG != null) {
            mResource.setToolbarNormalBackground(mBarBG);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setToolbarImageVisible(int paramIndex, int visibility) {
        // Only the upper bound is checked here; a negative index reaches the final branch and is
        // logged.
        if (paramIndex > 2) {
            DebugLog.debug("apptest", "setToolbarImageVisible fail");
            return;
        }
        
        if (paramIndex == 0) {
            mButton1.setVisibility(visibility);
        } else if (paramIndex == 1) {
            mButton2.setVisibility(visibility);
        } else if (paramIndex == 2) {
            mButton3.setVisibility(visibility);
        } else {
            DebugLog.debug("apptest", "setToolbarImageVisible fail " + paramIndex);
            return;
        }
    }

    public void setToolbarImage(int paramIndex, String paramText) {
        
        // Uses the given text rather than the parent's toolbar text. Only the normal image is
        // replaced; the focus image stays.
        int localResID = mResource.getToolbarImageID(paramIndex, paramText, true);
        
        switch (paramIndex) {
            case 0:
                mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), localResID));
                break;
            case 1:
                mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), localResID));
                break;
            case 2:
                mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), localResID));
                break;
        }
    }

    public void setToolbarExInfo(String exInfo) {
        mExTextView.setText(exInfo);
    }

    public boolean startShining(final int index, FlashMode flashMode) {
        
        // Callers must pass 0..2; only indexes above 2 are rejected.
        if (index > 2) {
            return false;
        }

        // Normal mode lights the button steadily and starts no timer. A flash already running for
        // that index keeps running.
        if (flashMode == FlashMode.Normal) {
            UCImageView button = getBtnByIndex(index);
            if (button != null) {
                button.setFocusState();
            }
            return true;
        }

        // Cancelling the previous timer keeps one flasher per button, so a second call does not
        // double the toggle rate.
        if (mTimer[index] != null) {
            mTimer[index].cancel();
        }

        // This is a daemon timer thread. A delay of 0 and a period of 500 ms toggle the button at
        // once and then every 500 ms, so one on-off cycle takes 1 second.
        mTimer[index] = new Timer(true);
        
        mTimer[index].schedule(new BtnTimerTask(index),0, 500);
        
        return true;
    }

    public boolean stopShining(int index, FlashMode mode) {
        if (index > 2) {
            return false;
        }
        // Normal mode only resets the image; any running timer for that index is left alone.
        if (mode == FlashMode.Normal) {
            UCImageView view = getBtnByIndex(index);
            if (view != null) {
                view.setNormalState();
            }
            return true;
        }
        if (mTimer[index] != null) {
            mTimer[index].cancel();
        }
        // Drops toggles the timer has already queued, so a late message cannot flip the button
        // back after the reset below.
        handler.removeMessages(index);
        
        UCImageView view = getBtnByIndex(index);
        if (view != null) {
            view.setNormalState();
        }
        return true;
    }

    /**
     * Looks up the toolbar image resource ID for the current toolbar text of the parent window.
     * Returns 0 while the bar has no parent.
     */
    private int getResourceID(int paramIndex, boolean normal) {
        if (getParent() == null) {
            return 0;
        }

        // Maps the parent's position to its window index, then reads that window's toolbar text. A
        // normal value of true asks for the normal image and false asks for the focus image.
        int index = mParentWin.getPageHandle().getWinIndexByPostion(mParentWin.getPosition());
        String text = mParentWin.getPageHandle().getToolbarText(index);

        return mResource.getToolbarImageID(paramIndex, text, normal);
    }

    private void AddButton1(Context paramContext, RelativeLayout paramRelativeLayout) {
        mButton1 = new UCImageView(paramContext);
        mButton1.setId(button1ID);

        // ALIGN_PARENT_RIGHT and CENTER_VERTICAL make button 1 the rightmost.
        LayoutParams tmpLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmpLP.addRule(ALIGN_PARENT_RIGHT, TRUE);
        tmpLP.addRule(CENTER_VERTICAL);
        mButton1.setLayoutParams(tmpLP);

        mButton1.setPadding(0, 0, mResource.getImageBtnPaddingRight(), 0);

        // The constructor runs this before the bar is added to any parent, so getResourceID
        // returns 0 here. Calling reLoadResource once the bar is attached repeats the lookup with
        // the real text.
        mButton1.setNormalSrc(CommonUtils.loadBitmap(paramContext, getResourceID(0, true)));
        mButton1.setFocusSrc(CommonUtils.loadBitmap(paramContext, getResourceID(0, false)));
        mButton1.setTouchEnable(false);

        paramRelativeLayout.addView(mButton1);
    }

    private void AddButton2(Context paramContext, RelativeLayout paramRelativeLayout) {
        mButton2 = new UCImageView(paramContext);
        mButton2.setId(button2ID);

        LayoutParams tmpLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Button 2 sits left of button 1.
        tmpLP.addRule(LEFT_OF, button1ID);
        tmpLP.addRule(CENTER_VERTICAL);
        mButton2.setLayoutParams(tmpLP);

        // Right padding sets the gap to button 1; button 1 itself is padded from the bar's right
        // edge instead.
        mButton2.setPadding(0, 0, mResource.getImageBtnGap(), 0);

        mButton2.setNormalSrc(CommonUtils.loadBitmap(paramContext, getResourceID(1, true)));
        mButton2.setFocusSrc(CommonUtils.loadBitmap(paramContext, getResourceID(1, false)));
        mButton2.setTouchEnable(false);

        paramRelativeLayout.addView(mButton2);
    }

    private void AddButton3(Context paramContext, RelativeLayout paramRelativeLayout) {
        mButton3 = new UCImageView(paramContext);
        mButton3.setId(button3ID);

        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        localLayoutParams.addRule(LEFT_OF, button2ID);
        localLayoutParams.addRule(CENTER_VERTICAL);
        mButton3.setLayoutParams(localLayoutParams);

        mButton3.setPadding(0, 0, mResource.getImageBtnGap(), 0);

        mButton3.setNormalSrc(CommonUtils.loadBitmap(paramContext, getResourceID(2, true)));
        mButton3.setFocusSrc(CommonUtils.loadBitmap(paramContext, getResourceID(2, false)));
        mButton3.setTouchEnable(false);

        paramRelativeLayout.addView(mButton3);
    }

    public void refreshToolbar() {
        // Restyles the title before setting its text. With no page handle, the title is cleared.
        mResource.setToolbarProperty(mTextView);

        int pos = mParentWin.getPosition();
        if (mParentWin.getPageHandle() != null) {
            int index = mParentWin.getPageHandle().getWinIndexByPostion(pos);
            String text = mParentWin.getPageHandle().getToolbarText(index);
            mTextView.setText(text);
        } else {
            mTextView.setText("");
        }
    }

    private void AddText(Context paramContext, RelativeLayout paramRelativeLayout) {
        // The title fills the space left of the extra text.
        LayoutParams tmpLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tmpLP.addRule(LEFT_OF, exTextID);
        tmpLP.addRule(CENTER_VERTICAL);

        mTextView = new TextView(paramContext);
        mTextView.setId(textID);

        mResource.setToolbarProperty(mTextView);
        mTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);

        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setLayoutParams(tmpLP);

        mTextView.setSingleLine();

        // A TextView marquee only scrolls while the view is focused or selected, which is why the
        // title is made focusable in touch mode.
        if (mResource.isToolbarTextMarquee()) {
            mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextView.setMarqueeRepeatLimit(-1); // repeat the marquee forever
            mTextView.setFocusableInTouchMode(true);
        }

        paramRelativeLayout.addView(mTextView);
    }

    private void AddExText(Context paramContext, RelativeLayout paramRelativeLayout) {
        // The label wraps its content, so its text length decides how much room the title keeps.
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        localLayoutParams.addRule(LEFT_OF, button3ID);
        localLayoutParams.addRule(CENTER_VERTICAL);

        mExTextView = new TextView(paramContext);
        mExTextView.setId(exTextID);

        mResource.setToolbarProperty(mExTextView);

        mExTextView.setPadding(mResource.getImageBtnGap(), 0, mResource.getImageBtnGap(), 0);
        mExTextView.setGravity(Gravity.CENTER_VERTICAL);
        mExTextView.setLayoutParams(localLayoutParams);

        mExTextView.setSingleLine();

        paramRelativeLayout.addView(mExTextView);
    }

    private void initCellWindowBar(Context paramContext) {
        // The 1-pixel left, right and bottom padding leaves a strip where this layout's own
        // play-window background shows around mBarBG.
        setPadding(1, 0, 1, 1);

        mResource.setPlayWinBackground(this);

        mBarBG = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mBarBG.setLayoutParams(layoutParams);
        addView(mBarBG);

        AddButton1(paramContext, mBarBG);
        AddButton2(paramContext, mBarBG);
        AddButton3(paramContext, mBarBG);
        AddText(paramContext, mBarBG);
        AddExText(paramContext, mBarBG);
    }

    public CellWindowBar(Context paramContext, CellWindow paramParent) {
        super(paramContext);

        mParentWin = paramParent;

        // mResource must be set before initCellWindowBar, which uses it to style every child.
        mResource = paramParent.getCusResource();

        initCellWindowBar(paramContext);
    }

    public void reLoadResource() {
        // Each button gets both images again, looked up from the parent's current toolbar text.
        mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(0, true)));
        mButton1.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(0, false)));

        mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(1, true)));
        mButton2.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(1, false)));

        mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, true)));
        mButton3.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, false)));

        mResource.setPlayWinBackground(this);
    }

    public void showDefaultView() {
        // Stops all three flashers and drops their queued toggles before the buttons are reset, so
        // none flips back afterwards.
        for (int i = 0; i < 3; i++) {
            if (mTimer[i] != null) {
                mTimer[i].cancel();
            }
            handler.removeMessages(i);
        }

        mButton1.setNormalState();
        mButton2.setNormalState();
        mButton3.setNormalState();

        // Refreshes the title text as refreshToolbar does, but without restyling; the extra-info
        // label is left unchanged.
        int pos = mParentWin.getPosition();
        if (mParentWin.getPageHandle() != null) {
            int index = mParentWin.getPageHandle().getWinIndexByPostion(pos);
            String text = mParentWin.getPageHandle().getToolbarText(index);
            mTextView.setText(text);
        } else {
            mTextView.setText("");
        }
    }

    protected void reInit(Context paramContext, IResource resource) {
        // Replacing the resource before reloading makes both the image lookups and the text
        // styling use the new one.
        mResource = resource;

        reLoadResource();
        refreshToolbar();
    }

    class BtnTimerTask extends TimerTask {
        int mIndex;

        BtnTimerTask(int index) {
            mIndex = index;
        }

        /**
         * Runs on the timer's thread, so it never touches the views. It posts the button index as
         * message.what for the handler to toggle.
         */
        public void run() {
            Message message = new Message();
            message.what = mIndex;
            CellWindowBar.this.handler.sendMessage(message);
        }
    }
    
    
}
