/*
 * Drives the information detail screen: each public method subscribes to one call on
 * InformationDetailModel and passes the result to the view, cast to InformationDetailActivity. The
 * presenter therefore has to be attached to that activity and hold the model built by createModel.
 * Detail, favorite and removal calls use subscribe and show failures as toasts. The duration
 * report uses subscribeWithoutLifecycle and leaves every callback empty, so its outcome is
 * ignored.
 */
package cn.torverex.newchannel.features.service.information.detail;

import cn.torverex.newchannel.api.PreviewApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.InformationDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.utils.DebugLog;

public class InformationDetailPresenter extends BasePresenter {

	private PreviewApi repository;

	@Override
	public BaseModel createModel() {
		return newModel();
	}

	/**
	 * Assigns repository as a side effect, so it is set whenever a model is created.
	 */
	public InformationDetailModel newModel() {
		repository = new PreviewApi();
		return new InformationDetailModel();
	}

	/**
	 * Loading is shown before subscribing and hidden in onFinished, which only touches the view if
	 * it is still attached.
	 */
	public void loadDetail(String ids, String sno) {
		((InformationDetailActivity) view).showLoading();
		subscribe(((InformationDetailModel) model).getDetail(ids,sno), new ApiObserver() {
			@Override
			public void onSuccess(Object t) {
	            handleResult((ResultBean<InformationDetailBean>) t);
			}

			public void handleResult(ResultBean<InformationDetailBean> result) {
				if (view != null) {
					((InformationDetailActivity) view).showDetail(result.getData());
				}
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}

			@Override
			public void onFinished() {
				if (view != null) {
					((InformationDetailActivity) view).hideLoading();
				}
			}

			@Override
			public void onStart() {
			}
		});
	}

	public void loadFavorited(String id) {
		subscribe(((InformationDetailModel) model).favorite(id), new ApiObserver() {
			@Override
			public void onSuccess(Object t) {
				handleResult((ResultBean<FavoritedBean>) t);
			}

			public void handleResult(ResultBean<FavoritedBean> result) {
				if (view == null) return;

				FavoritedBean bean = result.getData();

				((InformationDetailActivity) view).showFavorited(bean);
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}
		});
	}

	public void addFavorite(InformationDetailBean informationDetailBean) {
		subscribe(((InformationDetailModel) model).submitLeaveMessage(informationDetailBean), new ApiObserver() {
			@Override
			public void onSuccess(Object t) {
				handleResult((ResultBean<FavoritedBean>) t);
			}

			// The returned bean is marked favorited before it is shown, whereas loadFavorited
			// shows the bean exactly as received.
			public void handleResult(ResultBean<FavoritedBean> result) {
				if (view == null) return;

				FavoritedBean bean = result.getData();
				bean.setFavorited(true);
				((InformationDetailActivity) view).showFavorited(bean);
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * On success only the favorite state is cleared; the response body is not read.
	 */
	public void removeFavorite(String id) {
		subscribe(((InformationDetailModel) model).unfavorite(id), new ApiObserver() {
			@Override
			public void onSuccess(Object t) {
				((InformationDetailActivity) view).setFavoriteState(false);
			}

			@Override
			public void onFailure(int code, String message) {
				showToast(message);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Values below 10000 are dropped. Longer ones are divided by 1000 and truncated before
	 * sending: 65432 sends 65, and 9999 sends nothing.
	 */
	public void reportDuration(String ids, String sno, long duration) {
		if (duration < 10000) {
			DebugLog.logDebug("duration is too short");
			return;
		}

		subscribeWithoutLifecycle(((InformationDetailModel) model).reportDuration(ids, sno, (int)(duration / 1000)), new ApiObserver() {
			@Override
			public void onFailure(int code, String message) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
			}
		});
	}
}
