/*
 * Website ad-position detail request. It reuses the website detail request but groups by ad
 * position and orders by position name.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击网站名称 跳转到网站代码详情列表  别忘了重写filterFields  默认添加"adPositionId"
 */
public class WebCooperateCodeDetailRequest extends WebCooperateWebsitDatailRequest {


    @Override
    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(ADPOSITIONID);
        dimensions.add(ADPOSITIONNAME);
        return dimensions;
    }

    @Override
    protected List<String> getOrderBys() {
        return getList(ADPOSITIONNAME);
    }


    /**
     * The parent's filterFields initializer reads this, so the filter gains adPositionId as a
     * fourth field and filterValues must supply a value for it.
     */
    @Override
    public String getFilterFields() {
        return "rtbTypeId,sellTypeId,getAdType,adPositionId";
    }
}
