/*
 * Gson target for the share reply: one data object with five text fields, exposed both as public
 * fields and as getters.
 */
package com.ralrazo.iospro.model;

/**
 * Share texts: image address, share text, title and landing page (url2).
 */
public class ShareModel {

    public data data;

    public data getData() {
        return data;
    }

    /**
     * Gson maps fields by name, so each of these must match the reply's keys exactly or it stays
     * null.
     */
    public class data {

        public String des;
        public String image;
        public String shareapp;
        public String title;
        public String url2;

        public String getDes() {
            return des;
        }

        public String getImage() {
            return image;
        }

        public String getShareapp() {
            return shareapp;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl2() {
            return url2;
        }
    }
}
