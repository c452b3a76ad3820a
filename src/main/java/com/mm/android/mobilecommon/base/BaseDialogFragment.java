package com.mm.android.mobilecommon.base;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.R;

/**
 * DialogFragment base of the app's dialogs. Showing after the host has saved its state, or
 * dismissing a dialog that is no longer added, is done so that it does not throw
 * (state loss allowed), since dialogs are often shown or closed from late results.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Centred toast in the common toast layout; nothing is shown once the dialog has left its
     * activity.
     */
    protected void toast(String content) {
        if (getActivity() == null) {
            return;
        }
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        View toastView = getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
        ((TextView) toastView.findViewById(R.id.toast_text)).setText(content);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
