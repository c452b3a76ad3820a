/*
 * Shows schedule time periods as rounded text chips, one per DetectWeekTimeBean, through the
 * single-type base adapter. A tap on a chip passes its position to the period click listener. A
 * long press opens a confirmation dialog. Its delete button passes the same position to the delete
 * listener, and its cancel button only closes the dialog.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

/**
 * 时间周期配置时间段显示
 */
public class ScheduleTimePeriodAdapter extends BaseSingleTypeAdapter<DetectWeekTimeBean, ScheduleTimePeriodAdapter.DetectTimePeriodViewHolder> {

    private OnPeriodClickListener clickListener;
    private OnPeriodDeleteListener deleteListener;

    public ScheduleTimePeriodAdapter(int dataSize){
        super(dataSize);
    }

    @Override
    public void bindItem(DetectTimePeriodViewHolder holder, DetectWeekTimeBean detectWeekTimeBean, final int position) {
        holder.timeText.setText(detectWeekTimeBean.getTime());
        // Both handlers are attached again on each bind, so the position they capture matches the
        // item now shown in the holder.
        holder.timeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            }
        });
        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPeriodClick(position);
            }
        });
    }

    @Override
    public DetectTimePeriodViewHolder createViewHolder(View itemView) {
        return new DetectTimePeriodViewHolder(itemView);
    }

    public static class DetectTimePeriodViewHolder extends BaseViewHolder{

        private RoundTextView timeText;

        public DetectTimePeriodViewHolder(View itemView) {
            super(itemView);
            timeText = (RoundTextView) itemView.findViewById(R.id.detect_time);
        }
    }

    public void setOnPeriodClickListener(OnPeriodClickListener listener){
        this.clickListener = listener;
    }

    public interface OnPeriodClickListener{
        void onPeriodClick(int position);
    }

    public void setOnPeriodDeleteListener(OnPeriodDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public interface OnPeriodDeleteListener{
        void onPeriodDelete(int position);
    }

    /**
     * The dialog is built as not cancelable. Its buttons act on the position captured at the long
     * press.
     */
    protected void showDeleteDialog(final int position) {
        new CommonAlertDialog.Builder(context)
                .setMessage(R.string.schedule_time_delete_item_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                       // The adapter does not remove the item itself. The listener's owner must
                       // update the data and refresh the list.
                       deleteListener.onPeriodDelete(position);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Cancel dismisses only while the dialog is showing and the host activity
                        // is not finishing. The cast requires the adapter's context to be a
                        // BaseActivity.
                        if (dialog.isShowing() && !((BaseActivity) context).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }
}
