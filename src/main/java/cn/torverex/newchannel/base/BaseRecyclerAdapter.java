/*
 * A generic RecyclerView adapter that holds one list of items and gives each row to the subclass's
 * convert together with a ViewHolder. The ViewHolder caches the child views it looks up and has
 * chainable setters that do nothing when a view is missing or of the wrong type. Click listeners
 * are registered on the adapter, and each ViewHolder wires them up in its constructor. When a
 * SmartRefreshLayout is attached, setData and addData treat a page of fewer than 20 items as the
 * end of loading.
 */
package cn.torverex.newchannel.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.utils.ImageLoader;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    /**
     * Stays null until the first setData, addItem, addData or prependData. Every reader checks for
     * null.
     */
    private List<T> dataList;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private SparseArray<OnChildClickListener> childClickListeners;

    private SmartRefreshLayout refreshLayout;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called for every bind. The item may be null, as onBindViewHolder explains.
     */
    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // t stays null when the list is null or empty or when position is past its end, so convert
        // must accept a null item.
        T t = null;
        if (dataList != null && dataList.size() != 0 && position < dataList.size()) {
            t = dataList.get(position);
        }

        // The cast requires the subclass's onCreateViewHolder to return this adapter's ViewHolder.
        // Any other holder type throws ClassCastException.
        convert((ViewHolder) holder, t, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<T> data) {
        // Stores the caller's list itself, not a copy. Later addItem, removeItem or clearData
        // calls therefore change the caller's list too.
        dataList = data;

        // fewer than 20 items: treat as the last page
        if (refreshLayout != null && refreshLayout.getRefreshFooter() != null
                && (dataList == null || dataList.size() < 20)) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.e();
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public int getDataCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public T getItem(int position) {
        if (dataList != null)
            return dataList.get(position);
        return null;
    }

    public void addItem(T item) {
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void addData(List<T> data) {
        if (dataList == null)
            dataList = new ArrayList<>();
        if (data != null) {
            dataList.addAll(data);
        }
        // Unlike setData, this checks only that refreshLayout is set. Appending a page of 15
        // items, or null, switches loading to "no more data", while a full page of 20 leaves it
        // on.
        if (refreshLayout != null && (data == null || data.size() < 20)) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        notifyDataSetChanged();
    }

    /**
     * 在数据列表前面增加新的数据
     *
     * @param data 新的数据列表
     */
    public void prependData(List<T> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Inserts the whole list at index 0 and keeps its order, so the current first item moves
        // to index data.size().
        dataList.addAll(0, data);
        notifyDataSetChanged();
    }

    public void removeItemAt(int position) {
        // A negative or out-of-range position is ignored without notifying the view.
        if (dataList != null && position >= 0 && dataList.size() > position) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {
        if (dataList != null && item != null) {
            // Removes only the first element equal to item according to equals().
            dataList.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (dataList != null) {
            // Empties the list in place but keeps the same list object, and notifies even when the
            // list was null.
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Listeners are attached only when a ViewHolder is created, so they must be set before the
        // adapter is attached. Once onAttachedToRecyclerView has run, these setters throw.
        assertNotAttached();
        itemClickListener = listener;
    }

    public void addOnChildClickListener(int viewId, OnChildClickListener listener) {
        assertNotAttached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // Keyed by view id, so registering the same id again replaces the earlier listener.
        childClickListeners.put(viewId, listener);
    }

    private void assertNotAttached() {
        if (recyclerView != null) {
            throw new IllegalStateException("Binding adapters is not allowed before setting listeners");
        }
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public static View inflateItemView(ViewGroup parent, int layoutResourceId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        // A MATCH_PARENT height is replaced by the parent's current pixel height. A parent 1280 px
        // tall gives a 1280 px item, and a parent not yet laid out gives 0.
        if (view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            view.getLayoutParams().height = parent.getHeight();
        }
        return view;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Weak references mean the cache holds no strong references to the item's views.
         */
        private SparseArray<WeakReference<View>> viewCache = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
            initClickListeners();
        }

        public ViewHolder(ViewGroup parent, int layoutResourceId) {
            this(inflateItemView(parent, layoutResourceId));
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int viewId) {
            WeakReference<View> weakView = viewCache.get(viewId);
            // A cleared or missing entry triggers a fresh lookup. A failed lookup stores a
            // reference to null, so that id is searched again on the next call.
            if (weakView != null && weakView.get() != null) {
                return (V) weakView.get();
            }
            View view = getItemView().findViewById(viewId);
            viewCache.put(viewId, new WeakReference<>(view));
            return (V) view;
        }

        public View getItemView() {
            return itemView;
        }

        private void initClickListeners() {
            // Only the item view, and the child ids registered before this holder was built, get
            // this holder as their click listener. Ids not found in the layout are skipped.
            if (itemClickListener != null) {
                getItemView().setOnClickListener(this);
            }
            if (childClickListeners != null) {
                for (int i = 0; i < childClickListeners.size(); i++) {
                    View child = findView(childClickListeners.keyAt(i));
                    if (child != null) {
                        child.setOnClickListener(this);
                    }
                }
            }
        }

        public ViewHolder setTextFromRes(int viewId, int strId) {
            return setText2(viewId, getItemView().getResources().getString(strId));
        }

        public ViewHolder setText2(int viewId, String text) {
            View view = findView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ViewHolder setTextColor2(int viewId, int colorId) {
            // The int goes straight to TextView.setTextColor, which takes it as a color value.
            View view = findView(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorId);
            }
            return this;
        }

        public final ViewHolder setImageResource2(int viewId, int imageResId) {
            View view = findView(viewId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageResId);
            }
            return this;
        }

        public final ViewHolder loadImageRes(int viewId, int imageResId) {
            View view = findView(viewId);
            if (view instanceof ImageView) {
                ImageLoader.loadAvatarRes(view.getContext(), (ImageView) view, imageResId);
            }
            return this;
        }

        public final ViewHolder loadImageUrl(int viewId, String url) {
            View view = findView(viewId);
            if (view instanceof ImageView) {
                ImageLoader.loadAvatar(view.getContext(), (ImageView) view, url);
            }
            return this;
        }

        public final ViewHolder loadImageUrlCached(int viewId, String url) {
            View view = findView(viewId);
            if (view instanceof ImageView) {
                ImageLoader.loadRoundImage(view.getContext(), (ImageView) view, url);
            }
            return this;
        }

        public final ViewHolder setVisibility(int viewId, int visibility) {
            View view = findView(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            // A click on the item view goes to the item listener and stops there. Any other click
            // is matched to a child listener by view id. Both report getLayoutPosition().
            if (view == getItemView() && itemClickListener != null) {
                itemClickListener.onItemClick(view, getLayoutPosition());
                return;
            }
            if (childClickListeners != null) {
                OnChildClickListener childClickListener = childClickListeners.get(view.getId());
                if (childClickListener != null) {
                    childClickListener.onChildClick(view, getLayoutPosition());
                }
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

}
