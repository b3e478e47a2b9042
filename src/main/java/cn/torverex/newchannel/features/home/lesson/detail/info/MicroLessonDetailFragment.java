/*
 * Shows one lesson's details as a header above a scrolling list of recommended lessons. The detail
 * bean arrives in the arguments, and createHeaderView fills the header through bindDetail.
 * initData then asks the presenter for recommendations by lesson id, and the presenter hands them
 * back through showRecommendList. The chosen episode is kept in selectedPosition and mirrored into
 * MicroItemAdapter; episode taps and count taps go to OnMicroClickListener. A tapped
 * recommendation is posted on EventBus as a type 1 event, and an incoming type 2 event swaps in a
 * new detail through setDetail.
 */
package cn.torverex.newchannel.features.home.lesson.detail.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.home.lesson.MicroLessonRecyclerAdapter;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for recommended-list rows; header clicks go through onClick.
 */
@TypeMarker
public class MicroLessonDetailFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, MicroLessonDetailView {
    @BindView(R.id.rv_recommend)
    public SwipeRecyclerView mRecommendList;

    private MicroLessonRecyclerAdapter recommendAdapter;
    private MicroLessonDetailBean lessonDetail;
    private OnMicroClickListener listener;

    private TextView tvLessonName;
    private TextView tvIntroduction, tvPlayCount;
    private TextView tvDescription;
    private TextView tvMicroCount;
    private ImageView ivExpand;
    private RecyclerView rvMicro;
    private LinearLayout llIntroduction;
    private TextView tvEmpty;

    /**
     * Index of the highlighted episode; bindDetail resets it to 0 whenever episodes exist.
     */
    private int selectedPosition;
    private MicroItemAdapter microAdapter;
    /**
     * True while the introduction block is shown; starts false, so the first tap on the arrow
     * expands it.
     */
    private boolean expanded = false;

    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    public static MicroLessonDetailFragment newInstance(MicroLessonDetailBean object) {
        MicroLessonDetailFragment fragment = new MicroLessonDetailFragment();
        Bundle bundle = new Bundle();
        // initViews reads the bean back under the same "object" key.
        bundle.putParcelable("object", object);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // With no arguments nothing is built, and lessonDetail stays null, so requestDetail also
        // does nothing.
        if (bundle == null) return;
        lessonDetail = bundle.getParcelable("object");

        // 推荐微课列表
        mRecommendList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        View headView = createHeaderView();
        // The header takes adapter position 0, so every recommended row arrives in onItemClick
        // shifted by one.
        mRecommendList.addHeaderView(headView);
        recommendAdapter = new MicroLessonRecyclerAdapter(getHostActivity());
        recommendAdapter.setOnItemClickListener(this);
        recommendAdapter.setHeaderText(getString(R.string.empty_micro));
        mRecommendList.setAdapter(recommendAdapter);
    }

