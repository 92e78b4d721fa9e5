/*
 * Backs one list level of a multi-level drop-down menu, drawing item names from MultipleMenuData
 * and marking the chosen ones. Single selection comes from the data's selected position, or, when
 * that is -1, from matching item text against the data's title or title list. Multiple selection
 * is a map from level index to chosen positions, held by both this adapter and the data object.
 * Row clicks forward the row position to IMultipleMenuBar, and toggling a multi-select entry
 * reports the count for level key 1 through changeSelectedText.
 */
package com.baidu.commonlib.common.widget.multiplemenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.R;
import com.baidu.commonlib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleMenuAdapter extends BaseAdapter implements View.OnClickListener {
    private MultipleMenuData data;
    /**
     * -1 means no single selected position; getView then falls back to matching item text against
     * the titles.
     */
    private int itemSelected;
    private IMultipleMenuBar listener;
    private int itemColorSelected;
    private int itemColorDefault;
    /**
     * Passed to GradientDrawable.setColor as color values; if either is -1, getView leaves the row
     * background as inflated.
     */
    private int itemLayoutDefaultColorId;
    private int itemLayoutSelectedColorId;

    /**
     * Level index to selected item positions; after setData it is the same map object as
     * data.selectedItemList, so edits here show in the data too.
     */
    private Map<Integer, List<Integer>> selectedList;

    public MultipleMenuAdapter(IMultipleMenuBar listener, int itemColorSelected, int itemColorDefault,
                               int itemLayoutSelectedColorId, int itemLayoutDefaultColorId) {
        this.listener = listener;
        this.itemSelected = -1;
        this.itemColorSelected = itemColorSelected;
        this.itemColorDefault = itemColorDefault;
        this.itemLayoutDefaultColorId = itemLayoutDefaultColorId;
        this.itemLayoutSelectedColorId = itemLayoutSelectedColorId;
    }

    public void setData(MultipleMenuData data) {
        // A null argument is ignored, so the previous data and selection stay shown.
        if (data == null) {
            return;
        }
        this.data = data;
        itemSelected = data.getSelectedItemPos();
        selectedList = data.selectedItemList;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (data == null || data.getItemNames() == null) {
            return 0;
        }
        return data.getItemNames().size();
    }

    @Override
    public Object getItem(int i) {
        if (data == null || data.getItemNames() == null || i < 0 || i >= data.getItemNames().size()) {
            return null;
        }
        return data.getItemNames().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View aview, ViewGroup viewGroup) {
        boolean itemSelect = false;
        Holder holder;
        View view;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(viewGroup.getContext());
        if (aview == null) {
            view = inflater.inflate(R.layout.multiple_menu_item, null);
            holder = new Holder();
            holder.textView = (TextView) view.findViewById(R.id.multiple_menu_item_text);
            holder.textView.setTextColor(itemColorDefault);
            holder.pos = pos;
            holder.arrow = (ImageView) view.findViewById(R.id.multiple_menu_bar_item_img);
            holder.hint = (TextView) view.findViewById(R.id.multiple_menu_item_right_text);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.multiple_menu_item_rlayout);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);
            view.setTag(holder);
            // The listener is attached once per created view; onClick reads holder.pos, which is
            // refreshed on every bind, so a recycled view reports its current row.
            view.setOnClickListener(this);
        } else {
            holder = (Holder) aview.getTag();
            view = aview;
        }
        if (itemLayoutSelectedColorId != -1 && itemLayoutDefaultColorId != -1) {
            final GradientDrawable nad = new GradientDrawable();
            final StateListDrawable bg = new StateListDrawable();
            nad.setColor(itemLayoutDefaultColorId);
            final GradientDrawable sd = new GradientDrawable();
            sd.setColor(itemLayoutSelectedColorId);
            // StateListDrawable picks the first matching state, so the pressed color must be added
            // before the empty catch-all state.
            bg.addState(new int[]{android.R.attr.state_pressed}, sd);
            bg.addState(new int[]{}, nad);

            holder.itemLayout.setBackgroundDrawable(bg);
        }
        // Every decoration is reset first because the view may be recycled from another row, whose
        // highlight, arrow or checkbox would otherwise carry over.
        holder.textView.setTextColor(itemColorDefault);
        holder.pos = pos;
        holder.arrow.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.arrow.setSelected(false);
        holder.hint.setVisibility(View.GONE);
        holder.hint.setTextColor(itemColorDefault);
        if (data == null) {
            return view;
        }

        final ArrayList<String> itemData = data.getItemNames();
        final String title = data.getTitle();
        setTextSize(holder.textView, false);
        if (itemData != null && pos < itemData.size() && pos >= 0) {
            if (itemData.get(pos) != null) {
                holder.textView.setText(itemData.get(pos));
                if (itemSelected == -1) {
                    // The title match is case-insensitive and runs only while no position is
                    // selected.
                    if (itemData.get(pos).equalsIgnoreCase(title) || StringUtils.isExistInList(data.titleList, itemData.get(pos))) {
                        holder.textView.setTextColor(itemColorSelected);
                        setTextSize(holder.textView, true);
                        setCheckBoxVisible(holder, true);
                    }
                }
            }
        }

        final ArrayList<Integer> arrowPos = data.getRightArrowPos();
        if (arrowPos != null && arrowPos.size() > 0) {
            // The hint list runs parallel to the arrow list, e.g. arrowPos [2, 5] with hints ["a",
            // "b"] gives row 5 the hint "b". Arrow rows hide the checkbox, undoing any title-match
            // checkbox set above.
            final int index = arrowPos.indexOf(new Integer(pos));
            if (index > -1) {
                holder.hint.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                final ArrayList<String> hintData = data.getHintList();
                if (hintData != null && hintData.size() > 0 && index < hintData.size()) {
                    holder.hint.setText(hintData.get(index));
                }
            }

            if (itemSelected != -1) {
                if (pos == itemSelected) {
                    holder.arrow.setSelected(true);
                    holder.hint.setTextColor(itemColorSelected);
                }
            }
        }
        if (itemSelected != -1) {

            // An explicit selected position gets the same highlight as a title match.
            if (pos == itemSelected) {
                holder.textView.setTextColor(itemColorSelected);
                setTextSize(holder.textView, true);
                setCheckBoxVisible(holder, true);
            }
        }
        if (selectedList != null) {
            // When this level has an entry, it decides the highlight of every row, overriding the
            // steps above: with {1: [0, 3]} and index 1, rows 0 and 3 are checked and every other
            // row is reset to default, even the selected position.
            if (selectedList.get(data.getIndex()) != null) {
                List<Integer> list = selectedList.get(data.getIndex());
                for (int i = 0; i < list.size(); i++) {
                    // Comparing int with Integer unboxes, so positions are matched by value.
                    if (pos == list.get(i)) {
                        itemSelect = true;
                        break;
                    }
                }
                setCheckBoxVisible(holder, itemSelect);
                holder.textView.setTextColor(itemSelect ? itemColorSelected : itemColorDefault);
                setTextSize(holder.textView, itemSelect);
            }
        }

        return view;
    }

    /**
     * 是否显示checkbox，当没有arrow时显示
     */
    private void setCheckBoxVisible(Holder holder, boolean isChecked) {
        // The checkbox stands in for the arrow, so it only appears on rows whose arrow is hidden;
        // it reads the arrow's current visibility, so call order within getView matters.
        if (holder.arrow.getVisibility() == View.GONE) {
            holder.checkBox.setChecked(isChecked);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    private void setTextSize(TextView textView, boolean selected) {
        if (textView != null) {
            // Highlighted rows use 16sp and others 15sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 15);
         }
    }

    private class Holder {
        public TextView textView;
        public int pos;
        public ImageView arrow; //若无箭头，则使用checkbox
        public TextView hint;
        public RelativeLayout itemLayout;
        public CheckBox checkBox;
    }

    public int getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(int itemSelected) {
        this.itemSelected = itemSelected;
        if (data != null) {
            // Writing back to the data keeps the selection when the same data object is passed to
            // setData again.
            data.setSelectedItemPos(itemSelected);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清空选中项
     */
    public void clearItemListSelected() {
        // Clears the shared map in place, so the data's selectedItemList is emptied too; neither
        // the list nor the listener is notified here.
        if (selectedList != null && selectedList.size() > 0) {
            selectedList.clear();
        }
    }

    /**
     * 设置item多选
     *
     * @param index   第几级标签下的list
     */
    public void setItemListSelected(int index, int itemPos) {
        if (selectedList == null) {
            selectedList = new HashMap<>();
        }
        // Toggles itemPos under the level: {1: [2]} with toggle(1, 5) becomes [2, 5], then
        // toggle(1, 2) leaves [5]. A removal stores a new filtered list rather than editing the
        // old one.
        if (selectedList.get(index) != null) {
            if (!isContainValue(selectedList.get(index), itemPos)) {
                selectedList.get(index).add(itemPos);
            } else {
                selectedList.put(index, removeListValue(selectedList.get(index), itemPos));
            }
        } else {
            List<Integer> temp = new ArrayList<>();
            temp.add(itemPos);
            selectedList.put(index, temp);
        }
        if (data != null) {
            // Stored back in case the map was just created, so the data sees the same map.
            data.selectedItemList = selectedList;
        }
        if (listener != null) {
            listener.changeSelectedText(getSelectedNum(selectedList));
        }
        this.notifyDataSetChanged();
    }

    private int getSelectedNum(Map<Integer, List<Integer>> selectedItemList) {
        if (selectedItemList == null) {
            return 0;
        }
        // Only level key 1 is counted: {0: [1, 2], 1: [4]} gives 1.
        if (!selectedItemList.containsKey(1)) {
            return 0;
        }
        return selectedItemList.get(1).size();
    }

    /**
     * 删除List中某个值
     */
    private List<Integer> removeListValue(List<Integer> list, int value) {
        List<Integer> temp = new ArrayList<>();
        if (list == null) {
            return temp;
        }
        for (int i = 0; i < list.size(); i++) {
            // Comparing Integer with int unboxes, so every copy of value is dropped by numeric
            // equality.
            if (list.get(i) != value) {
                temp.add(list.get(i));
            }
        }
        return temp;
    }

    /**
     * List中是否包含这个值
     */
    private boolean isContainValue(List<Integer> list, int value) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() instanceof MultipleMenuAdapter.Holder) {
            MultipleMenuAdapter.Holder holder = (MultipleMenuAdapter.Holder) v.getTag();
            if (holder != null && listener != null) {
                listener.onMenuListItemClick(holder.pos);
            }
        }

    }

    /**
     * 多级下拉菜单每一级的adapter的点击事件监听器
     */
    public interface IMultipleMenuBar {
        /**
         * item的点击事件
         *
         * @param index index
         */
        void onMenuListItemClick(int index);

        Context getContext();

        /**
         * Receives the number of positions selected under level key 1 after each toggle in
         * setItemListSelected.
         */
        void changeSelectedText(int size);
    }


}
