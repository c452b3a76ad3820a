/*
 * Shows the current user's account screen. From it the user can change the avatar, nickname and
 * country, bind, change or unbind a phone number or email, and unbind a WeChat or Facebook
 * account. onCreate loads userInfo from the saved state or the account provider, and refreshViews
 * then fills each row, using the app type held in sourceType to choose between the phone row and
 * the country row. Row clicks open confirmation dialogs or other screens: a confirmed phone or
 * email change first requests a verification code and then opens UserChangeActivity. A third-party
 * unbind starts an external auth flow whose code comes back as a main-thread EventBus event and is
 * sent to the account provider. Results return through onActivityResult keyed by request code,
 * which reloads userInfo and redraws the rows or finishes the screen.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.GoToUserLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ThirdBindEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.ImageLoadConfig;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.mm.android.usermodule.widget.ValidCodeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the title listener so that onCommonTitleClick can close the screen when the title
 * reports id 0.
 */
public class AccountInfoActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Account data behind every row. It is replaced from the provider after bind results and by
     * reloadUserInfo, and saved under USER_INFO in onSaveInstanceState so a recreated activity
     * reuses it instead of reloading.
     */
    private UniUserInfo userInfo;

    private ImageView headImage;
    private RelativeLayout headImageLayout;
    private TextView nicknameText;
    private RelativeLayout nicknameLayout;

    private RelativeLayout countryLayout;
    private TextView countryText;

    private RelativeLayout bindPhoneLayout;
    private TextView phoneText;
    private TextView bindPhoneText;

    private RelativeLayout bindEmailLayout;
    private TextView emailText;
    private TextView bindEmailText;

    private RelativeLayout thirdLayout;
    private TextView thirdTypeText;
    private TextView weixinText;
    private TextView bindThirdText;

    /**
     * File URI given to the camera as EXTRA_OUTPUT. It is kept in a field because onActivityResult
     * needs it under request code 3 to find the captured image.
     */
    private Uri cameraImageUri;
    /**
     * App type from the app provider. 0 selects the phone row and WeChat binding; any other value
     * selects the country row and Facebook binding. The value 1 also changes what happens after a
     * successful unbind.
     */
    private int sourceType;

    /**
     * Set when a WeChat auth start returns 0 and cleared when an auth result event arrives, so
     * another confirm tap cannot start a second auth while one is outstanding.
     */
    private boolean thirdAuthPending;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before the views are built, because refreshViews reads userInfo and
        // sourceType. initData may call finish() when userInfo is null, so onCreate returns early
        // then instead of building the views.
        initData(savedInstanceState);
        if (userInfo == null) {
            return;
        }
        setContentView(R.layout.user_module_activity_user_info_layout);
        initTitle();
        refreshViews();
    }

    private void initTitle() {
        CommonTitle commonTitle = findViewById(R.id.title);
        commonTitle.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_account_info);
        commonTitle.setOnTitleClickListener(this);
    }

    /**
     * Re-binds every row from the current userInfo. It can run repeatedly after userInfo changes
     * because each init method looks its views up again and replaces their listeners. The phone
     * row and the country row are exclusive: only one of them is made visible here, chosen by
     * sourceType.
     */
    private void refreshViews() {
        initHeadImage();
        initNickname();
        initEmailBinding();
        initThirdBinding();
        if (sourceType == 0) {
            initPhoneBinding();
        } else {
            initCountry();
        }
    }

    private void initHeadImage() {
        headImage = findViewById(R.id.head_img);
        if (userInfo.getUserIcon() != null) {
            // Universal Image Loader fetches the URL asynchronously with the shared head image
            // options. When the user has no icon, no image is requested.
            ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoadConfig.getfHeadImgOptions());
        }
        headImageLayout = findViewById(R.id.head_img_layout);
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPicker();
            }
        });
    }

    private void initNickname() {
        nicknameText = findViewById(R.id.nickname_tv);
        nicknameText.setText(userInfo.getNickName());

        nicknameLayout = findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNickNameEditor();
            }
        });
    }

    /**
     * Passes the current userInfo as USER_INFO under request code 2. That result carries the new
     * name in USER_MODULE_NICK_NAME, and onActivityResult hands it to updateNickName.
     */
    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityForResultWithAnimation(intent, 2);
    }

    /**
     * Also called by case 2004 after a country is picked, so it looks up its views again and
     * replaces the click listener. A null country name leaves the text the view already had.
     */
    private void initCountry() {

        countryText = findViewById(R.id.country_tv);
        String countryName = CountryHelper.getCountryName(userInfo.getCountry());
        if (countryName != null) {
            countryText.setText(countryName);
        }
        countryLayout = findViewById(R.id.country_layout);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2004 makes onActivityResult reload the user and run this method
                // again.
                ProviderFactory.getAppProvider().startCountrySelect(AccountInfoActivity.this, 2004, false);
            }
        });
    }

    private void initPhoneBinding() {
        bindPhoneLayout = findViewById(R.id.rl_bindphone);
        bindPhoneLayout.setVisibility(View.VISIBLE);
        phoneText = findViewById(R.id.tv_phone);
        bindPhoneText = findViewById(R.id.tv_bindphone);

        // stateForInputs takes both phone and email. The result picks the row style: 2 gives a
        // bind prompt, 5 the bound number with a change action, and 3 a bind-only action. Any
        // other state leaves the row's texts and listener as the layout or an earlier refresh set
        // them.
        int state = VerificationUtil.stateForInputs(userInfo.getPhone(), userInfo.getEmail());
        if (state == 2) {
            setPhoneBindPrompt();
        } else if (state == 5) {
            setPhoneBound();
        } else if (state == 3) {
            setPhoneBindOnly();
        }
    }

    private void setPhoneBindPrompt() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone actions build their flag with 0 as the first argument and email actions
                // with 1073741824. requestChange later reads getHighFlags(flag) and treats 0 as
                // the phone case, so the two first arguments must stay distinct.
                int flags = VerificationUtil.sumValues(0, 2);
                // Request code 1 makes onActivityResult reload userInfo and redraw the rows after
                // a successful bind.
                UserChangeActivity.launchForResult(AccountInfoActivity.this, flags, 1);
            }
        });
    }

    private void setPhoneBound() {
        bindPhoneText.setText(R.string.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(StringHelper.getSecretPhone(userInfo.getPhone()));

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flags = VerificationUtil.sumValues(0, 6);
                // No code is requested at this point. confirmChange shows a dialog, and only its
                // confirm button calls requestChange with this info and flag.
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo(
                        userInfo.getPhone(),
                        UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChange(info, flags);
            }
        });
    }

    private void setPhoneBindOnly() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flags = VerificationUtil.sumValues(0, 3);
                // Request code 6 posts a ThirdBindEvent and then reloads and redraws like code 1.
                UserChangeActivity.launchForResult(AccountInfoActivity.this, flags, 6);
            }
        });
    }

    private void initEmailBinding() {

        if (sourceType == 0 && TextUtils.isEmpty(userInfo.getEmail())) {
            // the email row stays hidden for type 0 accounts without an email
            return;
        }

        bindEmailLayout = findViewById(R.id.rl_bind_email);
        bindEmailLayout.setVisibility(View.VISIBLE);
        emailText = findViewById(R.id.tv_email);
        bindEmailText = findViewById(R.id.tv_bind_email);

        // Unlike the phone row, stateForMode also receives sourceType. State 4 can occur here and
        // gives an unbind action that goes through confirmUnbind.
        int state = VerificationUtil.stateForMode(userInfo.getEmail(), userInfo.getPhone(), sourceType);
        if (state == 2) {
            setEmailBindPrompt();
        } else if (state == 5) {
            setEmailBound();
        } else if (state == 4) {
            setEmailUnbindable();
        } else if (state == 3) {
            setEmailBindOnly();
        }
    }

    private void setEmailBindPrompt() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int flags = VerificationUtil.sumValues(1073741824, 2);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, flags, 1);
            }
        });
    }

    private void setEmailBound() {
        bindEmailText.setText(R.string.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so that two confirmation dialogs do not open on
                // top of each other.
                if (UIUtils.isFastDoubleClick()) return;

                int flags = VerificationUtil.sumValues(1073741824, 6);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(
                        userInfo.getEmail(),
                        UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChange(info, flags);
            }
        });
    }

    private void setEmailUnbindable() {
        bindEmailText.setText(R.string.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isFastDoubleClick()) return;

                // The second argument 4 is used only by this unbind action; the resulting flag
                // travels through requestChange into UserChangeActivity.
                int flags = VerificationUtil.sumValues(1073741824, 4);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(
                        userInfo.getEmail(),
                        UniAccountUniversalInfo.Usage.UnBindAccount);
                confirmUnbind(info, flags);
            }
        });
    }

    private void setEmailBindOnly() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flags = VerificationUtil.sumValues(1073741824, 3);
                UserChangeActivity.launchForResult(AccountInfoActivity.this, flags, 6);
            }
        });
    }

    /**
     * WeChat and Facebook share one row: tv_weixin shows the linked account name for either, and
     * tv_third_type names the provider. The row is hidden when the relevant name is empty.
     */
    private void initThirdBinding() {
        thirdLayout = findViewById(R.id.rl_bind_third);
        thirdTypeText = findViewById(R.id.tv_third_type);
        weixinText = findViewById(R.id.tv_weixin);
        bindThirdText = findViewById(R.id.tv_bind_weixin);

        if (sourceType == 0) {
            showWeixinBinding();
        } else {
            showFacebookBinding();
        }
    }

    private void showWeixinBinding() {

        String weixinName = userInfo.getWeixinName();
        if (TextUtils.isEmpty(weixinName)) {
            thirdLayout.setVisibility(View.GONE);
            return;
        }

        thirdLayout.setVisibility(View.VISIBLE);
        bindThirdText.setText(R.string.user_account_info_unbind);
        bindThirdText.setSelected(true);
        weixinText.setVisibility(View.VISIBLE);
        weixinText.setText(weixinName);
        thirdTypeText.setText(R.string.user_account_info_wechat);
        bindThirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnbindWeixin();
            }
        });
    }

    private void showFacebookBinding() {

        String facebookName = userInfo.getFacebookName();
        if (TextUtils.isEmpty(facebookName)) {
            thirdLayout.setVisibility(View.GONE);
            return;
        }

        thirdLayout.setVisibility(View.VISIBLE);
        bindThirdText.setText(R.string.user_account_info_unbind);
        bindThirdText.setSelected(true);
        weixinText.setVisibility(View.VISIBLE);
        weixinText.setText(facebookName);
        thirdTypeText.setText(R.string.user_account_info_facebook);
        bindThirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If at least one device is cached and the user has no email, the Facebook unbind
                // is blocked and the user is asked to bind an email first. Otherwise the Facebook
                // unbind confirmation is shown.
                if (ProviderFactory.getDeviceCacheProvider().getAllDevices(true, true).size() != 0
                        && TextUtils.isEmpty(userInfo.getEmail())) {
                    promptBindEmailFirst();
                } else {
                    confirmUnbindFacebook();
                }
            }
        });
    }

    /**
     * Saved state takes priority over the provider, so a recreated activity keeps the userInfo it
     * had, including a nickname changed only locally. finish() only marks the activity to close,
     * so onCreate still has to check userInfo itself.
     */
    private void initData(Bundle savedInstanceState) {
        userInfo = savedInstanceState == null ? loadCurrentUser() : (UniUserInfo) savedInstanceState.getSerializable("USER_INFO");
        sourceType = ProviderFactory.getAppProvider().getAppType();
        if (userInfo == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This mirrors the read in initData; both sides must use the USER_INFO key.
        outState.putSerializable("USER_INFO", userInfo);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Any other title id is ignored.
        if (id == 0) finish();
    }

    /**
     * The dialog title depends on whether info is a phone or an email account. Cancel does
     * nothing; confirm calls requestChange, which asks for a verification code before anything is
     * changed.
     */
    private void confirmChange(final UniAccountUniversalInfo info, final int flag) {

        int titleResId = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                R.string.user_account_info_do_you_confirm_to_change_phone_number :
                R.string.user_account_info_do_you_confirm_to_change_email_address;

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext)
                .setTitle(titleResId)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_change,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean cbChecked) {
                                requestChange(info, flag);
                            }
                        });
        builder.create().show(getSupportFragmentManager(), null);
    }

    /**
     * Same flow as confirmChange but with unbind wording. The unbind itself is still driven by
     * requestChange and the screen it opens under request code 7.
     */
    private void confirmUnbind(final UniAccountUniversalInfo info, final int flag) {

        int titleResId = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                R.string.user_account_info_do_you_confirm_to_unbind_phone_number :
                R.string.user_account_info_do_you_confirm_to_unbind_email_adress;

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext)
                .setTitle(titleResId)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean cbChecked) {
                                requestChange(info, flag);
                            }
                        });
        builder.create().show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming only starts the WeChat auth flow. The unbind request is sent later from
     * acceptWeiXinAuthCode, once a non-empty auth code arrives.
     */
    private void confirmUnbindWeixin() {

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.user_account_info_do_you_confirm_to_unbind_wechat)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean cbChecked) {
                                startWeixinAuth();
                            }
                        });
        builder.create().show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming starts the Facebook flow through startFacebookUnbind. The unbind request goes out
     * from acceptFacebookAuthCode when a code arrives.
     */
    private void confirmUnbindFacebook() {

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.user_account_info_do_you_confirm_to_unbind_facebook)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean cbChecked) {
                                startFacebookUnbind();
                            }
                        });
        builder.create().show(getSupportFragmentManager(), null);
    }

    /**
     * The confirm button opens UserChangeActivity with the same email bind flags and request code
     * 6 used by setEmailBindOnly. A successful bind therefore posts a ThirdBindEvent and redraws
     * the rows.
     */
    private void promptBindEmailFirst() {

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(mContext)
                .setTitle(R.string.user_account_info_please_bind_email_for_normal_use)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_account_info_unbind,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean cbChecked) {
                                int flags = VerificationUtil.sumValues(1073741824, 3);
                                UserChangeActivity.launchForResult(AccountInfoActivity.this, flags, 6);
                            }
                        });
        builder.create().show(getSupportFragmentManager(), null);
    }

    /**
     * Shows a progress dialog and asks the account provider for a verification code for info. When
     * msg.what is 1 it opens UserChangeActivity with flag and info under request code 7, and a
     * successful result from that screen finishes this one.
     */
    private void requestChange(final UniAccountUniversalInfo info, final int flag) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().getValidCode(info, new AuthErrorHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the screen has started closing. Returning early
                // then skips the dialog and toast work.
                if (isFinishing()) return;
                hideProgressDialog();

                if (msg.what == 1) {
                    UserChangeActivity.launchWithInfoForResult(AccountInfoActivity.this, flag, info, 7);
                } else {
                    // Any result other than 1 is expected to carry a BusinessException in msg.obj.
                    BusinessException exception = (BusinessException) msg.obj;
                    // Error 2026 opens ValidCodeDialog instead of a toast. getHighFlags(flag)
                    // picks the variant: 0 gives GetValidCodeToPhone and anything else
                    // GetValidCodeToEmail.
                    if (exception.errorCode == 2026) {
                        int interactiveMode = VerificationUtil.getHighFlags(flag);
                        ValidCodeDialog.show(AccountInfoActivity.this, interactiveMode == 0 ?
                                "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        return;
                    }
                    showToast(UniBusinessErrorTip.getErrorTip(exception, AccountInfoActivity.this));
                }
            }
        });
    }

    /**
     * Builds a three-entry bottom menu. The listener tells the entries apart by string resource
     * id, so the ids set here must match the checks in onclick. Cancel matches neither branch and
     * starts nothing.
     */
    private void showAvatarPicker() {
        List<CommonMenu4Lc> buttonKeyList = new ArrayList<CommonMenu4Lc>();
        CommonMenu4Lc view;

        // Take picture
        view = new CommonMenu4Lc();
        view.setStringId(R.string.user_account_info_take_picture);
        view.setColorId(R.color.color_common_body_pop_text);
        view.setDrawId(R.drawable.user_module_greyline_btn);
        view.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonKeyList.add(view);

        // select from album
        view = new CommonMenu4Lc();
        view.setStringId(R.string.user_account_info_select_from_album);
        view.setColorId(R.color.color_common_body_pop_text);
        view.setDrawId(R.drawable.user_module_greyline_btn);
        view.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonKeyList.add(view);

        // cancel
        view = new CommonMenu4Lc();
        view.setStringId(R.string.common_button_cancel);
        view.setColorId(R.color.color_common_body_pop_text);
        view.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        view.setMargins(0, getResources().getDimensionPixelSize(R.dimen.user_module_dp_10), 0, 0);
        view.setDrawId(R.drawable.user_module_greyline_btn);
        buttonKeyList.add(view);

        BottomMenuDialog dialog = new BottomMenuDialog();
        // set button click listener
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc view) {
                int textId = view.getStringId();
                if (textId == R.string.user_account_info_take_picture) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The URI is stored before launch so the camera result can be matched to this
                    // file. Because the file name is fixed, every capture reuses the same path.
                    cameraImageUri = Uri.fromFile(createTempImageFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    // Without a camera app the launch throws ActivityNotFoundException, which
                    // becomes a toast here.
                    try {
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        showToast(R.string.user_account_info_not_found_picture_applicaiton_tip);
                    }
                } else if (textId == R.string.user_account_info_select_from_album) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 4);
                }
            }
        });

        Bundle bundle = new Bundle();
        // BottomMenuDialog reads its entries from the BUTTON_KEY_LIST argument. The cast to a
        // Parcelable list is unchecked, so CommonMenu4Lc entries must be Parcelable for the bundle
        // to accept them.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) buttonKeyList);
        dialog.setArguments(bundle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are dispatched by request code. Codes with no case here go to the
        // account custom provider's onCallback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: { // account bound
                    // The provider's cached user is shown at once; reloadUserInfo then fetches
                    // fresh data and redraws again when it arrives.
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    refreshViews();
                    reloadUserInfo();
                    break;
                }
                case 6: {
                    EventBus.getDefault().post(new ThirdBindEvent(""));
                    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
                    refreshViews();
                    reloadUserInfo();
                    break;
                }
                case 2: { // set nickname
                    updateNickName(data.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                }
                case 2004: { // country
                    // Only the country row is redrawn here; the other rows keep the values they
                    // were bound with until the next full refresh.
                    userInfo = loadCurrentUser();
                    initCountry();
                    break;
                }
                case 3: { // capture picture
                    if (cameraImageUri != null) {
                        onImageCaptured(cameraImageUri);
                    }
                    break;
                }
                case 4: { // on album select picture
                    onImageCaptured(data.getData());
                    break;
                }
                case 5: {
                    break;
                }
                case 7: {
                    // Request code 7 is the screen opened by requestChange. On success this screen
                    // closes with the unbind result code, and type 1 apps post a
                    // GoToUserLoginEvent first.
                    setResult(LCConfiguration.USER_INFO_ACTIVITY_UNBINDE_RESULT_CODE);
                    if (sourceType == 1) {
                        EventBus.getDefault().post(new GoToUserLoginEvent(""));
                    }
                    finish();
                    break;
                }
                default:
                    ProviderFactory.getAccountCustomProvider().onCallback(requestCode, resultCode, data);
                    break;
            }
        }

        else if ((requestCode == 3 || requestCode == 4)
                && resultCode == Activity.RESULT_CANCELED) {
            showAvatarPicker();
        }

        else {
            // Every other non-OK result also goes to onCallback, including cancelled bind and
            // nickname screens.
            ProviderFactory.getAccountCustomProvider().onCallback(requestCode, resultCode, data);
        }
    }

    /**
     * A null name is stored as an empty string, so the text view and the saved state never hold
     * null. Only the local copy changes; no provider call is made.
     */
    private void updateNickName(String nickName) {
        if (nickName != null) {
            userInfo.setNickName(nickName);
        } else {
            userInfo.setNickName("");
        }
        nicknameText.setText(userInfo.getNickName());
    }

    private void onImageCaptured(Uri sourceUri) {
    }

    /**
     * Builds the path from the media save path and a fixed file name, and creates the file only if
     * it does not exist yet. Each capture therefore overwrites the previous temporary image.
     */
    private File createTempImageFile() {
        String mediaSavePath = ProviderFactory.getAccountCustomProvider().getMediaSavePath();
        String path = mediaSavePath + "/temp_image_capture1.jpg";
        File toSaveFile = new File(path);
        if (!toSaveFile.exists()) {
            try {
                toSaveFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return toSaveFile;
    }

    /**
     * The guard stops a new auth while one is pending. A result of 0 means the flow started and a
     * WeiXinAuthResultEvent is awaited; 22003 and 22002 show the low-version and not-installed
     * toasts, and other values show nothing.
     */
    private void startWeixinAuth() {

        if (thirdAuthPending) {
            return;
        }

        int result = ProviderFactory.getAccountCustomProvider().startThirdAuthor(AccountInfoActivity.this, "");
        if (result == 0) {
            thirdAuthPending = true;
            return;
        }

        if (result == 22003) {
            showToast(R.string.user_third_login_weixin_low_version);
        } else if (result == 22002) {
            showToast(R.string.user_third_login_weixin_not_installed);
        }
    }

    /**
     * Passes facebook_unbind as the action. Unlike the WeChat path, it sets no pending flag and
     * ignores the return value.
     */
    private void startFacebookUnbind() {
        ProviderFactory.getAccountCustomProvider().startThirdAuthor(AccountInfoActivity.this, "facebook_unbind");
    }

    /**
     * Runs on the main thread. It clears the pending flag even when no code came back, so a
     * cancelled auth can be retried; an empty code sends no request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent event) {
        thirdAuthPending = false;
        String code = event.getCode();
        if (TextUtils.isEmpty(code)) return;
        requestThirdUnbind(UniAccountUniversalInfo.ThirdAccountType.Weixin, code);
    }

    /**
     * Events with the facebook_login action are ignored here without touching the pending flag.
     * Any other action is handled as this screen's unbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent event) {

        if ("facebook_login".equals(event.getAction())) {
            return;
        }

        thirdAuthPending = false;
        String code = event.getCode();
        if (TextUtils.isEmpty(code)) return;
        requestThirdUnbind(UniAccountUniversalInfo.ThirdAccountType.Facebook, code);
    }

    /**
     * On success, type 1 apps clear the third-party account cache with argument 1 and go to login.
     * Other types close this screen with the unbind result code. On failure only an error toast is
     * shown and the screen stays open.
     */
    private void requestThirdUnbind(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String code) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindThirdAccount(thirdAccountType, code, new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) return;
                hideProgressDialog();

                if (msg.what == 1) {
                    showToast(R.string.user_account_info_unbind_account_success);
                    if (sourceType == 1) {
                        ProviderFactory.getAccountCustomProvider().clearThirdAccountCache(1);
                        ProviderFactory.getAppProvider().goToLogin(AccountInfoActivity.this, null);
                    } else {
                        setResult(LCConfiguration.USER_INFO_ACTIVITY_UNBINDE_RESULT_CODE);
                        finish();
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    showToast(UniBusinessErrorTip.getErrorTip(exception, AccountInfoActivity.this));
                }
            }
        });
    }

    /**
     * May return null, in which case initData finishes the activity.
     */
    private UniUserInfo loadCurrentUser() {
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    /**
     * Replaces userInfo and redraws only when the success object is a UniUserInfo. A success
     * carrying any other object keeps the current data and views.
     */
    private void reloadUserInfo() {

        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().refreshUserInfo(new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) return;
                hideProgressDialog();

                if (msg.what == 1) {
                    if (msg.obj instanceof UniUserInfo) {
                        userInfo = (UniUserInfo) msg.obj;
                        refreshViews();
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    showToast(UniBusinessErrorTip.getErrorTip(exception, AccountInfoActivity.this));
                }
            }
        });
    }
}
