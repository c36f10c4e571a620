/*
 * Schedules and cancels broadcast alarms that fire a set number of minutes before each programme
 * session, plus two fixed reminder alarms. A single shared instance holds the AlarmManager, the
 * Program and one reusable Intent per receiver action. initAlarms registers every session of every
 * day, resets the reminders, records that alarms were set, then cancels the categories whose
 * switches are off in shared preferences. setAlarmOf and cancelAlarmOf redo this for one category,
 * and both must derive the same request code, (index+1) times the alert's day of month, so that a
 * cancel matches the alarm it targets.
 */
package azur.mobile.gpmonaco;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import azur.mobile.gpmonaco.models.program.Event;
import azur.mobile.gpmonaco.models.program.Program;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Manage notification
 */
public class NotificationManager {
    /**
     * Set on the first getSharedInstance call; since the constructor is private, this is the only
     * instance the class creates.
     */
    private static NotificationManager sharedInstance = null;
    private AlarmManager alarmManager;
    private Context context;
    /**
     * Loaded once in the constructor; every scheduling and cancelling method walks the same day
     * arrays from it.
     */
    private Program program;
    // One intent per alarm receiver action
    private Intent intentF1;
    /**
     * Alarm matching compares the intent action together with the request code, so a distinct
     * action per category keeps equal codes from different categories apart.
     */
    private Intent intentGP2;
    private Intent intentRenault;
    private Intent intentPorsche;
    /**
     * The two reminder intents are never returned by getIntentForType; they are used only with the
     * fixed request codes 999 (FE) and 998 (GP).
     */
    private Intent intentBeforeFE;
    private Intent intentBeforeGP;
    private Intent intentFE;

    /**
     * Init context and intent
     *
     * @param context Context
     */
    private NotificationManager(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        this.program = Program.getProgram(context);
        intentF1 = new Intent("AlarmReceiverF1");
        intentGP2 = new Intent("AlarmReceiverGP2");
        intentRenault = new Intent("AlarmReceiverRenault");
        intentPorsche = new Intent("AlarmReceiverPorsche");
        intentBeforeFE = new Intent("AlarmReceiverBeforeFE");
        intentBeforeGP = new Intent("AlarmReceiverBeforeGP");
        intentFE = new Intent("AlarmReceiverFE");
    }

    /** @return NotificationManager */
    public static NotificationManager getSharedInstance(Context context) {
        // Only the first context passed in is kept; later calls ignore their argument.
        if (sharedInstance == null) {
            sharedInstance = new NotificationManager(context);
        }
        return sharedInstance;
    }

    /** Create notification and cancel old if necessary */
    public void initAlarms() {
        // Set alarms for each day
        setAlarmForArray(program.getEventArrayFirstDay());
        setAlarmForArray(program.getEventArraySecondDay());
        setAlarmForArray(program.getEventArrayThirdDay());
        setAlarmForArray(program.getEventArrayFourthDay());
        setAlarmForArray(program.getEventArrayFE());

        // Reminders are cancelled before being set again, so one whose stop date has passed does
        // not stay pending from an earlier run.
        cancelAllBeforeAlarms();
        initBeforeAlarms();

        // Remember that the alarms were set
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(context.getResources().getString(R.string.alarm_was_set), true);
        // commit writes synchronously, so the flag is stored before the switches below are read.
        editor.commit();

        // Cancel the alarms if the user has deactivated
        // Get the switch settings
        Boolean f1IsActive = sharedPref.getBoolean(context.getString(R.string.switch_f1), true);
        Boolean gp2IsActive = sharedPref.getBoolean(context.getString(R.string.switch_gp2), true);
        Boolean renaultIsActive = sharedPref.getBoolean(context.getString(R.string.switch_renault), true);
        Boolean porscheIsActive = sharedPref.getBoolean(context.getString(R.string.switch_porsche), true);
        Boolean feIsActive = sharedPref.getBoolean(context.getString(R.string.switch_fe), true);
        // TODO factorize
        if (!f1IsActive) {
            // getSharedInstance returns this same object here, since it is the only instance.
            getSharedInstance(context).cancelAlarmOf("name_f1");
        }
        // Cancel GP2 alarms
        if (!gp2IsActive) {
            getSharedInstance(context).cancelAlarmOf("name_gp2");
        }
        // Cancel Renault alarms
        if (!renaultIsActive) {
            getSharedInstance(context).cancelAlarmOf("name_renault");
        }
        // Cancel Porsche alarms
        if (!porscheIsActive) {
            getSharedInstance(context).cancelAlarmOf("name_porsche");
        }
        // Cancel FE alarms
        if (!feIsActive) {
            getSharedInstance(context).cancelAlarmOf("name_fe");
        }
    }

