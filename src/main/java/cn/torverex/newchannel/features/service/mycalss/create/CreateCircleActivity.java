/*
 * Lets a user write text and attach images or one video to a class circle post, either a new post
 * for the class in the "class_info" extra or an edit of the post in the "class_circle_info" extra.
 * selectedImages backs the image grid and, while images are in use, ends with an empty-URL
 * placeholder that serves as the add button; a chosen video replaces the whole list. On release,
 * CreateCirclePresenter uploads the items one at a time and reports each one through
 * onImageUploaded. When every non-placeholder item has a result, submitCircle passes the ordered
 * ids to the presenter's create or update call.
 */
package cn.torverex.newchannel.features.service.mycalss.create;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.GlideImageEngine;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UriUtils;
import cn.torverex.newchannel.widget.CustomEditView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectCamera;

import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateCircleActivity extends BaseMvpActivity implements CreateCircleView {
    private CustomEditView contentEdit;
    private SwipeRecyclerView imageRecycler;
    private ArrayList<ImageBean> selectedImages = new ArrayList<>();
    private ImageGridAdapter imageAdapter;
    private Map<Integer, UploadBean> uploadResults;//保存上传文件的地址 key为selectedImages的index
    /**
     * Holds the upload results copied out of uploadResults in index order, so its order matches
     * the grid. submit resets both before uploading starts.
     */
    private ArrayList<UploadBean> uploadedFiles;
    /**
     * Set only from the intent. When both this and circleDetail are present, submitCircle creates
     * a new post, and the detail only prefills the form.
     */
    private MyClassBean classInfo;



    private ClassCircleDetailBean circleDetail;

    protected CreateCirclePresenter newPresenter() {
        return new CreateCirclePresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {

        // Uses contentEdit and imageAdapter, which are assigned only in initData, so initData must
        // have run first.
        classInfo = (MyClassBean) getIntent().getSerializableExtra("class_info");
        circleDetail = (ClassCircleDetailBean) getIntent().getSerializableExtra("class_circle_info");

        if (circleDetail != null) {
            contentEdit.setText(circleDetail.getText());
            contentEdit.setSelection(contentEdit.getText().length());

            List<ImageBean> images = circleDetail.getImages();
            List<ImageBean> videos = circleDetail.getVideos();

            // Existing images are inserted in front of the placeholder. Videos are used only when
            // there are no images, and the list is then cleared, so the placeholder is removed and
            // the list holds just the videos.
            if(images!=null&&images.size()>0){
                selectedImages.addAll(0,images);
            }else if(videos!=null&&videos.size()>0){
                selectedImages.clear();
                selectedImages.addAll(0,videos);
            }

            imageAdapter.notifyDataSetChanged();
        }

        // The keyboard request is posted with a 200 ms delay, so it runs after this setup rather
        // than during it.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showKeyboard(contentEdit);
            }
        }, 200);
    }

    @Override
    protected void initData() {
        setTitleText(R.string.class_create_circle);
        setRightText(R.string.release);

        imageRecycler = findViewById(R.id.rv_image);
        contentEdit = findViewById(R.id.et_post_text);
        contentEdit.initTouchListener();


        // Adds the placeholder item and creates imageAdapter; everything that reads selectedImages
        // or imageAdapter depends on this.
        setupImageGrid(imageRecycler);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_circle_release;
    }

    @Override
    public void finishOrGoHome() {
        InputMethodUtils.hideKeyboard(contentEdit);
        // The list is in its empty state only when it holds exactly one item with an empty URL,
        // the placeholder. Any text or any other list shape asks for confirmation before leaving;
        // otherwise the screen closes at once.
        if (!TextUtils.isEmpty(contentEdit.getText()) || selectedImages.size() != 1 || !TextUtils.isEmpty(selectedImages.get(0).getUrl())) {
            new BaseDefaultDialogFragment.Builder(CreateCircleActivity.this)
                    .setLayoutRes(R.layout.fragment_my_dialog_selected)
                    .setTitle(getString(R.string.is_go_back))
                    .setNormalPadding()
                    .setDefineClickListener(fragment -> finishAndDismiss(fragment))
                    .build().show();
        } else {
            finish();
        }
    }

    private void finishAndDismiss(BaseDialogFragment fragment) {
        finish();
        fragment.dismiss();
    }

    @Override
    protected void onRightTextClick(View view) {
        submit();
    }

    private void submit() {

        // One of the two extras is required, because submitCircle picks the create call or the
        // update call by which one is present.
        if(classInfo==null&&circleDetail==null){
            ToastUtils.show("班级信息错误");
            return;
        }

        // 若文字为空且图片没选要求提示
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && selectedImages.size() == 1 && TextUtils.isEmpty(selectedImages.get(0).getUrl())) {
            // Text is trimmed for this check, so whitespace alone with no media counts as empty.
            // The text that is actually sent is not trimmed.
            ToastUtils.show("请输入发布内容");
            return;
        }

        showLoading();
        InputMethodUtils.hideKeyboard(contentEdit);
        // With only the placeholder there is nothing to upload, so the post goes out with empty
        // lists. Otherwise fresh result holders are made and the presenter starts uploading from
        // index 0.
        if (selectedImages.size() == 1 && TextUtils.isEmpty(selectedImages.get(0).getUrl())) {
            submitCircle();
        } else {
            uploadResults = new HashMap<>();
            uploadedFiles = new ArrayList<>();
            ((CreateCirclePresenter) presenter).setImages(selectedImages);
        }
    }

    private void submitCircle() {
        List<String> videoList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();

        // Reached with uploadedFiles null or empty on the no-media path; the post is sent with
        // both id lists empty.
        if (uploadedFiles == null || uploadedFiles.size() == 0) {
            if (classInfo != null) {
                ((CreateCirclePresenter) presenter).submitCircleClass(classInfo, contentEdit.getText().toString(), imageList, videoList);
            } else if (circleDetail != null) {
                ((CreateCirclePresenter) presenter).submitCircleDetail(circleDetail, contentEdit.getText().toString(), imageList, videoList);
            }
            return;
        }

        // A lone result whose URL ends in mp4 is treated as the video: its id goes into videoList
        // and imageList stays empty. Any other set of results is treated as images.
        if (uploadedFiles.size() == 1 && uploadedFiles.get(0).getUrl().toLowerCase().endsWith("mp4")) {
            videoList.add(uploadedFiles.get(0).getId());
        } else {
            // A trailing result with an empty URL is left out. For example, 4 results whose last
            // URL is empty give total 3, so the ids at 0 to 2 are sent.
            int total=TextUtils.isEmpty(uploadedFiles.get(uploadedFiles.size()-1).getUrl())?uploadedFiles.size()-1:uploadedFiles.size();//如果最后一个是空图
            for (int i = 0; i < total; i++) {
                imageList.add(uploadedFiles.get(i).getId());
            }
        }

        if (classInfo != null) {
            ((CreateCirclePresenter) presenter).submitCircleClass(classInfo, contentEdit.getText().toString(), imageList, videoList);
        } else if (circleDetail != null) {
            ((CreateCirclePresenter) presenter).submitCircleDetail(circleDetail, contentEdit.getText().toString(), imageList, videoList);
        }



    }

    //设置图片选择
    private void setupImageGrid(SwipeRecyclerView recycler) {
        // 设置布局管理器
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // 设置Adapter
        ImageBean addingImage = new ImageBean();
        selectedImages.add(addingImage);// 添加占位为加号
        // Every later change to selectedImages is followed by a notify call on this adapter so the
        // grid redraws.
        imageAdapter = new ImageGridAdapter(this, selectedImages);
        imageAdapter.setAlternateLayout(true);
        imageAdapter.setEditable(true);
        // 监听图片展示的点击事件
        imageAdapter.setListener(new ImageGridAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // chooseMedia runs straight away or from the callback's onGranted. Its onDenied only
                // shows a toast asking for file access.
                if (XXPermissions.isGranted(CreateCircleActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    chooseMedia();
                } else {
                    XXPermissions.with(CreateCircleActivity.this)
                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                            .request(new com.hjq.permissions.OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    chooseMedia();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    showToastRes(R.string.please_open_file_permissions);
                                }
                            });
                }
            }

            @Override
            public void onDeleteClick(View view, int position) {// 删除图片
                // A lone mp4 item has no placeholder behind it, so deleting it rebuilds the list
                // as a single new placeholder instead of removing one row.
                if (selectedImages.size() == 1 && selectedImages.get(0).getUrl().toLowerCase().endsWith("mp4")) {
                    selectedImages.clear();
                    ImageBean addingImage = new ImageBean();
                    selectedImages.add(addingImage);// 添加占位为加号
                    imageAdapter.notifyDataSetChanged();
                } else {
                    imageAdapter.removeItemAt(position);
                }
            }
        });

        // Drag sorting is set up before the adapter is attached, and its callbacks read
        // selectedImages directly.
        setupDragSort(recycler);

        recycler.setAdapter(imageAdapter);
    }

    private void chooseMedia() {
        InputMethodUtils.hideKeyboard(this);


        // With nothing chosen yet, a dialog offers both pickers: onTakePhoto opens the image
        // picker and onAlbum opens the video picker. Once anything is in the list, only images can
        // be added.
        if (selectedImages.size() == 1 && TextUtils.isEmpty(selectedImages.get(0).getUrl())) {
            new DialogFragmentSelectCamera.Builder(this)
                    .setSelectedVideo(true)
                    .setSelectedListener(new DialogFragmentSelectCamera.OnSelectedListener() {
                        @Override
                        public void onTakePhoto() {

                            pickImages();
                        }

                        @Override
                        public void onAlbum() {
                            pickVideo();
                        }
                    })
                    .build()
                    .show();
        } else {
            pickImages();
        }
    }

    /**
     * Opens a single-choice video gallery without a camera button. If the pick is small enough, it
     * becomes the only item in selectedImages, which drops the placeholder and any images.
     */
    private void pickVideo() {


        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideImageEngine.getInstance())//外部传入图片加载引擎，必传项
                .isDisplayCamera(false)//是否显示拍照按钮
                .setMaxSelectNum(1)//最大可选择数
                .setImageSpanCount(4)//每行展示个数
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .setSelectionMode(1)//单选
                .isDirectReturnSingle(true)//单选是否直接返回
                .isSelectZoomAnim(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The limit is 1024 * 1024 * 50 = 52,428,800 bytes; a larger video is
                        // rejected with a toast and the list stays as it was.
                        if (result.get(0).getSize() > 1024 * 1024 * 50) {
                            ToastUtils.show("视频不能超过50M");
                        } else {


                            String path;
                            // When CommonUtils.isAndroid10OrAbove() is true, the picker's path is
                            // parsed as a Uri and turned into a path by UriUtils.getRealPath;
                            // otherwise it is used as given.
                            if (CommonUtils.isAndroid10OrAbove()) {
                                path = UriUtils.getRealPath(Uri.parse(result.get(0).getPath()));
                            } else {
                                path = result.get(0).getPath();
                            }
                            selectedImages.clear();
                            ImageBean mImage = new ImageBean();
                            mImage.setUrl(path);
                            selectedImages.add(mImage);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void pickImages() {

        // The selection limit is 9 - size + 1, with the placeholder counted in size. A list
        // holding only the placeholder allows 9, and 3 images plus the placeholder allow 6, which
        // keeps the image total at 9.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideImageEngine.getInstance())//外部传入图片加载引擎，必传项
                .isDisplayCamera(false)//是否显示拍照按钮
                .setMaxSelectNum(9 - selectedImages.size() + 1)//最大可选择数
                .setImageSpanCount(4)//每行展示个数
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .setSelectionMode(2)//多选
                .isDirectReturnSingle(true)//单选是否直接返回
                .isSelectZoomAnim(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // New items are inserted at size - 1, the placeholder's index, plus i so
                        // the picks keep their order. For example, size 3 inserts picks at 2, 3
                        // and 4, and the placeholder ends up at 5.
                        int index = selectedImages.size() - 1;  //插入到末尾加号之前
                        for (int i = 0; i < result.size(); i++) {
                            ImageBean mImage = new ImageBean();
                            mImage.setUrl(CommonUtils.isAndroid10OrAbove() ? UriUtils.getRealPath(Uri.parse(result.get(i).getPath())) : result.get(i).getPath());
                            selectedImages.add((i + index), mImage);
                        }
                        imageAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    // 拖动排序相关回调
    private void setupDragSort(SwipeRecyclerView recycler) {
        recycler.setNestedScrollingEnabled(false);
        recycler.setLongPressDragEnabled(true);

        // 1. 设置可操作项目。
        recycler.setOnItemMovementListener(new com.yanzhenjie.recyclerview.touch.OnItemMovementListener() {
            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 不支持侧滑。
                return 0;
            }

            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 目前加号放在最后一位，所以在这里去掉它的拖动功能
                int selectedSize = selectedImages.size();
                // The last adapter position is the placeholder, so it gets no drag flags. With a
                // lone video, the video is last and cannot be dragged either.
                int currentIndex = viewHolder.getAdapterPosition();
                // 加号占位不能拖动
                if (currentIndex == selectedSize - 1) {
                    return 0;
                }
                // 支持网格拖拽。
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return 0;
            }
        });
        // 2. 监听拖拽，更新UI。
        recycler.setOnItemMoveListener(new com.yanzhenjie.recyclerview.touch.OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int selectedSize = selectedImages.size();
                // 此方法在ViewHolder移动时触发。
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // 加号占位不能拖动
                if (fromPosition == selectedSize - 1 || toPosition == selectedSize - 1) {
                    // Refusing moves from or onto the last position keeps the placeholder at the
                    // end of the list.
                    return false;
                }

                // 更新UI中Item的位置，主要是给用户看到交互效果。
                if (fromPosition < toPosition) {
                    // 分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        // Adjacent swaps shift the item one step at a time. Dragging from 0 to 2
                        // swaps 0 with 1 and then 1 with 2, so the dragged item lands at 2 and the
                        // two items it passed each move back one place.
                        Collections.swap(selectedImages, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(selectedImages, i, i - 1);
                    }
                }
                // The list is reordered before the adapter is told about the move, so the grid and
                // selectedImages agree when the next move event arrives.
                imageAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });
    }

    /**
     * The presenter calls this once per item. Results are keyed by list index so they can be put
     * back in grid order, whatever the count.
     */
    public void onImageUploaded(int index, UploadBean uploadFile) {
        uploadResults.put(index, uploadFile);

        int total;
        // The expected count leaves out a trailing empty-URL placeholder: 3 images plus the
        // placeholder give total 3, and a lone video gives total 1.
        if(TextUtils.isEmpty(selectedImages.get(selectedImages.size()-1).getUrl())){
            total=selectedImages.size()-1; //去掉最后的加号
        }else{
            total=selectedImages.size();
        }
        // Once every expected index has a result, the results are copied into uploadedFiles from 0
        // upward and the post is sent; earlier calls only store their result.
        if (uploadResults.size() == total) {//图片和视频总数
            // 按index顺序取出上传结果
            for (int i = 0; i < total; i++) {
                UploadBean file = uploadResults.get(i);
                uploadedFiles.add(file);
            }
            submitCircle();
        }
    }

    /**
     * The presenter calls this after a successful create or update; it closes the screen.
     */
    public void onReleaseSuccess() {
        showToast("发布成功");
        hideLoading();
        finish();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the base pause work whenever the screen leaves the
        // foreground.
        InputMethodUtils.hideKeyboard(contentEdit);
        super.onPause();
    }

}
