package com.ralrazo.iospro.model;

import java.util.List;

/**
 * The day stem-branch table of Apiutils.JSONCODE, one entry per ganzhi.
 */
public class JsonModel {

    private List<NewslistBean> newslist;

    public List<NewslistBean> getNewslist() {
        return newslist;
    }

    public static class NewslistBean {
        /**
         * ganzhi : 甲子
         * chongsha : 冲马 煞南
         * taishen : 占门碓外东南
         * name : 海中金
         * shijian : twelve hour verdicts 子..亥, joined by |
         * fangwei : three two-char words at offsets 0, 3, 6
         */
        private String ganzhi;
        private String chongsha;
        private String taishen;
        private String name;
        private String shijian;
        private String fangwei;

        public String getGanzhi() {
            return ganzhi;
        }

        public String getChongsha() {
            return chongsha;
        }

        public String getTaishen() {
            return taishen;
        }

        public String getName() {
            return name;
        }

        public String getShijian() {
            return shijian;
        }

        public String getFangwei() {
            return fangwei;
        }
    }
}
