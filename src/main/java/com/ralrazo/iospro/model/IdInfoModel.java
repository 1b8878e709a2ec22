/*
 * Gson target for the ID number parse: code and msg sit at the top level and data holds the parsed
 * fields such as area, birthday, sex, age and check code.
 */
package com.ralrazo.iospro.model;

/**
 * Reply of APIServer.parseIdCard: the parse of an ID number; code 0 and msg when it is refused.
 */
public class IdInfoModel {

    /**
     * A reply without a code key also leaves 0, the refusal value, so an empty reply reads as
     * refused.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String idcard;
        private String area;
        /**
         * yyyy-MM-dd.
         */
        private String birthday;
        private String sex;
        /**
         * An int field, so a non-numeric age in the reply makes Gson fail the parse.
         */
        private int age;
        private String checkcode;

        public String getIdcard() {
            return idcard;
        }

        public String getArea() {
            return area;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getCheckcode() {
            return checkcode;
        }
    }
}
