package cn.torverex.newchannel.features.service.information.detail;

import cn.torverex.newchannel.base.BaseView;

/**
 * 教学资源接口
 */
public interface InformationDetailView extends BaseView {
}
