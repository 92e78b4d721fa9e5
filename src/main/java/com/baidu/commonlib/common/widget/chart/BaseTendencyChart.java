/*
 * Draws one or more trend curves over a five-interval grid, with left and optional right Y-axis
 * labels and sampled X-axis date labels, and lets the user press and drag to highlight the points
 * under a vertical guide line. Callers pass series through setDataAndDraw, which resets the
 * derived date and range state, picks point and label counts from a period type and the first
 * point's time string, pads shorter series to the longest one, and requests a redraw. onDraw draws
 * the axis and labels first, because getYScales stores the per-interval value step that
 * drawTrendCurve then uses to place points. drawTrendCurve also rebuilds mPoints, the screen
 * points that the press-and-drag highlight reads back. A press held past the tap timeout turns on
 * long-press mode; each later redraw draws the guide line and reports index changes to the
 * listener until the finger is lifted.
 */
package com.baidu.commonlib.common.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.widget.chart.bean.RealTimeData;
import com.baidu.commonlib.common.widget.chart.constant.TendencyLineType;
import com.baidu.commonlib.common.widget.chart.constant.YAxisSide;
import com.baidu.commonlib.common.widget.chart.util.ChartUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The view is its own OnTouchListener, so all gestures go through onTouch; horizontal layout uses
 * the screen width, not the measured view width.
 */
public class BaseTendencyChart extends View implements View.OnTouchListener {

    /**
     * Period types that select point spacing, label count and label format in setPeriodType,
     * getAverageXScale and getXCoordinate; any other value falls to the default branches.
     */
    public static final int YESTERDAY_TYPE = 0;
    public static final int LAST_7_TYPE = 1;
    public static final int LAST_WEEK_TYPE = 2;
    public static final int LAST_MONTH_TYPE = 3;
    public static final int YEAR_TYPE = 4;
    /**
     * Multiplier of the curve width that gives the dash and gap length of the initial dotted
     * paint.
     */
    private static final int WIDTH_OF_DOTTED_LINE = 4;
    /**
     * Number of labelled Y rows: labels sit at rows 0 to 4 and the value step is the range divided
     * by 5, so the maximum itself lands on the unlabelled top edge of the plot.
     */
    private static final int NUM_Y_INTERVAL = 5;
    /**
     * 坐标轴颜色
     */
    private int mColorAxis;
    /**
     * 栅格颜色
     */
    private int mColorGrid;
    /**
     * 坐标轴上文字的颜色
     */
    private int mColorText;
    /**
     * 背景颜色
     */
    private int mColorBackground;
    /**
     * 默认缺省的曲线颜色
     */
    private int mColorCurve;
    /**
     * 标识点的颜色
     */
    private int mColorMarked;
    /**
     * 标识点的半透明颜色
     */
    private int mColorMarkedTransparent;
    /**
     * 点击时点的颜色
     */
    private int mColorSelected;
    /**
     * 点击时点的半透明颜色
     */
    private int mColorSelectedTransparent;
    /**
     * 坐标轴宽度
     */
    private float mAxisWidth;
    /**
     * 曲线宽度
     */
    private float mCurveWidth;
    /**
     * 栅格宽度
     */
    private float mGridWidth;
    /**
     * 文字大小
     */

    private float mTextSize;
    /**
     * 图表上下左右边距
     */
    private float mChartMarginTop;
    private float mChartMarginBottom;
    private float mChartMarginLeft;
    private float mChartMarginRight;
    /**
     * 绘制坐标轴y轴label的画笔
     */
    private Paint mTextPaint;
    /**
     * 绘制坐标轴的画笔
     */
    private Paint mAxisPaint;

    /**
     * Right edge of the plot is this width minus the right margin.
     */
    private float mScreenWidth;// 屏幕宽度
    /**
     * Last touch position; the X value is the guide line position and may be clamped to the first
     * and last plotted points.
     */
    private float moveYOfFirst;
    private float moveXOfFirst;
    private Paint mCurvePaint;// 绘制曲线的画笔
    private Paint mDottedPaint;// 绘制曲线的虚线的画笔
    private Paint mGridPaint;// 绘制网格的画笔
    /**
     * Pixel height of one grid interval; it also converts value steps into pixels when curves are
     * placed.
     */
    private float tendencyChartIntervalDistance;// 折线图绘制区域格子的长度
    /**
     * Set in initRes to five intervals, matching NUM_Y_INTERVAL.
     */
    private float mTendencyChartHeight;// 折线图绘制区域（格子数）的高度

    // 选中状态绘制的一组画笔
    private Paint mSelectedPaint;
    private Paint mSelectedTransparentPaint;
    // 标识状态绘制的一组画笔
    private Paint mMarkedPaint;
    private Paint mMarkedTransparentPaint;
    private float mInSideRadius;// 标识或者选中点里面小圆的半径
    private float mOutSideRadius;// 标识或者选中点外面透明色圆的半径
    private Context mContext;
    /**
     * Receives selection changes found in onPointMove and the release in onTouch.
     */
    private OnTendencyChartTouchedListener onTouchedListener;

    /**
     * 需要绘制的曲线对象的集合，每个点默认都会有xy刻度值
     */
    private List<List<RealTimeData>> mDataList;
    /**
     * 和上面点集一一对应的屏幕坐标点的集合
     */
    private List<List<PointF>> mPoints;
    /**
     * 相应的画笔颜色集合
     */
    private List<Integer> mPaintColorList;
    /**
     * 表征各条曲线的画线方式
     */
    private List<TendencyLineType> mPaintLineType;

    /**
     * 每条曲线的y轴属于哪个轴
     */
    private List<YAxisSide> mYAxisSides;

    /**
     * 各条曲线是否带有阴影，默认不带
     */
    private List<Boolean> mIsSupportShadow;

    /**
     * 各条曲线的点从哪个点开始为虚线
     */
    private List<Integer> mDottedLineStartPoints;

