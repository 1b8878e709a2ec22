/*
 * Runs the Mine tab and each screen it opens end to end under Robolectric, starting every case at
 * LunchActivity and going on to MainActivity. mineTab sets the EnterApp flag, runs the launch
 * screen for a fixed time and builds MainActivity from the intent it fired. The main controller is
 * kept in a field so that openScreen, back and close can move it through pause, stop, restart and
 * destroy. openScreen checks which activity a row starts and sets up that activity from the same
 * intent. Media serves the media store under the "media" authority from a static picture list that
 * is only ever appended to, so a picture's id is its 1-based position there.
 */
package com.ralrazo.iospro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.activity.AboutUsActivity;
import com.ralrazo.iospro.activity.FeedBackActivity;
import com.ralrazo.iospro.activity.LogOffActivity;
import com.ralrazo.iospro.activity.LoginActivity;
import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.activity.ModifyDataActivity;
import com.ralrazo.iospro.activity.MusicActivity;
import com.ralrazo.iospro.activity.SystemActivity;
import com.ralrazo.iospro.util.DataCleanManager;
import com.ralrazo.iospro.util.Url;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** J33-J44: the Mine tab and the screens it opens, run from the app's start against the replacement server. */
public class MineJobsTest extends AppTest {
    /**
     * Set by mineTab and null in tests that never open the main screen, which is why close checks
     * it before tearing it down.
     */
    private ActivityController<MainActivity> main;
    /** The device's media store (Robolectric has none): notification sounds 叮咚 (id 1) and 水滴 (id 2), and gallery pictures. */
    public static class Media extends ContentProvider {
        /**
         * Entry i has media id i + 1; its length is also the row count of an audio query.
         */
        static final String[] SOUNDS = {"叮咚", "水滴"};
        /**
         * Shared by every instance and every test; pick appends to it and uses the new size as the
         * id, so id n maps to pictures.get(n - 1).
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The columns come from the caller's projection, so each row holds exactly the
            // requested columns in that order.
            MatrixCursor c = new MatrixCursor(columns);
            // The row count is chosen by path prefix: 2 for internal audio, the current number of
            // pictures for external images, and 0 (an empty cursor) for any other path.
            int n = uri.getPath().startsWith("/internal/audio/") ? SOUNDS.length
                    : uri.getPath().startsWith("/external/images/") ? pictures.size() : 0;
            for (int id = 1; id <= n; id++) {
                // A numeric last segment narrows the query to one item: for .../audio/media/2 only
                // id 2 passes, while a table URI ending in "media" lists all n rows.
                if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != id) continue;
                Object[] row = new Object[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    // _id gets the id, _data gets the path of picture id, and every other column
                    // gets the title SOUNDS[id - 1], so a title query for id 2 yields 水滴.
                    row[j] = columns[j].equals("_id") ? (Object) id
                            : columns[j].equals("_data") ? pictures.get(id - 1).getPath() : SOUNDS[id - 1];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Answers audio/ogg for every URI it is asked about.
            return "audio/ogg";
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up, since the rows come from the static fields.
            return true;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @After
    public void close() {
        // Only the main screen is torn down here; screens built by openScreen are not destroyed.
        if (main != null) main.pause().stop().destroy();
    }

    /** Starts the app as a returning user does (logo, then MainActivity) and opens the Mine tab; returns its view. */
    private View mineTab() {
        // commit writes synchronously, unlike apply, so the flag is stored before LunchActivity is
        // created on the next line.
        app().getSharedPreferences("EnterApp", 0).edit().putBoolean("is_first_time", true).commit();
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Runs every task due within 1500 ms of simulated time, so the launch screen has fired its
        // next activity before the following line reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // MainActivity is built from the exact intent the launch screen fired, keeping any extras
        // it set.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(lunch).getNextStartedActivity()).setup();
        // The view returned is fetched through the pager adapter, not taken from this click.
        click(main.get(), R.id.centerrela);
        return mine();
    }

    private View mine() {
        // Page 3 is the Mine tab; the tests read page 2 as the reminder page.
        return tab(3);
    }

    private View tab(int i) {
        // Follows the adapter's getItem, not what the pager shows; Fragment.getView is null until
        // that fragment's view has been created.
        return ((ViewPagerAdapter) ((ViewPager) main.get().findViewById(R.id.home_pager)).getAdapter()).getItem(i).getView();
    }

