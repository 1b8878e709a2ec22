/*
 * Collects static helpers used across screens: toasts and logging, weekday names, a connectivity
 * check, a geocoding lookup that writes into Url's fields, date and hour conversions, calendar
 * marks, image loading, text sharing and a single waiting popup. The public static fields have no
 * owner: any code may overwrite them, and LunarCalendar's PengZu and Getxingxiu write Pengzuone,
 * Pengzutwo and XingXiu here, so each read sees whatever was written last. JSONCODE is a fixed
 * lookup table keyed by day stem-branch. The popup lives in one static field: windows() replaces
 * any earlier popup, and closepopup() removes it.
 */
package com.ralrazo.iospro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Shared helpers and the almanac values of the chosen day that the screens hand to each other.
 */
public class Apiutils {
    /**
     * Shared by SetLog and setlog, so messages at both levels can be filtered under one tag.
     */
    private static final String TAG = "Apiutils";

    /** Asset copied to getFilesDir() at launch and opened from there. */
    public static final String DB_NAME = "saa.db";
    public static String DB_LOCATION;

    public static boolean isNetworkConnecteds;

    // 干支: year, month and day of the selected date (MyDate), of the almanac date (MyDate "1")
    // and of a list row (MyDates); two characters each.
    public static String Niantg, Yuetg, Ritg;
    public static String Niantg1, Yuetg1, Ritg1;
    public static String Yuetgs, Ritgs, Alls;

    // 冲煞, the clashed animal, the sha direction, 胎神, 五行 (纳音), 值神, 吉神, 凶神, 彭祖, 星宿
    public static String ChongSha, ShengXiao, FangWei;
    public static String GET_TAISHEN, WuXing, GET_ZHISHEN, GET_JISHEN, GET_XIONGSHEN;
    public static String Pengzuone, Pengzutwo, XingXiu;

    /**
     * The only popup windows() keeps track of; being static, closepopup() can remove it from any
     * screen.
     */
    private static PopupWindow popupWindow;

