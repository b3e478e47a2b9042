/*
 * Shows a bottom sheet that lists the given map names in a vertical RecyclerView. The Builder
 * passes in the list and the selection listener. initView creates a DialogMapRecyclerAdapter and
 * hands both to it, so handling a tap is left entirely to the adapter and that listener. The
 * dialog itself adds no click or dismiss logic.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.DialogMapRecyclerAdapter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

import java.util.List;

/**
 * 地图选择
 */
public class DialogFragmentSelectMap extends BaseDefaultDialogFragment {
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * This list is handed to the adapter as it is. When it is null, the adapter is simply not
     * given any data.
     */
    protected List<String> mList;

    private DialogMapRecyclerAdapter adapter;
    private DialogMapRecyclerAdapter.OnMapSelectListener mOnClickMapListener;

    public DialogFragmentSelectMap() {

    }

    public DialogFragmentSelectMap(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();

        // A new adapter is created each time initView runs, so data and listener are set again
        // every time.
        rvList.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new DialogMapRecyclerAdapter(mActivity);
        rvList.setAdapter(adapter);

        // If the list is null, setData is skipped and the adapter keeps whatever it starts with.
        if (mList != null) adapter.setData(mList);

        // Without a listener, the rows are shown, but this class attaches no click handling.
        if (mOnClickMapListener != null) adapter.setListener(mOnClickMapListener);
    }

    public void setList(List<String> list) {
        this.mList = list;
    }

    public void setOnClickMapListener(DialogMapRecyclerAdapter.OnMapSelectListener mOnClickMapListener) {
        this.mOnClickMapListener = mOnClickMapListener;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentSelectMap> {

        protected List<String> mList;
        private DialogMapRecyclerAdapter.OnMapSelectListener mOnClickMapListener;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_select_map);
            // Inset 10 on the left, right, and bottom, and anchored to the bottom of the screen.
            setStartPadding(10);
            setEndPadding(10);
            setBottomPadding(10);
            setGravity(Gravity.BOTTOM);
        }

        public Builder setMapList(List<String> mList) {
            this.mList = mList;
            return this;
        }

        public Builder setMapListListener(DialogMapRecyclerAdapter.OnMapSelectListener mOnClickMapListener) {
            this.mOnClickMapListener = mOnClickMapListener;
            return this;
        }

        @Override
        public DialogFragmentSelectMap build() {
            DialogFragmentSelectMap dialogFragment = new DialogFragmentSelectMap(context, buildParams);
            dialogFragment.setList(mList);
            dialogFragment.setOnClickMapListener(mOnClickMapListener);
            return dialogFragment;
        }
    }
}
