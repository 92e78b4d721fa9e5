/*
 * Shows six report metrics, each as a panel with a title, a value, a coloured dot, a
 * period-over-period ratio and a trend arrow, and lets the user pick at most two of them. A click
 * goes through onClick, which restyles the clicked panel and updates the two-slot selectedTypes
 * array through releaseTypeSlot and pushTypeSelection. It then restyles whichever type left the
 * selection and hands the array to the listener. setReportData fills every panel, stores the
 * report, and restyles all six from the current slots; after that, clicks also recolour ratios and
 * arrows. init binds every view field, so it runs from each constructor before anything else.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.UmbrellaApplication;
import com.baidu.union.bean.ReportData;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

/**
 * Custom view that is the shared click listener of all six panels; the TYPE_ constants are the
 * values held in the selection slots, passed to the listener and accepted by getAcronym.
 */
public class ContentUnionReportClickView extends LinearLayout implements View.OnClickListener {
    // 类型
    public final static int TYPE_VISIT_PV = 1;      // 访问量
    public final static int TYPE_DETAIL_PV = 2;     // 详情页浏览量
    public final static int TYPE_SHOW = 3;          // 展现量
    public final static int TYPE_INCOME = 4;        // 收入
    public final static int TYPE_CLICK = 5;         // 点击量
    public final static int TYPE_SHOW_INCOME = 6;   // 展现收入

    // 无选中
    public final static int NONE = -1;
    /**
     * Trend value that setArrowImage maps to the down arrows; that method checks the literal 1 for
     * the up arrows, and any other trend hides the arrow.
     */
    public static final int DIRECTION_DOWN = 2; //下降
    // 最大显示宽度(环比百分比数值)
    private static final int RATIO_MAX_WIDTH_DP = 45;
    // 展现
    private LinearLayout showLayout;
    // 点击
    private LinearLayout clickLayout;
    // 收益
    private LinearLayout incomeLayout;
    // 千次展现收入
    private LinearLayout showIncomeLayout;
    // 访问量
    private LinearLayout visitPvLayout;
    // 详情浏览量
    private LinearLayout detailPvLayout;
    // 展现：title
    private TextView showName;
    // 点击：title
    private TextView clickName;
    // 收益：title
    private TextView incomeName;
    // 展现收入：title
    private TextView showIncomeName;
    // 访问量：title
    private TextView visitPvName;
    // 详情浏览：title
    private TextView detailPvName;
    // 展现：value
    private TextView showValue;
    // 点击：value
    private TextView clickValue;
    // 收益：value
    private TextView incomeValue;
    // 展现收入：value
    private TextView showIncomeValue;
    // 访问量：value
    private TextView visitPvValue;
    // 详情浏览：value
    private TextView detailPvValue;
    // 展现：ratio
    private TextView showRatioText;
    // 点击：ratio
    private TextView clickRatio;
    // 千次展现收入：ratio
    private TextView showIncomeRatio;
    // 收益：ratio
    private TextView incomeRatio;
    // 详情浏览：ratio
    private TextView detailPvRatio;
    // 访问量：ratio
    private TextView visitPvRatio;
    /**
     * Trend arrows beside each ratio text; setArrowImage gives them a selected or unselected up or
     * down image, or hides them.
     */
    private ImageView showRatioImage;
    private ImageView clickRatioImage;
    private ImageView showIncomeRatioImage;
    private ImageView incomeRatioImage;
    private ImageView detailPvRatioImage;
    private ImageView visitPvRatioImage;
    // 展现：dot
    private ImageView showDot;
    // 点击：dot
    private ImageView clickDot;
    // 收益：dot
    private ImageView incomeDot;
    // 千次展现收入：dot
    private ImageView showIncomeDot;
    // 访问量：dot
    private ImageView visitPvDot;
    // 详情浏览：dot
    private ImageView detailPvDot;
    /**
     * Null until setContentUnionReportViewOnClickListener is called; onClick checks it, so clicks
     * still restyle panels when no listener is set.
     */
    private ReportClickListener clickListener;
    /**
     * Kept from init for the colour lookups in setTypeSelected and the text calls in
     * setReportData.
     */
    private Context context;

    //已选中的type
    private int[] selectedTypes = new int[2];

    // 保存的报告数据，选中类型切换时刷新环比颜色与箭头
    private ReportData reportData;

