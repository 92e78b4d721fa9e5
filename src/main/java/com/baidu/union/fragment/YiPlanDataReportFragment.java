/*
 * Shows a two-tab report screen with an account tab and a per-app tab, each with a summary view
 * and a monthly line chart. onCreateView wires the views, creates the presenter and calls
 * requestReport, which sends one batch of three service calls. Each answer comes back through
 * onBatchReceivedData, which parses it by code and stores it in fields shared with refreshReport.
 * refreshReport redraws from those fields according to currentTab, padding every series to at
 * least five months. The per-app tab's menu bar is built once the app names are known, and its
 * clicks update selectedDimension or selectedAppsids before redrawing.
 */
package com.baidu.union.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.QueryAccountRewardLastMonthResponse;
import com.baidu.commonlib.common.bean.QueryAccountScoreAllMonthResponse;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.multiplemenu.MultipleMenuBar;
import com.baidu.commonlib.common.widget.multiplemenu.MultipleMenuData;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.activity.DetailDataActivity;
import com.baidu.union.bean.ReportData;
import com.baidu.union.presenter.YiPlanDataReportPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.view.ProgressView;
import com.baidu.union.widget.ChartWindowLayout;
import com.baidu.union.widget.YiPlanReportClickView;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 亿金计划报表界面
 */
