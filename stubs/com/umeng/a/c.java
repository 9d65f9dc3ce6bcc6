// Stand-in for Umeng analytics MobclickAgent (obfuscated names kept): counts each event locally in SharedPreferences.
package com.umeng.a;

import android.content.Context;
import android.content.SharedPreferences;

public class c {

    public static void A(Context context, String eventId) {
        SharedPreferences sp = context.getSharedPreferences("umeng_events", Context.MODE_PRIVATE);
        sp.edit().putInt(eventId, sp.getInt(eventId, 0) + 1).apply();
    }
}
