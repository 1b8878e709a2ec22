/*
 * Starts MainActivity through AppTest.startApp() against the shared replacement server and checks
 * what the calendar tab shows: month marks, a chosen day's details, the date popup, the collapsing
 * bar, weather, memos, horoscope, good days, news and banner. The test never hard-codes an almanac
 * or horoscope value; it reads it from the same source the app uses (saa.db in the app's files
 * directory, or the server's own reply) and compares that with the views. Private state is reached
 * by reflection (the calendar's schemes map) and through the static
 * CalendarFragment.mCalendarView. Each test calls startApp() first, since the helpers look up
 * fragments of that MainActivity and AppTest's @Before has already logged out and cleared the
 * saved user.
 */
package com.ralrazo.iospro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J5-J15: the calendar tab, reached from the launcher. */
@Config(shadows = NoSdkSandbox.class)
public class CalendarJobsTest extends AppTest {

    /**
     * Scans the fragments the activity's manager currently holds and returns the first one of the
     * type; if none matches it throws an AssertionError naming the class, so a missing tab fails
     * clearly instead of with a null.
     */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Fragment.getView() returns the view of the moment, so after remakeView the tests call this
     * again rather than keep an old root whose children were destroyed.
     */
    static View home(MainActivity main) {
        return tab(main, CalendarFragment.class).getView();
    }

