/*
 * Binds one ReportRow to a row of views: a header, a type label, two values with a ratio and trend
 * marker, and two more values with a second ratio and marker. setData first resets both ratios to
 * the default color and hides both arrows, then fills the text. Only for a non-zero ratio does it
 * show an arrow and tint that ratio by a trend code. The two private helpers map trend codes 1 and
 * 2 to arrow image and text color.
 */
package com.baidu.union.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.bean.ReportRow;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

public class CodeWarningBottomItemView extends LinearLayout {

    private Context context;

    private TextView codeNameAndIdView;
    private TextView adTypeView;

    private TextView qianriIncomeView;
    private TextView yesterdayIncomeView;
    private TextView incomeRatioView;
    private ImageView incomeRatioImage;

    private TextView qianriAdShowView;
    private TextView yesterdayAdShowView;
    private TextView adRatioView;
    private ImageView adRatioImage;

    public CodeWarningBottomItemView(Context context) {
        super(context);
        initView(context);
    }

    public CodeWarningBottomItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CodeWarningBottomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the row layout into this LinearLayout and caches its ten views once, so setData
     * does no lookups.
     */
    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.code_warning_bottom_item, this);
        codeNameAndIdView = view.findViewById(R.id.code_name_and_id);
        adTypeView = view.findViewById(R.id.ad_type);
        qianriIncomeView = view.findViewById(R.id.qianri_income);
        yesterdayIncomeView = view.findViewById(R.id.yesterday_income);
        incomeRatioView = view.findViewById(R.id.income_ratio);
        incomeRatioImage = view.findViewById(R.id.income_ratio_img);
        qianriAdShowView = view.findViewById(R.id.qianri_ad_show);
        yesterdayAdShowView = view.findViewById(R.id.yesterday_ad_show);
        adRatioImage = view.findViewById(R.id.ad_ratio_img);
        adRatioView = view.findViewById(R.id.ad_ratio);
    }

    public void setData(ReportRow data) {
        // Trend styling is reset first, so a reused row never keeps the previous row's colors or
        // arrows. A null row keeps its old text but loses this styling.
        setTrendTextColor(incomeRatioView, -1);
        setTrendTextColor(adRatioView, -1);
        incomeRatioImage.setVisibility(GONE);
        adRatioImage.setVisibility(GONE);

        if (data == null) {
            return;
        }

        // Header is the id, the name in parentheses after ID:, four spaces, then the type id. Id
        // 7, name Top and type B give "7 (ID:Top)    B"; a missing id or name becomes --.
        StringBuilder sb = new StringBuilder();
        String adPlaceId = TextUtils.isEmpty(data.adPositionId) ? "--" : data.adPositionId;
        sb.append(adPlaceId);
        sb.append(TextUtils.isEmpty(data.adPositionName) ? " (ID:--)" : (" (ID:" + data.adPositionName + ")"));
        sb.append("    ").append(data.adTypeId);
        UnionUtils.setTextOrDash(codeNameAndIdView, sb.toString());

        UnionUtils.setTextOrDash(adTypeView, data.adTypeId);
        // The first pair of values and the first ratio come from adTypeName, appName and
        // clickRatio, passed through the StringUtils decimal formatters.
        UnionUtils.setTextOrDash(qianriIncomeView, StringUtils.getTwoDecimalPoint(data.adTypeName));
        UnionUtils.setTextOrDash(yesterdayIncomeView, StringUtils.getTwoDecimalPoint(data.appName));
        UnionUtils.setTextOrDash(incomeRatioView, StringUtils.getTwoDecimalPointPercent(String.valueOf(data.clickRatio)));

        // The second pair shows websiteName and websiteId unformatted, with ecpm as the second
        // ratio.
        UnionUtils.setTextOrDash(qianriAdShowView, data.websiteName);
        UnionUtils.setTextOrDash(yesterdayAdShowView, data.websiteId);
        UnionUtils.setTextOrDash(adRatioView, StringUtils.getTwoDecimalPointPercent(String.valueOf(data.ecpm)));
        // A zero ratio keeps the arrow hidden and the reset color. Otherwise the click field
        // supplies the trend code for arrow and color.
        if (data.clickRatio != 0) {
            setArrowImage(incomeRatioImage, data.click);
            setTrendTextColor(incomeRatioView, data.click);
            incomeRatioImage.setVisibility(VISIBLE);
        } else {
            incomeRatioImage.setVisibility(GONE);
        }

        // Same rule for ecpm, with the view field as its trend code.
        if (data.ecpm != 0) {
            adRatioImage.setVisibility(VISIBLE);
            setArrowImage(adRatioImage, data.view);
            setTrendTextColor(adRatioView, data.view);
        } else {
            adRatioImage.setVisibility(GONE);
        }
    }

    private void setArrowImage(ImageView imageView, int trend) {
        // Trend 2 (a fall) shows the down arrow and 1 (a rise) the up arrow. Any other value leaves
        // the previous image in place.
        if (trend == 2) {
            imageView.setImageResource(R.mipmap.report_down_arrow);
        } else if (trend == 1) {
            imageView.setImageResource(R.mipmap.report_up_arrow);
        }
    }

    /**
     * Colors are resolved through DataManager's context rather than this view's own context.
     */
    private void setTrendTextColor(TextView textView, int trend) {
        // Any trend other than 1 or 2, including the -1 reset, gives the default text color.
        int targetColor = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_ff333333);
        if (trend == 2) {
            targetColor = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_4FCB43);
        } else if (trend == 1) {
            targetColor = ContextCompat.getColor(DataManager.getInstance().getContext(), R.color.color_F13A50);
        }
        textView.setTextColor(targetColor);
    }

}
