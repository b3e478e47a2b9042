/*
 * Binds each UserStudentBean to an item_student_number row, showing the name, the student number
 * and the avatar.
 */
package cn.torverex.newchannel.features.me.more.student;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.UserStudentBean;
import cn.torverex.newchannel.utils.ImageLoader;

public class StudentRecyclerAdapter extends BaseRecyclerAdapter<UserStudentBean> {

    public StudentRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder inflates item_student_number into the parent, and all rows share one view
        // type.
        return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_student_number);
    }

    @Override
    public void convert(BaseRecyclerAdapter.ViewHolder holder, UserStudentBean bean, int position) {
        holder.setText2(R.id.tv_name, bean.getName())
                .setText2(R.id.tv_user_no, bean.getStudentNumber());
        // The context is the one given to the base adapter through the constructor.
        ImageLoader.loadAvatar(context, (ImageView) holder.findView(R.id.iv_user_head), bean.getAvatarUrl());
    }
}
