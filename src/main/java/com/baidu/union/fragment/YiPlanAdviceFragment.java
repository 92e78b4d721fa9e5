/*
 * Requests the advice list as a single batch request tagged 38, parses the reply on a background
 * thread and passes the result to a Handler. The Handler fills or updates the ListView and
 * switches the empty view on or off. A tapped row opens a detail activity with that entry passed
 * as a serializable extra. The loading indicator is delegated to an optional ProgressView set by
 * the host; without one, the show and hide calls do nothing.
 */
package com.baidu.union.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.YiPlanAdviceResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.union.activity.YiPlanAdviceDetailActivity;
import com.baidu.union.adapter.AdviceAdapter;
import com.baidu.union.view.ProgressView;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.union.presenter.QueryYiPlanAdvicePresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

/**
 * 亿金建议Fragment
 */
public class YiPlanAdviceFragment extends AppBaseFragment implements AdapterView.OnItemClickListener, IBatchCallBack<Object> {

    // 建议的ListView
    private ListView adviceListView;
    // ListView的数据格式化类
    private AdviceAdapter adviceAdapter;

    // 建议的数据
    private List<YiPlanAdviceResponse.Data> adviceList;

    // 亿金-建议请求类
    private QueryYiPlanAdvicePresenter adviceRequester;
    /**
     * Stays null until setProgressCallback is called, in which case showLoading and hideLoading do
     * nothing.
     */
    private ProgressView progressCallback;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment. Only messages with what 0 fill the list.
     */
    private Handler messageHandler = new Handler(){

        // 获取亿金建议数据处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                hideLoading();
                showEmpty();
                return;
            }

            if (msg.what == 0) {
                hideLoading();

                YiPlanAdviceResponse response = (YiPlanAdviceResponse) msg.obj;
                // onItemClick reads the same field, so it has to be replaced here before any tap
                // can look up a position.
                adviceList = response == null ? null : response.results;
                if (adviceList == null || adviceList.size() == 0) {
                    showEmpty();
                } else {
                    hideEmpty();
                }
                // The first result creates and attaches the adapter; later results reuse it
                // through setItems.
                if (adviceAdapter == null) {
                    adviceAdapter = new AdviceAdapter(getContext(), adviceList);
                    adviceListView.setAdapter(adviceAdapter);
                    adviceAdapter.notifyDataSetChanged();
                } else {
                    updateAdvices(adviceList);
                }
            }
        }
    };

    @Override
    protected void initView() {
        adviceListView = (ListView) getContentView().findViewById(R.id.advice_list_view);
        adviceListView.setOnItemClickListener(this);
    }


    @Override
    protected void initData() {
        // Must come before addEmpty, which sends nothing while the presenter is null.
        adviceRequester = new QueryYiPlanAdvicePresenter(getActivity(), this);
        addEmpty();
    }

    // 空数据页面类型
    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }


    // 页面分析埋点
    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "亿金建议页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "亿金建议页面");
    }

    // 请求亿金建议数据
    public void addEmpty() {
        BatchRequest.Request req = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(req, "gateway/json/nms/v3/UnAdaptorService/call",
                38, null,
                "BillionGoldQueryService", "queryRewardAdvice");
        // 加入批处理
        BatchRequest.Request[] requests = new BatchRequest.Request[]{req};
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (adviceRequester != null) {
            // 发送请求时，显示加载状态
            showLoading();
            //发送批量请求
            adviceRequester.requestBatch(batchRequest);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yi_plan_advice_layout;
    }


    @Override
    public void onBatchReceivedData(final Object object, int cmd) {
        // 如果 fragment 未添加，则直接丢弃数据
        if (!isAdded()) {
            return;
        }
        // Parsing runs off the main thread; the list and empty view are changed only from the
        // Handler. isAdded is checked just once, before the thread starts.
        new Thread(){
            @Override
            public void run() {
                YiPlanAdviceResponse response = null;
                try {
                    response = JacksonUtil.str2Obj((String)object, YiPlanAdviceResponse.class);
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
                // A failed parse leaves response as null, which is still passed on, so the Handler
                // can show the empty view.
                final YiPlanAdviceResponse res = UnionUtils.cleanAdviceResponse(response);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = res;
                messageHandler.sendMessage(msg);
            }
        }.start();
    }

    // 更新亿金建议页面
    private void updateAdvices(List<YiPlanAdviceResponse.Data> advices) {
        adviceAdapter.setItems(advices);
        adviceAdapter.notifyDataSetChanged();
    }

    /**
     * The loading indicator is stopped and the empty view is shown, but the previous adviceList
     * and adapter rows are kept.
     */
    @Override
    public void onBatchReceivedDataFailed(long errorCode, int cmd) {
        hideLoading();
        showEmpty();
    }

    private void hideLoading() {
        if (progressCallback != null) {
            progressCallback.hideProgressDialogFromFragment();
        }
    }

    private void showLoading() {
        if (progressCallback != null) {
            progressCallback.showProgressDialogFromFragment();
        }
    }

    // 查看详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when there is no data or the position is past the end of the list.
        if (adviceList == null || adviceList.size() == 0 ||
                adviceList.size() <= position) {
            return;
        }
        Intent intent = new Intent(getContext(), YiPlanAdviceDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_advice", adviceList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onTitleAttach() {
        // 此页无标题
    }

    public void setProgressCallback(ProgressView callback) {
        progressCallback = callback;
    }
}