    /**
     * One entry per day stem-branch (甲子..癸亥): 冲煞 ("冲X 煞Y"), 胎神, 纳音, the 黄道/黑道 verdict
     * of the twelve hours 子..亥 and the 喜神 财神 福神 directions. Made by build/jsoncode.py.
     */
    public static final String JSONCODE =
            "{\"newslist\":["
            + "{\"ganzhi\":\"甲子\",\"chongsha\":\"冲马 煞南\",\"taishen\":\"占门碓外东南\",\"name\":\"海中金\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙丑\",\"chongsha\":\"冲羊 煞东\",\"taishen\":\"碓磨厕外东南\",\"name\":\"海中金\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙寅\",\"chongsha\":\"冲猴 煞北\",\"taishen\":\"厨灶炉外正南\",\"name\":\"炉中火\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁卯\",\"chongsha\":\"冲鸡 煞西\",\"taishen\":\"仓库门外正南\",\"name\":\"炉中火\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊辰\",\"chongsha\":\"冲狗 煞南\",\"taishen\":\"房床栖外正南\",\"name\":\"大林木\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己巳\",\"chongsha\":\"冲猪 煞东\",\"taishen\":\"占门床外正南\",\"name\":\"大林木\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚午\",\"chongsha\":\"冲鼠 煞北\",\"taishen\":\"碓磨外正南\",\"name\":\"路旁土\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛未\",\"chongsha\":\"冲牛 煞西\",\"taishen\":\"厨灶厕外西南\",\"name\":\"路旁土\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬申\",\"chongsha\":\"冲虎 煞南\",\"taishen\":\"仓库炉外西南\",\"name\":\"剑锋金\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸酉\",\"chongsha\":\"冲兔 煞东\",\"taishen\":\"房床门外西南\",\"name\":\"剑锋金\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"东南 正南 西北\"},"
            + "{\"ganzhi\":\"甲戌\",\"chongsha\":\"冲龙 煞北\",\"taishen\":\"占门栖外西南\",\"name\":\"山头火\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙亥\",\"chongsha\":\"冲蛇 煞西\",\"taishen\":\"碓磨床外西南\",\"name\":\"山头火\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙子\",\"chongsha\":\"冲马 煞南\",\"taishen\":\"厨灶碓外西南\",\"name\":\"涧下水\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁丑\",\"chongsha\":\"冲羊 煞东\",\"taishen\":\"仓库厕外正西\",\"name\":\"涧下水\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊寅\",\"chongsha\":\"冲猴 煞北\",\"taishen\":\"房床炉外正西\",\"name\":\"城头土\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己卯\",\"chongsha\":\"冲鸡 煞西\",\"taishen\":\"占门外正西\",\"name\":\"城头土\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚辰\",\"chongsha\":\"冲狗 煞南\",\"taishen\":\"碓磨栖外正西\",\"name\":\"白蜡金\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛巳\",\"chongsha\":\"冲猪 煞东\",\"taishen\":\"厨灶床外正西\",\"name\":\"白蜡金\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬午\",\"chongsha\":\"冲鼠 煞北\",\"taishen\":\"仓库碓外西北\",\"name\":\"杨柳木\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸未\",\"chongsha\":\"冲牛 煞西\",\"taishen\":\"房床厕外西北\",\"name\":\"杨柳木\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"东南 正南 西北\"},"
            + "{\"ganzhi\":\"甲申\",\"chongsha\":\"冲虎 煞南\",\"taishen\":\"占门炉外西北\",\"name\":\"泉中水\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙酉\",\"chongsha\":\"冲兔 煞东\",\"taishen\":\"碓磨门外西北\",\"name\":\"泉中水\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙戌\",\"chongsha\":\"冲龙 煞北\",\"taishen\":\"厨灶栖外西北\",\"name\":\"屋上土\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁亥\",\"chongsha\":\"冲蛇 煞西\",\"taishen\":\"仓库床外西北\",\"name\":\"屋上土\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊子\",\"chongsha\":\"冲马 煞南\",\"taishen\":\"房床碓外正北\",\"name\":\"霹雳火\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己丑\",\"chongsha\":\"冲羊 煞东\",\"taishen\":\"占门厕外正北\",\"name\":\"霹雳火\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚寅\",\"chongsha\":\"冲猴 煞北\",\"taishen\":\"碓磨炉外正北\",\"name\":\"松柏木\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛卯\",\"chongsha\":\"冲鸡 煞西\",\"taishen\":\"厨灶门外正北\",\"name\":\"松柏木\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬辰\",\"chongsha\":\"冲狗 煞南\",\"taishen\":\"仓库栖外正北\",\"name\":\"长流水\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸巳\",\"chongsha\":\"冲猪 煞东\",\"taishen\":\"房床房内北\",\"name\":\"长流水\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"东南 正南 西北\"},"
            + "{\"ganzhi\":\"甲午\",\"chongsha\":\"冲鼠 煞北\",\"taishen\":\"占门碓房内北\",\"name\":\"沙中金\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙未\",\"chongsha\":\"冲牛 煞西\",\"taishen\":\"碓磨厕房内北\",\"name\":\"沙中金\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙申\",\"chongsha\":\"冲虎 煞南\",\"taishen\":\"厨灶炉房内北\",\"name\":\"山下火\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁酉\",\"chongsha\":\"冲兔 煞东\",\"taishen\":\"仓库门房内北\",\"name\":\"山下火\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊戌\",\"chongsha\":\"冲龙 煞北\",\"taishen\":\"房床栖房内中\",\"name\":\"平地木\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己亥\",\"chongsha\":\"冲蛇 煞西\",\"taishen\":\"占门床房内中\",\"name\":\"平地木\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚子\",\"chongsha\":\"冲马 煞南\",\"taishen\":\"碓磨房内南\",\"name\":\"壁上土\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛丑\",\"chongsha\":\"冲羊 煞东\",\"taishen\":\"厨灶厕房内南\",\"name\":\"壁上土\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬寅\",\"chongsha\":\"冲猴 煞北\",\"taishen\":\"仓库炉房内南\",\"name\":\"金箔金\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸卯\",\"chongsha\":\"冲鸡 煞西\",\"taishen\":\"房床门房内南\",\"name\":\"金箔金\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"东南 正南 西北\"},"
            + "{\"ganzhi\":\"甲辰\",\"chongsha\":\"冲狗 煞南\",\"taishen\":\"占门栖房内东\",\"name\":\"覆灯火\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙巳\",\"chongsha\":\"冲猪 煞东\",\"taishen\":\"碓磨床房内东\",\"name\":\"覆灯火\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙午\",\"chongsha\":\"冲鼠 煞北\",\"taishen\":\"厨灶碓房内东\",\"name\":\"天河水\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁未\",\"chongsha\":\"冲牛 煞西\",\"taishen\":\"仓库厕房内东\",\"name\":\"天河水\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊申\",\"chongsha\":\"冲虎 煞南\",\"taishen\":\"房床炉房内东\",\"name\":\"大驿土\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己酉\",\"chongsha\":\"冲兔 煞东\",\"taishen\":\"占门房内东\",\"name\":\"大驿土\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚戌\",\"chongsha\":\"冲龙 煞北\",\"taishen\":\"碓磨栖外东北\",\"name\":\"钗钏金\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛亥\",\"chongsha\":\"冲蛇 煞西\",\"taishen\":\"厨灶床外东北\",\"name\":\"钗钏金\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬子\",\"chongsha\":\"冲马 煞南\",\"taishen\":\"仓库碓外东北\",\"name\":\"桑柘木\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸丑\",\"chongsha\":\"冲羊 煞东\",\"taishen\":\"房床厕外东北\",\"name\":\"桑柘木\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"东南 正南 西北\"},"
            + "{\"ganzhi\":\"甲寅\",\"chongsha\":\"冲猴 煞北\",\"taishen\":\"占门炉外东北\",\"name\":\"大溪水\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"东北 东北 东南\"},"
            + "{\"ganzhi\":\"乙卯\",\"chongsha\":\"冲鸡 煞西\",\"taishen\":\"碓磨门外正东\",\"name\":\"大溪水\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"西北 东北 东南\"},"
            + "{\"ganzhi\":\"丙辰\",\"chongsha\":\"冲狗 煞南\",\"taishen\":\"厨灶栖外正东\",\"name\":\"沙中土\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"西南 西南 正东\"},"
            + "{\"ganzhi\":\"丁巳\",\"chongsha\":\"冲猪 煞东\",\"taishen\":\"仓库床外正东\",\"name\":\"沙中土\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"正南 西南 正东\"},"
            + "{\"ganzhi\":\"戊午\",\"chongsha\":\"冲鼠 煞北\",\"taishen\":\"房床碓外正东\",\"name\":\"天上火\",\"shijian\":\"吉|吉|凶|吉|凶|凶|吉|凶|吉|吉|凶|凶\",\"fangwei\":\"东南 正北 正北\"},"
            + "{\"ganzhi\":\"己未\",\"chongsha\":\"冲牛 煞西\",\"taishen\":\"占门厕外正东\",\"name\":\"天上火\",\"shijian\":\"凶|凶|吉|吉|凶|吉|凶|凶|吉|凶|吉|吉\",\"fangwei\":\"东北 正北 正南\"},"
            + "{\"ganzhi\":\"庚申\",\"chongsha\":\"冲虎 煞南\",\"taishen\":\"碓磨炉外东南\",\"name\":\"石榴木\",\"shijian\":\"吉|吉|凶|凶|吉|吉|凶|吉|凶|凶|吉|凶\",\"fangwei\":\"西北 正东 西南\"},"
            + "{\"ganzhi\":\"辛酉\",\"chongsha\":\"冲兔 煞东\",\"taishen\":\"厨灶门外东南\",\"name\":\"石榴木\",\"shijian\":\"吉|凶|吉|吉|凶|凶|吉|吉|凶|吉|凶|凶\",\"fangwei\":\"西南 正东 西南\"},"
            + "{\"ganzhi\":\"壬戌\",\"chongsha\":\"冲龙 煞北\",\"taishen\":\"仓库栖外东南\",\"name\":\"大海水\",\"shijian\":\"凶|凶|吉|凶|吉|吉|凶|凶|吉|吉|凶|吉\",\"fangwei\":\"正南 正南 西北\"},"
            + "{\"ganzhi\":\"癸亥\",\"chongsha\":\"冲蛇 煞西\",\"taishen\":\"房床外东南\",\"name\":\"大海水\",\"shijian\":\"凶|吉|凶|凶|吉|凶|吉|吉|凶|凶|吉|吉\",\"fangwei\":\"东南 正南 西北\"}"
            + "]}";

