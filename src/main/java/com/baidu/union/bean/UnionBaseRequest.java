/*
 * Shared constants for the report requests. They cover metric names, dimension names that double
 * as filter field names, and cooperation and business-type filter keys with their values.
 * Granularity names and ordering defaults complete the set.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 统计模式
 */
public class UnionBaseRequest implements INonProguard {

    // 收益数据
    /**
     * 展现
     */
    public final static String VIEW ="view";
    /**
     * 点击
     */
    public final static String CLICK ="click";
    /**
     * 收益
     */
    public final static String INCOME ="income";
    /**
     * 点击率
     */
    public final static String CLICKRATIO ="clickRatio";
    /**
     * 平均千次展现收益
     */
    public final static String ECPM ="ecpm";
    /**
     * Page-view metrics added by the content-union requests.
     */
    public final static String CPUVISITPV ="cpuVisitPV";
    public final static String CPUDETAILPV ="cpuDetailPV";

    /**
     * 填充率
     */
    public final static String FILLRATIO ="fillRatio";
    /**
     * 平均点击单价
     */
    public final static String CPC ="cpc";

    // 维度相关

    /**
     * 网站id,用这个字段和filterValue过滤请求数据
     */
    public final static String WEBSITEID ="websiteId";
    /**
     * 网站名称
     */
    public final static String WEBSITENAME ="websiteName";
    /**
     * 代码位id,用这个字段和filterValue过滤请求数据
     */
    public final static String ADPOSITIONID ="adPositionId";
    /**
     * 代码位名称
     */
    public final static String ADPOSITIONNAME ="adPositionName";
    /**
     * 广告类型id
     */
    public final static String ADTYPEID ="adTypeId";
    /**
     * 广告类型名称
     */
    public final static String ADTYPENAME ="adTypeName";
    /**
     * app种类id
     */
    public final static String APPTYPEID ="appTypeId";
    /**
     * app种类名称
     */
    public final static String APPTYPENAME ="appTypeName";
    /**
     * 应用id,用这个字段和filterValue过滤请求数据
     */
    public final static String APPID ="appId";
    /**
     * 应用名称
     */
    public final static String APPNAME ="appName";
    /**系统id
     */
    public final static String SYSTEMID = "systemId";
    /**系统名称
     */
    public final static String SYSTEMNAME = "systemName";

    public final static String DOMAINBIZTYPEID ="domainBizTypeId"; // 用来区分是否是全部的数据还是仅仅是互联网联盟的数据
    public final static String DOMAINBIZTYPEID_ID = "1"; // 查互联网联盟

    //联盟参数
    public final static String COOPERATE_TYPE ="cooperateTypeId";// 0  1分别表示网站和应用
    /**
     * Values for the COOPERATE_TYPE filter; GetWebAppIncomeRequest.filterValues is a String, so
     * these ints need converting first.
     */
    public final static int WEB_COOPERATE_ID = 0;  // 0  表示网站
    public final static int APP_COOPERATE_ID = 1;

    public final static String UNIONBIZ_TYPE ="unionBizTypeId";
    public final static int UNIONBIZ_INT = 9;

    /**
     * Hold the same 0 and 1 as WEB_COOPERATE_ID and APP_COOPERATE_ID.
     */
    public final static int APP = 1;
    public final static int WEB = 0;

    /**
     * HomeReportRequest uses this key as its default filterFields; NEWALLBIZTYPEID_ID is a value
     * for it.
     */
    public final static String NEWALLBIZTYPEID ="newAllBizTypeId"; // 用来区分是否是全部的数据还是仅仅是互联网联盟的数据
    public final static String NEWALLBIZTYPEID_ID = "1"; // 查互联网联盟

    /**
     * Values for timeGranularity: TotalReportRequest defaults to day, and subclasses that override
     * getDefaultDateType return sum.
     */
    public final static String DAY_TYPE = "day";
    public final static String SUM_TYPE = "sum";

    /**
     * MessageListRequest uses these as its order and orderBy defaults, while the report requests
     * write the literals desc and time.
     */
    public final static String ORDERBY_DESC = "desc"; //默认排序顺序字段
    public final static String ORDERBY_TIME = "time"; //默认排序时间字段
    public final static String ORDERBY_ADPOSITIONNAME = "adPositionName"; //默认排序名称字段
    public final static String ORDERBY_ID = "id"; //默认排序id字段
}
