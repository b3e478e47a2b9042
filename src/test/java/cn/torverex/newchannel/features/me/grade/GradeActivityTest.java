/*
 * Opens the grades screen from the me tab and checks both of its pages. The list page shows a
 * business's exams 20 at a time, survives a failed load-more and reloads when the business
 * changes. The chart page draws a score table, per-subject and total line charts, and bars. page()
 * looks up the page's fragment by type among the activity's fragments, so the chart page exists
 * only after it has been selected. chooseBusiness opens the business popup and taps a row inside
 * it.
 */
package cn.torverex.newchannel.features.me.grade;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;

import java.io.File;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.me.grade.chart.GradeChartFragment;
import cn.torverex.newchannel.features.me.grade.history.GradeListFragment;
import cn.torverex.newchannel.features.me.grade.detail.GradeDetailActivity;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.webview.WebActivity;
import standin.backend.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GradeActivityTest extends MeTestBase {

    /**
     * Set by open(); page() and chooseBusiness read the fragments and the popup through it.
     */
    private GradeActivity grades;

    private GradeActivity open() {
        grades = (GradeActivity) openFromMe("我的成绩");
        return grades;
    }

    /** The list page (0) or the chart page (1). */
    private View page(int index) {
        // Index 0 means the list page; every other index means the chart page.
        Class<?> type = index == 0 ? GradeListFragment.class : GradeChartFragment.class;
        for (androidx.fragment.app.Fragment fragment : grades.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        // Failing here names the page index, so a missing fragment shows up as a plain assertion
        // error.
        throw new AssertionError("no page " + index);
    }

    private void chooseBusiness(View page, String name) {
        pause();
        page.findViewById(R.id.ll_type).performClick();
        idle();
        // The popup opened by the tap is taken from the application's latest popup window;
        // clickRow then scrolls inside its content.
        PopupWindow popup = shadowOf(grades.getApplication()).getLatestPopupWindow();
        clickRow(popup.getContentView(), name);
    }

    @Test
    public void listsTheExamsOfABusinessTwentyAPage() {
        open();
        View listPage = page(0);
        RecyclerView list = listPage.findViewById(R.id.rv_list);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("少儿英语", ((TextView) listPage.findViewById(R.id.tv_type)).getText().toString());
        // Exam type labels are drawn one character per line, so rows are matched on text with
        // newlines between the characters.
        assertTrue(rows(list).get(0).contains("结\n课\n测\n试"));
        // A load-more that fails keeps the list, and the next pull asks for the same page.
        SmartRefreshLayout refresh = listPage.findViewById(R.id.srl_refresh);
        // Turning grades down makes the load-more fail. The refresh layout must settle back to
        // None, stay visible and keep the 20 rows; the next pull, with grades up again, loads the
        // 21st.
        backend.area(MeEndpoints.class).gradesDown = true;
        pull(refresh, list, true);
        waitUntil("the failed load-more ended", () -> refresh.getState() == RefreshState.None);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        backend.area(MeEndpoints.class).gradesDown = false;
        pull(refresh, list, true);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 21);
        // Switching business must reload the list with that business's 2 exams and update the
        // label. A later refresh must keep the count at 2.
        chooseBusiness(listPage, "数学思维");
        waitUntil("the maths exams", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("数学思维", ((TextView) listPage.findViewById(R.id.tv_type)).getText().toString());
        ((SmartRefreshLayout) listPage.findViewById(R.id.srl_refresh)).autoRefresh();
        waitUntil("refreshed", () -> ((SmartRefreshLayout) listPage.findViewById(R.id.srl_refresh)).getState()
                != com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anExamOpensItsReportCardToSaveAndItsReportPage() {
        open();
        RecyclerView list = page(0).findViewById(R.id.rv_list);
        waitUntil("the exams", () -> list.getAdapter().getItemCount() == 20);
        // Scrolling to row 6 first lays out the official exam row, so clickRow can find it.
        list.scrollToPosition(6);
        clickRow(list, "官\n方\n考\n试");
        GradeDetailActivity detail = (GradeDetailActivity) follow(grades);
        waitForText(detail, "少儿英语官方考试成绩单");
        assertTrue(texts(detail).contains("姓　　名：林小雨"));
        // The report card must list 4 score rows under a "subject, score" header.
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.rv_score)).getAdapter().getItemCount());
        assertTrue(texts(detail).contains("科目|分数|听力"));

        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        clickView(detail, R.id.tv_save);
        waitForToast("保存成功");
        // The path built for "x" is used only for its directory; saving must have written exactly
        // one file named save_ there.
        File[] saved = new File(FileUtils.getImageFilePath("x")).getParentFile().listFiles((d, n) -> n.startsWith("save_"));
        assertEquals(1, saved.length);

        clickView(detail, R.id.tv_jz);
        WebActivity report = (WebActivity) follow(detail);
        // The report link must open a web page under the backend's baseWebEas address.
        assertTrue(report.getIntent().getStringExtra("url").startsWith(backend.address("baseWebEas") + "report/ex"));
    }

    @Test
    public void theChartPageDrawsTheScoresOfTheBusiness() {
        open();
        ((BottomNavigationView) grades.findViewById(R.id.bv_navigation)).setSelectedItemId(R.id.menu_chart);
        idle();
        View chartPage = page(1);
        RecyclerView table = chartPage.findViewById(R.id.rv_score);
        // The score table has 5 rows including a total row.
        waitUntil("the score table", () -> table.getAdapter().getItemCount() == 5);
        assertTrue(String.join("|", rows(table)).contains("总分"));
        RadioGroup subjects = chartPage.findViewById(R.id.rg_subject);
        // There are 3 subject buttons, and the single-subject chart has 21 points. Its first point
        // is 60 for the first subject and 71.5 once the second subject is checked.
        assertEquals(3, subjects.getChildCount());
        LineChart single = chartPage.findViewById(R.id.chart_sign);
        assertEquals(21, single.getData().getDataSetByIndex(0).getEntryCount());
        Entry first = single.getData().getDataSetByIndex(0).getEntryForIndex(0);
        assertEquals(60f, first.getY(), 0.01);
        ((RadioButton) subjects.getChildAt(1)).setChecked(true);
        assertEquals(71.5f, single.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01);
        LineChart total = chartPage.findViewById(R.id.chart_total);
        assertEquals(21, total.getData().getDataSetByIndex(0).getEntryCount());
        BarChart bars = chartPage.findViewById(R.id.chart_bar);
        assertEquals(View.VISIBLE, chartPage.findViewById(R.id.cl_bar_chart).getVisibility());
        // The bar chart must show 2 data sets of 3 bars each.
        assertEquals(2, bars.getData().getDataSetCount());
        assertEquals(3, ((BarDataSet) bars.getData().getDataSetByIndex(0)).getEntryCount());

        chooseBusiness(chartPage, "数学思维");
        // For the maths business the bar area is hidden, and the charts show 2 subjects and 2
        // points.
        waitUntil("the maths chart", () -> chartPage.findViewById(R.id.cl_bar_chart).getVisibility() == View.GONE);
        assertEquals(2, subjects.getChildCount());
        assertEquals(2, single.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void withoutExamsBothPagesShowTheEmptyState() {
        // Clearing the exams before opening must make both pages show the empty view, and the
        // chart page must hide its business chooser.
        me().exams.clear();
        open();
        waitUntil("the empty list", () -> page(0).findViewById(R.id.include_empty).isShown());
        ((BottomNavigationView) grades.findViewById(R.id.bv_navigation)).setSelectedItemId(R.id.menu_chart);
        waitUntil("the empty chart", () -> page(1).findViewById(R.id.include_empty).isShown());
        assertEquals(View.GONE, page(1).findViewById(R.id.ll_type).getVisibility());
    }
}
