/*
 * Holds the message type names as one shared string array.
 */
package cn.torverex.newchannel.utils;

public interface MessageConstants {
    interface MessageTypes {
        String[] types = {"START_LESSON", "CHECKIN", "HOMEWORK", "SYSTEM", "INTERACTION", "TEACHING"};
    }
}
