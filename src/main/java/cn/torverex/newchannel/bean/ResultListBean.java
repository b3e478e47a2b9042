package cn.torverex.newchannel.bean;

import java.util.List;

/**
 * Envelope of a list answer. Like ResultBean, but data is a list, and pagination, when the server
 * sends it, gives the total number of items over all pages.
 */
public class ResultListBean<T> {

    private int code;
    private String message;
    private List<T> data;
    private Pagination pagination;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public static class Pagination {

        private int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
