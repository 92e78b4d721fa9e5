/*
 * Holds the series for one chart line: a list of RealTimeData points, name and display-text lists
 * filled in parallel, and an optional unit string. Instances come only from getNewInstance, and
 * most setters return this so calls can be chained. emptyOrNull treats a null holder, a null data
 * list and an empty one alike.
 */
package com.baidu.commonlib.common.widget.chart.bean;

import java.util.ArrayList;
import java.util.List;

public class ChartLineData {
    public static final String Y_TYPE_UNIT_PERCENT = "%";

    /**
     * Starts empty rather than null, but setData may replace it with null, which is why
     * dataIsEmptyOrNull checks both cases.
     */
    private List<RealTimeData> data = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<String> displayDatas = new ArrayList<>();

    private String dataUnit;

    private ChartLineData() {
    }

    public static ChartLineData getNewInstance() {
        return new ChartLineData();
    }

    public List<RealTimeData> getData() {
        return data;
    }

    public void setData(List<RealTimeData> data) {
        this.data = data;
    }

    public List<String> getNames() {
        return names;
    }

    public ChartLineData setNames(List<String> names) {
        this.names = names;
        return this;
    }

    public ChartLineData addName(String name) {
        names.add(name);
        return this;
    }

    public List<String> getDisplayDatas() {
        return displayDatas;
    }

    public void setDisplayDatas(List<String> displayDatas) {
        this.displayDatas = displayDatas;
    }

    public ChartLineData addDisplayData(String data) {
        displayDatas.add(data);
        return this;
    }

    private boolean dataIsEmptyOrNull() {
        return data == null || data.size() <= 0;
    }

    public static boolean emptyOrNull(ChartLineData data) {
        return data == null || data.dataIsEmptyOrNull();
    }

    public String getDataUnit() {
        return dataUnit;
    }

    public ChartLineData setDataUnit(String dataUnit) {
        this.dataUnit = dataUnit;
        return this;
    }
}
