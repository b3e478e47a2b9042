/*
 * Loads the user's classes from MyClassModel and passes the results back to MyClassFragment. The
 * two combined loaders fire a type "0" and a type "1" request together on IO threads. They zip the
 * results into one list with a title row before each non-empty group and hand it to showClassList
 * on the main thread. The two single loaders request only type "1" and append through
 * appendClassList. Every failure shows the message and calls onLoadFailed, the view is
 * null-checked before each callback, and only the combined loaders hide the loading view when
 * finished.
 */
package cn.torverex.newchannel.features.service.mycalss.list;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.mycalss.MyClassModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyClassPresenter extends BasePresenter {
    /**
     * Returns the same new MyClassModel as createModel; every cast of model in this class needs
     * the model to be of this type.
     */
    public BaseModel newModel() {
        return createModel();
    }

    public MyClassModel createModel() {
        return new MyClassModel();
    }

    public void loadCombinedPage(String accountId, int page, int size) {
        // Page and size reach the model as strings; the last argument selects the group, "0" here
        // and "1" on the next request.
        Observable<ResultListBean<MyClassBean>> oneRequest = ((MyClassModel) model).fetchMyClassesByType(accountId, String.valueOf(page), String.valueOf(size), "0");
        Observable<ResultListBean<MyClassBean>> otherRequest = ((MyClassModel) model).fetchMyClassesByType(accountId, String.valueOf(page), String.valueOf(size), "1");
        // 合并两个请求的结果，每组前插入标题
        Observable.zip(oneRequest.subscribeOn(Schedulers.io()), otherRequest.subscribeOn(Schedulers.io()), new BiFunction<ResultListBean<MyClassBean>, ResultListBean<MyClassBean>, List<MyClassBean>>() {
            @Override
            public List<MyClassBean> apply(ResultListBean<MyClassBean> oneBean, ResultListBean<MyClassBean> otherBean) throws Exception {
                List<MyClassBean> allList = new ArrayList<>();
                List<MyClassBean> oneClass = oneBean.getData();
                List<MyClassBean> otherClass = otherBean.getData();
                // Example: three type "0" classes and none of type "1" give [title "0", a, b, c];
                // two empty results give an empty list.
                if (oneClass.size() > 0) {
                    allList.add(createTitleBean("0"));
                    allList.addAll(oneClass);
                }
                if (otherClass.size() > 0) {
                    allList.add(createTitleBean("1"));
                    allList.addAll(otherClass);
                }
                return allList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<List<MyClassBean>>() {
            @Override
            public void onSuccess(List<MyClassBean> data) {
                handleClassList(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // 结束上下拉刷新
                if (view != null) {
                    ((MyClassFragment) view).onLoadFailed();
                }
            }

            public void handleClassList(List<MyClassBean> data) {
                if (view != null) ((MyClassFragment) view).showClassList(data);
            }

            @Override
            public void onFinished() {
                // Only the combined loaders hide the loading view here; the single-page loaders
                // leave onFinished empty.
                if (view != null) ((MyClassFragment) view).hideLoading();
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loadSinglePage(String accountId, int page, int size) {
        // Goes through BasePresenter's subscribe instead of building the chain here, and asks
        // fetchMyClasses only for type "1", so later pages never add type "0" rows.
        subscribe(((MyClassModel) model).fetchMyClasses(accountId, String.valueOf(page), String.valueOf(size), "1"), new ApiObserver<ResultListBean<MyClassBean>>() {
            @Override
            public void onSuccess(ResultListBean<MyClassBean> data) {
                handleResult(data);
            }

            public void handleResult(ResultListBean<MyClassBean> data) {
                // An empty returned list is what appendClassList treats as the end of the data.
                if (view != null) {
                    ((MyClassFragment) view).appendClassList(data.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // 结束上下拉刷新
                if (view != null) {
                    ((MyClassFragment) view).onLoadFailed();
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

    public void loadCombinedPageAlt(String accountId, int page, int size) {
        // Same flow as loadCombinedPage, but both requests go to fetchMyClasses instead of
        // fetchMyClassesByType.
        Observable<ResultListBean<MyClassBean>> oneRequest = ((MyClassModel) model).fetchMyClasses(accountId, String.valueOf(page), String.valueOf(size), "0");
        Observable<ResultListBean<MyClassBean>> otherRequest = ((MyClassModel) model).fetchMyClasses(accountId, String.valueOf(page), String.valueOf(size), "1");
        // 合并两个请求的结果，每组前插入标题
        Observable.zip(oneRequest.subscribeOn(Schedulers.io()), otherRequest.subscribeOn(Schedulers.io()), new BiFunction<ResultListBean<MyClassBean>, ResultListBean<MyClassBean>, List<MyClassBean>>() {
            @Override
            public List<MyClassBean> apply(ResultListBean<MyClassBean> oneBean, ResultListBean<MyClassBean> otherBean) throws Exception {
                List<MyClassBean> allList = new ArrayList<>();
                List<MyClassBean> oneClass = oneBean.getData();
                List<MyClassBean> otherClass = otherBean.getData();
                if (oneClass.size() > 0) {
                    allList.add(createTitleBean("0"));
                    allList.addAll(oneClass);
                }
                if (otherClass.size() > 0) {
                    allList.add(createTitleBean("1"));
                    allList.addAll(otherClass);
                }
                return allList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<List<MyClassBean>>() {
            @Override
            public void onSuccess(List<MyClassBean> data) {
                handleClassList(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // 结束上下拉刷新
                if (view != null) {
                    ((MyClassFragment) view).onLoadFailed();
                }
            }

            public void handleClassList(List<MyClassBean> data) {
                if (view != null) ((MyClassFragment) view).showClassList(data);
            }

            @Override
            public void onFinished() {
                if (view != null) ((MyClassFragment) view).hideLoading();
            }

            @Override
            public void onStart() {

            }
        });
    }

    public void loadSinglePageAlt(String accountId, int page, int size) {
        // Counterpart of loadSinglePage that uses fetchMyClassesByType; MyClassFragment calls it
        // for later pages when the class type is "ONE".
        subscribe(((MyClassModel) model).fetchMyClassesByType(accountId, String.valueOf(page), String.valueOf(size), "1"), new ApiObserver<ResultListBean<MyClassBean>>() {
            @Override
            public void onSuccess(ResultListBean<MyClassBean> data) {
                handleResult(data);
            }

            public void handleResult(ResultListBean<MyClassBean> data) {
                if (view != null) {
                    ((MyClassFragment) view).appendClassList(data.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // 结束上下拉刷新
                if (view != null) {
                    ((MyClassFragment) view).onLoadFailed();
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

    /**
     * Builds a row that carries only a title type and no class data; it heads the group of that
     * type in the zipped list.
     */
    private MyClassBean createTitleBean(String type) {
        MyClassBean bean = new MyClassBean();
        bean.setTitleType(type);
        return bean;
    }
}
