/*
 * Sends a login request over FcHttpConnection and hands the parsed response, or a failure code, to
 * a NetCallBack, while the inherited handlers still show their toasts. doLogin builds a
 * pipe-separated body from the username, a token read from app metadata, the function name, the
 * device UUID and the request as JSON. It posts that body to a URL built from the API_BASE_URL
 * metadata, and the outcome comes back through onSuccess, onError or onIOException. The static
 * helpers stand apart: saveMessage stores the login state in DataManager and shared preferences,
 * and showDialogInActivity shows a one-button message dialog.
 */
package com.baidu.commonlib.common.presenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.common.bean.DoLoginRequest;
import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.net.FcHttpConnection;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.DeviceAttribute;
import com.baidu.commonlib.util.FengchaoParameters;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.commonlib.util.ToastUtil;

public class LoginPresenter extends BaseBatchPresenter {
    private static final String FUNCTION_NAME = "doLogin";
    private static final String TAG = "LoginPresenter";
    /**
     * Optional receiver of results; each callback path checks it for null before using it.
     */
    private NetCallBack<DoLoginResponse> callback;
    private static final String url = "sem/common/NmsAppLoginService";
    /**
     * Serves as the Context for metadata and device lookups, for the HTTP call and for toasts.
     */
    private Activity context;

    public LoginPresenter(NetCallBack<DoLoginResponse> callback, Activity context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * 登录接口
     * @param username 用户名
     * @param password 密码
     */
    public void doLogin(String username, String password) {
        DoLoginRequest request = new DoLoginRequest();
        request.setPassword(password);
        request.setImageSsid("-1");
        // The UUID is stored in DataManager before the request goes out, so it matches the value
        // placed in the body.
        String imeiStr = new DeviceAttribute(context).getUuid(context);
        DataManager.getInstance().setUUID(imeiStr);
        FengchaoParameters parameters = new FengchaoParameters();
        StringBuilder sb = new StringBuilder();
        sb.append(username);
        sb.append('|');
        sb.append(ConfigEnvironAttributes.getMetaValueByKey(context, "token"));
        sb.append('|');
        sb.append(FUNCTION_NAME);
        sb.append('|');
        sb.append(imeiStr);
        sb.append('|');
        // If serialization throws, the trace is printed and the body ends in a bare pipe, as in
        // name|token|doLogin|uuid|.
        try {
            sb.append(JacksonUtil.obj2Str(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The relative path is joined directly onto the base value, so that value has to supply
        // the separating slash.
        String urlStr = ConfigEnvironAttributes.getMetaValueByKey(context, "API_BASE_URL")+url;
        parameters.add("body", sb);
        parameters.add("tracker", "0");
        // Request code 1 is passed along, but the callbacks in this class ignore it.
        FcHttpConnection.getDataFromUCNet(context, parameters, urlStr, this, 1);
    }

    @Override
    public void onSuccess(int requestCode, String jsonStrData) {
        try {
            if(callback!=null){
                // Exceptions from parsing or from the callback both land in the catch, which shows
                // a toast and reports -3.
                DoLoginResponse response = JacksonUtil.str2Obj(jsonStrData, DoLoginResponse.class);
                callback.onReceivedData(response);
            }
        } catch (Exception e) {
            if(callback!=null){
                ToastUtil.showToast(context, "登录失败");
                callback.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
        }
    }


    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        // The parent runs first, so its toast or login redirect happens before the callback is
        // told. A null header is reported as -1.
        super.onError(requestCode, resHeader);
        if(callback!=null){
            callback.onReceivedDataFailed(resHeader == null ? -1L : resHeader.getFailureCode(-1));
        }
    }

    @Override
    public void onIOException(int requestCode, long errorNo) {
        super.onIOException(requestCode,errorNo);
        if(callback!=null){
            callback.onReceivedDataFailed(errorNo);
        }
    }

    /**
     * The UCID is set in DataManager and read back, so the saved preference is that value
     * converted to a string.
     */
    public static void saveMessage(Context context, DoLoginResponse res, String userName, String password) {
        DataManager.getInstance().setUserName(userName);
        DataManager.getInstance().setPassword(password);
        DataManager.getInstance().setUCID(res.getUcid());
        SharedPreferenceUtils.saveSharedPreferencesValue(context,
                "ucid_key",DataManager.getInstance().getUCID() + "");
        DataManager.getInstance().sessionID = res.getSt();
        SharedPreferenceUtils.saveSharedPreferencesValue(context,
                "account_key", userName);
        SharedPreferenceUtils.saveSharedPreferencesValue(context, "password_key", password);
    }

    /**
     * The dialog gets a title, the given message and a single left button that has no click
     * listener.
     */
    public static void showDialogInActivity(Activity context,String message,int mIsTokenWrong) {
        UmbrellaDialogParameter param = new UmbrellaDialogParameter();
        param.title = context.getString(R.string.suggestion);
        param.content = message;
        param.setLeftButton(context.getString(R.string.yes), null);
        UmbrellaDialogManager.showDialogInActivity(context, param);
    }
}