    /**
     * Each constructor runs init after the superclass constructor, so the layout and view fields
     * are bound whether the view is built in code or inflated from XML.
     */
    public ContentUnionReportClickView(Context context) {
        super(context);
        init(context);
    }

    public ContentUnionReportClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentUnionReportClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, binds the same group of child views inside
     * each of the six panels, and sets the default selection. The panels reuse the child ids
     * report_name, report_value, report_dot and report_ratio_value, so each lookup is made on its
     * own panel; a lookup on rootView would find only one of the repeated children.
     */
    private void init(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.general_report_content_union_bottom_layout, this);

        showLayout = (LinearLayout) rootView.findViewById(R.id.total_show);
        // Every panel gets this view as its listener; onClick tells them apart by the panel id.
        showLayout.setOnClickListener(this);

        clickLayout = (LinearLayout) rootView.findViewById(R.id.total_click);
        clickLayout.setOnClickListener(this);

        incomeLayout = (LinearLayout) rootView.findViewById(R.id.total_pre_income);
        incomeLayout.setOnClickListener(this);

        showIncomeLayout = (LinearLayout) rootView.findViewById(R.id.total_show_income_qian);
        showIncomeLayout.setOnClickListener(this);

        visitPvLayout = (LinearLayout) rootView.findViewById(R.id.total_visit_pv);
        visitPvLayout.setOnClickListener(this);

        detailPvLayout = (LinearLayout) rootView.findViewById(R.id.total_detail_pv);
        detailPvLayout.setOnClickListener(this);

        showName = (TextView) showLayout.findViewById(R.id.report_name);
        showName.setText(context.getString(R.string.total_show));
        clickName = (TextView) clickLayout.findViewById(R.id.report_name);
        clickName.setText(context.getString(R.string.total_click));
        incomeName = (TextView) incomeLayout.findViewById(R.id.report_name);
        incomeName.setText(context.getString(R.string.total_income));
        showIncomeName = (TextView) showIncomeLayout.findViewById(R.id.report_name);
        showIncomeName.setText(context.getString(R.string.total_show_income));
        visitPvName = (TextView) visitPvLayout.findViewById(R.id.report_name);
        visitPvName.setText(context.getString(R.string.total_visit_pv));
        detailPvName = (TextView) detailPvLayout.findViewById(R.id.report_name);
        detailPvName.setText(context.getString(R.string.total_detail_pv));

        // Value and ratio texts are written only by setReportData.
        showValue = (TextView) showLayout.findViewById(R.id.report_value);
        clickValue = (TextView) clickLayout.findViewById(R.id.report_value);
        incomeValue = (TextView) incomeLayout.findViewById(R.id.report_value);
        showIncomeValue = (TextView) showIncomeLayout.findViewById(R.id.report_value);
        visitPvValue = (TextView) visitPvLayout.findViewById(R.id.report_value);
        detailPvValue = (TextView) detailPvLayout.findViewById(R.id.report_value);

        // 小圆点
        showDot = (ImageView) showLayout.findViewById(R.id.report_dot);
        clickDot = (ImageView) clickLayout.findViewById(R.id.report_dot);
        incomeDot = (ImageView) incomeLayout.findViewById(R.id.report_dot);
        showIncomeDot = (ImageView) showIncomeLayout.findViewById(R.id.report_dot);
        visitPvDot = (ImageView) visitPvLayout.findViewById(R.id.report_dot);
        detailPvDot = (ImageView) detailPvLayout.findViewById(R.id.report_dot);

        // ratio
        LinearLayout showValueLayout = (LinearLayout) showLayout.findViewById(R.id.report_ratio_value);
        // The date text inside each ratio block is hidden, so only the ratio text and its arrow
        // show.
        TextView showDate = (TextView) showValueLayout.findViewById(R.id.date);
        showDate.setVisibility(View.GONE);
        showRatioText = (TextView) showValueLayout.findViewById(R.id.ratio);
        // Ratio width is capped at 45 dp turned into pixels by dp2px, limiting how far a long
        // percentage can grow; the grey colour is only a start, as setTypeSelected recolours the
        // ratio by trend once a report is stored.
        showRatioText.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        showRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        showRatioImage = (ImageView) showValueLayout.findViewById(R.id.image_ratio);

