/*
 * Holds the favorite state of one item: an id, and a flag that Gson leaves false when the JSON
 * lacks it.
 */
package cn.torverex.newchannel.bean;

public class FavoritedBean {

    private String id;
    private boolean favorited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
