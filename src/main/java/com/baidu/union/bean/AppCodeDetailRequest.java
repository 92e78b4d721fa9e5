/*
 * Paged detail request for app ad positions, summed over the period. It starts at page 1 with 50
 * rows, ordered descending by ad position name. It groups by eight position, ad-type, app-type and
 * app columns.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class AppCodeDetailRequest extends TotalReportRequest {
    public int pageNo = 1;
    public int pageSize = 50;
    /**
     * getDefaultOrderBys is overridable, and an override runs here during construction, before any
     * subclass field of its own is set.
     */
    public List<String> orderBys = getDefaultOrderBys();
    public List<String> orders = getList("desc");
    public List<String> dimensions = getDimensions();

    protected List<String> getDefaultOrderBys() {
        return getList(ADPOSITIONNAME);
    }

    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);
        metric.add(ECPM);
        metric.add(CPC);
        metric.add(FILLRATIO);
        return metric;
    }

    /**
     * Its result is stored in dimensions once, at construction; changing this method later does
     * not alter an existing instance's list.
     */
    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(ADPOSITIONID);
        dimensions.add(ADPOSITIONNAME);
        dimensions.add(ADTYPEID);
        dimensions.add(ADTYPENAME);
        dimensions.add(APPTYPEID);
        dimensions.add(APPTYPENAME);
        dimensions.add(APPID);
        dimensions.add(APPNAME);
        return dimensions;
    }

    @Override
    protected String getDefaultDateType() {
        return SUM_TYPE;
    }
}
