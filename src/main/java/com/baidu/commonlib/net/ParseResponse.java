/*
 * Turns JSON response strings into typed response beans. parseBatchRequestResponse and
 * parseCustomBatchRequestResponse unwrap a batch envelope: they read an ApiResponse, take the data
 * of its first element, and map it to a BatchResponse by writing it back to JSON and reading it
 * again. Every other method takes one of two paths, chosen by isAccountSevice. When it is true the
 * string is parsed directly; otherwise the string first goes through parseBatchRequestResponse,
 * and the resulting BatchResponse is written back to JSON before parsing. Those methods catch any
 * exception, print it and return null, so callers must handle a null result.
 */
package com.baidu.commonlib.net;

import com.baidu.commonlib.common.bean.AccountServiceResponse;
import com.baidu.commonlib.common.bean.AccountUserInfoResponse;
import com.baidu.commonlib.common.bean.ApiResponse;
import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchResponse;
import com.baidu.commonlib.common.bean.BulletinResponse;
import com.baidu.commonlib.common.bean.ContentUnionAppResponse;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.bean.ContentUnionWebResponse;
import com.baidu.commonlib.common.bean.GetMyAppsResponse;
import com.baidu.commonlib.common.bean.GetWarningConfigResponse;
import com.baidu.commonlib.common.bean.GetWebAppChannelListResponse;
import com.baidu.commonlib.common.bean.MessageDataResponse;
import com.baidu.commonlib.common.bean.MyAppInfoResponse;
import com.baidu.commonlib.common.bean.MyWebsiteInfoResponse;
import com.baidu.commonlib.common.bean.QueryAccountRewardLastMonthResponse;
import com.baidu.commonlib.common.bean.QueryAccountScoreAllMonthResponse;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.commonlib.common.bean.QueryUserCodeChangeReponse;
import com.baidu.commonlib.common.bean.QueryUserCodeWarningReponse;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.bean.YiPlanAdviceResponse;
import com.baidu.commonlib.util.JacksonUtil;

public class ParseResponse {

    /**
     * Returns null when the envelope, its data list, the first element or that element's data is
     * missing; a response whose data list is empty is one such case. Only element 0 is read and
     * later elements are ignored. Parse errors are not caught here and propagate to the caller;
     * the wrapping methods below catch them.
     */
    public static BatchResponse parseBatchRequestResponse(String response) throws Exception {
        ApiResponse apiResponse = JacksonUtil.str2Obj(response, ApiResponse.class);
        if (apiResponse == null || apiResponse.data == null || apiResponse.data.size() == 0 || apiResponse.data.get(0) == null || apiResponse.data.get(0).data == null) {
            return null;
        }

        // Writing the first element's data back to JSON and reading it as BatchResponse turns
        // whatever type the envelope parser built for that field into a BatchResponse.
        return JacksonUtil.str2Obj(JacksonUtil.obj2Str(apiResponse.data.get(0).data), BatchResponse.class);
    }

