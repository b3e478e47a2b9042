/*
 * Pages a growing list of fragments and keeps each one alive: pages that leave are hidden rather
 * than detached, and pages that return are shown again. getItemPosition makes the pager treat
 * every page as changed on notifyDataSetChanged. setPrimaryItem records the page in front so
 * getCurrentFragment can return it.
 */
package cn.torverex.newchannel.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import cn.torverex.newchannel.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;

    public FragmentPageAdapter(FragmentManager manager) {
        super(manager);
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
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged run instantiateItem again for each page.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // getCurrentFragment returns null until the pager first reports a primary page; the cast
        // holds because every page comes from the BaseFragment list.
        if (getCurrentFragment() != object) {
            currentFragment = (BaseFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        Fragment fragment = (Fragment) item;
        // The base class reuses a fragment already held by the manager, which may still be hidden
        // from an earlier destroyItem.
        if (fragment.isHidden()) {
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment reappearedFragment = fragments.get(position);
        // Hiding without calling the base method keeps the fragment added, so its view and state
        // survive until the page comes back.
        fragmentManager.beginTransaction().hide(reappearedFragment).commitAllowingStateLoss();
    }

    public void addFragment(BaseFragment fragment) {
        // Callers must call notifyDataSetChanged afterwards so the pager sees the new count.
        fragments.add(fragment);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
