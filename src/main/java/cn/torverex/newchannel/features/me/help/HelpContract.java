/*
 * Holds the help screens' view interface, through which the loaded category list is delivered.
 */
package cn.torverex.newchannel.features.me.help;

import cn.torverex.newchannel.base.BaseView;
import cn.torverex.newchannel.bean.HelpCenterBean;

import java.util.List;

public final class HelpContract {

    public interface HelpView extends BaseView {

        void showHelpList(List<HelpCenterBean> list);
    }


}
