/*
 * Shows a tendency chart with a tooltip bubble listing each line's name and value at the touched
 * point. showChart hides any open tooltip, stores the line data and chart type, then hands
 * everything to the chart. Touches come back through onTendencyChartTouched, which fills the
 * bubble's legend from the stored data and places the bubble beside the touch x. Because the
 * tooltip reads these stored fields, showChart must run before any touch. Its chart type must also
 * be non-null, since switching on a null enum throws NullPointerException.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.common.widget.chart.ClickTendencyChart;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.chart.bean.RealTimeData;
import com.baidu.commonlib.common.widget.chart.constant.TendencyLineType;
import com.baidu.commonlib.common.widget.chart.constant.YAxisSide;
import com.baidu.commonlib.common.widget.drawable.CircleColorDrawable;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.unionads.R;

import java.util.List;

public class ChartWindowLayout extends FrameLayout implements ClickTendencyChart.OnTendencyChartTouchedListener {

    /**
     * Selects the tooltip's date pattern: month charts parse yyyyMM and show yyyy-MM, day charts
     * parse yyyyMMdd and show yyyy-MM-dd.
     */
    public enum ChartType {
        MONTH_CHART,
        DAY_CHART
    }

    private Context context;
    private ClickTendencyChart chartView;
    private BubbleLayout bubbleLayout;
    private LinearLayout legendLayout;

    private List<ChartLineData> chartLineDataList;

    private ChartType chartType;

    public ChartWindowLayout(Context context) {
        super(context);
        initView(context);
    }

    public ChartWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChartWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChartWindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here. The inflated layout must provide the chart, bubble and legend
     * ids with these types, and this view registers itself for chart touches.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.layout_chart_window, this);
        chartView = (ClickTendencyChart) findViewById(R.id.chart_window_chart);
        bubbleLayout = (BubbleLayout) findViewById(R.id.chart_window_bubble);
        legendLayout = (LinearLayout) findViewById(R.id.chart_window_linear);
        chartView.setOnTouchedListener(this);
    }

    /**
     * Shortcut for showChart with model 4, no y-axis side list and the month date pattern.
     */
    public void showMonthChart(List<ChartLineData> chartLineDataList, List<Integer> chartColorList, List<TendencyLineType> chartLineType,
                               List<Boolean> beginWithZeroList, List<Integer> decimalsList) {
        showChart(4, chartLineDataList, chartColorList, chartLineType, beginWithZeroList, decimalsList, null, ChartType.MONTH_CHART);
    }

    public void showChart(int model, List<ChartLineData> chartLineDataList, List<Integer> chartColorList, List<TendencyLineType> chartLineTypeList,
                          List<Boolean> beginWithZeroList, List<Integer> decimalsList, List<YAxisSide> leftOrRightDataSideList, ChartType chartType) {
        // Hides the previous tooltip so it never describes a point from old data.
        dismiss();
        this.chartType = chartType;
        this.chartLineDataList = chartLineDataList;
        chartView.setDataAndDraw(model, chartLineDataList, chartColorList, chartLineTypeList, beginWithZeroList, decimalsList, leftOrRightDataSideList);
    }

    @Override
    public void onTendencyChartTouched(List<ChartLineData> chartData, List<Integer> chartColors, float x, int index, boolean show) {
        // Lines and colors must pair one to one, because fillTooltip looks up colors by line
        // position. A mismatch or a negative index hides the bubble instead.
        if (!hasMatchingData(chartLineDataList, chartColors) || index < 0) {
            bubbleLayout.setVisibility(GONE);
            return;
        }
        fillTooltip(chartLineDataList, chartColors, index);
        setLocationAndSize(x);
    }

    /**
     * Rebuilds the legend on each touch: a time row first, then one row per line with a colored
     * dot, name and display value at the index. A list shorter than the index falls back to its
     * first element, so names [Clicks] show Clicks at any index. Lists EmptyUtils reports as empty
     * give blank text.
     */
    private void fillTooltip(List<ChartLineData> chartData, List<Integer> chartColors, int index) {
        legendLayout.removeAllViews();
        TextView time = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_chart_window_item_time,
                legendLayout, false);
        legendLayout.addView(time);
        // setCompoundDrawables uses drawable bounds as given, so each dot gets explicit bounds of
        // 3 dp in pixels.
        int size = ConstantFunctions.dp2px(context, 3, false);
        for (int i = 0; i < chartData.size(); i++) {
            ChartLineData currData = chartData.get(i);
            View item = LayoutInflater.from(context).inflate(R.layout.layout_chart_window_item,
                    legendLayout, false);
            TextView name = item.findViewById(R.id.chart_window_item_name);
            TextView num = item.findViewById(R.id.chart_window_item_num);
            ColorDrawable colorDrawable = new CircleColorDrawable(chartColors.get(i));
            colorDrawable.setBounds(0, 0, size, size);
            name.setCompoundDrawables(colorDrawable, null, null, null);

            if (EmptyUtils.isEmpty(currData.getNames())) {
                name.setText("");
            } else if (index >= currData.getNames().size()) {
                name.setText(currData.getNames().get(0));
            } else {
                name.setText(currData.getNames().get(index));
            }

            if (EmptyUtils.isEmpty(currData.getDisplayDatas())) {
                num.setText("");
            } else if (index >= currData.getDisplayDatas().size()) {
                num.setText(currData.getDisplayDatas().get(0));
            } else {
                num.setText(currData.getDisplayDatas().get(index));
            }

            // The time row is filled from the first line whose formatted time is non-empty; later
            // lines skip the parse.
            if (time.getText().length() == 0) {
                String formatTimeText = "";
                // The point at the index is cast to RealTimeData, so chart points must be of that
                // type. Its time string is parsed with the chart type's pattern and reformatted
                // for display.
                switch (chartType) {
                    case MONTH_CHART:
                        formatTimeText = DateUtil.date2StrSafety(DateUtil.strToDate(((RealTimeData) currData.getData().get(index)).getTime(), "yyyyMM"), "yyyy-MM");
                        break;
                    case DAY_CHART:
                        formatTimeText = DateUtil.date2StrSafety(DateUtil.strToDate(((RealTimeData) currData.getData().get(index)).getTime(), "yyyyMMdd"), "yyyy-MM-dd");
                        break;
                }
                time.setText(formatTimeText);
            }
            legendLayout.addView(item);
        }
    }

    /**
     * Measures the bubble unconstrained to get its natural size, then picks a side. It goes right
     * of x if it fits there, else left, else on the wider side. Example: width 400, no padding,
     * bubble 150 wide, x at 300. That leaves 100 px on the right and 300 on the left, so the
     * bubble gets left margin 150, a right-side arrow and a 300 px width cap.
     */
    private void setLocationAndSize(float x) {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bubbleLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int popupWidth = bubbleLayout.getMeasuredWidth();
        int popupHeight = bubbleLayout.getMeasuredHeight();
        ViewGroup.LayoutParams lp = bubbleLayout.getLayoutParams();
        // The cast needs the bubble's params to be FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams)lp;

        float leftWidth = x - getPaddingLeft();
        float rightWidth = getWidth() - getPaddingLeft() - getPaddingRight() - x;
        int validHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (rightWidth >= popupWidth) {
            bubbleLayout.setDirection(BubbleLayout.DIRECTION_LEFT);
            params.setMargins((int)x, 0, 0, 0);
            bubbleLayout.setMaxWidth((int)rightWidth);
        } else if (leftWidth >= popupWidth) {
            bubbleLayout.setDirection(BubbleLayout.DIRECTION_RIGHT);
            params.setMargins((int)x - popupWidth, 0, 0, 0);
            bubbleLayout.setMaxWidth((int)leftWidth);
        } else if (rightWidth >= leftWidth) {
            bubbleLayout.setDirection(BubbleLayout.DIRECTION_LEFT);
            params.setMargins((int)x, 0, 0, 0);
            bubbleLayout.setMaxWidth((int)rightWidth);
        } else {
            bubbleLayout.setDirection(BubbleLayout.DIRECTION_RIGHT);
            // Only this fallback clamps the margin at 0, because here the bubble is wider than the
            // space left of x.
            params.setMargins((int)Math.max(x - popupWidth, 0), 0, 0, 0);
            bubbleLayout.setMaxWidth((int)leftWidth);
        }
        // setLayoutParams requests a layout, which is where BubbleLayout recomputes its arrow for
        // the new direction.
        bubbleLayout.setMaxHeight(Math.min(validHeight, popupHeight));
        bubbleLayout.setLayoutParams(params);
        bubbleLayout.setVisibility(VISIBLE);
        bubbleLayout.invalidate();
    }

    private boolean hasMatchingData(List<ChartLineData> chartData, List<Integer> chartColors) {
        return chartData != null && chartColors != null && chartData.size() == chartColors.size();
    }

    public void dismiss() {
        chartView.clickOutside();
        bubbleLayout.requestLayout();
        bubbleLayout.invalidate();
        bubbleLayout.setVisibility(GONE);
    }

}
