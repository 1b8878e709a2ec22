/*
 * Drives the app under Robolectric through its remind tab and the screens that tab opens, checking
 * what the screens show against what the server stores. Each test seeds reminders for its own user
 * through post, starts the app from the launcher with remindTab, and then clicks through screens.
 * The helpers open and opened build each started screen, and back returns to one; this works only
 * because every built activity is first registered in screens with its controller. Replies arrive
 * asynchronously, so every check on a count or a row first waits with waitUntil. All expected
 * dates are offsets from TODAY.
 */
package com.ralrazo.iospro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.activity.AddActivity;
import com.ralrazo.iospro.activity.BeiWangLuActivity;
import com.ralrazo.iospro.activity.EditDayActivity;
import com.ralrazo.iospro.activity.JiNianRiActivity;
import com.ralrazo.iospro.activity.JieRiActivity;
import com.ralrazo.iospro.activity.LoginActivity;
import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.activity.ShengRiActivity;
import com.ralrazo.iospro.activity.UpdateBWLActivity;
import com.google.android.material.tabs.TabLayout;
import com.ralrazo.iospro.daysfragment.HotJieRiFragment;
import com.ralrazo.iospro.daysfragment.JieQiFragment;
import com.ralrazo.iospro.daysfragment.JieRiFragment;
import com.ralrazo.iospro.daysfragment.JinianriFragment;
import com.ralrazo.iospro.daysfragment.LowdayFragment;
import com.ralrazo.iospro.daysfragment.NiecdayFragment;
import com.ralrazo.iospro.mainfragment.MineFragment;
import com.ralrazo.iospro.mainfragment.RemindFragment;
import com.ralrazo.iospro.model.CalendarModel;
import com.ralrazo.iospro.util.Url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Jobs J25-J32: the remind tab, adding, listing, editing and deleting reminders, the holidays screen. */
public class RemindJobsTest extends AppTest {
    /**
     * Read once when the class loads, so every expected date and month-day in a run is computed
     * from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Controller of the main screen that remindTab builds from the launcher's intent.
     */
    private ActivityController<MainActivity> app;
    /**
     * Maps each activity built by a helper to its controller, so back can drive that activity's
     * lifecycle; back works only for activities put here, since any other lookup returns null.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** The framework's clock (android.text.format.Time, which the forms' default day reads) starts at 1970 in Robolectric. */
    @Before
    public void now() {
        // Copying the JVM's current time makes the form's default day the same day as TODAY, which
        // the expected rows are built from.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- helpers

    private static String secs(LocalDate day) {
        // Epoch seconds of local midnight in the default zone, the form the server holds
        // remindtime in and compared as a string in stored; in UTC, day N after the epoch gives N
        // × 86400, so consecutive days differ by 86400.
        return String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    /**
     * Zero-padded month and day, the prefix of each remind tab row; month 3, day 5 gives "03-05".
     */
    private static String md(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MM-dd"));
    }

    /** Stores a reminder for the logged-in user the way AddActivity posts it. */
    private static void add(String type, String text, LocalDate day) throws Exception {
        // Type 2 carries its text as birthdayperson, type 3 as commem, and any other type as
        // memcontent, the same field that stored later searches by.
        String field = type.equals("2") ? "birthdayperson" : type.equals("3") ? "commem" : "memcontent";
        // Every seeded reminder uses the fixed token Url.USER_TOKEN rather than the token the app
        // gets at login.
        post(Url.ADDTIXING, "logintoken", Url.USER_TOKEN, "type", type, "remindtime", secs(day), field, text);
    }

    /** The user's reminder with that field value as the server holds it. */
    private static JSONObject stored(String field, String value) throws Exception {
        // Reads the user's whole reminder list from GETBWL; the field searched must exist on every
        // entry, since getString throws on a missing key.
        JSONArray all = post(Url.GETBWL, "logintoken", Url.USER_TOKEN).getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            // The first entry with that value wins, so with duplicate texts the earlier one in the
            // reply is returned.
            if (all.getJSONObject(i).getString(field).equals(value)) return all.getJSONObject(i);
        }
        // A missing reminder fails the test here instead of returning null to the caller.
        throw new AssertionError("not stored: " + value);
    }

    /** Starts the app from its launcher (consent accepted, 下一步) and opens the remind tab. */
    private MainActivity remindTab() {
        // setup runs the launcher through create, start and resume.
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Lets 600 ms of posted work run on the main looper, so that the consent dialog exists
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 下一步 on the launcher starts the main screen; its intent is read from the launcher just
        // below.
        click(lunch, R.id.tv_next);
        // Building from the launcher's own intent gives the main screen the extras the launcher
        // sent.
        app = Robolectric.buildActivity(MainActivity.class, shadowOf(lunch).getNextStartedActivity()).setup();
        // Registered so that back(main) can later restart it.
        screens.put(app.get(), app);
        // The moneyrela button switches the main screen to the remind tab.
        click(app.get(), R.id.moneyrela);
        return app.get();
    }

    /**
     * The cast holds because fragment returns only an instance of the class it is given.
     */
    private static RemindFragment remind(MainActivity main) {
        return (RemindFragment) fragment(main, RemindFragment.class);
    }

    /** The tab's fragment of that type (not the drawer's MineFragment). */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        // MainActivity also hosts a fragment in its drawer container, so fragments there are
        // skipped; the first match in the manager's order is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getId() != R.id.fragment_leftmenu) return f;
        }
        // Failing here names the missing fragment type instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks a view and starts the activity it opens, checking which one. */
    private <T extends Activity> T open(Activity from, View view, Class<T> type) {
        // The click only queues the start; opened runs the looper and reads the intent.
        view.performClick();
        return opened(from, type);
    }

