/*
 * Key names for values stored in shared preferences. DataManager writes UCID_KEY in setUCID,
 * VERSION_HISTORY in the first-install check and ISLOGOUT in logout, and reads AGREE_KEY during
 * init.
 */
package com.baidu.commonlib.common;

/**
 * 类描述：SharedPreference key 
 */
public class SharedPreferencesKeysList {
    /**
     * Each value is the stored key itself; changing one makes entries saved under the old text
     * unreachable.
     */
    public static final String ACCOUNT_KEY = "account_key";
    public static final String PASSWORD_KEY = "password_key";
    public static final String LAST_REFRESH_TIME_KEY = "last_refresh_time_key";
    public static final String LAST_REFRESH_TIME_FOR_UMBRELLA = "last_refresh_time_for_umbrella";
    public static final String AGREE_KEY = "union_agree_key";
    public static final String UUID_KEY = "uuid_key";
    public static final String UCID_KEY = "ucid_key";
    public static final String TIP_UNREADMESSAGE_KEY = "tipUnreadMessageKey";
    public static final String MENU_STATUS_REPORT = "menu_status_report";
    public static final String NEW_FUNCTION_FLAG = "newFunctionFlag";
    public static final String APP_UPDATE_ABANDON_UNFORCE_TIME = "abandon_unforce_time";
    //记录设备版本安装历史的key
    public static final String VERSION_HISTORY = "version_history";
    //记录是否退出登录
    public static final String ISLOGOUT = "islogout";
}
