/*
 * Lets the user build and submit a homework answer made of text, one voice recording, a grid of
 * images, and up to two MP3 files and two document files. When an earlier submission exists, the
 * screen is prefilled from it. Submitting runs as a chain: submitTask separates items already on
 * the server (kept as ids or URLs) from local ones, the presenter uploads images on a pool thread,
 * onImageUploaded gathers them and starts uploadFiles, onFileUploaded gathers file ids, and
 * commitHomework posts everything. The upload lists are shared fields that submitTask resets, so
 * the callbacks only make sense after it runs. initViews reads views and adapters created in
 * initData, so it must run after initData.
 */
package cn.torverex.newchannel.features.service.task.commit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileAppTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.adapter.UpdateGridAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.AudioBean;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.task.TaskListActivity;
import cn.torverex.newchannel.utils.AudioRecorder;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.GlideImageEngine;
import cn.torverex.newchannel.utils.ThreadPoolManager;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UriUtils;
import cn.torverex.newchannel.widget.CustomEditView;
import cn.torverex.newchannel.widget.Mp3PlayerView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentRecording;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the CommitTaskView for its presenter and as the click listener for both the commit
 * button and the record area.
 */
public class CommitTaskActivity extends BaseMvpActivity<CommitTaskPresenter> implements CommitTaskView{
    // 图片上传结果，按序号保存
    private Map<Integer, String> uploadResults;
    private ImageGridAdapter imageAdapter;
    private FileAppTaskRecyclerAdapter fileAdapter;
    /**
     * Holds the images in display order and ends with an empty ImageBean that acts as the add
     * button (added in setupImageGrid); restored and picked images are inserted before it.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    /**
     * Holds the attachments; entries with a local File still need uploading, while entries without
     * one come from the earlier submission and are sent by id.
     */
    private ArrayList<FileBean> fileList = new ArrayList<>();
    /**
     * Rebuilt on each submit: image URLs in grid order, filled by onImageUploaded once every image
     * has reported.
     */
    private List<String> uploadedImageUrls;
    /**
     * Ids of attachments to send, both restored ones added by submitTask and new ones reported to
     * onFileUploaded.
     */
    private List<String> uploadedFileIds;
    /**
     * Ids of audio to send: either the id of an unchanged restored recording or the id returned
     * for an uploaded AMR file.
     */
    private List<String> audioIds;
    /**
     * Local files queued by submitTask, with the recording first and then the attachments; the
     * callback for its last position triggers the commit.
     */
    private List<File> filesToUpload;
    private TextView lessonTitleView;
    private TextView myTitleView;
    private TextView commitTimeView;
    private CustomEditView descriptionView;
    private Mp3PlayerView audioPlayerView;
    private FrameLayout recordingContainer;

