package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Styles and colours of the update dialog; a value of 0 keeps the layout's own.
 */
public interface IDialogStyleProvider {
    int getTitleStyle();

    int getTitleBackgroundColor();

    int getDividerColor();

    int getContentBackgroundColor();

    int getButtonBackgroundColor();

    int getButtonBackgroudDrawable();

    int getButtonStyle();

    int getContentStyle();

    int getIconRes();
}
