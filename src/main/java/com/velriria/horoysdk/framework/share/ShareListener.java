/*
 * UMeng share callback that ignores start, result and cancel. On error it shows a toast only when
 * the message starts with error code 2008 and the platform is QQ or one of the WeChat targets. A
 * null throwable, a blank message or any other code or platform shows nothing.
 */
package com.velriria.horoysdk.framework.share;

import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareListener implements UMShareListener {

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String message = throwable.getMessage();

        if (StringUtils.isBlank(message)) {
            return;
        }

        // 错误码2008：未安装对应应用
        if (throwable.getMessage().startsWith("错误码：2008")) {
            // QQ gets its own message, and the three WeChat targets share a second one.
            if (share_media == SHARE_MEDIA.QQ) {
                ToastUtils.showToastText("分享失败，您未安装QQ，试试其他途径分享吧~");
            } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showToastText("分享失败，您未安装微信，试试其他途径分享吧~");
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
