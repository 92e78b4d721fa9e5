/*
 * List adapter for web records. Each row shows the id as "(ID:…)", the name, the description in
 * the domain view, the status with a colour from UnionUtils, and the creation time. Unlike
 * UnionAppAdapter, its setTextIfPresent also writes empty and null text, so only the id and name
 * get a "--" fallback. updateItems ignores null, while setItems accepts null and empties the list.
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

public class UnionWebAdapter extends BaseAdapter {
    private Context context;
    /**
     * Caller's list held by reference; null counts as empty.
     */
    private List<NamedRecord> items;

    public UnionWebAdapter(Context context, List<NamedRecord> items) {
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
        UnionWebViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.content_union_web_item, null);
            holder = new UnionWebViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UnionWebViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(UnionWebViewHolder holder, int position) {

        // Falls back to DataManager's app-wide context, which is then passed to
        // UnionUtils.setStatusColor.
        if (context == null) {
            context = DataManager.getInstance().getContext();
        }

        // If there is no item for the position, nothing is written and the recycled row keeps its
        // previous values.
        if (items == null || items.size() <= 0 || position >= items.size() || items.get(position) == null) {
            return;
        }

        NamedRecord item = items.get(position);
        StringBuffer idStr = new StringBuffer();
        // A missing id still yields "(ID:--)"; otherwise, for example, id 7 gives "(ID:7)".
        if (TextUtils.isEmpty(item.id)) {
            idStr.append("(ID:--)");
        } else {
            idStr.append("(ID:" + item.id + ")");
        }
        setTextIfPresent(holder.webIdText, idStr.toString());
        // The name keeps a "--" fallback, while the fields below are written exactly as they come.
        setTextIfPresent(holder.webNameText, TextUtils.isEmpty(item.name) ? "--" : item.name);
        // An empty description, status or time clears the previous text in a recycled row.
        setTextIfPresent(holder.domainText, item.description);
        setTextIfPresent(holder.statusText, item.status);
        // The colour comes from enabled and parentId, independent of the status text just set.
        UnionUtils.setStatusColor(holder.statusText, item.enabled, item.parentId, context);
        setTextIfPresent(holder.createTimeText, item.createTime);

    }

    /**
     * Skips missing views; empty text clears what the view showed before.
     */
    private void setTextIfPresent(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static class UnionWebViewHolder {
        private TextView webIdText;
        private TextView webNameText;
        private TextView domainText;
        private TextView statusText;
        private TextView createTimeText;

        public UnionWebViewHolder(View itemView) {
            // Each view is looked up once per inflated row; any view missing from the layout stays
            // null and is skipped when binding.
            webNameText = (TextView) itemView.findViewById(R.id.web_name);
            domainText = (TextView) itemView.findViewById(R.id.domain);
            webIdText = (TextView) itemView.findViewById(R.id.web_id);
            statusText = (TextView) itemView.findViewById(R.id.status);
            createTimeText = (TextView) itemView.findViewById(R.id.create_time);
        }
    }
}
