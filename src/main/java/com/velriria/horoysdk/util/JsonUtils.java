/*
 * Holds one lazily created Gson and serialises and parses through it, with the conversion methods
 * synchronised on the class.
 */
package com.velriria.horoysdk.util;

import com.google.gson.Gson;

/**
 * Gson帮助类
 */
public class JsonUtils {

    private static Gson gson = null;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    synchronized public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    synchronized public static <T> T fromJson(String json, Class<T> clazz) {
        // Blank JSON returns null without calling Gson.
        return StringUtils.isBlank(json) ? null : getGson().fromJson(json, clazz);
    }

}
