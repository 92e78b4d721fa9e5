/*
 * Binds a list of DetailBean report rows to Android list rows, using one of four layouts chosen by
 * the integer viewType given at construction. getView inflates a row through createItemView and
 * builds a DetailViewHolder that looks up only the views that layout contains. It stores the
 * holder as the row's tag, and bindItem then sends the row to the binder for the same viewType
 * group. The groups are 0–2, 3/8/9, 4–7/10/11 and 12, and all three switch statements must keep
 * this grouping, or a holder will lack the views its binder fills. Each binder first writes the
 * no-data text into its views, then overwrites them from the row when one exists.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.StringUtils;
import com.baidu.union.bean.DetailBean;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

public class DetailDataAdapter extends BaseAdapter {

    /**
     * Caches the TextViews of one inflated row. Only the fields that belong to the layout for
     * viewTag are looked up; the rest stay null, and the setters below skip null views.
     */
    public static class DetailViewHolder {
        public TextView dateView;
        public TextView nameId;//产品名称ID
        public TextView incomeValue;
        public TextView clickValue;
        public TextView showValue;
        public TextView visitPvValue;
        public TextView detailPagePvValue;
        public TextView clickRatioValue;//点击率
        public TextView epcValue;

        public TextView qualityScore;//质量得分
        public TextView awardRatio; //达标率
        public TextView awardIncome; //达标收入
        public TextView avgShow;//日均展现
        public TextView planEpcValue;//计划epc

        public DetailViewHolder(View convertView, int viewTag) {
            switch (viewTag) {
                // Plan layout: its epc_value view is stored as planEpcValue, while the other
                // layouts that contain epc_value store it in epcValue.
                case 12:
                    qualityScore = (TextView) convertView.findViewById(R.id.qulity_score);
                    awardRatio = (TextView) convertView.findViewById(R.id.award_ratio);
                    awardIncome = (TextView) convertView.findViewById(R.id.award_income);
                    avgShow = (TextView) convertView.findViewById(R.id.avg_show);
                    planEpcValue = (TextView) convertView.findViewById(R.id.epc_value);
                    nameId = (TextView) convertView.findViewById(R.id.name_id);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                case 11:
                    nameId = (TextView) convertView.findViewById(R.id.name_id);
                    incomeValue = (TextView) convertView.findViewById(R.id.income_value);
                    showValue = (TextView) convertView.findViewById(R.id.show_value);
                    clickValue = (TextView) convertView.findViewById(R.id.click_value);
                    clickRatioValue = (TextView) convertView.findViewById(R.id.click_ratio_value);
                    epcValue = (TextView) convertView.findViewById(R.id.epc_value);
                    break;
                // Union layout: the date comes from union_detail_date and the income, show and
                // click views from their *_value ids, which differ from the ids in the total
                // layout.
                case 3:
                case 8:
                case 9:
                    dateView = (TextView) convertView.findViewById(R.id.union_detail_date);
                    visitPvValue = (TextView) convertView.findViewById(R.id.visit_pv_value);
                    detailPagePvValue = (TextView) convertView.findViewById(R.id.detail_page_pv_value);
                    incomeValue = (TextView) convertView.findViewById(R.id.income_value);
                    showValue = (TextView) convertView.findViewById(R.id.show_value);
                    clickValue = (TextView) convertView.findViewById(R.id.click_value);
                    epcValue = (TextView) convertView.findViewById(R.id.epc_value);
                    break;
                // Total layout: date, income, show and click use the date and total_* ids.
                case 0:
                case 1:
                case 2:
                    dateView = (TextView) convertView.findViewById(R.id.date);
                    incomeValue = (TextView) convertView.findViewById(R.id.total_income);
                    showValue = (TextView) convertView.findViewById(R.id.total_show);
                    clickValue = (TextView) convertView.findViewById(R.id.total_click);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaced with the DataManager context in bindItem when null, because setNoData needs a
     * context to read the no-data string.
     */
    private Context context;
    private List<DetailBean> items;
    /**
     * Fixed for the adapter's lifetime. BaseAdapter reports a single view type by default, so
     * every recycled convertView already has the layout and holder that this value selects.
     */
    private int viewType;

    public DetailDataAdapter(List<DetailBean> items, int viewType, Context context) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Stores the given list reference and asks the list view to redraw. Null is accepted and makes
     * getCount return 0.
     */
    public void setItems(List<DetailBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void updateItems(List<DetailBean> items) {
        setItems(items);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range, including negative ones, return null instead of throwing.
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates without a parent, so the inflater does not apply the root layout parameters from
     * the item XML. A viewType outside 0–12 yields null.
     */
    private View createItemView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                return inflater.inflate(R.layout.web_app_total_detail_data_item, null);
            case 3:
            case 8:
            case 9:
                return inflater.inflate(R.layout.union_detail_data_item, null);
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
                return inflater.inflate(R.layout.code_web_app_detail_data_item, null);
            case 12:
                return inflater.inflate(R.layout.yi_plan_detail_data_item, null);
            default:
                return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder = null;
        // A new row gets its holder attached as the tag, and a recycled row reuses that tag, so
        // the findViewById lookups run once per inflated view.
        if (convertView == null) {
            convertView = createItemView();
            viewHolder = new DetailViewHolder(convertView, viewType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }
        bindItem(viewHolder, position);
        return convertView;
    }

    private void bindItem(DetailViewHolder holder, int position) {
        // This must run before any binder, because each binder starts with setNoData, which calls
        // context.getString.
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }
        switch (viewType) {
            case 12:
                bindPlanItem(holder, position);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
                bindWebAppItem(holder, position);
                break;
            case 3:
            case 8:
            case 9:
                bindUnionItem(holder, position);
                break;
            case 0:
            case 1:
            case 2:
                bindTotalItem(holder, position);
                break;
            default:
                break;
        }
    }

    private void bindPlanItem(DetailViewHolder holder, int position) {
        // Resetting every view first clears values left over from a recycled row. A missing or
        // null row therefore shows the no-data text rather than old numbers.
        setNoData(holder.nameId);
        setNoData(holder.qualityScore);
        setNoData(holder.awardRatio);
        setNoData(holder.awardIncome);
        setNoData(holder.avgShow);
        setNoData(holder.planEpcValue);
        if (items == null || items.size() <= 0 || position >= items.size()
                || items.get(position) == null) {
            return;
        }
        DetailBean detail = items.get(position);
        if (detail == null) {
            return;
        }
        // The quality score, award income and plan EPC are formatted to two decimals, and the
        // average show count has no decimals.
        setTextOrDash(holder.nameId, formatNameWithId(detail.name, detail.id));
        setTextOrDash(holder.qualityScore, StringUtils.getTwoDecimalPoint(detail.qualityScore));
        // The award ratio goes through UnionUtils.setTextColorByValue instead of setTextOrDash, so
        // the "--" fallback of this class does not apply to it.
        UnionUtils.setTextColorByValue(holder.awardRatio, StringUtils.getTwoDecimalPointPercent(detail.awardRatio));
        setTextOrDash(holder.awardIncome, StringUtils.getTwoDecimalPoint(detail.awardIncome));
        setTextOrDash(holder.avgShow, StringUtils.getNoDecimalPoint(detail.avgShow));
        setTextOrDash(holder.planEpcValue, StringUtils.getTwoDecimalPoint(detail.planEpc));
    }

    /**
     * 安全设置数据，空值显示 "--"
     */
    private void setTextOrDash(TextView view, String value) {
        // Views that the current layout lacks are null in the holder and are skipped here.
        if (view == null) {
            return;
        }
        // Both null and "" become "--". A present value therefore replaces the no-data text
        // written by setNoData, and an empty field replaces it with a dash.
        String content = TextUtils.isEmpty(value) ? "--" : value;
        view.setText(content);
    }

    private void bindWebAppItem(DetailViewHolder holder, int position) {
        setNoData(holder.nameId);
        setNoData(holder.incomeValue);
        setNoData(holder.showValue);
        setNoData(holder.clickValue);
        setNoData(holder.clickRatioValue);
        setNoData(holder.epcValue);
        // The guard covers a null or empty list, a position past the end and a null entry; in each
        // case the row keeps the no-data text.
        if (items == null || items.size() <= 0 || position >= items.size()
                || items.get(position) == null) {
            return;
        }
        DetailBean detail = items.get(position);

        setTextOrDash(holder.nameId, formatNameWithId(detail.name, detail.id));
        setTextOrDash(holder.incomeValue, StringUtils.getTwoDecimalPoint(detail.income));
        // The click and show counts are bound as stored, with no numeric formatting; income and
        // EPC use two decimals, and the click ratio is a two-decimal percentage.
        setTextOrDash(holder.clickValue, detail.click);
        setTextOrDash(holder.showValue, detail.show);
        setTextOrDash(holder.clickRatioValue, StringUtils.getTwoDecimalPointPercent(detail.clickRatio));
        setTextOrDash(holder.epcValue, StringUtils.getTwoDecimalPoint(detail.epc));
    }

    /**
     * For example, name "Demo" and id "12" give "Demo(ID:12)". If either is null the result is
     * null, which setTextOrDash shows as "--".
     */
    private String formatNameWithId(String name, String id) {
        String nameWithID = name == null || id == null ? null : name + "(ID:" + id + ")";
        return nameWithID;
    }

    private void bindUnionItem(DetailViewHolder holder, int position) {
        setNoData(holder.dateView);
        setNoData(holder.incomeValue);
        setNoData(holder.clickValue);
        setNoData(holder.showValue);
        setNoData(holder.visitPvValue);
        setNoData(holder.detailPagePvValue);
        setNoData(holder.epcValue);
        if (items == null || items.size() <= 0 || position >= items.size()
                || items.get(position) == null) {
            return;
        }
        DetailBean detail = items.get(position);
        // The date string is parsed with the pattern yyyyMMdd and written back as yyyy-MM-dd. If
        // the conversion yields null or an empty string, the cell shows "--".
        setTextOrDash(holder.dateView,
                DateUtil.date2StrSafety(DateUtil.strToDate(detail.date, "yyyyMMdd"), "yyyy-MM-dd"));
        setTextOrDash(holder.incomeValue, StringUtils.getTwoDecimalPoint(detail.income));
        setTextOrDash(holder.clickValue, detail.click);
        setTextOrDash(holder.showValue, detail.show);
        // The visit PV and detail page PV values appear only in the union layout and are shown as
        // stored.
        setTextOrDash(holder.visitPvValue, detail.visitPv);
        setTextOrDash(holder.detailPagePvValue, detail.detailPagePv);
        setTextOrDash(holder.epcValue, StringUtils.getTwoDecimalPoint(detail.epc));
    }

    /**
     * Total rows show only date, income, click and show. Income is formatted to two decimals, and
     * the counts are shown as stored.
     */
    private void bindTotalItem(DetailViewHolder holder, int position) {
        setNoData(holder.dateView);
        setNoData(holder.incomeValue);
        setNoData(holder.clickValue);
        setNoData(holder.showValue);
        if (items == null || items.size() <= 0 || position >= items.size()
                || items.get(position) == null) {
            return;
        }
        DetailBean detail = items.get(position);
        setTextOrDash(holder.dateView,
                DateUtil.date2StrSafety(DateUtil.strToDate(detail.date, "yyyyMMdd"), "yyyy-MM-dd"));
        setTextOrDash(holder.incomeValue, StringUtils.getTwoDecimalPoint(detail.income));
        setTextOrDash(holder.clickValue, detail.click);
        setTextOrDash(holder.showValue, detail.show);
    }

    /**
     * Shows the no_data string resource. It reads context, which bindItem has filled before any
     * binder runs.
     */
    private void setNoData(TextView view) {
        if (view != null) {
            view.setText(context.getString(R.string.no_data));
        }
    }
}
