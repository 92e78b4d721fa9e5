/*
 * Starts the dialog activity by intent, passing display settings as extras and registering the
 * parameter's callback handler in a static map under a fresh dialog id that is returned to the
 * caller. The handler is looked up by that id through getCallbackHandler, and isDialogAlive
 * reports whether it is still registered; only removeCallbackHandler takes it out. Three entry
 * points differ only in how they gate the launch: on the given activity being on top, on the app
 * being in the foreground, or not at all. Content can be changed afterwards through a local
 * broadcast that carries the id.
 */
package com.baidu.commonlib.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.LogUtil;

import java.util.HashMap;

public class UmbrellaDialogManager {
    private static final String TAG = "UmbrellaDialogManager";
    public static final String ACTION_UPDATE_DIALOG_CONTENT = "action_update_dialog_content";
    public static final String KEY_DIALOG_TITLE = "dialog_title";
    public static final String KEY_DIALOG_SUB_TITLE = "dialog_sub_title";
    public static final String KEY_DIALOG_CONTENT = "dialog_content";
    public static final String KEY_DIALOG_IMAGE_CONTENT = "dialog_image_content";
    public static final String KEY_DIALOG_ICON = "dialog_icon";
    public static final String KEY_DIALOG_LEFT_BTN_COLOR = "key_dialog_left_btn_color";
    public static final String KEY_DIALOG_MID_BTN_COLOR = "key_dialog_mid_btn_color";
    public static final String KEY_DIALOG_RIGHT_BTN_COLOR = "key_dialog_right_btn_color";
    public static final String KEY_DIALOG_TITLE_VISIBLE = "key_dialog_title_visible";
    public static final String KEY_DIALOG_BTN_ARRAY = "dialog_button_array";
    public static final String KEY_DIALOG_BTN_INDEX = "dialog_btn_index";
    public static final String KEY_DIALOG_ID = "dialog_id";
    public static final String KEY_DIALOG_CANCELABLE = "dialog_cancelable";
    public static final String KEY_DIALOG_UPDATEABLE = "dialog_updateable";
    /**
     * Maps each registered dialog id to its handler; an entry stays until removeCallbackHandler is
     * called for that id.
     */
    private static final HashMap<Long, UmbrellaDialogCallbackHandler> DIALOG_HASH = new HashMap<Long, UmbrellaDialogCallbackHandler>();

    public static long showDialogInActivity(Activity activity, UmbrellaDialogParameter parameter) {
        // Returns -1 without launching when the app is in the background, the activity is not on
        // top, or the parameter is null.
        if (isTopActivity(activity) && parameter != null) {
            return startDialogActivity(activity, parameter);
        }
        // The log covers only the top-activity check, so a null parameter with a top activity also
        // lands here and logs true.
        LogUtil.I(TAG, "isTopActivity" + isTopActivity(activity));
        return -1;
    }

    public static long showDialogInApp(UmbrellaDialogParameter parameter) {
        // Launches from the application context, so no particular activity has to be alive.
        if (ConstantFunctions.isRunningForeground() && parameter != null) {
            return startDialogActivity(DataManager.getInstance().getContext(), parameter);
        }
        return -1;
    }

    public static long showDialog(UmbrellaDialogParameter parameter) {
        if (parameter == null) {
            return -1;
        }
        // No foreground or top-activity check is made on this path.
        return startDialogActivity(DataManager.getInstance().getContext(), parameter);
    }

    private static boolean isTopActivity(Activity activity) {
        if (!ConstantFunctions.isRunningForeground()) {
            return false;
        }
        // Both conditions must hold; the foreground check runs first and short-circuits.
        return DataManager.getInstance().isTopActivity(activity);
    }

    public static UmbrellaDialogCallbackHandler getCallbackHandler(long dialogId) {
        return DIALOG_HASH.get(dialogId);
    }

    public static void removeCallbackHandler(long dialogId) {
        DIALOG_HASH.remove(dialogId);
    }

    /**
     * True from registration until removeCallbackHandler, based only on the map and not on whether
     * the activity is still shown.
     */
    public static boolean isDialogAlive(long dialogId) {
        return DIALOG_HASH.get(dialogId) != null;
    }

