package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client (cn.jpush.android.api), which the registry does not serve. Push
 * is a server commanding devices, which cannot be had; this plain stand-in keeps the part that
 * lives on the device: the alias and tags this device answers to, stored in its preferences
 * ("jpush"). A null alias or null tags leaves that part unchanged. The callback is answered on
 * the main thread: 0 once stored, 6002 (try again later) when the preferences could not be
 * written.
 */
public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        final int code = editor.commit() ? 0 : 6002;
        final String storedAlias = prefs.getString("alias", null);
        final Set<String> storedTags = prefs.getStringSet("tags", null);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, storedAlias, storedTags);
                }
            });
        }
    }
}
