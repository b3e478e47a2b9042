/*
 * Butter Knife binding for the detail fragment: the constructor looks up rv_recommend in the
 * source view and assigns it to the fragment's field. unbind clears that field and the stored
 * target, then lets the base binding release its own views.
 */
package cn.torverex.newchannel.features.home.lesson.detail.info;

import android.view.View;

import butterknife.internal.Utils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment_ViewBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class MicroLessonDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MicroLessonDetailFragment target;

    public MicroLessonDetailFragment_ViewBinding(MicroLessonDetailFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mRecommendList = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRecommendList'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        MicroLessonDetailFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecommendList = null;

        super.unbind();
    }
}
