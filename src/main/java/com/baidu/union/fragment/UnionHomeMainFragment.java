/*
 * Runs a home dashboard screen that fills itself from one batched server call of seven
 * sub-requests. Each sub-request is tagged with a method number, and onBatchReceivedData and
 * onBatchReceivedDataFailed switch on that number to update the top totals, the web and app income
 * cards, the report-card visibility and a scrolling warning ticker. Three of those answers (43,
 * 44, 58) feed one shared warningList, and warningLoadCount lets the ticker refresh only once each
 * group of three has arrived. A banner pager advances itself through one-shot Timer tasks that
 * post to pageHandler, which moves the page and schedules the next task; currentPage is shared
 * between that handler and the page listener. App tiles load through the presenter on start and on
 * a broadcast, and both broadcast receivers are registered in onCreate and removed in onDetach.
 */
package com.baidu.union.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.AccountServiceResponse;
import com.baidu.commonlib.common.bean.BannerResponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.bean.LocalAppInfo;
import com.baidu.commonlib.common.bean.QueryUserCodeChangeReponse;
import com.baidu.commonlib.common.bean.ScrollViewBean;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.HackyViewPager;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.VerticalScrollView;
import com.baidu.commonlib.common.widget.tipprovider.BadgeView;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.activity.CooperateReportActivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.adapter.BannerViewPageAdapter;
import com.baidu.union.adapter.HomeProductAdapter;
import com.baidu.union.bean.AccountServiceRequest;
import com.baidu.union.bean.GetWebAppIncomeRequest;
import com.baidu.union.bean.HomeReportRequest;
import com.baidu.union.bean.QueryUserCodeChangeInfoRequest;
import com.baidu.union.decoration.SpacingItemDecoration;
import com.baidu.union.presenter.AccountServicePresenter;
import com.baidu.union.presenter.HomeMainPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.view.AppListCallback;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, batch-result, network, pull-refresh, ticker-click, banner and app-list
 * callback, so every server and UI event covered here lands in a method of this class.
 */
