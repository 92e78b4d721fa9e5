/*
 * Runs one tab of a message screen: either a paged list of system bulletins, 50 per page, or a
 * column of alarm cards built as views inside a LinearLayout. The NotificationType given through
 * setType decides which container is shown, which requests buildBatchRequests sends, and how
 * parseResponse reads the answers. A refresh resets the paging and counter fields, then sends a
 * batch through MessageListPresenter. Results come back through onBatchReceivedData or
 * onBatchReceivedDataFailed, which fill the adapter or the card layout, report a count to the
 * TabCountListener and stop the refresh indicators through addEmpty. Tapping an alarm card opens
 * WarningReportActivity with extras taken from the card's Notification.
 */
package com.baidu.union.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.BulletinResponse;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.bean.QueryUserCodeChangeReponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.activity.WarningReportActivity;
import com.baidu.union.adapter.MessageAdapter;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.union.bean.MessageListRequest;
import com.baidu.union.bean.QueryUserCodeChangeInfoRequest;
import com.baidu.union.message.model.Notification;
import com.baidu.union.message.model.NotificationType;
import com.baidu.union.presenter.MessageListPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Both pull-refresh callbacks, the PullRefreshContainer one for alarms and the list view one for
 * bulletins, lead into the same onRefresh(), so the reset logic lives in one place.
 */
