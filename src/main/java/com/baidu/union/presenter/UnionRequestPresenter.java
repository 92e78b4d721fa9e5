/*
 * Generic base for requests routed through the union gateway. A subclass supplies service and
 * action names and a typed NetCallBack, and postRequest sends the body to API_BASE_URL plus the
 * gateway path with a RequestUnionByDr carrying those names. Replies return to onSuccess and
 * onError: onError forwards the ApiException code and shows its message as a toast, while
 * onSuccess only delegates, leaving parsing to subclasses. The protected constants give subclasses
 * ready-made service and action names.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.RequestUnionByDr;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.UnionBasePresenter;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.union.bean.UnionBaseRequest;
import com.baidu.wolf.sdk.common.util.ToastUtil;

public class UnionRequestPresenter<T> extends UnionBasePresenter {
    protected static final String REPORT_SERVICE_NAME = "NewSspAppReportService";
    protected static final String ACTION_QUERY = "query";
    protected static final String ACTION_PAGE_QUERY = "pageQuery";
    protected static final String ACCOUNT_SERVICE_NAME = "AccountService";
    protected static final String ACTION_GET_BIZ_STATUS = "getbizstatus";
    protected static final String ACTION_GET_USER_INFO = "getUserInfo";
    private static final String TAG = "UnionPresenter";
    private static final String REQUEST_PATH = "gateway/json/nms/v3/UnAdaptorService/call";
    protected String serviceName;
    protected String actionName;
    protected NetCallBack<T> callBack;

    /**
     * Leaves serviceName, actionName and callBack null, so all three must be set before
     * postRequest is used.
     */
    public UnionRequestPresenter() {
    }

    public UnionRequestPresenter(String serviceName, String actionName, NetCallBack<T> callBack) {
        this.serviceName = serviceName;
        this.actionName = actionName;
        this.callBack = callBack;
    }

    public void postRequest(UnionBaseRequest requestBody, int requestCode) {
        // A null body reports -3 without making a network call; callBack must be non-null on this
        // path.
        if (requestBody == null) {
            callBack.onReceivedDataFailed(-3);
            return;
        }

        RequestUnionByDr drWithNoMethod = new RequestUnionByDr(serviceName, actionName);
        String fullUrl = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "API_BASE_URL") + REQUEST_PATH;
        // The requestCode passed in here is the handle later given to onSuccess.
        NetWorkManager.getInstance().exceutePostForUnion(requestBody, fullUrl, drWithNoMethod, this, requestCode);
    }

    @Override
    public void onError(ApiException api) {
        super.onError(api);

        // The code is forwarded only when both callBack and api are present, but the toast is
        // shown whenever api is present, even with no callback.
        if (callBack != null && api != null) {
            callBack.onReceivedDataFailed(api.getCode());
        }

        if(api != null ){
            ToastUtil.showToast(DataManager.getInstance().getContext(), api.getErrMessage());
        }
    }

    @Override
    public void onSuccess(int handle, String content) {
        super.onSuccess(handle, content);
    }
}
