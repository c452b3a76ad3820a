/*
 * Shows days of the week as a single-choice row of RoundTextView labels and tracks one selected
 * position. A tap on a different label moves the selection, rebinds the old and new rows so their
 * styles swap, and reports the new position to the registered OnWeekSelectedListener. Style is set
 * explicitly on both branches because a recycled holder keeps whatever colors its last bind left
 * on it.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DetectTimeWeekAdapter extends BaseSingleTypeAdapter {
    /**
     * Starts at 0, so the first row is shown selected before any tap.
     */
    private int selectedPosition = 0;
    private OnWeekSelectedListener weekListener;

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        bindItem((DetectTimeWeekViewHolder) holder, (String) item, position);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return createWeekViewHolder(itemView);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public DetectTimeWeekAdapter(int mResource) {
        super(mResource);
    }

    public DetectTimeWeekViewHolder createWeekViewHolder(View itemView) {
        return new DetectTimeWeekViewHolder(itemView);
    }

    public void bindItem(DetectTimeWeekViewHolder holder, final String item, final int position) {
        // A null or empty label leaves the recycled view's previous text in place.
        if (StringUtils.notNullNorEmpty(item)) {
            holder.weekText.setText(item);
        }

        if (selectedPosition == position) {
            setSelectedStyle(holder);
        } else {
            setUnselectedStyle(holder);
        }

        holder.weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the day that is already selected does nothing and fires no callback.
                if (selectedPosition == position) {
                    return;
                }
                // The old and new rows are both notified so the old one loses the selected style
                // and the new one gains it; moving from 2 to 5 rebinds rows 2 and 5 only.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(position);
                // Throws if setOnWeekSelectedListener was never called.
                weekListener.onWeekSelected(position);
            }
        });

    }


    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        weekListener = listener;
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(int position);
    }

    /**
     * The unselected style resets the pressed background color, so a previously applied selected
     * pressed color does not stay on the delegate.
     */
    private void setUnselectedStyle(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(context.getResources().getColor(R.color.color_common_all_page_list_bg));
        holder.weekText.getDelegate().setTextColorPressed(context.getResources().getColor(R.color.color_common_main_text_transparent));
        holder.weekText.setTextColor(context.getResources().getColor(R.color.color_common_main_text));
    }

    /**
     * Sets both the view's and the delegate's background so the normal and pressed states match
     * the selected look, with its own pressed text color.
     */
    private void setSelectedStyle(DetectTimeWeekViewHolder holder) {
        holder.weekText.setBackgroundColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_common_default_main_bg));
        holder.weekText.getDelegate().setBackgroundColorPressed(context.getResources().getColor(R.color.color_common_btn_main_bg_h));
        holder.weekText.setTextColor(context.getResources().getColor(R.color.color_common_button_text));
        holder.weekText.getDelegate().setTextColorPressed(context.getResources().getColor(R.color.color_common_all_list_bg_h));
    }

    public static class DetectTimeWeekViewHolder extends BaseViewHolder {
        private RoundTextView weekText;

        public DetectTimeWeekViewHolder(View itemView) {
            super(itemView);
            weekText = (RoundTextView) itemView.findViewById(R.id.rtv_week);
        }
    }
}
