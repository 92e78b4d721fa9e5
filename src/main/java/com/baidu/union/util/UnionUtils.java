/*
 * Turns report, reward, score and account responses into the texts, colours, status labels and
 * chart lines the screens show, and applies some of them straight to views. Chart data moves in
 * two steps. A per-metric builder first reads each response row into a ChartLineData of points,
 * names and display texts. buildChartForType then lays those points onto a fixed date axis filled
 * with zeros. Monthly score and reward lists take their own path through parsing, month filling,
 * filtering, index lookup and charting, with reward data keyed by app sid in insertion order. All
 * methods are static except the two icon methods, and the class keeps no mutable state between
 * calls.
 */
package com.baidu.union.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ContentUnionAppResponse;
import com.baidu.commonlib.common.bean.ContentUnionWarningResponse;
import com.baidu.commonlib.common.bean.ContentUnionWebResponse;
import com.baidu.commonlib.common.bean.LocalAppInfo;
import com.baidu.commonlib.common.bean.MyAppInfoResponse;
import com.baidu.commonlib.common.bean.MyWebsiteInfoResponse;
import com.baidu.commonlib.common.bean.QueryAccountScoreAllMonthResponse;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.commonlib.common.bean.QueryUserCodeWarningReponse;
import com.baidu.commonlib.common.bean.ScrollViewBean;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.bean.YiPlanAdviceResponse;
import com.baidu.commonlib.common.widget.chart.bean.ChartLineData;
import com.baidu.commonlib.common.widget.chart.bean.RealTimeData;
import com.baidu.commonlib.common.widget.chart.constant.TendencyLineType;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.FileManager;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.bean.AppInfo2;
import com.baidu.union.bean.NamedRecord;
import com.baidu.union.bean.ReportData;
import com.baidu.union.bean.ReportRow;
import com.baidu.union.bean.SelectableOption;
import com.baidu.union.widget.ContentUnionReportClickView;
import com.baidu.union.widget.ReportClickView;
import com.baidu.unionads.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The only fields are a log tag and pattern strings, so each method depends only on its arguments,
 * the shared DataManager context and the current time.
 */
public class UnionUtils {
    private static final String TAG = "UnionUtils";
    /**
     * The lazy [\s\S]*? stops at the first closing tag, so each script block is removed on its own
     * and the text between two blocks survives.
     */
    private static final String SCRIPT_PATTERN = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String STYLE_PATTERN = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private static final String HTML_TAG_PATTERN = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * Alternatives are tried at each position; \s* already matches any run of whitespace, tabs and
     * line breaks included, so stripHtml also removes the spaces between words.
     */
    private static final String WHITESPACE_PATTERN = "\\s*|\t|\r|\n"; // 定义空格回车换行符

    /**
     * Only the first row of results and of diffResults is read. Current values are stored as text;
     * a null reference field becomes the text "null", which setTextOrNoData treats as no data.
     * Changes are stored as absolute values via toAbsString, and the sign of each change as a code
     * from getTrend. A null response returns null, and a missing list leaves the matching
     * ReportData fields at their defaults.
     */
    public static ReportData buildReportSummary(TotalReportResponse response) {
        if (response == null) {
            return null;
        }
        ReportData data = new ReportData();
        List<TotalReportResponse.MainData> list = response.results;
        List<TotalReportResponse.MainData> diffList = response.diffResults;

        if (list != null && list.size() > 0 && list.get(0) != null) {
            TotalReportResponse.MainData d = list.get(0);
            data.showValue = "" + d.view;
            data.clickValue = "" + d.click;
            data.incomeValue = d.income;
            data.showIncomeValue = "" + d.ecpm;
            data.clickRatioValue = "" + d.clickRatio;
            data.visitPvValue = "" + d.cpuVisitPV;
            data.detailPvValue = "" + d.cpuDetailPV;
        }
        if (diffList != null && diffList.size() > 0 && diffList.get(0) != null) {
            TotalReportResponse.MainData diff = diffList.get(0);
            // Only the size of the change is kept here; its direction comes from the trend codes
            // below, so "-12.5" gives "12.5" with trend 2.
            data.showChange = toAbsString(diff.view);
            data.clickChange = toAbsString(diff.click);
            data.incomeChange = toAbsString(diff.income);
            data.showIncomeChange = toAbsString(diff.ecpm);
            data.clickRatioChange = toAbsString(diff.clickRatio);
            data.detailPvRatio = toAbsString(diff.cpuDetailPV);
            data.visitPvRatio = toAbsString(diff.cpuVisitPV);

            data.showTrend = getTrend(diff.view);
            data.clickTrend = getTrend(diff.click);
            data.incomeTrend = getTrend(diff.income);
            data.showIncomeTrend = getTrend(diff.ecpm);
            data.clickRatioTrend = getTrend(diff.clickRatio);
            data.visitPvTrend = getTrend(diff.cpuVisitPV);
            data.detailPvTrend = getTrend(diff.cpuDetailPV);
        }

        return data;
    }

    /**
     * Empty text and "-" give ""; any other text must parse as a number, and the result is the
     * absolute value as Double prints it, so "-3" becomes "3.0".
     */
    public static String toAbsString(String s) {
        if (TextUtils.isEmpty(s) || s.equalsIgnoreCase("-")) {
            return "";
        }
        return Math.abs(Double.parseDouble(s)) + "";
    }

    /**
     * Any failure returns 0 after printing the stack trace, including null, for which parseDouble
     * throws NullPointerException, so a real 0 cannot be told apart from bad input.
     */
    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Codes: 1 for a positive change, 2 for a negative one, 0 for exactly zero, and -1 for empty,
     * "-" or unparseable text; "0.0" gives 0 and "abc" gives -1.
     */
    public static int getTrend(String diff) {
        if (TextUtils.isEmpty(diff) || diff.equalsIgnoreCase("-")) {
            return -1;
        }
        double diffNumber;
        try {
            diffNumber = Double.valueOf(diff);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (diffNumber > 0) {
            return 1;
        } else if (diffNumber < 0) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The literal text "null" counts as missing, as do null and empty; context is read only in
     * that case, to load R.string.no_data.
     */
    public static void setTextOrNoData(TextView tv, String value, Context context) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            tv.setText(context.getString(R.string.no_data));
        } else {
            tv.setText(value);
        }
    }

