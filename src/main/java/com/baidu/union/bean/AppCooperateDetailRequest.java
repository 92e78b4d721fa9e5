/*
 * Paged detail request for app cooperation data, summed over the period. It returns the first page
 * of 50, ordered by app name descending. It groups by app, system and app-type columns, and fill
 * ratio and cpc join the default metrics.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class AppCooperateDetailRequest extends TotalReportRequest {
    public List<String> orderBys = getList(APPNAME);
    public List<String> orders = getList("desc");
    public int pageNo = 1;
    public int pageSize = 50;
    public List<String> dimensions = getDimensions();

    /**
     * Public, unlike the sibling classes' protected versions; the list it returns is stored in
     * dimensions once, during construction.
     */
    public List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(APPID);
        dimensions.add(APPNAME);
        dimensions.add(SYSTEMID);
        dimensions.add(SYSTEMNAME);
        dimensions.add(APPTYPEID);
        dimensions.add(APPTYPENAME);
        return dimensions;
    }

    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);
        metric.add(ECPM);
        metric.add(FILLRATIO);
        metric.add(CPC);
        return metric;
    }

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
