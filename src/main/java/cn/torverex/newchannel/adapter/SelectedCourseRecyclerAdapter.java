/*
 * Shows lessons with a check box each and keeps the selection on the beans themselves, so
 * getCheckedLessons can read it back. convert sets the box from the bean, and the box's listener
 * writes changes into the bean at the position held in the box's tag. The text of checked lessons
 * is black and of unchecked ones gray.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.LessonBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedCourseRecyclerAdapter extends BaseRecyclerAdapter<LessonBean> {
    private Context context;
    public SelectedCourseRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the checked lessons in list order; an empty list is returned when none are checked.
     */
    public List<LessonBean> getCheckedLessons() {
        List<LessonBean> returnBeanList = new ArrayList<>();
        for (int i = 0; i < getDataCount(); i++) {
            LessonBean lessonBean = getItem(i);
            if(lessonBean.isChecked()){
                returnBeanList.add(lessonBean);
            }
        }
        return returnBeanList;
    }

    @Override
    public void convert(final ViewHolder holder, LessonBean lessonBean, int position) {
        final CheckBox cbSelect = holder.findView(R.id.cb_select);
        // The tag holds the row's current position, which the listener reads when it fires so that
        // it updates the bean of the row the view now shows. It is set before setChecked because
        // the listener from an earlier bind is still attached then and may fire; it then reads the
        // new position and writes back the value the bean already has.
        cbSelect.setTag(position);
        boolean isChecked = getItem((int) cbSelect.getTag()).isChecked();
        cbSelect.setChecked(isChecked);
        holder.setText2(R.id.tv_course_name, context.getString(R.string.service_course_title) + lessonBean.getNames());
        holder.setText2(R.id.tv_course_time, context.getString(R.string.service_class_time) + lessonBean.showLessonStartTime());
        updateTextColor(holder,isChecked);
        // Set after the box is checked from the bean, so this listener does not fire for this
        // bind's own setChecked.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (int) cbSelect.getTag();
                getItem(position).setChecked(isChecked);
                updateTextColor(holder, isChecked);
            }
        });
    }

    /**
     * Colours the name and time black when checked and gray when unchecked, so selected lessons
     * stand out.
     */
    private void updateTextColor(ViewHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.setTextColor2(R.id.tv_course_name, context.getResources().getColor(R.color.text_black));
            holder.setTextColor2(R.id.tv_course_time, context.getResources().getColor(R.color.text_black));
        }else {
            holder.setTextColor2(R.id.tv_course_name, context.getResources().getColor(R.color.text_gray));
            holder.setTextColor2(R.id.tv_course_time, context.getResources().getColor(R.color.text_gray));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_select_course_recycler);
    }
}
