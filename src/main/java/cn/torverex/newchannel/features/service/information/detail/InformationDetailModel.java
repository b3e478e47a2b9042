/*
 * Builds the requests behind the information detail screen: submitting a favorite, checking and
 * removing one, fetching the detail and reporting a viewing duration. Favorite calls go through
 * the API made by createApi. Detail and duration calls go through the one made by createRemoteApi,
 * sending their fields as a JSON object wrapped by EasRequestFactory.createSignedRequest. Each
 * method that builds JSON returns null instead of an Observable if a JSONException is thrown, so
 * callers can receive null on that path.
 */
package cn.torverex.newchannel.features.service.information.detail;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.InformationDetailBean;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailModel extends ApiModel {

	ApiService.FavoritesApi favoriteService = createApi(ApiService.FavoritesApi.class);

	ApiService.ResourceApi informationService = createRemoteApi(ApiService.ResourceApi.class);

	/**
	 * Packs the detail's introduction, creator names, creation time and title into one JSON string
	 * stored as the item, and tags the favorite with type HANDOUT, the same type that favorite(id)
	 * checks against.
	 */
	public Observable<ResultBean<FavoritedBean>> submitLeaveMessage(InformationDetailBean informationDetailBean) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("introduction", informationDetailBean.getIntroduction());
			jsonObject.put("createnames", informationDetailBean.getCreateNames());
			jsonObject.put("createtime", informationDetailBean.getCreateTime());
			jsonObject.put("title", informationDetailBean.getTitle());
			LeaveMessageBean searial = new LeaveMessageBean();
			searial.setItem(jsonObject.toString());
			searial.setTitle(informationDetailBean.getTitle());
			searial.setItemId(informationDetailBean.getIds());
			searial.setType("HANDOUT");

			return favoriteService.addFavoriteItem(searial);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Observable<ResultBean> unfavorite(String id) {
		return favoriteService.removeFavoriteItem(id);
	}

	/**
	 * Only asks the server whether the item is favorited under type HANDOUT; nothing is added
	 * here.
	 */
	public Observable<ResultBean<FavoritedBean>> favorite(String id) {
		return favoriteService.checkFavorited(id, "HANDOUT");
	}

	public Observable<ResultBean<InformationDetailBean>> getDetail(String ids, String sno) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ids", ids);
			jsonObject.put("sno", sno);
			EASRequest request = EasRequestFactory.createSignedRequest(jsonObject);
			return informationService.getResourceInfoDetail(request);

		} catch (JSONException e) {
			DebugLog.logError(e.getMessage());
			return null;
		}
	}

	public Observable<ResultBean> reportDuration(String ids, String sno, int duration) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ids", ids);
			jsonObject.put("sno", sno);
			// The duration is sent under the key info, in whatever unit the caller has already
			// converted it to.
			jsonObject.put("info", duration);
			EASRequest request = EasRequestFactory.createSignedRequest(jsonObject);
			return informationService.getResourceDuration(request);

		} catch (JSONException e) {
			DebugLog.logError(e.getMessage());
			return null;
		}
	}
}
