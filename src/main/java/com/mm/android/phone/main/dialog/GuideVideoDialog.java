/*
 * Builds the centered dialog that offers a guide video to the user. onCreateView inflates the
 * layout, finds the two description texts and the two buttons, fills the texts with formatted HTML
 * and then wires the buttons. The binding steps read the view fields, so the lookup must run
 * first. The positive button opens the guide video screen through the hosting activity and closes
 * the dialog, while the skip button only closes it.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.guide.GuideVideoActivity;

public class GuideVideoDialog extends BaseCenterDialog<GuideVideoDialog> {
    private TextView firstDescText;
    private TextView secondDescText;
    private RoundTextView positiveButton;
    private RoundTextView skipButton;
    /**
     * Used for inflation, string lookup and launching the next screen. The click handler casts it
     * to BaseActivity, so the dialog must be created with such an activity.
     */
    private Context context;

    public GuideVideoDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(context, R.layout.dialog_guide_video,null);
        initViews(contentView);
        bindDescriptions();
        bindListeners();
        return contentView;
    }

    private void initViews(View parent) {
        firstDescText = parent.findViewById(R.id.desc1);
        secondDescText = parent.findViewById(R.id.desc2);
        positiveButton = parent.findViewById(R.id.rtv_positive);
        skipButton = parent.findViewById(R.id.rtv_skip);
    }

    private void bindDescriptions() {
        String first;
        String second;

        // The app-name placeholder depends on the pad-edition flag: "gDMSS HD" when set,
        // "gDMSS Plus" otherwise.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            first = String.format(context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc2_android), "gDMSS HD", "gDMSS HD");
            second = String.format(context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc4_android), "gDMSS HD");
        } else {
            first = String.format(context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc2_android), "gDMSS Plus", "gDMSS Plus");
            second = String.format(context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc4_android), "gDMSS Plus");
        }

        // The resource text is joined into the format pattern before formatting. The single %s
        // inside the font tag therefore receives the padded local-device label, which
        // Html.fromHtml renders in blue, and the app name from ActivityStyler leads the sentence.
        String firstDesc = String.format(ActivityStyler.getAppName(context) + " " + context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc1) +
                "<font color=\"#2590ff\">%s</font>" + first, " " + context.getString(com.mm.android.mobilecommon.R.string.local_device) + " ");
        firstDescText.setText(Html.fromHtml(firstDesc));

        // Uses the same pattern as the first text, with the padded new-user label as the
        // highlighted word and no app-name prefix.
        String secondDesc = String.format(context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_desc3) +
                "<font color=\"#2590ff\">%s</font>" + second, " " + context.getString(com.mm.android.mobilecommon.R.string.guide_video_dialog_new_user) + " ");
        secondDescText.setText(Html.fromHtml(secondDesc));
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).goToActivity(GuideVideoActivity.class);
                dismissIfShowing();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
            }
        });
    }

    /**
     * 关闭弹窗
     */
    private void dismissIfShowing() {
        // The isShowing guard stops a second tap, or a tap after the dialog has closed, from
        // calling dismiss again.
        if (isShowing()) {
            dismiss();
        }
    }
}
