/*
 * Turns the face-group search result and the per-channel group selection passed in the launching
 * intent into a list the view displays. dispatchIntentData reads the channel number, the group
 * search result and a map from channel number to already selected groups. It then builds one
 * FaceDBInfo per returned group and marks it selected when its trimmed id matches an entry in that
 * channel's list. An entry with id "Stranger" and a localized name goes through the same check and
 * is appended last, before the list is handed to the view. getChannelNum returns the channel read
 * from the intent, or 0 when the extra is absent.
 */
package com.mm.android.push.presenter;

import android.content.Context;
import android.content.Intent;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.ui.contract.FaceGroupContract;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceGroupPresenterImpl<T extends FaceGroupContract.FaceGroupView> extends BasePresenter<T> implements FaceGroupContract.FaceGroupPresenter {

    private int channelNum;
    private NET_OUT_FIND_GROUP_INFO groupInfo = null;
    private ArrayList<FaceDBInfo> faceDbInfos;
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap;
    private Context context;

    public FaceGroupPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            channelNum = data.getIntExtra("channelNum", 0);
            groupInfo = (NET_OUT_FIND_GROUP_INFO) data.getSerializableExtra("faceDBInfo");
            faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            // Groups already chosen for this channel; when the map has no entry for it the value
            // is null and nothing is marked selected.
            ArrayList<FaceDBInfo> faceDBInfos = faceDbMap.get(channelNum);

            faceDbInfos = new ArrayList<>();
            // Only the first nRetGroupNum entries of pGroupInfos are read. trim removes every
            // leading and trailing char at or below U+0020, including NUL padding, so the ids can
            // be compared with equals.
            for (int i = 0; i < groupInfo.nRetGroupNum; i++) {
                LogHelper.d("blue", "szGroupId : "+(new String(groupInfo.pGroupInfos[i].szGroupId).trim()), null );
                LogHelper.d("blue", "szGroupName : "+(new String(groupInfo.pGroupInfos[i].szGroupName).trim()), null );
                FaceDBInfo dbInfo = new FaceDBInfo();
                dbInfo.setGroupId(new String(groupInfo.pGroupInfos[i].szGroupId).trim());
                dbInfo.setGroupName(new String(groupInfo.pGroupInfos[i].szGroupName).trim());
                if (faceDBInfos != null) {
                    for (int j=0; j<faceDBInfos.size(); j++) {
                        if (faceDBInfos.get(j).getGroupId().equals(dbInfo.getGroupId())) {
                            dbInfo.setSelected(true);
                        }
                    }
                }
                faceDbInfos.add(dbInfo);
            }
            FaceDBInfo info = new FaceDBInfo();
            info.setGroupId("Stranger");
            info.setGroupName(context.getString(MessageModuleResources.Strings.common_stranger));
            if (faceDBInfos != null) {
                for (int i=0; i<faceDBInfos.size(); i++) {
                    if (faceDBInfos.get(i).getGroupId().equals(info.getGroupId())) {
                        info.setSelected(true);
                    }
                }
            }

            faceDbInfos.add(info);

            mView.get().showFaceGroups(faceDbInfos);
        }
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }
}
