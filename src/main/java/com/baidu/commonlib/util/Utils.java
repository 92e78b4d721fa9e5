/*
 * Helpers for network state, the signed-in user name and the batch API call. getBatchResult
 * serializes a BatchRequest to JSON and wraps it, with a service and method name, in an
 * ApiRequest. It adds header and tracker parameters and builds the URL from the value read under
 * API_BASE_URL. FcHttpConnection then does the call and reports back through the listener under
 * the request tag.
 */
package com.baidu.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.Constants;
import com.baidu.commonlib.common.bean.ApiRequest;
import com.baidu.commonlib.common.bean.AppInfo;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.net.FcHttpConnection;

/**
 * Network state, the signed-in user, and the batch API call.
 */
public class Utils {
    /** Batch API path under API_BASE_URL; FcHttpConnection appends "/gzip". */
    public static final String BATCH_URL = "json/nms/v3/BatchAPI/getBatchResult";
    /** Request tag of the batch channel. */
    public static final int BATCH_REQUEST_TAG = 15;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Whether the app suits this device; the server already filters its list. */
    public static boolean checkVersion(AppInfo appInfo, String appVersionName, String androidRelease) {
        return true;
    }

    public static String getUserName(Context context) {
        String userName = DataManager.getInstance().getUserName();
        // The in-memory name wins; the stored "account_key" value is used only when DataManager
        // holds none.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferenceUtils.getSharedPreferencesValue(context, "account_key");
        }
        return userName;
    }

    public static void getBatchResult(Activity activity, BatchRequest batchRequest, int tracker,
                                      FcHttpConnection.FcApiRequestListener listener) {
        // The short form uses BATCH_REQUEST_TAG, 15, so its replies can be told apart from other
        // calls on the same listener.
        getBatchResult(activity, batchRequest, tracker, listener, BATCH_REQUEST_TAG);
    }

    /**
     * Sends the sub-requests in one call; each reply reaches the listener under its request's action.
     */
    public static void getBatchResult(Activity activity, BatchRequest batchRequest, int tracker,
                                      FcHttpConnection.FcApiRequestListener listener, int requestTag) {
        String parameter;
        try {
            parameter = JacksonUtil.obj2Str(batchRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // A serialization failure stops here before any network call; the listener gets
                // onIOException with code -3 under the same tag.
                listener.onIOException(requestTag, -3);
            }
            return;
        }
        FengchaoParameters parameters = new FengchaoParameters();
        // Parameters are added in the order header, body, tracker, and FengchaoParameters keeps
        // that order.
        parameters.add("header", "");
        parameters.add("body", new ApiRequest(Constants.BATCH_SERVICE_NAME, Constants.BATCH_METHOD_NAME, parameter));
        parameters.add("tracker", String.valueOf(tracker));
        // The path is appended as is, so the base value must end with "/".
        String url = ConfigEnvironAttributes.getMetaValueByKey(activity, "API_BASE_URL") + BATCH_URL;
        FcHttpConnection.getDataFromUCNet(activity, parameters, url, listener, requestTag);
    }
}
