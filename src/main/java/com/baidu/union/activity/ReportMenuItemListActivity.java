/*
 * Lets the user pick apps or websites from a paged server list and hands the chosen ids back to
 * the calling screen. initIntent reads the list type and any earlier selection, and setTitle
 * creates the one presenter that type needs. getNetData sends one page request, and
 * onBatchReceivedData routes the reply by tracker to setAppData or setWebData. Those build
 * SelectableOption rows, which setListData either appends (load more) or uses to replace the list
 * (refresh). The shared lists data (rows shown) and selectedData (rows chosen) are changed by the
 * click handlers, and confirm turns selectedData into the result Intent.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.MyAppInfoResponse;
import com.baidu.commonlib.common.bean.MyWebsiteInfoResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.common.widget.RefreshAndLoadListView;
import com.baidu.commonlib.common.widget.RefreshScrollListView;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.adapter.MaterialAdapter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.MyWebRequest;
import com.baidu.union.bean.SelectableOption;
import com.baidu.union.presenter.MyAppInfoPresenter;
import com.baidu.union.presenter.MyWebInfoPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportMenuItemListActivity extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IBatchCallBack<Object>, RefreshAndLoadListView.OnLoadMoreListener,
        RefreshAndLoadListView.OnRefreshListener {
    /**
     * Bundle key under which confirm stores the array of selected values.
     */
    public static final String RESULT_DATA = "result_data";

    public static final String MENU_ITEM_SELETED_TITLE = "menu_item_seleted_title";

    public static final String MENU_ITEM_SELETED_NAME = "menu_item_seleted_name";

    public static final int APP_TYPE = 1;

    /**
     * Key for the select-all flag: read as the earlier state on entry and written as true into the
     * result when confirming in select-all mode.
     */
    public static final String MENU_ITEM_SELETED_ALL = "menu_item_seleted_all";

    /**
     * Key for the earlier selected ids on entry, and for the chosen ids in the result when not in
     * select-all mode.
     */
    public static final String MENU_ITEM_SELETED_ID = "menu_item_seleted_id";

    public static final int WEB_SITE_TYPE = 0;

    /**
     * Key for the int list type; read into requestTag and echoed back in the result bundle.
     */
    public static final String REQUEST_METHOD = "request_method";

    public static final String SUB_MENU_INDEX = "sub_menu_index";

    /**
     * APP_TYPE picks the app list and 2 the website list; any other value creates no presenter, so
     * getNetData sends nothing.
     */
    private int requestTag;

    private MyAppInfoPresenter myAppInfoPresenter;

    private MyWebInfoPresenter myWebnfoPresenter;

    /**
     * Rows bound to the adapter; replaced on refresh, appended on load more and rebuilt by
     * changeSelected.
     */
    private List<SelectableOption> data = new ArrayList<SelectableOption>();

    /**
     * Rows the user has chosen; confirm returns their values in insertion order.
     */
    private List<SelectableOption> selectedData = new ArrayList<SelectableOption>();

    private String title = "选择";

    private RefreshScrollListView itemList;

    private TextView reset;

    private TextView confirm;

    private RelativeLayout allSeleted;

    private LinearLayout bottomLayout;

    private TextView allSeletedName;

    private MaterialAdapter adapter;

    /**
     * 1-based page number; onEmptyRefresh resets it and onLoad advances it.
     */
    private int pageNo = 1;

    /**
     * Running sum of the totalCount field of every parsed response.
     */
    private int totalCount;

    private static final int PAGESIZE = 50;

    /**
     * Raw result count of the last page; onLoad compares it with PAGESIZE to decide whether
     * another page exists.
     */
    private int loadNumber;

    /**
     * Sent with the request and echoed back to onBatchReceivedData to choose the parser: 29 for
     * apps, 30 for websites.
     */
    private int tracker = 0;

    private String serviceName;

    private String methodName;

    /**
     * Passed through unchanged into the result bundle.
     */
    private String selectedContent;

    /**
     * True while the pending page should be appended rather than replace the list.
     */
    private boolean isLoad = false;

    private int subMenuIndex;

    private ImageView allCheckbox;

    private boolean isSelectedAll = false;

    /**
     * Earlier selection. initSelectState applies it once to the first non-empty page and then
     * nulls it.
     */
    private String[] lastSelectResultIds;

    /**
     * False while a page request is pending, so onLoad cannot start a second one.
     */
    private boolean isCanLoad = true;

    @Override
    protected void initData() {
        // The dialog is hidden in both onBatchReceivedData and onBatchReceivedDataFailed.
        showWaitingDialog();
        getNetData();
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // Without extras, requestTag stays 0, so setTitle creates no presenter and no request is
        // ever sent.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        title = intent.getStringExtra(MENU_ITEM_SELETED_TITLE);
        requestTag = intent.getIntExtra(REQUEST_METHOD, -1);
        subMenuIndex = intent.getIntExtra(SUB_MENU_INDEX, -1);
        selectedContent = intent.getStringExtra(MENU_ITEM_SELETED_NAME);
        isSelectedAll = getIntent().getBooleanExtra(MENU_ITEM_SELETED_ALL, false);
        lastSelectResultIds = getIntent().getStringArrayExtra(MENU_ITEM_SELETED_ID);
    }

    private void setTitle() {
        setTitleText("选择" + (requestTag == APP_TYPE ? "应用" : "网站"));
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        // Only one presenter is created, and getNetData uses whichever is non-null to pick where
        // to send.
        if(requestTag == APP_TYPE) {
            myAppInfoPresenter = new MyAppInfoPresenter(this, this);
        } else if(requestTag == 2) {
            myWebnfoPresenter = new MyWebInfoPresenter(this, this);
        }
    }

    @Override
    protected int intiLayout() {
        return R.layout.report_select_menu_item;
    }

    @Override
    protected void initView() {
        setTitle();
        itemList = (RefreshScrollListView) findViewById(R.id.menu_list_view);
        itemList.setOnItemClickListener(this);
        itemList.setOnRefreshListener(this);
        itemList.setOnLoadListener(this);
        reset = (TextView) findViewById(R.id.btn_reset);
        reset.setOnClickListener(this);
        confirm = (TextView) findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        allSeleted = (RelativeLayout) findViewById(R.id.all_seleted);
        allSeleted.setOnClickListener(this);
        allSeletedName = (TextView) findViewById(R.id.all_seleted_name);
        bottomLayout = (LinearLayout) findViewById(R.id.button_layout);

        allCheckbox = (ImageView) findViewById(R.id.checkbox);
    }

    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.PULL_REFRESH;
    }

    /**
     * 网络请求数据
     */
    private void getNetData() {
        // The page number and size travel as strings.
        MyWebRequest data = new MyWebRequest();
        data.pageNo = "" + pageNo;
        data.pageSize = "" + PAGESIZE;
        switch (requestTag) {
            case APP_TYPE:
                serviceName = "ApplicationListService";
                methodName = "pageQuery";
                // Blocks load more until the reply or failure callback sets isCanLoad back to
                // true.
                tracker = 29;
                isCanLoad = false;
                break;
            case 2:
                serviceName = "WebsiteListService";
                methodName = "pageQuery";
                tracker = 30;
                isCanLoad = false;
                break;

            // Other types keep the previous service, method and tracker values, which are null or
            // 0 on a first call.
            default:
                break;
        }

        BatchRequest.Request requests = new BatchRequest.Request();
        //填充统一接口Bean对象
        UnionUtils.fillServiceRequest(requests, "gateway/json/nms/v3/UnAdaptorService/call", tracker, data,
                serviceName, methodName);

        // The batch holds exactly one request.
        BatchRequest.Request[] requestArray = new BatchRequest.Request[]{requests};

        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requestArray);

        // If neither presenter exists, no request goes out.
        if (myAppInfoPresenter != null) {
            myAppInfoPresenter.requestBatch(batchRequest);
        } else if (myWebnfoPresenter != null) {
            myWebnfoPresenter.requestBatch(batchRequest);
        }
    }

    @Override
    public void onBatchReceivedData(Object obj, int tracker) {
        hideWaitingDialog();

        switch (tracker) {
            case 29:

                MyAppInfoResponse staticAdsFlow = null;
                try {
                    // A parse failure leaves the response null, and the null branch below only
                    // re-enables paging and returns.
                    staticAdsFlow = JacksonUtil.str2Obj((String) obj,
                            MyAppInfoResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (staticAdsFlow == null) {
                    isCanLoad = true;
                    return;
                }
                totalCount += staticAdsFlow.totalCount;
                setAppData(staticAdsFlow);

                isCanLoad = true;
                break;
            case 30:
                MyWebsiteInfoResponse response = null;
                try {
                    response = JacksonUtil.str2Obj((String) obj,
                            MyWebsiteInfoResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    isCanLoad = true;
                    return;
                }
                totalCount += response.totalCount;
                setWebData(response);

                isCanLoad = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long l, int tag) {
        // Shows the empty view only when no rows were ever loaded. It also stops the refresh or
        // load indicator and re-allows paging.
        hideWaitingDialog();
        if (EmptyUtils.isEmpty(data)) {
            showEmpty();
        } else {
            hideEmpty();
        }
        finishRefresh();
        isCanLoad = true;
    }

    /**
     * 设置应用监测网络返回数据
     *
     * @param myListStats
     */
    private void setAppData(MyAppInfoResponse myListStats) {
        // An empty page shows the empty view only if nothing is listed yet. Setting loadNumber to
        // 0 makes the next onLoad turn load more off.
        if (myListStats == null || EmptyUtils.isEmpty(myListStats.results)) {
            if (EmptyUtils.isEmpty(data)) {
                showEmpty();
            }
            loadNumber = 0;
            finishRefresh();
            return;
        }

        List<SelectableOption> datas = new ArrayList<SelectableOption>();
        // Counts raw results, skipped entries included, so the end-of-list test follows the
        // server's page size.
        loadNumber = myListStats.results.size();
        for (MyAppInfoResponse.Data appInfo : myListStats.results) {
            // An entry is skipped only when both name and id are empty. The row label and value
            // both use sid, not id.
            if (appInfo == null || (TextUtils.isEmpty(appInfo.name) && TextUtils
                    .isEmpty(appInfo.id))) {
                continue;
            }
            SelectableOption appInfoStats = new SelectableOption();
            appInfoStats.label = getNameAndId(appInfo.name, appInfo.sid);
            appInfoStats.value = appInfo.sid;
            // Keeps rows already chosen checked when the same value arrives again on a later page
            // or refresh.
            appInfoStats.checked = isSelected(appInfoStats.value);
            datas.add(appInfoStats);
        }
        setListData(datas);
    }

    /**
     * Replaces null parts with empty text; for example, name "Foo" with id null gives "Foo ()".
     */
    private String getNameAndId(String name, String id) {
        if (name == null) {
            name = "";
        }
        if (id == null) {
            id = "";
        }
        return name + " (" + id + ")";
    }

    /**
     * Linear scan of selectedData comparing values with equals, so every selected option needs a
     * non-null value.
     */
    private boolean isSelected(String value) {
        boolean flag = false;
        for (SelectableOption selectableOption : selectedData) {
            if (selectableOption != null) {
                if (selectableOption.value.equals(value)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 设置网站监测网络返回数据
     *
     * @param sssp
     */
    private void setWebData(MyWebsiteInfoResponse sssp) {
        if (sssp == null || EmptyUtils.isEmpty(sssp.results)) {
            if (EmptyUtils.isEmpty(data)) {
                showEmpty();
            }
            loadNumber = 0;
            finishRefresh();
            return;
        }
        List<SelectableOption> datas = new ArrayList<SelectableOption>();
        loadNumber = sssp.results.size();
        for (MyWebsiteInfoResponse.Data data : sssp.results) {
            // Websites without a domain are skipped; the label is the domain and the value is the
            // id.
            if (data == null || TextUtils.isEmpty(data.domain)) {
                continue;
            }
            SelectableOption info = new SelectableOption();
            info.label = data.domain;
            info.value = data.id;
            info.checked = isSelected(info.value);
            datas.add(info);
        }

        setListData(datas);
    }

    private void setListData(List<SelectableOption> listData) {
        // Returns early when every entry of the page was skipped.
        if (EmptyUtils.isEmpty(listData)) {
            return;
        }
        // Load more appends the page to data and rebinds the whole list.
        if (isLoad && data != null) {
            data.addAll(listData);
            if (adapter != null) {
                adapter.setItemsIfNotNull(data);
            }
        } else {
            if (EmptyUtils.isEmpty(listData)) {
                showEmpty();
            } else {
                hideEmpty();
                // A fresh first page replaces data, and initSelectState runs before the adapter
                // sees it.
                data = listData;
                initSelectState();
                if (adapter == null) {
                    // The adapter is built once; later refreshes reuse it and scroll back to the
                    // top.
                    adapter = new MaterialAdapter(this, data);
                    itemList.setAdapter(adapter);
                } else {
                    adapter.setItems(data);
                    itemList.setSelection(0);
                }
            }
        }

        finishRefresh();
    }

    private void initSelectState() {
        if(EmptyUtils.isEmpty(data)) {
            return;
        }
        // Clears the flag first because changeSelectAllState(true) sets it again while selecting
        // every loaded row.
        if(isSelectedAll) {			//上次是全选状态
            isSelectedAll = false;
            changeSelectAllState(true);
            return;
        }

        if(EmptyUtils.isEmpty(lastSelectResultIds)) {	//上次没有选择状态
            return;
        }

        allSeletedName.setTextColor(ContextCompat.getColor(this,R.color.color_333333));

        // Maps value to row for lookup; if two rows share a value, the later one wins and earlier
        // ids missing from this page are ignored.
        Map<String, SelectableOption> mapObjects = new HashMap<String, SelectableOption>();
        for(int i = 0; i < data.size(); i ++) {
            SelectableOption selectableOption = data.get(i);
            if(selectableOption != null) {
                mapObjects.put(String.valueOf(selectableOption.value), selectableOption);
            }
        }

        for(String lastSelect : lastSelectResultIds) {
            SelectableOption lastSelectOption = mapObjects.get(lastSelect);
            if(lastSelectOption != null) {
                lastSelectOption.checked = true;
                selectedData.add(mapObjects.get(lastSelect));
            }
        }
        // The confirm button shows the count once anything is chosen.
        confirm.setText(selectedData.size() > 0 ? getString(R.string.confirm_seleted_num, selectedData.size()) : getString(R.string.confirm));

        //已经初始选择状态，状态置空
        lastSelectResultIds = null;
    }

    /**
     * Sets checked on every row in place and returns a new list of the same objects; an empty data
     * gives an empty list.
     */
    private List<SelectableOption> updateData(boolean isSelect) {
        List<SelectableOption> dataList = new ArrayList<SelectableOption>();
        if (EmptyUtils.isEmpty(data)) {
            return dataList;
        }

        for (SelectableOption responseData : data) {
            responseData.checked = isSelect;
            dataList.add(responseData);
        }

        return dataList;
    }

    /**
     * 更改全选状态
     *
     * @param isSelectedAll
     */
    private void changeSelectAllState(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
        // The flag is stored before this early return, so it holds even when no rows are loaded.
        if (EmptyUtils.isEmpty(data) || selectedData == null) {
            return;
        }
        selectedData.clear();
        List<SelectableOption> list = updateData(false);

        if (adapter != null) {
            adapter.setItems(list);
        }
        confirm.setText(getString(R.string.confirm));
        if (isSelectedAll) {
            selectedData.addAll(list);
            allCheckbox.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.batch_select_circle));
            allSeletedName.setTextColor(ContextCompat.getColor(this,R.color.color_7053D8));
        } else {
            allCheckbox.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.transparent_shape));
            allSeletedName.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
        }
    }

    /**
     * Returns null for an empty selection; otherwise the values in selection order.
     */
    private String[] getResultData(List<SelectableOption> selectResult) {
        if (EmptyUtils.isEmpty(selectResult)) {
            return null;
        }
        String[] strs = new String[selectResult.size()];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = selectResult.get(i).value;
        }
        return strs;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_seleted) {        //全选
            changeSelectAllState(!isSelectedAll);
        } else if (id == R.id.btn_reset) {        //重置
            // Reset puts the screen back into the select-all state.
            changeSelectAllState(true);
        } else if (id == R.id.btn_confirm) {        //确定
            // Confirm needs at least one chosen row.
            if (EmptyUtils.isEmpty(selectedData)) {
                ToastUtil.showToast(this, "至少选择1个");
                return;
            }
            String[] resultData = getResultData(selectedData);
            if (EmptyUtils.isEmpty(resultData)) {
                setResult(RESULT_CANCELED);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(RESULT_DATA, resultData);
                bundle.putInt(REQUEST_METHOD, requestTag);
                //选择名字的字符串
                bundle.putString(MENU_ITEM_SELETED_NAME, selectedContent);
                // In select-all mode the result carries the flag instead of the id array, though
                // RESULT_DATA still holds every loaded value.
                if (!isSelectedAll) {
                    //选择的ID数组
                    bundle.putStringArray(MENU_ITEM_SELETED_ID, resultData);
                } else {
                    //是否全选
                    bundle.putBoolean(MENU_ITEM_SELETED_ALL, true);
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onTitleBarLeftButtonClick(View view) {
        // The back button returns a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (data == null || adapter == null || position < 0) {
            return;
        }
        // Tapping a row always leaves select-all mode. For example, in select-all mode a tap on
        // row A clears everything through changeSelectAllState(false), A now reads unchecked, and
        // it becomes the only chosen row.
        allCheckbox.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.transparent_shape));
        if (isSelectedAll) {
            changeSelectAllState(false);
        }
        isSelectedAll = false;

        if (selectedData == null) {
            selectedData = new ArrayList<SelectableOption>();
        }

        SelectableOption data = (SelectableOption) adapter.getItem(position);
        if (data == null) return;

        // An unchecked row is added; a checked one is removed by rebuilding selectedData without
        // its value.
        if (!data.checked) {
            selectedData.add(data);
        } else {
            selectedData = getSelectedData(data.value);
        }
        // Flips checked on every row with that value and refreshes the list.
        this.data = changeSelected(data.value, !data.checked);
        confirm.setText(selectedData.size() > 0 ? getString(R.string.confirm_seleted_num, selectedData.size()) : getString(R.string.confirm));
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of the same row objects, without nulls, with checked set on the rows
     * matching value.
     */
    private List<SelectableOption> changeSelected(String value, boolean isSelect) {
        List<SelectableOption> dataList = new ArrayList<SelectableOption>();
        if (data == null || data.isEmpty()) {
            return dataList;
        }
        for (SelectableOption responseData : data) {
            if (responseData == null) {
                continue;
            }

            if (responseData.value.equals(value)) {  //item点击事件 改变data state
                responseData.checked = isSelect;
            }
            dataList.add(responseData);
        }
        return dataList;
    }

    /**
     * Copy of selectedData without any entry whose value equals nodeId, duplicates included.
     */
    private List<SelectableOption> getSelectedData(String nodeId) {
        List<SelectableOption> selectableOptions = new ArrayList<SelectableOption>();
        for (int i = 0; i < selectedData.size(); i++) {
            SelectableOption data = selectedData.get(i);
            if (data == null) {
                continue;
            }
            if (!data.value.equals(nodeId)) {
                selectableOptions.add(data);
            }
        }
        return selectableOptions;
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Pull-down goes through the same path as the empty-view refresh.
        onEmptyRefresh(null);
    }

    @Override
    protected void onEmptyRefresh(PullRefreshContainer view) {
        showWaitingDialog();
        // Starts again from page 1 in replace mode and re-enables load more.
        loadNumber = 0;
        pageNo = 1;
        isLoad = false;
        itemList.setLoadMoreEnabled(true);
        getNetData();
    }


    @Override
    public void onLoad() {
        // A short last page means the end was reached. With PAGESIZE 50, a page of 37 turns load
        // more off, while a page of 50 requests page pageNo+1.
        if (loadNumber < PAGESIZE) {
            isLoad = false;
            itemList.setLoadMoreEnabled(false);
        } else {
            // Ignored while a page request is still pending.
            if (!isCanLoad) return;
            itemList.setLoadMoreEnabled(true);
            isLoad = true;
            pageNo++;
            getNetData();
        }
    }

    /**
     * isLoad picks which indicator to stop: load more, or pull refresh plus the empty-view
     * refresh.
     */
    protected void finishRefresh() {
        if (isLoad) {
            itemList.onLoadMoreComplete();
        } else if (itemList != null) {
            itemList.onRefreshComplete();
            finishEmptyRefresh();
        }
    }

}
