/*
 * Models a story-evaluation response read by Gson. No field has @SerializedName, so every JSON key
 * must match a field name exactly, such as "h5Url" or "seasonList". The top level carries a token,
 * a words-set type code and two URL strings, and nests a list of seasons, each described by the
 * static inner SeasonListBean. Nothing here is derived; all members are plain accessors, so any
 * meaning of the codes lives with the callers.
 */
package cn.torverex.newchannel.bean;

import java.util.List;

public class StoryEvaluationBean {

    private String token;
    private int wordsSetType;
    private String h5Url;
    private String reportUrl;
    /**
     * A missing "seasonList" key leaves this null, not empty, so check it before iterating.
     */
    private List<SeasonListBean> seasonList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getWordsSetType() {
        return wordsSetType;
    }

    public void setWordsSetType(int wordsSetType) {
        this.wordsSetType = wordsSetType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public List<SeasonListBean> getSeasonList() {
        return seasonList;
    }

    public void setSeasonList(List<SeasonListBean> seasonList) {
        this.seasonList = seasonList;
    }

    /**
     * Being static, it needs no enclosing StoryEvaluationBean instance when Gson creates it.
     */
    public static class SeasonListBean {

        private int seasonNum;
        private String pageUrl;
        /**
         * seasonId and lastAnsweredQuesId are longs, so ids beyond the int range are kept whole.
         */
        private long seasonId;
        private String seasonName;
        /**
         * Boolean fields keep their prefixed names, so the getters become isQuesInfoIsFill and
         * isHasFinishedSeason.
         */
        private boolean quesInfoIsFill;
        private boolean hasFinishedSeason;
        private int userStatus;
        private long lastAnsweredQuesId;

        public int getSeasonNum() {
            return seasonNum;
        }

        public void setSeasonNum(int seasonNum) {
            this.seasonNum = seasonNum;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public long getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(long seasonId) {
            this.seasonId = seasonId;
        }

        public String getSeasonName() {
            return seasonName;
        }

        public void setSeasonName(String seasonName) {
            this.seasonName = seasonName;
        }

        public boolean isQuesInfoIsFill() {
            return quesInfoIsFill;
        }

        public void setQuesInfoIsFill(boolean quesInfoIsFill) {
            this.quesInfoIsFill = quesInfoIsFill;
        }

        public boolean isHasFinishedSeason() {
            return hasFinishedSeason;
        }

        public void setHasFinishedSeason(boolean hasFinishedSeason) {
            this.hasFinishedSeason = hasFinishedSeason;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public long getLastAnsweredQuesId() {
            return lastAnsweredQuesId;
        }

        public void setLastAnsweredQuesId(long lastAnsweredQuesId) {
            this.lastAnsweredQuesId = lastAnsweredQuesId;
        }
    }
}
