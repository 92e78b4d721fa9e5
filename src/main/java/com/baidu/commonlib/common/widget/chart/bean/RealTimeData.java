package com.baidu.commonlib.common.widget.chart.bean;

/**
 * One chart point: its time text (e.g. yyyyMMdd) and its value.
 */
public class RealTimeData {
    private double data;
    private String time;

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
