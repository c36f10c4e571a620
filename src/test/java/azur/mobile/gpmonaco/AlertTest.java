/*
 * Robolectric tests of the alert screen and of alarm scheduling. They reuse a ProgramTest instance
 * for setup and teardown, together with its static helpers for the app, the alarm manager and the
 * looper. Switch states and the lead time are stored in the preferences file named by
 * R.string.sharedPreference and are read back through stored. The tests open AlertActivity from
 * the intent that the programme page's button starts, fire each scheduled alarm to check its
 * notification, and send a boot broadcast to check that alarms are set again.
 */
package azur.mobile.gpmonaco;

import static azur.mobile.gpmonaco.ProgramTest.TYPES;
import static azur.mobile.gpmonaco.ProgramTest.alarms;
import static azur.mobile.gpmonaco.ProgramTest.app;
import static azur.mobile.gpmonaco.ProgramTest.assertAlarms;
import static azur.mobile.gpmonaco.ProgramTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Spinner;

import azur.mobile.gpmonaco.models.program.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    /**
     * ProgramTest's setUp and tearDown are instance methods, so this test owns an instance and
     * calls them from its own hooks.
     */
    private final ProgramTest program = new ProgramTest();

    @Before
    public void setUp() throws Exception {
        program.setUp();
    }

    @After
    public void tearDown() throws Exception {
        program.tearDown();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.sharedPreference), Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored object itself, so assertEquals(false, ...) checks the Boolean type as
     * well as its value; a key never written gives null.
     */
    private static Object stored(int key) {
        return prefs().getAll().get(app().getString(key));
    }

    /** Opens the alert screen from the programme page's button. */
    private static AlertActivity openAlerts() {
        MenuActivity menu = ProgramTest.start();
        menu.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so whatever that intent carries reaches AlertActivity.
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        idle();
        return alerts;
    }

    @Test
    public void onlyTheInitialModesGroupShows() {
        AlertActivity alerts = openAlerts();
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.modeGPAlertSwitch).getVisibility());
        assertEquals(View.GONE, alerts.findViewById(R.id.modeFEAlertSwitch).getVisibility());
    }

    @Test
    public void aSwitchOrItsRowCancelsOrReschedulesItsSeriesAndIsStored() {
        AlertActivity alerts = openAlerts();
        // A click on the row flips the F1 switch off. assertAlarms then expects lead time 30 with
        // the name_f1 series left out, and false is stored under switch_f1.
        alerts.findViewById(R.id.alert_first_row).performClick();
        assertFalse(((SwitchCompat) alerts.findViewById(R.id.switch_f1)).isChecked());
        assertAlarms(30, "name_f1");
        assertEquals(false, stored(R.string.switch_f1));

        ((SwitchCompat) alerts.findViewById(R.id.switch_f1)).setChecked(true);
        // Switching back on schedules every series again ("" leaves none out) and stores true.
        assertAlarms(30, "");
        assertEquals(true, stored(R.string.switch_f1));
    }

    @Test
    public void aChosenLeadTimeIsStoredAndUsedByEveryWayAlarmsAreSet() {
        AlertActivity alerts = openAlerts();
        Spinner spinner = (Spinner) alerts.findViewById(R.id.spinner_time_select);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Position 0 is the default; position 2 stores 10, and alarms are set again with that lead
        // time.
        spinner.setSelection(2);
        idle();
        assertEquals(10, stored(R.string.saved_time_alert));
        assertAlarms(10, "");

        // the switch path reads the lead time under its own literal key
        SwitchCompat fe = (SwitchCompat) alerts.findViewById(R.id.switch_fe);
        // Turning a switch off and on again reschedules through the switch path, which must also
        // use lead time 10.
        fe.setChecked(false);
        fe.setChecked(true);
        assertAlarms(10, "");
    }

    @Test
    public void theCloseItemFinishes() {
        AlertActivity alerts = openAlerts();
        shadowOf(alerts).clickMenuItem(R.id.close_alert);
        assertTrue(alerts.isFinishing());
    }

    @Test
    public void eachAlarmPostsItsNotificationWhichOpensTheSplash() {
        ProgramTest.start();
        // Robolectric keeps one Intent per action (an alarm holds the extras put last): the text
        // must be one of its series'
        Set<String> expected = new HashSet<>();
        for (Event e : ProgramTest.allEvents()) {
            // Each expected line joins the alarm's action, its series title and "detail at hour",
            // all matched against the notification shown.
            expected.add(ProgramTest.ACTIONS[TYPES.indexOf(e.getType())] + "|" + string(e.getType()) + "|" + string(e.getDetail()) + " at " + e.getHour());
        }
        // The two before-race alarms have fixed titles and texts, one set for the ePrix and one
        // for the Grand Prix.
        expected.add("AlarmReceiverBeforeFE|" + app().getString(R.string.notification_eprix_title) + "|" + app().getString(R.string.notification_eprix_message));
        expected.add("AlarmReceiverBeforeGP|" + app().getString(R.string.notification_gp_title) + "|" + app().getString(R.string.notification_gp_message));

        android.app.NotificationManager nm = ProgramTest.notifications();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms().getScheduledAlarms());
        // Copied first, because firing an alarm may change the scheduled list while the loop runs.
        assertEquals(23, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Clearing before each fire keeps the notification at index 0 the one this alarm
            // posted.
            nm.cancelAll();
            alarms().fireAlarm(alarm);
            idle();
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            String shown = shadowOf(alarm.operation).getSavedIntent().getAction() + "|"
                    + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            assertTrue(shown, expected.contains(shown));
            assertEquals(SplashscreenFirstActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void bootSchedulesAgainLeavingSwitchedOffSeriesOut() {
        // The Porsche switch is stored as off before the boot broadcast, so the receiver reads it
        // while setting alarms again.
        prefs().edit().putBoolean(app().getString(R.string.switch_porsche), false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertAlarms(30, "name_porsche");
        // 20 alarms here against 23 when the programme page opens, so the Porsche series accounts
        // for 3.
        assertEquals(18 + 2, alarms().getScheduledAlarms().size());
    }

    /**
     * Events hold string resource names for their type and detail; this turns a name into its
     * text.
     */
    private static String string(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }
}
