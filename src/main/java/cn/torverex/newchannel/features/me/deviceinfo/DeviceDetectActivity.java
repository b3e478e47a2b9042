/*
 * Shows a read-only list of account, device, network and app details as title/value rows in a
 * swipe-capable recycler list, with a text note as a footer. The view binding assigns mRvList
 * before initData adds the footer. initViews then collects the rows into items and hands them to a
 * DeviceInfoRecyclerAdapter. This screen has no presenter, so every value is read straight from
 * UserSession, Build, NetworkUtils and DateUtils while the screen is being set up.
 */
package cn.torverex.newchannel.features.me.deviceinfo;

import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.NetworkUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.UserSession;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

@TypeMarker
public class DeviceDetectActivity extends BaseMvpActivity {

    /**
     * Assigned by the view binding from R.id.rv_list; it is null before binding and after unbind.
     */
    @BindView(R.id.rv_list)
    SwipeRecyclerView mRvList;

    /**
     * Rows in display order; initViews appends to this list and passes the same list to the
     * adapter.
     */
    private List<DeviceItem> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_detect;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created here, because initViews gets its values directly from utility
        // calls.
        return null;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.device_detect);

        TextView textView = new TextView(this);
        textView.setText(R.string.device_detect_desc);
        // setTextSize(float) takes scaled-pixel units, so the note follows the user's font-size
        // setting.
        textView.setTextSize(13);
        textView.setTextColor(getResources().getColor(R.color.text_gray));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels, because LayoutParams margins are pixel values; the same margin
        // is used on all four sides.
        int margin = ResUtils.dpToPx(10);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        // Adds 5 pixels of extra space between lines, with a multiplier of 1, so the normal line
        // height is otherwise kept.
        textView.setLineSpacing(5f, 1f);
        // As a footer, the note sits below the last device row and is not one of the entries in
        // items.
        mRvList.addFooterView(textView);
    }

    @Override
    protected void initViews() {
        UserBean userBean = UserSession.getUser();
        // These stay empty when no user is in the session, so DeviceItem shows its placeholder in
        // these three rows.
        String name = "";
        String studentNumber = "";
        String phoneNumber = "";
        if (userBean != null) {
            name = userBean.getDisplayName();
            studentNumber = userBean.getStudentNumber();
            phoneNumber = userBean.getPhoneNumber();
        }
        items.add(new DeviceItem("当前用户", name));
        items.add(new DeviceItem("学员号", studentNumber));
        items.add(new DeviceItem("绑定手机号", phoneNumber));
        items.add(new DeviceItem("设备型号", Build.BRAND + " " + Build.MODEL));
        items.add(new DeviceItem("设备系统版本号", Build.VERSION.RELEASE));
        // The IP address and network type are read once here, and the list is not rebuilt if the
        // network changes while the screen is open.
        items.add(new DeviceItem("设备IP地址", NetworkUtils.getIpAddress()));
        items.add(new DeviceItem("App下载渠道", "安卓市场"));
        items.add(new DeviceItem("App版本号", "2.6.9"));
        items.add(new DeviceItem("当前网络类型", NetworkUtils.getNetworkType(DeviceDetectActivity.this)));
        // The time is taken when the list is built and is not updated afterwards.
        items.add(new DeviceItem("当前时间", DateUtils.formatDateTimeMillis(System.currentTimeMillis())));

        DeviceInfoRecyclerAdapter adapter = new DeviceInfoRecyclerAdapter(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(adapter);
        adapter.setData(items);
    }

    /**
     * One title/value row; as a non-static inner class, each instance keeps a reference to the
     * activity.
     */
    public class DeviceItem {
        private String title;
        private String value;

        public DeviceItem(String title, String value) {
            this.title = title;
            // Null or empty values are replaced by a dashed placeholder so the value column is
            // never blank; for example, a user with no phone number gets "  -  " in that row.
            if (!TextUtils.isEmpty(value)) {
                this.value = value;
            } else {
                this.value = "  -  ";
            }
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
