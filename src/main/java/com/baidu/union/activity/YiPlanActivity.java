/*
 * Hosts two tabs, a monthly data report and advice, as fragments that share one container, and
 * links them to a pull-to-refresh container. showFragment hides both fragments, adds the chosen
 * one on first use and records it in tagFragment. The tab labels are restyled after clicks.
 * Fragments call back through the ProgressView methods to end or show the refresh indicator.
 * isRefreshing gates onRefresh, so a new pull is ignored while a load is still running.
 */
package com.baidu.union.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.union.view.ProgressView;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.YiPlanAdviceFragment;
import com.baidu.union.fragment.YiPlanDataReportFragment;
import com.baidu.unionads.R;

public class YiPlanActivity extends AppBaseActivity implements View.OnClickListener, PullRefreshContainer.RefreshListener, ProgressView {
    private static final String TAG = "YiPlanActivity";
    /**
     * -1 means no tab is shown yet, so the first showFragment call is never skipped.
     */
    private int tagFragment = -1;
    public static final int REPORT_TAG = 0;
    public static final int ADVICE_TAG = 1;
    private TextView dataReportView;
    private TextView adviceView;
    private FrameLayout reportContainer;
    private YiPlanDataReportFragment dataReportFragment = new YiPlanDataReportFragment();
    private YiPlanAdviceFragment adviceFragment = new YiPlanAdviceFragment();
    private PullRefreshContainer pullRefreshContainer;
    /**
     * Starts true because initView triggers a refresh at once; it becomes false only when a
     * fragment calls hideProgressDialogFromFragment.
     */
    private boolean isRefreshing = true;

    private void initTitle(){
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle("亿金计划");
    }

    public void hideFragment(FragmentTransaction ft) {
        if (dataReportFragment != null) {
            ft.hide(dataReportFragment);
        }

        if (adviceFragment != null) {
            ft.hide(adviceFragment);
        }
    }

    public void showFragment(int index) {
        // Selecting the tab that is already shown does nothing and starts no transaction.
        if(index == tagFragment){
            return;
        }
        tagFragment = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding both fragments first leaves only the chosen one visible after the show call.
        hideFragment(ft);
        switch (index) {
            case REPORT_TAG:
                if (!adviceFragment.isAdded()) {
                    // The callback is set before the fragment is added so that it can report
                    // progress to this activity.
                    dataReportFragment.setProgressCallback(this);
                    ft.add(R.id.report_container, dataReportFragment);
                }
                ft.show(dataReportFragment);
                break;
            case ADVICE_TAG:
                if (!adviceFragment.isAdded()) {
                    adviceFragment.setProgressCallback(this);
                    ft.add(R.id.report_container, adviceFragment);
                }
                ft.show(adviceFragment);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state was saved,
        // at the cost that the change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        initTitle();
        pullRefreshContainer = (PullRefreshContainer)findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag(TAG);
        pullRefreshContainer.setRefreshListener(this);
        // Shows the refresh indicator immediately, which matches the initial isRefreshing value of
        // true.
        pullRefreshContainer.refreshAction();
        reportContainer = (FrameLayout)findViewById(R.id.report_container);
        dataReportFragment = new YiPlanDataReportFragment();
        dataReportView = (TextView)findViewById(R.id.data_report);
        // Appends the current year and month in yyyy-MM form, in parentheses, to the label text
        // from the layout.
        dataReportView.setText(dataReportView.getText()+"("+DateUtil.formatWithPattern("yyyy-MM")+")");
        dataReportView.setOnClickListener(this);
        adviceView = (TextView)findViewById(R.id.advice);
        adviceView.setOnClickListener(this);
        // The initial tab keeps the layout's label styling, because setSeletedView runs only on
        // clicks.
        showFragment(REPORT_TAG);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int intiLayout() {
        return R.layout.yi_plan_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.data_report:
                showFragment(REPORT_TAG);
                // Must run after showFragment, because it reads the tagFragment value that
                // showFragment updates.
                setSeletedView();
                break;
            case R.id.advice:
                showFragment(ADVICE_TAG);
                setSeletedView();
                break;
        }
    }

    private void setSeletedView(){
        // The selected tab gets white text and a selected background, and the other tab gets text
        // colour 7053D8 with a plain background.
        if(tagFragment == ADVICE_TAG){
            dataReportView.setTextColor(ContextCompat.getColor(this,R.color.color_7053D8));
            adviceView.setTextColor(ContextCompat.getColor(this,R.color.color_white));
            dataReportView.setBackgroundResource(R.drawable.warning_bg_left_top_bottom);
            adviceView.setBackgroundResource(R.drawable.warning_bg_selected_right_top_bottom);
        }else{
            adviceView.setBackgroundResource(R.drawable.warning_bg_right_top_bottom);
            dataReportView.setBackgroundResource(R.drawable.warning_bg_selected_left_top_bottom);
            adviceView.setTextColor(ContextCompat.getColor(this,R.color.color_7053D8));
            dataReportView.setTextColor(ContextCompat.getColor(this,R.color.color_white));
        }
    }

    @Override
    public void onRefresh(PullRefreshContainer container) {
        // A pull that arrives while a load is still running is ignored until finishRefresh clears
        // the flag.
        if(isRefreshing){
            return;
        }
        isRefreshing = true;
        pullRefreshContainer.refreshAction();
        // On the advice tab a refresh only calls addEmpty; any other state reloads the report.
        if (tagFragment == ADVICE_TAG) {
            adviceFragment.addEmpty();
        }else {
            dataReportFragment.requestReport();
        }
    }

    private void finishRefresh() {
        // Guards against a fragment finishing before initView has looked up the container.
        if(null != pullRefreshContainer) {
            pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }

    @Override
    public void hideProgressDialogFromFragment() {
        finishRefresh();
    }

    @Override
    public void showProgressDialogFromFragment() {
        // Does not restart the indicator during an active refresh, and it leaves isRefreshing
        // unchanged.
        if(isRefreshing){
            return;
        }
        pullRefreshContainer.refreshAction();
    }
}
