package com.ralrazo.iospro.model;

/**
 * Reply of a currency conversion; result is an object.
 */
public class CurrencyConverterBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String rate;
        /**
         * Converted amount.
         */
        private double camount;

        public String getRate() {
            return rate;
        }

        public double getCamount() {
            return camount;
        }
    }
}
