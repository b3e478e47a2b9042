// Stand-in for PictureSelector 3, written from the app's calls: the settings of one pick, and the
// pick itself. The device's own picker (ACTION_GET_CONTENT) stands in for the library's album
// screen; it draws its own grid, so the engine, grid span, camera tile, orientation and
// animation settings of that screen have nothing to act on here. The content:// addresses it
// returns, at most maxSelectNum of them, reach the callback as LocalMedia.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public final class PictureSelectionModel {

    private final FragmentActivity activity;
    private final int selectMimeType;
    private int maxSelectNum = 9;
    private int selectionMode = SelectModeConfig.MULTIPLE;

    PictureSelectionModel(FragmentActivity activity, int selectMimeType) {
        this.activity = activity;
        this.selectMimeType = selectMimeType;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean isDisplayCamera) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        return this;
    }

    /** SelectModeConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isDirectReturnSingle(boolean isDirectReturnSingle) {
        return this;
    }

    public PictureSelectionModel isSelectZoomAnim(boolean isSelectZoomAnim) {
        return this;
    }

    /** Opens the picker; the chosen media go to onResult, a pick left empty to onCancel. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(selectMimeType == SelectMimeType.TYPE_VIDEO ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == SelectModeConfig.MULTIPLE && maxSelectNum > 1);
        PickerFragment fragment = new PickerFragment();
        fragment.intent = intent;
        fragment.maxSelectNum = maxSelectNum;
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PictureSelector").commitAllowingStateLoss();
    }

    /** Starts the picker for its activity, hands on the answer, then leaves. */
    public static class PickerFragment extends Fragment {

        private static final int REQUEST_PICK = 0x5e1;

        Intent intent;
        int maxSelectNum;
        OnResultCallbackListener<LocalMedia> listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            ArrayList<LocalMedia> result = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount() && result.size() < maxSelectNum; i++) {
                        result.add(toMedia(clipData.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    result.add(toMedia(data.getData()));
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) {
                return;
            }
            if (result.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
        }

        private LocalMedia toMedia(Uri uri) {
            LocalMedia media = new LocalMedia();
            media.setPath(uri.toString());
            try (Cursor cursor = requireContext().getContentResolver()
                    .query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    media.setSize(cursor.getLong(0));
                }
            } catch (RuntimeException e) {
                // A provider that cannot tell the size leaves it at 0.
            }
            return media;
        }
    }
}
