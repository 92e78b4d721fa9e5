/*
 * Shows a code-position warning page built from two chained backend calls. addEmpty picks a
 * mediumType from warningTag and sends the queryFluxAd request, whose reply arrives in
 * onBatchReceivedData with tag 44. If that reply has state 1, the summary sentence and four
 * up/down counts are filled in, and getAdReport is sent with tag 45. Its rows are passed through
 * UnionUtils.toWarningItems into the bottom ListView. The loading dialog is shared by both calls
 * through the pendingRequests counter, so it closes only once the outstanding replies have been
 * handled.
 */
package com.baidu.union.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.QueryUserCodeChangeReponse;
import com.baidu.commonlib.common.bean.QueryUserCodeWarningReponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.union.adapter.CodeWarningAdapter;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.union.bean.QueryUserCodeChangeInfoRequest;
import com.baidu.union.bean.QueryUserCodeWarningReques;
import com.baidu.union.bean.ReportRow;
import com.baidu.union.presenter.QueryUserCodeWarningPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.view.ProgressView;
import com.baidu.unionads.R;

import java.util.List;

/**
 * 功能描述：代码位预警
 */
public class CodeWarningFragment extends AppBaseFragment implements
        IBatchCallBack<Object> {

    private LinearLayout incomeLayout;

    private LinearLayout adShowLayout;

    private TextView incomeLowNum;

    private ImageView incomeLowImg;

    private TextView incomeUpNum;

    private ImageView incomeUpImg;

    private TextView adLowNum;

    private ImageView adLowImg;

    private TextView adUpNum;

    private ImageView adUpImg;

    private ListView bottomList;

    /**
     * Created in initData; both request methods silently skip sending while this is still null.
     */
    private QueryUserCodeWarningPresenter batchSender;

    private CodeWarningAdapter adapter;

    private ProgressView progressListener;

    private static final String TAG = "CodeWarningFragment";

    /**
     * Comes from the "warning_tag" argument in onCreate or from setWarningTag; it decides
     * mediumType in addEmpty and the channel label in the summary text.
     */
    private int warningTag;

    private TextView warningContentFirst;

    private View warningLine;
    /**
     * Never changed, so only the first page of the ad report is ever requested.
     */
    private int pageNo = 1;

    /**
     * Set by addEmpty and reused by requestAdReports, so both requests query the same medium type.
     */
    private int mediumType;

    /**
     * Recorded from the tag 44 reply; a tag 45 reply is dropped unless this is true.
     */
    private boolean hasEnabledState = false;

    /**
     * Incremented once per request actually sent and decremented by hideLoading; the dialog is
     * dismissed only when no replies remain outstanding.
     */
    private int pendingRequests = 0; // 待完成的请求数量

    @Override
    protected int getLayoutId() {
        return R.layout.code_change_warning_layout;
    }

    @Override
    public void onTitleAttach() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, warningTag keeps its default of 0 unless setWarningTag is called.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        warningTag = bundle.getInt("warning_tag");

    }

    @Override
    protected void initView() {
        View contentView = getContentView();
        // Both metric blocks reuse the same child ids, so each lookup is scoped to its own block
        // layout rather than the whole content view.
        warningContentFirst = contentView.findViewById(R.id.warning_content_first);
        incomeLayout = contentView.findViewById(R.id.income_layout);
        adShowLayout = contentView.findViewById(R.id.ad_show_layout);

        TextView incomeTitle = incomeLayout.findViewById(R.id.metric_title);
        incomeTitle.setText("预估收入（元）");
        incomeLowNum = incomeLayout.findViewById(R.id.code_low_num);
        incomeLowImg = incomeLayout.findViewById(R.id.code_low_img);
        incomeUpNum = incomeLayout.findViewById(R.id.code_up_num);
        incomeUpImg = incomeLayout.findViewById(R.id.code_up_img);

        TextView adShowTitle = adShowLayout.findViewById(R.id.metric_title);
        adShowTitle.setText("广告量展现");
        adLowNum = adShowLayout.findViewById(R.id.code_low_num);
        adLowImg = adShowLayout.findViewById(R.id.code_low_img);
        adUpNum = adShowLayout.findViewById(R.id.code_up_num);
        adUpImg = adShowLayout.findViewById(R.id.code_up_img);

        bottomList = contentView.findViewById(R.id.code_bottom_layout);
        warningLine = contentView.findViewById(R.id.code_warning_line);
    }

    @Override
    protected void initData() {

        // The presenter reports back to this fragment; it must exist before addEmpty runs or no
        // request is sent.
        batchSender = new QueryUserCodeWarningPresenter(getActivity(), this);
        addEmpty();
    }

    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }

    public void setWarningTag(int warningTag) {
        this.warningTag = warningTag;
    }

    /**
     * Maps the tag to a medium type before querying, for example tag 0, 1 or 7 gives mediumType 1,
     * while tag 3 or 4 gives 0.
     */
    public void addEmpty() {
        showLoading();
        if (warningTag == 0 || warningTag == 1 || warningTag == 7) {
            mediumType = 1;
        } else {
            mediumType = 0;
        }

        QueryUserCodeChangeInfoRequest reques = new QueryUserCodeChangeInfoRequest();
        reques.mediumType = mediumType;
        BatchRequest.Request mRequest = new BatchRequest.Request();
        // The number 44 here is the tag that onBatchReceivedData later matches to route this
        // reply.
        UnionUtils.fillServiceRequest(mRequest, "gateway/json/nms/v3/UnAdaptorService/call",
                44, reques,
                "EarlyWarningService", "queryFluxAd");
        BatchRequest.Request[] mRequestArray = new BatchRequest.Request[1];
        mRequestArray[0] = mRequest;
        BatchRequest mBatchRequest = new BatchRequest();
        mBatchRequest.setRequests(mRequestArray);
        if (null != batchSender) {
            // Counted only when the request is really sent, keeping the counter in step with the
            // callbacks that will decrement it.
            pendingRequests++;
            batchSender.requestBatch(mBatchRequest);
        }
    }

    /**
     * Sends the getAdReport request under tag 45, carrying the current mediumType and the given
     * page number and size.
     */
    private void requestAdReports(int pageNo, int pageSize) {
        QueryUserCodeWarningReques reques = new QueryUserCodeWarningReques();
        reques.mediumType = mediumType;
        reques.pageNo = pageNo;
        reques.pageSize = pageSize;
        BatchRequest.Request mRequest = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(mRequest, "gateway/json/nms/v3/UnAdaptorService/call",
                45, reques,
                "EarlyWarningService", "getAdReport");
        BatchRequest.Request[] mRequestArray = new BatchRequest.Request[1];
        mRequestArray[0] = mRequest;
        BatchRequest mBatchRequest = new BatchRequest();
        mBatchRequest.setRequests(mRequestArray);
        if (null != batchSender) {
            pendingRequests++;
            batchSender.requestBatch(mBatchRequest);
        }
    }

    @Override
    public void onBatchReceivedData(Object response, int tag) {
        // A reply that arrives after the fragment is detached is ignored, so no views are touched.
        if (!isAdded()) {
            return;
        }
        if (tag == 44) {
            // Accounts for this reply first; the follow-up request sent at the end of this branch
            // increments the counter again, so the dialog stays up.
            hideLoading();
            QueryUserCodeChangeReponse responses = null;
            try {
                responses = JacksonUtil.str2Obj(
                        (String) response, QueryUserCodeChangeReponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse exception leaves responses null, and that case falls through to the empty
            // state.
            if (responses == null || responses.data == null) {
                showEmpty();
                return;
            }

            // Any state other than 1 shows the empty view and also blocks a later tag 45 reply
            // from filling the list.
            hasEnabledState = responses.data.state == 1;
            if (!hasEnabledState) {
                showEmpty();
                return;
            }

            hideEmpty();
            // Tags with no label here, such as 7, leave the channel part of the summary as an
            // empty string.
            String appContent = "";
            if (warningTag == 1 || warningTag == 0) {
                appContent = "应用合作-网盟竞价";
            } else if (warningTag == 4 || warningTag == 3) {
                appContent = "网站合作-网盟竞价";
            }

            // Arguments fill the format string in order: formatted day, channel label, ad count,
            // and the threshold passed through formatGreaterPercent.
            UnionUtils.setTextOrDash(warningContentFirst,
                    String.format(getSafeContext().getString(R.string.warning_code_first_content),
                            UnionUtils.formatMonthDay(responses.data.time),
                            appContent,
                            String.valueOf(responses.data.adNum),
                            UnionUtils.formatGreaterPercent(String.valueOf(responses.data.adThreshold))));

            UnionUtils.setTextOrDash(incomeLowNum, String.valueOf(responses.data.incomeDownNum));
            UnionUtils.setTextOrDash(incomeUpNum, String.valueOf(responses.data.incomeUpNum));

            // A zero count passes -1 to setArrowIcon; otherwise down counts pass 1 and up counts
            // pass 2.
            UnionUtils.setArrowIcon(incomeLowImg, responses.data.incomeDownNum == 0 ? -1 : 1);
            UnionUtils.setArrowIcon(incomeUpImg, responses.data.incomeUpNum == 0 ? -1 : 2);

            UnionUtils.setTextOrDash(adLowNum, String.valueOf(responses.data.viewDownNum));
            UnionUtils.setTextOrDash(adUpNum, String.valueOf(responses.data.viewUpNum));

            UnionUtils.setArrowIcon(adLowImg, responses.data.viewDownNum == 0 ? -1 : 1);
            UnionUtils.setArrowIcon(adUpImg, responses.data.viewUpNum == 0 ? -1 : 2);

            // 底部列表的条数与文案中的广告数量一致
            requestAdReports(pageNo, responses.data.adNum);
        } else if (tag == 45) {
            // The tag 45 reply carries the report rows for the bottom list.
            QueryUserCodeWarningReponse responses = null;
            try {
                responses = JacksonUtil.str2Obj(
                        (String) response, QueryUserCodeWarningReponse.class);
            } catch (Exception e) {
                hideLoading();
                e.printStackTrace();
            }
            // With no rows, the list keeps whatever it showed before; only the loading count is
            // updated.
            if (responses == null || responses.results == null || responses.results.size() == 0) {
                hideLoading();
                return;
            }
            if (!hasEnabledState) {
                hideLoading();
                return;
            }
            setWarningItems(UnionUtils.toWarningItems(responses.results));
            hideLoading();
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long errcode, int tag) {
        // A failure on either request releases its loading slot, but only a failed summary request
        // switches the page to empty.
        hideLoading();
        if (tag == 44) {
            showEmpty();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and end events use the same page name, so statistics pair up across onStart and
        // onStop.
        StatWrapper.onPageStart(getContext(), "代码位预警页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "代码位预警页面");
    }

    private Context getSafeContext() {
        // Falls back to the DataManager context when the fragment has no context, so string
        // resources can still be read after detaching.
        if (getContext() == null) {
            return DataManager.getInstance().getContext();
        }
        return getContext();
    }


    /**
     * 设置代码位预警数据
     *
     * @param items 代码位预警数据
     */
    public void setWarningItems(List<ReportRow> items) {
        // The divider line is shown only once real data has arrived.
        if (items == null) {
            return;
        }
        warningLine.setVisibility(View.VISIBLE);
        // The adapter is created on the first data set, and later calls replace its items instead
        // of building a new one.
        if (adapter == null) {
            adapter = new CodeWarningAdapter(getContext(), items);
            bottomList.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * Without a listener, showLoading and hideLoading only adjust the counter and show nothing.
     */
    public void setProgressListener(ProgressView mProgressListener) {
        this.progressListener = mProgressListener;
    }

    private void showLoading() {
        if (null != progressListener) {
            progressListener.showProgressDialogFromFragment();
        }
    }

    private void hideLoading() {
        // If other replies are still pending, the dialog stays open.
        pendingRequests --;
        if (pendingRequests > 0) {
            return;
        }
        // Resets the counter to zero so that extra calls cannot leave it negative for the next
        // round of requests.
        pendingRequests = 0;
        if (null != progressListener) {
            progressListener.hideProgressDialogFromFragment();
        }
    }
}