    /**
     * Short toast; Toast.makeText must run on a thread with a Looper, normally the main thread.
     */
    public static void SetToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same, with the text taken from a string resource id through the context's resources.
     */
    public static void SetToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void SetLog(String msg) {
        // Logs at error level; String.valueOf turns a null message into the text null instead of
        // passing null to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void setlog(String msg) {
        // Same conversion, logged at info level.
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * @param week Calendar.DAY_OF_WEEK, 1 = Sunday … 7 = Saturday
     * @return 日, 一 … 六, or "" for any other number
     */
    public static String GetWeekday(int week) {
        // Sunday comes first because Calendar.DAY_OF_WEEK counts from Sunday = 1.
        String[] days = {"日", "一", "二", "三", "四", "五", "六"};
        // Guards the array index: 0, 8 or a negative value would otherwise throw
        // ArrayIndexOutOfBoundsException.
        if (week < 1 || week > 7) {
            return "";
        }
        // E.g. week 2 (Monday) gives days[1], which is 一.
        return days[week - 1];
    }

    public static boolean isNetworkConnected(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) and a network that is still connecting both give false; only a
        // connected one gives true.
        return info != null && info.isConnected();
    }

    /**
     * 地址转经纬度: stores the first match in Url.latitude and Url.longitude before returning;
     * with no match or a failed lookup both keep their values.
     */
    public static void getGeoPointBystr(Context context, String address) {
        // A new Geocoder per call, matching names in the default locale.
        Geocoder geocoder = new Geocoder(context);
        try {
            // Asks for at most one match; the lookup can block while the platform's geocoding
            // service answers, and throws IOException when that service cannot be reached.
            List<Address> list = geocoder.getFromLocationName(address, 1);
            if (list != null && list.size() > 0) {
                // Concatenating with an empty string gives the Double.toString text, e.g. 39.9
                // becomes 39.9; very small values such as 0.0001 come out in exponent form,
                // 1.0E-4.
                Url.latitude = list.get(0).getLatitude() + "";
                Url.longitude = list.get(0).getLongitude() + "";
            }
        } catch (IOException e) {
            // A failed lookup is only printed, so the caller cannot tell it apart from a lookup
            // that found nothing.
            e.printStackTrace();
        }
    }

