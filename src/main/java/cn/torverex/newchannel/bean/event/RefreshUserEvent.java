/*
 * No fields are present, so the type by itself is the message.
 */
package cn.torverex.newchannel.bean.event;

public class RefreshUserEvent {

}
