/*
 * Shows a list of report rows chosen by an integer source tag passed in the launching intent.
 * initIntent stores the tag, the title and the plan map held by DataManager. initView sets the
 * title bar and calls changeLayout, which picks the cached DataManager list that matches the tag,
 * converts it to sorted DetailBean rows and shows or hides the totals block. When the converted
 * list is null or empty the base empty view is shown and no adapter is set. Otherwise a
 * DetailDataAdapter receives the rows together with the tag.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.QueryAppRewardAllMonthResponse;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.union.adapter.DetailDataAdapter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.bean.DetailBean;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class DetailDataActivity extends AppBaseActivity {
    /**
     * Intent extra key for the source tag, whose value drives changeLayout, getNameId and the
     * adapter.
     */
    public static final String FROM_TAG = "from_tag";
    public static final String TITLE = "title";
    public static final String STARTDATE = "startDate";
    public static final String SELECTED_WEBSITE_FILTER_VALUE = "selected_website_filter_value";
    public static final String ENDDATE = "endDate";

    /**
     * Tag value that sends changeLayout to the plan branch, which reads yiData instead of the
     * report lists.
     */
    public static final int YI_PLAN = 12;
    public static final String YI_PLAN_DATA = "yi_plan_data";

    private List<DetailBean> dataBeanList;
    private String titleStr;
    private int fromTag;
    private LinearLayout totalLayout;
    /**
     * Plan entries keyed by app id; setYiPlanData turns each key into one row.
     */
    private LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> yiData;

    private void setTitle() {
        setTitleText(titleStr);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // With no intent, fromTag keeps its field default of 0, so changeLayout later takes the
        // branch for tags 0 to 2.
        if (intent == null){
            return;
        }
        // A missing extra gives -1, which falls to the default branch of changeLayout. That branch
        // leaves dataBeanList null, so the screen ends on the empty view.
        fromTag = intent.getIntExtra(FROM_TAG, -1);
        titleStr = intent.getStringExtra(TITLE);
        yiData = DataManager.getInstance().yiDataList; //易计划
    }

    @Override
    public void initView() {
        setTitle();
        ListView listView = (ListView) findViewById(R.id.detail_list_view);
        totalLayout = (LinearLayout) findViewById(R.id.total_ll);
        // totalLayout must be looked up before this call because every branch sets its visibility.
        // changeLayout must also fill dataBeanList before the emptiness check below.
        changeLayout();
        if (EmptyUtils.isEmpty(dataBeanList)){
            showEmpty();
            return;
        }
        listView.setAdapter(new DetailDataAdapter(dataBeanList, fromTag, this));
    }

    @Override
    protected EmptyType supportEmpty() {
        return EmptyType.NORMAL;
    }

    /**
     * Copies each report row into a DetailBean, filling id and name through getNameId with the
     * current fromTag, then sorts the result. A null input returns null and an empty input returns
     * an empty list, and initView shows the empty view for both.
     */
    private List<DetailBean> setDataBeanList(List<TotalReportResponse.MainData> list){
        if (list == null) {
            return null;
        }
        List<DetailBean> data = new ArrayList<>();
        for (TotalReportResponse.MainData mainData : list){
            DetailBean detailBean = new DetailBean();
            detailBean.show = mainData.view;
            detailBean.income = mainData.income;
            detailBean.click = mainData.click;
            detailBean.clickRatio = mainData.clickRatio;
            detailBean.epc = mainData.ecpm;
            detailBean.detailPagePv = mainData.cpuDetailPV;
            detailBean.visitPv = mainData.cpuVisitPV;
            detailBean.date = mainData.time;
            detailBean.id = getNameId(false, mainData);
            detailBean.name = getNameId(true, mainData);
            data.add(detailBean);
        }
        //对list进行排序
        Collections.sort(data, new Comparator<DetailBean>() {
            public int compare(DetailBean arg0, DetailBean arg1) {
                if (arg0 != null && arg1 != null && !TextUtils.isEmpty(arg0.date) && !TextUtils.isEmpty(arg1.date)){
                    return arg1.date.compareTo(arg0.date);
                }
                if (arg0 != null && arg1 != null && !TextUtils.isEmpty(arg0.name) && !TextUtils.isEmpty(arg1.name)){
                    return arg0.name.compareTo(arg1.name);
                } else {
                    return 0;
                }
            }
        });
        return data;
    }

    /**
     * Builds one row per app id from the first entry of that app's list and ignores later entries.
     * Apps whose list is empty or starts with null are skipped. An empty map returns null, which
     * leads to the empty view.
     */
    private List<DetailBean> setYiPlanData(LinkedHashMap<String, List<QueryAppRewardAllMonthResponse.Data>> appData){
        if (EmptyUtils.isEmpty(appData)){
            return null;
        }
        List<DetailBean> data = new ArrayList<>();
        for (String appId : appData.keySet()){
            List<QueryAppRewardAllMonthResponse.Data> detailList = appData.get(appId);
            if (EmptyUtils.isEmpty(detailList) || detailList.get(0) == null){
                continue;
            }
            DetailBean detailBean = new DetailBean();
            detailBean.qualityScore = detailList.get(0).qualityScore;
            detailBean.awardRatio = detailList.get(0).rewardRatio;
            detailBean.awardIncome = detailList.get(0).rewardIncome;
            detailBean.avgShow = detailList.get(0).rewardViewtimes;
            detailBean.planEpc = detailList.get(0).ecpm;
            detailBean.id = appId;
            detailBean.name = detailList.get(0).appname;
            data.add(detailBean);
        }

        // Sorted by name ascending. Pairs where either name is empty compare equal, and because
        // Collections.sort is stable they keep the map's iteration order.
        Collections.sort(data, new Comparator<DetailBean>() {
            public int compare(DetailBean arg0, DetailBean arg1) {
                if (arg0 != null && arg1 != null && !TextUtils.isEmpty(arg0.name) && !TextUtils.isEmpty(arg1.name)){
                    return arg0.name.compareTo(arg1.name);
                } else {
                    return 0;
                }

            }
        });
        return data;
    }

    /**
     * Picks the website, ad position or app field pair by fromTag, and the boolean chooses which
     * field of the pair is returned. Tags other than 4 to 7, 10 and 11 give an empty string.
     */
    private String getNameId(boolean isId, TotalReportResponse.MainData mainData){
        switch (fromTag){
            case 4:
            case 10:
                return isId ? mainData.websiteName : mainData.websiteId;
            case 5:
                return isId ? mainData.adPositionName : mainData.adPositionId;
            case 6:
            case 11:
                return isId ? mainData.appName : mainData.appId;
            case 7:
                return isId ? mainData.adPositionName : mainData.adPositionId;
            default:
                return "";
        }
    }

    /**
     * Tags 0 to 3, 8 and 9 read DataManager.savaList, and tags 4 to 7, 10 and 11 read
     * savaTopNDataList, both through setDataBeanList. Only tags 0 to 2 show the totals block. Any
     * other tag hides it and leaves dataBeanList as it was.
     */
    private void changeLayout(){
        switch (fromTag){
            case 0:
            case 1:
            case 2:
                dataBeanList = setDataBeanList(DataManager.getInstance().savaList);
                totalLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 8:
            case 9:
                dataBeanList = setDataBeanList(DataManager.getInstance().savaList);
                totalLayout.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
                dataBeanList = setDataBeanList(DataManager.getInstance().savaTopNDataList);
                totalLayout.setVisibility(View.GONE);
                break;
            case YI_PLAN:
                totalLayout.setVisibility(View.GONE);
                dataBeanList = setYiPlanData(yiData);
                break;
            default:
                totalLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int intiLayout() {
        return R.layout.detail_data_layout;
    }

}