public class FragmentMessageList extends AppBaseFragment implements View.OnClickListener,
        IBatchCallBack<Object>,
        PullRefreshContainer.RefreshListener,
        RefreshAndLoadListView.OnLoadMoreListener,
        RefreshAndLoadListView.OnRefreshListener {

    private static final String TAG = "FragmentMessageList";
    /**
     * Must be set before initView runs, because it chooses the visible container and the adapter
     * mode; while it is null, buildBatchRequests returns null and no request is sent.
     */
    private NotificationType type;
    private RefreshAndLoadListView listView;
    private MessageAdapter adapter;
    private MessageListPresenter requestLoader;
    /**
     * Also serves as the end-of-data test in onLoad: a page shorter than this means there is no
     * next page.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * One-based bulletin page index. onRefresh resets it to 1, onLoad raises it, and a failed
     * load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageNo = 1;
    /**
     * May stay null; every call through it is guarded.
     */
    private TabCountListener listener;

    private LinearLayout warningListLayout;
    /**
     * Cleared on each alarm refresh; when it is non-null, a failed alarm response shows the empty
     * state.
     */
    private Notification pendingItem;
    private PullRefreshContainer refreshContainer;
    private Context context;
    /**
     * Rows shown by the bulletin adapter. The first page replaces it and later pages are appended
     * to it; it is null when the first page could not be parsed.
     */
    private List<Notification> dataList;

    /**
     * Is this page needed to refresh.
     */
    private boolean canRefresh = true;
    private int selectedPosition = -1;

    public void setListener(TabCountListener listener) {
        this.listener = listener;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so it depends only on the host activity's intent.
        openWarningReportFromIntent();
    }

    /**
     * Opens the warning report page when the host activity was started with the warning report extras.
     */
    private void openWarningReportFromIntent() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        // The flag is removed after it is read, so a later fragment that reads the same activity
        // intent, for example after re-creation, does not open the report again.
        boolean warningIntent = intent.getBooleanExtra("target_page_warning_report", false);
        if (warningIntent) {
            intent.removeExtra("target_page_warning_report");
            Intent warningReportIntent = new Intent(getActivity(), WarningReportActivity.class);
            // Forwards the three extras unchanged; a missing int extra becomes 0 and a missing
            // prefix extra is passed on as null.
            warningReportIntent.putExtra("warning_tag",
                    intent.getIntExtra("warning_tag", 0));
            warningReportIntent.putExtra("warning_tab_tag",
                    intent.getIntExtra("warning_tab_tag", 0));
            warningReportIntent.putExtra("warning_prefix_tag",
                    intent.getStringExtra("warning_prefix_tag"));
            startActivity(warningReportIntent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected AppBaseFragment.EmptyType supportEmpty() {
        return AppBaseFragment.EmptyType.PULL_REFRESH;
    }

    @Override
    protected void onEmptyRefresh(PullRefreshContainer containerLayout) {
        onRefresh();
    }

    @Override
    protected void initView() {
        View contentView = getContentView();
        listView = (RefreshAndLoadListView) contentView.findViewById(R.id.lv_message_list);
        refreshContainer = (PullRefreshContainer) contentView.findViewById(R.id.warning_message_container);
        warningListLayout = (LinearLayout) contentView.findViewById(R.id.warning_message_list);
        // Exactly one container is visible. ALARM shows refreshContainer, and every other type,
        // null included, shows the list view; refreshInitially later relies on this visibility.
        listView.setVisibility(type == NotificationType.ALARM ? View.GONE : View.VISIBLE);
        refreshContainer.setVisibility(type != NotificationType.ALARM ? View.GONE : View.VISIBLE);
        // The cached context is used later to inflate alarm cards and to build the click intent.
        context = getContext();
        adapter = new MessageAdapter(context, type);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        refreshContainer.setTag(TAG);
        refreshContainer.setRefreshListener(this);
    }

    @Override
    protected void initData() {
        refreshInitially();
    }

    /**
     * If it's warning tab, refresh the container, else refresh the listview.
     */
    private void refreshInitially() {
        // Each branch posts to the UI queue, so the refresh indicator and the request start after
        // the current pass has finished, and not inside initData itself.
        if (refreshContainer.getVisibility() == View.VISIBLE) {
            refreshContainer.post(new Runnable() {
                @Override
                public void run() {
                    refreshContainer.refreshAction();
                    ensureRequestLoader();
                    sendBatchRequest();
                }
            });
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.prepareForRefresh();
                    ensureRequestLoader();
                    sendBatchRequest();
                }
            });
        }
    }

    /**
     * Creates the request presenter once the fragment is attached.
     */
    private void ensureRequestLoader() {
        // getActivity() is needed by both constructors, so nothing is created before attach; the
        // presenter and the adapter's presenter are set up together and only once.
        if (isAdded() && requestLoader == null) {
            requestLoader = new MessageListPresenter(getActivity(), this);
            adapter.initPresenter(getActivity());
        }
    }

    private void sendBatchRequest() {
        // Null means there is nothing to send, either because type is null or because the type has
        // no case in buildBatchRequests.
        BatchRequest.Request[] requests = buildBatchRequests();
        if (requests == null) {
            return;
        }
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (requestLoader != null) {
            // getRequestCode gives 39 for an alarm batch and 41 for a bulletin batch.
            requestLoader.requestBatch(batchRequest, getRequestCode());
        } else {
            ensureRequestLoader();
        }
    }

    /**
     * BatchRequest
     *
     * @return Batch request pool.
     */
    private BatchRequest.Request[] buildBatchRequests() {
        // Any type without a case in the switch also leaves requests null, so those tabs never
        // send anything.
        if (type == null) {
            return null;
        }
        BatchRequest.Request[] requests = null;
        switch (type) {
            case ALARM:
                // Counters are reset on every request, so alarmCount only sums the responses of
                // the current batch and the label updates once its three responses arrived.
                alarmCount = 0;
                alarmResponseCount = 0;
                // user report plus website and app code flux queries
                BatchRequest.Request warningRequest = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(warningRequest,
                        "gateway/json/nms/v3/UnAdaptorService/call", 43,
                        null,
                        "EarlyWarningService",
                        "getUserReport");
                // mediumType 0 goes with code 44 and mediumType 1 with code 58. parseResponse maps
                // these back to iconRes 0 and 1 on the item it builds.
                QueryUserCodeChangeInfoRequest websiteCodeRequest = new QueryUserCodeChangeInfoRequest();
                websiteCodeRequest.mediumType = 0;
                BatchRequest.Request websiteCodeRequestPair = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(websiteCodeRequestPair,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        44,
                        websiteCodeRequest,
                        "EarlyWarningService",
                        "queryFluxAd");

                QueryUserCodeChangeInfoRequest appCodeRequest = new QueryUserCodeChangeInfoRequest();
                appCodeRequest.mediumType = 1;
                BatchRequest.Request appCodeRequestPair = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(appCodeRequestPair,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        58,
                        appCodeRequest,
                        "EarlyWarningService",
                        "queryFluxAd");

                // The array holds three requests; onBatchReceivedData waits for alarmResponseCount
                // to reach 3 to match this length.
                requests = new BatchRequest.Request[]{warningRequest, websiteCodeRequestPair, appCodeRequestPair};
                break;
            case SYSTEM_NOTIFICATION:
                // Reset only for a first page, so the tab count reported in onBatchReceivedData
                // is a running total of all loaded pages.
                if (!loadMoreContinue) {
                    notificationCount = 0;
                }
                // prepare message item
                MessageListRequest listRequest = new MessageListRequest();
                // For a load-more request, onLoad has already raised pageNo, so this asks for the
                // next page.
                listRequest.pageNo = pageNo;
                listRequest.pageSize = PAGE_SIZE;
                BatchRequest.Request listRequestPair = new BatchRequest.Request();
                UnionUtils.fillServiceRequest(listRequestPair,
                        "gateway/json/nms/v3/UnAdaptorService/call",
                        41,
                        listRequest,
                        "AppBulletinService",
                        "getList");
                requests = new BatchRequest.Request[]{listRequestPair};
                break;
        }
        return requests;
    }

    /**
     * The -1 default is never sent, because buildBatchRequests returns null for the same types.
     */
    private int getRequestCode() {
        if (type == null) {
            return -1;
        }
        int requestCode = -1;
        switch (type) {
            case ALARM:
                requestCode = 39;
                break;
            case SYSTEM_NOTIFICATION:
                requestCode = 41;
                break;
        }
        return requestCode;
    }

    /**
     * When starting to refresh in {@link #onRefresh()}, reset all info and clear warning list views.
     * When warning item info returned in {@link #onBatchReceivedData(Object, int)}, bind views
     * and insert to warningListLayout.
     */
    private void clearWarningList() {
        // Clearing the cache keeps the empty check in onBatchReceivedDataFailed limited to the
        // current refresh.
        cachedAlarmItems.clear();
        pendingItem = null;
        warningListLayout.removeAllViews();
        selectedPosition = -1;
    }

    @Override
    public void onRefresh() {
        // With refreshing disabled, only the indicators are stopped and nothing is requested.
        if (!canRefresh) {
            addEmpty();
            return;
        }
        // Resetting lastPageCount to 0 makes any onLoad before the first page arrives stop paging.
        // Clearing loadMoreContinue makes the next response replace dataList, and it also makes
        // buildBatchRequests reset notificationCount.
        lastPageCount = 0;
        pageNo = 1;
        loadMoreContinue = false;
        // Re-enables load more after onLoad turned it off on the last page.
        listView.setLoadMoreEnabled(true);
        if (type == NotificationType.ALARM) {
            refreshContainer.refreshAction();
            clearWarningList();
            // Update tab message count.
            if (listener != null) {
                // The tab shows zero at once while the new alarm batch is loading; the type's own
                // code is passed as tabType here.
                listener.onTabCountChanged(0, type.getCode());
            }
        }
        // Only the bulletin tab has a visible list view whose header can be prepared.
        if (type == NotificationType.SYSTEM_NOTIFICATION && listView.getVisibility() == View.VISIBLE) {
            listView.prepareForRefresh();
        }
        sendBatchRequest();
    }

    @Override
    public void onRefresh(PullRefreshContainer layout) {
        onRefresh();
    }

    /**
     * Size of the most recent bulletin page, with a failed parse counted as 0. For example, a page
     * of 50 lets onLoad ask for the next page, and a page of 37 ends paging.
     */
    private int lastPageCount;
    /**
     * True while the pending bulletin request is for a next page. It decides whether the response
     * is appended or replaces the list, and whether notificationCount is reset.
     */
    private boolean loadMoreContinue = false;

    /**
     * Current alarm count for tab message count
     */
    private int alarmCount;
    private int notificationCount;

    /**
     * Counts alarm responses that reached onBatchReceivedData since the batch was built; at 3 the
     * tab count is sent and the counter goes back to 0.
     */
    private int alarmResponseCount = 0;

    @Override
    public void onBatchReceivedData(Object data, int requestCode) {
        // A response can arrive after detach, and getString and the views used below need an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        List<Notification> responseItems = parseResponse(data, requestCode);
        if (type == NotificationType.ALARM) {
            // if is alarm type, update the tab count, then add the message item views
            alarmResponseCount++;
            // For example, a warning response (code 43) with three items, two of them with level >
            // 0, adds 2, and each code response that produced its single item adds 1. A full batch
            // like that gives 4.
            alarmCount = accumulateAlarmCount(responseItems, requestCode);
            // Update tab count once all three alarm responses arrived.
            if (listener != null && alarmResponseCount == 3) {
                alarmResponseCount = 0;
                listener.onTabCountChanged(alarmCount, 0);
            }
            // Warning items are cached and each becomes its own card. Any other alarm code goes to
            // addCodeWarningView, which draws only the first item and nothing for a null or empty
            // list.
            if (requestCode == 43) {
                if (responseItems != null) {
                    cachedAlarmItems.addAll(responseItems);
                    addItemViews(responseItems);
                }
            } else {
                addCodeWarningView(responseItems);
            }
            // The empty state follows the number of cards actually added, not the number of items,
            // because addItemView skips items whose level is not above 0.
            if (warningListLayout.getChildCount() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
            // Runs for each of the three responses, so the pull indicator stops on the first one
            // to arrive.
            addEmpty();
            return;
        }
        lastPageCount = responseItems == null ? 0 : responseItems.size();
        // Running total across pages: pages of 50 and 12 report 62, because the count is reset
        // only when the first page is built.
        notificationCount += (responseItems != null ? responseItems.size() : 0);
        if (listener != null) {
            listener.onTabCountChanged(notificationCount, 1);
        }
        // If the first page failed to parse, dataList is null, and a later page falls through to
        // the replace branch.
        if (loadMoreContinue && dataList != null) {
            // append the next page
            if (!EmptyUtils.isEmpty(responseItems)) {
                dataList.addAll(responseItems);
            }
            listView.onLoadMoreComplete();
            adapter.updateMessages(dataList);
        } else {
            // dataList becomes the list object returned by parseResponse, and later pages are
            // added to that same object.
            dataList = responseItems;
            if (responseItems == null || responseItems.size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
            adapter.setMessages(dataList);
            if (!EmptyUtils.isEmpty(dataList) && dataList.size() > 1) {
                listView.setSelection(1);
            }
            listView.onRefreshComplete();
            addEmpty();
        }
    }

    /**
     * Adds to the alarmCount field and returns the new total, and leaves it unchanged for a null
     * or empty list. For code 43, only items with level > 0 count, which matches the items
     * addItemView attaches; for other codes, each non-null item counts as one.
     */
    private int accumulateAlarmCount(List<Notification> responseItems, int requestCode) {
        if (responseItems == null || responseItems.size() == 0) {
            return alarmCount;
        }
        for (Notification responseItem : responseItems) {
            if (responseItem == null) {
                continue;
            }
            if (requestCode == 43) {
                if (responseItem.level > 0) {
                    alarmCount++;
                }
            } else {
                alarmCount++;
            }
        }
        return alarmCount;
    }

    /**
     * Show alarm info.
     *
     * @param items Result from server.
     */
    private void addItemViews(List<Notification> items) {
        for (Notification item : items) {
            addItemView(item);
        }
    }

    /**
     * Inflates and binds one warning card. The card is attached only when level > 0, and it is
     * tagged with its item so that onClick can read the item back.
     */
    private void addItemView(Notification item) {
        View itemView = View.inflate(context, R.layout.warning_message_item_layout,
                null);
        itemView.setOnClickListener(this);
        itemView.setTag(item);
        TextView contentValue = (TextView) itemView.findViewById(R.id.content_value);
        View ratioSpeedLayout = itemView.findViewById(R.id.first_line_first_content);
        View ratioLayout = itemView.findViewById(R.id.first_line_second_content);
        TextView firstType = (TextView) itemView.findViewById(R.id.first_line_first_type);
        TextView secondType = (TextView) itemView.findViewById(R.id.first_line_second_type);
        firstType.setText("\u9884\u4f30\u6536\u5165\uff1a");
        secondType.setText("\u5e7f\u544a\u5c55\u73b0\u91cf\uff1a");
        // The sound and vibrate flags come from convertToItems: each is true when yesterday's
        // value is above the day before's. bindRatioRow uses them as its goodRise argument to pick
        // the colour and the arrow.
        bindRatioRow(ratioLayout, "\u73af\u6bd4", StringUtils.getTwoDecimalPointPercent(String.valueOf(item.progress)),
                item.sound);
        bindRatioRow(ratioSpeedLayout, "\u73af\u6bd4", StringUtils.getTwoDecimalPointPercent(String.valueOf(item.ratio)),
                item.vibrate);
        // iconRes carries the medium type and maxLines the biz type. For example, iconRes 1 with
        // maxLines 1 gives the app tab string, a dash, then the content_union string; values other
        // than 0 or 1 add nothing.
        String prefixStr = "";
        if (item.iconRes == 0) {
            prefixStr += (getString(R.string.website_cooperate_warning_tab) + "-");
        } else if (item.iconRes == 1) {
            prefixStr += (getString(R.string.app_cooperate_warning_tab) + "-");
        }
        if (item.maxLines == 0) {
            prefixStr += getString(R.string.wm_jingjia);
        } else if (item.maxLines == 1) {
            prefixStr += getString(R.string.content_union);
        }
        // date, type prefix, income threshold
        UnionUtils.setTextOrDash(contentValue,
                String.format(getString(R.string.warning_first_content),
                        UnionUtils.formatMonthDay(item.getTime()),
                        prefixStr, UnionUtils.formatGreaterPercent(String.valueOf(item.count))));
        if (item.level > 0) {
            warningListLayout.addView(itemView);
        }
    }

    /**
     * Show alarm data of code warning.
     *
     * @param codeItems Http response result.
     */
    private void addCodeWarningView(List<Notification> codeItems) {
        // parseResponse builds at most one item for codes 44 and 58, so only the first element is
        // used.
        if (EmptyUtils.isEmpty(codeItems)) {
            return;
        }
        Notification item = codeItems.get(0);
        View itemView = View.inflate(context, R.layout.warning_code_item_layout, null);
        itemView.setOnClickListener(this);
        itemView.setTag(item);
        TextView contentTitle = (TextView) itemView.findViewById(R.id.content_value);
        View firstLineFirst = itemView.findViewById(R.id.first_line_first_content);
        View firstLineSecond = itemView.findViewById(R.id.first_line_second_content);
        View secondLineFirst = itemView.findViewById(R.id.second_line_first_content);
        View secondLineSecond = itemView.findViewById(R.id.second_line_second_content);
        String digitDesc = "\u4ee3\u7801\u4f4d";
        // The down cells pass false and the up cells pass true, so bindRatioRow shows them with
        // trend styles 1 and 2. A count of zero becomes the suffixed "0" string, which
        // bindRatioRow's zero check also matches, so it shows in grey.
        bindRatioRow(firstLineFirst, "\u4e0b\u6d6e" + digitDesc, item.sortOrder + "\u4e2a", false);
        bindRatioRow(firstLineSecond, "\u4e0a\u6d6e" + digitDesc, item.retryCount + "\u4e2a", true);
        bindRatioRow(secondLineFirst, "\u4e0b\u6d6e" + digitDesc, item.channel + "\u4e2a", false);
        bindRatioRow(secondLineSecond, "\u4e0a\u6d6e" + digitDesc, item.versionCode + "\u4e2a", true);
        // Code cards always end the prefix with wm_jingjia; an iconRes other than 0 or 1 leaves
        // the prefix empty.
        String prefixStr = "";
        if (item.iconRes == 0) {
            prefixStr += getString(R.string.website_cooperate_warning_tab)
                    + "-" + getString(R.string.wm_jingjia);
        } else if (item.iconRes == 1) {
            prefixStr += getString(R.string.app_cooperate_warning_tab)
                    + "-" + getString(R.string.wm_jingjia);
        }
        UnionUtils.setTextOrDash(contentTitle,
                String.format(getString(R.string.warning_code_first_content),
                        UnionUtils.formatMonthDay(item.getTime()),
                        prefixStr, String.valueOf(item.badgeCount),
                        UnionUtils.formatGreaterPercent(String.valueOf(item.displayDuration))));
        warningListLayout.addView(itemView);
    }

    /**
     * Expects a row layout that contains item_name, ratio and image_ratio. An empty value is shown
     * as "--". A value that reads as zero in any of the listed forms is grey with arrow -1,
     * whatever goodRise is. Otherwise goodRise true gives trend and arrow 2, and false gives 1.
     * For example, "0.00%" shows grey and "12.50%" with true uses style 2.
     */
    private void bindRatioRow(View layoutView, String itemTitle, String ratioValue, boolean goodRise) {
        TextView ratioTitle = (TextView) layoutView.findViewById(R.id.item_name);
        TextView ratioValueView = (TextView) layoutView.findViewById(R.id.ratio);
        ImageView ratioImg = (ImageView) layoutView.findViewById(R.id.image_ratio);
        ratioTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ratioTitle.setText(itemTitle);
        ratioValueView.setText(TextUtils.isEmpty(ratioValue) ? "--" : ratioValue);
        if (TextUtils.isEmpty(ratioValue) || "0".equals(ratioValue) || "--".equals(ratioValue)
                || "0\u4e2a".equals(ratioValue) || "0.00%".equals(ratioValue) || "0.00".equals(ratioValue)) {
            ratioValueView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            UnionUtils.setArrowIcon(ratioImg, -1);
        } else {
            if (goodRise) {
                UnionUtils.setTrendTextColor(ratioValueView, 2);
                UnionUtils.setArrowIcon(ratioImg, 2);
            } else {
                UnionUtils.setTrendTextColor(ratioValueView, 1);
                UnionUtils.setArrowIcon(ratioImg, 1);
            }
        }
    }


    /**
     * Warning items kept from the current alarm refresh; they are read only by the empty-state
     * check in onBatchReceivedDataFailed.
     */
    private List<Notification> cachedAlarmItems = new ArrayList<>();

    /**
     * Parse http response data.
     *
     * @param data        http json response.
     * @param requestCode http requestCode.
     * @return {@code List<Notification>}.
     */
    private List<Notification> parseResponse(Object data, int requestCode) {
        // Returns an empty list for a null type. It returns null when parsing fails, when the code
        // matches no branch, or when a code query's state is not 1. A data value that is not a
        // String fails the cast inside the try and also gives null.
        if (type == null) {
            return new ArrayList<>();
        }
        List<Notification> items = null;
        switch (type) {
            case ALARM:
                if (requestCode == 43) {
                    ContentUnionWarningResponse object = null;
                    try {
                        object = JacksonUtil.str2Obj((String) data, ContentUnionWarningResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (object != null) {
                        items = convertToItems(object.data);
                    }
                } else if (requestCode == 44
                        || requestCode == 58) {
                    QueryUserCodeChangeReponse queryUserCodeChangeReponse = null;
                    try {
                        queryUserCodeChangeReponse =
                                JacksonUtil.str2Obj((String) data, QueryUserCodeChangeReponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (queryUserCodeChangeReponse != null && queryUserCodeChangeReponse.data != null) {
                        // Only state 1 produces an item; any other state yields null, so no card
                        // is drawn and nothing is counted.
                        if (queryUserCodeChangeReponse.data.state == 1) {
                            items = new ArrayList<>();
                            Notification codeChangeItem = new Notification();
                            // Priority 2 marks a code item, so onClick sends tab 1 for it. iconRes
                            // repeats the mediumType of the request: 0 for code 44 and 1 for code
                            // 58.
                            codeChangeItem.priority = 2;
                            codeChangeItem.iconRes = (requestCode == 44) ? 0 : 1;
                            codeChangeItem.badgeCount += (queryUserCodeChangeReponse.data.adNum);
                            codeChangeItem.sortOrder += (queryUserCodeChangeReponse.data.incomeDownNum);
                            codeChangeItem.retryCount += (queryUserCodeChangeReponse.data.incomeUpNum);
                            codeChangeItem.channel += (queryUserCodeChangeReponse.data.viewDownNum);
                            codeChangeItem.versionCode += (queryUserCodeChangeReponse.data.viewUpNum);
                            codeChangeItem.displayDuration = (queryUserCodeChangeReponse.data.adThreshold);
                            codeChangeItem.setTime(queryUserCodeChangeReponse.data.time);
                            items.add(codeChangeItem);
                        }
                    }
                }
                break;
            case SYSTEM_NOTIFICATION:
                BulletinResponse response = null;
                try {
                    response = JacksonUtil.str2Obj((String) data, BulletinResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a parse failure the indicators are stopped here; onBatchReceivedData then
                // sees null and shows the empty state.
                if (response == null) {
                    addEmpty();
                } else {
                    items = convertToItems(response.results);
                }
                break;
        }
        return items;
    }

    /**
     * Stops whichever refresh indicators exist, plus the empty-view refresh; the null checks let
     * it run before initView has found the views.
     */
    protected void addEmpty() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (refreshContainer != null) {
            refreshContainer.finishRefresh();
        }
        finishEmptyRefresh();
    }

    @Override
    public void onBatchReceivedDataFailed(long requestId, int requestCode) {
        addEmpty();
        // Rolls back the page number after a failed load-more. For example, if page 3 fails,
        // pageNo goes back to 2, and the next onLoad asks for page 3 again, since lastPageCount
        // still holds the last successful page size.
        if (type != NotificationType.ALARM && loadMoreContinue) {
            listView.onLoadMoreComplete();
            pageNo--;
        }
        if (type == NotificationType.ALARM) {
            // Alarms show the empty state when nothing was cached in this refresh or when
            // pendingItem is set; bulletins check dataList.
            if (EmptyUtils.isEmpty(cachedAlarmItems) || pendingItem != null) {
                showEmpty();
            } else {
                hideEmpty();
            }
        } else if (EmptyUtils.isEmpty(dataList)) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onLoad() {
        // For example, lastPageCount 50 asks for page pageNo+1, while 49 or fewer turns load more
        // off until the next onRefresh turns it back on.
        if (lastPageCount < PAGE_SIZE) {
            // stop
            loadMoreContinue = false;
            listView.setLoadMoreEnabled(false);
        } else {
            listView.setLoadMoreEnabled(true);
            loadMoreContinue = true;
            pageNo++;
            sendBatchRequest();
        }
    }

    /**
     * Convert message model {@link Notification}.
     *
     * @param data Json data.
     * @return converted items.
     */
    private List<Notification> convertToItems(List<?> data) {
        // Null input gives null. Each element is converted by its runtime type; an element of any
        // other type is still added as a default Notification, and an element that throws during
        // conversion is dropped.
        if (data == null) {
            return null;
        }
        List<Notification> list = new ArrayList<>();
        for (int i = 0; i < data.size(); ++i) {
            try {
                Notification item = new Notification();
                if (data.get(i) instanceof BulletinResponse.Result) {
                    BulletinResponse.Result tempItem = (BulletinResponse.Result) data.get(i);
                    item.priority = 0;
                    item.setId(tempItem.bulletinId);
                    item.setTitle(tempItem.title);
                    item.sendTime = tempItem.sendTime;
                    item.setTime(DateUtil.toDayFormat(tempItem.sendTime));
                    // readStatus 0 is stored as read, and any other value as unread.
                    boolean read = (tempItem.readStatus == 0) ? true : false;
                    item.setRead(read);
                } else if (data.get(i) instanceof ContentUnionWarningResponse.Data) {
                    ContentUnionWarningResponse.Data unionData = (ContentUnionWarningResponse.Data) data.get(i);
                    item.priority = 1;
                    item.setTime(unionData.countdate);
                    // Set biz type here, if 1-> it's content union. Otherwise jing jia
                    item.maxLines = unionData.biztype;
                    // website or app
                    item.iconRes = unionData.mediumtype;
                    // income threshold
                    item.count = (int) unionData.accountThreshold;
                    item.progress = unionData.viewsRatio;
                    item.ratio = unionData.divideRatio;
                    // isExceed is stored in level; it decides whether a warning card is counted
                    // and whether it is attached.
                    item.level = unionData.isExceed;
                    // up is good
                    item.sound = (unionData.yesterdayViews - unionData.evedayViews) > 0 ? true : false;
                    item.vibrate = (unionData.yesterdayDivide - unionData.evedayDivide) > 0 ? true : false;
                    // The id is the element's index within this response, so it is unique only
                    // inside one batch.
                    item.setId(i);
                    item.setTitle(getString(R.string.message_type_alarm_message));
                    item.setTime(unionData.countdate);
                    item.setRead(false);
                }
                list.add(item);
            } catch (Exception e) {
                // skip error data
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Object tagData = v.getTag();
        // Only the alarm cards are tagged with a Notification, so any other view is ignored.
        if (!(tagData instanceof Notification)) {
            return;
        }
        Notification notification = (Notification) tagData;
        Intent warningIntent = new Intent(context, WarningReportActivity.class);
        // For example, a warning item with maxLines 0 and iconRes 1 sends tag 1, the app-tab title
        // and tab 0. With maxLines 1 it sends tag 6, the content_union title and tab iconRes.
        warningIntent.putExtra("warning_tag",
                getWarningTagCode(notification.priority, notification.maxLines, notification.iconRes));
        warningIntent.putExtra("warning_prefix_tag",
                buildWarningTitle(notification.maxLines, notification.iconRes));
        // Content warning items pick their tab; others open tab 1.
        warningIntent.putExtra("warning_tab_tag",
                notification.priority == 1 ?
                        getWarningTabTag(notification) : 1);
        startActivity(warningIntent);
    }

    /**
     * Biz type 0 joins a medium tab string, a dash and wm_jingjia, and any mediumType other than 1
     * takes the website string. Any other biz type gives only content_union.
     */
    private String buildWarningTitle(int bizType, int mediumType) {
        if (bizType == 0) {
            String mediumMessage = mediumType == 1
                    ? getString(R.string.app_cooperate_warning_tab)
                    : getString(R.string.website_cooperate_warning_tab);
            return mediumMessage + "-" + getString(R.string.wm_jingjia);
        } else {
            return getString(R.string.content_union);
        }
    }

    /**
     * Called only for priority-1 items. Biz type 1 returns iconRes as the tab, and every other biz
     * type returns tab 0.
     */
    private int getWarningTabTag(Notification notification) {
        if (notification == null) {
            return 0;
        }
        if (notification.maxLines == 0) {
            return 0;
        } else if (notification.maxLines == 1) {
            return notification.iconRes;
        } else {
            return 0;
        }
    }

    /**
     * Maps (biz 0, medium 0) to 4, (biz 0, medium 1) to 1 and biz 1 with any medium to 6. Every
     * other pair, such as (0, 2), falls through to -1.
     */
    private int getWarningTagCode(int priority, int bizType, int mediumType) {
        if (bizType == 0) {
            if (mediumType == 0) {
                return 4;
            } else if (mediumType == 1) {
                return 1;
            }
        }
        if (bizType == 1) {
            return 6;
        }
        return -1;
    }

    @Override
    public void onTitleAttach() {

    }

    /**
     * Update tab count after refresh list data.
     */
    interface TabCountListener {

        /**
         * Count message tab count.
         *
         * @param count   The new message count to show on the tab.
         * @param tabType Which tab the count belongs to.
         */
        void onTabCountChanged(int count, int tabType);
    }
}
