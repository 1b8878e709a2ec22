/*
 * Drives a calendar home screen: a month view marked with 休 and 班 days, the chosen day's lunar
 * text and caption, two text lists read from a local SQLite file, three days of weather, a
 * constellation card, the logged-in user's memos, advert banners and icons, and a tab pager of
 * NewsDetailsFragment pages. onCreateView calls InitView, which binds views, registers listeners
 * and starts every request. Each request runs off the main thread, either on a new Thread with a
 * blocking execute() or through OkHttp's enqueue(), and hands the raw JSON body to a Handler whose
 * handleMessage parses it with Gson and updates views. Some requests chain through shared state:
 * getAddress feeds addressHandler, which stores Url.address_code and asks for weather, and each
 * constellation reply asks for weather again with that stored code. Every day change must call
 * SelectCode before SelectYiJi, because SelectCode fills the jx and gz fields that SelectYiJi
 * queries by.
 */
package com.ralrazo.iospro.mainfragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activity.AdActivity;
import com.ralrazo.iospro.activity.ConstellationActivity;
import com.ralrazo.iospro.activity.FuWuTiaoKuanActivity;
import com.ralrazo.iospro.activity.GoodayActivity;
import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.activityadapter.IconAdapter;
import com.ralrazo.iospro.model.BWLSModel;
import com.ralrazo.iospro.model.CalemdarBanner;
import com.ralrazo.iospro.model.CalendarModel;
import com.ralrazo.iospro.model.HotToolsSuccessBean;
import com.ralrazo.iospro.model.IndexBean;
import com.ralrazo.iospro.model.JsonBean;
import com.ralrazo.iospro.model.LeftMenuBean;
import com.ralrazo.iospro.model.LochtingModel;
import com.ralrazo.iospro.model.TianQiModel;
import com.ralrazo.iospro.model.XingZuoModel;
import com.ralrazo.iospro.news.NewsDetailsFragment;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.GetJsonDataUtil;
import com.ralrazo.iospro.util.LunarCalendar;
import com.ralrazo.iospro.util.MyDate;
import com.ralrazo.iospro.util.PublicUtils;
import com.ralrazo.iospro.util.TianGanDizhiShengXiao;
import com.ralrazo.iospro.util.Url;
import com.ralrazo.iospro.util.ZodiacUtil;
import com.ralrazo.iospro.view.AdaptionSizeTextView;
import com.ralrazo.iospro.view.GregorianLunarCalendarView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired with setOnClickListener(this), as the
 * month-change listener of mCalendarView and as the banner click listener set in bannerSetting.
 * Several fields are public static, so other classes can read the date, constellation, weather and
 * location state this fragment last stored; each new instance overwrites them.
 */
public class CalendarFragment extends Fragment implements View.OnClickListener, CalendarView.OnMonthChangeListener, OnBannerListener {
    private static final String TAG = CalendarFragment.class.getSimpleName();
    /**
     * Set once in InitView to the month title text, the year and month followed by 年 and 月;
     * onMonthChange updates only the title view, not this field.
     */
    public static String timestr = "";
    /**
     * Today's date as a zero-padded year-MM-dd string, written only in InitView; for month 3 and
     * day 5 of year Y it becomes Y-03-05.
     */
    public static String DATETIME = "";
    /**
     * Static reference to the month view, assigned in InitView and used by the date popup both to
     * scroll and as the anchor for showAtLocation; a later fragment instance replaces it.
     */
    public static CalendarView mCalendarView;
    /**
     * Last parsed holiday reply; its entries are also copied into arrayList, which is what
     * initdate reads.
     */
    public CalendarModel holidayModel;
    /**
     * weatherModel, xingZuoModel and locationModel are static and are replaced by each successful
     * weatherHandler, constellationHandler and addressHandler reply respectively.
     */
    public static TianQiModel weatherModel;
    public static XingZuoModel xingZuoModel;
    private SQLiteDatabase database;
    public static LochtingModel locationModel;
    /**
     * Name of the constellation on screen: set from the current date in InitView, then replaced
     * whenever a tile in the constellation popup is tapped; selectxingzuo and getConstellation
     * both take it.
     */
    public static String xingzuo;
    public static int dayOfWeek;
    /**
     * Starts at 0 and is overwritten by SelectCode with column 1 of the matching IndexTable row;
     * when no row matches it keeps the previous day's value, and SelectYiJi then queries with that
     * value.
     */
    private int jx;//记录节气代码
    /**
     * Follows the same rule as jx, taken from column 2 of the IndexTable row.
     */
    private int gz;//记录干支代码
    private Banner mBanner;
    private ImageView temperatureimg;//温度
    /**
     * Gregorian calendar read from the picker wheel when the OK button of the date popup is
     * pressed.
     */
    private Calendar calendars;
    private TextView address, temperature,
            wind_speed,
            temperature_text_spacing,
            calendarnum, calendartype, calendarmsg, festival,
            titlecalendar,
            goodtext, lowtext,
            quality_text;
    /**
     * Eight-character yyyyMMdd text that the date popup cuts at substring offsets 0–4, 4–6 and 6–8
     * into year, month and day.
     */
    private String pickedDate;
    /**
     * Each opening builds a new PopupWindow and stores it here, and the close and OK handlers
     * dismiss whatever instance the field holds at that time.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupWindows;
    /**
     * Base for the popup offsets: MOVABLE_COUNT + 9 gives 10 pixels on both x and y in each
     * showAtLocation call.
     */
    public static final int MOVABLE_COUNT = 1;
    /**
     * The twelve constellation tiles are bound afresh each time windows() inflates the popup;
     * tixing_line is the memo container that memoHandler fills.
     */
    private LinearLayout mojie, jinniu, chunv, tiancheng, tianxie, sheshou, juxie, shizi, shuiping, shuangyu, baiyang, shuangzi, tixing_line;
    private TextView temperaturetext;//天气状况
    private TextView constellationtext;//星座名称
    private TextView constellationtime;//星座时间
    private TextView state, states;
    private android.widget.ImageView tomorrow_img;
    private android.widget.ImageView tomorrows_img;
    private AdaptionSizeTextView tomorrow_spacing, tomorrows_spacing;
    private TextView windlevel, windlevels;
    private TextView luckycolortext;
    private TextView goldmantext;
    private TextView luckynumtext;
    private TextView constellationmsg;
    private RelativeLayout rl_changeconstellation;
    private ImageView changeimg;
    private RatingBar workyunqiBar, licaiyunqiBar;
    /**
     * what codes for mHandler: MSG_LOAD_DATA starts the parse thread, MSG_LOAD_SUCCESS sets
     * isLoaded, and MSG_LOAD_FAILED is sent by parseData when parsing throws.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    private TextView tv_all_yunshi, tv_aiqing, tv_gongzuo, tv_caifu;
    private ProgressBar progress_aiqing, progress_gognzuo, progress_caifu;
    private RelativeLayout room;
    private RatingBar constellationtimeallratingBar, loveyunqiBar;
    /**
     * is_create turns true at the end of onCreateView, and onDateSelected ignores any event that
     * arrives before that. is_lunar is cleared on each title tap and set on OK from
     * LunarCalendar.leapMonth for the picked year.
     */
    private Boolean is_create = false, is_lunar = false;
    /**
     * Date sent by getMemos; every path that calls getMemos first writes it in zero-padded
     * year-MM-dd form, so the reply refers to the date last selected.
     */
    private String time_s;
    /**
     * Year, month and day shown in the picker caption; in lunar mode they hold the lunar numbers,
     * not the Gregorian ones.
     */
    int y, m, d;
    private TextView get_title_text, title_text;
    private int pickerMode = 0;
    private GregorianLunarCalendarView mGLCView;
    private RelativeLayout Gregorian, getLunar;
    private TextView Gregoriantext, getLunartext;
    /**
     * Banner image addresses, filled in step with bannerList by adHandler and handed to the banner
     * in bannerSetting.
     */
    private List<String> imagePath;
    private Context mContext;
    private LinearLayout ll_tab0, ll_tab_pager;
    private RelativeLayout ll_tab1, ll_tab2;
    /**
     * Only read by the tab-mode test in InitView.
     */
    private int tabCount = 5;
    private AppBarLayout app_bar;

