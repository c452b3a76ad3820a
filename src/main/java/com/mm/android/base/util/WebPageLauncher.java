/*
 * Builds https URLs for an order page, a help page and a per-channel cloud page on the configured
 * view-web host, and opens each in CommonWebViewActivity. The order and cloud URLs carry the
 * client id, the user parameter key followed directly by the account name, the language, the auth
 * query and app and project ids; the help URL carries only the language. Extras set the URL, a
 * HELP flag, a title resource and, for the order and cloud pages, needClose.
 */
package com.mm.android.base.util;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

public class WebPageLauncher {

    public static void openOrderPage(Activity activity) {
        String language = RequestParamUtil.getLanguageCode(activity);

        // 计费页面
        StringBuilder buildURL = new StringBuilder();
        buildURL.append("https://");
        buildURL.append(ServerConfig.getInstance().getViewWeb_Addr()).append("/Base_YOUR_APP_ID_viewWeb/orderPage.html?client-id=");
        buildURL.append(OEMMoudle.instance().getClientId()).append("&");
        // The account name is appended straight after this key, with no '&' or '=' added here.
        buildURL.append(ActivityStyler.getUserParamKey());
        buildURL.append(ProviderFactory.getAccountCustomProvider().getUsername(3)).append("&lan=");
        // The auth query follows the language with no separator added here, and "&appId=" comes
        // after it.
        buildURL.append(language).append(RequestParamUtil.buildAuthQuery()).append("&appId=");
        buildURL.append("YOUR_APP_ID").append("&projectId=").append("YOUR_PROJECT_ID");
        String url = buildURL.toString();

        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_my_order);
        // needClose is set for the order and cloud pages but not for the help page.
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
    }

    public static void openHelpPage(Activity activity) {
        // 获取语言
        String language = RequestParamUtil.getLanguageCode(activity);

        StringBuilder buildURL = new StringBuilder();
        buildURL.append("https://");
        // The page name includes the language, so for a code such as "en" the path ends in
        // help_en.html?lan=en.
        buildURL.append(ServerConfig.getInstance().getViewWeb_Addr()).append("/Base_YOUR_APP_ID_viewWeb/help_");
        buildURL.append(language).append(".html?lan=").append(language);
        String url = buildURL.toString();

        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        // HELP is false only here; the order and cloud pages pass true.
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        activity.startActivity(intent);
    }

    public static void openCloudPage(Activity activity, int channelNo, String deviceSN) {
        String name = ProviderFactory.getAccountCustomProvider().getUsername(3);
        ChannelDao dao = ChannelDao.getInstance(activity, name);
        // Looks up the channel by device serial and channel number in the current user's
        // ChannelDao; if none is found, nothing is opened.
        ChannelEntity channel = dao.getChannelBySNAndNum(deviceSN, channelNo);
        if (channel != null) {
            // The stored channel's own number, not the argument, is what goes into the channel
            // parameter.
            int channelId = channel.getNum();
            int cloudServiceType = channel.getCloudState();

            // 获取语言
            String language = RequestParamUtil.getLanguageCode(activity);
            StringBuilder buildURL = new StringBuilder();
            // "&state=0" is followed directly by the cloud state, so a cloud state of 2 produces
            // state=02.
            buildURL.append("https://")
                    .append(ServerConfig.getInstance().getViewWeb_Addr())
                    .append("/Base_YOUR_APP_ID_viewWeb/cloudPage.html?client-id=")
                    .append(OEMMoudle.instance().getClientId()).append("&")
                    .append(ActivityStyler.getUserParamKey())
                    .append(ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .append("&device=")
                    .append(channel.getDeviceSN())
                    .append("&channel=")
                    .append(channelId)
                    .append("&state=0")
                    .append(cloudServiceType)
                    .append("&lan=")
                    .append(language)
                    .append(RequestParamUtil.buildAuthQuery())
                    .append("&appId=")
                    .append("YOUR_APP_ID")
                    .append("&projectId=")
                    .append("YOUR_PROJECT_ID");
            String url = buildURL.toString();

            Intent intent = new Intent(activity, CommonWebViewActivity.class);
            // Only the cloud page passes a WEBTITLE, set to the channel name.
            intent.putExtra("WEBTITLE", channel.getName());
            intent.putExtra("URL", url);
            intent.putExtra("HELP", true);
            intent.putExtra("title_center", R.string.cloud_storage_order_details);
            intent.putExtra("needClose", true);
            activity.startActivity(intent);
        }
    }
}
