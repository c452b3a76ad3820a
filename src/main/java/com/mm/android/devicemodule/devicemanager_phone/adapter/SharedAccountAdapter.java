/*
 * Shows the accounts a share goes to, one per row, with a cancel area that hands the row's
 * SharedAccountEntity to the listener from the constructor; the adapter itself changes no data.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;

public class SharedAccountAdapter extends DHBaseAdapter {

    /**
     * Receives every cancel tap; it is assigned only in the constructor.
     */
    private AccountCancelListener listener;
    public interface AccountCancelListener {
        void onCancel(SharedAccountEntity sharedAccountEntity);
    }

    public SharedAccountAdapter(Context context, int resId, AccountCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder helper, Object item, final int position, ViewGroup parent) {
        // Each item must be a SharedAccountEntity, otherwise this cast throws ClassCastException.
        final SharedAccountEntity account = (SharedAccountEntity)item;
        this.bindAccount(helper, account, position, parent);
    }

    public void bindAccount(DHBaseViewHolder helper, final SharedAccountEntity account, final int position, ViewGroup parent) {

        TextView to_account = (TextView) helper.findViewById(ResourceIds.Id.share_list_item_to_account);
        TextView cancel = (TextView) helper.findViewById(ResourceIds.Id.share_list_item_cancel);
        RelativeLayout cancel_rl = (RelativeLayout) helper.findViewById(ResourceIds.Id.share_list_item_rl_cancel);

        to_account.setText(account.getToAccount());

        // The whole cancel layout takes the tap, not just its text view, and the listener is set
        // anew on each bind so recycled rows report their current account.
        cancel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(account);
            }
        });
    }
}
