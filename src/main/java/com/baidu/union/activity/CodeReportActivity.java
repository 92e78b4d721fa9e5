/*
 * Shows a report screen for one business: it reads the business name and code type from the
 * launching intent, titles the page with them, and embeds a ReportDataFragment whose report type
 * is chosen from the code type. The fragment sits under a pull-to-refresh container; a pull
 * gesture reloads the fragment, and the fragment calls back to show or hide the spinner. The
 * isRefreshing flag keeps the fragment from restarting the spinner while the initial refresh,
 * started in initView, is still showing.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.ReportDataFragment;
import com.baidu.unionads.R;

public class CodeReportActivity extends AppBaseActivity implements View.OnClickListener,
        PullRefreshContainer.RefreshListener, ReportDataFragment.ReportDataListener {
    public static final String BUSINESS_NAME = "business_name";
    public static final String CODE_TYPE = "code_type";
    public static final int WEB_CODE_TYPE = 0;
    public static final int APP_CODE_TYPE = 1;
    private static final String TAG = "CodeReportActivity";
    private PullRefreshContainer pullRefreshContainer;
    private FrameLayout reportContainer;
    private ReportDataFragment reportDataFragment;
    private String businessName;
    private int codeType;
    /**
     * Starts true because initView triggers a refresh at once; finishRefresh clears it, after
     * which fragment requests may start the spinner again.
     */
    private boolean isRefreshing = true;

    @Override
    public void initView() {
        // Must run first: initTitle reads businessName and the fragment argument below reads
        // codeType.
        parseIntent();
        initTitle();
        pullRefreshContainer = (PullRefreshContainer) findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag("CodeReportActivity");
        pullRefreshContainer.setRefreshListener(this);
        pullRefreshContainer.refreshAction();

        reportContainer = (FrameLayout) findViewById(R.id.report_container);
        // add fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        reportDataFragment = new ReportDataFragment();
        Bundle bundle = new Bundle();
        // Only WEB_CODE_TYPE (0) yields 5; every other value, including the -1 default for a
        // missing extra, yields 7.
        bundle.putInt("report_type", codeType == 0 ? 5 : 7);
        reportDataFragment.setArguments(bundle);
        transaction.add(R.id.report_container, reportDataFragment);
        transaction.show(reportDataFragment);
        // A failing commit is only printed, so execution still reaches the listener registration
        // below.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered after the transaction, so fragment callbacks reach this activity only from
        // this point on.
        reportDataFragment.setListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        // A missing business_name extra leaves businessName null, which string concatenation
        // renders as "null".
        String title = businessName + "-" + getString(R.string.top_code_report_title);
        setTitle(title);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        businessName = intent.getStringExtra(BUSINESS_NAME);
        // Falls back to -1 when the extra is absent.
        codeType = intent.getIntExtra(CODE_TYPE, -1);
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {

        return R.layout.code_report_layout;
    }

    @Override
    public void onRefresh(PullRefreshContainer view) {
        pullRefreshContainer.refreshAction();
        // The spinner is started before the reload so the fragment's later hide callback has
        // something to finish.
        reportDataFragment.reload();
    }

    @Override
    public void changeData(String start, String end) {

    }

    @Override
    public void showProgressDialogFromFragment() {
        // Ignored while the initial refresh is still active, avoiding a second refreshAction on a
        // spinner already running.
        if (isRefreshing) {
            return;
        }

        pullRefreshContainer.refreshAction();
    }

    @Override
    public void hideProgressDialogFromFragment() {
        finishRefresh();
    }

    @Override
    public void setCurrentTimeIndex(int index) {

    }

    private void finishRefresh() {
        if (pullRefreshContainer != null) {
            pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }
}
