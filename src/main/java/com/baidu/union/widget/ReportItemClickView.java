/*
 * Shows one report row: a name, three name/value pairs and an optional warning block, filled from
 * a ReportItem. Taps become ReportItemClickListener calls that carry the id from the last setData,
 * and before setData that position is -1. Taps on the warning block go to onWarningClick, and taps
 * on the inner ll container or on the row itself go to onItemClick.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.union.bean.ReportItem;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

public class ReportItemClickView extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_FIRST = 0; //首位
    public static final int TYPE_SECOND = 1;//第二位
    public static final int TYPE_THIRD = 2; //第三位

    private Context context;

    private ImageView icon;
    private TextView nameView;
    private LinearLayout warningLayout;
    private TextView firstPosName, firstPosValue, secondPosName, secondPosValue, thirdPosName, thirdPosValue;
    private View lineView;

    private ReportItemClickListener listener;

    /**
     * Id of the bound item, -1 until setData runs.
     */
    private int position = -1;

    public ReportItemClickView(Context context) {
        super(context);
        init(context);
    }

    public ReportItemClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReportItemClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        context = c;
        // Inflating with this view as the root returns this view, so the listener set on view
        // below catches taps on the row itself, and those land in the default branch of onClick.
        View view = inflate(c, R.layout.cooperate_item_layout, this);
        LinearLayout linearLayout = view.findViewById(R.id.ll);
        linearLayout.setOnClickListener(this);
        view.setOnClickListener(this);
        icon = view.findViewById(R.id.imag_coopreate);
        nameView = view.findViewById(R.id.cooperate_name);

        warningLayout = view.findViewById(R.id.warning);
        warningLayout.setOnClickListener(this);

        firstPosName = view.findViewById(R.id.first_pos_name);
        firstPosValue = view.findViewById(R.id.first_pos_value);
        secondPosName = view.findViewById(R.id.second_pos_name);
        secondPosValue = view.findViewById(R.id.second_pos_value);
        thirdPosName = view.findViewById(R.id.third_pos_name);
        thirdPosValue = view.findViewById(R.id.third_pos_value);
        lineView = view.findViewById(R.id.line_view);
    }

    /**
     * Null data is ignored, keeping the previous texts and position.
     */
    public void setData(ReportItem data) {
        if (null == data) {
            return;
        }
        setTextInfo(data);
        position = data.id;
    }

    /**
     * Shows or removes the divider line; GONE also frees its space in the layout.
     */
    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Each text goes through UnionUtils.setTextOrNoData; the warning block is shown only when
     * showWarning is true.
     */
    private void setTextInfo(ReportItem data) {
        UnionUtils.setTextOrNoData(nameView, data.name, context);
        UnionUtils.setTextOrNoData(firstPosName, data.firstPosName, context);
        UnionUtils.setTextOrNoData(firstPosValue, data.firstPosValue, context);
        UnionUtils.setTextOrNoData(secondPosName, data.secondPosName, context);
        UnionUtils.setTextOrNoData(secondPosValue, data.secondPosValue, context);
        UnionUtils.setTextOrNoData(thirdPosName, data.thirdPosName, context);
        UnionUtils.setTextOrNoData(thirdPosValue, data.thirdPosValue, context);
        warningLayout.setVisibility(data.showWarning ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id picks the callback; without a listener a tap does nothing.
        switch (v.getId()) {
            case R.id.ll:
                if (null != listener)
                    listener.onItemClick(position);
                break;
            case R.id.warning:
                if (null != listener)
                    listener.onWarningClick(position);
                break;
            default:
                if (null != listener)
                    listener.onItemClick(position);
        }

    }

    public void setReportItemClickViewListener(ReportItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the ReportItem id, not the row's index in a list.
     */
    public interface ReportItemClickListener {

        void onItemClick(int position);

        void onWarningClick(int position);
    }
}
