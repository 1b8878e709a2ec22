/*
 * Holds a reply of past events for one calendar day: a list of entries, each with a date, title,
 * description text and an image address.
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Events that happened on today's month and day in earlier years.
 */
public class TodayInHistoryBean {

    /**
     * Stays null until filled; getData returns this list itself, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so entries can exist without an enclosing bean.
     */
    public static class DataBean {
        private int year;
        private int month;
        private int day;
        private String title;
        private String des;
        /**
         * Image address, may be empty.
         */
        private String pic;

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getPic() {
            return pic;
        }
    }
}
