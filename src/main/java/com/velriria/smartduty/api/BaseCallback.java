/*
 * Routes each parsed response by its business code. Code 10000 goes to the subclass's
 * onBusinessSuccess. Any other code goes to onBusinessFail and then to onError, wrapped in a
 * BusinessException. onError forwards only non-business exceptions to onRequestError, so a
 * business failure is reported through ErrorHandler and not also through the generic request-error
 * toast.
 */
package com.velriria.smartduty.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velriria.horoysdk.framework.http.JsonCallback;
import com.velriria.horoysdk.util.KeyboardUtils;
import com.velriria.horoysdk.util.ToastUtils;
import com.velriria.smartduty.R;
import com.velriria.smartduty.base.request.BaseResponse;

import okhttp3.Call;

public abstract class BaseCallback<T extends BaseResponse> extends JsonCallback<T> {

    @Override
    public void onResponse(T response, int id) {
        // 10000 is the only success code; for example, code -6 takes the failure branch and ends
        // in ErrorHandler's relogin path.
        if (response.code != 10000) {
            onBusinessFail(response);
            // The base onError ignores this exception, but a subclass that overrides onError still
            // receives business failures here, after onBusinessFail has run.
            onError(null, new BusinessException(response.code, response.desc), 0);
        } else {
            onBusinessSuccess(response);
        }
    }

    @Override
    public void onError(@Nullable Call call, @Nullable Exception e, int id) {
        if (!(e instanceof BusinessException)) {
            onRequestError(call, e, id);
        }
    }

    public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
        // Shows network_break when KeyboardUtils.isNetworkAvailable() returns false, and
        // request_data_error otherwise.
        ToastUtils.showToast(!KeyboardUtils.isNetworkAvailable() ? R.string.network_break : R.string.request_data_error);
    }

    public void onBusinessFail(@NonNull T response) {
        ErrorHandler.handleError(response.code, response.desc);
    }

    public abstract void onBusinessSuccess(@NonNull T response);

    public static class BusinessException extends Exception {
        public int code = -1;
        public String desc = "";

        public BusinessException(int code, String desc) {
            super("business failed,code=" + code + " desc=" + desc);
            this.code = code;
            this.desc = desc;
        }
    }
}
