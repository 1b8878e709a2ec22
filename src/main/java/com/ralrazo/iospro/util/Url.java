/*
 * Holds mutable static strings that screens read and overwrite to share the session and the
 * endpoint addresses. Each address is BASE with a path appended, computed once when the class
 * initializes, so reassigning BASE afterwards leaves every built address unchanged.
 */
package com.ralrazo.iospro.util;

/**
 * Server addresses and the session values the screens share. The base address comes from the
 * system property "iospro.base" (set before this class is first used), by default this machine.
 */
public class Url {

    public static String BASE = System.getProperty("iospro.base", "http://127.0.0.1:8080/");

    // 登录状态
    public static String USER_TOKEN = "";
    /**
     * Session values start as empty strings rather than null, so reading them before login gives
     * "".
     */
    public static String USER_NAME = "";
    public static String USER_HEAD = "";
    public static String USER_ID = "";
    public static String USER_MOBILE = "";
    /** Form field name of the login token. */
    public static String LOGINTOKEN = "logintoken";
    public static String QIDONGNUM = "";

    // 定位 (北京市东城区 until a place is found), 天气城市编码
    public static String latitude = "39.928";
    /**
     * Decimal-degree text; the pair keeps these defaults until some code assigns a found position.
     */
    public static String longitude = "116.416";
    public static String address_code = "";

    // 分享
    public static String fenxiang_des = "";
    public static String fenxiang_image = "";
    public static String fenxiang_shareapp = "";
    public static String fenxiang_title = "";
    public static String fenxiang_url2 = "";

    // 网页
    public static String USER_AGREEMENT = BASE + "page/user_agreement";
    /**
     * Pages share BASE with the api paths, so one property value moves both the pages and the
     * endpoints.
     */
    public static String PRIVACY_POLICY = BASE + "page/privacy_policy";

    // 接口
    public static String SHARE = BASE + "api/share";
    public static String JIARI = BASE + "api/jiari";
    public static String XINGZUO = BASE + "api/xingzuo";
    public static String GETTIANQI = BASE + "api/gettianqi";
    public static String GETADDRESS = BASE + "api/getaddress";
    public static String GETBWL = BASE + "api/getbwl";
    public static String INDEX = BASE + "api/index";
    public static String ad_url = BASE + "api/ad_url";
    public static String RELOGIN = BASE + "api/relogin";
    public static String GETCODE = BASE + "api/getcode";
    public static String CODELOGIN = BASE + "api/codelogin";
    public static String LOGIN = BASE + "api/login";
    public static String ZHUCE = BASE + "api/zhuce";
    public static String GETPWD = BASE + "api/getpwd";
    public static String SUBMIT = BASE + "api/submit";
    public static String FEEDBACKLIST = BASE + "api/feedbacklist";
    public static String ADDTIXING = BASE + "api/addtixing";
    public static String remindupdate = BASE + "api/remindupdate";
    public static String DELTX = BASE + "api/deltx";
    /** Also the Retrofit base address (net.UrlConfig), hence the closing '/'. */
    public static String UPDATEHEAD = BASE + "api/updatehead/";
    /**
     * These lower-case fields are plain api paths under BASE like the upper-case ones, with no
     * trailing '/'.
     */
    public static String updatenickname_url = BASE + "api/updatenickname_url";
    public static String updateuserinfo_url = BASE + "api/updateuserinfo_url";
    public static String getuserinfo_url = BASE + "api/getuserinfo_url";
    public static String withdraw_url = BASE + "api/withdraw_url";
    public static String tool_url = BASE + "api/tool_url";
    public static String dream_search_url = BASE + "api/dream_search_url";
    public static String diming_search_url = BASE + "api/diming_search_url";
    public static String youbian_query_url = BASE + "api/youbian_query_url";
    public static String currency_url = BASE + "api/currency_url";
    public static String convert_url = BASE + "api/convert_url";
}
