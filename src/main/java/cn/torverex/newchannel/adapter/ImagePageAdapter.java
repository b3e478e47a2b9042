/*
 * Pages a list of image URLs as zoomable PhotoView pages, creating a new view for each page and
 * removing it by its key when the pager drops it.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.ImageLoader;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImagePageAdapter extends PagerAdapter {
    private List<String> urls;
    private Context context;

    public ImagePageAdapter(Context context, List<String> urls) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself, so it is removed directly rather than looked up by
        // position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePage(container, position);
    }

    public View instantiatePage(ViewGroup container, int position) {
        String url = urls.get(position);
        PhotoView image = new PhotoView(context);
        // A null or empty URL leaves the page blank; otherwise the image loads while a placeholder
        // is shown.
        if (!TextUtils.isEmpty(url))
            ImageLoader.loadImageWithPlaceholder(context, image, url, R.drawable.image_load_show);
        container.addView(image);
        return image;
    }
}
