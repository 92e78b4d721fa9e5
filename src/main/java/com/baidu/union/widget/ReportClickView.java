/*
 * Renders five report metrics as tappable tiles and tracks which of them, at most two, are
 * selected for charting. A tap on a tile runs updateSelection to highlight it, then selectSlot to
 * place its type in the two-slot selectedTypes queue, then greys out whatever type selectSlot
 * returns. The queue is then handed to the ReportSelectionListener. setReportData stores the
 * latest ReportData, sizes and fills every value and change text, and repaints all five tiles from
 * the queue. Trend colours and arrows therefore appear only once data has been set.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.UmbrellaApplication;
import com.baidu.union.bean.ReportData;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

/**
 * Acts as the click listener for all five tile containers, which init registers.
 */
public class ReportClickView extends LinearLayout implements View.OnClickListener {
    private static final int DEFAULT_TEXT_SIZE = 40;
    /**
     * Context kept from construction; used to resolve colours in updateSelection and passed to
     * UnionUtils in setTextInfo.
     */
    private Context context;

    /**
     * Receives the selection queue after each tile tap; while it is null, taps only change the
     * tile colours.
     */
    private ReportSelectionListener selectionListener;

    /**
     * The five tile containers, one per metric type. Each is an included block whose children
     * share the same ids, so the child views below are looked up inside their own container rather
     * than from the root.
     */
    private LinearLayout showLayout, clickLayout, incomeLayout, showIncomeLayout, clickRatioLayout;
    private TextView showNameView, clickNameView, incomeNameView, showIncomeNameView, clickRatioNameView;
    private TextView showValue, clickValue, incomeValue, showIncomeValue, clickRatioValue;
    /**
     * Change texts under each value, holding a two-decimal percentage; updateSelection recolours
     * them by trend and selection state.
     */
    private TextView showRatioText, clickRatioText, incomeRatioText, showIncomeRatioText, clickRatioPercentText;
    /**
     * Trend arrows beside the change texts; setArrowImage hides them when the trend is neither 1
     * nor 2.
     */
    private ImageView showArrow, clickArrow, incomeArrow, showIncomeArrow, clickRatioArrow;
    /**
     * Legend dots: a selected tile shows its own coloured circle, an unselected one the grey
     * circle.
     */
    private ImageView showDot, clickDot, incomeDot, showIncomeDot, clickRatioDot;

    /**
     * Same value the selection queue uses for an empty slot.
     */
    public static final int NONE = -1;                    //缩写类型，无

    //缩写类型，总展现
    public static final int TYPE_TOTAL_SHOW = 1;

    //缩写类型，预计收益
    public static final int TYPE_TOTAL_PRE_INCOME = 2;
    public static final int TYPE_PRE_INCOME_ALT = 2;

    //缩写类型，点击量
    public static final int TYPE_TOTAL_CLICK = 3;

    //缩写类型，展现收益
    public static final int TYPE_TOTAL_SHOW_INCOME = 4;

    //缩写类型，点击率
    public static final int TYPE_TOTAL_CLICK_RATIO = 5;


    //保存当前选中的项下标,0-- 老的，1-- 新的
    private int[] selectedTypes = new int[2];

    /**
     * Last data passed to setReportData. It is null until then, and while it is null
     * updateSelection skips the change text colour and the arrow.
     */
    private ReportData reportData;

    public ReportClickView(Context context) {
        super(context);
        init(context);
    }

    public ReportClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReportClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the panel into this view and wires the five tiles. The layout must provide each
     * tile id and, inside each tile, report_name, report_value, report_dot and a
     * report_ratio_value block holding date, ratio and image_ratio; otherwise a lookup returns
     * null and the next call on it throws.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout and returns this view, so
        // view.findViewById searches the new children.
        View view = inflate(context, R.layout.general_report_bottom_layout, this);

        showLayout = view.findViewById(R.id.total_show);
        showLayout.setOnClickListener(this);

        clickLayout = view.findViewById(R.id.total_click);
        clickLayout.setOnClickListener(this);

        incomeLayout = view.findViewById(R.id.total_pre_income);
        incomeLayout.setOnClickListener(this);

        showIncomeLayout = view.findViewById(R.id.total_show_income_qian);
        showIncomeLayout.setOnClickListener(this);

        clickRatioLayout = view.findViewById(R.id.total_click_ratio);
        clickRatioLayout.setOnClickListener(this);

