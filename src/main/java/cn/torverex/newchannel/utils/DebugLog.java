/*
 * Logging helpers that write only while the static debugEnabled flag is true. Most of them tag
 * messages with the caller's class, method and line, taken from the current thread's stack.
 * logError also appends the tagged message to a file through FileUtils. logLong splits long
 * messages into chunks.
 */
package cn.torverex.newchannel.utils;

import android.util.Log;

import cn.torverex.newchannel.NCApplication;

import java.util.Locale;

/**
 * 调试日志类
 * 日志信息仅在开关打开时输出，默认关闭
 * 提供默认的Tag
 */
public final class DebugLog {

    // 是否启用日志
    private static boolean debugEnabled;

    /**
     * 获取当前线程的调用栈，用于在日志Tag中标记出日志来自哪里
     *
     * @return String 格式化类名/方法名/调用行号
     */
    private static String getCallerTag() {
        // Index 4 skips the runtime's stack-trace frames, getCallerTag and the public log method,
        // and lands on the code that called the log method. Calling getCallerTag from any other
        // call depth would name the wrong frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClassName = caller.getClassName();
        // Keeps only the text after the last dot, so nested classes keep their "$" suffix.
        callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
        return "++++DEBUG++++:" + String.format(Locale.getDefault(), "%s.%s(L:%d)", callerClassName, caller.getMethodName(), caller.getLineNumber());
    }

    /**
     * 打印Debug日志
     *
     * @param msg 日志
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            logLong(getCallerTag(), msg);
        }
    }

    /**
     * 打印Info日志
     *
     * @param msg 日志
     */
    public static void logInfo(String msg) {
        if (debugEnabled) {
            Log.i(getCallerTag(), msg);
        }
    }

    /**
     * 打印Error日志
     *
     * @param msg 日志
     */
    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e(getCallerTag(), msg);
            // Both calls come from the same frame depth, so the file line gets the same tag. The
            // tag and message are joined with no separator.
            FileUtils.appendLog(NCApplication.getAppContext(), getCallerTag() + msg);
        }
    }

    /**
     * 打印长日志，分段输出
     *
     * @param tag 日志Tag
     * @param msg 日志
     */
    public static void logLong(String tag, String msg) {
        if (debugEnabled) {
            // Splits the message into 2001-character chunks. A 5000-character message prints 2001,
            // 2001 and then 998 characters.
            while (msg.length() > 2000 + 1) {
                Log.d(tag, msg.substring(0, 2000 + 1));
                msg = msg.substring(2000 + 1);
            }
            Log.d(tag, msg);
        }
    }

    /**
     * 打印Info日志
     *
     * @param msg 日志
     */
    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }
}
