package azur.mobile.gpmonaco;

import static azur.mobile.gpmonaco.ProgramTest.TYPES;
import static azur.mobile.gpmonaco.ProgramTest.alarms;
import static azur.mobile.gpmonaco.ProgramTest.app;
import static azur.mobile.gpmonaco.ProgramTest.expectedAlarms;
import static azur.mobile.gpmonaco.ProgramTest.idle;
import static azur.mobile.gpmonaco.ProgramTest.sessionAlarms;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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

    private static AlertActivity openAlerts() {
        MenuActivity menu = ProgramTest.start();
        menu.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), intent.getComponent().getClassName());
        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        idle();
        return alerts;
    }

    private static String[] allBut(String type) {
        List<String> out = new ArrayList<>();
        for (String t : TYPES) if (!t.equals(type)) out.add(t);
        return out.toArray(new String[0]);
    }

    @Test
    public void onlyTheInitialModesGroupShows() throws Exception {
        AlertActivity alerts = openAlerts();
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.modeGPAlertSwitch).getVisibility());
        assertEquals(View.GONE, alerts.findViewById(R.id.modeFEAlertSwitch).getVisibility());

        Field initial = ModeManager.class.getDeclaredField("initialMode");
        initial.setAccessible(true);
        initial.set(ModeManager.getInstance(), Mode.FormulaE);
        alerts = Robolectric.buildActivity(AlertActivity.class).setup().get();
        assertEquals(View.GONE, alerts.findViewById(R.id.modeGPAlertSwitch).getVisibility());
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.modeFEAlertSwitch).getVisibility());
    }

    @Test
    public void aSwitchCancelsAndReschedulesItsSeriesAndIsStored() {
        AlertActivity alerts = openAlerts();
        SwitchCompat f1 = (SwitchCompat) alerts.findViewById(R.id.switch_f1);
        f1.setChecked(false);
        assertEquals(expectedAlarms(30, allBut("name_f1")), new HashSet<>(sessionAlarms()));
        assertFalse(prefs().getBoolean(app().getString(R.string.switch_f1), true));

        f1.setChecked(true);
        assertEquals(expectedAlarms(30, TYPES), new HashSet<>(sessionAlarms()));
        assertTrue(prefs().getBoolean(app().getString(R.string.switch_f1), false));
    }

    @Test
    public void tappingARowTogglesItsSwitch() {
        AlertActivity alerts = openAlerts();
        alerts.findViewById(R.id.alert_second_row).performClick();
        assertFalse(((SwitchCompat) alerts.findViewById(R.id.switch_gp2)).isChecked());
        assertFalse(prefs().getBoolean(app().getString(R.string.switch_gp2), true));
        assertEquals(expectedAlarms(30, allBut("name_gp2")), new HashSet<>(sessionAlarms()));
        alerts.findViewById(R.id.alert_second_row).performClick();
        assertTrue(((SwitchCompat) alerts.findViewById(R.id.switch_gp2)).isChecked());
    }

    @Test
    public void aChosenLeadTimeIsStoredAndUsedByEveryWayAlarmsAreSet() {
        AlertActivity alerts = openAlerts();
        Spinner spinner = (Spinner) alerts.findViewById(R.id.spinner_time_select);
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        idle();
        assertEquals(10, prefs().getInt(app().getString(R.string.saved_time_alert), 30));
        assertEquals(expectedAlarms(10, TYPES), new HashSet<>(sessionAlarms()));

        // the switch path reads the lead time under its own literal key
        SwitchCompat fe = (SwitchCompat) alerts.findViewById(R.id.switch_fe);
        fe.setChecked(false);
        fe.setChecked(true);
        assertEquals(expectedAlarms(10, TYPES), new HashSet<>(sessionAlarms()));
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
        // per action, the texts its sessions call for (Robolectric keeps one Intent object per action,
        // so the extras an alarm carries are those put last: the text is checked to be one of them)
        Map<String, Set<String>> expected = new HashMap<>();
        for (Event e : ProgramTest.allEvents()) {
            String action = ProgramTest.ACTIONS[Arrays.asList(TYPES).indexOf(e.getType())];
            if (!expected.containsKey(action)) expected.put(action, new HashSet<String>());
            expected.get(action).add(string(e.getType()) + "|" + string(e.getDetail()) + " at " + e.getHour());
        }
        expected.put("AlarmReceiverBeforeFE", Collections.singleton(app().getString(R.string.notification_eprix_title) + "|" + app().getString(R.string.notification_eprix_message)));
        expected.put("AlarmReceiverBeforeGP", Collections.singleton(app().getString(R.string.notification_gp_title) + "|" + app().getString(R.string.notification_gp_message)));

        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = new ArrayList<>(alarms().getScheduledAlarms());
        assertEquals(23, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            nm.cancelAll();
            alarms().fireAlarm(alarm);
            idle();
            List<Notification> posted = shadowOf(nm).getAllNotifications();
            assertEquals(action, 1, posted.size());
            Notification n = posted.get(0);
            String shown = n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            assertTrue(action + ": " + shown, expected.get(action).contains(shown));
            assertEquals(SplashscreenFirstActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void bootSchedulesAgainLeavingSwitchedOffSeriesOut() {
        prefs().edit().putBoolean(app().getString(R.string.switch_porsche), false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<String> sessions = sessionAlarms();
        assertEquals(expectedAlarms(30, allBut("name_porsche")), new HashSet<>(sessions));
        assertEquals(sessions.size() + 2, alarms().getScheduledAlarms().size());
    }

    private static String string(String name) {
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }
}
