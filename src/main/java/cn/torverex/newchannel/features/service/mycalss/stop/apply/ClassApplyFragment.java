/*
 * Shows an application form for one class. With type 1 it is a suspension request, and with type 2
 * it is a transfer request that also needs a target class. The form has a reason radio group, a
 * required explanation, up to nine images and up to two documents. Confirming a submit starts a
 * chain: images upload through the presenter on a pool thread and report into onImageUploaded,
 * then documents upload the same way into onFileUploaded, and only then does submitRequest build
 * the request from the stored upload ids. imageList keeps an empty ImageBean at its end as the add
 * tile, so limits, inserts and drag rules leave that last slot out. The target class comes back
 * from a selection screen under request code 102, and documents come from a system picker under
 * code 101.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.apply;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.FileAppTaskRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.adapter.UpdateGridAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.bean.request.ClassApplyRequest;
import cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity;
import cn.torverex.newchannel.features.service.mycalss.stop.select.SelectedClassActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.GlideImageEngine;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.SpanUtils;
import cn.torverex.newchannel.utils.ThreadPoolManager;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UriUtils;
import cn.torverex.newchannel.widget.CustomEditView;

import com.flyco.roundview.RoundLinearLayout;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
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
 * Acts as its own listener for the reason radio group and as the view that receives upload and
 * submit results.
 */
public class ClassApplyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ClassApplyView {

