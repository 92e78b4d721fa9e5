package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The service tiles of a GetMyAppsRequest: code 0 on success, data as sent by the server and
 * localData as kept on the device.
 */
public class GetMyAppsResponse implements INonProguard {
    private Integer code;
    private List<AppInfo> data = new ArrayList<>();
    private List<LocalAppInfo> localData;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public List<AppInfo> getData() {
        return data;
    }

    public void setData(List<AppInfo> data) {
        this.data = data;
    }

    public List<LocalAppInfo> getLocalData() {
        return localData;
    }

    public void setLocalData(List<LocalAppInfo> localData) {
        this.localData = localData;
    }
}
