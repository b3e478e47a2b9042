/*
 * Shows each menu entry as a text label with its icon on the left, all rows in one layout; the
 * Context is kept to load the icons and the label strings.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MenuBean;

public class MineRecyclerAdapter extends BaseRecyclerAdapter<MenuBean> {
    private Context context;
    public MineRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, MenuBean menuBean, int i) {
        TextView menuText = holder.findView(R.id.tv_name);
        //设置左侧图标
        Drawable drawable = context.getResources().getDrawable(menuBean.getRedId());
        // The bounds must be set before setCompoundDrawables, which uses them as they are; here
        // they take the drawable's minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        menuText.setCompoundDrawables(drawable, null, null, null);
        menuText.setText(menuBean.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent,R.layout.item_mine_list);
    }
}
