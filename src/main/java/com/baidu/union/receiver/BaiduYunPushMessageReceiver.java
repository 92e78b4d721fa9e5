/*
 * Receives callbacks from the cloud push service, forwards a successful bind's channel id to
 * UnionPushManager, and turns pass-through messages into DrptMessage objects for
 * MessageNotificationManager. onMessage parses the JSON text with parseMessage, which uses three
 * null-returning getters to read typed fields from the "aps" and "o" objects. Bind, unbind,
 * notification and tag callbacks other than a successful bind only log their arguments.
 */
package com.baidu.union.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.drpt.Alert;
import com.baidu.commonlib.common.bean.drpt.DrptMessage;
import com.baidu.commonlib.common.bean.drpt.MessageBody;
import com.baidu.commonlib.common.bean.drpt.MessageExtend;
import com.baidu.commonlib.push.UnionPushManager;
import com.baidu.union.notification.MessageNotificationManager;

import java.util.List;

import org.json.JSONObject;

public class BaiduYunPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = BaiduYunPushMessageReceiver.class.getSimpleName();
    /**
     * Built on the first onMessage and reused for later messages handled by the same receiver
     * instance.
     */
    private MessageNotificationManager messageHandler = null;

    /**
     * 绑定请求的结果通过onBind返回。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // errorCode 0 means the bind succeeded. Only then is the channel id sent on, so a failed
        // bind leaves the device unregistered.
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        // registerDeviceId uses the manager's pushAPI, so UnionPushManager.init must already have
        // run in this process.
        if (errorCode == 0) {
            // 绑定成功
            Log.d(TAG, "绑定成功");

            //将DeviceId注册给服务器
            UnionPushManager.getInstance().registerDeviceId(channelId);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        //解析后交给消息处理器
        if (messageHandler == null) {
            // Uses the application-wide context from DataManager rather than the callback's
            // context. On the next line, handleMessage is also called with null whenever
            // parseMessage fails.
            messageHandler = new MessageNotificationManager(DataManager.getInstance().getContext());
        }

        //解析message并处理
        messageHandler.handleMessage(parseMessage(message));
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context 上下文
     * @param title   推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        // Arrival of a notification is only logged. Nothing is parsed or shown here.
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

    }

    /**
     * 接收通知点击的函数。
     *
     * @param context 上下文
     * @param title   推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        // Clicks are only logged. No screen is opened from this callback.
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Unbinding is logged either way. A nonzero code gets no extra handling.
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        if (errorCode == 0) {
            Log.d(TAG, "解绑成功");
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags   设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        // Tag results are logged with both lists. No retry is made for failTags.
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /** delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码
     * @param successTags   成功删除的tag
     * @param failTags      删除失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        // Like onSetTags, only logs the outcome of deleting tags.
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        // The request id is received but not included in the log text.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    // 根据键获取字符串值
    private static String getStringValue(JSONObject jsonObject, String key) {
        String value = null;
        // Returns null for a null object, an empty key, a missing key, or a getString that throws.
        // The error is printed, never rethrown.
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    value = jsonObject.getString(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    // 根据键获取长整型值
    private static Long getLongValue(JSONObject jsonObject, String key) {
        // Same rules as getStringValue. A value getLong cannot convert yields null rather than 0,
        // so callers can tell it from a real zero.
        Long value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    value = jsonObject.getLong(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    // 根据键获取整型值
    private static Integer getIntValue(JSONObject jsonObject, String key) {
        // Same rules as getStringValue but for getInt, again returning a nullable Integer.
        Integer value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                try {
                    value = jsonObject.getInt(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    // 解析message,没有aps或解析失败时返回null
    private DrptMessage parseMessage(String message) {
        // Example: {"aps":{"badge":3,"alert":{"title":"T"}},"o":{"n":2}} yields aps.badge 3 and
        // alert.title "T". It also yields o.n 2, with category, sound, alert.body, cs and t all
        // null. A message that is empty or not valid JSON returns null.
        DrptMessage resultMessage = null;
        if (!TextUtils.isEmpty(message)) {
            DrptMessage pMessage = new DrptMessage();
            MessageBody messageBody = new MessageBody();

            try {
                JSONObject jsonObject = new JSONObject(message);
                // Without "aps" nothing is built and null is returned, even if "o" is present.
                if (jsonObject != null && jsonObject.has("aps")) {
                    JSONObject apsObject = jsonObject.getJSONObject("aps");
                    if (apsObject != null) {
                        messageBody.category = getStringValue(apsObject, "category");
                        messageBody.sound = getStringValue(apsObject, "sound");
                        messageBody.badge = getIntValue(apsObject, "badge");

                        // If "alert" exists but is not a JSON object, getJSONObject throws. The
                        // catch then discards the whole message, not just the alert.
                        if (apsObject.has("alert")) {
                            JSONObject alertObject = apsObject
                                    .getJSONObject("alert");

                            Alert alert = new Alert();
                            alert.body = getStringValue(alertObject,
                                    "body");
                            alert.launchImage = getStringValue(
                                    alertObject, "launch-image");
                            alert.title = getStringValue(alertObject,
                                    "title");
                            messageBody.alert = alert;
                        }
                        pMessage.aps = messageBody;

                        // "o" is optional. When it is missing, pMessage.o stays unset, but the
                        // message is still returned.
                        if (jsonObject.has("o")) {
                            JSONObject oObject = jsonObject.getJSONObject("o");
                            if (oObject != null) {
                                MessageExtend messageExtend = new MessageExtend();
                                messageExtend.cs = getLongValue(oObject,
                                        "cs");
                                messageExtend.n = getIntValue(oObject,
                                        "n");
                                messageExtend.t = getIntValue(oObject, "t");

                                pMessage.o = messageExtend;
                            }
                        }

                        // Assigned only after every step succeeded. An exception anywhere above
                        // leaves resultMessage null.
                        resultMessage = pMessage;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultMessage;
    }
}
