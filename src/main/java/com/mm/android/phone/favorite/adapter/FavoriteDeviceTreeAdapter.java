/*
 * Drives a two-level tree of rows where the user marks channels as favorites for a Group, limited
 * to 256 channels in total. Each row's check image carries a tag of 1, 2 or 3, and the click
 * handler turns that tag into a call to toggleFavorite. toggleFavorite updates the rows' favorite
 * flags and select states and the two lists favoriteElements and selectedElements, then redraws
 * and tells OnFavoriteChangedListener. Parent rows are kept in step with their children through
 * isAllChildrenFavorite and updateSelectState. In a group whose device type is 1 only one favorite
 * is allowed, so every toggle first clears all other favorites.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDeviceTreeAdapter extends DHBaseAdapter {
    protected Context context;
    /**
     * The full tree, shared with the caller and changed in place. Most lookups here scan it rather
     * than the adapter's data.
     */
    private List<ListElement> elements;
    private Group group;
    private int expandedIconRes = R.drawable.selector_downopen_icon;
    private int collapsedIconRes = R.drawable.selector_rightopen_icon;
    private int deviceIconRes = com.mm.android.mobilecommon.R.drawable.common_list_channel_n;
    private int checkedIconRes = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
    private int favoriteCheckedIconRes = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
    private int uncheckedIconRes = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
    private int halfCheckedIconRes = com.mm.android.mobilecommon.R.drawable.common_body_checkhalf_n;
    private OnFavoriteChangedListener listener;
    /**
     * Rows picked as favorites; a row whose own flag is not 1 but is contained here is still drawn
     * with tag 2.
     */
    private ArrayList<ListElement> favoriteElements = new ArrayList<>();
    /**
     * Rows picked in this adapter. Its size plus the group's channel map size is checked against
     * the 256 limit.
     */
    private ArrayList<ListElement> selectedElements = new ArrayList<>();


    public FavoriteDeviceTreeAdapter(Context context, int layoutResId, List<ListElement> elements, Group group, OnFavoriteChangedListener listener) {
        super(context, layoutResId);
        this.context = context;
        this.elements = elements;
        this.group = group;
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, Object o, int position, ViewGroup item) {
        bindElementView(viewHolder, (ListElement) o, position, item);
    }


    public void bindElementView(DHBaseViewHolder viewHolder, final ListElement element, final int position, ViewGroup listView) {
        final ImageView button = (ImageView) viewHolder.findViewById(R.id.device_magin);
        ImageView icon = (ImageView) viewHolder.findViewById(R.id.device_icon);
        TextView textView = (TextView) viewHolder.findViewById(R.id.device_item_desc);
        final ImageView arrorView = (ImageView) viewHolder.findViewById(R.id.device_arrow);
        View dividerView = viewHolder.findViewById(R.id.root);

        button.setVisibility(View.VISIBLE);
        final ListElement item = (ListElement) getItem(position);
        // Top-level rows get the expand or collapse button; child rows get the icon instead.
        if (!item.isMhasParent()) {
            if (item.isExpanded()) {
                button.setBackgroundResource(expandedIconRes);
            } else {
                button.setBackgroundResource(collapsedIconRes);
            }
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(deviceIconRes);
            button.setVisibility(View.GONE);
        }

        textView.setText(item.getName());

        int nPadding = context.getResources().getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.device_item_left_padding);

        // Id -4 marks a row that gets no button and no check, half the usual left text padding,
        // and no padding on the row itself.
        if (item.getId() == -4) {
            button.setVisibility(View.GONE);
            textView.setTextColor(context.getResources().getColorStateList(
                    R.color.color_common_main_text));
            textView.setPadding(nPadding / 2, 0, 0, 0);
            arrorView.setVisibility(View.GONE);
            viewHolder.getConvertView().setPadding(0, 0, 0, 0);
        } else {
            textView.setPadding(0, 0, 0, 0);
            arrorView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.table_single_item);
        }

        // Tag: 1 = favorite, 2 = favorite in a single-selection group, 3 = not favorite
        if (item.getIsFavorite() == 1) {
            // Binding a favorite in a type 1 group that is not yet picked calls toggleFavorite,
            // which clears the other picks and notifies the listener again.
            if (group.getDevType() == 1) {
                arrorView.setBackgroundResource(favoriteCheckedIconRes);
                arrorView.setTag(2);
                if (!favoriteElements.contains(item)) {
                    favoriteElements.add(item);
                    toggleFavorite(true, item);
                }
            } else {
                arrorView.setBackgroundResource(checkedIconRes);
                arrorView.setTag(1);
            }
        } else {
            // A non-favorite row still shows the favorite check while it is in favoriteElements,
            // as after a pick made in this adapter.
            if (favoriteElements.contains(item)) {
                arrorView.setBackgroundResource(favoriteCheckedIconRes);
                arrorView.setTag(2);
            } else {
                arrorView.setBackgroundResource(uncheckedIconRes);
                arrorView.setTag(3);
            }
        }

        // In type 0 groups a half-selected parent shows the half check over whatever the tag drew,
        // but the tag still decides what a click does.
        if (item.isMhasChild() && group.getDevType() == 0) {
            if (item.getSelectState() == ListElement.SELECT_STATE.HALF_SELECTED) {
                arrorView.setBackgroundResource(halfCheckedIconRes);
            }
        }
        arrorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Tags 1 and 2 remove the row from favorites; tag 3 adds it.
                switch ((int) v.getTag()) {
                    case 1:
                    case 2:
                        toggleFavorite(false, item);
                        break;
                    case 3:
                        toggleFavorite(true, item);
                        break;
                }
            }
        });

    }

    /**
     * Adds (selected true) or removes a row and keeps parents, both lists and the 256 limit
     * consistent. Every path that passes the limit checks ends by redrawing and notifying the
     * listener.
     */
    private void toggleFavorite(boolean selected, ListElement item) {
        // Groups of type 1 hold a single channel, so clear the previous choice
        if (group.getDevType() == 1) {
            favoriteElements.clear();
            if (selectedElements.size() > 0) {
                selectedElements.clear();
            }
            for (ListElement element : elements) {
                if (element.getIsFavorite() == 1) {
                    element.setIsFavorite(0);
                }
            }
        }
        // Parent rows take the branch that handles all their children; leaf rows change only
        // themselves and their parent.
        boolean hasChild = item.isMhasChild();
        ArrayList<ListElement> cache = new ArrayList<>();
        if (hasChild) {
            if (selected) {
                ListElement.SELECT_STATE previousState = item.getSelectState();
                int previousFavorite = item.getIsFavorite();
                ArrayList<ListElement> marked = new ArrayList<>();
                item.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                item.setIsFavorite(1);
                favoriteElements.add(item);
                selectedElements.add(item);
                for (ListElement element : elements) {
                    // Only children with previewNum -1 that are not already in favoriteElements
                    // are added. marked remembers which of them were not favorite before, so a
                    // rollback resets only those.
                    if (item.getId() == element.getParent() && !favoriteElements.contains(element) && element.getPreviewNum() == -1) {
                        if (element.getIsFavorite() != 1) {
                            marked.add(element);
                        }
                        element.setIsFavorite(1);
                        cache.add(element);
                    }
                }
                // a favorite group holds at most 256 channels
                if (cache.size() + group.getChannelMap().size() + selectedElements.size() > 256) {
                    // Example: a channel map of 250, one selected row (the parent) and six new
                    // children give 6 + 250 + 1 = 257. The parent's old state and the new marks
                    // are then undone and a toast is shown.
                    item.setSelectState(previousState);
                    item.setIsFavorite(previousFavorite);
                    favoriteElements.remove(item);
                    selectedElements.remove(item);
                    for (ListElement element : marked) {
                        element.setIsFavorite(0);
                    }
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
                favoriteElements.addAll(cache);
                selectedElements.addAll(cache);
            } else {
                // Deselecting a parent clears every row whose parent id matches, whatever its
                // previewNum.
                item.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                item.setIsFavorite(0);
                favoriteElements.remove(item);
                selectedElements.remove(item);
                for (ListElement element : elements) {
                    if (item.getId() == element.getParent()) {
                        element.setIsFavorite(0);
                        favoriteElements.remove(element);
                        selectedElements.remove(element);
                    }
                }
            }
        } else {
            // A leaf whose parent is not in the adapter data skips this block and goes straight to
            // the limit checks below.
            ListElement parent = findElementById(item.getParent());
            if (parent != null) {
                if (selected) {
                    item.setIsFavorite(1);
                    selectedElements.add(item);
                    favoriteElements.add(item);
                    // When every counted child is chosen, the parent becomes all-selected and is
                    // added to favoriteElements through cache, so the limit rollback can remove it
                    // again.
                    if (isAllChildrenFavorite(parent)) {
                        parent.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        if (!favoriteElements.contains(parent)) {
                            cache.add(parent);
                            favoriteElements.addAll(cache);
                        }
                    } else {
                        updateSelectState(parent);
                    }
                } else {
                    item.setIsFavorite(0);
                    favoriteElements.remove(item);
                    selectedElements.remove(item);
                    updateSelectState(parent);
                }
            }
        }

        if (selected) {
            // For parents this check only shows the toast and returns, skipping the redraw and the
            // listener call; the rows stay as set above.
            if (hasChild) {
                if (selectedElements.size() + group.getChannelMap().size() > 256) {
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Rows without children are refused above 256, counting the item once.
                if (selectedElements.size() + group.getChannelMap().size() + (selectedElements.contains(item) ? 0 : 1) > 256) {
                    // Example: a map of 200 plus 57 selected rows that already include this item
                    // gives 257. The item is then unmarked and its parent's state is recomputed.
                    item.setIsFavorite(0);
                    favoriteElements.remove(item);
                    selectedElements.remove(item);
                    favoriteElements.removeAll(cache);
                    ListElement parent = findElementById(item.getParent());
                    if (parent != null) {
                        updateSelectState(parent);
                    }
                    Toast.makeText(context, context.getString(com.mm.android.mobilecommon.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!favoriteElements.contains(item)) {
                favoriteElements.add(item);
            }
            if (!hasChild) {
                // A leaf whose previewNum is not -1 first clears the favorites of the channels
                // resetChannelFavorites finds for its device, and the item itself is marked again
                // just below.
                if (item.getPreviewNum() != -1) {
                    resetChannelFavorites(item.getId(), item);
                }
                item.setIsFavorite(1);
                // Adds the item to either list only when it is missing.
                if (!favoriteElements.contains(item)) {
                    favoriteElements.add(item);
                }
                if (!selectedElements.contains(item)) {
                    selectedElements.add(item);
                }
            }
        } else {
            item.setIsFavorite(0);
            favoriteElements.remove(item);
            selectedElements.remove(item);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFavoriteChanged();
        }
    }

    /**
     * Searches the adapter's current data, not the elements field, and returns the first row with
     * a matching id, or null.
     */
    private ListElement findElementById(int id) {
        List<ListElement> elements = getData();
        for (ListElement element : elements) {
            if (element.getId() == id) {
                return element;
            }
        }
        return null;
    }

    /**
     * Counts the leaf children of element that are favorite and those that have previewNum -1, and
     * returns whether the first count reaches the second; for example 3 of 3 gives true. As a side
     * effect, a parent with at most one favorite child is unmarked and removed from both lists.
     * With no previewNum -1 children the result is always true.
     */
    private boolean isAllChildrenFavorite(ListElement element) {
        int favoriteCount = 0;
        int nNum = 0;
        for (ListElement child : elements) {
            if ((child.getParent() == element.getId()) && !child.isMhasChild()) {
                if (child.getIsFavorite() == 1) {
                    favoriteCount++;
                }
                if (child.previewNum == -1) {
                    nNum++;
                }
            }
        }
        if (favoriteCount <= 1) {
            element.setIsFavorite(0);
            favoriteElements.remove(element);
            selectedElements.remove(element);
        }
        return favoriteCount >= nNum;
    }

    // Clears the favorite state of the device's zero channels
    private void resetChannelFavorites(int index, ListElement parent) {
        // Finds the device owning the channel id; an unknown id leaves everything unchanged.
        Device device = DeviceManager.instance().getDeviceByChannelID(index);
        if (null == device) {
            return;
        }
        List<Channel> channels = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        // Each matching leaf row is unmarked, dropped from both lists and set to not selected.
        for (ListElement item : elements) {
            for (Channel child : channels) {
                if (child.getId() == item.getId() && !item.isMhasChild()) {
                    item.setIsFavorite(0);
                    favoriteElements.remove(item);
                    selectedElements.remove(item);
                    item.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                }
            }
        }
    }

    /**
     * Derives a parent's state from its children with previewNum -1. No favorite child clears the
     * parent, some give HALF_SELECTED, and all mark it favorite and add it to both lists. Example:
     * four such children with two favorite give HALF_SELECTED.
     */
    private ListElement.SELECT_STATE updateSelectState(ListElement parent) {
        ArrayList<ListElement> cache = getChildElements(parent.getId(), parent.getIsFavorite());
        int selectCount = 0;
        for (ListElement child : cache) {
            if ((child.getParent() == parent.getId()) && !child.isMhasChild()) {
                if ((child.previewNum == -1) && isFavorite(child)) {
                    selectCount++;
                }
            }
        }
        if (selectCount == 0) {
            parent.setIsFavorite(0);
            favoriteElements.remove(parent);
            selectedElements.remove(parent);
            parent.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (selectCount > 0 && selectCount < cache.size()) {
            parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            parent.setIsFavorite(1);
            favoriteElements.add(parent);
            selectedElements.add(parent);
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    private boolean isFavorite(ListElement item) {
        if (item.getIsFavorite() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns rows whose parent id matches and whose previewNum is -1, in elements order.
     */
    private ArrayList<ListElement> getChildElements(int parent, int index) {
        ArrayList<ListElement> childs = new ArrayList<>();
        for (ListElement item : elements) {
            if ((parent == item.getParent()) && (item.previewNum == -1)) {
                childs.add(item);
            }
        }
        return childs;
    }

    /**
     * Returns the same elements list that this adapter changes in place.
     */
    public List<ListElement> getElements() {
        return elements;
    }

    /**
     * Counts rows that have a parent and are marked favorite, which means favorite child rows, not
     * parent rows.
     */
    public int countFavoriteParents() {
        int count = 0;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).isMhasParent() && elements.get(i).getIsFavorite() == 1) {
                count++;
            }
        }
        return count;
    }

    public interface OnFavoriteChangedListener {
        void onFavoriteChanged();
    }
}
