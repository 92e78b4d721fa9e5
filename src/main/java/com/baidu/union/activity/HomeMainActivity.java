/*
 * Main screen with four bottom tabs that host the home, report, message and personal fragments in
 * a FragmentTabHost. initView reads the start tab index from the intent, builds a TabView per tab
 * and registers each tab with its fragment class, and onNewIntent re-reads the index and switches
 * tabs. A tab change updates the tab icons, forwards title attachment to the shown fragment and
 * sets the status bar mode; title bar right clicks are also forwarded to the current fragment. The
 * back key needs two presses within three seconds to close the app, and permission requests are
 * routed through PermissionUtils.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.common.tabhost.TabView;
import com.baidu.commonlib.util.PermissionUtils;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.UnionHomeMainFragment;
import com.baidu.union.fragment.UnionMessageFragment;
import com.baidu.union.fragment.UnionPersonFragment;
import com.baidu.union.fragment.UnionReportFragment;
import com.baidu.union.util.StatusBarUtil;
import com.baidu.unionads.R;
import com.baidu.wolf.sdk.common.log.DebugLog;
import com.baidu.wolf.sdk.common.util.ToastUtil;

public class HomeMainActivity extends AppBaseActivity implements TabHost.OnTabChangeListener {
    public static final String UNION_HOMEMAIN_TAG_FRAGMENT = "union_home_main_fragment";
    public static final String UNION_REPORT_TAG_FRAGMENT = "union_report_fragment";
    public static final String UNION_MESSAGE_TAG_FRAGMENT = "union_message_fragment";
    public static final String UNION_PERSON_TAG_FRAGMENT = "union_person_fragment";



    private FragmentTabHost mTabHost;
    private TabView[] mTabViews;
    private Intent warningIntent;

    /**
     * mTabTags, mFragments, mTabNames, defaultTabImgs and selectedTabImgs are parallel arrays read
     * by the same index, so they must keep the same length and order. The tab count is taken from
     * mTabTags.
     */
    private String[] mTabTags = new String[] {
            UNION_HOMEMAIN_TAG_FRAGMENT,
            UNION_REPORT_TAG_FRAGMENT,
            UNION_MESSAGE_TAG_FRAGMENT,
            UNION_PERSON_TAG_FRAGMENT
    };

    private Class[] mFragments = new Class[] {
            UnionHomeMainFragment.class,
            UnionReportFragment.class,
            UnionMessageFragment.class,
            UnionPersonFragment.class,
    };

    private int[] mTabNames = new int[] {
            R.string.union_home_tab,
            R.string.union_report_tab,
            R.string.union_message_tab,
            R.string.union_person_tab,
    };

    private int[] defaultTabImgs = new int[] {
            R.drawable.tab_home,
            R.mipmap.tab_report,
            R.mipmap.tab_message,
            R.mipmap.tab_account,
    };

    private int[] selectedTabImgs = new int[] {
            R.mipmap.tab_home_selected,
            R.mipmap.tab_report_selected,
            R.mipmap.tab_message_selected,
            R.mipmap.tab_account_selected,
    };

    /**
     * Index of the tab to show, taken from the "tab_index" extra; 0 is the home tab.
     */
    private int defaultTabIndex = 0;

    private boolean isJumpWarnig = false;

    public void initView() {
        getTitleContext();
        parseIntent();
        // The tab host must be set up with the fragment manager and the content container before
        // any tab is added.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.getTabWidget().setDividerDrawable(null);
        int count = mTabTags.length;
        mTabViews = new TabView[count];
        // Indicator views are kept in mTabViews so onTabChanged can restyle them later.
        for (int i = 0; i < count; i++) {
            mTabViews[i] = initTab(i);
        }

        for (int i = 0; i < count; i++) {
            TabHost.TabSpec spec = mTabHost.newTabSpec(mTabTags[i]).setIndicator(mTabViews[i]);
            // Each fragment is registered under its tag, which getCurrentFragment later uses to
            // look it up.
            mTabHost.addTab(spec, mFragments[i], null);
        }

        // 设置默认Tab
        mTabHost.setCurrentTab(defaultTabIndex);

    }



    private TabView initTab(int index) {
        TabView tab = new TabView(this);
        tab.setTabImg(defaultTabImgs[index]);
        tab.setText(mTabNames[index]);
        return tab;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before parseIntent, which reads getIntent; otherwise the old
        // intent's tab index would be used. The null check covers a new intent that arrives before
        // initView has built the tab host.
        setIntent(intent);
        parseIntent();
        if (mTabHost != null) {
            mTabHost.setCurrentTab(defaultTabIndex);
        }
        DebugLog.d("default" + defaultTabIndex);
    }

    private void parseIntent() {

        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent the activity finishes, and defaultTabIndex keeps its previous
            // value.
            finish();
            return;
        }

        defaultTabIndex = intent.getIntExtra("tab_index", 0);
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_main;
    }



    @Override
    protected boolean isDark() {
        return true;
    }

    @Override
    public void onTabChanged(String tabId) {

        // Only the tab whose tag matches gets the selected icon and triggers onTitleAttach. Every
        // other tab is reset to its default icon.
        for (int i = 0; i < mTabTags.length; i++) {
            if (tabId.equals(mTabTags[i])) { // 选中
                mTabViews[i].selectedTab(true, defaultTabImgs[i], selectedTabImgs[i]);
                onTitleAttach();
            } else {
                mTabViews[i].selectedTab(false, defaultTabImgs[i], selectedTabImgs[i]);
            }
        }
        // The home tab, and any tag not listed here, gets dark mode true; the other three tabs get
        // false.
        switch (tabId){
            case UNION_REPORT_TAG_FRAGMENT:
            case UNION_MESSAGE_TAG_FRAGMENT:
            case UNION_PERSON_TAG_FRAGMENT:
                StatusBarUtil.setDarkMode(this, false);
                break;
             default:
                 StatusBarUtil.setDarkMode(this, true);
                 break;
        }
        
    }

    @Override
    public void onTitleAttach() {
        super.onTitleAttach();
        BaiduFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onTitleAttach();
        }
    }

    /**
     * 主框架左侧按钮点击事件响应
     * 
     * @param v 响应该事件的按钮
     */
    public void onTitleBarLeftButtonClick(View v) {
        super.onTitleBarLeftButtonClick(v);
        finish();
    }

    /**
     * 主框架右侧按钮点击事件响应
     * 
     * @param v 响应该事件的按钮
     */
    @Override
    public void onTitleBarRightButtonClick(View v) {
        super.onTitleBarRightButtonClick(v);
        BaiduFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onTitleBarRightButtonClick(v);
        }

    }

    /**
     * Relies on every registered fragment being a BaiduFragment, and returns null while no
     * fragment with the current tag is attached. Needs mTabHost to be set by initView first.
     */
    private BaiduFragment getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        String tag = mTabHost.getCurrentTabTag();
        return (BaiduFragment) manager.findFragmentByTag(tag);
    }

    /**
     * tag must be non-null, because equals is called on it.
     */
    public boolean isCurrentFragment(String tag) {
        String tag_next = mTabHost.getCurrentTabTag();
        return tag.equals(tag_next);
    }

    /**
     * 第二次按返回键退出
     */
    private long lastCLickExitTime = 0;
    /**
     * Back presses are always consumed here, so the default back behaviour never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // Example: with the last press at 0, a press at 10000 ms is more than 3000 apart, so a
        // toast shows and 10000 is stored. A press at 12000 is only 2000 apart, so the activity
        // finishes and DataManager closes all activities. A press at 14000 would show the toast
        // again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCLickExitTime > 3000) {
            ToastUtil.showToast(this, getString(R.string.main_retry_logout));
            lastCLickExitTime = currentTime;
        }else {
            finish();
            DataManager.getInstance().finishAllActivity();
        }
    }

    public void applyPermissions(String[] permissions , @NonNull PermissionUtils.IPermissionsResult iPermissionsResult){
        PermissionUtils.getInstance().chekPermissions(this, permissions,iPermissionsResult );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Forwarding the results lets PermissionUtils report them to the callback given in
        // applyPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
