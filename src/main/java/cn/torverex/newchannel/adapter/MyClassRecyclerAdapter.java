/*
 * Shows the user's classes as a list split by group headers, or a single placeholder row when
 * there is no data. getItemViewType calls a bean with a non-empty title type a group header and
 * any other bean a child row; onCreateViewHolder and convert both branch on that. Child rows come
 * in two forms, a lesson or a class, chosen by whether the bean has curriculum ids.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.utils.DensityUtils;

public class MyClassRecyclerAdapter extends BaseRecyclerAdapter<MyClassBean> {
    private Context context;

    public MyClassRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, MyClassBean myClassBean, int i) {
        // The placeholder row needs no data.
        if (getItemViewType(i) == TYPE_EMPTY) {
            return;
        }
        if (myClassBean != null) {
            // Header rows show one of two fixed captions; a title type other than "0" or "1" sets
            // no caption, so a recycled view keeps its old text.
            if (getItemViewType(i) == TYPE_GROUP) {
                if ("0".equalsIgnoreCase(myClassBean.getTitleType())) {
                    holder.setTextFromRes(R.id.tv_group_name, R.string.in_the_course);
                } else if ("1".equalsIgnoreCase(myClassBean.getTitleType())) {
                    holder.setTextFromRes(R.id.tv_group_name, R.string.course_over);
                }
                LinearLayout linearLayout = holder.findView(R.id.ll_item);
                // Applies 18dp left and right padding, none on top and 14dp below, converted to
                // pixels for the screen density.
                linearLayout.setPadding(DensityUtils.dpToPx(context, 18), DensityUtils.dpToPx(context, 0), DensityUtils.dpToPx(context, 18), DensityUtils.dpToPx(context, 14));
            } else {
                TextView typeText = holder.findView(R.id.tv_class_type);
                // Beans with curriculum ids are shown as lessons with a blue tag and no time; the
                // others as classes with a yellow tag and a time line.
                if (!TextUtils.isEmpty(myClassBean.getCurriculumIds())) {
                    typeText.setText(R.string.lesson);
                    typeText.setBackgroundResource(R.drawable.shape_radius_3_blue_bg);
                    holder.setText2(R.id.tv_class_name, myClassBean.getCurriculumNames());
                    holder.setVisibility(R.id.tv_class_time, View.GONE);
                } else {
                    typeText.setText(R.string.my_class);
                    typeText.setBackgroundResource(R.drawable.shape_radius_3_yellow_bg);
                    String campusName = myClassBean.getNumbers();
                    String productName = myClassBean.getProductNames();
                    // The name is the numbers value followed by the product name in full-width
                    // brackets, e.g. "A" and "B" give "A（B）", or just "A" when the product name is
                    // empty.
                    holder.setText2(R.id.tv_class_name, campusName + (TextUtils.isEmpty(productName) ? "" : ("（" + productName + "）")));
                    holder.setText2(R.id.tv_class_time, myClassBean.showClassTime());
                    holder.setVisibility(R.id.tv_class_time, View.VISIBLE);
                }
                // Teacher and assistant lines are a label string, two spaces, then the names from
                // the bean.
                holder.setText2(R.id.tv_class_teacher, context.getResources().getString(R.string.service_teacher_class) + "  " + myClassBean.showTeacherName());
                holder.setText2(R.id.tv_class_assistant, context.getResources().getString(R.string.service_assistant_class) + "  " + myClassBean.showAssistantNames());
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one item so the placeholder row appears.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return TYPE_EMPTY;
        }
        MyClassBean bean = getItem(position);
        // A null bean, like one with an empty title type, is treated as a child row.
        if (bean != null && !TextUtils.isEmpty(bean.getTitleType())) {
            return TYPE_GROUP;
        }
        return TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else if (viewType == TYPE_GROUP) {
            return new ViewHolder(parent, R.layout.item_my_class_group_layout);
        }
        return new ViewHolder(parent, R.layout.item_my_class_child_layout);
    }

    /**
     * The three view type values differ from one another; onCreateViewHolder needs that to pick a
     * layout.
     */
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_GROUP = 3;
    private static final int TYPE_CHILD = 1;

}
