/*
 * Builds a horizontal bar of dropdown menu titles from a list of MultipleMenuData and shows one
 * shared PopupWindow with a ListView of the chosen menu's items below the bar. setDataList calls
 * resetMenu. resetMenu inflates one title per entry, tags each title with the entry's index, and
 * builds the popup and its adapter. A title click reads that tag, highlights the title, hands that
 * menu's data to the adapter and shows the popup. Item taps come back from the adapter through
 * onMenuListItemClick: ordinary menus close the popup and report the position, while the menu at
 * supportIndex can collect up to five names in titleList and reports them through the confirm
 * button. currentMenuIndex is the state these paths share.
 */
package com.baidu.commonlib.common.widget.multiplemenu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.EmptyUtils;
import com.baidu.commonlib.util.PopWindowUtils;
import com.baidu.commonlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for both the title cells and the popup's buttons, and as the
 * adapter's callback target, so onClick tells the sources apart by view id before treating a view
 * as a title.
 */
public class MultipleMenuBar extends LinearLayout implements View.OnClickListener, MultipleMenuAdapter.IMultipleMenuBar {
    /**
     * Title TextViews in creation order, which is dataList order; currentMenuIndex indexes this
     * list to restore or highlight a title.
     */
    private ArrayList<TextView> menuTitles;
    private ArrayList<MultipleMenuData> dataList;
    /**
     * Index of the menu whose popup is open or was last opened; -1 means none. It comes from a
     * title's tag, so it only lines up with dataList and menuTitles when each data's index equals
     * its position.
     */
    private int currentMenuIndex = -1;
    /**
     * Title text size in pixels: 40 when there are no XML attributes, otherwise the textSize
     * dimension with 30 as its fallback.
     */
    private float currentTextSize;
    private Context context;

    private int menuTextColorSelected;
    private int menuTextColorDefault;
    /**
     * Item text colours, passed to the adapter only when the adapter is first created.
     */
    private int menuItemClickSelected;
    private int menuItemClickDefault;
    private int menuRightDrawableResId;
    /**
     * Item background colours, or -1 when the attribute is absent.
     */
    private int menuItemLayoutSelected;
    private int menuItemLayoutDefault;
    /**
     * Colour resource ids for the popup list background, one per menu index; see setListDataBg.
     */
    private int[] listViewBgColor;

    private PopupWindow menuListContainer;
    private MultipleMenuAdapter menuAdapter;
    private ListView menuList;
    private LinearLayout bottomLayout;
    private View bottomLine;
    private IOnMenuBarItemClickListener listener;
    private TextView selectedView;
    private int dividerColor = 0xdce0e5;
    private boolean enable = true;
    private ArrayList<String> statContent;
    private boolean statEnable = false;
    /**
     * Multi-select applies only when this flag is on and the open menu equals supportIndex.
     */
    private boolean isSupportMoreSelected = false;
    private int supportIndex = -1;
    /**
     * Resource id loaded as the list divider drawable; -1 leaves the ListView divider unchanged.
     */
    private int dividerItemColor = -1;
    /**
     * Requested visibility of the popup's reset and confirm row; it is read when the popup is
     * rebuilt and when a title opens.
     */
    private boolean isBottomVisible = false;

    /**
     * All three constructors store the context, parse attributes, and then resolve dividerColor
     * from resources.
     */
    public MultipleMenuBar(Context context) {
        super(context);
        this.context = context;
        parseAttr(context, null);
        if (context != null && context.getResources() != null) {
            dividerColor = context.getResources().getColor(R.color.color_dce0e5);
        }
    }

