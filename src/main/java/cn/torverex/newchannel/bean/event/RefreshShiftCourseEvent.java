/*
 * An empty type, where the class alone serves as the signal.
 */
package cn.torverex.newchannel.bean.event;

public class RefreshShiftCourseEvent {

}
