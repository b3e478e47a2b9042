/*
 * Sends the comment screen's network requests through MicroLessonModel and reports results back to
 * MicroCommentFragment. Loading pushes the list to showComments and ends any refresh spinner;
 * posting, replying and deleting all end in onPostSuccess, which clears the input and reloads,
 * while a failed post or reply ends in onPostFailed. Each callback returns early when view is
 * null, since the fragment may be gone before the response arrives.
 */
package cn.torverex.newchannel.features.home.lesson.detail.comment;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.MicroLessonCommentBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.home.lesson.MicroLessonModel;

public class MicroCommentPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createLessonModel();
    }

    public MicroLessonModel createLessonModel() {
        return new MicroLessonModel();
    }

    public void loadComments(String lessonId) {
        subscribe(((MicroLessonModel) model).getComments(lessonId), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                handleComments((ResultBean<MicroLessonCommentBean>) object);
            }

            public void handleComments(ResultBean<MicroLessonCommentBean> bean) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).showComments(bean.getData());
            }

            @Override
            public void onFinished() {
                // finishRefresh itself checks that a refresh is running, so calling it after a
                // first load or a post's reload does nothing.
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).finishRefresh();
            }
        });
    }

    public void postComment(String lectureId, String content) {
        subscribe(((MicroLessonModel) model).sendComment(lectureId, content),new ApiObserver(true){
            @Override
            public void onSuccess(Object object) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).onPostSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).onPostFailed();
            }
        });
    }

    /**
     * The fragment passes the selected comment's id as the first argument and a fixed "0" as the
     * second.
     */
    public void replyComment(String lectureId, String commentId, String content) {
        subscribe(((MicroLessonModel) model).sendReply(lectureId,commentId,content),new ApiObserver(true){
            @Override
            public void onSuccess(Object object) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).onPostSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).onPostFailed();
            }
        });
    }

    public void deleteComment(String id){
        // Success reuses onPostSuccess, so a delete also clears the input and reloads the list;
        // with no failure override, a failed delete leaves the list as it was.
        subscribe(((MicroLessonModel) model).deleteComment(id),new ApiObserver(true){
            @Override
            public void onSuccess(Object object) {
                if (view == null) {
                    return;
                }
                ((MicroCommentFragment) view).onPostSuccess();
            }
        });
    }

}
