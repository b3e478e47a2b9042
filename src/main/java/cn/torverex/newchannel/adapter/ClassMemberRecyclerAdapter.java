/*
 * Binds the class member list. Each row shows a name, an avatar and a role badge chosen from the
 * member's type string. Teachers and tutorials get the teacher default avatar when there is no
 * URL, plus a coloured badge. Every other type gets the student default avatar and no badge. An
 * empty list shows one placeholder row of view type 2, which convert skips.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ClassPersonBean;
import cn.torverex.newchannel.utils.ImageLoader;

/**
 * 班级成员列表
 */
public class ClassMemberRecyclerAdapter extends BaseRecyclerAdapter<ClassPersonBean> {

    private Context context6;

    public ClassMemberRecyclerAdapter(Context context) {
        super(context);
        context6 = context;
    }

    @Override
    public void convert(ViewHolder holder, ClassPersonBean classPersonBean, int position) {
        // Nothing to bind for the placeholder row or a null bean.
        if (getItemViewType(position) == 2 || classPersonBean == null) return;
        holder.setText2(R.id.tv_person_name, classPersonBean.getNames());
        TextView tv_flag = holder.findView(R.id.tv_flag);
        String type = classPersonBean.getType();
        // Switching on a String throws NullPointerException if type is null. Values other than the
        // three cases are shown like students, without a badge.
        switch (type) {
            case "teacher":
                if (TextUtils.isEmpty(classPersonBean.getAvatarUrl())) {
                    holder.setImageResource2(R.id.iv_head, R.drawable.icon_head_teacher);
                } else {
                    // Teacher avatars load through the holder's helper, while the default branch
                    // uses ImageLoader.loadAvatar.
                    holder.loadImageUrl(R.id.iv_head, classPersonBean.getAvatarUrl());
                }
                tv_flag.setText(R.string.service_teacher_class);
                tv_flag.setBackgroundResource(R.drawable.shape_orange_11_radius_bg);
                // Made visible explicitly because a recycled student row may have hidden it.
                tv_flag.setVisibility(View.VISIBLE);
                break;
            case "tutorial":
                if (TextUtils.isEmpty(classPersonBean.getAvatarUrl())) {
                    holder.setImageResource2(R.id.iv_head, R.drawable.icon_head_teacher);
                } else {
                    holder.loadImageUrl(R.id.iv_head, classPersonBean.getAvatarUrl());
                }
                // The "tutorial" type shows the assistant label on a blue badge.
                holder.setTextFromRes(R.id.tv_flag, R.string.service_assistant_class);
                tv_flag.setBackgroundResource(R.drawable.shape_blue_11_radius_bg);
                tv_flag.setVisibility(View.VISIBLE);
                break;
            case "student":
            default:
                if (TextUtils.isEmpty(classPersonBean.getAvatarUrl())) {
                    holder.setImageResource2(R.id.iv_head, R.drawable.icon_head_student);
                } else {
                    ImageView view = holder.findView(R.id.iv_head);
                    ImageLoader.loadAvatar(context6, view, classPersonBean.getAvatarUrl());
                }
                // Hides the badge that a recycled teacher or tutorial row may have shown.
                holder.setVisibility(R.id.tv_flag, View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Never less than 1: an empty list still has the placeholder row.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on whether the data is empty, not on the position.
        return getDataCount() == 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_class_member_list);
        }

    }

}