    /**
     * 标识名称，默认昨日
     */
    private String mMarkedName = "昨日";
    /**
     * 是否默认标识最后一点
     */
    private boolean isMarkedLastData = false;
    /**
     * Both counts are overwritten by setPeriodType for the known types and by
     * setDisplayNumInXAxis.
     */
    private int mDisplayPointsNum = 7;// 横坐标显示这么多个点
    private int mDisplayXLabels = 4;// 横坐标显示这么多个label
    /**
     * 一个月中哪几天是周日，如果返回时间中包含日期，则横坐标显示周日
     */
    private List<Integer> sundaysOfMonth = new ArrayList<>();
    /**
     * Set only in setPeriodType, true only for LAST_MONTH_TYPE; it switches X labels to the
     * Sundays list.
     */
    private boolean isShowSundayXLabel;
    /**
     * Year, month and day count of the displayed data; clearLastData sets them to 0, which makes
     * parseTimeInData fall back to the calendar.
     */
    private int dataYear;
    private int dataMonth;
    private int daysOfMonth;
    // 从索引为mDisplayStart的数据开始向后显示mDisplayPointsNum个点
    private int mDisplayStart = 0;
    // 类型：昨日、近7天、上周、上月、每年
    private int mPeriodType = -1;
    /**
     * 平均y轴长度
     */
    private double mLeftAverageYScale = 0;
    /**
     * Ranges per axis: calYScaleRange only raises the maxima and sets both minima to 0, and
     * clearLastData resets all of them for new data.
     */
    private double mRightAverageYScale = 0;
    private double mYLeftMaxValue = 0;
    private double mYLeftMinValue = 0;
    private double mYRightMaxValue = 0;
    private double mYRightMinValue = 0;

    /**
     * 是否处于长按选中状态
     */
    private boolean isLongPress = false;
    /**
     * Index within the visible window last sent to the listener, or -1 when nothing is selected;
     * it stops repeated notifications while the finger stays on one point.
     */
    private int currentPointIndex = -1;
    private float mTextYScaleOffset = 4.0f;// y轴文本坐标需要整体向上偏移的距离

    /**
     * True while a press may still become a long press; CheckForTap, ACTION_UP and ACTION_CANCEL
     * clear it.
     */
    private boolean isDown;
    /**
     * Posted on ACTION_DOWN so a press still held after the tap timeout starts long-press mode.
     */
    protected CheckForTap checkForTap = new CheckForTap();
    /**
     * Character offsets of year, month and day inside a time string, chosen by parseTimeInData
     * from the string's format.
     */
    private int mStartIndexOfYear;
    private int mStartIndexOfMonth;
    private int mStartIndexOfDay;

