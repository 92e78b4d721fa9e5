/*
 * Home-page income request narrowed to the income metric and filtered by cooperation type. Its
 * filterValues and filterFields hide the same-named HomeReportRequest fields, so each instance
 * carries both pairs.
 */
package com.baidu.union.bean;

import java.util.ArrayList;
import java.util.List;

public class GetWebAppIncomeRequest extends HomeReportRequest {
    /**
     * {@link UnionBaseRequest#WEB_COOPERATE_ID}
     * {@link UnionBaseRequest#APP_COOPERATE_ID}
     */
    public String filterValues; // 获取网站统计的收益的时候传0,获取应用的时候传1

    //filterFields:cooperateTypeId 区分移动联盟还是互联网联盟
    public String filterFields = COOPERATE_TYPE;

    /**
     * HomeReportRequest's metrics initializer calls this, so metrics holds only income.
     */
    @Override
    protected List<String> getDefaultMetric() {
        List<String> orderBys = new ArrayList<>();
        orderBys.add(INCOME);
        return orderBys;
    }
}