public class UnionHomeMainFragment extends BaiduFragment implements View.OnClickListener,
        IBatchCallBack<Object>, NetCallBack,
        PullRefreshContainer.RefreshListener, VerticalScrollView.OnMarqueeItemClickListener,
        BannerViewPageAdapter.OnBannerClickListener , AppListCallback {
    private static final String TAG = "UnionHomeMainFragment";

    /**
     * Host activity captured in onCreate; the app-list receiver is registered and later
     * unregistered on this same object, so both calls go through the identical Context.
     */
    private Context context;

    private static final int MSG_NEXT_PAGE = 1;

    /**
     * Delay in milliseconds before each banner auto-advance: one page step every 5000 ms once
     * showBanner starts the chain.
     */
    private static final int PAGE_DELAY_MS = 5000;

    /**
     * Column count of the app grid; the span lookup in setupRecyclerView also uses it as the width
     * of full-row items.
     */
    private static final int SPAN_COUNT = 2;

    private View rootView;

    private TextView yesterdayIncomeText;

    private TextView incomeRatioText;

    private ImageView incomeRatioIcon;

    private TextView showValueText;

    private TextView showRatioText;

    private ImageView showRatioIcon;

    private TextView clickValueText;

    private TextView clickRatioText;

    private ImageView clickRatioIcon;

    private View cooperateReportGroup;

    private LinearLayout webCooperateReport;

    private LinearLayout appCooperateReport;

    private TextView webIncomeText;

    private TextView appIncomeText;

    private TextView webReportNameText;

    private TextView appReportNameText;

    private TextView webRatioText;

    private TextView appRatioText;

    private ImageView webRatioIcon;

    private ImageView appRatioIcon;

    private VerticalScrollView warningScrollView;

    private RelativeLayout adsContainer;

    private LinearLayout adsPagerDots;

    private HackyViewPager adsPager;

    /**
     * One dot per banner, built only when there are at least two banners and indexed like the
     * pager positions, so onPageSelected can mark dot i for page i.
     */
    private ImageView[] dotImages;

    private BannerViewPageAdapter bannerAdapter;

    /**
     * Banners kept after filtering and shared with the pager adapter; created in onCreateView, and
     * showBanner does nothing while it is still null.
     */
    private List<BannerResponse.ListData> bannerList;

    /**
     * Timer whose one-shot tasks only post MSG_NEXT_PAGE; replaced in showBanner, and cancelled
     * and cleared in onDestroyView.
     */
    private Timer pageTimer;

    private RecyclerView appRecyclerView;

    private GridLayoutManager gridLayoutManager;

    private HomeProductAdapter appAdapter;

    /**
     * App tiles last delivered by onAppsLoaded; null until the first load, and the adapter
     * receives that null value at construction.
     */
    private List<LocalAppInfo> appInfoList;

    private HomeMainPresenter batchPresenter;

    /**
     * Ticker lines gathered from the three warning answers; cleared on pull-to-refresh and rebuilt
     * as the answers come in.
     */
    private List<ScrollViewBean> warningList;

    private PullRefreshContainer refreshContainer;

    private AccountServicePresenter contentPresenter;

    /**
     * Index of the banner shown; onPageSelected writes it on every page change and the handler
     * reads it to pick the next page.
     */
    private int currentPage = 0;
    
    /**
     * Count of warning answers (methods 43, 44 and 58, success or failure) received since the
     * fragment was created; it is never reset, so rounds are told apart by multiples of three.
     */
    private volatile int warningLoadCount;

    /**
     * 百度轮播
     */

    private Handler pageHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the Timer thread only
        // posts a message and every pager change happens here; each MSG_NEXT_PAGE moves one page
        // and schedules the next one-shot task, which keeps the loop going every PAGE_DELAY_MS.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    LogUtil.I(TAG, "handleMessage: MSG_NEXT_PAGE, currentPage=" + currentPage);
                    // Returning here schedules no further task, so the chain stops once the view
                    // or the banners are gone.
                    if (adsPager == null || bannerList == null || bannerList.isEmpty()) {
                        return;
                    }
                    // Wraps after the last banner: with three banners, currentPage 0 gives 1, 1
                    // gives 2, and 2 gives 0; on the wrap currentPage itself is set back to 0 by
                    // onPageSelected rather than here.
                    int nextPage = currentPage < bannerList.size() - 1 ? ++currentPage : 0;
                    adsPager.setCurrentItem(nextPage, true);
                    if (bannerList.size() > nextPage) {
                        if (pageTimer != null) {
                            try {
                                // Timer.schedule throws IllegalStateException on a cancelled
                                // timer; the catch keeps such a failure from escaping the handler.
                                pageTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        pageHandler.sendEmptyMessage(MSG_NEXT_PAGE);
                                    }
                                }, PAGE_DELAY_MS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    LogUtil.I(TAG, "no used msg");
                    break;
            }
        }
    };

    private int loadCounter = 0;

    /**
     * 产品入口点击
     */

    private HomeProductAdapter.OnItemClickListener appItemClickListener = new HomeProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions outside 0 to itemCount-1 are ignored, so a position that no longer exists
            // in the adapter opens nothing.
            if (position < 0 || position >= appAdapter.getItemCount()) {
                return;
            }
            LocalAppInfo appInfo = appAdapter.getAppAt(position);
            openLocalApp(appInfo);
        }
    };

    /**
     * tip小红点监听
     */

    private BroadcastReceiver tipChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without an action are dropped before the action string is
            // compared.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("ACTION_TIP_CHANGE")) {
                String uid;
                // The uid extra names the tile whose badge changes; without it nothing happens,
                // and a missing count extra sets the badge count to 0.
                if (!TextUtils.isEmpty(intent.getStringExtra("uid"))) {
                    uid = intent.getStringExtra("uid");
                    updateBadge(uid, BadgeView.BadgeType.TYPE_REDHOT, intent.getIntExtra("count", 0));
                }

            }
        }
    };

    /**
     * Forwards the badge to the app adapter; does nothing before setupRecyclerView has created the
     * adapter.
     */
    public void updateBadge(String name, BadgeView.BadgeType t, int count) {
        if (appAdapter != null) {
            appAdapter.setBadge(name, t, count);
        }
    }

    /**
     * Opens the screen for a tile by its display name; a tile with no info, no name, or a name
     * outside the four cases below opens nothing.
     */
    private void openLocalApp(LocalAppInfo info) {
        if (info == null || info.appInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(info.appInfo.name)) {
            return;
        }
        Intent intent = new Intent();
        switch (info.appInfo.name) {
            case "内容联盟":
                intent.setClassName(getContext(), "com.baidu.union.activity.ContentUnionActivity");
                startActivity(intent);
                break;
            case "我的应用":
                intent.setClassName(getContext(), "com.baidu.union.activity.MyAppWebInfoActivity");
                // The two middle cases start the same activity and tell it apart by from_type, 0
                // for the first entry and 1 for the second.
                intent.putExtra("from_type", 0);
                startActivity(intent);
                break;

            case "我的网站":
                intent.setClassName(getContext(), "com.baidu.union.activity.MyAppWebInfoActivity");
                intent.putExtra("from_type", 1);
                startActivity(intent);
                break;
            case "亿金计划":
                intent.setClassName(getContext(), "com.baidu.union.activity.YiPlanActivity");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleAttach() {
        FragmentActivity fa = getActivity();
        // Hides the title bar only when the host is a HomeMainActivity that reports this
        // fragment's tag as current; under any other host the title stays as it is.
        if (fa instanceof HomeMainActivity) {
            HomeMainActivity ma = (HomeMainActivity) fa;
            if (ma.isCurrentFragment("union_home_main_fragment")) {
                hideTitleBar();
            }
        }
    }

    /**
     * 应用列表listener
     */
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the app tiles when the list-updated broadcast arrives; a broadcast that
            // comes before onCreateView has created the presenter is ignored.
            if (intent.getAction().equals("Umbrella_applist_updated") && batchPresenter != null) {
                batchPresenter.loadApps();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is kept in a field because onDetach must unregister through the same
        // object.
        context = getActivity();
        IntentFilter appListfilter = new IntentFilter();
        appListfilter.addAction("Umbrella_applist_updated");
        // Registered with the activity, unlike the tip receiver, which goes through DataManager's
        // local registration; onDetach undoes each one in the matching way.
        context.registerReceiver(appListReceiver, appListfilter);
        IntentFilter tipfilter = new IntentFilter();
        tipfilter.addAction("ACTION_TIP_CHANGE");
        DataManager.registerLocalReceiver(tipChangeReceiver, tipfilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "大首页");
        // Reloads the tiles every time the fragment becomes visible; the presenter exists here
        // because onCreateView runs before onStart in the fragment lifecycle.
        if (batchPresenter != null) {
            batchPresenter.loadApps();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatWrapper.onEvent(getContext(), "进入大首页");
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        rootView = inflater.inflate(R.layout.home_main_layout, null);
        refreshContainer = (PullRefreshContainer) rootView.findViewById(R.id.pull_refresh_container);
        refreshContainer.setTag(TAG);
        refreshContainer.setRefreshListener(this);
        refreshContainer.refreshAction();
        warningScrollView = (VerticalScrollView) rootView.findViewById(R.id.vertical_view);
        warningScrollView.setOnMarqueeItemClickListener(this);
        LinearLayout homePageTop = (LinearLayout) rootView.findViewById(R.id.home_page_top);
        LinearLayout incomeRatioLy
                = (LinearLayout) homePageTop.findViewById(R.id.income_ratio);
        LinearLayout showRatioLy = (LinearLayout) homePageTop.findViewById(R.id.show_ratio);
        LinearLayout clickRatioLy = (LinearLayout) homePageTop.findViewById(R.id.click_ratio);

        yesterdayIncomeText = (TextView) homePageTop.findViewById(R.id.yesterday_income);
        TextView titlePage = (TextView) rootView.findViewById(R.id.title_page);
        String userName = DataManager.getInstance().getUserName();
        titlePage.setText(userName);

        incomeRatioText = (TextView) incomeRatioLy.findViewById(R.id.ratio);
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX; the top income ratio
        // gets a larger dimension than the show and click ratios.
        incomeRatioText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_18)
        );
        incomeRatioIcon = (ImageView) incomeRatioLy.findViewById(R.id.image_ratio);

        showValueText = (TextView) homePageTop.findViewById(R.id.show_value);
        showRatioText = (TextView) showRatioLy.findViewById(R.id.ratio);
        showRatioText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_m));
        showRatioIcon = (ImageView) showRatioLy.findViewById(R.id.image_ratio);

        clickValueText = (TextView) homePageTop.findViewById(R.id.click_value);
        clickRatioText = (TextView) clickRatioLy.findViewById(R.id.ratio);
        clickRatioText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_m)
        );
        clickRatioIcon = (ImageView) clickRatioLy.findViewById(R.id.image_ratio);

        cooperateReportGroup = rootView.findViewById(R.id.cooperate_report_group);

        TextView cooperateReportTitle = (TextView) rootView.findViewById(R.id.cooperate_report_title);
        cooperateReportTitle.setText(getStringSafely(R.string.home_report_title));

        webCooperateReport = (LinearLayout) rootView.findViewById(R.id.web_cooperate_report);
        webCooperateReport.setOnClickListener(this);
        appCooperateReport = (LinearLayout) rootView.findViewById(R.id.app_cooperate_report);
        appCooperateReport.setOnClickListener(this);

        webIncomeText = (TextView) webCooperateReport.findViewById(R.id.income_value);

        appReportNameText = (TextView) appCooperateReport.findViewById(R.id.cooperate_name);
        appReportNameText.setText(getStringSafely(R.string.application_report_name));
        webReportNameText = (TextView) webCooperateReport.findViewById(R.id.cooperate_name);
        webReportNameText.setText(getStringSafely(R.string.website_report_name));


        appIncomeText = (TextView) appCooperateReport.findViewById(R.id.income_value);

        View webRatioLy = webCooperateReport.findViewById(R.id.income_ratio_ly);
        View appRatioLy = appCooperateReport.findViewById(R.id.income_ratio_ly);

        webRatioText = (TextView) webRatioLy.findViewById(R.id.ratio);
        // The web and app card ratios use a fixed 20 sp in dark gray; updateRatioViews may later
        // recolor them by the sign of the change.
        webRatioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        appRatioText = (TextView) appRatioLy.findViewById(R.id.ratio);
        appRatioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        webRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_dark_gray));
        appRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_dark_gray));
        webRatioIcon = (ImageView) webRatioLy.findViewById(R.id.image_ratio);
        appRatioIcon = (ImageView) appRatioLy.findViewById(R.id.image_ratio);

        /**
         * 百度轮播
         */
        adsContainer = (RelativeLayout) rootView.findViewById(R.id.ads_image_container);
        adsPagerDots = (LinearLayout) rootView.findViewById(R.id.ads_pager_dots);
        adsPager = (HackyViewPager) rootView.findViewById(R.id.ads_pager);
        // Wraps the banner pager at its ends when the user drags past the first or last page; the
        // automatic advance is done by pageHandler instead.
        adsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            boolean isSettling = false;  // 松手后页面是否正在自动滑动到位

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes and programmatic moves, so the next
                // auto-advance continues from the page actually shown, and highlights only the
                // matching dot.
                currentPage = position;
                if (dotImages != null) {
                    for (int i = 0; i < dotImages.length; i++) {
                        if (i == position) {
                            dotImages[i].setSelected(true);
                        } else {
                            dotImages[i].setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isSettling = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE: // 空闲状态
                        if (adsPager == null || adsPager.getAdapter() == null) {
                            return;
                        }
                        // 1.currentitem是最后一张，viewpage位置重新调整到第一张
                        if (adsPager.getAdapter().getCount() - 1 == adsPager.getCurrentItem() && !isSettling) {
                            adsPager.setCurrentItem(0, true);
                        }
                        // 2.currentitem是第一张，viewpage位置重新调整到最后一张
                        else if (adsPager.getCurrentItem() == 0 && !isSettling) {
                            adsPager.setCurrentItem(adsPager.getAdapter().getCount() - 1,
                                    true);

                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isSettling = true;
                        break;
                    default:
                }
            }
        });
        appRecyclerView = (RecyclerView) rootView.findViewById(R.id.products_container);
        bannerList = new ArrayList<>();
        // Created after the views and before loadReportData, which needs it to send the batch;
        // this fragment is passed as its callback target.
        batchPresenter = new HomeMainPresenter(getActivity(), this, this);
        setupRecyclerView();
        loadReportData();
        return rootView;
    }

    /**
     * Shows an up or down arrow by sign, using the big variants for the top income figure; a value
     * of exactly 0 leaves whatever icon the view already had.
     */
    private void setTrendIcon(ImageView imageView, double value, boolean isTopView) {
        if (imageView == null) {
            return;
        }
        if (value > 0) {
            imageView.setImageResource(isTopView ? R.mipmap.main_top_up_big : R.mipmap.main_top_up);
        } else if (value < 0) {
            imageView.setImageResource(
                    isTopView ?
                            R.mipmap.main_top_down_big : R.mipmap.main_top_down
            );
        }
    }

    private void setupRecyclerView() {
        // appInfoList may still be null here; onAppsLoaded later hands the adapter the loaded list
        // through replaceApps.
        appAdapter = new HomeProductAdapter(context, appInfoList, appItemClickListener, 1);
        gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        // Items of view type 1 take one of the two columns and every other type takes a full row;
        // for types 0,1,1,1 the type-0 item fills row one, two tiles share row two, and the last
        // tile sits alone on row three.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为1的条目占一列，其余占满一行
                return appAdapter.getItemViewType(position) != 1 ? SPAN_COUNT : 1;
            }
        });
        appRecyclerView.addItemDecoration(
                new SpacingItemDecoration(
                        (int) getResources().getDimension(R.dimen.unify_side_offset),
                        ConstantFunctions.dp2px(getActivity(), 9, false), SPAN_COUNT
                )
        );
        appRecyclerView.setLayoutManager(gridLayoutManager);
        appRecyclerView.setAdapter(appAdapter);
        // Turned off so the grid does not take part in nested scrolling with its parent views.
        appRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Single entry point for the home data, used both at view creation and on pull-to-refresh.
     */
    private void loadReportData() {
        requestBatchReport();
    }

    @Override
    public void onReceivedData(Object date) {
        BannerResponse bannerResponse = (BannerResponse)date;
        showBanner(bannerResponse);
    }

    @Override
    public void onReceivedDataFailed(long taskId) {

    }

    @Override
    public void onBannerClick(BannerResponse.ListData listData) {

    }

    /**
     * Ends the page statistic started in onStart under the same page name.
     */
    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "大首页");

    }

    /**
     * Stops the auto-advance along with the view: cancelling and clearing the timer ends pending
     * tasks, and removing queued MSG_NEXT_PAGE messages keeps the handler from touching the
     * destroyed pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
        pageHandler.removeMessages(MSG_NEXT_PAGE);
    }

    /**
     * Builds seven sub-requests in one batch; the number passed to each fill call is the method
     * code handed back later to onBatchReceivedData or onBatchReceivedDataFailed, so a code
     * changed here must also change in those switches.
     */
    private void requestBatchReport() {
        HomeReportRequest mainReportRequest = new HomeReportRequest();
        // The report range and the contrast range are each a single day, at day offsets -1 and -2
        // in yyyyMMdd form, so begin equals end in both ranges.
        mainReportRequest.begin = DateUtil.getFormatNextDay("yyyyMMdd", -1);
        mainReportRequest.end = DateUtil.getFormatNextDay("yyyyMMdd", -1);
        mainReportRequest.contrastBegin = DateUtil.getFormatNextDay("yyyyMMdd", -2);
        mainReportRequest.contrastEnd = DateUtil.getFormatNextDay("yyyyMMdd", -2);
        mainReportRequest.filterFields = "newAllBizTypeId";
        mainReportRequest.filterValues = "1";
        BatchRequest.Request request1 = new BatchRequest.Request();
        UnionUtils.fillRequest(request1, "gateway/json/nms/v3/UnAdaptorService/call", 7, mainReportRequest);

        BatchRequest.Request request2 = new BatchRequest.Request();
        // Codes 10 and 9 share the request shape from buildIncomeRequest and differ only in the
        // filter field; their answers fill the web card and the app card respectively.
        UnionUtils.fillRequest(request2, "gateway/json/nms/v3/UnAdaptorService/call", 10,
                buildIncomeRequest("domainBizTypeId", "1"));

        BatchRequest.Request request3 = new BatchRequest.Request();
        UnionUtils.fillRequest(request3, "gateway/json/nms/v3/UnAdaptorService/call", 9,
                buildIncomeRequest("cooperateTypeId", "1"));

        BatchRequest.Request request5 = new BatchRequest.Request();
        // Code 43 sends no body and names the service method directly; its answer is one of the
        // three warning sources counted by warningLoadCount.
        UnionUtils.fillServiceRequest(request5, "gateway/json/nms/v3/UnAdaptorService/call", 43,
                null, "EarlyWarningService", "getUserReport");

        AccountServiceRequest accountServiceRequest = new AccountServiceRequest();
        // The -1 value is sent as given; the code-8 answer decides which report cards are visible.
        accountServiceRequest.bizTypeId = -1L;
        BatchRequest.Request request8 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request8, "gateway/json/nms/v3/UnAdaptorService/call",
                8, accountServiceRequest, "AccountService", "getbizstatus");
        QueryUserCodeChangeInfoRequest appInfoRequest = new QueryUserCodeChangeInfoRequest();
        // Codes 44 and 58 call the same method with mediumType 0 and 1; handleCodeChangeWarning
        // treats 58 as the app case and 44 as the web case.
        appInfoRequest.mediumType = 0;
        BatchRequest.Request request11 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request11, "gateway/json/nms/v3/UnAdaptorService/call",
                44, appInfoRequest, "EarlyWarningService", "queryFluxAd");


        QueryUserCodeChangeInfoRequest cuInfoRequest = new QueryUserCodeChangeInfoRequest();
        cuInfoRequest.mediumType = 1;
        BatchRequest.Request request14 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request14, "gateway/json/nms/v3/UnAdaptorService/call",
                58, cuInfoRequest, "EarlyWarningService", "queryFluxAd");
        BatchRequest.Request[] requests;
        requests = new BatchRequest.Request[]{
                request1,
                request2,
                request3,
                request5,
                request8,
                request11,
                request14
        };
        BatchRequest request = new BatchRequest();
        request.setRequests(requests);
        // Each sub-request's answer or failure comes back separately through the batch callbacks,
        // tagged with its code.
        batchPresenter.queryBatch(request);
    }

    /**
     * Fills one income card, web when isWebView is true and app otherwise, taking the amount from
     * the first entry of results and the change from the first of diffResults. A null response
     * changes nothing, and an empty or missing list leaves its half of the card untouched.
     */
    private void updateRatioViews(TotalReportResponse incomeResponse, boolean isWebView) {
        if (incomeResponse == null) {
            return;
        }
        if (incomeResponse.results != null
                && incomeResponse.results.size() > 0
                && incomeResponse.results.get(0) != null) {
            List<TotalReportResponse.MainData> results = incomeResponse.results;
            if (!TextUtils.isEmpty(results.get(0).income)) {
                setReportText(isWebView, results.get(0).income, false);
            } else {
                setReportText(isWebView, getStringSafely(R.string.no_data), false);
            }
        }
        if (incomeResponse.diffResults != null
                && incomeResponse.diffResults.size() > 0
                && incomeResponse.diffResults.get(0) != null) {
            List<TotalReportResponse.MainData> results = incomeResponse.diffResults;
            if (!TextUtils.isEmpty(results.get(0).income)) {
                // The change is shown without its sign, while the color and arrow carry it: a diff
                // income of "-12.5" is written from "12.5" with percent formatting, and UnionUtils
                // picks the color and arrow from -12.5.
                setReportText(isWebView, UnionUtils.toAbsString(results.get(0).income), true);
                UnionUtils.setTextColorByValue(isWebView ? webRatioText : appRatioText,
                        UnionUtils.parseDouble(results.get(0).income));
                UnionUtils.setArrowIconByValue(isWebView ? webRatioIcon : appRatioIcon,
                        UnionUtils.parseDouble(results.get(0).income));
            } else {
                setReportText(isWebView, getStringSafely(R.string.no_data), true);
            }
        }
    }

    /**
     * Empty text becomes "--", which is written as it is.
     * Ratios get percent formatting and incomes get two decimal places.
     */
    private void setReportText(boolean isWebView, String txt, boolean isRatio) {
        // The comparison with "--" comes after the substitution, so the placeholder never reaches
        // the number formatters.
        txt = TextUtils.isEmpty(txt) ? "--" : txt;
        if (isWebView) {
            if (isRatio) {
                txt = (TextUtils.equals(txt, "--")) ? txt : (StringUtils.getTwoDecimalPointPercent(txt));
                webRatioText.setText(txt);
            } else {
                txt = (TextUtils.equals(txt, "--")) ? txt : (StringUtils.getTwoDecimalPoint(txt));
                webIncomeText.setText(txt);
            }
        } else {
            if (isRatio) {
                txt = (TextUtils.equals(txt, "--")) ? txt : (StringUtils.getTwoDecimalPointPercent(txt));
                appRatioText.setText(txt);
            } else {
                txt = (TextUtils.equals(txt, "--")) ? txt : (StringUtils.getTwoDecimalPoint(txt));
                appIncomeText.setText(txt);
            }
        }
    }

    /**
     * Uses the same single-day ranges at offsets -1 and -2 as the top request; only the filter
     * field and value come from the caller.
     */
    private GetWebAppIncomeRequest buildIncomeRequest(String filterFields, String value) {
        GetWebAppIncomeRequest getWebAppIncomeRequest = new GetWebAppIncomeRequest();
        getWebAppIncomeRequest.begin = DateUtil.getFormatNextDay("yyyyMMdd", -1);
        getWebAppIncomeRequest.end = DateUtil.getFormatNextDay("yyyyMMdd", -1);
        getWebAppIncomeRequest.contrastBegin = DateUtil.getFormatNextDay("yyyyMMdd", -2);
        getWebAppIncomeRequest.contrastEnd = DateUtil.getFormatNextDay("yyyyMMdd", -2);
        getWebAppIncomeRequest.filterFields = filterFields;
        getWebAppIncomeRequest.filterValues = value;
        return getWebAppIncomeRequest;
    }

    /**
     * Fills the top block. A null response blanks all six figures; missing results blank the three
     * totals and leave the ratios unchanged; missing diffResults blank only the ratios.
     */
    private void showHomeReport(TotalReportResponse homeReport) {
        if (homeReport == null) {
            showNoDataAll();
            return;
        }
        if (homeReport.results == null
                || homeReport.results.size() == 0
                || homeReport.results.get(0) == null) {
            showNoDataIncome();
        } else {
            TotalReportResponse.MainData mainData = homeReport.results.get(0);
            setTextOrNoData(yesterdayIncomeText, StringUtils.getTwoDecimalPoint(mainData.income));
            setTextOrNoData(showValueText, StringUtils.getNoDecimalPoint(mainData.view));
            setTextOrNoData(clickValueText, StringUtils.getNoDecimalPoint(mainData.click));

            if (homeReport.diffResults == null
                    || homeReport.diffResults.size() == 0
                    || homeReport.diffResults.get(0) == null) {
                showNoDataRatio();
            } else {
                TotalReportResponse.MainData ratioData = homeReport.diffResults.get(0);
                // Ratios pass through formatRatio, so the percent text has no sign; the arrow
                // beside each one takes its direction from the raw value.
                setTextOrNoData(incomeRatioText, StringUtils.getTwoDecimalPointPercent(formatRatio(ratioData.income)));
                setTextOrNoData(showRatioText, StringUtils.getTwoDecimalPointPercent(formatRatio(ratioData.view)));
                setTextOrNoData(clickRatioText, StringUtils.getTwoDecimalPointPercent(formatRatio(ratioData.click)));
                setTrendIcon(incomeRatioIcon, UnionUtils.parseDouble(ratioData.income), true);
                setTrendIcon(showRatioIcon, UnionUtils.parseDouble(ratioData.view), false);
                setTrendIcon(clickRatioIcon, UnionUtils.parseDouble(ratioData.click), false);
            }
        }
    }

    /**
     * Returns "--" for an empty ratio, otherwise the absolute value as a double string, so "-3.2"
     * becomes "3.2".
     */
    private String formatRatio(String ratio) {
        if (TextUtils.isEmpty(ratio)) {
            return "--";
        }
        return "" + Math.abs(UnionUtils.parseDouble(ratio));
    }

    /**
     * Empty text is shown as the no-data string instead.
     */
    private void setTextOrNoData(TextView textView, String data) {
        if (TextUtils.isEmpty(data)) {
            textView.setText(getStringSafely(R.string.no_data));
        } else {
            textView.setText(data);
        }
    }

    /**
     * Blanks all six top figures; used for a null top report and for a failed code 7.
     */
    private void showNoDataAll() {
        showNoDataIncome();
        showNoDataRatio();
    }

    private void showNoDataIncome() {
        yesterdayIncomeText.setText(getStringSafely(R.string.no_data));
        showValueText.setText(getStringSafely(R.string.no_data));
        clickValueText.setText(getStringSafely(R.string.no_data));
    }

    private void showNoDataRatio() {
        incomeRatioText.setText(getStringSafely(R.string.no_data));
        showRatioText.setText(getStringSafely(R.string.no_data));
        clickRatioText.setText(getStringSafely(R.string.no_data));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Ignores refreshes once the fragment has no activity. It clears warningList so the next three
     * warning answers build the ticker from scratch instead of appending to the old lines, then
     * resends the whole batch.
     */
    @Override
    public void onRefresh(PullRefreshContainer container) {
        if (getActivity() == null) {
            return;
        }
        if (warningList != null) {
            warningList.clear();
        }
        loadReportData();
    }

    /**
     * Called at the start of every batch answer and failure, so the spinner stops as soon as the
     * first of the seven returns.
     */
    public void stopRefreshing() {
        if (refreshContainer != null) {
            refreshContainer.finishRefresh();
        }
    }

    /**
     * 百度广告轮播
     *
     * @param banner 广告信息
     */
    public void showBanner(BannerResponse banner) {
        // Only the first data group is used. A response with no group, a null first group or list,
        // or a fragment that is no longer added leaves the current banners and timer as they are.
        if (!isAdded() || banner == null || banner.data == null) {
            return;
        }
        if (banner.data.size() == 0 || banner.data.get(0) == null || banner.data.get(0).listData == null
                || bannerList == null) {
            return;
        }

        // Keeps only entries whose adstyle is 1, in order; for entries with adstyles 1, 2, 1 the
        // pager gets the first and the third.
        bannerList.clear();
        List<BannerResponse.ListData> listDatas = banner.data.get(0).listData;
        for (int i = 0; i < banner.data.get(0).listData.size(); i++) {
            if (listDatas.get(i) != null && listDatas.get(i).adstyle == 1) {
                bannerList.add(listDatas.get(i));
            }
        }

        if (isAdded()) {
            // A new adapter is created for every accepted response rather than updating the old
            // one.
            bannerAdapter = new BannerViewPageAdapter(getActivity(), bannerList, this);
            adsPager.setAdapter(bannerAdapter);
            bannerAdapter.notifyDataSetChanged();
            int size = bannerList.size();

            // Dots are built only for two or more banners, one per banner, with the first marked
            // selected; a single banner or none hides the dot row.
            if (size > 1) {
                dotImages = new ImageView[size];
                adsPagerDots.setVisibility(View.VISIBLE);
                adsPagerDots.removeAllViews();
                int paddingLeft = ConstantFunctions.dp2px(DataManager.getInstance().getContext(), 6, false);
                if (isAdded()) {
                    for (int i = 0; i < size; i++) {
                        dotImages[i] = new ImageView(getActivity());
                        dotImages[i].setImageResource(R.drawable.creative_preview_dot_selector);
                        dotImages[i].setPadding(paddingLeft, 0, 0, 0);
                        adsPagerDots.addView(dotImages[i]);
                    }
                    dotImages[0].setSelected(true);
                }
            } else {
                adsPagerDots.setVisibility(View.GONE);
            }

            // Cancelling the old timer and removing queued messages before starting a new timer
            // leaves a single auto-advance chain, whose first step comes PAGE_DELAY_MS after the
            // banners are set.
            if (pageTimer != null) {
                pageTimer.cancel();
            }
            pageHandler.removeMessages(MSG_NEXT_PAGE);
            pageTimer = new Timer();
            try {
                pageTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        pageHandler.sendEmptyMessage(MSG_NEXT_PAGE);
                    }
                }, PAGE_DELAY_MS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both cards open the same report activity; from_tag 0 marks the web card and 1 marks the
        // app card.
        switch (v.getId()) {
            case R.id.web_cooperate_report:
                Intent webCReportInt = new Intent(getContext(), CooperateReportActivity.class);
                webCReportInt.putExtra("from_tag", 0);
                startActivity(webCReportInt);
                break;
            case R.id.app_cooperate_report:
                Intent appCReportInt = new Intent(getContext(), CooperateReportActivity.class);
                appCReportInt.putExtra("from_tag", 1);
                startActivity(appCReportInt);
                break;
            default:
                break;
        }
    }


    /**
     * Undoes the registrations made in onCreate; when context is null, the activity registration
     * there never took place, so nothing is unregistered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (context == null) {
            return;
        }

        if (appListReceiver != null) {
            context.unregisterReceiver(appListReceiver);
        }

        if (tipChangeReceiver != null) {
            DataManager.unregisterLocalReceiver(tipChangeReceiver);
        }
    }

    /**
     * A null list is ignored and the tiles stay as they were; otherwise the new list replaces the
     * old one wholesale, both in the field and in the adapter.
     */
    @Override
    public void onAppsLoaded(List<LocalAppInfo> apps) {
        if (apps == null) {
            return;
        }
        /**
         * 以新的appInfoList为准
         */
        appInfoList = apps;
        appAdapter.replaceApps(appInfoList);

    }

    @Override
    public void onIconsLoaded(Map<String, Bitmap> appIconMap) {

    }

    /**
     * Opens the warning report for a ticker line, passing its reportType and prefixTitle;
     * code-change lines built in handleCodeChangeWarning carry type 7 or 8.
     */
    @Override
    public void onMarqueeItemClick(int position, View view, ScrollViewBean data) {
        if (data == null) {
            return;
        }

        Intent intent = new Intent(getContext(), WarningReportActivity.class);
        intent.putExtra("warning_tag", data.reportType);
        intent.putExtra("warning_prefix_tag", data.prefixTitle);
        startActivity(intent);
    }

    // 三个预警请求都返回后再刷新滚动提示
    private void updateWarningScroll() {
        // With three warning sources, counts 3, 6, 9 and so on mark a complete round: the first
        // load shows the ticker at 3 and a refresh at 6, while counts 1, 2, 4 and 5 wait. An empty
        // list hides the ticker.
        if (warningLoadCount <= 0 || warningLoadCount % 3 != 0) {
            return;
        }
        if (warningList == null || warningList.size() == 0) {
            warningScrollView.setVisibility(View.GONE);
        } else {
            warningScrollView.setVisibility(View.VISIBLE);
            warningScrollView.setData(warningList);
        }
    }

    /**
     * Routes each batch answer by its method code: 43, 8, 44 and 58 are handled first and return
     * early, and the rest are parsed as a total report for codes 7, 10 and 9.
     */
    @Override
    public void onBatchReceivedData(Object data, int method) {
        // Runs before the isAdded check, so the refresh indicator stops even when the answer
        // itself is dropped.
        stopRefreshing();
        if (!this.isAdded()) {
            return;
        }
        if (method == 43) {
            ContentUnionWarningResponse contentUnionWarningResponse = null;
            try {
                contentUnionWarningResponse = JacksonUtil.
                        str2Obj((String) data, ContentUnionWarningResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Classification runs before the ticker lines are built; it stores the exceeded
            // entries in DataManager and does nothing for a null or empty response.
            classifyWarnings(contentUnionWarningResponse);

            if (contentUnionWarningResponse != null) {
                warningList = UnionUtils.buildWarningScrollItems(
                        contentUnionWarningResponse.data, getContext(), warningList);
            }
            // Counted whether or not parsing succeeded, so a bad answer still completes its round
            // of three.
            warningLoadCount++;
            updateWarningScroll();
            return;
        }

        if (method == 8) {
            AccountServiceResponse accountServiceResponse  = null;
            try {
                accountServiceResponse = JacksonUtil.str2Obj((String) data,
                        AccountServiceResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no usable answer every card is shown. With one, the group shows if either flag
            // is set and each card follows its own flag; for example, app true and website false
            // shows only the app card.
            if (data == null || accountServiceResponse == null || accountServiceResponse.data == null) {
                cooperateReportGroup.setVisibility(View.VISIBLE);
                webCooperateReport.setVisibility(View.VISIBLE);
                appCooperateReport.setVisibility(View.VISIBLE);
            } else {
                cooperateReportGroup.setVisibility((accountServiceResponse.data.app || accountServiceResponse.data.website) ?
                        View.VISIBLE : View.GONE);
                LogUtil.D(TAG, "onReceivedData:" + accountServiceResponse.data.app
                        + "," + accountServiceResponse.data.website);
                webCooperateReport.setVisibility(accountServiceResponse.data.website ? View.VISIBLE :
                        View.GONE);
                appCooperateReport.setVisibility(accountServiceResponse.data.app ? View.VISIBLE :
                        View.GONE);
            }

            return;
        }

        // A failed 44/58 reply arrives here as a number (the status or -3), not as a String; it
        // counts as an answer that adds no line.
        if (method == 44) {
            handleCodeChangeWarning(false, data instanceof String ? (String) data : null);
            return;
        }
        if (method == 58) {
            handleCodeChangeWarning(true, data instanceof String ? (String) data : null);
            return;
        }
        // A non-String data value makes the cast throw inside the try and leaves the response
        // null, so code 7 falls back to no data and codes 9 and 10 leave their cards unchanged.
        TotalReportResponse totalReportResponse = null;

        try {
            totalReportResponse = JacksonUtil
                    .str2Obj((String) data, TotalReportResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (method) {
            case 7:
                showHomeReport(totalReportResponse);
                break;
            case 10:
                updateRatioViews(totalReportResponse, true);
                break;
            case 9:
                updateRatioViews(totalReportResponse, false);
                break;
            default:
                break;
        }
    }

    /**
     * Turns one code-change answer into at most one ticker line; every return path adds exactly
     * one to warningLoadCount, so the round of three stays aligned.
     */
    private void handleCodeChangeWarning(boolean isApp, String data) {
        QueryUserCodeChangeReponse queryUserCodeChangeReponse = null;
        try {
            queryUserCodeChangeReponse = JacksonUtil
                    .str2Obj(data, QueryUserCodeChangeReponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (queryUserCodeChangeReponse == null || queryUserCodeChangeReponse.data == null) {
            warningLoadCount++;
            updateWarningScroll();
            return;
        }

        // The DataManager flag is true only for state 1. State 0 clears it and adds no line, and
        // any other nonzero state clears it but still adds a line below.
        if (isApp) {
            DataManager.getInstance().isAppCodeChangeWarning = queryUserCodeChangeReponse.data.state
                    == 1;
        } else {
            DataManager.getInstance().isWebCodeChangeWarning = queryUserCodeChangeReponse.data.state
                    == 1;
        }
        if (queryUserCodeChangeReponse.data.state == 0) {
            warningLoadCount++;
            updateWarningScroll();
            return;
        }
        // The prefix is a tab name joined to a second label with a hyphen; it is shown inside the
        // hint and also stored as the line's prefixTitle.
        String typePrefix;
        if (isApp) {
            typePrefix = getString(R.string.app_cooperate_warning_tab) +
                    "-" + getString(R.string.wm_jingjia);
        } else {
            typePrefix = getString(R.string.website_cooperate_warning_tab) +
                    "-" + getString(R.string.wm_jingjia);
        }

        // Fills the hint template with the answer's date converted from yyyyMMdd to a
        // month-and-day pattern, the prefix, the ad count, and the threshold passed through
        // formatGreaterPercent.
        String hint = String.format(
                getString(R.string.vertical_scroll_code_warning_hint),
                UnionUtils.formatDate(
                        queryUserCodeChangeReponse.data.time,
                        "yyyyMMdd",
                        "M月d日"
                ),
                typePrefix,
                String.valueOf(queryUserCodeChangeReponse.data.adNum),
                UnionUtils.formatGreaterPercent(String.valueOf(queryUserCodeChangeReponse.data.adThreshold))
        );
        // warningList is null until some warning answer has created it, so it is created here when
        // needed.
        if (warningList == null) {
            warningList = new ArrayList<>();
        }
        ScrollViewBean codeWarning = new ScrollViewBean();
        codeWarning.content = hint;
        codeWarning.prefixTitle = typePrefix;
        // Type 7 marks the app line and 8 the web line; onMarqueeItemClick forwards this value as
        // warning_tag.
        codeWarning.reportType = isApp ? 7 : 8;
        warningList.add(codeWarning);
        warningLoadCount++;
        updateWarningScroll();
    }

    /**
     * Splits warning entries into four lists by biztype and mediumtype, keeping only those whose
     * isExceed is at least 1, and stores the lists in DataManager; for a null or empty response
     * the lists stored earlier are kept.
     */
    private void classifyWarnings(ContentUnionWarningResponse warningResponse) {
        if (warningResponse == null
                || warningResponse.data == null
                || warningResponse.data.size() == 0) {
            return;
        }
        List<ContentUnionWarningResponse.Data> appCuDataList;
        List<ContentUnionWarningResponse.Data> webCuDataList;
        List<ContentUnionWarningResponse.Data> appCiDataList;
        List<ContentUnionWarningResponse.Data> webCiDataList;

        appCuDataList = new ArrayList<>();
        webCuDataList = new ArrayList<>();
        appCiDataList = new ArrayList<>();
        webCiDataList = new ArrayList<>();

        for (ContentUnionWarningResponse.Data data : warningResponse.data) {
            if (data == null || data.isExceed < 1) {
                continue;
            }
            // biztype 1 goes to the Ci lists and 0 to the Cu lists, with mediumtype 0 choosing web
            // and 1 choosing app; any other value is dropped. For example, biztype 0, mediumtype
            // 1, isExceed 2 lands in appCuDataList.
            if (data.biztype == 1) {
                if (data.mediumtype == 0) {
                    webCiDataList.add(data);
                } else if (data.mediumtype == 1) {
                    appCiDataList.add(data);
                }
            } else if (data.biztype == 0) {
                if (data.mediumtype == 0) {
                    webCuDataList.add(data);
                } else if (data.mediumtype == 1) {
                    appCuDataList.add(data);
                }
            }
        }
        // Each call that reaches this point replaces all four DataManager lists, so a category
        // with no exceeded entries becomes an empty list rather than keeping old entries.
        DataManager.getInstance().appWmWarningDataList = appCuDataList;
        DataManager.getInstance().webWmWarningDataList = webCuDataList;
        DataManager.getInstance().appContentUnionWarningDataList = appCiDataList;
        DataManager.getInstance().webContentUnionWarningDataList = webCiDataList;
    }

    /**
     * Fallbacks per failed code: 7 blanks the top block, 9 and 10 blank the app and web cards, the
     * three warning codes still count toward the round of three, and 8 shows every report card.
     */
    @Override
    public void onBatchReceivedDataFailed(long taskId, int method) {
        stopRefreshing();
        LogUtil.D(TAG, "onBatchReceivedDataFailed: method=" + method);
        switch (method) {
            case 7:
                showNoDataAll();
                break;
            case 9:
                setReportText(false, getStringSafely(R.string.no_data), false);
                setReportText(false, getStringSafely(R.string.no_data), true);
                break;
            case 10:
                setReportText(true, getStringSafely(R.string.no_data), false);
                setReportText(true, getStringSafely(R.string.no_data), true);
                break;
            // A failed warning request must still count; otherwise the total would fall off the
            // multiples of three and the ticker would update mid-round on later loads.
            case 44:
            case 58:
            case 43:
                warningLoadCount++;
                updateWarningScroll();
                break;
            // An unknown account status shows every card, the same as an answer without data.
            case 8:
                cooperateReportGroup.setVisibility(View.VISIBLE);
                webCooperateReport.setVisibility(View.VISIBLE);
                appCooperateReport.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
