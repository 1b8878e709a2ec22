package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Ad entries; adarea 5 is the banner, 6 the hot tools, 7 the icon grid.
 */
public class CalemdarBanner {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int adarea;
        private String adareaname;
        private String adopentypename;
        /**
         * App versions this entry is hidden from.
         */
        private String exversion;
        private String img;
        private String name;
        /**
         * Page opened on a tap.
         */
        private String param;

        public int getAdarea() {
            return adarea;
        }

        public String getAdareaname() {
            return adareaname;
        }

        public String getAdopentypename() {
            return adopentypename;
        }

        public String getExversion() {
            return exversion;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getParam() {
            return param;
        }
    }
}
