/*
 * Drives one report screen: a menu bar picks a time range and a sub-filter, and the fragment
 * fetches a daily series for a trend chart and a totals record for a summary view. onCreate reads
 * the report type and default time index from the arguments and computes the dates. onCreateView
 * builds the menus and then sends the first request. For the top-N report types, a first
 * single-request batch fetches a ranked list. Its ids then become the filter values of a second,
 * two-request batch (daily plus totals); the other types send that batch directly. Replies return
 * through onBatchReceivedData and are routed by comparing their tag with the day and sum counters
 * that DataManager holds.
 */
package com.baidu.union.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.chart.constant.YAxisSide;
import com.baidu.commonlib.common.widget.multiplemenu.MultipleMenuBar;
import com.baidu.commonlib.common.widget.multiplemenu.MultipleMenuData;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.activity.ContentUnionReportActivity;
import com.baidu.union.activity.CooperateReportActivity;
import com.baidu.union.activity.DetailDataActivity;
import com.baidu.union.activity.ReportMenuItemListActivity;
import com.baidu.union.bean.AppApplicationNoFilterTopByDay;
import com.baidu.union.bean.AppApplicationNoFilterTopBySum;
import com.baidu.union.bean.AppApplicationTopByDay;
import com.baidu.union.bean.AppApplicationTopBySum;
import com.baidu.union.bean.AppApplicationTopRequest;
import com.baidu.union.bean.AppCodeNoFilterReportTopRequestByIdDay;
import com.baidu.union.bean.AppCodeNoFilterReportTopRequestByIdSum;
import com.baidu.union.bean.AppCodeReportGetTopRequst;
import com.baidu.union.bean.AppCodeReportTopRequestByIdDay;
import com.baidu.union.bean.AppCodeReportTopRequestByIdSum;
import com.baidu.union.bean.AppContentUnionApplicationTopRequest;
import com.baidu.union.bean.AppCooperateReportByFilterRequest;
import com.baidu.union.bean.AppCooperateSumReportByFilterRequest;
import com.baidu.union.bean.AppCooperateSumReportNoFilterRequest;
import com.baidu.union.bean.ContentUnionReportByDayRequest;
import com.baidu.union.bean.ContentUnionReportBySumRequest;
import com.baidu.union.bean.CooprerateReportRequest;
import com.baidu.union.bean.GetReportSumDataRequest;
import com.baidu.union.bean.TotalReportRequest;
import com.baidu.union.bean.WebCodeReportGetTopRequst;
import com.baidu.union.bean.WebWebReportGetTopRequest;
import com.baidu.union.bean.ReportData;
import com.baidu.union.presenter.YiPlanAllAppAllMonthPresenter;
import com.baidu.union.presenter.AppReportPresenter;
import com.baidu.union.presenter.AppSumReportPresenter;
import com.baidu.union.presenter.ContentUnionDayReportPresenter;
import com.baidu.union.presenter.AppSumReportPresenter2;
import com.baidu.union.presenter.ReportSumPresenter;
import com.baidu.union.presenter.TotalReportPresenter;
import com.baidu.union.presenter.ReportSumDataPresenter;
import com.baidu.union.presenter.NewSspAppReportPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.widget.ChartWindowLayout;
import com.baidu.union.widget.ContentUnionReportClickView;
import com.baidu.union.widget.ReportClickView;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance receives menu clicks, summary-view line selections, the detail-row click and batch
 * network replies. The host must call setListener to receive progress and date callbacks, since
 * every listener call here is skipped while it is null.
 */
