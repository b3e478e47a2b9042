/*
 * Plain holder for one calendar event. Start and end are stored as long values. The SerializedName
 * keys let Gson read or write it as JSON with event_start_time and event_end_time.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An event read from the device calendar.
 */
public class CalendarCourseBean {

    /**
     * An int, unlike the String ids of the other beans.
     */
    private int id;
    private String title;
    private String description;
    /**
     * Nothing here checks that start comes before end; a key absent from the JSON leaves 0.
     */
    @SerializedName("event_start_time")
    private long eventStartTime;
    @SerializedName("event_end_time")
    private long eventEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(long eventEndTime) {
        this.eventEndTime = eventEndTime;
    }
}
