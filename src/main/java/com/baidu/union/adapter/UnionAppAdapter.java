/*
 * List adapter for app records. Each row shows the id as "(ID:…)", the name, the status, the
 * creation time and an access-type label, and the status colour is set through UnionUtils from
 * enabled and parentId. setTextIfPresent skips empty text, so every field gets a "--" fallback
 * before it is set. updateItems ignores null, while setItems accepts null and empties the list.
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
import com.baidu.union.bean.NamedRecord;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

public class UnionAppAdapter extends BaseAdapter {
    private Context context;
    /**
     * Caller's list held by reference; null counts as empty.
     */
    private List<NamedRecord> items;

    public UnionAppAdapter(Context context, List<NamedRecord> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<NamedRecord> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void updateItems(List<NamedRecord> launchplatformItems) {
        // A null list keeps the current rows instead of clearing them.
        if (launchplatformItems == null) return;
        setItems(launchplatformItems);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() <= position || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnionAppViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.content_union_app_item, null);
            holder = new UnionAppViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UnionAppViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(UnionAppViewHolder holder, int position) {

        // Falls back to DataManager's app-wide context when none was given; this context is then
        // passed to UnionUtils.setStatusColor.
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }

        // If there is no item for the position, the recycled row keeps its previous values.
        if (items == null || items.size() <= 0 || position >= items.size() || items.get(position) == null) {
            return;
        }

        NamedRecord item = items.get(position);
        StringBuffer idStr = new StringBuffer();
        // The label is never empty: a missing id gives "(ID:--)", and otherwise, for example, id
        // 42 gives "(ID:42)".
        if (TextUtils.isEmpty(item.id)) {
            idStr.append("(ID:--)");
        } else {
            idStr.append("(ID:" + item.id + ")");
        }
        setTextIfPresent(holder.appIdText, idStr.toString());
        setTextIfPresent(holder.appNameText, TextUtils.isEmpty(item.name) ? "--" : item.name);
        // Empty status or time shows "--", like an empty name, so a recycled row is
        // always overwritten.
        setTextIfPresent(holder.statusText, TextUtils.isEmpty(item.status) ? "--" : item.status);
        // The colour depends on enabled and parentId, not on the status text set just before.
        UnionUtils.setStatusColor(holder.statusText, item.enabled, item.parentId, context);
        setTextIfPresent(holder.createTimeText, TextUtils.isEmpty(item.createTime) ? "--" : item.createTime);
        setTextIfPresent(holder.accessValueText, typeLabel(item.sortOrder));

    }

    private void setTextIfPresent(TextView textView, String text) {
        // Empty or null text is skipped and the previous text stays, which is why callers pass
        // "--" rather than empty strings.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Maps sortOrder to a label: 1 and 2 give "SDK", 3 gives "API", and any other value gives
     * "--".
     */
    private String typeLabel(int sort) {
        switch (sort) {
            case 1:
            case 2:
                return "SDK";
            case 3:
                return "API";
            default:
                return "--";
        }
    }

    public static class UnionAppViewHolder {
        private TextView appIdText;
        private TextView appNameText;
        private TextView statusText;
        private TextView createTimeText;
        private TextView accessValueText;

        /**
         * Any view missing from the layout stays null, and setTextIfPresent then skips it.
         */
        public UnionAppViewHolder(View itemView) {
            appIdText = (TextView) itemView.findViewById(R.id.app_id);
            appNameText = (TextView) itemView.findViewById(R.id.app_name);
            statusText = (TextView) itemView.findViewById(R.id.status);
            createTimeText = (TextView) itemView.findViewById(R.id.create_time);
            accessValueText = (TextView) itemView.findViewById(R.id.access_value);
        }
    }
}
