/*
 * Holds the decoded login reply: one data object with user id, login token, nickname, mobile
 * number and avatar, each read through a getter.
 */
package com.ralrazo.iospro.model;

/**
 * Login reply; data holds the session token and the profile.
 */
public class UserModel {

    public data data;

    public data getData() {
        return data;
    }

    /**
     * A non-static inner class, so each data instance belongs to an enclosing UserModel and cannot
     * be made without one.
     */
    public class data {

        public int userid;
        public String logintoken;
        public String nickname;
        public String mobile;
        public String avatar;

        public int getUserid() {
            return userid;
        }

        public String getLogintoken() {
            return logintoken;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
