/*
 * Binds a list of detection time periods, each row showing a "start - end" text and an on/off
 * check image taken from a DetectWeekTimeBean. Tapping the image flips the bean's open flag and
 * rebinds the row. Tapping the text parses the stored period, opens a PeriodSelectDialog preset to
 * it, and on a valid confirm writes the reformatted period back into the same bean. Beans are
 * edited in place, so callers read the changes from the adapter's data rather than from a
 * callback. The adapter's context must be a BaseActivity, since the toast, the dialog showing and
 * the finishing check all cast it.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.Locale;

public class DetectTimePeriodAdapter extends BaseSingleTypeAdapter {
    /**
     * Holds the most recently opened dialog so the confirm callback can dismiss it; each text tap
     * replaces it with a new instance.
     */
    private PeriodSelectDialog periodSelectDialog;
    /**
     * Narrows the generic callback to the typed overload; every item must be a DetectWeekTimeBean
     * and every holder one built by createViewHolder2, or the casts throw.
     */
    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        bindItem((DetectTimePeriodViewHolder) holder,(DetectWeekTimeBean)item,position);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return createViewHolder2(itemView);
    }

    public DetectTimePeriodAdapter(int layoutResource) {
        super(layoutResource);
    }


    public DetectTimePeriodViewHolder createViewHolder2(View itemView) {
        return new DetectTimePeriodViewHolder(itemView);
    }


    public void bindItem(DetectTimePeriodViewHolder holder, final DetectWeekTimeBean item, final int position) {
        holder.timeText.setText(item.getTime());
        // An open value of 1 means enabled, and any other value renders unchecked; the tag mirrors
        // the state as "on" or "off".
        if(item.getOpen() == 1){
            holder.checkImage.setTag("on");
            holder.checkImage.setSelected(true);
        }else{
            holder.checkImage.setTag("off");
            holder.checkImage.setSelected(false);
        }
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean, not the view; notifyItemChanged then rebinds the row, which sets
                // the selected state from the new open value.
                if(item.getOpen() == 1){
                    item.setOpen(0);
                    holder.checkImage.setTag("off");
                }else{
                    item.setOpen(1);
                    holder.checkImage.setTag("on");
                }

                notifyItemChanged(position);

            }
        });

        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bean again through getItem, and stops on a missing bean or empty time
                // text so the parse below never sees an empty string.
                DetectWeekTimeBean dto = (DetectWeekTimeBean) getItem(position);
                if (dto == null || !StringUtils.notNullNorEmpty(dto.getTime())) {
                    return;
                }

                // Time is stored as "HH:mm - HH:mm"
                String[] part = dto.getTime().split(" - ");
                String[] start = part[0].split(":");
                String[] end = part[1].split(":");

                // Example: "08:05 - 17:30" splits into start ["08","05"] and end ["17","30"],
                // giving 8, 5, 17 and 30 to preset the dialog.
                final int beginHour = Integer.valueOf(start[0]);
                final int beginMinute = Integer.valueOf(start[1]);
                final int endHour = Integer.valueOf(end[0]);
                final int endMinute = Integer.valueOf(end[1]);


                showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
                    @Override
                    public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {

                        // An invalid period shows a toast and returns without dismissing, so the
                        // user can correct the choice in the dialog that is still open.
                        if (!isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                            ((BaseActivity) context).showToast(R.string.pb_time_restrict, 0);
                            return;
                        }

                        // Zero-padded with Locale.US so the digits stay ASCII and the text keeps
                        // the shape the parser above expects; 8, 5, 17, 30 becomes "08:05 -
                        // 17:30".
                        String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", beginHour, beginMinute, endHour, endMinute);
                        dto.setTime(time);
                        notifyItemChanged(position);
                        // The dismiss is skipped once the host activity is finishing.
                        if (!((BaseActivity) context).isFinishing()) {
                            periodSelectDialog.dismiss();
                        }
                    }

                });

            }
        });

    }

    /**
     * Builds a fresh dialog on each call, passes the title and the four preset values as
     * arguments, and shows it through the host activity's fragment manager.
     */
    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener periodSelectListener) {
        periodSelectDialog = new PeriodSelectDialog();
        if (null != periodSelectListener) {
            periodSelectDialog.setPeriodSelectListener(periodSelectListener);
        }

        Bundle bundle = new Bundle();
        bundle.putString("commonSelectDialogTitle", context.getString(R.string.text_select_time));
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);

        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(((BaseActivity) context).getSupportFragmentManager(), "DetectTimeSelectDialog");

    }


    /**
     * Accepts only an end strictly later than the start within one day: 09:00-10:00 gives interval
     * 1 and passes, 09:30-09:30 gives interval 0 with no minute gain and fails, and 22:00-06:00
     * gives interval -16 and fails.
     */
    private boolean isValidPeriod(int beginHour, int beginMinute, int endHour, int endMinute) {
        int interval = endHour - beginHour;
        return interval > 0 || (interval == 0 && endMinute - beginMinute > 0);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder{
        private RoundTextView timeText;
        private ImageView checkImage;

        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);
            timeText = (RoundTextView) itemView.findViewById(R.id.detect_time);
            checkImage = (ImageView) itemView.findViewById(R.id.detect_time_check);
        }
    }
}
