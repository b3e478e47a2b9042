/*
 * Shows each menu entry as a text label with its icon drawn above it, all rows in one layout; the
 * Context is kept to load the icons.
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

public class MineBigMenuRecyclerAdapter extends BaseRecyclerAdapter<MenuBean> {
    private Context context;
    public MineBigMenuRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, MenuBean menuBean, int position) {
        TextView menuText = holder.findView(R.id.tv_name);
        //设置顶部图标
        Drawable drawable = context.getResources().getDrawable(menuBean.getRedId());
        // setCompoundDrawables draws a drawable within the bounds already set on it, so they are
        // set to its minimum size first, or the icon would have no area to draw in.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        menuText.setCompoundDrawables(null, drawable, null, null);
        menuText.setText(menuBean.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent,R.layout.item_mine_big_menu_list);
    }
}
