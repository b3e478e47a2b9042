package cn.torverex.newchannel.features.home.fargment.message;

import cn.torverex.newchannel.base.BaseView;

public interface HomeMessageView extends BaseView {

}
