/*
 * Shows the content-union report: a ReportDataFragment of report type 3 sits inside a
 * pull-to-refresh container, and website/app warning lines above it come from a separate batch
 * request. The fragment drives the refresh indicator through the ReportDataListener callbacks. The
 * isRefreshing flag keeps a second refresh from starting while the first one, begun in initView,
 * is still running. Tapping the warning row opens WarningReportActivity for content-union
 * warnings, with the tab chosen by menuPosition.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.ReportDataFragment;
import com.baidu.union.presenter.ContentUnionWarningPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

public class ContentUnionReportActivity extends AppBaseActivity implements View.OnClickListener, IBatchCallBack<Object>, PullRefreshContainer.RefreshListener, ReportDataFragment.ReportDataListener {

    private static final String TAG = "ContentUnionReportActivity";
    private ReportDataFragment reportDataFragment;
    /**
     * Starts true because initView starts a refresh; finishRefresh clears it, and nothing in this
     * activity sets it back to true.
     */
    private boolean isRefreshing = true;
    private LinearLayout warningLayout;
    private ContentUnionWarningPresenter presenter;
    private TextView webWarning;
    private TextView appWarning;
    /**
     * Default time selection 1 unless the intent carries one; it is passed to the fragment's
     * arguments in initView.
     */
    private int currentTimeIndex = 1;
    /**
     * Set only through setMenuPosition; a value of 2 picks the second warning tab in onClick.
     */
    private int menuPosition;

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        currentTimeIndex = intent.getIntExtra("default_selected_time_position", 1);
    }

    private void initTitle() {
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle(getString(R.string.content_union_title));
    }

    @Override
    public void initView() {
        initTitle();
        pullRefreshContainer = (PullRefreshContainer) findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag(TAG);
        pullRefreshContainer.setRefreshListener(this);
        // The indicator is started here before the fragment exists, which is why isRefreshing
        // begins as true.
        pullRefreshContainer.refreshAction();
        reportContainer = (FrameLayout) findViewById(R.id.report_container);
        warningLayout = (LinearLayout) findViewById(R.id.warning_ll);
        warningLayout.setOnClickListener(this);

        webWarning = (TextView) findViewById(R.id.web_site_warning);
        appWarning = (TextView) findViewById(R.id.app_warning);
        android.support.v4.app.FragmentTransaction transaction
                = getSupportFragmentManager().beginTransaction();
        reportDataFragment = new ReportDataFragment();
        Bundle bundle = new Bundle();
        // Report type 3 and the time selection reach the fragment only through these arguments, so
        // they must be set before the transaction is committed.
        bundle.putInt("report_type", 3);
        bundle.putInt("default_selected_time_position", currentTimeIndex);
        reportDataFragment.setArguments(bundle);
        transaction.add(R.id.report_container, reportDataFragment);
        transaction.show(reportDataFragment);
        try {
            // A commit failure is only printed; the code carries on and still attaches the
            // listener and requests warnings.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit only schedules the add, so the listener is attached before the fragment runs its
        // lifecycle.
        reportDataFragment.setListener(this);
        presenter = new ContentUnionWarningPresenter(this, this);
        // The warning request is independent of the fragment and is sent only here, not again on
        // pull-to-refresh.
        getWarningInfo();
    }

    public void getWarningInfo() {
        BatchRequest.Request request = new BatchRequest.Request();
        UnionUtils
                .fillServiceRequest(request, "gateway/json/nms/v3/UnAdaptorService/call", 40, null, "EarlyWarningService", "getContentEarlyWarningConfig");
        BatchRequest.Request[] requests = {request};
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (presenter != null) {
            presenter.requestBatch(batchRequest);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public int intiLayout() {
        return R.layout.content_union_report_layout;
    }

    @Override
    public void onBatchReceivedData(Object data, int request_id) {
        ContentUnionWarningResponse response = null;
        try {
            response = JacksonUtil.str2Obj((String) data, ContentUnionWarningResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure, null data or an empty list leaves both warning lines exactly as they
        // were.
        if (response == null || response.data == null || response.data.size() == 0) {
            return;
        }

        // Both lines are hidden first so that a medium type missing from the data stays hidden.
        webWarning.setVisibility(View.GONE);
        appWarning.setVisibility(View.GONE);
        for (ContentUnionWarningResponse.Data data1 : response.data) {
            if (data1 == null) {
                continue;
            }

            // mediumtype 0 drives the website line and 1 the app line; other types are skipped,
            // and if one type appears twice, the later entry wins.
            if (data1.mediumtype == 0) { // website
                if (data1.isExceed == 1) {
                    webWarning.setVisibility(View.VISIBLE);
                    // The format receives two change texts, first for divide and then for views.
                    webWarning.setText(String.format(getString(R.string.website_warning), getWarningString(data1.evedayDivide, data1.yesterdayDivide, data1.divideRatio), getWarningString(data1.evedayViews, data1.yesterdayViews, data1.viewsRatio)));
                } else {
                    webWarning.setVisibility(View.GONE);
                }
            } else if (data1.mediumtype == 1) { // app
                if (data1.isExceed == 1) {
                    appWarning.setVisibility(View.VISIBLE);
                    appWarning.setText(String.format(getString(R.string.application_warning), getWarningString(data1.evedayDivide, data1.yesterdayDivide, data1.divideRatio), getWarningString(data1.evedayViews, data1.yesterdayViews, data1.viewsRatio)));
                } else {
                    appWarning.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a change text: its direction comes from yesterday minus today and its size from the
     * ratio argument, with the ratio's sign dropped. For example, today 80, yesterday 100 and
     * ratio -0.2 give a difference of 20, so the result is the "上升" prefix plus the percent text
     * for "0.2".
     */
    private String getWarningString(double todayValue, double yesterdayValue, double value) {
        String warningText = "--";
        double valueSub = yesterdayValue - todayValue;
        // Exact double comparison: only identical values give the unchanged text.
        if (valueSub == 0) {
            warningText = "不变";
        } else if (valueSub > 0) {
            warningText = "上升" + StringUtils.getTwoDecimalPointPercent(String.valueOf(Math.abs(value)));
        } else {
            warningText = "下降" + StringUtils.getTwoDecimalPointPercent(String.valueOf(Math.abs(value)));
        }
        return warningText;
    }

    @Override
    public void onBatchReceivedDataFailed(long n, int errorCode) {
        // On failure both texts get dash placeholders, but their visibility is not changed, so a
        // hidden line stays hidden.
        appWarning.setText(String.format(getString(R.string.application_warning), "--", "--"));
        webWarning.setText(String.format(getString(R.string.website_warning), "--", "--"));
    }

    @Override
    public void onRefresh(PullRefreshContainer refreshContainer) {
        // Pull-to-refresh reloads only the fragment's report.
        pullRefreshContainer.refreshAction();
        reportDataFragment.reload();
    }

    @Override
    public void showProgressDialogFromFragment() {
        // Ignored while the first refresh is still running; after finishRefresh, each request from
        // the fragment starts the indicator again.
        if (isRefreshing) {
            return;
        }
        pullRefreshContainer.refreshAction();
    }

    @Override
    public void hideProgressDialogFromFragment() {
        finishRefresh();
    }

    private void finishRefresh() {
        if (pullRefreshContainer != null) {
            pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }

    private PullRefreshContainer pullRefreshContainer;
    private FrameLayout reportContainer;

    public void setMenuPosition(int position) {
        this.menuPosition = position;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.warning_ll) {
            Intent intent = new Intent(this, WarningReportActivity.class);
            intent.putExtra("warning_tag", 6);
            intent.putExtra("warning_prefix_tag", "内容联盟");
            // Tab 1 is chosen only when menuPosition is 2; every other position opens tab 0.
            intent.putExtra("warning_tab_tag", menuPosition == 2 ? 1 : 0);
            startActivity(intent);
        }
    }

    @Override
    public void changeData(String title, String content) {

    }

    @Override
    public void setCurrentTimeIndex(int currentTimeIndex) {

    }
}
