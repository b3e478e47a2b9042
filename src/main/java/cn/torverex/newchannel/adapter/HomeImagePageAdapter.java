/*
 * Shows a list of image records as pages of centre-cropped pictures, building a new ImageView for
 * each page and releasing it when the pager drops the page.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.utils.ImageLoader;

import java.util.List;

public class HomeImagePageAdapter extends PagerAdapter {
    private List<ServiceImagesBean> images;
    private Context context;

    public HomeImagePageAdapter(Context context, List<ServiceImagesBean> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only ImageView keys are removed; clearing both the drawable and the bitmap first lets
        // the view let go of its picture before it leaves the container.
        if (object instanceof ImageView) {
            ImageView image = (ImageView) object;
            image.setImageDrawable(null);
            image.setImageBitmap(null);
            container.removeView(image);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePage(container, position);
    }

    public View instantiatePage(ViewGroup container, int position) {
        ServiceImagesBean bean = images.get(position);
        // A new view is built on every call, so no page view is reused.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null record gets the default image; otherwise its Android image URL loads while a
        // loading placeholder is shown.
        if (bean != null)
            ImageLoader.loadImageWithPlaceholder(context, image, images.get(position).getAndroidImageUrl(), R.drawable.image_load_show);
        else
            ImageLoader.loadImageRes(context, image, R.drawable.image_default_show);
        container.addView(image);
        return image;
    }
}
