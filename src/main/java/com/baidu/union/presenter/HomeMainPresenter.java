/*
 * Drives the home screen by building its fixed list of service entries and routing batch replies
 * to two callbacks. loadApps fills four LocalAppInfo entries locally and hands them to
 * appsCallBack. queryBatch sends a BatchRequest through Utils.getBatchResult with this object as
 * listener. Each reply reaches onSuccess with a numeric id that selects how it is parsed. Id 12
 * goes to the apps callback. Ids 7, 8, 9, 10, 43, 44 and 58 are unwrapped from BaseUnionReponse
 * and forwarded, tagged with their id, to batchCallBack. Any other id is reported as failed with
 * -3.
 */
package com.baidu.union.presenter;

import android.app.Activity;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.AppInfo;
import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.GetMyAppsRequest;
import com.baidu.commonlib.common.bean.GetMyAppsResponse;
import com.baidu.commonlib.common.bean.LocalAppInfo;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.Utils;
import com.baidu.union.view.AppListCallback;
import com.baidu.unionads.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HomeMainPresenter extends BaseBatchPresenter {
    public static final String tag = "HomeMainPresneter";

    //home 平台
    public static final int platformHome = 1;

    /**
     * Passed as the context argument of every Utils.getBatchResult call.
     */
    private Activity activity;

    /**
     * Receives results and failure codes for every batch id except 12, each tagged with that id.
     */
    private IBatchCallBack<Object> batchCallBack;
    private AppListCallback appsCallBack;

    /**
     * Both callbacks should be non-null, because loadApps and several reply paths call them
     * without checking.
     */
    public HomeMainPresenter(Activity activity,AppListCallback appsCallBack,IBatchCallBack<Object> batchCallBack){
        this.activity=activity;
        this.batchCallBack=batchCallBack;
        this.appsCallBack=appsCallBack;
    }

    /**
     * Builds the entries in index order 0 to 3 and delivers the list to appsCallBack
     * synchronously, before this method returns.
     */
    public void loadApps(){
        GetMyAppsRequest request = new GetMyAppsRequest();
        request.setPlatform(platformHome);
        request.setSessionId(DataManager.getInstance().sessionID);
        request.setUserid(DataManager.getInstance().getUCID());

        List<LocalAppInfo> homeApps = new ArrayList<>();
        LocalAppInfo localAppInfo;
        AppInfo app;
        int count = 4;
        for (int i = 0; i < count; i ++){
            app = new AppInfo();
            localAppInfo = new LocalAppInfo(app);
            switch (i) {
                // Entries 0 and 1 point at the same homepage activity, while entries 2 and 3 get
                // only a name and an icon.
                case 0:
                    app.name = "我的网站";
                    app.setHomepage("com.baidu.union.activity.MyAppWebInfoActivity");
                    localAppInfo.defualtResId = R.mipmap.ic_home_service_item_wz;
                    break;
                case 1:
                    app.name = "我的应用";
                    app.setHomepage("com.baidu.union.activity.MyAppWebInfoActivity");
                    localAppInfo.defualtResId = R.mipmap.ic_home_service_item_yy;
                    break;
                case 2:
                    app.name = "内容联盟";
                    localAppInfo.defualtResId = R.mipmap.ic_home_service_item_nr;
                    break;
                case 3:
                    app.name = "亿金计划";
                    localAppInfo.defualtResId = R.mipmap.ic_home_service_item_yj;
                    break;
                default:
                    break;
            }
            homeApps.add(localAppInfo);
        }
        appsCallBack.onAppsLoaded(homeApps);
    }

    /**
     * Sends the batch with id 14. Replies arrive in onSuccess, and failures arrive in
     * onIOException or onError.
     */
    public void queryBatch (BatchRequest request){
        Utils.getBatchResult(activity,request,14,this);
    }

    /**
     * num tells which batch request a reply belongs to and picks the parsing path below.
     */
    @Override
    public void onSuccess(int num, String json) {
        LogUtil.D(tag, "onSuccess:" + json);
        switch (num) {
            // The reply is parsed with Gson and data is cast to GetMyAppsResponse. The list is
            // delivered only when code is 0 and the list is non-null. If data is present but those
            // checks fail, no callback fires. A missing body, or any exception such as a failed
            // cast, delivers null instead.
            case 12:
                try {
                    BaseUnionReponse getMyAppsResponse = new Gson().fromJson(json,
                            BaseUnionReponse.class);
                    if (getMyAppsResponse != null && getMyAppsResponse.data != null) {
                        List<LocalAppInfo> localAppInfos = ((GetMyAppsResponse) getMyAppsResponse.data).getLocalData();
                        Integer code = ((GetMyAppsResponse) getMyAppsResponse.data).getCode();
                        if (code != null && code.intValue() == 0 && localAppInfos != null) {
                            appsCallBack.onAppsLoaded(localAppInfos);
                        }
                    } else {
                        appsCallBack.onAppsLoaded(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    appsCallBack.onAppsLoaded(null);
                }
                break;
            // For ids 7, 9 and 10, only the data part is re-serialised and forwarded when status
            // is 0. A parse failure or a null body reports -3, and a non-zero status is reported
            // as the failure code itself.
            case 7:
            case 9:
            case 10:
                BaseUnionReponse dataReponse;
                try {
                    dataReponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception e) {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L, num);
                    }
                    e.printStackTrace();
                    return;
                }
                // JacksonUtil may return null without throwing, so a null body is treated like a
                // parse failure.
                if (dataReponse == null) {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L, num);
                    }
                    return;
                }
                if (dataReponse.status == 0L) {
                    try {
                        batchCallBack.onBatchReceivedData(JacksonUtil.obj2Str(dataReponse.data), num);
                    } catch (Exception e) {
                        // If re-serialising data throws, the error is only printed and no callback
                        // fires for this id.
                        e.printStackTrace();
                    }
                } else {
                    batchCallBack.onBatchReceivedDataFailed(dataReponse.status, num);
                }
                break;
            // Id 43 forwards the whole response re-serialised, status included, rather than just
            // data. An error while re-serialising is reported as -3.
            case 43:
                BaseUnionReponse reponse;
                try {
                    reponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception e) {
                    if (batchCallBack!=null){
                        batchCallBack.onBatchReceivedDataFailed(-3L,num);
                    }
                    e.printStackTrace();
                    return;
                }
                if (reponse == null) {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L,num);
                    }
                    return;
                }
                if (reponse.status == 0L) {
                    try{
                        batchCallBack.onBatchReceivedData(JacksonUtil.obj2Str(reponse),num);
                    }catch (Exception e){
                        batchCallBack.onBatchReceivedDataFailed(-3L, num);
                        e.printStackTrace();
                    }
                } else {
                    batchCallBack.onBatchReceivedDataFailed(reponse.status,num);
                }
                break;
            // Id 8 follows the same pattern as 43, but guards every callback with a null check. It
            // reports any non-zero status as -3 rather than as the status value.
            case 8:
                BaseUnionReponse reponse1;
                try {
                    reponse1 = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception e) {
                    if (batchCallBack!=null){
                        batchCallBack.onBatchReceivedDataFailed(-3L,num);
                    }
                    e.printStackTrace();
                    return;
                }
                if (reponse1 == null) {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L, num);
                    }
                    return;
                }
                if (reponse1.status == 0L) {
                    if (batchCallBack != null) {
                        try{
                            batchCallBack.onBatchReceivedData(JacksonUtil.obj2Str(reponse1),num);
                        }catch (Exception e){
                            e.printStackTrace();
                            batchCallBack.onBatchReceivedDataFailed(-3L,num);
                        }
                    }
                } else {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L, num);
                    }
                }
                break;
            // Ids 44 and 58 forward the whole response when status is 0. On a re-serialisation
            // error or a non-zero status, the code (-3 or the status) is passed to
            // onBatchReceivedData, not to onBatchReceivedDataFailed.
            case 44:
            case 58:
                BaseUnionReponse reponse2;
                try {
                    reponse2 = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception e) {
                    if (batchCallBack!=null){
                        batchCallBack.onBatchReceivedDataFailed(-3L,num);
                    }
                    e.printStackTrace();
                    return;
                }
                if (reponse2 == null) {
                    if (batchCallBack != null) {
                        batchCallBack.onBatchReceivedDataFailed(-3L,num);
                    }
                    return;
                }
                if (reponse2.status == 0L) {
                    try{
                        batchCallBack.onBatchReceivedData(JacksonUtil.obj2Str(reponse2),num);
                    }catch (Exception e){
                        batchCallBack.onBatchReceivedData(-3,num);
                        e.printStackTrace();
                    }
                } else {
                    batchCallBack.onBatchReceivedData(reponse2.status,num);
                }
                break;
            // Any unrecognised id is reported as a failure with -3.
            default:
                batchCallBack.onBatchReceivedDataFailed(-3L,num);
                break;
        }


    }

    /**
     * After the base handling runs, the I/O error code is forwarded to batchCallBack as a failure
     * for that id.
     */
    @Override
    public void onIOException(int num, long errorCode) {
        super.onIOException(num, errorCode);
        LogUtil.D(tag, "method " + num + " IOException");
        batchCallBack.onBatchReceivedDataFailed(errorCode,num);
    }

    /**
     * A null header is reported as -3. Otherwise the header's failure code is used, with -1 as the
     * fallback passed to getFailureCode.
     */
    @Override
    public void onError(int num, ResHeader header) {
        super.onError(num, header);
        LogUtil.D(tag, "method " + num + " onError " + (header != null ? header.getFailureCode(-1) : -3L));
        batchCallBack.onBatchReceivedDataFailed(header!=null?header.getFailureCode(-1):-3L,num);
    }
}
