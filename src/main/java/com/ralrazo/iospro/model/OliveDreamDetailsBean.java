package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Dream readings for a keyword; result is an array, content holds html paragraphs.
 */
public class OliveDreamDetailsBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }
}
