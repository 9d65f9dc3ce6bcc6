package com.velriria.horoysdk.util;

public class ThreadUtils {
    /**
     * Any exception, including an interrupt, is ignored, and the method returns early.
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);

        } catch (Exception e) {

        }
    }
}
