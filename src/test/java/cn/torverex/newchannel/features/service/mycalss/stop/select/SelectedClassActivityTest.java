/*
 * Tests choosing the target class of a switch application: filtering the open classes by start
 * date or by campus in a drawer, and searching by class number. openChoice opens the switch form
 * from a class's menu, opens the choice screen and waits until it lists K2-2402 and K2-2403; each
 * test then narrows that to one class. handBack gives a finished screen's result to its starter,
 * so a search result travels from search to choice to form.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;
import cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectedDate;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectedClassActivityTest extends MyClassTestBase {

    /**
     * Set by openChoice, which every test calls first.
     */
    private ClassStopApplyActivity form;
    private SelectedClassActivity choose;
    private RecyclerView open;

    private void openChoice() {
        form = fromMenu(openClass().get(), "转班申请");
        pause();
        form.findViewById(R.id.tv_selected).performClick();
        choose = next(form, SelectedClassActivity.class).get();
        open = choose.findViewById(R.id.rv_list);
        waitUntil("the open classes", () -> shows(open, "K2-2402") && shows(open, "K2-2403"));
    }

    private static void handBack(Activity to, Activity from) {
        // The returning screen must be finishing already; its result code and data then go to the
        // starter against its starting intent, and idle runs the handling.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private android.view.View filters() {
        choose.findViewById(R.id.iv_top_right).performClick();
        // The top-right icon opens the drawer; child 1 of the drawer layout is the filter panel.
        return ((android.view.ViewGroup) choose.findViewById(R.id.dl_filter)).getChildAt(1);
    }

    @Test
    public void filterTheOpenClassesByStartDate() {
        Calendar last = DateUtils.getQuarterEnd();
        java.util.List<java.util.Map<String, Object>> classes = backend.area(ClassEndpoints.class).openClasses;
        // Start dates are set before the screen loads: the first class at the quarter's start, the
        // second at its last day, so a filter from the last day must keep only K2-2403.
        classes.get(0).put("startDate", DateUtils.formatDateMillis(DateUtils.getQuarterStart().getTimeInMillis()));
        classes.get(1).put("startDate", DateUtils.formatDateMillis(last.getTimeInMillis()));
        openChoice();
        android.view.View drawer = filters();
        drawer.findViewById(R.id.tv_start_time).performClick();
        android.view.View date = dialogView(waitForDialog(choose, DialogFragmentSelectedDate.class).getDialog());
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DATE));
        date.findViewById(R.id.tv_define).performClick();
        assertEquals(DateUtils.formatDateMillis(last.getTimeInMillis()), ((TextView) drawer.findViewById(R.id.tv_start_time)).getText().toString());
        // This tv_define applies the drawer's filter; the one in the date dialog only confirmed
        // the date.
        drawer.findViewById(R.id.tv_define).performClick();
        waitUntil("the classes starting from then", () -> !shows(open, "K2-2402") && shows(open, "K2-2403"));
    }

    @Test
    public void filterTheOpenClassesByCampus() {
        openChoice();
        // Before the campuses have loaded, a tap only starts loading them.
        waitUntil("the campuses loaded", () -> ReflectionHelpers.getField(choose, "campusList") != null);
        android.view.View drawer = filters();
        drawer.findViewById(R.id.tv_campus).performClick();
        BaseDefaultDialogFragment campuses = waitForDialog(choose, BaseDefaultDialogFragment.class);
        // The campuses are a list inside a confirmation dialog: a row is picked, then 确定.
        RecyclerView list = dialogView(campuses.getDialog()).findViewById(R.id.recycler_view);
        waitUntil("the campuses", () -> shows(list, "徐家汇校区"));
        rowWith(list, "徐家汇校区").performClick();
        clickText(dialogView(campuses.getDialog()), "确定");
        drawer.findViewById(R.id.tv_define).performClick();
        waitUntil("the classes of that campus", () -> !shows(open, "K2-2402") && shows(open, "K2-2403"));
    }

    @Test
    public void searchAClassByItsNumber() {
        openChoice();
        pause();
        choose.findViewById(R.id.tv_class_no).performClick();
        SearchClassActivity search = next(choose, SearchClassActivity.class).get();
        EditText number = search.findViewById(R.id.et_class_no);
        number.setText("2402");
        // A search for 2402 must find K2-2402 and not K2-2403.
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_list);
        waitUntil("the class found", () -> shows(found, "K2-2402") && !shows(found, "K2-2403"));
        rowWith(found, "K2-2402").performClick();
        search.findViewById(R.id.tv_define).performClick();
        // Two hand-backs in order: search to choice, then choice to form.
        handBack(choose, search);
        handBack(form, choose);
        assertTrue(visibleTexts(form.getWindow().getDecorView()).contains("K2-2402"));
    }
}