    private <T extends Activity> T opened(Activity from, Class<T> type) {
        // Runs any work the click posted, so startActivity has been called before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands out each started intent once, so a second call for the same start
        // would give the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks that the click started the expected screen before building it; a wrong screen
        // fails here rather than at a cast.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup brings the new screen to resumed, as if the system had started it.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        // Registered so that back can return to this screen later.
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Back to a screen from the one it opened: it is stopped and started again, as the system does. */
    private void back(Activity to) {
        // Pause, stop, restart, start and resume in the platform's order, so any reload the screen
        // does on restart, start or resume runs as it would after the opened screen closes.
        screens.get(to).pause().stop().restart().start().resume();
        // Runs the work those callbacks posted, such as the requests they start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "MM-dd text" rows shown in a remind tab section. */
    private static List<String> rows(MainActivity main, int section) {
        // Each row is a LinearLayout whose first child holds the month-day and whose second holds
        // the text, giving entries such as "03-05 买菜".
        List<String> rows = new ArrayList<>();
        ViewGroup box = main.findViewById(section);
        for (int i = 0; i < box.getChildCount(); i++) {
            View row = box.getChildAt(i);
            // isShown also checks the parents, so rows of a hidden section or hidden rows are left
            // out; other child types such as headers are skipped.
            if (row instanceof LinearLayout && row.isShown()) {
                rows.add(((TextView) ((LinearLayout) row).getChildAt(0)).getText() + " "
                        + ((TextView) ((LinearLayout) row).getChildAt(1)).getText());
            }
        }
        return rows;
    }

    /** The visible rows of a list screen: the texts of the given views, joined by a space. */
    private static List<String> listed(ListView list, int... ids) {
        // Gives the list 100 ms of main looper time so that pending adapter updates and layout
        // finish before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        // Only the rows currently laid out as children are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row whose R.id.all view is not visible is an entry of another kind kept in the
            // same adapter: the memo list counts three items but lists two, leaving out the
            // birthday.
            if (row.findViewById(R.id.all).getVisibility() != View.VISIBLE) continue;
            StringBuilder s = new StringBuilder();
            for (int id : ids) {
                TextView v = row.findViewById(id);
                // Hidden or empty views add nothing and no extra space, so the views "妈妈",
                // "距离妈妈的生日还有", "20" and "" give "妈妈 距离妈妈的生日还有 20".
                if (v.isShown() && v.length() > 0) s.append(s.length() > 0 ? " " : "").append(v.getText());
            }
            rows.add(s.toString());
        }
        return rows;
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a day in the open time picker and confirms it. */
    private static void pickDay(LocalDate day) {
        // The time picker is a framework AlertDialog, unlike the AppCompat consent dialog in
        // remindTab.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The wheels sit in the first child of the dialog's custom view.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        List<NumberPicker> pickers = new ArrayList<>();
        // Only NumberPicker children are kept, in layout order, so any other view between the
        // wheels is skipped.
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) pickers.add((NumberPicker) wheels.getChildAt(i));
        }
        // The wheels are taken as year, month and day in that order; getMonthValue is 1-based, so
        // a day in March sets the month wheel to 3.
        pickers.get(0).setValue(day.getYear());
        pickers.get(1).setValue(day.getMonthValue());
        pickers.get(2).setValue(day.getDayOfMonth());
        // The positive button confirms the picked day into the form.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm posted, so the form shows the new day before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view on one page of the add form. */
    private static View page(AddActivity form, Class<?> page, int id) {
        // Returns the first fragment of that page class; its view must already exist, or getView
        // is null.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(id);
        }
        // Failing here names the page that is not on the form.
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void tapInPopup(int id) {
        // The latest popup the app has shown, which is the one the click just before opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The option's click handler writes the choice back into the screen that opened the popup.
        popup.getContentView().findViewById(id).performClick();
        // Runs what the option posted, such as closing the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 提前1天 in the popup of a form page's reminder row. */
    private static void remindADayAhead(AddActivity form, Class<?> page) {
        // Tapping the reminder row opens the popup of how far ahead to remind.
        page(form, page, R.id.bwltx_line).performClick();
        // The yitian option is the one-day-ahead choice.
        tapInPopup(R.id.yitian);
        // The row's label shows the choice, proving the popup wrote it back.
        assertEquals("提前1天", ((TextView) page(form, page, R.id.bwl_tixings)).getText().toString());
    }

    /** Submits a form screen and waits for the server's answer to close it. */
    private static void submit(Activity form, String toast) {
        // tv_right is the title bar's submit button on every form screen.
        click(form, R.id.tv_right);
        // The form closes itself only after a successful reply, so finishing marks that the answer
        // has arrived; the toast text is the message on timeout.
        waitUntil(toast, form::isFinishing);
        // The latest toast must be the one expected, so a finish with a different message also
        // fails.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks only the most recent toast; earlier ones are not seen.
     */
    private static void assertToast(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- jobs

    /** J25: the three sections of a logged-in user with their counts; the next three holidays. */
    @Test
    public void overview() throws Exception {
        // Each test logs in with its own number, so no two tests share a user.
        logIn("13800000250");
        // Two memos, a birthday and an anniversary, seeded 3, 10, 20 and 30 days ahead so each
        // section's order and dates are known.
        add("1", "买菜", TODAY.plusDays(3));
        add("1", "交房租", TODAY.plusDays(10));
        add("2", "妈妈", TODAY.plusDays(20));
        add("3", "结婚纪念日", TODAY.plusDays(30));
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        // Both the reminder list and the holidays come back asynchronously, so both fields are
        // awaited before any row is read.
        waitUntil("the list and the holidays", () -> tab.bwlint > 0 && tab.holidayModel != null);

        // Memos are listed by date: 3 days ahead before 10 days ahead.
        assertEquals(Arrays.asList(md(TODAY.plusDays(3)) + " 买菜", md(TODAY.plusDays(10)) + " 交房租"), rows(main, R.id.bwls));
        assertEquals(Arrays.asList(md(TODAY.plusDays(20)) + " 妈妈"), rows(main, R.id.srs));
        assertEquals(Arrays.asList(md(TODAY.plusDays(30)) + " 结婚纪念日"), rows(main, R.id.jnrs));
        // The three counts are the memo, birthday and anniversary counts: 2, 1 and 1.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(tab.bwlint, tab.sint, tab.jnrint));
        // With reminders the add label reads 继续添加 and the background hint is gone, unlike the
        // logged-out tab in addMemo.
        assertEquals("继续添加", text(main, R.id.tv_addbwl));
        assertEquals(View.GONE, main.findViewById(R.id.bwl_bgtext).getVisibility());

        // The holidays asked for are this year's and next year's; the rows show the first three still to
        // come, one per holiday, with the days left (today counts as 1).
        List<CalendarModel.data> replies = tab.holidayModel.getData();
        // The last reply being dated next year shows that next year's holidays were asked for
        // along with this year's.
        assertTrue(replies.get(replies.size() - 1).getDate().startsWith(TODAY.getYear() + 1 + "-"));
        List<String> expected = new ArrayList<>();
        String last = null;
        // Past days are dropped and each holiday is kept only for its first day still to come;
        // three consecutive days of one holiday give one row.
        for (CalendarModel.data d : replies) {
            LocalDate day = LocalDate.parse(d.getDate());
            if (!day.isBefore(TODAY) && !d.getName().equals(last)) {
                last = d.getName();
                // Days left are floored at 1, so a holiday today shows 距离1天, one tomorrow also
                // 距离1天, and one 3 days ahead 距离3天.
                expected.add(d.getName() + " " + d.getDate() + " 距离" + Math.max(1, ChronoUnit.DAYS.between(TODAY, day)) + "天");
            }
        }
        // Per row: the name view, the date view, the "距离" view and the days view.
        int[][] ids = {{R.id.jieri1, R.id.jieri1_time, R.id.jieri1_text, R.id.jieri1_day},
                {R.id.jieri2, R.id.jieri2_time, R.id.jieri2_text, R.id.jieri2_day},
                {R.id.jieri3, R.id.jieri3_time, R.id.jieri3_text, R.id.jieri3_day}};
        for (int i = 0; i < 3; i++) {
            // No space before the days view, so "距离" and "3天" join as "距离3天", matching the
            // expected string.
            String shown = text(main, ids[i][0]) + " " + text(main, ids[i][1]) + " " + text(main, ids[i][2]) + text(main, ids[i][3]);
            assertEquals(expected.get(i), shown);
        }
        // After the tab's view is made again, the memo section must be filled again: both memos
        // reappear.
        remakeView(tab);
        waitUntil("the list on the view made again", () -> rows(main, R.id.bwls).size() == 2);
    }

    /** Logs in through the login screen the remind tab opened. */
    private static void logInThrough(LoginActivity login, String mobile) {
        ((TextView) login.findViewById(R.id.et_phone)).setText(mobile);
        // get_code asks the server to send an SMS code.
        click(login, R.id.get_code);
        // The toast confirms the code was sent, so it can be read from the test server.
        waitUntil("the SMS code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) login.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        // rl_login submits number and code.
        click(login, R.id.rl_login);
        // The login screen closes itself once the login succeeds.
        waitUntil("the login", login::isFinishing);
    }

    /**
     * J26: after a logout on the Mine tab, 添加 on the memo section goes through the login screen; the
     * form checks for empty text, then sends text, picked day, repeat, place and note, and the memo is
     * listed on the tab; the next memo's form starts without the repeat.
     */
    @Test
    public void addMemo() throws Exception {
        // One memo is seeded so the logged-out and logged-in states differ visibly.
        logIn("13800000260");
        add("1", "买菜", TODAY.plusDays(2));
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        // Waits until the seeded memo has been counted before logging out.
        waitUntil("the list", () -> tab.bwlint == 1);

        // centerrela switches to the Mine tab, where the logout row is.
        click(main, R.id.centerrela);
        fragment(main, MineFragment.class).getView().findViewById(R.id.user_out).performClick();
        // The logout asks for confirmation in a popup; tv_determine confirms it.
        tapInPopup(R.id.tv_determine);
        // Logged out, the memo section shows its background hint and the 点此添加 label.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bwl_bgtext).getVisibility());
        assertEquals("点此添加", text(main, R.id.tv_addbwl));

        click(main, R.id.moneyrela);
        // While logged out, 添加 opens the login screen; logging in as the same number brings the
        // seeded memo back.
        logInThrough(open(main, main.findViewById(R.id.add_bwl), LoginActivity.class), "13800000260");
        waitUntil("the list again", () -> !rows(main, R.id.bwls).isEmpty());
        assertEquals(Arrays.asList(md(TODAY.plusDays(2)) + " 买菜"), rows(main, R.id.bwls));

        // Now logged in, the same button opens the add form.
        AddActivity form = open(main, main.findViewById(R.id.add_bwl), AddActivity.class);
        // Submitting with empty text is refused before any request.
        click(form, R.id.tv_right);
        assertToast("请填写提醒内容");
        // The 15th exists in every month, so this day is always valid.
        LocalDate day = TODAY.plusMonths(1).withDayOfMonth(15);
        NiecdayFragment.edit.setText("看牙医");
        page(form, NiecdayFragment.class, R.id.bwltime_line).performClick();
        pickDay(day);
        // The repeat row opens a popup; yue picks the monthly repeat.
        page(form, NiecdayFragment.class, R.id.bwlcf_line).performClick();
        tapInPopup(R.id.yue);
        remindADayAhead(form, NiecdayFragment.class);
        NiecdayFragment.address.setText("口腔医院");
        NiecdayFragment.mrak.setText("带病历");
        // The lambda needs an effectively final reference, and form is reassigned further down.
        Activity filled = form;
        // With ADDTIXING pointed at offline() only inside this block, the submit fails with 添加失败;
        // the same filled form is then sent normally.
        pointed("ADDTIXING", offline(), () -> {
            click(filled, R.id.tv_right);
            waitUntil("the failure", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        submit(form, "添加成功");

        // Returning to the main screen restarts it, and the new memo is then counted.
        back(main);
        waitUntil("the new memo", () -> tab.bwlint == 2);
        assertEquals(Arrays.asList(md(TODAY.plusDays(2)) + " 买菜", md(day) + " 看牙医"), rows(main, R.id.bwls));
        JSONObject memo = stored("memcontent", "看牙医");
        // The monthly repeat is stored as repeatetype 3; place and note go in as address and mark.
        assertEquals(Arrays.asList("1", "看牙医", secs(day), "3", "口腔医院", "带病历"), Arrays.asList(memo.getString("type"),
                memo.getString("memcontent"), memo.getString("remindtime"), memo.getString("repeatetype"),
                memo.getString("address"), memo.getString("mark")));

        // A fresh form for a second memo, submitted without touching the repeat row.
        form = open(main, main.findViewById(R.id.add_bwl), AddActivity.class);
        NiecdayFragment.edit.setText("取快递");
        submit(form, "添加成功");
        back(main);
        waitUntil("the next memo", () -> tab.bwlint == 3);
        // The repeat does not carry over from the previous form: the second memo is stored with
        // repeatetype 0.
        assertEquals("0", stored("memcontent", "取快递").getString("repeatetype"));
    }

    /** J27: 添加 on the birthday section: empty name check, then name, date and note; listed on the tab. */
    @Test
    public void addBirthday() throws Exception {
        logIn("13800000270");
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        // add_sr opens the same AddActivity, on its birthday page.
        AddActivity form = open(main, main.findViewById(R.id.add_sr), AddActivity.class);
        click(form, R.id.tv_right);
        // The birthday page asks for the person's name when it is empty.
        assertToast("请填写寿星名字");
        LocalDate day = TODAY.plusMonths(2).withDayOfMonth(8);
        LowdayFragment.edit.setText("爸爸");
        page(form, LowdayFragment.class, R.id.bwltime_line).performClick();
        pickDay(day);
        remindADayAhead(form, LowdayFragment.class);
        // The note typed on the birthday page is stored as mark.
        LowdayFragment.beizhu.setText("买蛋糕");
        submit(form, "添加成功");

        back(main);
        waitUntil("the birthday", () -> tab.sint == 1);
        assertEquals(Arrays.asList(md(day) + " 爸爸"), rows(main, R.id.srs));
        // With one birthday the section's add label changes to 继续添加.
        assertEquals("继续添加", text(main, R.id.tv_shengriadd));
        JSONObject birthday = stored("birthdayperson", "爸爸");
        assertEquals(Arrays.asList("2", "爸爸", secs(day), "买蛋糕"), Arrays.asList(birthday.getString("type"),
                birthday.getString("birthdayperson"), birthday.getString("remindtime"), birthday.getString("mark")));
    }

    /**
     * J28: 添加 on the anniversary section: empty text check, then text, date and note; listed on the tab.
     * The title bar's 添加 then opens the memo form, and it is the memo form that is sent (N-13). Started
     * offline, the tab and the form still work once the network is back.
     */
    @Test
    public void addAnniversary() throws Exception {
        logIn("13800000280");
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        AddActivity form = open(main, main.findViewById(R.id.add_jnr), AddActivity.class);
        click(form, R.id.tv_right);
        assertToast("请填写纪念日内容");
        // No day is picked, so the anniversary takes the form's default day, today, as the tab row
        // then shows.
        JinianriFragment.edit.setText("相识十年");
        JinianriFragment.beizhu.setText("订餐厅");
        remindADayAhead(form, JinianriFragment.class);
        submit(form, "添加成功");
        back(main);
        waitUntil("the anniversary", () -> tab.jnrint == 1);
        assertEquals(Arrays.asList(md(TODAY) + " 相识十年"), rows(main, R.id.jnrs));
        assertEquals("订餐厅", stored("commem", "相识十年").getString("mark"));

        // The title bar's 添加 opens the memo page of the form, so the text goes into
        // NiecdayFragment.edit.
        form = open(main, remind(main).getView().findViewById(R.id.hometitleadd), AddActivity.class);
        NiecdayFragment.edit.setText("取快递");
        submit(form, "添加成功");
        back(main);
        waitUntil("the memo", () -> tab.bwlint == 1);
        assertEquals(Arrays.asList(md(TODAY) + " 取快递"), rows(main, R.id.bwls));

        // The app started offline, then the network came back: the tab and the form work the same.
        ConnectivityManager net = main.getSystemService(ConnectivityManager.class);
        // Keeps the current network state to put back after the offline start.
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the new app instance starts offline.
        shadowOf(net).setActiveNetworkInfo(null);
        MainActivity offline = startApp();
        // Registers the new main screen with the controller held in last, so back(offline) can
        // restart it.
        screens.put(offline, last);
        // The network is back before the tab and the form are used.
        shadowOf(net).setActiveNetworkInfo(online);
        click(offline, R.id.moneyrela);
        form = open(offline, remind(offline).getView().findViewById(R.id.add_jnr), AddActivity.class);
        ((TextView) page(form, JinianriFragment.class, R.id.edit)).setText("初次见面");
        submit(form, "添加成功");
        back(offline);
        waitUntil("the anniversary", () -> rows(offline, R.id.jnrs).contains(md(TODAY) + " 初次见面"));
    }

    /** Taps a list row and picks 修改 or 删除 in its popup. */
    private static void rowAction(ListView list, int position, int action) {
        // Clicks the row's child view at that position, with the position also passed as the item
        // id.
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the click so that its popup is shown before tapInPopup looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        tapInPopup(action);
    }

    /** The tab's 查看全部 and the Mine tab's row both open the list screen; the test goes on from the tab's. */
    private <T extends Activity> T listScreen(MainActivity main, int mineRow, int tabLook, Class<T> type) {
        // The Mine tab row must start the same list screen; its intent is only checked, never
        // built.
        click(main, R.id.centerrela);
        fragment(main, MineFragment.class).getView().findViewById(mineRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back on the remind tab, the test continues from the tab's 查看全部 button.
        click(main, R.id.moneyrela);
        return open(main, remind(main).getView().findViewById(tabLook), type);
    }

    /** J29: the memo list (birthdays left out), edit through 修改 with its empty-text check, delete through 删除. */
    @Test
    public void memos() throws Exception {
        logIn("13800000290");
        add("1", "买菜", TODAY.plusDays(3));
        add("1", "交房租", TODAY.plusDays(10));
        add("2", "妈妈", TODAY.plusDays(20));
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        waitUntil("the tab", () -> tab.bwlint == 2);

        // wdbwl is the Mine tab's memo row and bwl_look the tab's 查看全部 on the memo section.
        BeiWangLuActivity memos = listScreen(main, R.id.wdbwl, R.id.bwl_look, BeiWangLuActivity.class);
        ListView list = memos.findViewById(R.id.bwl_list);
        // Three items include the seeded birthday, which the list hides as shown by listed.
        waitUntil("the memos", () -> list.getCount() == 3);
        assertEquals(Arrays.asList("买菜", "交房租"), listed(list, R.id.bwl_list_msg));
        // Each memo's time starts with the ISO date of its day followed by a space.
        assertTrue(listed(list, R.id.bwl_list_msg_time).get(0).startsWith(TODAY.plusDays(3) + " "));

        // A first edit is opened and its repeat set to monthly but never submitted.
        rowAction(list, 0, R.id.dangqian);
        click(opened(memos, UpdateBWLActivity.class), R.id.bwlcf_line);
        tapInPopup(R.id.yue);
        // The row is edited a second time from the list, opening a new edit screen.
        rowAction(list, 0, R.id.dangqian);
        UpdateBWLActivity edit = opened(memos, UpdateBWLActivity.class);
        click(edit, R.id.tv_right);
        assertToast("请填写提醒内容");
        LocalDate day = TODAY.plusMonths(1).withDayOfMonth(15);
        // The edit screen's fields are static, so they are reached through the class.
        UpdateBWLActivity.edit.setText("买水果");
        click(edit, R.id.bwltime_line);
        pickDay(day);
        UpdateBWLActivity.address.setText("超市");
        submit(edit, "修改成功");
        back(memos);
        waitUntil("the edited memo on the tab", () -> rows(main, R.id.bwls).contains(md(day) + " 买水果"));
        // 买菜 now lies a month ahead, so 交房租, 10 days ahead, comes first.
        assertEquals(Arrays.asList(md(TODAY.plusDays(10)) + " 交房租", md(day) + " 买水果"), rows(main, R.id.bwls));
        assertEquals("超市", stored("memcontent", "买水果").getString("address"));
        // The unsubmitted monthly repeat never reached the server: repeatetype stays 0.
        assertEquals("0", stored("memcontent", "买水果").getString("repeatetype"));

        // With DELTX offline the delete fails with 删除失败 and the row stays.
        pointed("DELTX", offline(), () -> {
            rowAction(list, 1, R.id.jieshu);
            waitUntil("the failure", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A fresh list screen started while GETBWL is offline shows 加载失败.
        pointed("GETBWL", offline(), () -> {
            start(BeiWangLuActivity.class, new Intent());
            waitUntil("the failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The real delete of the second visible row, 交房租.
        rowAction(list, 1, R.id.jieshu);
        // The tab's count and the list both drop by one after the delete.
        waitUntil("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && tab.bwlint == 1 && list.getCount() == 2);
        assertEquals(Arrays.asList("买水果"), listed(list, R.id.bwl_list_msg));
        assertEquals(Arrays.asList(md(day) + " 买水果"), rows(main, R.id.bwls));
    }

    /** J30: the birthday list with the countdown to the first, edit (the name is sent as memcontent, N-15), delete. */
    @Test
    public void birthdays() throws Exception {
        logIn("13800000300");
        add("2", "妈妈", TODAY.plusDays(20));
        add("2", "爸爸", TODAY.plusDays(45));
        add("1", "买菜", TODAY.plusDays(3));
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        waitUntil("the tab", () -> tab.sint == 2);

        ShengRiActivity birthdays = listScreen(main, R.id.wdsr, R.id.sr_look, ShengRiActivity.class);
        ListView list = birthdays.findViewById(R.id.srb_list);
        waitUntil("the birthdays", () -> list.getCount() == 3);
        // Only the first birthday shows its countdown text; the second shows just its days, "45天".
        assertEquals(Arrays.asList("妈妈 距离妈妈的生日还有 20", "爸爸 45天"),
                listed(list, R.id.bwl_list_msg, R.id.bwl_list_time, R.id.bwl_list_day, R.id.bwl_list_time_text));

        // Row positions count hidden rows too; row 2 here is 爸爸, as the tab later lists only 妈妈
        // beside 外婆.
        rowAction(list, 2, R.id.dangqian);
        EditDayActivity edit = opened(birthdays, EditDayActivity.class);
        click(edit, R.id.tv_right);
        // The birthday edit checks for empty text as memos do.
        assertToast("请填写提醒内容");
        LocalDate day = TODAY.plusMonths(2).withDayOfMonth(1);
        EditDayActivity.edit.setText("外婆");
        click(edit, R.id.bwltime_line);
        pickDay(day);
        submit(edit, "修改成功");
        back(birthdays);
        waitUntil("the edited birthday on the tab", () -> rows(main, R.id.srs).contains(md(day) + " 外婆"));
        assertEquals(Arrays.asList(md(TODAY.plusDays(20)) + " 妈妈", md(day) + " 外婆"), rows(main, R.id.srs));

        pointed("DELTX", offline(), () -> {
            rowAction(list, 1, R.id.jieshu);
            waitUntil("the failure", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        pointed("GETBWL", offline(), () -> {
            start(ShengRiActivity.class, new Intent());
            waitUntil("the failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Row 1 is now 妈妈, leaving 外婆 alone.
        rowAction(list, 1, R.id.jieshu);
        waitUntil("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && tab.sint == 1 && list.getCount() == 2);
        assertEquals(Arrays.asList("外婆"), listed(list, R.id.bwl_list_msg));
        // The remaining birthday becomes first and so shows the countdown text.
        assertEquals(Arrays.asList("外婆 距离外婆的生日还有"), listed(list, R.id.bwl_list_msg, R.id.bwl_list_time));
        assertEquals(Arrays.asList(md(day) + " 外婆"), rows(main, R.id.srs));
    }

    /** J31: the anniversary list with the countdown, edit (renamed through memcontent, N-15), delete. */
    @Test
    public void anniversaries() throws Exception {
        logIn("13800000310");
        add("3", "结婚纪念日", TODAY.plusDays(30));
        add("3", "入职", TODAY.plusDays(5));
        MainActivity main = remindTab();
        RemindFragment tab = remind(main);
        waitUntil("the tab", () -> tab.jnrint == 2);

        JiNianRiActivity anniversaries = listScreen(main, R.id.wdjnr, R.id.jnr_look, JiNianRiActivity.class);
        ListView list = anniversaries.findViewById(R.id.jnr_list);
        waitUntil("the anniversaries", () -> list.getCount() == 2);
        // The nearest anniversary comes first with its countdown: 入职 at 5 days, then 结婚纪念日 with
        // 30天.
        assertEquals(Arrays.asList("入职 距离入职的纪念日还有 5", "结婚纪念日 30天"),
                listed(list, R.id.bwl_list_msg, R.id.bwl_list_time, R.id.bwl_list_day, R.id.bwl_list_time_text));

        // Row 0 is 入职, renamed with its day kept 5 days ahead.
        rowAction(list, 0, R.id.dangqian);
        EditDayActivity edit = opened(anniversaries, EditDayActivity.class);
        EditDayActivity.edit.setText("入职一周年");
        click(edit, R.id.bwltime_line);
        pickDay(TODAY.plusDays(5));
        submit(edit, "修改成功");
        back(anniversaries);
        waitUntil("the edited anniversary on the tab", () -> rows(main, R.id.jnrs).contains(md(TODAY.plusDays(5)) + " 入职一周年"));

        // Row 1 is 结婚纪念日; only the renamed anniversary remains.
        rowAction(list, 1, R.id.jieshu);
        waitUntil("the tab after the delete", () -> tab.jnrint == 1 && list.getCount() == 1);
        assertEquals(Arrays.asList("入职一周年 距离入职一周年的纪念日还有 5"), listed(list, R.id.bwl_list_msg, R.id.bwl_list_time, R.id.bwl_list_day));
        assertEquals(Arrays.asList(md(TODAY.plusDays(5)) + " 入职一周年"), rows(main, R.id.jnrs));
    }

    /** The rows of one holidays page (count rows in all): name, date and the days left, checked against the date. */
    private static List<String> holidayRows(JieRiActivity screen, int tab, Class<?> page, int count) {
        ((TabLayout) screen.findViewById(R.id.mytab)).getTabAt(tab).select();
        // Selecting a tab shows its page; a second of looper time lets its list load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = null;
        // Finds the list of the fragment of that page class, the last one if several match.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) list = f.getView().findViewById(R.id.jieri_listview);
        }
        // Each row reads name, date and the days view, joined by spaces.
        List<String> rows = listed(list, R.id.bwl_list_msg, R.id.bwl_list_msg_time, R.id.week);
        for (String row : rows) {
            String[] cells = row.split(" ");
            // Dates shown without a year start with "-" and take the current year, so "-02-14" is
            // read as that day this year.
            LocalDate day = LocalDate.parse(cells[1].startsWith("-") ? TODAY.getYear() + cells[1] : cells[1]);
            // A day already past must show 已过期; otherwise the days left, floored at 1, e.g. 3 days
            // ahead shows 3天.
            assertEquals(row, day.isBefore(TODAY) ? "已过期" : Math.max(1, ChronoUnit.DAYS.between(TODAY, day)) + "天", cells[2]);
        }
        // The count covers every item of the adapter, not only the rows laid out.
        assertEquals(count, list.getCount());
        return rows;
    }

    /** J32: 查看全部 on the holidays opens the three pages, logged out: this year's statutory holidays, 24 solar terms, popular festivals. */
    @Test
    public void holidays() throws Exception {
        // Logged out here: the holidays screen needs no login.
        MainActivity main = remindTab();
        JieRiActivity screen = open(main, remind(main).getView().findViewById(R.id.jr_look), JieRiActivity.class);
        waitUntil("the statutory holidays", () -> ((ListView) screen.findViewById(R.id.jieri_listview)).getCount() > 0);
        // The statutory count is the number of entries the server returns for this year.
        int days = post(Url.JIARI, "year", String.valueOf(TODAY.getYear())).getJSONArray("data").length();
        List<String> statutory = holidayRows(screen, 0, JieRiFragment.class, days);
        assertTrue(statutory.get(0), statutory.get(0).startsWith("元旦 " + TODAY.getYear() + "-01-01 "));
        List<String> terms = holidayRows(screen, 1, JieQiFragment.class, 24);
        // Solar terms show dates without a year; the first is 小寒, early in January.
        assertTrue(terms.get(0), terms.get(0).startsWith("小寒 -01-0"));
        List<String> festivals = holidayRows(screen, 2, HotJieRiFragment.class, 14);
        // The second popular festival is 情人节 on -02-14.
        assertTrue(festivals.get(1), festivals.get(1).startsWith("情人节 -02-14 "));
    }

    /** Server refusals are shown as their msg: the tab's list and the add form with a token the server no longer knows. */
    @Test
    public void refusals() throws Exception {
        // A token the server does not know is stored before the app starts, so every request uses
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_token", "expired").commit();
        MainActivity main = remindTab();
        // The server's refusal message is shown as a toast.
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the memo section shows the same background hint as when logged out.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bwl_bgtext).getVisibility());
        // Clears the toast so that the next wait cannot be met by the refusal already shown.
        ShadowToast.reset();

        AddActivity form = open(main, main.findViewById(R.id.add_bwl), AddActivity.class);
        NiecdayFragment.edit.setText("看牙医");
        click(form, R.id.tv_right);
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add keeps the form open.
        assertTrue(!form.isFinishing());
    }
}
