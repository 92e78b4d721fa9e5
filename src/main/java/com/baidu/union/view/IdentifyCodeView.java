/*
 * View contract for an identify-code entry screen: checks the code, resets state, shows progress,
 * moves on or finishes.
 */
package com.baidu.union.view;

import com.baidu.commonlib.common.iview.IBaseView;

public interface IdentifyCodeView extends IBaseView {


    boolean isIdentifyCodeLegal(String identifyCode);

    void resetState();

    void setProgressDialog();

    void goToNext();

    void goToLogin();
    void finish();
}
