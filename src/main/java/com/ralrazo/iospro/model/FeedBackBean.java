/*
 * Gson target for the feedback history reply: data holds feedbacklist, and each entry carries only
 * its content text.
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * The user's earlier feedback messages.
 */
public class FeedBackBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FeedbacklistBean> feedbacklist;

        /**
         * Either level can be null when the reply lacks that key, so callers must check both.
         */
        public List<FeedbacklistBean> getFeedbacklist() {
            return feedbacklist;
        }

        public static class FeedbacklistBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
