/*
 * Shows a homework's history as swipeable pages, one HistoryHomeworkFragment per submission, with
 * previous and next buttons and a "current of total" counter. initViews asks HistoryTaskPresenter
 * to load the history for the intent's "id" extra. The presenter hands the results to
 * showHomeworks, which builds the pages. currentPage is kept in step with the pager by both the
 * buttons and onPageSelected.
 */
package cn.torverex.newchannel.features.service.task.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FragmentPageAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.features.service.task.history.detail.HistoryHomeworkFragment;
import cn.torverex.newchannel.utils.ToastUtils;

import java.util.List;

public class HistoryTaskActivity extends BaseMvpActivity implements ViewPager.OnPageChangeListener, HistoryTaskView {
    private FragmentPageAdapter pageAdapter;
    private ViewPager viewPager;
    /**
     * Index of the page shown; the buttons and onPageSelected both update it.
     */
    private int currentPage=0;
    /**
     * Total reported by the server, shown in the counter; it is 1 until data arrives.
     */
    private int totalCount = 1;

    private TextView currentTotalText;
    private TextView prevButton;
    private TextView nextButton;

    @Override
    protected BasePresenter createPresenter() {
        return newTaskPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_task_history;
    }

    /**
     * Because super is not called, the framework's default saving of view and fragment state is
     * skipped as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }

    @Override
    protected void initData() {
        setTitleText(R.string.history_homework);
        currentTotalText = findViewById(R.id.tv_current_total);
        prevButton = findViewById(R.id.tv_pre);
        nextButton = findViewById(R.id.tv_next);
        viewPager = findViewById(R.id.vp_history_task);
        pageAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(this);
        // Both buttons route to this activity's onClick, which calls super before its own
        // handling.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The first call shows the defaults, total 1 and page 1, until showHomeworks runs.
        updateTitle();
        String id = getIntent().getStringExtra("id");
        ((HistoryTaskPresenter)presenter).loadHistory(id);
    }

    protected HistoryTaskPresenter newTaskPresenter() {
        return new HistoryTaskPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_pre:
                // Page 0 is the first page, so stepping back from it only shows a toast.
                if(currentPage==0){
                    ToastUtils.show("已经是第一个");
                }else{
                    currentPage--;
                    viewPager.setCurrentItem(currentPage);
                }
                break;
            case R.id.tv_next:
                // The last page has index count minus 1; with 4 pages, pressing next on index 3
                // only shows a toast.
                if(currentPage == pageAdapter.getCount()-1){
                    ToastUtils.show("已经是最后一个");
                }else{
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                }
                break;
        }
    }

    /**
     * Each homework is serialized into its fragment's arguments under "homework_detail", the key
     * HistoryHomeworkFragment reads in initData. Fragments are appended to the adapter, so a
     * second call adds more pages.
     */
    public void showHomeworks(List<HomeworkDetailBean> homeworks, int total) {
        totalCount = total;
        for (HomeworkDetailBean homework :
                homeworks) {
            HistoryHomeworkFragment fragment = HistoryHomeworkFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("homework_detail", homework);
            fragment.setArguments(bundle);
            pageAdapter.addFragment(fragment);
        }
        // Setting the offscreen limit to the page count keeps every page's fragment alive while
        // swiping.
        viewPager.setOffscreenPageLimit(homeworks.size());
        viewPager.setAdapter(pageAdapter);
        currentPage = 0;
        updateTitle();
    }

    private void updateTitle(){
        // The format arguments are the total first and then the one-based page; with total 5 and
        // index 2 the values are 5 and 3.
        currentTotalText.setText(String.format(getString(R.string.history_current_total),totalCount,currentPage+1));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage equal to the swiped-to page so the buttons step from the page actually
        // shown.
        currentPage = position;
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
