/*
 * Shows the website or app cooperation report, chosen by the from_tag extra, with a
 * ReportDataFragment inside a pull-to-refresh container and up to three entry rows below it.
 * changeBottomLayout records the warning type and shows or hides the rows. getWarningTag and
 * getWarningPrefix turn that type and the source into extras for the warning screen.
 * curSecondMenuPos, set from outside through its setter, picks the tab and the report variant
 * passed on when a row is tapped. The fragment drives the refresh indicator through the listener
 * callbacks, guarded by isRefreshing as in the other report screens.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.fragment.ReportDataFragment;
import com.baidu.unionads.R;

public class CooperateReportActivity extends AppBaseActivity implements View.OnClickListener, PullRefreshContainer.RefreshListener, ReportDataFragment.ReportDataListener {

    /**
     * The same key is read here and also written for ApplicationWebSiteReportActivity, where its
     * value is the fromType computed in onClick rather than 0 or 1.
     */
    public static final String FROM_TAG = "from_tag";
    public static final int FROM_WEB_TAG = 0;
    public static final int FROM_APP_TAG = 1;
    private static final String TAG = "CooperateReportActivity";
    /**
     * Warning types stored in warningType; they select the visible rows and the tag and prefix
     * sent to WarningReportActivity.
     */
    private static final int ALL_WARNING = 0;
    private static final int WM_CODE_WARNING = 1;
    private static final int CONTENTUNION_WARNING = 2;
    private PullRefreshContainer pullRefreshContainer;
    private FrameLayout reportContainer;
    private ReportDataFragment reportDataFragment;
    private boolean isRefreshing = true;
    /**
     * -1 when the extra is missing; every check here compares with FROM_WEB_TAG, so -1 behaves
     * like the app source, except that it gives warning tab 0 and fromType 0.
     */
    private int from;
    private int warningType = ALL_WARNING;
    /**
     * Written through setCurSecondMenuPos; values 1 and 2 change the tab and fromType in onClick,
     * and others fall back to the defaults.
     */
    private int curSecondMenuPos = 0;
    private int currentTimeIndex = 1;

    public void setCurSecondMenuPos(int curSecondMenuPos) {
        this.curSecondMenuPos = curSecondMenuPos;
    }

    private void setTitle() {
        // The web source gets the website title; any other source value gets the app title.
        setTitleText(from == FROM_WEB_TAG ? getString(R.string.web_report_title)
                : getString(R.string.app_report_title));
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    private LinearLayout warningLayout;
    private LinearLayout codeLayout;
    private LinearLayout appWebLayout;
    private View lineView;

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        from = intent.getIntExtra(FROM_TAG, -1);
        currentTimeIndex = intent.getIntExtra("default_selected_time_position", 1);
    }

    @Override
    public void initView() {
        setTitle();
        lineView = findViewById(R.id.line_middle);
        pullRefreshContainer = (PullRefreshContainer) findViewById(R.id.pull_refresh_container);
        pullRefreshContainer.setTag(TAG);
        pullRefreshContainer.setRefreshListener(this);
        pullRefreshContainer.refreshAction();
        reportContainer = (FrameLayout) findViewById(R.id.report_container);
        warningLayout = (LinearLayout) findViewById(R.id.warning_ll);
        warningLayout.setOnClickListener(this);
        codeLayout = (LinearLayout) findViewById(R.id.app_code_ll);
        codeLayout.setOnClickListener(this);
        appWebLayout = (LinearLayout) findViewById(R.id.app_web_ll);
        appWebLayout.setOnClickListener(this);
        TextView reportName = (TextView) findViewById(R.id.report_name);
        reportName.setText(from == FROM_WEB_TAG ? getString(R.string.top_website_report_title) : getString(R.string.top_application_report_title));
        warningDivide = findViewById(R.id.warning_divide);
        android.support.v4.app.FragmentTransaction transaction
                = getSupportFragmentManager().beginTransaction();
        reportDataFragment = new ReportDataFragment();
        Bundle bundle = new Bundle();
        // The web source asks the fragment for report type 2; any other source asks for type 1.
        int tag = from == FROM_WEB_TAG ? 2 : 1;
        bundle.putInt("report_type", tag);
        bundle.putInt("default_selected_time_position", currentTimeIndex);
        reportDataFragment.setArguments(bundle);
        transaction.add(R.id.report_container, reportDataFragment);
        transaction.show(reportDataFragment);
        try {
            // A commit failure is only printed, and the listener is still attached afterwards.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportDataFragment.setListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public int intiLayout() {
        return R.layout.app_report_layout;
    }

    @Override
    public void onRefresh(PullRefreshContainer refreshContainer) {
        pullRefreshContainer.refreshAction();
        // Reload the fragment's report while the container shows the indicator.
        reportDataFragment.reload();
    }

    @Override
    public void showProgressDialogFromFragment() {
        // Ignored until the first refresh finishes; from then on, each request from the fragment
        // restarts the indicator.
        if (isRefreshing) {
            return;
        }
        pullRefreshContainer.refreshAction();
    }

    @Override
    public void hideProgressDialogFromFragment() {
        finishRefresh();
    }

    private View warningDivide;

    private void finishRefresh() {
        if (pullRefreshContainer != null) {
            pullRefreshContainer.finishRefresh();
        }
        isRefreshing = false;
    }

    /**
     * ALL_WARNING hides the extra rows, WM_CODE_WARNING shows the code row, the app/website row
     * and both dividers, and CONTENTUNION_WARNING shows only the app/website row and its divider.
     * Any other value changes nothing, including warningType.
     */
    public void changeBottomLayout(int type) {
        switch (type) {
            case ALL_WARNING:
                warningType = ALL_WARNING;
                appWebLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                warningDivide.setVisibility(View.GONE);
                break;
            case WM_CODE_WARNING:
                warningType = WM_CODE_WARNING;
                appWebLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                warningDivide.setVisibility(View.VISIBLE);
                break;
            case CONTENTUNION_WARNING:
                warningType = CONTENTUNION_WARNING;
                appWebLayout.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                warningDivide.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Combines warningType with the source: the website source gets 3, 4 or 5 and the app source
     * gets 0, 1 or 2 for the three types in order. For example, WM_CODE_WARNING from the web gives
     * 4.
     */
    private int getWarningTag() {
        int tag = -1;
        switch (warningType) {
            case ALL_WARNING:
                tag = from == FROM_WEB_TAG ? 3 : 0;
                break;
            case WM_CODE_WARNING:
                tag = from == FROM_WEB_TAG ? 4 : 1;
                break;
            case CONTENTUNION_WARNING:
                tag = from == FROM_WEB_TAG ? 5 : 2;
                break;
        }
        return tag;
    }

    /**
     * Returns the source's cooperation tab title, plus "-" and the bidding or content-union name
     * for the two narrower types.
     */
    private String getWarningPrefix() {
        String defaultTitle = "";
        switch (warningType) {
            case ALL_WARNING:
                defaultTitle = from == FROM_WEB_TAG ? getString(R.string.website_cooperate_warning_tab) : getString(R.string.app_cooperate_warning_tab);
                break;
            case WM_CODE_WARNING:
                defaultTitle = (from == FROM_WEB_TAG ? getString(R.string.website_cooperate_warning_tab) : getString(R.string.app_cooperate_warning_tab)) + "-" + getString(R.string.wm_jingjia);
                break;
            case CONTENTUNION_WARNING:
                defaultTitle = (from == FROM_WEB_TAG ? getString(R.string.website_cooperate_warning_tab) : getString(R.string.app_cooperate_warning_tab)) + "-" + getString(R.string.content_union);
                break;
        }
        return defaultTitle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.warning_ll:
                Intent intent = new Intent(getBaseContext(), WarningReportActivity.class);
                intent.putExtra("warning_tag", getWarningTag());
                intent.putExtra("warning_prefix_tag", getWarningPrefix());
                // The second tab is chosen only for the app source with curSecondMenuPos 2.
                intent.putExtra("warning_tab_tag", from == FROM_APP_TAG && curSecondMenuPos == 2 ? 1 : 0);
                startActivity(intent);
                break;

            case R.id.app_code_ll:
                Intent intent2 = new Intent(getBaseContext(), CodeReportActivity.class);
                // Code type 0 for the website source and 1 otherwise; the business name is always
                // the cooperation tab title plus the bidding name, whatever warningType is.
                intent2.putExtra("code_type", from == FROM_WEB_TAG ? 0 : 1);
                String value = (from == FROM_WEB_TAG ? getString(R.string.website_cooperate_warning_tab) : getString(R.string.app_cooperate_warning_tab)) + "-" +
                        getString(R.string.wm_jingjia);
                intent2.putExtra("business_name", value);
                startActivity(intent2);
                break;

            case R.id.app_web_ll:
                Intent intent3 = new Intent(getBaseContext(), ApplicationWebSiteReportActivity.class);
                int fromType = 0;
                // Maps the source and menu position to the target's type: web with position 1
                // gives 2 and position 2 gives 3, app with position 1 gives 0 and position 2 gives
                // 1, and anything else keeps 0. For example, web at position 2 sends 3.
                switch (from) {
                    case FROM_WEB_TAG:
                        if (curSecondMenuPos == 1) {
                            fromType = 2;
                        } else if (curSecondMenuPos == 2) {
                            fromType = 3;
                        }
                        break;

                    case FROM_APP_TAG:
                        if (curSecondMenuPos == 1) {
                            fromType = 0;
                        } else if (curSecondMenuPos == 2) {
                            fromType = 1;
                        }
                        break;
                }
                intent3.putExtra(FROM_TAG, fromType);
                intent3.putExtra("business_name", getWarningPrefix());
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void changeData(String title, String content) {

    }

    @Override
    public void setCurrentTimeIndex(int currentTimeIndex) {

    }
}
