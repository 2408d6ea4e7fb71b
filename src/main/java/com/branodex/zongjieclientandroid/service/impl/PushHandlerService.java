/*
 * Receives callbacks from the push SDK. Most callbacks only log, while pass-through messages are
 * parsed as JSON and turned into local notifications. A WEBLINK push opens BrowserActivity with
 * the link, and a MESSAGE push opens MainActivity with a target and ids taken from the params
 * object; both share one static, wrapping notification counter. After any payload that parses, a
 * MessageRefreshEvent is posted on the event bus.
 */
package com.branodex.zongjieclientandroid.service.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.event.MessageRefreshEvent;
import com.branodex.zongjieclientandroid.ui.BrowserActivity;
import com.branodex.zongjieclientandroid.ui.MainActivity;
import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推接收消息的回调实现服务。
 * 接收各种事件处理。
 */
public class PushHandlerService extends GTIntentService {

    public static final int NOTIFY_REQ_CODE = 100;

    /**
     * The counter is static, so every instance in the process shares it, and it restarts at 1 when
     * the process starts. It is incremented before each use, so the first notification gets id 2.
     */
    public static int notifyId = 1;

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    /**
     * SDK向PushService绑定进程，PushService获取到进程号后回调此方法
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        azjLogger.debug("onReceiveServicePid, pid = " + pid);
    }

    /**
     * 接收cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        azjLogger.debug("PushHandlerService, onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        azjLogger.debug("onReceiveOnlineState, online = " + online);
    }

    /**
     * 接收透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        byte[] payload = msg.getPayload();
        // Decodes with the platform default charset, which is UTF-8 on Android.
        String message = new String(payload);
        azjLogger.debug("onReceiveMessageData, msg = " + message);

        try {
            // Only a payload that cannot be parsed throws. The opt getters below return an empty
            // string or 0 for missing keys, so absent fields give empty text or zero ids instead
            // of errors.
            JSONObject jsonObject = new JSONObject(message);
            // 推送类型,WEBLINK:链接, MESSAGE:消息
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String pushType = jsonObject.optString("pushType");
            String messageType = jsonObject.optString("messageType");
            String link = jsonObject.optString("link");

            // A pushType other than WEBLINK or MESSAGE shows no notification, but it still reaches
            // the refresh event below.
            if ("WEBLINK".equals(pushType)) {
                // 链接
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("param_url", link);
                intent.putExtra("param_mode", 0);
                intent.putExtra("clickTime", System.currentTimeMillis());

                // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this request code
                // and an equal intent (extras are not compared) before creating the new one, so
                // the extras of this message are the ones delivered.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        context, NOTIFY_REQ_CODE,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);

                // Worked example: when the counter reaches Integer.MAX_VALUE after the increment,
                // it is reset to 1 and 1 is used. Ids therefore stay between 1 and MAX_VALUE - 1
                // and never overflow to a negative value.
                notifyId++;
                // 防止溢出
                if (notifyId == Integer.MAX_VALUE)
                    notifyId = 1;
                NotificationUtils.sendNotification(context, title, content,
                        R.mipmap.ic_launcher, resultPendingIntent, notifyId);

            } else if ("MESSAGE".equals(pushType)) {
                // 消息
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // optJSONObject returns null when params is absent or is not an object, hence the
                // null check in each branch.
                JSONObject jsonParams = jsonObject.optJSONObject("params");
                // SUBJECTDATA sets the NOTE target even without params, while HOMEWORK and TIP set
                // a target only when params exist, and TIP also needs type 1. Any other
                // messageType leaves no target extra.
                if ("SUBJECTDATA".equals(messageType)) {
                    //学科类型推送

                    intent.putExtra("target", "NOTE");
                    if (jsonParams != null) {
                        //classId
                        intent.putExtra("classId", jsonParams.optInt("classId"));
                        //productId
                        intent.putExtra("productId", jsonParams.optInt("productId"));
                        //courseId 当前课程的ID
                        intent.putExtra("courseId", jsonParams.optInt("courseId"));
                    }
                } else if ("HOMEWORK".equals(messageType)) {
                    //具体当前课程的任务列表
                    if (jsonParams != null) {
                        intent.putExtra("target", "TASK");
                        //periodId
                        intent.putExtra("periodId", jsonParams.optInt("periodId"));
                        //periodTitle
                        intent.putExtra("periodTitle", jsonParams.optString("periodTitle"));
                        //productId
                        intent.putExtra("productId", jsonParams.optInt("productId"));
                        //courseId
                        intent.putExtra("courseId", jsonParams.optInt("courseId"));
                    }
                } else if ("TIP".equals(messageType)) {
                    if (jsonParams != null) {
                        int type = jsonParams.optInt("type");
                        if (type == 1) {
                            //1：打开任务下列表
                            intent.putExtra("target", "TASK_COURSE");
                        }
                    }
                }
                // Uses the same request code and cancel flag as the WEBLINK branch. The intents
                // target different activities, so the two branches do not cancel each other's
                // PendingIntent.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        context, NOTIFY_REQ_CODE,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);

                notifyId++;
                // 防止溢出
                if (notifyId == Integer.MAX_VALUE)
                    notifyId = 1;
                NotificationUtils.sendNotification(context, title, content,
                        R.mipmap.ic_launcher, resultPendingIntent, notifyId);
            }

            // 通知消息刷新
            EventBusUtils.post(new MessageRefreshEvent());
        } catch (JSONException e) {
            // A payload that is not valid JSON is only printed, so it produces no notification and
            // no refresh event.
            e.printStackTrace();
        }

    }

    /**
     * 接收sendMessage的回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {

    }

    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        azjLogger.debug("onNotificationMessageArrived, GTNotificationMessage = " + gtNotificationMessage.getTitle()+", content = "+gtNotificationMessage.getContent());
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        azjLogger.debug("onNotificationMessageClicked, title = " + gtNotificationMessage.getTitle()+", content = "+gtNotificationMessage.getContent());
    }
}
