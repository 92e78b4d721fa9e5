/*
 * Top-N request reduced to app id and name. Limit, descending income order, sum granularity and
 * the metric list all match AppCodeReportGetTopRequst.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class AppApplicationTopRequest extends AppCodeReportGetTopRequst{
    //code_list没选中移动应用的数据

    @Override
    protected List<String> getDimensions() {
        List<String> dimensions = new ArrayList<>();
        dimensions.add(APPID);
        dimensions.add(APPNAME);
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
        return metric;
    }
}
