/*
 * Mutable data holder for one notification. Id, title, content, read, time, urgency and dismissal
 * sit in private fields behind getter and setter pairs, while the remaining attributes are public
 * fields read and written directly with no accessors. Nothing here validates or links the values;
 * a new instance has zero, false or null in every field.
 */
package com.baidu.union.message.model;

/**
 * Simple notification entity
 */
public class Notification {
    private long id;
    private String title;
    private String content;
    private boolean read;
    /**
     * Kept as plain text; nothing here parses or orders it as a date.
     */
    private String time;
    private boolean urgent;
    /**
     * Starts false, the same as the Java default, so a fresh notification is not dismissed.
     */
    private boolean dismissed = false;
    public int sortOrder;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public int versionCode;

    public int level;
    public int channel;

    public long sendTime;
    public int iconRes;
    public int displayDuration;
    public double progress;
    public double ratio;
    public int badgeCount;
    public int maxLines;
    public int count;
    public int priority;
    public boolean vibrate;
    public boolean sound;
    public int retryCount;
}