    private View createHeaderView() {
        // 微课详情头部
        View headView = LayoutInflater.from(getHostActivity()).inflate(R.layout.head_micro_detail, mRecommendList, false);
        tvLessonName = headView.findViewById(R.id.tv_lesson_name);
        tvIntroduction = headView.findViewById(R.id.tv_introduction);
        tvPlayCount = headView.findViewById(R.id.tv_play_count);
        tvDescription = headView.findViewById(R.id.tv_description);
        rvMicro = headView.findViewById(R.id.rv_micro);
        tvMicroCount = headView.findViewById(R.id.tv_micro_count);
        ivExpand = headView.findViewById(R.id.iv_expand);
        llIntroduction = headView.findViewById(R.id.ll_introduction);
        tvEmpty = headView.findViewById(R.id.tv_video_empty);

        // 微课列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMicro.setLayoutManager(layoutManager);
        microAdapter = new MicroItemAdapter(getHostActivity());
        microAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the current episode is ignored. With no listener set, the selection is
                // also left unchanged, so taps have no effect at all.
                if (selectedPosition == position) return; // 避免重复点击
                if (listener != null) {
                    selectedPosition = position;
                    microAdapter.setSelectedPosition(selectedPosition);
                    listener.onMicroItem(position);
                }
            }
        });
        rvMicro.setAdapter(microAdapter);

        // Taps on the count label go to this fragment's onClick, which forwards the current
        // selection to the listener.
        tvMicroCount.setOnClickListener(this);

        // Runs while the header is built, so lessonDetail must already be set; initViews reads it
        // just before.
        bindDetail();
        return headView;
    }

    private void bindDetail() {
        tvLessonName.setText(lessonDetail.getName());

        // 简介收起与展开
        String intro = lessonDetail.getIntroduction();
        String desc = lessonDetail.getDescription();
        // When both texts are empty, the arrow is hidden and gets no listener, so the introduction
        // cannot be opened.
        if (TextUtils.isEmpty(intro) && TextUtils.isEmpty(desc)) {
            ivExpand.setVisibility(View.GONE);
        } else {
            ivExpand.setVisibility(View.VISIBLE);
            tvIntroduction.setText(intro);
            tvDescription.setText(desc);
            ivExpand.setOnClickListener(this);
        }

        // 播放量
        int displayUv = lessonDetail.getDisplayUv();
        // The shown count never drops below 1000; for example, 250 is shown as 1000 and 4321 as
        // 4321.
        tvPlayCount.setText(String.format(Locale.getDefault(), getString(R.string.micro_play_count), Math.max(displayUv, 1000)));

        // 选集列表
        if (lessonDetail.getMicrolectures().size() == 0) {
            // 无微课
            tvEmpty.setVisibility(View.VISIBLE);
            tvMicroCount.setVisibility(View.GONE);
            // INVISIBLE, not GONE, keeps the strip's space in the layout.
            rvMicro.setVisibility(View.INVISIBLE);
            // Returns before the adapter is touched, so its data and selection are left as they
            // were.
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        tvMicroCount.setVisibility(View.VISIBLE);
        rvMicro.setVisibility(View.VISIBLE);

        tvMicroCount.setText(String.format(Locale.getDefault(), getString(R.string.micro_lesson_count),
                lessonDetail.getMicrolectures().size()));
        // The data is set before the selection so that the highlight is applied to the new
        // episodes.
        microAdapter.setData(lessonDetail.getMicrolectures());
        // The first episode is highlighted by default, and selectedPosition is reset to match.
        selectedPosition = 0;
        microAdapter.setSelectedPosition(0);// 默认选中第一个
    }

    /**
     * Reuses the existing header views and rebinds them in place, then reloads recommendations for
     * the new lesson id. The expanded state is not reset.
     */
    public void setDetail(MicroLessonDetailBean detail) {
        lessonDetail = detail;
        bindDetail();
        requestDetail();
    }

    @Override
    protected void initData() {
        requestDetail();
    }

    /**
     * Results come back asynchronously through showRecommendList. The cast relies on
     * createDetailPresenter returning a MicroLessonDetailPresenter.
     */
    private void requestDetail() {
        if (lessonDetail == null) return;
        ((MicroLessonDetailPresenter) presenter).loadLessonList(lessonDetail.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_expand:
                // 是否展开
                if (expanded) {
                    llIntroduction.setVisibility(View.GONE);
                    ivExpand.setImageResource(R.drawable.icon_down);
                } else {
                    llIntroduction.setVisibility(View.VISIBLE);
                    ivExpand.setImageResource(R.drawable.icon_up);
                }
                // The flag is flipped after the views change, so it always matches the
                // introduction's current visibility.
                expanded = !expanded;
                break;
            case R.id.tv_micro_count:
                if (listener != null) {
                    // The receiver gets the episode index that is highlighted at the moment of the
                    // tap.
                    listener.onMicroCount(getSelectedPosition());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_micro_detail;
    }

    protected MicroLessonDetailPresenter createDetailPresenter() {
        return new MicroLessonDetailPresenter();
    }

    // 更新推荐微课列表
    public void showRecommendList(List<MicroLessonBean> list) {
        // Jumps back to position 0, the header, before the rows are replaced.
        mRecommendList.scrollToPosition(0);
        recommendAdapter.setData(list);
    }

    public List<MicroLessonBean> getRecommendList() {
        return recommendAdapter.getData();
    }

    // 选中微课高亮
    public void selectMicroItem(int position) {
        // The field and the adapter highlight always follow position. The strip only scrolls
        // while position is not -1.
        selectedPosition = position;
        if (position != -1) {
            rvMicro.scrollToPosition(position);
        }
        microAdapter.setSelectedPosition(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * onMicroItem fires only for a tap on a different episode; onMicroCount fires for a tap on the
     * count label.
     */
    public interface OnMicroClickListener {
        void onMicroItem(int position);

        void onMicroCount(int selectedPosition);
    }

    public void setOnMicroClickListener(OnMicroClickListener listener) {
        this.listener = listener;
    }

    // 推荐微课点击，位置减去头部
    @Override
    public void onItemClick(View view, int position) {
        // One is subtracted for the header; for example, a tap on the first recommendation arrives
        // as 1 and reads item 0. Rows of view type 2 are skipped, as are taps that
        // ClickRateLimiter reports as too fast.
        if (recommendAdapter.getItemViewType(position - 1) == 2 || ClickRateLimiter.isFastClick())
            return;
        MicroLessonBean bean = recommendAdapter.getItem(position - 1);
        SendTypeEvent sendTypeEvent = new SendTypeEvent();
        sendTypeEvent.setType(1);
        sendTypeEvent.setId(bean.getId());
        // Only the lesson id travels in this type 1 event, on the default bus.
        EventBus.getDefault().post(sendTypeEvent);
    }

    // 接受事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHeader(SendTypeEvent event) {
        // Only type 2 events are handled, and their payload must be a MicroLessonDetailBean. MAIN
        // delivery lets setDetail update views safely.
        if (2 == event.getType()) {
            MicroLessonDetailBean microLessonDetailBean = (MicroLessonDetailBean) event.getObject();
            setDetail(microLessonDetailBean);
        }
    }
}
