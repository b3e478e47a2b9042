/*
 * Shows the about screen: version and build labels, links to the guide, device detection and
 * protocol pages, and a version check. Clicks reach onClick through the generated binding. The
 * check runs through AboutPresenter, which calls back onVersionResult. An available update is
 * posted on EventBus as a SendTypeEvent tagged "about"; otherwise the user gets a toast.
 */
package cn.torverex.newchannel.features.me.about;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.me.deviceinfo.DeviceDetectActivity;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.webview.WebActivity;

import java.util.Locale;

/**
 * 关于我们
 */
@TypeMarker
public class AboutActivity extends BaseMvpActivity implements AboutView {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_build)
    TextView tvBuild;
    /**
     * Counts taps on the build label between toasts.
     */
    private int count = 0;

    @Override
    protected void initViews() {
        // The version label is built from fixed text, not read from the package.
        tvVersion.setText(String.format(Locale.getDefault(), "%s%s", "版本：V", "2.6.9"));
    }

    @Override
    protected void initData() {
        setTitleText(R.string.me_fragment_about);
        // The build label joins "build:R.", the formatted fixed timestamp and the version text.
        String time = DateUtils.formatMonthDot("2025-11-04 09:49");
        String buildTime = "build:" + "R." + time + "." + "2.6.9";
        tvBuild.setText(buildTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_about;
    }

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter();
    }

    @OnClick
    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch acts on this screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_check_version:
                ((AboutPresenter) presenter).checkVersion();
                break;
            case R.id.tv_welcome:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.tv_device:
                startActivity(new Intent(this, DeviceDetectActivity.class));
                break;
            case R.id.tv_build:
                // Starting from 0, taps one to five raise count to 5 and the sixth resets it and
                // shows the toast, so every sixth registered tap shows it.
                if (count < 5) {
                    count++;
                } else {
                    count = 0;
                    showToast("build:" + "2025-11-04 09:49");
                }
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(this, WebActivity.class);
                // The protocol page URL is URLConfig.baseUrlDownload plus the page name, passed as
                // the "url" extra.
                intent.putExtra("url", URLConfig.baseUrlDownload + "app-protocol.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void onVersionResult(VersionBean res) {
        // A null result or an empty id means no update, shown as a toast; otherwise an event of
        // type 3 carries the result.
        if (null == res || TextUtils.isEmpty(res.getId())) {
            showToastRes(R.string.is_new_version);
        } else {
            SendTypeEvent eventMessage = new SendTypeEvent(3, res);
            eventMessage.setId("about");
            org.greenrobot.eventbus.EventBus.getDefault().post(eventMessage);
        }
    }
}
