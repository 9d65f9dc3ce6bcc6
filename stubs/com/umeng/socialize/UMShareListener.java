// Stand-in for Umeng UMShareListener (obfuscated a = onStart, b = onResult kept).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void a(SHARE_MEDIA share_media);

    void b(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