    public static void updateDialogContent(long dialogId, String content) {
        // A null content sends nothing. The broadcast carries the dialog id so a receiver can
        // match the text to its own dialog.
        if (content == null) {
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DataManager.getInstance()
                .getContext());
        Intent intent = new Intent(ACTION_UPDATE_DIALOG_CONTENT);
        intent.putExtra(KEY_DIALOG_ID, dialogId);
        intent.putExtra(KEY_DIALOG_CONTENT, content);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * @param context 使用Context启动Activity，不使用Activity的原因是防止出现Activity对象已经被销毁的情况
     * @return dialog id，参数错误时返回-1
     */
    private static long startDialogActivity(Context context, UmbrellaDialogParameter parameter) {
        // Returns -1 for a null context or parameter, before any id is taken or handler stored.
        if (context == null || parameter == null) {
            LogUtil.W(TAG, "Input is error, return!");
            return -1;
        }
        Intent intent = new Intent();
        // The target class is named by string and resolved against the application context, not
        // the context passed in.
        intent.setClassName(DataManager.getInstance().getContext(),
                "com.baidu.commonlib.common.activity.UmbrellaDialogActivity");
        // 添加标题
        if (parameter.title != null) {
            intent.putExtra(KEY_DIALOG_TITLE, parameter.title);
        }
        if (parameter.subTitle != null) {
            intent.putExtra(KEY_DIALOG_SUB_TITLE, parameter.subTitle);
        }
        // 添加内容
        if (parameter.content != null) {
            intent.putExtra(KEY_DIALOG_CONTENT, parameter.content);
        }
        // 添加图片内容
        if (parameter.imageContent > 0) {
            intent.putExtra(KEY_DIALOG_IMAGE_CONTENT, parameter.imageContent);
        }
        // 设置是否需要显示Title
        intent.putExtra(KEY_DIALOG_TITLE_VISIBLE, parameter.titleIsVisible);

        // 添加三个按钮的颜色及文字
        if (parameter.leftBtnColor != 0) {
            intent.putExtra(KEY_DIALOG_LEFT_BTN_COLOR, parameter.leftBtnColor);
        }
        if (parameter.midBtnColor != 0) {
            intent.putExtra(KEY_DIALOG_MID_BTN_COLOR, parameter.midBtnColor);
        }
        if (parameter.rigthBtnColor != 0) {
            intent.putExtra(KEY_DIALOG_RIGHT_BTN_COLOR, parameter.rigthBtnColor);
        }
        // Building this array also creates parameter.handler if no setter ran yet, so the handler
        // stored below is never null; the array's order fixes the arg1 indices that clicks send
        // back.
        intent.putExtra(KEY_DIALOG_BTN_ARRAY, parameter.getBtnTextArrayNotNull());
        // The current time in ms, raised past any id already in the map, serves as both the dialog
        // id and the map key, and is returned to the caller.
        long dialogId = System.currentTimeMillis();
        while (DIALOG_HASH.containsKey(dialogId)) {
            dialogId++;
        }
        intent.putExtra(KEY_DIALOG_ID, dialogId);
        // 记录并设置回调接口
        DIALOG_HASH.put(dialogId, parameter.handler);
        // 设置是可以被取消
        intent.putExtra(KEY_DIALOG_CANCELABLE, parameter.cancelable);
        // 设置是否接收广播更新数据
        intent.putExtra(KEY_DIALOG_UPDATEABLE, parameter.updateable);
        // 以新任务方式启动，非Activity的Context启动时需要
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is registered before the activity starts, so the dialog can find its handler as
        // soon as it reads the id.
        context.startActivity(intent);
        return dialogId;
    }

    public static void showLogoutDialog(Activity activity) {
        UmbrellaDialogParameter dialogParameter = new UmbrellaDialogParameter();
        // The title is formatted with the current user name.
        dialogParameter.title = activity.getString(R.string.please_confirm, DataManager.getInstance().getUserName());
        dialogParameter.content = activity.getString(R.string.please_confirm_dialog);
        // With a null listener, a click on this button goes to the cancel listener, and none is
        // set here.
        dialogParameter.setLeftButton(activity.getString(R.string.no), null);
        dialogParameter.setRightButton(activity.getString(R.string.yes), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int btnPosition, Object paddingObject) {
            }
        });
        // The returned id is not kept, and nothing is shown if the activity is not on top.
        UmbrellaDialogManager.showDialogInActivity(activity, dialogParameter);
    }
}
