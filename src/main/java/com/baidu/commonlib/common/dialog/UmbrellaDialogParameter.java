/*
 * Collects what a dialog shows plus its callbacks: texts, image, colors and flags are read
 * directly by UmbrellaDialogManager, while the button, listener and padding setters forward to a
 * callback handler that is created on first use. That single handler is what the manager registers
 * under the new dialog id, so launching the same parameter twice registers one handler under two
 * ids.
 */
package com.baidu.commonlib.common.dialog;

import android.os.Looper;

public class UmbrellaDialogParameter {
    public String title;
    public String subTitle;
    public String content;

    public int imageContent;

    public int leftBtnColor;
    public int midBtnColor;
    public int rigthBtnColor;

    /**
     * Defaults are cancelable on and updateable off; both go into the launch intent unchanged.
     */
    public boolean cancelable = true;
    public boolean updateable = false;

    /**
     * Package-private so the manager can read it; stays null until a setter or
     * getBtnTextArrayNotNull runs.
     */
    UmbrellaDialogCallbackHandler handler;
    /**
     * 默认显示title
     */
    public boolean titleIsVisible = true;

    private void initUmbrellaDialogOnclickHandler() {
        // Messages arrive on the main Looper, whichever thread first called a setter.
        handler = new UmbrellaDialogCallbackHandler(Looper.getMainLooper());
    }

    /**
     * On a fresh parameter this creates the handler and returns an empty array.
     */
    public String[] getBtnTextArrayNotNull() {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        return this.handler.getBtnTextArrayNotNull();
    }

    public void setPaddingObject(Object paddingObject) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setPaddingObject(paddingObject);
    }

    public void setLeftButton(String btnText, UmbrellaDialogOnClickListener listener) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setLeftButton(btnText, listener);
    }

    public void setMidButton(String btnText, UmbrellaDialogOnClickListener listener) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setMidButton(btnText, listener);
    }

    public void setRightButton(String btnText, UmbrellaDialogOnClickListener listener) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setRightButton(btnText, listener);
    }

    public void setOnCancelListener(UmbrellaDialogOnCancelListener onCancelListener) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setOnCancelListener(onCancelListener);
    }

    public void setOnCloseListener(UmbrellaDialogOnCloseListener onCloseListener) {
        if (handler == null) {
            initUmbrellaDialogOnclickHandler();
        }
        handler.setOnCloseListener(onCloseListener);
    }
}
