/*
 * Feeds a list of AppInfo2 records to list rows in one of two styles fixed at construction:
 * itemType 0 uses my_app_item with the app fields, and 1 uses my_web_item with web fields such as
 * the domain. getView inflates a new row and tags it with a holder built for the same itemType,
 * then bindItem fills it through setTextIfPresent and colors the status through setStatusColor.
 * setItems replaces the list and notifies the widget. setItemsIfNotNull ignores null, so the
 * current rows stay in place.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.union.bean.AppInfo2;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.List;

public class AppWebAdapter extends BaseAdapter {

    /**
     * Only 0 and 1 are handled; for any other value getView inflates no layout.
     */
    private final int itemType;
    private Context context;
    private List<AppInfo2> items;

    public AppWebAdapter(Context context, List<AppInfo2> items, int itemType) {
        this.context = context;
        this.items = items;
        this.itemType = itemType;
    }




    public void setItems(List<AppInfo2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the current list and rows as they are.
     */
    public void setItemsIfNotNull(List<AppInfo2> items){
        if(items == null)
            return;
        setItems(items);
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
        return position;
    }

    public static class AppItemHolder {
        private TextView createTime,appId,joinDate,platform,appName,status,webCreateTime,domain,webId,webStatus,webName;
        /**
         * Only the fields for the given itemType are looked up; the others stay null, and
         * setTextIfPresent and setStatusColor skip null views.
         */
        public AppItemHolder(View view, int itemType) {
            if(itemType == 0){//app
                createTime = (TextView) view.findViewById(R.id.app_create);
                appId = (TextView) view.findViewById(R.id.app_id);
                joinDate = (TextView) view.findViewById(R.id.app_jieru);
                platform = (TextView) view.findViewById(R.id.app_plaform);
                appName = (TextView) view.findViewById(R.id.app_name);
                status = (TextView) view.findViewById(R.id.status);
            }else  if(itemType == 1){
                webName = (TextView) view.findViewById(R.id.web_name);
                webCreateTime = (TextView) view.findViewById(R.id.web_create);
                domain = (TextView) view.findViewById(R.id.domain);
                webId = (TextView) view.findViewById(R.id.web_id);
                webStatus = (TextView) view.findViewById(R.id.status);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder holder;
        if (convertView == null) {
            // A new row's layout is chosen by itemType; recycled rows already carry a holder for
            // the same type.
            if(itemType == 0){//app
                convertView = LayoutInflater.from(context).inflate(R.layout.my_app_item, null);
            }else  if(itemType == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.my_web_item, null);
            }
            holder = new AppItemHolder(convertView,itemType);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem(AppItemHolder holder, int position) {
        // Falls back to the context held by DataManager, because setStatusColor needs a context to
        // resolve strings and colors.
        if(context == null){
            context = DataManager.getInstance().getContext();
        }
        // Binding is skipped for a missing list, an out-of-range position or a null element, so
        // the row keeps whatever it showed before.
        if(items == null
                || items.size() <= 0 || position >= items.size()
                || items.get(position) == null){
            return;
        }
        AppInfo2 item = items.get(position);
        if(itemType == 0){//app
            // An id of "123" gives "(ID:123)" and an empty or null id gives "(ID:--)"; the web
            // branch builds the same text with a leading space.
            StringBuffer sb = new StringBuffer();
            if (TextUtils.isEmpty(item.id)) {
                sb.append("(ID:--)");
            } else {
                sb.append("(ID:" + item.id + ")");
            }
            setTextIfPresent(holder.appId, sb.toString());
            setTextIfPresent(holder.appName, TextUtils.isEmpty(item.name) ? "--" : item.name);
            // createTime arrives as yyyyMMdd and is shown as yyyy-MM-dd, e.g. eight digits become
            // year-month-day separated by dashes.
            setTextIfPresent(holder.createTime, UnionUtils.formatDate(item.createTime, "yyyyMMdd", "yyyy-MM-dd"));
            // accessType, platform and status are shown as received, with no dash substitute.
            setTextIfPresent(holder.joinDate, item.accessType);
            setTextIfPresent(holder.platform, item.platform);
            setTextIfPresent(holder.status, item.status);
            // The status text is set first and then colored from the same value.
            setStatusColor(holder.status,item.status);
        }else  if(itemType == 1){
            StringBuffer sb = new StringBuffer();
            if (TextUtils.isEmpty(item.id)) {
                sb.append(" (ID:--)");
            } else {
                sb.append(" (ID:" + item.id + ")");
            }
            setTextIfPresent(holder.webId, sb.toString());
            setTextIfPresent(holder.webName,TextUtils.isEmpty(item.name) ? "--" : item.name);
            setTextIfPresent(holder.webCreateTime, UnionUtils.formatDate(item.createTime, "yyyyMMdd", "yyyy-MM-dd"));
            setTextIfPresent(holder.domain, item.domain);
            setTextIfPresent(holder.webStatus, item.status);
            setStatusColor(holder.webStatus,item.status);
        }

    }

    /**
     * Compares status against the localized status strings: status_pass gives color_4FCB43;
     * not_pass, not_verified, forbidden and reject give color_F13A50; review gives color_f5a623;
     * an empty or unmatched status gives color_ff000000. A null view is skipped.
     */
    private void setStatusColor(TextView tv, String status) {
        if(tv == null)
            return;
        if(TextUtils.isEmpty(status)){
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_ff000000));
            return;
        }
        int statusColor = R.color.color_ff000000;
        // Matching uses exact equals against resource strings, so a status only gets its color
        // when it is in the same language as the app's current resources.
        if(context.getString(R.string.status_pass).equals(status)) statusColor = R.color.color_4FCB43;
        else if(context.getString(R.string.status_not_pass).equals(status)) statusColor = R.color.color_F13A50;
        else if(context.getString(R.string.status_not_verified).equals(status)) statusColor = R.color.color_F13A50;
        else if(context.getString(R.string.status_forbidden).equals(status)) statusColor = R.color.color_F13A50;
        else if(context.getString(R.string.status_reject).equals(status)) statusColor = R.color.color_F13A50;
        else if(context.getString(R.string.status_review).equals(status)) statusColor = R.color.color_f5a623;
        tv.setTextColor(ContextCompat.getColor(context,statusColor));
    }

    /**
     * Skips a missing view; empty or null text clears it, so a recycled row does not keep its
     * earlier text.
     */
    private void setTextIfPresent(TextView view, String text){
        if(view == null)
            return;
        view.setText(text);
    }


}
