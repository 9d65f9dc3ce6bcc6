/*
 * Handles JPush broadcasts by logging every intent's extras and parsing the
 * "cn.jpush.android.EXTRA" JSON into a PushPayload. A received notification is only logged. When
 * the user taps a notification, it routes to a screen chosen by payload.key. Routing needs a
 * payload with a non-blank key and a logged-in user. If MainActivity is not already in
 * ActivityStack, it is started first so the detail screen opens above it.
 */
package com.velriria.smartduty.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.velriria.horoysdk.util.JsonUtils;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.StringUtils;
import com.velriria.smartduty.activity.MainActivity;
import com.velriria.smartduty.activity.OrderDetailsActivity;
import com.velriria.smartduty.common.ActivityStack;
import com.velriria.smartduty.common.LoginManager;
import com.velriria.smartduty.base.BaseWebFragment;
import com.velriria.smartduty.config.AppConfig;
import com.velriria.smartduty.model.PushPayload;
import com.velriria.smartduty.routing.SchemeRouter;
import com.velriria.smartduty.fragment.MeetingRoomOrderDetailFragment;
import com.velriria.smartduty.fragment.MessageIndexFragment;
import com.velriria.smartduty.fragment.MyCompanyListFragment;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.logInfo("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        String json = bundle.getString("cn.jpush.android.EXTRA");
        // The payload is parsed for every action, but it is only used, after a null check, in the
        // opened branch.
        PushPayload payload = JsonUtils.fromJson(json, PushPayload.class);

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.logInfo("onReceive: 收到极光推送的消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.logInfo("[MyReceiver] 用户点击打开了通知");
            // A blank key or a logged-out session ends handling here, so the tap opens nothing at
            // all, not even MainActivity.
            if (payload == null || StringUtils.isBlank(payload.key) || !LoginManager.getInstance().isLoggedIn()) {
                return;
            }
            // A receiver's context is not an Activity, so every launch from here carries
            // FLAG_ACTIVITY_NEW_TASK.
            if (!ActivityStack.getInstance().hasMainActivity()) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }

            // Keys not listed below do nothing beyond the possible MainActivity launch above.
            switch (payload.key) {
                case "workOrder":
                    Intent orderIntent = new Intent(context, OrderDetailsActivity.class);
                    orderIntent.putExtra("workorderId", payload.getId());
                    orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(orderIntent);
                    break;
                case "announcement":
                    if (!StringUtils.isBlank(payload.id)) {
                        // Given id "123", the page opened is AppConfig.baseUrl followed by
                        // "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=123".
                        String url = AppConfig.baseUrl + "sdhome/anno/annoInfo.do?shareType=horoy_share&annoId=" + payload.id;
                        BaseWebFragment.startAct(context, url, "公告详情");
                    }
                    break;
                case "meetingbook":
                    if (!StringUtils.isBlank(payload.id)) {
                        // The meeting booking id arrives as text and is parsed to an int before
                        // the detail screen is opened.
                        MeetingRoomOrderDetailFragment.startAct(context, Integer.parseInt(payload.id), Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    break;
                case "sdhomeTopic":
                    if (!StringUtils.isBlank(payload.id)) {
                        // Maps a topic id to a message tab index: "01" gives 0, "02" gives 1 and
                        // "04" gives 2. Any other id, such as "03", opens no tab.
                        switch (payload.id) {
                            case "01":
                                MessageIndexFragment.startAct(context, 0, Intent.FLAG_ACTIVITY_NEW_TASK);
                                break;
                            case "02":
                                MessageIndexFragment.startAct(context, 1, Intent.FLAG_ACTIVITY_NEW_TASK);
                                break;
                            case "04":
                                MessageIndexFragment.startAct(context, 2, Intent.FLAG_ACTIVITY_NEW_TASK);
                                break;
                        }
                    }
                    break;
                case "reviewHouse":
                    MyCompanyListFragment.startAct(context, Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "func":
                    // For "func", the id is treated as a scheme string and handed to SchemeRouter,
                    // which decides the destination.
                    new SchemeRouter().handleScheme(context, payload.getId());
                    break;
            }
        }
    }

    // 将所有的 intent extra 数据拼接成字符串
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    private static String bundleToString(Bundle bundle) {
        // Each extra becomes its own "\nkey:..., value:..." line. The known int and boolean keys
        // use typed getters, because Bundle's getString returns null when the stored value has
        // another type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string is logged and skipped, so it adds no line to the output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtils.logInfo("This message has no Extra data");
                    continue;
                }

                // Each top-level field of the EXTRA JSON becomes a separate line. For example,
                // {"key":"workOrder"} gives "key:cn.jpush.android.EXTRA, value: [key -
                // workOrder]". If the JSON is invalid, the error is logged and the key adds
                // nothing.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.logInfo("Get message extra JSON error!");
                }

            } else {
                // Every remaining key is read as a string.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
