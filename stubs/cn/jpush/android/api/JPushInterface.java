// Stand-in for JPush's JPushInterface: no push service; the alias and tags are kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    /**
     * Only stores the alias in local preferences, with no callback, whereas JPush sends it to its
     * server and reports the result asynchronously.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
        all.addAll(tags);
        prefs(context).edit().putStringSet("tags", all).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
    }
}
