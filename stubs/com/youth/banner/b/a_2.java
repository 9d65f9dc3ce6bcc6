// Stand-in for the youth Banner ImageLoader (obfuscated name kept): pages are ImageViews filled by displayImage.
package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

public abstract class a_2 implements b_2<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
