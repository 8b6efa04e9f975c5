/*
 * Builds and posts one notification with default sound, vibration and lights, at high priority. It
 * shows the message as an expanded inbox line under the title, opens the given PendingIntent on
 * tap and cancels itself when tapped. The public method builds it, and the private overload hands
 * it to the NotificationManager.
 */
package com.galrarel.epapers.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.galrarel.epapers.R;

public class CustomNotification {
    public static void notify(Context context, String title, String message, PendingIntent resultPendingIntent) {

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(resultPendingIntent)
                .setStyle(new NotificationCompat.InboxStyle().addLine(message).setBigContentTitle(title))
                .setAutoCancel(true);
        notify(context, mBuilder.build());
    }

    private static void notify(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because this ID is fixed, each new notification replaces the one still shown rather than
        // stacking beside it.
        final int NOTIFY_ID = 1; // ID of notification

            notificationManager.notify(NOTIFY_ID, notification);
    }
}
