/*
 * Backs a list view with one TextView per ScrollViewBean, reusing a passed TextView and showing
 * bean.content on one ellipsized line. A null list is replaced by an empty one in both the
 * constructor and setData, so getCount returns 0 instead of throwing. setData also refreshes the
 * view. Taps reach the listener with the row's position, view and bean.
 */
package com.baidu.commonlib.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.commonlib.common.bean.ScrollViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the vertical ticker: one single-line text per ScrollViewBean; a tap reports the row.
 */
public class MarqueeAdapter extends BaseAdapter {
    private List<ScrollViewBean> datas;
    private Context context;
    private OnItemClickListener listener;

    public MarqueeAdapter(List<ScrollViewBean> datas, Context context) {
        this.datas = datas == null ? new ArrayList<ScrollViewBean>() : datas;
        this.context = context;
    }

    public void setData(List<ScrollViewBean> datas) {
        this.datas = datas == null ? new ArrayList<ScrollViewBean>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ScrollViewBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any convertView that is not a TextView is discarded and a new row built, so rows need no
        // layout file.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final ScrollViewBean bean = datas.get(position);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        row.setText(bean.content);
        // A new listener is set on each bind, capturing this position and bean, so a recycled row
        // reports its current item; with no listener set, the tap is ignored.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, bean);
                }
            }
        });
        return row;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view, ScrollViewBean bean);
    }
}
