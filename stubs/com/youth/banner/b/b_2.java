// Stand-in for the youth Banner ImageLoaderInterface (obfuscated name kept): makes and fills one page view.
package com.youth.banner.b;

import android.content.Context;
import android.view.View;

public interface b_2<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
