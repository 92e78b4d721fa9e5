/*
 * Stores button texts, click listeners, a cancel and a close listener, and one shared object
 * passed back to each of them, then turns incoming Messages into calls on those listeners. Setters
 * fill fixed slots 0 to 2, getBtnTextArrayNotNull packs the texts that are set into a gapless
 * array for display, and a click Message carries in arg1 an index into that packed array, which
 * handleMessage maps back to its slot. Buttons set after the packed array has been shown shift
 * that mapping, so clicks would reach a different slot than the one displayed.
 */
package com.baidu.commonlib.common.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to three buttons with their listeners for one dialog and dispatches dialog events sent
 * as Messages. handleMessage runs on the Looper given to it.
 */
public class UmbrellaDialogCallbackHandler extends Handler {
    // 三个弹出框ID,需按照顺序依次增加1，因涉及到数组操作，不得随意修改
    public static final int ID_LEFT_BTN = 0;
    public static final int ID_MID_BTN = 1;
    public static final int ID_RIGHT_BTN = 2;
    public static final int CALLBACK_TYPE_CLICK = 0;
    public static final int CALLBACK_TYPE_CANCEL = 1;
    public static final int CALLBACK_TYPE_CLOSE = 2;
    // 按钮初始化全部为空
    private String[] btnTextArray = new String[3];
    private UmbrellaDialogOnClickListener[] btnOnclickListenerArray = new UmbrellaDialogOnClickListener[3];
    private UmbrellaDialogOnCancelListener onCancelListener;
    private UmbrellaDialogOnCloseListener onCloseListener;
    private Object paddingObject;

    public UmbrellaDialogCallbackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what selects the event; any value other than the three callback types is ignored.
        switch (msg.what) {
        case CALLBACK_TYPE_CANCEL:
            if (onCancelListener != null) { // 空方法保护
                onCancelListener.onCancel(paddingObject);
            }
            break;
        case CALLBACK_TYPE_CLOSE:
            if (onCloseListener != null) { // 空方法保护
                onCloseListener.onClose(paddingObject);
            }
            break;
        case CALLBACK_TYPE_CLICK:
            // arg1 counts only slots with text: with left and right set but mid empty, index 1
            // skips slot 1 and reaches slot 2, so onClick gets 2.
            int index = msg.arg1;
            int realIndex = 0;
            // An index past the number of set buttons matches no slot, and nothing is called.
            for (int i = 0; i < btnTextArray.length; i++) {
                if (btnTextArray[i] != null) {
                    if (realIndex == index) {
                        // 空方法保护
                        if (btnOnclickListenerArray[i] != null) {
                            btnOnclickListenerArray[i].onClick(i, paddingObject);
                        } else if (onCancelListener != null) {
                            onCancelListener.onCancel(paddingObject);
                        }
                        break;
                    }
                    realIndex++;
                }
            }
            break;
        }
    }

    /**
     * Keeps slot order left, mid, right and drops empty slots, so the result has zero to three
     * entries and its positions are the values clicks send in arg1.
     */
    public String[] getBtnTextArrayNotNull() {
        List<String> tempStringList = new ArrayList<String>();
        for (int i = 0; i < btnTextArray.length; i++) {
            if (btnTextArray[i] != null) {
                tempStringList.add(btnTextArray[i]);
            }
        }
        return tempStringList.toArray(new String[tempStringList.size()]);
    }

    /**
     * The same object is handed to every click, cancel and close callback.
     */
    public void setPaddingObject(Object paddingObject) {
        this.paddingObject = paddingObject;
    }

    public void setLeftButton(String btnText, UmbrellaDialogOnClickListener listener) {
        // A null text leaves the slot untouched, listener included, so a button cannot be cleared
        // once set.
        if (btnText == null) {
            return;
        }
        btnTextArray[ID_LEFT_BTN] = btnText;
        btnOnclickListenerArray[ID_LEFT_BTN] = listener;
    }

    public void setMidButton(String btnText, UmbrellaDialogOnClickListener listener) {
        // Same null rule as setLeftButton.
        if (btnText == null) {
            return;
        }
        btnTextArray[ID_MID_BTN] = btnText;
        btnOnclickListenerArray[ID_MID_BTN] = listener;
    }

    public void setRightButton(String btnText, UmbrellaDialogOnClickListener listener) {
        // Same null rule as setLeftButton.
        if (btnText == null) {
            return;
        }
        btnTextArray[ID_RIGHT_BTN] = btnText;
        btnOnclickListenerArray[ID_RIGHT_BTN] = listener;
    }

    public void setOnCancelListener(UmbrellaDialogOnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;

    }

    public void setOnCloseListener(UmbrellaDialogOnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
