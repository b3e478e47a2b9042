package cn.torverex.newchannel.features.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.GuidePageAdapter;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 首次启动时由启动页打开(关于页的“欢迎页”也可打开), 翻到最后一页点“立即体验”或点“跳过”后
 * 记下首次启动已完成, 进入首页。
 */
public class GuideActivity extends BaseActivity {

    private static final int[] GUIDE_IMAGES = {R.drawable.image_guide_1, R.drawable.image_guide_2,
            R.drawable.image_guide_3};

    private ViewPager vpGuide;
    private TextView tvStart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initData() {
        vpGuide = findViewById(R.id.vp_guide);
        tvStart = findViewById(R.id.tv_start);
        findViewById(R.id.tv_skip).setOnClickListener(v -> enterHome());
        tvStart.setOnClickListener(v -> enterHome());
    }

    @Override
    protected void initViews() {
        List<View> views = new ArrayList<>();
        for (int image : GUIDE_IMAGES) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(image);
            views.add(imageView);
        }
        vpGuide.setAdapter(new GuidePageAdapter(this, views));
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示“立即体验”
                tvStart.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void enterHome() {
        CacheUtils.putBoolean("is_first", false);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