    /** Taps a row of the Mine tab; the main screen goes to the background for the screen it opens. */
    private <T extends Activity> ActivityController<T> openScreen(int row, Class<T> type) {
        // The test fails here unless the row's click started an activity of the expected class.
        mine().findViewById(row).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pausing and stopping main mirrors the system moving it to the background; back() depends
        // on this state to restart and resume it.
        main.pause().stop();
        // setup runs create, start, postCreate, resume and visible on the new screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private <T extends Activity> T open(int row, Class<T> type) {
        return openScreen(row, type).get();
    }

    /** Back on the main screen after the opened screen closed. */
    private void back() {
        // Only valid after openScreen has stopped main; restart followed by resume runs onRestart,
        // onStart and onResume.
        main.restart().resume();
        // Runs the work queued by that resume before the test reads the tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the tests read the token, name, sign, sex, birthday and avatar
        // back from this file.
        return app().getSharedPreferences("user", 0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A memo for tomorrow, added for the logged-in user. */
    private static void memo(String text) throws Exception {
        // remindtime is in epoch seconds, the current time in ms divided by 1000 plus 86400; a
        // clock of 5000 ms gives 5 + 86400 = 86405.
        post(Url.ADDTIXING, "logintoken", Url.USER_TOKEN, "type", "1", "repeatetype", "0",
                "remindtime", String.valueOf(System.currentTimeMillis() / 1000 + 86400), "memcontent", text);
    }

    static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id
        // that is not found throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the activity's decor view only, so views in dialogs and popup windows are not
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String toast() {
        // Only the newest toast counts, so a message left over from an earlier step can satisfy a
        // check; j37 resets the toasts between rounds for this reason.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and checks the toast it shows at once. */
    static void refused(Activity a, int id, String message) {
        // The toast must appear during the click itself, with no looper run in between.
        click(a, id);
        assertEquals(message, toast());
    }

    /** Whether a TextView under root shows exactly this text. */
    private static boolean shows(View root, String s) {
        // Depth-first search. A TextView matches on its own text, a ViewGroup matches if any
        // descendant does, and anything else gives false. A null root, such as a tab whose view is
        // not made yet, fails instanceof and gives false.
        if (root instanceof TextView) return s.equals(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), s)) return true;
        }
        return false;
    }

