/*
 * Robolectric tests that open the almanac tab from MainActivity and each of its tool screens, then
 * compare what they show with values computed here or read from the app's own sources. Those
 * sources are the day's stem-branch, Apiutils.JSONCODE and the 宜/忌 texts from
 * CalendarJobsTest.yiJi. Tool screens are started through open with a name extra. After a click,
 * next returns the intent sent to the expected activity and start launches it. rows and waitUntil
 * poll until background loading has filled a list, so assertions read only rows that are already
 * laid out.
 */
package com.ralrazo.iospro;

import static com.ralrazo.iospro.CalendarJobsTest.next;
import static com.ralrazo.iospro.CalendarJobsTest.pick;
import static com.ralrazo.iospro.CalendarJobsTest.pickerWheels;
import static com.ralrazo.iospro.CalendarJobsTest.popup;
import static com.ralrazo.iospro.CalendarJobsTest.tab;
import static com.ralrazo.iospro.CalendarJobsTest.text;
import static com.ralrazo.iospro.CalendarJobsTest.wheel;
import static com.ralrazo.iospro.CalendarJobsTest.yiJi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.activity.CurrencyConverterActivity;
import com.ralrazo.iospro.activity.HuangliXdwActivity;
import com.ralrazo.iospro.activity.IDtoolkitActivity;
import com.ralrazo.iospro.activity.IDtoolkitDetailsActivity;
import com.ralrazo.iospro.activity.IDtoolkitListActivity;
import com.ralrazo.iospro.activity.OliveDreamActivity;
import com.ralrazo.iospro.activity.OliveDreamDetailsActivity;
import com.ralrazo.iospro.activity.SwitchCurrencyActivity;
import com.ralrazo.iospro.activity.TodayInHistoryActivity;
import com.ralrazo.iospro.activity.TodayInHistoryDetailsActivity;
import com.ralrazo.iospro.mainfragment.AlmanacFragment;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.Url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** J16-J23: the almanac tab and its tools, reached from the launcher. */
public class AlmanacJobsTest extends AppTest {

    private static View almanac(MainActivity main) {
        // The tab button is clicked first so the fragment has a view to return.
        click(main, R.id.invitationrela);
        return tab(main, AlmanacFragment.class).getView();
    }

