/*
 * Base for page views. onCreateView inflates the subclass's layout into rootView without attaching
 * it to the parent. findView looks children up by id and caches each result in a SparseArray, so
 * repeated lookups skip the tree search. onCreateView must run before findView, setClickListeners
 * or getActivity, since all of them go through rootView.
 */
package com.mm.android.usermodule.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public abstract class BaseView2 implements PageCallbacks {

    protected View rootView;

    protected final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), parent, false);
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public View getRootView() {
        return rootView;
    }



    @Override
    public void onPageReady() {

    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    /**
     * 查找并缓存布局中的View（注意：参数View的类型必须与R中ID资源类型一致，否则强转[T]的时候会发生ClassCastException）
     */
    public <T extends View> T findView(int id) {
        View v = viewCache.get(id);
        // A missing id caches null, and get returns null for it again, so such an id is searched
        // on every call.
        if(v == null){
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return (T) v;
    }
    
    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    /**
     * 给View增加点击事件
     */
    public void setClickListeners(View.OnClickListener l, int ... ids){
        // Calling with no ids gives an empty array, not null, so the loop simply does nothing.
        if(ids == null){
            return;
        }
        for (int id : ids) {
            findViewById(id).setOnClickListener(l);
        }
    }

    /**
     * 获取布局关联的Context
     */
    public <T extends Activity> T getActivity(){
        return (T) rootView.getContext();
    }
    

}
