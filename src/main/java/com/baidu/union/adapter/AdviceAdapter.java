/*
 * Binds a list of YiPlanAdviceResponse.Data entries to list rows, each showing the advice text and
 * the app name followed by its id. getCount and getItem accept a null list. getView inflates
 * advice_item_layout only for a new row and keeps its two TextViews in an AdviceHolder stored as
 * the view's tag. setItems only swaps the list reference and does not call notifyDataSetChanged,
 * so the widget shows the new list only after the adapter is notified.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.YiPlanAdviceResponse;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

public class AdviceAdapter extends BaseAdapter {

    private Context context;
    private List<YiPlanAdviceResponse.Data> items;

    public AdviceAdapter(Context context, List<YiPlanAdviceResponse.Data> items) {
        this.items = items;
        this.context = context;
    }


    public void setItems(List<YiPlanAdviceResponse.Data> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a negative or too-large position instead of throwing.
        return items != null && items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Caches the row's two TextViews so that a recycled row skips findViewById.
     */
    public static class AdviceHolder {
        private TextView advice,appName;

        public AdviceHolder(View view) {
            appName = (TextView) view.findViewById(R.id.app_name);
            advice = (TextView) view.findViewById(R.id.allAdvice);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdviceHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout_* attributes of the layout's root
            // view.
            convertView = LayoutInflater.from(context).inflate(R.layout.advice_item_layout, null);
            holder = new AdviceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AdviceHolder) convertView.getTag();
        }
        // With no data for this position the row goes back unbound, so a recycled view keeps the
        // text it showed before.
        if(items == null
                || items.size() == 0 || items.size() <=position){
            return  convertView;
        }
        YiPlanAdviceResponse.Data item = items.get(position);
        UnionUtils.setTextOrDash(holder.advice,item.allAdvice);
        // A missing appname or appsid leaves the combined text null, so the no-data placeholder shows.
        UnionUtils.setTextOrNoData(holder.appName,item.appname == null || item.appsid == null
                ? null : item.appname + " (ID:"+item.appsid+")",context);

        return convertView;
    }



}