    /**
     * Parses into GetMyAppsResponse directly rather than into a BaseUnionReponse. The whole body
     * sits inside the try, so a failure on either path shows up as a null return and not as a
     * thrown exception.
     */
    public static GetMyAppsResponse parseGetMyAppsResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            GetMyAppsResponse rdResponse = JacksonUtil.str2Obj(json, GetMyAppsResponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same body as parseTotalReportResponse below; both give a BaseUnionReponse declared over
     * TotalReportResponse.
     */
    public static BaseUnionReponse<TotalReportResponse> parseReportResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            // Only the raw BaseUnionReponse class reaches the parser, so the declared type
            // argument plays no part in reading the JSON. The nested payload gets whatever type
            // JacksonUtil produces for the raw class. The same holds for every BaseUnionReponse
            // method in this class.
            BaseUnionReponse<TotalReportResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as parseReportResponse, under a second name.
     */
    public static BaseUnionReponse<TotalReportResponse> parseTotalReportResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<TotalReportResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over MyAppInfoResponse.
     */
    public static BaseUnionReponse<MyAppInfoResponse> parseAppInfoResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<MyAppInfoResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over MyWebsiteInfoResponse.
     */
    public static BaseUnionReponse<MyWebsiteInfoResponse> parseWebInfoResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<MyWebsiteInfoResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over ContentUnionWebResponse.
     */
    public static BaseUnionReponse<ContentUnionWebResponse> parseContentUnionWebInfoResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<ContentUnionWebResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over ContentUnionAppResponse.
     */
    public static BaseUnionReponse<ContentUnionAppResponse> parseContentUnionAppInfoResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<ContentUnionAppResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over QueryAccountScoreAllMonthResponse. This method and the
     * next four are spelled with the pasre prefix, so callers must use that spelling.
     */
    public static BaseUnionReponse<QueryAccountScoreAllMonthResponse> pasreAccountScoreAllMonthResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryAccountScoreAllMonthResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);

            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over QueryAccountRewardLastMonthResponse.
     */
    public static BaseUnionReponse<QueryAccountRewardLastMonthResponse> pasreAccountRewardLastMonthResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryAccountRewardLastMonthResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over QueryAppRewardAllMonthResponse.
     */
    public static BaseUnionReponse<QueryAppRewardAllMonthResponse> pasreAppRewardAllMonthResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryAppRewardAllMonthResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over YiPlanAdviceResponse.
     */
    public static BaseUnionReponse<YiPlanAdviceResponse> pasreYiPlanAdviceResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<YiPlanAdviceResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over ContentUnionWarningResponse.
     */
    public static BaseUnionReponse<ContentUnionWarningResponse> pasreContentUnionWarningResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<ContentUnionWarningResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over BulletinResponse.
     */
    public static BaseUnionReponse<BulletinResponse> parseSystemListResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<BulletinResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over MessageDataResponse.
     */
    public static BaseUnionReponse<MessageDataResponse> parseMessageResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<MessageDataResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * This method, spelled Warnig, declares QueryUserCodeChangeReponse as its payload. The next
     * method, spelled Warning, declares QueryUserCodeWarningReponse. Both run the same parse, so
     * choosing one over the other changes only the compile-time type.
     */
    public static BaseUnionReponse<QueryUserCodeChangeReponse> parseQueryUserCodeWarnigReponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryUserCodeChangeReponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Declares the same payload type as parseSaveWarningConfigReponse, and the two share the same
     * body.
     */
    public static BaseUnionReponse<QueryUserCodeWarningReponse> parseQueryUserCodeWarningReponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryUserCodeWarningReponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same two-path parse, declared over GetWebAppChannelListResponse.
     */
    public static BaseUnionReponse<GetWebAppChannelListResponse> parseGetWebAppChannelListResponse(String response, boolean isAccountSevice) throws Exception {
        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<GetWebAppChannelListResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same body as parseBatchRequestResponse: the same null checks on the envelope and its first
     * element, the same JSON round trip, and parse exceptions also propagate. No method in this
     * class calls it.
     */
    public static BatchResponse parseCustomBatchRequestResponse(String response) throws Exception {
        ApiResponse apiResponse = JacksonUtil.str2Obj(response, ApiResponse.class);
        if (apiResponse == null || apiResponse.data == null || apiResponse.data.size() == 0 || apiResponse.data.get(0) == null || apiResponse.data.get(0).data == null) {
            return null;
        }

        return JacksonUtil.str2Obj(JacksonUtil.obj2Str(apiResponse.data.get(0).data), BatchResponse.class);
    }


    /**
     * Same two-path parse, declared over AccountServiceResponse.
     */
    public static BaseUnionReponse<AccountServiceResponse> parseAccountServiceResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<AccountServiceResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same two-path parse, declared over GetWarningConfigResponse.
     */
    public static BaseUnionReponse<GetWarningConfigResponse> parseGetWarningConfigReponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<GetWarningConfigResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result is declared over QueryUserCodeWarningReponse, the same payload type as
     * parseQueryUserCodeWarningReponse.
     */
    public static BaseUnionReponse<QueryUserCodeWarningReponse> parseSaveWarningConfigReponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<QueryUserCodeWarningReponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same two-path parse, declared over AccountUserInfoResponse.
     */
    public static BaseUnionReponse<AccountUserInfoResponse> parseAccountUserInfoResponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<AccountUserInfoResponse> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The wildcard return type leaves the payload type to the caller. As with the other methods,
     * any exception comes back as null.
     */
    public static BaseUnionReponse<?> parseQueryCodeListReponse(String response, boolean isAccountSevice) throws Exception {

        try {
            String json = isAccountSevice ? response : JacksonUtil.obj2Str(parseBatchRequestResponse(response));
            BaseUnionReponse<?> rdResponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
            return rdResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
