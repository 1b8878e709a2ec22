package com.ralrazo.iospro.model;

import java.util.List;

/**
 * News channels: a tab title and the page address of each.
 */
public class IndexBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