public class ReportDataFragment extends Fragment 
    implements View.OnClickListener, 
    IBatchCallBack<Object>, 
    MultipleMenuBar.IOnMenuBarItemClickListener, 
    ContentUnionReportClickView.ReportClickListener, 
    ReportClickView.ReportSelectionListener {

    // ========== 常量 ==========
    private static final String FILTER_COOPERATE_TYPE = "cooperateTypeId";
    private static final String FILTER_UNION_BIZ_TYPE = "unionBizTypeId";
    private static final String FILTER_COOPERATE_AND_BIZ_TYPE = "cooperateTypeId,unionBizTypeId";
    private static final String FILTER_APP_ID = "appId";
    private static final String FILTER_RTB_FEED_APP_ID = "rtbTypeId,feedAccTypeId,appId";
    /**
     * Values that pair, position by position, with the two fields rtbTypeId,feedAccTypeId.
     * buildAppFilterValuesWithSelection appends a third, pipe-separated segment of ids to this
     * prefix.
     */
    private static final String DEFAULT_FILTER_VALUES = "1|0";
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_SECOND_DEFAULT = 1;

    // 报表类型
    public static final String REPORT_TYPE_KEY = "report_type";
    /**
     * Values are read from the REPORT_TYPE_KEY argument. Types 4, 5, 6, 7, 10 and 11 put the
     * fragment into top-N mode in initRequests. Within this class, 8 and 9 are assigned only in
     * onClick, to tell the detail screen which content-union sub-view is selected.
     */
    public static final int REPORT_TYPE_DAY = 0;
    public static final int REPORT_TYPE_COOPERATE = 1;
    public static final int REPORT_TYPE_WEBSITE = 2;
    public static final int REPORT_TYPE_CONTENT_UNION = 3;
    public static final int REPORT_TYPE_SITE_TOP = 4;
    public static final int REPORT_TYPE_CODE_TOP = 5;
    public static final int REPORT_TYPE_APP_TOP = 6;
    public static final int REPORT_TYPE_APP_CODE_TOP = 7;
    public static final int REPORT_TYPE_CONTENT_UNION_DAY = 8;
    public static final int REPORT_TYPE_CONTENT_UNION_SUM = 9;
    public static final int REPORT_TYPE_SITE_WEB_TOP = 10;
    public static final int REPORT_TYPE_CONTENT_UNION_APP_TOP = 11;

    // Menu位置
    public static final int MENU_ALL = 0;
    public static final int MENU_FIRST = 1;
    public static final int MENU_SECOND = 2;

    // 图表模式
    public static final int CHART_MODE_DEFAULT = 0;
    public static final int CHART_MODE_ONE = 1;
    public static final int CHART_MODE_TWO = 2;
    public static final int SELECTION_COUNT = 2;
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_ALTERNATE = 1;
    /**
     * Argument key for the initial time-menu index. When it is absent, the index falls back to 1,
     * the same default as timePosition.
     */
    public static final String DEFAULT_TIME_POSITION_KEY = "default_selected_time_position";

    // ========== 字段 ==========
    private static final String TAG = "ReportDataFragment";
    private static final int REQUEST_CODE_MENU_ITEM = 1000;
    private static final int REQUEST_CODE_PERIOD = 2000;

    // 报表视图
    private ReportClickView reportClickView;
    private ContentUnionReportClickView contentUnionReportClickView;
    private ReportData reportData;
    private RelativeLayout detailDayLayout;

    // 数据加载器
    private TotalReportPresenter sumLoader;
    private ReportSumDataPresenter dayLoader;
    private ReportSumPresenter chartLoader;
    private NewSspAppReportPresenter reportView;
    private AppReportPresenter appReportPresenter;
    private AppSumReportPresenter topNCodeLoader;
    private ContentUnionDayReportPresenter topNAppLoader;
    private AppSumReportPresenter2 topNContentLoader;

    // 请求状态
    private int reportType;
    /**
     * Dates in yyyyMMdd form, written by updateDateRange. They become null when dateRangePosition
     * is outside 0 to 3, and the contrast pair is sent only with the totals request.
     */
    private String startDate;
    private String endDate;
    private String contrastStartDate;
    private String contrastEndDate;
    /**
     * Sub-menu position last pushed to a CooperateReportActivity host. updateBottomLayout compares
     * against it so that changeBottomLayout runs only when the position actually changes.
     */
    private int bottomLayoutPosition;

    // 服务信息
    private String dayMethodName;
    private String dayServiceName;
    private String sumMethodName;
    private String sumServiceName;

    // 请求构造器
    private YiPlanAllAppAllMonthPresenter batchRequestSender;

    // 请求参数
    private Object dayRequest = null;
    private Object sumRequest = null;

    // UI状态
    private TotalReportResponse topNResponse = null;
    /**
     * Set once in initRequests. Every refresh path checks it to choose between requestTopN and
     * requestReport.
     */
    private boolean isTopNMode = false;
    /**
     * Copied from the list screen's result. When true, the website and app builders ignore
     * selectedItemIds and use the unfiltered field sets.
     */
    private boolean allItemsSelected = false;

    // 日期范围
    private Map<String, String> dateRanges;
    private Map<String, String> contrastDateRanges;
    private ReportDataListener listener;

    // 加载状态
    private int pendingRequestCount;
    /**
     * Most recent daily reply. The chart-selection callbacks redraw from it, and
     * cacheReportResults hands its rows to the detail screen.
     */
    private TotalReportResponse reportResponse;

    // UI组件
    private ChartWindowLayout chartWindowLayout;
    private MultipleMenuBar menuBar;

    // Menu数据
    private String[] timeTypeNames;
    private String[] webAppBusinessTypeNames;
    private String[] topBusinessTypeNames;
    private String[] contentUnionTypeNames;
    private ArrayList<MultipleMenuData> menuDataList = new ArrayList<MultipleMenuData>();

    // 选择状态
    private int timePosition = 1;
    private int subMenuPosition = 0;
    private int contentUnionPosition = 0;
    private int topNPosition = 0;
    /**
     * Index that updateDateRange switches on: 0 yesterday, 1 last seven days, 2 last week, 3 last
     * month. Any other value clears every date.
     */
    private int dateRangePosition = 1;  // 默认为最近7天
    private int unusedPositionA;
    private int unusedPositionB;
    /**
     * Value last set by getTopNLimit. It keeps its previous value, 0 at first, when topNPosition
     * is neither 0 nor 1.
     */
    private int topNLimit;
    /**
     * Ids picked in ReportMenuItemListActivity. They are joined with commas into the app and
     * website filter values.
     */
    private String[] selectedItemIds;
    /**
     * Selection array stored by saveSelectedItems and sent back to the list screen to preselect
     * items. It is cleared when the sub-menu key changes.
     */
    private String[] selectedItemFilters;
    /**
     * Key of the form subPosition+menuIndex, for example "2+1" for item 2 of menu 1. It tells
     * resetSelectionIfChanged whether the stored selection belongs to the item now being opened.
     */
    private String selectedFilterKey;
    /**
     * Set when the list screen is launched, so that onStop persists lastMenuPosition. It is
     * cleared after saving, or when the list screen returns without a result.
     */
    private boolean menuStatusPending = false;
    private int lastMenuPosition;
    private boolean unusedFlag = false;

    // 图表参数
    private int[] chartSelection = new int[2];

	/**
	 * Reads the report type and initial time index from the arguments, defaulting to 0 and 1, and
	 * seeds the chart modes. It computes the dates here so they exist before onCreateView sends
	 * the first request.
	 */
	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle dataExtras = getArguments();
		if (dataExtras != null) {
            reportType = dataExtras.getInt(REPORT_TYPE_KEY, 0);
            timePosition = dataExtras.getInt(DEFAULT_TIME_POSITION_KEY, 1);
            // The date range follows the time menu, so both start from the same index.
            dateRangePosition = timePosition;
        }
        chartSelection[0] = CHART_MODE_ONE;
        chartSelection[1] = CHART_MODE_TWO;
		updateDateRange();
	}

	/**
	 * Inflates the layout and shows only the summary view that matches the report type. It wires
	 * every listener to this fragment, then builds the menus and sends the first request.
	 * initMenuData must run after menuBar is assigned, because it calls setDataList on it.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.general_report_layout, null);
		reportClickView = (ReportClickView) view.findViewById(R.id.report_click_view);
		reportClickView.setReportViewOnClickListener(this);
        contentUnionReportClickView = (ContentUnionReportClickView) view.findViewById(R.id.content_union_report_click_view);
        contentUnionReportClickView.setContentUnionReportViewOnClickListener(this);
        // Content-union reports use their own summary view, whose selection callback is
        // onSelectionChanged. Every other type uses ReportClickView, whose callback is
        // onChartLineSelectedA.
        if (reportType == REPORT_TYPE_CONTENT_UNION) {
            reportClickView.setVisibility(View.GONE);
            contentUnionReportClickView.setVisibility(View.VISIBLE);
        } else {
            reportClickView.setVisibility(View.VISIBLE);
            contentUnionReportClickView.setVisibility(View.GONE);
        }
		detailDayLayout = (RelativeLayout) view.findViewById(R.id.detail_day_data);
		detailDayLayout.setOnClickListener(this);
		chartWindowLayout = (ChartWindowLayout) view.findViewById(R.id.base_tendency_chart_layout);
		menuBar = (MultipleMenuBar) view.findViewById(R.id.report_selection_bar);
		menuBar.setOnMenuBarItemClickListener(this);
		((TextView) view.findViewById(R.id.detail_data_name)).setText(getTitle());
        initMenuData();
		// This triggers network work, so it runs last, after every view and listener it may touch
		// is in place.
		initRequests();
		return view;
	}

    /**
     * Reacts only to the detail row. It opens DetailDataActivity with a type code, the title, any
     * top-N id filter and the current dates.
     */
    @Override
    public void onClick(View clickedView) {
        int reportTypeForDetail;
        if (clickedView.getId() == R.id.detail_day_data) {
            // For non-top-N types, it first caches the daily rows in DataManager so the detail
            // screen can read them without a new query.
            if (reportType != REPORT_TYPE_SITE_TOP
                    && reportType != REPORT_TYPE_APP_TOP
                    && reportType != REPORT_TYPE_CODE_TOP
                    && reportType != REPORT_TYPE_APP_CODE_TOP
                    && reportType != REPORT_TYPE_SITE_WEB_TOP
                    && reportType != REPORT_TYPE_CONTENT_UNION_APP_TOP) {
                cacheReportResults();
            }
            // Maps the content-union sub-menu to a detail type: position 0 gives 3, position 1
            // gives 8, and any other position gives 9.
            if (reportType == REPORT_TYPE_CONTENT_UNION) {
                if (contentUnionPosition == 0) {
                    reportTypeForDetail = REPORT_TYPE_CONTENT_UNION;
                } else if (contentUnionPosition == 1) {
                    reportTypeForDetail = REPORT_TYPE_CONTENT_UNION_DAY;
                } else {
                    reportTypeForDetail = REPORT_TYPE_CONTENT_UNION_SUM;
                }
            } else {
                reportTypeForDetail = reportType;
            }
            Intent intent = new Intent(this.getContext(), DetailDataActivity.class);
            intent.putExtra("from_tag", reportTypeForDetail);
            intent.putExtra("title", getTitle());
            // topNResponse is set only in top-N mode. For every other type, this extra is
            // therefore the empty string.
            intent.putExtra("selected_website_filter_value", buildWebsiteFilterValues(reportTypeForDetail));
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            startActivity(intent);
        }
    }

    /**
     * A failed request only lowers the progress count. The chart and summary keep showing their
     * previous data.
     */
    @Override
    public void onBatchReceivedDataFailed(long requestId, int requestTag) {
        hideProgress();
    }

    /**
     * Parses the JSON string reply and routes it by tag. The daily tag draws the chart, the sum
     * tag fills the summary, and in top-N mode any other tag is taken as the ranked list. Because
     * requestReport increments the counters for each new batch, only replies that carry the latest
     * counter values reach the chart or summary.
     */
    @Override
    public void onBatchReceivedData(Object rawResponse, int requestTag) {
        // Runs before the isAdded check, so replies that arrive after the fragment is detached
        // still lower the progress count.
        hideProgress();
        if (!isAdded()) {
            return;
        }
        TotalReportResponse parsedResponse = null;
        try {
            // A parse failure is printed and leaves parsedResponse null, so the reply is dropped
            // without changing any view.
            parsedResponse = JacksonUtil.str2Obj((String) rawResponse, TotalReportResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parsedResponse != null) {
            if (requestTag == DataManager.getInstance().reportRequestByDayTag) {
                showDayChart(parsedResponse);
            } else if (requestTag == DataManager.getInstance().reportRequestBySumTag) {
                if (reportType == REPORT_TYPE_CONTENT_UNION) {
                    showContentUnionReport(parsedResponse);
                } else {
                    showSumReport(parsedResponse);
                }
            } else if (isTopNMode) {
                // The ranked list is kept both here and in DataManager. The follow-up batch then
                // filters its daily and totals queries by the ids in this list.
                topNResponse = parsedResponse;
                DataManager.getInstance().savaTopNDataList = parsedResponse.results;
                requestReport(reportType, subMenuPosition);
            }
        }
    }

    /**
     * 从fragment跳转至day_detail_page 需要将daily report 的数据传给dayDetail
     */
    private void cacheReportResults() {
        // Leaves DataManager.savaList untouched when the reply has no rows. Since requestReport
        // clears the list before every query, an empty reply leaves it null.
        if (reportResponse == null || reportResponse.results == null||reportResponse.results.size() <= 0) {
            return;
        }
        DataManager.getInstance().savaList = reportResponse.results;
    }

    /**
     * Returns the heading for the detail row. Types 8, 9 and any unknown type get an empty string.
     */
    private String getTitle() {
        switch (reportType) {
            case REPORT_TYPE_DAY:
            case REPORT_TYPE_COOPERATE:
            case REPORT_TYPE_WEBSITE:
            case REPORT_TYPE_CONTENT_UNION:
                return getStringById(R.string.day_detail_data);
            case REPORT_TYPE_SITE_TOP:
            case REPORT_TYPE_SITE_WEB_TOP:
                return getStringById(R.string.site_detail_data);
            case REPORT_TYPE_CODE_TOP:
            case REPORT_TYPE_APP_CODE_TOP:
                return getStringById(R.string.code_detail_data);
            case REPORT_TYPE_APP_TOP:
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                return getStringById(R.string.application_detail_data);
            default:
                return "";
        }
    }

    /**
     * Rebuilds the menu list from string arrays. The time menu comes first, and a second menu is
     * added only for the cooperate, website, content-union and top-N types. The day type gets only
     * the time menu, and any other type gets no menu at all.
     */
    private void initMenuData() {
        // Clearing first lets a repeated call rebuild the list without duplicate entries.
        menuDataList.clear();
        timeTypeNames = getResources().getStringArray(R.array.data_center_time_types);
        webAppBusinessTypeNames = getResources().getStringArray(R.array.web_app_cooperate_business_types);
        topBusinessTypeNames = getResources().getStringArray(R.array.top_business_types);
        contentUnionTypeNames = getResources().getStringArray(R.array.content_union_types);

        // timePosition comes from the arguments and is used directly as an index. It must
        // therefore fall within data_center_time_types, or this line throws.
        MultipleMenuData timeMenuData = new MultipleMenuData(timeTypeNames[timePosition], timeTypeNames, MENU_ALL);

        switch (reportType) {
            case REPORT_TYPE_DAY:
                menuDataList.add(timeMenuData);
                menuBar.setDataList(menuDataList);
                break;
            case REPORT_TYPE_COOPERATE:
            case REPORT_TYPE_WEBSITE:
                // Records the starting sub-menu position, so the first call to updateBottomLayout
                // does nothing until the user changes the position.
                bottomLayoutPosition = subMenuPosition;
                menuDataList.add(timeMenuData);
                MultipleMenuData webAppMenuData = new MultipleMenuData(webAppBusinessTypeNames[subMenuPosition], webAppBusinessTypeNames, MENU_FIRST);
                menuDataList.add(webAppMenuData);
                ArrayList<Integer> specialPositions = new ArrayList<Integer>();
                specialPositions.add(MENU_FIRST);
                specialPositions.add(MENU_SECOND);
                menuBar.setDataList(menuDataList);
                menuBar.setMenuListSpecialItemPos(specialPositions, MENU_FIRST);
                break;
            case REPORT_TYPE_CONTENT_UNION:
                menuDataList.add(timeMenuData);
                MultipleMenuData contentUnionMenuData = new MultipleMenuData(contentUnionTypeNames[contentUnionPosition], contentUnionTypeNames, MENU_FIRST);
                menuDataList.add(contentUnionMenuData);
                menuBar.setDataList(menuDataList);
                break;
            case REPORT_TYPE_SITE_TOP:
            case REPORT_TYPE_CODE_TOP:
            case REPORT_TYPE_APP_TOP:
            case REPORT_TYPE_APP_CODE_TOP:
            case REPORT_TYPE_SITE_WEB_TOP:
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                menuDataList.add(timeMenuData);
                MultipleMenuData topMenuData = new MultipleMenuData(topBusinessTypeNames[topNPosition], topBusinessTypeNames, MENU_FIRST);
                menuDataList.add(topMenuData);
                menuBar.setDataList(menuDataList);
                break;
        }
    }

    @Override
    public void onMenuBarListItemClick(int menuIndex, List<String> itemList) {}

    /**
     * Menu 0 changes the date range and refetches. Menu 1 is handed to onSubMenuItemSelected, and
     * any other index is ignored.
     */
    @Override
    public void onMenuBarItemClick(int menuIndex, int position) {
        switch (menuIndex) {
            case MENU_ALL: // 时间选择
                // Both indexes are kept in step. timePosition drives the chart labels and the
                // listener, and dateRangePosition drives the query dates.
                timePosition = position;
                if (listener != null) {
                    listener.setCurrentTimeIndex(timePosition);
                }
                if (menuBar != null && position < timeTypeNames.length) {
                    menuBar.setMenuTitle(menuIndex, timeTypeNames[position]);
                }
                dateRangePosition = position;
                // Raises the progress count before the refetch. The reply, or its failure
                // callback, lowers it again in hideProgress.
                showProgress();
                if (isTopNMode) {
                    requestTopN();
                } else {
                    requestReport(reportType, subMenuPosition);
                }
                break;
            case MENU_FIRST: // 业务类型选择
                onSubMenuItemSelected(menuIndex, position);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the second menu. For cooperate and website reports, position 0 refetches with no
     * filter, and any other position opens the item picker, whose result arrives in
     * onActivityResult. For content-union and top-N reports, the new position changes the filter
     * or limit and the data is refetched at once.
     */
    private void onSubMenuItemSelected(int menuIndex, int position) {
        switch (reportType) {
            case REPORT_TYPE_COOPERATE:
            case REPORT_TYPE_WEBSITE:
                // Runs before the position is stored. A stored selection whose key belongs to a
                // different item is then dropped, instead of being offered to the picker again.
                resetSelectionIfChanged(menuIndex, position);
                subMenuPosition = position;
                if (getActivity() instanceof CooperateReportActivity) {
                    ((CooperateReportActivity) getActivity()).setCurSecondMenuPos(position);
                }
                // Position 0 shows all items, so the picked ids are cleared and the unfiltered
                // request is built.
                if (position == 0) { // 全部
                    if (menuBar != null && position < webAppBusinessTypeNames.length) {
                        menuBar.setMenuTitle(menuIndex, webAppBusinessTypeNames[position]);
                        updateBottomLayout();
                    }
                    setMenuHint("");
                    selectedItemIds = null;
                    showProgress();
                    if (isTopNMode) {
                        requestTopN();
                    } else {
                        requestReport(reportType, subMenuPosition);
                    }
                } else { // 选择具体项目
                    // Records the key for this item. The picker's returned selection is later
                    // saved under it, and resetSelectionIfChanged compares against it next time.
                    saveSelectionKey(menuIndex, position);
                    Intent intent = new Intent(this.getContext(), ReportMenuItemListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("menu_item_seleted_title", webAppBusinessTypeNames[position]);
                    bundle.putString("menu_item_seleted_name", webAppBusinessTypeNames[position]);
                    bundle.putInt("sub_menu_index", position);
                    bundle.putInt("request_method", reportType);
                    // Passes the previous selection so the picker can preselect it. When there is
                    // none, the all-items flag is sent instead.
                    if (!EmptyUtils.isEmpty(selectedItemFilters)) {
                        bundle.putStringArray("menu_item_seleted_id", selectedItemFilters);
                    } else {
                        bundle.putBoolean("menu_item_seleted_all", true);
                    }
                    intent.putExtras(bundle);
                    // Request code 1 is the only code onActivityResult handles. No refetch happens
                    // here; it waits for the picker's result.
                    startActivityForResult(intent, 1);
                    lastMenuPosition = menuIndex;
                    // Makes onStop persist the menu index, so a cancelled picker can restore the
                    // menu state from preferences.
                    menuStatusPending = true;
                }
                break;
            case REPORT_TYPE_CONTENT_UNION:
                if (menuBar != null && position < contentUnionTypeNames.length) {
                    menuBar.setMenuTitle(menuIndex, contentUnionTypeNames[position]);
                }
                // requestReport reads this position through the content-union filter helpers. It
                // ignores the sub-menu argument passed below.
                contentUnionPosition = position;
                if (getActivity() instanceof ContentUnionReportActivity) {
                    ((ContentUnionReportActivity) getActivity()).setMenuPosition(position);
                }
                showProgress();
                if (isTopNMode) {
                    requestTopN();
                } else {
                    requestReport(reportType, subMenuPosition);
                }
                break;
            case REPORT_TYPE_SITE_TOP:
            case REPORT_TYPE_CODE_TOP:
            case REPORT_TYPE_APP_TOP:
            case REPORT_TYPE_APP_CODE_TOP:
            case REPORT_TYPE_SITE_WEB_TOP:
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                if (menuBar != null && position < topBusinessTypeNames.length) {
                    menuBar.setMenuTitle(menuIndex, topBusinessTypeNames[position]);
                }
                // Drives getTopNLimit: position 0 asks for 20 rows and position 1 for 50. Every
                // type in this branch is a top-N type, so the top-N query is the one refetched.
                topNPosition = position;
                showProgress();
                if (isTopNMode) {
                    requestTopN();
                } else {
                    requestReport(reportType, subMenuPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops the stored picker selection when the key for the new item differs from the stored one.
     * TextUtils.equals treats two nulls as equal, so an unset key does not trigger a reset when
     * nothing was stored.
     */
    private void resetSelectionIfChanged(int menuIndex, int subPosition) {
        if (!TextUtils.equals(selectedFilterKey, subPosition + "+" + menuIndex)) {
            selectedItemFilters = null;
            selectedFilterKey = null;
        }
    }

    /**
     * Stores the picker's selection together with the key it was made under.
     */
    private void saveSelectedItems(String filterKey, String[] selectedItems) {
        selectedItemFilters = selectedItems;
        selectedFilterKey = filterKey;
    }

    /**
     * Builds the key in the same subPosition+menuIndex form that resetSelectionIfChanged compares
     * against.
     */
    private void saveSelectionKey(int menuIndex, int subPosition) {
        selectedFilterKey = subPosition + "+" + menuIndex;
    }

    @Override
    public void showMenuBarToast(String message, int recordCount) {}
    
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Persists the last menu index under the user's UCID plus menu_status_report, but only while a
     * picker launch is pending. The cancel path in onActivityResult reads the value back.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.D(TAG, "onStop");
        if (menuStatusPending) {
            menuStatusPending = false;
            SharedPreferenceUtils.saveSharedPreferencesValue(getContext(), DataManager.getInstance().getUCID() + "menu_status_report", String.valueOf(lastMenuPosition));
        }
    }

    /**
     * Tells a CooperateReportActivity host to switch its bottom layout, but only when the sub-menu
     * position differs from the one last pushed.
     */
    private void updateBottomLayout() {
        if (bottomLayoutPosition != subMenuPosition) {
            bottomLayoutPosition = subMenuPosition;
            if (getActivity() instanceof CooperateReportActivity) {
                ((CooperateReportActivity) getActivity()).changeBottomLayout(subMenuPosition);
            }
        }
    }

    /**
     * Handles only request code 1 from the item picker. On an OK result with extras, it stores the
     * picked ids and all-items flag and refetches when ids were returned. Otherwise it restores
     * the menu from the saved index.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            updateBottomLayout();
            getActivity();
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getExtras() == null) {
                    return;
                }
                allItemsSelected = data.getBooleanExtra("menu_item_seleted_all", false);
                selectedItemIds = data.getStringArrayExtra("result_data");
                // Falls back to -1 when the extra is missing. That value matches no case in
                // requestReport, so the previous request bodies and service names would be sent.
                int requestMethod = data.getIntExtra("request_method", -1);
                menuBar.setMenuTitle(MENU_FIRST, webAppBusinessTypeNames[subMenuPosition]);
                // Without any picked ids, no request is sent and the current report stays on
                // screen, although the title is still reset.
                if (selectedItemIds != null && selectedItemIds.length != 0) {
                    showProgress();
                    requestReport(requestMethod, subMenuPosition);
                }
                String[] selectedItems = data.getStringArrayExtra("menu_item_seleted_id");
                // Saved under the key set by saveSelectionKey before the picker opened, so
                // reopening the same item preselects these ids.
                saveSelectedItems(selectedFilterKey, selectedItems);
            } else {
                String savedStatus = SharedPreferenceUtils.getSharedPreferencesValue(getContext(), DataManager.getInstance().getUCID() + "menu_status_report");
                // Reads the index written by onStop. An empty value falls back to 0, and a
                // non-numeric value would make Integer.valueOf throw.
                menuBar.showLastMenu(TextUtils.isEmpty(savedStatus) ? 0 : Integer.valueOf(savedStatus), subMenuPosition);
                menuBar.setMenuTitle(MENU_FIRST, webAppBusinessTypeNames[subMenuPosition]);
                menuStatusPending = false;
            }
        }
    }

    /**
     * Field list that matches buildWebFilterValues segment for segment. Sub-menu position 1 adds
     * getAdType, and a specific selection adds websiteId. For example, position 1 with ids 11 and
     * 12 gives "rtbTypeId,sellTypeId,getAdType,websiteId", paired with "0|1|1|11,12".
     */
    private String buildWebFilterFields() {
        if (allItemsSelected) {
            return subMenuPosition == 1
                    ? "rtbTypeId,sellTypeId,getAdType"
                    : "rtbTypeId,sellTypeId";
        }
        boolean hasSelection = selectedItemIds != null && selectedItemIds.length != 0;
        if (subMenuPosition == 1) {
            return hasSelection ? "rtbTypeId,sellTypeId,getAdType,websiteId" : "rtbTypeId,sellTypeId,getAdType";
        }
        return hasSelection ? "rtbTypeId,sellTypeId,websiteId" : "rtbTypeId,sellTypeId";
    }

    /**
     * With no ids, or with all items selected, only the fixed prefix is returned: "0|1|1" for
     * position 1 and "1|1" otherwise. Otherwise the ids are joined after the prefix. For example,
     * position 2 with ids 5 and 6 gives "1|1|5,6".
     */
    private String buildWebFilterValues() {
        if (selectedItemIds == null || selectedItemIds.length == 0 || allItemsSelected) {
            return (this.subMenuPosition == 1) ? "0|1|1" : "1|1";
        }
        String prefix = (this.subMenuPosition == 1) ? "0|1|1|" : "1|1|";
        StringBuilder result = new StringBuilder(prefix);
      for (String selectedItemId : selectedItemIds) {
          result.append(selectedItemId).append(",");
      }
        String resultStr = result.toString();
        // The loop always leaves one trailing comma after the last id, and it is trimmed here.
        return resultStr.endsWith(",") ? result.substring(0, result.length() - 1) : resultStr.toString();
    }
   

    /**
     * Builds a daily request and a totals request for the given type and sends them as one batch.
     * Each branch sets the service names, copies the dates (the totals request also gets the
     * contrast dates) and increments DataManager's day and sum tags. onBatchReceivedData can then
     * recognise replies to this batch.
     */
    private void requestReport(int requestFlag, int subMenuPos) {
        // Clears the cached daily rows so the detail screen cannot pick up rows from an earlier
        // query while this one is pending.
        DataManager.getInstance().savaList = null;
        // Recomputes the dates on every call, so relative ranges such as yesterday follow the
        // current day and the latest menu choice.
        updateDateRange();
        // In top-N mode, the id filter comes from the ranked list, so nothing is sent until that
        // list has arrived.
        if (isTopNMode && topNResponse == null) {
            return;
        }
        switch (requestFlag) {
            case REPORT_TYPE_DAY:
                dayServiceName = "NewSspAppReportService";
                dayMethodName = "query";
                sumServiceName = "NewSspAppReportService";
                sumMethodName = "query";
                CooprerateReportRequest dayRequest = new CooprerateReportRequest();
                dayRequest.begin = startDate;
                dayRequest.end = endDate;
                dayRequest.filterFields = "newAllBizTypeId";
                dayRequest.filterValues = "1";
                // The local named dayRequest, declared in this case, shadows the field for the
                // rest of the switch block. This is why the field is assigned through this here
                // and in later cases, while after the switch the plain name again means the field.
                this.dayRequest = dayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                // 数据中心汇总数据，渲染顶部数据以及环比相关。
                GetReportSumDataRequest sumRequest = new GetReportSumDataRequest();
                sumRequest.begin = startDate;
                sumRequest.end = endDate;
                sumRequest.contrastBegin = contrastStartDate;
                sumRequest.contrastEnd = contrastEndDate;
                sumRequest.filterFields = "newAllBizTypeId";
                sumRequest.filterValues = "1";
                this.sumRequest = sumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
            case REPORT_TYPE_COOPERATE:
                // The branch tests the sub-menu argument, while the inner choices read the
                // subMenuPosition field. Every caller passes that field, so the two agree.
                if (subMenuPos == MENU_ALL) { // 合作分析
                    dayServiceName = "NewSspAppReportService";
                    dayMethodName = "query";
                    sumServiceName = "NewSspAppReportService";
                    sumMethodName = "query";
                    CooprerateReportRequest coopRequest = new CooprerateReportRequest();
                    coopRequest.begin = startDate;
                    coopRequest.end = endDate;
                    coopRequest.filterFields = FILTER_COOPERATE_TYPE;
                    coopRequest.filterValues = "1";
                    this.dayRequest = coopRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    GetReportSumDataRequest coopSumRequest = new GetReportSumDataRequest();
                    coopSumRequest.begin = startDate;
                    coopSumRequest.end = endDate;
                    coopSumRequest.contrastBegin = contrastStartDate;
                    coopSumRequest.contrastEnd = contrastEndDate;
                    coopSumRequest.filterFields = FILTER_COOPERATE_TYPE;
                    coopSumRequest.filterValues = "1";
                    this.sumRequest = coopSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                } else { // 应用
                    dayServiceName = "AppReportService";
                    dayMethodName = "query";
                    sumServiceName = "AppReportService";
                    sumMethodName = "query";
                    boolean hasApps = (selectedItemIds != null && selectedItemIds.length != 0);
                    // Position 1 with no specific picks uses the request types that carry no
                    // filter.
                    if (allItemsSelected || !hasApps) {
                        if (subMenuPosition == MENU_FIRST) {
                            TotalReportRequest totalRequest = new TotalReportRequest();
                            totalRequest.begin = startDate;
                            totalRequest.end = endDate;
                            this.dayRequest = totalRequest;
                            DataManager.getInstance().reportRequestByDayTag++;
                            AppCooperateSumReportNoFilterRequest noFilterRequest = new AppCooperateSumReportNoFilterRequest();
                            noFilterRequest.begin = startDate;
                            noFilterRequest.end = endDate;
                            noFilterRequest.contrastBegin = contrastStartDate;
                            noFilterRequest.contrastEnd = contrastEndDate;
                            this.sumRequest = noFilterRequest;
                            DataManager.getInstance().reportRequestBySumTag++;
                            // This break leaves the whole switch, not just the if, so the filtered
                            // requests below are skipped.
                            break;
                        }
                    }
                    // Example with picked app ids 5 and 7. Position 1 sends field appId with value
                    // "5,7". Position 2 sends "rtbTypeId,feedAccTypeId,appId" with "1|0|5,7".
                    // Position 2 with no picks, or all picked, sends "rtbTypeId,feedAccTypeId"
                    // with "1|0".
                    String filterFields = subMenuPosition == MENU_FIRST
                            ? FILTER_APP_ID
                            : ((!allItemsSelected && hasApps)
                                    ? FILTER_RTB_FEED_APP_ID
                                    : "rtbTypeId,feedAccTypeId");
                    String filterValues = subMenuPosition == MENU_FIRST
                            ? buildAppFilterValues()
                            : ((!allItemsSelected && hasApps)
                                    ? buildAppFilterValuesWithSelection()
                                    : DEFAULT_FILTER_VALUES);
                    AppCooperateReportByFilterRequest appReportRequest = new AppCooperateReportByFilterRequest();
                    appReportRequest.begin = startDate;
                    appReportRequest.end = endDate;
                    appReportRequest.filterFields = filterFields;
                    appReportRequest.filterValues = filterValues;
                    this.dayRequest = appReportRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppCooperateSumReportByFilterRequest appSumRequest = new AppCooperateSumReportByFilterRequest();
                    appSumRequest.begin = startDate;
                    appSumRequest.end = endDate;
                    appSumRequest.contrastBegin = contrastStartDate;
                    appSumRequest.contrastEnd = contrastEndDate;
                    appSumRequest.filterFields = filterFields;
                    appSumRequest.filterValues = filterValues;
                    this.sumRequest = appSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                }
                break;
            case REPORT_TYPE_WEBSITE:
                if (subMenuPos == MENU_ALL) { // 合作分析
                    dayServiceName = "NewSspAppReportService";
                    dayMethodName = "query";
                    sumServiceName = "NewSspAppReportService";
                    sumMethodName = "query";
                    CooprerateReportRequest webRequest = new CooprerateReportRequest();
                    webRequest.begin = startDate;
                    webRequest.end = endDate;
                    webRequest.filterFields = "domainBizTypeId";
                    webRequest.filterValues = "1";
                    this.dayRequest = webRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    GetReportSumDataRequest webSumRequest = new GetReportSumDataRequest();
                    webSumRequest.begin = startDate;
                    webSumRequest.end = endDate;
                    webSumRequest.contrastBegin = contrastStartDate;
                    webSumRequest.contrastEnd = contrastEndDate;
                    webSumRequest.filterFields = "domainBizTypeId";
                    webSumRequest.filterValues = "1";
                    this.sumRequest = webSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                } else { // 站点
                    dayServiceName = "WebSiteReportService";
                    dayMethodName = "query";
                    sumServiceName = "WebSiteReportService";
                    sumMethodName = "query";
                    // Fields and values are built from the same selection state, so their segment
                    // counts match.
                    String filterFields = buildWebFilterFields();
                    String filterValues = buildWebFilterValues();
                    AppCooperateReportByFilterRequest siteReportRequest = new AppCooperateReportByFilterRequest();
                    siteReportRequest.begin = startDate;
                    siteReportRequest.end = endDate;
                    siteReportRequest.filterFields = filterFields;
                    siteReportRequest.filterValues = filterValues;
                    this.dayRequest = siteReportRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppCooperateSumReportByFilterRequest siteSumRequest = new AppCooperateSumReportByFilterRequest();
                    siteSumRequest.begin = startDate;
                    siteSumRequest.end = endDate;
                    siteSumRequest.contrastBegin = contrastStartDate;
                    siteSumRequest.contrastEnd = contrastEndDate;
                    siteSumRequest.filterFields = filterFields;
                    siteSumRequest.filterValues = filterValues;
                    this.sumRequest = siteSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                }
                break;

            case REPORT_TYPE_CONTENT_UNION:
                // 内容联盟
                dayServiceName = "NewSspAppReportService";
                dayMethodName = "query";
                sumServiceName = "NewSspAppReportService";
                sumMethodName = "query";
                // Both strings come from contentUnionPosition. A position outside 0 to 2 yields
                // empty fields and values.
                String contentUnionFilterFields = getContentUnionFilterFields();
                String contentUnionFilterValues = getContentUnionFilterValues();
                ContentUnionReportByDayRequest contentUnionDayRequest = new ContentUnionReportByDayRequest();
                contentUnionDayRequest.begin = startDate;
                contentUnionDayRequest.end = endDate;
                contentUnionDayRequest.filterFields = contentUnionFilterFields;
                contentUnionDayRequest.filterValues = contentUnionFilterValues;
                this.dayRequest = contentUnionDayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                ContentUnionReportBySumRequest contentUnionSumRequest = new ContentUnionReportBySumRequest();
                contentUnionSumRequest.begin = startDate;
                contentUnionSumRequest.end = endDate;
                contentUnionSumRequest.contrastBegin = contrastStartDate;
                contentUnionSumRequest.contrastEnd = contrastEndDate;
                contentUnionSumRequest.filterFields = contentUnionFilterFields;
                contentUnionSumRequest.filterValues = contentUnionFilterValues;
                this.sumRequest = contentUnionSumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
            case REPORT_TYPE_SITE_TOP:
                // 站点TOP
                dayServiceName = "WebSiteReportService";
                dayMethodName = "query";
                sumServiceName = "WebSiteReportService";
                sumMethodName = "query";
                String siteTopFilterFields = "rtbTypeId,sellTypeId,getAdType,websiteId";
                AppCodeReportTopRequestByIdDay siteTopDayRequest = new AppCodeReportTopRequestByIdDay();
                siteTopDayRequest.begin = startDate;
                siteTopDayRequest.end = endDate;
                // Holds "0|1|1|" followed by the ranked website ids, for example "0|1|1|101,102".
                // An empty string means the ranked list had no rows, and the request then falls
                // back to three fields without websiteId.
                siteTopDayRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_SITE_TOP);
                if (TextUtils.isEmpty(siteTopDayRequest.filterValues)) {
                    siteTopFilterFields = "rtbTypeId,sellTypeId,getAdType";
                    siteTopDayRequest.filterValues = "0|1|1";
                }
                siteTopDayRequest.filterFields = siteTopFilterFields;
                this.dayRequest = siteTopDayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                AppCodeReportTopRequestByIdSum siteTopSumRequest = new AppCodeReportTopRequestByIdSum();
                siteTopSumRequest.begin = startDate;
                siteTopSumRequest.end = endDate;
                siteTopSumRequest.contrastBegin = contrastStartDate;
                siteTopSumRequest.contrastEnd = contrastEndDate;
                siteTopSumRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_SITE_TOP);
                String siteTopSumFilterFields = "rtbTypeId,sellTypeId,getAdType,websiteId";
                if (TextUtils.isEmpty(siteTopSumRequest.filterValues)) {
                    siteTopSumFilterFields = "rtbTypeId,sellTypeId,getAdType";
                    siteTopSumRequest.filterValues = "0|1|1";
                }
                siteTopSumRequest.filterFields = siteTopSumFilterFields;
                this.sumRequest = siteTopSumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
            case REPORT_TYPE_CODE_TOP:
                // 站点_广告位TOP
                dayServiceName = "WebSiteReportService";
                dayMethodName = "query";
                sumServiceName = "WebSiteReportService";
                sumMethodName = "query";
                String codeTopFilterFields = "rtbTypeId,sellTypeId,getAdType,adPositionId";
                AppApplicationTopByDay codeTopDayRequest = new AppApplicationTopByDay();
                codeTopDayRequest.begin = startDate;
                codeTopDayRequest.end = endDate;
                // Uses the ad position ids of the ranked rows behind the same "0|1|1|" prefix, so
                // the fourth field here is adPositionId.
                codeTopDayRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_CODE_TOP);
                if (TextUtils.isEmpty(codeTopDayRequest.filterValues)) {
                    codeTopFilterFields = "rtbTypeId,sellTypeId,getAdType";
                    codeTopDayRequest.filterValues = "0|1|1";
                }
                codeTopDayRequest.filterFields = codeTopFilterFields;
                this.dayRequest = codeTopDayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                AppApplicationTopBySum codeTopSumRequest = new AppApplicationTopBySum();
                codeTopSumRequest.begin = startDate;
                codeTopSumRequest.end = endDate;
                codeTopSumRequest.contrastBegin = contrastStartDate;
                codeTopSumRequest.contrastEnd = contrastEndDate;
                codeTopSumRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_CODE_TOP);
                String codeTopSumFilterFields = "rtbTypeId,sellTypeId,getAdType,adPositionId";
                if (TextUtils.isEmpty(codeTopSumRequest.filterValues)) {
                    codeTopSumFilterFields = "rtbTypeId,sellTypeId,getAdType";
                    codeTopSumRequest.filterValues = "0|1|1";
                }
                codeTopSumRequest.filterFields = codeTopSumFilterFields;
                this.sumRequest = codeTopSumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
            case REPORT_TYPE_APP_TOP:
                // 应用TOP
                dayServiceName = "AppReportService";
                dayMethodName = "query";
                sumServiceName = "AppReportService";
                sumMethodName = "query";
                // For this type the prefix is empty, so the value is just the app ids joined by
                // commas, for example "3,4". An empty ranked list switches to the request types
                // that carry no filter.
                String appTopFilterValues = buildWebsiteFilterValues(REPORT_TYPE_APP_TOP);
                if (!TextUtils.isEmpty(appTopFilterValues)) {
                    AppApplicationTopByDay appTopDayRequest = new AppApplicationTopByDay();
                    appTopDayRequest.begin = startDate;
                    appTopDayRequest.end = endDate;
                    appTopDayRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_APP_TOP);
                    this.dayRequest = appTopDayRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppApplicationTopBySum appTopSumRequest = new AppApplicationTopBySum();
                    appTopSumRequest.begin = startDate;
                    appTopSumRequest.end = endDate;
                    appTopSumRequest.contrastBegin = contrastStartDate;
                    appTopSumRequest.contrastEnd = contrastEndDate;
                    appTopSumRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_APP_TOP);
                    this.sumRequest = appTopSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                } else {
                    AppApplicationNoFilterTopByDay appNoFilterDayRequest = new AppApplicationNoFilterTopByDay();
                    appNoFilterDayRequest.begin = startDate;
                    appNoFilterDayRequest.end = endDate;
                    this.dayRequest = appNoFilterDayRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppApplicationNoFilterTopBySum appNoFilterSumRequest = new AppApplicationNoFilterTopBySum();
                    appNoFilterSumRequest.begin = startDate;
                    appNoFilterSumRequest.end = endDate;
                    appNoFilterSumRequest.contrastBegin = contrastStartDate;
                    appNoFilterSumRequest.contrastEnd = contrastEndDate;
                    this.sumRequest = appNoFilterSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                }
                break;
            case REPORT_TYPE_APP_CODE_TOP:
                // 应用_广告位TOP
                dayServiceName = "AppReportService";
                dayMethodName = "query";
                sumServiceName = "AppReportService";
                sumMethodName = "query";
                // Also has an empty prefix, so the value is only the ad position ids joined by
                // commas. An empty value selects the no-filter request types.
                String appCodeTopFilterValues = buildWebsiteFilterValues(REPORT_TYPE_APP_CODE_TOP);
                if (!TextUtils.isEmpty(appCodeTopFilterValues)) {
                    AppCodeReportTopRequestByIdDay appCodeTopDayRequest = new AppCodeReportTopRequestByIdDay();
                    appCodeTopDayRequest.begin = startDate;
                    appCodeTopDayRequest.end = endDate;
                    appCodeTopDayRequest.filterValues = appCodeTopFilterValues;
                    this.dayRequest = appCodeTopDayRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppCodeReportTopRequestByIdSum appCodeTopSumRequest = new AppCodeReportTopRequestByIdSum();
                    appCodeTopSumRequest.begin = startDate;
                    appCodeTopSumRequest.end = endDate;
                    appCodeTopSumRequest.contrastBegin = contrastStartDate;
                    appCodeTopSumRequest.contrastEnd = contrastEndDate;
                    appCodeTopSumRequest.filterValues = appCodeTopFilterValues;
                    this.sumRequest = appCodeTopSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                } else {
                    AppCodeNoFilterReportTopRequestByIdDay appCodeNoFilterDayRequest = new AppCodeNoFilterReportTopRequestByIdDay();
                    appCodeNoFilterDayRequest.begin = startDate;
                    appCodeNoFilterDayRequest.end = endDate;
                    this.dayRequest = appCodeNoFilterDayRequest;
                    DataManager.getInstance().reportRequestByDayTag++;
                    AppCodeNoFilterReportTopRequestByIdSum appCodeNoFilterSumRequest = new AppCodeNoFilterReportTopRequestByIdSum();
                    appCodeNoFilterSumRequest.begin = startDate;
                    appCodeNoFilterSumRequest.end = endDate;
                    appCodeNoFilterSumRequest.contrastBegin = contrastStartDate;
                    appCodeNoFilterSumRequest.contrastEnd = contrastEndDate;
                    this.sumRequest = appCodeNoFilterSumRequest;
                    DataManager.getInstance().reportRequestBySumTag++;
                }
                break;
            case REPORT_TYPE_SITE_WEB_TOP:
                // 站点_网站TOP
                dayServiceName = "WebSiteReportService";
                dayMethodName = "query";
                sumServiceName = "WebSiteReportService";
                sumMethodName = "query";
                AppCodeReportTopRequestByIdDay siteWebTopDayRequest = new AppCodeReportTopRequestByIdDay();
                siteWebTopDayRequest.begin = startDate;
                siteWebTopDayRequest.end = endDate;
                // Holds "1|1|" followed by website ids, matching the three fields below. With no
                // ranked rows, only the two-field filter "1|1" is kept.
                siteWebTopDayRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_SITE_WEB_TOP);
                String siteWebTopFilterFields = "rtbTypeId,sellTypeId,websiteId";
                if (TextUtils.isEmpty(siteWebTopDayRequest.filterValues)) {
                    siteWebTopFilterFields = "rtbTypeId,sellTypeId";
                    siteWebTopDayRequest.filterValues = "1|1";
                }
                siteWebTopDayRequest.filterFields = siteWebTopFilterFields;
                this.dayRequest = siteWebTopDayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                AppCodeReportTopRequestByIdSum siteWebTopSumRequest = new AppCodeReportTopRequestByIdSum();
                siteWebTopSumRequest.begin = startDate;
                siteWebTopSumRequest.end = endDate;
                siteWebTopSumRequest.contrastBegin = contrastStartDate;
                siteWebTopSumRequest.contrastEnd = contrastEndDate;
                siteWebTopSumRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_SITE_WEB_TOP);
                String siteWebTopSumFilterFields = "rtbTypeId,sellTypeId,websiteId";
                if (TextUtils.isEmpty(siteWebTopSumRequest.filterValues)) {
                    siteWebTopSumFilterFields = "rtbTypeId,sellTypeId";
                    siteWebTopSumRequest.filterValues = "1|1";
                }
                siteWebTopSumRequest.filterFields = siteWebTopSumFilterFields;
                this.sumRequest = siteWebTopSumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                // 内容联盟_应用TOP
                dayServiceName = "AppReportService";
                dayMethodName = "query";
                sumServiceName = "AppReportService";
                sumMethodName = "query";
                AppApplicationTopByDay contentUnionAppTopDayRequest = new AppApplicationTopByDay();
                contentUnionAppTopDayRequest.begin = startDate;
                contentUnionAppTopDayRequest.end = endDate;
                // Holds "1|0|" followed by app ids, paired with rtbTypeId,feedAccTypeId,appId.
                // With no ranked rows, the request falls back to "1|0" on two fields.
                contentUnionAppTopDayRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_CONTENT_UNION_APP_TOP);
                String contentUnionAppTopFilterFields = "rtbTypeId,feedAccTypeId,appId";
                if (TextUtils.isEmpty(contentUnionAppTopDayRequest.filterValues)) {
                    contentUnionAppTopFilterFields = "rtbTypeId,feedAccTypeId";
                    contentUnionAppTopDayRequest.filterValues = "1|0";
                }
                contentUnionAppTopDayRequest.filterFields = contentUnionAppTopFilterFields;
                this.dayRequest = contentUnionAppTopDayRequest;
                DataManager.getInstance().reportRequestByDayTag++;
                AppApplicationTopBySum contentUnionAppTopSumRequest = new AppApplicationTopBySum();
                contentUnionAppTopSumRequest.begin = startDate;
                contentUnionAppTopSumRequest.end = endDate;
                contentUnionAppTopSumRequest.contrastBegin = contrastStartDate;
                contentUnionAppTopSumRequest.contrastEnd = contrastEndDate;
                contentUnionAppTopSumRequest.filterValues = buildWebsiteFilterValues(REPORT_TYPE_CONTENT_UNION_APP_TOP);
                String contentUnionAppTopSumFilterFields = "rtbTypeId,feedAccTypeId,appId";
                if (TextUtils.isEmpty(contentUnionAppTopSumRequest.filterValues)) {
                    contentUnionAppTopSumFilterFields = "rtbTypeId,feedAccTypeId";
                    contentUnionAppTopSumRequest.filterValues = "1|0";
                }
                contentUnionAppTopSumRequest.filterFields = contentUnionAppTopSumFilterFields;
                this.sumRequest = contentUnionAppTopSumRequest;
                DataManager.getInstance().reportRequestBySumTag++;
                break;
        }
        // The tags are read after the switch, so they carry the values just incremented, which are
        // the values onBatchReceivedData compares against.
        BatchRequest.Request dayListRequest = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(dayListRequest,
                "gateway/json/nms/v3/UnAdaptorService/call",
                DataManager.getInstance().reportRequestByDayTag,
                dayRequest,
                dayServiceName,
                dayMethodName);
        BatchRequest.Request sumSingleRequest = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(sumSingleRequest,
                "gateway/json/nms/v3/UnAdaptorService/call",
                DataManager.getInstance().reportRequestBySumTag,
                sumRequest,
                sumServiceName,
                sumMethodName);
        // The daily request is first and the totals request second. Replies are matched by tag
        // rather than by this order.
        BatchRequest.Request[] batchRequests = new BatchRequest.Request[2];
        batchRequests[0] = dayListRequest;
        batchRequests[1] = sumSingleRequest;
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(batchRequests);
        if (batchRequestSender != null) {
            batchRequestSender.fetchBatchResult(batchRequest);
        }
        // Only the plain day report reports its dates back to the host.
        if (listener != null && requestFlag == REPORT_TYPE_DAY) {
            listener.changeData(startDate, endDate);
        }
    }

    /**
     * Joins the ids of the ranked rows behind a type-specific prefix. Ad position ids are used for
     * the two code types, app ids for the app types and website ids for the site types. For
     * example, type 10 with websites 7 and 9 gives "1|1|7,9". It returns an empty string when
     * there is no ranked list or it has no rows, and callers read that as "no id filter".
     */
    private String buildWebsiteFilterValues(int reportType) {
        if (topNResponse == null || topNResponse.results == null || topNResponse.results.size() == 0) {
            return "";
        }
        String prefix = "";
        StringBuilder filterValuesBuilder = null;
        // The app and app-code types keep an empty prefix, so their value is only the id list.
        switch (reportType) {
            case REPORT_TYPE_SITE_TOP:
            case REPORT_TYPE_CODE_TOP:
                prefix = "0|1|1|";
                break;
            case REPORT_TYPE_SITE_WEB_TOP:
                prefix = "1|1|";
                break;
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                prefix = "1|0|";
                break;
        }
        filterValuesBuilder = new StringBuilder(prefix);
        for (TotalReportResponse.MainData mainData : topNResponse.results) {
            if (reportType != REPORT_TYPE_APP_CODE_TOP && reportType != REPORT_TYPE_CODE_TOP) {
                if (reportType == REPORT_TYPE_APP_TOP || reportType == REPORT_TYPE_CONTENT_UNION_APP_TOP) {
                    filterValuesBuilder.append(mainData.appId).append(",");
                } else if (reportType == REPORT_TYPE_SITE_TOP || reportType == REPORT_TYPE_SITE_WEB_TOP) {
                    filterValuesBuilder.append(mainData.websiteId).append(",");
                }
            } else {
                filterValuesBuilder.append(mainData.adPositionId).append(",");
            }
        }
        String filterValues = filterValuesBuilder.toString();
        // Every appended id is followed by a comma, so the last one is trimmed.
        if (filterValues.endsWith(",")) {
            filterValues = filterValuesBuilder.substring(0, filterValuesBuilder.length() - 1);
        }
        return filterValues;
    }

    /**
     * Resets the second menu's title and replaces its hint list with this single string. It does
     * nothing when the bar or its second menu is missing. subMenuPosition must be a valid index
     * into webAppBusinessTypeNames.
     */
    private void setMenuHint(String hint) {
        if (menuBar == null || menuBar.getMenuDataAt(MENU_FIRST) == null) {
            return;
        }
        menuBar.setMenuTitle(MENU_FIRST, webAppBusinessTypeNames[subMenuPosition]);
        ArrayList<String> hintList = new ArrayList<String>();
        hintList.add(hint);
        menuBar.getMenuDataAt(MENU_FIRST).setHintList(hintList);
    }

    /**
     * Creates the batch sender with this fragment as its callback and fixes isTopNMode from the
     * report type. It then sends the first query: the ranked list in top-N mode, otherwise the
     * daily and totals batch.
     */
    private void initRequests() {
        batchRequestSender = new YiPlanAllAppAllMonthPresenter(getActivity(), this);
        isTopNMode = (reportType == REPORT_TYPE_SITE_TOP ||
                      reportType == REPORT_TYPE_CODE_TOP ||
                      reportType == REPORT_TYPE_APP_TOP ||
                      reportType == REPORT_TYPE_APP_CODE_TOP ||
                      reportType == REPORT_TYPE_SITE_WEB_TOP ||
                      reportType == REPORT_TYPE_CONTENT_UNION_APP_TOP);
        if (isTopNMode) {
            requestTopN();
        } else {
            requestReport(reportType, subMenuPosition);
        }
    }

    /**
     * Maps the second-menu position to a row limit: 0 gives 20 and 1 gives 50. Any other position
     * returns the previous limit unchanged, which is 0 if neither case has ever run.
     */
    private int getTopNLimit() {
        if (topNPosition == 0) {
            topNLimit = 20;
        } else if (topNPosition == 1) {
            topNLimit = 50;
        }
        return topNLimit;
    }
    /**
     * Grouping dimensions attached only to the two website ranking requests.
     */
    private List<String> getTopNDimensions() {
        List<String> dimensions = new ArrayList<String>();
        dimensions.add("websiteId");
        dimensions.add("websiteName");
        return dimensions;
    }
    /**
     * Sends a single-request batch for the ranked list of the current type, over the current dates
     * and with the limit from the second menu. The fixed tags passed here are not compared
     * anywhere in this class. In top-N mode, onBatchReceivedData takes a reply as the ranked list
     * whenever its tag matches neither DataManager counter.
     */
    private void requestTopN() {
        // Clears the shared ranked list so no one reads the previous period's list while the new
        // one loads.
        DataManager.getInstance().savaTopNDataList = null;
        updateDateRange();
        BatchRequest.Request topNRequest = null;
        // Every caller checks isTopNMode first, so reportType always matches one of these cases
        // and topNRequest is set.
        switch (reportType) {
            case REPORT_TYPE_SITE_TOP:
                WebWebReportGetTopRequest siteTopRequest = new WebWebReportGetTopRequest();
                siteTopRequest.begin = startDate;
                siteTopRequest.end = endDate;
                siteTopRequest.dimensions = getTopNDimensions();
                siteTopRequest.limit = getTopNLimit();
                siteTopRequest.filterFields = "rtbTypeId,sellTypeId,getAdType";
                siteTopRequest.filterValues = "0|1|1";
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        25,
                        siteTopRequest,
                        "WebSiteReportService",
                        "query");
                break;
            case REPORT_TYPE_CODE_TOP:
                WebCodeReportGetTopRequst codeTopRequest = new WebCodeReportGetTopRequst();
                codeTopRequest.begin = startDate;
                codeTopRequest.end = endDate;
                codeTopRequest.limit = getTopNLimit();
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        26,
                        codeTopRequest,
                        "WebSiteReportService",
                        "query");
                break;
            case REPORT_TYPE_APP_TOP:
                AppApplicationTopRequest appTopRequest = new AppApplicationTopRequest();
                appTopRequest.begin = startDate;
                appTopRequest.end = endDate;
                appTopRequest.limit = getTopNLimit();
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        27,
                        appTopRequest,
                        "AppReportService",
                        "query");
                break;
            case REPORT_TYPE_APP_CODE_TOP:
                AppCodeReportGetTopRequst appCodeTopRequest = new AppCodeReportGetTopRequst();
                appCodeTopRequest.begin = startDate;
                appCodeTopRequest.end = endDate;
                appCodeTopRequest.limit = getTopNLimit();
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        28,
                        appCodeTopRequest,
                        "AppReportService",
                        "query");
                break;
            case REPORT_TYPE_SITE_WEB_TOP:
                WebWebReportGetTopRequest siteWebTopRequest = new WebWebReportGetTopRequest();
                siteWebTopRequest.begin = startDate;
                siteWebTopRequest.end = endDate;
                siteWebTopRequest.dimensions = getTopNDimensions();
                siteWebTopRequest.limit = getTopNLimit();
                siteWebTopRequest.filterFields = "rtbTypeId,sellTypeId";
                siteWebTopRequest.filterValues = "1|1";
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        67,
                        siteWebTopRequest,
                        "WebSiteReportService",
                        "query");
                break;
            case REPORT_TYPE_CONTENT_UNION_APP_TOP:
                AppContentUnionApplicationTopRequest contentUnionAppTopRequest = new AppContentUnionApplicationTopRequest();
                contentUnionAppTopRequest.begin = startDate;
                contentUnionAppTopRequest.end = endDate;
                contentUnionAppTopRequest.limit = getTopNLimit();
                topNRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(topNRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        68,
                        contentUnionAppTopRequest,
                        "AppReportService",
                        "query");
                break;
        }
        BatchRequest.Request[] topNRequests = new BatchRequest.Request[1];
        topNRequests[0] = topNRequest;
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(topNRequests);
        if (batchRequestSender != null) {
            batchRequestSender.fetchBatchResult(batchRequest);
        }
    }

    /**
     * 根据所选时间计算查询日期和对比日期
     */
    private void updateDateRange() {
        // Fetches the comparison ranges for the selected position, then picks the current and
        // comparison dates by key. The keys must match the spellings DateUtil uses in its maps, or
        // get returns null and the dates are sent as null.
        contrastDateRanges = DateUtil.getStartEndTimeForPreRange(dateRangePosition, "yyyyMMdd");
        
        switch (dateRangePosition) {
            case 0: // 昨天
                startDate = DateUtil.getFormatNextDay("yyyyMMdd", -1);
                // Yesterday is a one-day range, so the start and end dates are the same.
                endDate = startDate;
                contrastStartDate = contrastDateRanges.get("yesterday_start_date_constrast");
                contrastEndDate = contrastDateRanges.get("yesterday_end_date_constrast");
                break;
            case 1: // 最近7天
                dateRanges = DateUtil.calcSevenDay("yyyyMMdd");
                startDate = dateRanges.get("last_senven_start_date");
                endDate = dateRanges.get("last_senven_end_date");
                contrastStartDate = contrastDateRanges.get("last_senven_start_date_constrast");
                contrastEndDate = contrastDateRanges.get("last_senven_end_date_constrast");
                break;
            case 2: // 上周
                dateRanges = DateUtil.calcLastWeekDate("yyyyMMdd");
                startDate = dateRanges.get("last_week_start_date");
                endDate = dateRanges.get("last_week_end_date");
                contrastStartDate = contrastDateRanges.get("last_week_start_date_constrast");
                contrastEndDate = contrastDateRanges.get("last_week_end_date_constrast");
                break;
            case 3: // 上月
                dateRanges = DateUtil.calcLastMonthDate("yyyyMMdd");
                startDate = dateRanges.get("last_month_start_date");
                endDate = dateRanges.get("last_month_end_date");
                contrastStartDate = contrastDateRanges.get("last_month_start_date_constrast");
                contrastEndDate = contrastDateRanges.get("last_month_end_date_constrast");
                break;
            default:
                // An unknown position clears every date, so the next request goes out without
                // dates.
                startDate = null;
                endDate = null;
                dateRanges = null;
                contrastStartDate = null;
                contrastEndDate = null;
                contrastDateRanges = null;
                break;
        }
    }

    /**
     * 根据不同的二级菜单条件，刷新不同的数据
     */
    public void reload() {
        // Public refresh for the host. It reruns whichever query matches the current mode, without
        // raising the progress count.
        if (isTopNMode) {
            requestTopN();
        } else {
            requestReport(reportType, subMenuPosition);
        }
    }

    /**
     * Joins the picked ids with commas, for example "5,7". It returns an empty string when nothing
     * is picked; requestReport reaches this only with ids present.
     */
    private String buildAppFilterValues() {
        StringBuilder valuesBuilder = new StringBuilder();
        if (selectedItemIds == null || selectedItemIds.length <= 0) {
            return "";
        }
        for (int i = 0; i < selectedItemIds.length; i++) {
            valuesBuilder.append(selectedItemIds[i]).append(",");
        }
        String filterValues = valuesBuilder.toString();
        if (filterValues.endsWith(",")) {
            return valuesBuilder.substring(0, valuesBuilder.length() - 1);
        }
        return filterValues;
    }

    /**
     * Prefixes "1|0" and, when ids exist, appends a pipe and the comma-joined ids, for example
     * "1|0|5,7". With no ids, it returns "1|0".
     */
    private String buildAppFilterValuesWithSelection() {
        StringBuilder valuesBuilder = new StringBuilder();
        String baseValue = DEFAULT_FILTER_VALUES;
        valuesBuilder.append(baseValue);
        if (selectedItemIds == null || selectedItemIds.length <= 0) {
            return valuesBuilder.toString();
        }
        valuesBuilder.append("|");
      for (String selectedItemId : selectedItemIds) {
          valuesBuilder.append(selectedItemId).append(",");
      }
        String filterValues = valuesBuilder.toString();
        if (filterValues.endsWith(",")) {
            return valuesBuilder.substring(0, valuesBuilder.length() - 1);
        }
        return filterValues;
    }

    /**
     * Values pair with getContentUnionFilterFields. Position 0 sets unionBizTypeId to 9. Positions
     * 1 and 2 set cooperateTypeId to 0 or 1 and unionBizTypeId to 9. Any other position yields an
     * empty string.
     */
    private String getContentUnionFilterValues() {
        String filterValues = "";
        switch (contentUnionPosition) {
            case 0:
                filterValues = "9";
                break;
            case 1:
                filterValues = "0|9";
                break;
            case 2:
                filterValues = "1|9";
                break;
        }
        return filterValues;
    }

    /**
     * Position 0 filters on one field and positions 1 and 2 on two. Any other position yields an
     * empty string, matching the empty values.
     */
    private String getContentUnionFilterFields() {
        String filterFields = "";
        switch (contentUnionPosition) {
            case 0:
                filterFields = "unionBizTypeId";
                break;
            case 1:
            case 2:
                filterFields = "cooperateTypeId,unionBizTypeId";
                break;
        }
        return filterFields;
    }

    /**
     * Keeps the reply for later redraws and for the detail cache, then draws it for the current
     * chart modes. Content-union types use the report line builder with the extra colour set. The
     * other types use the cpu line builder with the plain colours.
     */
    private void showDayChart(TotalReportResponse response) {
        this.reportResponse = response;
        List<ChartLineData> chartLines;
        if (isContentUnionChartType()) {
            chartLines = UnionUtils.buildReportLineList(chartSelection, this.reportResponse, timePosition);
        } else {
            chartLines = UnionUtils.buildCpuLineList(chartSelection, this.reportResponse, timePosition);
        }
        
        // Draws the daily chart. buildYAxisSides gives two lines their own left and right axes.
        chartWindowLayout.showChart(
                dateRangePosition,
                chartLines,
                isContentUnionChartType()
                    ? UnionUtils.getChartColorsWithExtra(chartSelection, DataManager.getInstance().getContext())
                    : UnionUtils.getChartColors(chartSelection, DataManager.getInstance().getContext()),
                UnionUtils.getStrokeLineTypes(chartSelection),
                null,
                null,
                buildYAxisSides(chartLines),
                ChartWindowLayout.ChartType.DAY_CHART);
    }

    /**
     * True for the content-union types 3, 8 and 9, which use the other line and colour builders.
     */
    private boolean isContentUnionChartType() {
        return reportType == REPORT_TYPE_CONTENT_UNION
                || reportType == REPORT_TYPE_CONTENT_UNION_SUM
                || reportType == REPORT_TYPE_CONTENT_UNION_DAY;
    }

    /**
     * Exactly two lines get a left and a right axis. Any other count returns null.
     */
    private List<YAxisSide> buildYAxisSides(List<ChartLineData> lineDataList) {
        if (lineDataList != null && lineDataList.size() == 2) {
            List<YAxisSide> axisSides = new ArrayList<YAxisSide>();
            axisSides.add(YAxisSide.LEFT);
            axisSides.add(YAxisSide.RIGHT);
            return axisSides;
        }
        return null;
    }

    /**
     * 按总计显示数据中心的汇总数据
     */
    private void showSumReport(TotalReportResponse aggregateResponse) {
        ReportData summaryData = UnionUtils.buildReportSummary(aggregateResponse);
        reportClickView.setReportData(summaryData);
    }

    /**
     * Same conversion as showSumReport, but the result goes to the content-union summary view.
     */
    private void showContentUnionReport(TotalReportResponse aggregateResponse) {
        ReportData summaryData = UnionUtils.buildReportSummary(aggregateResponse);
        contentUnionReportClickView.setReportData(summaryData);
    }

    /**
     * Called once for every reply or failure. When the count reaches zero or below, it is reset to
     * zero and the host hides its dialog. Without a listener, the count is neither reset nor
     * reported.
     */
    private void hideProgress() {
        pendingRequestCount--;
        if (listener != null && pendingRequestCount <= 0) {
            pendingRequestCount = 0;
            listener.hideProgressDialogFromFragment();
        }
    }

    /**
     * Raises the count and asks the host to show its dialog. Without a listener, only the count
     * changes.
     */
    private void showProgress() {
        ++pendingRequestCount;
        if (listener != null && pendingRequestCount > 0) {
            listener.showProgressDialogFromFragment();
        }
    }

    /**
     * Reads strings through DataManager's context rather than the fragment's, and returns an empty
     * string when that context is null.
     */
    public String getStringById(int textResourceId) {
        return DataManager.getInstance().getContext() == null
                ? ""
                : DataManager.getInstance().getContext().getString(textResourceId);
    }

    /**
     * Selection callback from ReportClickView. Deselect events are ignored. A new selection is
     * stored for later replies and redrawn from the last daily reply, using the cpu line builder
     * and plain colours.
     */
    @Override
    public void onChartLineSelectedA(int[] lineSelection, boolean isSelected) {
        if (!isSelected) {
            return;
        }
        this.chartSelection = lineSelection;
        List<ChartLineData> lineDataList = UnionUtils.buildCpuLineList(lineSelection, reportResponse, timePosition);
        chartWindowLayout.showChart(
                dateRangePosition,
                lineDataList,
                UnionUtils.getChartColors(lineSelection, DataManager.getInstance().getContext()),
                UnionUtils.getStrokeLineTypes(lineSelection),
                null,
                null,
                buildYAxisSides(lineDataList),
                ChartWindowLayout.ChartType.DAY_CHART);
    }

    /**
     * Selection callback from the content-union summary view. It mirrors onChartLineSelectedA but
     * uses the report line builder and the extra colour set.
     */
    @Override
    public void onSelectionChanged(int[] lineSelection, boolean isSelected) {
        if (!isSelected) {
            return;
        }
        this.chartSelection = lineSelection;
        List<ChartLineData> chartLines = UnionUtils.buildReportLineList(lineSelection, reportResponse, timePosition);
        chartWindowLayout.showChart(
                dateRangePosition,
                chartLines,
                UnionUtils.getChartColorsWithExtra(lineSelection, DataManager.getInstance().getContext()),
                UnionUtils.getStrokeLineTypes(lineSelection),
                null,
                null,
                buildYAxisSides(chartLines),
                ChartWindowLayout.ChartType.DAY_CHART);
    }

    /**
     * Must be set for any progress, date-change or time-index callback to reach the host.
     */
    public void setListener(ReportDataListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host. The progress pair follows the pending-request count, changeData
     * reports the dates of the plain day report after its batch is sent, and setCurrentTimeIndex
     * reports each time-menu choice.
     */
    public interface ReportDataListener {
        void hideProgressDialogFromFragment();

        void showProgressDialogFromFragment();

        void changeData(String startDate, String endDate);

        void setCurrentTimeIndex(int timeIndex);
    }
    

}
