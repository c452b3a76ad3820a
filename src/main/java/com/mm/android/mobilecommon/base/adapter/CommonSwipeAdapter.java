package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter over a list of items with one row layout (rows bound in convert through a
 * common.ViewHolder) whose rows can be swiped open to show a menu, for instance a delete button.
 * In a row, the view with the id getSwipeLayoutResourceId(position) is a ViewGroup: its first child is
 * the row content and every further child is a menu item, hidden until the row is swiped to the
 * left and hidden again by a swipe to the right or by resetSwipes. A tap on menu item i of the row
 * at position p calls onMenuItemClick(i, p, p) and closes the row. Swiping works only where
 * getSwipeLayoutEnable(position) is true.
 */
public abstract class CommonSwipeAdapter<T> extends BaseAdapter implements SwipeAdapterInterface {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuIndex, int groupPosition, int childPosition);
    }

    protected int mLayoutId;
    protected List<T> mList;
    protected Context mContext;
    private final OnMenuItemClickListener mMenuItemClickListener;
    private final Set<Integer> mOpenPositions = new HashSet<>();

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context) {
        this(layoutId, list, context, null);
    }

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        mLayoutId = layoutId;
        mList = list != null ? list : new ArrayList<T>();
        mContext = context;
        mMenuItemClickListener = listener;
    }

    public abstract boolean getSwipeLayoutEnable(int position);

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
        convert(holder, getItem(position), position, parent);
        View row = holder.getView();
        View swipe = row.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof ViewGroup) {
            bindSwipe((ViewGroup) swipe, position);
        }
        return row;
    }

    /**
     * Closes every open row. Returns true if a row was open, so that callers can take a tap that
     * only closed a menu as consumed.
     */
    public boolean resetSwipes() {
        if (mOpenPositions.isEmpty()) {
            return false;
        }
        mOpenPositions.clear();
        notifyDataSetChanged();
        return true;
    }

    private void bindSwipe(final ViewGroup swipe, final int position) {
        final boolean enabled = getSwipeLayoutEnable(position);
        if (!enabled) {
            mOpenPositions.remove(position);
        }
        showMenu(swipe, mOpenPositions.contains(position));
        for (int i = 1; i < swipe.getChildCount(); i++) {
            final int menuIndex = i - 1;
            swipe.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpenPositions.remove(position);
                    showMenu(swipe, false);
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onMenuItemClick(menuIndex, position, position);
                    }
                }
            });
        }
        final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // The row takes the whole touch so that the lift reaches it; the list then no longer sees
        // the touch, so a tap or a long press that is no swipe is handed on to it.
        final GestureDetector taps = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return passToList(swipe, false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                passToList(swipe, true);
            }
        });
        swipe.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enabled) {
                    return false;
                }
                taps.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        return true;
                    case MotionEvent.ACTION_UP:
                        float dx = event.getX() - downX;
                        if (dx < -touchSlop * 3) {
                            mOpenPositions.add(position);
                            showMenu(swipe, true);
                            return true;
                        } else if (dx > touchSlop * 3) {
                            mOpenPositions.remove(position);
                            showMenu(swipe, false);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /** Clicks, or long-clicks, the row in the list that holds it, as the list does on a touch. */
    private static boolean passToList(View swipe, boolean longPress) {
        ViewParent parent = swipe.getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(swipe);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long id = list.getItemIdAtPosition(position);
        if (longPress) {
            AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
            return listener != null && listener.onItemLongClick(list, row, position, id);
        }
        return list.performItemClick(row, position, id);
    }

    private static void showMenu(ViewGroup swipe, boolean open) {
        for (int i = 1; i < swipe.getChildCount(); i++) {
            swipe.getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the new items, closes any open swipe menu and redraws the list.
     */
    public void replaceData(List<T> data) {
        mOpenPositions.clear();
        mList = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void clearData() {
        mOpenPositions.clear();
        mList.clear();
        notifyDataSetChanged();
    }

}
