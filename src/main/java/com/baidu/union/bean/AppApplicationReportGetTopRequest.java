/*
 * Top-N request for the user's mobile apps. It keeps the parent's limit, descending order and sum
 * granularity. It swaps in app and system dimensions, adds fill ratio and cpc to the metrics, and
 * orders by app name.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

// 统计-应用上报-我的移动应用
public class AppApplicationReportGetTopRequest extends AppCodeReportGetTopRequst {

    /**
     * The parent's dimensions initializer calls this through dynamic dispatch, so the field holds
     * these six columns instead of the ad-position pair.
     */
    @Override
    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(APPID);
        dimensions.add(APPNAME);
        dimensions.add(APPTYPEID);
        dimensions.add(APPTYPENAME);
        dimensions.add(SYSTEMID);
        dimensions.add(SYSTEMNAME);
        return dimensions;
    }

    @Override
    protected List<String> getDefaultMetric() {
        List<String> metric = new ArrayList<>();
        metric.add(VIEW);
        metric.add(CLICK);
        metric.add(INCOME);
        metric.add(CLICKRATIO);
        metric.add(FILLRATIO);
        metric.add(ECPM);
        metric.add(CPC);
        return metric;
    }

    /**
     * Replaces the parent's income ordering; orders still defaults to a single desc.
     */
    @Override
    protected List<String> getDefaultOrderBys() {
        return getList(APPNAME);
    }
}
