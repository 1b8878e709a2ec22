/*
 * Gson target for the reminder list as read by the calendar and remind tabs; it drops the id
 * field, and each field name must match the reply's key.
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Reminder list as read by the calendar and remind tabs; same reply as BWLModel.
 */
public class BWLSModel {

    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields unset.
     */
    public List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {

        public String type;
        public String remindtime;
        public String memcontent;
        public String birthdayperson;
        public String commem;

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
