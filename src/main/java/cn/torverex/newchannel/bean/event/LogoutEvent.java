/*
 * Holds no data, so only the class itself signals anything.
 */
package cn.torverex.newchannel.bean.event;

public class LogoutEvent {
}
