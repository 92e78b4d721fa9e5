/*
 * Shared literal values: JSON keys for request envelopes, remote service and method names,
 * timeouts, and numeric codes for warning types, home tabs and report periods. It also holds date
 * patterns and string keys for the start and end dates of each report period. Each block of
 * service constants pairs one service name with the method names called on it.
 */
package com.baidu.commonlib.common;

/**
 * 定义全局的Constants
 *
 */
public class Constants {

    /*账号体系*/
    public static final int ACCOUNT_TYPE = 10;
    /**
     * Month and day carry no zero padding, so month 3, day 5 formats as "3月5日".
     */
    public static final String MM_DD = "M月d日";
    /*视图控制按钮*/
    public static final int ACTION_DOLOGIN = 1;
    public static final int MAX_MSG_SIZE = 4096;
    public static final int TIME_OUT = 60;
    /**
     * 60 * 1000 = 60000. DataManager.initHttpProxy passes this and SOCKET_TIME_OUT to the HTTP
     * proxy builder; DataManager.connectionTimeout holds the same product but is not read there.
     */
    public static final int CONNECTION_TIME_OUT = 60 * 1000;
    public static final int SOCKET_TIME_OUT = 60 * 1000;
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEaGiNWcGqO70VOHJc7k7hRXNBmi/rIMx7JiS/tZfS+eXNo3RTiaOn9jlpNs5tbhjvobFytuBdWvaKFdi1nZ2n/Z9ASPNKJKx43DbTnx4o8NTaSttkthc3xaqDLNQ6WXosEeSwpCvzmSKnjy+R63YZY0GN9cuAq6TOdpWRPhxvBQIDAQAB";
    /**
     * "body" and "header" equal RequestDrWithNoMethod.KEY_JSON_BODY and KEY_JSON_HEADER, which
     * define their own copies, so changing one set does not change the other.
     */
    public static final String REQUEST_BODY_PARAM = "body";
    public static final String REQUEST_HEADER_PARAM = "header";
    public static final String REQUEST_TRACKER_PARAM = "tracker";

    /*服务名称*/
    public static final String GETUSERINFO_METHOD_NAME = "getUserInfo";
    public static final String GETBIZSTATUS_METHOD_NAME = "getbizstatus";

    /**
     * 获取批次结果
     */
    public static final String BATCH_SERVICE_NAME = "BatchAPI";
    /**
     * Service name and method name are used as a pair; the method name alone does not identify the
     * call.
     */
    public static final String BATCH_METHOD_NAME = "getBatchResult";

    /*注册Constants*/
    public static final String ACCOUNTSERVICE__NAME = "AccountService";
    public static final String WOLF_KEY = "wolf_key";
    public static final String BAIDU_PUSH_API_KEY = "baidu_push_api_key";

    //baseurl 配置
    public static final String API_BASE_URL="API_BASE_URL";
    public static final String BASE_UPDATE_URL = "BASE_UPDATE_URL";

    //表单提交url常量
    public static final String REPORT_SUBURL = "gateway/json/nms/v3/UnAdaptorService/call";
    /**
     * 获取APP相关数据
     */
    public static final String REPORT_SERVICE_NAME = "NewSspAppReportService";
    /**
     * Query method of REPORT_SERVICE_NAME; each service below follows the same name-plus-method
     * pattern.
     */
    public static final String REPORT_QUERY_METHOD_NAME = "query";

    /**
     * 获取APP下代码列表等信息
     */
    public static final String GET_APP_CODE_LIST_SERVICE_NAME = "AppAdposService";
    public static final String GET_APP_CODE_LIST_METHOD_NAME = "listAdByPage";

    /**
     * 获取APP 频道信息
     */
    public static final String APP_CHANNEL_LIST_SERVICE_NAME = "AppCpuService";
    public static final String APP_CHANNEL_LIST_METHOD_NAME = "appCategoryList";

    /**
     * 获取网站 频道信息
     */
    public static final String WEB_CHANNEL_LIST_SERVICE_NAME = "WebsiteCpuService";
    public static final String WEB_CHANNEL_LIST_METHOD_NAME = "websiteCategoryList";

