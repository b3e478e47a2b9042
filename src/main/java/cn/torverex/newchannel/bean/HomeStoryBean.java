/*
 * Models story data: an unlock count, a web page URL, a token and a list of seasons, where each
 * season has its own list of videos. No field carries a @SerializedName annotation, so a Gson
 * reader with default naming binds each one to a JSON key spelled like the field, such as
 * seasonQuesUnlockedCount. Season adds one derived value, getVideoCount, which counts its video
 * list without exposing a null list.
 */
package cn.torverex.newchannel.bean;

import java.util.List;

public class HomeStoryBean {

    private int seasonQuesUnlockedCount;
    private String h5Url;
    /**
     * Stays null unless it is set, so callers that iterate over it must check for null first.
     */
    private List<Season> seasonList;
    private String token;

    public int getSeasonQuesUnlockedCount() {
        return seasonQuesUnlockedCount;
    }

    public void setSeasonQuesUnlockedCount(int seasonQuesUnlockedCount) {
        this.seasonQuesUnlockedCount = seasonQuesUnlockedCount;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public List<Season> getSeasonList() {
        return seasonList;
    }

    public void setSeasonList(List<Season> seasonList) {
        this.seasonList = seasonList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A static nested class, so its instances need no outer HomeStoryBean and a reflective reader
     * can create them directly.
     */
    public static class Season {

        private long seasonId;
        private String pageUrl;
        private String name;
        private String mainTeacherName;
        private int lastWatchEpisodeNum;
        private String lastWatchProgress;
        /**
         * Progress is stored twice, as a display string and as a long value; the two are set
         * independently, and nothing here keeps them in step.
         */
        private long lastWatchProgressValue;
        private int viewTimes;
        private int seasonNum;
        /**
         * Stored as an int code that this class does not interpret.
         */
        private int payState;
        /**
         * Held as a raw string; no date parsing happens here.
         */
        private String videoPowerInvalidAt;
        private long lastWatchVideoId;
        private List<VideoListBean> videoList;

        public long getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(long seasonId) {
            this.seasonId = seasonId;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSeasonNum() {
            return seasonNum;
        }

        public void setSeasonNum(int seasonNum) {
            this.seasonNum = seasonNum;
        }

        public String getMainTeacherName() {
            return mainTeacherName;
        }

        public void setMainTeacherName(String mainTeacherName) {
            this.mainTeacherName = mainTeacherName;
        }

        public int getLastWatchEpisodeNum() {
            return lastWatchEpisodeNum;
        }

        public void setLastWatchEpisodeNum(int lastWatchEpisodeNum) {
            this.lastWatchEpisodeNum = lastWatchEpisodeNum;
        }

        public String getLastWatchProgress() {
            return lastWatchProgress;
        }

        public void setLastWatchProgress(String lastWatchProgress) {
            this.lastWatchProgress = lastWatchProgress;
        }

        public long getLastWatchProgressValue() {
            return lastWatchProgressValue;
        }

        public void setLastWatchProgressValue(long lastWatchProgressValue) {
            this.lastWatchProgressValue = lastWatchProgressValue;
        }

        public int getViewTimes() {
            return viewTimes;
        }

        public void setViewTimes(int viewTimes) {
            this.viewTimes = viewTimes;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public String getVideoPowerInvalidAt() {
            return videoPowerInvalidAt;
        }

        public void setVideoPowerInvalidAt(String videoPowerInvalidAt) {
            this.videoPowerInvalidAt = videoPowerInvalidAt;
        }

        public long getLastWatchVideoId() {
            return lastWatchVideoId;
        }

        public void setLastWatchVideoId(long lastWatchVideoId) {
            this.lastWatchVideoId = lastWatchVideoId;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoListBean> videoList) {
            this.videoList = videoList;
        }

        /**
         * Returns 0 for a null list instead of throwing, so a season with no videoList gives 0,
         * and one with three entries gives 3.
         */
        public int getVideoCount() {
            return videoList == null ? 0 : videoList.size();
        }


        public static class VideoListBean {

            private long videoId;
            private int episodeNum;
            /**
             * A default reader maps this field from the JSON key "isFree"; the accessors isIsFree
             * and setIsFree read and write it.
             */
            private boolean isFree;

            public long getVideoId() {
                return videoId;
            }

            public void setVideoId(long videoId) {
                this.videoId = videoId;
            }

            public int getEpisodeNum() {
                return episodeNum;
            }

            public void setEpisodeNum(int episodeNum) {
                this.episodeNum = episodeNum;
            }

            public boolean isIsFree() {
                return isFree;
            }

            public void setIsFree(boolean isFree) {
                this.isFree = isFree;
            }
        }
    }
}
