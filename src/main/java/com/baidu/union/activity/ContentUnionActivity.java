/*
 * Shows two paged lists, websites and apps, in switchable tabs, and each tab can load either its
 * plain list or a list filtered by a keyword typed in the search box. User actions (tapping a tab,
 * pulling to refresh, reaching the end of a list, submitting or cancelling a search) adjust
 * per-tab page counters and flags, then call prepareForRefreshAndGetData. That method starts a
 * refresh indicator and hands a one-request batch to the tab's presenter. Replies come back to
 * onBatchReceivedData or onBatchReceivedDataFailed, which use the request's action number to find
 * the tab that asked. There the page replaces or extends the list, and the empty view shared by
 * both tabs is shown or hidden. Each tab tracks its current and previous request mode, so a reply
 * that follows a switch between plain and keyword lists replaces the items instead of appending
 * them.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ContentUnionAppResponse;
import com.baidu.commonlib.common.bean.ContentUnionWebResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.common.widget.RefreshScrollListView;
import com.baidu.commonlib.common.widget.ScrollViewPullRefreshContainer;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.Utils;
import com.baidu.union.adapter.UnionAppAdapter;
import com.baidu.union.adapter.UnionWebAdapter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.MyWebAppRequest;
import com.baidu.union.bean.MyWebRequest;
import com.baidu.union.bean.NamedRecord;
import com.baidu.union.presenter.ContentUnionAppPresenter;
import com.baidu.union.presenter.ContentUnionWebPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

/**
 * 内容联盟
 */
public class ContentUnionActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IBatchCallBack<Object>, PullRefreshContainer.RefreshListener, RefreshAndLoadListView.OnLoadMoreListener, RefreshAndLoadListView.OnRefreshListener {
    /**
     * Tab identifiers; tag holds one of them and the same value is passed on to the detail screen.
     */
    public static final int MY_WEB = 0;
    public static final int MY_APP = 1;
    /**
     * Items asked for per page; a reply holding fewer items than this is taken as the last page.
     */
    private static final int PAGESIZE = 50;
    /**
     * Next page number for each tab's plain list, counted from 1 and kept apart from the keyword
     * counters below.
     */
    private int pageAppNo = 1;
    private int pageWebNo = 1;
    /**
     * The tab on screen; request building, item clicks and load-more all read it at the moment
     * they run.
     */
    private int tag = MY_WEB;
    private RefreshScrollListView appListView;
    private RefreshScrollListView webListView;
    private ScrollViewPullRefreshContainer noDataView;
    private TextView webSiteCooperate;
    private TextView appCooperate;
    private UnionAppAdapter appAdapter;
    private UnionWebAdapter webAdapter;
    private List<NamedRecord> appDataList;
    private List<NamedRecord> webDataList;
    private ContentUnionAppPresenter myAppInfoPresenter;
    private ContentUnionWebPresenter myWebnfoPresenter;
    /**
     * Item count of the newest reply for each tab, not a grand total; onLoad compares it with
     * PAGESIZE to decide whether another page exists.
     */
    private int totalWebNum;
    private int totalAppNum;
    /**
     * True while a load-more request is out for that tab, so its reply is appended and its failure
     * steps the page number back.
     */
    private boolean isAppLoad = false;
    private boolean isWebLoad = false;
    private EditText searchView;
    /**
     * Page counters for keyword searches, reset to 1 whenever a new search is submitted or the tab
     * is pulled to refresh.
     */
    private int pageAppNoOfKeyword = 1;
    private int pageWebNoOfKeyword = 1;
    private TextView cancalSearch;
    private RelativeLayout clearSearch;
    /**
     * Request modes per tab: 0 for the plain list, 1 for a keyword search. The last* fields keep
     * the mode before the newest request, and a reply where the two differ is treated as the first
     * page of a new list.
     */
    private int lastWebRequestNetType = 0;
    private int requestAppNetType = 0;
    private int lastAppRequestNetType = 0;
    private int requestWebNetType = 0;
    private View coverView;
    /**
     * Cleared only when a plain-list request is sent, and set again by any reply or failure for
     * that tab.
     */
    private boolean isCanLoadApp = true;//是否允许加载
    private boolean isCanLoadWeb = true;//是否允许加载
    /**
     * Whether the newest request from either tab was a keyword search; cancelSearch reloads only
     * when it is true.
     */
    private boolean isSearchKeyword = false;
    /**
     * Scratch values filled per request; the tracker number is the action the reply handlers map
     * back to a tab.
     */
    private int tracker;
    private String serviceName;
    private String methodName;

