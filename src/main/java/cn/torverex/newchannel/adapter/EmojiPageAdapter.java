/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page adds the stored view to the
 * container and returns that same view as its key, so isViewFromObject can compare by identity.
 */
package cn.torverex.newchannel.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmojiPageAdapter extends PagerAdapter {
    private List<View> views;

    public EmojiPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePage(container, position);
    }

    public View instantiatePage(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
