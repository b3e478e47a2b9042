/*
 * Pages fragments that each have a tab title, holding titles and fragments in two lists that
 * addPage keeps at matching indexes. Only the page in front is resumed, and setPrimaryItem tracks
 * it for getCurrentFragment. updateTitle and clear refresh the pager themselves, while addPage
 * leaves that to the caller.
 */
package cn.torverex.newchannel.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.torverex.newchannel.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTitlePageAdapter extends FragmentStatePagerAdapter {
    private List<String> titles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;

    public FragmentTitlePageAdapter(FragmentManager manager) {
        // With this behaviour only the current fragment reaches the resumed state; the others stop
        // at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = manager;
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = (BaseFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void addPage(String pageTitle, BaseFragment fragment) {
        fragments.add(fragment);
        titles.add(pageTitle);
    }

    public void updateTitle(int position, String title) {
        // Out-of-range positions are ignored, so an unknown index cannot throw.
        if (position < 0 || position >= titles.size()) {
            return;
        }
        titles.set(position, title);
        notifyDataSetChanged();
    }

    public void clear() {
        titles.clear();
        // Both lists are cleared together to keep titles aligned with their fragments.
        fragments.clear();
        notifyDataSetChanged();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
