/*
 * Stand-in for CalendarView (com.haibin.calendarview), written from the app's calls: one day shown
 * by a MonthView, with its scheme (the app's marker text) and whether it is today or in the month
 * shown.
 */
package com.haibin.calendarview;

public final class Calendar {

    private final int year;
    private final int month;
    private final int day;
    private final boolean currentMonth;
    private final boolean currentDay;
    /** No call of the app sets a scheme, so it stays null. */
    private String scheme;

    /** month is 1 to 12. */
    Calendar(int year, int month, int day, boolean currentMonth, boolean currentDay) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    public int getDay() {
        return day;
    }

    public String getScheme() {
        return scheme;
    }

    boolean hasScheme() {
        return scheme != null && scheme.length() > 0;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    /** Midnight at the start of this day, in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return other.year == year && other.month == month && other.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }
}
