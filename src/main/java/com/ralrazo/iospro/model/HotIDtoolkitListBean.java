/*
 * Gson shape of one search page: result holds totalcount and a list of address rows giving
 * province, city, district, street address and postcode.
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * One page of the place-name or postcode search; result is an object.
 */
public class HotIDtoolkitListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int, so a missing key leaves 0 and a non-numeric value makes Gson fail the whole
         * parse.
         */
        private int totalcount;
        /**
         * Null when the reply has no list key; callers must check before reading its size.
         */
        private List<ListBean> list;

        public int getTotalcount() {
            return totalcount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String province;
            private String city;
            private String district;
            private String address;
            /**
             * Kept as text so leading zeros stay.
             */
            private String postNumber;

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getAddress() {
                return address;
            }

            public String getPostNumber() {
                return postNumber;
            }
        }
    }
}
