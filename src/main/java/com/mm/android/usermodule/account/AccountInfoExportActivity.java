/*
 * Shows the signed-in account's avatar, country, masked email and the serial numbers of its
 * devices, and lets the user start an export request. onCreate inflates the layout, and initViews
 * reads the user info from the account provider, loads a cached avatar thumbnail from external
 * storage and clips it to a circle, then fills the device list. Tapping the apply button opens
 * UserChangeActivity and leaves this screen open. The screen closes from the title bar, or when an
 * "accountInfoExport" event is delivered on the main thread, so any component posting that code
 * can dismiss it.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Registered under this route path so other modules can open the screen by path instead of
 * referencing the class.
 */
@Route(path = "/UserModule/activity/AccountInfoExportActivity")
public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener{

    private CircleImageView avatarView;

    private TextView countryText;
    private TextView accountText;
    private ListView deviceListView;
    private CommonAdapter<String> adapter;
    private List<UniDeviceInfo> devices;
    private List<String> deviceNames;
    private Button applyExportButton;

    /**
     * Avatar thumbnail, named "<userId>.jpg" inside the per-user thumb directory; set by
     * loadHeadImage.
     */
    private File headFile;
    /**
     * Account snapshot read once in initViews; supplies the email shown in masked form.
     */
    private UniUserInfo userInfo;


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // A null event or null code is ignored, and the code is matched ignoring case, so
        // "ACCOUNTINFOEXPORT" also closes the screen.
        if(event != null && event.getCode() != null){
            if("accountInfoExport".equalsIgnoreCase(event.getCode())){
                finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ModuleResources.layout.user_module_account_info_export);
        initViews();
    }

    private void initViews(){
        initTitle();
        deviceListView = (ListView) findViewById(ModuleResources.id.account_info_device_list_lv);
        avatarView = (CircleImageView) findViewById(ModuleResources.id.account_info_head_img);
        countryText = (TextView) findViewById(ModuleResources.id.account_info_country_tv);
        accountText = (TextView) findViewById(ModuleResources.id.account_info_account_tv);
        applyExportButton = (Button) findViewById(ModuleResources.id.user_account_apply_export);
        applyExportButton.setOnClickListener(this);

        // Read before loadHeadImage, but loadHeadImage and the country lookup ask the provider
        // again rather than reuse this field.
        userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        loadHeadImage();
        // Placeholder kept when the custom provider reports a null or empty country.
        String countryName="--";
        if (!TextUtils.isEmpty(ProviderFactory.getAccountCustomProvider().getCountry(this))) {
            // CountryHelper is initialised before the lookup. The name is resolved from the
            // account's own country value; the custom provider's string is only tested for
            // emptiness.
            CountryHelper.init(this);
            countryName = CountryHelper.getCountryName(ProviderFactory.getAccountProvider().getUserInfo().getCountry());
        }
        countryText.setText(countryName);
        // The email goes through StringHelper.getSecretEmail before display, so it is not shown in
        // full.
        accountText.setText(StringHelper.getSecretEmail(userInfo.getEmail()));
        initDeviceList();
    }
    private void initTitle(){
        CommonTitle  titleBar = (CommonTitle) findViewById(ModuleResources.id.title);
        titleBar.initView(ModuleResources.drawable.user_module_title_back, 0, ModuleResources.string.user_account_info_export);
        titleBar.setOnTitleClickListener(this);
    }

    private void loadHeadImage() {
        // For example, user id 42 gives "<thumb dir>/42.jpg", where the directory comes from
        // getThumbDir.
        headFile = new File(getThumbDir(), ProviderFactory.getAccountProvider().getUserInfo().getUserId() + ".jpg");
        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(headFile.getPath()))) {
            Bitmap image = BitmapHelper.getImage(headFile.getPath());
            // When decoding yields no bitmap, the avatar view keeps whatever image the layout gave
            // it.
            if (image == null) {
                return;
            }
            Bitmap bitmap = toCircleBitmap(image);
            avatarView.setImageBitmap(bitmap);
        }
    }

    private String getThumbDir() {
        // Builds "<external storage>/<app folder>/<userId>/thumb/". The trailing separator lets
        // callers append a file name directly.
        String userId = String.valueOf(ProviderFactory.getAccountProvider().getUserId());
        String dir = Environment.getExternalStorageDirectory() + File.separator + "DMSS" + File.separator;
        dir += userId + File.separator + "thumb" + File.separator;
        return dir;
    }
    private Bitmap toCircleBitmap(Bitmap source) {
        // Fixed 400 px output. The source is scaled to 400x400 whatever its aspect ratio, so a
        // non-square image is stretched rather than cropped.
        int diameter = 400;

        Bitmap output = Bitmap.createScaledBitmap(source, diameter, diameter, true);

        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Draws an opaque filled circle of radius 200 centred at (200,200). It serves as the mask
        // the picture is later drawn into.
        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2,
                output.getWidth() / 2, paint);

        //现在只要把要绘制的Bitmap的宽高控制在只包含这个圆形内即可
        paint.reset();
        // SRC_IN keeps source pixels only where the destination is already opaque, so everything
        // outside the circle stays transparent. It must be set after the circle is drawn, or the
        // circle itself would be masked.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //然后将原Bitmap的内容画入上述圆形内
        canvas.drawBitmap(output, 0, 0, paint);
        return bitmap;
    }

    private void initDeviceList(){
        deviceNames = new ArrayList<>();
        devices = ProviderFactory.getDeviceCacheProvider().getAllDevices(false,false);
        for(UniDeviceInfo deviceInfo : devices){
            // Devices whose share state equals 1 are skipped, so only the remaining serial numbers
            // are listed.
            if(deviceInfo.getShareState() == 1){
                continue;
            }
            deviceNames.add(deviceInfo.getSnCode());
        }
        // With nothing left to show, a single "none" string is added. renderItem recognises it by
        // text equality and prints it without a number.
        if(deviceNames.size() == 0){
            deviceNames.add(getString(ModuleResources.string.user_account_common_none));
        }
        adapter = new CommonAdapter<String>(ModuleResources.layout.user_module_common_list_item,deviceNames,AccountInfoExportActivity.this) {
            @Override
            public void convert(ViewHolder holder, String item, int position, ViewGroup parent) {
                renderItem(holder, item, position, parent);
            }

            public void renderItem(ViewHolder viewHolder, String item, int position, ViewGroup parent) {
                TextView textView = (TextView) viewHolder.findViewById(ModuleResources.id.list_item);
                if(getString(ModuleResources.string.user_account_common_none).equals(item)){
                    textView.setText(getString(ModuleResources.string.user_account_common_none));
                }else {
                    // position is zero-based, so the pre-increment gives 1-based numbering;
                    // position 0 with item "AB12" renders "1. AB12".
                    textView.setText(++position + ". " + item);
                }
            }
        };
        deviceListView.setAdapter(adapter);

    }



    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 finishes the screen; other indexes are ignored.
        if(index == 0){
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ModuleResources.id.user_account_apply_export){
            // The request value is combined by VerificationUtil.sumValues from two constants
            // before launching. This activity is not finished here and stays on the stack.
            UserChangeActivity.launch(AccountInfoExportActivity.this, VerificationUtil.sumValues(1073741824, 7));
        }
    }
}
