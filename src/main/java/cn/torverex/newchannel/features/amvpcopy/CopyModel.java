/*
 * ApiModel subclass with no members, created by CopyPresenter.createModel.
 */
package cn.torverex.newchannel.features.amvpcopy;

import cn.torverex.newchannel.base.ApiModel;

public class CopyModel extends ApiModel{
}