        showNameView = showLayout.findViewById(R.id.report_name);
        showNameView.setText(context.getString(R.string.total_show));

        clickNameView = clickLayout.findViewById(R.id.report_name);
        clickNameView.setText(context.getString(R.string.total_click));

        incomeNameView = incomeLayout.findViewById(R.id.report_name);
        incomeNameView.setText(context.getString(R.string.total_income));

        showIncomeNameView = showIncomeLayout.findViewById(R.id.report_name);
        showIncomeNameView.setText(context.getString(R.string.total_show_income));

        clickRatioNameView = clickRatioLayout.findViewById(R.id.report_name);
        clickRatioNameView.setText(context.getString(R.string.total_click_ratio));


        showValue = showLayout.findViewById(R.id.report_value);
        clickValue = clickLayout.findViewById(R.id.report_value);
        incomeValue = incomeLayout.findViewById(R.id.report_value);
        showIncomeValue = showIncomeLayout.findViewById(R.id.report_value);
        clickRatioValue = clickRatioLayout.findViewById(R.id.report_value);


        showDot = showLayout.findViewById(R.id.report_dot);
        clickDot = clickLayout.findViewById(R.id.report_dot);
        incomeDot = incomeLayout.findViewById(R.id.report_dot);
        showIncomeDot = showIncomeLayout.findViewById(R.id.report_dot);
        clickRatioDot = clickRatioLayout.findViewById(R.id.report_dot);

        // Each tile's change block hides its date label and starts its ratio text grey;
        // updateSelection later applies the trend colour.
        LinearLayout showRatioV = showLayout.findViewById(R.id.report_ratio_value);
        TextView date = showRatioV.findViewById(R.id.date);
        date.setVisibility(View.GONE);
        showRatioText = showRatioV.findViewById(R.id.ratio);
        showRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        showArrow = showRatioV.findViewById(R.id.image_ratio);

        LinearLayout clickRatioV = clickLayout.findViewById(R.id.report_ratio_value);
        TextView cdat = clickRatioV.findViewById(R.id.date);
        cdat.setVisibility(View.GONE);
        clickRatioText = clickRatioV.findViewById(R.id.ratio);
        clickRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        clickArrow = clickRatioV.findViewById(R.id.image_ratio);

        LinearLayout incomeRatioV = incomeLayout.findViewById(R.id.report_ratio_value);
        TextView idate = incomeRatioV.findViewById(R.id.date);
        idate.setVisibility(View.GONE);
        incomeRatioText = incomeRatioV.findViewById(R.id.ratio);
        incomeRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        incomeArrow = incomeRatioV.findViewById(R.id.image_ratio);

        LinearLayout showIncomeRatioV = showIncomeLayout.findViewById(R.id.report_ratio_value);
        TextView siDate = showIncomeRatioV.findViewById(R.id.date);
        siDate.setVisibility(View.GONE);
        showIncomeRatioText = showIncomeRatioV.findViewById(R.id.ratio);
        showIncomeRatioText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        showIncomeArrow = showIncomeRatioV.findViewById(R.id.image_ratio);

        LinearLayout clickRatioRatioV = clickRatioLayout.findViewById(R.id.report_ratio_value);
        TextView crDate = clickRatioRatioV.findViewById(R.id.date);
        crDate.setVisibility(View.GONE);
        clickRatioPercentText = clickRatioRatioV.findViewById(R.id.ratio);
        clickRatioPercentText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        clickRatioArrow = clickRatioRatioV.findViewById(R.id.image_ratio);