        // The same binding repeats below for the click, income, per-thousand show income, visit
        // and detail panels.
        LinearLayout clickValueLayout = (LinearLayout) clickLayout.findViewById(R.id.report_ratio_value);
        TextView clickDate = (TextView) clickValueLayout.findViewById(R.id.date);
        clickDate.setVisibility(View.GONE);
        clickRatio = (TextView) clickValueLayout.findViewById(R.id.ratio);
        clickRatio.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        clickRatio.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        clickRatioImage = (ImageView) clickValueLayout.findViewById(R.id.image_ratio);

        LinearLayout incomeValueLayout = (LinearLayout) incomeLayout.findViewById(R.id.report_ratio_value);
        TextView incomeDate = (TextView) incomeValueLayout.findViewById(R.id.date);
        incomeDate.setVisibility(View.GONE);
        incomeRatio = (TextView) incomeValueLayout.findViewById(R.id.ratio);
        incomeRatio.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        incomeRatio.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        incomeRatioImage = (ImageView) incomeValueLayout.findViewById(R.id.image_ratio);

        LinearLayout showIncomeValueLayout = (LinearLayout) showIncomeLayout.findViewById(R.id.report_ratio_value);
        TextView showIncomeDate = (TextView) showIncomeValueLayout.findViewById(R.id.date);
        showIncomeDate.setVisibility(View.GONE);
        showIncomeRatio = (TextView) showIncomeValueLayout.findViewById(R.id.ratio);
        showIncomeRatio.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        showIncomeRatio.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        showIncomeRatioImage = (ImageView) showIncomeValueLayout.findViewById(R.id.image_ratio);

        LinearLayout visitPvValueLayout = (LinearLayout) visitPvLayout.findViewById(R.id.report_ratio_value);
        TextView visitPvDate = (TextView) visitPvValueLayout.findViewById(R.id.date);
        visitPvDate.setVisibility(View.GONE);
        visitPvRatio = (TextView) visitPvValueLayout.findViewById(R.id.ratio);
        visitPvRatio.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        visitPvRatio.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        visitPvRatioImage = (ImageView) visitPvValueLayout.findViewById(R.id.image_ratio);

        LinearLayout detailPvValueLayout = (LinearLayout) detailPvLayout.findViewById(R.id.report_ratio_value);
        TextView detailPvDate = (TextView) detailPvValueLayout.findViewById(R.id.date);
        detailPvDate.setVisibility(View.GONE);
        detailPvRatio = (TextView) detailPvValueLayout.findViewById(R.id.ratio);
        detailPvRatio.setMaxWidth(ConstantFunctions.dp2px(context, RATIO_MAX_WIDTH_DP, true));
        detailPvRatio.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        detailPvRatioImage = (ImageView) detailPvValueLayout.findViewById(R.id.image_ratio);

