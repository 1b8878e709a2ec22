/*
 * Builds and refreshes a one-day almanac screen. For a chosen date it reads a read-only SQLite
 * file, the parsed list LunchActivity.jsonModel and stem-branch strings in Apiutils, then writes
 * the results into the views and back into Apiutils fields. initView binds the views, loads the
 * day selected in CalendarFragment's calendar view and sets up a tool grid; home reloads the same
 * views for another date, from the today entry or from the picker popup built by window. Lookups
 * run in a fixed order: SelectCode fills jx, gz and the index values, SelectYiJi reads them, and
 * SelectTaiShen sets ganzhis, which the jsonModel loop then matches. The tool list arrives later
 * as a HotToolsSuccessBean EventBus event.
 */
package com.ralrazo.iospro.mainfragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activity.AdActivity;
import com.ralrazo.iospro.activity.CurrencyConverterActivity;
import com.ralrazo.iospro.activity.HuangliXdwActivity;
import com.ralrazo.iospro.activity.IDtoolkitActivity;
import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.activity.OliveDreamActivity;
import com.ralrazo.iospro.activity.TodayInHistoryActivity;
import com.ralrazo.iospro.activityadapter.IconAdapter;
import com.ralrazo.iospro.model.CalemdarBanner;
import com.ralrazo.iospro.model.HotToolsSuccessBean;
import com.ralrazo.iospro.model.JsonModel;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.LunarCalendar;
import com.ralrazo.iospro.util.MyDate;
import com.ralrazo.iospro.util.TianGanDizhiShengXiao;
import com.ralrazo.iospro.view.AdaptionSizeTextView;
import com.ralrazo.iospro.view.GregorianLunarCalendarView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.ralrazo.iospro.mainfragment.CalendarFragment.mCalendarView;
import static com.ralrazo.iospro.mainfragment.CalendarFragment.dayOfWeek;
import static com.ralrazo.iospro.mainfragment.CalendarFragment.timestr;
import static com.ralrazo.iospro.util.PublicUtils.isEmpty;

/**
 * Views and results are static so that home and the Select methods can run without an instance.
 * They always refer to the views from the most recent initView and keep the values of the last
 * date loaded until a later lookup overwrites them. Any static method that writes a view needs
 * initView to have run first, with the database field open.
 */
