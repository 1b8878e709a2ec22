/*
 * Drives the app's start-up path under Robolectric: the launch screen with its consent dialog and
 * guide pages, the agreement web page, the background work done at start, and the main screen with
 * its tabs, side drawer and two-press exit. Dialog clicks and delayed work only run when a test
 * moves the main looper on, so each test calls idle() or idleFor() before it checks a result.
 * Started activities are read from Robolectric's record with getNextStartedActivity instead of
 * being opened; when the next screen matters, its Intent is passed on to start(). The tests read
 * and reset static app state (Url fields, LunchActivity.jsonModel, MainActivity.locationModel and
 * firstTime) and the "user" and "jpush" preferences, so one test can see what an earlier one left.
 */
package com.ralrazo.iospro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.activity.FuWuTiaoKuanActivity;
import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.util.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J1-J4: the first-run guide and consent, the agreement pages, the start-up work, the shell. */
public class StartJobsTest extends AppTest {

    /**
     * Builds LunchActivity through create, start and resume, then runs 600 ms of looper time so
     * that work the screen posts within that window has run before the caller inspects it.
     */
    private static LunchActivity launch() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return lunch;
    }

    /**
     * Takes the next Intent the activity passed to startActivity off Robolectric's record, so each
     * call consumes one; null comes back when none is left.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** J1: guide, consent dialog with its four links, 否 leaves, 是 and 下一步 reach MainActivity; later runs show the logo. */
    @Test
    public void firstRunGuideAndConsent() {
        // Refusing path: the guide is visible and the latest dialog must be the consent
        // AlertDialog. It cannot be cancelled, so BACK or a touch outside cannot close it, and 否
        // must finish LunchActivity.
        LunchActivity refused = launch();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.rl_guide).getVisibility());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(consent).isCancelable());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons deliver their click through a Handler message, so the listener only
        // runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        LunchActivity lunch = launch();
        consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Links 0 and 1 must open the user agreement and links 2 and 3 the privacy policy; for
        // example i = 2 (R.id.four) expects Url.PRIVACY_POLICY and the title 隐私政策.
        int[] links = {R.id.two, R.id.nit, R.id.four, R.id.shi};
        for (int i = 0; i < links.length; i++) {
            consent.findViewById(links[i]).performClick();
            // Each click must start FuWuTiaoKuanActivity, and next() removes that Intent so the
            // following iteration reads only its own link's Intent.
            Intent page = next(lunch);
            assertEquals(FuWuTiaoKuanActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i < 2 ? Url.USER_AGREEMENT : Url.PRIVACY_POLICY, page.getStringExtra("url"));
            assertEquals(i < 2 ? "用户协议" : "隐私政策", page.getStringExtra("title"));
        }
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        View tvNext = lunch.findViewById(R.id.tv_next);
        // tv_next is INVISIBLE, so it keeps its space, while page 0 shows; it must turn VISIBLE
        // once the pager jumps to page 1 without animation and the looper has run.
        assertEquals(View.INVISIBLE, tvNext.getVisibility());
        ((ViewPager) lunch.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tvNext.getVisibility());
        tvNext.performClick();
        // 下一步 must start MainActivity and finish the launch screen. Its Intent then goes to
        // start(), so MainActivity is checked with the Intent LunchActivity sent.
        Intent main = next(lunch);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(lunch.isFinishing());
        start(MainActivity.class, main);

        // A launch after consent is built without launch()'s wait, so the logo can be checked
        // first. 1.5 s of looper time later, MainActivity must have been started and this screen
        // must be finishing.
        LunchActivity later = Robolectric.buildActivity(LunchActivity.class).setup().get();
        assertEquals(View.VISIBLE, later.findViewById(R.id.rl_logo).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    /** J2: the agreement page shows its title and loads the server's page. */
    @Test
    public void agreementPage() throws Exception {
        // Opens the page directly with the url and title extras that the consent links send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuWuTiaoKuanActivity.class)
                .putExtra("url", Url.PRIVACY_POLICY).putExtra("title", "隐私政策");
        FuWuTiaoKuanActivity page = start(FuWuTiaoKuanActivity.class, intent);
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_titile_name)).getText().toString());
        WebView web = page.findViewById(R.id.fwtkweb);
        // The shadow WebView only records the URL passed to loadUrl and does not fetch it. The
        // page is therefore fetched separately below to check that the server returns a page
        // containing the title.
        assertEquals(Url.PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());
        // A blocking call on the test thread that needs the server behind Url.PRIVACY_POLICY to be
        // reachable; a failed connection throws out of the test.
        String html = new OkHttpClient().newCall(new Request.Builder().url(Url.PRIVACY_POLICY).build())
                .execute().body().string();
        assertTrue(html.contains("隐私政策"));
    }

    /** J3: saa.db copied, JSONCODE parsed, share texts and address fetched, the saved login restored, the push alias retried. */
    @Test
    public void startUpWork() throws Exception {
        // The token comes from logIn. After loggedOut, the "user" preferences are written by hand
        // with commit(), so they are stored before the app starts and the Url values below can
        // only come from restoring them.
        String token = logIn("13800000031");
        loggedOut();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_token", token).putString("user_name", "小明").putString("user_mobile", "13800000031")
                .putString("user_id", "31").commit();
        // The chained assignment sets both fields to "". Together with the null locationModel,
        // this lets the waits below tell fresh fetch results from values left by earlier tests.
        Url.fenxiang_title = Url.address_code = "";
        MainActivity.locationModel = null;
        MainActivity main = startApp();
        assertTrue(new File(main.getFilesDir(), "saa.db").length() > 0);
        // Apiutils.DB_LOCATION must name the copied file's path inside the files directory.
        assertEquals(new File(main.getFilesDir(), "saa.db").getPath(), Apiutils.DB_LOCATION);
        assertEquals(60, LunchActivity.jsonModel.getNewslist().size());
        assertNotNull(LunchActivity.todayStamp);
        assertEquals(token, Url.USER_TOKEN);
        assertEquals("小明", Url.USER_NAME);
        assertEquals("13800000031", Url.USER_MOBILE);
        assertEquals("31", Url.USER_ID);
        // The share texts and the address arrive asynchronously, so the test polls the static
        // fields instead of asserting at once.
        waitUntil("share texts", () -> !Url.fenxiang_title.isEmpty());
        waitUntil("address", () -> MainActivity.locationModel != null);
        assertEquals("1", Url.address_code);

        // The push client answers 6002 (try again later): a minute on, the user's alias is set again.
        main.mAliasCallback.gotResult(6002, null, null);
        // A minute of looper time lets the retry run. The push stub stores the alias in the
        // "jpush" preferences, and the expected alias joins calendar_ with the restored user_id
        // 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("calendar_31", main.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** J4: the four tabs, the side menu from the calendar tab, leaving by two BACK presses. */
    @Test
    public void shell() {
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.home_pager);
        int[] tabs = {R.id.homerela, R.id.invitationrela, R.id.moneyrela, R.id.centerrela};
        int[] texts = {R.id.hometext, R.id.invitationtext, R.id.moneytext, R.id.centertext};
        int blue = main.getResources().getColor(R.color.tab_4d6eff);
        // The tabs are clicked from last to first, so every click moves the pager away from its
        // current page. After each click, only the matching label may be blue; for example, after
        // moneyrela (i = 2) only moneytext is blue.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < texts.length; j++) {
                assertEquals(i == j, ((TextView) main.findViewById(texts[j])).getCurrentTextColor() == blue);
            }
        }
        // Moving the pager directly must recolour the labels too. Page 0 is restored for the
        // drawer checks, since the menu is opened from the calendar tab.
        pager.setCurrentItem(1);
        assertEquals(blue, ((TextView) main.findViewById(R.id.invitationtext)).getCurrentTextColor());
        pager.setCurrentItem(0);

        DrawerLayout drawer = main.findViewById(R.id.id_drawerLayout);
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        // iv_menu only starts the drawer's slide; slide() runs it to the end before the drawer is
        // checked as open and unlocked.
        click(main, R.id.iv_menu);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));

        // Zeroing the static firstTime clears the state of an earlier BACK press. The first press
        // must then only show the toast, and the second must finish the activity.
        MainActivity.firstTime = 0;
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** Robolectric draws no frames, so the drawer's slide is run here frame by frame. */
    private static void slide(DrawerLayout drawer) {
        // 60 steps of 16 ms, about one second of looper time; each step lets the drawer's scroller
        // advance and its posted work run.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Sends a full key press, down then up, and then runs one second of looper time so that
     * whatever the press posted, such as the toast, has run.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
