/*
 * Holds app-wide state in one lazily created instance: the application context, the login
 * identity, cached report and warning lists, and a stack of weak references to open activities.
 * init must run before the rest, because it stores the context, creates the activity stack, sets
 * the first-install flag and configures the HTTP proxy, update and statistics components.
 * pushActivity puts an activity on top of the stack and popActivity removes a finishing one.
 * getTopActivity, hasActivity and isTopActivity read the stack, while finishAllActivity,
 * startLoginView and logout tear it down. The static local-broadcast helpers also rely on the
 * context stored by init.
 */
package com.baidu.commonlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.commonlib.common.Constants;
import com.baidu.commonlib.common.SharedPreferencesKeysList;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.update.AppUpdateController;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.wolf.sdk.core.ModuleProvider;
import com.baidu.wolf.sdk.pubinter.httpproxy.CIBuilder;
import com.baidu.wolf.sdk.pubinter.httpproxy.CIHttpProxy;
import com.baidu.wolf.sdk.pubinter.httpproxy.IHttpproxyModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 全局数据中心
 */
public class DataManager implements INonProguard{

    /**
     * Fully qualified class names. startLoginView launches LOGIN_ACTIVITY by this string, so it
     * must match the declared activity class exactly.
     */
    public static final String LOGIN_ACTIVITY = "com.baidu.union.activity.LoginActivity";
    public static final String HOME_MAIN_ACTIVITY = "com.baidu.union.activity.HomeMainActivity";
    public static final String FRAGMENT_MESSAGE_LIST = "com.baidu.union.fragment.FragmentMessageList";
    public static final String CONTENTUNIONACTIVITY = "com.baidu.union.activity.ContentUnionActivity";
    public static final String MYAPPWEBINFOACTIVITY = "com.baidu.union.activity.MyAppWebInfoActivity";
    public static final String YIPLANACTIVITY = "com.baidu.union.activity.YiPlanActivity";
    /**
     * hasActivity and isTopActivity compare each tracked class name with this value and skip
     * matches, so this activity never counts as visible or as the top.
     */
    public static final String UMBRELLA_DIALOG_ACTIVITY = "com.baidu.commonlib.common.activity.UmbrellaDialogActivity";
    public static final String WARNINGREPORTACTIVITY = "com.baidu.union.activity.WarningReportActivity";

    /**
     * Static, unlike the other state, so the static getTopActivity and hasActivity can read it. It
     * stays null until init, and until then those methods return null or false. The last element
     * is the top of the stack. Weak references let finished activities be collected, and
     * getTopActivity and pushActivity prune entries whose referent is gone.
     */
    private static ArrayList<WeakReference<Activity>> activityTask;//栈
    // 全局的application上下文
    private Context context;
    // 用于存储用户的ucid
    private long ucid;
    // 用于存储用户的uuid
    private String uuid;
    /**
     * Start as empty strings rather than null, so RequestDrWithNoMethod.getHeader writes string
     * values even before any login sets them.
     */
    private String userName = "";
    private String password = "";
    public List<TotalReportResponse.MainData> savaList;
    public List<TotalReportResponse.MainData> savaTopNDataList;
    public LinkedHashMap<String,List<QueryAppRewardAllMonthResponse.Data>> yiDataList;
    public int reportRequestByDayTag = 10000;
    public int reportRequestBySumTag = 100000;
    /**
     * 60 * 1000 = 60000. initHttpProxy reads Constants.CONNECTION_TIME_OUT, not this field.
     */
    public long connectionTimeout = 60 * 1000;

    //用于分割版本号历史的分隔符
    private static final String VERSION_CONNECTOR = "-";
    //是否是第一次安装
    private boolean firstInstalled;
    //数据中心本地变量
    public List<ContentUnionWarningResponse.Data> appWmWarningDataList;
    public List<ContentUnionWarningResponse.Data> appContentUnionWarningDataList;
    public List<ContentUnionWarningResponse.Data> webWmWarningDataList;
    public List<ContentUnionWarningResponse.Data> webContentUnionWarningDataList;
    public String sessionID;
    /**
     * Static and initialised to empty strings; nothing in this class assigns them.
     */
    public static String PHONE_TYPE ="";
    public static String NETWORK ="";
    public static String IP ="";
    public static String HARDWARE ="";
    public static String PVERSION ="";
    public static String CONTACT ="";
    //代码变化预警标志
    public boolean isWebCodeChangeWarning = false;
    public boolean isAppCodeChangeWarning = false;
    /**
     * Holder class: the JVM creates the instance when InnerFactory is first loaded, which happens
     * on the first getInstance call. Class initialisation runs once even across threads.
     */
    private static class InnerFactory {
        private static DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return InnerFactory.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DataManager() {

    }

