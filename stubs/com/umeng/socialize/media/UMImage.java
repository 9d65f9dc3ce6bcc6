// Stand-in for Umeng UMImage: a share thumbnail (not sent by the stand-in's text share).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int imageResId) {
    }
}
