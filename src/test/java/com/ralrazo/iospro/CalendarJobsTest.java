package com.ralrazo.iospro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.ralrazo.iospro.activity.AdActivity;
import com.ralrazo.iospro.activity.ConstellationActivity;
import com.ralrazo.iospro.activity.GoodayActivity;
import com.ralrazo.iospro.activity.YiJiLookActivity;
import com.ralrazo.iospro.mainfragment.AlmanacFragment;
import com.ralrazo.iospro.mainfragment.CalendarFragment;
import com.ralrazo.iospro.news.NewsDetailsFragment;
import com.ralrazo.iospro.util.Url;
import com.ralrazo.iospro.util.ZodiacUtil;
import com.ralrazo.iospro.view.GregorianLunarCalendarView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J5-J15: the calendar tab, reached from the launcher. */
@Config(shadows = NoSdkSandbox.class)
public class CalendarJobsTest extends AppTest {

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the popup's date wheels to the date, as a user does. */
    static void wheel(View popup, int y, int m, int d) {
        GregorianLunarCalendarView wheels = popup.findViewById(R.id.calendar_view);
        int[] values = {y, m, d};
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = (NumberPicker) wheels.getChildAt(i);
            int old = picker.getValue();
            picker.setValue(values[i]);
            wheels.onValueChange(picker, old, values[i]);
        }
    }

    private static Map<?, ?> marks(CalendarView calendar) throws Exception {
        Field f = CalendarView.class.getDeclaredField("schemes");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(calendar);
    }

    /** J5: this month's title, the server's holidays of this year marked 休 in blue, paging. */
    @Test
    public void monthCalendarWithHolidayMarks() throws Exception {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        assertEquals(year + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(home, R.id.titlecalendar));
        CalendarView calendar = home.findViewById(R.id.calendarView);
        waitUntil("holiday marks", () -> {
            try {
                return !marks(calendar).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        com.haibin.calendarview.Calendar newYear = (com.haibin.calendarview.Calendar) marks(calendar).get(year * 10000 + 101);
        assertEquals("休", newYear.getScheme());
        assertEquals(0xFF4D6EFF, newYear.getSchemeColor());
        assertNotNull(marks(calendar).get(year * 10000 + 1001));
        for (Object mark : marks(calendar).values()) {
            assertEquals("休", ((com.haibin.calendarview.Calendar) mark).getScheme());
        }
        ViewPager months = (ViewPager) calendar.getChildAt(1);
        months.setCurrentItem(months.getCurrentItem() + 1, false);
        now.add(Calendar.MONTH, 1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(home, R.id.titlecalendar));
    }

    /** J6: a chosen day's lunar date, stem-branches, zodiac, festival and 宜/忌, also handed to the almanac. */
    @Test
    public void selectedDayDetails() {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        CalendarFragment.mCalendarView.scrollToCalendar(2024, 2, 10);
        assertEquals("10", text(home, R.id.calendarnum));
        assertEquals("正月初一 春节 星期六", text(home, R.id.calendartype));
        assertEquals("甲辰年 丙寅月 甲辰日 「属龙」", text(home, R.id.calendarmsg));
        assertEquals("春节", text(home, R.id.festival));
        assertEquals(View.VISIBLE, home.findViewById(R.id.festival).getVisibility());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(main.getFilesDir(), "saa.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("select yi, ji from YJData join IndexTable using (jx, gz) where _Date = '2024-02-10'", null);
        row.moveToFirst();
        assertEquals(row.getString(0).isEmpty() ? "无" : row.getString(0), text(home, R.id.goodtext));
        assertEquals(row.getString(1).isEmpty() ? "无" : row.getString(1), text(home, R.id.lowtext));
        row.close();
        db.close();
        View almanac = tab(main, AlmanacFragment.class).getView();
        assertEquals("2024年2月", text(almanac, R.id.titlehuangli));
        assertEquals("10", text(almanac, R.id.huanglitime));

        CalendarFragment.mCalendarView.scrollToCalendar(2024, 2, 20);
        assertEquals("正月十一  星期二", text(home, R.id.calendartype));
        assertEquals(View.GONE, home.findViewById(R.id.festival).getVisibility());
    }

    /** J7: the date popup, Gregorian and lunar captions; 确定 jumps to the wheel's day; 今天 resets the wheel. */
    @Test
    public void jumpToDate() {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        click(main, R.id.titlecalendar);
        View popup = popup().getContentView();
        wheel(popup, 2024, 2, 10);
        assertEquals("当前对应的公历:2024年2月10日", text(popup, R.id.get_title_text));
        popup.findViewById(R.id.ok_rela).performClick();
        assertFalse(popup().isShowing());
        assertEquals("2024年2月", text(home, R.id.titlecalendar));
        assertEquals("10", text(home, R.id.calendarnum));

        click(main, R.id.titlecalendar);
        popup = popup().getContentView();
        popup.findViewById(R.id.getLunar).performClick();
        assertEquals("请选择农历日期", text(popup, R.id.title_text));
        wheel(popup, 2023, 9, 29);
        assertEquals("当前对应的农历是八月十五 中秋节,2023年8月15日", text(popup, R.id.get_title_text));
        popup.findViewById(R.id.ok_rela).performClick();
        assertEquals("2023年9月", text(home, R.id.titlecalendar));
        assertEquals("29", text(home, R.id.calendarnum));

        click(main, R.id.titlecalendar);
        popup = popup().getContentView();
        wheel(popup, 2001, 1, 1);
        popup.findViewById(R.id.is_today).performClick();
        GregorianLunarCalendarView wheels = popup.findViewById(R.id.calendar_view);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
                new SimpleDateFormat("yyyyMMdd").format(wheels.getCalendarData().getCalendar().getTime()));
    }

    /** J8: collapsing the app bar shows the short bar; 回到 expands the calendar again. */
    @Test
    public void collapseAndExpand() {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        AppBarLayout bar = home.findViewById(R.id.app_bar);
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tab1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab2).getVisibility());
        home.findViewById(R.id.tv_huidao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tab2).getVisibility());
        assertEquals(0, bar.getTop());
    }

    /** J9: three days of weather for the located city; a picked city changes it; a refused location is told. */
    @Test
    public void weatherAndCityPicker() {
        Url.latitude = "39.928";
        Url.longitude = "116.416";
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        waitUntil("weather", () -> text(home, R.id.address).equals("北京") && text(home, R.id.temperature).endsWith("°"));
        assertTrue(text(home, R.id.temperature_text_spacing).matches("-?\\d+℃~-?\\d+℃"));
        assertTrue(text(home, R.id.tomorrow_spacing).matches("-?\\d+℃~-?\\d+℃"));
        assertTrue(text(home, R.id.tomorrows_spacing).matches("-?\\d+℃~-?\\d+℃"));
        assertTrue(text(home, R.id.wind_speed).matches(".+风\\d+级\\|湿度:\\d+%"));
        assertFalse(text(home, R.id.temperature_text).isEmpty());
        assertFalse(text(home, R.id.state).isEmpty());
        assertFalse(text(home, R.id.quality_text).isEmpty());

        click(main, R.id.xuanzedingwei);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) wheels.add((NumberPicker) row.getChildAt(i));
        assertEquals("北京市", wheels.get(0).getDisplayedValues()[0]);
        wheels.get(0).setValue(2);
        assertEquals("上海市", wheels.get(0).getDisplayedValues()[2]);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("weather of the picked city", () -> text(home, R.id.address).equals("上海"));
        assertEquals("2", Url.address_code);

        CalendarFragment calendar = tab(main, CalendarFragment.class);
        calendar.onRequestPermissionsResult(300, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertEquals("定位服务被禁止，为保证软件正常运行。请手动开起！", ShadowToast.getTextOfLatestToast());
    }

    /** J10: the chosen day's memos of a logged-in user. */
    @Test
    public void memosOfTheDay() throws Exception {
        String token = logIn("13800000101");
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        new OkHttpClient().newCall(new Request.Builder().url(Url.ADDTIXING).post(new FormBody.Builder()
                .add("logintoken", token).add("type", "1").add("repeatetype", "0")
                .add("remindtime", String.valueOf(noon.getTimeInMillis() / 1000)).add("memcontent", "买菜")
                .build()).build()).execute().close();
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        ViewGroup memos = home.findViewById(R.id.jishi);
        waitUntil("memos", () -> memos.getChildCount() == 1);
        ViewGroup memo = (ViewGroup) memos.getChildAt(0);
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), ((TextView) memo.getChildAt(0)).getText().toString());
        assertEquals("买菜", ((TextView) memo.getChildAt(1)).getText().toString());
        Calendar other = Calendar.getInstance();
        other.add(Calendar.DATE, 3);
        CalendarFragment.mCalendarView.scrollToCalendar(other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1,
                other.get(Calendar.DATE));
        waitUntil("no memos", () -> memos.getVisibility() == View.GONE);
    }

    /** The server's horoscope of a sign for today: fonums, then fodeses. */
    private static JSONObject horoscopeOf(String sign) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(Url.XINGZUO + "?constellation=" + sign)
                .build()).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getJSONObject("content").getJSONObject("today");
    }

    private static String des(JSONObject today, String list, int i) throws Exception {
        return today.getJSONArray(list).getJSONObject(i).getString("des");
    }

    /** J11, J12: today's sign and its horoscope; another sign; the full horoscope screens. */
    @Test
    public void horoscope() throws Exception {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        String today = ZodiacUtil.date2Constellation(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(today, text(home, R.id.constellationtext));
        JSONObject expected = horoscopeOf(today);
        waitUntil("horoscope", () -> !text(home, R.id.constellationmsg).isEmpty());
        assertEquals(des(expected, "fodeses", 0), text(home, R.id.constellationmsg));
        assertEquals(des(expected, "fonums", 6), text(home, R.id.luckycolortext));
        assertEquals(des(expected, "fonums", 7), text(home, R.id.goldmantext));
        assertEquals(des(expected, "fonums", 5), text(home, R.id.luckynumtext));
        assertEquals(Float.parseFloat(des(expected, "fonums", 0)) / 20,
                ((RatingBar) home.findViewById(R.id.constellationtimeallratingBar)).getRating(), 0.5f);
        assertEquals(des(expected, "fonums", 2), text(home, R.id.tv_aiqing));

        String sign = today.equals("狮子座") ? "水瓶座" : "狮子座";
        JSONObject other = horoscopeOf(sign);
        String colour = des(other, "fonums", 6), number = des(other, "fonums", 5);
        click(main, R.id.rl_changeconstellation);
        popup().getContentView().findViewById(sign.equals("狮子座") ? R.id.shizi : R.id.shuiping).performClick();
        assertFalse(popup().isShowing());
        assertEquals(sign, text(home, R.id.constellationtext));
        waitUntil("the other sign's horoscope", () -> text(home, R.id.luckycolortext).equals(colour)
                && text(home, R.id.luckynumtext).equals(number));

        click(main, R.id.rl_changeconstellations);
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(ConstellationActivity.class.getName(), full.getComponent().getClassName());
        ConstellationActivity screens = start(ConstellationActivity.class, full);
        shadowOf(Looper.getMainLooper()).idle();
        View todayPage = screens.findViewById(R.id.constellation_pager);
        assertEquals(sign, text(todayPage, R.id.constellationtext));
        assertEquals(text(home, R.id.constellationmsg), text(todayPage, R.id.constellationmsg));
        TabLayout tabs = screens.findViewById(R.id.mytab);
        assertEquals(5, tabs.getTabCount());
        ViewPager pages = screens.findViewById(R.id.constellation_pager);
        for (int i = 4; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pages.getCurrentItem());
        }
    }

    /** J13: good days for 嫁娶 in the next 90 days, all or only weekends, with the term explained. */
    @Test
    public void goodDaysForAnActivity() {
        MainActivity main = startApp();
        click(main, R.id.nicedaytext);
        Intent intent = shadowOf(main).getNextStartedActivity();
        GoodayActivity gooday = start(GoodayActivity.class, intent);
        ViewPager pages = gooday.findViewById(R.id.home_pager);
        View good = pages.getChildAt(0);
        good.findViewById(R.id.hot1).performClick();
        Intent look = shadowOf(gooday).getNextStartedActivity();
        assertEquals("宜", look.getStringExtra("title_type"));
        assertEquals("嫁娶", look.getStringExtra("title"));
        YiJiLookActivity days = start(YiJiLookActivity.class, look);
        assertEquals("宜嫁娶", text(days.getWindow().getDecorView(), R.id.tv_titile_name));
        assertEquals("嫁娶：男女结婚，举行婚礼。", text(days.getWindow().getDecorView(), R.id.xdwjieshi));
        assertEquals("90", text(days.getWindow().getDecorView(), R.id.day_num));
        ListView list = days.findViewById(R.id.yiji_list);
        assertEquals(90, list.getAdapter().getCount());
        ((Switch) days.findViewById(R.id.kanzhoumo)).setChecked(true);
        int weekends = list.getAdapter().getCount();
        assertTrue(weekends >= 24 && weekends <= 28);

        ((TabLayout) gooday.findViewById(R.id.mytab)).getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
        View bad = pages.getChildAt(1);
        bad.findViewById(R.id.hot1).performClick();
        look = shadowOf(gooday).getNextStartedActivity();
        assertEquals("忌", look.getStringExtra("title_type"));
    }

    /** J14: the news channels from the server as tabs, each page loading its channel. */
    @Test
    public void newsChannels() {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        TabLayout tabs = home.findViewById(R.id.mytab);
        waitUntil("channels", () -> tabs.getTabCount() == 5);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("节日", tabs.getTabAt(4).getText().toString());
        NewsDetailsFragment first = tab(main, NewsDetailsFragment.class);
        assertEquals(Url.BASE + "news/today", first.getArguments().getString("url"));
        assertEquals(Url.BASE + "news/today", shadowOf((android.webkit.WebView) first.getView().findViewById(R.id.webviews)).getLastLoadedUrl());
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.con_pager)).getCurrentItem());
    }

    /** J15: banner pages and grid icons open their pages in AdActivity. */
    @Test
    public void bannerAndIcons() {
        MainActivity main = startApp();
        View home = tab(main, CalendarFragment.class).getView();
        View banner = home.findViewById(R.id.banner);
        waitUntil("banner", () -> banner.getVisibility() == View.VISIBLE);
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            Intent ad = shadowOf(main).getNextStartedActivity();
            assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
            names.add(ad.getStringExtra("name"));
        }
        assertTrue(names.contains("节假日安排"));

        androidx.recyclerview.widget.RecyclerView icons = home.findViewById(R.id.recyclerView);
        waitUntil("icons", () -> icons.getChildCount() == 4);
        icons.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals("天气", ad.getStringExtra("name"));
        assertEquals(Url.BASE + "news/weather", ad.getStringExtra("url"));
        Activity page = start(AdActivity.class, ad);
        assertEquals("天气", text(page.getWindow().getDecorView(), R.id.tv_titile_name));
        assertEquals(Url.BASE + "news/weather", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
