/*
 * Shows a shareable exam-countdown card built from the session user's date. The user can pick one
 * of five background styles, and the card can be rendered to a bitmap for sharing or saving to the
 * gallery. updateCountdown inflates one of two card layouts: a day count when more than one day
 * remains, or a today/tomorrow card otherwise. It keeps at most one of countdownLayout and
 * todayLayout non-null, so later code can test either to find the live card. The presenter loads
 * the date and calls reload, and hint text arrives later through setHintText.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.SpanUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class CountdownActivity extends BaseMvpActivity
        implements View.OnClickListener, CountdownView, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.fl_view)
    FrameLayout flView;
    @BindView(R.id.rv_style)
    RecyclerView rvStyle;

    /**
     * Holds the background drawable IDs in display order; a position in it is also the style shown
     * on the card.
     */
    private CountdownStyleRecyclerAdapter styleAdapter;

    /**
     * The day-count card; non-null only while more than one day remains, and cleared whenever
     * todayLayout is inflated.
     */
    View countdownLayout;
    /**
     * The today/tomorrow card; non-null only when at most one day remains, and cleared whenever
     * countdownLayout is inflated.
     */
    View todayLayout;

    /**
     * yearText and dayText are bound only from the today layout; the other text and image fields
     * are rebound to whichever card was inflated last.
     */
    TextView yearText;
    TextView dayText;
    TextView countdownText;
    TextView targetDateText;
    TextView hintText;
    ImageView shareImage;

    @Override
    protected BasePresenter createPresenter() {
        // Casts to CountdownPresenter elsewhere in this class rely on this returning that type.
        return newPresenter();
    }

    protected CountdownPresenter newPresenter() {
        return new CountdownPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_countdown;
    }

    @Override
    protected void initImmersionBar() {
        // Colours the status bar with bg_share_countdown and makes the layout fit system windows
        // so the title bar sits below it.
        ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .statusBarColor(R.color.bg_share_countdown)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initViews() {
        ((CountdownPresenter) presenter).loadCountdownInfo();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.countdown);

        // The title bar is made transparent, with a white back icon and title, so it sits over the
        // screen's own background.
        rlTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        ivLeft.setImageResource(R.drawable.icon_back_white);
        tvTitle.setTextColor(getResources().getColor(R.color.white));

        // 展示默认
        updateCountdown(R.drawable.bg_countdown_share_1, "");

        // A horizontal strip of style thumbnails; tapping one calls onItemClick.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStyle.setLayoutManager(layoutManager);
        styleAdapter = new CountdownStyleRecyclerAdapter(this);
        styleAdapter.setOnItemClickListener(this);
        rvStyle.setAdapter(styleAdapter);

        // Order matches the default style 1 drawn above and the adapter's initial selectedIndex of
        // 0.
        styleAdapter.addItem(R.drawable.bg_countdown_share_1);
        styleAdapter.addItem(R.drawable.bg_countdown_share_2);
        styleAdapter.addItem(R.drawable.bg_countdown_share_3);
        styleAdapter.addItem(R.drawable.bg_countdown_share_4);
        styleAdapter.addItem(R.drawable.bg_countdown_share_5);
    }

    /**
     * Builds or refreshes the card for the session user's target date; resId 0 keeps the current
     * background and an empty hintStr keeps the current hint. Finishes the activity when there is
     * no date or it cannot be parsed.
     */
    private void updateCountdown(int resId, String hintStr) {
        String dateStr = UserSession.getUser().getDate();
        if (dateStr == null) {
            finish();
            return;
        }

        Calendar currentCal = Calendar.getInstance();
        Calendar targetDateCal = Calendar.getInstance();
        Date targetDate = DateUtils.parseDate(dateStr);
        if (targetDate == null) {
            finish();
            return;
        }
        targetDateCal.setTime(targetDate);
        // Values above 1 get the numeric card; 1, 0 or anything lower get the today card.
        int days = DateUtils.daysBetween(currentCal.getTime(), targetDate);

        if (days > 1) {
            // Inflation, view lookup and the hint request happen only when switching into this
            // layout; later calls just update the texts. Nulling todayLayout keeps only one card
            // live.
            if (countdownLayout == null) {
                todayLayout = null;
                countdownLayout = LayoutInflater.from(this).inflate(R.layout.include_countdown_share, null);
                countdownText = countdownLayout.findViewById(R.id.tv_countdown);
                targetDateText = countdownLayout.findViewById(R.id.tv_target_date);
                hintText = countdownLayout.findViewById(R.id.tv_text);
                shareImage = countdownLayout.findViewById(R.id.iv_share);
                // Asks the presenter for a hint matching the day count; the answer arrives in
                // setHintText.
                requestCountdownText(days);
                // The listener keeps the days value from inflation time, so a tap re-requests that
                // hint type even after later refreshes.
                hintText.setOnClickListener(view -> onCountdownClick(days));
            }
            countdownText.setText(String.valueOf(days));
            String formattedDate = DateUtils.formatDateMillis(targetDate.getTime());
            // Renders as the target-date label followed by the formatted date.
            String targetDateStr = "目标日期：" + formattedDate;
            targetDateText.setText(targetDateStr);
        } else {
            if (todayLayout == null) {
                countdownLayout = null;
                todayLayout = LayoutInflater.from(this).inflate(R.layout.include_countdown_share_today, null);
                yearText = todayLayout.findViewById(R.id.tv_share_year);
                dayText = todayLayout.findViewById(R.id.tv_share_day);
                countdownText = todayLayout.findViewById(R.id.tv_countdown);
                hintText = todayLayout.findViewById(R.id.tv_text);
                shareImage = todayLayout.findViewById(R.id.iv_share);
                requestCountdownText(days);
                hintText.setOnClickListener(view -> onTodayClick(days));
            }
            // Exactly 1 shows the tomorrow text; any other value in this branch, including 0 or a
            // negative count, shows the today text.
            countdownText.setText(days == 1 ? "考试就在明天" : "考试就在今天");
            yearText.setText((targetDateCal.get(Calendar.YEAR) + "年"));
            String day = padTwoDigits(targetDateCal.get(Calendar.DAY_OF_MONTH));
            // Calendar months are zero-based, hence the +1. Example: 5 March gives "05/03月", and
            // its first two characters, the day, are drawn 2.1 times larger.
            SpannableString span = SpanUtils.setRelativeSize(day + "/" + padTwoDigits((targetDateCal.get(Calendar.MONTH) + 1)) + "月", 2.1f, 0, day.length());
            dayText.setText(span);
        }

        // An empty hint leaves whatever the presenter has already set.
        if (!TextUtils.isEmpty(hintStr)) {
            hintText.setText(hintStr);
        }

        if (resId != 0) {
            shareImage.setImageResource(resId);
        }

        // Only one of these two checks can pass, so the frame ends up holding just the current
        // card.
        if (countdownLayout != null) {
            flView.removeAllViews();
            flView.addView(countdownLayout);
        }

        if (todayLayout != null) {
            flView.removeAllViews();
            flView.addView(todayLayout);
        }
    }

    private void onCountdownClick(int days) {
        requestCountdownText(days);
    }

    private void onTodayClick(int days) {
        requestCountdownText(days);
    }

    /**
     * Negative counts fall through to COUNTDOWN_GENERAL along with counts above 1.
     */
    private void requestCountdownText(int days) {
        if (days == 0) {
            ((CountdownPresenter) presenter).loadShareText("COUNTDOWN_DAY");
        } else if (days == 1) {
            ((CountdownPresenter) presenter).loadShareText("COUNTDOWN_ONE_DAY");
        } else {
            ((CountdownPresenter) presenter).loadShareText("COUNTDOWN_GENERAL");
        }
    }

    /**
     * 确保数字始终为两位数格式。
     *
     * @param num 输入的数字。
     * @return 两位数格式的数字字符串。
     */
    private String padTwoDigits(int num) {
        // Example: 7 gives "07" and 12 stays "12".
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    @Override
    @OnClick({R.id.iv_save, R.id.tv_share})
    public void onClick(View view) {
        // The base class handles the click first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_save:
            case R.id.tv_share:
                // Both actions build the same image. A fresh share layout gets a snapshot of the
                // live card, measured 48dp narrower than the screen. The whole share layout is
                // then captured at full screen width.
                LayoutInflater inflater = LayoutInflater.from(this);
                View shareLayout = inflater.inflate(R.layout.countdown_share, null);
                ImageView ivShareImage = shareLayout.findViewById(R.id.iv_share_view);
                if (countdownLayout != null) {
                    Bitmap bitmap = captureView(countdownLayout, 48);
                    ivShareImage.setImageBitmap(bitmap);
                }

                if (todayLayout != null) {
                    Bitmap bitmap = captureView(todayLayout, 48);
                    ivShareImage.setImageBitmap(bitmap);
                }

                // tv_share opens the share dialog, and iv_save writes the image to a file.
                if (view.getId() == R.id.tv_share) {
                    showShareDialog(captureView(shareLayout, 0));
                } else {
                    saveBitmap(captureView(shareLayout, 0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works on views that are not attached. It measures with AT_MOST limits of screen width minus
     * margin dp and screen height, lays the view out at that size and draws it into an ARGB_8888
     * bitmap. Example: margin 48 on a 1080px screen at density 3 caps the width at 1080 − 144 =
     * 936px.
     */
    public Bitmap captureView(View view, int margin) {
        view.measure(
                View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, (float) margin), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenHeight(this), View.MeasureSpec.AT_MOST)
        );

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // view.layout must run first, or getWidth and getHeight would be 0 and createBitmap would
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        return bitmap;
    }

    private void showShareDialog(Bitmap bitmap) {
        new DialogFragmentShare.Builder(this)
                .setShareImageBitmap(bitmap)
                .build()
                .show();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG with a timestamped name under FileUtils' image path,
     * then recycles it and notifies the media scanner. An IOException shows the failure toast
     * instead.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = new File(FileUtils.getImageFilePath("sava_"+System.currentTimeMillis()+".jpg"));
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // The bitmap is not used after saving, so its pixel memory is released here.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            notifyMediaScanner(file);
        } catch (IOException e) {
            ToastUtils.showResIdWithDuration(R.string.save_failure_2, R.drawable.icon_save_fail);
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skips the close above.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void notifyMediaScanner(File file) {
        // Broadcasts the saved file's URI so the system media scanner indexes it and gallery apps
        // can show it, then shows the success toast.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
        ToastUtils.showResIdWithDuration(R.string.save_success, R.drawable.icon_save_success);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Moves the highlight to the tapped style and swaps the live card's background to that
        // drawable.
        styleAdapter.setSelectedPosition(position);
        shareImage.setImageResource(styleAdapter.getItem(position));
    }

    /**
     * Called by the presenter after the settings request; resId 0 and an empty hint redraw with
     * the refreshed date but keep the current background and hint.
     */
    public void reload() {
        updateCountdown(0, "");
    }

    /**
     * Ignored until a card has been inflated, since hintText is bound from the card layout.
     */
    public void setHintText(String txt) {
        if (hintText != null) {
            hintText.setText(txt);
        }
    }
}
