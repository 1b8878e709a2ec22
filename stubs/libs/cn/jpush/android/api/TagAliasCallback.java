package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client (cn.jpush.android.api), which the registry does not serve: told
 * the outcome of setting the device's alias and tags; code 0 means they were recorded.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
