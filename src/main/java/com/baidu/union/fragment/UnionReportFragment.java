/*
 * Shows three summary report cards (content union, app cooperation and website cooperation), each
 * with income, views and clicks for a date range picked in a child date fragment. When that
 * fragment calls changeData with begin and end dates, three requests tagged 24, 22 and 23 are sent
 * as one batch through the presenter. Each reply comes back to onBatchReceivedData with its tag,
 * which picks the card to fill, and DataManager's shared warning lists decide whether a card shows
 * a warning. The child also reports the selected date index and drives the pull-refresh indicator,
 * guarded by the refreshing flag. Taps open detail or warning activities, keyed by the same tags.
 */
package com.baidu.union.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.union.activity.ContentUnionReportActivity;
import com.baidu.union.activity.CooperateReportActivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.bean.TotalReportAllSumRequest;
import com.baidu.union.bean.ReportItem;
import com.baidu.union.presenter.TotalAllBusinessSumPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.widget.ReportItemClickView;
import com.baidu.unionads.R;

/**
 * "总表" 页面 报表数据
 */
public class UnionReportFragment extends BaiduFragment implements IBatchCallBack<Object>
        , PullRefreshContainer.RefreshListener, ReportDataFragment.ReportDataListener,ReportItemClickView.ReportItemClickListener{

    /**
     * Set as the tag of the pull-refresh container in onCreateView.
     */
    private static final String TAG = "UnionReportFragment";
    // 内容联盟报表
    private ReportItemClickView unionReportView;
    // 应用合作报表
    private ReportItemClickView appReportView;
    // 网站合作报表
    private ReportItemClickView webReportView;

    // 下拉刷新容器
    private PullRefreshContainer refreshContainer;
    // 日期布局容器
    private FrameLayout reportContainer;

    // 报表的日期片段
    private ReportDataFragment dataFragment;

    // 报表数据请求
    private TotalAllBusinessSumPresenter requestHelper;

    // 刷新状态
    private boolean refreshing = true;
    /**
     * Must match the default_selected_time_position given to the child fragment, so a tap before
     * any date change opens detail pages on the same date option; afterwards the child keeps it
     * updated through setCurrentTimeIndex.
     */
    private int currentTimeIndex = 1; // 日期选择默认索引1

    /**
     * The title bar is set up only when the host is HomeMainActivity and its current fragment key
     * is "union_report_fragment"; in any other host the title is left untouched.
     */
    @Override
    public void onTitleAttach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeMainActivity) {
            boolean isCurrent = ((HomeMainActivity) activity).isCurrentFragment("union_report_fragment");
            if (isCurrent) {
                showTitleBar();
                setupTitleBar();
            }
        }
    }

    // 页面分析埋点
    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "总报表页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "总报表页面");
    }

    private void setupTitleBar() {
        setTitleText(R.string.report_page_title);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setTitleColorId(R.color.color_fffffffd);
        // 此页面不需要展示返回标示
        setLeftButtonVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 自定义事件埋点
        StatWrapper.onEvent(getContext(), "进入总报表页面");
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        View contentView = inflater.inflate(R.layout.total_report_layout, null);

        // 下拉刷新容器
        refreshContainer = (PullRefreshContainer) contentView.findViewById(R.id.pull_refresh_container);
        refreshContainer.setTag(TAG);
        refreshContainer.setRefreshListener(this);
        // The refresh animation starts at creation, which is why refreshing starts as true.
        refreshContainer.refreshAction();

        // 初始化下拉日期布局容器
        reportContainer = (FrameLayout) contentView.findViewById(R.id.report_container);
        // 初始化报表视图
        webReportView = (ReportItemClickView) contentView.findViewById(R.id.web_report);
        webReportView.setReportItemClickViewListener(this);

        appReportView = (ReportItemClickView) contentView.findViewById(R.id.app_report);
        appReportView.setReportItemClickViewListener(this);

        unionReportView = (ReportItemClickView) contentView.findViewById(R.id.union_report);
        unionReportView.setReportItemClickViewListener(this);

        // 初始化下拉批量子Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        dataFragment = new ReportDataFragment();
        Bundle bundle = new Bundle();
        // Report type 0 and default position 1 configure the child date fragment; position 1 is
        // also currentTimeIndex's starting value.
        bundle.putInt("report_type", 0);
        bundle.putInt("default_selected_time_position", 1);
        dataFragment.setArguments(bundle);
        transaction.add(R.id.report_container, dataFragment);
        transaction.show(dataFragment);
        // Any exception from commit is only printed; the listener and presenter below are still
        // set up.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit() runs later on the main thread, so the listener is in place before the child's
        // own lifecycle starts and can call back into this fragment.
        dataFragment.setListener(this);

        // 初始化数据请求类
        requestHelper = new TotalAllBusinessSumPresenter(getActivity(), this);

        return contentView;
    }

    /**
     * The reply is expected as a JSON string; if parsing throws or yields null, no card changes. A
     * reply that arrives after the fragment is detached is dropped.
     */
    @Override
    public void onBatchReceivedData(Object object, int cmd) {
        // 如果 fragment 未添加，则直接丢弃数据
        if (!isAdded()) {
            return;
        }
        TotalReportResponse response = null;
        try {
            response = JacksonUtil.str2Obj((String) object, TotalReportResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return;
        }
        ReportItem item = buildItem(response, cmd);
        // The tags match those set in changeData: 24 content union, 23 app, 22 website; any other
        // tag builds an item but shows nothing. Only the content union card hides its bottom line.
        if (cmd == 24) { // 内容联盟
            unionReportView.setData(item);// 内容联盟没有下边界线
            unionReportView.setLineVisible(false);
        } else if (cmd == 23) { // 应用合作
            appReportView.setData(item);
            appReportView.setLineVisible(true);
        } else if (cmd == 22) { // 网站
            webReportView.setData(item);
            webReportView.setLineVisible(true);
        }
    }

    // 为各个报表增加数据
    private ReportItem buildItem(TotalReportResponse res, int cmd) {
        // id carries the request tag, so the card's item keeps the same 24/23/22 key used
        // everywhere else in this class.
        ReportItem item = new ReportItem();
        item.id = cmd;
        item.firstPosName = "预估收益(元)";
        item.secondPosName = "展现";
        item.thirdPosName = "点击";
        // 获取 报表标题
        item.name = getReportTitle(cmd);
        // 是否展示警告
        item.showWarning = hasWarning(cmd);
        // With no result rows, for example results is empty, the item still has its title, labels
        // and warning flag but no income, view or click values, so the card is drawn without
        // numbers.
        if (res == null || res.results == null || res.results.size() == 0 || res.results.get(0) == null) {
            return item;
        }
        TotalReportResponse.MainData data = res.results.get(0);
        // 填充收益、展现、点击数据
        item.firstPosValue = data.income;
        item.secondPosValue = data.view;
        item.thirdPosValue = data.click;

        return item;
    }

    // 计算是否展示报警文字
    private boolean hasWarning(int cmd) {
        // Tag 23 warns when the app warning list has any entry or the app code-change flag is set;
        // 22 does the same with the website list and flag; 24 warns when either the app or the web
        // content union list is non-empty; any other tag gives false.
        boolean b = false;

        switch (cmd) {
            case 23:
                // 应用合作报表
                b = (DataManager.getInstance().appWmWarningDataList != null && DataManager.getInstance().appWmWarningDataList.size() > 0)
                        || DataManager.getInstance().isAppCodeChangeWarning;
                break;
            case 22:
                // 网站合作
                b = (DataManager.getInstance().webWmWarningDataList != null && DataManager.getInstance().webWmWarningDataList.size() > 0)
                        || DataManager.getInstance().isWebCodeChangeWarning;
                break;
            case 24:
                // 内容联盟
                b = (DataManager.getInstance().appContentUnionWarningDataList != null
                        && DataManager.getInstance().appContentUnionWarningDataList.size() > 0)
                        || (DataManager.getInstance().webContentUnionWarningDataList != null
                        && DataManager.getInstance().webContentUnionWarningDataList.size() > 0);
                break;
            default:
                break;
        }

        return b;
    }


    @Override
    public void onWarningClick(int cmd) {
        // Website (22) sends warning_tag 3 with the website tab label, app (23) sends 0 with the
        // app tab label, and content union (24) sends tag 6, a fixed prefix and tab 0; other tags
        // open nothing.
        switch (cmd) {
            case 23:
            case 22:
                // 应用合作报表、网站合作报表的跳转
                Intent intent = new Intent(getContext(), WarningReportActivity.class);
                intent.putExtra("warning_tag", cmd == 22 ? 3 : 0);
                intent.putExtra("warning_prefix_tag", cmd == 22 ?
                        getString(R.string.website_cooperate_warning_tab) : getString(R.string.app_cooperate_warning_tab));
                startActivity(intent);
                break;
            case 24:
                // 内容联盟报表
                Intent warningIntent = new Intent(getContext(), WarningReportActivity.class);
                warningIntent.putExtra("warning_tag", 6);
                warningIntent.putExtra("warning_prefix_tag", "内容联盟");
                warningIntent.putExtra("warning_tab_tag", 0);
                startActivity(warningIntent);
                break;
        }
    }
    @Override
    public void onItemClick(int cmd) {
        // Website and app share CooperateReportActivity and differ only by from_tag (0 web, 1
        // app); every detail page gets currentTimeIndex so it opens on the date option chosen
        // here.
        switch (cmd) {
            case 22:
                // 网站
                Intent webIntent = new Intent(getContext(), CooperateReportActivity.class);
                webIntent.putExtra("from_tag", 0);
                webIntent.putExtra("default_selected_time_position", currentTimeIndex);
                startActivity(webIntent);

                break;
            case 23:
                // 应用
                Intent appIntent = new Intent(getContext(), CooperateReportActivity.class);
                appIntent.putExtra("from_tag", 1);
                appIntent.putExtra("default_selected_time_position", currentTimeIndex);
                startActivity(appIntent);
                break;
            case 24:
                // 内容联盟
                Intent unionIntent = new Intent(getContext(), ContentUnionReportActivity.class);
                unionIntent.putExtra("default_selected_time_position", currentTimeIndex);
                startActivity(unionIntent);
                break;
        }
    }


    // 子 Fragment 回调当前选择的日期索引
    @Override
    public void setCurrentTimeIndex(int index) {
        currentTimeIndex = index;
    }

    // 获取输入时间段的总报表数据
    @Override
    public void changeData(String begin, String end) {

            // 内容联盟报表请求
            TotalReportAllSumRequest unionSum = new TotalReportAllSumRequest();
            unionSum.begin = begin;
            unionSum.end = end;
            // 查询字段
            unionSum.filterFields = "unionBizTypeId";
            unionSum.filterValues = "9";
            BatchRequest.Request req1 = new BatchRequest.Request();
            UnionUtils.fillServiceRequest(req1, "gateway/json/nms/v3/UnAdaptorService/call",
                    24, unionSum, "NewSspAppReportService", "query");
            // 网站请求
            TotalReportAllSumRequest webSum = new TotalReportAllSumRequest();
            webSum.begin = begin;
            webSum.end = end;
            // 查询字段
            webSum.filterFields = "domainBizTypeId";
            webSum.filterValues = "1";
            BatchRequest.Request req3 = new BatchRequest.Request();
            UnionUtils.fillServiceRequest(req3, "gateway/json/nms/v3/UnAdaptorService/call",
                    22, webSum, "NewSspAppReportService", "query");
            // 应用合作请求
            TotalReportAllSumRequest appSum = new TotalReportAllSumRequest();
            appSum.begin = begin;
            appSum.end = end;
            // 查询字段
            appSum.filterFields = "cooperateTypeId";
            appSum.filterValues = "1";
            BatchRequest.Request req2 = new BatchRequest.Request();
            UnionUtils.fillServiceRequest(req2, "gateway/json/nms/v3/UnAdaptorService/call",
                    23, appSum, "NewSspAppReportService", "query");
            // 将多个请求放入批处理请求发送
            BatchRequest.Request[] requests = {req1, req3, req2};
            BatchRequest batchRequest = new BatchRequest();
            batchRequest.setRequests(requests);

            // Sends nothing if the presenter has not been created yet.
            if (requestHelper != null) {
                requestHelper.queryBatch(batchRequest);
            }
    }

    // 显示页面刷新 (子Fragment日期切换触发) 状态
    @Override
    public void showProgressDialogFromFragment() {
        // Ignored while a refresh is already showing. Because refreshing starts as true, a show
        // request is skipped until the first hide resets the flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        refreshContainer.refreshAction();
    }

    // 关闭页面刷新 (子Fragment日期切换触发) 状态
    @Override
    public void hideProgressDialogFromFragment() {
        finishRefreshing();
    }

    @Override
    public void onRefresh(PullRefreshContainer pullRefreshContainer) {
        // A pull restarts the indicator and asks the child to reload its dates; refreshing is not
        // set here, so it stays as it was until the next hide.
        refreshContainer.refreshAction();
        dataFragment.reload();
    }

    /**
     * Safe to call before the view exists; the flag is cleared either way so the next show request
     * is honoured.
     */
    private void finishRefreshing() {
        if (refreshContainer != null) {
            refreshContainer.finishRefresh();
        }
        refreshing = false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //  获取不同报表的标题
    private String getReportTitle(int cmd) {
        // Any tag other than 22, 23 or 24 gives an empty title.
        String title = "";

        switch (cmd) {
            case 23:
                // 应用合作报表
                title = "应用合作报表";
                break;
            case 22:
                // 网站合作报表
                title = "网站合作报表";
                break;
            case 24:
                // 内容联盟
                title = "内容联盟报表";
                break;
        }
        return title;
    }

    /**
     * A failed request leaves the cards and the refresh indicator as they are.
     */
    @Override
    public void onBatchReceivedDataFailed(long id, int type) {

    }
}
