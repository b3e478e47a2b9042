/*
 * Plays a playlist of audio URLs passed in the intent as string lists, starting at a given URL.
 * Titles come from an optional parallel title list. When no title matches an index, the title is
 * the last path segment of the URL. The same rule is applied again each time the player reports a
 * track change. Playback pauses on pause and the player is released on destroy.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.widget.Mp3PlayerView2;

import java.util.List;

public class AudioPlayGeneralActivity extends BaseActivity implements View.OnClickListener {

    private Mp3PlayerView2 playerView;
    private String url;
    /**
     * titles is matched to urls by index. It may be missing or shorter, and then the URL fallback
     * is used.
     */
    private List<String> urls, titles;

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
        url = intent.getStringExtra("url");
        urls = intent.getStringArrayListExtra("array_list");
        titles = intent.getStringArrayListExtra("array_list_title");
        createImmersionBar();
        // the activity is finishing when no url was passed
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This needs the "array_list" extra to be present, because indexOf is called on it
        // directly.
        int startIndex = urls.indexOf(url);
        // A tapped file left out of the playlist is played after it.
        if (startIndex < 0) {
            // For example, urls [a, b] with url c become [a, b, c], and playback starts at index
            // 2.
            urls.add(url);
            startIndex = urls.size() - 1;
        }
        // The title is used only when the index is in range. Titles of size 2 with startIndex 2
        // fall back to the URL.
        if (titles != null && titles.size() > startIndex) {
            setTitle(titles.get(startIndex));
        } else {
            String[] split = url.split("/");
            // A URL made only of slashes splits into an empty array, so the length check skips
            // setting a title.
            if (split.length > 0) {
                setTitle(split[split.length - 1]);
            }
        }
        playerView.setPlayerResource(urls, startIndex);
        playerView.setOnChangeMusicListener(new Mp3PlayerView2.OnChangeMusicListener() {
            @Override
            public void changePosition(int currentPosition) {
                // The fallback runs per track, so a track without a title shows its file name. For
                // example, ".../lesson1.mp3" shows "lesson1.mp3".
                String[] split = urls.get(currentPosition).split("/");
                if (titles != null && titles.size() > currentPosition) {
                    setTitle(titles.get(currentPosition));
                } else if (split.length > 0) {
                    setTitle(split[split.length - 1]);
                }
            }
        });
    }

    private void createImmersionBar() {
        // Only finish is called here, with no return. initViews stops on its own by checking the
        // same empty url again.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    @Override
    protected void initData() {
        playerView = findViewById(R.id.mp3_view);
    }

    @Override
    protected void onPause() {
        // The player is paused before the superclass handles the pause.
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
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
        }
    }
}
