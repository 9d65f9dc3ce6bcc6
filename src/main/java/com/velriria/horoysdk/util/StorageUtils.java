/*
 * Reports whether external storage is currently in the mounted state.
 */
package com.velriria.horoysdk.util;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
