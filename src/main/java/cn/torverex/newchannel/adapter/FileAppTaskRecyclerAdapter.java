/*
 * Lists file entries by name and, in edit mode, shows a delete button on each row that reports the
 * row position to the listener. The edit flag is read only during binding, so setEditable takes
 * effect on rows when they are next bound.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.FileBean;

import java.util.List;

public class FileAppTaskRecyclerAdapter extends BaseRecyclerAdapter<FileBean> {
    private boolean editable = false;
    private OnDeleteClickListener listener;

    public FileAppTaskRecyclerAdapter(Context context, List<FileBean> list) {
        super(context);
        setData(list);
    }

    @Override
    public void convert(ViewHolder holder, final FileBean item, final int position) {
        TextView mFileNameText = holder.findView(R.id.tv_file);
        ImageView mFileDeleteImg = holder.findView(R.id.iv_delete);

        // Edit mode shows the delete button.
        if (isEditable()) {
            // Edit mode also switches the file name to the black text colour.
            mFileDeleteImg.setVisibility(View.VISIBLE);
            mFileNameText.setTextColor(context.getResources().getColor(R.color.text_black));
            // The position is captured at bind time; the listener receives it only if one has been
            // set.
            mFileDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deleteClick(position);
                    }
                }
            });
        } else {
            // Rows are reused, so leaving edit mode must hide a button that an earlier binding
            // made visible.
            mFileDeleteImg.setVisibility(View.GONE);
        }
        mFileNameText.setText(item.getName());
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Does not refresh the list; the caller must rebind rows for the change to show.
     */
    public void setEditable(boolean isEdited) {
        editable = isEdited;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_service_task_file);
    }

    public interface OnDeleteClickListener {
        void deleteClick(int position);
    }
}
