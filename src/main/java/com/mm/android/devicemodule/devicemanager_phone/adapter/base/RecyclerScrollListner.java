/*
 * Empty abstract base for RecyclerView scroll listeners that adds nothing to OnScrollListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollListner extends RecyclerView.OnScrollListener {

}
