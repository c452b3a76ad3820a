/*
 * Caches an inflated list row and its child views. getViewHolder builds and tags a new holder only
 * when convertView is null and otherwise reads back the tagged one. findViewById then memoizes
 * child lookups by id.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private SparseArray<View> sparseArray;
	private View mContent;
	/**
	 * The inflated view goes into a local variable only, so callers must return holder.getView()
	 * as the row.
	 */
	public static ViewHolder getViewHolder(int resId,View convertView,Context context,ViewGroup parent){
		ViewHolder holder;
		if (convertView == null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(resId,parent,false);
			convertView.setTag(holder);
			holder.mContent=convertView;
			holder.sparseArray=new SparseArray<View>();
		}else {
			// This cast throws ClassCastException if a recycled view's tag is not a ViewHolder.
			holder= (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	public View findViewById(int resId){
		View childView = sparseArray.get(resId);
		// A missing child is cached as null, so every later call searches the tree again.
		if (childView == null){
			childView = mContent.findViewById(resId);
			sparseArray.put(resId, childView);
		}
		return childView;
	}

	public View getView(){
		return mContent;
	}
}
