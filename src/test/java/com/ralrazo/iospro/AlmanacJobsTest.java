package com.ralrazo.iospro;

import static com.ralrazo.iospro.CalendarJobsTest.popup;
import static com.ralrazo.iospro.CalendarJobsTest.tab;
import static com.ralrazo.iospro.CalendarJobsTest.text;
import static com.ralrazo.iospro.CalendarJobsTest.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** J16-J23: the almanac tab and its tools, reached from the launcher. */
public class AlmanacJobsTest extends AppTest {

    private static View almanac(MainActivity main) {
        click(main, R.id.invitationrela);
        return tab(main, AlmanacFragment.class).getView();
    }

    /** The day's stem-branch counted from 1949-10-01, a 甲子 day. */
    private static String dayGanZhi(int y, int m, int d) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(y, m - 1, d);
        Calendar base = (Calendar) day.clone();
        base.set(1949, 9, 1);
        long n = TimeUnit.MILLISECONDS.toDays(day.getTimeInMillis() - base.getTimeInMillis() + 3600000L * 12);
        return "甲乙丙丁戊己庚辛壬癸".charAt((int) (n % 10)) + "" + "子丑寅卯辰巳午未申酉戌亥".charAt((int) (n % 12));
    }

    private static JSONObject jsonCode(String ganzhi) throws Exception {
        JSONArray days = new JSONObject(Apiutils.JSONCODE).getJSONArray("newslist");
        for (int i = 0; i < days.length(); i++) {
            if (days.getJSONObject(i).getString("ganzhi").equals(ganzhi)) return days.getJSONObject(i);
        }
        throw new AssertionError(ganzhi);
    }

    private static RecyclerView list(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(count + " rows", () -> list.getAdapter().getItemCount() >= count && list.getChildCount() > 0);
        return list;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** J16: today's almanac: stem-branches, 宜/忌 and 吉神/凶神 from saa.db, 冲煞, 五行, 胎神, directions and the hours. */
    @Test
    public void todaysAlmanac() throws Exception {
        MainActivity main = startApp();
        View page = almanac(main);
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DATE);
        assertEquals(y + "年" + m + "月", text(page, R.id.titlehuangli));
        assertEquals(d + "", text(page, R.id.huanglitime));
        String gz = dayGanZhi(y, m, d);
        assertTrue(text(page, R.id.huanglitime_texts).contains(gz + "日"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(main.getFilesDir(), "saa.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("select yi, ji from YJData join IndexTable using (jx, gz) where _Date = ?",
                new String[]{new SimpleDateFormat("yyyy-MM-dd").format(now.getTime())});
        row.moveToFirst();
        assertEquals(row.getString(0), text(page, R.id.text_yimsg));
        assertEquals(row.getString(1), text(page, R.id.text_jimsg));
        row = db.rawQuery("select jishen, xiongshen from advices where Code = ? and dayGz = ?",
                new String[]{(m + 10) % 12 + 1 + "", gz});
        row.moveToFirst();
        assertEquals(row.getString(0), text(page, R.id.jishen_text));
        assertEquals(row.getString(1), text(page, R.id.xiongshen_text));
        db.close();
        JSONObject day = jsonCode(gz);
        assertEquals(day.getString("chongsha"), text(page, R.id.chongsha_text));
        assertEquals(day.getString("name"), text(page, R.id.wuxing_text));
        assertEquals(day.getString("taishen"), text(page, R.id.taishen_text));
        assertEquals(day.getString("fangwei").substring(0, 2), text(page, R.id.top_two_1));
        String[] hours = day.getString("shijian").split("\\|");
        assertEquals("庚子" + hours[0], text(page, R.id.gengzi));
        assertEquals("辛亥" + hours[11], text(page, R.id.xinhai));
        int[] rows = {R.id.gengzi, R.id.xinchou, R.id.renyan, R.id.kuinun, R.id.jiaceng, R.id.yiji, R.id.bixiong,
                R.id.dingwei, R.id.weishen, R.id.jijiu, R.id.kangmao, R.id.xinhai};
        int hour = (now.get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12;
        assertEquals(main.getResources().getColor(R.color.tab_4d6eff),
                ((TextView) page.findViewById(rows[hour])).getCurrentTextColor());
        assertTrue(text(page, R.id.top_one).length() == 2);
        assertTrue(text(page, R.id.pengzu_text).startsWith(gz.substring(0, 1) + "不"));
    }

    /** J17: the date popup loads another day (with its own weekday); 今天 comes back to today. */
    @Test
    public void anotherDateAndBack() throws Exception {
        MainActivity main = startApp();
        View page = almanac(main);
        page.findViewById(R.id.titlehuangli).performClick();
        View popup = popup().getContentView();
        wheel(popup, 2024, 2, 10);
        popup.findViewById(R.id.ok_rela).performClick();
        assertEquals("2024年2月", text(page, R.id.titlehuangli));
        assertEquals("10", text(page, R.id.huanglitime));
        assertEquals("正月初一 春节 星期六", text(page, R.id.huanglitime_text));
        assertEquals("春节", text(page, R.id.niec_day));
        assertEquals("甲辰年 丙寅月 甲辰日 「属龙」", text(page, R.id.huanglitime_texts));
        assertEquals("冲狗 煞南", text(page, R.id.chongsha_text));
        assertEquals("覆灯火", text(page, R.id.wuxing_text));

        page.findViewById(R.id.today_rela).performClick();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(page, R.id.titlehuangli));
        assertEquals(now.get(Calendar.DATE) + "", text(page, R.id.huanglitime));
        assertEquals(jsonCode(dayGanZhi(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)))
                .getString("chongsha"), text(page, R.id.chongsha_text));
    }

    /** J18: each almanac item opens the plain-language page at its section. */
    @Test
    public void explanations() {
        MainActivity main = startApp();
        View page = almanac(main);
        int[] items = {R.id.text_yimsg, R.id.text_jimsg, R.id.taishen_text, R.id.wuxing_text, R.id.jishen_text,
                R.id.xiongshen_text, R.id.chongsha_text, R.id.xingxiu, R.id.dianji, R.id.pengzu_text};
        String[] keys = {"yi", "ji", "taishen", "wuxing", "jishen", "xiongshen", "chongsha", "xingxiu", "zhishen", "pz"};
        for (int i = 0; i < items.length; i++) {
            page.findViewById(items[i]).performClick();
            Intent intent = next(main, HuangliXdwActivity.class);
            assertEquals("1", intent.getStringExtra("type"));
            assertEquals(keys[i], intent.getStringExtra("listloca"));
        }
        page.findViewById(R.id.lookreld).performClick();
        assertEquals("0", next(main, HuangliXdwActivity.class).getStringExtra("type"));

        HuangliXdwActivity xdw = start(HuangliXdwActivity.class, new Intent(main, HuangliXdwActivity.class)
                .putExtra("type", "1").putExtra("listloca", "pz"));
        assertEquals(R.mipmap.bagua_select, shadowOf(xdw.findViewById(R.id.pengzu_rela).getBackground()).getCreatedFromResId());
        ListView sections = xdw.findViewById(R.id.hlxdw_list);
        View first = sections.getAdapter().getView(0, null, sections);
        String yi = AlmanacFragment.strarray[0];
        assertEquals("宜忌", text(first, R.id.xdw_title_text));
        assertEquals(yi, text(first, R.id.list_yi_title));
        assertEquals(AlmanacFragment.SelectXDW(yi), text(first, R.id.list_yi_msg));
        assertTrue(text(first, R.id.list_yi_msg).length() > 2);
        View pengzu = sections.getAdapter().getView(7, null, sections);
        assertEquals(Apiutils.Pengzuone, text(pengzu, R.id.list_yi_title));
        assertTrue(text(pengzu, R.id.list_yi_msg).length() > 2);
    }

    /** J19: the hot tools from the server open their four screens, each with its name. */
    @Test
    public void hotTools() {
        MainActivity main = startApp();
        View page = almanac(main);
        RecyclerView tools = page.findViewById(R.id.recyclerView);
        waitUntil("hot tools", () -> tools.getChildCount() == 4);
        Class<?>[] screens = {TodayInHistoryActivity.class, IDtoolkitActivity.class, OliveDreamActivity.class,
                CurrencyConverterActivity.class};
        String[] names = {"历史上的今天", "邮编查询", "周公解梦", "汇率换算"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(tools.getChildAt(i), R.id.tv_name));
            tools.getChildAt(i).findViewById(R.id.rl_item).performClick();
            assertEquals(names[i], next(main, screens[i]).getStringExtra("name"));
        }
    }

    /** J20: today's events in history, newest first; an event's details screen. */
    @Test
    public void todayInHistory() {
        TodayInHistoryActivity history = start(TodayInHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodayInHistoryActivity.class).putExtra("name", "历史上的今天"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(history.getWindow().getDecorView(), R.id.tv_date));
        RecyclerView events = list(history, 1);
        for (int i = 1; i < events.getChildCount(); i++) {
            assertTrue(year(events.getChildAt(i - 1)) >= year(events.getChildAt(i)));
        }
        String title = text(events.getChildAt(0), R.id.tv_title);
        events.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent intent = next(history, TodayInHistoryDetailsActivity.class);
        Activity details = start(TodayInHistoryDetailsActivity.class, intent);
        assertEquals("历史上的今天", text(details.getWindow().getDecorView(), R.id.tv_titile_name));
        assertEquals(title, text(details.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(text(details.getWindow().getDecorView(), R.id.tv_des).length() > 5);
    }

    private static int year(View row) {
        return Integer.parseInt(text(row, R.id.tv_year).replaceAll("\\D", ""));
    }

    /** J21: postcodes by code (empty code refused), by hot city, by province/city/district; a place's details. */
    @Test
    public void postcodes() {
        IDtoolkitActivity tool = start(IDtoolkitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IDtoolkitActivity.class).putExtra("name", "邮编查询"));
        click(tool, R.id.tv_search);
        assertEquals("请输入邮政编号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tool).getNextStartedActivity());

        ((EditText) tool.findViewById(R.id.et_input)).setText("323000");
        click(tool, R.id.tv_search);
        IDtoolkitListActivity byCode = start(IDtoolkitListActivity.class, next(tool, IDtoolkitListActivity.class));
        RecyclerView rows = list(byCode, 1);
        assertEquals("323000", text(rows.getChildAt(0), R.id.tv_postcode));
        assertEquals("浙江省丽水市", text(byCode.getWindow().getDecorView(), R.id.tv_city));
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Activity details = start(IDtoolkitDetailsActivity.class, next(byCode, IDtoolkitDetailsActivity.class));
        assertEquals("323000", text(details.getWindow().getDecorView(), R.id.tv_postcode));
        assertEquals("丽水市", text(details.getWindow().getDecorView(), R.id.tv_city));

        RecyclerView hot = tool.findViewById(R.id.recyclerView);
        assertEquals("丽水市", text(hot.getChildAt(0), R.id.tv_name));
        hot.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Intent intent = next(tool, IDtoolkitListActivity.class);
        assertEquals("19", intent.getStringExtra("pid"));
        assertEquals("248", intent.getStringExtra("cid"));
        rows = list(start(IDtoolkitListActivity.class, intent), 9);
        assertEquals("青田县", text(rows.getChildAt(1), R.id.tv_address));

        click(tool, R.id.tv_query);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("上海市", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[0]);
        assertEquals("黄浦区", ((NumberPicker) wheels.getChildAt(2)).getDisplayedValues()[0]);
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IDtoolkitListActivity byPlace = start(IDtoolkitListActivity.class, next(tool, IDtoolkitListActivity.class));
        rows = list(byPlace, 1);
        assertEquals("200001", text(rows.getChildAt(0), R.id.tv_postcode));
    }

    /** J22: dream lookup by typed or hot word; an empty word is refused, an unknown one told by the server. */
    @Test
    public void dreams() {
        OliveDreamActivity tool = start(OliveDreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OliveDreamActivity.class).putExtra("name", "周公解梦"));
        click(tool, R.id.tv_search);
        assertEquals("请输入你的梦境", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tool).getNextStartedActivity());

        ((EditText) tool.findViewById(R.id.et_input)).setText("蛇");
        click(tool, R.id.tv_search);
        Intent intent = next(tool, OliveDreamDetailsActivity.class);
        assertEquals("蛇", intent.getStringExtra("keyword"));
        OliveDreamDetailsActivity found = start(OliveDreamDetailsActivity.class, intent);
        assertEquals("梦见蛇", text(found.getWindow().getDecorView(), R.id.tv_name));
        RecyclerView rows = list(found, 2);
        assertEquals("梦见蛇", text(rows.getChildAt(0), R.id.tv_name));
        assertTrue(text(rows.getChildAt(0), R.id.tv_content).contains("财运"));

        RecyclerView hot = tool.findViewById(R.id.recyclerView);
        hot.getChildAt(2).findViewById(R.id.rl_item).performClick();
        assertEquals("死人", next(tool, OliveDreamDetailsActivity.class).getStringExtra("keyword"));

        start(OliveDreamDetailsActivity.class, new Intent(intent).putExtra("keyword", "独角兽飞船"));
        waitUntil("refusal", () -> "未找到相关解梦".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** J23: USD to CNY as typed; another currency picked (searched) in the list; a bad amount told by the server. */
    @Test
    public void currencyConversion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfor", 0).edit().clear().commit();
        CurrencyConverterActivity tool = start(CurrencyConverterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrencyConverterActivity.class).putExtra("name", "汇率换算"));
        View screen = tool.getWindow().getDecorView();
        ((EditText) tool.findViewById(R.id.et_chiyou)).setText("100");
        waitUntil("conversion", () -> text(screen, R.id.tv_duihuan_jine).equals("710.0"));
        assertEquals("7.1000", text(screen, R.id.tv_huilv));

        click(tool, R.id.tv_chiyou);
        Intent pick = next(tool, SwitchCurrencyActivity.class);
        assertEquals("USD", pick.getStringExtra("curr_name"));
        SwitchCurrencyActivity picker = start(SwitchCurrencyActivity.class, pick);
        RecyclerView all = list(picker, 5);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfor", 0)
                .getString("all_currency", "").contains("EUR"));
        ((EditText) picker.findViewById(R.id.et_input)).setText("欧元");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, all.getAdapter().getItemCount());
        all.getChildAt(0).findViewById(R.id.rl_item).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(100, shadowOf(picker).getResultCode());
        shadowOf(tool).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        assertEquals("欧元", text(screen, R.id.tv_chiyou));
        assertEquals("EUR", text(screen, R.id.tv_chiyou_name));
        ((EditText) tool.findViewById(R.id.et_chiyou)).setText("10");
        waitUntil("conversion", () -> text(screen, R.id.tv_duihuan_jine).equals("77.5"));

        ((EditText) tool.findViewById(R.id.et_chiyou)).setText(".");
        waitUntil("refusal", () -> "请输入正确的金额".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
