/*
 * Supplies default handling for the failure callbacks of FcHttpConnection requests by turning each
 * failure into a toast on the DataManager context, and it opens the login view for certain error
 * codes. onSuccess does nothing here, so subclasses override it to parse their data. They can call
 * these failure methods through super to keep the toasts and redirects.
 */
package com.baidu.commonlib.common.presenter;

import android.content.Context;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.net.FcHttpConnection;
import com.baidu.commonlib.util.ToastUtil;

public class BaseBatchPresenter implements FcHttpConnection.FcApiRequestListener {

    @Override
    public void onSuccess(int requestCode, String jsonStrData) {

    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {

        Context context = DataManager.getInstance().getContext();
        // A null header gets only the generic error hint.
        if (resHeader == null) {
            ToastUtil.showToast(context, context.getString(R.string.error_hint));
            return;
        }
        // Since -1 is the fallback argument, a result of -1 is treated as having no code, and only
        // the description is shown.
        long errCode = resHeader.getFailureCode(-1);
        if (errCode == -1) {
            ToastUtil.showToast(context, resHeader.getFailureDesc());
            return;
        }
        // these codes require logging in again
        if (errCode == 8206L || errCode == 8101L) {
            ToastUtil.showToast(context, context.getString(R.string.relogin_hint));
            DataManager.getInstance().startLoginView();
            return;
        }
        if (errCode == 8611L) {
            ToastUtil.showToast(context, context.getString(R.string.time_out_hint));
            return;
        }

        // Any other code is appended straight after the description with no separator, so
        // description "X" and code 42 give "X42".
        ToastUtil.showToast(context, resHeader.getFailureDesc() + errCode);

    }

    @Override
    public void onIOException(int requestCode, long errorNo) {
        Context context = DataManager.getInstance().getContext();
        // Most branches build the message here and share the one toast at the end. The relogin
        // branch and the 9027 branch show their own toast and return early.
        StringBuffer sb = new StringBuffer();
        if (errorNo == -6L) {
            sb.append("网络异常");
        } else if (errorNo == -3L) {
            sb.append("无数据");
        } else if (errorNo == 8206L || errorNo == 8101L) {
            ToastUtil.showToast(context, context.getString(R.string.relogin_hint));
            DataManager.getInstance().startLoginView();
            return;
        } else if (errorNo == 8611L) {
            sb.append(context.getString(R.string.time_out_hint));
        } else if (errorNo == 9027L) {
            ToastUtil.showToast(DataManager.getInstance().getContext(), "该账户不存在，请更换账户后重试");
            DataManager.getInstance().startLoginView();
            return;
        } else {
            sb.append("未知错误:" + errorNo);
        }
        ToastUtil.showToast(context, sb.toString());
    }
}
