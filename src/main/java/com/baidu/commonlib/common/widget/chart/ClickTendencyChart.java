/*
 * Draws a multi-line trend chart of time-stamped values, with left and right Y axes, date labels
 * on the X axis and a tap-to-select marker. setDataAndDraw resets state and stores the line lists.
 * Then setPeriodType reads the date format of the first sample and picks how many points and
 * labels show, checkAndFixData pads shorter lines, and the view is invalidated. onDraw must keep
 * its order: drawCoordinate works out the Y maxima and the value per grid step, drawTrendCurve
 * turns those into pixel points stored in mPoints, and singlePointTouch reads them. A touch-down
 * only records X; the next draw picks the nearest point and reports it through
 * OnTendencyChartTouchedListener as an index from the start of the data.
 */
package com.baidu.commonlib.common.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.chart.bean.RealTimeData;
import com.baidu.commonlib.common.widget.chart.constant.TendencyLineType;
import com.baidu.commonlib.common.widget.chart.constant.YAxisSide;
import com.baidu.commonlib.common.widget.chart.util.ChartUtils;
import com.baidu.commonlib.util.EmptyUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClickTendencyChart extends View implements View.OnTouchListener {
    /**
     * 时间跨度：昨天、最近7天、最近自然周、自然月、年
     */
    public static final int YESTERDAY_TYPE = 0;
    public static final int LAST_7_TYPE = 1;
    public static final int LAST_WEEK_TYPE = 2;
    public static final int LAST_MONTH_TYPE = 3;
    /**
     * In YEAR_TYPE the point count comes from the first line's length and labels show year and
     * month; any period type not listed here falls to default branches that keep the earlier point
     * and label counts.
     */
    public static final int YEAR_TYPE = 4;
    private static final int NUM_Y_INTERVAL = 6; // Y上绘制六个坐标点
    /**
     * Copied with clone() before use, so labels written by getYScales never change these defaults;
     * slot 0 is never overwritten and stays "0".
     */
    private static final String[] DEFAULT_ARRAYS = {"0", "1", "2", "3", "4", "5"}; // 默认Y轴坐标
    /**
     * Dash and gap length as a multiple of the curve width: with a 2px curve, dashed lines
     * alternate 8px drawn and 8px blank.
     */
    private static final int WIDTH_OF_DOTTED_LINE = 4; // 宽度倍数
    private boolean isNeedInit;
    private int mColorBackground;
    private int mColorAxis; // Axis画笔颜色
    private int mColorGrid;
    private int mColorCurve;
    private int mColorText;
    private int mColorMarked; // 最近一天的点的颜色
    private int mColorMarkedTransparent;
    private int mColorSelected;
    private int mColorSelectedTransparent;
    private float mChartMarginTop;
    private float mChartMarginBottom;
    private float mChartMarginLeft;
    private float mChartMarginRight;
    private float mAxisWidth;
    private float mGridWidth;
    private float mCurveWidth;
    private float mTextSize;
    private float mInSideRadius; // 触摸选中的点的内部圆点大小
    private float mOutSideRadius; // 触摸选中的点的外部圆点大小
    private float mXTimeMarginTop;
    private float tendencyChartIntervalDistance; // Y轴相邻两点的高度差
    /**
     * Set in initRes to six interval heights; the baseline sits at mChartMarginTop plus this
     * height, and all Y pixel positions are measured up from it.
     */
    private float mTendencyChartHeight; // Y轴总体高度
    private float mDrawWidth;
    private Paint mCurvePaint;
    private Paint mDottedPaint;
    private Paint mAxisPaint;
    private Paint mGridPaint;
    private Paint mTextPaint;
    private Paint mMarkedPaint;
    private Paint mMarkedTransparentPaint;
    private Paint mSelectedPaint; // 画点时选中点的画笔，始终在最上层展示
    private Paint mSelectedTransparentPaint;
    /**
     * Full view width captured in onLayout; every X position and the X step derive from it, so
     * before layout it is 0 and so is the X step.
     */
    private float mWidth;
    private String mMarkedName = "昨日";
    /**
     * When true, drawTrendCurve rings the final point of each line, but only while the visible
     * window reaches the end of the data.
     */
    private boolean isMarkedLastData = false;
    private OnTendencyChartTouchedListener onTouchedListener;
    /**
     * Clamped in place by singlePointTouch to the first line's first and last point X, so later
     * redraws reuse the clamped value.
     */
    private float moveXOfFirst; // 第一次的point x
    private float moveYOfFirst; // 第一次的point y
    private boolean isTouched;
    /**
     * Set on touch-down and cleared by clickOutside; singlePointTouch draws the selection only
     * while it is true.
     */
    private boolean isShowWindow;
    /**
     * Each entry is an absolute data index for the line at the same position; the dotted overlay
     * starts at the point with that index and covers every later segment.
     */
    private List<Integer> mDottedLineStartPoints; // 虚线标注，下标对应数据源每组数据的位置
    private boolean isShowSundayXLabel; // 是否只显示周日的X坐标轴标注--主要针对自然月分组
    private int daysOfMonth;
    /**
     * Days of the month, counted from 1, that fall on Sunday; rebuilt by setSundays and read by
     * isPointHasXCoord, which labels visible index i when the list holds i + 1.
     */
    private List<Integer> sundaysOfMonth = new ArrayList<>();
    /**
     * Year and 1-based month read from the first sample's time by parseTimeInData; clearLastData
     * resets them to 0 so a fresh fallback date can be chosen.
     */
    private int dataYear;
    private int dataMonth;
    /**
     * Character offsets of year, month and day inside a time string, set from the first sample's
     * format and reused to slice every label, so labels only come out right when all times share
     * that format.
     */
    private int mStartIndexOfYear;
    private int mStartIndexOfMonth;
    private int mStartIndexOfDay;
    private Context mContext;
    // 数据
    private List<List<PointF>> mPoints; // 为了能统计出每条线的坐标点
    private List<ChartLineData> mDataList; // 所有数据
    /**
     * checkAndFixData pads this with the default curve colour up to the line count, so get(i)
     * works for every line.
     */
    private List<Integer> mPaintColorList; // 每条折线的颜色值集合
    /**
     * Padded with STROKE_LINE up to the line count by checkAndFixData.
     */
    private List<TendencyLineType> mPaintLineType; // 每条折线的类型，实线还是虚线或者其他，默认实线
    /**
     * A missing or short entry counts as no shadow, since getPaintByIndex checks the size first.
     */
    private List<Boolean> mIsSupportShadow; // 每条线是否需要阴影
    /**
     * Lines with no entry, or an entry other than RIGHT, are scaled and labelled against the left
     * axis.
     */
    private List<YAxisSide> mYAxisSides; // 每条线Y轴左右
    // 时间跨度：昨天、最近7天、最近自然周、自然月、年
    private int mPeriodType = -1;
    // Y轴
    private String mYLeftAxisUnit;
    /**
     * Units come from the last non-empty line on each side in calYScaleRange and are passed to
     * ChartUtils.getYFormatStr for the labels.
     */
    private String mYRightAxisUnit;
    /**
     * Value covered by one grid step on each axis. getYScales writes it during drawYCoordinateUnit
     * and drawTrendCurve reads it, which is why the axes are drawn before the curves.
     */
    private double mLeftAverageYScale = 0;
    private double mRightAverageYScale = 0;
    /**
     * Largest value seen on each axis. calYScaleRange only raises these and clearLastData sets
     * them back to 0; the minimums are pinned to 0, so negative values never widen the range.
     */
    private double mYLeftMaxValue = 0;
    private double mYLeftMinValue = 0;
    private double mYRightMaxValue = 0;
    private double mYRightMinValue = 0;
    //右边是最新数据，左边是最早日期（为了滚动适配）
    private int mDisplayStart = 0;
    /**
     * Also the divisor for the default X step, and the bound on a selectable index in
     * getSelectedPoint.
     */
    private int mDisplayPointsNum = 7;//曲线所展示的点的个数（考虑到无数据的情况，只显示已有日期，造成折线数据量不同的情况，强制添加空数据使x轴平移）
    /**
     * isPointHasXCoord spaces labels (points - 1) / (labels - 1) apart, so the first and last
     * points both get one when more than one label is wanted.
     */
    private int mDisplayXLabels = 4;//x轴坐标标签显示数（坐标轴展示数量）
    private float currentPointLineX;//最后一次触摸到的坐标x值（即轴上线的x位置）
    /**
     * Compared with each newly found index so the listener hears only about changes; -1 means
     * nothing is selected.
     */
    private int currentPointIndex = -1;//最后一次触摸坐标在数据源的位置

    /**
     * Each constructor keeps the context and runs init, so colours, sizes and paints are ready
     * before any data arrives.
     */
    public ClickTendencyChart(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClickTendencyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClickTendencyChart(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClickTendencyChart(Context context, @Nullable AttributeSet
            attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Resources must be read first, because the background colour and every paint's width and
        // colour come from them.
        initRes();
        setBackgroundColor(mColorBackground);
        initPaint();
        // The view is its own touch listener; see onTouch.
        setOnTouchListener(this);
    }

    /**
     * With no context or resources, every colour and size stays 0, which gives a zero-height chart
     * area.
     */
    private void initRes() {
        if (mContext == null) {
            return;
        }
        Resources res = getResources();
        if (res == null) {
            return;
        }
        mColorBackground = res.getColor(R.color.chart_background);
        mColorAxis = res.getColor(R.color.color_6C7B8A);
        mColorGrid = res.getColor(R.color.color_edeff1);
        mColorCurve = res.getColor(R.color.chart_curve_default);
        mColorText = res.getColor(R.color.color_666666);
        mColorMarked = res.getColor(R.color.chart_marked);
        mColorMarkedTransparent = res.getColor(R.color.chart_marked_transparent);
        mColorSelected = res.getColor(R.color.chart_selected);
        mColorSelectedTransparent = res.getColor(R.color.chart_selected_transparent);
        mChartMarginTop = res.getDimension(R.dimen.chart_marked_dot_inside_circle_radius);
        mChartMarginBottom = res.getDimension(R.dimen.param_11_dp);
        mChartMarginLeft = 0;
        mChartMarginRight = 0;
        mAxisWidth = res.getDimension(R.dimen.chart_grid_width_0_5);
        mCurveWidth = res.getDimension(R.dimen.chart_curve_width);
        mGridWidth = res.getDimension(R.dimen.chart_grid_width_0_5);
        mTextSize = res.getDimension(R.dimen.font_size_11);
        mXTimeMarginTop = res.getDimension(R.dimen.param_12_dp);
        mInSideRadius = res.getDimension(R.dimen.chart_marked_dot_inside_circle_radius);
        mOutSideRadius = res.getDimension(R.dimen.chart_marked_dot_outside_circle_radius);
        tendencyChartIntervalDistance = res.getDimension(R.dimen.chart_interval_distance);
        // Six steps high, while only levels 0 to 5 get a grid line and label, leaving one
        // unlabelled step at the top of the area.
        mTendencyChartHeight = tendencyChartIntervalDistance * NUM_Y_INTERVAL;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mCurvePaint = new Paint();
        mCurvePaint.setAntiAlias(true);
        mCurvePaint.setStrokeWidth(mCurveWidth);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setColor(mColorCurve);

        mDottedPaint = new Paint();
        mDottedPaint.setAntiAlias(true);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mDottedPaint.setStrokeWidth(mCurveWidth);
        // Starts in the background colour with equal dashes of four widths. Drawn over a solid
        // curve it blanks alternate stretches, which gives HALF_STROKE_HALF_DOTTED_LINE its dashed
        // tail; getPaintByIndex reconfigures this paint for each line.
        mDottedPaint.setColor(mColorBackground);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * WIDTH_OF_DOTTED_LINE,
                mCurveWidth * WIDTH_OF_DOTTED_LINE}, 0));

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        // Grid and axis lines are stroked at half their dimension values.
        mGridPaint.setStrokeWidth(mGridWidth / 2);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(mColorGrid);

        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setStrokeWidth(mAxisWidth / 2);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(mColorAxis);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(mCurveWidth / 2);
        mTextPaint.setColor(mColorText);
        mTextPaint.setTextSize(mTextSize);

        // The marked paints ring the newest point, a translucent outer circle under a solid inner
        // dot; the selected paint marks the touched point, and singlePointTouch replaces its
        // colour for each line.
        mMarkedPaint = new Paint();
        mMarkedPaint.setAntiAlias(true);
        mMarkedPaint.setStrokeWidth(1);
        mMarkedPaint.setColor(mColorMarked);

        mMarkedTransparentPaint = new Paint();
        mMarkedTransparentPaint.setAntiAlias(true);
        mMarkedTransparentPaint.setStrokeWidth(1);
        mMarkedTransparentPaint.setColor(mColorMarkedTransparent);

        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStrokeWidth(1);
        mSelectedPaint.setColor(mColorSelected);

        mSelectedTransparentPaint = new Paint();
        mSelectedTransparentPaint.setAntiAlias(true);
        mSelectedTransparentPaint.setStrokeWidth(1);
        mSelectedTransparentPaint.setColor(mColorSelectedTransparent);
    }

    /**
     * 设置显示参数：是否标注最后一个数据点
     *
     * @param isMarkedLast 是否标注最后一个数据点
     * @param lastDesc     标注名称
     * @param isMarked
     */
    public void setDisplayParams(boolean isMarkedLast, String lastDesc, boolean
            isMarked) {
        // isMarkedLastData is read in drawTrendCurve on each draw, so the change shows at the next
        // redraw.
        isMarkedLastData = isMarkedLast;
        mMarkedName = lastDesc;
    }

    /**
     * 设置区间：传递
     *
     * @param periodType
     */
    public void setPeriodType(int periodType) {
        // The type is kept even when the data is empty or the first sample has no time; in those
        // cases the point and label counts stay as they were.
        mPeriodType = periodType;
        if (checkEmpty()) {
            return;
        }
        // Only the first sample of the first line is parsed; its format and month drive the labels
        // of every line.
        RealTimeData tempData = (RealTimeData) mDataList.get(0).getData().get(0);
        if (tempData == null || tempData.getTime() == null) {
            return;
        }
        parseTimeInData(tempData.getTime());
        switch (mPeriodType) {
            case YESTERDAY_TYPE: // 昨日
                isShowSundayXLabel = false;
                mDisplayPointsNum = 1;
                mDisplayXLabels = 1;
                break;
            case LAST_7_TYPE: // 最近7天
            case LAST_WEEK_TYPE: // 最近自然周=最近7天
                isShowSundayXLabel = false;
                mDisplayPointsNum = 7;
                mDisplayXLabels = 7;
                break;
            case LAST_MONTH_TYPE: // 自然月--展示仅为周日的x轴文案
                isShowSundayXLabel = true;
                // 当月天数
                mDisplayPointsNum = daysOfMonth;
                // The point count is the number of days in the parsed month, e.g. 30 for April.
                // This label count uses the Sunday list from the previous data; setSundays
                // replaces the list and the count right after checkAndFixData.
                mDisplayXLabels = sundaysOfMonth.size() > 0 ? sundaysOfMonth.size() : 1;
                break;
            case YEAR_TYPE: // 最近一年12个月的data
                isShowSundayXLabel = false;
                // Shows every entry of the first line, so 12 monthly entries give 12 points;
                // isPointHasXCoord then labels every third one.
                mDisplayPointsNum = checkEmpty() ? 12 : mDataList.get(0).getData().size();
                mDisplayXLabels = 4;
                break;
            default: // 默认
                // Other types keep the previous point and label counts, such as values given
                // through setDisplayNumInXAxis.
                isShowSundayXLabel = false;
                break;
        }
    }

    /**
     * data日期格式约定：20170101/2017-01-01/201701（无法解析时使用当前日期）
     *
     * @param sampleDate 数据中的一个日期
     */
    private void parseTimeInData(String sampleDate) {
        // String.matches tests the whole string, so "20170315" fits the eight-digit form but a
        // date followed by more text fits none. In that case the offsets keep their values (0
        // after clearLastData) and year and month are read from position 0.
        if (!TextUtils.isEmpty(sampleDate)) {
            try {
                if (sampleDate.matches("^\\d{8}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 4;
                    mStartIndexOfDay = 6;
                } else if (sampleDate.matches("^\\d{4}-\\d{2}-\\d{2}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 5;
                    mStartIndexOfDay = 8;
                } else if (sampleDate.matches("^\\d{6}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 4;
                }
                // For "2017-03-15" the offsets 0 and 5 give "2017" and "03", so dataYear is 2017
                // and dataMonth 3. A parse error is printed and leaves the zeros for the fallback
                // below.
                if (sampleDate.length() >= 6) {
                    String tempYear = sampleDate.substring(mStartIndexOfYear, mStartIndexOfYear + 4);
                    String tempMonth = sampleDate.substring(mStartIndexOfMonth, mStartIndexOfMonth + 2);
                    dataYear = Integer.parseInt(tempYear);
                    dataMonth = Integer.parseInt(tempMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the current date when parsing gave nothing. Calendar months start at 0:
        // adding 1 gives the current month, while LAST_MONTH_TYPE adds nothing and lands on the
        // previous month. In March MONTH is 2, which becomes February; in January it is 0, which
        // rolls back to December of the previous year.
        if (dataYear == 0 || dataMonth == 0) {
            Calendar calendar = Calendar.getInstance();
            dataYear = calendar.get(Calendar.YEAR);
            dataMonth = calendar.get(Calendar.MONTH)
                    + (mPeriodType == LAST_MONTH_TYPE ? 0 : 1);
            if (dataMonth == 0) {
                dataMonth = 12;
                dataYear--;
            }
        }
        // Needed for the month view's point count, X step and Sunday scan.
        daysOfMonth = getDaysOfMonth(dataYear, dataMonth);
    }

    /*---------------------- start 为x轴动态展示做准备 --------------------------*/
    private float getAverageXScale() {
        // Returns the pixel gap between neighbouring points. With a 600px view and no margins, the
        // week types give 600 / 6 = 100px, so seven points span the full width; YESTERDAY_TYPE
        // gives 300px, putting its single point in the middle.
        float averageXScale = 0;
        switch (mPeriodType) {
            case YESTERDAY_TYPE:
                averageXScale = (mWidth - mChartMarginLeft - mChartMarginRight) / 2;
                break;
            case LAST_7_TYPE:
            case LAST_WEEK_TYPE:
                averageXScale = (mWidth - mChartMarginLeft - mChartMarginRight) / 6;
                break;
            case LAST_MONTH_TYPE: // 自然月
                // daysOfMonth is 0 until parseTimeInData runs, and then the step stays 0; a 31-day
                // month on 600px gives a 20px step.
                if (daysOfMonth != 0) {
                    averageXScale = (mWidth - mChartMarginLeft - mChartMarginRight)
                            / (daysOfMonth - 1);
                }
                break;
            default:  // 默认按展示点数均分
                // With one point or none, the gap is half the width, as in the yesterday case.
                averageXScale = mDisplayPointsNum > 1 ? (mWidth - mChartMarginLeft - mChartMarginRight)
                        / (mDisplayPointsNum - 1) : (mWidth - mChartMarginLeft - mChartMarginRight) / 2;
                break;
        }
        return averageXScale;
    }

    /**
     * Calendar months are 0-based, hence month - 1. clear() drops the current day, so the maximum
     * is taken for the requested month: getDaysOfMonth(2016, 2) gives 29.
     */
    private int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    /*---------------------- end 为x轴动态展示做准备 --------------------------*/

    /**
     * 设置X轴坐标数：备选
     * <p>
     * 注意XLabelsCount与dataCount一起使用，可以自动转换坐标轴显示
     *
     * @param dataCount
     * @param XLabelsCount
     */
    public void setDisplayNumInXAxis(int dataCount, int XLabelsCount) {
        // Rejected when there are more labels than points or no labels. setPeriodType overwrites
        // both counts for its five known types, so these values last through setDataAndDraw only
        // for other period types.
        if (dataCount < XLabelsCount || XLabelsCount <= 0) {
            return;
        }
        mDisplayXLabels = XLabelsCount;
        mDisplayPointsNum = dataCount;
    }

    /**
     * 设置相关数据，然后调用绘制函数
     *
     * @param periodType        时间跨度
     * @param data              初始化传递的数据
     * @param paintColorList    画笔集合
     * @param lineTypeList      线条类型：ChartLineData中的TendencyLineType（默认为实线类型）
     * @param isSupportShadow   单条线的分析是否需要阴影
     * @param dottedLineStart   虚线开始：下标为已有数据下标+1（不包括已有数据最新点）
     * @param listYAxisPosition 每条线是左右侧Y轴
     */
    public void setDataAndDraw(int periodType, List<ChartLineData> data, List<Integer> paintColorList,
                               List<TendencyLineType> lineTypeList, List<Boolean> isSupportShadow,
                               List<Integer> dottedLineStart, List<YAxisSide> listYAxisPosition) {
        // Dates, offsets and maxima must be reset first: parseTimeInData falls back to the current
        // date only when dataYear or dataMonth is 0, and calYScaleRange only ever raises the
        // maxima.
        clearLastData();
        mDataList = data;
        // Cleared so that calYScaleRange picks the units from the new lines.
        mYLeftAxisUnit = null;
        mYRightAxisUnit = null;
        mPaintColorList = paintColorList;
        mDottedLineStartPoints = dottedLineStart;
        mPaintLineType = lineTypeList;
        mYAxisSides = listYAxisPosition;
        mIsSupportShadow = isSupportShadow;
        // Must run before checkAndFixData, which derives the display start from the point count
        // set here; setSundays needs the year, month and day count parsed here.
        setPeriodType(periodType);
        // The lists passed in are changed in place: short lines are padded, and missing colours
        // and line types are appended.
        boolean hasLastData = checkAndFixData();
        if (hasLastData && isShowSundayXLabel) {
            setSundays();
        }
        invalidate();
    }

    /**
     * 设置新数据前清空一些数据
     */
    private void clearLastData() {
        mYLeftMaxValue = 0;
        mYRightMaxValue = 0;
        mYLeftMinValue = 0;
        mYRightMinValue = 0;
        dataMonth = 0;
        dataYear = 0;
        daysOfMonth = 0;
        mStartIndexOfYear = 0;
        mStartIndexOfMonth = 0;
        mStartIndexOfDay = 0;
    }

    /**
     * 获取当月所有周日日期
     */
    private void setSundays() {
        // Runs only for the month view after the data is fixed. It takes the month from dataYear,
        // dataMonth and daysOfMonth; the sample time is checked only for presence.
        if (checkEmpty()) {
            return;
        }
        RealTimeData tempData = (RealTimeData) mDataList.get(0).getData().get(0);
        if (tempData == null || tempData.getTime() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (!sundaysOfMonth.isEmpty()) {
            sundaysOfMonth.clear();
        }
        // Calendar.getInstance starts from today; setting the day on each pass before reading
        // DAY_OF_WEEK keeps the weekday in step with the day.
        calendar.set(Calendar.YEAR, dataYear);
        calendar.set(Calendar.MONTH, dataMonth - 1);
        // After a hit the loop jumps 6 plus its own 1, which is a week: if the 1st is a Sunday in
        // a 31-day month, it collects 1, 8, 15, 22 and 29.
        for (int i = 1; i <= daysOfMonth; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.SUNDAY) {
                sundaysOfMonth.add(i);
                // i是周日，直接跳到下一个周日
                i += 6;
            }
        }
        // The label count becomes the number of Sundays, which is four or five in any month.
        mDisplayXLabels = sundaysOfMonth.size();
    }

    public void setOnTouchedListener(OnTendencyChartTouchedListener listener) {
        onTouchedListener = listener;
    }

    /**
     * true or false 数据是否合法
     * 此处需要处理不规则数据：转换为规则数据让画布能绘制出数据空缺的点
     */
    private boolean checkAndFixData() {
        // Returns false only for a null or empty list; otherwise every line ends up with as many
        // entries as the longest one.
        if (EmptyUtils.isEmpty(mDataList)) {
            return false;
        }
        // 获取到最长数据的数组
        int maxSize = 0;
        int maxIndex = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            List<RealTimeData> tempData = mDataList.get(i).getData();
            if (tempData == null) {
                // A line with no data list is replaced by ChartLineData.getNewInstance() so the
                // padding below can add to it.
                mDataList.set(i, ChartLineData.getNewInstance());
                tempData = mDataList.get(i).getData();
            }
            // maxIndex marks the longest line; its times label the padding and its length sets
            // mDisplayStart. For example, 30 entries with 7 shown give a start of 23, so entries
            // 23 to 29 are drawn.
            if (maxSize < tempData.size()) {
                maxSize = tempData.size();
                maxIndex = i;
            }
        }

        //开始索引
        mDisplayStart = maxSize > mDisplayPointsNum ? maxSize - mDisplayPointsNum : 0;

        // 将所有数据统一
        for (int i = 0; i < mDataList.size(); i++) {
            List<RealTimeData> tempData = mDataList.get(i).getData();
            // Missing tail entries become 0 with the time of the longest line at the same index: a
            // 5-entry line beside a 7-entry one gains entries 5 and 6 with value 0. Padding goes
            // only at the end, so gaps inside a line are not realigned.
            for (int j = tempData.size(); j < maxSize; j++) {
                // 令data的缺失为0
                RealTimeData newData = new RealTimeData();
                newData.setData(0d);
                newData.setTime(mDataList.get(maxIndex).getData().get(j).getTime());
                tempData.add(newData);
            }
        }
        int size;
        if (mPaintColorList == null) {
            mPaintColorList = new ArrayList<>();
        }
        // Colours and line types are filled up to the line count so drawTrendCurve and
        // getPaintByIndex can index them by line.
        size = mPaintColorList.size();
        int colorCount = mDataList.size();
        if (size < colorCount) {
            for (int i = size; i < colorCount; i++) {
                mPaintColorList.add(mColorCurve);
            }
        }
        if (mPaintLineType == null) {
            mPaintLineType = new ArrayList<>();
        }
        size = mPaintLineType.size();
        if (size < colorCount) {
            for (int i = size; i < colorCount; i++) {
                mPaintLineType.add(TendencyLineType.STROKE_LINE);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The natural height is the chart area plus the top and bottom margins, the gap for the X
        // labels and vertical padding. It is used unless the parent fixes the height exactly; the
        // width is whatever the spec carries.
        int height = (int) (mTendencyChartHeight + mChartMarginTop
                + mChartMarginBottom + mXTimeMarginTop)
                + getPaddingBottom() + getPaddingTop();
        height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : height;
        setMeasuredDimension(widthSpecSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached because every X position derives from it; it is 0 until the first layout.
        mWidth = getWidth();
        mDrawWidth = mWidth - getPaddingRight() - getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first line is checked; with no data, just the baseline and the empty grid are
        // drawn.
        if (checkEmpty()) {
            drawEmptyCoordinate(canvas);
        } else {
            // step1: 绘制坐标轴
            drawCoordinate(canvas);
            // step2：绘制曲线折线
            drawTrendCurve(canvas);
            // step3：绘制触摸坐标点信息
            singlePointTouch(canvas);
        }
    }

    /**
     * Emptiness is judged on the first line only; the other methods that read mDataList.get(0)
     * rely on this.
     */
    private boolean checkEmpty() {
        return EmptyUtils.isEmpty(mDataList)
                || ChartLineData.emptyOrNull(mDataList.get(0));
    }

    /**
     * 以第一条折线的点范围限制触摸位置，
     * 在每条线上绘制选中点
     *
     * @param canvas
     */
    protected void singlePointTouch(Canvas canvas) {
        // Needs the points drawTrendCurve stored during the same draw, so it must run after it.
        if (!isShowWindow || EmptyUtils.isEmpty(mPoints) || EmptyUtils.isEmpty(mPoints.get(0))) {
            return;
        }
        // step 0: 从box到坐标点信息上的左右移动
        if (moveXOfFirst < mPoints.get(0).get(0).x) {
            moveXOfFirst = mPoints.get(0).get(0).x;
        }
        if (moveXOfFirst > mPoints.get(0).get(mPoints.get(0).size() - 1).x) {
            moveXOfFirst = mPoints.get(0).get(mPoints.get(0).size() - 1).x;
        }
        // A second clamp keeps the position inside the chart margins.
        float touchX = moveXOfFirst < mChartMarginLeft ?
                mChartMarginLeft : moveXOfFirst;
        touchX = touchX > (mWidth - mChartMarginRight) ?
                (mWidth - mChartMarginRight) : touchX;
        // step 1: Coordinate选中坐标点（空心/实心圆的中心点）
        // 虚线，坐标点在安全范围展示
        int selectedIndex = getIndexOfSelected(touchX);
        // 遍历线
        for (int i = 0, size = mPoints.size(); i < size; i++) {
            // Every line is marked at the same index in its own colour. getSelectedPoint gives the
            // bottom-left corner for an index outside the window, and currentPointLineX ends as
            // the last line's point X.
            PointF moveCoordinate = getSelectedPoint(selectedIndex, mPoints.get(i));
            mSelectedPaint.setColor(mPaintColorList.get(i));
            canvas.drawCircle(moveCoordinate.x, moveCoordinate.y, mInSideRadius,
                    mSelectedPaint);
            currentPointLineX = moveCoordinate.x;
        }
        // step 2: 移动时显示点对应的实时竖线
        canvas.drawLine(currentPointLineX, mChartMarginTop,
                currentPointLineX, mTendencyChartHeight
                        + mChartMarginTop, mAxisPaint);
        // 弹出窗口的位置由回调函数实现
        if (selectedIndex != currentPointIndex && selectedIndex != -1) {
            // Reporting only on a change keeps the listener quiet on redraws while the same point
            // stays selected; touch-up reports the same index again with isMoving false.
            currentPointIndex = selectedIndex;
            notifyListener(currentPointLineX, currentPointIndex, true);
        }
    }

    /**
     * 根据X轴坐标找到点所在索引
     */
    private int getIndexOfSelected(float X) {
        // Rounds the offset from the left margin to the nearest point: with a 100px step, a touch
        // at 240px gives round(2.4) = 2 and one at 250px gives 3. The result counts from the
        // visible window; a zero step, as before layout, and the single-point view both give 0.
        int position = 0;
        float averageXScale = getAverageXScale();
        if (averageXScale > 0) {
            if (mDisplayPointsNum == 1) {
                //一点情况
                position = 0;
            } else {
                float tempX = X - mChartMarginLeft;
                position = Math.round(tempX / averageXScale);
            }
        }
        return position;
    }

    /**
     * 根据索引获取所需要的中心点信息，超出范围时返回底部左侧默认点
     */
    private PointF getSelectedPoint(int index, List<PointF> points) {
        // A missing line or an index outside the window falls back to the bottom-left corner of
        // the chart area, so there is still a point to draw.
        if (points == null || points.size() == 0) {
            return new PointF(mChartMarginLeft,
                    mTendencyChartHeight + mChartMarginTop);
        }
        // 对应数据在显示范围之内
        if (index <= -1 || index >= mDisplayPointsNum) {
            // 默认无数据处理结果展示
            return new PointF(mChartMarginLeft,
                    mTendencyChartHeight + mChartMarginTop);
        }
        return points.get(index);
    }

    /**
     * 根据X轴坐标找到点所在索引
     *
     * @param X
     * @param data
     * @return 无数据时返回-1
     */
    private int getPointAreaIndex(float X, List<RealTimeData> data, List<PointF> points) {
        // Returns -1 when there are no points or more points than data entries. Otherwise X picks
        // the nearer of the two points around it: with points at 0, 100 and 200, X = 140 lies in
        // [100, 200) with midpoint 150 and gives 1, while 160 gives 2. X before the first point,
        // or at or past the last, gives the last index.
        if (points == null || data == null || points.size() - 1 < 0 || points.size() - 1 >=
                data.size()) {
            // 返回无数据
            return -1;
        }
        int index = points.size() - 1;
        //临近点算选中，即两点中间值而不必全在区间内
        for (int i = 0; i < points.size() - 1; i++) {
            if (X >= points.get(i).x && X < points.get(i + 1).x) {
                index = X <= (points.get(i).x + points.get(i + 1).x) / 2 ? i : i + 1;
                break;
            }
        }
        return index;
    }

    /**
     * 绘制空坐标系
     *
     * @param canvas
     */
    private void drawEmptyCoordinate(Canvas canvas) {
        // Draws the baseline and grid lines at levels 1 to 5 without labels, matching the layout
        // of the filled chart.
        canvas.drawLine(mChartMarginLeft, mChartMarginTop + mTendencyChartHeight,
                mWidth - mChartMarginRight, mChartMarginTop + mTendencyChartHeight, mAxisPaint);
        Path path = new Path();
        for (int i = 1; i < NUM_Y_INTERVAL; i++) {
            float offsetY = mChartMarginTop + mTendencyChartHeight
                    - i * tendencyChartIntervalDistance;
            path.moveTo(mChartMarginLeft, offsetY);
            path.lineTo(mWidth - mChartMarginRight, offsetY);
            canvas.drawPath(path, mGridPaint);
        }
    }

    /**
     * 绘制坐标系
     *
     * @param canvas
     */
    private void drawCoordinate(Canvas canvas) {
        // The Y-label call here also computes the axis ranges and the per-step values that
        // drawTrendCurve reads next.
        canvas.drawLine(mChartMarginLeft, mChartMarginTop + mTendencyChartHeight,
                mWidth - mChartMarginRight, mChartMarginTop + mTendencyChartHeight, mAxisPaint);
        drawXCoordinateTime(canvas);
        drawYCoordinateUnit(canvas);
    }

    /**
     * 绘制X轴坐标：自适应当前绘制总个数
     *
     * @param canvas 画布填充X
     */
    private void drawXCoordinateTime(Canvas canvas) {
        float mAverageXScale = getAverageXScale();
        // Text baseline under the chart area: chart bottom plus the label gap and one text size,
        // raised by 5px.
        float yTop = mChartMarginTop + mTendencyChartHeight + mXTimeMarginTop + mTextSize - 5;
        for (int i = 0; i < mDisplayPointsNum; i++) {
            if (isPointHasXCoord(i)) {
                // 获取X轴文字
                String text = getXCoordinate(i);
                float measureText = mTextPaint.measureText(text);
                // 动态展示X轴
                float xLeft = mChartMarginLeft + i * mAverageXScale;
                // A lone point sits one step right of the margin. Adding half the text width here
                // and taking off the full width on the next line centres its label: with a 300px
                // step and 40px text, it spans 280 to 320px.
                xLeft = mDisplayPointsNum == 1 ? xLeft + mAverageXScale + measureText / 2 : xLeft;
                // The last label ends at its point and the first starts at it, so neither runs off
                // the view; the others are centred.
                xLeft = i == mDisplayPointsNum - 1 ? xLeft - measureText :
                        (i == 0 ? xLeft : xLeft - measureText / 2);
                canvas.drawText(text, xLeft, yTop, mTextPaint);
            }
        }
    }

    /**
     * 绘制X轴坐标点是否所需判断根据时间跨度和具体的日期显示
     *
     * @param index
     * @return
     */
    private boolean isPointHasXCoord(int index) {
        boolean result;
        // With fewer than five points every point is labelled; in the month view a label goes on
        // each day whose 1-based number is a Sunday.
        if (checkEmpty()) {
            return false;
        }
        if (mDisplayPointsNum < 5) {
            return true;
        } else {
            // 调整展示频率
            if (isShowSundayXLabel) {
                result = sundaysOfMonth.contains(index + 1);
            } else {
                // Distances are measured in data indexes from the window start. With 12 points and
                // 4 labels the spacing is 11 / 3 = 3, so visible points 0, 3, 6 and 9 get labels;
                // 7 points with 7 labels give a spacing of 1 and label them all.
                index = index + mDisplayStart;
                int totalSize = mDataList.get(0).getData().size();
                int startIndex = totalSize > mDisplayPointsNum
                        ? totalSize - mDisplayPointsNum : 0;
                int intervalPoints = mDisplayPointsNum / mDisplayXLabels;
                // 多于一个标签时首尾都展示
                intervalPoints = mDisplayXLabels > 1
                        ? (mDisplayPointsNum - 1) / (mDisplayXLabels - 1) : intervalPoints;
                if (intervalPoints != 0) {
                    int delta = index > startIndex ? index - startIndex : startIndex - index;
                    result = delta % intervalPoints == 0;
                } else {
                    // A spacing of 0, which happens when labels outnumber points, hides every
                    // label.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 坐标刻度值 + Y 轴坐标
     *
     * @param canvas
     */
    private void drawYCoordinateUnit(Canvas canvas) {
        float offsetY;
        float yLabelXCoord;
        // 反求数据
        calYScaleRange();
        String[] yLeftValues = getYScales(false); // Y轴显示：不考虑全为0的情况
        String[] yRightValues = getYScales(true);
        Path path = new Path();
        // Levels 0 to 5 go up from the baseline one grid step each. The baseline is the axis line,
        // so grid lines start at level 1, and each label sits 4px above its line.
        for (int i = 0; i < NUM_Y_INTERVAL; i++) {
            offsetY = mChartMarginTop + mTendencyChartHeight
                    - i * tendencyChartIntervalDistance;
            // 文字下部是线条，所以需要有上-0线，下-5线
            if (i != 0) {
                path.moveTo(mChartMarginLeft, offsetY);
                path.lineTo(mWidth - mChartMarginRight, offsetY);
                canvas.drawPath(path, mGridPaint);
            }
            // getYScales never returns null, so left labels are always drawn, falling back to 0 to
            // 5 when no left line has a positive value.
            if (yLeftValues != null) {
                yLabelXCoord = mChartMarginLeft;
                canvas.drawText(yLeftValues[i], yLabelXCoord, offsetY - 4, mTextPaint);
            }
            // Right labels end at the right edge and appear only when some right-axis line has a
            // value above 0.
            if (yRightValues != null && i < yRightValues.length
                    && mYRightMaxValue > mYRightMinValue) {
                float width = mTextPaint.measureText(yRightValues[i]);
                yLabelXCoord = mWidth - mChartMarginRight - width;
                canvas.drawText(yRightValues[i], yLabelXCoord, offsetY - 4, mTextPaint);
            }
        }
    }

    /***
     * 获取X轴坐标坐标值
     * 左/右/中、大小间隔、X轴显示种类（日期、0-n）
     *
     * @param index 返回的index是与数组一致从0开始
     * @return
     */
    private String getXCoordinate(int index) {
        // The day views slice month and day from the time, so "2017-03-05" gives "03/05". When the
        // entry is missing or the string is too short, the visible index is shown instead.
        switch (mPeriodType) {
            case YESTERDAY_TYPE:
            case LAST_7_TYPE:
            case LAST_WEEK_TYPE:
                if (mDisplayStart + index < mDataList.get(0).getData().size()) {
                    String strTime = mDataList.get(0).getData().get(mDisplayStart + index).getTime();
                    // 数据格式处理说明
                    if (strTime != null && strTime.length() >= mStartIndexOfDay + 2) {
                        String strMonth = strTime.substring
                                (mStartIndexOfMonth, mStartIndexOfMonth + 2);
                        String strDay = strTime.substring(mStartIndexOfDay,
                                mStartIndexOfDay + 2);
                        return strMonth + "/" + strDay;
                    }
                }
                return String.valueOf(index);
            case LAST_MONTH_TYPE: // 展示每个月天数
                // indexs = 0...30
                return getDate(index + 1);
            // The year view slices year and month, so "201703" gives "2017-03".
            case YEAR_TYPE: // 最近一年 || 12个月的时间
                if (mDisplayStart + index < mDataList.get(0).getData().size()) {
                    String tempTime = mDataList.get(0).getData().get(mDisplayStart + index).getTime();
                    // 数据格式处理
                    if (tempTime != null && tempTime.length() >= mStartIndexOfMonth + 2) {
                        String strYear = tempTime.substring
                                (mStartIndexOfYear, mStartIndexOfYear + 4);
                        String strMonth = tempTime.substring
                                (mStartIndexOfMonth, mStartIndexOfMonth + 2);
                        return strYear + "-" + strMonth;
                    }
                }
                return String.valueOf(index);
            default:
                return String.valueOf(index);
        }
    }

    /**
     * 拼接并获取X轴对应日期
     *
     * @param tick 每月中每天标注
     * @return
     */
    private String getDate(int tick) {
        // Pads both parts to two digits: month 3 and tick 7 give "03/07", and month 11 with tick
        // 21 gives "11/21".
        if (tick < 10) {
            return (dataMonth < 10 ? "0" : "") + dataMonth + "/0" + tick;
        } else {
            return (dataMonth < 10 ? "0" : "") + dataMonth + "/" + tick;
        }
    }

    /**
     * 反求刻度尺（轴、条线等）范围
     */
    private void calYScaleRange() {
        // Runs on every draw but only raises the stored maxima, so redrawing the same data keeps
        // the same range. A line joins the right axis only when its side entry is RIGHT.
        boolean isRightYAxis;
        for (int i = 0; i < mDataList.size(); i++) {
            ChartLineData chartLineData = mDataList.get(i);
            if (ChartLineData.emptyOrNull(chartLineData)) {
                continue;
            }
            // Y轴右侧取最大值。Y轴左侧取最大值。然后单独计算
            isRightYAxis = mYAxisSides != null && mYAxisSides.size() > i
                    && mYAxisSides.get(i) == YAxisSide.RIGHT;
            if (isRightYAxis) {
                // When several lines share a side, the last non-empty one sets that side's unit.
                mYRightAxisUnit = chartLineData.getDataUnit();
            } else {
                mYLeftAxisUnit = chartLineData.getDataUnit();
            }

            for (RealTimeData realTimeData : chartLineData.getData()) {
                if (isRightYAxis) {
                    mYRightMaxValue = realTimeData.getData() > mYRightMaxValue
                            ? realTimeData.getData() : mYRightMaxValue;
                } else {
                    mYLeftMaxValue = realTimeData.getData() > mYLeftMaxValue
                            ? realTimeData.getData() : mYLeftMaxValue;
                }
            }
        }
        // Both axes start at zero, so the scale covers 0 up to the maximum; if every value is 0 or
        // negative, the maximum stays 0 and the default labels are used.
        mYLeftMinValue = 0;
        mYRightMinValue = 0;
    }

    /**
     * 获取Y轴坐标
     * 计算结果
     *
     * @param isRightYAxis 是否为右侧坐标轴
     * @return 如0、250万、500万....（从下到上）
     */
    private String[] getYScales(boolean isRightYAxis) {
        String unit = isRightYAxis ? mYRightAxisUnit : mYLeftAxisUnit;
        double maxValue = isRightYAxis ? mYRightMaxValue : mYLeftMaxValue;
        double minValue = isRightYAxis ? mYRightMinValue : mYLeftMinValue;
        String[] strings = DEFAULT_ARRAYS.clone();
        // Only a positive span is scaled: a maximum of 600 gives a raw step of 100 per grid line
        // before ChartUtils may adjust it. Steps below 1 go through getDecimalScale, steps whose
        // two-decimal text is not an integer go through getIntegerScale, and the rest stay as they
        // are.
        if (maxValue > minValue) {
            double min = maxValue - minValue;
            double average = min / NUM_Y_INTERVAL;
            String maxDoubleValue = average > 1 ? ChartUtils.getTwoDecimal(average) : String.valueOf(average);
            // A null formatted value leaves the default labels and the stored step unchanged.
            if (maxDoubleValue == null) {
                return strings;
            }
            average = average < 1 ? ChartUtils.getDecimalScale(average) :
                    (!ChartUtils.isInteger(maxDoubleValue)
                            ? ChartUtils.getIntegerScale(average, false) : average);
            // The step is kept for drawTrendCurve, which turns values into heights with it.
            if (isRightYAxis) {
                mRightAverageYScale = average;
            } else {
                mLeftAverageYScale = average;
            }
            // Slot 0 keeps the default "0", since the minimum is 0; slots 1 to 5 are formatted by
            // ChartUtils from the minimum, step, level and unit.
            for (int i = 1; i < NUM_Y_INTERVAL; i++) {
                // 规范化：返回单位
                strings[i] = ChartUtils.getYFormatStr(minValue, average, i, unit);
            }
            return strings;
        } else {
            // 默认
            return strings;
        }
    }

    /**
     * 绘制曲线折线
     * 注意比例转换
     *
     * @param canvas
     */
    private void drawTrendCurve(Canvas canvas) {
        float xLeft;
        float yTop;
        float yBottom;
        // 单位值边界
        double minValue;
        float averageXScale = getAverageXScale();
        float bottomY = mChartMarginTop + mTendencyChartHeight;
        if (mPoints == null) {
            mPoints = new ArrayList<>();
        }
        mPoints.clear(); // 前面数据out，后面数据in，达到覆盖目的
        for (int i = 0; i < mDataList.size(); i++) {
            boolean isRightAxis = mYAxisSides != null && mYAxisSides.size() > i
                    && mYAxisSides.get(i) == YAxisSide.RIGHT;
            minValue = isRightAxis ? mYRightMinValue : mYLeftMinValue;
            // Value per pixel: one grid step's value divided by its height. With a step of 100 and
            // a 50px interval this is 2, so a value of 300 is drawn 150px above the baseline. It
            // is 0 when the axis has no positive values, and then the points lie on the baseline.
            float averageYScale = (float) (isRightAxis ? mRightAverageYScale : mLeftAverageYScale)
                    / tendencyChartIntervalDistance;
            List<RealTimeData> dataList = mDataList.get(i)
                    .getData();
            // 折线路径
            Path path = new Path();
            // 虚线路径
            Path dottedPath = new Path();
            List<PointF> pf = new ArrayList<>(); // 单条线点集合
            PointF startPointF;
            PointF endPointF;
            // The single-point view draws the last entry as a dot in the middle of the width; the
            // BigDecimal division keeps six decimals.
            if (mDisplayPointsNum == 1) {
                // 昨日数据
                PointF pointF;
                if (averageYScale == 0) {
                    // 0值，表示没有数据
                    pointF = new PointF(mChartMarginLeft + averageXScale, bottomY);
                } else {
                    double h = new BigDecimal(String.valueOf(dataList.get(dataList.size() - 1).getData())).
                            divide(new BigDecimal(String.valueOf(averageYScale)), 6, RoundingMode.HALF_UP).floatValue();
                    pointF = new PointF(
                            mChartMarginLeft + averageXScale,
                            bottomY - (float) h);
                }
                pf.add(pointF);
                canvas.drawCircle(pointF.x, pointF.y, 2, getPaintByIndex(i));
            } else {
                // Segment j joins visible point j - 1 to point j and stops early when the data
                // ends before the window is full. The first segment also records its start point,
                // so pf holds one point per visible entry.
                for (int j = 1; j < mDisplayPointsNum; j++) {
                    if (mDisplayStart + j >= dataList.size()) {
                        break;
                    }
                    // 划线
                    RealTimeData prevData = dataList.get(mDisplayStart + j - 1);
                    RealTimeData data = dataList.get(mDisplayStart + j);
                    if (prevData == null || data == null) {
                        // A null entry ends the whole pass: this line is not stroked, later lines
                        // are not computed, and mPoints holds only the earlier lines for this
                        // frame.
                        return;
                    }
                    double h1 = prevData.getData() - minValue; // 前值
                    double h2 = data.getData() - minValue; // 后值
                    if (averageYScale == 0) {
                        // 都在零坐标轴上
                        xLeft = mChartMarginLeft + (j - 1) * averageXScale;
                        yTop = bottomY;
                        startPointF = new PointF(xLeft, yTop);

                        xLeft = mChartMarginLeft + j * averageXScale;
                        yTop = bottomY;
                        endPointF = new PointF(xLeft, yTop);
                    } else {
                        xLeft = mChartMarginLeft + (j - 1) * averageXScale;
                        yTop = bottomY - (float) (h1 / averageYScale);
                        startPointF = new PointF(xLeft, yTop);

                        xLeft = mChartMarginLeft + j * averageXScale;
                        yBottom = bottomY - (float) (h2 / averageYScale);
                        endPointF = new PointF(xLeft, yBottom);
                    }
                    if (j == 1) {
                        path.moveTo(startPointF.x, startPointF.y);
                        pf.add(startPointF);
                    }
                    // Both control points sit at the horizontal midpoint, one at each end's
                    // height, so the curve leaves and enters every point flat and never goes
                    // beyond the two values it joins.
                    pf.add(endPointF);
                    // 贝塞尔曲线
                    path.cubicTo(
                            (endPointF.x - startPointF.x) / 2 + startPointF.x,
                            startPointF.y,
                            startPointF.x + (endPointF.x - startPointF.x) / 2,
                            endPointF.y,
                            endPointF.x,
                            endPointF.y);
                    // 虚线操作
                    if (mPaintLineType.get(i) == TendencyLineType.HALF_STROKE_HALF_DOTTED_LINE
                            && mDottedLineStartPoints != null
                            && mDottedLineStartPoints.size() > i
                            && mDottedLineStartPoints.get(i) != null) {
                        // With a start of 25 and a window start of 23, the dotted path begins at
                        // visible point 2 and then follows every later segment with the same
                        // curve.
                        if (mDisplayStart + j == mDottedLineStartPoints.get(i)) {
                            dottedPath.moveTo(endPointF.x, endPointF.y);
                        } else if (mDisplayStart + j > mDottedLineStartPoints.get(i)) {
                            dottedPath.cubicTo((endPointF.x - startPointF.x) / 2 + startPointF.x,
                                    startPointF.y,
                                    startPointF.x + (endPointF.x - startPointF.x) / 2,
                                    endPointF.y,
                                    endPointF.x,
                                    endPointF.y);
                        }
                    }
                }
                // The solid curve is stroked first so the dashed overlay in the background colour
                // can blank parts of it; this getPaintByIndex call has just set mDottedPaint up
                // for that.
                canvas.drawPath(path, getPaintByIndex(i));
                if (mPaintLineType.get(i) == TendencyLineType.HALF_STROKE_HALF_DOTTED_LINE) {
                    // 绘制虚线
                    canvas.drawPath(dottedPath, mDottedPaint);
                }
            }
            int cleanSize = pf.size();
            mPoints.add(pf); //每条线的适配关系（点）
            // The marker is drawn only when the window reaches the end of the first line's data.
            // It goes on the last stored point of each line, a translucent outer ring under a
            // solid dot.
            if (isMarkedLastData && cleanSize > 0
                    && mDisplayStart + mDisplayPointsNum >= mDataList.get(0).getData().size()) {
                // 当前数据已经展示出来了最后的数据点，标注最后一个点
                cleanSize -= 1;
                canvas.drawCircle(pf.get(cleanSize).x, pf.get(cleanSize).y,
                        mOutSideRadius, mMarkedTransparentPaint);
                canvas.drawCircle(pf.get(cleanSize).x, pf.get(cleanSize).y,
                        mInSideRadius, mMarkedPaint);
            }
        }
    }

    /**
     * 获取曲线样式
     *
     * @param index 索引
     * @return
     */
    private Paint getPaintByIndex(int index) {
        boolean isSupportShadow;
        // Returns one of two shared paints set up for this line, so a returned paint holds only
        // until the next call. Styles are reset to STROKE first so a fill from an earlier shadowed
        // line does not carry over; with a shadow, FILL_AND_STROKE fills the area the path closes.
        isSupportShadow = mIsSupportShadow != null && mIsSupportShadow.size() > index && mIsSupportShadow.get(index);
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        switch (mPaintLineType.get(index)) {
            case STROKE_LINE:
                break;
            case POINT_LINE:
                // Dash and gap are each one curve width, which gives dots.
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth, mCurveWidth}, 0));
                if (isSupportShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            case DOTTED_LINE:
                //虚线宽度
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * WIDTH_OF_DOTTED_LINE,
                        mCurveWidth * WIDTH_OF_DOTTED_LINE}, 0));
                if (isSupportShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            case STROKE_DOTTED_LINE:
                // Pattern: a long dash of eight widths, a gap, a dot of one width, and a gap.
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * 8, mCurveWidth, mCurveWidth,
                        mCurveWidth}, 0));
                if (isSupportShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            // This type strokes its curve with mCurvePaint below; the dotted paint is only
            // prepared in the background colour for the overlay drawn after the curve.
            case HALF_STROKE_HALF_DOTTED_LINE:
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * WIDTH_OF_DOTTED_LINE,
                        mCurveWidth * WIDTH_OF_DOTTED_LINE}, 0));
                mDottedPaint.setColor(mColorBackground);
        }
        if (isSupportShadow) {
            mCurvePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        mCurvePaint.setColor(mPaintColorList.get(index));
        return mCurvePaint;
    }

    /**
     * @param evenX
     * @param position
     * @param isTouched
     */
    private void notifyListener(float evenX, int position, boolean isTouched) {
        // Adds mDisplayStart so the listener gets an index into the full data lists rather than
        // into the visible window: visible point 2 with a start of 23 is reported as 25.
        if (onTouchedListener != null) {
            onTouchedListener.onTendencyChartTouched(mDataList, mPaintColorList, evenX, position
                    + mDisplayStart, isTouched);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Move events are ignored, so the selection changes only on a new touch-down; returning
        // true keeps the view receiving the rest of each gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouched = false;
                // currentPointIndex is kept after the touch ends, so tapping the same point again
                // does not report it as moving until clickOutside resets it.
                if (currentPointIndex != -1) {
                    notifyListener(currentPointLineX, currentPointIndex, false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Only the position is stored here; the index is found and reported during the
                // redraw this triggers.
                moveXOfFirst = event.getX(0);
                moveYOfFirst = event.getY(0);
                isTouched = true;
                isShowWindow = true;
                invalidate(); // 立刻更新
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Hides the selection and forgets the index, so the next touch-down reports its point even if
     * it is the same one.
     */
    public void clickOutside() {
        isShowWindow = false;
        currentPointIndex = -1;
        invalidate();
    }

    // 定义的对外接口
    public interface OnTendencyChartTouchedListener {
        /**
         * 折线趋势图对外事件
         *
         * @param dataList
         * @param colorList
         * @param evenX
         * @param position
         * @param isMoving  true 选中点变化 false 触摸结束
         */
        void onTendencyChartTouched(List<ChartLineData> dataList, List<Integer> colorList,
                                    float evenX, int position, boolean isMoving);
    }
}
