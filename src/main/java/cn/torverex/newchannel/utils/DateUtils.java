/*
 * Converts between the app's date text formats, epoch milliseconds and Calendar objects, and
 * builds Chinese relative labels such as today, yesterday or minutes ago. Most string converters
 * parse with one SimpleDateFormat pattern and format with another through convertDateFormat,
 * returning an empty string on failure. The parsers that return milliseconds give 0 on failure
 * instead. Formatters are created on each call with the default locale and default time zone.
 * WEEK_DAYS supplies weekday labels indexed by Calendar.DAY_OF_WEEK minus one, and both the
 * weekday and relative-day methods use it.
 */
package cn.torverex.newchannel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * Sunday sits at index 0 because DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY.
     */
    private static String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Any exception, including a null or unparsable input, yields "". DateFormat.parse reads from
     * the start and ignores trailing text, so extra characters after the pattern do not cause a
     * failure.
     */
    public static String convertDateFormat(String dateStr, String sourcePattern, String targetPattern) {
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat(sourcePattern, Locale.getDefault());
            Date date = sourceFormat.parse(dateStr);
            SimpleDateFormat targetFormat = new SimpleDateFormat(targetPattern, Locale.getDefault());
            return targetFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The five ISO helpers share an input pattern with a literal T between date and time and
     * differ only in their output pattern.
     */
    public static String formatIsoDateTime(String date) {
        return convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatIsoToMinute(String date) {
        return convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    public static String formatIsoToChinese(String date) {
        return convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy年MM月dd日 HH:mm");
    }

    public static String formatIsoDate(String date) {
        return convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
    }

    public static String formatIsoTime(String date) {
        return convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
    }

    /**
     * Returns null when the text is not in yyyy-MM-dd form.
     */
    public static Date parseDate(String dateStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return format.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formatting today and parsing it back drops the time of day, giving local midnight; if
     * parsing fails, the fallback is the current instant with its time kept.
     */
    public static Date getTodayDate() {
        try {
            String today = getTodayString();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return format.parse(today);
        } catch (Exception e) {
            return new Date();
        }
    }

    public static boolean isDateNotPast(String dateStr) {
        Date today = getTodayDate();
        Date date = parseDate(dateStr);
        // Both sides are local midnight, so the comparison works by day: today or any later day
        // counts as not past.
        return today.equals(date) || today.before(date);
    }

    public static String formatDateChinese(String dateStr) {
        return convertDateFormat(dateStr, "yyyy-MM-dd", "yyyy年MM月dd日");
    }

    public static String formatMonthDay(String dateStr) {
        return convertDateFormat(dateStr, "yyyy-MM-dd", "MM月dd日");
    }

    public static String formatDateDots(String dateStr) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMonthDayTime(String dateStr) {
        return convertDateFormat(dateStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm:ss");
    }

    public static String formatDateWithWeekday(String dateStr) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);
            String monthDay = outputFormat.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            // The weekday label is appended inside full-width parentheses after the MM月dd日 text.
            return monthDay + "（" + WEEK_DAYS[weekday - 1] + "）";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWeekdayName(Calendar calendar) {
        if (calendar != null) {
            // A null calendar gives "".
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return "";
    }

    /**
     * The input must include hours and minutes; only month and day are kept, joined by a dot.
     */
    public static String formatMonthDot(String dateStr) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTimeHourMinute(String timeStr) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(timeStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return outputFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentIsoTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return format.format(System.currentTimeMillis());
    }

    public static String getNextSecondIsoTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // Same ISO format as getCurrentIsoTime, but one second ahead of now.
        return format.format(System.currentTimeMillis() + 1000L);
    }

    public static String formatClockTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static String formatMonthDayHourMinute(long timeMillis) {
        // Two spaces separate the date part from the time.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日  HH:mm", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static String formatDateTimeMillis(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static String formatDateMillis(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static String formatChineseDateMillis(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static String getTodayString() {
        long currentTime = System.currentTimeMillis();
        return formatDateMillis(currentTime);
    }

    public static String getCurrentMonthDay() {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return format.format(System.currentTimeMillis());
    }

    /**
     * Returns 0 on any failure, which cannot be told apart from the epoch itself.
     */
    public static long parseDateTimeMillis(String dateStr) {
        long timeMillis = 0L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = format.parse(dateStr);
            timeMillis = date.getTime();
        } catch (Exception e) {
        }
        return timeMillis;
    }

    public static long parseIsoMillis(String isoDateStr) {
        long timeMillis = 0L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date date = format.parse(isoDateStr);
            timeMillis = date.getTime();
        } catch (Exception e) {
        }
        return timeMillis;
    }

    /**
     * Only ParseException is caught and answered with the current time; any other exception
     * reaches the caller.
     */
    public static Calendar parseIsoCalendar(String isoDateStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date date = format.parse(isoDateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Example: 125 gives 2分5秒 and 3725 gives 1时2分5秒; zero parts are kept inside the hour form.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 60L) {
            return seconds + "秒";
        } else if (seconds < 3600L) {
            long remainingSeconds = seconds % 60L;
            long minutes = seconds / 60L;
            return minutes + "分" + remainingSeconds + "秒";
        } else {
            long hours = seconds / 3600L;
            long remainingSeconds = seconds % 3600L;
            long minutes = remainingSeconds / 60L;
            long secs = remainingSeconds % 60L;
            return hours + "时" + minutes + "分" + secs + "秒";
        }
    }

    /**
     * Drops trailing zero parts: 120 gives 2分, 3600 gives 1时 and 3660 gives 1时1分, while 3605 keeps
     * the middle zero as 1时0分5秒.
     */
    public static String formatDurationShort(long seconds) {
        if (seconds < 60L) {
            return seconds + "秒";
        } else if (seconds < 3600L) {
            long remainingSeconds = seconds % 60L;
            if (remainingSeconds == 0L) {
                return (seconds / 60L) + "分";
            } else {
                return (seconds / 60L) + "分" + remainingSeconds + "秒";
            }
        } else {
            long remainingSeconds = seconds % 3600L;
            long minutes = remainingSeconds / 60L;
            // seconds % 60 equals remainingSeconds % 60 because 3600 is a multiple of 60, so both
            // expressions give the same seconds.
            long secs = seconds % 60L;
            if (minutes == 0L && secs == 0L) {
                return (seconds / 3600L) + "时";
            } else if (secs == 0L) {
                return (seconds / 3600L) + "时" + minutes + "分";
            } else {
                return (seconds / 3600L) + "时" + minutes + "分" + (remainingSeconds % 60L) + "秒";
            }
        }
    }

    public static String formatRelativeDay(String dateStr) {
        try {
            Calendar currentCalendar = Calendar.getInstance();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);
            String result;
            // Relative labels apply only within the same calendar year, so a time from the last
            // day of the previous year shows the full date-time rather than yesterday.
            if (targetCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                // The value is today's day-of-year minus the target's: 0 means today and 1 means
                // yesterday. Values from 2 to 6 show a weekday only inside the same WEEK_OF_YEAR,
                // and future times or gaps of 7 or more days fall to the full format.
                switch (currentCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR)) {
                    case 0:
                        result = "今天 " + formatClockTime(targetCalendar.getTimeInMillis());
                        break;
                    case 1:
                        result = "昨天 " + formatClockTime(targetCalendar.getTimeInMillis());
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (targetCalendar.get(Calendar.WEEK_OF_YEAR) == currentCalendar.get(Calendar.WEEK_OF_YEAR)) {
                            int dayOfWeek = targetCalendar.get(Calendar.DAY_OF_WEEK);
                            // A Sunday target in the same week still shows the full date-time
                            // instead of a weekday label.
                            if (dayOfWeek != Calendar.SUNDAY) {
                                result = WEEK_DAYS[dayOfWeek - 1] + " " + formatClockTime(targetCalendar.getTimeInMillis());
                            } else {
                                result = formatIsoDateTime(dateStr);
                            }
                        } else {
                            result = formatIsoDateTime(dateStr);
                        }
                        break;
                    default:
                        result = formatIsoDateTime(dateStr);
                }
            } else {
                result = formatIsoDateTime(dateStr);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatRelativeTime(String dateStr) {
        return formatRelativeTimeWithMode(dateStr, 0);
    }

    public static String formatRelativeTimeWithMode(String dateStr, int mode) {
        try {
            Calendar currentCalendar = Calendar.getInstance();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(dateStr);
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(date);

            // Mode 1 returns 两个月前 for a gap of 60 or more whole days; daysBetween is absolute, so
            // this also applies to future dates.
            if (mode == 1 && daysBetween(currentCalendar.getTime(), date) >= 60) {
                return "两个月前";
            }

            String result;
            if (targetCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                // Same-day times use the elapsed seconds: 45 gives 刚刚, 600 gives 10分钟前 and 7200
                // gives 2小时前. A later time on the same day gives a negative difference and so 刚刚.
                if (currentCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR) == 0) {
                    long diffSeconds = (currentCalendar.getTimeInMillis() - targetCalendar.getTimeInMillis()) / 1000L;
                    if (diffSeconds < 60L) {
                        result = "刚刚";
                    } else if (diffSeconds < 3600L) {
                        result = (diffSeconds / 60L) + "分钟前";
                    } else {
                        result = (diffSeconds / 3600L) + "小时前";
                    }
                } else {
                    // Other days of the year show yyyy-MM-dd HH:mm.
                    result = formatIsoToMinute(dateStr);
                }
            } else {
                result = formatIsoToMinute(dateStr);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Both dates are cut to local midnight before subtracting, so the result counts calendar days,
     * not 24-hour spans. 23:00 one day and 01:00 the next give 1, and the order of the arguments
     * does not matter.
     */
    public static int daysBetween(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        long timeDiff = calendar2.getTime().getTime() - calendar1.getTime().getTime();
        return (int) (Math.abs(timeDiff) / 1000L / 86400L);
    }

    /**
     * Sub-second remainders are dropped and the hour part appears only when it is non-zero: 65000
     * gives 01:05 and 3725000 gives 01:02:05.
     */
    public static String formatClockMillis(int totalMillis) {
        int totalSeconds = totalMillis / 1000;
        StringBuffer clockStr = new StringBuffer();
        int hours = totalSeconds / 3600;
        if (hours != 0) {
            clockStr.append((hours < 10 ? "0" : "") + hours + ":");
        }
        int remainingSeconds = totalSeconds % 3600;
        int minutes = remainingSeconds / 60;
        clockStr.append((minutes < 10 ? "0" : "") + minutes + ":");
        int finalSeconds = remainingSeconds % 60;
        clockStr.append((finalSeconds < 10 ? "0" : "") + finalSeconds);
        return clockStr.toString();
    }

    /**
     * Only month and day are changed, so the year and current time of day are kept; a current
     * month of 5 gives April 1.
     */
    public static Calendar getQuarterStart() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month <= 3) {
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        } else if (month <= 6) {
            calendar.set(Calendar.MONTH, Calendar.APRIL);
        } else if (month <= 9) {
            calendar.set(Calendar.MONTH, Calendar.JULY);
        } else if (month <= 12) {
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * The last day is fixed per quarter (31, 30, 30, 31) and the current time of day is kept, not
     * moved to the end of the day.
     */
    public static Calendar getQuarterEnd() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month <= 3) {
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
        } else if (month <= 6) {
            calendar.set(Calendar.MONTH, Calendar.JUNE);
            calendar.set(Calendar.DAY_OF_MONTH, 30);
        } else if (month <= 9) {
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, 30);
        } else if (month <= 12) {
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
        }
        return calendar;
    }
}