    /**
     * 初始化方法
     *
     * @param context 全局上下文
     */
    public void init(Context context, boolean isDebug) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this long-lived object. startLoginView, the broadcast helpers and the preference
        // calls all use this field.
        this.context = context.getApplicationContext();
        // Replaces the stack on every call, so calling init a second time drops every tracked
        // activity.
        activityTask = new ArrayList<WeakReference<Activity>>();
        // Must follow the context assignment, because it reads and writes preferences through
        // this.context.
        initFirstInstalledFlag();

        String agree = SharedPreferenceUtils.getSharedPreferencesValue(context, SharedPreferencesKeysList.AGREE_KEY);
        if (!TextUtils.isEmpty(agree)) {
            if (agree.equals("1")) {
            }
        }

        // httpProxy 初始化
        initHttpProxy();
        // 初始化升级组件
        AppUpdateController.initAppUpdateSDK();
        //初始化统计
        StatWrapper.init(context);

    }

    /**
     * httpProxy 初始化
     */
    private void initHttpProxy() {
        // Gets the proxy and a builder from the module provider and sets both timeouts to 60000
        // from Constants. It then initialises the proxy with the built configuration, so context
        // must already be set by init.
        IHttpproxyModule httpProxyModule = ModuleProvider.getInstance(context).
                getHttpProxyModule();
        CIHttpProxy httpProxy = httpProxyModule.getHttpProxy();

        CIBuilder builder = httpProxyModule.getBuilder(context);
        builder.setConnectionTimeOut(Constants.CONNECTION_TIME_OUT);
        builder.setSocketTimeOut(Constants.SOCKET_TIME_OUT);
        httpProxy.init(builder.build());
    }

    /**
     * 获取全局的application context
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取ucid
     * @return
     */
    public long getUCID() {
        return ucid;
    }

    /**
     * 设置ucid
     *
     * @param ucid
     */
    public void setUCID(long ucid) {
        // Only positive ids are persisted under UCID_KEY. Passing 0 or a negative value changes
        // the in-memory id but leaves the last stored one in preferences.
        if (ucid > 0) {
            SharedPreferenceUtils.saveSharedPreferencesValue(context,
                    SharedPreferencesKeysList.UCID_KEY, String.valueOf(ucid));
        }
        this.ucid = ucid;
    }