    public MultipleMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        parseAttr(context, attrs);
        if (context != null && context.getResources() != null) {
            dividerColor = context.getResources().getColor(R.color.color_dce0e5);
        }
    }

    public MultipleMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        parseAttr(context, attrs);
        if (context != null && context.getResources() != null) {
            dividerColor = context.getResources().getColor(R.color.color_dce0e5);
        }
    }

    public void setSupportIndex(int index) {
        this.supportIndex = index;
    }

    public void setIsSupportMoreSelected(boolean support) {
        this.isSupportMoreSelected = support;
    }

    public ArrayList<MultipleMenuData> getDataList() {
        return dataList;
    }

    /**
     * Hard-coded defaults are set first, so a bar created in code with null attrs still has a
     * size, colours and the arrow drawable. With attrs, each styleable value falls back to a
     * resource default. Item colours copy the title colours only on the code-only path.
     */
    private void parseAttr(Context context, AttributeSet attrs) {
        this.currentTextSize = 40;
        this.menuTextColorSelected = 0xff17b0ff;
        this.menuTextColorDefault = 0xffffffff;
        this.menuRightDrawableResId = R.drawable.multiple_menu_side_drawable_selector;
        this.menuItemClickSelected = menuTextColorSelected;
        this.menuItemClickDefault = menuTextColorDefault;

        setGravity(Gravity.CENTER_VERTICAL);

        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleMenuBar);

        if (a == null) return;

        Resources resources = getResources();
        this.currentTextSize = a.getDimension(R.styleable.MultipleMenuBar_textSize,
                30.0f);
        if (resources != null) {
            this.menuTextColorSelected = resources.getColor(a.getResourceId(R.styleable.MultipleMenuBar_textColorSelected,
                    R.color.color_5540DA));
            this.menuTextColorDefault = resources.getColor(a.getResourceId(R.styleable.MultipleMenuBar_textColorDefault,
                    R.color.color_ff666666));

            this.menuItemClickSelected = resources.getColor(a.getResourceId(R.styleable.MultipleMenuBar_itemColorSelected,
                    R.color.color_5540DA));
            this.menuItemClickDefault = resources.getColor(a.getResourceId(R.styleable.MultipleMenuBar_itemColorDefault,
                    R.color.color_ff666666));

            // getResourceId returns -1 when the attribute is unset; otherwise the id is resolved
            // to a colour int, so the adapter receives either -1 or a colour.
            int layoutSelected = a.getResourceId(R.styleable.MultipleMenuBar_itemBgColorSelected, -1);
            layoutSelected = layoutSelected == -1 ? layoutSelected :
                    resources.getColor(layoutSelected);
            this.menuItemLayoutSelected = layoutSelected;

            int layoutDefault = a.getResourceId(R.styleable.MultipleMenuBar_itemBgColorDefault, -1);
            layoutDefault = layoutDefault == -1 ? layoutDefault :
                    resources.getColor(layoutDefault);
            this.menuItemLayoutDefault = layoutDefault;

            // Kept as a resource id rather than resolved, because resetMenu loads it as a
            // drawable.
            this.dividerItemColor = a.getResourceId(R.styleable.MultipleMenuBar_itemColorDivider, -1);
        }

        this.menuRightDrawableResId = a.getResourceId(R.styleable.MultipleMenuBar_textRightDrawable,
                R.drawable.multiple_menu_side_drawable_selector);
        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    /**
     * A null list is ignored and keeps the current menus; any other list, even an empty one,
     * rebuilds the bar.
     */
    public void setDataList(ArrayList<MultipleMenuData> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;

        resetMenu();
    }

    /**
     * Rebuilds everything from dataList: closes the popup, drops the old titles and views, adds
     * one title per entry, and inflates fresh popup content.
     */
    public void resetMenu() {
        removeAllMenu();

        if (dataList == null || dataList.size() == 0) {
            return;
        }

        // A single null entry aborts the rebuild after the old views are already gone, which
        // leaves the bar empty.
        for (MultipleMenuData data : dataList) {
            if (data == null) {
                return;
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            addMenuUI(dataList.get(i));
        }

        View popUiContainer = LayoutInflater.from(getContext()).inflate(R.layout.multiple_menu_popup_layout, null);
        bottomLayout = popUiContainer.findViewById(R.id.button_layout);
        bottomLine = popUiContainer.findViewById(R.id.multiple_menu_popup_line);
        // bottomLayout and bottomLine must be found before setBottomVisible runs, because it
        // dereferences both.
        setBottomVisible(isBottomVisible);

        TextView resetView = popUiContainer.findViewById(R.id.btn_reset);
        // Reset, confirm and the empty area around the list all route to onClick, which tells them
        // apart by id.
        resetView.setOnClickListener(this);
        selectedView = popUiContainer.findViewById(R.id.selected_number);
        selectedView.setOnClickListener(this);

        View emptyView = popUiContainer.findViewById(R.id.multiple_menu_popup_empty);
        emptyView.setOnClickListener(this);

        // The adapter is created only once and keeps a reference to this bar for its callbacks;
        // later resets reuse it.
        if (menuAdapter == null) {
            menuAdapter = new MultipleMenuAdapter(this, menuItemClickSelected, menuItemClickDefault,
                    menuItemLayoutSelected, menuItemLayoutDefault);
        }

        menuList = (ListView) popUiContainer.findViewById(R.id.multiple_menu_popup_list);

        if (dividerItemColor != -1) {
            menuList.setDivider(getContext().getResources().getDrawable(dividerItemColor));
            menuList.setDividerHeight(1);
        }

        this.menuList.setAdapter(menuAdapter);

        //自定义弹出容器
        if (this.menuListContainer == null) {
            // Width and height of -1 equal MATCH_PARENT, so the content, including its empty area,
            // fills the window.
            menuListContainer = new PopupWindow(popUiContainer, -1, -1);
            // On any dismissal, including outside touches, the current title loses its selected
            // state and colour. currentMenuIndex is left unchanged, so a later click on the same
            // title can still be compared against it.
            menuListContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (currentMenuIndex == -1 ||
                            currentMenuIndex < 0 || menuTitles == null || menuTitles.size() <= currentMenuIndex ||
                            menuTitles.get(currentMenuIndex) == null) {
                        return;
                    }
                    ((TextView) menuTitles.get(currentMenuIndex)).
                            setSelected(false);
                    ((TextView) menuTitles.get(currentMenuIndex)).setTextColor(
                            menuTextColorDefault);
                }
            });
        } else {
            // Swapping the content of the existing window keeps its dismiss listener.
            try {
                menuListContainer.setContentView(popUiContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the reset/confirm row and its divider line together; call it only after
     * resetMenu has inflated both.
     */
    private void setBottomVisible(boolean multipleVisible) {
        int visibleType = multipleVisible ? View.VISIBLE : View.GONE;
        bottomLayout.setVisibility(visibleType);
        bottomLine.setVisibility(visibleType);
    }

    public void setListViewBackground(int[] colorResIds) {
        this.listViewBgColor = colorResIds;
    }

    /**
     * Only stores the flag; it takes effect on the next resetMenu and on title clicks.
     */
    public void setBottomLayoutVisible(boolean bottomLayoutVisible) {
        this.isBottomVisible = bottomLayoutVisible;
    }

    /**
     * Pushes data to the adapter without opening the popup; the call is ignored before resetMenu
     * creates the adapter.
     */
    public void setDefaultSelectedItems(MultipleMenuData data) {
        if (data == null || menuAdapter == null) {
            return;
        }
        menuAdapter.setData(data);
    }

    private void addMenuUI(MultipleMenuData menuData) {
        TextView menuTile = createMenuUI(menuData);

        if (menuTitles == null) {
            menuTitles = new ArrayList<>();
        }

        menuTitles.add(menuTile);
    }

    /**
     * Inflates one title cell and adds its RelativeLayout container to the bar with weight 1 and
     * width 0, so all titles share the width equally. Returns the inner TextView.
     */
    private TextView createMenuUI(MultipleMenuData menuData) {
        // 初始化Menu Title并添加到MenuBar上
        View menuItemView = LayoutInflater.from(getContext()).inflate(R.layout.multiple_menu, null);
        TextView menu = menuItemView.findViewById(R.id.multiple_menu_bar_item_text);
        menu.setText(menuData.getTitle());
        Drawable right = ContextCompat.getDrawable(context, menuRightDrawableResId);
        // The arrow drawable is sized 10dp by 5dp, because setCompoundDrawables needs explicit
        // bounds.
        right.setBounds(0, 0, ConstantFunctions.dp2px(context, 10, false),
                ConstantFunctions.dp2px(context, 5, false));
        menu.setCompoundDrawablePadding(18);
        menu.setCompoundDrawables(null, null, right, null);

        menu.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);

        menu.setTextColor(menuTextColorDefault);
        menu.setSelected(false);
        menu.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        // Placement inside the cell depends on how many titles already exist: the first is
        // left-aligned, the second right-aligned, and every later one centred. With three menus
        // this gives left, right, centre.
        if (EmptyUtils.isEmpty(menuTitles)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (menuTitles.size() == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        RelativeLayout temp = menuItemView.findViewById(R.id.multiple_menu_bar_item);
        temp.setLayoutParams(new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1));
        // The data index becomes the tag that onClick parses into currentMenuIndex.
        temp.setTag(menuData.getIndex());
        temp.setOnClickListener(this);
        addView(temp);

        return menu;
    }

    private void removeAllMenu() {
        dismissPopupWindow();

        if (menuTitles != null) {
            menuTitles.clear();
        }

        removeAllViews();
    }

    /**
     * Colours the list background for the menu about to open. An index outside listViewBgColor, or
     * no array at all, leaves the previous background in place.
     */
    private void setListDataBg(int index) {
        if (listViewBgColor == null || menuList == null || index >= listViewBgColor.length || index < 0) {
            return;
        }
        menuList.setBackgroundColor(ContextCompat.getColor(
                DataManager.getInstance().getContext(), listViewBgColor[index]));
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Popup controls are handled before the enable check, so they still work when the bar is
        // disabled.
        if (view.getId() == R.id.multiple_menu_popup_empty) {
            dismissPopupWindow();
            return;
        } else if (view.getId() == R.id.btn_reset) {
            // Reset and confirm act only for a current index from 1 up to the last data entry.
            if (dataList == null || currentMenuIndex <= 0 || currentMenuIndex >= dataList.size()
                    || dataList.get(currentMenuIndex) == null) {
                return;
            }

            // Reset clears the chosen names and the data title, reports the null list to the
            // listener, clears the adapter selection, and returns the confirm label to its plain
            // text.
            dataList.get(currentMenuIndex).titleList = null;
            dataList.get(currentMenuIndex).setTitle("");
            listener.onMenuBarListItemClick(currentMenuIndex, dataList.get(currentMenuIndex).titleList);
            menuAdapter.clearItemListSelected();
            menuAdapter.notifyDataSetChanged();
            changeSelectedText(0);
            return;
        } else if (view.getId() == R.id.selected_number) {
            // Confirm needs a non-null titleList; it closes the popup and reports the collected
            // names.
            if (dataList == null || currentMenuIndex <= 0 || currentMenuIndex >= dataList.size()
                    || dataList.get(currentMenuIndex) == null || dataList.get(currentMenuIndex).titleList == null) {
                return;
            }
            dismissPopupWindow();
            listener.onMenuBarListItemClick(currentMenuIndex, dataList.get(currentMenuIndex).titleList);
            return;
        }

        if (!isEnable()) {
            return;
        }
        // Clears the highlight of the previously opened title so that only the clicked title ends
        // up highlighted.
        if (currentMenuIndex != -1 && currentMenuIndex >= 0 && menuTitles != null &&
                menuTitles.size() > currentMenuIndex &&
                menuTitles.get(currentMenuIndex) != null) {
            menuTitles.get(currentMenuIndex).setSelected(false);
            menuTitles.get(currentMenuIndex).setTextColor(menuTextColorDefault);
        }
        int lastMenuIndex = currentMenuIndex;
        int clickTag;
        try {
            // The tag is the data index set in createMenuUI. A missing or non-numeric tag ends the
            // click without changing any state.
            clickTag = Integer.valueOf(view.getTag().toString());
            setListDataBg(clickTag);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A click while the popup is open closes it. Clicking the same title again only closes it;
        // clicking a different title goes on to open that menu.
        if (menuListContainer != null && menuListContainer.isShowing()) {
            dismissPopupWindow();
            if (clickTag == currentMenuIndex) {
                return;
            }
        }

        currentMenuIndex = clickTag;

        // In multi-select mode the reset/confirm row is hidden for menu 0 and shown for menu 1;
        // other indexes keep the current visibility.
        if (currentMenuIndex == 0 && isSupportMoreSelected && isBottomVisible) {
            setBottomVisible(false);
        } else if (currentMenuIndex == 1 && isSupportMoreSelected) {
            setBottomVisible(true);
        }

        // A menu with no items opens nothing and resets currentMenuIndex to -1, so the next title
        // click has no previous title to clear.
        if (dataList == null || dataList.size() <= currentMenuIndex
                || dataList.get(currentMenuIndex) == null
                || dataList.get(currentMenuIndex).getItemNames() == null
                || dataList.get(currentMenuIndex).getItemNames().size() == 0) {
            currentMenuIndex = -1;
            return;
        }

        // The clicked view is the cell container, and its first child is the title TextView.
        if (view instanceof RelativeLayout) {
            View v = ((RelativeLayout) view).getChildAt(0);
            if (v instanceof TextView) {
                v.setSelected(true);
                ((TextView) v).setTextColor(menuTextColorSelected);
            }
        }

        // The adapter gets this menu's items before the popup is anchored below the bar.
        menuAdapter.setData(dataList.get(currentMenuIndex));
        showPopWindow();
    }

    /**
     * Does nothing when the popup is missing or already hidden; a real dismiss triggers the
     * listener that resets the title's look.
     */
    public void dismissPopupWindow() {
        if (menuListContainer != null && menuListContainer.isShowing()) {
            try {
                menuListContainer.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list without any case-insensitive match of removeItem. A null list or empty
     * removeItem gives an empty list. Example: removing B from [A, b, B] gives [A].
     */
    private List<String> getRemovedList(List<String> realList, String removeItem) {
        List<String> removedList = new ArrayList<>();
        if (realList == null || TextUtils.isEmpty(removeItem)) {
            return removedList;
        }
        for (String temp : realList) {
            if (removeItem.equalsIgnoreCase(temp)) {
                continue;
            }
            removedList.add(temp);
        }
        return removedList;
    }

    @Override
    public void changeSelectedText(int selectedNum) {
        if (selectedNum == 0) {
            selectedView.setText("确认");
            return;
        }
        selectedView.setText("确认(" + selectedNum + ")");
    }

    @Override
    public void onMenuListItemClick(final int itemPos) {
        if (isSupportMoreSelected && currentMenuIndex == supportIndex) {
            if (dataList == null || dataList.get(currentMenuIndex) == null) {
                return;
            }
            if (dataList.get(currentMenuIndex).titleList == null) {
                dataList.get(currentMenuIndex).titleList = new ArrayList<>();
            }

            if (dataList.get(currentMenuIndex).getItemNames() == null
                    || itemPos >= dataList.get(currentMenuIndex).getItemNames().size()) {
                return;
            }
            String titleItem = dataList.get(currentMenuIndex).getItemNames().get(itemPos);

            if (TextUtils.isEmpty(titleItem)) {
                return;
            }
            // A fixed placeholder entry is stripped first, so it does not count toward the limit
            // of five.
            dataList.get(currentMenuIndex).titleList = getRemovedList(dataList.get(currentMenuIndex).titleList, "选择APP");
            if (!StringUtils.isExistInList(dataList.get(currentMenuIndex).titleList, titleItem)) {
                // Adding stops once five names are held. With five names, tapping a sixth shows a
                // toast and leaves the list unchanged, while tapping an already chosen name still
                // removes it.
                if (dataList.get(currentMenuIndex).titleList.size() >= 5) {
                    if (listener == null) {
                        return;
                    }
                    listener.showMenuBarToast("最多选5个APP", currentMenuIndex);
                    return;
                }
                dataList.get(currentMenuIndex).titleList.add(titleItem);
            } else {
                dataList.get(currentMenuIndex).titleList = getRemovedList(dataList.get(currentMenuIndex).titleList, titleItem);
            }
            if (menuAdapter != null) {
                // The adapter receives the menu index and the tapped position to update its
                // selection state.
                menuAdapter.setItemListSelected(currentMenuIndex, itemPos);
            }
            return;
        }

        dismissPopupWindow();

        // The single-select result is remembered on the data as selectedItemPos.
        if (dataList != null && dataList.get(currentMenuIndex) != null) {
            dataList.get(currentMenuIndex).setSelectedItemPos(itemPos);
        }

        if (listener == null) {
            return;
        }
        listener.onMenuBarItemClick(currentMenuIndex, itemPos);
    }

    /**
     * Reopens the popup with whatever data the adapter already holds, then selects selectedItem.
     */
    public void showLastMenu(int leftMenuIndex, int selectedItem) {
        showPopWindow();
        setSelectedItem(selectedItem);
    }

    /**
     * Anchors the popup to this bar through PopWindowUtils with an offset of 0; failures are
     * printed and ignored.
     */
    private void showPopWindow() {
        if (this.menuListContainer == null) {
            return;
        }
        try {
            PopWindowUtils.adapterApiV24ForShowAsDropDown(this.menuListContainer, MultipleMenuBar.this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the title view and the data title in step; out-of-range indexes are ignored.
     */
    public void setMenuTitle(int index, final String title) {
        if (menuTitles == null) {
            return;
        }
        if (index >= menuTitles.size() || index < 0 || menuTitles.get(index) == null) {
            return;
        }
        menuTitles.get(index).setText(title);
        if (dataList != null && index < dataList.size() && dataList.get(index) != null) {
            dataList.get(index).setTitle(title);
        }
    }

    /**
     * A non-empty keyList replaces the text built by StringUtils.getStringList as the shown title,
     * and the list itself is stored in titleList. A null or empty titleList changes nothing.
     */
    public void setMenuTitleList(int index, List<String> titleList, String keyList) {
        if (menuTitles == null) {
            return;
        }
        if (index >= menuTitles.size() || index < 0 || menuTitles.get(index) == null) {
            return;
        }
        if (titleList == null || titleList.size() <= 0) {
            return;
        }

        menuTitles.get(index).setText(EmptyUtils.isEmpty(keyList) ? StringUtils.getStringList(titleList) : keyList);
        if (dataList != null && index < dataList.size() && dataList.get(index) != null) {
            dataList.get(index).titleList = titleList;
        }

    }

    public void setOnMenuBarItemClickListener(IOnMenuBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items of one menu; the popup shows them on the next title click, which passes
     * the data to the adapter.
     */
    public void setMenuList(int index, ArrayList<String> menuList) {
        if (dataList == null || index < 0 || index >= dataList.size() || dataList.get(index) == null) {
            return;
        }

        dataList.get(index).setItemNames(menuList);
    }

    public void setMenuList(int index, String[] menuList) {
        if (dataList == null || index < 0 || index >= dataList.size() || dataList.get(index) == null) {
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        // The array's elements are copied into a new list, so later writes to the array do not
        // reach the menu.
        Collections.addAll(list, menuList);
        dataList.get(index).setItemNames(list);
    }

    /**
     * Applies a pixel size to the existing titles. With no titles, the call is ignored and
     * currentTextSize keeps its old value.
     */
    public void setTitleTextSize(float size) {
        if (menuTitles == null || menuTitles.size() == 0) {
            return;
        }

        this.currentTextSize = size;
        for (TextView t : menuTitles) {
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.currentTextSize);
        }
    }

    public TextView getTitleTextViewAt(int index) {
        if (menuTitles == null || index < 0 || index >= menuTitles.size()) {
            return null;
        }

        return menuTitles.get(index);
    }

    public boolean isPopupWindowShowing() {
        return menuListContainer != null && menuListContainer.isShowing();
    }

    public void setSelectedItem(final int itemIndex) {
        if (menuAdapter == null) {
            return;
        }
        menuAdapter.setItemSelected(itemIndex);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Disabling makes the title cells non-clickable and also makes onClick ignore title clicks;
     * the popup buttons are unaffected.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof RelativeLayout) {
                getChildAt(i).setClickable(enable);
            }
        }
    }

    public void setMenuListSpecialItemPos(ArrayList<Integer> specialItem, int menuIndex) {
        if (specialItem == null) {
            return;
        }

        MultipleMenuData data = dataList.get(menuIndex);
        if (data == null) {
            return;
        }
        data.setRightArrowPos(specialItem);
    }

    public MultipleMenuData getMenuDataAt(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }

        return dataList.get(position);
    }

    /**
     * Stores the given labels and reports whether stats are on. Null or empty input turns stats
     * off but keeps any earlier labels.
     */
    public boolean enableMenuStat(String[] menuStat) {
        if (menuStat == null || menuStat.length == 0) {
            statEnable = false;
            return statEnable;
        }

        statEnable = true;
        if (statContent == null) {
            statContent = new ArrayList<>();
        }
        statContent.clear();
        Collections.addAll(statContent, menuStat);
        return true;
    }

    /**
     * Same rules as the array version, fed from a list.
     */
    public boolean enableMenuStat(List<String> menuStat) {
        if (menuStat == null || menuStat.size() == 0) {
            statEnable = false;
            return statEnable;
        }

        statEnable = true;
        if (statContent == null) {
            statContent = new ArrayList<>();
        }
        statContent.clear();

        for (String item : menuStat) {
            statContent.add(item);
        }
        return true;
    }

    /**
     * Drops the stored labels as well as the flag.
     */
    public void disableMenuStat() {
        statContent = null;
        statEnable = false;
    }

    /**
     * 监听Menu item的点击事件
     */
    public interface IOnMenuBarItemClickListener {
        /**
         * Single-select result: the menu index and the tapped item position.
         */
        void onMenuBarItemClick(int menuIndex, int itemIndex);

        /**
         * Multi-select result, sent from confirm or reset; the list is null after a reset.
         */
        void onMenuBarListItemClick(int menuIndex, List<String> selectedList);

        /**
         * Asks the host to show a message; used when the five-name limit is reached.
         */
        void showMenuBarToast(String point, int menuIndex);
    }
}
