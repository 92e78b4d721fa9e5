/*
 * Turns a JSON response string into a typed result by choosing a ParseResponse method from the
 * numeric request tag. getResponseBody first unwraps the envelope's "body" object, then delegates
 * to getResponseResult with isBatchRequest false. FcHttpConnection's batch handling calls
 * getResponseResult directly, with each sub-request's action as the tag and true as the flag. One
 * tag also drops parsed app entries that fail a check against the running app version and Android
 * release, and tags with no branch yield null.
 */
package com.baidu.commonlib.net;

import android.content.Context;
import android.os.Build;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.AppInfo;
import com.baidu.commonlib.common.bean.GetMyAppsResponse;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 响应数据生成工厂
 */
public class ApiResponseFactory {

    private static final String TAG = "ApiResponseFactory";

    /**
     * Throws JSONException when str is not a JSON object or has no object under "body". Only that
     * inner object is re-serialized and parsed, so fields of the envelope beside it are dropped.
     */
    public static Object getResponseBody(Context context, int requestTag, String str) throws Exception {
        return getResponseResult(context, requestTag, new JSONObject(str).getJSONObject("body").toString(), false);
    }

    /**
     * 按请求编号选择对应的解析方法
     */
    public static Object getResponseResult(Context context, int requestTag, String str, boolean isBatchRequest) throws Exception {
            // Branches are tested top to bottom and the first match wins. This matters for the two
            // tags read from DataManager at call time: if either equals a constant tested earlier,
            // such as 15 or 12, the earlier branch handles it.
            if (requestTag == 15) {
                return ParseResponse.parseBatchRequestResponse(str);
            } else if (requestTag == 12) {
                GetMyAppsResponse response = ParseResponse.parseGetMyAppsResponse(str, isBatchRequest);
                List<AppInfo> appInfos = response.getData();
                // The app's own version name and the device's Android release string are what
                // Utils.checkVersion compares each entry against.
                String versionName = ConfigEnvironAttributes.getAppVersionName(context);
                String sdkVersion = Build.VERSION.RELEASE;
                // Walks the list from the end so remove(i) only shifts entries already visited.
                // With entries A, B, C where B fails, a forward walk would remove B and then skip
                // C, which slides into index 1.
                for (int i = appInfos.size() - 1; i >= 0; i--) {
                    AppInfo info = appInfos.get(i);
                    if (!Utils.checkVersion(info, versionName, sdkVersion)) {
                        appInfos.remove(i);
                    }
                }
                return response;
            } else if (requestTag == 7
                    || requestTag == 10
                    || requestTag == 9) {
                // isBatchRequest is forwarded unchanged to every parser that takes it: true when
                // called from FcHttpConnection's batch handling, false from getResponseBody.
                return ParseResponse.parseReportResponse(str, isBatchRequest);
            } else if (requestTag == 16
                    || requestTag == 17
                    || requestTag == 18
                    || requestTag == 19
                    || requestTag == DataManager.getInstance().reportRequestByDayTag
                    || requestTag == DataManager.getInstance().reportRequestBySumTag
                    || requestTag == 22
                    || requestTag == 23
                    || requestTag == 24
                    || requestTag == 25
                    || requestTag == 26
                    || requestTag == 27
                    || requestTag == 28
                    || requestTag == 50
                    || requestTag == 51
                    || requestTag == 67
                    || requestTag == 68) {
                // The day and sum report tags are runtime fields of DataManager rather than
                // constants, so which tags reach this parser depends on their current values.
                return ParseResponse.parseTotalReportResponse(str, isBatchRequest);
            } else if (requestTag == 29
                    || requestTag == 59) {
                return ParseResponse.parseAppInfoResponse(str, isBatchRequest);
            } else if (requestTag == 30
                    || requestTag == 60) {
                return ParseResponse.parseWebInfoResponse(str, isBatchRequest);
            } else if (requestTag == 31
                    || requestTag == 61) {
                return ParseResponse.parseContentUnionAppInfoResponse(str, isBatchRequest);
            } else if (requestTag == 32
                    || requestTag == 62) {
                return ParseResponse.parseContentUnionWebInfoResponse(str, isBatchRequest);
            } else  if(requestTag == 34){
                return ParseResponse.pasreAccountScoreAllMonthResponse(str,isBatchRequest);
            }else if(requestTag == 35){
                return ParseResponse.pasreAccountRewardLastMonthResponse(str,isBatchRequest);
            }else if(requestTag == 33){
                return ParseResponse.pasreAppRewardAllMonthResponse(str,isBatchRequest);
            }else if(requestTag == 38){
                return ParseResponse.pasreYiPlanAdviceResponse(str,isBatchRequest);
            }else if(requestTag == 40
                    ||requestTag == 43){
                return ParseResponse.pasreContentUnionWarningResponse(str,isBatchRequest);
            } else if(requestTag == 41){
                return ParseResponse.parseSystemListResponse(str,isBatchRequest);
            } else if (requestTag == 42) {
                return ParseResponse.parseMessageResponse(str, isBatchRequest);
            } else if (requestTag == 44
                    || requestTag == 58) {
                return ParseResponse.parseQueryUserCodeWarnigReponse(str, isBatchRequest);
             } else if (requestTag == 45) {
                return ParseResponse.parseQueryUserCodeWarningReponse(str, isBatchRequest);
             } else if (requestTag == 49
                    || requestTag == 48) {
                return ParseResponse.parseGetWebAppChannelListResponse(str, isBatchRequest);
             } else if (requestTag == 52) {
                // Like tag 15, this parser takes only the string, so the batch flag is not
                // forwarded.
                return ParseResponse.parseCustomBatchRequestResponse(str);
            } else if (requestTag == 8) {
                return ParseResponse.parseAccountServiceResponse(str, isBatchRequest);
            } else if (requestTag == 54) {
                return ParseResponse.parseGetWarningConfigReponse(str, isBatchRequest);
            } else if (requestTag == 55) {
                return ParseResponse.parseSaveWarningConfigReponse(str, isBatchRequest);
            } else if (requestTag == 53) {
                return ParseResponse.parseAccountUserInfoResponse(str, isBatchRequest);
            } else if (requestTag == 57) {
                return ParseResponse.parseQueryCodeListReponse(str, isBatchRequest);
            }
        // Unlisted tags return null instead of throwing; in FcHttpConnection's batch handling such
        // a null result is still delivered through onSuccess.
        return null;
    }



}
