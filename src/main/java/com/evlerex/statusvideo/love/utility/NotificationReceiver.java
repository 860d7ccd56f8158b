/*
 * Posts a notification each time a broadcast reaches this receiver; tapping it opens MainActivity.
 * It shows the app icon as a big picture, asks for vibration and sound, and uses channel id
 * "Complete". It always uses notification id 1, so a second broadcast replaces the shown
 * notification rather than adding another. With setOnlyAlertOnce, that replacement does not alert
 * again while the earlier notification is still showing.
 */
package com.evlerex.statusvideo.love.utility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    private NotificationManagerCompat notificationManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = NotificationManagerCompat.from(context);

        //Create the intent that'll fire when the user taps the notification//

        Intent intent1 = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
        // context, not from an activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, 0);


        PendingIntent pushIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);


        // Where a setter is called twice in this chain, the later call wins, so the defaults end
        // as vibrate plus sound. Auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context,"Complete")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("शेयर करे आप के दिल का हाल")
                .setContentText("Watch love songs")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_MESSAGE)
                // Set the intent that will fire when the user taps the notification
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitMap))
                .build();

        notificationManager.notify(1, notification);

    }
}
