/*
 * Shows the user's favourite groups in a popup list and turns taps into player events. The
 * constructor builds a GroupAdapter over the given groups. prepare then wires the add and cancel
 * buttons and the list, and it must run before setGroups or setGroupsAndScroll, because those
 * touch the list and placeholder views that prepare assigns. A row tap sends a player action
 * picked by playMode and closes the popup a second later. On non-pad devices a blank header sits
 * above the rows, so each list position is one past its group index.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.adapter.GroupAdapter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.List;

public class FavoritePopWindow extends BasePopWindow implements View.OnClickListener, GroupAdapter.ItemListener {


    private GroupAdapter adapter;
    /**
     * Chooses the action pair for the add button and row taps: 0 picks favAddAction and
     * favItemClickAction, 1 picks the door variants, and any other value sends nothing.
     */
    private int playMode; //0普通设备 1门口机
    ListView favoriteList;
    View noFavImage;

    protected FavoritePopWindow(Activity activity, List<Group> datas, View anchor, int width, int height, int playRecordMode, int playMode) {
        super(anchor, width, height);
        // playRecordMode is passed only to the adapter; this class never reads it.
        this.adapter = new GroupAdapter(activity, datas, playRecordMode);
        adapter.setListener(this);
        this.playMode = playMode;
    }


    @Override
    public void prepare(Activity activity, boolean cancelable) {
        super.prepare(activity, cancelable);
        View view = getContentView();
        LinearLayout add_btn = (LinearLayout) view.findViewById(PlayModuleResources.Id.add);
        add_btn.setOnClickListener(this);
        favoriteList = (ListView) view.findViewById(PlayModuleResources.Id.favorite_list);
        favoriteList.setHeaderDividersEnabled(false);
        // On phones the list is stretched to fill its parent and given an empty header view, which
        // shifts every row position by one.
        if (!ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            ViewGroup.LayoutParams params = favoriteList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            favoriteList.setLayoutParams(params);
            View itemView = new View(activity);
            favoriteList.addHeaderView(itemView);
        }

        favoriteList.setAdapter(adapter);

        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                int groupPosIndex = pos;
                // skip the blank header view added above
                if (!ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                    groupPosIndex -= 1;
                }
                Bundle bundle = new Bundle();
                // Example: on a phone, tapping the first group gives pos 1 and sends index 0; on a
                // pad, pos 0 is sent unchanged.
                bundle.putInt("integer_param", groupPosIndex);
                switch (playMode) {
                    case 0:
                        PlayHelper.startPlayerActivityWithBundle(PlayEvent.favItemClickAction, bundle);
                        break;
                    case 1:
                        PlayHelper.startPlayerActivityWithBundle(PlayEvent.favDoorItemClickAction, bundle);
                        break;
                    default:
                        break;
                }
                // Dismissal is posted to the list one second later, and only if the activity is
                // not finishing and the popup is still showing; an unknown playMode still reaches
                // this step.
                if (!activity.isFinishing() && isShowing()) {
                    favoriteList.postDelayed(new Runnable() {
                        public void run() {
                            dismiss();
                        }
                    }, 1000);
                }
            }
        });
        View cancel_btn = view.findViewById(PlayModuleResources.Id.cancle);
        // The layout may lack a cancel button, so the listener is attached only when the view is
        // found.
        if (cancel_btn != null) {
            cancel_btn.setOnClickListener(this);
        }
        noFavImage = view.findViewById(PlayModuleResources.Id.no_fav_img);

        // The same empty-state switch as setGroups, applied here to the groups passed at
        // construction.
        if (adapter.getCount() == 0) {
            favoriteList.setVisibility(View.GONE);
            noFavImage.setVisibility(View.VISIBLE);
        } else {
            favoriteList.setVisibility(View.VISIBLE);
            noFavImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(Activity activity) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Add launches the add-favourite action for the current mode and leaves the popup open;
        // cancel only dismisses.
        if (PlayModuleResources.Id.add == id) {
            switch (playMode) {
                case 0:
                    PlayHelper.startPlayerActivity(PlayEvent.favAddAction);
                    break;
                case 1:
                    PlayHelper.startPlayerActivity(PlayEvent.favAddDoorAction);
                    break;
                default:
                    break;
            }

        } else if (PlayModuleResources.Id.cancle == id) {
            this.dismiss();
        }
    }

    public void setGroups(List<Group> groups) {
        adapter.setGroups(groups);
        if (adapter.getCount() == 0) {
            favoriteList.setVisibility(View.GONE);
            noFavImage.setVisibility(View.VISIBLE);
        } else {
            favoriteList.setVisibility(View.VISIBLE);
            noFavImage.setVisibility(View.GONE);
        }
    }

    public void setGroupsAndScroll(List<Group> groups, boolean needScroll) {
        setGroups(groups);
        // The last row's list position counts the headers: with one blank header and 3 groups, the
        // selection goes to position 3, which is the final group.
        if (needScroll && adapter.getCount() > 0)
            favoriteList.setSelection(favoriteList.getHeaderViewsCount() + adapter.getCount() - 1);
    }


}
