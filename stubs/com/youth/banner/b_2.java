// Stand-in for the youth Banner Transformer list (obfuscated names kept): Wn is the default, which leaves pages as they are.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class b_2 {
    public static Class<? extends ViewPager.PageTransformer> Wn = Default.class;

    public static class Default implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
