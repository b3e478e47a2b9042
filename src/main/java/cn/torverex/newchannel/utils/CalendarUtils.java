/*
 * Writes course events into the system calendar provider and reads them back, using one calendar
 * bound to a fixed account name and type. addEvent first resolves that calendar through
 * getCalendarId, which queries for it and creates it with sync-adapter rights when it is absent.
 * It then inserts the event and a reminder row tied to the new event id. getCalendarCourses lists
 * upcoming events as CalendarCourseBean objects, and deleteEvent removes one event by id. All
 * access goes through the ContentResolver with the URI strings held in the static fields.
 */
package cn.torverex.newchannel.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import cn.torverex.newchannel.bean.CalendarCourseBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils {
    /**
     * The account name and type below both select and create the app's calendar, so changing
     * either makes the next call create a new calendar instead of finding the old one.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String calendarName = "schoolcal";
    private static String accountName = "app@schoolcal.example";
    private static String accountType = "cn.torverex.newchannel";
    private static String displayName = "newchannel";


    // 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
    private static int getCalendarId(Context context) {
        // Only a calendar of this app's account counts, so events go into the app's own calendar.
        int calendarId = queryCalendarId(context);
        // A negative id means no matching calendar; creation is tried once and the query repeated,
        // so -1 comes back when creation fails or the second query still finds nothing.
        if (calendarId < 0) {
            // 获取日历账户ID失败直接返回-1
            if (createCalendar(context) < 0) {
                return -1;
            }
            // 添加账户之后再次查询
            return queryCalendarId(context);
        }
        return calendarId;
    }

    /**
     * Matches on ACCOUNT_NAME and ACCOUNT_TYPE together; if several calendars match, the first
     * row's _ID is used.
     */
    private static int queryCalendarId(Context context) {
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null,
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountName, accountType}, null);
        // The finally block closes the cursor on every path, including the early return of the id.
        try {
            if (userCursor == null){//查询返回空值
                return -1;
            }
            int count = userCursor.getCount();
            if (count > 0) {//存在现有账户，取第一个账户的id返回
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
        return -1;
    }


    /**
     * 创建日历账户
     */
    private static long createCalendar(Context context) {
        // The calendar's time zone is the device default at the moment the calendar is created.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access level lets the app insert and delete events in this calendar.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider accepts a new calendar only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type as query parameters.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // The new row id is parsed from the returned URI; a null insert result becomes -1, which
        // getCalendarId treats as failure.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加事件
     *
     * @param alarmTime   提前多久提醒，单位分钟
     */
    public static boolean addEvent(Context context, String title, String description, long beginTime, long endTime, int alarmTime) {
        // Returns false on a null context, when no calendar can be found or created, or when an
        // insert fails.
        if (context == null) {
            return false;
        }

        int calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return false;
        }

        // The Calendar round trip keeps the millisecond value unchanged, so begin equals beginTime
        // and end equals endTime.
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTimeInMillis(beginTime);
        long begin = beginCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);
        long end = endCal.getTime().getTime();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.HAS_ALARM, 0);
        // DTSTART and DTEND are epoch milliseconds; the event time zone is fixed to Asia/Shanghai
        // regardless of the device zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        Uri event = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        if (event == null) {
            return false;
        }
        // 事件提醒的设定
        ContentValues reminders = new ContentValues();
        // The reminder is linked to the event through the id parsed from the event's URI.
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(event));
        // alarmTime is in minutes; 0 becomes 60, and 15 gives a reminder 15 minutes before the
        // start.
        reminders.put(CalendarContract.Reminders.MINUTES,
                alarmTime == 0 ? 60 : alarmTime);// 默认提前60分钟提醒
        reminders.put(CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT);
        Uri remin = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
        // True only when both rows were inserted; if the reminder insert fails, the event row
        // stays in the calendar.
        return remin != null;
    }

    /**
     * 取增加的日历课表
     */
    public static List<CalendarCourseBean> getCalendarCourses(Context context) {
        // Returns null for a null context or a null cursor; otherwise returns a list that may be
        // empty.
        if (context == null) {
            return null;
        }

        List<CalendarCourseBean> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(eventsUri);
        // The selection keeps events starting later than one second before now, and it has no
        // calendar filter, so events of every calendar in the provider are included.
        Cursor cursor = cr.query(uri, null, "dtstart>?", new String[]{String.valueOf(System.currentTimeMillis() - 1000L)}, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() > 0) {
            System.currentTimeMillis();
            while (cursor.moveToNext()) {
                String endTimeStr = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                String startTimeStr = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART));

                // A missing or empty DTEND or DTSTART becomes "0", so Long.parseLong gets a number
                // and the bean holds 0 for that time.
                endTimeStr = TextUtils.isEmpty(endTimeStr) ? "0" : endTimeStr;
                long endTime = Long.parseLong(endTimeStr);

                startTimeStr = TextUtils.isEmpty(startTimeStr) ? "0" : startTimeStr;
                long startTime = Long.parseLong(startTimeStr);

                CalendarCourseBean event = new CalendarCourseBean();
                event.setId(cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID))); //获取事件id
                event.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))); //获取事件标题
                event.setDescription(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))); //获取事件内容
                event.setEventStartTime(startTime);
                event.setEventEndTime(endTime);
                list.add(event);
            }
        }
        cursor.close();
        return list;
    }

    public static boolean deleteEvent(Context context, long id) {
        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
        int rows = context.getContentResolver().delete(deleteUri, null, null);
        // delete returns a row count, so this is true whenever the call returns, including when no
        // row matched the id.
        return rows != -1;
    }
}
