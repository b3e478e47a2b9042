/*
 * Presenter for the favorites screen; its model is a FavoritesRepository built through the
 * overridable newRepository factory.
 */
package cn.torverex.newchannel.features.me.favorites;

import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;

public class FavoritesPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newRepository();
    }

    public FavoritesRepository newRepository() {
        return new FavoritesRepository();
    }
}
