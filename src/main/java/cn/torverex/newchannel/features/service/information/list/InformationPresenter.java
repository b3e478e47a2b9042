/*
 * Loads one page of the information list, 20 items at a time, for the filter's ids and the student
 * number, and hands it to InformationFragment. Page 1 replaces the list and later pages are
 * appended.
 */
package cn.torverex.newchannel.features.service.information.list;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.information.InformationModel;

import java.util.List;

public class InformationPresenter extends BasePresenter {

	@Override
	public BaseModel createModel() {
		return newModel();
	}

	public InformationModel newModel() {
		return new InformationModel();
	}

	public void loadInformation(String studentNumber, InformationBusinessBean citeriaBean, int page) {

		subscribe(((InformationModel) model).getInformationList(studentNumber, citeriaBean.getIds(), page, 20), new ApiObserver() {
			@Override
			public void onSuccess(Object t) {
	            handleResult((ResultListBean<InformationBean>) t);
			}

			public void handleResult(ResultListBean<InformationBean> result) {
				List<InformationBean> beans = result.getData();

				if (view == null) return;
				if (page == 1) {
					((InformationFragment) view).showList(beans);
				} else {
					((InformationFragment) view).appendList(beans);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// Failures are ignored once the view is detached. Otherwise the message is shown
				// as a toast, and showError ends any refresh or load-more in progress.
				if (view != null) {
					showToast(message);
					((InformationFragment) view).showError();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onStart() {
			}
		});
	}
}
