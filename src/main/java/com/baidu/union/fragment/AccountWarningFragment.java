/*
 * Shows an account warning page: it sends one batch of two requests, a warning report with tcmd 43
 * and an ad change query with tcmd 44, and fills a first section and a content-union section from
 * the replies. warningTag, taken from the arguments or from setWarningTag, decides which sections
 * may appear, which medium type is sent and which title prefix is used. Every reply or failure
 * lowers the outstanding count in size, and the host's progress view is hidden when that count
 * reaches zero. The empty page appears once nothing is outstanding and both parts lack data, or
 * once every sent request has failed.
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
import com.baidu.commonlib.common.bean.QueryUserCodeChangeReponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.view.ProgressView;
import com.baidu.union.base.AppBaseFragment;
import com.baidu.union.bean.QueryUserCodeChangeInfoRequest;
import com.baidu.union.presenter.GetAllWarningInfoPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both batch replies through IBatchCallBack. Each raw reply arrives as a JSON string in
 * the Object argument, and the request number arrives in tcmd.
 */
public class AccountWarningFragment extends AppBaseFragment  implements IBatchCallBack<Object> {
    private static final String logTag = "AccountWarningFragment";

    private LinearLayout wmLayout;
    private LinearLayout unionContentLayout;
    private View secondLine;

    private LinearLayout incomeLayout;
    private LinearLayout incomeCauseLayout;
    private LinearLayout adShowLayout;
    private LinearLayout adCauseLayout;
    private LinearLayout adCauseChangeLayout;

    private LinearLayout unionIncomeLayout;
    private LinearLayout unionCauseLayout;
    private LinearLayout unionAdShowLayout;
    private LinearLayout unionAdCauseLayout;

    private GetAllWarningInfoPresenter requestSender;

    /**
     * The ad change counts and ratios come from the tcmd 44 reply. They stay at 0 until setDatas2
     * stores them, and bindAdShowChange treats a count and ratio that are both zero as no line.
     */
    private int adDownNum;
    private int adUpNum;
    private double adDownRatio;
    private double adUpRatio;
    /**
     * cmlist collects the tcmds of failed requests, and sendlist holds the tcmds sent by the
     * latest addEmpty. Both are cleared on each send, so adDataArr compares a single round only.
     */
    private List<Integer> cmlist = new ArrayList<>();
    private List<Integer> sendlist = new ArrayList<>();

    /**
     * Tags 0 and 3 show both sections, and tags 1 and 4 show only the first. Tags 0, 1 and 7 also
     * select medium 1 in addEmpty.
     */
    private int warningTag;
    private int size = 0;//未返回的请求数，为0时取消加载框
    /**
     * Both flags start true on each send. Each is set false when its part turns out to have no
     * data or fails, and refreshEmptyState shows the empty page only when both are false and size
     * is 0.
     */
    private boolean contentNull = true;
    private boolean adShowNull = true;

    private TextView eveIncomeText;
    private TextView yesterdayIncomeText;
    private TextView incomeRatioText;
    private ImageView incomeRatioImage;
    private TextView adEveShowText;
    private TextView adYesterdayShowText;
    private TextView adShowRatioText;
    private ImageView adShowRatioImage;

    private TextView unionEveIncomeText;
    private TextView unionYesterdayIncomeText;
    private TextView unionIncomeRatioText;
    private ImageView unionIncomeRatioImage;
    private TextView unionAdEveShowText;
    private TextView unionAdYesterdayShowText;
    private TextView unionAdShowRatioText;
    private ImageView unionAdShowRatioImage;
    private TextView warningContentFirst;
    private TextView warningContentSecond;

    /**
     * Holds 1 or 0, chosen in addEmpty. It is sent as mediumType in the ad query and decides which
     * mediumtype group setDatas shows.
     */
    private int medium = 0;
    /**
     * May stay null. In that case showProgress and hideProgress only keep the count and show
     * nothing.
     */
    private ProgressView progressViewIf;

    @Override
    protected int getLayoutId() {
        return R.layout.account_change_warning_layout;
    }

