/*
 * Turns a failed business code into user feedback. Codes -10001 and -6 log the user out and
 * restart at the login screen. Any other code shows the server's desc, or the generic
 * request-error text when desc is blank.
 */
package com.velriria.smartduty.api;

import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;

/**
 * 处理错误捕获
 */

public class ErrorHandler {
    public static void handleError(int code, String desc) {
        if (code == -10001 || code == -6) {
            ToastUtils.showToast(R.string.need_relogin);
            LoginManager.getInstance().logout();
            ActivityStack.getInstance().restartToLogin();
        } else {
            ToastUtils.showToastText(StringUtils.isBlank(desc) ?
                    ResourceUtils.getString(R.string.request_data_error) : desc);
        }
    }
}