public class AlmanacFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AlmanacFragment.class.getSimpleName();
    /**
     * Space-separated parts of yi and ji, written by SelectYiJi.
     */
    public static String[] strarray, strarrays;

    /**
     * xiongshen and jishen are columns 5 and 4 of the advices row split on spaces. xiongjiary is
     * the shijian text of the matched jsonModel entry split on '|'; its first twelve parts fill
     * the hourly rows.
     */
    public static String[] xiongshen, xiongjiary, jishen;

    /**
     * jx and gz are parsed from columns 1 and 2 of the IndexTable row for a date and are the keys
     * into YJData. ms and ds are the positions of yuegan and rigan in LunarCalendar.Zhi, and dz is
     * the position of dizhis in LunarCalendar.Gan. All start at zero and keep their last value
     * when a lookup finds nothing.
     */
    public static int jx = 0, gz = 0, ms = 0, ds = 0, dz = 0;

    private ImageView tianqiimg, fenxiang;

    private LinearLayout dianji, lookreld, xingxiu, waiguang;

    private PopupWindow popupWindow;

    /**
     * ganzhis holds the day-pillar string that the jsonModel loops compare against. The plain
     * names are cut from Apiutils.Yuetg and Ritg; the names ending in 1 are cut from Yuetg1 and
     * Ritg1, which are refreshed for the today entry and for a picked date.
     */
    public static String ganzhis, rigan, dizhis, yuegan, yuegan1, rigan1, dizhis1;

    Calendar calendars;

    /**
     * ganzhinums and jxstr hold columns 2 and 1 of the IndexTable row as text; they start empty,
     * so they are not null before the first GetGanZhi.
     */
    public static String ji, yi, xiongji, ganzhinums = "", jxstr = "";

    String datetime;

    private String ganzhi;

    /**
     * Column 1 of the explain row for the day's GetZhishen value, or null when no row matches.
     */
    public static String zhishen;

    private Context mContext;

    public static String WUXING;

    /**
     * Opened read-only from saa.db in the app files folder on each initView; every static query
     * method reads through this reference.
     */
    public static SQLiteDatabase database;

    private RelativeLayout getLunar, Gregorian;

    private TextView title_text, get_title_text, Gregoriantext, getLunartext, tianqinum_text;

    /**
     * Year, month and day pillars plus the year animal, built in initView and shown in
     * huanglitime_texts.
     */
    public static String huanglitimessstr;

    public static TextView text_yimsg, bixiong, dingwei, weishen, jijiu, kangmao, xinhai, renyan, kuinun,
            jiaceng, yijitext, gengzi, text_jimsg, jishen_text, wuxing_text, pengzu_text,
            taishen_text, chongsha_text, xiongshen_text, xinchou, niec_day;

    public static TextView top_two_1, top_two_2, top_two_3, top_two_4;

    public static AdaptionSizeTextView top_one, top_three, huanglitime, huanglitime_text, huanglitime_texts;

    public static TextView titlehuangli;

    private int yiindex = 1;

    private int jiindex = 2;

    private int pickerMode = 0;

    private IconAdapter iconAdapter;

    /**
     * Tool entries for the grid. The click handler reads the clicked position from this field, and
     * LoginSuccess replaces the field whenever an event arrives.
     */
    private List<CalemdarBanner.DataBean> hotlist;

    public RelativeLayout today_rela;

    GregorianLunarCalendarView mGLCView;

    /**
     * Year, one-based month and day last reported by the picker's date listener.
     */
    int m, d, y;

    /**
     * Inflates the layout and, only when Apiutils.isNetworkConnecteds is true, binds and fills it
     * through initView. Otherwise the layout is returned with none of its views looked up or
     * filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_huangli, container, false);
        mContext = getActivity();
        // The fragment registers here for the hot-tools event and unregisters in onDestroy, so a
        // view made again for the same fragment does not register it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (Apiutils.isNetworkConnecteds) {
            initView(root);
        }

        return root;
    }

    /**
     * Binds every view, then loads the date currently selected in mCalendarView. The stem strings
     * are cut before SelectCode because it reads them, and SelectCode runs before SelectYiJi
     * because it sets jx and gz. SelectTaiShen runs before the jsonModel loop because it sets
     * ganzhis. Last, the method builds the tool grid with an empty list that a later event fills.
     */
    public void initView(View root) {
        dianji = root.findViewById(R.id.dianji);
        xingxiu = root.findViewById(R.id.xingxiu);
        xingxiu.setOnClickListener(this);
        top_three = root.findViewById(R.id.top_three);
        dianji.setOnClickListener(this);
        niec_day = root.findViewById(R.id.niec_day);
        lookreld = root.findViewById(R.id.lookreld);
        lookreld.setOnClickListener(this);
        pengzu_text = root.findViewById(R.id.pengzu_text);
        pengzu_text.setOnClickListener(this);
        huanglitime = root.findViewById(R.id.huanglitime);
        huanglitime_text = root.findViewById(R.id.huanglitime_text);
        huanglitime_texts = root.findViewById(R.id.huanglitime_texts);
        fenxiang = root.findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(this);
        tianqiimg = root.findViewById(R.id.tianqiimg);
        tianqinum_text = root.findViewById(R.id.tianqinum_text);
        titlehuangli = root.findViewById(R.id.titlehuangli);

        // Starts with CalendarFragment.timestr; home later replaces it with its title argument.
        titlehuangli.setText(timestr);

        titlehuangli.setOnClickListener(this);

        top_one = root.findViewById(R.id.top_one);
        top_two_1 = root.findViewById(R.id.top_two_1);
        top_two_2 = root.findViewById(R.id.top_two_2);
        top_two_3 = root.findViewById(R.id.top_two_3);
        top_two_4 = root.findViewById(R.id.top_two_4);

        text_jimsg = root.findViewById(R.id.text_jimsg);
        text_jimsg.setOnClickListener(this);


        text_yimsg = root.findViewById(R.id.text_yimsg);
        text_yimsg.setOnClickListener(this);

        xiongshen_text = root.findViewById(R.id.xiongshen_text);
        xiongshen_text.setOnClickListener(this);
        jishen_text = root.findViewById(R.id.jishen_text);
        jishen_text.setOnClickListener(this);
        taishen_text = root.findViewById(R.id.taishen_text);
        today_rela = root.findViewById(R.id.today_rela);
        today_rela.setOnClickListener(this);

        taishen_text.setOnClickListener(this);

        wuxing_text = root.findViewById(R.id.wuxing_text);
        wuxing_text.setOnClickListener(this);
        chongsha_text = root.findViewById(R.id.chongsha_text);
        chongsha_text.setOnClickListener(this);


        gengzi = root.findViewById(R.id.gengzi);

        xinchou = root.findViewById(R.id.xinchou);
        renyan = root.findViewById(R.id.renyan);
        kuinun = root.findViewById(R.id.kuinun);
        jiaceng = root.findViewById(R.id.jiaceng);
        yijitext = root.findViewById(R.id.yiji);
        bixiong = root.findViewById(R.id.bixiong);
        dingwei = root.findViewById(R.id.dingwei);
        weishen = root.findViewById(R.id.weishen);
        jijiu = root.findViewById(R.id.jijiu);
        kangmao = root.findViewById(R.id.kangmao);
        xinhai = root.findViewById(R.id.xinhai);

        LunarCalendar.getyiji(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());

        // saa.db must already exist in getFilesDir(); SQLiteDatabase.openDatabase throws
        // SQLiteException if the file cannot be opened. getContext() is available here because
        // initView is called from onCreateView while the fragment is attached.
        database = SQLiteDatabase.openDatabase(new File(getContext().getFilesDir(), "saa.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

        // Builds the IndexTable key in yyyy-MM-dd form by adding a leading zero to any month or
        // day below 10. For example, 2021, 3, 7 gives "2021-03-07" and 2021, 11, 5 gives
        // "2021-11-05"; the four branches cover the four padding combinations.
        if (mCalendarView.getCurMonth() > 9 && mCalendarView.getCurDay() > 9) {
            datetime = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
        } else if (mCalendarView.getCurMonth() > 9 && mCalendarView.getCurDay() <= 9) {
            datetime = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
        } else if (mCalendarView.getCurMonth() <= 9 && mCalendarView.getCurDay() <= 9) {
            datetime = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
        } else {
            datetime = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
        }
        huanglitime.setText(mCalendarView.getCurDay() + "");

        String lunarString = LunarCalendar.getLunarString(mCalendarView.getCurYear(), mCalendarView.getCurMonth(),
                mCalendarView.getCurDay());
        // getLunarString must return at least five characters. The first five are the lunar date
        // and the rest is festival text, which is empty when the string is exactly five long.
        String lunarDate = lunarString.substring(0, 5);
        String festivals = lunarString.substring(5, lunarString.length());

        niec_day.setText(festivals);

        // The weekday index is CalendarFragment.dayOfWeek, not recomputed from the date above.
        huanglitime_text.setText(lunarDate + " 星期" + Apiutils.GetWeekday(dayOfWeek));

        ganzhi = LunarCalendar.cyclical(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());

        huanglitimessstr = Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg + "日" + " 「属" +
                TianGanDizhiShengXiao.getAnimalYearName(mCalendarView.getCurYear()) + "」";

        // Apiutils.Yuetg and Ritg must hold at least two characters by now. yuegan and rigan take
        // the second character, dizhis the first character of the day string, and SelectCode
        // searches for all three.
        yuegan = Apiutils.Yuetg.substring(1, 2);


        rigan = Apiutils.Ritg.substring(1, 2);

        dizhis = Apiutils.Ritg.substring(0, 1);

        SelectCode(datetime);

        GetGanZhi(datetime);

        SelectYiJi(gz + "", jx + "");


        // Month code for the advices table: (month + 10) % 12 + 1 maps March to 2, February to 1
        // and January to 12, so it steps one month back and wraps around.
        SelectTaiShen(((mCalendarView.getCurMonth() + 10) % 12 + 1) + "", Apiutils.Ritg);

        // Keyed by the same padded date string as the table lookups.
        top_three.setText(LunarCalendar.Getxingxiu(datetime));

        huanglitime_texts.setText(huanglitimessstr);
        SimpleDateFormat el = new SimpleDateFormat("yyyy-MM-dd");
        String date = el.format(new Date(System.currentTimeMillis()));

        int currentYear = Integer.parseInt(date.substring(0, 4));

        // Takes the first jsonModel entry whose ganzhi equals ganzhis; the break stops at that
        // match. If none matches, the clash, element, deity and direction views keep their earlier
        // text and xiongjiary keeps its earlier value.
        for (int i = 0; i < LunchActivity.jsonModel.getNewslist().size(); i++) {
            String ganzhi = LunchActivity.jsonModel.getNewslist().get(i).getGanzhi();
            if (ganzhi.equals(ganzhis)) {
                chongsha_text.setText(LunchActivity.jsonModel.getNewslist().get(i).getChongsha());

                Apiutils.ChongSha = LunchActivity.jsonModel.getNewslist().get(i).getChongsha();
                // getChongsha() must have at least five characters: ShengXiao takes the character
                // at index 1 and FangWei the one at index 4.
                Apiutils.ShengXiao = LunchActivity.jsonModel.getNewslist().get(i).getChongsha().substring(1, 2);
                Apiutils.FangWei = LunchActivity.jsonModel.getNewslist().get(i).getChongsha().substring(4, 5);
                Apiutils.GET_TAISHEN = LunchActivity.jsonModel.getNewslist().get(i).getTaishen();
                wuxing_text.setText(LunchActivity.jsonModel.getNewslist().get(i).getName());
                Apiutils.WuXing = LunchActivity.jsonModel.getNewslist().get(i).getName();
                xiongji = LunchActivity.jsonModel.getNewslist().get(i).getShijian();
                xiongjiary = xiongji.split("[|]");
                taishen_text.setText(Apiutils.GET_TAISHEN);
                // getFangwei() must have at least eight characters. Two-character pieces are cut
                // at 0–2, 3–5 and 6–8, skipping one character between them.
                top_two_1.setText(LunchActivity.jsonModel.getNewslist().get(i).getFangwei().substring(0, 2));
                top_two_2.setText(LunchActivity.jsonModel.getNewslist().get(i).getFangwei().substring(3, 5));
                top_two_3.setText(LunchActivity.jsonModel.getNewslist().get(i).getFangwei().substring(6, 8));
                top_two_4.setText(LunchActivity.jsonModel.getNewslist().get(i).getFangwei().substring(3, 5));
                break;
            }
        }
        Log.e(TAG, "xiongjiary ----------- " + xiongjiary);
        // xiongjiary stays null until a jsonModel match has happened in this process. Once set, it
        // must have at least twelve parts, or indexing past its end throws
        // ArrayIndexOutOfBoundsException. Each part is prefixed with one of twelve fixed labels,
        // in order.
        if (xiongjiary != null) {
            gengzi.setText("庚子" + xiongjiary[0]);
            xinchou.setText("辛丑" + xiongjiary[1]);
            renyan.setText("壬寅" + xiongjiary[2]);
            kuinun.setText("癸卯" + xiongjiary[3]);
            jiaceng.setText("甲辰" + xiongjiary[4]);
            yijitext.setText("乙巳" + xiongjiary[5]);
            bixiong.setText("丙午" + xiongjiary[6]);
            dingwei.setText("丁未" + xiongjiary[7]);
            weishen.setText("戊申" + xiongjiary[8]);
            jijiu.setText("己酉" + xiongjiary[9]);
            kangmao.setText("庚戌" + xiongjiary[10]);
            xinhai.setText("辛亥" + xiongjiary[11]);
            Log.e(TAG, "colorid ----------- " + LunchActivity.colorid);
            // Highlights the row picked by LunchActivity.colorid; see settextcolor for the valid
            // range.
            settextcolor(LunchActivity.colorid);

        }

        Log.i(TAG, "----热门工具------------- " + hotlist);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // The grid starts empty. LoginSuccess later hands the event's list to the adapter with
        // setList.
        hotlist = new ArrayList<>();
        // Four tools per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        iconAdapter = new IconAdapter(mContext, hotlist);

        recyclerView.setAdapter(iconAdapter);
        //热门工具接口回调
        iconAdapter.setOnitem(new IconAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                String name = hotlist.get(position).getName();
                Log.i(TAG, "-热门工具---name------------- " + name);
                // Four fixed tool names each open their own activity with the name as an extra.
                // Any other non-empty name opens AdActivity with that entry's param under "url".
                // Every launch uses a scene transition built from the host activity.
                if (!isEmpty(name)) {
                    if (name.equals("历史上的今天")) {
                        Intent intent = new Intent(getActivity(), TodayInHistoryActivity.class);
                        intent.putExtra("name", name);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                                (getActivity()).toBundle());
                    } else if (name.equals("邮编查询")) {
                        Intent intent = new Intent(getActivity(), IDtoolkitActivity.class);
                        intent.putExtra("name", name);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                                (getActivity()).toBundle());

                    } else if (name.equals("周公解梦")) {
                        Intent intent = new Intent(getActivity(), OliveDreamActivity.class);
                        intent.putExtra("name", name);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                                (getActivity()).toBundle());

                    } else if (name.equals("汇率换算")) {
                        Intent intent = new Intent(getActivity(), CurrencyConverterActivity.class);
                        intent.putExtra("name", name);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                                (getActivity()).toBundle());
                    } else {
                        String param = hotlist.get(position).getParam();
                        Log.i(TAG, "----param------------- " + name);
                        Intent intent = new Intent(getActivity(), AdActivity.class);
                        intent.putExtra("url", param);
                        intent.putExtra("name", name);
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                                (getActivity()).toBundle());
                    }
                }
            }
        });
    }


    //热门工具回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(HotToolsSuccessBean bean) {
        // EventBus delivers this on the main thread, so the adapter is updated directly. The
        // hotlist field is replaced by the event's list every time, but the adapter only receives
        // it when it is non-null and non-empty. iconAdapter is created in initView, so this path
        // expects initView to have run.
        hotlist = bean.getHostlist();
        Log.i(TAG, "热门工具回调--bean------ " + hotlist);
        if (hotlist != null && hotlist.size() > 0) {
            iconAdapter.setList(hotlist);
            iconAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Colours one of the twelve hourly rows with tab_4d6eff: 0 is the first row and 11 the last.
     * Any other value changes nothing, and rows coloured by an earlier call are not reset here.
     */
    public void settextcolor(int colorid) {
        switch (colorid) {
            case 0:
                gengzi.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 1:
                xinchou.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 2:
                renyan.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 3:
                kuinun.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 4:
                jiaceng.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 5:
                yijitext.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 6:
                bixiong.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 7:
                dingwei.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 8:
                weishen.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 9:
                jijiu.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 10:
                kangmao.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
            case 11:
                xinhai.setTextColor(this.getResources().getColor(R.color.tab_4d6eff));
                break;
        }
    }

    /**
     * Looks up YJData by the two codes, passed as decimal strings: jx 3 and gz 17 become "3" and
     * "17". Column 3 goes to the yi view and column 2 to the ji view, and each is also split on
     * single spaces. With several rows the last one wins; with none, the views, yi, ji, strarray
     * and strarrays keep their earlier values.
     */
    public static void SelectYiJi(String gz, String jx) {
        // The selection binds jx first and gz second, the reverse of the parameter order.
        Cursor cursor = database.query("YJData", null, "jx=? and gz=?", new String[]{jx, gz}, null, null, null);

        while (cursor.moveToNext()) {
            yi = cursor.getString(3);
            text_yimsg.setText(yi);
            ji = cursor.getString(2);
            text_jimsg.setText(ji);
            strarray = yi.split("[ ]");
            strarrays = ji.split("[ ]");
        }
        cursor.close();
    }


    /**
     * Reads the advices row for a month code and a day-pillar string. Column 4 fills jishen and
     * column 5 fills xiongshen, in the views, in Apiutils and as space-split arrays. ganzhis is
     * copied from Apiutils.Ritg only when a row exists, so the later jsonModel match depends on
     * this query finding one.
     */
    public static void SelectTaiShen(String Code, String dayGz) {
        Cursor cursor = database.query("advices", null, "Code=? and dayGz=?", new String[]{Code, dayGz}, null, null, null);

        while (cursor.moveToNext()) {
            String str5 = cursor.getString(5);
            Log.e(TAG, "str5 ----------- " + str5);
            jishen_text.setText(cursor.getString(4));
            xiongshen_text.setText(cursor.getString(5));
            Apiutils.GET_XIONGSHEN = cursor.getString(5);
            Apiutils.GET_JISHEN = cursor.getString(4);
            ganzhis = Apiutils.Ritg;
            jishen = cursor.getString(4).split("[ ]");
            // An empty column 5 leaves the previous xiongshen array in place, while the views and
            // Apiutils still receive the empty value.
            if (!isEmpty(str5)) {
                xiongshen = str5.split("[ ]");
            }

        }
        cursor.close();
    }

    /**
     * Same query as the two-argument form, used for dates loaded through the values ending in 1,
     * so ganzhis comes from Apiutils.Ritg1. The third argument only selects this overload and is
     * never read. Unlike the other form, column 5 is split without an emptiness check, so it must
     * not be null.
     */
    public static void SelectTaiShen(String Code, String dayGz, String ss) {
        Cursor cursor = database.query("advices", null, "Code=? and dayGz=?", new String[]{Code, dayGz}, null, null, null);

        while (cursor.moveToNext()) {
            jishen_text.setText(cursor.getString(4));
            xiongshen_text.setText(cursor.getString(5));
            Apiutils.GET_XIONGSHEN = cursor.getString(5);
            Apiutils.GET_JISHEN = cursor.getString(4);
            ganzhis = Apiutils.Ritg1;
            jishen = cursor.getString(4).split("[ ]");
            xiongshen = cursor.getString(5).split("[ ]");
        }
        cursor.close();
    }

    /**
     * Reads the same IndexTable row as SelectCode but keeps columns 2 and 1 as raw text. With no
     * matching row, both fields keep their previous values.
     */
    public static void GetGanZhi(String dates) {

        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{dates}, null, null, null);

        while (cursor.moveToNext()) {
            ganzhinums = cursor.getString(2);
            jxstr = cursor.getString(1);
        }
        cursor.close();

    }


    /**
     * Reads the IndexTable row for a padded yyyy-MM-dd key and parses columns 1 and 2 into jx and
     * gz; a non-numeric value throws NumberFormatException. For each row it finds ms, ds and dz by
     * linear search, then derives the duty value from ms and ds and the PengZu text from dz and
     * ds. yuegan, rigan and dizhis must be set before the call.
     */
    public static void SelectCode(String dates) {

        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{dates}, null, null, null);

        while (cursor.moveToNext()) {

            jx = Integer.parseInt(cursor.getString(1));
            gz = Integer.parseInt(cursor.getString(2));

            // If yuegan is not in Zhi, ms keeps its value from the previous date; ds and dz behave
            // the same way below.
            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(yuegan)) {
                    ms = i;
                    break;
                }
            }

            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(rigan)) {
                    ds = i;
                    break;
                }
            }


            for (int i = 0; i < LunarCalendar.Gan.length; i++) {
                if (LunarCalendar.Gan[i].equals(dizhis)) {
                    dz = i;
                    break;
                }

            }

            // The same GetZhishen(ms, ds) result goes to Apiutils, to top_one and to the explain
            // lookup, whose answer becomes zhishen.
            Apiutils.GET_ZHISHEN = LunarCalendar.GetZhishen(ms, ds);
            top_one.setText(LunarCalendar.GetZhishen(ms, ds));
            zhishen = SelectXDW(LunarCalendar.GetZhishen(ms, ds));
            pengzu_text.setText(LunarCalendar.PengZu(dz, ds));

        }
        cursor.close();

    }


    /**
     * Variant of SelectCode that searches for yuegan1, rigan1 and dizhis1; the second argument
     * only selects this overload. Callers set those three fields from Apiutils.Yuetg1 and Ritg1.
     */
    public static void SelectCode(String dates, String s) {

        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{dates}, null, null, null);

        while (cursor.moveToNext()) {

            jx = Integer.parseInt(cursor.getString(1));
            gz = Integer.parseInt(cursor.getString(2));


            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(yuegan1)) {
                    ms = i;
                    break;
                }
            }

            for (int i = 0; i < LunarCalendar.Zhi.length; i++) {
                if (LunarCalendar.Zhi[i].equals(rigan1)) {
                    ds = i;
                    break;
                }
            }


            for (int i = 0; i < LunarCalendar.Gan.length; i++) {
                if (LunarCalendar.Gan[i].equals(dizhis1)) {
                    dz = i;
                    break;
                }

            }

            Apiutils.GET_ZHISHEN = LunarCalendar.GetZhishen(ms, ds);
            top_one.setText(LunarCalendar.GetZhishen(ms, ds));
            zhishen = SelectXDW(LunarCalendar.GetZhishen(ms, ds));
            pengzu_text.setText(LunarCalendar.PengZu(dz, ds));

        }
        cursor.close();

    }


    /**
     * Returns column 1 of the explain row whose ancient column equals str. If several rows match,
     * the last one is returned; if none match, it returns null.
     */
    public static String SelectXDW(String str) {
        String xdw = null;
        Cursor cursor = database.query("explain", null, "ancient=?", new String[]{str}, null, null, null);

        while (cursor.moveToNext()) {
            xdw = cursor.getString(1);
        }
        cursor.close();
        return xdw;
    }

    @Override
    public void onClick(View v) {
        // Each detail view opens HuangliXdwActivity with type "1" and a listloca key naming the
        // section to show. The full-almanac entry sends type "0" with no key. The today and title
        // entries stay on this screen.
        switch (v.getId()) {
            //  宜
            case R.id.text_yimsg:
                Intent intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "yi");

                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //  忌
            case R.id.text_jimsg:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "ji");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            case R.id.taishen_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "taishen");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            case R.id.wuxing_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "wuxing");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            case R.id.jishen_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "jishen");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //  凶神
            case R.id.xiongshen_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "xiongshen");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //  冲煞
            case R.id.chongsha_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "chongsha");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            case R.id.xingxiu:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "xingxiu");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //   值神
            case R.id.dianji:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "zhishen");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //   彭祖
            case R.id.pengzu_text:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "1");
                intents.putExtra("listloca", "pz");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //  查看完整黄历
            case R.id.lookreld:
                intents = new Intent(getActivity(), HuangliXdwActivity.class);
                intents.putExtra("type", "0");
                startActivity(intents, ActivityOptions.makeSceneTransitionAnimation
                        (getActivity()).toBundle());
                break;
            //  今天
            case R.id.today_rela:

                // Today's date is formatted as yyyy-MM-dd, so the index ranges 0–4, 5–7 and 8–10
                // give year, month and day; "2021-03-07" gives 2021, 3 and 7. home repeats
                // SelectCode(date, "1") after yuegan1, rigan1 and dizhis1 are refreshed below.
                SimpleDateFormat el = new SimpleDateFormat("yyyy-MM-dd");
                String date = el.format(new Date(System.currentTimeMillis()));
                SelectCode(date, "1");
                MyDate.initGanZhi(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)),
                        Integer.parseInt(date.substring(8, 10)), "1");

                // Apiutils.Yuetg1 and Ritg1 are read right after MyDate.initGanZhi with "1", so
                // they must hold today's stems once that call returns.
                yuegan1 = Apiutils.Yuetg1.substring(1, 2);


                rigan1 = Apiutils.Ritg1.substring(1, 2);

                dizhis1 = Apiutils.Ritg1.substring(0, 1);
                String glunarString = LunarCalendar.getLunarString(Integer.parseInt(date.substring(0, 4)),
                        Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)));
                // A false flag makes home use the stems ending in 1. The title is the year with an
                // unpadded month, and the weekday still comes from CalendarFragment.dayOfWeek.
                home(date, Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)), glunarString,
                        Apiutils.Niantg1 + "年 " + Apiutils.Yuetg1 + "月 " + Apiutils.Ritg1 + "日" + " 「属" +
                                TianGanDizhiShengXiao.getAnimalYearName(Integer.parseInt(date.substring(0, 4))) + "」",
                        glunarString + " 星期" + Apiutils.GetWeekday(dayOfWeek), Integer.parseInt(date.substring(0, 4)) + "年" + Integer.parseInt(date.substring(5, 7)) + "月", false);
                break;
            //  选择日历
            case R.id.titlehuangli:
                window(getActivity());
                break;


        }

    }

    /**
     * 黄历数据加载
     *
     * @param date           日期
     * @param m              月
     * @param d              日
     * @param lunarString    农历
     * @param ganzhiDate     干支年月日
     * @param lunarWeek      农历与星期
     * @param title          标题年月
     * @param flag           true 使用当前干支，false 使用所选日期的干支
     */
    public static void home(String date, int m, int d, String lunarString, String ganzhiDate,
                            String lunarWeek, String title, boolean flag) {
        // Either way yuegan, rigan and dizhis are overwritten here. SelectCode, or its variant
        // ending in 1, then fills jx, gz, ms, ds and dz for the date.
        if (flag) {
            yuegan = Apiutils.Yuetg.substring(1, 2);
            rigan = Apiutils.Ritg.substring(1, 2);
            dizhis = Apiutils.Ritg.substring(0, 1);
            SelectCode(date);

        } else {
            yuegan = Apiutils.Yuetg1.substring(1, 2);
            rigan = Apiutils.Ritg1.substring(1, 2);
            dizhis = Apiutils.Ritg1.substring(0, 1);
            SelectCode(date, "1");

        }

        // Refreshes ganzhinums and jxstr from the same IndexTable row.
        GetGanZhi(date);

        // Uses the jx and gz just set by SelectCode; running this first would query with the
        // previous date's codes.
        SelectYiJi(gz + "", jx + "");

        // Same month code as in initView: December gives (12 + 10) % 12 + 1 = 11.
        int monthCode = (m + 10) % 12 + 1;

        // SelectTaiShen must run before the jsonModel loop because it sets ganzhis, the key that
        // loop matches.
        if (flag) {
            SelectTaiShen(monthCode + "", Apiutils.Ritg);
        } else {
            SelectTaiShen(monthCode + "", Apiutils.Ritg1, "");
        }


        huanglitime.setText(d + "");
        // lunarString must have at least five characters; the text after the first five is the
        // festival part.
        String festivals = lunarString.substring(5, lunarString.length());
        huanglitime_texts.setText(ganzhiDate);
        huanglitime_text.setText(lunarWeek);
        niec_day.setText(festivals);
        titlehuangli.setText(title);
        top_three.setText(LunarCalendar.Getxingxiu(date));

        // Same match as in initView: the first entry whose ganzhi equals ganzhis wins, and earlier
        // text is kept when none matches.
        for (int j = 0; j < LunchActivity.jsonModel.getNewslist().size(); j++) {
            String ganzhi = LunchActivity.jsonModel.getNewslist().get(j).getGanzhi();
            if (ganzhi.equals(ganzhis)) {
                chongsha_text.setText(LunchActivity.jsonModel.getNewslist().get(j).getChongsha());
                Apiutils.ChongSha = LunchActivity.jsonModel.getNewslist().get(j).getChongsha();
                Apiutils.ShengXiao = LunchActivity.jsonModel.getNewslist().get(j).getChongsha().substring(1, 2);
                Apiutils.FangWei = LunchActivity.jsonModel.getNewslist().get(j).getChongsha().substring(4, 5);
                Apiutils.GET_TAISHEN = LunchActivity.jsonModel.getNewslist().get(j).getTaishen();
                wuxing_text.setText(LunchActivity.jsonModel.getNewslist().get(j).getName());
                Apiutils.WuXing = LunchActivity.jsonModel.getNewslist().get(j).getName();

                xiongji = LunchActivity.jsonModel.getNewslist().get(j).getShijian();
                xiongjiary = xiongji.split("[|]");
                taishen_text.setText(Apiutils.GET_TAISHEN);
                top_two_1.setText(LunchActivity.jsonModel.getNewslist().get(j).getFangwei().substring(0, 2));
                top_two_2.setText(LunchActivity.jsonModel.getNewslist().get(j).getFangwei().substring(3, 5));
                top_two_3.setText(LunchActivity.jsonModel.getNewslist().get(j).getFangwei().substring(6, 8));
                top_two_4.setText(LunchActivity.jsonModel.getNewslist().get(j).getFangwei().substring(3, 5));
                break;
            }
        }

        // Needs at least twelve parts, as in initView. This refresh does not call settextcolor.
        if (xiongjiary != null) {
            gengzi.setText("庚子" + xiongjiary[0]);
            xinchou.setText("辛丑" + xiongjiary[1]);
            renyan.setText("壬寅" + xiongjiary[2]);
            kuinun.setText("癸卯" + xiongjiary[3]);
            jiaceng.setText("甲辰" + xiongjiary[4]);
            yijitext.setText("乙巳" + xiongjiary[5]);
            bixiong.setText("丙午" + xiongjiary[6]);
            dingwei.setText("丁未" + xiongjiary[7]);
            weishen.setText("戊申" + xiongjiary[8]);
            jijiu.setText("己酉" + xiongjiary[9]);
            kangmao.setText("庚戌" + xiongjiary[10]);
            xinhai.setText("辛亥" + xiongjiary[11]);

        }

    }


    /**
     * Builds the date-picker popup and shows it centred, dimming the host window to 40% alpha
     * until it closes. The mode buttons restyle the picker header, close dismisses, is_today calls
     * init() on the picker again, and ok_rela loads the picked date through home and then
     * dismisses. getActivity() must be non-null, since the host window is read.
     */
    public void window(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.seleced_calendar, null);
        mGLCView = view.findViewById(R.id.calendar_view);
        mGLCView.getCalendarData();
        mGLCView.init();
        waiguang = view.findViewById(R.id.waiguang);
        // The waiguang section of the picker layout is hidden in this popup.
        waiguang.setVisibility(View.GONE);

        Gregorian = view.findViewById(R.id.Gregorian);
        getLunar = view.findViewById(R.id.getLunar);

        Gregoriantext = view.findViewById(R.id.Gregoriantext);
        getLunartext = view.findViewById(R.id.getLunartext);
        get_title_text = view.findViewById(R.id.get_title_text);
        title_text = view.findViewById(R.id.title_text);
        title_text.setText(R.string.msgtext);

        Gregorian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the Gregorian mode restores the first title text, swaps the
                // highlighted background and text colours, and clears get_title_text.
                title_text.setText(R.string.msgtext);

                // pickerMode records the mode: 0 for Gregorian and 1 for lunar.
                pickerMode = 0;
                Gregorian.setBackgroundDrawable(getResources().getDrawable(R.drawable.rili_select_rela));
                getLunar.setBackgroundDrawable(getResources().getDrawable(R.color.colorwhite50));

                Gregoriantext.setTextColor(getResources().getColor(R.color.colorwhite));
                getLunartext.setTextColor(getResources().getColor(R.color.title_color));
                get_title_text.setText("");
            }
        });
        getLunar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Gregorian handler, with the second title text and the highlight on
                // the lunar entry.
                title_text.setText(R.string.msgtext1);
                pickerMode = 1;
                Gregorian.setBackgroundDrawable(getResources().getDrawable(R.color.colorwhite50));
                getLunar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rili_select_rela));

                Gregoriantext.setTextColor(getResources().getColor(R.color.title_color));
                getLunartext.setTextColor(getResources().getColor(R.color.colorwhite));
                get_title_text.setText("");
            }
        });

        RelativeLayout close = view.findViewById(R.id.close_rela);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        //设置日历
        mGLCView.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData) {
                // Only stores year, one-based month and day; the OK handler reads the picker's
                // calendar directly.
                Calendar calendar = calendarData.getCalendar();
                y = calendar.get(calendar.YEAR);
                m = calendar.get(calendar.MONTH) + 1;
                d = calendar.get(calendar.DATE);
            }
        });
        TextView is_today = view.findViewById(R.id.is_today);
        is_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGLCView.init();
            }
        });

        RelativeLayout ok_rela = view.findViewById(R.id.ok_rela);
        ok_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the picker's calendar when the user confirms. The four branches build the
                // same zero-padded key as initView, so 2020, 1, 15 gives "2020-01-15". Each branch
                // refreshes the stems ending in 1 for the picked date and calls home with a false
                // flag, the picked weekday and a year-month title.
                calendars = mGLCView.getCalendarData().getCalendar();
                int year = calendars.get(calendars.YEAR);
                int month = calendars.get(calendars.MONTH) + 1;
                int day = calendars.get(calendars.DATE);

                if (calendars.get(calendars.MONTH) + 1 > 9 && calendars.get(calendars.DATE) > 9) {
                    SelectCode(year + "-" + month + "-" + day, "1");
                    MyDate.initGanZhi(year, month, day, "1");
                    yuegan1 = Apiutils.Yuetg1.substring(1, 2);
                    rigan1 = Apiutils.Ritg1.substring(1, 2);
                    dizhis1 = Apiutils.Ritg1.substring(0, 1);

                    String lunarString = LunarCalendar.getLunarString(year, month, day);
                    home(year + "-" + month + "-" + day, month, day, lunarString,
                            Apiutils.Niantg1 + "年 " + Apiutils.Yuetg1 + "月 " + Apiutils.Ritg1 + "日" + " 「属" +
                                    TianGanDizhiShengXiao.getAnimalYearName(year) + "」",
                            lunarString + " 星期" + Apiutils.GetWeekday(calendars.get(calendars.DAY_OF_WEEK)), year + "年" + month + "月", false);

                } else if (calendars.get(calendars.MONTH) + 1 > 9 && calendars.get(calendars.DATE) <= 9) {
                    SelectCode(year + "-" + month + "-0" + day, "1");
                    MyDate.initGanZhi(year, month, day, "1");
                    yuegan1 = Apiutils.Yuetg1.substring(1, 2);
                    rigan1 = Apiutils.Ritg1.substring(1, 2);
                    dizhis1 = Apiutils.Ritg1.substring(0, 1);
                    String lunarString = LunarCalendar.getLunarString(year, month, day);
                    home(year + "-" + month + "-0" + day, month, day, lunarString,
                            Apiutils.Niantg1 + "年 " + Apiutils.Yuetg1 + "月 " + Apiutils.Ritg1 + "日" + " 「属" +
                                    TianGanDizhiShengXiao.getAnimalYearName(year) + "」",
                            lunarString + " 星期" + Apiutils.GetWeekday(calendars.get(calendars.DAY_OF_WEEK)), year + "年" + month + "月", false);

                } else if (calendars.get(calendars.MONTH) + 1 <= 9 && calendars.get(calendars.DATE) <= 9) {
                    SelectCode(year + "-0" + month + "-0" + day, "1");
                    MyDate.initGanZhi(year, month, day, "1");

                    yuegan1 = Apiutils.Yuetg1.substring(1, 2);
                    rigan1 = Apiutils.Ritg1.substring(1, 2);
                    dizhis1 = Apiutils.Ritg1.substring(0, 1);

                    String lunarString = LunarCalendar.getLunarString(year, month, day);
                    home(year + "-0" + month + "-0" + day, month, day, lunarString,
                            Apiutils.Niantg1 + "年 " + Apiutils.Yuetg1 + "月 " + Apiutils.Ritg1 + "日" + " 「属" +
                                    TianGanDizhiShengXiao.getAnimalYearName(year) + "」",
                            lunarString + " 星期" + Apiutils.GetWeekday(calendars.get(calendars.DAY_OF_WEEK)), year + "年" + month + "月", false);

                } else {
                    SelectCode(year + "-0" + month + "-" + day, "1");
                    MyDate.initGanZhi(year, month, day, "1");
                    yuegan1 = Apiutils.Yuetg1.substring(1, 2);
                    rigan1 = Apiutils.Ritg1.substring(1, 2);
                    dizhis1 = Apiutils.Ritg1.substring(0, 1);
                    String lunarString = LunarCalendar.getLunarString(year, month, day);
                    home(year + "-0" + month + "-" + day, month, day, lunarString,
                            Apiutils.Niantg1 + "年 " + Apiutils.Yuetg1 + "月 " + Apiutils.Ritg1 + "日" + " 「属" +
                                    TianGanDizhiShengXiao.getAnimalYearName(year) + "」",
                            lunarString + " 星期" + Apiutils.GetWeekday(calendars.get(calendars.DAY_OF_WEEK)), year + "年" + month + "月", false);

                }
                // Dismissing triggers the listener that restores full window alpha.
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the dimming applied just before the popup is shown.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // With focus and outside touches enabled, a touch outside the popup dismisses it, which
        // also restores the alpha.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);

        // huanglitime only supplies the window token, so it must be bound by initView; the popup
        // is centred with a 10-pixel offset on each axis.
        popupWindow.showAtLocation(huanglitime, Gravity.CENTER, 10, 10);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