    private TabLayout mytab;
    private ViewPager home_pager;
    private MyPagerAdapter adapter;
    /**
     * Read once in onCreateView; every request sends channelNumber with a -calendar suffix as
     * appflag plus version, and adHandler matches version against each entry's exversion.
     */
    private String channelNumber, version;
    private View view_banner;
    private List<CalemdarBanner.DataBean> iconlist;
    private List<CalemdarBanner.DataBean> hotlist;
    private List<CalemdarBanner.DataBean> bannerList;
    private IconAdapter iconAdapter;
    /**
     * The only permission this fragment asks for; request code 300 links the request in
     * onCreateView to onRequestPermissionsResult.
     */
    String[] locationPermission = {"android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Holiday entries accumulated from every successful holiday reply; nothing in this class
     * removes entries, so initdate marks all entries received so far.
     */
    private ArrayList<CalendarModel.data> arrayList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs there, so it can touch views. This one parses the holiday reply and
     * passes its entries to initdate; any JSON, Gson or date error falls into the catch and leaves
     * the month view unmarked.
     */
    public Handler holidayHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.obj != null) {
                    // getString throws when code or msg is absent, so a reply lacking either goes
                    // straight to the catch.
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Code "1" marks success; every other code shows the server's msg as a toast
                    // and changes nothing else.
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        holidayModel = gson.fromJson(message.obj.toString(), CalendarModel.class);
                        arrayList.addAll(holidayModel.getData());
                        // Rebuilds the marks from the whole of arrayList, not just the entries in
                        // this reply.
                        initdate();
                    } else {
                        Apiutils.SetToast(getActivity(), msg + "");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Fills the constellation card from the getToday block of the reply. The fonums list is read
     * by position: 0 feeds allScore, 1 workScore, 2 loveScore, 3 licaiScore, 5 luckynumtext, 6
     * luckycolortext and 7 goldmantext. A list shorter than eight entries throws into the catch,
     * so the remaining views and the weather request at the end are skipped.
     */
    public Handler constellationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.obj != null) {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        xingZuoModel = gson.fromJson(message.obj.toString(), XingZuoModel.class);
                        luckycolortext.setText(xingZuoModel.getData().getContent().getToday().getFonums().get(6).getDes());
                        goldmantext.setText(xingZuoModel.getData().getContent().getToday().getFonums().get(7).getDes());
                        luckynumtext.setText(xingZuoModel.getData().getContent().getToday().getFonums().get(5).getDes());
                        //总运拿到star
                        float allScore = Float.parseFloat(xingZuoModel.getData().getContent().getToday().getFonums().get(0).getDes());
                        float loveScore = Float.parseFloat(xingZuoModel.getData().getContent().getToday().getFonums().get(2).getDes());
                        float workScore = Float.parseFloat(xingZuoModel.getData().getContent().getToday().getFonums().get(1).getDes());
                        float licaiScore = Float.parseFloat(xingZuoModel.getData().getContent().getToday().getFonums().get(3).getDes());
                        // Each score becomes a star rating by dividing by 20: a score of 80 gives
                        // 80 / 2 / 10 = 4.0, and 100 gives 5.0. A score that is not a number makes
                        // parseFloat throw into the catch.
                        float star = (allScore / 2 / 10);
                        float loveyunqistar = (loveScore / 2 / 10);
                        float workyunqistar = (workScore / 2 / 10);
                        float licaiyunqistar = (licaiScore / 2 / 10);
                        constellationtimeallratingBar.setRating(star);
                        loveyunqiBar.setRating(loveyunqistar);
                        workyunqiBar.setRating(workyunqistar);
                        licaiyunqiBar.setRating(licaiyunqistar);
                        // Second pass over the same list, matched by name instead of position,
                        // filling the text and progress views; Integer.parseInt needs a whole
                        // number, so a decimal score throws here and the summary text and weather
                        // request below are skipped.
                        List<XingZuoModel.fonums> content = xingZuoModel.getData().getContent().getToday().getFonums();
                        if (content != null && content.size() > 0) {
                            for (int i = 0; i < content.size(); i++) {
                                String title = content.get(i).getName();
                                String des = content.get(i).getDes();
                                if (!PublicUtils.isEmpty(title)) {
                                    if (title.equals("整体运势")) {
                                        tv_all_yunshi.setText(des + "");
                                    } else if (title.equals("爱情运势")) {
                                        progress_aiqing.setProgress(Integer.parseInt(des));
                                        tv_aiqing.setText(des + "");
                                    } else if (title.equals("工作运势")) {
                                        progress_gognzuo.setProgress(Integer.parseInt(des));
                                        tv_gongzuo.setText(des + "");
                                    } else if (title.equals("财富运势")) {
                                        progress_caifu.setProgress(Integer.parseInt(des));
                                        tv_caifu.setText(des + "");
                                    }
                                }

                            }
                        }
                        // Only the first fodeses entry is shown; an empty list throws and skips
                        // the weather request.
                        constellationmsg.setText(xingZuoModel.getData().getContent().getToday().getFodeses().get(0).getDes());
                        // Each constellation reply triggers a weather request with the stored city
                        // code, so choosing a new sign also refreshes the weather; until
                        // addressHandler has stored a code, this uses whatever Url.address_code
                        // held before.
                        gettianqi(Url.address_code);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Fills today's and the next two days' weather from the first result. daily must hold at least
     * three entries, read as 0, 1 and 2 for the three columns; fewer throws into the catch and
     * leaves the views after the failing line unchanged.
     */
    public Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Log.e(TAG, "获取三天天气 ----------- " + message.obj.toString());
            try {
                if (message.obj != null) {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        weatherModel = gson.fromJson(message.obj.toString(), TianQiModel.class);
                        // The main temperature shows the day's high only: a high of 12 gives 12°.
                        temperature.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getHigh() + "°");
                        address.setText(weatherModel.getData().getWeather().getResults().get(0).getLocation().getName());
                        // The range text is low then high: low 5 and high 12 give 5℃~12℃.
                        temperature_text_spacing.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getLow() + "℃~" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getHigh() + "℃");
                        // Joins wind direction, wind scale and humidity: direction text D, scale 3
                        // and humidity 60 give D风3级|湿度:60%.
                        wind_speed.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getWind_direction() + "风" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getWind_scale() + "级|湿度:" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getHumidity() + "%");
                        tomorrow_spacing.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getLow() + "℃~" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getHigh() + "℃");
                        windlevel.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getWind_direction() + "风" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getWind_scale() + "级");
                        tomorrows_spacing.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getLow() + "℃~" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getHigh() + "℃");
                        windlevels.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getWind_direction() + "风" + weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getWind_scale() + "级");
                        // Air quality comes from the airnow block; an empty value keeps the text
                        // already shown.
                        String quality = weatherModel.getData().getAirnow().getResults().get(0).getAir().getCity().getQuality();
                        if (!PublicUtils.isEmpty(quality)) {
                            quality_text.setText(quality);
                        }
                        // Night hours pick text_night for all three days and day hours pick
                        // text_day, so the words and icons switch at the hour boundaries set in
                        // getCurrentTime.
                        if (getCurrentTime()) {
                            String nighttext0 = weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getText_night();
                            temperaturetext.setText(nighttext0);
                            getWeatherIcon(nighttext0, temperatureimg);
                            state.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getText_night());
                            getWeatherIcon(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getText_night(), tomorrow_img);
                            states.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getText_night());
                            getWeatherIcon(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getText_night(), tomorrows_img);
                        } else {
                            String temperaturetext1 = weatherModel.getData().getWeather().getResults().get(0).getDaily().get(0).getText_day();
                            temperaturetext.setText(temperaturetext1);
                            getWeatherIcon(temperaturetext1, temperatureimg);
                            state.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getText_day());
                            getWeatherIcon(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(1).getText_day(), tomorrow_img);
                            states.setText(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getText_day());
                            getWeatherIcon(weatherModel.getData().getWeather().getResults().get(0).getDaily().get(2).getText_day(), tomorrows_img);
                        }
                    } else {
                        Apiutils.SetToast(getActivity(), msg + "");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Builds one row per memo of type "1" for the selected date: the remind time as MM-dd on the
     * left and the memo text on the right. Other types are skipped, so a reply whose memos are all
     * of another type leaves the container visible but empty.
     */
    private Handler memoHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.obj != null) {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        ArrayList<BWLSModel.data> memoList = new ArrayList<>();
                        BWLSModel bwlsModel = gson.fromJson(message.obj.toString(), BWLSModel.class);
                        memoList.addAll(bwlsModel.getData());
                        if (memoList.size() > 0) {
                            // Clearing first makes each reply replace the rows of the previous
                            // date instead of adding to them.
                            tixing_line.removeAllViews();
                            tixing_line.setVisibility(View.VISIBLE);
                            for (int i = 0; i < memoList.size(); i++) {
                                if (memoList.get(i).getType().equals("1")) {
                                    LinearLayout linearLayout = new LinearLayout(getActivity());
                                    TextView tv_txt = new TextView(getActivity());
                                    TextView tv_des = new TextView(getActivity());
                                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    LinearLayout.LayoutParams params_pushtxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Margins are raw pixel values, and setTextSize with no unit
                                    // takes scaled pixels.
                                    params.setMargins(20, 24, 0, 24);
                                    params_pushtxt.setMargins(20, 24, 0, 24);
                                    rowParams.setMargins(0, 2, 0, 0);
                                    linearLayout.setLayoutParams(rowParams);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    linearLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorwhite));
                                    tv_txt.setLayoutParams(params);
                                    // remindtime arrives as seconds in a string; Long.valueOf
                                    // throws on anything else, which aborts the remaining rows
                                    // through the catch.
                                    tv_txt.setText(getDateToString(Long.valueOf(memoList.get(i).getRemindtime())));
                                    tv_txt.setTextColor(getActivity().getResources().getColor(R.color.title_color));
                                    tv_txt.setTextSize(12);
                                    tv_txt.setGravity(Gravity.CENTER);
                                    tv_des.setLayoutParams(params_pushtxt);
                                    tv_des.setText(memoList.get(i).getMemcontent());
                                    tv_des.setTextColor(getActivity().getResources().getColor(R.color.text_msg));
                                    tv_des.setTextSize(12);
                                    tv_des.setGravity(Gravity.CENTER);
                                    linearLayout.addView(tv_txt);
                                    linearLayout.addView(tv_des);
                                    tixing_line.addView(linearLayout);
                                }
                            }
                        } else {
                            tixing_line.setVisibility(View.GONE);
                        }
                    } else {
                        Apiutils.SetToast(getActivity(), msg + "");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // Converts seconds to milliseconds before formatting, so 90 becomes 90000 ms; the
        // month-day text uses the device's default time zone.
        public String getDateToString(long time) {
            Date d = new Date(time * 1000);
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
            return sf.format(d);
        }
    };
    /**
     * Turns the location reply into locationModel. Only a success code updates Url.address_code;
     * any other code leaves the previous code in place and shows msg.
     */
    public Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.obj != null) {
                    JSONObject jsonObject = new JSONObject(message.obj.toString());
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("1")) {
                        Gson gson = new Gson();
                        locationModel = gson.fromJson(message.obj.toString(), LochtingModel.class);
                        // The city code is kept in Url.address_code so that the weather request
                        // made after each constellation load (in constellationHandler) uses the same
                        // location.
                        Url.address_code = locationModel.getData().getCode();
                        gettianqi(Url.address_code);
                    } else {
                        Apiutils.SetToast(getActivity(), msg + "");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Public static handle on the location button, assigned in InitView.
     */
    public static RelativeLayout xuanzedingwei;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On API 23 and above the fine-location permission is asked for when missing; the answer
        // arrives later in onRequestPermissionsResult, while InitView goes on with whatever
        // coordinates Url holds now.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), locationPermission[0])
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(locationPermission, 300);
            }
        }
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        channelNumber = PublicUtils.getAppMetaData(mContext, "UMENG_CHANNEL");
        version = PublicUtils.getVersion(mContext);
        Log.i(TAG, "----获取当前APP的版本号------------- " + version);
        // The list fields are created before InitView because indexHandler and adHandler append to
        // them when their replies arrive.
        data_list = new ArrayList<>();
        bannerList = new ArrayList<>();
        imagePath = new ArrayList<>();
        // Read once here; when it is false the layout is returned with no views bound, no
        // listeners and no requests.
        if (Apiutils.isNetworkConnecteds) {
            InitView(view);
        } else {
            Apiutils.SetToast(getActivity(), "当前无网络连接");
        }
        // Set only after InitView returns, so any date-selection callback raised while InitView
        // was setting up is ignored.
        is_create = true;
        return view;
    }


    /**
     * Channel entries from the index reply; MyPagerAdapter reads page titles, addresses and its
     * page count from this list.
     */
    private ArrayList<IndexBean.DataBean> data_list;

    /**
     * Binds views and starts all loading. Order matters inside: SelectCode must precede SelectYiJi
     * and the caption, the date listener is set after today's values are shown, and the requests
     * at the end need channelNumber and version from onCreateView.
     */
    public void InitView(View view) {
        app_bar = view.findViewById(R.id.app_bar);
        // Reads ll_tab1 and ll_tab2 when the callback fires, which is after they are bound further
        // down.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  verticalOffset代表偏移量，偏移量达到可滚动范围时appbar完全折叠
                int totalScrollRange = app_bar.getTotalScrollRange();
                // An offset of 0 means fully expanded and changes nothing, which is why tv_huidao
                // sets both tab rows itself. With a scroll range of 600, an offset of -600 counts
                // as collapsed and shows ll_tab1, while -300 shows ll_tab2.
                if (verticalOffset != 0) {
                    if (Math.abs(verticalOffset) >= totalScrollRange) {
                        //toolbar完全折叠
                        ll_tab1.setVisibility(View.VISIBLE);
                        ll_tab2.setVisibility(View.GONE);
                    } else {
                        ll_tab1.setVisibility(View.GONE);
                        ll_tab2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        home_pager = view.findViewById(R.id.con_pager);
        mytab = view.findViewById(R.id.mytab);
        // Set tab-mode
        mytab.setTabMode(tabCount > 1 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Initial
        index();
        // Tapping a tab moves the pager; the other direction is wired in indexHandler.
        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                home_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ll_tab_pager = view.findViewById(R.id.ll_tab_pager);
        ll_tab0 = view.findViewById(R.id.ll_tab0);
        ll_tab1 = view.findViewById(R.id.ll_tab1);
        ll_tab2 = view.findViewById(R.id.ll_tab2);
        tv_all_yunshi = view.findViewById(R.id.tv_all_yunshi);
        tv_aiqing = view.findViewById(R.id.tv_aiqing);
        tv_gongzuo = view.findViewById(R.id.tv_gongzuo);
        tv_caifu = view.findViewById(R.id.tv_caifu);
        progress_aiqing = view.findViewById(R.id.progress_aiqing);
        progress_gognzuo = view.findViewById(R.id.progress_gognzuo);
        progress_caifu = view.findViewById(R.id.progress_caifu);
        licaiyunqiBar = view.findViewById(R.id.licaiyunqiBar);
        workyunqiBar = view.findViewById(R.id.workyunqiBar);
        room = view.findViewById(R.id.room);
        constellationtimeallratingBar = view.findViewById(R.id.constellationtimeallratingBar);
        loveyunqiBar = view.findViewById(R.id.loveyunqiBar);
        RelativeLayout rl_changeconstellations = view.findViewById(R.id.rl_changeconstellations);
        rl_changeconstellations.setOnClickListener(this);
        changeimg = view.findViewById(R.id.changeimg);//星座图片
        TextView xingzuo_text = view.findViewById(R.id.constellations);
        luckycolortext = view.findViewById(R.id.luckycolortext);
        goldmantext = view.findViewById(R.id.goldmantext);
        luckynumtext = view.findViewById(R.id.luckynumtext);
        constellationtime = view.findViewById(R.id.constellationtime);
        constellationtext = view.findViewById(R.id.constellationtext);
        tixing_line = view.findViewById(R.id.jishi);//当天提醒
        states = view.findViewById(R.id.states);//后天
        state = view.findViewById(R.id.state);
        xuanzedingwei = view.findViewById(R.id.xuanzedingwei);//定位
        xuanzedingwei.setOnClickListener(this);
        RelativeLayout tomorrows_rela = view.findViewById(R.id.tomorrows_rela);
        tomorrows_rela.setOnClickListener(this);
        tomorrows_spacing = view.findViewById(R.id.tomorrows_spacing);//后天温度
        windlevels = view.findViewById(R.id.windlevels);//后天风力
        windlevel = view.findViewById(R.id.windlevel);
        RelativeLayout tomorrow_rela = view.findViewById(R.id.tomorrow_rela);
        tomorrow_rela.setOnClickListener(this);
        wind_speed = view.findViewById(R.id.wind_speed);           //风的类型
        tomorrow_spacing = view.findViewById(R.id.tomorrow_spacing);//明天温度
        temperature_text_spacing = view.findViewById(R.id.temperature_text_spacing);//今天温度范围
        address = view.findViewById(R.id.address);//地址
        RelativeLayout quality = view.findViewById(R.id.quality);//空气质量
        temperature = view.findViewById(R.id.temperature);//气候温度
        temperatureimg = view.findViewById(R.id.temperatureimg);//天气图标
        tomorrow_img = view.findViewById(R.id.tomorrow_img);//天气图标
        tomorrows_img = view.findViewById(R.id.tomorrows_img);//天气图标
        quality_text = view.findViewById(R.id.quality_text);//空气质量
        temperaturetext = view.findViewById(R.id.temperature_text);//天气状况
        mCalendarView = view.findViewById(R.id.calendarView);
        ImageView iv_menu = view.findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);
        mBanner = view.findViewById(R.id.banner);
        view_banner = view.findViewById(R.id.view_banner);
        titlecalendar = view.findViewById(R.id.titlecalendar);
        titlecalendar.setOnClickListener(this);
        calendarnum = view.findViewById(R.id.calendarnum);
        calendartype = view.findViewById(R.id.calendartype);//农历
        calendarmsg = view.findViewById(R.id.calendarmsg);//岁次
        TextView nicedaytext = view.findViewById(R.id.nicedaytext);
        nicedaytext.setOnClickListener(this);
        festival = view.findViewById(R.id.festival);
        goodtext = view.findViewById(R.id.goodtext);
        lowtext = view.findViewById(R.id.lowtext);

        rl_changeconstellation = view.findViewById(R.id.rl_changeconstellation);
        rl_changeconstellation.setOnClickListener(this);
        ImageView hometitleadd = view.findViewById(R.id.hometitleadd);
        hometitleadd.setOnClickListener(this);
        constellationmsg = view.findViewById(R.id.constellationmsg);//星座解读

        // Month titles are unpadded, for example Y年3月.
        titlecalendar.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        timestr = titlecalendar.getText().toString();
        mCalendarView.setOnMonthChangeListener(this);
        // Lunar text for today from LunarCalendar.getLunarString; its characters from index 5 on
        // serve as the festival text below.
        String cal = LunarCalendar.getLunarString(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        Calendar cd = Calendar.getInstance();
        new Time().setToNow();
        //获取当前星期
        dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
        // dayOfWeek is DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday. GetWeekday receives that
        // scale here and again for tv_riqi.
        calendartype.setText(cal + " 星期" + Apiutils.GetWeekday(dayOfWeek));
        calendarnum.setText(mCalendarView.getCurDay() + "");
        String solar_str = LunarCalendar.getLunarString(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        // solar_str and cal come from the same call, so this keeps cal's characters from index 5
        // to the end. A five-character string leaves it empty, which hides festival and room; a
        // string shorter than five throws StringIndexOutOfBoundsException.
        festival.setText(solar_str.substring(5, cal.length()));
        if (festival.getText().equals("")) {
            festival.setVisibility(View.GONE);
            room.setVisibility(View.GONE);
        } else {
            festival.setVisibility(View.VISIBLE);
            room.setVisibility(View.VISIBLE);
        }
        // Memos need a login token; with one, this request and the one in the branch below both
        // ask for today, and memoHandler clears the rows on each reply, so the later reply wins.
        if (!Url.USER_TOKEN.equals("")) {
            SimpleDateFormat sj = new SimpleDateFormat("yyyy-MM-dd");
            time_s = sj.format(new Date(System.currentTimeMillis()));
            getMemos();
        }
        // Parses the province list synchronously on this thread; it sends MSG_LOAD_SUCCESS to
        // mHandler, so isLoaded turns true only once that message is handled on a later pass of
        // the looper.
        initJsonData();
        // The four branches differ only in zero padding, so SelectCode, the constellation helper
        // and time_s all get padded year-MM-dd strings: month 3 and day 5 give Y-03-05, month 11
        // and day 5 give Y-11-05, month 3 and day 15 give Y-03-15. Integer.parseInt of "0" plus a
        // number returns the same number, so MyDate.initGanZhi always receives plain ints.
        if (mCalendarView.getCurMonth() > 9 && mCalendarView.getCurDay() > 9) {
            DATETIME = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
            SelectCode(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
            MyDate.initGanZhi(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
            xingzuo = ZodiacUtil.date2Constellation(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
            time_s = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
            if (!Url.USER_TOKEN.equals("")) {
                getMemos();
            }
        } else if (mCalendarView.getCurMonth() > 9 && mCalendarView.getCurDay() <= 9) {
            DATETIME = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
            SelectCode(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay());
            MyDate.initGanZhi(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), Integer.parseInt("0" + mCalendarView.getCurDay()));
            xingzuo = ZodiacUtil.date2Constellation(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay());
            time_s = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
            if (!Url.USER_TOKEN.equals("")) {
                getMemos();
            }
        } else if (mCalendarView.getCurMonth() <= 9 && mCalendarView.getCurDay() <= 9) {
            DATETIME = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
            SelectCode(mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay());
            MyDate.initGanZhi(mCalendarView.getCurYear(), Integer.parseInt("0" + mCalendarView.getCurMonth()), Integer.parseInt("0" + mCalendarView.getCurDay()));
            xingzuo = ZodiacUtil.date2Constellation(mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay());
            time_s = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-0" + mCalendarView.getCurDay();
            if (!Url.USER_TOKEN.equals("")) {
                getMemos();
            }
        } else {
            DATETIME = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
            SelectCode(mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
            MyDate.initGanZhi(mCalendarView.getCurYear(), Integer.parseInt("0" + mCalendarView.getCurMonth()), mCalendarView.getCurDay());
            xingzuo = ZodiacUtil.date2Constellation(mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
            time_s = mCalendarView.getCurYear() + "-0" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
            if (!Url.USER_TOKEN.equals("")) {
                getMemos();
            }
        }

        // Reads the Apiutils year, month and day texts only after MyDate.initGanZhi has run for
        // today in the branch above; the animal name comes from the year alone.
        calendarmsg.setText(Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg
                + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(mCalendarView.getCurYear()) + "」");

        // jx and gz were just set by SelectCode and are passed as decimal strings for the YJData
        // query.
        SelectYiJi(gz + "", jx + "");


        // Refreshes everything tied to the chosen day: database codes, memos, lunar text, caption,
        // festival row and the AlmanacFragment view. The month title is left to onMonthChange.
        mCalendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Events that arrive before onCreateView has finished are dropped.
                if (is_create) {
                    // Shifted by one to match the 1-to-7 scale that GetWeekday receives from
                    // Calendar.DAY_OF_WEEK in InitView.
                    int week = calendar.getWeek() + 1;
                    String cal;
                    if (calendar.getMonth() > 9 && calendar.getDay() > 9) {
                        SelectCode(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                        MyDate.initGanZhi(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                        time_s = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                        cal = LunarCalendar.getLunarString(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                        String solar_str = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                        String day = calendar.getDay() + "";
                        String month = calendar.getMonth() + "";
                        // Hands the chosen day to AlmanacFragment: the padded solar date, month
                        // and day as ints, the lunar text, the Apiutils caption, the lunar text
                        // with weekday, the month title and true.
                        AlmanacFragment.home(solar_str, Integer.parseInt(month), Integer.parseInt(day), cal, Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(calendar.getYear()) + "」", cal + " 星期" + Apiutils.GetWeekday(week), calendar.getYear() + "年" + calendar.getMonth() + "月", true);
                        calendarnum.setText(calendar.getDay() + "");
                    } else if (calendar.getMonth() > 9 && calendar.getDay() <= 9) {
                        SelectCode(calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay());
                        MyDate.initGanZhi(calendar.getYear(), calendar.getMonth(), Integer.parseInt("0" + calendar.getDay()));
                        time_s = calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay();
                        cal = LunarCalendar.getLunarString(calendar.getYear(), calendar.getMonth(), Integer.parseInt("0" + calendar.getDay()));
                        String solar_str = calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay();
                        String day = "0" + calendar.getDay();
                        String month = calendar.getMonth() + "";
                        AlmanacFragment.home(solar_str, Integer.parseInt(month), Integer.parseInt(day), cal, Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(calendar.getYear()) + "」", cal + " 星期" + Apiutils.GetWeekday(week), calendar.getYear() + "年" + calendar.getMonth() + "月", true);
                        // Days below 10 are shown with a leading zero here and in the next branch,
                        // so day 5 reads 05; the first and last branches show the plain number.
                        calendarnum.setText("0" + calendar.getDay());
                    } else if (calendar.getMonth() <= 9 && calendar.getDay() <= 9) {
                        SelectCode(calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay());
                        MyDate.initGanZhi(calendar.getYear(), Integer.parseInt("0" + calendar.getMonth()), Integer.parseInt("0" + calendar.getDay()));
                        time_s = calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay();
                        cal = LunarCalendar.getLunarString(calendar.getYear(), Integer.parseInt("0" + calendar.getMonth()), Integer.parseInt("0" + calendar.getDay()));
                        String solar_str = calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay();
                        String day = "0" + calendar.getDay();
                        String month = calendar.getMonth() + "";
                        AlmanacFragment.home(solar_str, Integer.parseInt(month), Integer.parseInt(day), cal, Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(calendar.getYear()) + "」", cal + " 星期" + Apiutils.GetWeekday(week), calendar.getYear() + "年" + calendar.getMonth() + "月", true);
                        calendarnum.setText("0" + calendar.getDay());
                    } else {
                        SelectCode(calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay());
                        MyDate.initGanZhi(calendar.getYear(), Integer.parseInt("0" + calendar.getMonth()), calendar.getDay());
                        time_s = calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay();
                        cal = LunarCalendar.getLunarString(calendar.getYear(), Integer.parseInt("0" + calendar.getMonth()), calendar.getDay());
                        String solar_str = calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay();
                        String day = "" + calendar.getDay();
                        String month = calendar.getMonth() + "";
                        AlmanacFragment.home(solar_str, Integer.parseInt(month), Integer.parseInt(day), cal, Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(calendar.getYear()) + "」", cal + " 星期" + Apiutils.GetWeekday(week), calendar.getYear() + "年" + calendar.getMonth() + "月", true);
                        calendarnum.setText(calendar.getDay() + "");
                    }
                    // time_s was updated in the branch above, so the memos requested belong to the
                    // tapped day.
                    if (!Url.USER_TOKEN.equals("")) {
                        getMemos();
                    }
                    // Runs after SelectCode in the branch above, so the YJData lookup uses the new
                    // day's codes.
                    SelectYiJi(gz + "", jx + "");
                    // Same index-5 rule as in InitView; a lunar string shorter than five
                    // characters throws here and stops the rest of the callback.
                    festival.setText(cal.substring(5, cal.length()));
                    calendartype.setText(cal + " 星期" + Apiutils.GetWeekday(week));
                    calendarmsg.setText(Apiutils.Niantg + "年 " + Apiutils.Yuetg + "月 " + Apiutils.Ritg
                            + "日 「属" + TianGanDizhiShengXiao.getAnimalYearName(calendar.getYear()) + "」");
                    if (festival.getText().equals("")) {
                        festival.setVisibility(View.GONE);
                        room.setVisibility(View.GONE);
                    } else {
                        festival.setVisibility(View.VISIBLE);
                        room.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Holidays are requested for the year shown at start-up only; moving to another year does
        // not fetch its entries.
        okHttp_postFromParameters(mCalendarView.getCurYear() + "");
        // selectxingzuo fills the card from local resources at once, while getConstellation brings
        // the day's scores later through constellationHandler.
        selectxingzuo(xingzuo);
        getConstellation(xingzuo);
        // Uses the coordinates Url holds at this moment; a location fix that arrives later reaches
        // the screen only through the delayed call in onRequestPermissionsResult or a city pick.
        getAddress(Url.latitude, Url.longitude);

        TextView tv_riqi = view.findViewById(R.id.tv_riqi);
        TextView tv_huidao = view.findViewById(R.id.tv_huidao);
        tv_huidao.setOnClickListener(this);
        SimpleDateFormat sj11 = new SimpleDateFormat("yyyy年MM月dd日");
        // The header date comes from the device clock with padded month and day, plus the weekday
        // from dayOfWeek.
        tv_riqi.setText(sj11.format(new Date(System.currentTimeMillis())) + " 星期" + Apiutils.GetWeekday(dayOfWeek));
        iconlist = new ArrayList<>();
        hotlist = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Icons are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        iconAdapter = new IconAdapter(mContext, iconlist);
        recyclerView.setAdapter(iconAdapter);
        // pos is a position in iconlist, the same list the adapter was given; AdActivity receives
        // the entry's param as url and its name.
        iconAdapter.setOnitem(new IconAdapter.Onitem() {
            @Override
            public void itemclick(int pos) {
                String name = iconlist.get(pos).getName();
                String param = iconlist.get(pos).getParam();
                Log.i(TAG, "----name--1----------- " + name);
                Intent intent = new Intent(getActivity(), AdActivity.class);
                intent.putExtra("url", param);
                intent.putExtra("name", name);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            }
        });
        // Started last; its reply fills the icon grid, the banner and the hot-tool list.
        adData();
    }


    /**
     * Handles clicks on every view registered with this fragment; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlecalendar:
                // Each opening of the date popup starts in Gregorian mode with is_lunar cleared.
                is_lunar = false;
                pickerMode = 0;
                window(getActivity());
                break;
            case R.id.nicedaytext:
                Intent intent1 = new Intent(getActivity(), GoodayActivity.class);
                startActivity(intent1,
                        ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            // The city picker needs the three option lists filled by initJsonData; until mHandler
            // has handled MSG_LOAD_SUCCESS, a tap only shows a toast.
            case R.id.xuanzedingwei:
                /**
                 * 城市三级联动选择
                 * **/
                if (isLoaded) {
                    selectcity();
                } else {
                    Apiutils.SetToast(getActivity(), "城市列表初始化中");
                }
                break;
            case R.id.rl_changeconstellations:
                Intent intent2 = new Intent(getActivity(), ConstellationActivity.class);
                startActivity(intent2,
                        ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            case R.id.rl_changeconstellation:
                /**
                 * 12个星座
                 * **/
                windows(getActivity());
                break;
            case R.id.tv_huidao://回到顶部展开日历
                // The offset listener ignores an offset of 0, so the tab rows are switched here
                // instead of waiting for it; setExpanded then scrolls the app bar open.
                ll_tab1.setVisibility(View.GONE);
                ll_tab2.setVisibility(View.VISIBLE);
                app_bar.setExpanded(true);
                break;
            case R.id.iv_menu:
                // Posts an event on the default EventBus; whatever subscribes to LeftMenuBean
                // reacts, and this class does nothing more.
                EventBus.getDefault().post(new LeftMenuBean());
                break;
            // Both agreement ids open the same page with Url.USER_AGREEMENT, and both privacy ids
            // below open Url.PRIVACY_POLICY; each passes its title text as well.
            case R.id.two:
            case R.id.nit:
                Intent intent_fw = new Intent(getActivity(), FuWuTiaoKuanActivity.class);
                intent_fw.putExtra("url", Url.USER_AGREEMENT);
                intent_fw.putExtra("title", "用户协议");
                startActivity(intent_fw);
                break;
            case R.id.four://隐私政策
            case R.id.shi:
                Intent intent_fw1 = new Intent(getActivity(), FuWuTiaoKuanActivity.class);
                intent_fw1.putExtra("url", Url.PRIVACY_POLICY);
                intent_fw1.putExtra("title", "隐私政策");
                startActivity(intent_fw1);
                break;

        }
    }


    /**
     * Converts every entry in arrayList into a marked day and hands the whole list to the view in
     * one setSchemeDate call. Status "1" gets the 休 mark and any other status the 班 mark, each
     * with its own colour. A date that cannot be parsed throws ParseException back to
     * holidayHandler, and no marks are applied.
     */
    public void initdate() throws ParseException {
        List<com.haibin.calendarview.Calendar> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date parse = format.parse(arrayList.get(i).getDate());
            Date date = new Date(parse.getTime());
            // Parsing accepts fewer digits than the pattern and formatting gives fixed-width text,
            // so an entry like Y-3-5 becomes Y-03-05 and the substrings 0–4, 5–7 and 8–10 land on
            // year, month and day.
            String dates = format.format(date);
            int year = Integer.parseInt(dates.substring(0, 4));
            int month = Integer.parseInt(dates.substring(5, 7));
            int day = Integer.parseInt(dates.substring(8, 10));
            if (arrayList.get(i).getStatus().equals("1")) {
                list.add(Apiutils.getSchemeCalendar(year, month, day, 0xFF4D6EFF, "休"));
            } else {
                list.add(Apiutils.getSchemeCalendar(year, month, day, 0xFFFD4035, "班"));
            }

        }
        mCalendarView.setSchemeDate(list);
    }

    /**
     * 月份切换
     *
     * @param year  年份
     * @param month 月份
     */
    @Override
    public void onMonthChange(int year, int month) {
        // Only the title text follows the visible month; timestr, holidays and the selected-day
        // views are not touched.
        titlecalendar.setText(year + "年" + month + "月");
    }


    /**
     * Checks the permission again instead of reading grantResults. When granted, it starts network
     * location updates through LunchActivity's static manager and listener with no minimum time or
     * distance, then calls getAddress one second later with whatever Url.latitude and
     * Url.longitude hold by then.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 300) {
            if (ContextCompat.checkSelfPermission(getActivity(), locationPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "定位服务被禁止，为保证软件正常运行。请手动开起！", Toast.LENGTH_LONG).show();
            } else {
                //请求网络定位更新
                LunchActivity.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, LunchActivity.myLocationListener);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAddress(Url.latitude, Url.longitude);
                    }
                }, 1000);
            }
        }
    }

    /**
     * 选择日期弹窗
     */
    public void window(Context context) {
        // pickerMode decides how the wheel value is read: 0 for Gregorian, 1 for lunar. onClick
        // resets it to 0 before each opening.
        View view = LayoutInflater.from(context).inflate(R.layout.seleced_calendar, null);
        // Builds a new picker each time the title is tapped; the wheel is initialised before any
        // listener is attached.
        mGLCView = view.findViewById(R.id.calendar_view);
        //日历数据
        GregorianLunarCalendarView.CalendarData cData = mGLCView.getCalendarData();
        Calendar calendar = cData.getCalendar();
        mGLCView.init();
        Gregorian = view.findViewById(R.id.Gregorian);
        getLunar = view.findViewById(R.id.getLunar);
        Gregoriantext = view.findViewById(R.id.Gregoriantext);
        getLunartext = view.findViewById(R.id.getLunartext);
        get_title_text = view.findViewById(R.id.get_title_text);
        title_text = view.findViewById(R.id.title_text);
        title_text.setText(R.string.msgtext);
        // Switching mode only changes pickerMode, the colours and the title line, and clears the
        // caption; the wheel keeps its date, and the next wheel change writes the caption in the
        // new mode.
        Gregorian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_text.setText(R.string.msgtext);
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
                title_text.setText(R.string.msgtext1);
                pickerMode = 1;
                Gregorian.setBackgroundDrawable(getResources().getDrawable(R.color.colorwhite50));
                getLunar.setBackgroundDrawable(getResources().getDrawable(R.drawable.rili_select_rela));
                Gregoriantext.setTextColor(getResources().getColor(R.color.title_color));
                getLunartext.setTextColor(getResources().getColor(R.color.colorwhite));
                get_title_text.setText("");
            }
        });
        RelativeLayout close_rela = view.findViewById(R.id.close_rela);
        close_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        mGLCView.setOnDateChangedListener(new GregorianLunarCalendarView.OnDateChangedListener() {
            @Override
            public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData) {
                Calendar calendars = calendarData.getCalendar();
                // Gregorian mode shows the wheel's date as is; MONTH is zero-based, so one is
                // added.
                if (pickerMode == 0) {
                    y = calendars.get(Calendar.YEAR);
                    m = calendars.get(Calendar.MONTH) + 1;
                    d = calendars.get(Calendar.DATE);
                    get_title_text.setText("当前对应的公历:" + y + "年" + m + "月" + d + "日");
                } else {
                    // Lunar mode converts the wheel's Gregorian date with
                    // LunarCalendar.getLunarDateINT and reads its decimal digits as yyyyMMdd; a
                    // result with fewer than eight digits makes substring throw.
                    pickedDate = LunarCalendar.getLunarDateINT(calendars.get(Calendar.YEAR), calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DATE)) + "";
                    String getdate = LunarCalendar.getLunarString(calendars.get(Calendar.YEAR), calendars.get(Calendar.MONTH) + 1, calendars.get(Calendar.DATE));
                    y = Integer.parseInt(pickedDate.substring(0, 4));
                    m = Integer.parseInt(pickedDate.substring(4, 6));
                    d = Integer.parseInt(pickedDate.substring(6, 8));
                    get_title_text.setText("当前对应的农历是" + getdate + "," + y + "年" + m + "月" + d + "日");
                }
            }
        });
        // Calls init() again on the wheel; the popup stays open.
        TextView is_today = view.findViewById(R.id.is_today);
        is_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGLCView.init();
            }
        });
        // is_lunar comes from whether LunarCalendar.leapMonth reports a leap month for the picked
        // year, not from pickerMode. Both modes then close the popup and scroll the month view to
        // the wheel's Gregorian date.
        RelativeLayout ok_rela = view.findViewById(R.id.ok_rela);
        ok_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            // This method is called when the button is clicked
            public void onClick(View view) {
                calendars = mGLCView.getCalendarData().getCalendar();
                if (LunarCalendar.leapMonth(calendars.get(Calendar.YEAR)) > 0) {
                    is_lunar = true;
                } else {
                    is_lunar = false;
                }
                // The Gregorian branch reads the fields directly; MONTH is zero-based, so 0
                // becomes 1.
                if (pickerMode == 0) {
                    int years = calendars.get(Calendar.YEAR);
                    int mMonth = calendars.get(Calendar.MONTH) + 1;
                    int mDate = calendars.get(Calendar.DATE);
                    // Dismissing first runs the dismiss listener, which restores the window alpha
                    // before the month view scrolls.
                    popupWindow.dismiss();
                    mCalendarView.scrollToCalendar(years, mMonth, mDate);
                } else {
                    // The month view is Gregorian, so it scrolls to the wheel's Gregorian date
                    // (its lunar numbers, shown in the caption, would land on another day).
                    pickedDate = new SimpleDateFormat("yyyyMMdd").format(calendars.getTime());
                    int years = Integer.parseInt(pickedDate.substring(0, 4));
                    int mMonth = Integer.parseInt(pickedDate.substring(4, 6));
                    int mDate = Integer.parseInt(pickedDate.substring(6, 8));
                    popupWindow.dismiss();
                    mCalendarView.scrollToCalendar(years, mMonth, mDate);
                }
            }
        });
        // Focusable at construction, so the popup takes focus; together with setOutsideTouchable,
        // a tap outside closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Undoes the dimming applied below whenever the popup closes, whether by close, OK or an
        // outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindow.setFocusable(true);//点击空白处时，隐藏掉pop窗口
        popupWindow.setOutsideTouchable(true);
        // Dims the activity window to 40 percent opacity before showing; the dismiss listener sets
        // it back to 1.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        // Centred on screen with a 10-pixel offset on each axis; mCalendarView supplies the window
        // token.
        popupWindow.showAtLocation(mCalendarView, Gravity.CENTER, MOVABLE_COUNT + 9, MOVABLE_COUNT + 9);
    }

    /**
     * 点击星座
     */
    public void windows(Context context) {
        // Inflates a new constellation grid each time and rebinds the twelve tile fields to it.
        View view = LayoutInflater.from(context).inflate(R.layout.seleced_constellation, null);
        shuiping = view.findViewById(R.id.shuiping);
        shuangyu = view.findViewById(R.id.shuangyu);
        baiyang = view.findViewById(R.id.baiyang);
        shuangzi = view.findViewById(R.id.shuangzi);
        jinniu = view.findViewById(R.id.jinniu);
        juxie = view.findViewById(R.id.juxie);
        shizi = view.findViewById(R.id.shizi);
        chunv = view.findViewById(R.id.chunv);
        tiancheng = view.findViewById(R.id.tiancheng);
        tianxie = view.findViewById(R.id.tianxie);
        sheshou = view.findViewById(R.id.sheshou);
        mojie = view.findViewById(R.id.mojie);
        // Must follow the findViewById calls above, because popuponclick attaches listeners to
        // those fields and they are null before the first opening.
        popuponclick();
        popupWindows = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindows.setTouchable(true);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindows.setFocusable(true);//点击空白处时，隐藏掉pop窗口
        popupWindows.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        // Same dim, centre and 10-pixel offset scheme as the date popup, with
        // rl_changeconstellation supplying the window token.
        popupWindows.showAtLocation(rl_changeconstellation, Gravity.CENTER, MOVABLE_COUNT + 9, MOVABLE_COUNT + 9);
    }


    /**
     * 选择星座
     */
    public void popuponclick() {
        // Every tile does the same four things: requests that sign's data, stores the name in
        // xingzuo, shows the local image, name and date range, and closes the popup. The image and
        // strings for each sign are the same as in selectxingzuo, so a change for one sign has to
        // be made in both places.
        shuiping.setOnClickListener(new View.OnClickListener() {//水瓶座
            @Override
            public void onClick(View v) {
                getConstellation("水瓶座");
                xingzuo = "水瓶座";
                changeimg.setBackgroundResource(R.mipmap.spz);
                constellationtext.setText(R.string.shuipingzuo);
                constellationtime.setText(R.string.shuipingtime1);
                popupWindows.dismiss();
            }
        });
        shuangyu.setOnClickListener(new View.OnClickListener() {//双鱼座
            @Override
            public void onClick(View v) {
                getConstellation("双鱼座");
                xingzuo = "双鱼座";
                changeimg.setBackgroundResource(R.mipmap.syz);
                constellationtext.setText(R.string.shuangyuzuo);
                constellationtime.setText(R.string.shuangyutime1);
                popupWindows.dismiss();
            }
        });
        baiyang.setOnClickListener(new View.OnClickListener() {//白羊座
            @Override
            public void onClick(View v) {
                getConstellation("白羊座");
                xingzuo = "白羊座";
                changeimg.setBackgroundResource(R.mipmap.byz);
                constellationtext.setText(R.string.baiyangzuo);
                constellationtime.setText(R.string.baiyangtime1);
                popupWindows.dismiss();
            }
        });
        shuangzi.setOnClickListener(new View.OnClickListener() {//双子座
            @Override
            public void onClick(View v) {
                getConstellation("双子座");
                xingzuo = "双子座";
                changeimg.setBackgroundResource(R.mipmap.sziz);
                constellationtext.setText(R.string.shuangzizuo);
                constellationtime.setText(R.string.shuangzitime1);
                popupWindows.dismiss();
            }
        });
        jinniu.setOnClickListener(new View.OnClickListener() {//金牛座
            @Override
            public void onClick(View v) {
                getConstellation("金牛座");
                xingzuo = "金牛座";
                changeimg.setBackgroundResource(R.mipmap.jnz);
                constellationtext.setText(R.string.jinniuzuo);
                constellationtime.setText(R.string.jinniutime1);
                popupWindows.dismiss();
            }
        });
        juxie.setOnClickListener(new View.OnClickListener() {//巨蟹座
            @Override
            public void onClick(View v) {
                getConstellation("巨蟹座");
                xingzuo = "巨蟹座";
                changeimg.setBackgroundResource(R.mipmap.jxz);
                constellationtext.setText(R.string.juxiezuo);
                constellationtime.setText(R.string.juxietime1);
                popupWindows.dismiss();
            }
        });
        shizi.setOnClickListener(new View.OnClickListener() {//狮子座
            @Override
            public void onClick(View v) {
                getConstellation("狮子座");
                xingzuo = "狮子座";
                changeimg.setBackgroundResource(R.mipmap.szz);
                constellationtext.setText(R.string.shizizuo);
                constellationtime.setText(R.string.shizitime1);
                popupWindows.dismiss();
            }
        });
        chunv.setOnClickListener(new View.OnClickListener() {//处女座
            @Override
            public void onClick(View v) {
                getConstellation("处女座");
                xingzuo = "处女座";
                changeimg.setBackgroundResource(R.mipmap.cnz);
                constellationtext.setText(R.string.chunvzuo);
                constellationtime.setText(R.string.chunvtime1);
                popupWindows.dismiss();
            }
        });
        tiancheng.setOnClickListener(new View.OnClickListener() {//天秤座
            @Override
            public void onClick(View v) {
                getConstellation("天秤座");
                xingzuo = "天秤座";
                changeimg.setBackgroundResource(R.mipmap.tcz);
                constellationtext.setText(R.string.tianchengzuo);
                constellationtime.setText(R.string.tianchengtime1);
                popupWindows.dismiss();
            }
        });
        tianxie.setOnClickListener(new View.OnClickListener() {//天蝎座
            @Override
            public void onClick(View v) {
                getConstellation("天蝎座");
                xingzuo = "天蝎座";
                changeimg.setBackgroundResource(R.mipmap.txz);
                constellationtime.setText(R.string.tianxietime1);
                constellationtext.setText(R.string.tianxiezuo);
                popupWindows.dismiss();
            }
        });
        sheshou.setOnClickListener(new View.OnClickListener() {//射手座
            @Override
            public void onClick(View v) {
                getConstellation("射手座");
                xingzuo = "射手座";
                changeimg.setBackgroundResource(R.mipmap.ssz);
                constellationtext.setText(R.string.sheshouzuo);
                constellationtime.setText(R.string.sheshoutime1);
                popupWindows.dismiss();
            }
        });
        mojie.setOnClickListener(new View.OnClickListener() {//摩羯座
            @Override
            public void onClick(View v) {
                getConstellation("摩羯座");
                xingzuo = "摩羯座";
                changeimg.setBackgroundResource(R.mipmap.mjz);
                constellationtext.setText(R.string.mojiezuo);
                constellationtime.setText(R.string.mojietime1);
                popupWindows.dismiss();
            }
        });

    }


    /**
     * 查询宜忌
     *
     * @param gzValue
     * @param jxValue
     */
    public void SelectYiJi(String gzValue, String jxValue) {
        // Opens saa.db from the app's files directory read-only on every call and closes it at the
        // end; the file must already be there, since nothing in this class creates it.
        // getContext() requires the fragment to be attached.
        database = SQLiteDatabase.openDatabase(new File(getContext().getFilesDir(), "saa.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        // No projection is given, so the column indexes below follow the table's own column order.
        Cursor cursor = database.query("YJData", null, "jx=? and gz=?", new String[]{jxValue, gzValue}, null, null, null);

        // If several rows match, the last one wins; if none match, goodtext and lowtext keep the
        // previous day's text.
        while (cursor.moveToNext()) {
            // Column 3 goes to goodtext and column 2 to lowtext; an empty value is shown as 无.
            goodtext.setText(cursor.getString(3));
            if (goodtext.getText().equals("")) {
                goodtext.setText("无");
            }
            lowtext.setText(cursor.getString(2));
            if (lowtext.getText().equals("")) {
                lowtext.setText("无");
            }
        }
        cursor.close();
        database.close();
    }

    /**
     * 根据日期查询节气和干支代码
     *
     * @param date
     */
    public void SelectCode(String date) {
        // Same open, query and close pattern as SelectYiJi, on IndexTable. The date string must
        // carry the same zero padding the callers use, or the exact _Date match finds nothing.
        database = SQLiteDatabase.openDatabase(new File(getContext().getFilesDir(), "saa.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("IndexTable", null, "_Date=?", new String[]{date}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns 1 and 2 are parsed as integers; a non-numeric value throws
            // NumberFormatException to the caller.
            jx = Integer.parseInt(cursor.getString(1));
            gz = Integer.parseInt(cursor.getString(2));
        }
        cursor.close();
        database.close();
    }

    public void okHttp_postFromParameters(final String year) {
        // Runs on a plain thread because execute() blocks. The body goes to holidayHandler; any
        // failure is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The holiday endpoint receives a form body with year, appflag and version,
                    // sent with POST to Url.JIARI.
                    FormBody requestBody = new FormBody.Builder()
                            .add("year", year)
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request1 = new Request.Builder()
                            .url(Url.JIARI)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request1).execute();
                    String responseData = response.body().string();
                    Message m = new Message();
                    m.obj = responseData;
                    // The Message carries only the body in obj; what stays 0, and holidayHandler
                    // does not read it.
                    holidayHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Handles the result for request code 50 by reading the cityinfo parcelable from the extras; a
     * missing entry or a non-OK result leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                CityInfoBean cityInfoBean = bundle.getParcelable("cityinfo");
                if (cityInfoBean != null) {
                    // After getGeoPointBystr, getAddress reads Url.latitude and Url.longitude
                    // straight away, with whatever values they hold at that point.
                    Apiutils.getGeoPointBystr(getActivity(), cityInfoBean.getName());
                    getAddress(Url.latitude, Url.longitude);
                }
            }
        }
    }

    /**
     * Requests one day's data for the named sign. Failures are ignored, so the card keeps its
     * previous scores and the weather refresh chained in constellationHandler does not happen.
     */
    public void getConstellation(String constellation) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Sign name, appflag and version are joined into the query string by plain concatenation.
        Request request = new Request.Builder().get()
                .url(Url.XINGZUO + "?constellation=" + constellation + "&appflag=" + channelNumber + "-calendar&version=" + version)
                .build();
        // enqueue runs the call on OkHttp's dispatcher thread, so onResponse must not touch views.
        // The body is forwarded to constellationHandler instead.
        Call call = okHttpClient.newCall(request);
        //把请求放到调度中
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                //回调函数
                try {
                    // A null body sends nothing to the handler.
                    if (response.body() != null) {
                        String res = response.body().string();
                        Log.i(TAG, "---获取星座信息----------- " + res);
                        Message message = new Message();
                        message.obj = res;
                        constellationHandler.sendMessage(message);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }


    /**
     * Sets the card's image, name and date-range text from local resources for one of the twelve
     * sign names. An unknown name leaves the card untouched through the default case, and a null
     * name makes the String switch throw NullPointerException.
     */
    public void selectxingzuo(String xingzuo) {
        switch (xingzuo) {
            case "水瓶座":
                changeimg.setBackgroundResource(R.mipmap.spz);
                constellationtext.setText(R.string.shuipingzuo);
                constellationtime.setText(R.string.shuipingtime1);
                break;
            case "双鱼座":
                changeimg.setBackgroundResource(R.mipmap.syz);
                constellationtext.setText(R.string.shuangyuzuo);
                constellationtime.setText(R.string.shuangyutime1);
                break;
            case "白羊座":
                changeimg.setBackgroundResource(R.mipmap.byz);
                constellationtext.setText(R.string.baiyangzuo);
                constellationtime.setText(R.string.baiyangtime1);
                break;
            case "双子座":
                changeimg.setBackgroundResource(R.mipmap.sziz);
                constellationtext.setText(R.string.shuangzizuo);
                constellationtime.setText(R.string.shuangzitime1);
                break;
            case "金牛座":
                changeimg.setBackgroundResource(R.mipmap.jnz);
                constellationtext.setText(R.string.jinniuzuo);
                constellationtime.setText(R.string.jinniutime1);
                break;
            case "巨蟹座":
                changeimg.setBackgroundResource(R.mipmap.jxz);
                constellationtext.setText(R.string.juxiezuo);
                constellationtime.setText(R.string.juxietime1);
                break;
            case "狮子座":
                changeimg.setBackgroundResource(R.mipmap.szz);
                constellationtext.setText(R.string.shizizuo);
                constellationtime.setText(R.string.shizitime1);
                break;
            case "处女座":
                changeimg.setBackgroundResource(R.mipmap.cnz);
                constellationtext.setText(R.string.chunvzuo);
                constellationtime.setText(R.string.chunvtime1);
                break;
            case "天秤座":
                changeimg.setBackgroundResource(R.mipmap.tcz);
                constellationtext.setText(R.string.tianchengzuo);
                constellationtime.setText(R.string.tianchengtime1);
                break;
            case "天蝎座":
                changeimg.setBackgroundResource(R.mipmap.txz);
                constellationtime.setText(R.string.tianxietime1);
                constellationtext.setText(R.string.tianxiezuo);
                break;
            case "射手座":
                changeimg.setBackgroundResource(R.mipmap.ssz);
                constellationtext.setText(R.string.sheshouzuo);
                constellationtime.setText(R.string.sheshoutime1);
                break;
            case "摩羯座":
                changeimg.setBackgroundResource(R.mipmap.mjz);
                constellationtext.setText(R.string.mojiezuo);
                constellationtime.setText(R.string.mojietime1);
                break;
            default:
                break;
        }
    }

    /**
     * 获取三天天气
     *
     * @param cityCode
     */
    public void gettianqi(String cityCode) {
        // One GET with the city code, appflag and version; a new OkHttpClient is built per call,
        // as in the other request methods.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get()
                .url(Url.GETTIANQI + "?citycode=" + cityCode + "&appflag=" + channelNumber + "-calendar&version=" + version)
                .build();
        // The three-day weather response goes to weatherHandler, which runs on the handler's
        // thread.
        Call call = okHttpClient.newCall(request);
        //把请求放到调度中
        call.enqueue(new Callback() {
            // Network failures are dropped, so the weather views keep what they showed.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                //回调函数
                try {
                    // The body is forwarded whatever its code field says; weatherHandler decides
                    // between updating the views and a toast.
                    String res = response.body().string();
                    Message message = new Message();
                    message.obj = res;
                    weatherHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }

    /**
     * 根据不同的天气设置不同的图片
     */
    private void getWeatherIcon(String weather, ImageView imageView) {
        // Exact text match against ten weather words; any other text leaves the previous icon on
        // the view. A null text throws, which ends weatherHandler's remaining updates through its
        // catch.
        if (weather.equals("晴")) {
            imageView.setImageResource(R.mipmap.qt);
        } else if (weather.equals("多云")) {
            imageView.setImageResource(R.mipmap.duoyun);
        } else if (weather.equals("雨夹雪")) {
            imageView.setImageResource(R.mipmap.yjx);
        } else if (weather.equals("多云转雨")) {
            imageView.setImageResource(R.mipmap.dyzy);
        } else if (weather.equals("雪")) {
            imageView.setImageResource(R.mipmap.xue);
        } else if (weather.equals("雷阵雨")) {
            imageView.setImageResource(R.mipmap.lzy);
        } else if (weather.equals("阴")) {
            imageView.setImageResource(R.mipmap.yt);
        } else if (weather.equals("小雨")) {
            imageView.setImageResource(R.mipmap.xy);
        } else if (weather.equals("大雨")) {
            imageView.setImageResource(R.mipmap.dy);
        } else if (weather.equals("大雾")) {
            imageView.setImageResource(R.mipmap.wt);
        }
    }

    /**
     * 时间控制改变天气图标，夜间返回true
     */
    public boolean getCurrentTime() {
        // Reads the hour from the device clock in 24-hour form: hours 0 to 5 and 18 to 23 count as
        // night. For example 5 gives true, 6 and 17 give false, and 18 gives true again.
        boolean bool = true;
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        int i = Integer.parseInt(formatter.format(curDate));
        if ((i >= 0 && i < 6) || (i >= 18 && i < 24)) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * 获取当天的备忘提醒
     */
    public void getMemos() {
        // Needs time_s set before the call; the login token, date, appflag and version go into the
        // query string. Callers check that Url.USER_TOKEN is set first.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get()
                .url(Url.GETBWL + "?logintoken=" + Url.USER_TOKEN + "&date=" + time_s + "&appflag=" + channelNumber + "-calendar&version=" + version)
                .build();
        Call call = okHttpClient.newCall(request);
        //把请求放到调度中
        call.enqueue(new Callback() {
            // Failures are dropped, so the memo rows of the previous date stay on screen.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                //回调函数
                try {
                    String res = response.body().string();
                    Message message = new Message();
                    message.obj = res;
                    memoHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }


    /**
     * 定位接口数据
     *
     * @param latitude
     * @param longitude
     */
    public void getAddress(String latitude, String longitude) {
        // Turns coordinates into a city code. addressHandler stores the code and then requests the
        // weather.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Latitude and longitude are the strings held in Url, placed into the query unchanged.
        Request request = new Request.Builder().get()
                .url(Url.GETADDRESS + "?lat=" + latitude + "&lng=" + longitude + "&appflag=" + channelNumber + "-calendar&version=" + version)
                .build();
        Call call = okHttpClient.newCall(request);
        //把请求放到调度中
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                //回调函数
                try {
                    String res = response.body().string();
                    Message message = new Message();
                    message.obj = res;
                    addressHandler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }


    /**
     * Three parallel option lists for the city picker: options1Items holds provinces,
     * options2Items.get(p) the city names of province p, and options3Items.get(p).get(c) the area
     * names of city c in that province.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Parses a JSON array of province objects one by one with Gson. On an error it returns the
     * provinces parsed so far and sends MSG_LOAD_FAILED; initJsonData still finishes by sending
     * MSG_LOAD_SUCCESS.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and toString on
                // that null throws, ending the loop.
                detail.add(gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Becomes true only in mHandler on MSG_LOAD_SUCCESS; the location button checks it before
     * opening the picker.
     */
    private boolean isLoaded = false;
    /**
     * Guards MSG_LOAD_DATA so that at most one parse thread is created.
     */
    private Thread thread;

    /**
     * Reads province.json from assets and fills the three picker lists. options1Items is replaced
     * but options2Items and options3Items are appended to, so the three stay index-aligned only
     * when this runs once per fragment instance.
     */
    private void initJsonData() {//解析数据

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String JsonData = getJsonDataUtil.getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province, every city adds one name to the second level and one area list to the
        // third level, keeping city c of province p at the same position in both.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）


            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                cityList.add(jsonBean.get(i).getCityList().get(c).getName());//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        // Sent from the thread that ran the parse; mHandler handles it on its own looper, so
        // isLoaded changes there.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Bound to the looper of the thread that creates the fragment, like the other handlers; only
     * the what code is read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // MSG_LOAD_DATA runs the parse on a background thread instead of the calling
                    // one, and only the first such message starts it.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

            }
        }
    };

    /**
     * Shows a three-level picker over the option lists, then geocodes the chosen city and area and
     * asks for a new location with the resulting coordinates.
     */
    private void selectcity() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                // Each level falls back to an empty string when its list is empty, so the picker
                // callback never indexes an empty list.
                String opt1tx = options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "";

                String opt2tx = options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "";

                String opt3tx = options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "";

                // Only the city and area names are joined for the geocoding query: city A and area
                // B give AB.
                tx = opt2tx + opt3tx;

                Apiutils.getGeoPointBystr(getActivity(), tx);
                getAddress(Url.latitude, Url.longitude);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }


    /**
     * Runs on a plain thread because execute() blocks. The channel list is handed to indexHandler.
     */
    public void index() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Posts a fixed bundle value plus appflag and version to Url.INDEX; the call
                    // blocks this worker thread until the reply or an exception arrives.
                    FormBody requestBody = new FormBody.Builder()
                            .add("bundle", "jd")
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request1 = new Request.Builder()
                            .url(Url.INDEX)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request1).execute();
                    String responseData = response.body().string();
                    Log.i(TAG, "文章列表----------- " + responseData);
                    Message m = new Message();
                    m.obj = responseData;
                    indexHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Turns the channel list into tabs and pages. Entries are appended to data_list, so a second
     * reply adds its entries after the first; the loop walks the whole list, and
     * setupWithViewPager then rebuilds the tabs from the adapter's page titles.
     */
    public Handler indexHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // An empty body leaves the tabs and pages as they are.
            if (!PublicUtils.isEmpty(message.obj.toString())) {
                Gson gson = new Gson();
                IndexBean indexBean = gson.fromJson(message.obj.toString(), IndexBean.class);
                if (indexBean == null) return;
                List<IndexBean.DataBean> data = indexBean.getData();
                if (data != null && data.size() > 0) {
                    // Appending here keeps getCount in step with the pages the adapter reports.
                    data_list.addAll(data);
                    TabLayout.Tab tab = null;
                    for (int i = 0; i < data_list.size(); i++) {
                        tab = mytab.newTab().setText(data_list.get(i).getName());
                        mytab.addTab(tab);
                    }
                    // set viewPager
                    home_pager.addOnPageChangeListener(new TabLayout.
                            TabLayoutOnPageChangeListener(mytab));
                    // The adapter is created once, on this fragment's child manager, and set on each
                    // new view's pager; later responses only notify it. getItemPosition returns
                    // POSITION_NONE, which makes the pager recreate every page.
                    if (adapter == null) {
                        adapter = new MyPagerAdapter(getChildFragmentManager());
                    }
                    if (home_pager.getAdapter() == null) {
                        home_pager.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Links the tabs to the pager after its adapter is set, so tab titles come
                    // from getPageTitle.
                    mytab.setupWithViewPager(home_pager);
                }
            }
        }
    };


    /**
     * Same blocking-request pattern as index(), posting appflag and version to Url.ad_url.
     */
    private void adData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stays null when the reply has no body, and that null is what reaches
                    // adHandler.
                    String responseData = null;
                    OkHttpClient client = new OkHttpClient();
                    FormBody requestBody = new FormBody.Builder()
                            .add("appflag", channelNumber + "-calendar")
                            .add("version", version)
                            .build();
                    Request request1 = new Request.Builder()
                            .url(Url.ad_url)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request1).execute();
                    if (response.body() != null) {
                        responseData = response.body().string();
                        Log.i(TAG, "-广告列表-----------" + responseData);
                    }
                    Message message = new Message();
                    message.obj = responseData;
                    adHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sorts ad entries by adarea: 5 goes to the banner, 7 to the icon grid and 6 to the hot-tool
     * list sent out on EventBus. An entry whose exversion is empty is always taken; otherwise it
     * is left out when exversion contains this app's version text, a substring test, so a version
     * string found inside a longer one also matches.
     */
    public Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // An empty body leaves the banner and grid as they are.
            if (!PublicUtils.isEmpty(message.obj.toString())) {
                Gson gson = new Gson();
                CalemdarBanner calemdarBanner = gson.fromJson(message.obj.toString(), CalemdarBanner.class);
                if (calemdarBanner == null) return;
                List<CalemdarBanner.DataBean> data = calemdarBanner.getData();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        int adarea = data.get(i).getAdarea();
                        String str = data.get(i).getExversion();
                        Log.i(TAG, "-adareaname-----------" + data.get(i).getAdareaname());
                        Log.e(TAG, "-adarea-----------" + adarea);
                        Log.e(TAG, "-exversion-----------" + str);
                        Log.e(TAG, "-adopentypename-----------" + data.get(i).getAdopentypename());
                        // bannerList and imagePath are always appended together, so banner
                        // position i maps to bannerList.get(i) in OnBannerClick. Adding to one
                        // list without the other breaks that mapping.
                        if (adarea == 5) { //轮播图
                            if (PublicUtils.isEmpty(str)) {
                                bannerList.add(data.get(i));
                                imagePath.add(data.get(i).getImg());
                            } else {
                                if (!str.contains(version)) {
                                    bannerList.add(data.get(i));
                                    imagePath.add(data.get(i).getImg());
                                }
                            }
                        } else if (adarea == 7) { //图标
                            if (PublicUtils.isEmpty(str)) {
                                iconlist.add(data.get(i));
                            } else {
                                if (!str.contains(version)) {
                                    iconlist.add(data.get(i));
                                }
                            }
                        } else if (adarea == 6) { //热门工具
                            if (PublicUtils.isEmpty(str)) {
                                hotlist.add(data.get(i));
                            } else {
                                if (!str.contains(version)) {
                                    hotlist.add(data.get(i));
                                }
                            }
                        }
                    }
                    // The lists are only appended to, so a second reply adds its entries to those
                    // already shown.
                    if (iconlist != null && iconlist.size() > 0) {
                        iconAdapter.setList(iconlist);
                        iconAdapter.notifyDataSetChanged();
                    }
                    // The banner and its separator view are shown only when at least one image
                    // qualified.
                    if (imagePath != null && imagePath.size() > 0) {
                        mBanner.setVisibility(View.VISIBLE);
                        view_banner.setVisibility(View.VISIBLE);
                        bannerSetting();
                    } else {
                        mBanner.setVisibility(View.GONE);
                        view_banner.setVisibility(View.GONE);
                    }

                    // Hot tools are not shown here; they are posted as a HotToolsSuccessBean for
                    // whichever subscriber displays them.
                    if (hotlist != null && hotlist.size() > 0) {
                        EventBus.getDefault().post(new HotToolsSuccessBean(hotlist));
                    }
                }
            }
        }
    };

    /**
     * Configures the banner on imagePath: depth-page animation, a 3000 ms pause per page, auto
     * play and a centred indicator; start() is chained after setImages and the click listener.
     */
    private void bannerSetting() {
        MyImageLoader myImageLoader = new MyImageLoader();
        //设置Banner样式
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(myImageLoader);
        //设置轮翻动画效果
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.setDelayTime(3000);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setImages(imagePath).setOnBannerListener(this).start();
    }


    /**
     * Lets the banner load each image address through Glide.
     */
    private class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Uses the application context, so loads follow the application's lifecycle rather
            // than this fragment's.
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }


    @Override
    public void OnBannerClick(int i) {
        // i is a position in imagePath. It indexes bannerList only because adHandler fills both
        // lists in the same order.
        Intent intent = new Intent(getActivity(), AdActivity.class);
        // AdActivity receives the same url and name extras that the icon grid passes.
        intent.putExtra("url", bannerList.get(i).getParam());
        intent.putExtra("name", bannerList.get(i).getName());
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    /**
     * Creates one NewsDetailsFragment per entry in data_list; as a state pager adapter it keeps
     * the saved state of pages that leave the screen rather than their fragments.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from data_list, and setupWithViewPager uses them as the tab
            // labels.
            return data_list.get(position).getName();
        }

        /**
         * Each page receives only the entry's url in its arguments; the name is just logged.
         */
        @Override
        public Fragment getItem(int position) {
            NewsDetailsFragment fragment_news = new NewsDetailsFragment();
            String name = data_list.get(position).getName();
            String url = data_list.get(position).getUrl();
            Log.e(TAG, "name ---------  " + name);
            Log.e(TAG, "url ---------  " + url);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment_news.setArguments(bundle);
            return fragment_news;
        }

        /**
         * Reads data_list's current size, so notifyDataSetChanged after indexHandler appends lets
         * the pager see the new entries.
         */
        @Override
        public int getCount() {
            return data_list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


}
