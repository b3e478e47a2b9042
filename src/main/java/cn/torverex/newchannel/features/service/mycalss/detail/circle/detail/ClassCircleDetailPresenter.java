/*
 * Presenter for the class circle detail screen. Each public method subscribes to one
 * ClassCircleDetailModel call through BasePresenter.subscribe and forwards the outcome to
 * ClassCircleDetailActivity by casting view; the model cast holds because createModel builds a
 * ClassCircleDetailModel. Detail loads either show the item, report it deleted or end the
 * pull-to-refresh. Comment and reply sends either signal success or clear the input and toast, and
 * the remaining actions refresh or close the screen. Most callbacks return early when view is
 * null, so a late response does nothing once the view is gone.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle.detail;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ResultBean;

public class ClassCircleDetailPresenter extends BasePresenter {

    /**
     * Delegates to createDetailModel so a subclass can supply another ClassCircleDetailModel;
     * every model cast below expects that type.
     */
    @Override
    public BaseModel createModel() {
        return createDetailModel();
    }

    public ClassCircleDetailModel createDetailModel() {
        return new ClassCircleDetailModel();
    }

    /**
     * Loads one post. Success goes through showCircleDetail, and failure toasts the message and
     * stops the refresh animation.
     */
    public void loadCircleDetail(String postId) {
        subscribe(
                ((ClassCircleDetailModel) model).getCircleDetail(postId),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        // ApiObserver delivers the response as Object, so it is cast back to the
                        // ResultBean type that getCircleDetail emits.
                        showCircleDetail((ResultBean<ClassCircleDetailBean>) obj);
                    }

                    // Treats a missing body or a blank id as a post that no longer exists. For
                    // example, a result whose data is present but whose id is null calls
                    // showDeleted, not showDetail.
                    private void showCircleDetail(ResultBean<ClassCircleDetailBean> resultBean) {
                        if (view == null) return;

                        ClassCircleDetailBean detailBean = resultBean.getData();
                        if (detailBean == null || TextUtils.isEmpty(detailBean.getId())) {
                            ((ClassCircleDetailActivity) view).showDeleted();
                        } else {
                            ((ClassCircleDetailActivity) view).showDetail(detailBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;

                        // The toast comes first, then finishRefresh ends a pull-to-refresh.
                        // onStart and onFinished stay empty, so no other loading state changes
                        // here.
                        showToast(message);
                        ((ClassCircleDetailActivity) view).finishRefresh();
                    }

                    // Left empty: this screen ties no progress state to the request.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Posts a comment on a post. Success calls onCommentSuccess, and failure clears the input box
     * and shows the server message.
     */
    public void sendComment(String postId, String content) {
        subscribe(
                ((ClassCircleDetailModel) model).sendComment(postId, content),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Returns early when the screen is gone; otherwise onCommentSuccess is the
                        // view's only signal that the comment was accepted.
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).onCommentSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).clearCommentInput();
                        // On failure the typed text is cleared rather than kept, and only then is
                        // the message shown.
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Same flow as sendComment, but it replies to an existing comment identified by commentId.
     */
    public void sendCommentReply(String commentId, String content) {
        subscribe(
                ((ClassCircleDetailModel) model).sendCommentReply(commentId, content),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).onCommentSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).clearCommentInput();
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Success calls onReplySuccess on the view. Failure only shows a toast and never touches view,
     * so it needs no null check.
     */
    public void praiseCircle(String postId) {
        subscribe(
                ((ClassCircleDetailModel) model).praiseCircle(postId),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (view != null) {
                            ((ClassCircleDetailActivity) view).onReplySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Deletes the post by id and closes the screen on success; failure only toasts.
     */
    public void deleteCircle(String id) {
        subscribe(
                ((ClassCircleDetailModel) model).deleteCircle(id),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).closeActivity();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // view is not used here, and the screen stays open after a failed delete.
                        showToast(message);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }

    /**
     * Announcement counterpart of loadCircleDetail, with the same deleted-or-detail rule and the
     * same failure handling.
     */
    public void loadCircleDetailById(String noticeId) {
        subscribe(
                ((ClassCircleDetailModel) model).getCircleDetailById(noticeId),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Same Object-to-ResultBean cast as in loadCircleDetail.
                        showCircleDetail((ResultBean<ClassCircleDetailBean>) obj);
                    }

                    private void showCircleDetail(ResultBean<ClassCircleDetailBean> obj) {
                        if (view == null) return;
                        ClassCircleDetailBean detailBean = obj.getData();
                        if (detailBean == null || TextUtils.isEmpty(detailBean.getId())) {
                            ((ClassCircleDetailActivity) view).showDeleted();
                        } else {
                            ((ClassCircleDetailActivity) view).showDetail(obj.getData());
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        // Toast, then finishRefresh, in the same order as the failure path of
                        // loadCircleDetail.
                        showToast(message);
                        ((ClassCircleDetailActivity) view).finishRefresh();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }

    /**
     * Comments on an announcement. The callbacks match sendComment, so the view reacts the same
     * way to both kinds.
     */
    public void editComment(String postId, String content) {
        subscribe(
                ((ClassCircleDetailModel) model).editComment(postId, content),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).onCommentSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).clearCommentInput();
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Replies to an announcement comment, with the same callbacks as sendCommentReply.
     */
    public void editCommentReply(String commentId, String content) {
        subscribe(
                ((ClassCircleDetailModel) model).editCommentReply(commentId, content),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        // An accepted reply on an announcement is reported through the same
                        // onCommentSuccess as a new comment.
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).onCommentSuccess();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) return;
                        ((ClassCircleDetailActivity) view).clearCommentInput();
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }

    /**
     * Same callbacks as praiseCircle: onReplySuccess on success and a bare toast on failure.
     */
    public void cancelPraise(String postId) {
        subscribe(
                ((ClassCircleDetailModel) model).cancelPraise(postId),
                new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (view != null) {
                            ((ClassCircleDetailActivity) view).onReplySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished() {
                    }
                }
        );
    }
}
