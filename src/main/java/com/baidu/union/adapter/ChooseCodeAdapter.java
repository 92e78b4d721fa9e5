/*
 * List adapter for selectable links, where each row shows "title(url)" with a checkbox and a text
 * colour that marks the selection. The selected flag lives on each SelectableLink: rows read it in
 * bindItem and write it back on tap. After a tap or setItems, refreshSelection recounts the
 * selected items and rebuilds the distinct URL list, and the count goes to the OnChangedListener.
 * clearChecked and setAllChecked change the flags without calling the listener.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.union.bean.SelectableLink;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCodeAdapter extends BaseAdapter {
    /**
     * Distinct URLs of the selected links, rebuilt from scratch by each refreshSelection call.
     */
    private ArrayList<String> checkedNames = new ArrayList<>();
    private Context context;
    /**
     * The adapter's own list; setItems copies entries into it rather than keeping the caller's
     * list.
     */
    private List<SelectableLink> items = new ArrayList<>();
    private OnChangedListener listener;

    public ChooseCodeAdapter(Context context) {
        this.context = context;
        setAllChecked(false);
    }

    public void setItems(List<SelectableLink> linkList) {
        items.clear();
        items.addAll(linkList);
        if (listener != null) {
            // The listener hears the new selected count before the list is redrawn.
            listener.onChanged(refreshSelection());
        }
        notifyDataSetChanged();
    }

    public void clearChecked() {
        if (items == null) {
            return;
        }
        for (SelectableLink item : items) {
            if (item == null) {
                continue;
            }
            item.selected = false;
        }
        notifyDataSetChanged();
    }

    public void addItem(SelectableLink link) {
        // Adds the link without notifyDataSetChanged or a listener call, so the list shows it only
        // after the next refresh.
        items.add(link);
    }

    public int setAllChecked(boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = selected;
        }
        // Returns the new selected count: the list size when selecting all, and 0 otherwise. Views
        // are not notified.
        return selected ? items.size() : 0;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        ChooseCodeViewHolder holder;
        View v = converView;
        if (converView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.choose_code_list_item_layout, null);
            holder = new ChooseCodeViewHolder();
            holder.checkBox = (CheckBox) v.findViewById(R.id.check_box);
            holder.nameText = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        } else {
            holder = (ChooseCodeViewHolder) v.getTag();
        }
        bindItem(holder, items.get(position));
        // The click listener is rebound on every bind because a recycled row may now stand for a
        // different position.
        bindClickListener(v, holder, position);
        return v;
    }

    private void bindClickListener(final View convertView, final ChooseCodeViewHolder holder,
                                   final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                holder.nameText.setTextColor(ContextCompat.getColor(context, holder.checkBox.isChecked() ?
                        R.color.color_5540DA : R.color.color_333333));
                // Writes the toggled state back to the item so that it survives view recycling.
                items.get(position).selected = holder.checkBox.isChecked();
                if (listener != null) {
                    listener.onChanged(refreshSelection());
                }
            }
        });
    }

    private String formatDouble(double num) {
        return String.valueOf(num);
    }

    private void bindItem(ChooseCodeViewHolder holder, SelectableLink link) {
        try {
            holder.nameText.setText(link.title + "(" + link.url + ")");
            holder.checkBox.setChecked(link.selected);
            holder.nameText.setTextColor(ContextCompat.getColor(context, link.selected ?
                    R.color.color_5540DA : R.color.color_333333));
        } catch (Exception e) {
            e.printStackTrace();
            holder.nameText.setText("--");
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Counts every selected item but stores each URL only once; for example, two selected links
     * sharing a URL give a count of 2 and one entry in checkedNames.
     */
    public int refreshSelection() {
        checkedNames.clear();
        int count = 0;
        for (SelectableLink item : items) {
            if (item.selected) {
                count++;
                if (!checkedNames.contains(item.url)) {
                    checkedNames.add(item.url);
                }
            }
        }
        return count;
    }

    public static class ChooseCodeViewHolder {
        public CheckBox checkBox;
        public TextView nameText;
    }

    public interface OnChangedListener {
        void onChanged(int selectedCount);
    }

}
