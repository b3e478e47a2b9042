/*
 * Static helpers that send image requests to Glide for an ImageView. They cover plain loads, loads
 * with placeholders, circular avatars, rounded-corner images and clearing Glide's caches. Most
 * URL-based methods do nothing for a null or empty URL, leaving whatever the view already shows.
 * loadAvatarWithPlaceholder instead displays its placeholder, and loadRoundImageWithPlaceholder
 * passes the path to Glide unchecked.
 */
package cn.torverex.newchannel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import cn.torverex.newchannel.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类
 */
public final class ImageLoader {
    /**
     * 普通图片
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        // Only this method and loadImageWithPlaceholder trim the URL; the other URL loaders pass
        // it unchanged.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url.trim())
                    .into(iv);
        }
    }

    /**
     * 普通图片(带占位图)
     */
    public static void loadImageWithPlaceholder(Context context, ImageView iv, String url, @DrawableRes int placeholderId) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url.trim())
                    .placeholder(placeholderId)
                    .into(iv);
        }
    }

    /**
     * 加载本地资源图片
     *
     * @param context Context
     * @param iv      ImageView 控件
     * @param resId   资源数据
     */
    public static void loadImageRes(Context context, ImageView iv, @DrawableRes int resId) {
        // Integer.valueOf makes Glide treat the value as a drawable resource id rather than a
        // model of another type.
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .into(iv);
    }

    /**
     * 加载头像
     */
    public static void loadAvatar(Context context, ImageView iv, String url) {
        // Uses the app's default user icon as both placeholder and error image.
        loadAvatarWithPlaceholder(context, iv, url, R.drawable.icon_user_logo);
    }

    /**
     * 加载头像(带占位图，地址为空时显示占位图)
     */
    public static void loadAvatarWithPlaceholder(Context context, ImageView iv, String url, @DrawableRes int placeholderId) {
        if (!TextUtils.isEmpty(url)) {
            // The same drawable serves as placeholder during loading and as the fallback when the
            // load fails.
            Glide.with(context)
                    .load(url)
                    .error(placeholderId)
                    .placeholder(placeholderId)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv);
        } else {
            // With no URL, the placeholder is loaded as the actual image, so it gets the same
            // circular crop that a real avatar would.
            Glide.with(context)
                    .load(Integer.valueOf(placeholderId))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv);
        }
    }

    /**
     * 加载本地资源头像
     */
    public static void loadAvatarRes(Context context, ImageView iv, @DrawableRes int resId) {
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv);
    }

    /**
     * 加载圆角图片(默认，圆角弧度是5dp)
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        loadRoundImageWithRadius(context, imageView, url, 5);
    }

    /**
     * 加载圆角图片
     *
     * @param context  Context
     * @param imageView ImageView 控件
     * @param url 图片路径
     * @param radius    圆角弧度(dp)
     */
    public static void loadRoundImageWithRadius(Context context, ImageView imageView, String url, int radius) {
        if (!TextUtils.isEmpty(url)) {
            // 圆角弧度
            RoundedCorners roundTransform = new RoundedCorners(DensityUtils.dpToPx(context, radius));
            // 设置options
            RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), roundTransform});
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载圆角图片并显示预设图片
     */
    public static void loadRoundImageWithPlaceholder(Context context, ImageView imageView, String path, @DrawableRes int placeholderId, int radius) {
        // 圆角弧度
        RoundedCorners roundTransform = new RoundedCorners(DensityUtils.dpToPx(context, radius));
        // 设置options
        RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), roundTransform});
        // No empty-path check here: a null path goes to Glide as-is, and the placeholder drawable
        // is what ends up shown.
        Glide.with(context)
                .load(path)
                .error(placeholderId)
                .placeholder(placeholderId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 清除图片缓存(磁盘缓存+内存缓存)
     */
    public static void clearImageCache(Context context) {
        // 清除内存缓存
        Glide.get(context).clearMemory();
        // 清除磁盘缓存需要在子线程执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