    /** The day's stem-branch counted from 1949-10-01, a 甲子 day. */
    private static String dayGanZhi(Calendar day) {
        // The clone keeps the day's time of day and time zone, so the difference is a whole number
        // of days apart from daylight-saving shifts.
        Calendar base = (Calendar) day.clone();
        // Month 9 is October, because Calendar months are 0-based.
        base.set(1949, 9, 1);
        // Rounding absorbs an hour gained or lost to daylight saving; 1949-10-11 gives n = 10.
        int n = Math.round((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000f);
        // n % 10 picks the stem and n % 12 the branch, so n = 10 gives 甲 and 戌. The day must not
        // be before the base, since a negative n gives a negative index.
        return "甲乙丙丁戊己庚辛壬癸".charAt(n % 10) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt(n % 12);
    }

    /** Apiutils.JSONCODE's entry of a day stem-branch. */
    private static JSONObject jsonCode(String ganzhi) throws Exception {
        JSONArray days = new JSONObject(Apiutils.JSONCODE).getJSONArray("newslist");
        // The loop has no bound: a stem-branch absent from the list ends the test with a
        // JSONException once the index passes the end.
        for (int i = 0; ; i++) {
            if (days.getJSONObject(i).getString("ganzhi").equals(ganzhi)) return days.getJSONObject(i);
        }
    }

    private static <T extends Activity> T open(Class<T> type, String name) {
        // Sends the same name extra that the hot-tools list sends for each screen.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("name", name));
    }

    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for a laid-out child as well as the item count lets callers read rows through
        // getChildAt.
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() >= count && list.getChildCount() > 0);
        return list;
    }

    /** J16: today's almanac: 宜/忌 and 吉神/凶神 from saa.db, 冲煞, 五行, 胎神, directions and hours by the day's stem-branch. */
    @Test
    public void todaysAlmanac() throws Exception {
        MainActivity main = startApp();
        View page = almanac(main);
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, hence the + 1.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(page, R.id.titlehuangli));
        assertEquals(now.get(Calendar.DATE) + "", text(page, R.id.huanglitime));
        String gz = dayGanZhi(now);
        assertTrue(text(page, R.id.huanglitime_texts).contains(gz + "日"));
        // yiJi gives the expected 宜 text at index 0 and the 忌 text at index 1 for the date in
        // yyyy-MM-dd form.
        String[] yiJi = yiJi(main, new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
        assertEquals(yiJi[0], text(page, R.id.text_yimsg));
        assertEquals(yiJi[1], text(page, R.id.text_jimsg));
        assertTrue(text(page, R.id.jishen_text).length() >= 2);
        JSONObject day = jsonCode(gz);
        assertEquals(day.getString("chongsha"), text(page, R.id.chongsha_text));
        assertEquals(day.getString("name"), text(page, R.id.wuxing_text));
        assertEquals(day.getString("taishen"), text(page, R.id.taishen_text));
        // Only the first two characters of fangwei appear in top_two_1.
        assertEquals(day.getString("fangwei").substring(0, 2), text(page, R.id.top_two_1));
        // shijian is split on |, and its first part belongs to the 庚子 row.
        String[] hours = day.getString("shijian").split("\\|");
        assertEquals("庚子" + hours[0], text(page, R.id.gengzi));
        int[] rows = {R.id.gengzi, R.id.xinchou, R.id.renyan, R.id.kuinun, R.id.jiaceng, R.id.yiji, R.id.bixiong,
                R.id.dingwei, R.id.weishen, R.id.jijiu, R.id.kangmao, R.id.xinhai};
        // The current two-hour period is highlighted: (hour + 1) / 2 % 12 maps 23:00 and 0:00 to
        // row 0, and 14:00 to row 7, dingwei.
        assertEquals(main.getResources().getColor(R.color.tab_4d6eff), ((TextView) page.findViewById(
                rows[(now.get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12])).getCurrentTextColor());
        // The 彭祖 text starts with the day stem followed by 不.
        assertTrue(text(page, R.id.pengzu_text).startsWith(gz.charAt(0) + "不"));

        // A rebuilt fragment view must show the same 宜 text again.
        remakeView(tab(main, AlmanacFragment.class));
        assertEquals(yiJi[0], text(tab(main, AlmanacFragment.class).getView(), R.id.text_yimsg));
    }

    /** J17: the date popup loads another day (with its own weekday); 今天 comes back to today. */
    @Test
    public void anotherDateAndBack() throws Exception {
        View page = almanac(startApp());
        page.findViewById(R.id.titlehuangli).performClick();
        View popup = popup().getContentView();
        wheel(popup, 2024, 2, 10);
        popup.findViewById(R.id.ok_rela).performClick();
        assertEquals("2024年2月", text(page, R.id.titlehuangli));
        assertEquals("10", text(page, R.id.huanglitime));
        assertEquals("正月初一 春节 星期六", text(page, R.id.huanglitime_text));
        assertEquals("甲辰年 丙寅月 甲辰日 「属龙」", text(page, R.id.huanglitime_texts));
        assertEquals("冲狗 煞南", text(page, R.id.chongsha_text));

        // today_rela must bring back both today's date and today's 冲煞.
        page.findViewById(R.id.today_rela).performClick();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DATE) + "", text(page, R.id.huanglitime));
        assertEquals(jsonCode(dayGanZhi(now)).getString("chongsha"), text(page, R.id.chongsha_text));
    }

    /** J18: each almanac item opens the plain-language page at its section, which explains the day's terms. */
    @Test
    public void explanations() {
        MainActivity main = startApp();
        View page = almanac(main);
        int[] items = {R.id.text_yimsg, R.id.text_jimsg, R.id.taishen_text, R.id.wuxing_text, R.id.jishen_text,
                R.id.xiongshen_text, R.id.chongsha_text, R.id.xingxiu, R.id.dianji, R.id.pengzu_text};
        String[] keys = {"yi", "ji", "taishen", "wuxing", "jishen", "xiongshen", "chongsha", "xingxiu", "zhishen", "pz"};
        // items and keys are parallel: clicking items[i] must open the explanation page with
        // listloca keys[i], so dianji sends zhishen and pengzu_text sends pz.
        for (int i = 0; i < items.length; i++) {
            page.findViewById(items[i]).performClick();
            assertEquals(keys[i], next(main, HuangliXdwActivity.class).getStringExtra("listloca"));
        }
        page.findViewById(R.id.lookreld).performClick();
        // lookreld opens the same page with type 0 instead of a section key.
        assertEquals("0", next(main, HuangliXdwActivity.class).getStringExtra("type"));

        // When started with type 1 and listloca pz, the page must mark pengzu_rela with
        // bagua_select.
        HuangliXdwActivity xdw = start(HuangliXdwActivity.class, new Intent(main, HuangliXdwActivity.class)
                .putExtra("type", "1").putExtra("listloca", "pz"));
        assertEquals(R.mipmap.bagua_select, shadowOf(xdw.findViewById(R.id.pengzu_rela).getBackground()).getCreatedFromResId());
        ListView sections = xdw.findViewById(R.id.hlxdw_list);
        // getView with a null convert view inflates a fresh row, whether or not the list has laid
        // one out.
        View first = sections.getAdapter().getView(0, null, sections);
        assertEquals(AlmanacFragment.strarray[0], text(first, R.id.list_yi_title));
        assertTrue(text(first, R.id.list_yi_msg).length() > 2);
        View pengzu = sections.getAdapter().getView(7, null, sections);
        assertEquals(Apiutils.Pengzuone, text(pengzu, R.id.list_yi_title));
        assertTrue(text(pengzu, R.id.list_yi_msg).length() > 2);
    }

    /** J19: the hot tools from the server open their four screens, each with its name. */
    @Test
    public void hotTools() {
        MainActivity main = startApp();
        RecyclerView tools = almanac(main).findViewById(R.id.recyclerView);
        // Four laid-out rows mean the server's tool list has arrived.
        waitUntil("hot tools", () -> tools.getChildCount() == 4);
        Class<?>[] screens = {TodayInHistoryActivity.class, IDtoolkitActivity.class, OliveDreamActivity.class,
                CurrencyConverterActivity.class};
        String[] names = {"历史上的今天", "邮编查询", "周公解梦", "汇率换算"};
        // screens and names follow the order of the rows.
        for (int i = 0; i < 4; i++) {
            tools.getChildAt(i).findViewById(R.id.rl_item).performClick();
            assertEquals(names[i], next(main, screens[i]).getStringExtra("name"));
        }
    }

    private static int year(View row) {
        // Years read like 1998年, so the suffix is dropped before parsing.
        return Integer.parseInt(text(row, R.id.tv_year).replace("年", ""));
    }

    /** J20: today's events in history, newest first; an event's details screen. */
    @Test
    public void todayInHistory() throws Exception {
        TodayInHistoryActivity history = open(TodayInHistoryActivity.class, "历史上的今天");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(history, R.id.tv_date));
        RecyclerView events = rows(history, 1);
        // Only laid-out children are compared, and each must not be newer than the one above it.
        for (int i = 1; i < events.getChildCount(); i++) {
            assertTrue(year(events.getChildAt(i - 1)) >= year(events.getChildAt(i)));
        }
        String title = text(events.getChildAt(0), R.id.tv_title);
        events.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity details = start(TodayInHistoryDetailsActivity.class, next(history, TodayInHistoryDetailsActivity.class));
        assertEquals("历史上的今天", text(details, R.id.tv_titile_name));
        assertEquals(title, text(details, R.id.tv_title));
        assertTrue(text(details, R.id.tv_des).length() > 5);

        // An error page in place of the events leaves the list empty.
        pointed("tool_url", Url.PRIVACY_POLICY, () -> {
            // An error page gives no toast or row to wait for, so the test waits one second of
            // wall-clock time and then checks that the list stayed empty.
            Activity empty = start(TodayInHistoryActivity.class, new Intent());
            long later = System.currentTimeMillis() + 1000;
            waitUntil("the reply", () -> System.currentTimeMillis() > later);
            assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        });
    }

    /** J21: postcodes by code (an empty code refused), by hot city, by province/city/district; a place's details. */
    @Test
    public void postcodes() throws Exception {
        IDtoolkitActivity tool = open(IDtoolkitActivity.class, "邮编查询");
        click(tool, R.id.tv_search);
        assertEquals("请输入邮政编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tool).getNextStartedActivity());

        ((EditText) tool.findViewById(R.id.et_input)).setText("323000");
        // With 323000 typed, the search goes ahead and opens the list.
        click(tool, R.id.tv_search);
        IDtoolkitListActivity byCode = start(IDtoolkitListActivity.class, next(tool, IDtoolkitListActivity.class));
        RecyclerView rows = rows(byCode, 1);
        assertEquals("浙江省丽水市", text(byCode, R.id.tv_city));
        assertEquals("莲都区", text(rows.getChildAt(0), R.id.tv_address));
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity details = start(IDtoolkitDetailsActivity.class, next(byCode, IDtoolkitDetailsActivity.class));
        assertEquals("323000", text(details, R.id.tv_postcode));
        assertEquals("莲都区", text(details, R.id.tv_county));

        ((RecyclerView) tool.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.rl_item).performClick();
        // The first hot-city row sends its city under cityname.
        Intent hot = next(tool, IDtoolkitListActivity.class);
        assertEquals("丽水市", hot.getStringExtra("cityname"));
        // A controller is used so the list can be taken through its lifecycle below, as on
        // returning from a details screen.
        ActivityController<IDtoolkitListActivity> hotList = Robolectric.buildActivity(IDtoolkitListActivity.class, hot).setup();
        RecyclerView places = rows(hotList.get(), 9);
        assertEquals("青田县", text(places.getChildAt(1), R.id.tv_address));
        for (int i = 0; i < 3; i++) { // a place's details, then back to the list
            places.getChildAt(i).findViewById(R.id.rl_item).performClick();
            // Each visit pauses and stops the list, and coming back restarts and resumes it;
            // idling the main looper runs the work these callbacks queue.
            hotList.pause().stop().restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tool.getColor(R.color.colorwhite), ((ColorDrawable) places.getChildAt(0).getBackground()).getColor());
        assertEquals(tool.getColor(R.color.tab_f2f2f2), ((ColorDrawable) places.getChildAt(2).getBackground()).getColor());
        // Past the last page, with no network and with an error page, the load-more indicator stops.
        ViewGroup pull = hotList.get().findViewById(R.id.refreshLayout);
        // Three cases share one check: the real address once the last page is reached, the address
        // from offline(), and an error page.
        for (String url : new String[] {Url.diming_search_url, offline(), Url.PRIVACY_POLICY}) {
            pointed("diming_search_url", url, () -> {
                // pullUp must be accepted, and the load-more indicator must then stop in each
                // case.
                assertTrue(pullUp(pull));
                waitUntil("the indicator", () -> !loading(pull));
            });
        }
        // None of the three pulls adds a row to the 9 already shown.
        assertEquals(9, places.getAdapter().getItemCount());

        click(tool, R.id.tv_query);
        // The district wheel, index 2, starts on 黄浦区, so confirming straight away searches that
        // district.
        assertEquals("黄浦区", ((NumberPicker) pickerWheels().getChildAt(2)).getDisplayedValues()[0]);
        pick();
        rows = rows(start(IDtoolkitListActivity.class, next(tool, IDtoolkitListActivity.class)), 1);
        assertEquals("200001", text(rows.getChildAt(0), R.id.tv_postcode));

        click(tool, R.id.tv_query);
        // Only the province and district wheels are turned; 塘厦镇 must already be among the district
        // labels once the province has changed.
        spin(0, "广东省");
        spin(2, "塘厦镇");
        pick();
        rows = rows(start(IDtoolkitListActivity.class, next(tool, IDtoolkitListActivity.class)), 1);
        assertEquals("塘厦镇", text(rows.getChildAt(0), R.id.tv_address));
        assertEquals("523710", text(rows.getChildAt(0), R.id.tv_postcode));
    }

    /** Turns a wheel of the open picker to a shown value as a swipe does, telling its listener. */
    private static void spin(int wheel, String value) {
        NumberPicker picker = (NumberPicker) pickerWheels().getChildAt(wheel);
        // setValueInternal with true notifies the wheel's listener, as a swipe does; the public
        // setValue would not. The label's position is passed as the value, which matches only when
        // the wheel starts at 0, and a missing label gives -1.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, Arrays.asList(picker.getDisplayedValues()).indexOf(value)),
                ClassParameter.from(boolean.class, true));
    }

    /** J22: dream lookup by typed or hot word; an empty word is refused, an unknown one told by the server. */
    @Test
    public void dreams() {
        OliveDreamActivity tool = open(OliveDreamActivity.class, "周公解梦");
        click(tool, R.id.tv_search);
        assertEquals("请输入你的梦境", ShadowToast.getTextOfLatestToast());
        // An empty word must not open the details screen.
        assertNull(shadowOf(tool).getNextStartedActivity());

        ((EditText) tool.findViewById(R.id.et_input)).setText("蛇");
        click(tool, R.id.tv_search);
        Intent intent = next(tool, OliveDreamDetailsActivity.class);
        OliveDreamDetailsActivity found = start(OliveDreamDetailsActivity.class, intent);
        assertEquals("梦见蛇", text(found, R.id.tv_name));
        RecyclerView rows = rows(found, 2);
        assertTrue(text(rows.getChildAt(0), R.id.tv_content).contains("财运"));

        ((RecyclerView) tool.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.rl_item).performClick();
        // Hot-word row 2 sends 死人 as the keyword.
        assertEquals("死人", next(tool, OliveDreamDetailsActivity.class).getStringExtra("keyword"));

        // 子 matches 11 dreams: a pull up loads the 11th, a second one finds no more and the indicator stops.
        ViewGroup pull = start(OliveDreamDetailsActivity.class, new Intent(intent).putExtra("keyword", "子"))
                .findViewById(R.id.refreshLayout);
        RecyclerView more = pull.findViewById(R.id.recyclerView);
        // A page holds 10 items, so 11 matches need a second page.
        waitUntil("page 1", () -> more.getAdapter().getItemCount() == 10);
        assertTrue(pullUp(pull));
        waitUntil("page 2", () -> more.getAdapter().getItemCount() == 11);
        assertTrue(pullUp(pull));
        // getTextOfLatestToast returns a CharSequence; String.valueOf turns it into a String so
        // equals can match it.
        waitUntil("no more", () -> "没有更多了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitUntil("the indicator", () -> !loading(pull));
        // A word with no matches makes the screen show the server's 未找到相关解梦.
        start(OliveDreamDetailsActivity.class, new Intent(intent).putExtra("keyword", "独角兽飞船"));
        waitUntil("refusal", () -> "未找到相关解梦".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** J23: USD to CNY; a search matching nothing shows no rows, another is picked from the list; a bad amount refused. */
    @Test
    public void currencyConversion() throws Exception {
        CurrencyConverterActivity tool = open(CurrencyConverterActivity.class, "汇率换算");
        ((EditText) tool.findViewById(R.id.et_chiyou)).setText("100");
        // 100 USD at a rate of 7.1 gives 710.0, shown with one decimal, while the rate is shown
        // with four.
        waitUntil("conversion", () -> text(tool, R.id.tv_duihuan_jine).equals("710.0"));
        assertEquals("7.1000", text(tool, R.id.tv_huilv));

        click(tool, R.id.tv_chiyou);
        Intent pickOne = next(tool, SwitchCurrencyActivity.class);
        assertEquals("USD", pickOne.getStringExtra("curr_name"));
        SwitchCurrencyActivity picker = start(SwitchCurrencyActivity.class, pickOne);
        // At least 30 rows must load, and the full list is cached in the UserInfor preferences
        // under all_currency.
        RecyclerView all = rows(picker, 30);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfor", 0)
                .getString("all_currency", "").contains("EUR"));
        ((EditText) picker.findViewById(R.id.et_input)).setText("jpy");
        // Filtering runs on the main looper, so it is idled before counting; jpy must match
        // nothing, while 欧元 matches one row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, all.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.et_input)).setText("欧元");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, all.getAdapter().getItemCount());
        all.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // Picking a row returns result code 100, which is fed back to the converter by hand
        // because Robolectric does not deliver activity results itself.
        assertEquals(100, shadowOf(picker).getResultCode());
        shadowOf(tool).receiveResult(pickOne, 100, shadowOf(picker).getResultIntent());
        assertEquals("欧元", text(tool, R.id.tv_chiyou));
        assertEquals("EUR", text(tool, R.id.tv_chiyou_name));
        ((EditText) tool.findViewById(R.id.et_chiyou)).setText("10");
        // 10 EUR giving 77.5 means a rate of 7.75 for the new pair.
        waitUntil("conversion", () -> text(tool, R.id.tv_duihuan_jine).equals("77.5"));

        pointed("convert_url", offline(), () -> {
            ((EditText) tool.findViewById(R.id.et_chiyou)).setText("5");
            // With convert_url pointed at the offline() address, the conversion fails with 换算失败.
            waitUntil("the failure", () -> "换算失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        });
        ((EditText) tool.findViewById(R.id.et_chiyou)).setText(".");
        // A lone dot is not an amount and is refused.
        waitUntil("refusal", () -> "请输入正确的金额".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
