/*
 * An ARouter interceptor that adds a boolean extra to requests for the common message list
 * activity, chosen by the logTag extra and login state. The system-news tag always gets
 * "system_message". Personal and video tags get their normal flags when the user is logged in or
 * the app type is 1, and their no-login flags otherwise. Other paths and unknown tags pass
 * unchanged, and every request continues.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.display.MessageConstants;

/**
 * Description: 路由拦截器，收取到路由消息后，在进行代码跳转前被调用
 */
@Interceptor(priority = 1)
public class MessageRouteInterceptor implements IInterceptor {
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            // Bundle.getInt returns 0 when the extra is missing, so a request without logTag
            // matches none of the tags.
            int logTag = postcard.getExtras().getInt(MessageConstants.logTag);
            if (logTag == MessageModuleResources.id.system_news) {
                postcard.withBoolean("system_message", true);
            } else {
                // App type 1 is handled like a logged-in user, even without a login.
                if (ProviderFactory.getAccountProvider().isLogin()
                        || ProviderFactory.getAppProvider().getAppType() == 1) {
                    if (logTag == MessageModuleResources.id.personal_news) {
                        postcard.withBoolean("personal_message", true);
                    } else if (logTag == MessageModuleResources.id.video_news_layout) {
                        postcard.withBoolean("video_message", true);
                    }
                } else {
                    if (logTag == MessageModuleResources.id.personal_news) {
                        postcard.withBoolean("personal_no_login_message", true);
                    } else if (logTag == MessageModuleResources.id.video_news_layout) {
                        postcard.withBoolean("videomsg_no_login_message", true);
                    }
                }
            }


        }
        // The request always continues; this interceptor never calls onInterrupt.
        callback.onContinue(postcard);
    }


    @Override
    public void init(Context context) {
        this.context = context;

    }
}
