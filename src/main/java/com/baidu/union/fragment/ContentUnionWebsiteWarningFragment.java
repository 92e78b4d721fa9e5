/*
 * Fetches one content-union warning record through a batch service call and renders it as a header
 * sentence plus two cards, one for income and one for ad views. initData creates the presenter and
 * sends the request at once, and the reply comes back through the IBatchCallBack methods. The
 * first record with mediumtype 0 and isExceed 1 is drawn. Each card gets the earlier and yesterday
 * values, a ratio whose colour and arrow follow the sign of yesterday minus the earlier value, and
 * generated cause lines. An optional ProgressView is shown when the request starts and hidden on
 * either callback.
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
import com.baidu.union.presenter.ContentUnionWarningPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.union.view.ProgressView;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.unionads.R;

import java.util.List;

// 内容联盟网站合作预警页面
public class ContentUnionWebsiteWarningFragment extends AppBaseFragment implements IBatchCallBack<Object> {
    private static final String TAG = "ContentUnionWebsiteWarningFragment";
    /**
     * Created in initData; addEmpty sends nothing while this is still null, so calling addEmpty
     * before initData only shows progress.
     */
    private ContentUnionWarningPresenter batchRequester;
    private TextView warningContentView;
    private LinearLayout incomeLayout;
    private TextView incomeEvedayView;
    private TextView incomeYesterdayView;
    private TextView incomeRatioView;
    private ImageView incomeRatioImage;
    private LinearLayout incomeCauseLayout;
    private LinearLayout adLayout;
    private TextView adEvedayView;
    private TextView adYesterdayView;
    private TextView adRatioView;
    private ImageView adRatioImage;
    private LinearLayout adCauseLayout;

    private LinearLayout unionContentLayout;
    /**
     * Optional host supplied through setProgressListener; while it is null, showProgress and
     * hideProgress do nothing.
     */
    private ProgressView progressHost;
    /**
     * Filled from the "warning_tag" argument in onCreate or through setWarningTag, whichever runs
     * last.
     */
    private int warningTag;

    private static final String ITEM_NAME_CONTENT_INCOME = "预估收入(元)";
    private static final String ITEM_NAME_AD_INCOME = "广告展现量";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, warningTag keeps its current value, which is 0 unless setWarningTag
        // was called first.
        if (bundle == null) {
            return;
        }
        warningTag = bundle.getInt("warning_tag");
    }

    @Override
    protected void initView() {
        View root = getContentView();
        warningContentView = root.findViewById(R.id.warning_content_first);
        incomeLayout = root.findViewById(R.id.income_layout);
        // Both cards use the same child ids, so each lookup is scoped to its own card container; a
        // lookup from root would return the first card's view for both cards.
        TextView contentTitle = incomeLayout.findViewById(R.id.warning_item_txt);
        contentTitle.setText(ITEM_NAME_CONTENT_INCOME);
        incomeEvedayView = incomeLayout.findViewById(R.id.qianri_income);
        incomeYesterdayView = incomeLayout.findViewById(R.id.yesterday_income);
        incomeRatioView = incomeLayout.findViewById(R.id.income_ratio);
        incomeRatioImage = incomeLayout.findViewById(R.id.income_ratio_img);
        incomeCauseLayout = incomeLayout.findViewById(R.id.cause_layout);

        adLayout = root.findViewById(R.id.ad_s_layout);
        TextView adTitle = adLayout.findViewById(R.id.warning_item_txt);
        adTitle.setText(ITEM_NAME_AD_INCOME);
        adEvedayView = adLayout.findViewById(R.id.qianri_income);
        adYesterdayView = adLayout.findViewById(R.id.yesterday_income);
        adRatioView = adLayout.findViewById(R.id.income_ratio);
        adRatioImage = adLayout.findViewById(R.id.income_ratio_img);
        adCauseLayout = adLayout.findViewById(R.id.cause_layout);

        unionContentLayout = root.findViewById(R.id.union_content_layout);
        // Hidden here, and no code in this class makes it visible again.
        unionContentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        batchRequester = new ContentUnionWarningPresenter(getActivity(), this);
        addEmpty();
    }

    /**
     * Builds a one-element BatchRequest for the warning-config call and hands it to the presenter.
     * The result arrives in onBatchReceivedData or onBatchReceivedDataFailed, and both hide the
     * progress shown here.
     */
    public void addEmpty() {
        showProgress();
        BatchRequest.Request request = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request, "gateway/json/nms/v3/UnAdaptorService/call", 40, null,
                "EarlyWarningService", "getContentEarlyWarningConfig");
        BatchRequest.Request[] requests = {request};
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        if (batchRequester != null) {
            batchRequester.requestBatch(batchRequest);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_change_warning_layout;
    }

    @Override
    public void onTitleAttach() {
    }


    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }

    @Override
    public void onBatchReceivedData(Object o, int i) {
        // Progress is hidden before the isAdded check, so the dialog is dismissed even when the
        // fragment has detached and nothing else gets drawn.
        hideProgress();
        if (!isAdded()) {
            return;
        }

        ContentUnionWarningResponse warningResponse = null;
        // The cast and the parse sit in one try, so a non-String payload or bad JSON both leave
        // warningResponse null and fall into the empty state below.
        try {
            warningResponse = JacksonUtil.str2Obj((String) o, ContentUnionWarningResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (warningResponse == null || warningResponse.data == null || warningResponse.data.size() == 0) {
            showEmpty();
            return;
        }

        // Only the first non-null entry with mediumtype 0 and isExceed 1 is drawn, and later
        // matches are ignored. For example, data of [{mediumtype 1, isExceed 1}, {mediumtype 0,
        // isExceed 0}] has no match and shows the empty state.
        boolean showEmpty = true;
        List<ContentUnionWarningResponse.Data> warnings = warningResponse.data;
        for (ContentUnionWarningResponse.Data data : warnings) {
            if (data != null && data.mediumtype == 0 && data.isExceed == 1) {
                showEmpty = false;
                fillWarningData(data);
                break;
            }
        }
        if (showEmpty) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long l, int i) {
        // Every failure ends in the empty state; the two arguments are not read.
        hideProgress();
        showEmpty();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the onPageEnd call in onStop under the same page name, so each visible
        // period of the page is reported once.
        StatWrapper.onPageStart(getContext(),
                "\u5185\u5bb9\u8054\u76df\u7f51\u7ad9\u5408\u4f5c\u9884\u8b66\u9875\u9762");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(),
                "\u5185\u5bb9\u8054\u76df\u7f51\u7ad9\u5408\u4f5c\u9884\u8b66\u9875\u9762");
    }

    /**
     * Sizes are applied in sp, so they scale with the user's font setting; null views are skipped.
     */
    private void setTextSizeSafe(TextView textView, int textSize) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Fills the header sentence, then both cards' values, colours and arrows, and then rebuilds
     * the cause lines. Each field goes through UnionUtils.setTextOrDash, and numbers are formatted
     * by StringUtils first.
     */
    private void fillWarningData(ContentUnionWarningResponse.Data warningData) {
        String warningContent = String.format(getSafeContext().getString(R.string.warning_first_content),
                UnionUtils.formatMonthDay(warningData.countdate), "\u7f51\u7ad9\u5408\u4f5c-\u5185\u5bb9\u8054\u76df",
                UnionUtils.formatGreaterPercent(String.valueOf(warningData.accountThreshold)));
        UnionUtils.setTextOrDash(warningContentView, warningContent);

        UnionUtils.setTextOrDash(incomeEvedayView, StringUtils.getTwoDecimalPoint(warningData.evedayDivide));
        UnionUtils.setTextOrDash(incomeYesterdayView, StringUtils.getTwoDecimalPoint(warningData.yesterdayDivide));
        UnionUtils.setTextOrDash(incomeRatioView, StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.divideRatio)));

        UnionUtils.setTextOrDash(adEvedayView, String.valueOf(warningData.evedayViews));
        UnionUtils.setTextOrDash(adYesterdayView, String.valueOf(warningData.yesterdayViews));
        UnionUtils.setTextOrDash(adRatioView, StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.viewsRatio)));

        // Colour and arrow follow the sign of the raw difference, not the server ratio. For
        // example, evedayDivide 12.5 and yesterdayDivide 10.0 pass -2.5 to both helpers.
        UnionUtils.setTextColorByValue(incomeRatioView, warningData.yesterdayDivide - warningData.evedayDivide);
        UnionUtils.setTextColorByValue(adRatioView, warningData.yesterdayViews - warningData.evedayViews);
        UnionUtils.setArrowIconByValue(incomeRatioImage, warningData.yesterdayDivide - warningData.evedayDivide);
        UnionUtils.setArrowIconByValue(adRatioImage, warningData.yesterdayViews - warningData.evedayViews);

        // The cause containers are cleared before lines are added, so a second response replaces
        // the lines instead of stacking under them.
        incomeCauseLayout.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_ff666666));
        setTextSizeSafe(textView, 13);
        String contentCause = String.format(getSafeContext().getString(R.string.warning_income_change_first_content),
                formatIncomeChange(warningData.evedayCpm, warningData.yesterdayCpm),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.cpmRatio)));
        textView.setText(contentCause);
        incomeCauseLayout.addView(textView);

        TextView textViewSec = new TextView(getContext());
        setTextSizeSafe(textViewSec, 13);
        textViewSec.setTextColor(ContextCompat.getColor(getContext(),R.color.color_ff666666));
        // The second income cause line is built from the view counts and viewsRatio, the same
        // figures the ad card shows.
        contentCause = String.format(getSafeContext().getString(R.string.warning_income_change_second_content),
                formatViewCountChange((double)warningData.evedayViews, (double)warningData.yesterdayViews),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.viewsRatio)));
        textViewSec.setText(contentCause);
        incomeCauseLayout.addView(textViewSec);

        adCauseLayout.removeAllViews();
        TextView textVisitView = new TextView(getContext());
        setTextSizeSafe(textVisitView, 13);
        textVisitView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_ff666666));
        // Each ad cause line shows only a direction word from formatPvChange next to the server
        // ratio, with no amount.
        contentCause = String.format(getSafeContext().getString(R.string.warning_visit_pv),
                formatPvChange(warningData.evedayVisitPv, warningData.yesterdayVisitPv),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.visitPvRatio)));
        textVisitView.setText(contentCause);
        adCauseLayout.addView(textVisitView);

        TextView textDetailView = new TextView(getContext());
        setTextSizeSafe(textDetailView, 13);
        textDetailView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_ff666666));
        contentCause = String.format(getSafeContext().getString(R.string.warning_detail_pv),
                formatPvChange(warningData.evedayDetailPv, warningData.yesterdayDetailPv),
                StringUtils.getTwoDecimalPointPercent(String.valueOf(warningData.detailPvRatio)));
        textDetailView.setText(contentCause);
        adCauseLayout.addView(textDetailView);

    }

    /**
     * Returns one of three fixed labels chosen by the sign of yesterday minus the earlier value.
     * Unlike the other two formatters, it adds no number to the label.
     */
    private String formatPvChange(long evedayVal, long yesterdayVal) {
        long change = yesterdayVal - evedayVal;
        if (change == 0) {
            return "\u65e0";
        } else if (change > 0) {
            return "\u4e0a\u6d6e";
        }
        return "\u4e0b\u6d6e";
    }

    /**
     * A rise or fall label is followed by the two-decimal absolute difference and a unit suffix.
     * For example, eveday 8.0 and yesterday 10.5 give a change of 2.5, which takes the rise
     * branch.
     */
    private String formatIncomeChange(double evedayIncome, double yesterdayIncome) {
        double change = yesterdayIncome - evedayIncome;
        // The exact double comparison means any nonzero difference, however small, is treated as a
        // rise or fall.
        if (change == 0) {
            return "\u6301\u5e73";
        } else if (change > 0) {
            return "\u4e0a\u5347" + StringUtils.getTwoDecimalPoint(change) + "\u5143";
        }
        return "\u4e0b\u964d" + StringUtils.getTwoDecimalPoint(Math.abs(change)) + "\u5143";
    }

    /**
     * The counts arrive as doubles, so the change is turned into a string such as "1500.0" before
     * getNoDecimalPoint formats it. A fall uses the absolute value, so the sign is never shown.
     */
    private String formatViewCountChange(double evedayPv, double yesterdayPv) {
        double change = yesterdayPv - evedayPv;
        if (change == 0) {
            return "\u6301\u5e73";
        } else if (change > 0) {
            return "\u4e0a\u5347" + StringUtils.getNoDecimalPoint(""+change);
        }
        return "\u4e0b\u964d" + StringUtils.getNoDecimalPoint(""+Math.abs(change));
    }

    /**
     * Falls back to the DataManager context when the fragment has no context, so the getString
     * lookups in fillWarningData still resolve.
     */
    private Context getSafeContext() {
        if (getContext() == null) {
            return DataManager.getInstance().getContext();
        } else {
            return getContext();
        }
    }

    public void setProgressListener(ProgressView progressHost) {
        this.progressHost = progressHost;
    }

    public void setWarningTag(int warningTag) {
        this.warningTag = warningTag;
    }

    /**
     * Shows the host's dialog when a request starts; nothing happens while no host is set.
     */
    private void showProgress() {
        if (progressHost != null) {
            progressHost.showProgressDialogFromFragment();
        }
    }

    private void hideProgress() {
        if (progressHost != null) {
            progressHost.hideProgressDialogFromFragment();
        }
    }
}
