/*
 * Robolectric tests of the study tab on the home screen. Signed out, or signed in without a
 * student number, the tab shows an empty state whose button leads to login or to binding. Signed
 * in, it shows one course page per category tab, filtered by stage and subject chips. A category
 * with no courses shows its own empty message.
 */
package cn.torverex.newchannel.features.study;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentTitlePageAdapter;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StudyFragmentTest extends MeTestBase {

    /**
     * Set by each test from startAt, and read by the page and emptyState helpers.
     */
    private HomeActivity home;

    /** The course page of this category tab, once the user has picked it. */
    private View page(int index) {
        ((TabLayout) home.findViewById(R.id.tl_project)).getTabAt(index).select();
        // Selecting a tab only posts the page change; idling runs it, so the pager's fragment has
        // a view to return.
        idle();
        ViewPager pager = home.findViewById(R.id.view_pager);
        return ((FragmentTitlePageAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private String emptyState() {
        // The content area must be hidden whenever the empty state is read.
        assertEquals(View.GONE, home.findViewById(R.id.ll_content).getVisibility());
        // The tip and button texts are joined with a bar, so one assertion checks both, as in
        // "请绑定学员号~|去绑定".
        return ((TextView) home.findViewById(R.id.tv_empty_tips)).getText() + "|" + ((TextView) home.findViewById(R.id.btn_empty)).getText();
    }

    @Test
    public void loggedOutItOffersLogin() {
        home = startAt("学习");
        assertEquals("需要先登录才可查看内容~|登录", emptyState());
        clickView(home, R.id.btn_empty);
        assertTrue(follow(home) instanceof LoginActivity);
    }

    @Test
    public void withoutStudentNumberItOffersBinding() {
        // Removing the seed user's student number makes the signed-in tab ask for binding.
        backend.state.users.get(State.SEED_USER).remove("student_number");
        signIn();
        home = startAt("学习");
        assertEquals("请绑定学员号~|去绑定", emptyState());
        clickView(home, R.id.btn_empty);
        assertTrue(follow(home) instanceof BindStudentNumberActivity);
    }

    @Test
    public void showsEachCategoryWithItsStagesSubjectsAndCourses() {
        signIn();
        home = startAt("学习");
        // The backend offers three categories; pages are only read once all three tabs exist.
        waitUntil("the categories", () -> ((TabLayout) home.findViewById(R.id.tl_project)).getTabCount() == 3);
        View english = page(0);
        RecyclerView courses = english.findViewById(R.id.rv_course);
        // Unfiltered, the first category shows all four of its courses.
        waitUntil("the English courses", () -> courses.getAdapter().getItemCount() == 4);
        assertEquals("启蒙 进阶", String.join(" ", rows(english.findViewById(R.id.rv_stage))));
        assertEquals("听说 阅读", String.join(" ", rows(english.findViewById(R.id.rv_subject))));
        // Picking the 启蒙 stage narrows the list to 3; adding the 阅读 subject narrows it to 1.
        clickRow(english.findViewById(R.id.rv_stage), "启蒙");
        waitUntil("the first stage's courses", () -> courses.getAdapter().getItemCount() == 3);
        clickRow(english.findViewById(R.id.rv_subject), "阅读");
        waitUntil("the reading course", () -> courses.getAdapter().getItemCount() == 1);
        // Each row reads as title, description and duration; 10分0秒 is the course length shown in
        // minutes and seconds.
        assertTrue(rows(courses).get(0).startsWith("绘本阅读 一起读一本英文绘本。 时长: 10分0秒"));

        View maths = page(1);
        waitUntil("the maths course", () -> findText(maths, "20以内加法") != null);
    }

    @Test
    public void aCategoryWithoutCoursesShowsTheEmptyState() {
        signIn();
        home = startAt("学习");
        waitUntil("the categories", () -> ((TabLayout) home.findViewById(R.id.tl_project)).getTabCount() == 3);
        // The third category has no courses, so its page shows "暂无数据" and hides the list.
        View code = page(2);
        waitUntil("the empty state", () -> code.findViewById(R.id.ll_empty).isShown());
        assertEquals("暂无数据", ((TextView) code.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, code.findViewById(R.id.rv_course).getVisibility());
    }
}
