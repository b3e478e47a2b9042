/*
 * Pages a fixed list of prebuilt guide views. Each page attaches the stored view to the container
 * and returns it as the page key, which isViewFromObject then matches by identity. Pages are
 * removed by position when the pager drops them.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;

    public GuidePageAdapter(Context context, List<View> views) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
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