        //初选=展现量和预计收益
        selectedTypes[0] = TYPE_TOTAL_SHOW;
        // Colours matching this initial pair are applied only when setReportData or a tap calls
        // updateSelection; init itself leaves every tile as the layout draws it.
        selectedTypes[1] = TYPE_TOTAL_PRE_INCOME;
    }

    @Override
    public void onClick(View v) {
        // Every tile follows the same three steps, and their order matters: highlight the tapped
        // type, update the queue, then grey the type selectSlot returns. When a selected tile is
        // tapped again while another type is still queued, selectSlot returns that same type, so
        // the later grey call undoes the highlight and the tile toggles off. When it is the only
        // selection, selectSlot returns -1, updateSelection ignores it, and the tile stays
        // highlighted.
        switch (v.getId()) {
            case R.id.total_show:
                updateSelection(TYPE_TOTAL_SHOW, true);
                //获取本次点击的上次选择按钮类型
                int lastShow = selectSlot(TYPE_TOTAL_SHOW);
                updateSelection(lastShow, false);
                if (selectionListener != null) {
                    // The listener gets the live array itself, which can hold -1 for an empty
                    // slot; userAction is true for every tap.
                    selectionListener.onChartLineSelectedA(selectedTypes, true);
                }
                break;
            case R.id.total_click:
                updateSelection(TYPE_TOTAL_CLICK, true);
                int lastClick = selectSlot(TYPE_TOTAL_CLICK);
                updateSelection(lastClick, false);
                if (selectionListener != null) {
                    selectionListener.onChartLineSelectedA(selectedTypes, true);
                }
                break;
            case R.id.total_pre_income:
                updateSelection(TYPE_TOTAL_PRE_INCOME, true);
                int lastPreIncome = selectSlot(TYPE_TOTAL_PRE_INCOME);
                updateSelection(lastPreIncome, false);
                if (selectionListener != null) {
                    selectionListener.onChartLineSelectedA(selectedTypes, true);
                }
                break;
            case R.id.total_show_income_qian:
                updateSelection(TYPE_TOTAL_SHOW_INCOME, true);
                int lastShowIncome = selectSlot(TYPE_TOTAL_SHOW_INCOME);
                updateSelection(lastShowIncome, false);
                if (selectionListener != null) {
                    selectionListener.onChartLineSelectedA(selectedTypes, true);
                }
                break;
            case R.id.total_click_ratio:
                updateSelection(TYPE_TOTAL_CLICK_RATIO, true);
                int lastClickRatio = selectSlot(TYPE_TOTAL_CLICK_RATIO);
                updateSelection(lastClickRatio, false);
                if (selectionListener != null) {
                    selectionListener.onChartLineSelectedA(selectedTypes, true);
                }

                break;

        }
    }

    /**
     * Repaints one tile: when selected, the name and value turn black and the dot takes the tile's
     * colour; otherwise all three go grey. A type outside the five constants, including -1,
     * matches no branch and changes nothing, which is why the -1 that selectSlot can return is
     * harmless. The change text and arrow are updated only when reportData exists, from that
     * metric's trend field.
     */
    private void updateSelection(int type, boolean selected) {
        if (type == TYPE_TOTAL_SHOW) {
            showNameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            showDot.setImageResource(selected ? R.drawable.circle_3fb6dc : R.drawable.circle_999999);
            showValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            // update show ratio text color
            if (reportData != null) {
                // Passes the metric's trend and the selection state to UnionUtils for the change
                // text colour, and the same pair to setArrowImage.
                UnionUtils.setTextColorByState(context, showRatioText, reportData.showTrend, selected);
                setArrowImage(showArrow, reportData.showTrend, selected);
            }
        } else if (type == TYPE_TOTAL_CLICK) {
            clickNameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            clickDot.setImageResource(selected ? R.drawable.circle_ff7052 : R.drawable.circle_999999);
            clickValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            if (reportData != null) {
                UnionUtils.setTextColorByState(context, clickRatioText, reportData.clickTrend, selected);
                setArrowImage(clickArrow, reportData.clickTrend, selected);
            }
        } else if (type == TYPE_TOTAL_PRE_INCOME) {
            incomeNameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            incomeDot.setImageResource(selected ? R.drawable.circle_00d85a : R.drawable.circle_999999);
            incomeValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            if (reportData != null) {
                UnionUtils.setTextColorByState(context, incomeRatioText, reportData.incomeTrend, selected);
                setArrowImage(incomeArrow, reportData.incomeTrend, selected);
            }
        } else if (type == TYPE_TOTAL_SHOW_INCOME) {
            showIncomeNameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            showIncomeDot.setImageResource(selected ? R.drawable.circle_2f61d5 : R.drawable.circle_999999);
            showIncomeValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            if (reportData != null) {
                UnionUtils.setTextColorByState(context, showIncomeRatioText, reportData.showIncomeTrend, selected);
                setArrowImage(showIncomeArrow, reportData.showIncomeTrend, selected);
            }
        } else if (type == TYPE_TOTAL_CLICK_RATIO) {
            clickRatioNameView.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            clickRatioDot.setImageResource(selected ? R.drawable.circle_7540ee : R.drawable.circle_999999);
            clickRatioValue.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_black :
                    R.color.color_FF999999));
            if (reportData != null) {
                UnionUtils.setTextColorByState(context, clickRatioPercentText, reportData.clickRatioTrend, selected);
                setArrowImage(clickRatioArrow, reportData.clickRatioTrend, selected);
            }
        }
    }

    /**
     * Adds or removes a type in the two-slot queue and returns the type whose tile must be greyed,
     * or -1 for none. If the type is queued and another slot holds a different type, its slot
     * becomes -1 and the type itself is returned. If it is the only queued type, nothing changes
     * and -1 comes back, so taps never empty the queue. If the type is absent, pushSelection
     * appends it.
     */
    private int selectSlot(int type) {
        boolean containing = false;
        int lastSel = -1;
        int size = selectedTypes.length;
        // Scans from the newest slot. The break stops at the first match, which is the only one,
        // because a type is pushed only when it is absent.
        for (int i = size - 1; i >= 0; i--) {
            if (selectedTypes[i] == type) {
                containing = true;
                if (hasOtherSelection(type)) {
                    lastSel = selectedTypes[i];
                    selectedTypes[i] = -1;
                }
                break;
            }
        }
        if (!containing) {
            // Example: queue [1,2] and a tap on click (3) gives [2,3] and returns 1, so the total
            // show tile is greyed.
            lastSel = pushSelection(type);
        }
        return lastSel;
    }

    /**
     * True when any slot holds a type other than the given one, ignoring -1 slots; for [2,-1] and
     * type 2 the count stays 0, so the result is false.
     */
    private boolean hasOtherSelection(int type) {
        int count = 0;
        int size = selectedTypes.length;
        for (int i = size - 1; i >= 0; i--) {
            if (selectedTypes[i] != -1) {
                if (selectedTypes[i] != type) {
                    count++;
                }
            }
        }
        return count > 0;
    }

    /**
     * Moves entries one slot toward index 0, writes the new type into the last slot and returns
     * the evicted oldest type. If the next slot is empty, nothing moves and -1 is returned: [2,-1]
     * with type 5 becomes [2,5] and returns -1. [-1,3] with type 4 shifts to [3,4] and returns the
     * -1 that was in slot 0.
     */
    private int pushSelection(int type) {
        int removedSel = selectedTypes[0];
        int size = selectedTypes.length;
        for (int i = 0; i <= size - 2; i++) {
            if (selectedTypes[i + 1] == -1) {
                removedSel = -1;
            } else {
                selectedTypes[i] = selectedTypes[i + 1];
            }
        }
        selectedTypes[size - 1] = type;
        return removedSel;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setReportViewOnClickListener(ReportSelectionListener clickListener) {
        selectionListener = clickListener;
    }

    /**
     * Picks a size with fitTextSize and applies it in sp; a null view or null text leaves the
     * current size.
     */
    private void setAdaptiveTextSize(TextView textView, String text, int fontSize, int targetWidth) {
        if (null == textView || null == text)
            return;

        fontSize = fitTextSize(text, fontSize, targetWidth);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * 根据目标视图宽度，字符串内容，以及初始字体大小，获取合适字体大小值
     *
     * @param text        字符串内容
     * @param fontSize    初始字体大小
     * @param targetWidth 目标视图大小
     * @return 未超出屏幕内容且合适的字体大小
     */
    private int fitTextSize(String text, int fontSize, int targetWidth) {
        // Empty text or a non-positive width keeps the starting size, which covers the -1 that
        // computeItemWidth returns without a WindowManager.
        if (TextUtils.isEmpty(text) || targetWidth <= 0)
            return fontSize;
        final int defEnd = 4;
        int size = fontSize;
        // Tries the steps 18, 16, 14, 12, 10, 8, 6 and 4 from largest down, skipping any step
        // above the starting size. It takes the first step whose dimension resource, used as a
        // pixel text size, lets the text fit targetWidth, and the result is that step. Example:
        // starting at 12, the 18 to 14 steps are skipped; if the text is too wide at font_size_m
        // but fits at font_size_10, the result is 10. If no step fits, the starting size is
        // returned.
        if (18 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_c)) <= targetWidth) {
            size = size > 18 ? 18 : size;
        } else if (16 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_h)) <= targetWidth) {
            size = size > 16 ? 16 : size;
        } else if (14 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_14sp)) <= targetWidth) {
            size = size > 14 ? 14 : size;
        } else if (12 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_m)) <= targetWidth) {
            size = size > 12 ? 12 : size;
        } else if (10 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_10)) <= targetWidth) {
            size = size > 10 ? 10 : size;
        } else if (8 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_8)) <= targetWidth) {
            size = size > 8 ? 8 : size;
        } else if (6 <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_6)) <= targetWidth) {
            size = size > 6 ? 6 : size;
        } else if (defEnd <= size && measureTextWidth(text, getResources().getDimensionPixelOffset(R.dimen.font_size_4)) <= targetWidth) {
            size = size > defEnd ? defEnd : size;
        }
        return size;
    }

    /**
     * 计算展现量区域分割后的子元素尺寸
     */
    private int computeItemWidth(boolean reduceHalf) {
        // Stays -1 when no WindowManager is obtained, and fitTextSize then keeps the starting
        // size.
        int targetWidth = -1;

        WindowManager windowManager = null;
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != windowManager) {
            int screenWidth = 0;
            Display display = windowManager.getDefaultDisplay();
            // A null display leaves the width at 0, so the result turns negative and fitTextSize
            // keeps the starting size.
            if (null != display)
                screenWidth = display.getWidth();

            // 屏幕宽度首先减去两边间距
            screenWidth -= getResources().getDimensionPixelSize(R.dimen.param_17_dp) * 2;
            // Half the inner screen width, minus a gap, halved again gives one item's width. For
            // example, with a 1080 px screen, 51 px side margins and a 48 px gap: (1080 - 102) / 2
            // = 489, minus 48 is 441, divided by 2 is 220 px.
            targetWidth = (screenWidth / 2 - getResources().getDimensionPixelSize(R.dimen.param_16_dp)) / 2;
            // The narrower width used for change texts is this result reduced by param_10_dp.
            if (reduceHalf)
                targetWidth -= getResources().getDimensionPixelSize(R.dimen.param_10_dp);
        }

        return targetWidth;
    }
    /**
     * 测量字符串占用的宽度尺寸
     */
    private int measureTextWidth(String text, int fontSize) {
        if (TextUtils.isEmpty(text))
            return 0;

        // A fresh TextPaint with the default typeface measures the text at fontSize pixels; the
        // width is truncated to int.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        return (int) textPaint.measureText(text);
    }

    /**
     * 供外部调用的设置report数据接口
     */
    public void setReportData(ReportData data) {
        // Null data is ignored, leaving the previous texts and reportData in place.
        if (data == null)
            return;
        // Stored before the repaint below so that updateSelection can colour change texts and
        // arrows from its trend fields.
        this.reportData = data;
        // Values start at 18 and change texts at 12, each fitted to its width before setTextInfo
        // writes the text. The click ratio value itself is formatted as a two-decimal percentage,
        // as the changes are.
        setAdaptiveTextSize(showValue, data.showValue, 18, computeItemWidth(false));
        setAdaptiveTextSize(showRatioText, StringUtils.getTwoDecimalPointPercent(data.showChange), 12, computeItemWidth(true));

        setAdaptiveTextSize(clickValue, data.clickValue, 18, computeItemWidth(false));
        setAdaptiveTextSize(clickRatioText, StringUtils.getTwoDecimalPointPercent(data.clickChange), 12, computeItemWidth(true));

        setAdaptiveTextSize(incomeValue, data.incomeValue, 18, computeItemWidth(false));
        setAdaptiveTextSize(incomeRatioText, StringUtils.getTwoDecimalPointPercent(data.incomeChange), 12, computeItemWidth(true));

        setAdaptiveTextSize(showIncomeValue, data.showIncomeValue, 18, computeItemWidth(false));
        setAdaptiveTextSize(showIncomeRatioText, StringUtils.getTwoDecimalPointPercent(data.showIncomeChange), 12, computeItemWidth(true));

        setAdaptiveTextSize(clickRatioValue, StringUtils.getTwoDecimalPointPercent(data.clickRatioValue), 18, computeItemWidth(false));
        setAdaptiveTextSize(clickRatioPercentText, StringUtils.getTwoDecimalPointPercent(data.clickRatioChange), 12, computeItemWidth(true));
        setTextInfo(data);

        if (selectedTypes == null) {
            return;
        }
        boolean show, click, preIncome, showPushIncome, clickRatio;
        show = click = preIncome = showPushIncome = clickRatio = false;
        int len = selectedTypes.length;
        // Rebuilds each tile's selected flag from the queue so that all five tiles, not only the
        // selected ones, get trend colours and arrows for the new data; -1 slots match no case.
        for (int i = 0; i < len; i++) {
            int k = selectedTypes[i];
            switch (k) {
                case TYPE_TOTAL_CLICK:
                    click = true;
                    break;
                case TYPE_TOTAL_CLICK_RATIO:
                    clickRatio = true;
                    break;
                case TYPE_TOTAL_PRE_INCOME:
                    preIncome = true;
                    break;
                case TYPE_TOTAL_SHOW_INCOME:
                    showPushIncome = true;
                    break;
                case TYPE_TOTAL_SHOW:
                    show = true;
                    break;
            }
        }
        updateSelection(TYPE_TOTAL_SHOW, show);
        updateSelection(TYPE_TOTAL_PRE_INCOME, preIncome);
        updateSelection(TYPE_TOTAL_CLICK, click);
        updateSelection(TYPE_TOTAL_SHOW_INCOME, showPushIncome);
        updateSelection(TYPE_TOTAL_CLICK_RATIO, clickRatio);
    }

    /**
     * Writes each value and formatted change through UnionUtils.setTextOrNoData, using the same
     * strings that setReportData measured.
     */
    private void setTextInfo(ReportData data) {
        UnionUtils.setTextOrNoData(showValue, data.showValue, context);
        UnionUtils.setTextOrNoData(showRatioText, StringUtils.getTwoDecimalPointPercent(data.showChange), context);
        UnionUtils.setTextOrNoData(clickValue, data.clickValue, context);
        UnionUtils.setTextOrNoData(clickRatioText, StringUtils.getTwoDecimalPointPercent(data.clickChange), context);
        UnionUtils.setTextOrNoData(incomeValue, data.incomeValue, context);
        UnionUtils.setTextOrNoData(incomeRatioText, StringUtils.getTwoDecimalPointPercent(data.incomeChange), context);
        UnionUtils.setTextOrNoData(showIncomeValue, data.showIncomeValue, context);
        UnionUtils.setTextOrNoData(showIncomeRatioText, StringUtils.getTwoDecimalPointPercent(data.showIncomeChange), context);
        UnionUtils.setTextOrNoData(clickRatioValue, StringUtils.getTwoDecimalPointPercent(data.clickRatioValue), context);
        UnionUtils.setTextOrNoData(clickRatioPercentText, StringUtils.getTwoDecimalPointPercent(data.clickRatioChange), context);
    }

    //设置箭头图片
    private void setArrowImage(ImageView imageView, int ratioType, boolean selected) {
        if (imageView != null) {
            int id = -1;
            switch (ratioType) {
                case 1:
                    id = selected ? R.mipmap.report_up_arrow : R.mipmap.report_up_not_selected_arrow;
                    break;
                case 2:
                    id = selected ? R.mipmap.report_down_arrow : R.mipmap.report_down_not_selected_arrow;
                    break;
            }
            if (id != -1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(id);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void setRatioColor(TextView textView, int ratioType, boolean selected) {
        if (textView == null) {
            return;
        }
        int id = R.color.color_FF999999;
        if (!selected) { //没有选中则设置默认颜色
            textView.setTextColor(ContextCompat.getColor(context, id));
        } else {
            switch (ratioType) {
                case 1:
                    id = R.color.color_F13A50;
                    break;
                case 2:
                    id = R.color.color_4FCB43;
                    break;
                default:
                    id = R.color.color_FF999999;
                    break;
            }
            textView.setTextColor(ContextCompat.getColor(context, id));
        }
    }

    /**
     * 获取缩写名称
     */
    public static String getAcronym(int type) {
        String acronym;
        switch (type) {
            case TYPE_TOTAL_SHOW://总展现
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_show_acronym);
                break;
            case TYPE_TOTAL_PRE_INCOME://预计总收益
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_income_acronym);
                break;
            case TYPE_TOTAL_CLICK://点击量
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_click_acronym);
                break;
            case TYPE_TOTAL_SHOW_INCOME://展现收益
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_show_income_acronym);
                break;
            case TYPE_TOTAL_CLICK_RATIO://点击率
                acronym = UmbrellaApplication.getInstance().getString(R.string.total_click_ratio_acronym);
                break;
            default:
                acronym = "";
        }
        return acronym;
    }

    /**
     * Callback for tile taps. selection is the view's own two-slot queue, ordered oldest to newest
     * with -1 for an empty slot, so a listener that keeps the array will see later changes.
     */
    public interface ReportSelectionListener {
        void onChartLineSelectedA(int[] selection, boolean userAction);
    }
}
