package com.baidu.union;

import android.app.Application;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.push.UnionPushManager;
import com.baidu.unionads.BuildConfig;

/**
 * The app's Application: it sets up the data centre (settings, update module, statistics) and
 * push before any screen starts.
 */
public class UmbrellaApplication extends Application {
    private static UmbrellaApplication instance;

    public static UmbrellaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataManager.getInstance().init(this, BuildConfig.DEBUG);
        UnionPushManager.getInstance().init(this);
    }
}
