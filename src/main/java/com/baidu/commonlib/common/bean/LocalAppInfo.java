/*
 * Serializable wrapper around AppInfo that adds local state flags and a cached icon for quick
 * display. findFromList finds an entry by its app uid, and copyLocalParameter copies the five
 * flags from another instance, leaving appInfo, bitmapIcon and defualtResId as they are.
 */
package com.baidu.commonlib.common.bean;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LocalAppInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -8709562362064230285L;

    /*以下变量用于后台标识服务器数据*/
    public AppInfo appInfo;//保存appInfo对象

    public boolean dirty;//true 数据有效并且不需要再去本地拉取。false 数据无效。ready为false 代表数据尚未拉取

    public boolean ready;//true 数据已拉取并被标识。false 数据尚未准备好

    public boolean newApp;//true 为新app。false不是新app

    public boolean forcedUpdate;//true 强制更新 false不强制更新

    public boolean hasUpdate;//true 有更新版本 false没有

    /*以下数据用于首屏添加快速展现*/
    public Bitmap bitmapIcon;

    @DrawableRes
    public int defualtResId;

    public LocalAppInfo(AppInfo appInfo) {
        super();
        // A null appInfo is not rejected: the exception is caught at once and only printed, and
        // the object is built with appInfo null, which findFromList skips.
        if (appInfo == null) {
            try {
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.appInfo = appInfo;
    }

    public static LocalAppInfo findFromList(List<LocalAppInfo> appInfos, String appId) {
        // A null list or an empty appId returns null; with duplicate uids the first match in list
        // order wins.
        if (appInfos == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        for (LocalAppInfo a : appInfos) {
            if (a.appInfo != null && appId.equals(a.appInfo.getUid())) {
                return a;
            }
        }
        return null;
    }

    public void copyLocalParameter(LocalAppInfo localAppInfo) {
        // A null argument throws NullPointerException here, since the method has no null check.
        this.dirty = localAppInfo.dirty;
        this.ready = localAppInfo.ready;
        this.newApp = localAppInfo.newApp;
        this.forcedUpdate = localAppInfo.forcedUpdate;
        this.hasUpdate = localAppInfo.hasUpdate;
    }
}