    @Override
    protected void initView() {
        View contentView = getContentView();
        // Every item layout reuses the same child ids, so each lookup is scoped to its parent
        // layout. Searching contentView instead would return the first match in the whole tree.
        wmLayout = (LinearLayout) contentView.findViewById(R.id.wm_layout);
        unionContentLayout = (LinearLayout) contentView.findViewById(R.id.union_content_layout);
        secondLine = contentView.findViewById(R.id.second_line);
        warningContentFirst = (TextView) contentView.findViewById(R.id.warning_content_first);
        incomeLayout = (LinearLayout) contentView.findViewById(R.id.income_layout);
        TextView incomeText = (TextView) incomeLayout.findViewById(R.id.warning_item_txt);
        incomeText.setText("预估收入(元)");
        eveIncomeText = (TextView) incomeLayout.findViewById(R.id.qianri_income);
        yesterdayIncomeText = (TextView) incomeLayout.findViewById(R.id.yesterday_income);
        incomeRatioText = (TextView) incomeLayout.findViewById(R.id.income_ratio);
        incomeRatioImage = (ImageView) incomeLayout.findViewById(R.id.income_ratio_img);
        incomeCauseLayout = (LinearLayout) incomeLayout.findViewById(R.id.cause_layout);
        adShowLayout = (LinearLayout) contentView.findViewById(R.id.ad_s_layout);
        TextView adTextShow = (TextView) adShowLayout.findViewById(R.id.warning_item_txt);
        adTextShow.setText("广告展现量");
        adEveShowText = (TextView) adShowLayout.findViewById(R.id.qianri_income);
        adYesterdayShowText = (TextView) adShowLayout.findViewById(R.id.yesterday_income);
        adShowRatioText = (TextView) adShowLayout.findViewById(R.id.income_ratio);
        adShowRatioImage = (ImageView) adShowLayout.findViewById(R.id.income_ratio_img);
        adCauseLayout = (LinearLayout) adShowLayout.findViewById(R.id.cause_layout);
        adCauseChangeLayout = (LinearLayout) adShowLayout.findViewById(R.id.cause_change_layout);
        warningContentSecond = (TextView) contentView.findViewById(R.id.warning_content_second);
        unionIncomeLayout = (LinearLayout) contentView.findViewById(R.id.income_layout_content_union);
        TextView unionIncomeText = (TextView) unionIncomeLayout.findViewById(R.id.warning_item_txt);
        unionIncomeText.setText("预估收入(元)");
        unionEveIncomeText = (TextView) unionIncomeLayout.findViewById(R.id.qianri_income);
        unionYesterdayIncomeText = (TextView) unionIncomeLayout.findViewById(R.id.yesterday_income);
        unionIncomeRatioText = (TextView) unionIncomeLayout.findViewById(R.id.income_ratio);
        unionIncomeRatioImage = (ImageView) unionIncomeLayout.findViewById(R.id.income_ratio_img);
        unionCauseLayout = (LinearLayout) unionIncomeLayout.findViewById(R.id.cause_layout);
        unionAdShowLayout = (LinearLayout) contentView.findViewById(R.id.ad_s_layout_content_union);
        TextView unionTextShow = (TextView) unionAdShowLayout.findViewById(R.id.warning_item_txt);
        unionTextShow.setText("广告展现量");
        unionAdEveShowText = (TextView) unionAdShowLayout.findViewById(R.id.qianri_income);
        unionAdYesterdayShowText = (TextView) unionAdShowLayout.findViewById(R.id.yesterday_income);
        unionAdShowRatioText = (TextView) unionAdShowLayout.findViewById(R.id.income_ratio);
        unionAdShowRatioImage = (ImageView) unionAdShowLayout.findViewById(R.id.income_ratio_img);
        unionAdCauseLayout = (LinearLayout) unionAdShowLayout.findViewById(R.id.cause_layout);

        // Tags other than 0, 1, 3 and 4 leave both sections with the visibility set in the layout
        // file.
        updateLayoutVisibility();
    }

