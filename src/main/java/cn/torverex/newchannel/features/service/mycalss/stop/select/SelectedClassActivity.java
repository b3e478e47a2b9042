/*
 * Shows a paged list of classes for the MyClassBean passed in the intent, lets the user pick
 * exactly one, and returns it to the caller as "class_info". A filter drawer holds a start date,
 * an end date and a campus. Confirming the filters reloads from page 1, while resetting only
 * restores the quarter defaults. Each load goes through SelectedClassPresenter, which calls back
 * into setCampusList, setClassList or appendClassList, and also into finishRefresh or
 * finishLoadMore. The pull-to-refresh and load-more listeners share pageIndex with these
 * callbacks. A search screen opened with request code 102 can also supply the result, which is
 * forwarded unchanged.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.CampusBean;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectedDate;

import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.List;

public class SelectedClassActivity extends BaseMvpActivity implements SelectedClassView {

    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.dl_filter)
    DrawerLayout dlFilter;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_campus)
    TextView tvCampus;
    @BindView(R.id.tv_define_class)
    RoundTextView tvDefineClass;


    /**
     * When this is null, loadClassList and loadCampusList both return without requesting anything.
     */
    private MyClassBean myClass; // 作为过滤条件
    /**
     * Stays null until a campus response with non-null data arrives; showCampusDialog reads it
     * directly.
     */
    private List<CampusBean> campusList; // 校区列表
    private SelectedClassRecyclerAdapter adapter;
    /**
     * One-based page number. Load-more increments it, while refresh and filter confirmation reset
     * it to 1. finishLoadMore decrements it again when a load-more yields nothing, so the next
     * attempt asks for the same page.
     */
    private int pageIndex = 1;

    // 开始时间
    private Calendar startCalendar = DateUtils.getQuarterStart();
    /**
     * Only decides which date the start picker opens on. Queries always use startCalendar, which
     * defaults to the quarter start even when the user has not chosen a date.
     */
    private boolean startSelected;
    // 结束时间
    private Calendar endCalendar = DateUtils.getQuarterEnd();
    /**
     * Counterpart of startSelected for the end picker; queries use endCalendar, which defaults to
     * the quarter end.
     */
    private boolean endSelected;
    // 选中的校区
    private CampusBean selectedCampus;

    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    protected SelectedClassPresenter createPresenter() {
        return new SelectedClassPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_selected;
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar icons on a transparent bar, with fitsSystemWindows off, so the layout
        // itself extends under the status bar.
        immersionBar = ImmersionBar.with(this).statusBarDarkFont(true).autoDarkModeEnable(true).transparentStatusBar().fitsSystemWindows(false);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.selected_class);
        setRightIcon(R.drawable.icon_filter);
        // 列表刷新和加载更多
        srlRefresh.setRefreshFooter(new ClassicsFooter(SelectedClassActivity.this));
        // Load-more advances the page before requesting it. Refresh returns to page 1 and clears
        // the selection, because setClassList will replace every row and an old index would point
        // at a different class.
        srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                loadClassList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                    setDefineEnabled(false);
                }
                loadClassList();
            }
        });
        // The confirm button starts disabled and is enabled by the first item tap.
        setDefineEnabled(false);
        // 内容部分
        rvList.setLayoutManager(new LinearLayoutManager(SelectedClassActivity.this));
        adapter = new SelectedClassRecyclerAdapter(SelectedClassActivity.this);
        // The isClickable check means the button colour is only set on the first tap after a
        // reset. setSelectedPosition then redraws the list so that only the tapped row is
        // highlighted.
        adapter.setOnItemClickListener((view, position) -> {
            if (!tvDefineClass.isClickable()) {
                setDefineEnabled(true);
            }
            adapter.setSelectedPosition(position);
        });
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // Reads the "object" extra; the same bean is passed on to the search screen.
        myClass = (MyClassBean) getIntent().getSerializableExtra("object");
        // 加载筛选条件
        loadCampusList();
        loadClassList();
    }

    /**
     * Builds the query from the org ids and product ids of myClass, the chosen campus id (an empty
     * string when none is chosen), and both calendars formatted by DateUtils. For example, right
     * after a reset it sends the quarter start and end dates with an empty campus id. The
     * presenter uses pageIndex to decide whether the result replaces the list or is appended to
     * it.
     */
    private void loadClassList() {
        if (myClass == null) {
            return;
        }
        String eascodes = myClass.getOrgIds();
        String courseCodes = myClass.getProductIds();
        String campusIds = selectedCampus != null ? selectedCampus.getEasCampusId() : "";
        String startDate = DateUtils.formatDateMillis(startCalendar.getTimeInMillis());
        String endDate = DateUtils.formatDateMillis(endCalendar.getTimeInMillis());
        ((SelectedClassPresenter) presenter).loadClasses(eascodes, campusIds, courseCodes, startDate, endDate, pageIndex);
    }

    /**
     * Passes false so that the campus dialog does not open by itself when the list arrives.
     */
    private void loadCampusList() {
        if (myClass == null) {
            return;
        }
        String eascodes = myClass.getOrgIds();
        ((SelectedClassPresenter) presenter).loadCampuses(eascodes, false);
    }

    @Override
    @OnClick({R.id.iv_top_right, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_campus, R.id.tv_define, R.id.tv_reset, R.id.tv_define_class, R.id.tv_class_no})
    public void onClick(View view) {
        // The base handling runs before the switch, for every click routed here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_top_right:
                dlFilter.openDrawer(Gravity.END);
                break;
            case R.id.tv_start_time:
                // Type 1 opens the picker for the start date and type 2 for the end date;
                // showDatePicker and onDateSelected branch on the same values.
                showDatePicker(1);
                break;
            case R.id.tv_end_time:
                showDatePicker(2);
                break;
            case R.id.tv_campus:
                // If the campuses have not loaded yet, another request is sent and the tap ends
                // here. Because false is passed, the user must tap again after the list arrives to
                // see the dialog.
                if (campusList == null) {
                    loadCampusList();
                    return;
                }
                showCampusDialog();
                break;
            // Applies the filters: back to page 1, clear the selection and disable the confirm
            // button, reload, then close the drawer.
            case R.id.tv_define:
                pageIndex = 1;
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                    setDefineEnabled(false);
                }
                loadClassList();
                dlFilter.closeDrawers();
                break;
            // Restores the quarter defaults and clears the labels without reloading. The list
            // keeps its current rows until the filters are confirmed.
            case R.id.tv_reset:
                startCalendar = DateUtils.getQuarterStart();
                endCalendar = DateUtils.getQuarterEnd();
                startSelected = false;
                endSelected = false;
                selectedCampus = null;
                tvStartTime.setText("");
                tvEndTime.setText("");
                tvCampus.setText("");
                break;
            case R.id.tv_define_class:
                if (adapter == null) {
                    return;
                }
                // Returns null when nothing is selected or the index is past the current data, and
                // in that case the click does nothing.
                ClassSelectedBean classSelectedBean = adapter.getSelectedBean();
                if (classSelectedBean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("class_info", classSelectedBean);
                setResult(RESULT_OK, intent);
                // Goes through the override below, which closes the drawer instead of finishing
                // while the drawer is open.
                finishOrGoHome();
                break;
            case R.id.tv_class_no:
                // Drops the click when ClickRateLimiter reports it as too fast, so the search
                // screen is not started twice.
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                Intent searchIntent = new Intent(SelectedClassActivity.this, SearchClassActivity.class);
                searchIntent.putExtra("object", myClass);
                // Request code 102 is the one onActivityResult matches.
                startActivityForResult(searchIntent, 102);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen is handled: its data is passed straight through
        // as this screen's result, and the screen then closes. Cancelled results and other request
        // codes only reach the superclass.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finishOrGoHome();
        }
    }

    /**
     * Every call made in this class passes defaultSelected as false, so the list is only stored
     * and the dialog opens on the next campus tap.
     */
    public void setCampusList(List<CampusBean> campusList, boolean defaultSelected) {
        this.campusList = campusList;
        if (defaultSelected) {
            showCampusDialog();
        }
    }

    public void setClassList(List<ClassSelectedBean> classSelectedBeans) {
        // Hides the confirm button when page 1 comes back empty; the adapter then shows its single
        // placeholder row.
        tvDefineClass.setVisibility(classSelectedBeans.size() == 0 ? View.GONE : View.VISIBLE);
        if (adapter != null) {
            adapter.setData(classSelectedBeans);
            finishRefresh();
        }
    }

    public void appendClassList(List<ClassSelectedBean> classSelectedBeans) {
        if (adapter != null) {
            adapter.addData(classSelectedBeans);
            // An empty page is taken to mean that no more data exists.
            finishLoadMore(classSelectedBeans.size() > 0);
        }
    }

    public void finishRefresh() {
        // Acts only while a refresh is actually running, so calls made after the first load or
        // after failures leave other states alone.
        if (srlRefresh != null && srlRefresh.getState() == RefreshState.Refreshing) {
            srlRefresh.finishRefresh();
        }
    }

    /**
     * Acts only while a load-more is running. When hasMore is false, the page number is rolled
     * back: for example, after pages 1 and 2 a pull bumps pageIndex to 3, an empty reply sets it
     * back to 2, and the footer shows that there is no more data. A failed load-more goes through
     * the same path.
     */
    public void finishLoadMore(boolean hasMore) {
        if (srlRefresh != null && srlRefresh.getState() == RefreshState.Loading) {
            if (hasMore) {
                srlRefresh.finishLoadMore();
            } else {
                pageIndex--;
                srlRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Builds a new list and adapter each time, with locals that shadow the fields of the same
     * names. The current campus is pre-highlighted when campusList contains it, which relies on
     * CampusBean equality. Tapping a row only moves the highlight; the define button commits the
     * choice through onCampusSelected.
     */
    private void showCampusDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_view, null);
        RecyclerView rvList = view.findViewById(R.id.recycler_view);
        SelectedCampusRecyclerAdapter adapter = new SelectedCampusRecyclerAdapter(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((itemView, position) -> onCampusItemClick(adapter, itemView, position));
        rvList.setAdapter(adapter);
        adapter.setData(campusList);
        if (campusList.contains(selectedCampus)) {
            adapter.setSelectedPosition(campusList.indexOf(selectedCampus));
        }
        new BaseDefaultDialogFragment.Builder(this)
                .setLayoutRes(R.layout.fragment_dialog_list)
                .setStartPadding(34)
                .setEndPadding(34)
                .setTopPadding(100)
                .setBottomPadding(100)
                .setTitle(getString(R.string.please_selected_branch))
                .setCancelText(getString(R.string.close))
                .setDefineText(getString(R.string.button_ok))
                .setCustomView(view)
                .setDefineClickListener(fragment -> onCampusSelected(adapter, fragment))
                .build()
                .show();
    }

    /**
     * Only moves the highlight; nothing is stored until the dialog is confirmed.
     */
    private static void onCampusItemClick(SelectedCampusRecyclerAdapter adapter, View view, int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * Stores the campus at the index returned by getSelectedPosition and shows its name. The class
     * list reloads only when the filters are confirmed.
     */
    private void onCampusSelected(SelectedCampusRecyclerAdapter adapter, BaseDialogFragment fragment) {
        selectedCampus = campusList.get(adapter.getSelectedPosition());
        tvCampus.setText(selectedCampus.getName());
        fragment.dismiss();
    }

    /**
     * The bounds keep the start date no later than the end date: the start picker runs from the
     * quarter start to endCalendar, and the end picker from startCalendar to the quarter end. For
     * example, if the end is set to a mid-quarter date, the start picker cannot go past it. The
     * picker opens on the previously chosen date, or on today if none was chosen.
     */
    private void showDatePicker(int type) {
        DialogFragmentSelectedDate.Builder builder = new DialogFragmentSelectedDate.Builder(this);
        Calendar calendar = Calendar.getInstance();
        if (1 == type) {
            builder.setMinCalendar(DateUtils.getQuarterStart());
            builder.setMaxCalendar(endCalendar);
            builder.setCalendar(startSelected ? startCalendar : calendar);
        } else if (2 == type) {
            builder.setMinCalendar(startCalendar);
            builder.setMaxCalendar(DateUtils.getQuarterEnd());
            builder.setCalendar(endSelected ? endCalendar : calendar);
        }
        builder
                .setOnTextClickListener(calendar1 -> onDateSelected(type, calendar1))
                .setCancelClickListener(BaseDialogFragment::dismiss)
                .build()
                .show();
    }

    /**
     * Keeps the Calendar instance returned by the picker; the next showDatePicker uses it as a
     * bound.
     */
    private void onDateSelected(int type, Calendar calendar) {
        if (1 == type) {
            startCalendar = calendar;
            startSelected = true;
            tvStartTime.setText(DateUtils.formatDateMillis(calendar.getTimeInMillis()));
        } else if (2 == type) {
            endCalendar = calendar;
            endSelected = true;
            tvEndTime.setText(DateUtils.formatDateMillis(calendar.getTimeInMillis()));
        }
    }

    /**
     * The clickable flag also acts as state: the item click listener reads it to decide whether it
     * needs to enable the button. The background colour is switched by hand to match.
     */
    private void setDefineEnabled(boolean enabled) {
        tvDefineClass.setClickable(enabled);
        tvDefineClass.setEnabled(enabled);
        if (enabled) {
            tvDefineClass.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_blue));
        } else {
            tvDefineClass.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_phone_no_is_not_read));
        }
    }

    @Override
    public void finishOrGoHome() {
        if (dlFilter.isDrawerOpen(Gravity.END)) {
            dlFilter.closeDrawers();
        } else {
            super.finishOrGoHome();
        }
    }
}