    /**
     * 获取uuid
     *
     * @return
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * 设置uuid
     *
     * @param uuid
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void closeApp() {
        finishAllActivity();
    }

    /**
     * 跳转到登录界面
     */
    public void startLoginView() {
        // Finishes every tracked activity first, then starts the login screen by class name.
        closeApp();
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        // The start is made from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 获取栈顶Activity
     *
     * @return
     */
    public static Activity getTopActivity() {
        // Walks from the top down, removing entries whose activity has been collected, and returns
        // the first live one. Null entries are skipped but kept. Returns null before init or when
        // no live activity remains.
        if (activityTask == null) {
            return null;
        }
        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity == null) {
                // Removing while walking backwards does not shift the indices still to be visited.
                activityTask.remove(i);
            } else {
                return activity;
            }
        }
        return null;
    }

    /**
     * 将Activity压入栈
     *
     * @param ac
     */
    public void pushActivity(Activity ac) {
        // Does nothing for null input or before init. Scans bottom to top. If ac is already
        // present, it is kept and every entry above it is removed without being finished, so ac
        // becomes the top again; collected entries are dropped along the way. Example: with stack
        // A,B,C, push(B) leaves A,B, and push(D) then leaves A,B,D.
        if (ac == null) {
            return;
        } else if (activityTask == null) {
            return;
        }

        boolean bln = false;
        for (int i = 0; i < activityTask.size(); i++) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity == null || bln) {
                activityTask.remove(i);
                // Steps back so the element that moved into slot i is checked next.
                i--;
                continue;
            }
            if (activity == ac) {
                bln = true;
            }
        }

        if (!bln) {
            activityTask.add(new WeakReference<Activity>(ac));
        }
    }

    /**
     * 将Activity移除栈
     *
     * @param ac
     */
    public void popActivity(Activity ac) {
        // Removes ac only when ac.isFinishing() is true; for an activity that is not finishing the
        // stack is left unchanged. Searches from the top, removes only the first match and does
        // not prune collected entries.
        if (ac == null) {
            return;
        } else if (!ac.isFinishing() || activityTask == null) {
            return;
        }

        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity == null) {
                continue;
            } else if (activity == ac) {
                try {
                    activityTask.remove(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 根据Activity的名称pop并finish
     *
     * @param activityName
     */
    public void popAndFinishActivity(String activityName) {
        // Finishes and removes only the topmost live activity whose class name is a prefix of
        // activityName, so a name with extra trailing text still matches. An empty name or a
        // missing stack does nothing.
        if (TextUtils.isEmpty(activityName) || activityTask == null) {
            return;
        }

        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity == null) {
                continue;
            } else if (activityName.startsWith(activity.getClass().getName())) {
                try {
                    // The activity is finished before its entry is removed. If finish throws, the
                    // entry stays in the stack and the loop still stops.
                    activity.finish();
                    activityTask.remove(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 从栈中移除全部Activity并全部finish
     */
    public void finishAllActivity() {
        // Finishes every live activity from top to bottom, then clears the whole list, including
        // entries whose referent was already collected.
        if (activityTask == null) {
            return;
        }
        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityTask.clear();
    }

    /**
     * 判断栈中时候有 非隐藏Activity
     * @return
     */
    public static boolean hasActivity() {
        // True if any live tracked activity is not UMBRELLA_DIALOG_ACTIVITY. A stack holding only
        // that dialog, or only collected entries, gives false.
        if (activityTask == null) {
            return false;
        }

        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity activity = weakReference.get();
            if (activity != null
                    && !activity.getClass().getName().equals(DataManager.UMBRELLA_DIALOG_ACTIVITY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断栈顶是不是非隐藏Activity
     * @return
     */
    public boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        } else if (activityTask == null) {
            return false;
        }
        for (int i = activityTask.size() - 1; i > -1; i--) {
            WeakReference<Activity> weakReference = activityTask.get(i);
            if (weakReference == null) {
                continue;
            }
            Activity a = weakReference.get();
            if (a != null
                    && !a.getClass().getName().equals(DataManager.UMBRELLA_DIALOG_ACTIVITY)) {
                // The first live non-dialog entry from the top decides the result: true only if it
                // is the same object as activity. An entry lower in the stack never gives true.
                return a == activity;
            }
        }
        return false;
    }

    //--------------静态方法org-------------------------------------------------------------------
    /**
     * 反注冊本地消息
     * @param broadcastReceiver
     */
    public static void unregisterLocalReceiver(BroadcastReceiver broadcastReceiver) {
        // These static helpers reach the context stored by init through getInstance, so init must
        // have run first.
        LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * 注冊本地消息
     * @param broadcastReceiver
     * @param intentFilter
     */
    public static void registerLocalReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 发送本地消息
     * @param intent
     */
    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).sendBroadcast(intent);
    }
    //--------------静态方法org-------------------------------------------------------------------

    //----------------------------第一次安装flagorg---------------------------------------------------
    /**
     * 根据是否存在版本号，判断是不是在安装后第一次启动
     * @return
     */
    public boolean isFirstInstalled() {
        return firstInstalled;
    }

    /**
     * 初始化 firstInstalled 标志,如果第一次启动则存入版本号
     */
    private void initFirstInstalledFlag() {
        // Keeps a dash-joined list of version names under VERSION_HISTORY, for example "1.0-1.1".
        // firstInstalled becomes true only when the history, after this run's update, names a
        // single version; otherwise it keeps its default false.
        String currentVersionName = ConfigEnvironAttributes.getAppVersionName(context);
        String versionHistory = SharedPreferenceUtils.getSharedPreferencesValue(
                context, SharedPreferencesKeysList.VERSION_HISTORY);
        // Without a current version name, nothing is read back or written and the flag stays
        // false.
        if (StringUtils.isEmpty(currentVersionName)) {
            return;
        }
        // No history means no version has launched before, so the current name is stored as the
        // whole history.
        if (StringUtils.isEmpty(versionHistory)) {
            firstInstalled = true;
            SharedPreferenceUtils.saveSharedPreferencesValue(context, SharedPreferencesKeysList.VERSION_HISTORY, currentVersionName);
            return;
        }

        // Appends only when the last recorded version differs, so relaunching the same version
        // leaves the history unchanged. Example: history "1.0" with current "1.1" becomes
        // "1.0-1.1".
        if (!versionHistory.endsWith(currentVersionName)) {
            versionHistory += VERSION_CONNECTOR+currentVersionName;
            SharedPreferenceUtils.saveSharedPreferencesValue(context, SharedPreferencesKeysList.VERSION_HISTORY, versionHistory);
        }

        // Counts recorded versions. "1.0" alone gives length 1, so the flag is true on every
        // launch until another version is added; "1.0-1.1" gives 2 and false. split takes a regex,
        // and a version name that itself contains "-" produces extra parts.
        String[] versionArr = versionHistory.split(VERSION_CONNECTOR);
        if (versionArr.length == 1) {
            firstInstalled = true;
        }

    }

    //----------------------------第一次安装flagorg---------------------------------------------------

    //常用方法org--------------------------------------------------------------------------------------
    /**
     * 退出登录
     */
    public void logout() {
        // Records the logged-out state as the text "true" under ISLOGOUT before finishing all
        // tracked activities.
        SharedPreferenceUtils.saveSharedPreferencesValue(context, SharedPreferencesKeysList.ISLOGOUT, Constants.VALUE_BOOLEAN_TRUE);
        closeApp();
    }
    //常用方法org--------------------------------------------------------------------------------------
}
