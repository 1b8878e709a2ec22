package com.ralrazo.iospro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.activity.LunchActivity;
import com.ralrazo.iospro.util.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.ReplacementServer;

/**
 * Base of the job tests: one replacement server on a free loopback port for the whole run, the app's
 * Url pointed at it before Url is first loaded, and helpers to wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public abstract class AppTest {
    protected static final ReplacementServer server;

    static {
        try {
            File data = File.createTempFile("server-data", ".json");
            data.delete();
            server = ReplacementServer.start(0, data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("iospro.base", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void loggedOut() {
        Url.USER_TOKEN = Url.USER_NAME = Url.USER_ID = Url.USER_HEAD = Url.USER_MOBILE = "";
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /** Runs the main looper until the condition holds (requests run on OkHttp's threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The controller of the activity last started by start(). */
    protected static ActivityController<? extends Activity> last;

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        last = controller;
        return controller.setup().get();
    }

    /** Destroys a fragment's view and makes it again on the same instance, as a pager does past its page limit. */
    protected static void remakeView(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher as a returning user: LunchActivity's logo, then MainActivity. */
    protected static MainActivity startApp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("EnterApp", 0).edit()
                .putBoolean("is_first_time", true).commit();
        Activity lunch = start(LunchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return start(MainActivity.class, shadowOf(lunch).getNextStartedActivity());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At the end of the list, a finger drags the refresh layout's content 400 px up and lets go (load more); true while it loads. */
    protected static boolean pullUp(ViewGroup layout) {
        layout.getChildAt(layout.getChildCount() - 1).scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 480},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        return loading(layout);
    }

    /** Whether the refresh layout's indicator is still running (not back at rest). */
    protected static boolean loading(View layout) {
        return (int) ReflectionHelpers.getField(layout, "state") != 0;
    }

    /** Runs the steps with the Url field pointed elsewhere: offline(), or a page that is not JSON such as Url.PRIVACY_POLICY. */
    protected static void pointed(String field, String url, Runnable steps) throws Exception {
        Field f = Url.class.getField(field);
        Object saved = f.get(null);
        f.set(null, url);
        try {
            steps.run();
        } finally {
            f.set(null, saved);
        }
    }

    /** A loopback address with nothing listening: each call to it fails. */
    protected static String offline() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Logs a new user in on the server the way the app does (SMS code, then RELOGIN), into Url's fields. */
    protected static String logIn(String mobile) throws Exception {
        post(Url.GETCODE, "mobile", mobile);
        JSONObject data = post(Url.RELOGIN, "mobile", mobile, "code", server.lastCode(mobile), "os", "android")
                .getJSONObject("data");
        Url.USER_TOKEN = data.getString("logintoken");
        Url.USER_MOBILE = mobile;
        Url.USER_NAME = data.optString("nickname", mobile);
        // Saved as the login screens save it, for LunchActivity to restore at the next start.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("user_token", Url.USER_TOKEN)
                .putString("user_name", Url.USER_NAME).putString("user_mobile", mobile).commit();
        return Url.USER_TOKEN;
    }

    /** A form POST to the replacement server, its JSON reply. */
    protected static JSONObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build())
                .execute().body().string());
    }
}
