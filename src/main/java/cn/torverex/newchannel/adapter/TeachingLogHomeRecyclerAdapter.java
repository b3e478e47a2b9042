/*
 * Reuses the teaching-log adapter's binding and view types and only swaps the type 2 empty-state
 * layout for a home-screen variant. Group headers (type 3) and log rows keep the same layouts as
 * the parent.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;

public class TeachingLogHomeRecyclerAdapter extends TeachingLogRecyclerAdapter {
    public TeachingLogHomeRecyclerAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list_home);
        } else if (viewType == 3) {
            return new ViewHolder(parent, R.layout.item_teaching_log_group_layout);
        } else {
            return new ViewHolder(parent, R.layout.item_teaching_log_list);
        }
    }
}