    @Override
    protected void initData() {
        cmlist.clear();
        sendlist.clear();
        //事件分发网络请求的处理
        requestSender = new GetAllWarningInfoPresenter(getActivity(), this);

        addEmpty();
    }

    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // getInt returns 0 when the key is missing, so a bundle without warning_tag selects tag 0.
        // With no bundle at all, a value given through setWarningTag is kept.
        warningTag = arguments.getInt("warning_tag");
    }

    /**
     * 栈顶的子页面需要增加PV统计项时，在本方法处实现。
     */
    @Override
    public void onStart() {
        super.onStart();
        // Uses the same page label as onStop, so each start is matched by an end.
        StatWrapper.onPageStart(getContext(), "账户预警页面");

    }

    /**
     * 栈顶的子页面需要增加PV统计项时，在本方法处实现。
     */
    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "账户预警页面");
    }
    private void updateLayoutVisibility() {
        switch (warningTag) {
            case 0:
            case 3:
                wmLayout.setVisibility(View.VISIBLE);
                unionContentLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 4:
                wmLayout.setVisibility(View.VISIBLE);
                unionContentLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts one round. It resets both no-data flags and the tcmd lists, then picks medium from
     * warningTag: tags 0, 1 and 7 give 1, and others give 0. It raises size once per request, two
     * in all, before sending both requests as one batch. Example: tag 3 gives medium 0, so the
     * report entries shown later are those with mediumtype 0.
     */
    public void addEmpty() {
        adShowNull = true;
        contentNull = true;
        if (warningTag == 0 || warningTag == 1 || warningTag == 7) {
            medium = 1;
        } else {
            medium = 0;
        }
        cmlist.clear();
        sendlist.clear();
        // The first increment is taken before showProgress, and the second after the first request
        // is built. Each later reply or failure takes one back off through hideProgress.
        size++;
        showProgress();
        //批量请求概览数据接口
        int tcmd = 43;
        BatchRequest.Request  getUserReportBatchRequest = new BatchRequest.Request();
        // The report request carries a null body; only the ad query carries mediumType.
        UnionUtils.fillServiceRequest(getUserReportBatchRequest,
                "gateway/json/nms/v3/UnAdaptorService/call", tcmd, null, "EarlyWarningService", "getUserReport");
        sendlist.add(tcmd);
        size++;
        int tcmdAd = 44;
        QueryUserCodeChangeInfoRequest queryUserCodeChangeInfoRequest = new QueryUserCodeChangeInfoRequest();
        queryUserCodeChangeInfoRequest.mediumType = medium;
        BatchRequest.Request  queryFluxAdBatchRequest = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(queryFluxAdBatchRequest,
                "gateway/json/nms/v3/UnAdaptorService/call", tcmdAd, queryUserCodeChangeInfoRequest, "EarlyWarningService", "queryFluxAd");
        sendlist.add(tcmdAd);
        // Array order only sets the order inside the batch. In the callbacks, replies are told
        // apart by tcmd, not by position.
        BatchRequest.Request[] batchRequest = new BatchRequest.Request[]{
                getUserReportBatchRequest,queryFluxAdBatchRequest
        };
        BatchRequest baseRequests = new BatchRequest();
        baseRequests.setRequests(batchRequest);
        if (requestSender != null) {
            requestSender.requestBatch(baseRequests);
        }
    }

    @Override
    public void onBatchReceivedData(Object o, int tcmd) {
        // hideProgress runs before the isAdded check, so the outstanding count drops even when the
        // fragment is detached. Otherwise size would never get back to zero.
        hideProgress();
        if (!isAdded()) {
            return;
        }
        if (tcmd == 43) {
            ContentUnionWarningResponse contentUnionWarningResponse = null;
            try {
                // A parse error is caught and leaves the response null, which is then handled like
                // an empty reply.
                contentUnionWarningResponse = JacksonUtil.str2Obj((String) o, ContentUnionWarningResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For tcmd 43, an empty data list also counts as no content. For tcmd 44, only a
            // missing data object does.
            if (contentUnionWarningResponse == null || contentUnionWarningResponse.data == null || contentUnionWarningResponse.data
                    .size() == 0) {
                contentNull = false;
                refreshEmptyState();
                return;
            }
            // Any usable reply hides the empty page at once, even while the other request is still
            // outstanding.
            hideEmpty();
            setDatas(contentUnionWarningResponse);
        } else if (tcmd == 44) {
            QueryUserCodeChangeReponse queryUserCodeChangeReponse = null;
            try {
                queryUserCodeChangeReponse = JacksonUtil.str2Obj((String) o, QueryUserCodeChangeReponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (queryUserCodeChangeReponse == null || queryUserCodeChangeReponse.data == null) {
                adShowNull = false;
                refreshEmptyState();
                return;
            }
            hideEmpty();
            setDatas2(queryUserCodeChangeReponse);
        }
    }

    /**
     * 所有请求都已返回且两部分均无数据时显示空页面，否则隐藏空页面
     */
    private void refreshEmptyState() {
        // Example: the first reply has no content, leaving size at 1 after hideProgress, so
        // hideEmpty runs. The second reply has no ad data, leaving size at 0 with both flags
        // false, so showEmpty runs.
        boolean bothEmpty = !contentNull && !adShowNull;
        if (size == 0 && bothEmpty) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onBatchReceivedDataFailed(long l, int tcmd) {
        // Failures also count toward the outstanding total, and the failed part counts as having
        // no data.
        hideProgress();
        if (tcmd == 43) {
            contentNull = false;
        } else if (tcmd == 44) {
            adShowNull = false;
        }
        refreshEmptyState();
        // adDataArr runs after refreshEmptyState, so when every sent request has failed, its
        // showEmpty has the final say.
        adDataArr(tcmd);
    }

    private void setDatas2(QueryUserCodeChangeReponse queryUserCodeChangeReponse) {
        // The four counters are kept in fields so that bindAdShowChange can reuse them when the
        // tcmd 43 reply is bound later.
        adDownNum = queryUserCodeChangeReponse.data.viewDownNum;
        adDownRatio = queryUserCodeChangeReponse.data.viewSumDownRatio;
        adUpNum = queryUserCodeChangeReponse.data.viewUpNum;
        adUpRatio = queryUserCodeChangeReponse.data.viewSumUpRatio;
        bindAdShowChange();
    }

    private void adDataArr(int tcmd) {
        cmlist.add(tcmd);
        // 所有发出的请求都失败时显示空页面
        if (!EmptyUtils.isEmpty(sendlist) && cmlist.containsAll(sendlist)) {
            showEmpty();
        }
    }

    /**
     * Keeps only entries with isExceed of 1 or more and splits them by mediumtype: 0 goes into
     * datasWm and 1 into datasApp, and other values are dropped. Only the list that matches medium
     * is shown, so with medium 1 the mediumtype 0 entries are ignored.
     */
    private void setDatas(ContentUnionWarningResponse contentUnionWarningResponse) {
        List<ContentUnionWarningResponse.Data> datasApp = new ArrayList<>();
        List<ContentUnionWarningResponse.Data> datasWm = new ArrayList<>();
        for (ContentUnionWarningResponse.Data dataItem : contentUnionWarningResponse.data) {
            if (dataItem != null && dataItem.isExceed >= 1) {
                if (dataItem.mediumtype == 0) {
                    datasWm.add(dataItem);
                } else if (dataItem.mediumtype == 1) {
                    datasApp.add(dataItem);
                }
            }
        }
        if (medium == 1) {
            showWarningList(datasApp);
        } else if (medium == 0) {
            showWarnings(datasWm);
        }
    }

    /**
     * Tags 0 and 1 get the app tab title and tags 3 and 4 the website tab title, each followed by
     * a hyphen. Any other tag gets no prefix, so the section title is the bare type name.
     */
    private String getWarningTitlePrefix() {
        String warningTitlePrefix;
        switch (warningTag) {
            case 0:
            case 1:
                warningTitlePrefix = getSafeContext().getString(R.string
                        .app_cooperate_warning_tab) + "-";
                break;
            case 3:
            case 4:
                warningTitlePrefix = getSafeContext().getString(R.string
                        .website_cooperate_warning_tab)
                        + "-";
                break;
            default:
                warningTitlePrefix = "";
                break;
        }
        return warningTitlePrefix;
    }

    /**
     * Hides both sections first, then shows each one again only when a matching entry is found.
     * biztype 0 fills the first section unless the tag is 2 or 5, and biztype 1 fills the
     * content-union section unless the tag is 1 or 4. When several entries match one section, each
     * bind resets its texts and cause lines, so the last one wins. An empty list marks content as
     * missing.
     */
    public void showWarningList(List<ContentUnionWarningResponse.Data> warnings) {
        if (warnings == null || warnings.size() == 0) {
            wmLayout.setVisibility(View.GONE);
            unionContentLayout.setVisibility(View.GONE);
            contentNull = false;
            refreshEmptyState();
            return;
        }
        wmLayout.setVisibility(View.GONE);
        unionContentLayout.setVisibility(View.GONE);
        for (ContentUnionWarningResponse.Data warning : warnings) {
            if (warning != null && warning.isExceed >= 1) {
                if (warning.biztype == 0 && (warningTag != 2 && warningTag != 5)) {
                    wmLayout.setVisibility(View.VISIBLE);
                    bindAppWarning(warning, getWarningTitlePrefix() + getSafeContext().getString
                        (R.string.wm_jingjia));
                    // Redraws the ad change lines from the stored counters, which are still 0 if
                    // the tcmd 44 reply has not arrived. setDatas2 draws them again once that
                    // reply is in.
                    bindAdShowChange();
                } else if (warning.biztype == 1 && (warningTag != 1 && warningTag != 4)) {
                    unionContentLayout.setVisibility(View.VISIBLE);
                    secondLine.setVisibility(View.VISIBLE);
                    bindUnionWarning(warning, getWarningTitlePrefix() + getSafeContext().getString
                        (R.string.content_union));
                }
            }
        }
        // The divider only separates the two sections, so it is hidden when the content-union
        // section is the only one shown.
        if (wmLayout.getVisibility() == View.GONE && unionContentLayout.getVisibility() == View.VISIBLE) {
            secondLine.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the content-union section from one entry. The colour and arrow of each ratio come from
     * the sign of yesterday minus the earlier day, while the ratio text itself is taken as given
     * from the entry.
     */
    private void bindUnionWarning(ContentUnionWarningResponse.Data warning, String typeName) {
        UnionUtils.setTextOrDash(warningContentSecond, String.format(
            getSafeContext().getString(R.string.warning_first_content), UnionUtils.formatMonthDay
                (warning.countdate), typeName, UnionUtils.formatGreaterPercent(String.valueOf
                    (warning.accountThreshold))));
        UnionUtils.setTextOrDash(unionEveIncomeText, StringUtils.getTwoDecimalPoint(warning
            .evedayDivide));
        UnionUtils.setTextOrDash(unionYesterdayIncomeText, StringUtils.getTwoDecimalPoint(warning
            .yesterdayDivide));
        UnionUtils.setTextOrDash(unionIncomeRatioText, StringUtils.getTwoDecimalPointPercent(String.valueOf(warning
                    .divideRatio)));
        UnionUtils.setTextOrDash(unionAdEveShowText, String.valueOf(warning.evedayViews));
        UnionUtils.setTextOrDash(unionAdYesterdayShowText, String.valueOf(warning.yesterdayViews));
        UnionUtils.setTextOrDash(unionAdShowRatioText, StringUtils.getTwoDecimalPointPercent(String.valueOf(warning
                    .viewsRatio)));
        UnionUtils.setTextColorByValue(unionIncomeRatioText, warning.yesterdayDivide - warning
            .evedayDivide);
        UnionUtils.setTextColorByValue(unionAdShowRatioText, warning.yesterdayViews - warning
            .evedayViews);
        UnionUtils.setArrowIconByValue(unionIncomeRatioImage, warning.yesterdayDivide - warning
            .evedayDivide);
        UnionUtils.setArrowIconByValue(unionAdShowRatioImage, warning.yesterdayViews - warning
            .evedayViews);
        // Cause lines are built in code as 13sp grey TextViews. The container is emptied first so
        // that repeated binds do not stack lines. The income cause compares CPM values, and the
        // views cause compares view counts.
        unionCauseLayout.removeAllViews();
        TextView txt1 = new TextView(getContext());
        txt1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        setTextSizeSp(txt1, 13);
        txt1.setText(String.format(getSafeContext().getString(R.string.warning_income_change_first_content),
                describeIncomeChange(warning.evedayCpm, warning.yesterdayCpm), StringUtils
                        .getTwoDecimalPointPercent(String.valueOf(warning.cpmRatio))));
        unionCauseLayout.addView(txt1);
        TextView txt2 = new TextView(getContext());
        setTextSizeSp(txt2, 13);
        txt2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txt2.setText(String.format(getSafeContext().getString(R.string.warning_income_change_second_content),
                describeViewsChange(warning.evedayViews, warning.yesterdayViews), StringUtils
                        .getTwoDecimalPointPercent(String.valueOf(warning.viewsRatio))));
        unionCauseLayout.addView(txt2);

        // The second cause block describes visit page views and detail page views by direction
        // only, each with the ratio taken from the entry.
        unionAdCauseLayout.removeAllViews();
        TextView txtVisit = new TextView(getContext());
        setTextSizeSp(txtVisit, 13);
        txtVisit.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txtVisit.setText(String.format(getSafeContext().getString(R.string.warning_visit_pv),
                describeCountChange(warning.evedayVisitPv, warning.yesterdayVisitPv), StringUtils
                        .getTwoDecimalPointPercent(String.valueOf(warning.visitPvRatio))));
        unionAdCauseLayout.addView(txtVisit);
        TextView txtDetail = new TextView(getContext());
        setTextSizeSp(txtDetail, 13);
        txtDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txtDetail.setText(String.format(getSafeContext().getString(R.string.warning_detail_pv),
                describeCountChange(warning.evedayDetailPv, warning.yesterdayDetailPv), StringUtils
                        .getTwoDecimalPointPercent(String.valueOf(warning.detailPvRatio))));
        unionAdCauseLayout.addView(txtDetail);
    }

    /**
     * Binds the first section's texts, colours, arrows and income cause lines the same way as
     * bindUnionWarning, but without the page view lines. The ad change lines for this section come
     * from bindAdShowChange instead. A null entry leaves the section untouched.
     */
    private void bindAppWarning(ContentUnionWarningResponse.Data warning, String typeName) {
        if (warning == null) {
            return;
        }
        UnionUtils.setTextOrDash(warningContentFirst, String.format(
            getSafeContext().getString(R.string.warning_first_content), UnionUtils.formatMonthDay
                (warning.countdate), typeName, UnionUtils.formatGreaterPercent(String.valueOf
                    (warning.accountThreshold))));
        UnionUtils.setTextOrDash(eveIncomeText, StringUtils.getTwoDecimalPoint(warning
            .evedayDivide));
        UnionUtils.setTextOrDash(yesterdayIncomeText, StringUtils.getTwoDecimalPoint(warning
            .yesterdayDivide));
        UnionUtils.setTextOrDash(incomeRatioText, StringUtils.getTwoDecimalPointPercent(String.valueOf(warning
                    .divideRatio)));
        UnionUtils.setTextOrDash(adEveShowText, String.valueOf(warning.evedayViews));
        UnionUtils.setTextOrDash(adYesterdayShowText, String.valueOf(warning.yesterdayViews));
        UnionUtils.setTextOrDash(adShowRatioText, StringUtils.getTwoDecimalPointPercent(String.valueOf(warning
                    .viewsRatio)));
        UnionUtils.setTextColorByValue(incomeRatioText, warning.yesterdayDivide - warning
            .evedayDivide);
        UnionUtils.setTextColorByValue(adShowRatioText, warning.yesterdayViews - warning
            .evedayViews);
        UnionUtils.setArrowIconByValue(incomeRatioImage, warning.yesterdayDivide - warning
            .evedayDivide);
        UnionUtils.setArrowIconByValue(adShowRatioImage, warning.yesterdayViews - warning
            .evedayViews);

        incomeCauseLayout.removeAllViews();
        TextView txt1 = new TextView(getContext());
        setTextSizeSp(txt1, 13);
        txt1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txt1.setText(String.format(getSafeContext().getString(R.string.warning_income_change_first_content),
                describeIncomeChange(warning.evedayCpm, warning.yesterdayCpm), StringUtils
                        .getTwoDecimalPointPercent(String.valueOf(warning.cpmRatio))));
        incomeCauseLayout.addView(txt1);
        TextView txt2 = new TextView(getContext());
        setTextSizeSp(txt2, 13);
        txt2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txt2.setText(String.format(getSafeContext().getString(R.string.warning_income_change_second_content),
                describeViewsChange(warning.evedayViews, warning.yesterdayViews), StringUtils
                .getTwoDecimalPointPercent(String.valueOf(warning.viewsRatio))));
        incomeCauseLayout.addView(txt2);
    }

    /**
     * Rebuilds the ad change lines: a rising line built from adUpNum and adUpRatio, and a falling
     * line built from adDownNum and adDownRatio. Each line is added only when its count or ratio
     * is non-zero. Example: up 3 and 0.0 with down 0 and 0.0 gives only the rising line and hides
     * adCauseChangeLayout. When both lines are left out, the ad part is flagged as having no data.
     */
    private void bindAdShowChange() {
        adCauseLayout.removeAllViews();
        TextView txt3 = new TextView(getContext());
        setTextSizeSp(txt3, 13);
        txt3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txt3.setText(String.format(getSafeContext().getString(R.string.warning_adshow_change_content),
                adUpNum, "上浮", StringUtils.getTwoDecimalPointPercent(String.valueOf(adUpRatio))));
        boolean b1 = !(adUpNum == 0 && adUpRatio == 0);
        if (b1) {
            adCauseLayout.addView(txt3);
        }

        TextView txt4 = new TextView(getContext());
        setTextSizeSp(txt4, 13);
        txt4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff666666));
        txt4.setText(String.format(getSafeContext().getString(R.string.warning_adshow_change_content),
                adDownNum, "下浮", StringUtils.getTwoDecimalPointPercent(String.valueOf(adDownRatio))));
        boolean b2 = !(adDownNum == 0 && adDownRatio == 0);
        if (b2) {
            // adCauseChangeLayout follows only the falling line; the rising line is added without
            // touching it.
            adCauseChangeLayout.setVisibility(View.VISIBLE);
            adCauseLayout.addView(txt4);
        } else {
            adCauseChangeLayout.setVisibility(View.GONE);
        }

        if (!b2 && !b1) {
            //两个都无数据
            adShowNull = false;
            refreshEmptyState();
        }
    }

    /**
     * Falls back to the context held by DataManager when the fragment has no context, so getString
     * still works after detaching. The TextView constructors and ContextCompat calls elsewhere use
     * getContext directly.
     */
    private Context getSafeContext() {
        if (getContext() == null) {
            return DataManager.getInstance().getContext();
        }
        return getContext();
    }

    /**
     * Both callers pass the earlier day's CPM first and yesterday's CPM second, so value is
     * yesterday minus the earlier day. Example: 2.50 then 3.75 gives 1.25, shown as rising by the
     * two-decimal text of 1.25 with the yuan suffix. A drop uses the absolute value.
     */
    private String describeIncomeChange(double yesterday, double today) {
        String yesterdayIncome;
        double value = today - yesterday;
        if (value == 0) {
            yesterdayIncome = "持平";
        } else if (value > 0) {
            yesterdayIncome = "上升" + StringUtils.getTwoDecimalPoint(value)
                    + "元";
        } else {
            yesterdayIncome = "下降" + StringUtils.getTwoDecimalPoint(Math.abs(value))
                    + "元";
        }
        return yesterdayIncome;
    }

    /**
     * Gives the direction only, with no amount. Example: eve 100 and yesterday 80 give -20, which
     * maps to the falling word.
     */
    private String describeCountChange(long eve, long yesterday) {
        String countChange;
        long value = yesterday - eve;
        if (value == 0) {
            countChange = "无";
        } else if (value > 0) {
            countChange = "上浮";
        } else {
            countChange = "下浮";
        }
        return countChange;
    }

    /**
     * Works like describeIncomeChange but has no unit and formats the amount with
     * getNoDecimalPoint from its string form. Example: 1200 then 1500 gives the rising word
     * followed by the no-decimal text of 300.0.
     */
    private String describeViewsChange(double yesterday, double today) {
        String viewChange;
        double value = today - yesterday;
        if (value == 0) {
            viewChange = "持平";
        } else if (value > 0) {
            viewChange = "上升" + StringUtils.getNoDecimalPoint(value + "");
        } else {
            viewChange = "下降" + StringUtils.getNoDecimalPoint(Math.abs(value) + "");
        }
        return viewChange;
    }

    /**
     * Used for medium 0; it shows the list the same way as medium 1 does.
     */
    private void showWarnings(List<ContentUnionWarningResponse.Data> warnings) {
        showWarningList(warnings);
    }

    /**
     * Sizes in sp so that the cause lines follow the user's font scale. A null view is skipped.
     */
    private void setTextSizeSp(TextView textView, int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 设置外部的progressView
     * @param progressListener
     */
    public void setProgressListener(ProgressView progressListener){
        this.progressViewIf = progressListener;
    }

    /**
     * When the fragment has arguments, onCreate overwrites this value. The setter itself neither
     * updates visibility nor sends requests.
     */
    public void setWarningTag(int warningTag) {
        this.warningTag=warningTag;
    }

    @Override
    public void onTitleAttach() {

    }

    /**
     * Only the host's view is driven. With no ProgressView set nothing is shown, but size is still
     * counted in addEmpty.
     */
    private void showProgress(){
        if(progressViewIf != null){
            progressViewIf.showProgressDialogFromFragment();
        }
    }

    /**
     * Runs once per reply or failure. The dialog is hidden only when size comes back to exactly 0,
     * so the number of calls must match the increments made in addEmpty.
     */
    private void hideProgress(){
        size -- ;
        if( size != 0){
            return;
        }
        if (progressViewIf != null){
            progressViewIf.hideProgressDialogFromFragment();
        }
    }
}