    private HomeworkDetailBean homework;
    private String homeworkType;
    /**
     * Either a local recording path or the URL of a previously submitted audio; an empty value
     * means no audio, which the commit check and submitTask both rely on.
     */
    private String audioPath;
    /**
     * Set only when a submitted audio is restored, so that submitTask can resend its id instead of
     * uploading it again.
     */
    private AudioBean audioBean;
    /**
     * Kept so that onPause can tell whether recording is in progress and close the dialog.
     */
    private DialogFragmentRecording recordingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_commit_task;
    }

    @Override
    protected CommitTaskPresenter createPresenter() {
        return new CommitTaskPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.upload_task);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        myTitleView = findViewById(R.id.tv_my_title);
        commitTimeView = findViewById(R.id.tv_commit_time);
        TextView commitButton = findViewById(R.id.tv_commit);
        descriptionView = findViewById(R.id.tv_add_description);
        audioPlayerView = findViewById(R.id.mp3_view);
        recordingContainer = findViewById(R.id.fl_recording);
        descriptionView.initTouchListener();
        // Deleting the audio goes through clearAudio, which also brings back the record area.
        audioPlayerView.addDeleteBtn(new Mp3PlayerView.OnDeleteClick() {
            @Override
            public void deleteClick() {
                clearAudio();
            }
        });
        SwipeRecyclerView imageGrid = findViewById(R.id.rv_image);
        SwipeRecyclerView fileGrid = findViewById(R.id.rv_file);
        SwipeRecyclerView updateGrid = findViewById(R.id.rv_update);

        fileGrid.setLayoutManager(new LinearLayoutManager(getContext()));
        fileAdapter = new FileAppTaskRecyclerAdapter(getContext(), fileList);
        fileAdapter.setEditable(true);
        // Removes the entry by adapter position and redraws the whole list; addFile recounts its
        // per-type limits from fileList, so a removed file frees its slot.
        fileAdapter.setListener(new FileAppTaskRecyclerAdapter.OnDeleteClickListener() {
            @Override
            public void deleteClick(int position) {
                fileList.remove(position);
                fileAdapter.notifyDataSetChanged();
            }
        });
        fileGrid.setAdapter(fileAdapter);
        setupImageGrid(imageGrid);
        setupUpdateGrid(updateGrid);
        commitButton.setOnClickListener(this);
        recordingContainer.setOnClickListener(this);
    }


    private void setupUpdateGrid(SwipeRecyclerView recyclerView) {
        // Three-column grid whose item click opens the system document picker through
        // onUpdateItemClick.
        recyclerView.setLayoutManager(new GridLayoutManager(CommitTaskActivity.this, 3));
        UpdateGridAdapter updateGridAdapter = new UpdateGridAdapter(CommitTaskActivity.this);
        recyclerView.setOnItemClickListener((view, adapterPosition) -> onUpdateItemClick(view, adapterPosition));
        recyclerView.setAdapter(updateGridAdapter);
    }

    private void onUpdateItemClick(View view, int adapterPosition) {
        // Both branches end in openFilePicker once MANAGE_EXTERNAL_STORAGE is granted; a denial
        // only shows a toast.
        if (XXPermissions.isGranted(CommitTaskActivity.this, Permission.MANAGE_EXTERNAL_STORAGE)
        ) {
            openFilePicker();
        } else {
            XXPermissions.with(self()).permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override public void onGranted(List<String> granted, boolean isAll) {
                            openFilePicker();
                        }
                        @Override public void onDenied(List<String> granted, boolean isNever) {
                            showToastRes(R.string.please_open_file_permissions);
                        }
                    });
        }
    }

    /**
     * Only AMR files, the format onFileUploaded treats as recordings, are deleted from disk; a
     * server URL is just forgotten. Clearing audioBean as well stops submitTask from resending the
     * old audio id.
     */
    private void clearAudio() {
        if (!TextUtils.isEmpty(audioPath)){
            if (FileUtils.isAmrFile(audioPath)){
                FileUtils.deleteFile(audioPath);
            }
        }
        audioPath = "";
        audioBean = null;
        audioPlayerView.pausePlayer();
        audioPlayerView.setVisibility(View.GONE);
        recordingContainer.setVisibility(View.VISIBLE);
    }

    private void setupImageGrid(SwipeRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Add-button placeholder; because it has no URL, onClick and submitTask can tell that no
        // image has been chosen.
        ImageBean imageBean = new ImageBean();
        imageList.add(imageBean);
        imageAdapter = new ImageGridAdapter(this, imageList);
        imageAdapter.setEditable(true);
        imageAdapter.setListener(new ImageGridAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // Same permission gate as the file picker; the gallery opens only after storage
                // access is granted.
                if (XXPermissions.isGranted(CommitTaskActivity.this, Permission.MANAGE_EXTERNAL_STORAGE)
                ) {
                    openImagePicker();
                } else {
                    XXPermissions.with(self()).permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(new OnPermissionCallback() {
                                @Override public void onGranted(List<String> granted, boolean isAll) {
                                   openImagePicker();
                                }
                                @Override public void onDenied(List<String> granted, boolean isNever) {
                                    showToastRes(R.string.please_open_file_permissions);
                                }
                            });
                }
            }

            @Override
            public void onDeleteClick(View view, int adapterPosition) {
                DebugLog.logError("position is : " + adapterPosition);
                // Removal is left to the adapter, which works on the same imageList instance
                // passed to it.
                imageAdapter.removeItemAt(adapterPosition);
            }
        });
        // Drag sorting is configured before the adapter is attached, so long-press drag is active
        // from the first layout.
        setupDragSort(recyclerView);
        recyclerView.setAdapter(imageAdapter);
    }

    @Override
    protected void onLeftClick(View leftImageView) {

        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog(){
        new BaseDefaultDialogFragment.Builder(CommitTaskActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle("此次编辑信息尚未提交，确定返回？")
                .setNormalPadding()
                .setDefineClickListener((fragment) -> finishAfterExit(fragment))
                .build()
                .show();
    }

    private void finishAfterExit(BaseDialogFragment fragment){
        fragment.dismiss();
        finish();
    }

    /**
     * Enables long-press reordering of images while keeping the add placeholder fixed in last
     * place.
     */
    private void setupDragSort(SwipeRecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 最后一项是添加按钮，不允许拖动
                if (viewHolder.getAdapterPosition() == imageList.size() - 1){
                    return 0;
                }

                // Dragging needs all four directions in a grid; any other layout manager turns
                // dragging off.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                    return dragFlags;
                }else {
                    return 0;
                }
            }

        });

        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 获取拖拽的初始位置和当前位置
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                // Refusing any move onto the placeholder, as well as away from it, keeps the add
                // button last.
                if (fromPosition == imageList.size() - 1 || toPosition == imageList.size() - 1){
                    return false;
                }

                // 交换数据在列表中的位置
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(imageList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(imageList, i, i - 1);
                    }
                }

                // 通知 RecyclerView 数据发生了变化
                imageAdapter.notifyItemMoved(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
    }
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // The caller must supply homework_detail, because its lesson name is read right away.
        homework = (HomeworkDetailBean) intent.getSerializableExtra("homework_detail");
        // Only used after a successful commit, to choose which screen to open next.
        homeworkType = intent.getStringExtra("homework_type");
        lessonTitleView.setText(homework.getLessonName());
        String state = homework.getState();
        // Only a completed homework, or one sent back for rewriting, has a previous submission to
        // restore for editing.
        if ("COMPLETED".equals(state) || "REWRITE".equals(state)) {
            showSubmittedContent();
        }
    }

    private void showSubmittedContent() {
        myTitleView.setText(R.string.task_commit_of_me);
        commitTimeView.setVisibility(View.VISIBLE);
        commitTimeView.setText(getString(R.string.homework_commit_time) + DateUtils.formatIsoDateTime(homework.getSubmitTime()));
        descriptionView.setText(homework.getSubmitText());
        List<AudioBean> submitAudios = homework.getSubmitAudios();
        List<ImageBean> submitImages = homework.getSubmitImages();
        List<FileBean> submitFiles = homework.getSubmitFiles();

        // Only the first submitted audio is restored. audioBean keeps its id for resending, and
        // the record area is hidden, so the user must delete this audio before recording a new
        // one.
        if (submitAudios != null &&  submitAudios.size() > 0){
            audioBean = submitAudios.get(0);
            audioPath = audioBean.getUrl();
            audioPlayerView.setPlayerResource(audioPath);
            audioPlayerView.setVisibility(View.VISIBLE);
            recordingContainer.setVisibility(View.GONE);
        }else {
            recordingContainer.setVisibility(View.VISIBLE);
            audioPlayerView.setVisibility(View.GONE);
        }
        if (submitImages != null && submitImages.size() > 0){
            // Inserted at index 0 so the add placeholder stays at the end.
            imageList.addAll(0, submitImages);
            imageAdapter.notifyDataSetChanged();
        }
        if (submitFiles != null && submitFiles.size() > 0){
            // Restored files carry no local File, so submitTask sends their ids instead of
            // uploading them.
            fileList.addAll(submitFiles);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_commit:
                // With no images, index 0 is the placeholder, so an empty URL there means no image
                // was chosen.
                boolean imageIsEmpty = TextUtils.isEmpty(imageList.get(0).getUrl());
                String description = descriptionView.getText().toString().trim();
                // At least one of images, text, audio or files is required before the confirm
                // dialog appears.
                if (imageIsEmpty && TextUtils.isEmpty(description)
                        && TextUtils.isEmpty(audioPath) && fileList.size() == 0){
                    ToastUtils.showResId(R.string.commit_task_is_null);
                    return;
                }
                showCommitConfirm(description);
                break;
            case R.id.fl_recording:
                // Taps the limiter reports as coming within 1000 ms are ignored, so the recorder
                // dialog cannot be opened twice.
                if(ClickRateLimiter.isFastPressWithin(1000L)){
                    return;
                }
                if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO)
                 && XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)){
                    showRecordingDialog();
                }else {
                    XXPermissions.with(this)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .permission(Permission.RECORD_AUDIO)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> granted, boolean isAll) {
                                    // Recording needs both permissions, so a partial grant does
                                    // nothing.
                                    if (isAll){
                                        showRecordingDialog();
                                    }
                                }
                                @Override
                                public void onDenied(List<String> denied, boolean isNever) {
                                    ToastUtils.show("没有录音或文件读取权限");
                                }
                            });
                }
                break;
        }
    }
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // The picker is limited to Word, PDF and MP3 types; addFile checks the extension again,
        // because the returned file is not guaranteed to match.
        String[] pdfs = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                         "application/pdf", "audio/mpeg"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, pdfs);
        // Request code 101 is the one onActivityResult checks for.
        startActivityForResult(intent, 101);
    }

    private void showRecordingDialog() {
        // The dialog reports an empty path when nothing was recorded; see onRecordingFinished.
        recordingDialog = new DialogFragmentRecording.Builder(this)
                .setOnStopRecordListener((recordPath) -> onRecordingFinished(recordPath))
                .build();
        recordingDialog.show();
    }

    private void onRecordingFinished(String recordPath) {
        // An empty path means no usable recording, so playback stops and the record area returns.
        if (TextUtils.isEmpty(recordPath)){
            audioPlayerView.pausePlayer();
            recordingContainer.setVisibility(View.VISIBLE);
            audioPlayerView.setVisibility(View.GONE);
        }else {
            audioPath = recordPath;
            audioPlayerView.setPlayerResource(audioPath);
            audioPlayerView.setVisibility(View.VISIBLE);
            recordingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null && data.getData() != null) {
            // User has picked a file
            Uri fileUri = data.getData();
            // The content Uri is resolved to a file path because addFile needs a real File to read
            // its name and length.
            String realPath = UriUtils.getPathFromUri(fileUri);
            if (!TextUtils.isEmpty(realPath)){
                addFile(new File(realPath));
            }else{
                ToastUtils.show("文件选择错误");
            }
        }
    }

    private void addFile(File file) {
        if (file == null){
            ToastUtils.show("文件选择错误");
            return;
        }
        String fileName = file.getName();
        // The type is judged by file name only: anything other than MP3 or a document is refused.
        if (!FileUtils.isMp3File(fileName) && !FileUtils.isDocFile(fileName)){
            ToastUtils.show("不支持此格式文件，请重新上传");
            return;
        }
        // Counts the existing attachments by type, restored ones included; a third file of either
        // type is refused.
        int mp3FileCount = 0;
        int docFileCount = 0;
        for (FileBean fileBean : fileList){
            if (FileUtils.isMp3File(fileBean.getName())){
                mp3FileCount++;
            }else if (FileUtils.isDocFile(fileBean.getName())){
                docFileCount++;
            }
        }

        if (FileUtils.isMp3File(fileName) && mp3FileCount >= 2){
            ToastUtils.show("此格式文件最多只允许上传2个");
            return;
        }
        if (FileUtils.isDocFile(fileName) && docFileCount >= 2){
            ToastUtils.show("此格式文件最多只允许上传2个");
            return;
        }

        // The limits are 20 MiB (20 × 1024 × 1024) for MP3 and 10 MiB for documents. Because &&
        // binds tighter than ||, each size limit applies only to its own type.
        long size = file.length();
        if (FileUtils.isMp3File(fileName) && size > 20971520L ||
                FileUtils.isDocFile(fileName) && size > 10485760L){
            ToastUtils.show("文件过大，请重新上传");
            return;
        }

        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        // Keeping the File marks this entry for upload in submitTask.
        fileBean.setFile(file);
        fileList.add(fileBean);
        fileAdapter.notifyDataSetChanged();
    }

    private void showCommitConfirm(String description) {
        // Nothing is sent until the user confirms; the confirm action starts submitTask.
        new BaseDefaultDialogFragment.Builder(CommitTaskActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_commit_task))
                .setNormalPadding()
                .setDefineClickListener((fragment) -> {
                    submitTask(fragment);
                })
                .build()
                .show();
    }

    private void submitTask(BaseDialogFragment fragment) {
        showLoading();
        // All lists are rebuilt on each attempt, so a retry after a failure does not carry over
        // ids from the previous run.
        uploadedImageUrls = new ArrayList<>();
        uploadedFileIds = new ArrayList<>();
        audioIds = new ArrayList<>();
        filesToUpload = new ArrayList<>();
        //添加录音文件到filesToUpload
        if (!TextUtils.isEmpty(audioPath)){
            // A URL together with a restored audioBean means the old recording is unchanged, so
            // only its id is sent; any other path is a local recording to upload.
            if (CommonUtils.isValidUrl(audioPath) && audioBean != null){
                audioIds.add(audioBean.getId());
            }else {
                filesToUpload.add(new File(audioPath));
            }
        }
        // Attachments split the same way: local ones are queued for upload and restored ones are
        // sent by id.
        for (FileBean fileBean : fileList){
            if (fileBean.getFile() != null){
                filesToUpload.add(fileBean.getFile());
            }else {
                uploadedFileIds.add(fileBean.getId());
            }
        }
        // When only the placeholder is left, the image stage is skipped and the file stage starts
        // at once; otherwise onImageUploaded starts it after every image has reported.
        if (!(imageList.size() == 1 && TextUtils.isEmpty(imageList.get(0).getUrl()))){
            // uploadResults is created only here, so onImageUploaded depends on this branch having
            // run.
            uploadResults = new HashMap<>();
            // The upload runs on a pool thread, off the UI thread.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    presenter.uploadImages(imageList);
                }
            });
        }else {
            uploadFiles();
        }
        // The dialog closes right away, but the loading indicator stays until the commit succeeds
        // or fails.
        fragment.dismiss();
    }

    private void uploadFiles() {
        // With nothing to upload, the commit is sent at once; otherwise onFileUploaded triggers
        // it.
        if (filesToUpload != null && filesToUpload.size() > 0){
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    presenter.uploadFiles(filesToUpload);
                }
            });
        }else{
            commitHomework();
        }
    }

    private void openImagePicker() {
        // The selection is capped so the grid holds at most nine images. imageList counts the
        // placeholder, so 3 images plus the placeholder allow 9 - 4 + 1 = 6 more.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .isDisplayCamera(false)
                .setMaxSelectNum(9 - imageList.size() + 1)
                .setImageSpanCount(4)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isDirectReturnSingle(true)
                .isSelectZoomAnim(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // addPosition is the placeholder's index. Inserting at i + addPosition
                        // keeps the picked order and pushes the placeholder to the end: with size
                        // 4 the images go to 3, 4 and 5, and the placeholder moves to 6.
                        int addPosition = imageList.size() - 1;
                        for (int i = 0; i < result.size(); i++) {
                            ImageBean imageBean = new ImageBean();
                            // On Android 10 and above the returned path is parsed as a Uri and
                            // resolved to a file path; below that it is used as it is.
                            imageBean.setUrl(CommonUtils.isAndroid10OrAbove() ? UriUtils.getPathFromUri(Uri.parse(result.get(i).getPath())) : result.get(i).getPath());
                            imageList.add(i + addPosition, imageBean);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Results are stored by index, so completion is judged by count and the URLs are copied in
     * grid order whatever order the uploads finish in. For example, with three images, indexes
     * arriving as 2, 0, 1 still yield URLs 0, 1, 2. A repeated index overwrites its entry instead
     * of being counted twice.
     */
    public void onImageUploaded(int index, String url) {
        uploadResults.put(index, url);
        // 最后一项没有地址时是添加按钮，不计入图片数量
        int listSize = !TextUtils.isEmpty(imageList.get(imageList.size() - 1).getUrl()) ? imageList.size() : imageList.size() - 1;
        if (uploadResults.size() == listSize) {
            for (int i = 0; i < listSize; i++){
                uploadedImageUrls.add(uploadResults.get(i));
            }
            uploadFiles();
        }
    }

    public void onFileUploaded(String filePath, String fileId, int postionIndex) {
        // An AMR path is the recording queued by submitTask, so its id goes with the audio ids.
        if (FileUtils.isAmrFile(filePath)){
            audioIds.add(fileId);
        }else {
            uploadedFileIds.add(fileId);
        }
        // Completion is signalled by the callback for the last queued position.
        if (postionIndex == filesToUpload.size() - 1){
            commitHomework();
        }
    }

    private void commitHomework() {
        // The duration is read from the player only when some audio id will be sent; otherwise "0"
        // is sent.
        int audioLength = 0;
        if (audioIds != null && audioIds.size() > 0){
            audioLength = audioPlayerView.getResourceTime();
        }
        // The text is sent untrimmed; the trim in onClick only decides whether it counts as empty.
        presenter.commitTask(homework.getId(), uploadedImageUrls, audioIds, uploadedFileIds, String.valueOf(audioLength), descriptionView.getText().toString());
    }
    /**
     * Failure only hides the loading indicator; every list is rebuilt on the next submit, so the
     * user can retry from the same screen.
     */
    public void onCommitError(int status) {
        hideLoading();
    }

    public void onCommitSuccess() {
        hideLoading();
        // The uploaded local AMR recording is deleted; a URL path is left alone.
        if (!TextUtils.isEmpty(audioPath)){
            if (FileUtils.isAmrFile(audioPath)){
                FileUtils.deleteFile(audioPath);
            }
        }
        // "list" and any other or missing type all open the task list.
        if ("class".equals(homeworkType)){
            navigateTo(ClassDetailActivity.class);
        }else if ("message".equals(homeworkType)){
            navigateTo(HomeActivity.class);
        }else if ("list".equals(homeworkType)){
            navigateTo(TaskListActivity.class);
        }else {
            navigateTo(TaskListActivity.class);
        }

        finish();
    }

    public void onCommitFailed() {
        hideLoading();
    }

    @Override
    protected void onPause() {
        // Leaving the screen while recording discards the take: the audio is cleared, the recorder
        // stopped and the dialog closed.
        if (recordingDialog != null && recordingDialog.isShowing()) {
            clearAudio();
            AudioRecorder.getInstance().stopRecording();
            recordingDialog.dismiss();
        }
        if (audioPlayerView != null){
            audioPlayerView.pausePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources; the null check covers the case where initData never
        // ran.
        if (audioPlayerView != null){
            audioPlayerView.onDestroy();
        }
        super.onDestroy();
    }

}
