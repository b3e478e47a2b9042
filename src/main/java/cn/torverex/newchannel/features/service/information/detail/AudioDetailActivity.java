/*
 * Plays audio attachments picked from a document's file list. initViews reads the full file list
 * and the tapped file from the intent. It keeps, in matching order, the URLs and beans of the
 * files that share the tapped file's format as the playlist, then starts the player at the tapped
 * file's URL. When the player changes track, the title follows by indexing the same filtered bean
 * list. It needs playerView from initData and titleView from initListeners to be set before
 * initViews runs.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.bean.FileListBean;
import cn.torverex.newchannel.widget.Mp3PlayerView2;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailActivity extends BaseActivity implements View.OnClickListener {

    private Mp3PlayerView2 playerView;
    private List<FileListBean> fileList;
    private FileListBean currentFile;
    /**
     * urls and audioFiles are filled in the same loop, so index i in one matches index i in the
     * other.
     */
    private List<String> urls;
    private List<FileListBean> audioFiles;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_audio_detail;
    }

    @Override
    public void initListeners() {
        RelativeLayout rlTopTitle = findViewById(R.id.rl_top_title);
        View include_head = findViewById(R.id.include_head);
        // If neither header container is found, backButton and titleView stay null and the back
        // button gets no listener.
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
        createImmersionBar();
        // the activity is finishing when the extras were missing
        if (urls == null) {
            return;
        }
        // currentFile cannot be null here, because the early return above covers the case where
        // the extras were missing.
        if (currentFile != null) {
            setTitle(currentFile.getNames());
        }
        // The start index is the first URL match. For example, urls [a, b, c] with the tapped file
        // at b start at index 1; duplicate URLs start at their first copy.
        playerView.setPlayerResource(urls, urls.indexOf(currentFile.getUrl()));
        playerView.setOnChangeMusicListener(new Mp3PlayerView2.OnChangeMusicListener() {
            @Override
            public void changePosition(int currentPosition) {
                // currentPosition is a playlist index, and it is valid for audioFiles because both
                // lists share the same order.
                FileListBean currentFile = audioFiles.get(currentPosition);
                if (currentFile != null) {
                    setTitle(currentFile.getNames());
                }
            }
        });
    }

    private void createImmersionBar() {
        // Missing extras finish the activity and leave urls null, and initViews uses that null as
        // its signal to stop.
        if (fileList == null || currentFile == null) {
            finish();
            return;
        }
        urls = new ArrayList<>();
        audioFiles = new ArrayList<>();
        for (FileListBean file : fileList) {
            // Formats are compared ignoring case, so "MP3" and "mp3" end up in the same playlist.
            if (currentFile.getFormat().equalsIgnoreCase(file.getFormat())) {
                urls.add(file.getUrl());
                audioFiles.add(file);
            }
        }
    }

    @Override
    protected void initData() {
        playerView = findViewById(R.id.mp3_view);
    }

    @Override
    protected void onPause() {
        // Pausing here stops audio when the screen is left or covered, and onDestroy later
        // releases the player.
        if (playerView != null) {
            playerView.pausePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
        }
    }
}
