/*
 * View contract for a cellNum entry screen: checks a cellNum, resets state, shows progress, moves
 * on or finishes.
 */
package com.baidu.union.view;

import com.baidu.commonlib.common.iview.IBaseView;

public interface CellNumView extends IBaseView{


    boolean isCellNumLegal(String cellNum);

    void resetState();

    void setProgressDialog();

    void goToNext();

    void goToLogin();
    void finish();
}
