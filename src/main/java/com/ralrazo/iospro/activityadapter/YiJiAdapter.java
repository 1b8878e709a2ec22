/*
 * Builds ListView rows for a list of dates in yyyy-MM-dd form, inflating a new row for each date.
 * getView turns the date into a millisecond timestamp and derives the year-month header, day of
 * month, weekday and lunar date from it. It then looks the date up in IndexTable of saa.db to set
 * the LunarCalendar.Zhi positions used for the 值神 label, and finally shows how many days from
 * today the date lies. Per-row results pass between methods through instance and static fields, so
 * getDateToString and SelectCode have to run before the views that read those fields are filled.
 */
package com.ralrazo.iospro.activityadapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.LunarCalendar;
import com.ralrazo.iospro.util.MyDates;
import com.ralrazo.iospro.util.TianGanDizhiShengXiao;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YiJiAdapter extends BaseAdapter {
    ArrayList<String> list;
    Context context;
    Activity activity;

    public YiJiAdapter(ArrayList<String> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Expects each list element to be a yyyy-MM-dd string; the same string drives the
        // timestamp, the database lookup, the 星宿 lookup and the day difference.
        View view = LayoutInflater.from(context).inflate(R.layout.yijilist, null);
        ViewHolder viewholder = new ViewHolder();
        viewholder.bwl_list_msg_time = view.findViewById(R.id.bwl_list_msg_time);
        viewholder.yiji_date = view.findViewById(R.id.yiji_date);
        viewholder.yiji_week = view.findViewById(R.id.yiji_week);
        viewholder.yiji_almanac = view.findViewById(R.id.yiji_almanac);
        viewholder.yiji_almanac_ymd = view.findViewById(R.id.yiji_almanac_ymd);
        viewholder.yiji_almanac_shiershen = view.findViewById(R.id.yiji_almanac_shiershen);
        viewholder.xingxiu = view.findViewById(R.id.xingxiu);
        viewholder.julitianshu = view.findViewById(R.id.julitianshu);
        // If the date does not parse, timestamp stays 0, and every field below is derived from
        // the epoch instant.
        long timestamp = 0;
        try {
            Apiutils.setlog("longfag=" + list.get(position));
            timestamp = Long.valueOf(dateToStamp(list.get(position)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewholder.bwl_list_msg_time.setText(getYearMonth(timestamp));
        // Its return value is unused; the call matters for setting year, day and lunarDate and for
        // running MyDates.initGanZhi, which must happen before the next lines read them.
        getDateToString(timestamp);
        viewholder.yiji_date.setText(day);
        viewholder.yiji_week.setText(getWeek(timestamp));
        viewholder.yiji_almanac.setText("农历 " + lunarDate);
        // year is the Gregorian year taken from the formatted date, and Apiutils.Alls is read
        // after initGanZhi has run for this row's date.
        viewholder.yiji_almanac_ymd.setText(Apiutils.Alls + "「" + "属" + TianGanDizhiShengXiao.getAnimalYearName(year) + "」");
        // Must run before GetZhishen, because it sets the monthIndex and dayIndex that call uses.
        SelectCode(list.get(position));
        viewholder.yiji_almanac_shiershen.setText("值神 " + LunarCalendar.GetZhishen(monthIndex, dayIndex));
        viewholder.xingxiu.setText("星宿 " + LunarCalendar.Getxingxiu(list.get(position)));
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(date);
        // Today is also truncated to yyyy-MM-dd, so both sides are midnight in the default time
        // zone and only whole days are compared.
        viewholder.julitianshu.setText(dateDiff(today, list.get(position)) + "天后");
        view.setTag(viewholder);
        return view;
    }

    /**
     * Row-scoped results written by SelectCode and getDateToString and read back in getView; they
     * keep the previous row's values until overwritten.
     */
    int monthIndex = 0;
    int dayIndex = 0;
    String day = "";
    int year = 0;

    /**
     * Returns whole days from startTime to endTime, with both parsed as yyyy-MM-dd. A target three
     * days ahead gives 3. The same day gives diff 0, so day is 0 and the method returns 1. Any
     * earlier day gives a negative day and returns 0, and so does a string that fails to parse.
     */
    public long dateDiff(String startTime, String endTime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        // 1000*24*60*60 is 86,400,000, which still fits in an int before it is widened to long.
        long msPerDay = 1000 * 24 * 60 * 60;
        long msPerHour = 1000 * 60 * 60;
        long msPerMinute = 1000 * 60;
        long diff;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / msPerDay;
            hour = diff % msPerDay / msPerHour;
            min = diff % msPerDay % msPerHour / msPerMinute;
            sec = diff % msPerDay % msPerHour % msPerMinute / 1000;
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        if (day >= 1) {
            return day;
        } else {
            if (day == 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Opens saa.db in the app's files directory read-only, checks for IndexTable rows whose _Date
     * equals dateTime, then closes both the cursor and the database.
     */
    public void SelectCode(String dateTime) {
        File dbFile = new File(context.getFilesDir(), "saa.db");
        database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{dateTime}, null, null, null);
        // substring(1, 2) takes the second character, so Apiutils.Yuetgs and Ritgs must each hold
        // at least two characters.
        yuegan = Apiutils.Yuetgs.substring(1, 2);
        rigan = Apiutils.Ritgs.substring(1, 2);
        // The body ignores the cursor's columns: each matching row repeats the same search. With
        // no matching row, monthIndex and dayIndex keep their values from the previous call.
        while (cursor.moveToNext()) {
            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(yuegan)) {
                    monthIndex = i;
                    break;
                }
            }
            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(rigan)) {
                    dayIndex = i;
                    break;
                }
            }
        }
        cursor.close();
        database.close();
    }

    public SQLiteDatabase database;
    /**
     * Static, so these are shared by every YiJiAdapter instance and hold whatever the most recent
     * SelectCode call wrote.
     */
    public static String yuegan;
    public static String rigan;

    //由时间得到星期几的方法
    public static String getWeek(long pTime) {
        String week = "";
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(pTime));
        // Saturday falls to the default branch, since every other DAY_OF_WEEK value has its own
        // case.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            default:
                week = "周六";
                break;
        }
        return week;
    }

    //将字符串转为时间戳
    public static String dateToStamp(String t) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(t);
        return String.valueOf(date.getTime());
    }

    /**
     * Static and overwritten by each getDateToString call, so it holds the lunar date of the last
     * row bound.
     */
    public static String lunarDate;

    //将时间戳转为字符串
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The fixed offsets rely on the yyyy-MM-dd pattern: characters 0–3 are the year, 5–6 the
        // month and 8–9 the day.
        year = Integer.parseInt(sf.format(d).substring(0, 4));
        int month = Integer.parseInt(sf.format(d).substring(5, 7));
        int dayOfMonth = Integer.parseInt(sf.format(d).substring(8, 10));
        // day keeps the leading zero as text (for example "07"), while dayOfMonth is the int 7
        // passed to the lunar conversion.
        day = sf.format(d).substring(8, 10);
        lunarDate = LunarCalendar.getLunarString(year, month, dayOfMonth);
        MyDates.initGanZhi(Integer.parseInt(sf.format(d).substring(0, 4)), Integer.parseInt(sf.format(d).substring(5, 7)), Integer.parseInt(sf.format(d).substring(8, 10)));
        return sf.format(d);
    }

    //将时间戳转为字符串
    public String getYearMonth(long time) {
        // Uses the yyyy.MM pattern for the row header, so a timestamp in March of some year shows
        // as that year followed by ".03".
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM");
        return sf.format(d);
    }

    public static class ViewHolder {
        TextView bwl_list_msg_time;
        TextView yiji_date;
        TextView yiji_week;
        TextView yiji_almanac;
        TextView yiji_almanac_ymd;
        TextView yiji_almanac_shiershen;
        TextView xingxiu;
        TextView julitianshu;
    }
}
