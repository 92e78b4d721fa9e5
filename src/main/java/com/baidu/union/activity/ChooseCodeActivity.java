/*
 * Lets the user tick code positions from a paged server list, optionally filtered by a keyword,
 * and hands the chosen ids back to the caller. Preselected ids arrive in EXTRA_MONITOR_ADS;
 * Confirm returns the edited selection and Back the untouched original, both under EXTRA_RESULT
 * with result code 1. Full-list and keyword queries are each sent through CodeInfoListPresenter as
 * a one-item batch tagged 57. onBatchReceivedData then either replaces the shown list or appends a
 * page, depending on the request type and on whether a load-more is pending. Ticks live in each
 * row's SelectableLink, so updateSelectedAds has to merge them into mSelectedList before the rows
 * are replaced.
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
import com.baidu.commonlib.common.bean.QueryCodeListResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.common.widget.RefreshScrollListView;
import com.baidu.commonlib.common.widget.ScrollViewPullRefreshContainer;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.adapter.ChooseCodeAdapter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.MyCodeListRequest;
import com.baidu.union.bean.MyWebRequest;
import com.baidu.union.bean.SelectableLink;
import com.baidu.union.presenter.CodeInfoListPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's callback, as the listener of both refresh containers and of the list,
 * and as the adapter's change listener.
 */
