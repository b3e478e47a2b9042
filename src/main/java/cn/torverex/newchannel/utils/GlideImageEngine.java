/*
 * Adapts Glide to the picture-selector library's ImageEngine interface, so the picker's previews,
 * album covers and grid thumbnails are all loaded by Glide. One lazily created instance is shared
 * through getInstance. The four loading methods first call ActivityCompatHelper.assertValidRequest
 * and skip the request when it returns false. pauseRequests and resumeRequests forward straight to
 * Glide's request manager for the given context.
 */
package cn.torverex.newchannel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.torverex.newchannel.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * GlideImageEngine
 */
@SuppressWarnings("unused")
public class GlideImageEngine implements ImageEngine {

    /**
     * Created on first getInstance call; the private constructor keeps callers from making others.
     */
    private static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    /**
     * 单例对象实例
     */
    @SuppressWarnings("WeakerAccess")
    public static GlideImageEngine getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both creating one.
        if (null == instance) {
            synchronized (GlideImageEngine.class) {
                if (null == instance) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String uri, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(uri).override(maxWidth, maxHeight).centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAlbumCover(@NonNull Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The target is 180x180 scaled by sizeMultiplier 0.5, so about 90x90 pixels are decoded.
        // The image is center-cropped first, then given corners of 8 pixels, since RoundedCorners
        // takes pixels, not dp.
        Glide.with(context).asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadGridImage(@NonNull Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Thumbnails are fixed at 200x200 pixels and center-cropped, whatever the grid cell's real
        // size.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pausing and resuming apply to the Glide request manager bound to this context, e.g.
        // while the picker list is flinging.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
