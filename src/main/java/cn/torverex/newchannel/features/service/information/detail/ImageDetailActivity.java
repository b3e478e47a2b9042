/*
 * Shows a document's image attachments in a swipeable pager. initViews reads the full file list
 * and the tapped file from the intent, or finishes if either is missing. It keeps, in matching
 * order, the beans and URLs of files of the tapped file's type. It then opens the pager at the
 * tapped file's position. Each page change updates currentIndex and the title from the bean list,
 * which lines up with the adapter's URL list.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ImagePageAdapter;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.bean.FileListBean;
import cn.torverex.newchannel.widget.FixMultiViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private FixMultiViewPager imagePager;

    private List<FileListBean> fileList;
    /**
     * imageFiles and imageUrls are parallel: page i shows imageUrls[i] and its title comes from
     * imageFiles[i].
     */
    private List<FileListBean> imageFiles;
    private List<String> imageUrls;
    private FileListBean currentFile;
    private int currentIndex;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_image_detail;
    }

    @Override
    public void initListeners() {
        RelativeLayout rlTopTitle = findViewById(R.id.rl_top_title);
        View include_head = findViewById(R.id.include_head);
        if (rlTopTitle != null || include_head != null) {
            backButton = findViewById(R.id.iv_top_left);
            titleView = findViewById(R.id.tv_top_title);
            backButton.setOnClickListener(this);
        }
    }

    private void setTitle(String name) {
        titleView.setText(name);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        fileList = (List<FileListBean>) intent.getSerializableExtra("file_list");
        currentFile = (FileListBean) intent.getSerializableExtra("information_file");
        // The return matters, because createImmersionBar loops over fileList and reads currentFile
        // without null checks.
        if (fileList == null || currentFile == null) {
            finish();
            return;
        }
        createImmersionBar();
        setTitle(currentFile.getNames());
        // indexOf relies on FileListBean equality, because currentFile and the list items are
        // deserialized from separate extras.
        currentIndex = imageFiles.indexOf(currentFile);
        ImagePageAdapter adapter = new ImagePageAdapter(this, imageUrls);
        imagePager.setAdapter(adapter);
        // The listener is added before the jump to currentIndex, so it is already in place when
        // the pager moves to the tapped image.
        imagePager.addOnPageChangeListener(this);
        imagePager.setCurrentItem(currentIndex);
    }

    private void createImmersionBar() {
        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();
        for (FileListBean file : fileList) {
            // Only files whose type matches the tapped file become pages, in their original order.
            if (currentFile.getType() == file.getType()) {
                imageFiles.add(file);
                imageUrls.add(file.getUrl());
            }
        }
    }

    @Override
    protected void initData() {
        imagePager = findViewById(R.id.vp_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex follows the pager, and position indexes imageFiles because the adapter was
        // built from the matching URL list.
        currentIndex = position;
        FileListBean currentFile = imageFiles.get(position);
        setTitle(currentFile.getNames());
    }
}
