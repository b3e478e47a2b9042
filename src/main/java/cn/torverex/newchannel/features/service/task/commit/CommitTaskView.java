/*
 * Empty view contract for the commit screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.task.commit;

import cn.torverex.newchannel.base.BaseView;

public interface CommitTaskView extends BaseView {

}