    /**
     * Casts without checking: an id that is missing under root gives a NullPointerException, and
     * an id on a view that is not a TextView gives a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view so the id is found anywhere in the window, fragments included.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees the next
     * start in order; with nothing started the returned intent is null and getComponent() throws.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The latest popup of the whole application, so the tests fetch it again after each click that
     * opens one.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the popup's date wheels to the date, as a user does. */
    static void wheel(View popup, int y, int m, int d) {
        // Children 0, 1 and 2 of the view are taken as the year, month and day wheels.
        // NumberPicker.setValue does not notify its listener, so onValueChange is called by hand
        // (old value passed as 0) for the view to recompute its caption and date, e.g. 2024, 2, 10
        // for 10 February 2024.
        GregorianLunarCalendarView wheels = popup.findViewById(R.id.calendar_view);
        int[] values = {y, m, d};
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = (NumberPicker) wheels.getChildAt(i);
            picker.setValue(values[i]);
            wheels.onValueChange(picker, 0, values[i]);
        }
    }

    /** The wheels of the options picker dialog last shown. */
    static ViewGroup pickerWheels() {
        // The dialog's custom panel holds one container whose children are the NumberPickers; for
        // the city picker child 0 is the province wheel.
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    static void pick() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the button's click run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** saa.db's 宜 and 忌 of a yyyy-MM-dd day. */
    static String[] yiJi(Activity app, String date) {
        // Opened read-only straight from the app's files directory, so the expected 宜/忌 come from
        // the very data the app shows rather than from fixed strings.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "saa.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Matches one day through IndexTable's jx and gz columns; the date must be written as
        // yyyy-MM-dd, e.g. "2024-02-10".
        Cursor row = db.rawQuery("select yi, ji from YJData join IndexTable using (jx, gz) where _Date = ?", new String[]{date});
        // The result of moveToFirst is not checked: a date with no row makes getString throw.
        row.moveToFirst();
        String[] yiJi = {row.getString(0), row.getString(1)};
        db.close();
        return yiJi;
    }

    /**
     * Reads CalendarView's private schemes map; the tests key it by year * 10000 + month * 100 +
     * day, so 1 January 2025 is 20250101, and each value is a library Calendar carrying the mark's
     * text and colour.
     */
    private static Map<?, ?> marks(CalendarView calendar) {
        try {
            Field f = CalendarView.class.getDeclaredField("schemes");
            f.setAccessible(true);
            return (Map<?, ?>) f.get(calendar);
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field surfaces as an unchecked error rather than a checked
            // exception in every test.
            throw new IllegalStateException(e);
        }
    }

    /** J5: this month's title, the server's holidays of this year and the next marked 休 in blue (no 班), paging. */
    @Test
    public void monthCalendarWithHolidayMarks() {
        MainActivity main = startApp();
        View home = home(main);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the + 1, e.g. "2025年3月" in March.
        assertEquals(year + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(home, R.id.titlecalendar));
        CalendarView calendar = home.findViewById(R.id.calendarView);
        // The holidays come from the server after start-up, so the map is polled until something
        // is in it.
        waitUntil("holiday marks", () -> !marks(calendar).isEmpty());
        // year * 10000 + 101 is 1 January of this year and + 1001 below is 1 October; with year
        // 2025 these keys are 20250101 and 20251001.
        com.haibin.calendarview.Calendar newYear = (com.haibin.calendarview.Calendar) marks(calendar).get(year * 10000 + 101);
        // Opaque blue given as ARGB.
        assertEquals(0xFF4D6EFF, newYear.getSchemeColor());
        assertTrue(marks(calendar).containsKey(year * 10000 + 1001));
        assertTrue(marks(calendar).containsKey((year + 1) * 10000 + 101));
        // Every mark, this year's and next year's, must read 休, so no 班 mark slips in.
        for (Object mark : marks(calendar).values()) {
            assertEquals("休", ((com.haibin.calendarview.Calendar) mark).getScheme());
        }
        // Child 1 of the calendar is taken as its month pager; moving it one page without
        // animation must retitle the header. now.add rolls December into January of the next year,
        // so the expected title follows a year change.
        ViewPager months = (ViewPager) calendar.getChildAt(1);
        months.setCurrentItem(months.getCurrentItem() + 1, false);
        now.add(Calendar.MONTH, 1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(home, R.id.titlecalendar));

        // The view made again must fetch and mark the holidays again by itself.
        remakeView(tab(main, CalendarFragment.class));
        CalendarView again = home(main).findViewById(R.id.calendarView);
        waitUntil("holiday marks on the view made again", () -> marks(again).containsKey(year * 10000 + 1001));
    }

    /** J6: a chosen day's lunar date, stem-branches, zodiac, festival and 宜/忌, also handed to the almanac. */
    @Test
    public void selectedDayDetails() throws IOException {
        MainActivity main = startApp();
        View home = home(main);
        // Months count from 1 here, unlike java.util.Calendar: this selects 10 February 2024.
        CalendarFragment.mCalendarView.scrollToCalendar(2024, 2, 10);
        assertEquals("10", text(home, R.id.calendarnum));
        assertEquals("正月初一 春节 星期六", text(home, R.id.calendartype));
        assertEquals("甲辰年 丙寅月 甲辰日 「属龙」", text(home, R.id.calendarmsg));
        assertEquals("春节", text(home, R.id.festival));
        // Expected 宜 and 忌 for that day, read from saa.db.
        String[] yiJi = yiJi(main, "2024-02-10");
        assertEquals(yiJi[0], text(home, R.id.goodtext));
        assertEquals(yiJi[1], text(home, R.id.lowtext));
        // The selection is also handed to the almanac tab's title and day number.
        View almanac = tab(main, AlmanacFragment.class).getView();
        assertEquals("2024年2月", text(almanac, R.id.titlehuangli));
        assertEquals("10", text(almanac, R.id.huanglitime));

        CalendarFragment.mCalendarView.scrollToCalendar(2024, 2, 20);
        // A day with no festival leaves the festival slot empty between the lunar date and the
        // weekday, which gives the two spaces.
        assertEquals("正月十一  星期二", text(home, R.id.calendartype));
        assertEquals(View.GONE, home.findViewById(R.id.festival).getVisibility());

        // Picking days opens saa.db for each and leaves no file handle behind.
        long open = saaHandles();
        for (int d = 1; d <= 10; d++) CalendarFragment.mCalendarView.scrollToCalendar(2024, 3, d);
        assertEquals(open, saaHandles());
    }

    /** The process's open file handles on saa.db. */
    private static long saaHandles() throws IOException {
        // Lists the process's descriptors under /proc/self/fd, which exists only on Linux, and
        // counts the links whose target ends in saa.db.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("saa.db");
                } catch (IOException e) {
                    // A descriptor closed while the list is read cannot be resolved and counts as
                    // not matching.
                    return false;
                }
            }).count();
        }
    }

    /** J7: the date popup, Gregorian and lunar captions; 确定 jumps to the wheel's day; 今天 resets the wheel. */
    @Test
    public void jumpToDate() {
        MainActivity main = startApp();
        View home = home(main);
        click(main, R.id.titlecalendar);
        View popup = popup().getContentView();
        // Gregorian mode is the default, so the caption names the Gregorian day the wheels show.
        wheel(popup, 2024, 2, 10);
        assertEquals("当前对应的公历:2024年2月10日", text(popup, R.id.get_title_text));
        popup.findViewById(R.id.ok_rela).performClick();
        assertFalse(popup().isShowing());
        assertEquals("2024年2月", text(home, R.id.titlecalendar));
        assertEquals("10", text(home, R.id.calendarnum));

        click(main, R.id.titlecalendar);
        popup = popup().getContentView();
        // After switching to lunar captions, the same Gregorian day 2023-09-29 is named as 八月十五
        // 中秋节, and 确定 still jumps the calendar to 29 September 2023.
        popup.findViewById(R.id.getLunar).performClick();
        wheel(popup, 2023, 9, 29);
        assertEquals("当前对应的农历是八月十五 中秋节,2023年8月15日", text(popup, R.id.get_title_text));
        popup.findViewById(R.id.ok_rela).performClick();
        assertEquals("2023年9月", text(home, R.id.titlecalendar));
        assertEquals("29", text(home, R.id.calendarnum));

        click(main, R.id.titlecalendar);
        popup = popup().getContentView();
        // The wheel is moved far away first, so that 今天 must visibly bring it back to today; only
        // yyyyMMdd is compared, so the time of day does not matter.
        wheel(popup, 2001, 1, 1);
        popup.findViewById(R.id.is_today).performClick();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        assertEquals(day.format(new Date()), day.format(((GregorianLunarCalendarView) popup.findViewById(R.id.calendar_view))
                .getCalendarData().getCalendar().getTime()));
    }

    /** J8: collapsing the app bar shows the short bar; 回到 expands the calendar again. */
    @Test
    public void collapseAndExpand() {
        View home = home(startApp());
        AppBarLayout bar = home.findViewById(R.id.app_bar);
        // Collapsed without animation, then idled so the bar's offset listeners have run before
        // the two bars are checked.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tab1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab2).getVisibility());
        home.findViewById(R.id.tv_huidao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_tab1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tab2).getVisibility());
        // A top of 0 means the app bar is fully expanded again.
        assertEquals(0, bar.getTop());
    }

    /** J9: three days of weather for the located city; a picked city changes it; a refused location is told. */
    @Test
    public void weatherAndCityPicker() {
        // Set before startApp so the start-up weather request uses these coordinates; the server
        // answers 北京 for them.
        Url.latitude = "39.928";
        Url.longitude = "116.416";
        MainActivity main = startApp();
        View home = home(main);
        waitUntil("weather", () -> text(home, R.id.address).equals("北京") && text(home, R.id.temperature).endsWith("°"));
        // A low-to-high range such as "3℃~12℃" or "-5℃~2℃".
        assertTrue(text(home, R.id.temperature_text_spacing).matches("-?\\d+℃~-?\\d+℃"));
        assertTrue(text(home, R.id.tomorrows_spacing).matches("-?\\d+℃~-?\\d+℃"));
        // For example "北风3级|湿度:40%"; the bar is escaped because it is a regex operator.
        assertTrue(text(home, R.id.wind_speed).matches(".+风\\d+级\\|湿度:\\d+%"));
        assertFalse(text(home, R.id.state).isEmpty());

        click(main, R.id.xuanzedingwei);
        NumberPicker provinces = (NumberPicker) pickerWheels().getChildAt(0);
        // Index 2 of the province wheel is 上海市; setting it and pressing the positive button picks
        // that city.
        assertEquals("上海市", provinces.getDisplayedValues()[2]);
        provinces.setValue(2);
        pick();
        waitUntil("weather of the picked city", () -> text(home, R.id.address).equals("上海"));

        // The callback is called directly with request code 300 and empty arrays, which the
        // fragment must treat as a refusal and tell with a toast.
        tab(main, CalendarFragment.class).onRequestPermissionsResult(300, new String[0], new int[0]);
        assertEquals("定位服务被禁止，为保证软件正常运行。请手动开起！", ShadowToast.getTextOfLatestToast());
    }

    /** J10: the chosen day's memos of a logged-in user. */
    @Test
    public void memosOfTheDay() throws Exception {
        // Noon of today keeps the reminder inside today's date whatever hour the test runs at;
        // remindtime goes to the server in seconds.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // The memo is stored on the server before the app starts, so it has to arrive with the
        // logged-in start-up requests.
        post(Url.ADDTIXING, "logintoken", logIn("13800000101"), "type", "1", "memcontent", "买菜",
                "remindtime", String.valueOf(noon.getTimeInMillis() / 1000));
        ViewGroup memos = home(startApp()).findViewById(R.id.jishi);
        waitUntil("memos", () -> memos.getChildCount() == 1);
        ViewGroup memo = (ViewGroup) memos.getChildAt(0);
        // The date cell reads MM-dd, e.g. "03-14".
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), ((TextView) memo.getChildAt(0)).getText().toString());
        assertEquals("买菜", ((TextView) memo.getChildAt(1)).getText().toString());
        // Three days later has no memo, and the list must hide rather than keep today's row.
        noon.add(Calendar.DATE, 3);
        CalendarFragment.mCalendarView.scrollToCalendar(noon.get(Calendar.YEAR), noon.get(Calendar.MONTH) + 1, noon.get(Calendar.DATE));
        waitUntil("no memos", () -> memos.getVisibility() == View.GONE);
    }

    /** The server's horoscope of a sign for today: fonums (scores 0-3, lucky number 5, colour 6, person 7), fodeses. */
    private static String[] horoscopeOf(String sign) throws Exception {
        // Fetched straight from the server on the test thread, so the expected strings follow
        // whatever the server returns for the sign.
        JSONObject today = new JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url(Url.XINGZUO + "?constellation=" + sign).build()).execute().body().string())
                .getJSONObject("data").getJSONObject("content").getJSONObject("today");
        String[] values = new String[9];
        // Eight fonums entries fill indexes 0 to 7 and the first fodeses entry fills index 8.
        for (int i = 0; i < 8; i++) values[i] = today.getJSONArray("fonums").getJSONObject(i).getString("des");
        values[8] = today.getJSONArray("fodeses").getJSONObject(0).getString("des");
        return values;
    }

    /** J11, J12: today's sign and its horoscope; another sign; the full horoscope screens. */
    @Test
    public void horoscope() throws Exception {
        MainActivity main = startApp();
        View home = home(main);
        // Today's sign as the app's own helper derives it from today's yyyy-MM-dd date.
        String today = ZodiacUtil.date2Constellation(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(today, text(home, R.id.constellationtext));
        String[] expected = horoscopeOf(today);
        // Index 8 is the summary text; once it shows, the other fields of the same reply are
        // checked at once.
        waitUntil("horoscope", () -> text(home, R.id.constellationmsg).equals(expected[8]));
        assertEquals(expected[6], text(home, R.id.luckycolortext));
        assertEquals(expected[7], text(home, R.id.goldmantext));
        assertEquals(expected[5], text(home, R.id.luckynumtext));
        assertEquals(expected[2], text(home, R.id.tv_aiqing));

        // Always a sign other than today's, so the change is visible on any date.
        String sign = today.equals("狮子座") ? "水瓶座" : "狮子座";
        String[] other = horoscopeOf(sign);
        click(main, R.id.rl_changeconstellation);
        // The popup button is chosen to match the sign picked above.
        popup().getContentView().findViewById(sign.equals("狮子座") ? R.id.shizi : R.id.shuiping).performClick();
        assertEquals(sign, text(home, R.id.constellationtext));
        waitUntil("the other sign's horoscope", () -> text(home, R.id.luckycolortext).equals(other[6])
                && text(home, R.id.luckynumtext).equals(other[5]));

        click(main, R.id.rl_changeconstellations);
        // The full screens must open on the sign picked on the home tab, not on today's.
        ConstellationActivity screens = start(ConstellationActivity.class, next(main, ConstellationActivity.class));
        assertEquals(sign, text(screens, R.id.constellationtext));
        assertEquals(other[8], text(screens, R.id.constellationmsg));
        TabLayout tabs = screens.findViewById(R.id.mytab);
        // Selecting tab 4 must turn the pager to page 4.
        tabs.getTabAt(4).select();
        assertEquals(4, ((ViewPager) screens.findViewById(R.id.constellation_pager)).getCurrentItem());
    }

    /** J13: days for 嫁娶 in the next 90 days, all or only weekends, with the term explained; the 忌 page. */
    @Test
    public void goodDaysForAnActivity() {
        MainActivity main = startApp();
        click(main, R.id.nicedaytext);
        GoodayActivity gooday = start(GoodayActivity.class, next(main, GoodayActivity.class));
        ViewPager pages = gooday.findViewById(R.id.home_pager);
        // Page 0 of the pager is the 宜 list; its first hot term leads to the 嫁娶 days.
        pages.getChildAt(0).findViewById(R.id.hot1).performClick();
        Intent look = next(gooday, YiJiLookActivity.class);
        YiJiLookActivity days = start(YiJiLookActivity.class, look);
        assertEquals("宜嫁娶", text(days, R.id.tv_titile_name));
        assertEquals("嫁娶：男女结婚，举行婚礼。", text(days, R.id.xdwjieshi));
        List<String> listed = listedDays(days, 0, "嫁娶", false);
        // The header's first and last days must equal the first and last days listed.
        assertEquals(listed.get(0), text(days, R.id.start_time));
        assertEquals(listed.get(listed.size() - 1), text(days, R.id.over_time));
        assertTrue(!days.myAdapter.database.isOpen());
        listedDays(days, 0, "嫁娶", true);

        ((TabLayout) gooday.findViewById(R.id.mytab)).getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
        pages.getChildAt(1).findViewById(R.id.hot1).performClick();
        Intent bad = next(gooday, YiJiLookActivity.class);
        assertEquals("忌", bad.getStringExtra("title_type"));
        listedDays(start(YiJiLookActivity.class, bad), 1, "嫁娶", false);
        // The copied intent only swaps the term; 飞天 is in no day's 忌, so the list must be empty.
        assertTrue(listedDays(start(YiJiLookActivity.class, new Intent(bad).putExtra("title", "飞天")), 1, "飞天", false).isEmpty());
    }

    /** Checks that the page lists the next 90 days (or their weekends) whose 宜 (0) or 忌 (1) holds the term; returns them. */
    private static List<String> listedDays(YiJiLookActivity page, int yiOrJi, String term, boolean weekends) {
        ((Switch) page.findViewById(R.id.kanzhoumo)).setChecked(weekends);
        List<String> expected = new ArrayList<>();
        // Days 1 to 90 after today: today itself is not counted.
        for (int i = 1; i <= 90; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            // The day's 宜 or 忌 is split on spaces and the term must match a whole word, so a
            // longer term that merely contains it does not count.
            if (Arrays.asList(yiJi(page, day.toString())[yiOrJi].split(" ")).contains(term)
                    && (!weekends || day.getDayOfWeek().getValue() >= 6)) {
                expected.add(day.toString());
            }
        }
        ListView list = page.findViewById(R.id.yiji_list);
        List<String> shown = new ArrayList<>();
        // Items are compared as strings in order, e.g. "2025-03-15", so the order must match too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(String.valueOf(list.getAdapter().getItem(i)));
        assertEquals(expected, shown);
        // The day count is checked only in the all-days mode.
        if (!weekends) assertEquals(String.valueOf(expected.size()), text(page, R.id.day_num));
        return expected;
    }

    /** J14: the news channels from the server as tabs, each page loading its channel. */
    @Test
    public void newsChannels() {
        MainActivity main = startApp();
        TabLayout tabs = home(main).findViewById(R.id.mytab);
        // The channels arrive from the server; five tabs means all of them have been added.
        waitUntil("channels", () -> tabs.getTabCount() == 5);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        ViewPager pages = home(main).findViewById(R.id.con_pager);
        // instantiateItem hands back the fragment the adapter already holds for position 0, whose
        // WebView must have loaded the 推荐 channel's page.
        NewsDetailsFragment first = (NewsDetailsFragment) pages.getAdapter().instantiateItem(pages, 0);
        assertEquals(Url.BASE + "news/today", shadowOf((WebView) first.getView().findViewById(R.id.webviews)).getLastLoadedUrl());
        tabs.getTabAt(3).select();
        assertEquals(3, pages.getCurrentItem());

        // The tab's view made again shows the news pages in its new pager.
        remakeView(tab(main, CalendarFragment.class));
        // The view made again loads its channels again, so the tabs are waited for anew.
        waitUntil("channels again", () -> ((TabLayout) home(main).findViewById(R.id.mytab)).getTabCount() == 5);
        ViewPager again = home(main).findViewById(R.id.con_pager);
        Fragment page = (Fragment) again.getAdapter().instantiateItem(again, again.getCurrentItem());
        // The current page's view must sit in the new pager, not in the one destroyed with the old
        // view.
        assertEquals(again, page.getView().getParent());
    }

    /** J15: banner pages and grid icons open their pages in AdActivity. */
    @Test
    public void bannerAndIcons() {
        MainActivity main = startApp();
        ViewGroup banner = home(main).findViewById(R.id.banner);
        // The banner stays hidden until the server's banner list arrives.
        waitUntil("banner", () -> banner.getVisibility() == View.VISIBLE);
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            // Each click is read at once, so each intent belongs to the page just clicked; the
            // names are joined only to search for one of them.
            names.append(next(main, AdActivity.class).getStringExtra("name"));
        }
        assertTrue(names.toString().contains("节假日安排"));

        RecyclerView icons = home(main).findViewById(R.id.recyclerView);
        // Four icons come from the server; the first one opens AdActivity with the 天气 title and
        // the weather page.
        waitUntil("icons", () -> icons.getChildCount() == 4);
        icons.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity page = start(AdActivity.class, next(main, AdActivity.class));
        assertEquals("天气", text(page, R.id.tv_titile_name));
        assertEquals(Url.BASE + "news/weather", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