    @BindView(R.id.ll_select_class)
    LinearLayout llSelectClass;
    @BindView(R.id.rg_reason)
    RadioGroup rgReason;
    @BindView(R.id.ll_other)
    RoundLinearLayout llOther;
    @BindView(R.id.tv_selected_class_no)
    TextView tvSelectedClassNo;
    @BindView(R.id.tv_campus)
    TextView tvSelectedCampus;
    @BindView(R.id.tv_start_time)
    TextView tvSelectedStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvSelectedEndTime;
    @BindView(R.id.rv_image)
    SwipeRecyclerView rvImage;
    @BindView(R.id.rv_update)
    SwipeRecyclerView rvUpdate;
    @BindView(R.id.fl_select_class)
    FrameLayout flSelectClass;
    @BindView(R.id.et_desc)
    CustomEditView etDesc;
    @BindView(R.id.et_other_reason)
    EditText etOther;
    @BindView(R.id.tv_selected)
    TextView tvSelectedClass;
    @BindView(R.id.tv_selected_title)
    TextView tvSelectedTitle;
    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_no)
    TextView tvClassNo;
    @BindView(R.id.tv_class_time)
    TextView tvClassTime;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_desc_count)
    TextView tvDescCount;
    @BindView(R.id.tv_other_reason)
    TextView tvOtherReasonCount;

    private MyClassBean classBean;              //班级信息对象
    private int applyType;                      //申请表单类型，1 申请停课，2 申请转班
    /**
     * Picked images sit before the trailing empty placeholder added in initImageList; after upload
     * each bean carries the server id and url.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    /**
     * Holds at most two picked documents; addFile enforces the cap and removeFile frees a slot.
     */
    private ArrayList<FileBean> fileList = new ArrayList<>();
    private ImageGridAdapter imageAdapter;
    private FileAppTaskRecyclerAdapter fileAdapter;
    private ClassSelectedBean selectedClass;    //选择需要转入的班级
    /**
     * Maps an image's list index to its upload result; submitRequest reads keys 0 to size-1 so the
     * joined ids follow list order, and onCommitConfirmed replaces the map on every confirmed
     * submit.
     */
    private Map<Integer, UploadBean> imageUploads = new HashMap<>();     //图片已经上传的个数
    /**
     * Same as imageUploads but keyed by fileList index; its size reaching fileList's size is the
     * signal to send the request.
     */
    private Map<Integer, UploadBean> fileUploads = new HashMap<>();      //文件已经上传的个数

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected buildPresenter; the casts in the upload and submit methods
        // expect a ClassApplyPresenter.
        return buildPresenter();
    }

    /**
     * The "object" and "type" keys must match those read in initViews; a type other than 1 or 2
     * leaves the layout's own labels and visibility.
     */
    public static ClassApplyFragment newInstance(MyClassBean bean, int type) {
        ClassApplyFragment fragment = new ClassApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("object", bean);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_apply;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initViews() {
        // Without arguments the method returns before any listener, grid, list or counter is
        // wired, so the form stays inert.
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        classBean = (MyClassBean) arguments.getSerializable("object");
        applyType = arguments.getInt("type");
        // Suspension hides the target-class block entirely, while transfer shows it so tv_selected
        // can open the class picker.
        if (1 == applyType) {     //申请停课
            flSelectClass.setVisibility(View.GONE);
            tvReason.setText("停课原因 *");
            tvDesc.setText("停课说明 *");
            etDesc.setHint("请输入您的停课申请原因");
        } else if (2 == applyType) {    //申请转班
            flSelectClass.setVisibility(View.VISIBLE);
            tvReason.setText("转班原因 *");
            tvDesc.setText("转班说明 *");
            etDesc.setHint("请输入您的转班申请原因");
        }
        // A missing class also returns early: the labels above are already set, but the reason
        // listener, image grid, file list and counters are not wired.
        if (classBean == null)
            return;
        tvClassName.setText(classBean.getNumbers());
        if (!TextUtils.isEmpty(classBean.getProductNames())) {
            tvClassNo.setText(classBean.getProductNames());
        } else {
            // INVISIBLE keeps the view's space in the row, unlike GONE.
            tvClassNo.setVisibility(View.INVISIBLE);
        }
        // The time line is the resource label followed by the class's own formatted schedule text.
        tvClassTime.setText(getString(R.string.my_class_time));
        tvClassTime.append(classBean.showClassDetailTime());

        rgReason.setOnCheckedChangeListener(this);
        initImageList(rvImage);
        initUpdateGrid();

        // Documents show as a vertical editable list; its delete callback passes the row index to
        // removeFile.
        SwipeRecyclerView agBook = (SwipeRecyclerView) findView(R.id.rv_file);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        agBook.setLayoutManager(linearLayoutManager);
        fileAdapter = new FileAppTaskRecyclerAdapter(getContext(), fileList);
        fileAdapter.setEditable(true);
        fileAdapter.setListener(index -> removeFile(index));
        agBook.setAdapter(fileAdapter);

        // Must run after the titles get their final text above, because it colors whatever
        // character is last; these labels end in "*" to mark required fields.
        colorLastChar(tvSelectedTitle);
        colorLastChar(tvReason);
        colorLastChar(tvDesc);

        addTextWatchers();
    }

    /**
     * 移除文件
     * @param index
     */
    private void removeFile(int index) {
        // Dropping below the cap of two re-shows the upload tile that addFile hid on reaching it.
        fileList.remove(index);
        rvUpdate.setVisibility(View.VISIBLE);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 变色最后一个字符
     */
    private void colorLastChar(TextView view) {
        // Example: "停课原因 *" has length 6, so the span runs from 5 to 6 and only the asterisk turns
        // red.
        String s = view.getText().toString() ;
        view.setText(SpanUtils.setColor(s, R.color.red, s.length() -1, s.length()));
    }

    @OnClick({R.id.tv_selected, R.id.tv_change, R.id.tv_commit_apply})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the first select and the later change button open the class picker with the
            // current class; its answer arrives in onActivityResult under 102.
            case R.id.tv_selected:
            case R.id.tv_change:
                // Repeated fast taps are dropped so the picker or dialog doesn't open twice.
                if (ClickRateLimiter.isFastClick())
                    return;
                Intent intent = new Intent(getHostActivity(), SelectedClassActivity.class);
                intent.putExtra("object", classBean);
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_commit_apply:
                if (ClickRateLimiter.isFastClick())
                    return;
                // Validation runs before the confirm dialog; nothing uploads until the user
                // confirms.
                if (!isFormValid()) {
                    showToastRes(R.string.please_check_commit);
                    return;
                }
                showCommitDialog();
                break;

        }
    }

    /**
     * 验证必填项是否填写
     * @return
     */
    private boolean isFormValid() {
        // 验证停课原因
        if (rgReason.getCheckedRadioButtonId() == -1) {
            // RadioGroup reports -1 when no button is checked.
            return false;
        }
        // 验证其他原因
        if (rgReason.getCheckedRadioButtonId() == R.id.rb_other && TextUtils.isEmpty(etOther.getText().toString().trim())) {
            return false;
        }
        // 验证停课说明
        if (TextUtils.isEmpty(etDesc.getText().toString().trim())) {
            return false;
        }
        // 如果选择转班，验证选择班级
        if (2 == applyType) {
            // A transfer also needs a target class, set only by a 102 result in onActivityResult.
            return selectedClass != null;
        }
        return true;
    }

    /**
     * 显示提交对话框
     */
    private void showCommitDialog() {
        new BaseDefaultDialogFragment.Builder(getHostActivity())
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_commit))
                .setNormalPadding()
                .setDefineClickListener(dialog -> onCommitConfirmed(dialog))
                .build()
                .show();
    }

    private void onCommitConfirmed(BaseDialogFragment dialog) {
        showLoading();
        // Fresh maps make the completion counts in the upload callbacks start from zero for this
        // attempt instead of counting results from an earlier one.
        imageUploads = new HashMap<>();
        fileUploads = new HashMap<>();
        // Only the image step starts here; files and the final request follow from the callbacks.
        uploadImages();
        dialog.dismiss();
    }

    /**
     * 提交到服务器
     */
    private void submitRequest() {
        ClassApplyRequest request = new ClassApplyRequest();
        // Current-class fields are copied from classBean, with its dates converted from yyyy-MM-dd
        // into a pattern with a time part.
        request.setEasClassId(classBean.getIds());
        request.setEasOrderId(classBean.getOrderIds());
        request.setEasClassNo(classBean.getNumbers());
        request.setEasClassTypeId(classBean.getProductIds());
        request.setEasClassType(classBean.getProductNames());
        request.setClassStartTime(DateUtils.convertDateFormat(classBean.getStartDate(),"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss"));
        request.setClassEndTime(DateUtils.convertDateFormat(classBean.getEndDate(),"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss"));
        String reasonType = "";
        // Maps the checked button to a reason code; only OTHERS also carries the typed text as the
        // note. An unchecked group would leave "", but isFormValid blocks that case.
        switch (rgReason.getCheckedRadioButtonId()) {
            case R.id.rb_conflict:
                reasonType = "CONFLICT";
                break;
            case R.id.rb_illness:
                reasonType = "ILLNESS";
                break;
            case R.id.rb_family:
                reasonType = "FAMILY";
                break;
            case R.id.rb_force_majeure:
                reasonType = "FORCE_MAJEURE";
                break;
            case R.id.rb_other:
                request.setNote(etOther.getText().toString());
                reasonType = "OTHERS";
                break;
        }
        request.setReasonType(reasonType);
        request.setExplain(etDesc.getText().toString());
        StringBuilder sb = new StringBuilder();
        // Example: uploads with ids 7, 8 and 9 at indexes 0, 1 and 2 join as "7,8,9"; with no
        // images the map is empty and an empty string is sent.
        for (int i = 0; i < imageUploads.size(); i++) {
            UploadBean uploadBean = imageUploads.get(i);
            if (uploadBean != null) {
                sb.append(uploadBean.getId());
                if (i < imageUploads.size() - 1) {
                    sb.append(",");
                }
            }
        }

        StringBuilder sbFile = new StringBuilder();
        // Documents join the same way, in fileList order.
        for (int i = 0; i < fileUploads.size(); i++) {
            UploadBean uploadBean = fileUploads.get(i);
            if (uploadBean != null) {
                sbFile.append(uploadBean.getId());
                if (i < fileUploads.size() - 1) {
                    sbFile.append(",");
                }
            }
        }
        // Target-class fields apply only to transfers; for type 2, isFormValid has already
        // required selectedClass to be non-null.
        if (2 == applyType) {
            request.setAimedClassId(selectedClass.getIds());
            request.setAimedClassNo(selectedClass.getNumbers());
            request.setAimedClassStartTime(DateUtils.convertDateFormat(selectedClass.getStartDate(),"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss"));
            request.setAimedClassEndTime(DateUtils.convertDateFormat(selectedClass.getEndDate(),"yyyy-MM-dd","yyyy-MM-dd'T'HH:mm:ss"));
            request.setAimedClassCampusId(selectedClass.getCampusIds());
        }
        request.setImages(sb.toString());
        request.setFiles(sbFile.toString());
        ((ClassApplyPresenter) presenter).submitApply(applyType, request);
    }

    /**
     * 上传文件
     */
    private void uploadFiles() {
        // With no documents the request is sent at once; this ends the chain for forms with images
        // only or with nothing attached.
        if (fileList == null || fileList.size() <= 0) {
            submitRequest();
            return;
        }
        // The upload runs off the main thread, and each document's success is reported through
        // onFileUploaded.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ((ClassApplyPresenter) presenter).uploadFiles(fileList);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // An empty URL on the first entry means it is the placeholder and no image was picked, so
        // the chain skips to files; for example, a list holding only the placeholder goes straight
        // to uploadFiles.
        if (imageList == null || TextUtils.isEmpty(imageList.get(0).getUrl())) {
            uploadFiles();
            return;
        }
        // The upload runs on a pool thread, and each image's success is reported through
        // onImageUploaded.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ((ClassApplyPresenter) presenter).uploadImages(imageList);
            }
        });
    }

    /**
     * 图片上传成功，回调通知
     * @param index             下标
     * @param bean              返回对象
     */
    public void onImageUploaded(int index, UploadBean bean) {
        // Keying by index keeps each result on its list slot, and a repeated index overwrites
        // rather than counting twice.
        imageUploads.put(index, bean);
        ImageBean imageBean = imageList.get(index);
        // The local bean now holds the server's id and url instead of the local path.
        imageBean.setId(bean.getId());
        imageBean.setUrl(bean.getUrl());
        // The trailing placeholder is left out when its URL is empty. Example: [a, b, placeholder]
        // gives 2, so the second success moves the chain on to uploadFiles.
        int totalImages = TextUtils.isEmpty(imageList.get(imageList.size() - 1).getUrl()) ? imageList.size() - 1 : imageList.size();
        if (imageUploads.size() == totalImages) {
            uploadFiles();
        }
    }

    /**
     * 文件上传成功，回调通知
     * @param index             下标
     * @param bean              返回对象
     */
    public void onFileUploaded(int index, UploadBean bean) {
        // Once every document has reported, the request goes out; with two files, the second
        // callback triggers submitRequest.
        fileUploads.put(index, bean);
        FileBean fileBean = fileList.get(index);
        fileBean.setId(bean.getId());
        fileBean.setUrl(bean.getUrl());
        if (fileUploads.size() == fileList.size()) {
            submitRequest();
        }
    }

    /**
     * 提交成功
     */
    public void onApplySuccess() {
        // The toast always shows; without a class the screen stays open and no event is posted.
        showToast("提交成功");
        if (classBean == null)
            return;
        // Opens the status screen for the same class and type, posts SendTypeEvent(4) on EventBus,
        // then finishes the host activity.
        Intent intent = new Intent(getHostActivity(), ClassStopApplyActivity.class);
        intent.putExtra("object", classBean);
        intent.putExtra("type", applyType);
        startActivity(intent);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SendTypeEvent(4));
        activity.finish();
    }

    protected ClassApplyPresenter buildPresenter() {
        // Default presenter; the casts in the upload and submit methods depend on this type.
        return new ClassApplyPresenter();
    }

    /**
     * 打开文件管理器
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result intent carries a URI; resultCode is not checked.
        if (requestCode == 101) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // The URI is turned into a file path because addFile needs a File for its name and
                // size checks; an unresolved path shows an error instead.
                String path = UriUtils.getPathFromUri(uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    addFile(file);
                } else {
                    ToastUtils.show("文件选择错误");
                }
            }
        }
        if (requestCode == 102) {
            if (data == null)
                return;
            // The picked class arrives as a Parcelable under "class_info"; it fills the summary
            // block and hides the select button, and tv_change can pick again.
            selectedClass = data.getParcelableExtra("class_info");
            if (selectedClass == null)
                return;
            tvSelectedClassNo.setText(selectedClass.getNumbers());
            tvSelectedCampus.setText(selectedClass.getCampusNames());
            tvSelectedEndTime.setText(selectedClass.getEndDate());
            tvSelectedStartTime.setText(selectedClass.getStartDate());
            llSelectClass.setVisibility(View.VISIBLE);
            tvSelectedClass.setVisibility(View.GONE);
        }
    }

    /**
     * 添加文件
     * @param file
     */
    private void addFile(File file) {
        // Checks run in order: picker result, format, the two-file cap, then size; the first
        // failure shows a toast and adds nothing.
        if (file == null) {
            ToastUtils.show("文件选择错误");
            return;
        }
        String name = file.getName();
        if (!FileUtils.isDocFile(name)) {
            ToastUtils.show("不支持此格式文件，请重新上传");
            return;
        }
        // The cap is checked before size, so a third file is refused whatever its size.
        if (fileList.size() >= 2) {
            ToastUtils.show("此格式文件最多只允许上传2个");
            return;
        }
        long length = file.length();
        // Because && binds tighter than ||, each limit pairs with its own type: 20 * 1024 * 1024 =
        // 20,971,520 bytes for mp3 and 10 * 1024 * 1024 = 10,485,760 bytes for documents.
        if (FileUtils.isMp3File(name) && length > 20 * 1024 * 1024 || FileUtils.isDocFile(name) && length > 10 * 1024 * 1024) {
            ToastUtils.show("文件过大，请重新上传");
            return;
        }
        FileBean bean = new FileBean();
        bean.setName(file.getName());
        bean.setFile(file);
        fileList.add(bean);
        // Reaching the cap hides the upload tile; removeFile shows it again.
        if (fileList.size() == 2) {
            rvUpdate.setVisibility(View.GONE);
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // "Other" reveals the text box; any other choice hides it and closes its keyboard. Typed
        // text stays, but submitRequest sends it only while rb_other is checked.
        if (checkedId == R.id.rb_other) {
            llOther.setVisibility(View.VISIBLE);
        } else {
            llOther.setVisibility(View.GONE);
            InputMethodUtils.hideKeyboard(etOther);
        }
    }

    private void initUpdateGrid() {
        // Three-column grid of upload tiles; a click on any position opens the document picker.
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 3);
        rvUpdate.setLayoutManager(layoutManager);
        UpdateGridAdapter adapter = new UpdateGridAdapter(getHostActivity());

        rvUpdate.setOnItemClickListener((view, adapterPosition) -> onUpdateItemClick(view, adapterPosition));
        rvUpdate.setAdapter(adapter);
    }

    /**
     * 上传点击
     */
    private void onUpdateItemClick(View view, int adapterPosition) {
        openFilePicker();
    }

    private void initImageList(SwipeRecyclerView view) {
        GridLayoutManager layoutManager = new GridLayoutManager(getHostActivity(), 3);
        view.setLayoutManager(layoutManager);
        //add item
        ImageBean item = new ImageBean();
        imageList.add(item);
        //adapter
        imageAdapter = new ImageGridAdapter(getHostActivity(), imageList);
        imageAdapter.setEditable(true);
        //item click and delete listener
        imageAdapter.setListener(new ImageGridAdapter.OnImageActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The storage permission is checked by its string name; if missing it is
                // requested, and the gallery opens only after it is granted.
                if (XXPermissions.isGranted(getHostActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    pickImages();
                } else {
                    XXPermissions.with(getActivity()).permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new com.hjq.permissions.OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> list, boolean z) {
                            pickImages();
                        }

                        @Override
                        public void onDenied(List<String> list, boolean z) {
                            showToastRes(R.string.please_open_file_permissions);
                        }
                    });
                }
            }

            @Override
            public void onDeleteClick(View view, int position) {
                // Deletion by position is handed to the adapter.
                imageAdapter.removeItemAt(position);
            }
        });
        // Drag sorting is configured before the adapter is attached.
        setupDragSort(view);
        view.setAdapter(imageAdapter);
    }

    /**
     * 拾取图片
     */
    private void pickImages() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageEngine.getInstance())
                .isDisplayCamera(false)
                .setMaxSelectNum(9 - imageList.size() + 1) //扣除加号
                .setImageSpanCount(4)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setSelectionMode(2)
                .isDirectReturnSingle(true)
                .isSelectZoomAnim(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Inserting from the tile's index keeps the tile last; with size 3 the new
                        // images go to 2 and 3 and the tile moves to 4.
                        int position = imageList.size() - 1;
                        for (int i = 0; i < result.size(); i++) {
                            ImageBean bean = new ImageBean();
                            // On Android 10 and above the selector path is parsed as a URI and
                            // resolved to a file path; on older versions it is used as is.
                            bean.setUrl(CommonUtils.isAndroid10OrAbove() ? UriUtils.getPathFromUri(Uri.parse(result.get(i).getPath())) : result.get(i).getPath());
                            imageList.add(i + position, bean);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拖动交换位置
     * @param mRecyclerView
     */
    private void setupDragSort(SwipeRecyclerView mRecyclerView) {
        mRecyclerView.setNestedScrollingEnabled(false);
        // 开启长按拖拽
        mRecyclerView.setLongPressDragEnabled(true);
        // 设置拖拽监听器
        mRecyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {
                // 检查是否为最后一个item，如果是，则不允许移动
                if (vh.getAdapterPosition() == imageList.size() - 1) {
                    return 0;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    // 只有网格布局支持四个方向的拖拽
                    return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return 0; // 其他布局不支持拖拽
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder current) {
                return 0;
            }
        });
        mRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
                int fromPosition = src.getAdapterPosition();
                int toPosition = dst.getAdapterPosition();
                // 检查是否为最后一个item，如果是，则不允许移动
                if (fromPosition == imageList.size() - 1 || toPosition == imageList.size() - 1) {
                    return false;
                }
                // 处理item移动逻辑
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(imageList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(imageList, i, i - 1);
                    }
                }
                imageAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder src) {
            }
        });
    }

    private void addTextWatchers() {
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 500 on each change, such as "12/500" for twelve
                // characters; this only updates the display.
                tvDescCount.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the other-reason box, shown over 50.
                tvOtherReasonCount.setText(s.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
