/*
 * Shows playback record types as rows and highlights the one whose type code equals
 * selectedRecordType. Tapping a row, when the presenter allows playback, stores that code, passes
 * the record type to the presenter and redraws every row. setSelectedRecordType changes the
 * highlight from outside without calling the presenter.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.presenter.PlayBackDatePresenter;

import java.util.List;

public class PBRecordTypeAdapter extends BaseRecyclerAdapter<BaseViewHolder, PBRecordType> {

    /**
     * Must be set through setPresenter before any row is tapped, because the click handler calls
     * it without a null check.
     */
    PlayBackDatePresenter presenter;
    /**
     * With -1 no row is highlighted, unless some record type's code is itself -1.
     */
    int selectedRecordType = -1;

    public PBRecordTypeAdapter(Context context, List<PBRecordType> data) {
        super(context, data);
    }

    public void setPresenter(PlayBackDatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void bindData(BaseViewHolder viewHolder, final PBRecordType data, int position) {
        TextView tv = (TextView) viewHolder.findView(PlayModuleResources.Id.record_type_txt);
        final View rootView = viewHolder.findView(PlayModuleResources.Id.root);
        tv.setText(data.getRecordTypeStr());

        // Matching is by type code, so two items that share a code are highlighted together.
        if (selectedRecordType == data.getRecordType()) {
            rootView.setSelected(true);
            tv.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_nav_main_text));
        } else {
            rootView.setSelected(false);
            tv.setTextColor(context.getResources().getColor(PlayModuleResources.ColorRes.color_common_body_pop_text));
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When playback cannot be shown, the tap is ignored and the current selection
                // stays.
                if (presenter.canShowPlayback()) {
                    selectedRecordType = data.getRecordType();
                    presenter.setRecordType(data);
                    // A full refresh is needed so the previously selected row loses its highlight
                    // as well.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(PlayModuleResources.Layout.play_playback_record_type_item,
                parent, false);
    }

    public void setSelectedRecordType(int selectedRecordType) {
        this.selectedRecordType = selectedRecordType;
        notifyDataSetChanged();
    }
}
