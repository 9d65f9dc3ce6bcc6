/*
 * Handles a file-upload response by ordering the returned map by its keys and passing the
 * non-blank values to onUploadSuccess. A null result, an empty map, or a map whose values are all
 * blank goes to onError instead. parseNetworkResponse reads the body into UploadResponse. It logs
 * and rethrows on bad JSON and throws if parsing yields null.
 */
package com.velriria.smartduty.api;

import android.support.annotation.NonNull;

import com.velriria.horoysdk.util.FileUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.model.UploadResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

/**
 * 文件上传callback, 按文件名排序并过滤空的返回值.
 */

public abstract class UploadCallback extends BaseCallback<UploadResponse> {

    @Override
    public void onBusinessSuccess(@NonNull UploadResponse response) {
        // Reached only for business code 10000, through BaseCallback.onResponse.
        if (response.result != null) {
            Map<String, String> sortMap = sortMapByKey(response.result);
            // sortMapByKey returns null only for a null or empty map, so this branch means the
            // server returned no entries.
            if (sortMap == null) {
                onError(null, new Exception("文件排序失败"), 0);
            } else {
                List<String> files = new ArrayList<>();
                // TreeMap values come out in the comparator's key order, so the list follows the
                // sorted keys.
                for (String fileInfo : sortMap.values()) {
                    if (!StringUtils.isBlank(fileInfo)) {
                        files.add(fileInfo);
                    }
                }
                if (files.size() > 0) {
                    onUploadSuccess(files);
                } else {
                    onError(null, new Exception("没有获取到返回的文件"), 0);
                }
            }
        } else {
            onError(null, new Exception("没有获取到返回的文件"), 0);
        }
    }

    public abstract void onUploadSuccess(@NonNull List<String> files);

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        // Base names are compared as plain strings, so the order is lexical, not numeric; "img10"
        // sorts before "img2".
        Map<String, String> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Names that differ only in their extension stay apart, ordered by the whole name.
                int c = FileUtils.removeFileExtension(s1).compareTo(FileUtils.removeFileExtension(s2));
                return c != 0 ? c : s1.compareTo(s2);
            }
        });
        // Ties fall back to the full name, so only identical keys collide, and putAll keeps every
        // entry of the input map.
        sortMap.putAll(map);
        return sortMap;
    }

    @NonNull
    @Override
    public UploadResponse parseNetworkResponse(Response response, int id) throws Exception {

        // An OkHttp body can be read only once, so the string is kept and passed to both
        // saveMsgToResponse and parseJson.
        String responseBody = response.body().string();

        saveMsgToResponse(response, responseBody);

        UploadResponse responseObj;

        try {
            responseObj = parseJson(responseBody, UploadResponse.class);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("HTTP", "json error", e);
            throw e;
        }

        if (responseObj == null) {
            throw new Exception("转化对象失败");
        }

        return responseObj;
    }
}
