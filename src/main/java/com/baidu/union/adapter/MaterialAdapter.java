/*
 * Shows a list of SelectableOption entries as checkable rows, each a label plus a check icon whose
 * selected state and label color follow the option's checked flag. The constructor replaces a null
 * list with an empty one, so getCount and getItem use the list without null checks. setItems
 * replaces the list and notifies the widget, and setItemsIfNotNull keeps the current list when
 * given null.
 */
package com.baidu.union.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.union.bean.SelectableOption;
import com.baidu.unionads.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private List<SelectableOption> items;

    public MaterialAdapter(Context context, List<SelectableOption> items) {
        if(items == null)
            this.items = new ArrayList<SelectableOption>();
        else
            this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * The list is stored as given; getCount calls size() on it with no null check, so a null list
     * has to go through setItemsIfNotNull.
     */
    public void setItems(List<SelectableOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsIfNotNull(List<SelectableOption> items){
        if(items == null)
            return;
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters, an out-of-range position throws IndexOutOfBoundsException
        // instead of returning null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialHolder holder;
        if (convertView != null) {
            // A recycled view without a tag is replaced by a fresh inflate, so every row that is
            // returned carries a MaterialHolder.
            if (convertView.getTag() != null) {
                holder = (MaterialHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.subproduct_material_item_layout, null);
                holder = new MaterialHolder(convertView);
                convertView.setTag(holder);
            }
        } else {
            convertView = inflater.inflate(R.layout.subproduct_material_item_layout, null);
            holder = new MaterialHolder(convertView);
            convertView.setTag(holder);
        }
        SelectableOption item = (SelectableOption)getItem(position);
        if(item != null){
            holder.nameText.setText(item.label);
            // A checked option gets color_7053D8 and an unchecked one gets color_333333, and the
            // icon's selected state follows the same flag.
            holder.nameText.setTextColor(item.checked ? ContextCompat.getColor(context,R.color.color_7053D8): ContextCompat.getColor(context,R.color.color_333333));
            holder.checkIcon.setSelected(item.checked);
        }

        return convertView;
    }


    /**
     * A non-static inner class, so each holder also keeps a reference to the adapter.
     */
    private class MaterialHolder {
        private ImageView checkIcon;
        private TextView nameText;
        public MaterialHolder(View view) {
            checkIcon = (ImageView) view.findViewById(R.id.checkbox);
            nameText = (TextView) view.findViewById(R.id.name);
        }
    }
}
