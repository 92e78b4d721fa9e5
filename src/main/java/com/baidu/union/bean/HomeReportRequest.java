/*
 * Home-page report request with period and contrast bounds, sum granularity set directly, and
 * newAllBizTypeId as the default filter field. Subclasses change the metrics by overriding
 * getDefaultMetric, which the metrics initializer calls.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeReportRequest extends UnionBaseRequest {
    public String begin;
    public String end;
    public String contrastBegin;
    public String contrastEnd;
    public List<String> metrics = getDefaultMetric();
    public String filterValues;
    public String filterFields = NEWALLBIZTYPEID; // 用来区分是否是全部的数据还是仅仅是互联网联盟的数据
    public String timeGranularity = SUM_TYPE;

    protected List<String> getDefaultMetric() {
        List<String> orderBys = new ArrayList<>();
        orderBys.add(VIEW);
        orderBys.add(CLICK);
        orderBys.add(INCOME);
        return orderBys;
    }
}
