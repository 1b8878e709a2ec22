package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Reminder list; the same reply is read as BWLSModel, so the data fields of both stay alike.
 * type is "1" memo, "2" birthday, "3" anniversary; remindtime is epoch seconds as text.
 */
public class BWLModel {

    public List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {

        public String id;
        public String type;
        public String remindtime;
        public String memcontent;
        public String birthdayperson;
        public String commem;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getRemindtime() {
            return remindtime;
        }

        public String getMemcontent() {
            return memcontent;
        }

        public String getBirthdayperson() {
            return birthdayperson;
        }

        public String getCommem() {
            return commem;
        }
    }
}
