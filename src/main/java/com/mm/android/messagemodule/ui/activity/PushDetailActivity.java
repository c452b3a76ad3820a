/*
 * Shows the detail of one pushed message, either personal or system, taken from the launching
 * intent. onCreate and onNewIntent both go through loadMessageFromIntent, which picks a loader by
 * boolean extra, shows a progress dialog and asks the message provider for a fresh copy by id. The
 * callback hides the dialog and passes either the fetched copy or, on failure, the intent's copy
 * to showMessageContent. That method builds the matching content fragment, or swaps in the app's
 * web fragment when the message has a URL, then adjusts the title bar and replaces the container's
 * content. The back key lets that fragment consume the press before the activity finishes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.handler.MessageBaseHandler;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PushDetailActivity extends BaseFragmentActivity {
    /**
     * Bound once in initViews. showMessageContent changes its visibility and title, so initViews
     * must run before any message is shown.
     */
    private CommonTitle titleBar;
    private View commentView;
    /**
     * The fragment currently placed in the comment container. Each showMessageContent call
     * replaces it, and onKeyDown offers it the back press.
     */
    private Fragment contentFragment;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            switch (event.getCode()) {
                case "event_message_title_change": {
                    if (isFinishing()) break;
                    if (titleBar == null) break;
                    break;
                }
                case "event_message_title_visibility_change": {
                    if (isFinishing()) break;
                    if (titleBar == null) break;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MessageModuleResources.Layout.message_module_activity_message);
        // Views are bound before loading starts, because the load callback writes to the title bar
        // and the container.
        this.initViews();
        this.loadMessageFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes loadMessageFromIntent read the new push's extras
        // rather than those the activity was first started with.
        this.setIntent(intent);
        this.loadMessageFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Personal wins when both extras are true. With neither flag set, it returns before the
     * progress dialog is shown and nothing is displayed.
     */
    private void loadMessageFromIntent() {
        if (this.getIntent().getBooleanExtra("personal_message_push", false)) {
            this.loadPersonalMessage();
        } else if (this.getIntent().getBooleanExtra("system_message_push", false)) {
            this.loadSystemMessage();
        } else {
            return;
        }
        // Only the provider callbacks below hide this dialog, once their request completes.
        this.showProgressDialog(MessageModuleResources.Layout.common_progressdialog_layout);
    }

    private void loadSystemMessage() {
        // The intent's copy supplies the id for the refresh request and is also the fallback
        // content if that request fails.
        final UniSystemMessageInfo lSystemMessageInfo = (UniSystemMessageInfo) this.getIntent().getSerializableExtra(SystemMessageContentFragment.systemMessageInfoKey);
        if (lSystemMessageInfo == null) {
            return;
        }
        MessageBaseHandler lCallback = new MessageBaseHandler() {

            @Override
            public void handleBusiness(Message lMsg) {
                // The reply can arrive after the user has left. A finishing activity is not
                // updated, and its dialog is not touched.
                if (PushDetailActivity.this.isFinishing()) {
                    return;
                }
                PushDetailActivity.this.hideProgressDialog();
                // Success means what == 1 and arg1 == 0, and then the server's copy in obj is
                // shown. Any other result, for example what == 1 with arg1 == 5, falls back to the
                // intent's copy.
                if (lMsg.what == 1 && lMsg.arg1 == 0) {
                    PushDetailActivity.this.showMessageContent((UniSystemMessageInfo) lMsg.obj);
                } else {
                    PushDetailActivity.this.showMessageContent(lSystemMessageInfo);
                }
            }
        };
        ProviderFactory.getMessageProvider().requestMessageById(lSystemMessageInfo.getId(), lCallback);
    }

    private void loadPersonalMessage() {
        // Same flow as loadSystemMessage, but for a personal message requested through
        // requestPushMessageById.
        final UniUserPushMessageInfo lMsgInfo = (UniUserPushMessageInfo) this.getIntent().getSerializableExtra(PersonalMessageContentFragment.messageInfoExtraKey);
        if (lMsgInfo == null) {
            return;
        }
        MessageBaseHandler lCallback = new MessageBaseHandler() {

            @Override
            public void handleBusiness(Message lMsg) {
                if (PushDetailActivity.this.isFinishing()) {
                    return;
                }
                PushDetailActivity.this.hideProgressDialog();
                if (lMsg.what == 1 && lMsg.arg1 == 0) {
                    PushDetailActivity.this.showMessageContent((UniUserPushMessageInfo) lMsg.obj);
                } else {
                    PushDetailActivity.this.showMessageContent(lMsgInfo);
                }
            }
        };
        ProviderFactory.getMessageProvider().requestPushMessageById(lMsgInfo.getId(), lCallback);
    }

    private void initViews() {
        this.commentView = this.findViewById(MessageModuleResources.Id.comment);
        this.titleBar = this.findViewById(MessageModuleResources.Id.title);
        this.titleBar.initView(MessageModuleResources.Drawable.mobile_common_title_back, 0, 0);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int lPosition) {
                // Position 0 is the back icon set by initView above, and it closes the activity.
                // No other position is handled.
                switch (lPosition) {
                    case 0: {
                        PushDetailActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Null changes nothing. For a type other than system or personal, contentFragment keeps its
     * previous value and the title becomes null.
     */
    private void showMessageContent(UniMessageInfo pInfo) {
        if (pInfo == null) {
            return;
        }
        String lUrl = null;
        String lTitle = null;
        if (pInfo instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo lSysMsgInfo = (UniSystemMessageInfo) pInfo;
            lUrl = lSysMsgInfo.getURL();
            lTitle = this.getResources().getString(MessageModuleResources.Strings.message_module_system);
            Bundle lBd1 = new Bundle();
            lBd1.putSerializable(SystemMessageContentFragment.systemMessageInfoKey, lSysMsgInfo);
            this.contentFragment = new SystemMessageContentFragment();
            this.contentFragment.setArguments(lBd1);
        } else if (pInfo instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo lMsgInfo = (UniUserPushMessageInfo) pInfo;
            lUrl = lMsgInfo.getUrl();
            lTitle = this.getResources().getString(MessageModuleResources.Strings.message_module_personal);
            Bundle lBd1 = new Bundle();
            lBd1.putSerializable(PersonalMessageContentFragment.messageInfoExtraKey, lMsgInfo);
            this.contentFragment = new PersonalMessageContentFragment();
            this.contentFragment.setArguments(lBd1);
        }
        // A message with a URL is shown in the web fragment without the title bar
        if (!TextUtils.isEmpty(lUrl)) {
            Bundle lBd2 = new Bundle();
            lBd2.putString("url", lUrl);
            // The web fragment is swapped in only when some fragment is set. It receives only the
            // URL bundle, and the message bundle built above is dropped.
            if (this.contentFragment != null) {
                this.contentFragment = ProviderFactory.getAppProvider().getMainFragment();
                if (this.contentFragment != null) {
                    this.contentFragment.setArguments(lBd2);
                }
            }
            // Without the title bar the container gets zero margins, so the web content fills the
            // screen. Otherwise a 10 dp top margin separates it from the title.
            this.titleBar.setVisibility(View.GONE);
            UIUtils.setMargins(this.commentView, 0, 0, 0, 0);
        } else {
            this.titleBar.setVisibility(View.VISIBLE);
            UIUtils.setMargins(this.commentView, 0, DisplayUtil.dip2px(this, 10), 0, 0);
        }
        this.titleBar.setTitleTextCenter(lTitle);
        // The fragment replaces whatever the container holds, so each call shows only the latest
        // message.
        FragmentTransaction lTran = this.getSupportFragmentManager().beginTransaction();
        if (this.contentFragment != null) {
            lTran.replace(MessageModuleResources.Id.comment, this.contentFragment);
        }
        // commitAllowingStateLoss lets the replace go through even when the provider reply arrives
        // after the activity's state was saved; the change is then not restored.
        lTran.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered first to the app provider for the current fragment, and a true return
        // stops there. Otherwise the activity finishes. Back is never passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.contentFragment != null && ProviderFactory.getAppProvider().handleBackPressed(this.contentFragment)) {
                return true;
            }
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
