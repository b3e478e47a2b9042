/*
 * Holds the unread flags for homeworks and handouts and an unread total, which Gson reads from the
 * new_homeworks, new_handouts and total_unread keys.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class HomeNewsReadBean {

    /**
     * Keys missing from the JSON leave false and 0, so an empty object reads as nothing unread.
     */
    @SerializedName("new_homeworks")
    private boolean newHomeworks;

    @SerializedName("new_handouts")
    private boolean newHandouts;

    @SerializedName("total_unread")
    private int totalUnread;

    public boolean isNewHomeworks() {
        return newHomeworks;
    }

    public void setNewHomeworks(boolean newHomeworks) {
        this.newHomeworks = newHomeworks;
    }

    public boolean isNewHandouts() {
        return newHandouts;
    }

    public void setNewHandouts(boolean newHandouts) {
        this.newHandouts = newHandouts;
    }

    public int getTotalUnread() {
        return totalUnread;
    }

    public void setTotalUnread(int totalUnread) {
        this.totalUnread = totalUnread;
    }
}
