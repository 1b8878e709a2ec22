/*
 * Mirrors a nested response as plain objects. The outer level keeps the code, msg, url and wait
 * strings plus a data object. data holds currentdate and content, and content holds five period
 * objects: month, tomorrow, today, week and year. Each period object carries two lists, fonums and
 * fodeses, whose elements have the same shape, a name and a des string. Every field is public and
 * is also reachable through a getter and setter, and nothing is validated or defaulted, so any
 * part left unset stays null.
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Every nested type below is a non-static inner class, so code outside XingZuoModel can only
 * create one through an enclosing instance, for example model.new today().
 */
public class XingZuoModel {

    /**
     * code and wait are kept as strings, not numbers, so checks on them need String comparison
     * such as equals.
     */
    public String code;
    public String msg;
    public String url;
    public String wait;
    /**
     * The field and its type share the name data; Java keeps type and variable names apart, so
     * inside this class data used as a type means the inner class below.
     */
    public data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    /**
     * Second level of the tree: a date string and the content object that holds the five periods.
     */
    public class data {

        public String currentdate;
        public content content;

        public String getCurrentdate() {
            return currentdate;
        }

        public void setCurrentdate(String currentdate) {
            this.currentdate = currentdate;
        }

        public content getContent() {
            return content;
        }

        public void setContent(content content) {
            this.content = content;
        }
    }


    /**
     * Reaching one entry takes a full chain, for example
     * getData().getContent().getToday().getFonums().get(0).getName(), and any link that the parser
     * or caller did not set is null.
     */
    public class content {

        public month month;
        public tomorrow tomorrow;
        public today today;
        public week week;
        public year year;

        public month getMonth() {
            return month;
        }

        public void setMonth(month month) {
            this.month = month;
        }

        public year getYear() {
            return year;
        }

        public void setYear(year year) {
            this.year = year;
        }

        public week getWeek() {
            return week;
        }

        public void setWeek(week week) {
            this.week = week;
        }

        public today getToday() {
            return today;
        }

        public void setToday(today today) {
            this.today = today;
        }

        public tomorrow getTomorrow() {
            return tomorrow;
        }

        public void setTomorrow(tomorrow tomorrow) {
            this.tomorrow = tomorrow;
        }
    }


    /**
     * year, week, month, tomorrow and today have identical fields and accessors, so a change to
     * one list's type has to be repeated in all five.
     */
    public class year {

        public List<fonums> fonums;
        public List<fodeses> fodeses;

        public List<fonums> getFonums() {
            return fonums;
        }

        public void setFonums(List<fonums> fonums) {
            this.fonums = fonums;
        }

        public List<fodeses> getFodeses() {
            return fodeses;
        }

        public void setFodeses(List<fodeses> fodeses) {
            this.fodeses = fodeses;
        }
    }


    public class week {
        public List<fonums> fonums;
        public List<fodeses> fodeses;

        public List<fonums> getFonums() {
            return fonums;
        }

        public void setFonums(List<fonums> fonums) {
            this.fonums = fonums;
        }

        public List<fodeses> getFodeses() {
            return fodeses;
        }

        public void setFodeses(List<fodeses> fodeses) {
            this.fodeses = fodeses;
        }
    }


    public class month {
        public List<fonums> fonums;
        public List<fodeses> fodeses;

        public List<fonums> getFonums() {
            return fonums;
        }

        public void setFonums(List<fonums> fonums) {
            this.fonums = fonums;
        }

        public List<fodeses> getFodeses() {
            return fodeses;
        }

        public void setFodeses(List<fodeses> fodeses) {
            this.fodeses = fodeses;
        }
    }


    public class tomorrow {
        public List<fonums> fonums;
        public List<fodeses> fodeses;

        public List<fonums> getFonums() {
            return fonums;
        }

        public void setFonums(List<fonums> fonums) {
            this.fonums = fonums;
        }

        public List<fodeses> getFodeses() {
            return fodeses;
        }

        public void setFodeses(List<fodeses> fodeses) {
            this.fodeses = fodeses;
        }
    }


    public class today {
        public List<fonums> fonums;
        public List<fodeses> fodeses;

        public List<fonums> getFonums() {
            return fonums;
        }

        public void setFonums(List<fonums> fonums) {
            this.fonums = fonums;
        }

        public List<fodeses> getFodeses() {
            return fodeses;
        }

        public void setFodeses(List<fodeses> fodeses) {
            this.fodeses = fodeses;
        }
    }


    /**
     * fodeses and fonums are separate types with the same two fields, so an instance of one cannot
     * be placed in a list typed for the other.
     */
    public class fodeses {

        public String name;
        public String des;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }
    }

    public class fonums {

        public String name;
        public String des;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }
    }

}