        // Default selection puts visit views in slot 0 and detail views in slot 1. No styling is
        // applied here; setReportData is the first call that restyles all six panels to match the
        // slots.
        selectedTypes[0] = TYPE_VISIT_PV;
        selectedTypes[1] = TYPE_DETAIL_PV;
    }

    /**
     * Each panel branch runs the same steps: style the clicked type as selected, let
     * releaseTypeSlot decide which type leaves the selection, style that type as unselected, then
     * notify the listener. An id outside the six panels matches no case and changes nothing.
     */
    @Override
    public void onClick(View v) {
        int newSelectedType = NONE;
        int oldSelectedType = NONE;
        switch (v.getId()) {
            case R.id.total_show:
                newSelectedType = TYPE_SHOW;
                // The clicked type is styled as selected before the slots change; when
                // releaseTypeSlot frees that same type, the next call styles it unselected again.
                // For example, slots [DETAIL_PV, SHOW] and a click on SHOW give [DETAIL_PV, NONE],
                // return SHOW, and leave SHOW unselected, so a second click toggles a panel off.
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                // When no type leaves the selection this is NONE, which matches no case in
                // setTypeSelected, so nothing is restyled.
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    // The listener gets the view's own two-slot array, not a copy, with NONE
                    // marking an empty slot, and always true as the second argument; writing into
                    // that array changes the selection state here.
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
            // Same steps as the show branch, for the click panel; the four branches after it
            // differ only in the type.
            case R.id.total_click:
                newSelectedType = TYPE_CLICK;
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
            case R.id.total_pre_income:
                newSelectedType = TYPE_INCOME;
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
            case R.id.total_show_income_qian:
                newSelectedType = TYPE_SHOW_INCOME;
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
            case R.id.total_visit_pv:
                newSelectedType = TYPE_VISIT_PV;
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
            case R.id.total_detail_pv:
                newSelectedType = TYPE_DETAIL_PV;
                setTypeSelected(newSelectedType, true);
                oldSelectedType = releaseTypeSlot(newSelectedType);
                setTypeSelected(oldSelectedType, false);
                if (clickListener != null) {
                    clickListener.onSelectionChanged(selectedTypes, true);
                }
                break;
        }
    }

    /**
     * 改变 点击后／刷新后 的样式
     *
     * @param type     type
     * @param selected 是否选择
     */
    private void setTypeSelected(int type, boolean selected) {
        // Restyles one panel: title and value turn black or grey, and the dot takes the metric's
        // own colour or grey. Ratio colour and arrow depend on the trend in reportData, so they
        // are skipped until setReportData has stored a report, and until then the ratio keeps its
        // earlier look. A type outside the six constants, such as NONE, matches no case and
        // changes nothing.
        switch (type) {
            case TYPE_SHOW:
                showName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                showDot.setImageResource((selected ? R.drawable.circle_ff7052 : R.drawable.circle_999999));
                showValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {//已接收到report数据
                    // Both the ratio colour and the arrow receive the selection flag, so they
                    // switch along with the title between the selected and unselected look.
                    UnionUtils.setTextColorByState(context, showRatioText, reportData.showTrend, selected);
                    setArrowImage(showRatioImage, reportData.showTrend, selected);
                }
                break;
            case TYPE_CLICK:
                clickName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                clickDot.setImageResource((selected ? R.drawable.circle_7540ee : R.drawable.circle_999999));
                clickValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {
                    UnionUtils.setTextColorByState(context, clickRatio, reportData.clickTrend, selected);
                    setArrowImage(clickRatioImage, reportData.clickTrend, selected);
                }
                break;
            case TYPE_INCOME:
                incomeName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                incomeDot.setImageResource((selected ? R.drawable.circle_2f61d5 : R.drawable.circle_999999));
                incomeValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {
                    UnionUtils.setTextColorByState(context, incomeRatio, reportData.incomeTrend, selected);
                    setArrowImage(incomeRatioImage, reportData.incomeTrend, selected);
                }
                break;
            case TYPE_SHOW_INCOME:
                showIncomeName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                showIncomeDot.setImageResource((selected ? R.drawable.circle_d255ad : R.drawable.circle_999999));
                showIncomeValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {
                    UnionUtils.setTextColorByState(context, showIncomeRatio, reportData.showIncomeTrend, selected);
                    setArrowImage(showIncomeRatioImage, reportData.showIncomeTrend, selected);
                }
                break;
            case TYPE_VISIT_PV:
                visitPvName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                visitPvDot.setImageResource((selected ? R.drawable.circle_3fb6dc : R.drawable.circle_999999));
                visitPvValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {
                    UnionUtils.setTextColorByState(context, visitPvRatio, reportData.visitPvTrend, selected);
                    setArrowImage(visitPvRatioImage, reportData.visitPvTrend, selected);
                }
                break;
            case TYPE_DETAIL_PV:
                detailPvName.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                detailPvDot.setImageResource((selected ? R.drawable.circle_00d85a : R.drawable.circle_999999));
                detailPvValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black : R.color.color_FF999999));
                if (reportData != null) {
                    UnionUtils.setTextColorByState(context, detailPvRatio, reportData.detailPvTrend, selected);
                    setArrowImage(detailPvRatioImage, reportData.detailPvTrend, selected);
                }
                break;
        }
    }

    /**
     * Returns the type that must be styled as unselected after newSelectedType is clicked, or
     * NONE. If the type already sits in a slot, that slot is cleared only when another type stays
     * selected, so the last selection cannot be removed: slots [NONE, SHOW] and a click on SHOW
     * stay as they are and return NONE. A type not in any slot is added by pushTypeSelection.
     * Types are added only when absent, so each appears at most once and stopping at the first
     * match is enough.
     */
    private int releaseTypeSlot(int newSelectedType) {
        boolean isTypeExisted = false;
        // Starts equal to NONE and stays so when the type is found but is the only selection.
        int oldSelectedType = -1;
        for (int i = selectedTypes.length - 1; i >= 0; i--) {
            int selectedType = selectedTypes[i];
            if (selectedType == newSelectedType) {
                isTypeExisted = true;
                // Example: slots [DETAIL_PV, SHOW] and a click on DETAIL_PV find it in slot 0;
                // SHOW counts as another selection, so slot 0 becomes NONE, giving [NONE, SHOW],
                // and DETAIL_PV is returned.
                if (hasOtherSelection(newSelectedType)) {
                    oldSelectedType = selectedTypes[i];
                    selectedTypes[i] = NONE;
                }
                break;
            }
        }
        if (isTypeExisted) {
            return oldSelectedType;
        } else {
            return pushTypeSelection(newSelectedType);
        }
    }

    /**
     * Counts slots that are neither empty nor equal to type and reports whether there is at least
     * one; with [NONE, SHOW] and type SHOW the count is 0.
     */
    private boolean hasOtherSelection(int type) {
        int selectionCount = 0;
        for (int i = selectedTypes.length - 1; i >= 0; i--) {
            if (selectedTypes[i] != NONE && selectedTypes[i] != type) {
                selectionCount++;
            }
        }
        return selectionCount > 0;
    }

    /**
     * Writes newSelectedType into slot 1, where new types always go, and returns the type pushed
     * out, or NONE. If slot 1 is empty it is simply filled and slot 0 kept: [SHOW, NONE] plus
     * INCOME gives [SHOW, INCOME] and NONE. Otherwise slot 1 shifts into slot 0 and the old slot 0
     * is returned, so the oldest choice drops: the default [VISIT_PV, DETAIL_PV] plus SHOW gives
     * [DETAIL_PV, SHOW] and returns VISIT_PV. An empty slot 0 is overwritten by the shift and NONE
     * comes back because that was its value.
     */
    private int pushTypeSelection(int newSelectedType) {
        int oldSelectedType = selectedTypes[0];
        // The loop runs once, for i = 0, and reads slot i + 1, which depends on the array having
        // exactly two slots.
        for (int i = 0; i <= 0; i++) {
            if (selectedTypes[i + 1] == NONE) {
                oldSelectedType = NONE;
            } else {
                selectedTypes[i] = selectedTypes[i + 1];
            }
        }
        selectedTypes[1] = newSelectedType;
        return oldSelectedType;
    }

    /**
     * 设置报告项的点击监听事件
     *
     * @param reportClickListener
     */
    public void setContentUnionReportViewOnClickListener(ReportClickListener reportClickListener) {
        // Replaces any earlier listener; null stops notifications while clicks still restyle the
        // panels.
        this.clickListener = reportClickListener;
    }

    /**
     * 给报告view设置报告数据，用于加载与更新
     *
     * @param reportData
     */
    public void setReportData(ReportData reportData) {
        // A null report is ignored, keeping the earlier texts, the stored report and the current
        // styling.
        if (reportData == null) {
            return;
        }
        // Stored before the restyling below so setTypeSelected can read the trends for ratio
        // colours and arrows.
        this.reportData = reportData;
        // Metric values are passed as given, while each change goes through
        // getTwoDecimalPointPercent first; the visit and detail panels read visitPvRatio and
        // detailPvRatio where the others read a Change field.
        UnionUtils.setTextOrNoData(showValue, reportData.showValue, context);
        UnionUtils.setTextOrNoData(showRatioText, StringUtils.getTwoDecimalPointPercent(reportData.showChange), context);
        UnionUtils.setTextOrNoData(clickValue, reportData.clickValue, context);
        UnionUtils.setTextOrNoData(clickRatio, StringUtils.getTwoDecimalPointPercent(reportData.clickChange), context);
        UnionUtils.setTextOrNoData(incomeValue, reportData.incomeValue, context);
        UnionUtils.setTextOrNoData(incomeRatio, StringUtils.getTwoDecimalPointPercent(reportData.incomeChange), context);
        UnionUtils.setTextOrNoData(showIncomeValue, reportData.showIncomeValue, context);
        UnionUtils.setTextOrNoData(showIncomeRatio, StringUtils.getTwoDecimalPointPercent(reportData.showIncomeChange), context);

        UnionUtils.setTextOrNoData(visitPvValue, reportData.visitPvValue, context);
        UnionUtils.setTextOrNoData(visitPvRatio, StringUtils.getTwoDecimalPointPercent(reportData.visitPvRatio), context);
        UnionUtils.setTextOrNoData(detailPvValue, reportData.detailPvValue, context);
        UnionUtils.setTextOrNoData(detailPvRatio, StringUtils.getTwoDecimalPointPercent(reportData.detailPvRatio), context);

        if (selectedTypes == null) {
            return;
        }

        // Flags record which types are in either slot, so every panel is restyled, unselected ones
        // included: this applies the new trend colours and arrows and also clears selected styling
        // from any panel no longer in a slot.
        boolean showSelected = false;
        boolean incomeSelected = false;
        boolean clickSelected = false;
        boolean showIncomeSelected = false;
        boolean visitPvSelected = false;
        boolean detailPvSelected = false;
        for (int i = 0; i < selectedTypes.length; i++) {
            int selectedType = selectedTypes[i];
            switch (selectedType) {
                case TYPE_SHOW:
                    showSelected = true;
                    break;
                case TYPE_INCOME:
                    incomeSelected = true;
                    break;
                case TYPE_CLICK:
                    clickSelected = true;
                    break;
                case TYPE_SHOW_INCOME:
                    showIncomeSelected = true;
                    break;
                case TYPE_VISIT_PV:
                    visitPvSelected = true;
                    break;
                case TYPE_DETAIL_PV:
                    detailPvSelected = true;
                    break;
            }
        }

        // All six panels are restyled now that reportData is set, which is the first point where
        // ratio colours and arrows are drawn.
        setTypeSelected(TYPE_SHOW, showSelected);
        setTypeSelected(TYPE_INCOME, incomeSelected);
        setTypeSelected(TYPE_CLICK, clickSelected);
        setTypeSelected(TYPE_SHOW_INCOME, showIncomeSelected);
        setTypeSelected(TYPE_VISIT_PV, visitPvSelected);
        setTypeSelected(TYPE_DETAIL_PV, detailPvSelected);
    }

    /**
     * 根据数据及是否选中，设置不同的箭头图片，无方向时隐藏箭头
     *
     * @param imageView
     * @param direction
     * @param isSelected
     */
    private void setArrowImage(ImageView imageView, int direction, boolean isSelected) {
        // A null image view is ignored.
        if (imageView == null) {
            return;
        }
        // -1 marks that no arrow applies; only trend 2 (DIRECTION_DOWN) and trend 1 choose an
        // image, each with a selected and an unselected variant, and any other trend, such as 0,
        // hides the arrow with GONE so it takes no space.
        int imageRes = -1;
        switch (direction) {
            case DIRECTION_DOWN://降
                imageRes = isSelected ? R.mipmap.report_down_arrow : R.mipmap.report_down_not_selected_arrow;
                break;
            case 1://升
                imageRes = isSelected ? R.mipmap.report_up_arrow : R.mipmap.report_up_not_selected_arrow;
                break;
            default:
                break;
        }
        if (imageRes != -1) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(imageRes);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * 获取对应缩写字符串
     *
     * @param type type，int值
     */
    public static String getAcronym(int type) {
        // Reads the short label through the application instance, so it needs no view or context;
        // a type outside the six constants returns the initial empty string.
        String acronym = "";
        switch (type) {
            case TYPE_VISIT_PV:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_visit_pv_acronym);
                break;
            case TYPE_DETAIL_PV:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_detail_pv_acronym);
                break;
            case TYPE_SHOW:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_show_acronym);
                break;
            case TYPE_INCOME:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_income_acronym);
                break;
            case TYPE_CLICK:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_click_acronym);
                break;
            case TYPE_SHOW_INCOME:
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_show_income_acronym);
                break;
        }
        return acronym;
    }

    /***
     * 报告点击接口
     */
    public interface ReportClickListener {
        /**
         * Called after each panel click with both selection slots, each holding a TYPE_ constant
         * or NONE; newly added types are always written to slot 1.
         */
        void onSelectionChanged(int[] newSlotValues, boolean isNewValue);
    }
}
