/*
 * Handles the second step of SMS login: resending a code and checking the code the user typed.
 * Both requests go to the LoginService endpoint with the same pipe-delimited body. Send requests
 * use request code 3 + 64 and tracker "243", and verify requests use 4 + 64 and tracker "244".
 * onSuccess switches on the returned handle to choose the response type and handler. All outcomes
 * are reported through IdentifyCodeView, and isVerifying keeps verifySms from posting again until
 * a callback clears it.
 */
package com.baidu.union.presenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.bean.SendSmsResponse;
import com.baidu.commonlib.common.bean.VerifySmsResponse;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.net.FcHttpConnection;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.DeviceAttribute;
import com.baidu.commonlib.util.FengchaoParameters;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.bean.SendSmsRequest;
import com.baidu.union.bean.VerifySmsRequest;
import com.baidu.union.view.IdentifyCodeView;
import com.baidu.unionads.R;

public class SmsVerificationPresenter extends BaseBatchPresenter {
    private static final String TAG = "VerificationSecondPresenter";
    private static final String LOGIN_PATH = "sem/common/LoginService";
    private Activity activity;

    private IdentifyCodeView view;
    /**
     * Set by verifySms and cleared by onSuccess, onError and onIOException for replies of either
     * request kind.
     */
    private boolean isVerifying;

    public SmsVerificationPresenter(IdentifyCodeView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Unlike verifySms, this method has no in-flight flag, so each call posts a new request.
     */
    public void sendSms(String phone){
        SendSmsRequest request = new SendSmsRequest();
        request.setStrMobile(phone);
        request.setUcid(DataManager.getInstance().getUCID());
        request.setSt(DataManager.getInstance().sessionID);

        DeviceAttribute deviceAttribute = new DeviceAttribute(activity);
        String old_sms_str_devieceid = deviceAttribute.getUuid(activity);
        DataManager.getInstance().setUUID(old_sms_str_devieceid);
        FengchaoParameters param = new FengchaoParameters();
        StringBuilder paramBody = new StringBuilder();
        String token = ConfigEnvironAttributes.getMetaValueByKey(activity, "token");
        // Body layout is "user|token|sendSms|uuid|" followed by the request JSON; the verify body
        // in verifySms uses the same layout and the same literal "sendSms" field.
        paramBody.append(DataManager.getInstance().getUserName() + '|' + token
                + '|' + "sendSms" + '|' + old_sms_str_devieceid + '|');
        try {
            paramBody.append(JacksonUtil.obj2Str(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ConfigEnvironAttributes.getMetaValueByKey(activity, "API_BASE_URL") + LOGIN_PATH;
        param.add("body", paramBody);
        param.add("tracker", "243");
        // The request code 3 + 64 must match the first case label in onSuccess, otherwise the
        // reply is parsed as nothing and only the view reset happens.
        FcHttpConnection.getDataFromUCNet(activity, param, url, this, 3 + 64);
        view.setProgressDialog();
    }

    public void verifySms(String identityCode) {
        if(!isVerifying){
            isVerifying = true;
            VerifySmsRequest request= new VerifySmsRequest();
            // The verify request carries the typed code together with the UCID and session id held
            // in DataManager.
            request.setCode(identityCode);
            request.setUcid(DataManager.getInstance().getUCID());
            request.setSt(DataManager.getInstance().sessionID);

            DeviceAttribute deviceAttribute = new DeviceAttribute(activity);
            String old_sms_str_devieceid = deviceAttribute.getUuid(activity);
            DataManager.getInstance().setUUID(old_sms_str_devieceid);
            FengchaoParameters param = new FengchaoParameters();
            StringBuilder paramBody = new StringBuilder();
            String token = ConfigEnvironAttributes.getMetaValueByKey(activity, "token");
            paramBody.append(DataManager.getInstance().getUserName() + '|' + token
                    + '|' + "sendSms" + '|' + old_sms_str_devieceid + '|');
            try {
                paramBody.append(JacksonUtil.obj2Str(request));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = ConfigEnvironAttributes.getMetaValueByKey(activity, "API_BASE_URL") + LOGIN_PATH;
            param.add("body", paramBody);
            param.add("tracker", "244");
            // The request code 4 + 64 must match the second case label in onSuccess for the reply
            // to reach handleVerifyResponse.
            FcHttpConnection.getDataFromUCNet(activity, param, url, this, 4 + 64);
            view.setProgressDialog();
        }
    }

    @Override
    public void onSuccess(int handle, String content) {
        super.onSuccess(handle, content);
        // The view and the flag are reset before the switch, so a parse failure or an unmatched
        // handle still leaves the screen usable.
        view.resetState();
        isVerifying = false;
        SendSmsResponse sendResponse;
        VerifySmsResponse verifyResponse;
        switch (handle){
            case 3 + 64 :
                try{
                    sendResponse = JacksonUtil.str2Obj(content, SendSmsResponse.class);
                }catch (Exception e){
                    // On a parse failure the user sees a toast and the view's onError receives
                    // code -1 with the same message.
                    ToastUtil.showToast(activity, "系统错误");
                    view.onError(new ApiException(-1L, "系统错误"));
                    e.printStackTrace();
                    return;
                }
                handleSendResponse(sendResponse);
                break;
            case 4 + 64 :
                try{
                    verifyResponse = JacksonUtil.str2Obj(content, VerifySmsResponse.class);
                }catch (Exception e){
                    ToastUtil.showToast(activity, "系统错误");
                    view.onError(new ApiException(-1L, "系统错误"));
                    e.printStackTrace();
                    return;
                }
                handleVerifyResponse(verifyResponse);
                break;
        }

    }

    /**
     * A null response is ignored. Code 0 advances, 199 shows the wrong-code string and stays on
     * the screen, and 196 shows the three_verification_code_error string and returns to login.
     * Code 194 and any other code show the generic error toast.
     */
    public void handleVerifyResponse(VerifySmsResponse response) {
        if( response == null) return;
        int code = response.getRetcode();
        Context context = DataManager.getInstance().getContext();
        switch (code){
            case 0:
                view.goToNext();
                break;
            case 199:
                ToastUtil.showToast(context, context.getString(R.string.verification_code_error));
                break;
            case 196:
                ToastUtil.showToast(context, context.getString(R.string.three_verification_code_error));
                view.goToLogin();
                break;
            case 194:
            default:
                ToastUtil.showToast(context, "系统错误");
                break;
        }
    }

    /**
     * Uses the same mapping as SendSmsPresenter: 0 advances, 197 shows the number-error string,
     * 190 shows the timeout string and returns to login, and 502 and any other code show the
     * server's retmsg.
     */
    public void handleSendResponse(SendSmsResponse response) {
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
            default:
                ToastUtil.showToast(context, response.getRetmsg());
                break;
        }
    }


    @Override
    public void onError(int handle, ResHeader err) {
        super.onError(handle, err);
        isVerifying = false;
        view.resetState();
        // The failure code is narrowed to int for ApiException. A null header gives -1 with the
        // generic message; otherwise the code and the header's failure description are used.
        int code = err != null ?  (int)err.getFailureCode(-1) : -1;
        String msg =  err == null ? "系统错误" : err.getFailureDesc();
        ApiException exception = new ApiException(code, msg);
        view.onError(exception);
    }

    @Override
    public void onIOException(int handle, long errcode) {
        super.onIOException(handle, errcode);
        isVerifying = false;
        view.resetState();
        // The IO error code is dropped, and the view always receives -1.
        view.onError(new ApiException(-1L, "系统错误"));
    }
}