    /**
     * 获取APP内容联盟相关信息
     */
    public static final String CONTENT_UNION_MESSAGE_SERVICE_NAME = "AppBulletinService";
    public static final String CONTENT_UNION_MESSAGE_METHOD_NAME = "getList";

    /**
     * 获取预警配置信息
     */
    public static final String CONTENT_UNION_WARNING_SERVICE_NAME = "EarlyWarningService";
    public static final String CONTENT_UNION_WARNING_METHOD_NAME = "getContentEarlyWarningConfig";
    public static final String SAVE_WARNING_CONFIG_METHOD_NAME = "save";
    public static final String GET_WARNING_CONFIG_METHOD_NAME = "get";

    /**
     * 预警类型
     */
    public static final int WEB_WM_WARNING = 4;
    /**
     * App codes are 0 to 2 and each web code is the matching app code plus 3 (APP_WM 1 and WEB_WM
     * 4, APP_CONETENT_UNION 2 and WEB_CONETENT_UNION 5). 6 to 8 follow. All nine values are
     * distinct and must stay so.
     */
    public static final int APP_WM_WARNING = 1;
    public static final int WEB_CONETENT_UNION_WARNING = 5;
    public static final int APP_CONETENT_UNION_WARNING = 2;
    public static final int APP_ALL_WARNING = 0;
    public static final int WEB_ALL_WARNING = 3;
    public static final int CONETENT_UNION_WARNING = 6;
    public static final int APP_CODE_WARNING = 7;
    public static final int WEB_CODE_WARNING = 8;
    //参数
    public static final String TOKEN = "token";

    //值
    public static final String VALUE_BOOLEAN_TRUE = "true";
    /**
     * Booleans are kept as text; DataManager.logout writes VALUE_BOOLEAN_TRUE under ISLOGOUT, so
     * readers must compare strings, not parse a boolean type.
     */
    public static final String VALUE_BOOLEAN_FALSE = "false";

    public static final String PLEASE_SELECT_MENU = "选择APP";

    /**
     * Zero-padded eight digits, year then month then day with no separators, unlike the hyphenated
     * YYYY_MM_DD below.
     */
    public static final String FORMATTER_TYPE =  "yyyyMMdd";
    public static final String YYYY_MM = "yyyy-MM";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_MM_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String SYSTEM_MSG_TYPE_ORDINARY = "0";

    public static final String INTENT_TAB_INDEX = "tab_index";

    // 首页默认显示第一个tab位置
    public static final int FIRST_POSITION_FRAGMENT = 0;
    /**
     * Zero-based tab positions: FIRST is 0 and SECONED is 1.
     */
    public static final int SECONED_POSITION_FRAGMENT = 1;

    /**
     * Four distinct home tab codes, 0 to 3.
     */
    public static final int HOME_MAIN_TAG = 0;
    public static final int HOME_REPORT_TAG = 1;
    public static final int HOME_MESSAGE_TAG = 2;
    public static final int HOME_ACCOUNT_TAG = 3;

    /*预警消息标识*/
    public static final String WARNING_PREFIX_TAG = "warning_prefix_tag";
    public static final String WARNING_TAG = "warning_tag";

    /*获取应用首页获取目标页数据*/
    public static final String TARGET_PAGE_WARNING_REPORT = "target_page_warning_report";

    /*应用首页报表时间*/
    public static final String WARNING_TAB_TAG = "warning_tab_tag";
    /**
     * Five report period codes, 0 to 4. Each has a matching block of date keys below: yesterday,
     * last 7 days, last week, last month and this month.
     */
    public static final int YESTERDAY_TYPE = 0;
    public static final int LAST_7_TYPE = 1;
    public static final int LAST_WEEK_TYPE = 2;
    public static final int LAST_MONTH_TYPE = 3;
    public static final int THIS_MONTH_TYPE = 4;

