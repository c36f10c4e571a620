/*
 * Turns alarm and boot broadcasts into user notifications. onReceive stores the context, reads the
 * alert lead time from shared preferences and starts Crashlytics, then branches on the intent
 * action. A boot broadcast asks the app's NotificationManager to schedule the alarms again. The
 * two reminder actions post fixed texts. Every other action builds its text from the intent's
 * "detail" and "hour" extras, logs an Answers event for its category and posts. sendNotification
 * reads the context field, so onReceive must set that field before any call to it.
 */
package azur.mobile.gpmonaco;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the top of each onReceive and read by sendNotification; it is null until the first
     * broadcast arrives.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        // Lead time in minutes, defaulting to 30 when none was saved; it is turned into a string
        // because Answers custom attributes take text here.
        String minBefore = String.valueOf(sharedPref.getInt(context.getString(R.string.saved_time_alert), 30));

        Fabric.with(context, new Crashlytics());

        // The boot branch posts nothing: it only rebuilds the schedule, because scheduled alarms
        // do not survive a reboot.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            NotificationManager.getSharedInstance(context).initAlarms();
        } else if (intent.getAction().equalsIgnoreCase("AlarmReceiverBeforeFE")) {
            sendNotification(context.getString(R.string.notification_eprix_title), context.getString(R.string.notification_eprix_message));
        } else if (intent.getAction().equals("AlarmReceiverBeforeGP")) {
            sendNotification(context.getString(R.string.notification_gp_title), context.getString(R.string.notification_gp_message));
        } else {
            // Five action names each set a title. Any other action keeps this empty title and is
            // still posted, with no analytics event.
            String title = "";
            // For example, detail "Qualifying" and hour "14:00" give "Qualifying <at> 14:00", with
            // the localized R.string.at word between them; a missing extra appears as "null".
            String message = intent.getStringExtra("detail") + " " + context.getString(R.string.at) + " " + intent.getStringExtra("hour");

            if (intent.getAction().equals("AlarmReceiverF1")) {
                title = context.getString(R.string.name_f1);
                Answers.getInstance().logCustom(new CustomEvent("Alert Request")
                        .putCustomAttribute("Category", "F1")
                        .putCustomAttribute("MinBefore",minBefore));
            }
            if (intent.getAction().equals("AlarmReceiverGP2")) {
                title = context.getString(R.string.name_gp2);
                Answers.getInstance().logCustom(new CustomEvent("Alert Request")
                        .putCustomAttribute("Category", "GP2")
                        .putCustomAttribute("MinBefore",minBefore));
            }
            if (intent.getAction().equals("AlarmReceiverRenault")) {
                title = context.getString(R.string.name_renault);
                Answers.getInstance().logCustom(new CustomEvent("Alert Request")
                        .putCustomAttribute("Category", "R35")
                        .putCustomAttribute("MinBefore",minBefore));
            }
            if (intent.getAction().equals("AlarmReceiverPorsche")) {
                title = context.getString(R.string.name_porsche);
                Answers.getInstance().logCustom(new CustomEvent("Alert Request")
                        .putCustomAttribute("Category", "POR")
                        .putCustomAttribute("MinBefore",minBefore));
            }
            if (intent.getAction().equals("AlarmReceiverFE")) {
                title = context.getString(R.string.name_fe);
                Answers.getInstance().logCustom(new CustomEvent("Alert Request")
                        .putCustomAttribute("Category", "FE")
                        .putCustomAttribute("MinBefore",minBefore));
            }

            // Each matching branch above has already logged its event; the post happens once,
            // after the checks.
            sendNotification(title, message);
        }
    }

    public void sendNotification(String title, String text) {
        Intent resultIntent = new Intent(context, SplashscreenFirstActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares the same
        // PendingIntent, so each tap opens the splash screen the same way.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder mBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(text));

        mBuilder.setContentIntent(resultPendingIntent);

        Random rand = new Random();
        // nextInt(8999) yields 0 to 8998, so ids fall in 1000 to 9998. The id varies between posts
        // so a new notification usually adds to the shade rather than replacing the last one.
        int randId = rand.nextInt(8999) + 1000;

        // Fully qualified because the unqualified name NotificationManager refers to the app's own
        // alarm class in this package.
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(randId, mBuilder.build());
    }
}
