/*
 * Lets the user pick between two stream types for live preview, or open an encoding-settings panel
 * for one of them. presenter, device and channel are package-visible fields that must be set
 * before initViews, which reads the live stream type from the presenter to mark the matching
 * image. Tapping the other stream's image passes that type to presenter.onLiveStopped and
 * dismisses the popup. Tapping the config image asks the presenter for an EncodeConfigView laid
 * over this content view. In config mode the two text tabs change currentStream locally, and
 * setConfigVisible(false) hands it to the presenter if it differs from the live type.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PreviewStreamPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.EncodeConfigView;
import com.mm.android.playmodule.views.wheel.WheelView;

/**
 * Description: 码流pop
 */

public class StreamPopWindow extends BasePopWindow implements View.OnClickListener {
    /**
     * Created on the first config tap and kept so the text tabs can point it at the other stream.
     */
    EncodeConfigView encodeConfigView;


    View rootView;

    ImageView sdImage;
    ImageView hdImage;
    ImageView configImage;
    TextView sdText;
    TextView hdText;
    View configLayout;

    PlayPresenter2 presenter;
    Device device;
    int channel;
    /**
     * Starts as the presenter's live stream type; in config mode it holds the stream chosen by the
     * text tabs, which can differ from the live one.
     */
    int currentStream;

    int selectedColor;
    int normalColor;

    protected StreamPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);

    }

    @Override
    public void initViews(Activity activity) {
        View contentView = getContentView();

        rootView = contentView.findViewById(PlayModuleResources.Id.root);
        // Tapping the root layout, outside the inner controls, closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sdImage = (ImageView) contentView.findViewById(PlayModuleResources.Id.sd_img);
        hdImage = (ImageView) contentView.findViewById(PlayModuleResources.Id.hd_img);
        configImage = (ImageView) contentView.findViewById(PlayModuleResources.Id.config_img);

        configLayout = contentView.findViewById(PlayModuleResources.Id.stream_config);

        sdText = (TextView) contentView.findViewById(PlayModuleResources.Id.sd_txt);
        hdText = (TextView) contentView.findViewById(PlayModuleResources.Id.hd_txt);
        sdText.setOnClickListener(this);
        hdText.setOnClickListener(this);

        WheelView resolutionWheel = (WheelView) contentView.findViewById(PlayModuleResources.Id.wheel_resolution);
        WheelView frameRateWheel = (WheelView) contentView.findViewById(PlayModuleResources.Id.wheel_fream_rate);
        WheelView bitRateWheel = (WheelView) contentView.findViewById(PlayModuleResources.Id.wheel_bit_rate);
        resolutionWheel.setVisibleItems(5);
        frameRateWheel.setVisibleItems(5);
        bitRateWheel.setVisibleItems(5);

        int visibleColor = activity.getResources().getColor(PlayModuleResources.ColorRes.color_common_btn_main_bg_n);
        resolutionWheel.setValuePaintColor(visibleColor);
        frameRateWheel.setValuePaintColor(visibleColor);
        bitRateWheel.setValuePaintColor(visibleColor);

        sdImage.setOnClickListener(this);
        hdImage.setOnClickListener(this);
        configImage.setOnClickListener(this);

        selectedColor = activity.getResources().getColor(PlayModuleResources.ColorRes.color_common_btn_main_bg_n);
        normalColor = activity.getResources().getColor(PlayModuleResources.ColorRes.color_common_button_text);

        currentStream = presenter.getStreamType();
        // Throughout this class the sd image stands for mainStreamType and the hd image for
        // subStreamType.
        setMode(currentStream == PreviewStreamPresenter.mainStreamType ? Mode.sd : Mode.hd);
    }

    public void setMode(Mode mode) {
        // All three are cleared first, so exactly one image ends up selected.
        hdImage.setSelected(false);
        sdImage.setSelected(false);
        configImage.setSelected(false);
        switch (mode) {
            case hd:
                hdImage.setSelected(true);
                break;
            case sd:
                sdImage.setSelected(true);
                break;
            case config:
                configImage.setSelected(true);
                break;
        }
    }

    public void refreshTextColors() {
        // Re-syncs currentStream with the live stream before colouring the tabs, which drops any
        // earlier tab choice.
        currentStream = presenter.getStreamType();
        if (currentStream == PreviewStreamPresenter.mainStreamType) {

            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
        } else {

            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
        }
    }

    public void setConfigVisible(boolean visible) {
        configLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // Leaving config mode: if the tabs picked a stream other than the live one, that
            // stream is passed to the presenter.
            setMode(currentStream == PreviewStreamPresenter.mainStreamType ? Mode.sd : Mode.hd);
            if (currentStream != presenter.getStreamType()) {
                presenter.onLiveStopped(currentStream);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PlayModuleResources.Id.sd_img) {//点击标清按钮
            // Tapping the stream already in use does nothing and leaves the popup open.
            if (currentStream == PreviewStreamPresenter.mainStreamType) return;
            presenter.onLiveStopped(PreviewStreamPresenter.mainStreamType);
            dismiss();
        } else if (id == PlayModuleResources.Id.hd_img) {//点击高清按钮
            if (currentStream == PreviewStreamPresenter.subStreamType) return;
            presenter.onLiveStopped(PreviewStreamPresenter.subStreamType);
            dismiss();
        } else if (id == PlayModuleResources.Id.config_img) {//点击配置按钮
            // Already in config mode, so no second EncodeConfigView is requested.
            if (v.isSelected()) return;
            setMode(Mode.config);
            refreshTextColors();
            // Built with the application context from the app provider, over this popup's content
            // view, for the currently chosen stream.
            encodeConfigView = presenter.showSaveConfigDialog(ProviderFactory.getAppProvider().getContext(), device, channel, currentStream, getContentView());

        } else if (id == PlayModuleResources.Id.sd_txt) {//点击标清文字
            if (currentStream == PreviewStreamPresenter.mainStreamType)
                return;
            // Only the local choice changes here; the live stream is switched later by
            // setConfigVisible(false).
            currentStream = PreviewStreamPresenter.mainStreamType;
            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
            if (encodeConfigView != null) {
                encodeConfigView.setMainStream(false);
            }
        } else if (id == PlayModuleResources.Id.hd_txt) {//点击高清文字
            if (currentStream == PreviewStreamPresenter.subStreamType)
                return;
            currentStream = PreviewStreamPresenter.subStreamType;
            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
            if (encodeConfigView != null) {
                encodeConfigView.setMainStream(true);
            }
        }
    }

    enum Mode {hd, sd, config}
}
