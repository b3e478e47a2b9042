// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH 3), written from the app's calls: the listener
// a BaseQuickAdapter calls when a row is tapped.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {

    /** position is the index in the adapter's data, headers not counted. */
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
