package com.mm.android.mobilecommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mm.android.mobilecommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity for screens that host BaseFragments. Each BaseFragment registers itself while it
 * is attached (BaseFragment.onAttach/onDetach); Back is first offered to the most recently
 * attached fragment that is visible, and only if that fragment does not consume it does the
 * activity handle it. As in BaseFragment, a subclass that returns a filter from createBroadCast
 * gets the matching broadcasts in onReceive while the activity exists.
 */
public class BaseFragmentActivity extends BaseActivity {
    protected Context mContext;
    private final List<BaseFragment> mFragments = new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        IntentFilter filter = createBroadCast();
        if (filter != null && filter.countActions() > 0) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Subclasses return a filter with at least one action to receive broadcasts; null or an empty
     * filter registers nothing.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    public void addBaseFragment(BaseFragment fragment) {
        if (!mFragments.contains(fragment)) {
            mFragments.add(fragment);
        }
    }

    public void removeBaseFragment(BaseFragment fragment) {
        mFragments.remove(fragment);
    }

    @Override
    public void onBackPressed() {
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            BaseFragment fragment = mFragments.get(i);
            if (fragment.isVisible()) {
                if (fragment.onBackPressed()) {
                    return;
                }
                break;
            }
        }
        super.onBackPressed();
    }

    /**
     * True once the activity is finishing or destroyed: a late result must not touch its views.
     */
    protected boolean isActivityDestory() {
        return isFinishing() || isDestroyed();
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
}
