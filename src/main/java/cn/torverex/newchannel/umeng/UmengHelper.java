/*
 * Wraps the Umeng SDK for startup, page statistics and sharing. Startup runs in two steps: preInit
 * at application start records the key and channel, and init with the push message secret follows
 * once the user agrees to the privacy policy. Page tracking pairs onPageStart with onPageEnd under
 * the simple class name of the activity or fragment. Both share methods convert the Platform
 * through toShareMedia and report the outcome through UmengShareHelper.ShareListener.
 */
package cn.torverex.newchannel.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import cn.torverex.newchannel.NCApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟统计与分享
 */
public final class UmengHelper {

    // Placeholders, like the Bugly app id in NCApplication.
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    private UmengHelper() {
    }

    /**
     * 预初始化，同意隐私政策之前只保存配置
     */
    public static void initSdk(Application application) {
        // Passes NCApplication.channel, the same channel that initUmeng later passes to init.
        UMConfigure.preInit(application, APP_KEY, NCApplication.channel);
    }

    /**
     * 初始化友盟统计和推送，需在同意隐私政策之后调用
     */
    public static void initUmeng(Context context) {
        UMConfigure.init(context, APP_KEY, NCApplication.channel, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
    }

    public static void pageStart(Activity activity) {
        // The page name is the simple class name, so pageEnd has to be called for the same class
        // to close the page; two classes with the same simple name count as one page.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }

    public static void pageEnd(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }

    /**
     * Fragments use the same onPageStart call as activities, keyed by the fragment's simple class
     * name, and pair with fragmentPause.
     */
    public static void fragmentResume(Fragment fragment) {
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void fragmentPause(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    /**
     * 分享链接
     */
    public static void share2(Activity activity, Platform platform, UmengShareHelper.ShareBuilder builder,
                              UmengShareHelper.ShareCallback callback) {
        SHARE_MEDIA media = toShareMedia(platform);
        // builder.build() supplies the media, and the listener wraps the caller's callback
        // together with the resolved SHARE_MEDIA.
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(builder.build())
                .setCallback(new UmengShareHelper.ShareListener(media, callback))
                .share();
    }

    /**
     * 分享图片，withThumb 为 true 时图片本身也作缩略图
     */
    public static void shareImage(Activity activity, Platform platform, Bitmap bitmap,
                                  UmengShareHelper.ShareCallback callback, boolean withThumb) {
        SHARE_MEDIA media = toShareMedia(platform);
        UMImage image = new UMImage(activity, bitmap);
        if (withThumb) {
            // A second UMImage built from the same bitmap serves as the thumbnail.
            image.setThumb(new UMImage(activity, bitmap));
        }
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(image)
                .setCallback(new UmengShareHelper.ShareListener(media, callback))
                .share();
    }

    /**
     * Every Platform constant has a case, so the default branch is reached only if a constant is
     * added to Platform without a case here.
     */
    private static SHARE_MEDIA toShareMedia(Platform platform) {
        switch (platform) {
            case WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case SINA:
                return SHARE_MEDIA.SINA;
            default:
                throw new IllegalStateException("are you ok?");
        }
    }
}
