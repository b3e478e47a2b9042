/*
 * Fills the activity's view fields by looking up each id in the given view and casting it to the
 * field's type, and clears them on unbind.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity_ViewBinding;
import cn.torverex.newchannel.widget.MicroLessonVideo;

import com.google.android.material.tabs.TabLayout;

public class MicroLessonDetailActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
    private MicroLessonDetailActivity activity;

    /**
     * Each lookup is required, so a missing id or a view of another type fails here, naming the
     * field in the message.
     */
    public MicroLessonDetailActivity_ViewBinding(MicroLessonDetailActivity target, View view) {
        super(target, view);
        this.activity = target;
        target.mVideoPlayer = Utils.findRequiredViewAsType(view, R.id.video_player, "field 'mVideoPlayer'", MicroLessonVideo.class);
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tl_tab, "field 'mTabLayout'", TabLayout.class);
        target.ivFavorites = Utils.findRequiredViewAsType(view, R.id.iv_favorites, "field 'ivFavorites'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.emptyView = Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(view, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
        target.tvVideoEmpty = Utils.findRequiredViewAsType(view, R.id.tv_video_empty, "field 'tvVideoEmpty'", TextView.class);
        target.ivEmptyView = Utils.findRequiredViewAsType(view, R.id.ivEmptyView, "field 'ivEmptyView'", ImageView.class);
    }

    /**
     * Sets every bound field to null and drops the activity; a second call finds no activity and
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        MicroLessonDetailActivity target = this.activity;
        if (target != null) {
            this.activity = null;
            target.mVideoPlayer = null;
            target.mViewPager = null;
            target.mTabLayout = null;
            target.ivFavorites = null;
            target.ivShare = null;
            target.emptyView = null;
            target.tvEmptyView = null;
            target.tvVideoEmpty = null;
            target.ivEmptyView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
