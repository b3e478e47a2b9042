/*
 * The class has no fields; its type alone carries the meaning.
 */
package cn.torverex.newchannel.bean.event;

public class BindWechatEvent {
}
