/*
 * Hosts two tabs of warning messages inside a pull-to-refresh container. The "warning_tag" extra
 * decides which pair of fragments fills them: account/code for types 0, 1, 3, 4, 7 and 8, and
 * website/app for types 2, 5 and 6. All four fragments are created up front. Each is added to the
 * data container on its first show, then hidden and shown in later transactions. A pull starts the
 * refresh indicator and calls addEmpty on the visible fragment. The fragments report loading back
 * through ProgressView, which drives the indicator and the isRefreshing flag. initView must run
 * before initData, because the tab setup uses the tab views it finds.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.AccountWarningFragment;
import com.baidu.union.fragment.CodeWarningFragment;
import com.baidu.union.fragment.ContentUnionAppWarningFragment;
import com.baidu.union.fragment.ContentUnionWebsiteWarningFragment;
import com.baidu.union.view.ProgressView;
import com.baidu.unionads.R;

public class WarningReportActivity extends AppBaseActivity implements View.OnClickListener,
        PullRefreshContainer.RefreshListener, ProgressView {
    private static final String TAG = "WarningReportActivity";
    /**
     * Tab currently shown, or -1 before the first one. Starting at -1 ensures the first
     * showFragment call is not skipped as a repeat.
     */
    private int fragmentPos = -1;
    // fragment 的分类 账户类or代码类
    private int typeTag;
    private PullRefreshContainer pullRefreshContainer;
    // 记录是否正在刷新
    private boolean isRefreshing;
    //账户消息or网站消息
    private TextView firstTab;
    //代码消息or应用消息
    private TextView seconedTab;
    // 标题前缀的名字
    private String titlePrefix;
    /**
     * Tab to open first: the "warning_tab_tag" extra, or 1 for the types forced below.
     */
    private int tabPos = 0;
    /**
     * Created eagerly and reused. showFragment adds each one to the container only the first time
     * it is needed.
     */
    private AccountWarningFragment accountWarningFragment = new AccountWarningFragment();
    private CodeWarningFragment codeWarningFragment = new CodeWarningFragment();
    private ContentUnionWebsiteWarningFragment websiteWarningFragment = new ContentUnionWebsiteWarningFragment();
    private ContentUnionAppWarningFragment appWarningFragment= new ContentUnionAppWarningFragment();

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The -1 default matches no case below, so no labels are set and showFragment adds no
        // fragment.
        typeTag = intent.getIntExtra("warning_tag", -1);

        titlePrefix = intent.getStringExtra("warning_prefix_tag");
        // A prefix such as "X" becomes "X-", so the title reads "X-" followed by the string
        // resource. A missing or empty prefix adds nothing.
        if (TextUtils.isEmpty(titlePrefix)) {
            titlePrefix = "";
        } else {
            titlePrefix += "-";
        }

        tabPos = intent.getIntExtra("warning_tab_tag", 0);
        // 这些类型默认显示第二个标签页
        if(typeTag == 7  || typeTag == 8 || typeTag == 2){
            tabPos = 1;
        }
    }

    @Override
    protected int intiLayout() {
        return R.layout.warning_report_layout;
    }

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle(titlePrefix + getString(R.string.warning_report_title));
    }

    @Override
    protected void initView() {
        initTitle();
        firstTab = (TextView) findViewById(R.id.first_tab_name);
        firstTab.setOnClickListener(this);
        seconedTab = (TextView) findViewById(R.id.second_tab_name);
        seconedTab.setOnClickListener(this);
        pullRefreshContainer = (PullRefreshContainer) findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag(TAG);
        pullRefreshContainer.setRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Sets the labels and highlight before the first fragment is shown.
        setTabName();
        showFragment(tabPos);
    }

    private void setTabName(){
            // Any type outside both groups keeps the labels from the layout, but the highlight is
            // still applied.
            switch (typeTag) {
                // 账户/代码两个标签页
                case 0:
                case 1:
                case 3:
                case 4:
                case 7:
                case 8:
                    seconedTab.setText(getString(R.string.code_change_warning_tab));
                    firstTab.setText(getString(R.string.account_change_warning_tab));
                    break;
                // 网站/应用两个标签页
                case 2:
                case 5:
                case 6:
                    seconedTab.setText(getString(R.string.app_cooperate_warning_tab));
                    firstTab.setText(getString(R.string.website_cooperate_warning_tab));
                    break;
            }
            setSelectedColor(tabPos);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.first_tab_name) {
            showFragment(0);
        } else if (resId == R.id.second_tab_name) {
            showFragment(1);
        }
        // Highlights fragmentPos, which showFragment has just updated. A click on any other view
        // re-applies the current highlight.
        setSelectedColor(fragmentPos);
    }

    /**
     * Position 0 highlights the first tab. Any other value highlights the second.
     */
    private void setSelectedColor(int position) {
        if (position == 0) {
            firstTab.setBackgroundResource(R.drawable.warning_bg_selected_left_top_bottom);
            seconedTab.setBackgroundResource(R.drawable.warning_bg_right_top_bottom);
            firstTab.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            seconedTab.setTextColor(ContextCompat.getColor(this, R.color.color_7053D8));
        } else {
            firstTab.setBackgroundResource(R.drawable.warning_bg_left_top_bottom);
            seconedTab.setBackgroundResource(R.drawable.warning_bg_selected_right_top_bottom);
            firstTab.setTextColor(ContextCompat.getColor(this, R.color.color_7053D8));
            seconedTab.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        }
    }

    public void hideFragment(FragmentTransaction ft) {
        // Every fragment is hidden first, so only the one shown later in the same transaction
        // stays visible.
        ft.hide(accountWarningFragment);
        ft.hide(codeWarningFragment);
        ft.hide(appWarningFragment);
        ft.hide(websiteWarningFragment);
    }

    public void showFragment(int position) {
        // Tapping the tab already shown does nothing, which also avoids re-adding or re-showing
        // its fragment.
        if (position == fragmentPos)
            return;
        fragmentPos = position;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (position) {
            case 0:
                switch (typeTag) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // On first use the activity registers as the progress listener, and the
                        // type is set as arguments before the fragment is added. setWarningTag is
                        // called again on every show.
                        if (!accountWarningFragment.isAdded()) {
                            accountWarningFragment.setProgressListener(this);
                            Bundle b = new Bundle();
                            b.putInt("warning_tag", typeTag);
                            accountWarningFragment.setArguments(b);
                            ft.add(R.id.data_container, accountWarningFragment);
                        }
                        accountWarningFragment.setWarningTag(typeTag);
                        ft.show(accountWarningFragment);
                        break;
                    case 2:
                    case 5:
                    case 6:
                        if (!websiteWarningFragment.isAdded()) {
                            websiteWarningFragment.setProgressListener(this);
                            Bundle b = new Bundle();
                            b.putInt("warning_tag", typeTag);
                            websiteWarningFragment.setArguments(b);
                            ft.add(R.id.data_container, websiteWarningFragment);
                        }
                        websiteWarningFragment.setWarningTag(typeTag);
                        ft.show(websiteWarningFragment);
                        break;
                }
                break;
            case 1:
                switch (typeTag) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        if (!codeWarningFragment.isAdded()) {
                            codeWarningFragment.setProgressListener(this);
                            Bundle b = new Bundle();
                            b.putInt("warning_tag", typeTag);
                            codeWarningFragment.setArguments(b);
                            ft.add(R.id.data_container, codeWarningFragment);
                        }
                        codeWarningFragment.setWarningTag(typeTag);
                        ft.show(codeWarningFragment);
                        break;
                    case 2:
                    case 5:
                    case 6:
                        if (!appWarningFragment.isAdded()) {
                            appWarningFragment.setProgressListener(this);
                            Bundle b = new Bundle();
                            b.putInt("warning_tag", typeTag);
                            appWarningFragment.setArguments(b);
                            ft.add(R.id.data_container, appWarningFragment);
                        }
                        appWarningFragment.setWarningTag(typeTag);
                        ft.show(appWarningFragment);
                        break;
                }
                break;
        }
        // Commits even after the state has been saved, without throwing. Such a change may be lost
        // if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRefresh(PullRefreshContainer container) {
        // Ignores pulls while one is in progress. Only finishRefresh clears the flag.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        pullRefreshContainer.refreshAction();
        switch (typeTag) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 7:
            case 8:

                // fragmentPos 0 means the first tab. Any other value, including -1, goes to the
                // second tab's fragment.
                if (fragmentPos == 0) {
                    accountWarningFragment.addEmpty();
                } else {
                    codeWarningFragment.addEmpty();
                }
                break;
            case 2:
            case 5:
            case 6:
                if (fragmentPos == 0) {
                    websiteWarningFragment.addEmpty();
                } else {
                    appWarningFragment.addEmpty();
                }
                break;
        }
    }

    private void finishRefresh() {
        // Guards a callback that arrives before initView has assigned the container.
        if (pullRefreshContainer != null) {
            pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }

    @Override
    public void showProgressDialogFromFragment() {
        // A fragment-driven load shows the indicator but does not set isRefreshing, so a later
        // pull can still start. While a pull is active, this call is skipped.
        if (isRefreshing) {
            return;
        }
        pullRefreshContainer.refreshAction();
    }

    @Override
    public void hideProgressDialogFromFragment() {
        // Any hide request from a fragment ends the indicator and clears the refresh flag.
        finishRefresh();
    }
}
