package cn.torverex.newchannel.features.service.mycalss;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyClassActivityTest extends MyClassTestBase {

    @Test
    public void classesGoingOnAndFinishedThenAClassWithItsTabs() {
        openMyClasses();
        List<String> rows = rows(classList(0));
        assertTrue(rows.toString(), rows.get(0).contains("在读班级") && rows.get(1).contains("K2-2401（少儿英语 K2）")
                && rows.get(2).contains("已结课班级") && rows.get(3).contains("K1-2309"));
        myClass.get().findViewById(R.id.rb_one_to_one).performClick();
        RecyclerView ones = classList(1);
        waitUntil("the one-to-one classes", () -> shows(ones, "数学一对一"));

        myClass.get().findViewById(R.id.rb_to_class).performClick();
        classList(0).getChildAt(1).performClick();
        ClassDetailActivity detail = next(myClass.get(), ClassDetailActivity.class).get();
        assertEquals("K2-2401", ((TextView) detail.findViewById(R.id.tv_class_name)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("班级圈", "教学日志", "作业", "资料", "成员"), titles);

        tabs.getTabAt(4).select();
        RecyclerView members = detail.findViewById(R.id.rv_class_member);
        waitUntil("the members", () -> members.isShown() && shows(members, "张小明"));
        assertTrue(rows(members).toString(), shows(members, "王老师") && shows(members, "林小雨"));
    }
}