public class YiPlanDataReportFragment extends Fragment implements View.OnClickListener,
        IBatchCallBack<Object>, MultipleMenuBar.IOnMenuBarItemClickListener,
        YiPlanReportClickView.OnReportClickListener {

    private static final String TAG = "YiPlanDataReportFragment";

    /**
     * Tab ids for currentTab; TYPE_DAILY and TYPE_MONTHLY are also passed to the UnionUtils
     * filters, and TYPE_TOTAL (5) and TYPE_ACCOUNT (0) double as a month count and a zero month
     * offset in the fill methods.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_APPSID = 1;
    public static final int TYPE_REWARD = 2;
    public static final int TYPE_DAILY = 3;
    public static final int TYPE_MONTHLY = 4;
    public static final int TYPE_TOTAL = 5;

    /**
     * refreshReport draws the account chart only when this is 0, and the per-app chart for any
     * other value.
     */
    private int currentTab = TYPE_ACCOUNT;
    /**
     * Sorted account rows with gaps filled by UnionUtils; refreshReport pads them again on each
     * draw without changing this list.
     */
    private List<QueryAccountScoreAllMonthResponse.Data> accountScoreList;
    private QueryAppRewardAllMonthResponse.ResultData appsidRewardData;
    /**
     * accountReport is built from the code-34 answer and appsidReport from the code-35 answer;
     * each is swapped into reportClickView when its tab is chosen.
     */
    private ReportData accountReport;
    private ReportData appsidReport;
    private RelativeLayout detailDayLayout;
    private ChartWindowLayout chartLayout;
    private TextView accountTab;
    private TextView appsidTab;
    private ProgressView progressHost;

    private MultipleMenuBar menuBar;
    /**
     * Besides holding the menu columns, its emptiness is the failure path's test for whether the
     * menu has been built yet.
     */
    private ArrayList<MultipleMenuData> menuDataList = new ArrayList<>();
    /**
     * Index into dimensionNames, chosen in menu column 0 and passed to buildRewardChartList.
     */
    private int selectedDimension = 0;
    /**
     * Labels of the apps to chart; setupMenuBar fills it with up to the first 5 names only while
     * it is still empty.
     */
    private List<String> selectedAppsids = new ArrayList<>();
    private String[] dimensionNames;
    /**
     * Set once from the first usable code-33 answer; later answers do not replace it.
     */
    private String[] appsidNames;
    /**
     * Daily per-app rows, handed to DetailDataActivity through DataManager when the detail row is
     * clicked.
     */
    private LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appsidDetailMap;
    private YiPlanReportClickView reportClickView;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so it is not attached here.
        View content = inflater.inflate(R.layout.yi_plan_report_layout, null);
        reportClickView = (YiPlanReportClickView) content.findViewById(R.id.report_click_view);
        reportClickView.setReportViewOnClickListener(this);

        detailDayLayout = (RelativeLayout) content.findViewById(R.id.detail_day_data);
        detailDayLayout.setOnClickListener(this);

        accountTab = (TextView) content.findViewById(R.id.yi_account);
        accountTab.setOnClickListener(this);
        appsidTab = (TextView) content.findViewById(R.id.yi_appsid);
        appsidTab.setOnClickListener(this);

        chartLayout = (ChartWindowLayout) content.findViewById(R.id.base_tendency_chart_layout);

        // 图表上面显示的筛选Bar
        menuBar = (MultipleMenuBar) content.findViewById(R.id.report_selection_bar);
        menuBar.setOnMenuBarItemClickListener(this);
        // The filter bar stays hidden until the per-app tab is chosen.
        menuBar.setVisibility(View.GONE);

        // Must exist before requestReport below, which sends nothing while reportRequester is
        // null.
        reportRequester = new YiPlanDataReportPresenter(getActivity(), this);

        // The initial state matches the account tab: bottom area hidden and account tab colored as
        // selected.
        setBottomVisible(currentTab == TYPE_APPSID);
        updateTabColors(currentTab == TYPE_ACCOUNT);
        requestReport();
        return content;
    }

    /**
     * Call this before the view is created so the spinner shown by the first requestReport is
     * visible; without a host, showProgress and hideProgress do nothing.
     */
    public void setProgressCallback(ProgressView progressView) {
        this.progressHost = progressView;
    }

    private void showProgress() {
        if (progressHost != null) {
            progressHost.showProgressDialogFromFragment();
        }
    }

    private void hideProgress() {
        if (progressHost != null) {
            progressHost.hideProgressDialogFromFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop under the same page name, so each visible period is
        // tracked once.
        StatWrapper.onPageStart(getContext(), "亿金数据报告页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "亿金数据报告页面");
    }

    /**
     * Created in onCreateView; it delivers results back to this fragment through the
     * IBatchCallBack methods.
     */
    private YiPlanDataReportPresenter reportRequester;

    /**
     * 批量请求账户数据和分应用数据
     */
    public void requestReport() {
        // Clears the detail map held by the shared DataManager so a stale one is not handed to the
        // detail screen.
        DataManager.getInstance().yiDataList = null;
        BatchRequest.Request request1 = new BatchRequest.Request();
        // The numbers 34, 35 and 33 given here are the same codes that onBatchReceivedData
        // switches on.
        UnionUtils.fillServiceRequest(request1, "gateway/json/nms/v3/UnAdaptorService/call", 34, null,
                "BillionGoldQueryService", "queryAccountRewardAllmonth");
        BatchRequest.Request request2 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request2, "gateway/json/nms/v3/UnAdaptorService/call", 35, null,
                "BillionGoldQueryService", "queryAccountRewardLastmonth");
        BatchRequest.Request request3 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request3, "gateway/json/nms/v3/UnAdaptorService/call", 33, null,
                "BillionGoldQueryService", "queryAppRewardAllmonth");

        // All three calls go out as a single batch, and their answers come back one code at a
        // time.
        BatchRequest.Request[] requestArr = new BatchRequest.Request[]{
                request1, request2, request3
        };

        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requestArr);

        if (reportRequester != null) {
            showProgress();
            reportRequester.fetchBatchResult(batchRequest);
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long registerId, int optCode) {
        hideProgress();
        // On a failed code 15 or 33 the menu is still built (possibly with no app names) if it
        // does not exist yet, so the per-app tab has its dimension column.
        if (optCode == 15 || optCode == 33) {
            //设定默认选项
            if (EmptyUtils.isEmpty(menuDataList))
                setupMenuBar();
        }
    }

    //请求成功的话就根据请求的到的资源匹配
    @Override
    public void onBatchReceivedData(Object requestResult, int optCode) {
        hideProgress();
        // Stops here once the fragment is detached, since the steps below touch views and
        // resources.
        if (!isAdded()) return;
        QueryAccountScoreAllMonthResponse allMonthResponse;
        QueryAccountRewardLastMonthResponse lastMonth;
        QueryAppRewardAllMonthResponse response;
        switch (optCode) {
            case 34: //query_account
                allMonthResponse = null;
                try {
                    // A parse failure only prints the trace and leaves the response null, which
                    // ends this case below.
                    allMonthResponse = JacksonUtil.str2Obj((String) requestResult,
                            QueryAccountScoreAllMonthResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (allMonthResponse == null) return;
                // Rows are sorted before the missing months are filled in, so the gap fill works
                // on ordered data.
                allMonthResponse.results = QueryAccountScoreAllMonthResponse.listSort(
                        allMonthResponse.results
                );
                allMonthResponse.results = UnionUtils.fillMissingScoreMonths(allMonthResponse.results);
                // The TYPE_MONTHLY rows are summed into thisMonthPredictScore and the TYPE_DAILY
                // rows into lastMonthMassScore, each stored as a string.
                List<QueryAccountScoreAllMonthResponse.Data> currentMonths = UnionUtils
                        .filterScoreByMonth(
                                allMonthResponse, TYPE_MONTHLY);
                List<QueryAccountScoreAllMonthResponse.Data> lastMonths = UnionUtils
                        .filterScoreByMonth(
                                allMonthResponse, TYPE_DAILY);
                ReportData data = new ReportData();
                data.lastMonthMassScore = "" + UnionUtils.sumScores(lastMonths);
                data.thisMonthPredictScore = "" + UnionUtils.sumScores(currentMonths);
                accountReport = data;
                accountScoreList = allMonthResponse.results;
                refreshReport();
                break;
            case 35: //query_account_last_month
                lastMonth = null;
                try {
                    lastMonth = JacksonUtil.str2Obj((String) requestResult,
                            QueryAccountRewardLastMonthResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first result row is used; a missing, empty or null-headed result list
                // leaves appsidReport unchanged.
                if (lastMonth == null || lastMonth.results == null
                        || lastMonth.results.size() == 0 || lastMonth.results.get(0) == null) return;
                QueryAccountRewardLastMonthResponse.Data lastMonthData = lastMonth.results.get(0);
                ReportData reportData = new ReportData();
                reportData.lastMonthMassScore = lastMonthData.quelityScore;
                reportData.thisMonthPredictScore = lastMonthData.forcastScore;
                reportData.lastMonthIncome = lastMonthData.rewardDivide;
                reportData.lastMonthAvgShow = lastMonthData.avgViewtimes;
                reportData.lastMonthAvgEcpm = lastMonthData.avgeCPM;
                appsidReport = reportData;
                // The summary view is updated right away with this data, whichever tab is showing.
                reportClickView.setReportData(reportData);
                break;
            case 33: //query_appsid
                // Non-string payloads are ignored because the parser expects JSON text.
                if (!(requestResult instanceof String)) return;
                response = UnionUtils.parseAppRewardResponse((String) requestResult);
                if (response == null) return;
                QueryAppRewardAllMonthResponse allResponse = UnionUtils
                        .sortRewardResponse(response);
                // The sorted and month-filled results drive the charts, while the detail map below
                // is filled from the unsorted results and filtered with TYPE_DAILY.
                QueryAppRewardAllMonthResponse.ResultData serverData = allResponse != null ? allResponse.results : null;
                serverData = UnionUtils.fillMissingRewardMonths(serverData);
                appsidRewardData = serverData;
                appsidDetailMap = UnionUtils.filterRewardByMonth(
                        UnionUtils.fillMissingRewardMonths(response != null ? response.results : null),
                        TYPE_DAILY
                );
                // The menu is built only on the first answer that yields names, so a later reply
                // does not reset the user's selection.
                if (appsidNames == null && allResponse != null) {
                    appsidNames = UnionUtils.getAppNameLabels(allResponse.results);
                    setupMenuBar();
                }
                refreshReport();
                break;
        }
    }

    /**
     * Returns a copy of the app map in which every app's month list reaches the current month and
     * holds at least 5 months, with placeholder rows added by newData. A null input or an empty
     * map is returned unchanged.
     */
    private QueryAppRewardAllMonthResponse.ResultData fillAppsidMonths(QueryAppRewardAllMonthResponse.ResultData results) {
        if (results == null || EmptyUtils.isEmpty(results.appsidMap)) return results;
        QueryAppRewardAllMonthResponse.ResultData resultData = new QueryAppRewardAllMonthResponse.ResultData();
        // A new map and a new list per key are used, so the input map and its lists are not
        // modified.
        LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appsidMap = new LinkedHashMap<>();
        resultData.appsidMap = appsidMap;
        appsidMap.putAll(results.appsidMap);
        Calendar tempCal;
        // Only values of existing keys are replaced, so the map's structure does not change while
        // its keys are iterated.
        for (String key : appsidMap.keySet()) {
            if (TextUtils.isEmpty(key)) continue;
            List<QueryAppRewardAllMonthResponse.Data> datas = appsidMap.get(key);
            List<QueryAppRewardAllMonthResponse.Data> newDatas = new ArrayList<>();
            // Represents the current month; the gap counts below are measured against it.
            tempCal = Calendar.getInstance();
            if (EmptyUtils.isEmpty(datas)) {
                // With no rows, the first pass adds an offset of 0 (the current month) and each
                // later pass steps back one month; inserting at the front gives M-4, M-3, M-2,
                // M-1, M when the current month is M.
                for (int i = TYPE_TOTAL; i > 0; i--) {
                    tempCal.add(Calendar.MONTH, (i == 5 ? TYPE_ACCOUNT : -1));
                    newDatas.add(0, QueryAppRewardAllMonthResponse.newData(DateUtil.date2StrSafety(tempCal.getTime(),
                            "yyyyMM")));
                }
                appsidMap.put(key, newDatas);
                continue;
            }
            newDatas.addAll(datas);
            Calendar tempDataCal = Calendar.getInstance();
            // The last row is taken as the latest month, which relies on the rows being sorted in
            // ascending order.
            tempDataCal.setTime(DateUtil.strToDate(newDatas.get(newDatas.size() - 1).time, "yyyyMM"));
            // Months from the last row to now; for example, a last row three months back gives 3,
            // so three placeholders are appended up to the current month. A zero or negative value
            // appends nothing.
            int monthLen = (tempCal.get(Calendar.YEAR) - tempDataCal.get(Calendar.YEAR)) * 12
                    + tempCal.get(Calendar.MONTH) - tempDataCal.get(Calendar.MONTH);
            if (monthLen > 0) {
                for (int i = 0; i < monthLen; i++) {
                    tempDataCal.add(Calendar.MONTH, 1);
                    newDatas.add(QueryAppRewardAllMonthResponse.newData(DateUtil.date2StrSafety(tempDataCal.getTime(),
                            "yyyyMM")));
                }
            }
            // Placeholders are then prepended before the earliest row until there are 5 rows; with
            // 2 rows, i runs 3, 2, 1, adding three earlier months. Longer lists are not trimmed.
            tempDataCal = Calendar.getInstance();
            tempDataCal.setTime(DateUtil.strToDate(newDatas.get(0).time, "yyyyMM"));
            if (EmptyUtils.notEmpty(newDatas) && newDatas.size() < 5) {
                for (int i = TYPE_TOTAL - newDatas.size(); i > 0; i--) {
                    tempDataCal.add(Calendar.MONTH, -1);
                    newDatas.add(0, QueryAppRewardAllMonthResponse.newData(DateUtil.date2StrSafety(tempDataCal.getTime(),
                            "yyyyMM")));
                }
            }
            appsidMap.put(key, newDatas);
        }
        return resultData;
    }

    /**
     * Pads a single account list the same way as fillAppsidMonths: gaps are filled up to the
     * current month and older months are added until there are at least 5 rows.
     */
    private List<QueryAccountScoreAllMonthResponse.Data> fillAccountMonths(
            List<QueryAccountScoreAllMonthResponse.Data> scores) {
        List<QueryAccountScoreAllMonthResponse.Data> newDatas = new ArrayList<>();
        Calendar tempCal = Calendar.getInstance();
        // A null or empty input yields five placeholder months ending at the current month, so the
        // chart can still draw five points.
        if (EmptyUtils.isEmpty(scores)) {
            for (int i = TYPE_TOTAL; i > 0; i--) {
                tempCal.add(Calendar.MONTH, (i == 5 ? TYPE_ACCOUNT : -1));
                newDatas.add(0, QueryAccountScoreAllMonthResponse.newData(DateUtil
                        .date2StrSafety(tempCal.getTime(), "yyyyMM")));
            }
            return newDatas;
        }
        // Works on a copy, so the caller's list keeps its original rows.
        newDatas.addAll(scores);
        Calendar tempDataCal = Calendar.getInstance();
        tempDataCal.setTime(DateUtil.strToDate(newDatas.get(newDatas.size() - 1).time, "yyyyMM"));
        int monthLen = (tempCal.get(Calendar.YEAR) - tempDataCal.get(Calendar.YEAR)) * 12
                + tempCal.get(Calendar.MONTH) - tempDataCal.get(Calendar.MONTH);
        if (monthLen > 0) {
            for (int i = 0; i < monthLen; i++) {
                tempDataCal.add(Calendar.MONTH, 1);
                newDatas.add(QueryAccountScoreAllMonthResponse.newData(DateUtil
                        .date2StrSafety(tempDataCal.getTime(), "yyyyMM")));
            }
        }
        tempDataCal = Calendar.getInstance();
        tempDataCal.setTime(DateUtil.strToDate(newDatas.get(0).time, "yyyyMM"));
        // For example, after the gap fill 3 rows remain, so 2 earlier months are inserted at the
        // front.
        if (EmptyUtils.notEmpty(newDatas) && newDatas.size() < 5) {
            for (int i = TYPE_TOTAL - newDatas.size(); i > 0; i--) {
                tempDataCal.add(Calendar.MONTH, -1);
                newDatas.add(0, QueryAccountScoreAllMonthResponse.newData(DateUtil
                        .date2StrSafety(tempDataCal.getTime(), "yyyyMM")));
            }
        }
        return newDatas;
    }

    // 生成 1..len 的序号数组
    private int[] createIndexArray(int len) {
        // The assignment stores the incremented i at the old index: index 0 gets 1 and index 1
        // gets 2, so len 3 gives {1, 2, 3} and len 0 gives an empty array.
        int[] anInt = new int[len];
        for (int i = 0; i < anInt.length; anInt[i] = ++i) {
        }
        return anInt;
    }


    /**
     * 创建菜单栏数据
     */
    private void setupMenuBar() {
        // getResources below needs an attached fragment; the failure callback calls this without
        // its own check.
        if (!isAdded()) return;
        int maxLimit = 5;
        // Defaults to the first 5 app names only while nothing is selected; for example, with 8
        // names, indexes 0 to 4 are taken.
        if (selectedAppsids.size() == 0 && EmptyUtils.notEmpty(appsidNames)) {
            for (int i = 0; i < appsidNames.length; i++) {
                if (i == maxLimit) break;
                selectedAppsids.add(appsidNames[i]);
            }
        }
        // Rebuilt from scratch, so calling this again does not duplicate the columns.
        menuDataList.clear();
        menuBar.setIsSupportMoreSelected(true);
        menuBar.setBottomLayoutVisible(true);
        int maxSelected = 1;
        menuBar.setSupportIndex(maxSelected);
        dimensionNames = getResources().getStringArray(R.array.yi_plan_appsid_dimens);
        // Column 0 holds the dimensions and is titled with the current choice; column 1 holds the
        // apps.
        MultipleMenuData dataDimen = new MultipleMenuData(dimensionNames[selectedDimension], dimensionNames, 0);
        menuDataList.add(dataDimen);
        MultipleMenuData dataAppsid = new MultipleMenuData("选择APP", appsidNames, 1);
        // Sorts the list returned by getItemNames when there are any names.
        if (!EmptyUtils.isEmpty(dataAppsid.getItemNames())) {
            Collections.sort(dataAppsid.getItemNames());
        }
        menuDataList.add(dataAppsid);
        setMenuBackground();

        menuBar.setDataList(menuDataList);
        // The title shows at most the first 5 app names, as built by toSelectionList.
        menuBar.setMenuTitleList(1, toSelectionList(appsidNames), "选择APP");

        // Pre-selects the same first positions as the default selectedAppsids.
        dataAppsid.selectedItemList = buildDefaultSelection();
        menuBar.setDefaultSelectedItems(dataAppsid);
    }

    private List<String> toSelectionList(String[] names) {
        if (names == null || names.length == 0) return null;
        List<String> temps = new ArrayList<>();
        // Copies into a new list; for example, 8 names give the first 5 and 3 names give all 3.
        temps.addAll(Arrays.asList(names).subList(0, Math.min(names.length,
                5)));
        return temps;
    }

    private Map<Integer, List<Integer>> buildDefaultSelection() {
        if (EmptyUtils.isEmpty(appsidNames)) return null;
        Map<Integer, List<Integer>> selectedItemList = new HashMap<>();
        List<Integer> selectedList = new ArrayList<>();
        // For example, 3 names give {1: [0, 1, 2]}, and 7 names give {1: [0, 1, 2, 3, 4]}, with
        // key 1 being the app column.
        for (int i = 0; i < Math.min(appsidNames.length, 5); i++) {
            selectedList.add(i);
        }
        selectedItemList.put(1, selectedList);
        return selectedItemList;
    }

    private void setMenuBackground() {
        int[] resId = new int[]{R.color.color_ff333333, R.color.color_white};
        menuBar.setListViewBackground(resId);
    }

    /**
     * 菜单栏点击回调
     *
     * @param position
     *            选择第几列list
     * @param index
     *            list下的第index条数据
     */
    @Override
    public void onMenuBarItemClick(int position, int index) {
        // Only column 0 (dimension) is handled here; app choices arrive through
        // onMenuBarListItemClick.
        if (position == 0) {
            selectedDimension = index;
            // The title is updated only for an index that exists in dimensionNames, but the index
            // is stored and the chart redrawn either way.
            if (menuBar != null && index < dimensionNames.length) {
                menuBar.setMenuTitle(position, dimensionNames[index]);
            }
            refreshReport();
        }
    }

    private void refreshReport() {
        if (currentTab == 0) {
            // With no account rows yet, this still yields five placeholder months, so an empty
            // chart is drawn rather than nothing.
            List<QueryAccountScoreAllMonthResponse.Data> newScores = fillAccountMonths(accountScoreList);
            // 账户报表
            reportClickView.setReportData(accountReport);
            List<ChartLineData> accountChart = new ArrayList<>();
            accountChart.add(UnionUtils.buildScoreChart(newScores));
            // 显示质量分的折线图
            chartLayout.showMonthChart(
                    accountChart,
                    UnionUtils.getChartColors(createIndexArray(1), DataManager.getInstance().getContext()),
                    UnionUtils.getHalfDottedLineTypes(createIndexArray(1)), null,
                    UnionUtils.findSecondLatestIndex(newScores));
        } else {
            // The local variable shadows the field; the stored data is padded on every draw and is
            // not overwritten.
            QueryAppRewardAllMonthResponse.ResultData appsidRewardData = fillAppsidMonths(this.appsidRewardData);
            // app报表
            reportClickView.setReportData(appsidReport);
            // 显示奖励的折线图
            chartLayout.showMonthChart(UnionUtils.buildRewardChartList(appsidRewardData,
                            selectedAppsids, selectedDimension),
                    UnionUtils.getChartColors(createIndexArray(selectedAppsids.size()),
                            DataManager.getInstance().getContext()),
                    UnionUtils.getHalfDottedLineTypes(createIndexArray(selectedAppsids.size())), null,
                    UnionUtils.findSecondLatestIndexes(appsidRewardData,
                            UnionUtils.extractTextInParens(selectedAppsids)));
        }
    }

    @Override
    public void showMenuBarToast(String message, int type) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(getContext(), message);
        }
    }

    /**
     * 菜单栏一级list的选择item回调
     *
     * @param type
     *            list的position
     * @param selectedTextList
     *            根据type得到item数据
     */
    @Override
    public void onMenuBarListItemClick(int type, List<String> selectedTextList) {
        // Only the app column (type 1) changes the selection.
        if (type == 1) {
            if (menuBar != null) {
                // An empty selection is replaced by the single placeholder label so the menu title
                // is not blank.
                if (selectedTextList == null || selectedTextList.size() == 0) {
                    selectedTextList = new ArrayList<>();
                    selectedTextList.add("选择APP");
                }
                // 更改菜单栏显示文字
                menuBar.setMenuTitleList(type, selectedTextList, "选择APP");
            }
            // The list handed back by the menu, or the placeholder list built above, becomes the
            // selection used by refreshReport.
            selectedAppsids = selectedTextList;
            refreshReport();
        }
    }

    @Override
    public void onReportClick(int[] reportDataIndex, boolean isQMCD) {
        // 报表项点击不做处理
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_day_data:
                Intent intent = new Intent(getContext(), DetailDataActivity.class);
                // The detail screen reads the map from the shared DataManager instead of the
                // Intent, so it must be set before startActivity.
                DataManager.getInstance().yiDataList = appsidDetailMap;
                intent.putExtra("from_tag", 12);
                intent.putExtra("title", "分APP数据明细");
                startActivity(intent);
                break;
            // Both tab branches set the colors, currentTab, menu visibility, summary data and
            // bottom area before redrawing, so refreshReport sees the new tab.
            case R.id.yi_account:
                updateTabColors(true);
                currentTab = TYPE_ACCOUNT;
                if (menuBar != null)
                    menuBar.setVisibility(View.GONE);
                reportClickView.setReportData(accountReport);
                setBottomVisible(false);
                refreshReport();
                break;
            // The menu bar is shown only on this tab, because its selections affect only the
            // per-app chart.
            case R.id.yi_appsid:
                updateTabColors(false);
                currentTab = TYPE_APPSID;
                if (menuBar != null)
                    menuBar.setVisibility(View.VISIBLE);
                reportClickView.setReportData(appsidReport);
                setBottomVisible(true);
                refreshReport();
                break;
        }
    }

    /**
     * The chosen tab gets color_7053D8 and the other gets color_FF999999.
     */
    private void updateTabColors(boolean account) {
        if (account) {
            appsidTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF999999));
            accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7053D8));
        } else {
            accountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF999999));
            appsidTab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_7053D8));
        }
    }

    /**
     * Toggles the bottom area of reportClickView, which is shown only on the per-app tab.
     */
    private void setBottomVisible(boolean visiable) {
        reportClickView.setBottomYiPlanVisible(visiable ? View.VISIBLE : View.GONE);
    }
}
