package com.baidu.commonlib.common.widget.chart.constant;

/**
 * The side of the chart whose y axis a line is scaled on.
 */
public enum YAxisSide {
    LEFT, RIGHT
}
