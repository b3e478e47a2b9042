/*
 * Shows a list of path strings as file names, displaying only the part after the last slash of
 * each path.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;

import java.util.List;

public class FileTaskRecyclerAdapter extends BaseRecyclerAdapter<String> {

    public FileTaskRecyclerAdapter(Context context, List<String> list) {
        super(context);
        setData(list);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        TextView mFileNameText = holder.findView(R.id.tv_file);
        String[] fileName = item.split("/");
        // split drops trailing empty strings, so "a/b/c.pdf" shows "c.pdf" and "a/b/" shows "b"; a
        // path made only of slashes gives an empty array and the text is left unset.
        if (fileName.length > 0)
            mFileNameText.setText(fileName[fileName.length - 1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_service_task_file);
    }

}