    /**
     * Get the intent from the type
     *
     * @return Intent
     */
    public Intent getIntentForType(String type) {
        // An unknown type returns this empty Intent. Known types return the shared fields, so
        // extras that callers put on them carry over into later calls.
        Intent intent = new Intent();
        switch (type) {
            case "name_f1":
                intent = intentF1;
                break;
            case "name_gp2":
                intent = intentGP2;
                break;
            case "name_renault":
                intent = intentRenault;
                break;
            case "name_porsche":
                intent = intentPorsche;
                break;
            case "name_fe":
                intent = intentFE;
                break;
        }
        return intent;
    }

    /** @return Pending intent */
    public PendingIntent createNotificationForF1() {
        // The fixed request code 998 with the GP reminder intent yields the same PendingIntent on
        // every call, which lets cancelAllBeforeAlarms cancel what initBeforeAlarms set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 998, intentBeforeGP, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /** @return Pending intent */
    public PendingIntent createNotificationForFE() {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 999, intentBeforeFE, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Cancel all reminder notifications
     */
    public void cancelAllBeforeAlarms() {
        PendingIntent pIntentF1 = createNotificationForF1();
        alarmManager.cancel(pIntentF1);

        PendingIntent pIntentFE = createNotificationForFE();
        alarmManager.cancel(pIntentFE);
    }

    /**
     * Init notification
     */
    public void initBeforeAlarms() {
        // Create pending_intent to init notifications
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

        // Notification FE
        try {
            // The stop date parses to midnight at the start of that day in the device's zone. The
            // reminder is scheduled only while that moment is still ahead, so a stop date of the
            // 25th stops scheduling from 00:00 on the 25th.
            Date dateStopReminder = new SimpleDateFormat("dd/MM/yyyy").parse(Constants.notification_reminder_fe_stop);
            DateTime dateTimeStopReminder = new DateTime(dateStopReminder);

            // Create pending intent
            if (dateTimeStopReminder.isAfterNow()) {
                PendingIntent pendingIntentFE = createNotificationForFE();
                // The reminder time uses the seconds-precision pattern. A parse failure lands in
                // the catch and skips only this reminder, and the F1 block still runs.
                alarmManager.set(AlarmManager.RTC_WAKEUP, formatter.parseDateTime(Constants.notification_reminder_fe).getMillis(), pendingIntentFE);
            }
        }
        catch (Exception e) {
            Log.e("ERROR", e.getLocalizedMessage());
        }

        // Notification F1
        try {
            Date dateStopReminder = new SimpleDateFormat("dd/MM/yyyy").parse(Constants.notification_reminder_f1_stop);
            DateTime dateTimeStopReminder = new DateTime(dateStopReminder);

            // Create pending intent
            if (dateTimeStopReminder.isAfterNow()) {
                PendingIntent pendingIntentF1 = createNotificationForF1();
                alarmManager.set(AlarmManager.RTC_WAKEUP, formatter.parseDateTime(Constants.notification_reminder_f1).getMillis(), pendingIntentF1);
            }
        }
        catch (Exception e) {
            Log.e("ERROR", e.getLocalizedMessage());
        }
    }

    /** Create alarm for array */
    public void setAlarmForArray(ArrayList<Event> array) {
        // Get time before event
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        // Lead time in milliseconds is the saved minutes (30 when unset) times 60000, so 30 gives
        // 1,800,000 ms.
        long time = 60000 * sharedPref.getInt(context.getString(R.string.saved_time_alert), 30);

        // Init the notification of events
        for (int i = 0; i < array.size(); i++) {
            // Get infos
            String timestamp = array.get(i).getTimestamp();
            // The event's detail is a string resource name resolved at run time against this app's
            // package.
            int stringResource = context.getResources().getIdentifier(array.get(i).getDetail(), "string", context.getPackageName());
            String detail = context.getResources().getString(stringResource);
            // One Intent object serves every event of a type, and each pass overwrites its extras.
            // FLAG_UPDATE_CURRENT makes the pending intent carry the extras present when
            // getBroadcast is called.
            Intent intent = getIntentForType(array.get(i).getType());
            intent.putExtra("detail", detail);
            intent.putExtra("hour", array.get(i).getHour());

            // Create pending intent and add to alarmManager
            try {
                // DateTime format
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ").parse(timestamp);
                // The alert fires the lead time before the session: a session at 14:00 with 30
                // minutes gives 13:30.
                DateTime dateTime = new DateTime(date).minus(time);

                // Add alarm
                if (dateTime.isAfterNow()) {
                    // The request code is (index+1) times the alert's day of month: the third
                    // event (i=2) alerting on the 24th gets 72. An alarm with the same action and
                    // code replaces the earlier one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (i + 1) * dateTime.getDayOfMonth(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pendingIntent);
                }
            }
            catch (Exception e) {
                // A timestamp that fails to parse skips only that event; the loop continues.
                Log.d("Error", e.toString());
            }
        }
    }

    /**
     * Cancel alarm
     *
     * @param eventType Race type
     */
    public void cancelAlarmOf(String eventType) {
        // These are the same five arrays initAlarms schedules from, so every alarm that could have
        // been set for the type is reached.
        turnAlarmOff(program.getEventArrayFirstDay(), eventType);
        turnAlarmOff(program.getEventArraySecondDay(), eventType);
        turnAlarmOff(program.getEventArrayThirdDay(), eventType);
        turnAlarmOff(program.getEventArrayFourthDay(), eventType);
        turnAlarmOff(program.getEventArrayFE(), eventType);
    }

    /**
     * Set alarm
     *
     * @param eventType Race type
     */
    public void setAlarmOf(String eventType) {
        // Re-enables one category, scheduling only events of the matching type with the current
        // lead time.
        turnAlarmOn(program.getEventArrayFirstDay(), eventType);
        turnAlarmOn(program.getEventArraySecondDay(), eventType);
        turnAlarmOn(program.getEventArrayThirdDay(), eventType);
        turnAlarmOn(program.getEventArrayFourthDay(), eventType);
        turnAlarmOn(program.getEventArrayFE(), eventType);
    }

    /**
     * Set on the alarm of the type of race
     *
     * @param array ArrayList of Event
     * @param eventType Race type
     */
    public void turnAlarmOn(ArrayList<Event> array, String eventType) {
        // Get time before event
        long time = 60000 * context.getSharedPreferences(context.getString(R.string.sharedPreference), Context.MODE_PRIVATE).getInt(context.getString(R.string.saved_time_alert), 30);

        // Init the notification of events
        for (int i = 0; i < array.size(); i++) {
            // The type match ignores case, while getIntentForType's switch needs the exact
            // lowercase names.
            if (array.get(i).getType().equalsIgnoreCase(eventType)) {
                // Get detail from the String resources
                String detail = context.getResources().
                        getString(context.getResources().getIdentifier(array.get(i).getDetail(),
                                "string", "azur.mobile.gpmonaco"));
                // Get intent
                Intent intent = getIntentForType(eventType);
                // The detail here is resolved against the literal package name rather than
                // context.getPackageName().
                intent.putExtra("detail", detail);
                intent.putExtra("hour", array.get(i).getHour());
                // Create pending intent and add to alarmManager
                try {
                    String timestamp = array.get(i).getTimestamp();
                    // DateTime format
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ").parse(timestamp);
                    // The lead time is subtracted as in setAlarmForArray, so the request code
                    // matches the one turnAlarmOff computes for the same event.
                    DateTime dateTime = new DateTime(date).minus(time);

                    // Add alarm
                    if (dateTime.isAfterNow()) {
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (i + 1) * dateTime.getDayOfMonth(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pendingIntent);
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getLocalizedMessage());
                }
            }
        }
    }

    /** Drop alarm */
    public void turnAlarmOff(ArrayList<Event> array, String eventType) {
        // Cancelling needs only the action and the request code. Extras are not part of
        // PendingIntent matching, so none are set here. The code is built from the alert's day, as
        // when it was set, so the lead time is taken off the session's time here too.
        long time = 60000 * context.getSharedPreferences(context.getString(R.string.sharedPreference), Context.MODE_PRIVATE).getInt(context.getString(R.string.saved_time_alert), 30);
        // Index i counts over the whole day array, not just the matching events, just as it did
        // when the codes were built for setting.
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getType().equalsIgnoreCase(eventType)) {
                Intent intent = getIntentForType(eventType);
                try {
                    String timestamp = array.get(i).getTimestamp();
                    /* DateTime */
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ").parse(timestamp);
                    // There is no isAfterNow check here, so events whose alert time has passed are
                    // targeted as well.
                    DateTime dateTime = new DateTime(date).minus(time);

                    // getBroadcast returns a PendingIntent that matches the one used when setting,
                    // and cancel then removes that alarm from AlarmManager.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (i + 1) * dateTime.getDayOfMonth(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }
                catch (Exception e) {
                    Log.e("Error", e.getLocalizedMessage());
                }
            }
        }
    }
}
