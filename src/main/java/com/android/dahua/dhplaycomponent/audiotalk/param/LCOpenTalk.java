/*
 * Holds the talk parameters under a field named LCOpenTalk and sets className to that same name.
 * It then serializes this whole object through the shared Gson instance, producing the JSON that
 * AudioTalker checks for.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.LCOpenTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

/**
 * 乐橙开放平台对讲的Json参数
 */
public class LCOpenTalk extends AudioBaseTalk {

    LCOpenTalkParam LCOpenTalk = new LCOpenTalkParam();
    public LCOpenTalk(LCOpenTalkParam LCOpenTalk) {
        className = "LCOpenTalk";
        this.LCOpenTalk = LCOpenTalk;
    }

    @Override
    public String toJsonString(){
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
