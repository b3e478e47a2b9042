/*
 * Describes one saved favorite as Gson reads it. It holds the favorite record's own id and, nested
 * inside, the item it points to, with its title, text, image, creation time, lecture count and
 * enabled flag. Only the nested item has JSON keys that differ from the field names.
 */
package cn.torverex.newchannel.bean;

import com.google.gson.annotations.SerializedName;

public class FavoritesBean {

    /**
     * The favorite record's id, separate from item.itemId, which names the saved item itself.
     */
    private String id;
    private ItemBean item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null when the JSON has no item object, so callers that read item fields pass through this
     * null first.
     */
    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public static class ItemBean {

        @SerializedName("item_id")
        private String itemId;
        private String title;
        private String introduction;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("create_time")
        private String createTime;
        /**
         * Stays 0 when microlecture_count is absent, the same as an item with no lectures.
         */
        @SerializedName("microlecture_count")
        private int microlectureCount;
        /**
         * Defaults to false when absent.
         */
        private boolean enabled;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getMicrolectureCount() {
            return microlectureCount;
        }

        public void setMicrolectureCount(int microlectureCount) {
            this.microlectureCount = microlectureCount;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