    /** 确定 of a dialog (its click arrives as a message). */
    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle, the button's listener would not have run by the time the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // The latest popup window of the whole application, so it belongs to whichever screen
        // showed one most recently.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    static File picture(String name) throws IOException {
        // Written to the app's files directory, so the _data path that Media returns points at an
        // existing file.
        File f = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // a 1x1 PNG
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, (byte) 196, (byte) 137});
        }
        return f;
    }

    /** The gallery the screen opened returns this picture, as a media store entry. */
    static Uri pick(Activity a, File f) {
        // Consumes the next started-for-result intent, which must be a pick action.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Robolectric.setupContentProvider(Media.class, "media");
        Media.pictures.add(f);
        // The id is the list size after adding; the first picture of a run becomes
        // .../external/images/media/1, whose _data is its path.
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Media.pictures.size());
        // Delivers RESULT_OK with the picture URI as data to the screen's onActivityResult.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return picture;
    }

    @Test
    public void j33LogInWithSmsCodeReachesTheMineAndRemindTabs() throws Exception {
        // The last four digits of the number appear in the default name asserted later, 用户0033.
        String mobile = "13800000033";
        logIn(mobile);
        // The memo is stored on the server before logging out, so it can reach the reminder tab
        // only through the new login.
        memo("买菜");
        loggedOut();
        View tab = mineTab();
        assertEquals("登录", text(tab, R.id.tv_login));
        LoginActivity login = open(R.id.rl_infor, LoginActivity.class);
        type(login, R.id.et_phone, mobile);
        click(login, R.id.get_code);
        waitUntil("the SMS code", () -> "验证码已发送".equals(toast()));
        type(login, R.id.et_code, server.lastCode(mobile));
        click(login, R.id.rl_login);
        waitUntil("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        // The token is checked both in Url's static field and in the "user" preferences.
        assertEquals(Url.USER_TOKEN, prefs().getString("user_token", ""));
        back();
        // A non-empty signature is taken as the sign that the profile reply has arrived.
        waitUntil("the profile", () -> text(mine(), R.id.tv_signature).length() > 0);
        assertEquals("用户0033", text(mine(), R.id.tv_username));
        assertEquals("退出登录", text(mine(), R.id.tv_login));
        assertEquals(View.VISIBLE, mine().findViewById(R.id.tv_log_off).getVisibility());
        // The memo made before logout must now show on the reminder page, and its button reads
        // 继续添加 instead of 点此添加.
        waitUntil("the reminders", () -> shows(tab(2), "买菜"));
        assertEquals("继续添加", text(tab(2), R.id.tv_addbwl));
    }

    @Test
    public void j33LoginChecksThePhoneAndTheCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        refused(login, R.id.get_code, "请输入手机号");
        type(login, R.id.et_phone, "1380000");
        refused(login, R.id.rl_login, "请输入正确的手机号");
        type(login, R.id.et_phone, "13800000133");
        refused(login, R.id.rl_login, "请输入验证码");
        // A wrong code is refused by the server asynchronously, hence the wait; the screen stays
        // open and no token is set.
        type(login, R.id.et_code, "000000");
        click(login, R.id.rl_login);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", Url.USER_TOKEN);
        // Inside pointed("RELOGIN", offline()) the same click must end with 登录失败.
        pointed("RELOGIN", offline(), () -> {
            click(login, R.id.rl_login);
            waitUntil("the failure", () -> "登录失败".equals(toast()));
        });
        // After the failure, the latest popup window must no longer be showing.
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void j34ProfileHeaderShowsTheServerProfile() throws Exception {
        logIn("13800000034");
        // The profile is changed on the server before the app starts, so the header must show
        // server values; birthday is sent as seconds.
        post(Url.updateuserinfo_url, "logintoken", Url.USER_TOKEN, "sign", "早睡早起", "sex", "1", "birthday", "631152000");
        View tab = mineTab();
        waitUntil("the profile", () -> "早睡早起".equals(text(mine(), R.id.tv_signature)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_user).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_nologin).getVisibility());
        assertEquals("用户0034", text(tab, R.id.tv_username));
        assertEquals("版本  1.0", text(tab, R.id.bbh));
        // The reply is cached in preferences: sign as a string, sex as an int and birthday as a
        // long.
        assertEquals("早睡早起", prefs().getString("sign", ""));
        assertEquals(1, prefs().getInt("sex", 0));
        assertEquals(631152000L, prefs().getLong("birthday", 0));

        // The same Mine fragment has its view made again, which must load the profile once more.
        Fragment fragment = ((ViewPagerAdapter) ((ViewPager) main.get().findViewById(R.id.home_pager)).getAdapter()).getItem(3);
        remakeView(fragment);
        waitUntil("the profile on the view made again", () -> "早睡早起".equals(text(mine(), R.id.tv_signature)));
        // A gateway's HTML page in place of the profile's JSON is passed over.
        String profile = Url.getuserinfo_url;
        // Swapping the static URL makes the profile request fetch a page that is not JSON; finally
        // restores the address for later tests.
        Url.getuserinfo_url = Url.PRIVACY_POLICY;
        try {
            remakeView(fragment);
            // Idles the looper 50 times with 20 ms sleeps, about one second, so the reply can
            // arrive and be handled; the test passes if nothing throws.
            for (int i = 0; i < 50; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Url.getuserinfo_url = profile;
        }
    }

    @Test
    public void j35EditMyProfile() throws Exception {
        logIn("13800000035");
        mineTab();
        ModifyDataActivity edit = open(R.id.rl_infor, ModifyDataActivity.class);
        type(edit, R.id.et_username, "小明");
        // The nickname reaches Url.USER_NAME without pressing save; the wait allows it to arrive
        // asynchronously.
        waitUntil("the nickname", () -> "小明".equals(Url.USER_NAME));
        type(edit, R.id.et_qianming, "天天开心");
        click(edit, R.id.rl_sex);
        // rl_woman is in the sex dialog, so it is found through the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_woman).performClick();
        assertEquals("女", text(edit, R.id.tv_sex));
        click(edit, R.id.rl_birthday);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Collects the dialog's NumberPickers depth-first; the first three are taken as year,
        // month and day.
        wheels(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(1990);
        // The month wheel is set to 8 and the label shows 8, so the wheel holds the calendar
        // month, not a zero-based one.
        wheels.get(1).setValue(8);
        wheels.get(2).setValue(15);
        press(picker);
        // Straight after the picker the label has no zero padding; reopened from saved data later,
        // it reads 1990-08-15.
        assertEquals("1990-8-15", text(edit, R.id.tv_birthday));
        assertEquals("狮子座", text(edit, R.id.tv_xingzuo));
        click(edit, R.id.rl_head);
        // The photo item of the head popup starts the gallery pick that pick() answers.
        popup().findViewById(R.id.photo).performClick();
        pick(edit, picture("head.png"));
        waitUntil("the avatar", () -> "更换头像成功".equals(toast()));
        // The uploaded avatar URL lies under /files/avatar/ and is also stored in preferences.
        assertTrue(Url.USER_HEAD.contains("/files/avatar/"));
        assertEquals(Url.USER_HEAD, prefs().getString("user_head", ""));
        // tv_right saves the profile, and the screen finishes on success.
        click(edit, R.id.tv_right);
        waitUntil("the save", edit::isFinishing);
        assertEquals("修改成功", toast());
        back();
        waitUntil("the new profile", () -> "天天开心".equals(text(mine(), R.id.tv_signature)));
        assertEquals("小明", text(mine(), R.id.tv_username));
        assertEquals("小明", prefs().getString("user_name", ""));
        // Reopening the screen reads the saved values back: padded date, zodiac sign, sex and
        // signature.
        edit = open(R.id.rl_infor, ModifyDataActivity.class);
        assertEquals("1990-08-15", text(edit, R.id.tv_birthday));
        assertEquals("狮子座", text(edit, R.id.tv_xingzuo));
        assertEquals("女", text(edit, R.id.tv_sex));
        assertEquals("天天开心", text(edit, R.id.et_qianming));
    }

    private static void wheels(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) into.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), into);
    }

    /** The stored birthday (seconds) is posted back unchanged when saved untouched; the date stays. */
    @Test
    public void j35SavingAnUnchangedBirthdayKeepsTheDate() throws Exception {
        logIn("13800000135");
        // The seconds for 1985-3-7 come from the screen's own helper, so the later comparison uses
        // the app's conversion.
        long seconds = ModifyDataActivity.getStringToDate("1985-3-7");
        post(Url.updateuserinfo_url, "logintoken", Url.USER_TOKEN, "birthday", String.valueOf(seconds));
        mineTab();
        waitUntil("the profile", () -> prefs().getLong("birthday", 0) != 0);
        ModifyDataActivity edit = open(R.id.rl_infor, ModifyDataActivity.class);
        assertEquals("1985-03-07", text(edit, R.id.tv_birthday));
        // With the cached birthday removed, the later check can pass only if the save posts the
        // same seconds and the profile reload stores them again.
        prefs().edit().remove("birthday").commit();
        click(edit, R.id.tv_right);
        waitUntil("the save", edit::isFinishing);
        back();
        waitUntil("the profile again", () -> prefs().getLong("birthday", 0) == seconds);
        edit = open(R.id.rl_infor, ModifyDataActivity.class);
        assertEquals("1985-03-07", text(edit, R.id.tv_birthday));
        // March 7 falls under 双鱼座.
        assertEquals("双鱼座", text(edit, R.id.tv_xingzuo));
    }

    /** The camera branch: no storage gives 内存不可用; else the photo is saved and uploaded. */
    @Test
    public void j35AvatarFromTheCamera() throws Exception {
        logIn("13800000235");
        // Storage starts mounted, so only the permission decides the first tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ModifyDataActivity edit = start(ModifyDataActivity.class, new Intent());
        click(edit, R.id.rl_head);
        popup().findViewById(R.id.take).performClick();
        // Without the camera permission, the tap requests it, and Robolectric records the request
        // as a started activity with request code 300.
        assertEquals(300, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        // Denying the permission starts nothing more.
        edit.onRequestPermissionsResult(300, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, unmounted storage is refused at the tap with 内存不可用.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(edit, R.id.rl_head);
        popup().findViewById(R.id.take).performClick();
        assertEquals("内存不可用", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(edit, R.id.rl_head);
        popup().findViewById(R.id.take).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns an 8x8 bitmap in the data extra; it is saved and uploaded, ending in
        // a .jpg avatar URL.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitUntil("the avatar", () -> "更换头像成功".equals(toast()));
        assertTrue(Url.USER_HEAD.endsWith(".jpg"));
    }

    @Test
    public void j36LogOut() throws Exception {
        logIn("13800000036");
        memo("交电费");
        View tab = mineTab();
        waitUntil("the reminders", () -> shows(tab(2), "交电费"));
        // user_out opens a confirm popup, and tv_determine confirms it.
        tab.findViewById(R.id.user_out).performClick();
        popup().findViewById(R.id.tv_determine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", text(tab, R.id.tv_login));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_nologin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_log_off).getVisibility());
        // Logout sets the stored token to an empty string rather than removing it, because with a
        // null default a removed key would read null.
        assertEquals("", Url.USER_TOKEN);
        assertEquals("", prefs().getString("user_token", null));
        // The reminder page is reset too: 点此添加 and the empty-list background are shown.
        assertEquals("点此添加", text(tab(2), R.id.tv_addbwl));
        assertEquals(View.VISIBLE, tab(2).findViewById(R.id.bwl_bgtext).getVisibility());
        // After one second of looper time, the same button, now logged out, opens LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tab.findViewById(R.id.user_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j37DeleteMyAccount() throws Exception {
        logIn("13800000037");
        String token = Url.USER_TOKEN;
        mineTab();
        LogOffActivity logOff = open(R.id.tv_log_off, LogOffActivity.class);
        // No network, then an error page: 注销失败 each time and the account stays.
        for (String url : new String[] {offline(), Url.PRIVACY_POLICY}) {
            pointed("withdraw_url", url, () -> {
                click(logOff, R.id.tv_log_off);
                popup().findViewById(R.id.tv_determine).performClick();
                waitUntil("the failure", () -> "注销失败".equals(toast()));
            });
            // Reset so that the next round's wait sees a new 注销失败, not the previous one.
            ShadowToast.reset();
        }
        assertEquals(token, Url.USER_TOKEN);
        click(logOff, R.id.tv_log_off);
        // The popup's question is checked on the run that succeeds.
        assertEquals("确定注销账号？", text(popup(), R.id.tv_explain));
        popup().findViewById(R.id.tv_determine).performClick();
        waitUntil("the deletion", logOff::isFinishing);
        assertEquals("注销成功", toast());
        back();
        assertEquals("登录", text(mine(), R.id.tv_login));
        assertEquals("", Url.USER_TOKEN);
        assertEquals("", prefs().getString("user_token", null));
        // The server refuses the old token afterwards, so the account is gone there too.
        assertEquals("请先登录", post(Url.getuserinfo_url, "logintoken", token).getString("msg"));
    }

    @Test
    public void j38SettingsShowTheCacheAndLogOut() throws Exception {
        logIn("13800000038");
        memo("交电费");
        // A 50 KB file in the cache directory makes the shown size at least 50 KB.
        cache(new File(app().getCacheDir(), "pictures.tmp"), 50);
        mineTab();
        waitUntil("the reminders", () -> shows(tab(2), "交电费"));
        SystemActivity settings = open(R.id.rl_setting, SystemActivity.class);
        String size = text(settings, R.id.qkhctext);
        // The label must end in KB with a number of 50 or more, such as 50.0KB; on failure the
        // message shows the label.
        assertTrue(size, size.endsWith("KB") && Double.parseDouble(size.replace("KB", "")) >= 50);
        click(settings, R.id.user_out);
        // Logging out from settings finishes that screen at once and empties the reminder page
        // even before main resumes.
        assertTrue(settings.isFinishing());
        assertEquals("", Url.USER_TOKEN);
        assertEquals("", prefs().getString("user_token", null));
        assertFalse(shows(tab(2), "交电费"));
        assertEquals("点此添加", text(tab(2), R.id.tv_addbwl));
        back();
        assertEquals("登录", text(mine(), R.id.tv_login));
        settings = open(R.id.rl_setting, SystemActivity.class);
        // When logged out, the settings screen hides its logout row.
        assertEquals(View.GONE, settings.findViewById(R.id.user_out).getVisibility());
    }

    @Test
    public void j39PickTheNotificationSound() {
        // The provider serves the two sounds, and each gets MediaPlayer info of 500 ms duration
        // with no preparation delay, so a preview can play.
        Robolectric.setupContentProvider(Media.class, "media");
        for (int id = 1; id <= 2; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id)),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        mineTab();
        ActivityController<SystemActivity> settings = openScreen(R.id.rl_setting, SystemActivity.class);
        click(settings.get(), R.id.wdjnr);
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        // Settings is stopped while MusicActivity is in front and resumed at the end so that its
        // label refreshes.
        settings.pause().stop();
        MusicActivity music = start(MusicActivity.class, intent);
        ListView list = music.findViewById(R.id.music_list);
        // One row for each sound in Media.
        assertEquals(2, list.getAdapter().getCount());
        refused(music, R.id.tv_right, "请选择铃声");
        // Item 1 is the second sound, 水滴, with id 2.
        shadowOf(list).performItemClick(1);
        AppOpsManager ops = app().getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied through app ops, confirming sends the user to the
        // manage-write-settings page, and the screen stays open.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        click(music, R.id.tv_right);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        assertFalse(music.isFinishing());
        // Once allowed, the same confirm writes the default notification sound and finishes; the
        // stored URI is internal audio id 2.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        click(music, R.id.tv_right);
        assertTrue(music.isFinishing());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 2),
                RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION));
        settings.restart().resume();
        assertEquals("当前铃声:水滴", text(settings.get(), R.id.txtext));
    }

    @Test
    public void j40ClearTheCacheKeepsTheAlmanacDatabase() throws Exception {
        // With an empty cache, tapping wdfk on a fresh settings screen answers 暂无缓存.
        refused(start(SystemActivity.class, new Intent()), R.id.wdfk, "暂无缓存");
        File cached = new File(app().getCacheDir(), "pictures.tmp");
        cache(cached, 5);
        View tab = mineTab();
        tab.findViewById(R.id.qchc).performClick();
        // Confirming the clear dialog deletes the cache file, while saa.db in the files directory
        // remains.
        press((AlertDialog) ShadowDialog.getLatestDialog());
        assertFalse(cached.exists());
        assertTrue(new File(app().getFilesDir(), "saa.db").exists());
        cache(cached, 50);
        tab.findViewById(R.id.qchc).performClick();
        assertEquals("正在清除缓存…", toast());
        // 3000 ms of looper time lets the clear started by the second tap finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // the label is refreshed: it counts the new file (the tabs' images may be cached meanwhile)
        assertEquals(DataCleanManager.getTotalCacheSize(app()), text(tab, R.id.qkhctext));
    }

    private static void cache(File f, int kilobytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes kilobytes × 1024 zero bytes; 50 gives 51200.
            out.write(new byte[kilobytes * 1024]);
        }
    }

    @Test
    public void j41SendFeedbackWithAPictureAndReadItBack() throws Exception {
        logIn("13800000041");
        mineTab();
        FeedBackActivity feedback = open(R.id.wdfk, FeedBackActivity.class);
        // Empty content is refused before any upload.
        refused(feedback, R.id.commit, "请填写您宝贵的意见！");
        click(feedback, R.id.addimg);
        File picture = picture("shot.png");
        pick(feedback, picture);
        type(feedback, R.id.et_content, "希望增加农历提醒");
        // An offline submit fails with 提交失败 and keeps the screen open with its content, so the
        // next click retries.
        pointed("SUBMIT", offline(), () -> {
            click(feedback, R.id.commit);
            waitUntil("the failure", () -> "提交失败".equals(toast()));
        });
        assertFalse(feedback.isFinishing());
        click(feedback, R.id.commit);
        waitUntil("the feedback", feedback::isFinishing);
        assertEquals("提交成功", toast());
        back();
        FeedBackActivity again = open(R.id.wdfk, FeedBackActivity.class);
        // A new feedback screen lists earlier entries from the server.
        waitUntil("the earlier feedback", () -> shows(again.findViewById(R.id.lv_feed), "希望增加农历提醒"));
        // The server's first entry must carry the picture's absolute path as img, the same _data
        // path that Media served.
        JSONObject sent = post(Url.FEEDBACKLIST, "logintoken", Url.USER_TOKEN).getJSONObject("data")
                .getJSONArray("feedbacklist").getJSONObject(0);
        assertEquals(picture.getAbsolutePath(), sent.getString("img"));
    }

    @Test
    public void j42ShareTheAppWithTheServersTexts() {
        // Clearing the three share fields first means the wait below passes only once the app has
        // loaded them again after start.
        Url.fenxiang_shareapp = Url.fenxiang_title = Url.fenxiang_url2 = "";
        View tab = mineTab();
        waitUntil("the share texts", () -> !Url.fenxiang_url2.isEmpty());
        tab.findViewById(R.id.wdtj).performClick();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("万年历：农历、节假日、提醒一手掌握", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the server's line, a newline, then the share page under Url.BASE.
        assertEquals("我在用这款万年历查农历和节假日，推荐给你！\n" + Url.BASE + "page/share", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j43RateTheAppInTheMarket() {
        View tab = mineTab();
        tab.findViewById(R.id.wdpj).performClick();
        Intent market = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI names this app's package.
        assertEquals("market://details?id=com.ralrazo.iospro", market.getDataString());
    }

    @Test
    public void j44AboutShowsTheVersion() {
        mineTab();
        AboutUsActivity about = open(R.id.wdbb, AboutUsActivity.class);
        // This screen labels the version 版本号：1.0, while the Mine tab shows 版本  1.0 (see j34).
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
    }
}
