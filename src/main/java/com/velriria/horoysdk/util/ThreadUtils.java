package com.velriria.horoysdk.util;

public class ThreadUtils {
    /**
     * Any exception is ignored, and the method returns early. An interrupt is kept on the thread.
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {

        }
    }
}
