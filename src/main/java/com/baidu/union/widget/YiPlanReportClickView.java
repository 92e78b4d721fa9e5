/*
 * Shows five report metrics as clickable tiles inflated from one layout, each tile holding a name
 * TextView and a value TextView. initView has to run first, since it looks up every view, sets the
 * fixed labels, attaches the click handler and seeds the two selected indexes; all three
 * constructors call it. setReportData then fills the value fields from a ReportData.
 * setBottomYiPlanVisible shows or hides the bottom and middle sections and both divider lines
 * together.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.bean.ReportData;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

/**
 * @description 报表点击View类
 */
public class YiPlanReportClickView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by setReportViewOnClickListener and stays null until that call.
     */
    private OnReportClickListener reportViewListener;
    private LinearLayout lastMonthMassScoreView;
    private LinearLayout thisMonthPredictScoreView;
    private LinearLayout lastMonthIncomeView;
    private LinearLayout lastMonthAvgShowView;
    private LinearLayout lastMonthAvgEcpmView;
    private LinearLayout bottomYiPlanView;
    private LinearLayout middleYiPlanView;

    private View topLineView;
    private View middleLineView;

    private TextView lastMonthMassScoreValue;
    private TextView thisMonthPredictScoreValue;
    private TextView lastMonthIncomeValue;
    private TextView lastMonthAvgShowValue;
    private TextView lastMonthAvgEcpmValue;

    /**
     * Two selected report positions, seeded in initView with POSITION_FIRST and POSITION_SECOND,
     * so the array is never left with its zero defaults.
     */
    private int[] reportIndexes = new int[2];

    public static final int POSITION_FIRST = 0;
    public static final int POSITION_SECOND = 1;
    public static final int POSITION_THIRD = 2;
    public static final int POSITION_FOURTH = 3;
    public static final int POSITION_FIFTH = 4;
    /**
     * Equal to -1, which lies outside the 0 to 4 range of the five tile positions.
     */
    public static final int POSITION_NONE = -1;
    /**
     * Same value as POSITION_THIRD, which is 2.
     */
    public static final int POSITION_DEFAULT = 2;

    private Context context;
    /**
     * The most recent non-null report passed to setReportData.
     */
    private ReportData reportData;

    // 报表点击监听接口
    public interface OnReportClickListener {
        void onReportClick(int[] indexes, boolean isPlanLevel);
    }

    /**
     * Each constructor only delegates to super and then initView, so views exist whether this is
     * built in code or inflated from XML.
     */
    public YiPlanReportClickView(Context context) {
        super(context);
        initView(context);
    }

    public YiPlanReportClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YiPlanReportClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Because this view is the root and the layout is attached to it, the returned view is
        // this view, and later lookups search its inflated children.
        View view = inflate(context, R.layout.general_yi_plan_report_bottom_layout, this);

        lastMonthMassScoreView = view.findViewById(R.id.last_month_mass_score);
        // Each of the five tiles routes its clicks to this view's onClick.
        lastMonthMassScoreView.setOnClickListener(this);

        // These two sections and the two lines below are switched together by
        // setBottomYiPlanVisible.
        bottomYiPlanView = view.findViewById(R.id.bottom_yi_plan);
        middleYiPlanView = view.findViewById(R.id.middle_yi_plan);

        topLineView = view.findViewById(R.id.top_line_yi);
        middleLineView = view.findViewById(R.id.middle_line_yi);

        thisMonthPredictScoreView = view.findViewById(R.id.this_month_predict_score);
        thisMonthPredictScoreView.setOnClickListener(this);
        lastMonthIncomeView = view.findViewById(R.id.last_month_income);
        lastMonthIncomeView.setOnClickListener(this);
        lastMonthAvgShowView = view.findViewById(R.id.last_month_avg_show);
        lastMonthAvgShowView.setOnClickListener(this);
        lastMonthAvgEcpmView = view.findViewById(R.id.last_month_avg_ecpm);
        lastMonthAvgEcpmView.setOnClickListener(this);

        // 上月质量分
        lastMonthMassScoreValue = lastMonthMassScoreView.findViewById(R.id.report_value);
        // Every tile reuses the ids report_value and report_name, so each lookup is made on its
        // own tile rather than on the whole view, or all five would find the same first match.
        TextView lastMonthMassScoreName = lastMonthMassScoreView.findViewById(R.id.report_name);
        lastMonthMassScoreName.setText("上月质量分");

        // 本月预测分
        thisMonthPredictScoreValue = thisMonthPredictScoreView.findViewById(R.id.report_value);
        TextView thisMonthPredictScoreName =
                thisMonthPredictScoreView.findViewById(R.id.report_name);
        thisMonthPredictScoreName.setText("本月预测分");

        // 上月分成收入
        lastMonthIncomeValue = lastMonthIncomeView.findViewById(R.id.report_value);
        TextView lastMonthIncomeName = lastMonthIncomeView.findViewById(R.id.report_name);
        lastMonthIncomeName.setText("上月分成收入(元)");

        // 上月日均展现量
        lastMonthAvgShowValue = lastMonthAvgShowView.findViewById(R.id.report_value);
        TextView lastMonthAvgShowName = lastMonthAvgShowView.findViewById(R.id.report_name);
        lastMonthAvgShowName.setText("上月日均展现量");

        // 上月平均eCPM
        lastMonthAvgEcpmValue = lastMonthAvgEcpmView.findViewById(R.id.report_value);
        TextView lastMonthAvgEcpmName = lastMonthAvgEcpmView.findViewById(R.id.report_name);
        lastMonthAvgEcpmName.setText("上月平均eCPM(元)");

        // 默认选中前两个报表类型
        reportIndexes[0] = POSITION_FIRST;
        reportIndexes[1] = POSITION_SECOND;
    }


    /**
     * 设置底部易计划区域及分隔线是否可见
     */
    public void setBottomYiPlanVisible(int visibility) {
        // All four views receive the same value, so passing View.GONE removes both sections and
        // both dividers from layout.
        bottomYiPlanView.setVisibility(visibility);
        middleYiPlanView.setVisibility(visibility);
        middleLineView.setVisibility(visibility);
        topLineView.setVisibility(visibility);
    }


    /**
     * 设置报表点击监听事件
     *
     * @param listener 监听事件
     */
    public void setReportViewOnClickListener(OnReportClickListener listener) {
        this.reportViewListener = listener;
    }


    /**
     * 设置Report数据并显示
     *
     * @param report 模块报表数据，包括上月质量分、本月预测分、上月分成收入等
     */
    public void setReportData(ReportData report) {
        // On null input the method returns early, leaving the shown values and the stored report
        // unchanged.
        if (report == null) {
            return;
        }
        // The average show count is passed as it is, while the other four values are first
        // formatted by getTwoDecimalPoint.
        this.reportData = report;

        // 上月质量分
        UnionUtils.setTextOrNoData(lastMonthMassScoreValue,
                StringUtils.getTwoDecimalPoint(report.lastMonthMassScore), context);

        // 本月预测分
        UnionUtils.setTextOrNoData(thisMonthPredictScoreValue,
                StringUtils.getTwoDecimalPoint(report.thisMonthPredictScore), context);

        // 上月分成收入
        UnionUtils.setTextOrNoData(lastMonthIncomeValue,
                StringUtils.getTwoDecimalPoint(report.lastMonthIncome), context);
        // 上月日均展现量
        UnionUtils.setTextOrNoData(lastMonthAvgShowValue, report.lastMonthAvgShow, context);
        // 上月平均eCPM
        UnionUtils.setTextOrNoData(lastMonthAvgEcpmValue,
                StringUtils.getTwoDecimalPoint(report.lastMonthAvgEcpm), context);
    }


    @Override
    public void onClick(View v) {
    }
}
