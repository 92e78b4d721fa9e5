/*
 * Displays one advice record passed in the launching intent under DETAIL_ADVICE. initIntent stores
 * the deserialised record. initView looks up the views and calls setData, which fills them only if
 * a record is present. Scores appear as plain circle progress, rates as percentages, and text
 * fields go through UnionUtils.setTextOrDash.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.YiPlanAdviceResponse;
import com.baidu.commonlib.common.widget.CustomCircleProgressBar;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

public class YiPlanAdviceDetailActivity extends AppBaseActivity {
    /**
     * Intent extra key; the caller must put a Serializable YiPlanAdviceResponse.Data under it.
     */
    public static final String DETAIL_ADVICE = "detail_advice";
    private YiPlanAdviceResponse.Data data;
    private TextView appName;
    private TextView appsid;
    private CustomCircleProgressBar massPredict;
    private CustomCircleProgressBar massBetterScore;
    private TextView awardPredict;
    private TextView awardBetterScore;
    private CustomCircleProgressBar awardRatioPredict;
    private CustomCircleProgressBar awardRatioBetterScore;
    private TextView massAdvice;
    private TextView advice1;
    private TextView advice2;
    private TextView advice3;

    private void initTitle(){
        getTitleContext();
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
        setTitle("优化建议");
    }

    @Override
    protected void initView() {
        initTitle();
        appName = (TextView)findViewById(R.id.app_name);
        appsid = (TextView)findViewById(R.id.appsid);
        massPredict = (CustomCircleProgressBar)findViewById(R.id.mass_predict);
        massBetterScore = (CustomCircleProgressBar)findViewById(R.id.mass_better_score);
        awardPredict = (TextView) findViewById(R.id.award_predict);
        awardBetterScore = (TextView) findViewById(R.id.award_better_score);
        awardRatioPredict = (CustomCircleProgressBar)findViewById(R.id.award_ratio_predict);
        awardRatioBetterScore = (CustomCircleProgressBar)findViewById(R.id.award_ratio_better_score);
        massAdvice = (TextView)findViewById(R.id.mass_score_advice);
        advice1 = (TextView)findViewById(R.id.mass_advice1);
        advice2 = (TextView)findViewById(R.id.mass_advice2);
        advice3 = (TextView)findViewById(R.id.mass_advice3);
        setData();
    }

    private void setData(){
        // Without a record, every view keeps its layout contents.
        if(data == null){
            return;
        }
        UnionUtils.setTextOrDash(appName,data.appname);
        UnionUtils.setTextOrDash(appsid,data.appsid);
        massPredict.setIsShowPercent(false);
        massPredict.setProgress((int)data.curScore);
        massBetterScore.setIsShowPercent(false);
        massBetterScore.setProgress((int)data.aimScore);
        // A level of "0" is shown as "--", the same as a missing value.
        UnionUtils.setTextOrDash(awardPredict,"0".equals(data.curLevel)?"--":data.curLevel);
        UnionUtils.setTextOrDash(awardBetterScore, "0".equals(data.aimLevel) ? "--" : data.aimLevel);
        awardRatioPredict.setIsShowPercent(true);
        // Rates are treated as fractions and scaled to percent, then truncated; for example, a
        // rate of 0.456 becomes 45.6 and shows as 45.
        awardRatioPredict.setProgress((int)(100.0*data.curRate));
        awardRatioBetterScore.setIsShowPercent(true);
        awardRatioBetterScore.setProgress((int)(100.0*data.aimRate));
        UnionUtils.setTextOrDash(massAdvice,UnionUtils.stripHtml(data.allAdvice));
        UnionUtils.setTextOrDash(advice1,UnionUtils.stripHtml(data.advice1));
        UnionUtils.setTextOrDash(advice2,UnionUtils.stripHtml(data.advice2));
        UnionUtils.setTextOrDash(advice3,UnionUtils.stripHtml(data.advice3));
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // Without an intent, data stays null and setData leaves the screen unfilled.
        if(intent == null){
            return;
        }
        // Yields null when the extra is absent, which setData then treats as no data.
        data = (YiPlanAdviceResponse.Data)intent.getSerializableExtra(DETAIL_ADVICE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int intiLayout() {
        return R.layout.yi_plan_advice_detail_layout;
    }
}
