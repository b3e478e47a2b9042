/*
 * Shows the signed-in student's QR code along with the avatar, name and student number, at full
 * screen brightness. A Timer fetches a fresh code through StudentCodePresenter 100 ms after start
 * and then every 15 seconds, switching to the UI thread to read the image width. The presenter
 * passes the rendered bitmap back to showQrCode, which replaces and recycles the previous bitmap.
 * The timer is cancelled in onDestroy, and the UpdateUserEvent handler reloads the user details.
 */
package cn.torverex.newchannel.features.service.check;

import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.UserSession;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：学生二维码
 */
@TypeMarker
public class StudentCodeActivity extends BaseMvpActivity<StudentCodePresenter> implements StudentCodeView {
    /**
     * The Timer runs its tasks on its own background thread, which is why each tick posts its work
     * to the UI thread.
     */
    private Timer refreshTimer = new Timer();

    private UserBean user;

    private ImageView qrCodeImage, avatarImage;
    private TextView nameText, numberText;
    /**
     * The bitmap currently on screen, kept so it can be recycled when the next one arrives.
     */
    private Bitmap qrBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_code;
    }

    @Override
    protected StudentCodePresenter createPresenter() {
        return new StudentCodePresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_student_code);
        qrCodeImage = findViewById(R.id.iv_qr_code);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_user_name);
        numberText = findViewById(R.id.tv_user_no);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A brightness of 1 is the maximum in the window's 0 to 1 range, and it applies only to
        // this activity's window.
        layoutParams.screenBrightness = 1;
        getWindow().setAttributes(layoutParams); // 设置最亮屏幕

        MobclickAgent.onEvent(getContext(), "studentQRCode");
    }

    @Override
    protected void initViews() {
        loadUserInfo();

        startQrRefresh();

    }

    private void loadUserInfo() {
        user = UserSession.getUser();
        // Without a session user, the text and avatar are left unset, but the QR refresh still
        // starts.
        if (user == null) {
            return;
        }
        ImageLoader.loadAvatar(this, avatarImage, user.getAvatarUrl()); // 加载头像
        nameText.setText(user.getDisplayName());
        numberText.setText(getString(R.string.service_student_number) + user.getStudentNumber());
    }

    private void startQrRefresh() {
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request passes the image view's current width, so the code is
                        // rendered at the size it is displayed.
                        presenter.loadQrCode(qrCodeImage.getWidth());

                    }
                });
            }
        }, 100, 15 * 1000);
    }

    @Override
    protected void onDestroy() {
        if (refreshTimer != null) {
            // Cancelling stops future ticks; a tick already posted to the UI thread can still run.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Synchronized, and recycles the old bitmap before keeping the new one, so each refresh frees
     * the previous image. Nothing happens if the image view is not bound.
     */
    public synchronized void showQrCode(Bitmap bitmap) {
        if (qrCodeImage == null) {
            return;
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        qrBitmap = bitmap;
        qrCodeImage.setImageBitmap(bitmap);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserEvent event) {
        // Reloads the avatar, name and number from UserSession when the user changes, without
        // fetching a new code.
        loadUserInfo();
    }
}
