/*
 * Converts sp and dp values to whole pixels using the system display metrics, read once when the
 * class loads.
 */
package com.velriria.horoysdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {

    private static float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    private static float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

    /**
     * sp转px
     */
    public static int sp2px(float sp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g.
        // scaledDensity 2.0 and 14.3sp gives 28.6 + 0.5, which becomes 29.
        return (int) (scaledDensity * sp + 0.5F);
    }

    /**
     * dp转px
     */
    public static int dp2px(float dp) {
        // densityDpi / 160 is the scale factor, e.g. 480dpi and 10dp gives 3 × 10 + 0.5, which
        // becomes 30.
        return (int) (densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp + 0.5F);
    }

}
