/*
 * List adapter that inflates one row per ReportRow and hands that row to a
 * CodeWarningBottomItemView for display. It keeps the caller's list reference rather than a copy,
 * and a null list counts as empty.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.union.bean.ReportRow;
import com.baidu.union.widget.CodeWarningBottomItemView;
import com.baidu.unionads.R;

import java.util.List;

public class CodeWarningAdapter extends BaseAdapter {
    private Context context;
    private List<ReportRow> items;

    public CodeWarningAdapter(Context context, List<ReportRow> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<ReportRow> items) {
        // Replaces the reference and redraws the list; passing null empties it.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list return null instead of throwing.
        if (items == null || items.size() <= position || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CodeWarningViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_code_warning_list, null);
            holder = new CodeWarningViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CodeWarningViewHolder) convertView.getTag();
        }

        // When there is no item for this position, the inflated or recycled view is returned
        // unbound and keeps whatever it showed before.
        if (items == null || items.size() == 0 || items.size() <= position) {
            return convertView;
        }
        final ReportRow reportRow = items.get(position);
        // All per-row display is left to the custom view's setData.
        holder.bottomItemView.setData(reportRow);
        return convertView;
    }


    public static class CodeWarningViewHolder {
        /**
         * Looked up once per inflated row and reused whenever that view is recycled.
         */
        private CodeWarningBottomItemView bottomItemView;

        public CodeWarningViewHolder(View itemView) {
            bottomItemView = (CodeWarningBottomItemView) itemView.findViewById(R.id.code_warning_bottom_item);
        }
    }
}
