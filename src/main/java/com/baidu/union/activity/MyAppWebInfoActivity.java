/*
 * Lists the user's apps or websites, selected by an int intent extra, in pages of 50 fetched
 * through a batch request, with an optional keyword search. initView wires the search bar, the
 * adapter and one presenter for the chosen type, and initData starts the first fetch. Every fetch
 * goes through prepareForRefreshAndGetData, which starts the refresh animation on the visible view
 * and calls getNetData for the full list or getNetDataByKeyWord for a search. The presenter
 * answers through onBatchReceivedData or onBatchReceivedDataFailed. These handlers replace the
 * list or append a page depending on isLoad and on whether the request type changed.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.MyAppInfoResponse;
import com.baidu.commonlib.common.bean.MyWebsiteInfoResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.common.widget.RefreshScrollListView;
import com.baidu.commonlib.common.widget.ScrollViewPullRefreshContainer;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.adapter.AppWebAdapter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.AppInfo2;
import com.baidu.union.bean.MyWebAppRequest;
import com.baidu.union.bean.MyWebRequest;
import com.baidu.union.presenter.MyAppInfoPresenter;
import com.baidu.union.presenter.MyWebInfoPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

/**
 * 查看“我的应用”和“我的网站”页面
 */

public class MyAppWebInfoActivity extends AppBaseActivity implements IBatchCallBack<Object>, PullRefreshContainer.RefreshListener,
        RefreshAndLoadListView.OnLoadMoreListener, RefreshAndLoadListView.OnRefreshListener {

    public static final String FROM_TYPE = "from_type";//来源标识
    public static final int MY_APP = 0;//列表类型为“我的应用”
    public static final int MY_WEB = 1;//列表类型为“我的网站”
    /**
     * Holds MY_APP or MY_WEB. It is -1 when the intent lacks the extra, in which case no presenter
     * is created and requests are built but never sent, and it stays 0 (MY_APP) when there is no
     * intent.
     */
    private int tag;
    /**
     * Size of the last page received; onLoad asks for another page only when this reaches
     * PAGE_SIZE.
     */
    private int totalNum;
    private RefreshScrollListView listView;
    private ScrollViewPullRefreshContainer noDataView;
    private AppWebAdapter adapter;
    private List<AppInfo2> dataList;
    /**
     * True while a load-more request is outstanding, which tells the response handler to append
     * rather than replace.
     */
    private boolean isLoad = false;
    private EditText searchView;
    /**
     * Separate page counters for the full list and for keyword search; each fetch method resets
     * the other one's counter to 1.
     */
    private int pageNo = 1;
    private int pageNoOfKeyword = 1;

    private static final int PAGE_SIZE = 50;//每页记录总数
    /**
     * 0 means full list and 1 means keyword search; lastRequestNetType keeps the previous
     * request's type so a response can detect a switch between the two.
     */
    private int lastRequestNetType = 0, requestNetType = 0;

    private MyAppInfoPresenter myAppInfoPresenter;
    private MyWebInfoPresenter myWebnfoPresenter;

    /**
     * Set per request by the two fetch methods and passed to UnionUtils.fillServiceRequest.
     */
    private int tracker;
    private String methodName, serviceName;

    private RelativeLayout clearSearch;
    private TextView cancelSearch;

    private View coverView;

    /**
     * A keyword fetch sets this to false, and any response or failure sets it back to true.
     */
    private boolean isCanLoad = true;//是否能加载更多，默认是能加载更多的
    private boolean isSearchKeyword = false;//是否以关键字查询

    private void setTitle() {
        setTitleText(tag == MY_APP ? "我的应用" : "我的网站");
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        tag = intent.getIntExtra(FROM_TYPE, -1);
    }


    /**
     * Returns the search bar to its idle state, with no text, cover, keyboard or buttons, and
     * resets paging to page 1; the list is reloaded only in the case noted below.
     */
    private void cancelSearch() {
        searchView.setText("");
        searchView.clearFocus();
        coverView.setVisibility(View.GONE);
        hideSoftInput(searchView);
        clearSearch.setVisibility(View.GONE);
        cancelSearch.setVisibility(View.GONE);
        resetState();
        pageNo = 1;
        if (isSearchKeyword) {//之前状态为搜索关键字，则刷新获取所有的数据
            prepareForRefreshAndGetData(null);
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.my_application_web_layout;
    }

    @Override
    public void initView() {
        cancelSearch = (TextView) findViewById(R.id.cancel_search);
        // The cancel button and the cover view both end a search the same way.
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAppWebInfoActivity.this.cancelSearch();
            }
        });

        clearSearch = (RelativeLayout)findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text only fires afterTextChanged, which hides this button; no
                // request is made, so the current list stays.
                searchView.setText("");
            }
        });

        coverView = findViewById(R.id.filter_cover_plate);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAppWebInfoActivity.this.cancelSearch();
            }
        });

        searchView = (EditText) findViewById(R.id.search_app_web);
        searchView.clearFocus();
        // Also reacts to clicks on an already focused field, since the focus listener below fires
        // only when focus is gained.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(searchView);
                coverView.setVisibility(View.VISIBLE);
            }
        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelSearch.setVisibility(View.VISIBLE);
                    showSoftInput(searchView);
                    coverView.setVisibility(View.VISIBLE);
                }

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
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the send, done or search actions, or an Enter key-down, submits the
                // search. The listener returns true in every case, so it consumes all editor
                // actions.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    coverView.setVisibility(View.GONE);
                    // Clears load-more state before either kind of fresh query.
                    resetState();
                    // Non-empty text starts a keyword search from page 1, while empty text reloads
                    // the full list from page 1.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        pageNoOfKeyword = 1;
                        prepareForRefreshAndGetData(TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString());
                    } else {
                        pageNo = 1;
                        prepareForRefreshAndGetData(null);
                    }

                }
                return true;
            }
        });

        // dataList is still null here; setRefreshData supplies the items once the first response
        // arrives.
        adapter = new AppWebAdapter(this, dataList, tag);
        listView = (RefreshScrollListView) findViewById(R.id.myapp_list_view);
        listView.setAdapter(adapter);

        noDataView = (ScrollViewPullRefreshContainer) findViewById(R.id.empty_container);
        noDataView.setRefreshListener(this);

        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);

        // Only one presenter exists, and it decides which presenter the fetch methods send their
        // batch through.
        if (tag == MY_APP) {
            myAppInfoPresenter = new MyAppInfoPresenter(this, this);
        } else if (tag == MY_WEB) {
            myWebnfoPresenter = new MyWebInfoPresenter(this, this);
        }
        setTitle();
    }

    @Override
    public void initData() {
        prepareForRefreshAndGetData(null);
    }


    /**
     * Posts the work to the message queue of whichever view is currently shown, the empty
     * container or the list, so that view's refresh indicator starts before the request. A null or
     * empty keyword selects the full list.
     */
    private void prepareForRefreshAndGetData(final String keyword) {
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.post(new Runnable() {
                @Override
                public void run() {
                    noDataView.refreshAction();
                    if (TextUtils.isEmpty(keyword)) {//默认拉取所有
                        getNetData();
                    } else {
                        getNetDataByKeyWord(keyword);
                    }
                }
            });
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.prepareForRefresh();
                    if (TextUtils.isEmpty(keyword)) {
                        getNetData();
                    } else {
                        getNetDataByKeyWord(keyword);
                    }
                }
            });
        }
    }

    /**
     * Returns without a request for empty text. It resets pageNo so that leaving the search starts
     * the full list at page 1, and it blocks load-more until a response or failure arrives.
     */
    private void getNetDataByKeyWord(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        pageNo = 1;
        isSearchKeyword = true;
        MyWebAppRequest mMyWebAppRequest = new MyWebAppRequest();
        mMyWebAppRequest.pageNo = "" + pageNoOfKeyword;
        mMyWebAppRequest.pageSize = "" + PAGE_SIZE;
        mMyWebAppRequest.keywords = keywords;
        switch (tag) {
            case MY_APP:
                serviceName = "ApplicationListService";
                methodName = "pageQuery";
                tracker = 59;
                isCanLoad = false;
                break;
            case MY_WEB:
                serviceName = "WebsiteListService";
                methodName = "pageQuery";
                tracker = 60;
                isCanLoad = false;
                break;
            default:
                break;
        }
        // Wraps the single request in a batch of one, addressed to the same gateway path as the
        // full-list fetch.
        BatchRequest.Request item = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(item, "gateway/json/nms/v3/UnAdaptorService/call", tracker, mMyWebAppRequest, serviceName, methodName);
        BatchRequest.Request[] requests = {
                item
        };
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (myAppInfoPresenter != null) {
            myAppInfoPresenter.requestBatch(batchRequest);
        } else if (myWebnfoPresenter != null) {
            myWebnfoPresenter.requestBatch(batchRequest);
        }
        // Shifts the type history; for example, after a full load, searching gives last 0 and
        // current 1, so the response replaces the list.
        lastRequestNetType = requestNetType;
        requestNetType = 1;
    }

    /**
     * Mirror of the keyword fetch for the whole list at page pageNo. It resets the keyword counter
     * and marks the request type as 0, but leaves isCanLoad as it is.
     */
    private void getNetData() {
        pageNoOfKeyword = 1;
        isSearchKeyword = false;
        MyWebRequest mMyWebAppRequest = new MyWebRequest();
        mMyWebAppRequest.pageNo = "" + pageNo;
        mMyWebAppRequest.pageSize = "" + PAGE_SIZE;
        switch (tag) {
            case MY_APP:
                serviceName = "ApplicationListService";
                methodName = "pageQuery";
                tracker = 29;
                break;
            case MY_WEB:
                serviceName = "WebsiteListService";
                methodName = "pageQuery";
                tracker = 30;
                break;
            default:
                break;
        }
        BatchRequest.Request item = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(item, "gateway/json/nms/v3/UnAdaptorService/call", tracker, mMyWebAppRequest, serviceName, methodName);
        BatchRequest.Request[] requests = {
                item
        };
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (myAppInfoPresenter != null) {
            myAppInfoPresenter.requestBatch(batchRequest);
        } else if (myWebnfoPresenter != null) {
            myWebnfoPresenter.requestBatch(batchRequest);
        }
        lastRequestNetType = requestNetType;
        requestNetType = 0;

    }

    /**
     * Treats receivedData as a JSON string and parses it into the response class for the current
     * tag; a parse exception or null result is handled as a failure with code 0. The two branches
     * differ only in the response class they parse.
     */
    @Override
    public void onBatchReceivedData(Object receivedData, int from) {
        MyAppInfoResponse mMyAppInfoResponse = null;
        MyWebsiteInfoResponse mMyWebsiteInfoResponse = null;
        // Runs first so the refresh indicators stop whether or not parsing succeeds.
        finishRefresh();
        if (tag == MY_APP) {
            try {
                mMyAppInfoResponse = JacksonUtil.str2Obj((String) receivedData, MyAppInfoResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMyAppInfoResponse == null) {
                onBatchReceivedDataFailed(0, from);
                return;
            }
            List<AppInfo2> tmpList = UnionUtils.toManagedItems(mMyAppInfoResponse, this);
            // Counts only this page; for example, 50 items let the next onLoad fetch another page,
            // while 37 make it disable load-more.
            totalNum = tmpList != null ? tmpList.size() : 0;
            // After a switch, the new page replaces the list even if isLoad is set.
            if (lastRequestNetType != requestNetType) {//请求类型（全部/关键字）发生了切换，则重新设置数据
                setRefreshData(tmpList);
                listView.onLoadMoreComplete();
                isCanLoad = true;
                return;
            }
            // Trace: a first full load has last 0, current 0 and isLoad false, so the list is
            // replaced. A later onLoad sets isLoad, requests page 2 and appends its items here.
            if (isLoad && dataList != null) {
                dataList.addAll(tmpList);
                listView.onLoadMoreComplete();
                adapter.setItemsIfNotNull(dataList);
            } else {
                setRefreshData(tmpList);
            }
            isCanLoad = true;
        } else if (tag == MY_WEB) {
            try {
                mMyWebsiteInfoResponse = JacksonUtil.str2Obj((String) receivedData, MyWebsiteInfoResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMyWebsiteInfoResponse == null) {
                onBatchReceivedDataFailed(0, from);
                return;
            }
            List<AppInfo2> tmpList = UnionUtils.toManagedItems(mMyWebsiteInfoResponse, this);
            totalNum = tmpList != null ? tmpList.size() : 0;
            if (lastRequestNetType != requestNetType) {//请求类型（全部/关键字）发生了切换，则重新设置数据
                setRefreshData(tmpList);
                listView.onLoadMoreComplete();
                isCanLoad = true;
                return;
            }
            if (isLoad && dataList != null) {
                dataList.addAll(tmpList);
                listView.onLoadMoreComplete();
                adapter.setItemsIfNotNull(dataList);
            } else {
                setRefreshData(tmpList);
            }
            isCanLoad = true;
        }
    }

    /**
     * Replaces the whole list, shows the empty container or the list depending on whether items
     * exist, and scrolls back to the top.
     */
    private void setRefreshData(List<AppInfo2> data) {
        dataList = data;
        if (EmptyUtils.isEmpty(dataList)) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.setItems(dataList);
        listView.setSelection(0);
        listView.onRefreshComplete();
    }

    protected void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (noDataView != null) {
            noDataView.finishRefresh();
        }
    }

    /**
     * Stops the refresh indicators, allows loading again and keeps any earlier items visible. For
     * example, if page 3 fails, pageNo returns to 2, so the next scroll to the bottom requests
     * page 3 again.
     */
    @Override
    public void onBatchReceivedDataFailed(long errorCode, int from) {
        finishRefresh();
        if (isLoad) {//加载更多失败：退回onLoad所加的页码和请求类型，再到底部时重新发这一请求
            if (lastRequestNetType == 0) {
                pageNo--;
            } else {
                pageNoOfKeyword--;
            }
            requestNetType = lastRequestNetType;
            listView.onLoadMoreComplete();
        }
        isCanLoad = true;
        if (EmptyUtils.isEmpty(dataList)) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called before every fresh query: it re-enables load-more and clears the page count and the
     * append flag.
     */
    private void resetState() {
        listView.setLoadMoreEnabled(true);
        totalNum = 0;
        isLoad = false;
    }

    /**
     * Pull-to-refresh resets both page counters and reloads the current search text, so empty text
     * gives the full list and any other text gives a keyword search.
     */
    @Override
    public void onRefresh(PullRefreshContainer container) {
        resetState();
        pageNo = 1;
        pageNoOfKeyword = 1;
        prepareForRefreshAndGetData(searchView.getText().toString());
    }

    @Override
    public void onRefresh() {
        // The list's own refresh callback reuses the container version; the null container is not
        // read.
        onRefresh(null);
    }

    /**
     * Called when the list reaches its bottom. A page shorter than PAGE_SIZE is taken as the last
     * one and turns load-more off; otherwise, unless a keyword fetch is pending, the counter for
     * the current request type is advanced. For example, a full page of 50 moves pageNo from 1 to
     * 2.
     */
    @Override
    public void onLoad() {
        if (totalNum < PAGE_SIZE) {
            isLoad = false;
            listView.setLoadMoreEnabled(false);
        } else {
            if (!isCanLoad) {
                return;
            }
            isLoad = true;
            if (requestNetType == 0) {
                pageNo++;
                prepareForRefreshAndGetData(null);
            } else {
                pageNoOfKeyword++;
                prepareForRefreshAndGetData(TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after the default back handling.
        hideSoftInput(searchView);
    }
}