    /** "yyyy-MM-dd" in local time → epoch milliseconds as text. */
    public static String dateToStamp(String date) throws ParseException {
        // A new formatter per call, because SimpleDateFormat keeps parse state and is not
        // thread-safe; it parses in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // E.g. 1970-01-02 with a UTC default zone gives 86400000. Parsing is lenient, so
        // 2020-02-30 reads as 2020-03-01, and text after the date is ignored; text that does not
        // start with the pattern throws ParseException to the caller.
        return String.valueOf(simpleDateFormat.parse(date).getTime());
    }

    /**
     * @param hour HOUR_OF_DAY
     * @return the two-hour period 子..亥 as 0..11 (23 and 0 are 子)
     */
    public static int selectcolor(int hour) {
        // Adding 1 before halving moves the period boundaries to odd hours: 23 gives 24 / 2 = 12,
        // then 0 (子); 0 gives 0; 1 and 2 give 1 (丑); 21 and 22 give 11 (亥). The result is in 0..11
        // only for hours 0 and up.
        return ((hour + 1) / 2) % 12;
    }

    /** A day of the month view with a mark (休/班) in the given colour; month is 1..12. */
    public static com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // The calendar library's own Calendar type, written in full to keep it apart from
        // java.util.Calendar.
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Shows a modal waiting popup with the message in the middle of the activity's window (the
     * anchor is used only when the context is no activity); closepopup() removes it.
     */
    public static void windows(Context context, View view, String msg) {
        // Dismisses any earlier popup first; otherwise the static field would be overwritten and
        // the old popup could no longer be closed.
        closepopup();
        // Sizes below are dp times density, e.g. 20 dp at density 2.0 is 40 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An ARGB value: partly transparent black behind the spinner and the text.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        // A ProgressBar in its default style is an indeterminate spinner.
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        // Taken as sp, so it follows the user's font size setting.
        textView.setTextSize(15);
        textView.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(textView);

        // WRAP_CONTENT sizes the popup to the layout; the last argument makes it focusable, so it
        // takes key input from the window below while it is showing.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Touches outside do not dismiss it; closepopup() is the way to remove it.
        popupWindow.setOutsideTouchable(false);
        // showAtLocation needs a view attached to a window for its token; an activity's decor view
        // is attached, so the passed view matters only for other contexts and must then be
        // attached itself.
        View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : view;
        // Gravity.CENTER with zero offsets centres the popup in that window.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public static void closepopup() {
        // Does nothing to a popup that is already gone, so this can be called whether or not one
        // is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared in every case, so the popup and the context its views hold are not kept after
        // closing.
        popupWindow = null;
    }

    public static void GET_IMAGE(Context context, String url, ImageView imageView) {
        // Glide ties the request to the lifecycle of the given context, so the load stops when
        // that activity or fragment is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 分享: offers the title, text and link to the apps that take shared text (the image address
     * has no place in a text share).
     */
    public static void Share_wx(Context context, String text, String title, String image, String url) {
        // Builds the shared text from the parts that are present: text A and url B give A, a
        // newline, then B; a null text gives just B; both null give an empty string.
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            sb.append(text);
        }
        if (url != null) {
            // The newline is added only when text came first, so the link never starts with a
            // blank line.
            sb.append(sb.length() > 0 ? "\n" : "").append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // text/plain limits the chooser to apps that accept shared text.
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // A chooser makes the user pick an app each time instead of using a default one.
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK; an activity context starts the chooser in its own task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
