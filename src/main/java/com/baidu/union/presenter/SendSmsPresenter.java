/*
 * Requests an SMS verification code for a phone number from the NmsAppLoginService endpoint and
 * maps the server's return code onto CellNumView actions. sendSms builds a pipe-delimited body and
 * posts it with request code 3 + 64. The networking layer answers on onSuccess, onError or
 * onIOException, and each of these clears the isSending flag so that another send can start.
 * Successful replies drive the view, while failures are reported to the NetCallBack as numeric
 * codes.
 */
package com.baidu.union.presenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.bean.SendSmsResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.net.FcHttpConnection;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.DeviceAttribute;
import com.baidu.commonlib.util.FengchaoParameters;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.bean.SendSmsRequest;
import com.baidu.union.view.CellNumView;
import com.baidu.unionads.R;

public class SendSmsPresenter extends BaseBatchPresenter {
    private static final String TAG = "VerificationPresenter";
    private static final String SEND_SMS_PATH = "sem/common/NmsAppLoginService";
    private Activity activity;
    /**
     * Only receives failure codes through onReceivedDataFailed; successful outcomes are shown
     * through view instead.
     */
    private NetCallBack<SendSmsResponse> callBack;
    private CellNumView view;
    /**
     * Set when a request is posted and cleared by each of the three response callbacks; while it
     * is true, sendSms returns without doing anything.
     */
    private boolean isSending ;

    public SendSmsPresenter(NetCallBack<SendSmsResponse> callBack, CellNumView view, Activity activity) {
        this.activity = activity;
        this.callBack = callBack;
        this.view = view;
    }

    public void sendSms(String phone) {
        if(!isSending){
            isSending = true;
            SendSmsRequest request = new SendSmsRequest();
            request.setStrMobile(phone);
            request.setUcid(DataManager.getInstance().getUCID());
            request.setSt(DataManager.getInstance().sessionID);

            DeviceAttribute deviceAttribute = new DeviceAttribute(activity);
            // The device UUID is read on every send and also stored in DataManager, so other code
            // sees the same value that goes into the body.
            String old_sms_str_devieceid = deviceAttribute.getUuid(activity);
            DataManager.getInstance().setUUID(old_sms_str_devieceid);
            FengchaoParameters param = new FengchaoParameters();
            StringBuilder paramBody = new StringBuilder();
            String token = ConfigEnvironAttributes.getMetaValueByKey(activity, "token");
            // Body layout, for example "alice|tok|sendSms|uuid-1|{...request json...}". If obj2Str
            // throws, the exception is printed and the body is posted ending at the last pipe.
            paramBody.append(DataManager.getInstance().getUserName() + '|' + token
                    + '|' + "sendSms" + '|' + old_sms_str_devieceid + '|');
            try {
                paramBody.append(JacksonUtil.obj2Str(request));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The base URL value and the path are joined directly, with no separator added between
            // them.
            String url = ConfigEnvironAttributes.getMetaValueByKey(activity, "API_BASE_URL") + SEND_SMS_PATH;
            param.add("body", paramBody);
            param.add("tracker", "243");
            // The request code 3 + 64 comes back as the handle argument of the callbacks, but this
            // class never branches on it.
            FcHttpConnection.getDataFromUCNet(activity, param, url, this, 3 + 64);
            view.setProgressDialog();
        }
    }

    @Override
    public void onSuccess(int handle, String content) {
        super.onSuccess(handle, content);
        // The flag and the view are reset before parsing, so a parse failure still leaves the
        // screen usable.
        isSending = false;
        view.resetState();
        SendSmsResponse response;
        try{
            response = JacksonUtil.str2Obj(content, SendSmsResponse.class);
        }catch (Exception e){
            // On a parse failure the user sees a toast and callBack receives -3.
            ToastUtil.showToast(activity, "系统错误");
            callBack.onReceivedDataFailed(-3);
            e.printStackTrace();
            return;
        }
        handleSendSmsResponse(response);
    }

    /**
     * A null response is ignored. Code 0 advances the view, 197 shows the invalid-number string,
     * and 190 shows the timeout string and sends the user to login. Code 502 and every other code
     * show the server's retmsg.
     */
    public void handleSendSmsResponse(SendSmsResponse response) {
        if( response == null) return;
        int code = response.getRetcode();
        Context context = DataManager.getInstance().getContext();
        switch (code){
            case 0:
                view.goToNext();
                break;
            case 197:
                ToastUtil.showToast(context, context.getString(R.string.verification_cell_num_error));
                break;
            case 190:
                ToastUtil.showToast(context, context.getString(R.string.login_out_of_time));
                view.goToLogin();
                break;
            case 502:
                ToastUtil.showToast(context, response.getRetmsg());
                break;
            default:
                ToastUtil.showToast(context, response.getRetmsg());
                break;
        }
    }

    @Override
    public void onError(int handle, ResHeader err) {
        super.onError(handle, err);
        isSending = false;
        // A null header maps to -1, and a header without a failure code also yields -1 through the
        // default argument.
        callBack.onReceivedDataFailed(err == null ? -1 : err.getFailureCode(-1));

    }

    @Override
    public void onIOException(int handle, long errcode) {
        super.onIOException(handle, errcode);
        isSending = false;
        // IO failures always report -3, whatever errcode is.
        callBack.onReceivedDataFailed(-3);
    }
}
