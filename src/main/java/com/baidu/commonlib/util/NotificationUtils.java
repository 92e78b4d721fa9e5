/*
 * Posts status bar notifications on one channel. The constructor gets the notification service
 * and, from Android O, creates the channel. showNotification then posts a one-off message, and
 * showDownloadNotification posts or refreshes a progress bar under an id the caller gives. The id
 * counter is static, so ids from all instances share one sequence. When the service is missing,
 * both methods do nothing.
 */
package com.baidu.commonlib.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.commonlib.R;

/**
 * Posts the app's status bar notifications: one per pushed message, each opening its own intent.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "message";
    /**
     * Next id for showNotification; it starts at 1 and counts up, giving each message its own
     * notification and its own PendingIntent.
     */
    private static int nextId = 1;
    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        // The application context is kept when there is one, so this object does not hold an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.notification_channel_message),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Shows title and content; tapping it starts intent's activity and dismisses the notification.
     */
    public void showNotification(String title, String content, Intent intent) {
        if (manager == null) {
            return;
        }
        // The same id serves as the PendingIntent request code; with FLAG_UPDATE_CURRENT, sharing
        // a code would let a later intent replace an earlier one's extras.
        int id = nextId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }

    /**
     * Shows (or updates) an ongoing progress notification under id. A null intent leaves the
     * notification without a click action.
     */
    public void showDownloadNotification(Context context, boolean autoCancel, int id, String content,
                                         int iconRes, int percent, Intent intent) {
        if (manager == null) {
            return;
        }
        // Posting again under the same id replaces the notification, so repeated calls move one
        // bar; setOnlyAlertOnce keeps these updates silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(content)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(this.context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
