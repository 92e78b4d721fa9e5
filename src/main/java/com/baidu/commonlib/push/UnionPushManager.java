/*
 * Reads push keys from manifest meta-data and sets up the push API on init, then asks the server
 * which push system to use and starts the cloud push client when the reported type changes. After
 * the cloud client binds, the receiver passes the channel id to registerDeviceId. On success, that
 * registers the device, then the logged-in user, with the push API. One lazily created instance
 * holds the context, keys and API object, so init must run before any method that uses pushAPI.
 */
package com.baidu.commonlib.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.util.AccountUtils;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.wolf.sdk.core.ModuleProvider;
import com.baidu.wolf.sdk.pubinter.push.CIPushAPI;
import com.baidu.wolf.sdk.pubinter.push.MessagePushListener;
import com.baidu.wolf.sdk.pubinter.push.Response;

/**
 * 推送管理类
 */
public class UnionPushManager {
    private static final String TAG = UnionPushManager.class.getSimpleName();
    /**
     * Set only by init; until then start does nothing.
     */
    private Context context;
    /**
     * Holder idiom: the single instance is built the first time getInstance touches this class.
     */
    private static class InnerFactory {
        private static UnionPushManager instance = new UnionPushManager();
    }

    /**
     * 自有推送(服务器推送)
     */
    public static final int PUSH_TYPE_SERVER = 0;

    /**
     * 百度云推送
     */
    public static final int PUSH_TYPE_BAIDUYUN = 1;

    /**
     * 应用标识,用于推送服务
     */
    private String appKey = "";

    /**
     * 百度云推送的ApiKey
     */
    private String baiduYunApiKey = "";

    /**
     * 推送的类别,目前主要有百度云推送和自有推送
     */
    private int pushType = PUSH_TYPE_SERVER;

    /**
     * -1 marks "no type seen yet", so the first callback starts the client unless the reported
     * type is itself -1.
     */
    private int prePushType = -1;

    /**
     * Created once in init and kept across later init calls; registerDeviceId and registerUserId
     * dereference it without a check.
     */
    private CIPushAPI pushAPI = null;

    private UnionPushManager() {

    }

    public static UnionPushManager getInstance() {
        return InnerFactory.instance;
    }

    /**
     * Calling init again re-reads both meta-data keys and the push type but reuses the existing
     * pushAPI.
     */
    public void init(Context context) {
        this.context = context;
        // 初始化百度云推送的ApiKey
        baiduYunApiKey = ConfigEnvironAttributes.getMetaValueByKey(context, "baidu_push_api_key");
        LogUtil.D(TAG, "baiduYunApiKey:" + baiduYunApiKey);
        // 初始化wolfKey
        appKey = ConfigEnvironAttributes.getMetaValueByKey(context, "wolf_key");
        LogUtil.D(TAG, "appKey:" + appKey);

        if (pushAPI == null) {
            pushAPI = ModuleProvider.getInstance(context).getPushModule().getPushAPI(context);
            //这里一定要设置为false,否则线上会请求到测试环境
            pushAPI.setUseTestServer(false);
        }

        // 判断当前使用的推送类型
        pushType = pushAPI.getPushSystemType();

        // The server answer arrives asynchronously, so pushType may change again after init
        // returns.
        getStartPushSystem();

    }

    /**
     * 启动百度云推送服务
     */
    public void start() {
        // Starting the client leads to the receiver's onBind, which feeds registerDeviceId.
        if (context != null) {
            PushManager.startWork(context, 0,
                    baiduYunApiKey);
        }
    }

    /**
     * 对设备进行注册
     */
    public void registerDeviceId(String channelId) {
        LogUtil.D(TAG, "registerDeviceId channelId:" + channelId);
        pushAPI.setChannelId(channelId);
        // The user is registered only from onSuccess here, so a user binding always follows a
        // successful device registration.
        pushAPI.registerDeviceId(this.appKey, ConfigEnvironAttributes.getAppVersionName(this.context), new MessagePushListener() {

            @Override
            public void onError(Response response) {
                LogUtil.D(TAG, "registerDeviceId error content： " + response.getErrorContent()
                        + "; errorMsg= " + response.getErrorMsg());
            }

            @Override
            public void onSuccess(Response response) {
                LogUtil.D(TAG, "registerDeviceId : success");

                //绑定设备成功后，绑定当前用户的userId和用户所在的deviceId绑定
                registerUseridAfterSuccessLogin();
            }
        });
    }

    /**
     * 注册用户关联关系
     */
    public void registerUserId() {

        //业务相关信息(用户id和sessionID)
        long ucid = AccountUtils.getUcid(context);
        // For example, ucid 0 or an empty sessionID skips registration silently, with no listener
        // callback.
        if (ucid <= 0 || TextUtils.isEmpty(DataManager.getInstance().sessionID)) {
            return;
        }
        pushAPI.registerUserId(appKey, ConfigEnvironAttributes.getAppVersionName(context), ucid, DataManager.getInstance().sessionID, new MessagePushListener() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.D(TAG, "registerUserId : success");
            }

            @Override
            public void onError(Response response) {
                LogUtil.D(TAG, "registerUserId : error");
            }
        });
    }

    /**
     * 取消userId关联关系
     */
    public void unregisterUserId() {
        // Any exception from the API, including one raised before init sets pushAPI, is only
        // printed.
        try {
            pushAPI.unregisterUserId(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消DeviceId关联关系
     */
    public void unregisterDeviceId() {
        try {
            pushAPI.unregisterDeviceId(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后，将userid注册给服务器
     */
    public void registerUseridAfterSuccessLogin() {
        //判断用户是否已经登出
        boolean isLogin = SharedPreferenceUtils.getSharedPreferencesValue(context, "islogout") != null ? !SharedPreferenceUtils.getSharedPreferencesValue(context, "islogout").equals("true") : true;
        // isLogin is true when "islogout" is missing or holds anything other than "true". For
        // example, null gives true and "true" gives false.
        if (isLogin) {
            registerUserId();
        }
    }


    //获取当前开启的推送服务
    private void getStartPushSystem(){

        // Both outcomes re-read the type from the API and call start() only when it differs from
        // the last seen one. Repeated answers with the same type therefore start the client once.
        pushAPI.getStartPushSystem(this.appKey, new MessagePushListener() {
            @Override
            public void onError(Response response) {
                pushType= pushAPI.getPushSystemType();

                if(prePushType!=pushType){
                    prePushType=pushType;
                    start();
                }
            }

            @Override
            public void onSuccess(Response response) {
                pushType= pushAPI.getPushSystemType();

                if(prePushType!=pushType){
                    prePushType=pushType;
                    start();
                }
            }
        });
    }
}