    /**
     * Keys are the app uid; apps whose icon cannot be fetched are left out, so the map can be
     * smaller than the list. A null or empty list returns null, not an empty map. Each entry goes
     * through loadAppIcon, so the loop makes one download request per app.
     */
    private Map<String, Bitmap> buildIconMap(List<LocalAppInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return null;
        }
        Map<String, Bitmap> iconMap = new HashMap<String, Bitmap>();
        for (LocalAppInfo info : infoList) {
            Bitmap icon = loadAppIcon(info, "");
            if (icon != null) {
                iconMap.put(info.appInfo.getUid(), icon);
            }
        }
        return iconMap;
    }

    /**
     * Builds the remote URL from the API_BASE_URL meta value, the uid, the fixed resolution folder
     * "xhigh" and the icon name, and a local path under FileManager's directory 1 keyed by uid and
     * icon name. It then downloads to that path and decodes the file at the path the network call
     * returns. Returns null when an info field is missing, resolutions is null or empty, the
     * download gives no path, or BitmapFactory cannot decode the file.
     */
    private Bitmap loadAppIcon(LocalAppInfo info, String appId) {
        if (info != null
                && !TextUtils.isEmpty(info.appInfo.getUid())
                && !TextUtils.isEmpty(info.appInfo.getIcon())
                && info.appInfo.getResolutions() != null && info.appInfo.getResolutions().length != 0) {
            String res = "xhigh";
            String icon = info.appInfo.getIcon();
            String usrId = info.appInfo.getUid();
            String iconPath = info.appInfo.getUid() + "/" + icon;

            if (TextUtils.isEmpty(usrId) || TextUtils.isEmpty(icon)) {
                return null;
            }

            StringBuffer url = new StringBuffer();
            url.append(ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "API_BASE_URL")).append(usrId).append("/")
                    .append("/").append(res).append("/").append(icon);

            StringBuffer localPath = new StringBuffer();
            localPath.append(FileManager.getInstance().getPath(DataManager.getInstance().getContext(), 1));
            localPath.append("/").append(usrId).append("/");
            localPath.append("/").append(icon);
            File iconFile = new File(localPath.toString());
            File iconDir = iconFile.getParentFile();
            // mkdirs also returns false when the folder already exists, so only a path that is
            // still not a directory is logged; the download is tried either way.
            if (iconDir != null && !iconDir.mkdirs()) {
                if (!iconDir.isDirectory()) {
                    LogUtil.E("getBitmapIcon", "Can NOT mkdirs:" + iconDir.getAbsolutePath());
                }
            }
            String localIcon = NetWorkManager.getInstance().downloadFileSync(url.toString(), localPath.toString());
            if (TextUtils.isEmpty(localIcon)) {
                return null;
            }
            return BitmapFactory.decodeFile(localIcon);
        } else {
            return null;
        }
    }

    /**
     * Sets the action, serializes params to a JSON string through JacksonUtil, and then lets
     * BatchRequest.inflateRequest fill in the rest by action. A serialization exception is caught
     * and leaves the params unset. A null request is ignored.
     */
    public static void fillRequest(BatchRequest.Request request, String tag, int action, Object params) {
        if (request == null) {
            return;
        }
        request.action = action;
        try {
            request.setParams(JacksonUtil.obj2Str(params));
        } catch (Exception e) {
        }
        BatchRequest.inflateRequest(action, request);
    }

    /**
     * Same steps as fillRequest, but sets service and method explicitly instead of calling
     * BatchRequest.inflateRequest.
     */
    public static void fillServiceRequest(BatchRequest.Request request, String tag, int action, Object params, String service, String method) {
        if (request == null) {
            return;
        }
        request.action = action;
        try {
            request.setParams(JacksonUtil.obj2Str(params));
        } catch (Exception e) {
        }
        request.setService(service);
        request.setMethod(method);
    }

    /**
     * 根据所选指标生成报表折线图列表
     */
    public static List<ChartLineData> buildCpuLineList(int[] types, TotalReportResponse response, int dateType) {
        // Each entry of types other than -1 becomes one line from buildReportLineData (1 views, 2
        // income, 3 clicks, 4 ECPM, 5 click ratio). The line is then laid on the date axis for
        // dateType by buildChartForType. Lines for which ChartLineData.emptyOrNull is true are
        // dropped, so the result can be shorter than types. Null input gives an empty list, never
        // null.
        List<ChartLineData> lineDataList = new ArrayList<>();

        if (response == null || types == null) {
            return lineDataList;
        }

        for (int index : types) {
            if (index == -1) {
                continue;
            }
            ChartLineData lineData = buildReportLineData(index, response);
            lineData = buildChartForType(dateType, lineData);
            if (!ChartLineData.emptyOrNull(lineData)) {
                lineDataList.add(lineData);
            }
        }

        return lineDataList;
    }

    /**
     * 设置折线图数据
     */
    public static List<ChartLineData> buildReportLineList(int[] types, TotalReportResponse response, int dateType) {
        // Same steps as buildCpuLineList, but each line comes from buildCpuLineData, whose indices
        // are 1 visit PV, 2 detail PV, 3 views, 4 income, 5 clicks and 6 ECPM.
        List<ChartLineData> lineDataList = new ArrayList<>();

        if (response == null || types == null) {
            return lineDataList;
        }

        for (int index : types) {
            if (index == -1) {
                continue;
            }
            ChartLineData lineData = buildCpuLineData(index, response);
            lineData = buildChartForType(dateType, lineData);
            if (!ChartLineData.emptyOrNull(lineData)) {
                lineDataList.add(lineData);
            }
        }

        return lineDataList;
    }

    /**
     * CPU报表折线图数据，指标不支持时返回null
     */
    public static ChartLineData buildCpuLineData(int index, TotalReportResponse response) {
        // Each non-null row adds one point (its time and parsed value), one name from
        // ContentUnionReportClickView.getAcronym and one display text, so the point, name and
        // display lists stay the same length. Counts are shown from the raw text with no decimals;
        // income and ECPM are shown from the parsed value with two. An index outside 1 to 6
        // returns null at the first non-null row. With no results, the new empty instance is
        // returned instead of null.
        ChartLineData data = ChartLineData.getNewInstance();
        if (response == null || response.results == null || response.results.size() <= 0) {
            return data;
        }

        boolean success = true;
        for (int i = 0; i < response.results.size(); i++) {
            TotalReportResponse.MainData mainData = response.results.get(i);
            if (mainData == null) {
                continue;
            }
            RealTimeData realTimeData = new RealTimeData();
            String displayData;
            switch (index) {
                //CPU访问PV
                case 1:
                    realTimeData.setData(parseDoubleOrZero(mainData.cpuVisitPV));
                    displayData = StringUtils.getNoDecimalPoint(mainData.cpuVisitPV);
                    break;
                //CPU详情PV
                case 2:
                    realTimeData.setData(parseDoubleOrZero(mainData.cpuDetailPV));
                    displayData = StringUtils.getNoDecimalPoint(mainData.cpuDetailPV);
                    break;
                //展现量
                case 3:
                    realTimeData.setData(parseDoubleOrZero(mainData.view));
                    displayData = StringUtils.getNoDecimalPoint(mainData.view);
                    break;
                //收入
                case 4:
                    realTimeData.setData(parseDoubleOrZero(mainData.income));
                    displayData = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                    break;
                //点击量
                case 5:
                    realTimeData.setData(parseDoubleOrZero(mainData.click));
                    displayData = StringUtils.getNoDecimalPoint(mainData.click);
                    break;
                //ECPM
                case 6:
                    realTimeData.setData(parseDoubleOrZero(mainData.ecpm));
                    displayData = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                    break;
                default:
                    displayData = "";
                    success = false;
                    break;
            }

            // success turns false only in the default branch, so this exits on the first row for
            // an unsupported index and the later rows are never read.
            if (!success) {
                return null;
            }
            realTimeData.setTime(mainData.time);
            data.getData().add(realTimeData);
            data.addName(ContentUnionReportClickView.getAcronym(index)).addDisplayData(displayData);
        }
        return data;
    }

    /**
     * 报表折线图数据，指标不支持时返回null
     */
    public static ChartLineData buildReportLineData(int index, TotalReportResponse response) {
        // Same shape as buildCpuLineData with indices 1 views, 2 income, 3 clicks, 4 ECPM and 5
        // click ratio; names come from ReportClickView.getAcronym. Click ratio is shown as a
        // two-decimal percent and sets the line's unit to "%". Indices outside 1 to 5 give null.
        ChartLineData data = ChartLineData.getNewInstance();
        if (response == null || response.results == null || response.results.size() <= 0) {
            return data;
        }

        String displayData;
        boolean success = true;
        for (int i = 0; i < response.results.size(); i++) {
            TotalReportResponse.MainData mainData = response.results.get(i);
            if (mainData == null) {
                continue;
            }
            RealTimeData realTimeData = new RealTimeData();
            switch (index) {
                //展现量
                case 1:
                    realTimeData.setData(parseDoubleOrZero(mainData.view));
                    displayData = StringUtils.getNoDecimalPoint(mainData.view);
                    break;
                //收入
                case 2:
                    realTimeData.setData(parseDoubleOrZero(mainData.income));
                    displayData = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                    break;
                //点击量
                case 3:
                    realTimeData.setData(parseDoubleOrZero(mainData.click));
                    displayData = StringUtils.getNoDecimalPoint(mainData.click);
                    break;
                //ECPM
                case 4:
                    realTimeData.setData(parseDoubleOrZero(mainData.ecpm));
                    displayData = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                    break;
                //点击率
                case 5:
                    realTimeData.setData(parseDoubleOrZero(mainData.clickRatio));
                    displayData = StringUtils.getTwoDecimalPointPercent(realTimeData.getData());
                    data.setDataUnit("%");
                    break;
                default:
                    displayData = "";
                    success = false;
                    break;
            }
            if (!success) {
                return null;
            }
            realTimeData.setTime(mainData.time);
            data.getData().add(realTimeData);
            data.addName(ReportClickView.getAcronym(index)).addDisplayData(displayData);
        }
        return data;
    }

    /**
     * Empty text returns 0 without a stack trace; other unparseable text also returns 0 after
     * printing one, so a missing or broken metric plots as 0.
     */
    private static double parseDoubleOrZero(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 折线图颜色（指标1-5）
     */
    public static List<Integer> getChartColors(int[] position, Context context) {
        // Maps indices 1 to 5 to fixed colour resources in the order given; -1 and any other value
        // add nothing, so the list holds one colour per in-range entry. A null or empty array
        // returns null, but an empty list comes back when every entry is skipped.
        List<Integer> colorList = new ArrayList<>();
        if (position == null || position.length <= 0) {
            return null;
        }
        for (int i = 0; i < position.length; i++) {
            if (position[i] == -1) {
                continue;
            }
            switch (position[i]) {
                case 1:
                    colorList.add(context.getResources().getColor(R.color.color_3FB6DC));
                    break;
                case 2:
                    colorList.add(context.getResources().getColor(R.color.color_00D85A));
                    break;
                case 3:
                    colorList.add(context.getResources().getColor(R.color.color_FF7052));
                    break;
                case 4:
                    colorList.add(context.getResources().getColor(R.color.color_2F61D5));
                    break;
                case 5:
                    colorList.add(context.getResources().getColor(R.color.color_7540EE));
                    break;
            }
        }
        return colorList;
    }

    /**
     * 折线图颜色（指标1-6）
     */
    public static List<Integer> getChartColorsWithExtra(int[] position, Context context) {
        // Same mapping as getChartColors plus index 6, for metric sets with six entries such as
        // buildCpuLineData's.
        List<Integer> colorList = new ArrayList<>();
        if (position == null || position.length <= 0) {
            return null;
        }
        for (int i = 0; i < position.length; i++) {
            if (position[i] == -1) {
                continue;
            }
            switch (position[i]) {
                case 1:
                    colorList.add(context.getResources().getColor(R.color.color_3FB6DC));
                    break;
                case 2:
                    colorList.add(context.getResources().getColor(R.color.color_00D85A));
                    break;
                case 3:
                    colorList.add(context.getResources().getColor(R.color.color_FF7052));
                    break;
                case 4:
                    colorList.add(context.getResources().getColor(R.color.color_2F61D5));
                    break;
                case 5:
                    colorList.add(context.getResources().getColor(R.color.color_7540EE));
                    break;
                case 6:
                    colorList.add(context.getResources().getColor(R.color.color_D255AD));
                    break;
            }
        }
        return colorList;
    }

    /**
     * 设置线条类型
     */
    public static List<TendencyLineType> getStrokeLineTypes(int[] position) {
        // One solid line type for each entry other than -1, the same skip rule the line and colour
        // builders use.
        List<TendencyLineType> lineTypeList = new ArrayList<>();
        for (int i = 0; i < position.length; i++) {
            if (position[i] == -1) {
                continue;
            }
            lineTypeList.add(TendencyLineType.STROKE_LINE);
        }
        return lineTypeList;
    }

    /**
     * Unlike getStrokeLineTypes, -1 entries are not skipped, so the list always has
     * position.length items.
     */
    public static List<TendencyLineType> getDottedLineTypes(int[] position) {
        List<TendencyLineType> lineTypeList = new ArrayList<>();
        for (int i = 0; i < position.length; i++) {
            TendencyLineType lineType = TendencyLineType.STROKE_DOTTED_LINE;
            lineTypeList.add(lineType);
        }
        return lineTypeList;
    }

    /**
     * Same as getDottedLineTypes, with the half solid, half dotted type for every entry.
     */
    public static List<TendencyLineType> getHalfDottedLineTypes(int[] position) {
        List<TendencyLineType> lineTypeList = new ArrayList<>();
        for (int i = 0; i < position.length; i++) {
            TendencyLineType lineType = TendencyLineType.HALF_STROKE_HALF_DOTTED_LINE;
            lineTypeList.add(lineType);
        }
        return lineTypeList;
    }

    /**
     * Labels are changed on the same SelectableOption objects, so the input list sees the new
     * labels too and a second call prefixes again; prefix "App" and label "Banner" give
     * "App-Banner". Null options and empty labels are kept unchanged. A null or empty list, or an
     * empty prefix, returns the input list itself.
     */
    public static List<SelectableOption> prefixTitles(List<SelectableOption> orgList, String preFix) {
        if (orgList == null || orgList.size() == 0 || TextUtils.isEmpty(preFix)) {
            return orgList;
        }
        List<SelectableOption> novList = new ArrayList<>();
        for (SelectableOption res : orgList) {
            if (res == null || TextUtils.isEmpty(res.label)) {
                novList.add(res);
                continue;
            }
            res.label = preFix + "-" + res.label;
            novList.add(res);
        }
        return novList;
    }

    /**
     * 根据封禁和审核状态返回状态文字
     */
    private static String getStatusText(boolean fraudulent, int frozenStatus, int status, Context context) {
        // A fraudulent item always shows the forbidden text, whatever its status. Otherwise status
        // 1 to 4 maps to not verified, in review, passed and not passed, and any other value to no
        // data. A null context falls back to the DataManager one.
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }
        if (fraudulent) {
            return context.getString(R.string.status_forbidden);
        } else {
            String statusStr;
            switch (status) {
                case 1:
                    statusStr = context.getString(R.string.status_not_verified);
                    break;
                case 2:
                    statusStr = context.getString(R.string.status_review);
                    break;
                case 3:
                    statusStr = context.getString(R.string.status_pass);
                    break;
                case 4:
                    statusStr = context.getString(R.string.status_not_pass);
                    break;
                default:
                    statusStr = context.getString(R.string.no_data);
                    break;
            }
            return statusStr;
        }
    }

    /**
     * 0：已通过；1：审核中；2：审核拒绝
     */
    private static String getReviewStatusText(int status, Context context) {
        // Uses the 0/1/2 coding of the Javadoc, which differs from getStatusText's 1 to 4, so the
        // caller must pick the method that matches its response type; other values give no data.
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }
        String result;
        switch (status) {
            case 0:
                result = context.getString(R.string.status_pass);
                break;
            case 1:
                result = context.getString(R.string.status_review);
                break;
            case 2:
                result = context.getString(R.string.status_reject);
                break;
            default:
                result = context.getString(R.string.no_data);
                break;
        }
        return result;
    }

    /**
     * Accepts either an app or a website response; any other type, or no results, gives an empty
     * list. App entries get an access type, a platform and a status from getStatusText, and an
     * appType of 1 is labelled "小程序" instead of a device text. Website entries get a domain and a
     * status from getReviewStatusText. Null entries are skipped in both.
     */
    public static List<AppInfo2> toManagedItems(Object response, Context context) {
        List<AppInfo2> appInfoList = new ArrayList<>();
        if (response instanceof MyAppInfoResponse) {
            MyAppInfoResponse rsp = (MyAppInfoResponse) response;
            if (rsp.results == null || rsp.results.size() == 0) {
                return appInfoList;
            }
            for (MyAppInfoResponse.Data info : rsp.results) {
                if (info == null) {
                    continue;
                }
                AppInfo2 tmp = new AppInfo2();
                tmp.name = info.name;
                tmp.accessType = getSourceName(info.accType);
                tmp.id = info.sid;
                tmp.createTime = info.createTime;
                tmp.platform = info.appType == 1 ? "小程序" : getDeviceTypeText(info.device, info.system);
                tmp.status = getStatusText(info.fraudulent, info.frozenStatus, info.checkStatus, context);
                appInfoList.add(tmp);
            }
        } else if (response instanceof MyWebsiteInfoResponse) {
            MyWebsiteInfoResponse rsp = (MyWebsiteInfoResponse) response;
            if (rsp.results == null || rsp.results.size() == 0) {
                return appInfoList;
            }
            for (MyWebsiteInfoResponse.Data info : rsp.results) {
                if (info == null) {
                    continue;
                }
                AppInfo2 tmp = new AppInfo2();
                tmp.name = info.name;
                tmp.id = info.id;
                tmp.createTime = info.createTime;
                tmp.domain = info.domain;
                tmp.status = getReviewStatusText(info.state, context);
                appInfoList.add(tmp);
            }
        }
        return appInfoList;
    }

    /**
     * Joins a system part and a type part: system 2 with type 1 gives "Android-手机". An unknown
     * system gives only the suffix, such as "-平板", and unknown values for both give "".
     */
    private static String getDeviceTypeText(int type, int system) {
        String str = "";

        if (system == 1) {
            str += "IOS";
        } else if (system == 2) {
            str += "Android";
        }
        if (type == 0) {
            str += "-全部";
        } else if (type == 1) {
            str += "-手机";
        } else if (type == 2) {
            str += "-平板";
        }
        return str;
    }

    /**
     * Walks every key and keeps the last value seen, so the result depends on the map's iteration
     * order; for a LinkedHashMap that is the last inserted entry. Null or empty maps give null.
     */
    private static List<Integer> getLastEntryValue(Map<String, List<Integer>> map) {
        List<Integer> value = null;
        if (map == null || map.size() == 0) {
            return null;
        }
        for (String key : map.keySet()) {
            value = map.get(key);
        }
        return value;
    }

    /**
     * fraudulent wins over checkStatus. Otherwise 0 gives color_4FCB43, 1 gives color_f5a623, 2
     * and 3 give color_F13A50, and anything else gives color_ff000000. This matches
     * getReviewStatusText's 0/1/2 coding, plus 3.
     */
    public static void setStatusColor(TextView tv, boolean fraudulent, int checkStatus, Context context) {
        if (tv == null) {
            return;
        }
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }
        int resId = R.color.color_F13A50;
        if (fraudulent) {
            resId = R.color.color_F13A50;
            tv.setTextColor(ContextCompat.getColor(context, resId));
        } else {
            switch (checkStatus) {
                case 0:
                    resId = R.color.color_4FCB43;
                    break;
                case 1:
                    resId = R.color.color_f5a623;
                    break;
                case 2:
                case 3:
                    resId = R.color.color_F13A50;
                    break;
                default:
                    resId = R.color.color_ff000000;
                    break;
            }
            tv.setTextColor(ContextCompat.getColor(context, resId));
        }
    }

    /**
     * Converts content-union app or website responses into NamedRecord rows; other types, or no
     * results, give an empty list. The mapping is fixed by this method, not by the field names:
     * the audit state goes into parentId and the fraud flag into enabled. The app url goes into
     * updateTime, hasAdApiAuth into deleted, the site domain into description and the token into
     * remark. Every reader must use this same mapping.
     */
    public static List<NamedRecord> toContentUnionItems(Object response) {
        List<NamedRecord> appInfoList = new ArrayList<>();
        if (response instanceof ContentUnionAppResponse) {
            ContentUnionAppResponse rsp = (ContentUnionAppResponse) response;
            if (rsp.results == null || rsp.results.size() == 0) {
                return appInfoList;
            }
            for (ContentUnionAppResponse.Data info : rsp.results) {
                NamedRecord data = new NamedRecord();
                data.id = info.appSid;
                data.name = info.appName;
                data.tagIds = getLastEntryValue(info.contentTypeCategory);
                data.sortOrder = info.type;
                // A banned item reads "已封禁" whatever its audit state; otherwise getAuditStatusText
                // maps codes 0 to 3.
                data.status = info.fraudulent ? "已封禁" : getAuditStatusText(info.unionStatus);
                data.enabled = info.fraudulent;
                data.parentId = info.unionStatus;
                // Creation time is cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; an empty value
                // becomes "--" and an unparsable one stays as received.
                data.createTime = formatDate(info.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                data.updateTime = info.url;
                data.deleted = info.hasAdApiAuth;
                data.remark = info.token;

                appInfoList.add(data);
            }
        } else if (response instanceof ContentUnionWebResponse) {
            ContentUnionWebResponse rsp = (ContentUnionWebResponse) response;
            if (rsp.results == null || rsp.results.size() == 0) {
                return appInfoList;
            }
            for (ContentUnionWebResponse.Data info : rsp.results) {
                NamedRecord data = new NamedRecord();
                data.id = info.siteId;
                data.name = info.siteName;
                data.tagIds = getLastEntryValue(info.contentTypeCategory);
                data.sortOrder = info.type;
                data.status = info.siteFraudulent ? "已封禁" : getAuditStatusText(info.siteState);
                data.parentId = info.siteState;
                data.enabled = info.siteFraudulent;
                data.createTime = formatDate(info.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                data.description = info.siteDomain;
                data.remark = info.token;
                data.type = info.sizeType;

                appInfoList.add(data);
            }
        }
        return appInfoList;
    }

    /**
     * Returns null when the object or key is missing or reading fails, so absent JSON fields
     * become null fields rather than errors.
     */
    private static String optString(JSONObject obj, String key) {
        if (obj == null || TextUtils.isEmpty(key) || !obj.has(key)) {
            return null;
        }
        try {
            return obj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Boxed so that a missing or unreadable value can come back as null instead of 0.
     */
    private static Integer optInteger(JSONObject obj, String key) {
        if (obj == null || TextUtils.isEmpty(key) || !obj.has(key)) {
            return null;
        }
        try {
            return obj.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, not false, for a missing key or a value org.json cannot read as a boolean.
     */
    private static Boolean optBoolean(JSONObject obj, String key) {
        if (obj == null || TextUtils.isEmpty(key) || !obj.has(key)) {
            return null;
        }
        try {
            return obj.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads JSON of the form {"results": {"<appSid>": [entry, ...], ...}} by hand into
     * QueryAppRewardAllMonthResponse, one list per app sid in the order the keys iterate. Entry
     * fields are read by their snake_case names, such as quality_score and reward_income, and each
     * is null when absent. Any JSON error makes the whole call return null.
     */
    public static QueryAppRewardAllMonthResponse parseAppRewardResponse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (!obj.has("results")) {
                return null;
            }
            obj = obj.getJSONObject("results");
            if (obj == null) {
                return null;
            }
            Iterator<String> iterator = obj.keys();
            if (iterator == null) {
                return null;
            }
            QueryAppRewardAllMonthResponse rsp = new QueryAppRewardAllMonthResponse();
            QueryAppRewardAllMonthResponse.ResultData data = new QueryAppRewardAllMonthResponse.ResultData();
            // The LinkedHashMap keeps the sids in the order they were read, and getAppNameLabels
            // and the month filters walk them in that order.
            LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = new LinkedHashMap<>();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // getJSONArray throws when an app's value is not an array, which sends the whole
                // response to the catch below instead of skipping that app.
                JSONArray array = obj.getJSONArray(key);
                if (array == null) {
                    continue;
                }
                List<QueryAppRewardAllMonthResponse.Data> list = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);
                    if (jsonObject == null) {
                        continue;
                    }
                    QueryAppRewardAllMonthResponse.Data data1 = new QueryAppRewardAllMonthResponse.Data();
                    data1.appname = optString(jsonObject, "appname");
                    data1.ecpm = optString(jsonObject, "ecpm");
                    data1.qualityScore = optString(jsonObject, "quality_score");
                    data1.rewardIncome = optString(jsonObject, "reward_income");
                    data1.rewardRatio = optString(jsonObject, "reward_ratio");
                    data1.rewardSum = optString(jsonObject, "reward_sum");
                    data1.rewardViewtimes = optString(jsonObject, "reward_viewtimes");
                    data1.time = optString(jsonObject, "time");
                    list.add(data1);
                }
                appSidMap.put(key, list);
            }
            data.appsidMap = appSidMap;
            rsp.results = data;
            return rsp;
        } catch (Exception e) {
            LogUtil.D(TAG, "parseJsonToQueryAppRewardAllMonthResponse error");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * selectIndex 4 keeps the entries whose yyyyMM time falls in the current month, 3 keeps those
     * in last month, and any other value returns an empty list. The month bounds come from
     * DateUtil and are recomputed for each entry. Entries without a time are skipped.
     */
    public static List<QueryAccountScoreAllMonthResponse.Data> filterScoreByMonth(QueryAccountScoreAllMonthResponse rsp, int selectIndex) {
        List<QueryAccountScoreAllMonthResponse.Data> scoreList = new ArrayList<>();
        if (rsp == null || rsp.results == null || rsp.results.size() == 0) {
            return scoreList;
        }
        switch (selectIndex) {
            case 4: {
                for (QueryAccountScoreAllMonthResponse.Data data : rsp.results) {
                    if (data == null || TextUtils.isEmpty(data.time)) {
                        continue;
                    }
                    Map<String, String> map = DateUtil.calctMonthDate("yyyyMM");
                    if (map == null) {
                        continue;
                    }
                    if (DateUtil.isEffectiveDate(data.time, map.get("this_month_start_date"), map.get("this_month_end_date"), "yyyyMM")) {
                        scoreList.add(data);
                    }
                }
                break;
            }
            case 3: {
                for (QueryAccountScoreAllMonthResponse.Data data : rsp.results) {
                    if (data == null || TextUtils.isEmpty(data.time)) {
                        continue;
                    }
                    Map<String, String> map = DateUtil.calcLastMonthDate("yyyyMM");
                    if (map == null) {
                        continue;
                    }
                    if (DateUtil.isEffectiveDate(data.time, map.get("last_month_start_date"), map.get("last_month_end_date"), "yyyyMM")) {
                        scoreList.add(data);
                    }
                }
                break;
            }
            default:
                break;
        }

        return scoreList;
    }

    /**
     * Only selectIndex 3 (last month) keeps entries. An app appears in the result once it has at
     * least one entry with a time, even if none of them falls in last month, in which case its
     * list is empty. Apps with no entries are left out. Missing input returns null.
     */
    public static LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> filterRewardByMonth(
            QueryAppRewardAllMonthResponse.ResultData selectData, int selectIndex) {
        if (selectData == null || selectData.appsidMap == null || selectData.appsidMap.size() == 0) {
            return null;
        }
        LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = selectData.appsidMap;
        LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> resultMap = new LinkedHashMap<>();

        for (String appSid : appSidMap.keySet()) {
            List<QueryAppRewardAllMonthResponse.Data> dataList = appSidMap.get(appSid);

            List<QueryAppRewardAllMonthResponse.Data> list = new ArrayList<>();
            if (dataList == null || dataList.size() == 0) {
                continue;
            }
            for (int index = 0; index < dataList.size(); index++) {
                QueryAppRewardAllMonthResponse.Data data = dataList.get(index);
                if (data == null || TextUtils.isEmpty(data.time)) {
                    continue;
                }
                if (selectIndex == 3) {
                    Map<String, String> map = DateUtil.calcLastMonthDate("yyyyMM");
                    if (map != null && DateUtil.isEffectiveDate(data.time, map.get("last_month_start_date"), map.get("last_month_end_date"), "yyyyMM")) {
                        list.add(data);
                    }
                }
                resultMap.put(appSid, list);
            }
        }
        return resultMap;
    }

    /**
     * Returns the entries of fullList that scrList does not contain, compared with equals; full
     * [a, b, c] minus [b] gives [a, c]. A null or empty scrList returns null, and an empty
     * fullList returns scrList unchanged.
     */
    public static List<QueryAccountScoreAllMonthResponse.Data> subtractScores(List<QueryAccountScoreAllMonthResponse.Data> scrList,
                                                                              List<QueryAccountScoreAllMonthResponse.Data> fullList) {
        if (scrList == null || scrList.size() == 0) {
            return null;
        }
        if (fullList == null || fullList.size() == 0) {
            return scrList;
        }
        List<QueryAccountScoreAllMonthResponse.Data> novList = new ArrayList<>();
        for (QueryAccountScoreAllMonthResponse.Data data : fullList) {
            if (!scrList.contains(data)) {
                novList.add(data);
            }
        }
        return novList;
    }

    /**
     * One point per entry with a time, valued by the parsed quelityScore and shown with two
     * decimals. Every point is named "质量分", and the last one is then renamed "预测分". An empty list
     * gives an empty chart.
     */
    public static ChartLineData buildScoreChart(List<QueryAccountScoreAllMonthResponse.Data> scoreList) {
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        if (EmptyUtils.isEmpty(scoreList)) {
            return chartLineData;
        }
        for (QueryAccountScoreAllMonthResponse.Data data : scoreList) {
            if (data == null || TextUtils.isEmpty(data.time)) {
                continue;
            }
            RealTimeData realTimeData = new RealTimeData();
            realTimeData.setTime(data.time);
            realTimeData.setData(parseDoubleOrZero(data.quelityScore));
            chartLineData.getData().add(realTimeData);
            chartLineData.addName("质量分").addDisplayData(formatTwoDecimals(realTimeData.getData()));
        }
        // Precondition: at least one entry had a time, since the names list must not be empty
        // here.
        chartLineData.getNames().set(chartLineData.getNames().size() - 1, "预测分");
        return chartLineData;
    }

    /**
     * 返回本月数据前一个位置的下标
     *
     * @return 没有本月数据时返回null
     */
    public static List<Integer> findMonthIndex(List<QueryAccountScoreAllMonthResponse.Data> scoreList, int index) {
        // Only index 4 is handled; for any other index no entry is flagged and null comes back.
        // For 4, the first entry in the current month gives the position before it, clamped at 0:
        // with the current month at position 3 the result is [2], and at position 0 it is [0]. The
        // position is wrapped in a one-element list.
        if (scoreList == null || scoreList.size() == 0) {
            return null;
        }
        int newIndex = -1;
        for (int i = 0; i < scoreList.size(); i++) {
            QueryAccountScoreAllMonthResponse.Data data = scoreList.get(i);
            if (data == null || TextUtils.isEmpty(data.time)) {
                continue;
            }
            boolean flag = false;

            if (index == 4) {
                Map<String, String> map = DateUtil.calctMonthDate("yyyyMM");
                if (map == null) {
                    continue;
                }
                if (DateUtil.isEffectiveDate(data.time, map.get("this_month_start_date"), map.get("this_month_end_date"), "yyyyMM")) {
                    flag = true;
                }
            }

            if (flag) {
                newIndex = Math.max(0, i - 1);
                break;
            }
        }

        if (newIndex == -1) {
            return null;
        }

        List<Integer> list = new ArrayList<>();
        list.add(newIndex);
        return list;
    }

    /**
     * Runs findMonthIndex's search for each name, used directly as a key of appsidMap. An app with
     * no current-month entry adds a null slot, but empty names and names with no data add nothing.
     * So the result lines up with appNames only when every name resolves.
     */
    public static List<Integer> findCurrentMonthIndexes(QueryAppRewardAllMonthResponse.ResultData resultData, int index, List<String> appNames) {
        if (resultData == null || resultData.appsidMap == null || resultData.appsidMap.size() == 0) {
            return null;
        }
        if (appNames == null || appNames.size() == 0) {
            return null;
        }
        Map<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = resultData.appsidMap;
        List<Integer> resultList = new ArrayList<>();

        for (String name : appNames) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            List<QueryAppRewardAllMonthResponse.Data> dataList = appSidMap.get(name);
            if (dataList == null || dataList.size() == 0) {
                continue;
            }
            int newIndex = -1;
            for (int i = 0; i < dataList.size(); i++) {
                QueryAppRewardAllMonthResponse.Data data = dataList.get(i);
                if (data == null || TextUtils.isEmpty(data.time)) {
                    continue;
                }
                boolean flag = false;

                if (index == 4) {
                    Map<String, String> map = DateUtil.calctMonthDate("yyyyMM");
                    if (map == null) {
                        continue;
                    }
                    if (DateUtil.isEffectiveDate(data.time, map.get("this_month_start_date"), map.get("this_month_end_date"), "yyyyMM")) {
                        flag = true;
                    }
                }

                if (flag) {
                    newIndex = Math.max(0, i - 1);
                    break;
                }
            }
            if (newIndex == -1) {
                resultList.add(null);
            } else {
                resultList.add(newIndex);
            }
        }
        return resultList;
    }

    /**
     * Walks backward and returns the position of the second entry from the end that has a time.
     * For [a, b, (no time), c] the result is [1]: c counts first, the entry without a time is
     * skipped, and b counts second. Fewer than two timed entries give null.
     */
    public static List<Integer> findSecondLatestIndex(List<QueryAccountScoreAllMonthResponse.Data> scoreList) {
        if (scoreList == null || scoreList.size() == 0) {
            return null;
        }
        int index = -1;
        int count = 0;
        for (int i = scoreList.size() - 1; i >= 0; i--) {
            QueryAccountScoreAllMonthResponse.Data data = scoreList.get(i);
            if (data == null || TextUtils.isEmpty(data.time)) {
                continue;
            }
            count++;
            if (count == 2) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return null;
        } else {
            List<Integer> list = new ArrayList<>();
            list.add(index);
            return list;
        }
    }

    /**
     * Same search for each app sid key in appNames, adding a null slot for an app with fewer than
     * two timed entries. Empty names and apps with no data add no slot.
     */
    public static List<Integer> findSecondLatestIndexes(QueryAppRewardAllMonthResponse.ResultData resultData, List<String> appNames) {
        if (resultData == null || resultData.appsidMap == null || resultData.appsidMap.size() == 0) {
            return null;
        }
        if (appNames == null || appNames.size() == 0) {
            return null;
        }
        Map<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = resultData.appsidMap;
        List<Integer> result = new ArrayList<>();
        for (String appName : appNames) {
            if (TextUtils.isEmpty(appName)) {
                continue;
            }
            List<QueryAppRewardAllMonthResponse.Data> dataList = appSidMap.get(appName);
            int index = -1;
            if (dataList == null || dataList.size() == 0) {
                continue;
            }
            int count = 0;
            for (int i = dataList.size() - 1; i >= 0; i--) {
                QueryAppRewardAllMonthResponse.Data data = dataList.get(i);
                if (data == null || TextUtils.isEmpty(data.time)) {
                    continue;
                }
                count++;
                if (count == 2) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                result.add(null);
            } else {
                result.add(index);
            }
        }
        return result;
    }

    /**
     * Builds one "appname(appSid)" label per app from the name on its first entry, such as
     * "News(1001)"; getNameBeforeParen and getTextInParen later split these labels back apart. The
     * array is sized to the map, so skipped apps leave null slots at the end before
     * StringUtils.arraySort is applied.
     */
    public static String[] getAppNameLabels(QueryAppRewardAllMonthResponse.ResultData selectData) {
        if (selectData == null || selectData.appsidMap == null || selectData.appsidMap.size() == 0) {
            return null;
        }
        String[] names = new String[selectData.appsidMap.size()];
        int nameIndex = 0;
        for (String appSid : selectData.appsidMap.keySet()) {
            if (selectData.appsidMap.get(appSid) == null || selectData.appsidMap.get(appSid).size() <= 0) {
                continue;
            }
            if (selectData.appsidMap.get(appSid).get(0) == null || TextUtils.isEmpty(selectData.appsidMap.get(appSid).get(0).appname)) {
                continue;
            }
            names[nameIndex] = selectData.appsidMap.get(appSid).get(0).appname + "(" + appSid + ")";
            nameIndex++;
        }
        return StringUtils.arraySort(names);
    }

    /**
     * Returns the text before the first "(": "News(1001)" gives "News". No "(" at all, or a "(" at
     * position 0, gives null.
     */
    private static String getNameBeforeParen(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (!s.contains("(")) {
            return null;
        }
        if (!(s.indexOf("(") > 0)) {
            return null;
        }
        return s.substring(0, s.indexOf("("));
    }

    /**
     * Applies getNameBeforeParen's rule over a list; labels that yield no name are dropped rather
     * than kept as null, so positions can shift.
     */
    public static List<String> extractNamesBeforeParen(List<String> appNames) {
        if (appNames == null || appNames.size() == 0) {
            return null;
        }
        List<String> desNames = new ArrayList<>();
        for (int i = 0; i < appNames.size(); i++) {
            String name = appNames.get(i);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (!name.contains("(")) {
                continue;
            }
            if (!(name.indexOf("(") > 0)) {
                continue;
            }

            name = name.substring(0, name.indexOf("("));
            if (!TextUtils.isEmpty(name)) {
                desNames.add(name);
            }
        }

        return desNames;
    }

    /**
     * Returns the text between the first "(" and the first ")": "News(1001)" gives "1001", and a
     * ")" before the "(" gives null.
     */
    private static String getTextInParen(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (!s.contains("(")) {
            return null;
        }
        if (!s.contains(")")) {
            return null;
        }
        if (!(s.indexOf("(") < s.indexOf(")"))) {
            return null;
        }
        return s.substring(s.indexOf("(") + 1, s.indexOf(")"));
    }

    /**
     * List form of getTextInParen; empty results are dropped, so the output can be shorter than
     * the input.
     */
    public static List<String> extractTextInParens(List<String> appNames) {
        if (appNames == null || appNames.size() == 0) {
            return null;
        }
        List<String> desNames = new ArrayList<>();
        for (int i = 0; i < appNames.size(); i++) {
            String name = appNames.get(i);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (!name.contains("(")) {
                continue;
            }
            if (!name.contains(")")) {
                continue;
            }
            if (!(name.indexOf("(") < name.indexOf(")"))) {
                continue;
            }

            name = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
            if (!TextUtils.isEmpty(name)) {
                desNames.add(name);
            }
        }

        return desNames;
    }

    /**
     * Entries with no score are skipped and unparseable ones count as 0; a null or empty list sums
     * to 0.
     */
    public static double sumScores(List<QueryAccountScoreAllMonthResponse.Data> scoreList) {
        if (scoreList == null || scoreList.size() == 0) {
            return 0;
        }
        double total = 0;
        for (QueryAccountScoreAllMonthResponse.Data data : scoreList) {
            if (data == null || TextUtils.isEmpty(data.quelityScore)) {
                continue;
            }
            // The sum keeps the decimals: 7.8 and 2.5 give 10.3.
            total += parseDoubleOrZero(data.quelityScore);
        }
        return total;
    }

    /**
     * 应用收益详情的一组图
     */
    public static List<ChartLineData> buildRewardChartList(QueryAppRewardAllMonthResponse.ResultData selectData, List<String> appNames, int index) {
        // Each label of the "name(appSid)" form made by getAppNameLabels gives one line: the sid
        // picks the app's entries, and the part before "(" names every point. index picks the
        // metric: 0 quality score, 1 reward ratio (percent, unit "%"), 2 reward income, 3 reward
        // sum, 4 view times with no decimals, 5 ECPM. Labels without a sid, or with no data, are
        // skipped, so the list can be shorter than appNames.
        List<ChartLineData> chartList = new ArrayList<>();
        if (selectData == null || selectData.appsidMap == null || selectData.appsidMap.size() == 0 || appNames == null || appNames.size() == 0) {
            return chartList;
        }
        Map<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = selectData.appsidMap;

        for (String name : appNames) {
            String appSid = getTextInParen(name);
            if (TextUtils.isEmpty(appSid)) {
                continue;
            }
            if (appSidMap.get(appSid) == null || appSidMap.get(appSid).size() == 0) {
                continue;
            }
            ChartLineData chartLineData = ChartLineData.getNewInstance();
            for (QueryAppRewardAllMonthResponse.Data data : appSidMap.get(appSid)) {
                if (data == null || TextUtils.isEmpty(data.time)) {
                    continue;
                }
                RealTimeData realTimeData = new RealTimeData();
                String display = "";
                switch (index) {
                    case 0:
                        realTimeData.setData(parseDoubleOrZero(data.qualityScore));
                        display = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                        break;
                    case 1:
                        realTimeData.setData(parseDoubleOrZero(data.rewardRatio));
                        display = StringUtils.getTwoDecimalPointPercent(realTimeData.getData());
                        chartLineData.setDataUnit("%");
                        break;
                    case 2:
                        realTimeData.setData(parseDoubleOrZero(data.rewardIncome));
                        display = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                        break;
                    case 3:
                        realTimeData.setData(parseDoubleOrZero(data.rewardSum));
                        display = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                        break;
                    case 4:
                        realTimeData.setData(parseDoubleOrZero(data.rewardViewtimes));
                        display = StringUtils.getNoDecimalPoint(realTimeData.getData());
                        break;
                    case 5:
                        realTimeData.setData(parseDoubleOrZero(data.ecpm));
                        display = StringUtils.getTwoDecimalPoint(realTimeData.getData());
                        break;
                    // An unknown index still adds the point, without setting its value and with an
                    // empty display text.
                    default:
                        display = "";
                        break;
                }

                realTimeData.setTime(data.time);
                chartLineData.getData().add(realTimeData);
                // getNameBeforeParen runs once per point, so every point of a line carries the
                // same name.
                chartLineData.addName(getNameBeforeParen(name)).addDisplayData(display);
            }
            chartList.add(chartLineData);
        }
        return chartList;
    }

    /**
     * Sorts each app's list through QueryAppRewardAllMonthResponse.listSort, writes it back in
     * place, and returns the same response object. Putting a new value under a key that is already
     * present is not a structural change, so it does not disturb the keySet iteration.
     */
    public static QueryAppRewardAllMonthResponse sortRewardResponse(QueryAppRewardAllMonthResponse rsp) {
        if (rsp == null || rsp.results == null || rsp.results.appsidMap == null || rsp.results.appsidMap.size() == 0) {
            return rsp;
        }
        QueryAppRewardAllMonthResponse novRsp = new QueryAppRewardAllMonthResponse();

        for (String appSid : rsp.results.appsidMap.keySet()) {
            rsp.results.appsidMap.put(appSid, QueryAppRewardAllMonthResponse.listSort(rsp.results.appsidMap.get(appSid)));
        }
        return rsp;
    }

    /**
     * Sets the list's height to the sum of every item's measured height plus the dividers between
     * items; three 40px rows with 2px dividers give 120 + 2 * 2 = 124. measure(0, 0) passes an
     * UNSPECIFIED spec, so each row takes its natural height. The list must already have layout
     * params.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View item = listAdapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * A one-point axis: yesterday in the given format, valued 0, for buildChartForType to merge
     * data into.
     */
    public static ChartLineData buildYesterdayChart(String dateFormat) {
        if (TextUtils.isEmpty(dateFormat)) {
            return null;
        }
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        String yesterday = DateUtil.getFormatNextDay(dateFormat, -1);
        RealTimeData data = new RealTimeData();
        data.setData(0);
        data.setTime(yesterday);
        chartLineData.getData().add(data);
        return chartLineData;
    }

    /**
     * Seven zero points for the seven days before today, oldest first; today is not included. The
     * offset (7 - i) * 24 * 60 * 60 * 1000 is int arithmetic; at most it is 7 * 86,400,000 =
     * 604,800,000, which still fits in an int. Days are fixed 24-hour steps back from the current
     * instant.
     */
    private static ChartLineData buildLast7DaysChart(String dataFormat) {
        if (TextUtils.isEmpty(dataFormat)) {
            return null;
        }
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        long time = new Date().getTime();
        for (int i = 0; i < 7; i++) {
            String date = new SimpleDateFormat(dataFormat).format(new Date(time - (7 - i) * 24 * 60 * 60 * 1000));
            RealTimeData data = new RealTimeData();
            data.setData(0);
            data.setTime(date);
            chartLineData.getData().add(data);
        }
        return chartLineData;
    }

    // 从上周一开始的7天
    private static ChartLineData buildThisWeekChart(String dateFormat) {
        // Monday is set as the first day of the week before moving back one week, so setting
        // DAY_OF_WEEK to Monday lands on that week's Monday; with a Sunday-first calendar, a
        // Sunday would move forward to the next day instead. The time of day stays at now, and the
        // largest step, 6 * 86,400,000, fits in an int.
        if (TextUtils.isEmpty(dateFormat)) {
            return null;
        }
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long time = calendar.getTime().getTime();
        for (int i = 0; i < 7; i++) {
            RealTimeData data = new RealTimeData();
            data.setTime(new SimpleDateFormat(dateFormat).format(new Date(time + i * 24 * 60 * 60 * 1000)));
            data.setData(0);
            chartLineData.getData().add(data);
        }
        return chartLineData;
    }

    /**
     * Lists every day from start to end inclusive, each formatted back with dataFormat, which
     * defaults to "yyyyMMdd". With "yyyyMM", both ends parse to the first day of their month and
     * each day is still added, so a month string repeats once per day. A 31-day first month
     * appears 31 times before the next month's single entry, which is why callers pass the result
     * through distinctStrings. An end before the start gives just the start, and a parse error
     * gives null.
     */
    private static List<String> getDateRange(String start, String end, String dataFormat) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return null;
        }
        if (TextUtils.isEmpty(dataFormat)) {
            dataFormat = "yyyyMMdd";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        Date s = null;
        Date e = null;
        try {
            s = format.parse(start);
            e = format.parse(end);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        List<String> list = new ArrayList<>();
        list.add(format.format(s));
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(s);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(e);

        while (e.after(startTime.getTime())) {
            startTime.add(Calendar.DATE, 1);
            list.add(format.format(startTime.getTime()));
        }
        return list;
    }

    /**
     * Zero points for each day of the current month, using DateUtil's start and end dates; a
     * missing bound or range gives null. The axis always uses "yyyyMMdd" once dateFormat is
     * non-empty.
     */
    private static ChartLineData buildThisMonthChart(String dateFormat) {
        if (TextUtils.isEmpty(dateFormat)) {
            return null;
        }
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        Map<String, String> map = DateUtil.calctMonthDate("yyyyMMdd");
        if (map == null) {
            return null;
        }
        String monthStart = map.get("this_month_start_date");
        String monthEnd = map.get("this_month_end_date");
        if (TextUtils.isEmpty(monthStart) || TextUtils.isEmpty(monthEnd)) {
            return null;
        }

        List<String> dateRange = getDateRange(monthStart, monthEnd, "yyyyMMdd");
        if (dateRange == null) {
            return null;
        }
        for (String date : dateRange) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            RealTimeData realTimeData = new RealTimeData();
            realTimeData.setTime(date);
            realTimeData.setData(0);
            chartLineData.getData().add(realTimeData);
        }
        return chartLineData;
    }

    /**
     * Same as buildThisMonthChart for the previous month, read from calcLastMonthDate's last_month
     * keys.
     */
    private static ChartLineData buildLastMonthChart(String dateFormat) {
        if (TextUtils.isEmpty(dateFormat)) {
            return null;
        }
        ChartLineData chartLineData = ChartLineData.getNewInstance();
        Map<String, String> map = DateUtil.calcLastMonthDate("yyyyMMdd");
        if (map == null) {
            return null;
        }
        String monthStart = map.get("last_month_start_date");
        String monthEnd = map.get("last_month_end_date");
        if (TextUtils.isEmpty(monthStart) || TextUtils.isEmpty(monthEnd)) {
            return null;
        }

        List<String> dateRange = getDateRange(monthStart, monthEnd, "yyyyMMdd");
        if (dateRange == null) {
            return null;
        }
        for (String date : dateRange) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            RealTimeData realTimeData = new RealTimeData();
            realTimeData.setTime(date);
            realTimeData.setData(0);
            chartLineData.getData().add(realTimeData);
        }
        return chartLineData;
    }

    /**
     * type selects the axis: 0 yesterday, 1 the seven days before today, 2 the seven days from
     * last week's Monday, 3 every day of last month; any other type returns originalData as is. An
     * empty or null original becomes the bare zero axis, which can itself be null. Otherwise the
     * original's points are merged onto the axis, and the original is kept if the axis cannot be
     * built. Axis times are "yyyyMMdd", so only points whose time text matches keep their values.
     */
    public static ChartLineData buildChartForType(int type, final ChartLineData originalData) {
        ChartLineData result = null;
        boolean isEmptyOriginal = ChartLineData.emptyOrNull(originalData);
        switch (type) {
            case 0:
                ChartLineData yesterdayChart = buildYesterdayChart("yyyyMMdd");
                if (isEmptyOriginal) {
                    result = yesterdayChart;
                } else {
                    if (yesterdayChart == null) {
                        return originalData;
                    }
                    result = mergeChartData(originalData, yesterdayChart);
                }
                break;
            case 1:
                ChartLineData sevenDays = buildLast7DaysChart("yyyyMMdd");
                if (isEmptyOriginal) {
                    result = sevenDays;
                } else {
                    if (sevenDays == null) {
                        return originalData;
                    }
                    result = mergeChartData(originalData, sevenDays);
                }
                break;
            case 2:
                ChartLineData thisWeek = buildThisWeekChart("yyyyMMdd");
                if (isEmptyOriginal) {
                    result = thisWeek;
                } else {
                    if (thisWeek == null) {
                        return originalData;
                    }
                    result = mergeChartData(originalData, thisWeek);
                }
                break;
            case 3:
                ChartLineData lastMonth = buildLastMonthChart("yyyyMMdd");
                if (isEmptyOriginal) {
                    result = lastMonth;
                } else {
                    if (lastMonth == null) {
                        return originalData;
                    }
                    result = mergeChartData(originalData, lastMonth);
                }
                break;
            default:
                result = originalData;
                break;
        }
        return result;
    }

    /**
     * 取新图的x轴，用老图的数据替换新图同一时间点的数据
     * 以新图的时间轴取值
     */
    private static ChartLineData mergeChartData(final ChartLineData originalData, final ChartLineData newData) {
        // Walks the new axis and, for each point, takes the value and display text of any original
        // point whose time matches, ignoring case; when several match, the last one wins. The new
        // axis's point objects are changed in place and reused in the result. Original points
        // whose time is not on the axis are dropped, so a 7-day axis keeps only those 7 days.
        if (ChartLineData.emptyOrNull(originalData)) {
            return newData;
        }
        if (ChartLineData.emptyOrNull(newData)) {
            return originalData;
        }
        ChartLineData result = ChartLineData.getNewInstance();
        // A filled day shows 0 in the form of the original texts ("0", "0.00" or "0.00%").
        String zeroText = originalData.getDisplayDatas().get(0).replaceAll("[1-9]", "0").replaceFirst("^-?0+", "0");
        for (int i = 0; i < newData.getData().size(); i++) {
            RealTimeData data = newData.getData().get(i);
            if (data == null || TextUtils.isEmpty(data.getTime())) {
                continue;
            }
            String displayData = zeroText;
            for (int j = 0; j < originalData.getData().size(); j++) {
                RealTimeData d = originalData.getData().get(j);
                if (d == null || TextUtils.isEmpty(d.getTime())) {
                    continue;
                }
                if (d.getTime().equalsIgnoreCase(data.getTime())) {
                    data.setData(d.getData());
                    displayData = originalData.getDisplayDatas().get(j);
                }
            }
            result.getData().add(data);
            result.addDisplayData(displayData);
        }
        // Names and unit are copied from originalData; each point of the new axis has its own
        // display text, which the chart bubble reads by the point's index.
        result.setNames(originalData.getNames()).setDataUnit(originalData.getDataUnit());
        return result;
    }

    /**
     * Drops empty strings and repeats, keeping each first occurrence in its original order; null
     * or empty input is returned as is.
     */
    private static List<String> distinctStrings(List<String> dates) {
        if (dates == null || dates.size() == 0) {
            return dates;
        }
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String date : dates) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            set.add(date);
        }
        List<String> list = new ArrayList<>();
        for (String str : set) {
            list.add(str);
        }
        return list;
    }

    /**
     * Returns one new entry per month from the first to the last timed entry, taking the score
     * from the first entry with that month and "0" otherwise; entries for months M1 and M3 give
     * M1, M2 with score "0", and M3. The first and last timed entries are taken as the range ends,
     * so the list must be in ascending time order; if the last is earlier than the first, only the
     * first month comes back. Empty input, or input where no entry has a time, returns null.
     */
    public static List<QueryAccountScoreAllMonthResponse.Data> fillMissingScoreMonths(
            List<QueryAccountScoreAllMonthResponse.Data> originalDataList) {
        if (originalDataList == null || originalDataList.size() == 0) {
            return null;
        }
        List<QueryAccountScoreAllMonthResponse.Data> dataList = new ArrayList<>();
        String startDate = null;
        String endDate = null;
        boolean firstEntry = false;
        for (QueryAccountScoreAllMonthResponse.Data data : originalDataList) {
            if (data == null || TextUtils.isEmpty(data.time)) {
                continue;
            }
            if (!firstEntry) {
                startDate = data.time;
                firstEntry = true;
            }
            endDate = data.time;
        }
        List<String> dates = getDateRange(startDate, endDate, "yyyyMM");
        // Needed because getDateRange steps by day even for "yyyyMM", which repeats each month
        // string.
        dates = distinctStrings(dates);
        if (dates == null || dates.size() == 0) {
            return null;
        }
        for (String date : dates) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }
            QueryAccountScoreAllMonthResponse.Data qd = new QueryAccountScoreAllMonthResponse.Data();
            qd.time = date;
            // A month with no entry scores "0" as text, which parseDoubleOrZero later plots as 0.
            qd.quelityScore = "0";
            for (QueryAccountScoreAllMonthResponse.Data d : originalDataList) {
                if (d == null) {
                    continue;
                }
                if (date.equalsIgnoreCase(d.time)) {
                    qd.quelityScore = d.quelityScore;
                    break;
                }
            }
            dataList.add(qd);
        }

        return dataList;
    }

    /**
     * For each app, fills every month between its first and last timed entries the same way
     * fillMissingScoreMonths does, with every metric field "0" and no app name for filled months.
     * The lists are replaced inside the given map, so originalData itself is changed and returned.
     * If any app with entries has none with a time, the whole call returns null.
     */
    public static QueryAppRewardAllMonthResponse.ResultData fillMissingRewardMonths(
            QueryAppRewardAllMonthResponse.ResultData originalData) {
        if (originalData == null || originalData.appsidMap == null || originalData.appsidMap.size() == 0) {
            return null;
        }
        LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appSidMap = originalData.appsidMap;
        for (String appSid : appSidMap.keySet()) {
            if (TextUtils.isEmpty(appSid)) {
                continue;
            }
            List<QueryAppRewardAllMonthResponse.Data> dataList = appSidMap.get(appSid);
            List<QueryAppRewardAllMonthResponse.Data> list = new ArrayList<>();
            if (dataList == null || dataList.size() == 0) {
                continue;
            }

            String startDate = null;
            String endDate = null;
            boolean firstEntry = false;
            for (QueryAppRewardAllMonthResponse.Data data : dataList) {
                if (data == null || TextUtils.isEmpty(data.time)) {
                    continue;
                }
                if (!firstEntry) {
                    startDate = data.time;
                    firstEntry = true;
                }
                endDate = data.time;
            }

            List<String> dates = getDateRange(startDate, endDate, "yyyyMM");
            dates = distinctStrings(dates);
            if (dates == null || dates.size() == 0) {
                return null;
            }

            for (String date : dates) {
                if (TextUtils.isEmpty(date)) {
                    continue;
                }
                QueryAppRewardAllMonthResponse.Data nd = new QueryAppRewardAllMonthResponse.Data();
                nd.time = date;
                nd.ecpm = "0";
                nd.qualityScore = "0";
                nd.rewardIncome = "0";
                nd.rewardSum = "0";
                nd.rewardViewtimes = "0";
                nd.rewardRatio = "0";
                for (QueryAppRewardAllMonthResponse.Data d : dataList) {
                    if (d == null) {
                        continue;
                    }
                    if (date.equalsIgnoreCase(d.time)) {
                        nd.ecpm = d.ecpm;
                        nd.appname = d.appname;
                        nd.qualityScore = d.qualityScore;
                        nd.rewardIncome = d.rewardIncome;
                        nd.rewardSum = d.rewardSum;
                        nd.rewardViewtimes = d.rewardViewtimes;
                        nd.rewardRatio = d.rewardRatio;
                        break;
                    }
                }
                list.add(nd);
            }
            appSidMap.put(appSid, list);
        }

        originalData.appsidMap = appSidMap;
        return originalData;
    }

    /**
     * Null or empty shows "--"; unlike setTextOrNoData, the literal text "null" is shown as is.
     */
    public static void setTextOrDash(TextView tv, String value) {
        if (tv == null) {
            return;
        }
        tv.setText(TextUtils.isEmpty(value) ? "--" : value);
    }

    /**
     * Parses "yyyyMMdd" and prints the month and day without leading zeros in the "M月d日" form;
     * unparsable or null input leaves "--". Both formats use the default locale.
     */
    public static String formatMonthDay(String date) {
        String desDate = "--";
        try {
            desDate = new SimpleDateFormat("M月d日")
                    .format(new SimpleDateFormat("yyyyMMdd").parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desDate;
    }

    /**
     * 在百分比前加上 >
     */
    public static String formatGreaterPercent(String value) {
        return ">" + StringUtils.getNoDecimalPointPercent(value);
    }

    /**
     * Copies each warning entry into a ReportRow by a fixed mapping. The daily and yesterday
     * divide and view numbers are turned into text with String.valueOf, and the ratio and
     * flux-type values are copied as they are. The row's field names do not follow the source
     * fields (tu goes into adPositionName, evedayViews into websiteName, and so on), so readers
     * must use this same mapping. Null entries are skipped, and empty input gives null.
     */
    public static List<ReportRow> toWarningItems(List<QueryUserCodeWarningReponse.Data> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        List<ReportRow> itemList = new ArrayList<>();
        for (QueryUserCodeWarningReponse.Data data : dataList) {
            if (data == null) {
                continue;
            }
            ReportRow row = new ReportRow();
            row.adPositionName = data.tu;
            row.adPositionId = data.tuName;
            row.adTypeId = data.adTypeName;
            row.adTypeName = String.valueOf(data.evedayDivide);
            row.appName = String.valueOf(data.yesterdayDivide);
            row.clickRatio = data.divideRatio;
            row.click = data.divideFluxType;
            row.websiteName = String.valueOf(data.evedayViews);
            row.websiteId = String.valueOf(data.yesterdayViews);
            row.ecpm = data.viewsRatio;
            row.view = data.viewsFluxType;
            itemList.add(row);
        }
        return itemList;
    }

    /**
     * Adds one scroll item to the given list for each entry whose isExceed is at least 1, creating
     * the list when it is null, and returns that list; null input or context returns null without
     * touching it. The biztype and mediumtype pairs (1,0), (1,1), (0,0) and (0,1) give reportType
     * 5, 2, 4 and 1 with the titles shown. title and reportType live outside the loop, so an entry
     * matching none of these pairs reuses the previous entry's values, or "" and 0 for the first
     * entry.
     */
    public static List<ScrollViewBean> buildWarningScrollItems(List<ContentUnionWarningResponse.Data> dataList, Context context,
                                                               List<ScrollViewBean> list) {
        if (dataList == null || dataList.size() == 0 || context == null) {
            return null;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        String title = "";
        int reportType = 0;
        for (ContentUnionWarningResponse.Data data : dataList) {
            if (data == null || data.isExceed < 1) {
                continue;
            }
            ScrollViewBean item = new ScrollViewBean();
            //内容联盟
            if (data.biztype == 1) {
                //网站
                if (data.mediumtype == 0) {
                    title = "网站合作-内容联盟";
                    item.prefixTitle = "内容联盟";
                    reportType = 5;
                } else if (data.mediumtype == 1) {
                    title = "应用合作-内容联盟";
                    item.prefixTitle = "内容联盟";
                    reportType = 2;
                }
            } else if (data.biztype == 0) {
                //网盟竞价
                if (data.mediumtype == 0) {
                    title = "网站合作-网盟竞价";
                    item.prefixTitle = "网站合作-网盟竞价";
                    reportType = 4;
                } else if (data.mediumtype == 1) {
                    title = "应用合作-网盟竞价";
                    item.prefixTitle = "应用合作-网盟竞价";
                    reportType = 1;
                }
            }
            // The hint string is filled in order with the date reformatted from "yyyyMMdd" to
            // "M月d日", the title, and the two ratios with "%" appended.
            item.content = String.format(context.getString(R.string.vertical_scroll_account_warning_hint),
                    formatDate(data.countdate, "yyyyMMdd", "M月d日"),
                    title, data.viewsRatio + "%", data.divideRatio + "%");
            item.reportType = reportType;
            list.add(item);
        }
        return list;
    }

    /**
     * Flag 1 shows the down arrow, 2 the up arrow, and any other value hides the view; this is
     * getSignFlag's coding, where 2 means positive.
     */
    public static void setArrowIcon(ImageView iv, int flag) {
        if (iv == null) {
            return;
        }
        int resId = -1;
        switch (flag) {
            case 1:
                resId = R.mipmap.report_down_arrow;
                break;
            case 2:
                resId = R.mipmap.report_up_arrow;
                break;
        }
        if (resId == -1) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * Positive values show the up arrow, negative ones the down arrow, and 0 hides it.
     */
    public static void setArrowIconByValue(ImageView iv, double value) {
        setArrowIcon(iv, getSignFlag(value));
    }

    /**
     * Flag 1 gives color_4FCB43, 2 gives color_F13A50, and anything else keeps the default
     * color_ff333333. Colours are read through the DataManager context, not the view's.
     */
    public static void setTrendTextColor(TextView text, int flag) {
        if (text == null) {
            return;
        }
        int color = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_ff333333);
        switch (flag) {
            case 1:
                color = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_4FCB43);
                break;
            case 2:
                color = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_F13A50);
                break;
        }
        text.setTextColor(color);
    }

    /**
     * Through getSignFlag, a positive value gets color_F13A50, a negative one color_4FCB43, and 0
     * the default.
     */
    public static void setTextColorByValue(TextView text, double value) {
        setTrendTextColor(text, getSignFlag(value));
    }

    /**
     * Shows the text as given (e.g. "12.50%") and colours it by the sign of its number.
     */
    public static void setTextColorByValue(TextView text, String value) {
        // Only "%" is removed before parsing, so text such as "+1,200" parses to 0 and gets the
        // default colour; a null value leaves the view unchanged.
        if (text == null || value == null) {
            return;
        }
        text.setText(value);
        setTextColorByValue(text, parseDouble(value.replace("%", "")));
    }

    /**
     * 更新文字颜色
     */
    public static void setTextColorByState(Context context, TextView v, final int status, boolean isEnabled) {
        // A disabled view always gets color_FF999999. When enabled, status 1 gives color_F13A50, 2
        // gives color_4FCB43, and 0 or any other status gives color_FF999999.
        if (v == null || context == null) {
            return;
        }
        if (!isEnabled) {
            v.setTextColor(ContextCompat.getColor(context, R.color.color_FF999999));
            return;
        }
        int color = R.color.color_FF999999;
        switch (status) {
            case 0:
                color = R.color.color_FF999999;
                break;
            case 1:
                color = R.color.color_F13A50;
                break;
            case 2:
                color = R.color.color_4FCB43;
                break;
        }
        v.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * The removal order matters: script and style blocks go first together with their contents,
     * then any remaining tag, then every whitespace character. "<p>Hello
     * <b>world</b></p><script>x()</script>" becomes "Helloworld", since the space between the
     * words is removed too. The patterns are compiled again on each call.
     */
    public static String stripHtml(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Pattern p_script = Pattern.compile(SCRIPT_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll(""); // 过滤script标签
        Pattern p_style = Pattern.compile(STYLE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll(""); // 过滤style标签
        Pattern p_html = Pattern.compile(HTML_TAG_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll(""); // 过滤html标签
        Pattern pWhitespace = Pattern.compile(WHITESPACE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher mWhitespace = pWhitespace.matcher(content);
        content = mWhitespace.replaceAll(""); // 过滤空格回车标签
        return content.trim(); // 返回文本字符串
    }

    /**
     * An empty date gives "--". An empty format, or a date DateUtil cannot parse with oldFormat,
     * returns the date unchanged, so callers may get the raw text back.
     */
    public static String formatDate(String date, String oldFormat, String newFormat) {
        if (TextUtils.isEmpty(date)) {
            return "--";
        }
        if (TextUtils.isEmpty(oldFormat) || TextUtils.isEmpty(newFormat)) {
            return date;
        }
        Date d = DateUtil.strToDate(date, oldFormat);
        if (d == null) {
            return date;
        }
        return DateUtil.dateToString(d, newFormat);
    }

    /**
     * Strips HTML from each entry's allAdvice in place, so the entries of the passed response
     * change too. It returns a new response whose only set field is results, holding the non-null
     * entries. Null or empty results return rsp itself.
     */
    public static YiPlanAdviceResponse cleanAdviceResponse(YiPlanAdviceResponse rsp) {
        if (rsp == null || rsp.results == null || rsp.results.size() == 0) {
            return rsp;
        }
        List<YiPlanAdviceResponse.Data> list = new ArrayList<>();

        for (YiPlanAdviceResponse.Data data : rsp.results) {
            if (data == null) {
                continue;
            }
            YiPlanAdviceResponse.Data d = new YiPlanAdviceResponse.Data();
            data.allAdvice = stripHtml(data.allAdvice);
            list.add(data);
        }

        YiPlanAdviceResponse response = new YiPlanAdviceResponse();
        response.results = list;
        return response;
    }

    /**
     * Uses the device locale, so the decimal separator can be a comma; 7.8 becomes "7,80" under a
     * German locale.
     */
    private static String formatTwoDecimals(double d) {
        return String.format(Locale.getDefault(), "%.2f", d);
    }

    /**
     * Returns 2 for positive, 1 for negative and -1 for zero: the reverse of getTrend's 1 and 2,
     * and the coding that setArrowIcon and setTrendTextColor expect.
     */
    private static int getSignFlag(double value) {
        if (value > 0) {
            return 2;
        } else if (value < 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 0 gives "SDK", 1 gives "API", and anything else gives "--".
     */
    private static String getSourceName(int type) {
        String s = "--";
        switch (type) {
            case 0:
                s = "SDK";
                break;
            case 1:
                s = "API";
                break;
        }
        return s;
    }

    /**
     * 0 is passed, 1 in review, 2 rejected and 3 deleted, with "--" for other values. This is
     * getReviewStatusText's 0 to 2 coding, but with the text fixed here instead of read from
     * resources.
     */
    private static String getAuditStatusText(int type) {
        String s = "--";
        switch (type) {
            case 0:
                s = "已通过";
                break;
            case 1:
                s = "审核中";
                break;
            case 2:
                s = "审核拒绝";
                break;
            case 3:
                s = "已删除";
                break;
        }
        return s;
    }
}
