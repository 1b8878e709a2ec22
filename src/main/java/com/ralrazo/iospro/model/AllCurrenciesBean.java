package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Reply of the currency list; result is an array. ResultBean's fields are also the format of the
 * list cached in prefs, so renaming one breaks an existing cache.
 */
public class AllCurrenciesBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * currency : USD
         * name : 美元
         */
        private String currency;
        private String name;

        public String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }
    }
}
