/*
 * Shows a list of AccessControlOpenRecord objects as two kinds of rows: a detailed record row when
 * a record's openType is 0, and a load-more row otherwise. getView inflates the layout that
 * matches openType and caches its child views in a ViewHolder stored as the view's tag. It then
 * either fills the record row or wires the load-more click. The record row gets texts, a state
 * image, an optional reading with a unit, and a strip of icons built by addIcon. The load-more row
 * forwards clicks to the OnLoadMoreListener given to setLoadMoreListener, and updateRecords swaps
 * the whole list and redraws it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

/**
 * BaseAdapter for a ListView-style widget: the widget asks getCount, getItemViewType and getView
 * for each visible position and hands back recycled views of the same type.
 */
public class OpenRecordAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * redraw. getCount and getItem treat null as an empty list.
     */
    private List<AccessControlOpenRecord> records;
    private Context context;
    /**
     * May stay null; a load-more click then does nothing.
     */
    private OnLoadMoreListener loadMoreListener;

    public OpenRecordAdapter(List<AccessControlOpenRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    /**
     * Replaces the list reference. notifyDataSetChanged makes the widget call getCount again and
     * rebind every visible row from the new list.
     */
    public void updateRecords(List<AccessControlOpenRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called for it.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to positions rather than to particular
        // records after updateRecords.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the widget keep separate recycle pools. A recycled convertView therefore
        // always has the layout of the type getItemViewType reports for the new position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position <= records.size()) {
            // openType is used directly as the view type: 0 picks the record layout and 1 the
            // load-more layout, matching the branch in getView.
            return records.get(position).openType;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched once and reused below. The holder choice depends on the same record's openType.
        AccessControlOpenRecord record = records.get(position);
        ViewHolder holder = null;
        // Views and holders are only built when the widget has no recycled view. Otherwise the
        // recycled view's tag already holds a holder of the right kind, because recycling follows
        // the view type.
        if (convertView == null) {
            holder = new ViewHolder();
            if (records.get(position).openType == 0) {
                // Inflated without a parent; the widget attaches the returned view itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_access_control_open_record, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_access_control_tv_date);
                holder.yearMonthView = (TextView) convertView.findViewById(R.id.item_access_control_tv_year_month);
                holder.stateView = (ImageView) convertView.findViewById(R.id.item_access_control_iv_state);
                holder.usernameView = (TextView) convertView.findViewById(R.id.item_access_control_tv_username);
                holder.useridView = (TextView) convertView.findViewById(R.id.item_access_control_tv_userid);
                holder.snLayout = (LinearLayout) convertView.findViewById(R.id.item_access_control_ll_sn);
                holder.temperView = (TextView) convertView.findViewById(R.id.item_access_control_tv_temper);
                holder.temperNumView = (TextView) convertView.findViewById(R.id.item_access_control_tv_temper_num);
                convertView.setTag(holder);
            } else {
                // The load-more holder sets only loadMoreLayout, so the record-row fields stay
                // null for this row.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_access_control_loadmore, null);
                holder.loadMoreLayout = (RelativeLayout) convertView.findViewById(R.id.access_control_ll_load_more);
                convertView.setTag(holder);
            }
        } else {
            // The tag was set when the view was first inflated, so this cast gets the holder that
            // matches this layout.
            holder = (ViewHolder) convertView.getTag();
        }

        // Same test as the inflate branch, because getItemViewType returns openType. This keeps
        // the record branch away from the load-more holder's null fields.
        if (getItemViewType(position) == 0) {
            if (record != null && holder != null) {
                // The first text is filled only when remark is set. verified then decides whether
                // yearMonthView shows recordType. INVISIBLE rather than GONE keeps the row's
                // layout the same size.
                if (record.remark != null) {
                    if (!record.verified) {
                        holder.dateView.setText(record.recordId);
                        holder.yearMonthView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.dateView.setText(record.recordId);
                        holder.yearMonthView.setVisibility(View.VISIBLE);
                        holder.yearMonthView.setText(record.recordType);
                    }
                } else {
                    // Clearing is needed because a recycled row may still show the previous
                    // record's recordId.
                    holder.dateView.setText("");
                    holder.yearMonthView.setVisibility(View.INVISIBLE);
                }

                // On success the reading views are hidden, since a recycled row may have shown
                // them for an earlier failed record.
                if (record.success) {
                    holder.stateView.setImageResource(R.drawable.access_timeline_opendoor_n);
                    // Only non-blank extra is shown. For example, "  " trims to empty and the
                    // default string is used instead.
                    if (record.extra != null && !record.extra.trim().isEmpty()) {
                        holder.useridView.setText(record.extra);
                    } else {
                        holder.useridView.setText(context.getResources().getString(R.string.calendar_default));
                    }
                    // Both reading views are hidden on this path, whatever the value of locked.
                    holder.temperView.setVisibility(View.GONE);
                    holder.temperNumView.setVisibility(View.GONE);
                } else {
                    // Failure rows get the failure image and pick their text from extra, or else
                    // from the minute test below.
                    holder.stateView.setImageResource(R.drawable.access_timeline_opendoor_fail_n);
                    if (record.extra != null && !record.extra.trim().isEmpty()) {
                        holder.useridView.setText(record.extra);
                    } else {
                        // When extra is blank, minute equal to 16 selects the unauthorized string;
                        // any other value falls back to the default string.
                        if (record.minute == 16) {
                            holder.useridView.setText(context.getResources().getString(R.string.unauthorized));
                        } else {
                            holder.useridView.setText(context.getResources().getString(R.string.calendar_default));
                        }
                    }
                    // The reading is shown only for failed records with locked set.
                    if (record.locked) {
                        holder.temperView.setVisibility(View.VISIBLE);
                        holder.temperNumView.setVisibility(View.VISIBLE);
                        String unit = "";
                        // state 0, 1 and 2 append ℃, ℉ and K. Any other state leaves the unit
                        // empty, so only the number is shown.
                        if (record.state == 0) {
                            unit = "℃";
                        } else if (record.state == 1) {
                            unit = "℉";
                        } else if (record.state == 2) {
                            unit = "K";
                        }
                        // One decimal place, rounded: score 36.56 with state 0 becomes "36.6℃".
                        // The default locale sets the decimal mark, so some locales print "36,6℃".
                        String text = String.format("%.1f", record.score);
                        holder.temperNumView.setText(text + unit);
                    } else {
                        holder.temperView.setVisibility(View.GONE);
                        holder.temperNumView.setVisibility(View.GONE);
                    }
                }

                // Same blank test as extra: a null or all-space location shows the default string.
                if (record.location != null && !record.location.trim().isEmpty()) {
                    holder.usernameView.setText(record.location);
                } else {
                    holder.usernameView.setText(context.getResources().getString(R.string.calendar_default));
                }
                // Icons are laid out left to right in the order the case below adds them.
                holder.snLayout.setOrientation(LinearLayout.HORIZONTAL);
                // A recycled row still holds the icons of its previous record, and addIcon only
                // appends. Without this call the icons would pile up on each rebind.
                holder.snLayout.removeAllViews();
                // Each channel value adds one to four icons. For example, 8 adds password,
                // card-number and fingerprint, giving three ImageViews. Values with no case, such
                // as 9, 17 to 19 and 43, fall to default and show the same single icon as 0 and 6.
                switch (record.channel) {
                    case 12:
                        addIcon(holder.snLayout, R.drawable.access_timeline_many_people_n);
                        break;
                    case 6:
                    case 0:
                        addIcon(holder.snLayout, R.drawable.access_timeline_other_n);
                        break;
                    case 2:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        break;
                    case 3:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 1:
                    case 21:
                    case 22:
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 4:
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        break;
                    case 5:
                        addIcon(holder.snLayout, R.drawable.access_timeline_remote_opendoor_n);
                        break;
                    case 7:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        break;
                    case 8:
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        break;
                    case 10:
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        break;
                    case 11:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        break;
                    case 13:
                        addIcon(holder.snLayout, R.drawable.access_timeline_key_n);
                        break;
                    case 14:
                        addIcon(holder.snLayout, R.drawable.access_timeline_stress_password_n);
                        break;
                    case 15:
                        addIcon(holder.snLayout, R.drawable.access_timeline_code_n);
                        break;
                    case 16:
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        break;
                    case 20:
                        addIcon(holder.snLayout, R.drawable.access_timeline_bluetooth_n);
                        break;
                    case 23:
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 24:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 25:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        break;
                    case 26:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        break;
                    case 27:
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_or_password_n);
                        break;
                    case 28:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_or_password_n);
                        break;
                    case 29:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_or_face_n);
                        break;
                    case 30:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_or_face_n);
                        break;
                    case 31:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_or_fingerprint_n);
                        break;
                    case 32:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 33:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 34:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 35:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        break;
                    case 36:
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_or_face_or_password_n);
                        break;
                    case 37:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_or_face_or_password_n);
                        break;
                    case 38:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_or_fingerprint_or_face_n);
                        break;
                    case 39:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_number_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_fingerprint_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        addIcon(holder.snLayout, R.drawable.access_timeline_password_n);
                        break;
                    case 40:
                        addIcon(holder.snLayout, R.drawable.access_timeline_card_or_fingerprint_or_face_or_password_n);
                        break;
                    case 41:
                        addIcon(holder.snLayout, R.drawable.access_timeline_idcardcontrast_or_card_or_face_n);
                        break;
                    case 42:
                        addIcon(holder.snLayout, R.drawable.access_timeline_idcard_or_cardcode_or_face_n);
                        break;
                    case 44:
                        addIcon(holder.snLayout, R.drawable.access_timeline_code_n);
                        break;
                    case 45:
                        addIcon(holder.snLayout, R.drawable.access_timeline_face_n);
                        break;
                    default:
                        addIcon(holder.snLayout, R.drawable.access_timeline_other_n);
                        break;
                }
            }
        } else {
            // A new listener replaces the old one on every bind. It reads loadMoreListener at
            // click time, so a listener set after the row was drawn is still reached.
            holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }

        // Returns the recycled or newly inflated view. Its tag keeps the holder for the next time
        // the widget reuses it.
        return convertView;
    }

    /**
     * Appends one icon view with both width and height set from UIUtils.dip2px(context, 20). A new
     * ImageView is created on every call, so the row's child count matches the number of addIcon
     * calls made for it.
     */
    private void addIcon(LinearLayout layout, int icon) {
        ImageView ivLineState = new ImageView(context);
        ivLineState.setImageResource(icon);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 20.0F), UIUtils.dip2px(context, 20.0F));
        ivLineState.setLayoutParams(params2);
        layout.addView(ivLineState);
    }

    /**
     * Which fields are filled depends on the layout. A record row leaves loadMoreLayout null and a
     * load-more row leaves every other field null, so each field may only be used in the branch
     * for its view type.
     */
    class ViewHolder {
        TextView yearMonthView;
        TextView dateView;
        ImageView stateView;
        TextView usernameView;
        TextView useridView;
        LinearLayout snLayout;
        RelativeLayout loadMoreLayout;
        TextView temperView;
        TextView temperNumView;
    }

    /**
     * Called from the load-more row's click with no arguments. The receiver gets no position or
     * record, only the fact that the row was tapped.
     */
    public interface OnLoadMoreListener {

        void onLoadMore();
    }

}
