package com.ralrazo.iospro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.activity.LunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start, not a test (the test run leaves it out): with the replacement server running, the app is
 * launched from LunchActivity the way a user goes (guide, consent accepted, 下一步) on to MainActivity and its
 * four tabs, and each screen it passes is written as a PNG into target/screens/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws IOException {
        SCREENS.mkdirs();
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        save("01-guide", lunch.getWindow().getDecorView());
        Dialog consent = ShadowDialog.getLatestDialog();
        save("02-consent", consent.getWindow().getDecorView());
        ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((ViewPager) lunch.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        save("03-guide-page-2", lunch.getWindow().getDecorView());
        lunch.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(lunch).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.homerela, R.id.invitationrela, R.id.moneyrela, R.id.centerrela};
        String[] names = {"04-tab-calendar", "05-tab-almanac", "06-tab-remind", "07-tab-mine"};
        settle();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            save(names[i], main.getWindow().getDecorView());
        }
        System.out.println("Screens written to " + SCREENS.getAbsolutePath());
    }

    /** Lets the start-up requests to the replacement server come back and be shown. */
    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void save(String name, View view) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
