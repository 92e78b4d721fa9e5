/*
 * Builds in-memory sample notification lists on demand, with no storage or network; each call
 * returns a fresh list whose size, titles and ids follow from the requested type's code.
 */
package com.baidu.union.message.provider;

import com.baidu.union.message.model.Notification;
import com.baidu.union.message.model.NotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * provide dummy notification
 */
public class NotificationProvider {

    public List<Notification> getNotifications(NotificationType type) {
        // Size grows with the code: ALARM (0) gives (0+2)*10 = 20 items, SYSTEM_NOTIFICATION (1)
        // gives (1+2)*10 = 30.
        int initSize = (type.getCode() + 2) * 10;
        return buildNotifications(initSize, type);
    }

    private List<Notification> buildNotifications(int size, NotificationType type) {
        String title;
        switch (type) {
            case ALARM:
                title = "预警信息";
                break;
            case SYSTEM_NOTIFICATION:
                title = "系统通知";
                break;
            default:
                title = "Default";
                break;
        }
        List<Notification> notifications = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Notification notification = new Notification();
            notification.setContent("This is content, content, type" + type);
            notification.setTitle(title + ", NO#" + i);
            notification.setTime("2019-01-02");
            // Even indexes are marked read, so item 0 is read and item 1 unread.
            notification.setRead(i % 2 == 0);
            // Ids are code*1000 + index, e.g. SYSTEM_NOTIFICATION item 5 gets 1005, so the two
            // types' ids stay apart while a list has under 1000 items.
            notification.setId(type.getCode() * 1000 + i);
            notifications.add(notification);
        }
        return notifications;
    }
}
