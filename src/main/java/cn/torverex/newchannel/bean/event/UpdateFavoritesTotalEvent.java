package cn.torverex.newchannel.bean.event;

/**
 * Total count of one kind of favourites, for the tab titles.
 */
public class UpdateFavoritesTotalEvent {

    private String type;
    private int total;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
