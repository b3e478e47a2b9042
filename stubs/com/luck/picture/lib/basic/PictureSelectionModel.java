// Stand-in for PictureSelector 3, written from the app's calls: the settings of one pick, and the
// pick itself. The library's album screen is stood in for by a plain full-screen picker
// (PickerDialog): a grid of the device's pictures or videos from the media store, newest first,
// each tapped to pick or drop it, up to maxSelectNum; in single mode a tap returns the one tapped
// when isDirectReturnSingle is set. The picked media reach the callback as LocalMedia, in the
// order picked; cancelling reaches onCancel. Camera tile, orientation and animation settings have
// nothing to act on here.
package com.luck.picture.lib.basic;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private final FragmentActivity activity;
    private final int selectMimeType;
    private ImageEngine engine;
    private int maxSelectNum = 9;
    private int spanCount = 4;
    private int selectionMode = SelectModeConfig.MULTIPLE;
    private boolean directReturnSingle;

    PictureSelectionModel(FragmentActivity activity, int selectMimeType) {
        this.activity = activity;
        this.selectMimeType = selectMimeType;
    }

    /** Draws the grid's thumbnails. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /**
     * The argument is ignored in this stub, and the grid never gets a camera tile; in
     * PictureSelector 3 this setting shows a camera tile at the start of the grid.
     */
    public PictureSelectionModel isDisplayCamera(boolean isDisplayCamera) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int imageSpanCount) {
        this.spanCount = imageSpanCount;
        return this;
    }

    /**
     * The argument is ignored in this stub, and the picker keeps the activity's orientation; in
     * PictureSelector 3 this sets the screen orientation of the picker's own screens.
     */
    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        return this;
    }

    /** SelectModeConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isDirectReturnSingle(boolean isDirectReturnSingle) {
        this.directReturnSingle = isDirectReturnSingle;
        return this;
    }

    /**
     * The argument is ignored in this stub, and tapping a cell only toggles its check box; in
     * PictureSelector 3 this turns on a zoom animation when a cell is selected.
     */
    public PictureSelectionModel isSelectZoomAnim(boolean isSelectZoomAnim) {
        return this;
    }

    /** Opens the picker; the chosen media go to onResult, a cancelled pick to onCancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PickerDialog picker = new PickerDialog();
        picker.model = this;
        picker.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(picker, "PictureSelector").commitAllowingStateLoss();
    }

    /** The picker: a title bar (cancel, the kind, done with the count) over the grid of media. */
    public static class PickerDialog extends DialogFragment {

        PictureSelectionModel model;
        OnResultCallbackListener<LocalMedia> listener;
        private final List<LocalMedia> items = new ArrayList<>();
        private final List<String> names = new ArrayList<>();
        private final List<LocalMedia> picked = new ArrayList<>();
        private TextView done;
        private final Grid grid = new Grid();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            if (model == null) { // made again by the system: the caller waiting for it is gone
                dismissAllowingStateLoss();
                return dialog;
            }
            boolean video = model.selectMimeType == SelectMimeType.TYPE_VIDEO;
            Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE}, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(ContentUris.withAppendedId(collection, cursor.getLong(0)).toString());
                    media.setSize(cursor.getLong(2));
                    items.add(media);
                    names.add(cursor.getString(1));
                }
            }
            LinearLayout bar = new LinearLayout(context);
            bar.addView(label(context, "取消", v -> dialog.cancel()));
            TextView title = label(context, video ? "选择视频" : "选择图片", null);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            title.setGravity(Gravity.CENTER);
            done = label(context, "", v -> finishWith(picked));
            bar.addView(done);
            GridView gridView = new GridView(context);
            gridView.setNumColumns(model.spanCount);
            gridView.setAdapter(grid);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(bar);
            root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            if (items.isEmpty()) root.addView(label(context, video ? "没有视频" : "没有图片", null));
            dialog.setContentView(root);
            count();
            return dialog;
        }

        private static TextView label(Context context, String text, View.OnClickListener onClick) {
            TextView label = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            label.setPadding(padding, padding, padding, padding);
            label.setText(text);
            label.setTextSize(16);
            if (onClick != null) label.setOnClickListener(onClick);
            return label;
        }

        private void count() {
            done.setText("完成(" + picked.size() + "/" + model.maxSelectNum + ")");
            done.setEnabled(!picked.isEmpty());
        }

        private void tap(int position) {
            LocalMedia media = items.get(position);
            if (!picked.remove(media)) {
                if (model.selectionMode == SelectModeConfig.SINGLE) {
                    picked.clear();
                    picked.add(media);
                    if (model.directReturnSingle) finishWith(picked);
                } else if (picked.size() < model.maxSelectNum) {
                    picked.add(media);
                } else {
                    Toast.makeText(requireContext(), "最多选择" + model.maxSelectNum + "个", Toast.LENGTH_SHORT).show();
                }
            }
            count();
            grid.notifyDataSetChanged();
        }

        private void finishWith(List<LocalMedia> result) {
            if (result.isEmpty()) return;
            dismissAllowingStateLoss();
            listener.onResult(new ArrayList<>(result));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) listener.onCancel();
        }

        /** One cell a medium: its thumbnail, and a check box with its name that shows if it is picked. */
        private class Grid extends BaseAdapter {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout cell = (LinearLayout) convertView;
                if (cell == null) {
                    cell = new LinearLayout(parent.getContext());
                    cell.setOrientation(LinearLayout.VERTICAL);
                    ImageView thumbnail = new ImageView(parent.getContext());
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * parent.getResources().getDisplayMetrics().density));
                    CheckBox box = new CheckBox(parent.getContext());
                    box.setSingleLine(true);
                    cell.addView(box);
                    thumbnail.setOnClickListener(v -> box.performClick());
                    box.setOnClickListener(v -> {
                        tap((Integer) v.getTag());
                        box.setChecked(picked.contains(items.get((Integer) v.getTag())));
                    });
                }
                ImageView thumbnail = (ImageView) cell.getChildAt(0);
                CheckBox box = (CheckBox) cell.getChildAt(1);
                box.setTag(position);
                box.setText(names.get(position));
                box.setChecked(picked.contains(items.get(position)));
                if (model.engine != null) model.engine.loadGridImage(parent.getContext(), items.get(position).getPath(), thumbnail);
                return cell;
            }
        }
    }
}
