package com.ralrazo.iospro.model;

/**
 * Profile: sex 0 unset, 1 male, 2 female; birthday in epoch seconds, 0 for none.
 */
public class UserinfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sign;
        private int sex;
        private int birthday;

        public String getSign() {
            return sign;
        }

        public int getSex() {
            return sex;
        }

        public int getBirthday() {
            return birthday;
        }
    }
}
