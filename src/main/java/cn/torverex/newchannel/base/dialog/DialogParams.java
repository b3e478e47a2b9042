/*
 * Holds the settings a dialog fragment reads: window size, gravity, fullscreen and dimming flags,
 * paddings, click listeners, texts, image source and corner radius, cancelability and a custom
 * content view. It is a plain mutable holder with one getter and one setter per field, and no
 * setter checks its value. The protected constructor limits creation to this package and
 * subclasses.
 */
package cn.torverex.newchannel.base.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Dialog配置类
 */
public class DialogParams {

    private int theme;                              //主题
    /**
     * By default the width wraps its content and the height fills the parent, centred, with
     * dimming on.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;       //宽度
    private int height = WindowManager.LayoutParams.MATCH_PARENT;       //高度
    private int gravity = Gravity.CENTER;           //显示位置
    private boolean fullScreen = false;             //是否沉浸式
    private boolean dimBehind = true;               //是否有遮罩

    /**
     * Paddings and theme are 0 until set.
     */
    private int startPadding;                       //左间距
    private int endPadding;                         //右间距
    private int topPadding;                         //上间距
    private int bottomPadding;                      //下间距

    /**
     * Listeners default to null; BaseDefaultDialogFragment then leaves the confirm button and
     * image without handlers and makes cancel dismiss the dialog.
     */
    private BaseDialogFragment.DialogClickListener cancelListener;     //取消按钮监听
    private BaseDialogFragment.DialogClickListener defineListener;     //确认按钮监听
    private BaseDialogFragment.DialogClickListener imageListener;      //图片按钮监听

    private String title;                           //标题
    private String message;                         //内容

    /**
     * When both are set, BaseDefaultDialogFragment loads imageUrl; an imageResId of 0 means no
     * resource, and the image is skipped when the URL is also empty.
     */
    private String imageUrl;                        //封面图片地址
    private int imageResId;                         //封面图片id
    /**
     * Converted with DensityUtils.dp2px; a result of 0 or less gives no rounded corners.
     */
    private int imageRadius;                        //图片圆角

    private boolean cancelable;                     //是否可手动取消
    /**
     * Null or empty texts keep the layout's own button labels.
     */
    private String defineText;                      //确认按钮文字
    private String cancelText;                      //取消按钮文字

    /**
     * When the dialog fills its content, this view is removed from any current parent and added to
     * the dialog's container.
     */
    private View contentView;                       //自定义内容部分

    protected DialogParams() {
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isDimBehind() {
        return dimBehind;
    }

    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    public int getStartPadding() {
        return startPadding;
    }

    public void setStartPadding(int startPadding) {
        this.startPadding = startPadding;
    }

    public int getEndPadding() {
        return endPadding;
    }

    public void setEndPadding(int endPadding) {
        this.endPadding = endPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public BaseDialogFragment.DialogClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(BaseDialogFragment.DialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public BaseDialogFragment.DialogClickListener getDefineListener() {
        return defineListener;
    }

    public void setDefineListener(BaseDialogFragment.DialogClickListener defineListener) {
        this.defineListener = defineListener;
    }

    public BaseDialogFragment.DialogClickListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(BaseDialogFragment.DialogClickListener imageListener) {
        this.imageListener = imageListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageRadius() {
        return imageRadius;
    }

    public void setImageRadius(int imageRadius) {
        this.imageRadius = imageRadius;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getDefineText() {
        return defineText;
    }

    public void setDefineText(String defineText) {
        this.defineText = defineText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The dialog adds this exact view instance to its container.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

}
