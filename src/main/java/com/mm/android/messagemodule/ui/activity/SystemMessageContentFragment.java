/*
 * Displays one system message passed in the arguments under systemMessageInfoKey: its title,
 * formatted time, content text and an optional picture. The message is read in onCreate, the views
 * are found in onCreateView, and onViewCreated binds the text and starts the image load, so both
 * later steps rely on that order. A missing message leaves every view as inflated.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SystemMessageContentFragment extends BaseFragment {

    /**
     * Shared key: PushDetailActivity and SystemMessageFragment put the message under it, and
     * readArguments reads it back.
     */
    public static String systemMessageInfoKey = "systemMessageInfo";

    private UniSystemMessageInfo messageInfo;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MessageModuleResources.Layout.message_module_activity_system_message_content,
            container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindMessageInfo();
        loadImage();
    }

    private void loadImage() {
        if (this.messageInfo == null) {
            return;
        }

        String lImgUrl = this.messageInfo.getImgURL();
        // Only URLs starting with http are loaded. An empty URL or another scheme hides the image
        // view.
        if (TextUtils.isEmpty(lImgUrl) || (!lImgUrl.startsWith("http") && !lImgUrl.startsWith("https"))) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // A placeholder drawable shows while loading and on failure, and the image is cached in
        // memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MessageModuleResources.Drawable.message_module_body_picture)
            .showImageOnFail(MessageModuleResources.Drawable.message_module_body_picture).cacheInMemory(true)
            .build();
        ImageLoader.getInstance().displayImage(lImgUrl, this.imageView, options);
    }

    private void readArguments() {
        if (this.getArguments() == null) {
            return;
        }
        this.messageInfo = (UniSystemMessageInfo) this.getArguments().getSerializable(
            SystemMessageContentFragment.systemMessageInfoKey);
    }

    private void initViews(View pView) {
        this.findViews(pView);
    }

    private void findViews(View pView) {
        this.titleView = (TextView) pView.findViewById(MessageModuleResources.Id.tv_content_title);
        this.timeView = (TextView) pView.findViewById(MessageModuleResources.Id.tv_content_time);
        this.contentView = (TextView) pView.findViewById(MessageModuleResources.Id.tv_content);
        this.imageView = (ImageView) pView.findViewById(MessageModuleResources.Id.tv_content_img);
    }

    private void bindMessageInfo() {
        if (this.messageInfo == null) {
            return;
        }
        String lTitle = this.messageInfo.getTitle();
        try {
            // Without a title, the start of the content serves as one
            if (TextUtils.isEmpty(lTitle) && !TextUtils.isEmpty(this.messageInfo.getContent())) {
                // An empty title takes the first 15 characters of the content plus an ellipsis, so
                // 40 characters of content give 15 characters and "...". Content shorter than 15
                // characters makes substring throw, and the catch shows the whole content instead.
                lTitle = this.messageInfo.getContent().substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
            lTitle = this.messageInfo.getContent();
        }
        this.titleView.setText(lTitle);
        // The time is shown as year/month/day hours:minutes:seconds.
        this.timeView.setText(TimeUtils.long2String(this.messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        this.contentView.setText(this.messageInfo.getContent());
    }

}
