/*
 * Shows one document's details: a header with title, uploader, time and introduction scrolling
 * above its file list, a top-right favorite toggle, and a report of how long the page was open.
 * initViews asks the presenter for the detail. showDetail then requests the favorite state, and
 * showFavorited reveals and sets the button. Deleted or missing documents get an empty placeholder
 * bean and a notice instead of the list. On destroy the open time is reported, but only when real
 * files were shown.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.InformationFileRecyclerAdapter;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.InformationDetailBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.UserSession;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Collection;

/**
 * Description: 更多详情页
 */
public class InformationDetailActivity extends BaseMvpActivity implements InformationDetailView {

    private ImageView favoriteButton;
    private SwipeRecyclerView recyclerView;
    private TextView titleView, uploaderView, timeView, introView;
    private View deleteView;

    /**
     * Stays null until showDetail runs, so the favorite click and onDestroy both check it before
     * use.
     */
    private InformationDetailBean detail;
    private InformationFileRecyclerAdapter fileAdapter;
    public String informationId;
    public UserBean user;

    /**
     * Millisecond timestamps whose difference is reported as the reading time.
     */
    public long startTime, endTime;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_more_detail;
    }

    protected InformationDetailPresenter newPresenter() {
        return new InformationDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so they are ready for anything it triggers, and the
        // timer includes setup time.
        startTime = System.currentTimeMillis();
        informationId = getIntent().getStringExtra("id");
        user = UserSession.getUser();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_data);
        favoriteButton = findViewById(R.id.iv_top_right);
        recyclerView = findViewById(R.id.rv_information);
        deleteView = findViewById(R.id.include_delete);
        // Inflated with no parent and added as the adapter's header, so the text scrolls together
        // with the file rows.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.include_information_detail, null);
        titleView = header.findViewById(R.id.tv_information_title);
        uploaderView = header.findViewById(R.id.tv_upload_name);
        timeView = header.findViewById(R.id.tv_upload_time);
        introView = header.findViewById(R.id.tv_introduction);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        fileAdapter = new InformationFileRecyclerAdapter(this, false);
        fileAdapter.addHeaderView(header);
        recyclerView.setAdapter(fileAdapter);
    }

    @Override
    protected void initViews() {
        // Without a session the detail is never loaded. detail then stays null, so favorite clicks
        // do nothing and no duration is reported.
        if (user != null) {
            ((InformationDetailPresenter) presenter).loadDetail(informationId, user.getStudentNumber());
        }
    }

    @Override
    protected void onRightClick(View view) {
        // Clicks are ignored until a detail has arrived and while ClickRateLimiter.isFastClick
        // reports a repeat.
        if (detail == null || ClickRateLimiter.isFastClick()) {
            return;
        }
        // Removal uses the stored favoriteId. setFavoriteState clears that id to "" on unfavorite,
        // so the next click goes to the add branch.
        if (detail.isFavorites()) {
            ((InformationDetailPresenter) presenter).removeFavorite(detail.getFavoriteId());
        } else {
            // Adding needs the document's ids. A detail without them, such as the empty
            // placeholder, only shows an error toast.
            if (!TextUtils.isEmpty(detail.getIds())) {
                ((InformationDetailPresenter) presenter).addFavorite(detail);
            } else {
                showToastRes(R.string.information_info_error);
            }
        }
    }

    public void showDetail(InformationDetailBean detail) {
        ((InformationDetailPresenter) presenter).loadFavorited(informationId);
        // A null detail or a null file list is treated as a deleted document. An empty bean is
        // stored so later favorite calls have an object to update.
        if (detail == null || detail.getFileList() == null) {
            this.detail = new InformationDetailBean();
            recyclerView.setVisibility(View.GONE);
            TextView textView = deleteView.findViewById(R.id.tv_delete_text);
            deleteView.setVisibility(View.VISIBLE);
            textView.setText(R.string.information_is_deleted);
        } else {
            this.detail = detail;
            titleView.setText(detail.getTitle());
            uploaderView.setText(getString(R.string.information_upload_name) + this.detail.getCreateNames());
            timeView.setText(getString(R.string.information_upload_time) + this.detail.getCreateTime());
            introView.setText(this.detail.getIntroduction());
            // The raw Collection cast hands the file list to the adapter's addData without a
            // generic type check.
            fileAdapter.addData((Collection) this.detail.getFileList());
        }
    }

    /**
     * Expects detail to be set already, since it writes the favorite id and state into it.
     */
    public void showFavorited(FavoritedBean bean) {
        favoriteButton.setVisibility(View.VISIBLE);
        detail.setFavoriteId(bean.getId());
        setFavoriteState(bean.getFavorited());
    }

    public void setFavoriteState(boolean isFav) {
        // With no button view, detail is left unchanged as well.
        if (favoriteButton != null) {
            detail.setFavorites(isFav);
            if (isFav) {
                favoriteButton.setImageResource(R.drawable.icon_favorites_pressed);
            } else {
                detail.setFavoriteId("");
                favoriteButton.setImageResource(R.drawable.icon_favorites);
            }
        }
    }

    /**
     * The reported value is endTime minus startTime in milliseconds. For example, opening at 1,000
     * ms and closing at 61,000 ms reports 60,000.
     */
    public void reportReadDuration() {
        if (user != null) {
            endTime = System.currentTimeMillis();
            ((InformationDetailPresenter) presenter).reportDuration(informationId, user.getStudentNumber(), endTime - startTime);
        }
    }

    @Override
    protected void onDestroy() {
        // The check skips the report when loading never finished or the document was shown as
        // deleted.
        if (detail != null && detail.getFileList() != null) {
            reportReadDuration();
        }
        super.onDestroy();
    }
}
