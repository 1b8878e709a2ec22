package com.ralrazo.iospro.model;

/**
 * code 1 means success; msg is shown to the user.
 */
public class UpdateUserinfoBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
