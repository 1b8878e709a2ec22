package com.ralrazo.iospro.model;

/**
 * Reply of the avatar upload; msg is an object holding the new avatar address.
 */
public class CheckheadModel {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
