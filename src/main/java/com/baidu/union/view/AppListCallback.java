package com.baidu.union.view;

import android.graphics.Bitmap;

import com.baidu.commonlib.common.bean.LocalAppInfo;

import java.util.List;
import java.util.Map;

/**
 * Apps and their icons arrive through separate calls; icons come as a map keyed by string.
 */
public interface AppListCallback {

    /**
     * 应用列表加载回调
     *
     * @param list 应用列表
     */
    void onAppsLoaded(List<LocalAppInfo> list);

    /**
     * 图标加载回调
     *
     * @param iconMap 图标映射
     */
    void onIconsLoaded(Map<String, Bitmap> iconMap);
}
