/*
 * Builds link-share payloads for the Umeng social SDK and reports how each share ends.
 * ShareBuilder collects a title, url, description and optional thumbnail, and its package-private
 * build() turns them into a UMWeb for the share call. ShareListener is given to the SDK together
 * with the chosen SHARE_MEDIA. It maps that media to the app's Platform once, then passes each
 * success, error or cancel to a ShareCallback tagged with that Platform; onStart is ignored.
 */
package cn.torverex.newchannel.umeng;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public final class UmengShareHelper {

    /**
     * Receives one outcome per share, already converted to the app's Platform instead of the SDK's
     * media type.
     */
    public interface ShareCallback {
        void onSucceed(Platform platform);

        void onError(Platform platform, Throwable e);

        void onCancel(Platform platform);
    }

    public final static class ShareBuilder {

        private String title;
        private String url;
        private String description;
        private UMImage thumb;
        private Context context;

        public ShareBuilder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The two thumbnail setters overwrite each other, so the last one called decides the
         * image; both use the context given to the constructor.
         */
        public void setThumbUrl(String thumbUrl) {
            this.thumb = new UMImage(context, thumbUrl);
        }

        public void setThumbResId(int thumbResId) {
            this.thumb = new UMImage(context, thumbResId);
            // Only resource-based thumbnails are set to PNG compression; URL thumbnails keep
            // whatever format UMImage defaults to.
            this.thumb.compressFormat = Bitmap.CompressFormat.PNG;
        }

        UMWeb build() {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            // A thumbnail is attached only if a thumb setter ran; title and description are passed
            // on as they are, even if never set.
            if (thumb != null) {
                web.setThumb(thumb);
            }
            web.setDescription(description);
            return web;
        }
    }

    public final static class ShareListener implements UMShareListener {

        private ShareCallback callback;
        private Platform platform;

        public ShareListener(SHARE_MEDIA plm, ShareCallback callback) {
            this.callback = callback;

            // The mapping is fixed when the listener is created: any media other than these five
            // throws IllegalStateException here, so supporting another platform means adding a
            // case.
            switch (plm) {
                case WEIXIN:
                    platform = Platform.WEIXIN;
                    break;
                case WEIXIN_CIRCLE:
                    platform = Platform.CIRCLE;
                    break;
                case QZONE:
                    platform = Platform.QZONE;
                    break;
                case QQ:
                    platform = Platform.QQ;
                    break;
                case SINA:
                    platform = Platform.SINA;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            callback.onSucceed(platform);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            callback.onError(platform, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            callback.onCancel(platform);
        }
    }
}
