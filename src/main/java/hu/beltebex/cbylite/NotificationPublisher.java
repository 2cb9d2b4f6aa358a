/*
 * Turns a received broadcast into a status-bar notification. The intent's notification-title and
 * notification extras become its title and text, and tapping it opens FullScreenActivity. It also
 * sets lights, a vibration pattern and a sound from the app's raw resources.
 */
package hu.beltebex.cbylite;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Receives intents, creates a notification from them and shows it to the user.
 */
public class NotificationPublisher extends BroadcastReceiver
{
    /**
     * Set on each onReceive call.
     */
    public Context context;
    public Intent intent;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // save the context for later usage
        this.context = context;
        this.intent = intent;

        NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra("notification-title"))
                .setContentText(intent.getStringExtra("notification"));

        Intent resultIntent = new Intent(context, FullScreenActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
        // existing FullScreenActivity forward by clearing any activities above it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );

        // The light blinks magenta, 200 ms on and 5000 ms off. The vibration waits 200 ms, then
        // gives two 200 ms buzzes with a 200 ms pause between them.
        mBuilder.setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setLights(Color.MAGENTA, 200, 5000)
                .setVibrate(new long[]{200, 200, 200, 200})
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.reminder));

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 107 makes each new notification replace the previous one instead of
        // stacking up.
        mNotifyMgr.notify(107, mBuilder.build());
    }
}
