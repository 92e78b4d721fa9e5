/*
 * Hosts two message lists, alarm and system notifications, in one container and switches between
 * them with a radio group. onCreateView builds both lists in the child fragment manager and keeps
 * them in a sparse array keyed by radio button id. It shows only the alarm list at first.
 * onCheckedChanged then uses that same manager and array to show the list whose key matches the
 * checked id and hide the rest. Each list reports its item count back through onTabCountChanged,
 * which writes the count into the matching button's label, while onStart and onStop record page
 * start and end for statistics.
 */
package com.baidu.union.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.message.model.NotificationType;
import com.baidu.unionads.R;

public class UnionMessageFragment extends BaiduFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
FragmentMessageList.TabCountListener{
    private RadioButton systemNotificationButton;
    /**
     * Maps a radio button id to the list it shows; onCheckedChanged compares these keys against
     * checkedId to decide which list is visible.
     */
    private SparseArrayCompat<FragmentMessageList> fragments;
    private RadioButton alarmButton;
    private RadioGroup messageTypeGroup;
    /**
     * Assigned in onCreateView to the child fragment manager and read by onCheckedChanged for
     * every tab switch.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onClick(View v) {

    }

    


    /**
     * The title bar is shown and styled only when the host is a HomeMainActivity that reports this
     * fragment as current; in any other case the title bar is left as it was.
     */
    @Override
    public void onTitleAttach() {
        boolean isCurrentFragment = false;

        FragmentActivity activity = getActivity();
        if (activity instanceof HomeMainActivity) {
            isCurrentFragment = ((HomeMainActivity) activity).
                    isCurrentFragment("union_message_fragment");
        }

        if (isCurrentFragment) {
            showTitleBar();
            applyTitleStyle();
        }
    }

    /**
     * Called only after showTitleBar, so the text, background and color resources land on a
     * visible bar.
     */
    private void applyTitleStyle() {
        setTitleText(R.string.message_page_title);
        setTitleBarBackground(R.drawable.title_bar_bg);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "消息列表页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "消息列表页面");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatWrapper.onEvent(getContext(), "进入消息页面");

        // Inflated without a parent, so the layout root's layout attributes are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_message_main, null);

        alarmButton = (RadioButton) view.findViewById(R.id.rb_message_alarm);
        systemNotificationButton = (RadioButton) view.findViewById(R.id.rb_message_system_notification);

        fragments = new SparseArrayCompat<>();
        messageTypeGroup = (RadioGroup) view.findViewById(R.id.rg_message_type);
        messageTypeGroup.setOnCheckedChangeListener(this);
        // The children live in this fragment's child fragment manager, so onCheckedChanged must show and
        // hide them through this same manager.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Lists left from an earlier view of this fragment are removed, so only the new pair is
        // shown and a reply for an old list is dropped.
        for (Fragment old : fragmentManager.getFragments()) {
            transaction.remove(old);
        }
        FragmentMessageList fragmentAlarm = new FragmentMessageList();
        fragmentAlarm.setListener(this);
        fragmentAlarm.setType(NotificationType.ALARM);
        fragments.put(R.id.rb_message_alarm,fragmentAlarm);
        transaction.add(R.id.layout_message_list,fragmentAlarm);

        FragmentMessageList fragmentSystemNotification = new FragmentMessageList();
        fragmentSystemNotification.setListener(this);
        fragmentSystemNotification.setType(NotificationType.SYSTEM_NOTIFICATION);
        fragments.put(R.id.rb_message_system_notification,fragmentSystemNotification);
        transaction.add(R.id.layout_message_list,fragmentSystemNotification);

        // Both lists sit in the same container; hiding the system list leaves the alarm list as
        // the visible starting tab.
        transaction.hide(fragmentSystemNotification);

        // commit only schedules the transaction, so the child lists are attached after this method
        // returns.
        transaction.commit();

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons always get the same background, chosen by the checked tab: selector2 for
        // the system tab and the other selector for any other id.
        if (checkedId == R.id.rb_message_system_notification) {
            // Levels above JELLY_BEAN use setBackground; JELLY_BEAN and older use the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                alarmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector2));
                systemNotificationButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector2));
            } else {
                alarmButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector2));
                systemNotificationButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector2));
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                alarmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector));
                systemNotificationButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector));
            } else {
                alarmButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector));
                systemNotificationButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.message_type_selector));
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // For example, checking the system button shows the list stored under that id and hides
        // the alarm list in the same transaction.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.keyAt(i) == checkedId) {
                transaction.show(fragments.valueAt(i));
            } else {
                transaction.hide(fragments.valueAt(i));
            }
        }
        // A new list is created only when no entry exists for checkedId; onCreateView already
        // stores both button ids, so this branch runs only for some other id.
        int index = fragments.indexOfKey(checkedId);
        if (index < 0) {
            FragmentMessageList fragment = new FragmentMessageList();
            if (checkedId == R.id.rb_message_system_notification) {
                fragment.setType(NotificationType.SYSTEM_NOTIFICATION);
            }

            fragment.setListener(this);
            transaction.add(R.id.layout_message_list, fragment);
            fragments.put(checkedId, fragment);
        }
        transaction.commit();
    }

    /**
     * Tab 0 updates the alarm label and tab 1 the system label; for example, count 3 on tab 1 puts
     * 3 in parentheses after the system label. Any other tab value changes nothing.
     */
    @Override
    public void onTabCountChanged(int count, int tab) {
        switch (tab) {
            case 0:
                alarmButton.setText("预警信息(" + count + ")");
                break;
            case 1:
                systemNotificationButton.setText("系统通知(" + count + ")");
                break;
        }
    }
}