    /**
     * 标题栏设置
     */
    private void setTitle() {
        setTitleText("内容联盟");
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling runs.
        super.onBackPressed();
        hideSoftInput(searchView);
    }

    @Override
    public int intiLayout() {
        return R.layout.content_union_layout;
    }

    /**
     * 取消搜索
     */
    private void cancelSearch() {
        // Clearing the text also hides the clear button through the text watcher.
        searchView.setText("");
        searchView.clearFocus();
        coverView.setVisibility(View.GONE);
        hideSoftInput(searchView);
        clearSearch.setVisibility(View.GONE);
        cancalSearch.setVisibility(View.GONE);
        // Passing true also zeroes both tabs' last page sizes.
        resetState(true);
        pageWebNo = 1;
        pageAppNo = 1;
        // A reload is needed only if the shown items came from a search; otherwise the tab already
        // holds the plain list.
        if (isSearchKeyword) {
            prepareForRefreshAndGetData(null);
        }
    }

    @Override
    public void initView() {
        cancalSearch = (TextView) findViewById(R.id.cancel_search);
        // Cancel and the dimmed cover over the lists both end the search the same way.
        cancalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
        clearSearch = (RelativeLayout) findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the box; the list keeps its current items until a search or cancel
                // is submitted.
                searchView.setText("");
            }
        });
        searchView = (EditText) findViewById(R.id.search_content_union_app_web);
        coverView = findViewById(R.id.filter_cover_plate);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
        // Focus is dropped at start so the cancel button and cover stay hidden until the box is
        // touched.
        searchView.clearFocus();
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(searchView);
                coverView.setVisibility(View.VISIBLE);
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the box holds text.
                if (editable == null) {
                    return;
                }
                if (editable.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
            }
        });
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes nothing here; hiding is done by cancelSearch, tab taps and
                // submit.
                if (hasFocus) {
                    cancalSearch.setVisibility(View.VISIBLE);
                    showSoftInput(searchView);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search is submitted by the send, done or search keyboard actions, or by an
                // Enter key going down.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    coverView.setVisibility(View.GONE);
                    resetState(true);
                    // Example: typing "news" resets both keyword pages to 1 and searches page 1;
                    // an empty box resets both plain pages to 1 and reloads the plain list.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        pageWebNoOfKeyword = 1;
                        pageAppNoOfKeyword = 1;
                        String key = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
                        prepareForRefreshAndGetData(key);
                    } else {
                        pageAppNo = 1;
                        pageWebNo = 1;
                        prepareForRefreshAndGetData(null);
                    }
                }
                // Returning true consumes every editor action, including ones not matched above.
                return true;
            }
        });
        appListView = (RefreshScrollListView) findViewById(R.id.myapp_list_view);
        webListView = (RefreshScrollListView) findViewById(R.id.web_list_view);
        noDataView = (ScrollViewPullRefreshContainer) findViewById(R.id.empty_container);
        // The data lists are still null here; replies later hand their lists to the adapters
        // through setItems.
        appAdapter = new UnionAppAdapter(this, appDataList);
        webAdapter = new UnionWebAdapter(this, webDataList);
        appListView.setAdapter(appAdapter);
        webListView.setAdapter(webAdapter);
        // Both lists and the empty view share this activity as refresh listener, and the callbacks
        // act on the current tab only.
        noDataView.setRefreshListener(this);

        appListView.setOnRefreshListener(this);
        appListView.setOnLoadListener(this);
        appListView.setOnItemClickListener(this);

        webListView.setOnRefreshListener(this);
        webListView.setOnLoadListener(this);
        webListView.setOnItemClickListener(this);
        webSiteCooperate = (TextView) findViewById(R.id.web_site_cooperate);
        webSiteCooperate.setOnClickListener(this);
        appCooperate = (TextView) findViewById(R.id.app_cooperate);
        appCooperate.setOnClickListener(this);
        // Both presenters report back to this activity through IBatchCallBack.
        myAppInfoPresenter = new ContentUnionAppPresenter(this, this);
        myWebnfoPresenter = new ContentUnionWebPresenter(this, this);
        setTitle();
    }

    @Override
    public void initData() {
        // The starting tab is highlighted before the first plain-list load.
        setSelectedColor(tag);
        prepareForRefreshAndGetData(null);
    }

    /**
     * 显示刷新状态并请求数据
     *
     * @param keyword 搜索关键字，为空时请求普通列表
     */
    private void prepareForRefreshAndGetData(final String keyword) {
        //空数据视图是否显示
        if (noDataView.getVisibility() == View.VISIBLE) {
            // The work is posted to the view's message queue so it runs after the current pass.
            // When the empty view is showing, its indicator is used instead of the current tab's
            // list indicator.
            noDataView.post(new Runnable() {
                @Override
                public void run() {
                    ContentUnionActivity.this.noDataView.refreshAction();
                    if (TextUtils.isEmpty(keyword)) {
                        getNetData();
                    } else {
                        getNetDataByKeyWord(keyword);
                    }
                }
            });
        } else {
            // Only the current tab's list shows the refresh state and is loaded.
            switch (tag) {
                case MY_WEB:
                    webListView.post(new Runnable() {
                        @Override
                        public void run() {
                            webListView.prepareForRefresh();
                            if (TextUtils.isEmpty(keyword)) {
                                getNetData();
                            } else {
                                getNetDataByKeyWord(keyword);
                            }
                        }
                    });
                    break;
                case MY_APP:
                    appListView.post(new Runnable() {
                        @Override
                        public void run() {
                            appListView.prepareForRefresh();
                            if (TextUtils.isEmpty(keyword)) {
                                getNetData();
                            } else {
                                getNetDataByKeyWord(keyword);
                            }
                        }
                    });
                    break;
            }
        }
    }

    //获取网络数据(搜索模式)
    private void getNetDataByKeyWord(String keywords) {
        // An empty keyword sends nothing and changes no state.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        MyWebAppRequest req = new MyWebAppRequest();
        // Page numbers are sent as strings, e.g. a keyword page of 2 is sent as "2".
        req.pageNo = tag == MY_APP ? String.valueOf(pageAppNoOfKeyword + "") : pageWebNoOfKeyword + "";
        req.pageSize = String.valueOf(PAGESIZE + "");
        req.keywords = keywords;
        isSearchKeyword = true;
        switch (tag) {
            case MY_WEB:
                // The plain page goes back to 1, so leaving the search later reloads the plain
                // list from its first page.
                pageWebNo = 1;
                serviceName = "WebsiteCpuService";
                methodName = "pageQuery";
                // Keyword searches use 62 for websites and 61 for apps, and plain loads use 32 and
                // 31; the reply handlers route by these numbers.
                tracker = 62;
                break;
            case MY_APP:
                pageAppNo = 1;
                serviceName = "AppCpuService";
                methodName = "pageQuery";
                tracker = 61;
                break;
        }
        BatchRequest.Request batchRequest1 = new BatchRequest.Request();
        // Both modes call the same gateway path; only the request body, service name and tracker
        // differ.
        UnionUtils.fillServiceRequest(batchRequest1, "gateway/json/nms/v3/UnAdaptorService/call", tracker, req, serviceName, methodName);
        BatchRequest.Request[] requests = new BatchRequest.Request[]{batchRequest1};
        BatchRequest batchReq = new BatchRequest();
        batchReq.setRequests(requests);
        // The app presenter is called directly, while the web presenter is checked for null first.
        if (tag == MY_APP) {
            myAppInfoPresenter.requestBatch(batchReq);
        } else {
            if (myWebnfoPresenter != null) {
                myWebnfoPresenter.requestBatch(batchReq);
            }
        }
        // The mode is recorded after the request is handed off. For example, after a plain list,
        // last becomes 0 and current becomes 1, so the reply replaces the list.
        if (tag == MY_APP) {
            lastAppRequestNetType = requestAppNetType;
            requestAppNetType = 1;
        } else {
            lastWebRequestNetType = requestWebNetType;
            requestWebNetType = 1;
        }
    }

    //获取网络数据
    private void getNetData() {
        MyWebRequest req = new MyWebRequest();
        req.pageNo = tag == MY_APP ? String.valueOf(pageAppNo + "") : pageWebNo + "";
        req.pageSize = String.valueOf(PAGESIZE + "");
        // Unlike the keyword path, this clears the load permission for the tab until a reply
        // arrives.
        isSearchKeyword = false;
        switch (tag) {
            case MY_WEB:
                serviceName = "WebsiteCpuService";
                methodName = "pageQuery";
                tracker = 32;
                isCanLoadWeb = false;
                break;
            case MY_APP:
                serviceName = "AppCpuService";
                methodName = "pageQuery";
                tracker = 31;
                isCanLoadApp = false;
                break;
        }
        BatchRequest.Request batchRequest1 = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(batchRequest1, "gateway/json/nms/v3/UnAdaptorService/call", tracker, req, serviceName, methodName);
        BatchRequest.Request[] requests = new BatchRequest.Request[]{batchRequest1};
        BatchRequest batchReq = new BatchRequest();
        batchReq.setRequests(requests);
        if (tag == MY_APP) {
            myAppInfoPresenter.requestBatch(batchReq);
        } else {
            if (myWebnfoPresenter != null) {
                myWebnfoPresenter.requestBatch(batchReq);
            }
        }
        // Sets the current mode to 0; a plain load that follows a search has last 1 and current 0,
        // so its reply replaces the list.
        if (tag == MY_APP) {
            lastAppRequestNetType = requestAppNetType;
            requestAppNetType = 0;
        } else {
            lastWebRequestNetType = requestWebNetType;
            requestWebNetType = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases switch tabs: they close the search UI, show one list and hide the other.
        int id = v.getId();
        switch (id) {
            case R.id.web_site_cooperate:
                searchView.clearFocus();
                noDataView.setVisibility(View.GONE);
                cancalSearch.setVisibility(View.GONE);
                clearSearch.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                // The text is cleared so the key computed below is empty and the plain list is
                // requested.
                searchView.getText().clear();
                appListView.setVisibility(View.GONE);
                webListView.setVisibility(View.VISIBLE);
                tag = MY_WEB;
                setSelectedColor(tag);
                // Passing false keeps the last page sizes, so load-more on the kept list still
                // knows whether more pages exist.
                resetState(false);
                // A tab that already holds items is shown as it is, with no request and its page
                // counters unchanged.
                if (webAdapter.getCount() > 0) {
                    return;
                }
                webListView.prepareForRefresh();
                String key = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
                prepareForRefreshAndGetData(key);
                break;
            case R.id.app_cooperate:
                noDataView.setVisibility(View.GONE);
                cancalSearch.setVisibility(View.GONE);
                clearSearch.setVisibility(View.GONE);
                searchView.getText().clear();
                searchView.clearFocus();
                coverView.setVisibility(View.GONE);
                appListView.setVisibility(View.VISIBLE);
                webListView.setVisibility(View.GONE);
                tag = MY_APP;
                setSelectedColor(tag);
                resetState(false);
                if (appAdapter.getCount() > 0) {
                    return;
                }
                appListView.prepareForRefresh();
                String key2 = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
                prepareForRefreshAndGetData(key2);
                break;
        }
    }

    /**
     * 设置选项卡选中的颜色
     */
    private void setSelectedColor(int tab) {
        // The selected tab gets the filled background and white text, and the other gets the
        // outlined background and accent text.
        if (tab == MY_WEB) {
            webSiteCooperate.setBackgroundResource(R.drawable.warning_bg_selected_left_top_bottom);
            appCooperate.setBackgroundResource(R.drawable.warning_bg_right_top_bottom);
            webSiteCooperate.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            appCooperate.setTextColor(ContextCompat.getColor(this, R.color.color_7053D8));
        } else {
            webSiteCooperate.setBackgroundResource(R.drawable.warning_bg_left_top_bottom);
            appCooperate.setBackgroundResource(R.drawable.warning_bg_selected_right_top_bottom);
            webSiteCooperate.setTextColor(ContextCompat.getColor(this, R.color.color_7053D8));
            appCooperate.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into the current tab's data list.
        jump(tag == MY_APP ? appDataList : webDataList, position);
    }

    /**
     * 跳转
     *
     * @param list
     * @param position
     */
    private void jump(List<NamedRecord> list, int position) {
        // Negative or too large positions are ignored; with a null list the check passes and a
        // null record is sent.
        if (position < 0 || (null != list && list.size() <= position)) {
            return;
        }
        Intent intent = new Intent(ContentUnionActivity.this,
                ContentUnionDetailActivity.class);
        NamedRecord contentBean = list == null ? null : list.get(position);
        // The detail screen receives the record and the tab it came from.
        intent.putExtra("content_bean_extral", contentBean);
        intent.putExtra("APP_WEB_TAG", tag);
        startActivity(intent);
    }

    /**
     * 设置刷新数据
     *
     * @param list
     */
    private void setAppRefreshData(List<NamedRecord> list) {
        // This list becomes the one that later load-more replies append to.
        appDataList = list;
        // The empty view is shared by both tabs and reflects whichever tab's data was set last.
        if (appDataList == null || appDataList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        appAdapter.setItems(appDataList);
        // A replaced list is scrolled back to its top.
        appListView.setSelection(0);
    }

    //请求网络成功回调  获取网络数据成功
    @Override
    public void onBatchReceivedData(Object data, int requestId) {
        // The request's action names the tab that asked (31 and 61 apps, 32 and 62 websites), which
        // may no longer be the one shown.
        boolean app = requestId == 31 || requestId == 61;
        // Both the list's and the empty view's refresh indicators stop before the reply is parsed.
        finishRefresh(app ? appListView : webListView);
        if (app) {
            ContentUnionAppResponse response;
            try {
                String jsonstr = (String) data;
                response = JacksonUtil.str2Obj(jsonstr,
                        ContentUnionAppResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            // A parse failure is handled as a failed request.
            if (response == null) {
                // requestId is passed as the failure's second argument, where the failure handler
                // reads the action, so the same tab is chosen.
                onBatchReceivedDataFailed(0, requestId);
                return;
            }
            // Example: 50 items leave load-more open; 12 items make the next onLoad disable it.
            List<NamedRecord> list = UnionUtils.toContentUnionItems(response);
            totalAppNum = list == null ? 0 : list.size();
            //刷新模式
            if (lastAppRequestNetType != requestAppNetType) {
                // The mode changed since the previous request, so the page replaces the list even
                // if it was asked for as a load-more.
                setAppRefreshData(list);
                appListView.onLoadMoreComplete();
                isCanLoadApp = true;
                return;
            }

            // Only a load-more onto an existing list appends; otherwise the page replaces the
            // list.
            if (isAppLoad && null != appDataList) {
                appDataList.addAll(list);
                appListView.onLoadMoreComplete();
                appAdapter.updateItems(appDataList);
            } else {
                setAppRefreshData(list);
            }
            // Re-arms load-more for the tab once its page is shown.
            isCanLoadApp = true;
        } else {
            ContentUnionWebResponse response;
            try {
                String jsonstr = (String) data;
                response = JacksonUtil.str2Obj(jsonstr,
                        ContentUnionWebResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            if (response == null) {
                onBatchReceivedDataFailed(0, requestId);
                return;
            }
            List<NamedRecord> list = UnionUtils.toContentUnionItems(response);
            totalWebNum = list == null ? 0 : list.size();
            //刷新模式
            if (lastWebRequestNetType != requestWebNetType) {
                setWebRefreshData(list);
                webListView.onLoadMoreComplete();
                isCanLoadWeb = true;
                return;
            }
            if (isWebLoad && null != webDataList) {
                webDataList.addAll(list);
                webListView.onLoadMoreComplete();
                webAdapter.updateItems(webDataList);
            } else {
                setWebRefreshData(list);
            }
            isCanLoadWeb = true;
        }
    }

    /**
     * Web counterpart of setAppRefreshData: replaces the list, toggles the shared empty view and
     * scrolls to the top.
     */
    private void setWebRefreshData(List<NamedRecord> list) {
        webDataList = list;
        if (webDataList == null || webDataList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        webAdapter.setItems(webDataList);
        webListView.setSelection(0);

    }

    /**
     * Runs for success and failure alike, so no indicator is left spinning.
     */
    protected void finishRefresh(RefreshScrollListView refreshScrollListView) {
        if (null != refreshScrollListView) {
            refreshScrollListView.onRefreshComplete();
        }
        if (null != noDataView) {
            noDataView.finishRefresh();
        }
    }

    //请求网络失败回调
    @Override
    public void onBatchReceivedDataFailed(long requestId, int errCode) {
        // The action comes second and names the tab that asked; a whole failed call (15) is taken
        // for the tab shown.
        boolean app = errCode == Utils.BATCH_REQUEST_TAG ? tag == MY_APP : errCode == 31 || errCode == 61;
        // Routing by action means a reply for a tab no longer shown still updates that tab's
        // state.
        finishRefresh(app ? appListView : webListView);
        if (app) {
            isCanLoadApp = true;
            if (isAppLoad) {//加载更多失败：退回onLoad所加的页码和请求类型，再到底部时重新发这一请求
                // The mode of the request before the newest picks the counter. Example: a plain
                // load-more for page 3 fails, pageAppNo goes from 3 to 2, and the next end of list
                // asks for page 3 again.
                if (lastAppRequestNetType == 0) {
                    pageAppNo -= 1;
                } else {
                    pageAppNoOfKeyword -= 1;
                }
                requestAppNetType = lastAppRequestNetType;
                appListView.onLoadMoreComplete();
            }
            // Visibility follows the data already held, so a failed load-more leaves the earlier
            // items on screen.
            if (appDataList == null || appDataList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                appListView.setVisibility(View.VISIBLE);
            }
        } else {
            isCanLoadWeb = true;
            if (isWebLoad) {//加载更多失败：退回onLoad所加的页码和请求类型，再到底部时重新发这一请求
                // Same rollback as the app tab, using the web page counters and mode.
                if (lastWebRequestNetType == 0) {
                    pageWebNo -= 1;
                } else {
                    pageWebNoOfKeyword -= 1;
                }
                requestWebNetType = lastWebRequestNetType;
                webListView.onLoadMoreComplete();
            }
            // With no items the web list is hidden and the empty view shown; otherwise the list
            // stays visible.
            if (webDataList == null || webDataList.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                webListView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                webListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重置 下拉刷新更多状态
     */
    private void resetState(boolean isKeyWords) {
        // Both lists may ask for more again, since a refresh or search starts them over.
        appListView.setLoadMoreEnabled(true);
        webListView.setLoadMoreEnabled(true);
        isAppLoad = false;
        isWebLoad = false;
        // Zeroed sizes make an onLoad before the next reply see 0 < 50 and disable load-more.
        if (isKeyWords) {
            totalAppNum = 0;
            totalWebNum = 0;
        }
    }

    @Override
    public void onRefresh(PullRefreshContainer container) {
        resetState(false);
        // Only the current tab is reset, and for both modes, since the box text decides which mode
        // reloads.
        if (tag == MY_APP) {
            isAppLoad = false;
            totalAppNum = 0;
            pageAppNo = 1;
            pageAppNoOfKeyword = 1;
        } else {
            totalWebNum = 0;
            pageWebNo = 1;
            isWebLoad = false;
            pageWebNoOfKeyword = 1;
        }
        // Text in the box reloads keyword page 1; an empty box reloads plain page 1.
        String key = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
        prepareForRefreshAndGetData(key);
    }

    @Override
    public void onRefresh() {
        // The list refresh callback reuses the container version; its argument is not read.
        onRefresh(null);
    }

    @Override
    public void onLoad() {
        // Passes the size of the current tab's last page, not a running total.
        onLoadData(tag == MY_APP ? totalAppNum : totalWebNum);
    }

    /**
     * 上拉加载更多
     *
     * @param totalNum
     */
    private void onLoadData(int totalNum) {
        // Example: a last reply of 37 items is under 50, so it is the last page; load-more is
        // disabled and no request is sent.
        if (totalNum < PAGESIZE) {
            if (tag == MY_APP) {
                isAppLoad = false;
                appListView.setLoadMoreEnabled(false);
            } else {
                isWebLoad = false;
                webListView.setLoadMoreEnabled(false);
            }
        } else {
            // The list stays in its loading state until the reply re-arms it, so one end of the
            // list asks for one page. These flags also block a load-more while a normal-list
            // request is in flight; a failed or unreadable reply sets them again, steps the page
            // back and re-arms the list, so the next end asks for that page again.
            if (tag == MY_APP && !isCanLoadApp) {
                return;
            }
            if (tag == MY_WEB && !isCanLoadWeb) {
                return;
            }
            // The mode of the last request picks the page counter, so each mode advances its own;
            // an emptied box then leaves search for the normal list from page 1.
            boolean searching = (tag == MY_APP ? requestAppNetType : requestWebNetType) == 1;
            // The page counter is advanced before the request so getNetData or getNetDataByKeyWord
            // sends the next page number.
            if (tag == MY_APP) {
                isAppLoad = true;
                if (searching) {
                    pageAppNoOfKeyword += 1;
                } else {
                    pageAppNo += 1;
                }
            } else {
                isWebLoad = true;
                if (searching) {
                    pageWebNoOfKeyword += 1;
                } else {
                    pageWebNo += 1;
                }
            }
            // The box text, not the flag above, picks which request is sent;
            // prepareForRefreshAndGetData routes an empty key to the plain list.
            String key = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
            prepareForRefreshAndGetData(key);
        }
    }
}
