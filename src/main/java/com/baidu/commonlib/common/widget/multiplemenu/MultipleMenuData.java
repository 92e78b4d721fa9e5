/*
 * Holds one menu's title, item names, index and selection state; the menu bar changes this data in
 * place and passes it to the adapter.
 */
package com.baidu.commonlib.common.widget.multiplemenu;

import com.baidu.commonlib.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MultipleMenuData {
    private String title;
    private ArrayList<String> itemNames;
    private ArrayList<String> hintList;
    /**
     * Used as the title cell's tag, so it should match the entry's position in the bar's list.
     */
    private int index;
    /**
     * Public so the bar can replace it directly; it holds the names chosen in multi-select and is
     * null before any choice or after a reset.
     */
    public List<String> titleList;
    public Map<Integer, List<Integer>> selectedItemList;
    /**
     * Stays -1 until a single-select tap is stored.
     */
    private int selectedItemPos = -1;
    private ArrayList<Integer> rightArrowPos;

    public MultipleMenuData(String title, ArrayList<String> itemNames, int index) {
        this.title = title;
        this.itemNames = itemNames;
        // The list is kept as passed, not copied.
        this.index = index;
    }

    /**
     * Always starts from a fresh list, so itemNames is never null after this constructor; names
     * are copied only when EmptyUtils.notEmpty accepts the array.
     */
    public MultipleMenuData(String title, String[] itemNames, int index) {
        this.itemNames = new ArrayList<>();

        if (EmptyUtils.notEmpty(itemNames)) {
            Collections.addAll(this.itemNames, itemNames);
        }
        this.title = title;
        this.index = index;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getItemNames() {
        return itemNames;
    }

    public void setItemNames(ArrayList<String> itemNames) {
        this.itemNames = itemNames;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }

    public ArrayList<Integer> getRightArrowPos() {
        return rightArrowPos;
    }

    public void setRightArrowPos(ArrayList<Integer> rightArrowPos) {
        this.rightArrowPos = rightArrowPos;
    }

    public ArrayList<String> getHintList() {
        return hintList;
    }

    public void setHintList(ArrayList<String> hintList) {
        this.hintList = hintList;
    }
}
