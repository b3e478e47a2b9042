package cn.torverex.newchannel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.torverex.newchannel.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.g;
import com.bumptech.glide.load.resource.bitmap.s;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * GlideImageEngine
 */
@SuppressWarnings("unused")
public class GlideImageEngine implements ImageEngine {

    private static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    /**
     * 单例对象实例
     */
    @SuppressWarnings("WeakerAccess")
    public static GlideImageEngine getInstance() {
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
        Glide.b(context).a(url).a(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String uri, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.b(context).a(uri).a(maxWidth, maxHeight).f()
                .a(R.drawable.ps_image_placeholder)
                .a(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAlbumCover(@NonNull Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.b(context).f()
                .a(url)
                .a(180, 180)
                .a(0.5f)
                .a(new Transformation[]{new g(), new s(8)})
                .a(R.drawable.ps_image_placeholder)
                .a(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadGridImage(@NonNull Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.b(context).a(url).a(200, 200).f()
                .a(R.drawable.ps_image_placeholder)
                .a(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.b(context).a();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.b(context).b();
    }
}
