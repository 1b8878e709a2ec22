package com.ralrazo.iospro.model;

/**
 * Address by coordinates; data.code is the city code the weather request takes.
 */
public class LochtingModel {

    public data data;

    public data getData() {
        return data;
    }

    public class data {

        public String code;

        public String getCode() {
            return code;
        }
    }
}
