/*
 * Lists the user's favorite groups in a RecyclerView, laid out as a three-column grid on a pad and
 * a single column otherwise, and lets the user add or delete groups. Each onResume removes the
 * default group through GroupManager, reloads all groups for the current account, and asks
 * GroupAvatarLoader for each group's avatar. Finished bitmaps are cached and the whole adapter is
 * redrawn. The loader is initialised in initData and shut down in onDestroy. Adding opens
 * FavoriteNewTreeActivity, and the list is reloaded by onResume when the fragment comes back to
 * the front.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.mvp.contract.EmptyContract;
import com.mm.android.base.mvp.presenter.FavoriteListPresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.phone.favorite.adapter.FavoriteGroupListAdapter;
import com.mm.android.phone.main.GroupAvatarLoader;

import java.util.List;

public class FavoriteListFragment<T extends EmptyContract.EmptyPresenter> extends BaseMvpFragment implements EmptyContract.EmptyView, OnProgressListener {
    private RecyclerView recyclerView;


    protected EmptyContract.EmptyPresenter presenter;

    private FavoriteGroupListAdapter groupAdapter;

    private View noGroupLayout;

    private View addGroupTag;

    private CommonTitle titleView;

    /**
     * Holds the list from the last loadGroups call; the delete path uses its own local list
     * instead.
     */
    private List<Group> groups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Paired with the shutdown call in onDestroy; uses the context from the app provider.
        GroupAvatarLoader.getInstance().init(ProviderFactory.getAppProvider().getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupAvatarLoader.getInstance().shutdown();
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        noGroupLayout = view.findViewById(R.id.no_group_layout);
        addGroupTag = view.findViewById(R.id.add_group_tag);
        titleView = view.findViewById(R.id.title);
    }

    @Override
    protected void initTitle() {
        titleView.setIconLeft(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        titleView.setTitleCenter(com.mm.android.mobilecommon.R.string.fun_favorite);
        titleView.setIconRight(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                // Title id 0 closes the host activity, id 2 opens the add screen with request code
                // 5, and other ids are ignored.
                switch (id) {
                    case 0:
                        getActivity().finish();
                        break;
                    case 2:
                        openAddGroup(5);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void bindEvent() {
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        groupAdapter = new FavoriteGroupListAdapter(R.layout.adapter_favorite_group_list);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setDeleteListener(new FavoriteGroupListAdapter.OnGroupDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Deletes the group at the tapped position by its id, then rereads all groups for
                // the account and redraws; no avatars are requested on this path.
                GroupManager.instance().delGroupById(((Group) groupAdapter.getItem(position)).getGroupId());
                List<Group> groups = GroupManager.instance().getAllGroups(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
                showGroups(groups);
            }
        });
        addGroupTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddGroup(5);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGroups();
    }

    private void refreshGroups() {
        // delDefaultGroup runs before every reload started from onResume.
        GroupManager.instance().delDefaultGroup();
        loadGroups();
    }

    private void openAddGroup(int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.setClass(getContext(), FavoriteNewTreeActivity.class);
        startActivityForResult(intent, requestCode);
    }

    public void showGroups(List<Group> groups) {
        // A null or empty list only swaps in the empty layout, and the adapter's data is left as
        // it was.
        if (groups != null && groups.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
            groupAdapter.setData(groups);
        } else {
            recyclerView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadGroups() {
        groups = GroupManager.instance().getAllGroups(mContext, ProviderFactory.getAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            // new Handler() binds to the calling thread's looper, which is the main thread here,
            // because this runs from onResume. Results come back through onThumbComplete.
            GroupAvatarLoader.getInstance().loadGroupAvatar(new Handler(), null, group, this);
        }
        showGroups(groups);
    }

    @Override
    public void onThumbStart() {

    }

    @Override
    public void onThumbComplete(int id, Bitmap bitmap) {
        // The bitmap is cached under its id before the refresh, and each finished avatar redraws
        // the whole adapter. The null check covers callbacks that arrive before bindEvent has
        // created the adapter.
        GroupAvatarLoader.getInstance().putCachedBitmap(id, bitmap);
        if (null != groupAdapter) {
            groupAdapter.notifyDataSetChanged();
        }
    }
}
