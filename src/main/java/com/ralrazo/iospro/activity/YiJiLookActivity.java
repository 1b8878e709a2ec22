/*
 * Lists the days among the next 90 after CalendarFragment.DATETIME whose 宜 entries, or 忌 entries
 * when title_type is "忌", contain the activity passed as title, reading a read-only SQLite file.
 * For each day, SelectCode loads jx and gz from IndexTable, then SelectYiJi looks in YJData for a
 * row with those values whose yi or ji column contains the title. Matching days go into dates, and
 * those falling on a weekend also into weekendDates; a switch chooses which list the YiJiAdapter
 * shows. SelectXDW supplies the modern explanation of the title shown at the top.
 */
package com.ralrazo.iospro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.YiJiAdapter;
import com.ralrazo.iospro.mainfragment.CalendarFragment;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.PublicUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YiJiLookActivity extends Activity implements View.OnClickListener {
    private static final String TAG = YiJiLookActivity.class.getSimpleName();
    /**
     * database is static and opened in init(). The static helpers SelectXDW and getyijitime need
     * init() to have run first.
     */
    public static SQLiteDatabase database;
    private Context mContext;
    /**
     * Both lists are filled once in init, in ascending day order, and never cleared.
     */
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> weekendDates = new ArrayList<>();
    /**
     * Incremented by every getDateStr call; being static, it keeps counting across every instance
     * of this screen.
     */
    public static int days = 0;
    public YiJiAdapter myAdapter;
    private ListView yiji_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_checklook);
        mContext = this;
        init();
    }

    public void init() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String title_type = intent.getStringExtra("title_type");
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        // The title reads title_type followed by title, so 宜 and 嫁娶 give 宜嫁娶.
        tv_titile_name.setText(title_type+title);
        TextView xdwjieshi = findViewById(R.id.xdwjieshi);
        yiji_list = findViewById(R.id.yiji_list);
        Switch kanzhoumo = findViewById(R.id.kanzhoumo);
        TextView jinqi = findViewById(R.id.jinqi);
        TextView day_num = findViewById(R.id.day_num);
        TextView start_time = findViewById(R.id.start_time);
        TextView over_time = findViewById(R.id.over_time);

        jinqi.setText("近期" + title + "的日子共有");
        // Opens Apiutils.DB_NAME from the app's files directory, so the file must already be
        // there; openDatabase throws if it cannot be opened. Each init replaces the static handle.
        database = SQLiteDatabase.openDatabase(new File(getFilesDir(), Apiutils.DB_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Log.e(TAG, "title ----------- " + title);
        if (!PublicUtils.isEmpty(title)) {
            // SelectXDW returns the explanation column of the last matching row in the explain
            // table.
            String xdw_jieshi = SelectXDW(title);
            Log.e(TAG, "获取现代文 ----------- " + xdw_jieshi);
            xdwjieshi.setText(title + "：" + xdw_jieshi);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        // This seeds jx and gz for DATETIME itself, but the loop starts at 1, so DATETIME is never
        // listed: the range checked is day +1 through day +90.
        SelectCode(CalendarFragment.DATETIME);
        for (int i = 1; i <= 90; i++) {
            try {
                SelectCode(getDateStr(CalendarFragment.DATETIME, i));
                // Only a day whose 宜 (on the 忌 page, whose 忌) holds the activity is listed.
                if (!SelectYiJi(gz,jx,title,"忌".equals(title_type) ? "ji" : "yi")) {
                    continue;
                }
                dates.add(getDateStr(CalendarFragment.DATETIME, i));
                // dateToStamp gives epoch milliseconds as a string, parsed back to long for
                // getWeek. A ParseException here leaves the date in dates but out of
                // weekendDates.
                if (getWeek(Long.valueOf(dateToStamp(getDateStr(CalendarFragment.DATETIME, i))))) {
                    weekendDates.add(getDateStr(CalendarFragment.DATETIME, i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Shows how many of the 90 days matched.
        day_num.setText(dates.size() + "");
        // The labels take the first and last listed dates.
        if (!dates.isEmpty()) {
            start_time.setText(dates.get(0));
            over_time.setText(dates.get(dates.size() - 1));
        }

        // The adapter also receives this activity, besides the list and the context.
        myAdapter = new YiJiAdapter(dates, mContext, this);
        yiji_list.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        // Each toggle installs a new adapter over the other list instead of filtering in place. On
        // uses weekendDates (weekends); off uses all dates.
        kanzhoumo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    myAdapter = new YiJiAdapter(weekendDates, mContext, YiJiLookActivity.this);
                    yiji_list.setAdapter(myAdapter);
                } else {
                    myAdapter = new YiJiAdapter(dates, mContext, YiJiLookActivity.this);
                    yiji_list.setAdapter(myAdapter);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }

    /*
     *查询词条的现代文解释
     * */

    public static String SelectXDW(String xdwtitle) {
        String xdw = null;
        // Matches the ancient column exactly; column 1 of the row is the explanation, the loop
        // keeps the last row, and the result is null when no row matches.
        Cursor cursor = database.query("explain", null, "ancient=?", new String[]{xdwtitle}, null, null, null);
        while (cursor.moveToNext()) {
            xdw = cursor.getString(1);

        }
        cursor.close();
        return xdw;
    }

    /**
     * Logs column 0 of each DetailHuangLi row whose Yi0 text contains yijiname; it returns
     * nothing.
     */
    public static void getyijitime(String yijiname) {
        Cursor cursor = database.query("DetailHuangLi", null, "Yi0 like ?", new String[]{"%" + yijiname + "%"}, null, null, null);
        while (cursor.moveToNext()) {
            Apiutils.setlog("time:" + cursor.getString(0));
        }
        cursor.close();
    }

    public boolean SelectYiJi(String gz,String jx,String yiname,String yiji) {
        // jx, gz and the column name in yiji (yi or ji) are written straight into the selection
        // text; only the name is a bound argument, matched as %name%, so any substring hit counts.
        // The result is true when at least one row matches.
        Cursor cursor = database.query("YJData", null, "jx="+jx+" and gz="+gz+" and "+yiji+" like ? ", new String[]{"%"+yiname+"%"}, null, null, null);
        boolean found = false;
        while (cursor.moveToNext()) {
            String d_date = cursor.getString(3);
            Apiutils.setlog("time:" + cursor.getString(3));
            found = true;
        }
        cursor.close();
        return found;
    }

    public void SelectCode(String _date) {
        // Reads column 1 into jx and column 2 into gz from the row whose _Date equals the given
        // yyyy-MM-dd string; the last row wins, and with no row both keep their earlier values.
        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{_date}, null, null, null);
        while (cursor.moveToNext()) {
            jx = cursor.getString(1);
            gz = cursor.getString(2);
        }
        cursor.close();


    }
    /**
     *日期计算
     *
     **/
    public static String getDateStr(String sDate, int num) {
        Date date = null;
        days++;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Works in whole seconds and adds num days of 86400 seconds each, so num 3 moves the date
        // three days forward; for num up to 90 the int product stays far below overflow.
        long myTime = (date.getTime() / 1000) + num * 24 * 60 * 60;
        date.setTime(myTime * 1000);
        return formatter.format(date);
    }

    /**
     * Monday to Friday return false and Sunday returns true; Saturday has no case and reaches the
     * final return true, so both weekend days count.
     */
    public static boolean getWeek(long time) {
        //获取日期
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        //筛选6和7的周末
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return false;
            case Calendar.TUESDAY:
                return false;
            case Calendar.WEDNESDAY:
                return false;
            case Calendar.THURSDAY:
                return false;
            case Calendar.FRIDAY:
                return false;
            case Calendar.SUNDAY:
                return true;
        }
        return true;
    }


    /**
     * Parses a yyyy-MM-dd string as local midnight and returns its epoch milliseconds as text,
     * which init turns back into a long for getWeek.
     */
    public String dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(s);
        return String.valueOf(date.getTime());
    }

    /**
     * gz and jx start empty, are set by SelectCode for the day being checked, and are passed to
     * SelectYiJi in init's loop.
     */
    public String gz = "";
    public String jx = "";



}
