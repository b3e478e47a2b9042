package cn.torverex.newchannel.features.service.information.list;

import cn.torverex.newchannel.base.BaseView;

/**
 * 教学资源接口
 */
public interface InformationView extends BaseView {
}
