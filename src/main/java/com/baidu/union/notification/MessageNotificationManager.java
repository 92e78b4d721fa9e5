/*
 * Turns a pushed message into a system notification whose tap intent opens the home screen at a
 * chosen tab. handleMessage checks the message and its o and aps parts, then hands the category
 * number and alert to showAlert. showAlert builds an intent aimed at the home activity, lets
 * resolveTargetPage add a tab_index extra and pick a class name, and lets startPage re-aim the
 * intent at that class. It then stamps unique data on the intent and passes the alert title and
 * body with it to NotificationUtils. The context given at construction is used both for aiming the
 * intent and for building the notification helper.
 */
package com.baidu.union.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.commonlib.common.bean.drpt.Alert;
import com.baidu.commonlib.common.bean.drpt.DrptMessage;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.NotificationUtils;

/**
 * 此类根据推送消息提醒用户有新的消息
 */
public class MessageNotificationManager {
    private static final String TAG = "MessageNotificationManager";
    private Context context = null;
    private NotificationUtils notificationUtils = null;

    /**
     * 构造函数
     *
     * @param ctx     Context对象
     */
    public MessageNotificationManager(final Context ctx) {
        this.context = ctx;
        notificationUtils = new NotificationUtils(ctx);
    }

    /**
     * 处理消息
     *
     * @param message 推送的消息
     */
    public void handleMessage(final DrptMessage message) {
        // 检查输入消息是否为空
        if (message == null || message.o == null || message.aps == null) {
            return;
        }
        // The category comes from message.o.t and only decides which tab extra, if any, the intent
        // carries.
        int category = message.o.t;
        Alert messageGot = message.aps.alert;
        LogUtil.I(TAG, "category===========" + category);
        // Pushed messages always go through with the sound flag off and no extra object.
        showAlert(category, messageGot, false, null);
    }

    /**
     * 显示消息提醒框
     *
     * @param category 消息类型
     * @param message  弹出消息内容
     * @param isSound  消息提示音开关状态
     * @param obj      参数
     */
    public void showAlert(int category, Alert message, boolean isSound, Object obj) {
        LogUtil.D(TAG, "messsage:" + message + "isSound:" + isSound);
        // 消息不能为空
        if (message == null) {
            return;
        }
        // 构造页面跳转的Intent
        Intent intent = new Intent();
        // Without a context the intent is left without a component at this step.
        if (context != null) {
            intent.setClassName(context, "com.baidu.union.activity.HomeMainActivity");
        }
        // 根据消息类型找到具体跳转页面
        String targetActivity = resolveTargetPage(category, intent, "");
        startPage(intent, targetActivity);
        // Data built from the current millisecond keeps intents from separate alerts from
        // comparing equal under Intent.filterEquals, unless two are built within the same
        // millisecond.
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));

        String subTitle = message.title;
        String detailMsg = message.body;
        // 显示通知
        notificationUtils.showNotification(subTitle, detailMsg, intent);
    }

    /**
     * 根据不同的消息类型设置intent中的页签，并返回要跳转的页面
     *
     * @param category   消息类型
     * @param intent     跳转Intent
     * @param targetPage 默认目标Activity
     * @return 要跳转的Activity类名
     */
    private String resolveTargetPage(int category, Intent intent, String targetPage) {
        String destPage;
        // Example: category 2 adds tab_index 2 and returns the home activity name, while category
        // 7 adds no extra and returns targetPage unchanged.
        switch (category) {
            case 0:
                intent.putExtra("tab_index", 0);
                destPage = "com.baidu.union.activity.HomeMainActivity";
                break;
            case 1:
            case 2:
            case 3:
                intent.putExtra("tab_index", 2);
                destPage = "com.baidu.union.activity.HomeMainActivity";
                break;
            default:
                destPage = targetPage;
                break;
        }
        return destPage;
    }

    /**
     * 将intent的目标设为指定的页面
     *
     * @param intent 跳转Intent
     * @param page   目标Activity类名
     */
    private void startPage(Intent intent, String page) {
        // 页面信息非空
        if (!TextUtils.isEmpty(page)) {
            LogUtil.D(TAG, "Open page = " + page + " directly!");
            // 构建目标activity
            try {
                // Class.forName needs a fully qualified name; if the class is not found, the stack
                // trace is printed and the intent keeps whichever component it already had.
                Class<?> ownerActivity = Class.forName(page);
                intent.setClass(context, ownerActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