public class ChooseCodeActivity extends AppBaseActivity implements View.OnClickListener, IBatchCallBack<Object>,
        PullRefreshContainer.RefreshListener, RefreshAndLoadListView.OnLoadMoreListener, RefreshAndLoadListView.OnRefreshListener, ChooseCodeAdapter.OnChangedListener {
    public static final String EXTRA_MONITOR_ADS = "monitorAds";
    public static final String EXTRA_RESULT = "resultAds";
    private RefreshScrollListView mListView;
    private CodeInfoListPresenter mCodeListPresenter;
    private ChooseCodeAdapter mAdapter;
    private TextView mBtnConfirm;
    private TextView mBtnReset;
    /**
     * Rows currently shown: replaced whole by setRefreshData, grown by load-more, and null until
     * the first response.
     */
    private List<SelectableLink> dataList;
    private ScrollViewPullRefreshContainer noDataView;
    private ArrayList<String> mSelectedList;
    private ArrayList<String> firstSelectedList;
    private EditText mSearchView;
    private View coverView;
    private TextView cancelSearch;
    private RelativeLayout clearSearch;
    /**
     * Size of the latest page only, not the server total; onLoad compares it with pageSize.
     */
    private int totalNum;
    /**
     * One-based page for the full list; pageNoOfKeyword is the separate page for keyword searches,
     * and each kind of request resets the other's counter to 1.
     */
    private int pageNo = 1;
    private final int pageSize = 50;
    /**
     * Set by onLoad and cleared by refresh, search and cancel; while it is set and the request
     * type is unchanged, a response is appended instead of replacing the list.
     */
    private boolean isLoad = false;
    private int pageNoOfKeyword = 1;

    private void parseIntent() {
        Intent i = getIntent();
        if (i != null) {
            // mSelectedList, a copy, is edited by updateSelectedAds. firstSelectedList is what Back
            // returns, and it stays null if the extra was absent.
            firstSelectedList = i.getStringArrayListExtra(EXTRA_MONITOR_ADS);
            mSelectedList = firstSelectedList == null ? null : new ArrayList<>(firstSelectedList);
        }
        // Guarantees an empty, non-null selection when there is no intent.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        // The selection must be loaded before any response is parsed, since parsing ticks rows
        // from it.
        parseIntent();
        mAdapter = new ChooseCodeAdapter(this);
        mAdapter.setOnChangedListener(this);
        mCodeListPresenter = new CodeInfoListPresenter(this, this);

        noDataView = (ScrollViewPullRefreshContainer) findViewById(R.id.detail_refresh_container);
        noDataView.setRefreshListener(this);
        mListView = (RefreshScrollListView) findViewById(R.id.listview);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);

        mBtnConfirm = (TextView) findViewById(R.id.button_confirm);
        mBtnConfirm.setOnClickListener(this);

        coverView = findViewById(R.id.filter_cover_plate);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSearch(true);
            }
        });
        mSearchView = (EditText) findViewById(R.id.search_box);
        mSearchView.clearFocus();
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(mSearchView);
                coverView.setVisibility(View.VISIBLE);
            }
        });
        mSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus is handled; cancelSearch hides the cancel button, the cover
                // and the keyboard again.
                if (hasFocus) {
                    cancelSearch.setVisibility(View.VISIBLE);
                    showSoftInput(mSearchView);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text.
                if (s == null) return;
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
            }
        });
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A send, search or done action, or an Enter key press going down, starts the
                // query; the method returns true for every action, so none reaches the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    coverView.setVisibility(View.GONE);
                    // Folds the current checkmarks into mSelectedList before the list is replaced,
                    // so selections on the visible page survive the new query, which starts at page 1.
                    updateSelectedAds();
                    isLoad = false;
                    mListView.setLoadMoreEnabled(true);
                    pageNo = 1;
                    pageNoOfKeyword = 1;
                    // An empty box fetches the full list instead of searching.
                    if (!TextUtils.isEmpty(mSearchView.getText())) {//执行搜索操作
                        requestCodeList(mSearchView.getText().toString());
                    } else {//拉全集
                        requestCodeList();
                    }
                }
                return true;
            }
        });

        cancelSearch = (TextView) findViewById(R.id.cancel_search);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-requests the full list only when the box had text; cancelling with an empty
                // box just closes the search UI.
                cancelSearch(!TextUtils.isEmpty(mSearchView.getText()));
            }
        });

        clearSearch = (RelativeLayout) findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empties the box; no request is made until the user submits or cancels.
                mSearchView.setText("");
            }
        });

        mBtnReset = (TextView) findViewById(R.id.button_reset);
        mBtnReset.setOnClickListener(this);

        mListView.setAdapter(mAdapter);
        iniTitle();
    }

    /**
     * Resets the search UI and, when asked, reloads the first page of the full list; the keyword
     * page counter is reset inside requestCodeList.
     */
    private void cancelSearch(boolean needRequest) {
        mSearchView.setText("");
        mSearchView.clearFocus();
        coverView.setVisibility(View.GONE);
        hideSoftInput(mSearchView);
        clearSearch.setVisibility(View.GONE);
        cancelSearch.setVisibility(View.GONE);
        if (needRequest) {
            isLoad = false;
            mListView.setLoadMoreEnabled(true);
            pageNo = 1;
            requestCodeList();
        }
    }

    @Override
    public void initData() {
        requestCodeList();
    }

    /**
     * Requests page pageNo of the full list, 50 rows per page, with both numbers sent as strings.
     */
    private void requestCodeList() {
        showWaitingDialog();
        // Resetting the keyword page here makes a later search begin at its first page.
        pageNoOfKeyword = 1;
        MyWebRequest queryReportRequest = new MyWebRequest();
        queryReportRequest.pageNo = pageNo + "";
        queryReportRequest.pageSize = pageSize + "";
        BatchRequest.Request requestItem = new BatchRequest.Request();
        // Code 57 is passed both here and to the presenter; onBatchReceivedData handles only
        // responses carrying it.
        UnionUtils.fillServiceRequest(requestItem, "gateway/json/nms/v3/UnAdaptorService/call", 57, queryReportRequest,
                "AppAdposService", "listAdByPage");
        BatchRequest.Request[] requests = new BatchRequest.Request[]{requestItem};
        BatchRequest request = new BatchRequest();
        request.setRequests(requests);
        mCodeListPresenter.requestBatch(request, 57);
        // The old type is kept so the response can tell a switch of query type from a next page.
        // E.g. full list, then a search: last is ALL and current is KEY_WORD, so the list is
        // replaced; a following load-more keeps both at KEY_WORD and is appended.
        lastRequestNetType = requestNetType;//保存上次请求的方式
        requestNetType = REQUEST_NET_TYPE_ALL;
    }

    private void requestCodeList(String keyword) {
        // An empty keyword sends nothing and shows no waiting dialog.
        if(TextUtils.isEmpty(keyword))return;
        showWaitingDialog();
        // Resetting the full-list page here makes a return to the full list start at page 1.
        pageNo = 1;
        MyCodeListRequest queryReportRequest = new MyCodeListRequest();
        queryReportRequest.pageNo = pageNoOfKeyword + "";
        queryReportRequest.pageSize = pageSize + "";
        queryReportRequest.keyword = keyword;
        BatchRequest.Request requestItem = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(requestItem, "gateway/json/nms/v3/UnAdaptorService/call", 57, queryReportRequest,
                "AppAdposService", "listAdByPage");
        BatchRequest.Request[] requests = new BatchRequest.Request[]{requestItem};
        BatchRequest request = new BatchRequest();
        request.setRequests(requests);
        mCodeListPresenter.requestBatch(request, 57);
        lastRequestNetType = requestNetType;//保存上次请求的方式
        requestNetType = REQUEST_NET_TYPE_BY_KEY_WORD;
    }

    private int lastRequestNetType = 0;
    private int requestNetType = 0;
    private static final int REQUEST_NET_TYPE_ALL = 0;
    private static final int REQUEST_NET_TYPE_BY_KEY_WORD = 1;

    private void iniTitle() {
        setTitleText("请选择代码位");
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        if (getmLeftButton() != null) {
            getmLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing the title's back button through onBackPressed gives it the same
                    // result as the system Back.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Maps each result's id to url and name to title, ticking rows whose id is in mSelectedList; a
     * null response or result list yields an empty list, never null.
     */
    private ArrayList<SelectableLink> parseBeansFromResponse(QueryCodeListResponse webCodeInfoListResponse) {
        ArrayList<SelectableLink> items = new ArrayList<>();
        if (webCodeInfoListResponse == null || webCodeInfoListResponse.results == null) {
            return items;
        }
        for (QueryCodeListResponse.CodeInfo codeInfo : webCodeInfoListResponse.results) {
            SelectableLink link = new SelectableLink();
            link.url = codeInfo.id;
            link.title = codeInfo.name;
            if (mSelectedList != null) {
                boolean selected = mSelectedList.contains(codeInfo.id);
                link.selected = selected;
            }
            items.add(link);
        }
        return items;
    }

    /**
     * Merges the ticks of the shown rows into mSelectedList: a ticked id not yet listed is added,
     * and a listed id whose row is unticked is removed, while ids not on screen stay as they are.
     * E.g. list [a, b] with a shown unticked and c shown ticked becomes [b, c]. Returns the same
     * list instance it edits.
     */
    private ArrayList<String> updateSelectedAds() {
        if (dataList != null) {
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            for (SelectableLink codeInfo : dataList) {
                if (mSelectedList.contains(codeInfo.url)) {
                    if (!codeInfo.selected) {
                        mSelectedList.remove(codeInfo.url);
                    }
                } else {
                    if (codeInfo.selected) {
                        mSelectedList.add(codeInfo.url);
                    }
                }
            }
        }
        return mSelectedList;
    }

    private void setAllItemsStatus(boolean status) {
        int changedCount = mAdapter.setAllChecked(status);
        // A count of zero shows the plain confirm label; otherwise the count is formatted into the
        // confirm text.
        String text = changedCount == 0 ? getString(R.string.button_confirm_text) : String.format(getString(R.string.confirm_text_format), changedCount);
        mBtnConfirm.setText(text);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged(int total) {
        if (mBtnConfirm != null) {
            // E.g. total 3 shows the formatted label with 3 and enables Confirm; total 0 shows the
            // plain label and disables it.
            String text = total == 0 ? getString(R.string.button_confirm_text) : String.format(getString(R.string.confirm_text_format), total);
            mBtnConfirm.setText(text);
            mBtnConfirm.setEnabled(total != 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                Intent intent = new Intent();
                // The shown rows are merged first so the returned ids include the latest ticks.
                intent.putStringArrayListExtra(EXTRA_RESULT, updateSelectedAds());
                // Back also uses code 1, so the caller can tell the two apart only by the list
                // content.
                setResult(1, intent);
                finish();
                break;
            case R.id.button_reset:
                // Unticks the visible rows only; mSelectedList changes when the next merge sees
                // those rows unticked.
                setAllItemsStatus(false);
                mBtnConfirm.setEnabled(false);
                if (mAdapter != null) mAdapter.clearChecked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBatchReceivedData(Object o, int code) {
        hideWaitingDialog();
        if (code == 57) {
            // Responses are expected as a JSON string; a parse failure is logged and, like a null
            // result, leaves the list unchanged.
            final String resultStr = (String) o;
            QueryCodeListResponse webCodeInfoListResponse = null;
            try {
                webCodeInfoListResponse = JacksonUtil.str2Obj(resultStr, QueryCodeListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (webCodeInfoListResponse == null) {
                return;
            }
            ArrayList<SelectableLink> items = parseBeansFromResponse(webCodeInfoListResponse);
            // parseBeansFromResponse never returns null, so this is the number of rows on the page
            // just received.
            totalNum = items == null ? 0 : items.size();
            // A switch between full list and keyword search always replaces the list, even during
            // a load-more.
            if (lastRequestNetType != requestNetType) {//不同的请求，刷新
                setRefreshData(items);
            } else {
                if (isLoad && items != null) {
                    // Appends to the shared dataList and hands it back to the adapter.
                    dataList.addAll(items);
                    mListView.onLoadMoreComplete();
                    mAdapter.setItems(dataList);
                } else {//第一页刷新
                    setRefreshData(items);
                }
            }
        }
    }

    private void setRefreshData(List<SelectableLink> items){
        hideWaitingDialog();
        // An empty page hides the list and shows the no-data container, which still allows
        // pull-to-refresh.
        dataList = items;
        if (dataList == null || dataList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.setItems(dataList);
        // Scrolls back to the top because the rows were replaced.
        mListView.setSelection(0);
        mListView.onRefreshComplete();
        finishRefresh();
    }
    /**
     * Stops the indicators of both the list and the no-data container, whichever one started.
     */
    protected void finishRefresh() {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (noDataView != null) {
            noDataView.finishRefresh();
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long arg0, int arg1) {
        hideWaitingDialog();
        finishRefresh();
        // On failure the previous rows stay, and only the visibility is recomputed from them.
        if (dataList == null || dataList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onRefresh(PullRefreshContainer container) {
        // Pulling the no-data container runs the same refresh as pulling the list.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        showWaitingDialog();
        // Merges ticks before the reload replaces the rows, then restarts both page counters and
        // repeats the query in the box, or fetches the full list if the box is empty.
        updateSelectedAds();
        isLoad = false;
        mListView.setLoadMoreEnabled(true);
        pageNo = 1;
        pageNoOfKeyword = 1;
        if (TextUtils.isEmpty(mSearchView.getText())) {
            requestCodeList();
        } else {//有搜索内容时，按关键词请求
            requestCodeList(mSearchView.getText().toString());
        }
    }

    @Override
    public void onLoad() {
        // A page shorter than pageSize (50) is treated as the last one: 37 rows disables
        // load-more, while 50 rows requests the next page.
        if (totalNum < pageSize) {
            isLoad = false;
            mListView.setLoadMoreEnabled(false);
        } else {
            mListView.setLoadMoreEnabled(true);
            isLoad = true;
            if (requestNetType == REQUEST_NET_TYPE_ALL) {
                pageNo++;
                requestCodeList();
            } else {
                pageNoOfKeyword++;
                // In keyword mode with an emptied box this passes "", and requestCodeList(String)
                // then sends nothing.
                requestCodeList(TextUtils.isEmpty(mSearchView.getText()) ? "" : mSearchView.getText().toString());
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (mSearchView != null) {
            hideSoftInput(mSearchView);
        }
        if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        // Returns the list received at start, so edits are dropped; it is null if the caller sent
        // no EXTRA_MONITOR_ADS.
        intent.putStringArrayListExtra(EXTRA_RESULT, firstSelectedList);
        setResult(1, intent);
        finish();
    }

    @Override
    public int intiLayout() {
        return R.layout.choose_code_layout;
    }
}