    /*alert tab date*/
    //昨天
    public static final String KEY_YESTERDAY_START_DATE_CONSTRAST_TYPE = "yesterday_start_date_constrast";
    /**
     * Every period has a start and an end "constrast" key. The others also have a key for the
     * period itself and for its own start and end dates; yesterday has only the two.
     */
    public static final String KEY_YESTERDAY_END_DATE_CONSTRAST_TYPE = "yesterday_end_date_constrast";

    //上一周
    public static final String KEY_LAST_WEEK_START_DATE_CONSTRAST_TYPE = "last_week_start_date_constrast";
    public static final String KEY_LAST_WEEK_END_DATE_CONSTRAST_TYPE = "last_week_end_date_constrast";
    public static final String KEY_LAST_WEEK_TYPE = "last_week";
    public static final String KEY_LAST_WEEK_START_DATE_TYPE = "last_week_start_date";
    public static final String KEY_LAST_WEEK_END_DATE_TYPE = "last_week_end_date";

    //上一月
    public static final String KEY_LAST_MONTH_START_DATE_CONSTRAST_TYPE = "last_month_start_date_constrast";
    public static final String KEY_LAST_MONTH_END_DATE_CONSTRAST_TYPE = "last_month_end_date_constrast";
    public static final String KEY_LAST_MONTH_TYPE = "last_month";
    public static final String KEY_LAST_MONTH_START_DATE_TYPE = "last_month_start_date";
    public static final String KEY_LAST_MONTH_END_DATE_TYPE = "last_month_end_date";

    //本月
    public static final String KEY_THIS_MONTH_START_DATE_CONSTRAST_TYPE = "this_month_start_date_constrast";
    public static final String KEY_THIS_MONTH_END_DATE_CONSTRAST_TYPE = "this_month_end_date_constrast";
    public static final String KEY_THIS_MONTH_TYPE = "this_month";
    public static final String KEY_THIS_MONTH_START_DATE_TYPE = "this_month_start_date";
    public static final String KEY_THIS_MONTH_END_DATE_TYPE = "this_month_end_date";

    //7天
    public static final String KEY_LAST_SENVEN_START_DATE_CONSTRAST_TYPE = "last_senven_start_date_constrast";
    public static final String KEY_LAST_SENVEN_END_DATE_CONSTRAST_TYPE = "last_senven_end_date_constrast";
    public static final String KEY_LAST_SENVEN_DATE_TYPE = "last_senven_date";
    public static final String KEY_LAST_SENVEN_START_DATE_TYPE = "last_senven_start_date";
    public static final String KEY_LAST_SENVEN_END_DATE_TYPE = "last_senven_end_date";

    /*alert tab date format*/
    public static final String WARNING_FORMATTER_TYPE =  "yyyy.M.d";

    /**
     * 代码变化预警
     */
    public static final String USER_CODE_CHANGE_WARNING_METHOD_NAME = "queryFluxAd";

    /**
     * 代码异常预警
     */
    public static final String USER_CODE_REPORT_WARNING_METHOD_NAME = "getAdReport";

    /**
     * 获取用户所有的报表信息
     */
    public static final String ALL_WARNING_METHOD_NAME = "getUserReport";

    /*一亿金计划*/
    public static final String YI_PLAN_SERVICE_NAME = "BillionGoldQueryService";
    /**
     * All four methods belong to YI_PLAN_SERVICE_NAME.
     */
    public static final String YI_PLAN_GET_ADVICE_METHOD_NAME = "queryRewardAdvice";
    public static final String YI_PLAN_LAST_MONTH_DATA_METHOD_NAME = "queryAccountRewardLastmonth";
    public static final String YI_PLAN_ALL_MONTH_ACCOUNT_SCORE_METHOD_NAME = "queryAccountRewardAllmonth";
    public static final String YI_PLAN_ALL_APP_ALL_MONTH_METHOD_NAME = "queryAppRewardAllmonth";
    /**
     * Month precision only: four-digit year then two-digit month, six digits in all.
     */
    public static final String YI_PLAN_FORMATTER_TYPE =  "yyyyMM";



}
