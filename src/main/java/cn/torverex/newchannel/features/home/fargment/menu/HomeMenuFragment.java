/*
 * Shows one page of module menu entries handed in through its arguments, and opens a web page when
 * an entry is tapped. newInstance stores the list in the argument Bundle. initData reads it back,
 * chooses a four-column grid for a non-empty list or a single column otherwise, and gives the list
 * to a HomeMenuRecyclerAdapter. A tap starts WebActivity with the entry's link and reports the
 * entry's id through a HomePresenter.
 */
package cn.torverex.newchannel.features.home.fargment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.features.home.fargment.home.HomePresenter;
import cn.torverex.newchannel.webview.WebActivity;

import java.util.ArrayList;

public class HomeMenuFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private HomeMenuRecyclerAdapter adapter;
    private ArrayList<ModuleMenuBean> menuList;

    public static HomeMenuFragment newInstance(ArrayList<ModuleMenuBean> menuList) {
        HomeMenuFragment homeMenuFragment = new HomeMenuFragment();
        Bundle bundle = new Bundle();
        // ModuleMenuBean must be Parcelable for this, and the key must match the one read back in
        // initData.
        bundle.putParcelableArrayList("home_menu_list", menuList);
        homeMenuFragment.setArguments(bundle);
        return homeMenuFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_menu;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments no adapter is created, so the RecyclerView stays empty and adapter
        // remains null.
        if (bundle == null) return;
        menuList = bundle.getParcelableArrayList("home_menu_list");
        // With no entries the adapter shows a single placeholder row, and the linear layout lets
        // it span the full width instead of one of four grid cells.
        if (menuList != null && menuList.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        adapter = new HomeMenuRecyclerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(menuList);
    }

    /**
     * onItemClick casts presenter to HomePresenter, so an override must keep returning one.
     */
    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    @Override
    public void onItemClick(View view, int position) {
        // When there are no entries the only row is the placeholder, so tapping it does nothing.
        if (menuList == null || menuList.size() == 0)
            return;
        ModuleMenuBean moduleMenuBean = adapter.getItem(position);
        // The entry's link is passed to WebActivity under the "url" extra key.
        Intent intent = new Intent(getHostActivity(), WebActivity.class);
        intent.putExtra("url", moduleMenuBean.getLinkTo());
        startActivity(intent);
        ((HomePresenter) presenter).reportSpot(moduleMenuBean.getId());
    }
}
