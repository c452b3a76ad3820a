/*
 * Screen for the single user-experience on/off setting. The stored value is read once in onCreate
 * into userExperienceEnabled and shown as the checkbox's selected state. Turning it on needs a
 * confirmation dialog, while turning it off applies at once. Both go through applyUserExperience,
 * which writes the provider, updates the checkbox and updates the field. Views are fetched through
 * findCachedView, which remembers results by id.
 */
package com.mm.android.phone.kotlin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.util.ActivityHelper;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import java.util.HashMap;

public final class UniUserExperienceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Cache from view id to view, created on first lookup. A null result is stored too, but get
     * then returns null, so that id is looked up again next time.
     */
    private HashMap viewCache;
    /**
     * In-memory copy of the stored setting; applyUserExperience keeps it in step with the
     * provider.
     */
    private boolean userExperienceEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        loadUserExperienceState();
        initTitleBar();
        initUserExperienceCheckbox();
    }

    private final void exitWithAnimation() {
        finish();
        // The transition is set after finish so the back animation plays on the way out.
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private final void loadUserExperienceState() {
        userExperienceEnabled = ActivityHelper.isUserExperienceEnabled((Context) this);
    }

    private final void initTitleBar() {
        ImageView back = (ImageView)findCachedView(ResourceIds.ViewIds.title_left_image);
        if (back != null) {
            back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
        }

        TextView title = (TextView)findCachedView(ResourceIds.ViewIds.title_center);
        if (title != null) {
            title.setText(com.mm.android.mobilecommon.R.string.user_experience);
        }
    }

    private final void initUserExperienceCheckbox() {
        ImageView userExperienceCheckbox = (ImageView)findCachedView(ResourceIds.ViewIds.user_experience_checkbox);
        if (userExperienceCheckbox != null) {
            userExperienceCheckbox.setOnClickListener(this);
            userExperienceCheckbox.setSelected(userExperienceEnabled);
        }

    }

    private final void applyUserExperience(boolean enable) {
        // The provider is written first, then the checkbox, then the field, so the stored value
        // leads the UI.
        ProviderFactory.getDMSSLocalDataProvider().setUserExperienceEnabled(enable);
        ImageView userExperienceCheckbox = (ImageView)findCachedView(ResourceIds.ViewIds.user_experience_checkbox);
        if (userExperienceCheckbox != null) {
            userExperienceCheckbox.setSelected(enable);
        }
        userExperienceEnabled = enable;
    }

    @Override
    public void onClick(View v) {
        // A null view yields a null id, which matches neither id, so nothing happens.
        Integer viewId = v != null?Integer.valueOf(v.getId()):null;
        if(viewId == null || viewId.intValue() != R.id.title_left_image) {
            if (viewId != null && viewId.intValue() == R.id.user_experience_checkbox) {
                // Cancelling the dialog leaves the provider, checkbox and field unchanged.
                if (!userExperienceEnabled) {
                    (new CommonAlertDialog.Builder((Context)this)).setMessage(com.mm.android.mobilecommon.R.string.user_experience_alert).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, (CommonAlertDialog.OnClickListener)null).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, (CommonAlertDialog.OnClickListener)(new CommonAlertDialog.OnClickListener() {
                        @Override
                        public final void onClick(CommonAlertDialog dialog, int which) {
                            // Sets the value outright rather than toggling, so
                            // confirming always turns it on.
                            UniUserExperienceActivity.setUserExperienceEnabled(UniUserExperienceActivity.this, true);
                        }
                    })).show();
                } else {
                    // This branch runs only when enabled, so !userExperienceEnabled is false and
                    // the setting turns off without a dialog.
                    this.applyUserExperience(!userExperienceEnabled);
                }
            }
        } else {
            exitWithAnimation();
        }

    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    /**
     * Lets the anonymous dialog listener reach the private applyUserExperience.
     */
    public static final void setUserExperienceEnabled(UniUserExperienceActivity activity, boolean enabled) {
        activity.applyUserExperience(enabled);
    }

    public static final boolean isUserExperienceEnabled(UniUserExperienceActivity activity) {
        // Returns the in-memory copy, not a fresh read from storage.
        return activity.userExperienceEnabled;
    }
}