    /**
     * Every constructor stores the context before init, because initRes reads the window service
     * through it.
     */
    public BaseTendencyChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public BaseTendencyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseTendencyChart(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Resources must load before the background is set and paints are built, since both read the
     * loaded colors and dimensions.
     */
    private void init() {
        initRes();
        setBackgroundColor(mColorBackground);
        initPaint();
        setOnTouchListener(this);
    }

    /**
     * With a null context or resources it returns early and leaves colors, sizes and screen width
     * at 0.
     */
    private void initRes() {
        if (mContext == null) {
            return;
        }
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        mColorBackground = resources.getColor(R.color.chart_background);
        mColorAxis = resources.getColor(R.color.chart_axis);
        mColorGrid = resources.getColor(R.color.chart_grid);
        mColorCurve = resources.getColor(R.color.chart_curve_default);
        mColorText = resources.getColor(R.color.chart_text);
        mColorMarked = resources.getColor(R.color.chart_marked);
        mColorMarkedTransparent = resources
                .getColor(R.color.chart_marked_transparent);
        mColorSelected = resources.getColor(R.color.chart_selected);
        mColorSelectedTransparent = resources
                .getColor(R.color.chart_selected_transparent);


        mChartMarginTop = resources.getDimension(R.dimen.chart_margin_top);
        mChartMarginBottom = resources.getDimension(R.dimen.chart_margin_bottom);
        mChartMarginLeft = resources.getDimension(R.dimen.chart_margin_left);
        mChartMarginRight = resources.getDimension(R.dimen.chart_margin_right);

        mAxisWidth = resources.getDimension(R.dimen.chart_axis_width);
        mCurveWidth = resources.getDimension(R.dimen.chart_curve_width);
        mGridWidth = resources.getDimension(R.dimen.chart_grid_width);
        mTextSize = resources.getDimension(R.dimen.chart_text_size);
        mInSideRadius = resources.getDimension(R.dimen.chart_marked_dot_inside_circle_radius);
        mOutSideRadius = resources.getDimension(R.dimen.chart_marked_dot_outside_circle_radius);

        tendencyChartIntervalDistance = resources.getDimension(R.dimen.chart_interval_distance);
        // The plot height is fixed at five grid intervals, whatever height the view gets.
        mTendencyChartHeight = 5 * tendencyChartIntervalDistance;

        // The display width is read once here and is not updated afterwards.
        mScreenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * Builds every paint once; getPaintByIndex later changes the curve and dotted paints for each
     * series.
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
        // Background-colored dashes drawn over a solid curve hide every other stretch of it;
        // drawTrendCurve uses this for the dashed tail of HALF_STROKE_HALF_DOTTED_LINE series.
        mDottedPaint.setColor(mColorBackground);
        mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * WIDTH_OF_DOTTED_LINE, mCurveWidth
                * WIDTH_OF_DOTTED_LINE}, 0));

        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStrokeWidth(mGridWidth);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(mColorGrid);
        // Grid dash lengths are raw pixels (12 on, 4 off), so they are not scaled with screen
        // density.
        mGridPaint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 1));

        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setStrokeWidth(mAxisWidth);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(mColorAxis);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(mCurveWidth / 2);
        mTextPaint.setColor(mColorText);
        mTextPaint.setTextSize(mTextSize);

        // The marker and selection paints keep the default fill style, so drawCircle gives solid
        // dots.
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
     * 设置是否默认标识最后一点以及标识的名称
     *
     * @param isMarkedLastData 是否默认标识最后一点
     * @param name             默认标识的名称，一般是时间
     * @param isShowSundayXLabel 未使用
     */
    public void setDisplayParams(boolean isMarkedLastData, String name, boolean isShowSundayXLabel) {
        // Takes effect on the next draw; isMarkedLastData is checked in drawTrendCurve, and the
        // third argument is not stored.
        this.isMarkedLastData = isMarkedLastData;
        mMarkedName = name;
    }

    /**
     * 根据类型设置横坐标显示的点数和label数
     *
     * @param periodType 表示折线图可显示(昨日/近7天/上周/上月/每年)
     */
    public void setPeriodType(int periodType) {
        // The type is stored before the empty check, so parseTimeInData's fallback and later draws
        // still see it when there is no data.
        mPeriodType = periodType;
        if (checkEmpty()) {
            return;
        }
        // Only the first point of the first series decides the year, month and day layout for the
        // whole chart.
        RealTimeData data = mDataList.get(0).get(0);
        if (data == null || data.getTime() == null)
            return;
        parseTimeInData(data.getTime());
        switch (mPeriodType) {
            case YESTERDAY_TYPE:
                isShowSundayXLabel = false;
                mDisplayPointsNum = 1;
                mDisplayXLabels = 1;
                break;
            case LAST_7_TYPE:
            case LAST_WEEK_TYPE:
                isShowSundayXLabel = false;
                mDisplayPointsNum = 7;
                mDisplayXLabels = 7;
                break;
            case LAST_MONTH_TYPE:
                isShowSundayXLabel = true;
                // One point per calendar day, e.g. 30 points for a 30-day month, with one label
                // per Sunday and at least 1 label here.
                mDisplayPointsNum = daysOfMonth;
                mDisplayXLabels = sundaysOfMonth.size() > 0 ? sundaysOfMonth.size() : 1;
                break;
            case YEAR_TYPE:
                isShowSundayXLabel = false;
                if (checkEmpty()) {
                    mDisplayPointsNum = 12;
                } else {
                    // Every entry of the first series becomes a point, e.g. 12 monthly entries
                    // give 12 points, and isPointHasXCoord spreads 4 labels over them.
                    mDisplayPointsNum = mDataList.get(0).size();
                }
                mDisplayXLabels = 4;
                break;
            // Unknown types, such as the 5 passed by the five-list overload, keep the counts
            // already set, e.g. by setDisplayNumInXAxis.
            default:
                isShowSundayXLabel = false;
                break;
        }
    }
    
    
    /**
     * 可支持格式YYYYMMDD, YYYY-MM-DD, YYYYMM
     */
    private void parseTimeInData(String time) {
        try {
            if (!TextUtils.isEmpty(time)) {
                if (time.matches("^\\d{8}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 4;
                    mStartIndexOfDay = 6;
                } else if (time.matches("^\\d{4}-\\d{2}-\\d{2}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 5;
                    mStartIndexOfDay = 8;
                } else if (time.matches("^\\d{6}")) {
                    mStartIndexOfYear = 0;
                    mStartIndexOfMonth = 4;
                }
                // Strings that match none of the forms keep the offsets left by clearLastData and
                // are still parsed here when at least 6 characters long.
                if (time.length() >= 6) {
                    String strYear = time.substring(mStartIndexOfYear, mStartIndexOfYear + 4);
                    String strMonth = time.substring(mStartIndexOfMonth, mStartIndexOfMonth + 2);
                    dataYear = Integer.parseInt(strYear);
                    dataMonth = Integer.parseInt(strMonth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based, so adding 0 for LAST_MONTH_TYPE gives the previous month
        // in 1-based terms, e.g. in March MONTH is 2, so February; a result of 0 means December of
        // the previous year.
        if (dataYear == 0 || dataMonth == 0) {
            Calendar calendar = Calendar.getInstance();
            dataYear = calendar.get(Calendar.YEAR);
            dataMonth = calendar.get(Calendar.MONTH) + ((mPeriodType == LAST_MONTH_TYPE) ? 0 : 1);
            if (dataMonth == 0) {
                dataMonth = 12;
                dataYear--;
            }
        }
        // Needed by setPeriodType, getAverageXScale and setSundays for the month view.
        daysOfMonth = getDaysOfMonth(dataYear, dataMonth);
    }

    /**
     * Returns the pixel gap between neighbouring points across the plot width; e.g. a plot 1000 px
     * wide with 7 points gives 1000 / 6 ≈ 166.7 px.
     */
    private float getAverageXScale() {
        float averageXScale;
        switch (mPeriodType) {
            case YESTERDAY_TYPE:
                // Dividing by 2 puts the single point of the yesterday view at the middle, since
                // it is drawn one gap from the left margin.
                averageXScale = (mScreenWidth - mChartMarginLeft - mChartMarginRight) / 2;
                break;
            case LAST_7_TYPE:
            case LAST_WEEK_TYPE:
                averageXScale = (mScreenWidth - mChartMarginLeft - mChartMarginRight) / 6;
                break;
            case LAST_MONTH_TYPE:
                // Returns 0 when the month length is unknown; a 0 gap makes getIndexOfSelected
                // return 0.
                averageXScale = daysOfMonth != 0 ? (mScreenWidth - mChartMarginLeft - mChartMarginRight) / (daysOfMonth - 1) : 0;
                break;
            default:
                // A single point gets half the width as its gap, like the yesterday view.
                averageXScale = mDisplayPointsNum > 1 ? (mScreenWidth - mChartMarginLeft - mChartMarginRight) / (mDisplayPointsNum - 1) : (mScreenWidth - mChartMarginLeft - mChartMarginRight) / 2;
                break;
        }
        return averageXScale;
    }

    /**
     * clear() stops the current day carrying over into the month, and month - 1 converts to
     * zero-based; a leap-year February gives 29.
     */
    private int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 设置横轴显示点的个数以及刻度的个数。有默认值，点的个数必须不小于刻度个数
     *
     * @param count  显示横坐标的点的个数
     * @param xCount 横坐标的刻度个数
     */
    public void setDisplayNumInXAxis(int count, int xCount) {
        // Invalid pairs are ignored; because checkAndFixData computes mDisplayStart from the point
        // count, call this before setDataAndDraw, with a type that setPeriodType does not
        // override.
        if (count >= xCount && xCount > 0) {
            mDisplayXLabels = xCount;
            mDisplayPointsNum = count;
        }
    }

    /**
     * 折线图坐标点不包含日期，只有值，默认参数为左侧显示
     *
     * @param type       表示折线图可显示(昨日/近7天/上月/每月),其他时候需要用{@link #setDisplayNumInXAxis(int, int)}方法
     * @param data       数据源
     * @param colorList  折线图的颜色集合
     * @param lineTypes  折线图的画线方式集合
     */
    public void setDataAndDraw(int type, List<List<RealTimeData>> data,
            List<Integer> colorList, List<TendencyLineType> lineTypes) {
        // Leaves sides, shadows and dotted start points null, so every curve uses the left axis,
        // no fill and no dashed tail.
        setDataAndDraw(type, data, colorList, lineTypes, null, null, null);
    }
    
    /**
     * @param type         折线图类型
     * @param dataList     数据源
     * @param mPaintColors 折线图的颜色集合
     * @param lineTypes    折线图的画线方式集合
     * @param sides        各条曲线的y轴属于哪个轴
     */
    public void setDataAndDraw(int type,
                               List<List<RealTimeData>> dataList,
                               List<Integer> mPaintColors,
                               List<TendencyLineType> lineTypes,
                               List<YAxisSide> sides) {
        // Adds per-series axis sides; shadows and dotted start points stay null.
        setDataAndDraw(type, dataList, mPaintColors, lineTypes, null, null, sides);
    }

    /**
     * @param data                数据源
     * @param mPaintColors        折线图的颜色集合
     * @param lineTypes           折线图的画线方式集合
     * @param dottedLineStartPoint 各条曲线从哪个点开始为虚线，每条虚线必须对应一个点
     * @param isSupportShadows   各条曲线是否带有阴影
     */
    public void setDataAndDraw(List<List<RealTimeData>> data,
                               List<Integer> mPaintColors,
                               List<TendencyLineType> lineTypes,
                               List<Boolean> isSupportShadows,
                               List<Integer> dottedLineStartPoint) {
        // Passes type 5, which matches no period constant, so point and label counts stay as set
        // earlier and X labels show plain indices.
        setDataAndDraw(5, data, mPaintColors, lineTypes, isSupportShadows, dottedLineStartPoint, null);
    }

    public void setDataAndDraw(int type,
                               List<List<RealTimeData>> data,
                               List<Integer> mPaintColors,
                               List<TendencyLineType> lineTypes,
                               List<Boolean> isSupportShadows,
                               List<Integer> dottedLineStartPoint,
                               List<YAxisSide> sides) {
        // Zeroed dates and ranges make parsing and the Y maxima start fresh for the new data.
        clearLastData();
        // The caller's lists are stored by reference; checkAndFixData replaces null series and
        // appends padding entries, colors and line types to them in place.
        mDataList = data;
        this.mPaintColorList = mPaintColors;
        this.mDottedLineStartPoints = dottedLineStartPoint;
        this.mPaintLineType = lineTypes;
        this.mYAxisSides = sides;
        this.mIsSupportShadow = isSupportShadows;
        // Must run after the lists are stored, because it reads the first data point.
        setPeriodType(type);
        // Runs after setPeriodType because it uses mDisplayPointsNum to choose the first visible
        // index.
        if (checkAndFixData()) {
            // setSundays needs the year, month and day count set during setPeriodType.
            if (isShowSundayXLabel) {
                setSundays();
            }
            // Nothing is invalidated for a null or empty list.
            invalidate();
        }
    }

    /**
     * The average Y scales and the Sundays list are not reset here; getYScales and setSundays
     * overwrite them.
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
     * A Sunday is found by a day-by-day walk; after one is found, day += 6 plus the loop increment
     * jumps 7 days to the next Sunday.
     */
    private void setSundays() {
        if (checkEmpty()) {
            return;
        }
        RealTimeData data = mDataList.get(0).get(0);
        if (data == null || data.getTime() == null)
            return;
        Calendar calendar = Calendar.getInstance();
        if (!sundaysOfMonth.isEmpty()) {
            sundaysOfMonth.clear();
        }
        // The day is set inside the loop before each get, so the current day-of-month from
        // getInstance never affects the result.
        calendar.set(Calendar.YEAR, dataYear);
        calendar.set(Calendar.MONTH, dataMonth - 1);
        int day, week;
        for (day = 1; day <= daysOfMonth; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            week = calendar.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.SUNDAY) {
                sundaysOfMonth.add(day);
                day += 6;
            }
        }
        // Replaces the count set in setPeriodType; any month has 4 or 5 Sundays.
        mDisplayXLabels = sundaysOfMonth.size();
    }

    public void setOnTouchedListener(OnTendencyChartTouchedListener listener) {
        onTouchedListener = listener;
    }

    /**
     * Returns false only for a null or empty outer list; otherwise it makes every series as long
     * as the longest and sizes the color and line-type lists to the series count.
     */
    private boolean checkAndFixData() {
        if (mDataList == null || mDataList.size() <= 0) {
            return false;
        }
        int maxIndex = 0;
        int maxPointsNum = 0;
        // Null series are replaced in place with empty lists; the first series with the most
        // entries supplies the padding times.
        for (int i = 0; i < mDataList.size(); i++) {
            List<RealTimeData> realTimeDataList = mDataList.get(i);
            if (realTimeDataList == null) {
                mDataList.set(i, new ArrayList<RealTimeData>());
                realTimeDataList = mDataList.get(i);
            }
            if (maxPointsNum < realTimeDataList.size()) {
                maxPointsNum = realTimeDataList.size();
                maxIndex = i;
            }
        }
        // 数据多于显示点数时只显示最后的mDisplayPointsNum个点
        mDisplayStart = maxPointsNum > mDisplayPointsNum ? maxPointsNum - mDisplayPointsNum : 0;
        // 数据不足的补全时间和number
        for (int i = 0; i < mDataList.size(); i++) {
            List<RealTimeData> realTimeDataList = mDataList.get(i);
            // Padding entries have value 0 and take their time from the longest series at the same
            // index.
            for (int j = realTimeDataList.size(); j < maxPointsNum; j++) {
                RealTimeData data = null;
                data = new RealTimeData();
                data.setData(0);
                data.setTime(mDataList.get(maxIndex).get(j).getTime());
                realTimeDataList.add(data);
            }
        }
        // 补齐颜色数据
        if (mPaintColorList == null) {
            mPaintColorList = new ArrayList<Integer>();
        }
        for (int i = mPaintColorList.size(); i < mDataList.size(); i++) {
            mPaintColorList.add(mColorCurve);
        }
        // 补齐dash样式
        if (mPaintLineType == null) {
            mPaintLineType = new ArrayList<TendencyLineType>();
        }
        for (int i = mPaintLineType.size(); i < mDataList.size(); i++) {
            mPaintLineType.add(TendencyLineType.STROKE_LINE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first series is checked; empty later series were padded to its length.
        if (checkEmpty()) {
            return;
        }
        // The order matters: the Y labels compute the value steps used by the curves, and the
        // curves rebuild mPoints used by the long-press highlight.
        drawCoordinate(canvas);
        drawTrendCurve(canvas);
        // Drawn last so the guide line and dots sit above the curves.
        if (isLongPress && !checkEmpty()) {
            singlePointTouch(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int realHeight;

        // Without an exact height, the view asks for the plot height plus margins and bottom
        // padding, even under an AT_MOST limit; the width is taken as given.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            realHeight = (int) (mTendencyChartHeight + mChartMarginTop + mChartMarginBottom) + getPaddingBottom();
        } else {
            realHeight = heightSpecSize;
        }
        setMeasuredDimension(widthSpecSize, realHeight);
    }

    /**
     * True when there is no first series or it has no entries; later series are not examined.
     */
    private boolean checkEmpty() {
        return mDataList == null || mDataList.isEmpty() || mDataList.get(0) == null || mDataList.get(0).isEmpty();
    }

    /**
     * 曲线静态呈现时，可按住折点拖动查看折点值
     *
     * @param canvas
     */
    protected void singlePointTouch(Canvas canvas) {
        if (mPoints == null || mPoints.isEmpty() || mPoints.get(0).isEmpty())
            return;
        if (moveXOfFirst < mPoints.get(0).get(0).x) {
            moveXOfFirst = mPoints.get(0).get(0).x;
        }
        if (moveXOfFirst > mPoints.get(0).get(mPoints.get(0).size() - 1).x) {
            moveXOfFirst = mPoints.get(0).get(mPoints.get(0).size() - 1).x;
        }
        float x = moveXOfFirst;
        // The dashed grid paint draws the guide line.
        onPointMove(canvas, mGridPaint, x, isLongPress);
    }

    /**
     * 当折线图可以交互时，用户选中某个点时，选中的那个点对应状态的绘制
     *
     * @param canvas
     * @param paint
     * @param x
     * @param isSelected
     */
    protected void onPointMove(Canvas canvas, Paint paint, float x, boolean isSelected) {
        if (!isSelected)
            return;
        // Keeps the line inside the plot margins even when x comes from another caller.
        if (x < mChartMarginLeft) {
            x = mChartMarginLeft;
        }
        if (x > mScreenWidth - mChartMarginRight) {
            x = mScreenWidth - mChartMarginRight;
        }
        float layerTop = mChartMarginTop;
        float layerBottom = mChartMarginTop + mTendencyChartHeight;
        canvas.drawLine(x, layerTop, x, layerBottom, paint);
        int index = getIndexOfSelected(x);
        // 绘制选中某个点的大小圆
        if (mPoints != null && mPoints.size() > 0) {
            for (int i = 0, size = mPoints.size(); i < size; i++) {
                PointF point = getSelectedPoint(index, mPoints.get(i));
                mSelectedPaint.setColor(mPaintColorList.get(i));
                canvas.drawCircle(point.x, point.y, mInSideRadius, mSelectedPaint);
            }
        } else {
            return;
        }
        // Notifies only on a change of point, so dragging within one point's area sends one
        // callback.
        if (index == currentPointIndex || index == -1)
            return;
        currentPointIndex = index;
        // 交互回调，第一点选中
        notifyListener(currentPointIndex, true);
    }

    /**
     * Rounds the distance from the left margin in gap units; e.g. a gap of 166.7 px and x 250 px
     * right of the margin gives 1.5, rounded to index 2.
     */
    private int getIndexOfSelected(float x) {
        float averXScale = getAverageXScale();
        if (averXScale <= 0) {
            return 0;
        }
        float offset = x - mChartMarginLeft;
        // A single point or an unknown gap always selects index 0.
        if (mDisplayPointsNum == 1) {
            return 0;
        }
        return Math.round(offset / averXScale);
    }

    /**
     * Falls back to the bottom-left corner of the plot when the series has no points or the index
     * is outside the visible window.
     */
    private PointF getSelectedPoint(int index, List<PointF> points) {
        if (points == null || points.size() == 0)
            return new PointF(mChartMarginLeft, mTendencyChartHeight + mChartMarginTop);
        if (index > -1 && index < mDisplayPointsNum) {
            return points.get(index);
        } else {
            return new PointF(mChartMarginLeft, mTendencyChartHeight + mChartMarginTop);
        }
    }

    /**
     * Picks the point nearest to x by comparing it with the midpoint of the pair around it; x
     * beyond the last point gives the last index, and it returns -1 when the lists are null or
     * empty, or when there are more points than data entries.
     */
    private int getPointAreaIndex(float x, List<RealTimeData> list, List<PointF> points) {
        int result = -1;
        if (points != null && list != null && (points.size() - 1) >= 0 && (points.size() - 1) < list.size()) {
            result = points.size() - 1;
            for (int i = 0; i < points.size() - 1; i++) {
                if (x >= points.get(i).x && x < points.get(i + 1).x) {
                    PointF p0 = points.get(i);
                    PointF p1 = points.get(i + 1);
                    float middle = (p0.x + p1.x) / 2;
                    if (x <= middle) {
                        result = i;
                    } else {
                        result = i + 1;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 绘制x轴的刻度和label，以及y轴的刻度和label和网格
     *
     * @param canvas
     */
    private void drawCoordinate(Canvas canvas) {
        // 绘制X轴
        float startX = mChartMarginLeft;
        // The axis spans the same margins as the curves, so labels and points line up with it.
        float stopX = mScreenWidth - mChartMarginRight;
        float axisY = mChartMarginTop + mTendencyChartHeight;
        canvas.drawLine(startX, axisY, stopX, mChartMarginTop
                + mTendencyChartHeight, mAxisPaint);
        drawXCoordinateTime(canvas);
        drawYCoordinateUnit(canvas);
    }

    /**
     * 绘制x轴的刻度和label
     *
     * @param canvas
     */
    private void drawXCoordinateTime(Canvas canvas) {
        String text;
        float textWidth;
        float averageX = getAverageXScale();
        float startX;
        // The label baseline sits one text size below the X axis.
        float y = mChartMarginTop + mTendencyChartHeight + mTextSize;// 从基线位置开始显示x坐标label

        int i = 0;
        while (i < mDisplayPointsNum) {
            if (!isPointHasXCoord(i)) {
                i += 1;
                continue;
            }
            text = getXCoordinate(i);
            textWidth = mTextPaint.measureText(text);
            startX = mChartMarginLeft + i * averageX;
            // With one point, index 0 is also the last index, so it then loses its full width
            // below: left + gap + w/2 - w puts the label centered under the point at left + gap.
            if (mDisplayPointsNum == 1) {
                startX += averageX + textWidth / 2;
            }
            // The last label is right-aligned to its point, the first left-aligned and the others
            // centered, so edge labels stay inside the plot.
            if (i == mDisplayPointsNum - 1) {
                startX = startX - textWidth;
            } else if (i != 0) {
                startX = startX - textWidth / 2;
            }
            canvas.drawText(text, startX, y, mTextPaint);
            i++;
        }
    }

    /**
     * 判断某个点是否画x坐标的刻度(按照mDisplayXLabels)，因为宽度有限，只能显示几个点的x坐标，而不是每个点的坐标
     * 点数少于5个时所有点都有x坐标
     *
     * @param index 当前处理点的索引
     * @return true 表示index对应的点需要x坐标
     */
    private boolean isPointHasXCoord(int index) {
        if (checkEmpty()) {
            return false;
        }
        if (mDisplayPointsNum < 5) {
            return true;
        }
        if (isShowSundayXLabel) {
            return sundaysOfMonth.contains(index + 1);
        }
        boolean showXCoord = false;
        int cnt = 0;
        // After padding, the first series' length equals the longest, so end normally equals
        // mDisplayStart and diff is just the index.
        int start = mDisplayStart + index;
        int end = 0;
        int size = mDataList.get(0).size();
        if (size > mDisplayPointsNum) {
            end = size - mDisplayPointsNum;
        }
        // Label spacing in points: e.g. 12 points and 4 labels give (12 - 1) / (4 - 1) = 3, so
        // indices 0, 3, 6 and 9 are labelled; one label gives spacing 12, so only index 0.
        cnt = mDisplayPointsNum / mDisplayXLabels;
        if (mDisplayXLabels > 1) {
            cnt = (mDisplayPointsNum - 1) / (mDisplayXLabels - 1);
        }
        if (cnt == 0) {
            return false;
        }
        int diff = (start > end) ? start - end : end - start;
        if (diff % cnt == 0) {
            showXCoord = true;
        }
        return showXCoord;
    }

    /**
     * 绘制y参数值label，网格
     *
     * @param canvas void
     */
    private void drawYCoordinateUnit(Canvas canvas) {
        calYScaleRange();
        float textWidth;
        String[] strLeftText = getYScales(false);
        String[] strRightText = getYScales(true);
        float startX;
        float stopX;
        Path path = new Path();

        for (int i = 0; i < NUM_Y_INTERVAL; i++) {
            // Rows are counted upward from the X axis, one interval apart.
            float axisY = mChartMarginTop + mTendencyChartHeight - i * tendencyChartIntervalDistance;
            // Row 0 is the X axis itself, so no grid line is drawn there.
            if (i != 0) {
                startX = mChartMarginLeft;
                stopX = mScreenWidth - mChartMarginRight;
                path.moveTo(startX, axisY);
                path.lineTo(stopX, axisY);
                canvas.drawPath(path, mGridPaint);
            }
            // 标刻度
            String text;
            if (strLeftText != null) {
                text = strLeftText[i];
                startX = mChartMarginLeft;
                // Left labels start at the left margin and are lifted mTextYScaleOffset px so they
                // sit just above their grid line.
                canvas.drawText(text, startX, axisY - mTextYScaleOffset, mTextPaint);
            }
            if (strRightText != null && i < strRightText.length) {
                // Right labels appear only when some right-axis series has a maximum above 0; they
                // are right-aligned to the plot's right edge.
                if (mYRightMaxValue > mYRightMinValue) {
                    text = strRightText[i];
                    textWidth = mTextPaint.measureText(text);
                    canvas.drawText(text, mScreenWidth - mChartMarginRight - textWidth, axisY - mTextYScaleOffset, mTextPaint);
                }
            }
        }
    }

    /**
     * 获取折线图的横坐标日期，周/月格式MM/dd，年格式yyyy.MM
     *
     * @param index 当前处理点的索引
     * @return String
     */
    private String getXCoordinate(int index) {
        String str = "";
        switch (mPeriodType) {
            case YESTERDAY_TYPE:
            case LAST_7_TYPE:
            case LAST_WEEK_TYPE:
                if ((mDisplayStart + index) < mDataList.get(0).size()) {
                    RealTimeData data = mDataList.get(0).get(mDisplayStart + index);
                    String time = data.getTime();
                    if (time != null && time.length() >= (mStartIndexOfDay + 2)) {
                        str = time.substring(mStartIndexOfMonth, mStartIndexOfMonth + 2) + "/"
                                + time.substring(mStartIndexOfDay, mStartIndexOfDay + 2);
                    } else {
                        str = String.valueOf(index);
                    }
                } else {
                    str = String.valueOf(index);
                }
                break;
            // Month labels come from the parsed month and the day number, not from the data, so
            // days without data still get a date.
            case LAST_MONTH_TYPE:
                str = getDate(index + 1);
                break;
            case YEAR_TYPE:
                if ((mDisplayStart + index) < mDataList.get(0).size()) {
                    RealTimeData data = mDataList.get(0).get(mDisplayStart + index);
                    String time = data.getTime();
                    if (time != null && time.length() >= (mStartIndexOfMonth + 2)) {
                        str = time.substring(mStartIndexOfYear, mStartIndexOfYear + 4) + "."
                                + time.substring(mStartIndexOfMonth, mStartIndexOfMonth + 2);
                    } else {
                        str = String.valueOf(index);
                    }
                } else {
                    str = String.valueOf(index);
                }
                break;
            default:
                str = String.valueOf(index);
                break;
        }
        return str;
    }

    /**
     * Zero-pads month and day, e.g. month 3 and day 5 give "03/05".
     */
    private String getDate(int index) {
        if (index < 10) {
            return (dataMonth < 10 ? "0" : "") + dataMonth + "/0" + index;
        } else {
            return (dataMonth < 10 ? "0" : "") + dataMonth + "/" + index;
        }
    }

    /**
     * 根据索引获取时间，格式HH:00（未使用）
     *
     * @param index 当前处理点的索引
     * @return String
     */
    private String getTime(int index) {
        int time = index * 4;
        if (time < 10) {
            return "0" + time + ":00";
        } else {
            return time + ":00";
        }
    }

    /**
     * 计算y轴折线最大值和最小值
     */
    private void calYScaleRange() {
        for (int i = 0; i < mDataList.size(); i++) {
            List<RealTimeData> list = mDataList.get(i);
            if (list == null || list.size() <= 0) {
                continue;
            }
            boolean isRightSide = mYAxisSides != null && mYAxisSides.size() > i && mYAxisSides.get(i) == YAxisSide.RIGHT;
            for (int j = 0; j < list.size(); j++) {
                RealTimeData data = list.get(j);
                if (isRightSide) {
                    if (data.getData() > mYRightMaxValue) {
                        mYRightMaxValue = data.getData();
                    }
                } else {
                    if (data.getData() > mYLeftMaxValue) {
                        mYLeftMaxValue = data.getData();
                    }
                }
            }
        }
        // Rounds the maximum up to a whole number, e.g. 87.3 becomes 88.
        mYLeftMaxValue = Math.ceil(mYLeftMaxValue);
        mYLeftMinValue = 0;
        mYRightMaxValue = Math.ceil(mYRightMaxValue);
        mYRightMinValue = 0;
    }

    /**
     * 获取y轴折线值
     *
     * @param isRightSide 是否是右侧坐标
     * @return String[] y轴对应的数据String数组
     */
    private String[] getYScales(boolean isRightSide) {
        double YMaxValue = isRightSide ? mYRightMaxValue : mYLeftMaxValue;
        double YMinValue = isRightSide ? mYRightMinValue : mYLeftMinValue;

        double differ;
        String strY;
        String[] yValues = new String[NUM_Y_INTERVAL];
        yValues[0] = "0";
        yValues[1] = "1";
        yValues[2] = "2";
        yValues[3] = "3";
        yValues[4] = "4";

        if (YMaxValue > YMinValue) {
            // The value step per grid interval, e.g. a maximum of 100 gives 20, so labels read 0,
            // 20, 40, 60 and 80.
            differ = (YMaxValue - YMinValue) / NUM_Y_INTERVAL;
            if (differ > 1) {
                strY = ChartUtils.getTwoDecimal(differ);
            } else {
                strY = String.valueOf(differ);
            }
            if (strY != null) {
                // When the formatted step is not whole as judged by ChartUtils.isInteger, it is
                // replaced by ChartUtils.getIntegerScale before the labels are built.
                if (!ChartUtils.isInteger(strY)) {
                    differ = ChartUtils.getIntegerScale(differ, false);
                }
                // The stored step sets the vertical scale of every curve on that side in
                // drawTrendCurve.
                if (isRightSide) {
                    mRightAverageYScale = differ;
                } else {
                    mLeftAverageYScale = differ;
                }
                // Label 0 stays "0", which is correct because the minimum is always 0 here.
                for (int i = 1; i < 5; i++) {
                    strY = ChartUtils.getNoDecimalFormatStr(differ * i + YMinValue);
                    yValues[i] = strY;
                }
            }
        }
        return yValues;
    }

    /**
     * 绘制每个点的折线和相应的Y轴坐标值
     *
     * @param canvas
     */
    private void drawTrendCurve(Canvas canvas) {
        float startX, startY;
        float stopX, stopY;
        float controlX1, controlY1;
        float controlX2, controlY2;
        PointF point1;
        PointF point2;
        float averageX = getAverageXScale();// 格子x轴宽度；
        float originX = mChartMarginLeft;// 原点x坐标
        float originY = mChartMarginTop + mTendencyChartHeight;// 原点y坐标
        if (mPoints == null) {
            mPoints = new ArrayList<List<PointF>>();
        }
        // mPoints is rebuilt on every draw, so it always matches the current window and scale.
        mPoints.clear();
        double YMinValue;
        float averageYScale;
        for (int j = 0; j < mDataList.size(); j++) {
            boolean isRightSide = mYAxisSides != null && mYAxisSides.size() > j && mYAxisSides.get(j) == YAxisSide.RIGHT;
            YMinValue = isRightSide ? mYRightMinValue : mYLeftMinValue;
            // Value units per pixel: e.g. a step of 20 over a 50 px interval gives 0.4, so a value
            // of 60 is drawn 150 px above the axis.
            averageYScale = (float) (isRightSide ? mRightAverageYScale : mLeftAverageYScale) / tendencyChartIntervalDistance;
            List<RealTimeData> mList = mDataList.get(j);
            Path path = new Path();
            Path dottedPath = new Path();
            // 每一个点的Y轴坐标
            List<PointF> points = new ArrayList<PointF>();
            // 将折线依次画出，并记录点
            if (mDisplayPointsNum == 1) {
                // 只剩一个点的时候(index=0)
                float x, y;
                // With no value step, as with all-zero data, points lie flat on the X axis.
                if (averageYScale == 0) {
                    x = mChartMarginLeft + averageX;
                    y = originY;
                } else {
                    // The single-point view plots the series' last entry, one gap from the left
                    // margin.
                    RealTimeData data = mList.get(mList.size() - 1);
                    x = mChartMarginLeft + averageX;
                    y = originY - (float) ((data.getData()) / averageYScale);
                }
                point1 = new PointF(x, y);
                points.add(point1);
                canvas.drawCircle(x, y, 2, getPaintByIndex(j));
            } else {
                // Segment i joins visible points i - 1 and i, offset by mDisplayStart; it stops
                // early when the series ends before the window does.
                for (int i = 1; i < mDisplayPointsNum; i++) {
                    if ((mDisplayStart + i) >= mList.size()) {
                        break;
                    }
                    RealTimeData data1 = mList.get(mDisplayStart + i - 1);
                    RealTimeData data2 = mList.get(mDisplayStart + i);
                    if (data1 == null || data2 == null) {
                        // A null entry ends the whole drawing pass, so later series and the
                        // last-point marker are not drawn in that frame.
                        return;
                    }
                    double content1 = data1.getData() - YMinValue;
                    double content2 = data2.getData() - YMinValue;
                    if (averageYScale == 0) {
                        startX = originX + (i - 1) * averageX;
                        stopX = originX + i * averageX;
                        startY = originY;
                        stopY = originY;
                    } else {
                        startX = mChartMarginLeft + (i - 1) * averageX;
                        startY = originY - (float) (content1 / averageYScale);
                        stopX = mChartMarginLeft + i * averageX;
                        stopY = originY - (float) (content2 / averageYScale);
                    }
                    point1 = new PointF(startX, startY);
                    point2 = new PointF(stopX, stopY);
                    // The first point is stored once; every segment then adds only its end point,
                    // giving one point per visible entry.
                    if (i == 1) {
                        path.moveTo(point1.x, point1.y);
                        points.add(point1);
                    }
                    
                    points.add(point2);

                    // 贝塞尔曲线控制点：x取两点中间，y分别取两点的y坐标
                    controlX1 = ((float) (point2.x - point1.x) / 2) + point1.x;
                    controlY1 = point1.y;
                    controlX2 = (((float) (point2.x - point1.x) / 2)) + point1.x;
                    controlY2 = point2.y;
                    // Dotted start points count entries in the full list, not the visible window.
                    if (mPaintLineType.get(j) == TendencyLineType.HALF_STROKE_HALF_DOTTED_LINE &&
                            mDottedLineStartPoints != null &&
                            mDottedLineStartPoints.size() > j) {
                        // When the window starts at or after the dotted start, the overlay begins
                        // at the first visible point.
                        if (i == 1 && mDisplayStart >= mDottedLineStartPoints.get(j)) {
                            dottedPath.moveTo(point1.x, point1.y);
                        }
                        // e.g. start point 4 with window start 0: segments ending at 1 to 3 add
                        // nothing, segment 4 moves the pen to point 4, and later segments extend
                        // the overlay.
                        if (mDisplayStart + i == mDottedLineStartPoints.get(j)) {
                            dottedPath.moveTo(point2.x, point2.y);
                        } else if (mDisplayStart + i > mDottedLineStartPoints.get(j)) {
                            dottedPath.cubicTo(controlX1, controlY1, controlX2, controlY2,
                                    point2.x, point2.y);
                        }
                    }
                    path.cubicTo(controlX1, controlY1, controlX2, controlY2,
                            point2.x, point2.y);
                }
                // 将画出折线
                canvas.drawPath(path, getPaintByIndex(j));
                if (mPaintLineType.get(j) == TendencyLineType.HALF_STROKE_HALF_DOTTED_LINE) {
                    // The background-colored dashes cover alternate stretches of the solid curve,
                    // so the tail looks dashed.
                    canvas.drawPath(dottedPath, mDottedPaint);
                }
            }

            int counts = points.size();

            mPoints.add(points);
            // 默认标记最后一点
            if (isMarkedLastData && counts > 0 && (mDisplayStart + mDisplayPointsNum) >= mDataList.get(0).size()) {
                int position = counts - 1;
                canvas.drawCircle(points.get(position).x, points.get(position).y, mOutSideRadius, mMarkedTransparentPaint);
                canvas.drawCircle(points.get(position).x, points.get(position).y, mInSideRadius, mMarkedPaint);
            }
        }
    }

    /**
     * Reconfigures and returns one of two shared paints, so the result is valid only until the
     * next call; a shadow switches it to fill-and-stroke so the area inside the path is filled as
     * well.
     */
    private Paint getPaintByIndex(int index) {
        boolean hasShadow = false;
        if (mIsSupportShadow != null && mIsSupportShadow.size() > index) {
            hasShadow = mIsSupportShadow.get(index);
        }
        // Styles are reset each call because the paints are shared across series.
        mDottedPaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        switch (mPaintLineType.get(index)) {
            case POINT_LINE:
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth, mCurveWidth}, 0));
                if (hasShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            case DOTTED_LINE:
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * 4, mCurveWidth * 4}, 0));
                if (hasShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            case STROKE_DOTTED_LINE:
                // Pattern of a long dash of 8 curve widths, a gap, a short dash and a gap, each
                // one curve width.
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * 8, mCurveWidth, mCurveWidth, mCurveWidth}, 0));
                if (hasShadow) {
                    mDottedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mDottedPaint.setColor(mPaintColorList.get(index));
                return mDottedPaint;
            // Falls through to the default case without a break, so the curve is drawn with the
            // solid paint while the dotted paint is left set up for the overlay.
            case HALF_STROKE_HALF_DOTTED_LINE:
                mDottedPaint.setPathEffect(new DashPathEffect(new float[]{mCurveWidth * 4, mCurveWidth * 4}, 0));
                mDottedPaint.setColor(mColorBackground);
            default:
                if (hasShadow) {
                    mCurvePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                mCurvePaint.setColor(mPaintColorList.get(index));
                return mCurvePaint;
        }
    }

    /**
     * Adds mDisplayStart so the listener gets an index into the full data list, e.g. visible point
     * 2 with start 3 reports 5.
     */
    private void notifyListener(int index, boolean touched) {
        if (onTouchedListener != null) {
            onTouchedListener.onTendencyChartTouched(index + mDisplayStart, touched);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Release ends long-press mode, reports a deselection only if a point had been
            // reported, and lets the parent intercept again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                isLongPress = false;
                if (currentPointIndex != -1) {
                    notifyListener(currentPointIndex, false);
                }
                currentPointIndex = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // The pending CheckForTap needs isDown; a release before the tap timeout clears it, so
            // the runnable then does nothing.
            case MotionEvent.ACTION_DOWN:
                moveXOfFirst = event.getX(0);
                moveYOfFirst = event.getY(0);
                isDown = true;
                postDelayed(checkForTap, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(event.getX(0) - moveXOfFirst);
                float diffY = Math.abs(event.getY(0) - moveYOfFirst);
                // Mostly horizontal drags, or any drag during long press, move the guide line and
                // stop a scrolling parent from taking the gesture; mostly vertical drags let the
                // parent scroll.
                if (diffY < diffX || isLongPress) {
                    isDown = true;
                    moveXOfFirst = event.getX(0);
                    moveYOfFirst = event.getY(0);
                    // 屏蔽父view事件分发
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event redraws so the guide line follows the finger; returning true consumes the
        // whole gesture, so the view's own onTouchEvent is not called.
        invalidate();
        return true;
    }

    /**
     * 点击事件回调监听
     */
    public interface OnTendencyChartTouchedListener {
        /**
         * pos indexes the full data list; isSelect is true for a newly selected point and false
         * when the finger is lifted.
         */
        void onTendencyChartTouched(int pos, boolean isSelect);
    }

    /**
     * Runs one tap timeout after ACTION_DOWN; if the press is still down, it switches to
     * long-press mode and redraws so the highlight appears.
     */
    private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            if (isDown) {
                isDown = false;
                isLongPress = true;
                invalidate();
            }
        }
    }
}
