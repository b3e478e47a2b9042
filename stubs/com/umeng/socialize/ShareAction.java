// Stand-in for the Umeng share SDK's share request, written from the app's calls. No platform app or
// network is reached: share() checks the media and answers the listener at once.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Calls onStart, then onResult, or onError when there is nothing to share. */
    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (web != null) {
            if (web.toUrl() == null || web.toUrl().isEmpty()) {
                listener.onError(platform, new IllegalArgumentException("链接为空"));
                return;
            }
        } else if (image == null || !image.hasSource()) {
            listener.onError(platform, new IllegalArgumentException("没有要分享的内容"));
            return;
        }
        listener.onResult(platform);
    }
}
