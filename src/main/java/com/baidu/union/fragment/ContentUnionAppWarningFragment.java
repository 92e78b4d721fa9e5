/*
 * Shows the content-union app warning page from a single getContentEarlyWarningConfig request that
 * is sent with no request body. The reply is a list, and only the first non-null entry with
 * mediumtype 1 and isExceed 1 is rendered; if no entry matches, the page shows its empty state.
 * For that entry, showExceedWarning fills a summary sentence. It also fills an income block and a
 * views block with the eveday and yesterday values and a ratio, whose colour and arrow come from
 * the yesterday-minus-eveday difference. Below each block it adds newly created TextViews that
 * list cause lines.
 */
package com.baidu.union.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.union.presenter.ContentUnionWarningPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.view.ProgressView;
import com.baidu.unionads.R;

/**
 * 功能描述：内容联盟APP预警
 */
public class ContentUnionAppWarningFragment extends AppBaseFragment implements
        IBatchCallBack<Object> {

    private LinearLayout incomeLayout;

    private TextView eveIncome;

    private TextView yesterdayIncome;

    private TextView incomeRatio;

    private ImageView incomeRatioImg;

    private LinearLayout incomeCauseLayout;

    private LinearLayout adShowLayout;

    private TextView eveViews;

    private TextView yesterdayViews;

    private TextView viewsRatio;

    private ImageView viewsRatioImg;

    private LinearLayout viewCauseLayout;

    /**
     * Hidden in initView and never shown again in this fragment.
     */
    private LinearLayout unionContentLayout;

    private ContentUnionWarningPresenter requestSender;

    private ProgressView progressListener;

    private static final String TAG = "ContentUnionAppWarningFragment";

    private int warningTag;

    private TextView warningContentFirst;

    @Override
    protected int getLayoutId() {
        return R.layout.account_change_warning_layout;
    }

    @Override
    public void onTitleAttach() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        warningTag = bundle.getInt("warning_tag");

    }

    @Override
    protected void initView() {
        View contentView = getContentView();
        warningContentFirst = contentView.findViewById(R.id.warning_content_first);

        incomeLayout = contentView.findViewById(R.id.income_layout);
        // The income and views blocks reuse the same child ids, so each lookup is scoped to its
        // own block.
        eveIncome = incomeLayout.findViewById(R.id.qianri_income);
        TextView eveIncomeTitle = incomeLayout.findViewById(R.id.warning_item_txt);
        eveIncomeTitle.setText("预估收入(元)");
        yesterdayIncome = incomeLayout.findViewById(R.id.yesterday_income);
        incomeRatio = incomeLayout.findViewById(R.id.income_ratio);
        incomeRatioImg = incomeLayout.findViewById(R.id.income_ratio_img);
        incomeCauseLayout = incomeLayout.findViewById(R.id.cause_layout);

        adShowLayout = contentView.findViewById(R.id.ad_s_layout);
        TextView adShowTitle = adShowLayout.findViewById(R.id.warning_item_txt);
        adShowTitle.setText("广告展现量");
        eveViews = adShowLayout.findViewById(R.id.qianri_income);
        yesterdayViews = adShowLayout.findViewById(R.id.yesterday_income);
        viewsRatio = adShowLayout.findViewById(R.id.income_ratio);
        viewsRatioImg = adShowLayout.findViewById(R.id.income_ratio_img);
        viewCauseLayout = adShowLayout.findViewById(R.id.cause_layout);

        unionContentLayout = contentView.findViewById(R.id.union_content_layout);
        unionContentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // The presenter must exist before addEmpty runs, or the request is skipped.
        requestSender = new ContentUnionWarningPresenter(getActivity(), this);
        addEmpty();
    }

    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }

    /**
     * Opens the loading dialog and sends one request with tag 40; since only one request is ever
     * outstanding, no counter is kept.
     */
    public void addEmpty() {
        showLoading();

        BatchRequest.Request mRequest = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(mRequest, "gateway/json/nms/v3/UnAdaptorService/call",
                40, null,
                "EarlyWarningService", "getContentEarlyWarningConfig");
        BatchRequest.Request[] mRequestArray = new BatchRequest.Request[1];
        mRequestArray[0] = mRequest;
        BatchRequest mBatchRequest = new BatchRequest();
        mBatchRequest.setRequests(mRequestArray);
        if (null != requestSender) {
            requestSender.requestBatch(mBatchRequest);
        }
    }

    @Override
    public void onBatchReceivedData(Object response, int tag) {
        // The dialog is closed before the attachment check, so it is dismissed even when the reply
        // arrives after detaching.
        hideLoading();
        if (!isAdded()) {
            return;
        }
        ContentUnionWarningResponse responses = null;
        try {
            responses = JacksonUtil.str2Obj(
                    (String) response, ContentUnionWarningResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure, a null list or an empty list all lead to the empty state.
        if (responses == null || responses.data == null || responses.data.size() == 0) {
            showEmpty();
            return;

        }
        // Stays true unless a matching entry is found. For example, entries [mediumtype 0 with
        // isExceed 1, mediumtype 1 with isExceed 0] match nothing and show empty. The loop stops
        // at the first match, so any later matching entries are ignored.
        boolean isEmpty = true;
        //获取数据
        for (ContentUnionWarningResponse.Data item : responses.data) {
            if (item == null) {
                continue;
            }
            if (item.mediumtype == 1 && item.isExceed == 1) {
                isEmpty = false;
                showExceedWarning(item);
                break;
            }
        }
        if (isEmpty) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }


    @Override
    public void onBatchReceivedDataFailed(long errcode, int tag) {
        // Any failed request closes the dialog and shows the empty state.
        hideLoading();
        showEmpty();
    }

    /**
     * The size is taken as sp, so it follows the user's font scale setting.
     */
    private void setTextSizeSp(TextView view, int size) {
        if (null != view) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "内容联盟APP预警页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "内容联盟APP预警页面");
    }

    private void showExceedWarning(ContentUnionWarningResponse.Data item) {
        if (item == null) {
            return;
        }
        // Arguments fill the format string in order: formatted countdate, the fixed channel label,
        // and the account threshold passed through formatGreaterPercent.
        UnionUtils.setTextOrDash(warningContentFirst,
                String.format(getSafeContext().getString(R.string.warning_first_content),
                        UnionUtils.formatMonthDay(item.countdate),
                        "应用合作-内容联盟",
                        UnionUtils.formatGreaterPercent(String.valueOf(item.accountThreshold))));

        UnionUtils.setTextOrDash(eveIncome, StringUtils.getTwoDecimalPoint(item.evedayDivide));
        UnionUtils.setTextOrDash(yesterdayIncome, StringUtils.getTwoDecimalPoint(item.yesterdayDivide));
        UnionUtils.setTextOrDash(incomeRatio, StringUtils.getTwoDecimalPointPercent(String.valueOf(item.divideRatio)));

        UnionUtils.setTextOrDash(eveViews, String.valueOf(item.evedayViews));
        UnionUtils.setTextOrDash(yesterdayViews, String.valueOf(item.yesterdayViews));
        UnionUtils.setTextOrDash(viewsRatio, StringUtils.getTwoDecimalPointPercent(String.valueOf(item.viewsRatio)));

        // The sign of yesterday minus eveday drives both colour and arrow; for example, an eveday
        // income of 100 and yesterday income of 80 give -20 to both helpers.
        UnionUtils.setTextColorByValue(incomeRatio, item.yesterdayDivide - item.evedayDivide);
        UnionUtils.setTextColorByValue(viewsRatio, item.yesterdayViews - item.evedayViews);

        UnionUtils.setArrowIconByValue(incomeRatioImg, item.yesterdayDivide - item.evedayDivide);
        UnionUtils.setArrowIconByValue(viewsRatioImg, item.yesterdayViews - item.evedayViews);

        // Clearing first stops repeated replies from stacking duplicate cause lines.
        incomeCauseLayout.removeAllViews();
        //1. CPM
        TextView cpmTv = new TextView(getContext());
        // Each cause line is built in code with a 13sp size and the same grey colour.
        cpmTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        setTextSizeSp(cpmTv, 13);
        cpmTv.setText(String.format(getSafeContext().getString(R.string.warning_income_change_first_content),
                formatCpmDiff(item.evedayCpm, item.yesterdayCpm),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(item.cpmRatio))));
        incomeCauseLayout.addView(cpmTv);

        //2. 流量;
        TextView viewTv = new TextView(getContext());

        // Views are passed to formatDoubleDiff, so their difference is rendered with no decimal
        // places.
        setTextSizeSp(viewTv, 13);
        viewTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        viewTv.setText(String.format(getSafeContext().getString(R.string.warning_income_change_second_content),
                formatDoubleDiff(item.evedayViews, item.yesterdayViews),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(item.viewsRatio))));
        incomeCauseLayout.addView(viewTv);

        // The views block gets its own cause lines, which show only the direction of change for
        // visit and detail page views.
        viewCauseLayout.removeAllViews();
        //1. 访问pv
        TextView visitTv = new TextView(getContext());
        setTextSizeSp(visitTv, 13);
        visitTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        // formatLongDiff returns only a direction word, so this line shows the ratio but not the
        // size of the change.
        visitTv.setText(String.format(getSafeContext().getString(R.string.warning_visit_pv),
                formatLongDiff(item.evedayVisitPv, item.yesterdayVisitPv),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(item.visitPvRatio))));
        viewCauseLayout.addView(visitTv);

        //2. 详情pv
        TextView dPvTv = new TextView(getContext());
        setTextSizeSp(dPvTv, 13);
        dPvTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        dPvTv.setText(String.format(getSafeContext().getString(R.string.warning_detail_pv),
                formatLongDiff(item.evedayDetailPv, item.yesterdayDetailPv),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(item.detailPvRatio))));
        viewCauseLayout.addView(dPvTv);
    }

    /**
     * Takes the difference as yesterday minus eveday and only exact zero counts as level. For
     * example, 1000 then 1250 gives 250, which returns "上升" followed by
     * getNoDecimalPoint("250.0"). 1250 then 1000 gives "下降" with the absolute value.
     */
    private String formatDoubleDiff(double evedayValue, double yesterdayValue) {
        double cha = yesterdayValue - evedayValue;
        if (cha == 0) {
            return "持平";
        } else if (cha > 0) {
            return "上升" + StringUtils.getNoDecimalPoint("" + cha);
        } else {
            return "下降" + StringUtils.getNoDecimalPoint("" + Math.abs(cha));
        }
    }

    /**
     * Uses the same difference as formatDoubleDiff, but keeps two decimals and appends "元". For
     * example, 2.5 then 2.0 gives -0.5, which returns "下降" + getTwoDecimalPoint(0.5) + "元".
     */
    private String formatCpmDiff(double evedayValue, double yesterdayValue) {
        double cha = yesterdayValue - evedayValue;
        if (cha == 0) {
            return "持平";
        } else if (cha > 0) {
            return "上升" + StringUtils.getTwoDecimalPoint(cha) + "元";
        } else {
            return "下降" + StringUtils.getTwoDecimalPoint(Math.abs(cha)) + "元";
        }
    }

    /**
     * Falls back to the DataManager context when the fragment has no context, so string resources
     * stay readable.
     */
    private Context getSafeContext() {
        if (getContext() == null) {
            return DataManager.getInstance().getContext();
        }
        return getContext();
    }

    public void setProgressListener(ProgressView mProgressListener) {
        this.progressListener = mProgressListener;
    }

    public void setWarningTag(int warningTag) {
        this.warningTag = warningTag;
    }

    private void showLoading() {
        if (null != progressListener) {
            progressListener.showProgressDialogFromFragment();
        }
    }

    /**
     * Closes the dialog on the first reply or failure, because this page only ever sends one
     * request.
     */
    private void hideLoading() {
        if (null != progressListener) {
            progressListener.hideProgressDialogFromFragment();
        }
    }

    /**
     * Reports only the direction, for example 300 then 280 gives "下浮", and an unchanged value
     * gives "无".
     */
    private String formatLongDiff(long evedayValue, long yesterdayValue) {
        long cha = yesterdayValue - evedayValue;
        if (cha == 0) {
            return "无";
        } else if (cha > 0) {
            return "上浮";
        } else {
            return "下浮";
        }
    }
}
