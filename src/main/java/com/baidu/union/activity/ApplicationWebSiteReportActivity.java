/*
 * Shows one business's report, with the variant chosen by the integer from_tag extra: web or app,
 * external or content-union. initView reads the extras and sets the title to the business name
 * plus a website or application heading. It starts the pull-refresh indicator and adds a
 * ReportDataFragment whose "report_type" argument is derived from the tag. The fragment reports
 * its loading through the listener callbacks, which start or stop that same indicator, and a
 * pull-to-refresh asks the fragment to reload.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.ReportDataFragment;
import com.baidu.unionads.R;

public class ApplicationWebSiteReportActivity extends AppBaseActivity implements View.OnClickListener, PullRefreshContainer.RefreshListener, ReportDataFragment.ReportDataListener {
    private static final String TAG = "ApplicationWebSiteReportActivity";
    private PullRefreshContainer pullRefreshContainer;
    /**
     * Starts true to match the indicator started in initView, so a progress request from the
     * fragment during that first load is ignored; finishRefresh clears it and nothing here sets it
     * again, so later requests always call refreshAction.
     */
    private boolean isRefreshing = true;
    /*业务名称*/
    public static final String BUSINESS_NAME = "business_name";
    /**
     * If the extra is absent, the title concatenation shows this as the text "null".
     */
    private String businessName;
    private FrameLayout reportContainer;
    private ReportDataFragment reportDataFragment;
    public static final int FROM_APP_WM_TAG = 0;//来自APP|外部版本
    public static final int FROM_APP_CONTENT_UNION_TAG = 1;//来自APP|内容联盟版本
    public static final int FROM_WEB_WM_TAG = 2;//来自WEB-外部版本
    public static final int FROM_WEB_CONTENT_UNION_TAG = 3;//来自WEB-内容联盟版本
    public static final String FROM_TAG = "from_tag";
    /**
     * Holds -1 when the intent lacks the extra, giving report type 0 and an empty heading; stays
     * 0, the app external variant, when there is no intent at all.
     */
    private int fromTag;


    @Override
    public int intiLayout() {
        return R.layout.application_website_report_layout;
    }

    @Override
    public void initView() {
        // Must run first, since the title and the report type both read the parsed extras.
        parseIntent();
        initTitle();
        pullRefreshContainer = (PullRefreshContainer)findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag(TAG);
        pullRefreshContainer.setRefreshListener(this);
        // Started before the fragment exists; the fragment's hide callback is what stops it.
        pullRefreshContainer.refreshAction();
        reportContainer = (FrameLayout)findViewById(R.id.report_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        reportDataFragment = new ReportDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("report_type", getReportType());
        reportDataFragment.setArguments(bundle);
        ft.add(R.id.report_container, reportDataFragment);
        ft.show(reportDataFragment);
        // A failed commit is only logged; the listener below is still set on the fragment object.
        try{
            ft.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
        // commit only schedules the transaction, so the listener is in place before the fragment's
        // lifecycle runs.
        reportDataFragment.setListener(this);
    }

    /**
     * Maps the entry tag to the report type sent to the fragment: 0 gives 6, 1 gives 11, 2 gives
     * 4, 3 gives 10, and any other value gives 0.
     */
    private int getReportType() {
        int reportype = 0;
        switch (fromTag){
            case FROM_APP_CONTENT_UNION_TAG:
                reportype = 11;
                break;
            case FROM_APP_WM_TAG:
                reportype = 6;
                break;
            case FROM_WEB_WM_TAG:
                reportype = 4;
                break;
            case FROM_WEB_CONTENT_UNION_TAG:
                reportype = 10;
            default:
                break;
        }
        return reportype;
    }

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle(businessName + "-" + getTitleContent());
    }

    /**
     * Both web tags share the website heading and both app tags the application heading; for tag 1
     * the title becomes the business name, a hyphen and the application report heading.
     */
    private String getTitleContent() {
        String titleContent = "";
        switch (fromTag){
            case FROM_WEB_CONTENT_UNION_TAG:
            case FROM_WEB_WM_TAG:
                titleContent = getString(R.string.top_website_report_title);
                break;
            case FROM_APP_CONTENT_UNION_TAG:
            case FROM_APP_WM_TAG:
                titleContent = getString(R.string.top_application_report_title);
                break;
            default:
                break;

        }
        return titleContent;
    }

    private void parseIntent() {
        Intent i = getIntent();
        if(i == null){
            return;
        }
        businessName = i.getStringExtra(BUSINESS_NAME);
        fromTag = i.getIntExtra(FROM_TAG, -1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh(PullRefreshContainer container) {
        // The indicator stays on until the fragment calls hideProgressDialogFromFragment.
        pullRefreshContainer.refreshAction();
        reportDataFragment.reload();
    }

    @Override
    public void changeData(String selectName, String tag){
    }

    private void finishRefresh() {
        if (this.pullRefreshContainer != null) {
            this.pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }

    @Override
    public void setCurrentTimeIndex(int currentIndex) {
    }

    @Override
    public void showProgressDialogFromFragment() {
        // Avoids restarting the indicator while isRefreshing is still set.
        if (isRefreshing) return;
        pullRefreshContainer.refreshAction();
    }

    @Override
    public void hideProgressDialogFromFragment() {
        finishRefresh();
    }
}
