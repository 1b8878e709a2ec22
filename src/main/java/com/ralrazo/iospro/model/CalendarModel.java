package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Holidays of a year; date is yyyy-MM-dd and status "1" marks a day off.
 */
public class CalendarModel {

    public List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {

        public String date;
        public String name;
        public String status;

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
