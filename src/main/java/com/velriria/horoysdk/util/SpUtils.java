/*
 * Reads and writes string values in SharedPreferences, either in a named private file or in the
 * app's default preferences file, and restores objects from JSON stored as such strings. Every
 * method goes through the context set by init. Writes use apply, so memory is updated at once and
 * the disk write happens in the background.
 */
package com.velriria.horoysdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SpUtils {

    private static Context appContext;

    protected static void init(Context context) {
        appContext=context.getApplicationContext();
    }

    /**
     * SharedPreferences
     *
     * @param name 文件名
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app, and the same name returns the
        // same instance each time.
        return appContext.getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
    }

    /**
     * 保存sp String
     *
     * @param name  文件名
     * @param key   键值
     * @param value 值
     */
    public static void putSpString(String name, String key, String value) {
        SharedPreferences infos = getSharedPreferences(name);
        SharedPreferences.Editor editor = infos.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 获取存储状态参数
     *
     * @param name         文件名
     * @param key          键值
     * @param defaultValue 默认值
     * @return 如果有，则返回对应的 String值；如果没有，则返回默认值
     */
    public static String getSpString(String name, String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(name);
        return preferences.getString(key, defaultValue);
    }

    /**
     * 清除SharedPreferences文件
     *
     * @param sharedPreferences 目标文件
     */
    public static void clearPreferences(@NonNull SharedPreferences sharedPreferences) {
        // Removes every key in the file but leaves the file itself in place.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * 清除SharedPreferences文件
     *
     * @param name 文件名
     */
    public static void clearPreferencesByName(@NonNull String name) {
        clearPreferences(getSharedPreferences(name));
    }

    /**
     * 持久化属性
     */
    public static void putString(String key, String value) {
        // Uses the default preferences file, which is separate from the named files used by
        // putSpString and getSpString.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(appContext);
        share.edit().putString(key, value).apply();
    }

    /**
     * 读取属性
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(appContext);
        return share.getString(key, defaultValue);
    }

    /**
     * 移除属性
     * @param key 键值
     */
    public static void remove(String key) {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(appContext);
        share.edit().remove(key).apply();
    }

    /**
     * 读取序列化对象
     */
    @Nullable
    public static <V> V getObject(@Nullable String spName, @NonNull String key, @NonNull Class<V> valueType){
        // A blank key gives null at once, without reading storage.
        if (StringUtils.isBlank(key))
            return null;
        Object result = null;
        // A blank spName selects the default file, otherwise the named one. A missing key yields
        // "" and so null; because isBlank also treats the text "null" as blank, a stored "null"
        // gives null too.
        String json = StringUtils.isBlank(spName) ? getString(key, "") : getSpString(spName, key, "");
        if (!StringUtils.isBlank(json)) {
            try {
                // Parse failures are logged and give null; the unchecked cast below depends on
                // JsonUtils returning an instance of valueType.
                result = JsonUtils.fromJson(json, valueType);
            } catch (Exception e) {
                LogUtils.logThrowableWithTag(SpUtils.class.getSimpleName(), e);
            }
        }
        return (V)result;
    }
}
