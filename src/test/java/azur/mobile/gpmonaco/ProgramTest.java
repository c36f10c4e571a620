/*
 * Robolectric tests of the race programme page, its tabs and Formula E mode, and the alarms and
 * notice posted on first start. Each test runs on a fixed Joda clock, set to 1 May 2017 at noon
 * (+02:00) unless a test moves it. The ModeManager and NotificationManager singletons are cleared
 * by reflection before and after each test, so mode and schedule state does not carry over.
 * assertAlarms derives the expected session alarms from the events that Program.getProgram loads
 * and compares them with the alarms recorded by Robolectric's shadow AlarmManager. The other
 * helpers render list rows as strings and trigger the toolbar's mode item.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.program.Event;
import azur.mobile.gpmonaco.models.program.Program;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    /**
     * TYPES and ACTIONS are parallel: an event type's index in TYPES picks the intent action its
     * alarm must carry, so "name_gp2" at index 1 expects "AlarmReceiverGP2". A type missing from
     * TYPES gives index -1, and the array lookup then throws.
     */
    static final List<String> TYPES = Arrays.asList("name_f1", "name_gp2", "name_renault", "name_porsche", "name_fe");
    static final String[] ACTIONS = {"AlarmReceiverF1", "AlarmReceiverGP2", "AlarmReceiverRenault", "AlarmReceiverPorsche", "AlarmReceiverFE"};

    @Before
    public void setUp() throws Exception {
        // Clearing the singletons first means the app builds new instances instead of reusing ones
        // a previous test left behind.
        resetSingletons();
        standAt("2017-05-01T12:00:00+02:00");
    }

    @After
    public void tearDown() throws Exception {
        // The fixed clock is undone here; otherwise later tests in the same JVM would still see
        // the frozen instant.
        DateTimeUtils.setCurrentMillisSystem();
        resetSingletons();
    }

    static void standAt(String iso) {
        // setCurrentMillisFixed freezes Joda's clock, so DateTimeUtils.currentTimeMillis returns
        // this instant until it is reset. For example, "2017-05-01T12:00:00+02:00" freezes it at
        // 10:00 UTC.
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse(iso).getMillis());
    }

    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{ModeManager.class, NotificationManager.class}) {
            // The field name must match the private static field exactly, or getDeclaredField
            // throws NoSuchFieldException and the test fails in setup.
            Field f = c.getDeclaredField("sharedInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    static List<Event> allEvents() {
        Program p = Program.getProgram(app());
        // This collects the Formula E list plus the four day lists; order does not matter because
        // assertAlarms compares sets.
        List<Event> all = new ArrayList<>(p.getEventArrayFE());
        for (List<Event> day : Arrays.asList(p.getEventArrayFirstDay(), p.getEventArraySecondDay(), p.getEventArrayThirdDay(), p.getEventArrayFourthDay())) all.addAll(day);
        return all;
    }

    /** Session alarms (reminders aside) are one per session whose alert is still ahead, but for the series left out. */
    static void assertAlarms(int leadMinutes, String leftOut) {
        Set<String> expected = new HashSet<>();
        for (Event e : allEvents()) {
            // The timestamp must match this pattern or parseMillis throws. With leadMinutes 30, a
            // session at 14:00 gives an expected trigger at 13:30 in the same zone. The long
            // literal keeps the product in long arithmetic.
            long at = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseMillis(e.getTimestamp()) - leadMinutes * 60000L;
            // Only alerts strictly after the frozen now are expected, so one due exactly now is
            // excluded. Passing "" as leftOut excludes no series.
            if (!e.getType().equals(leftOut) && at > DateTimeUtils.currentTimeMillis()) expected.add(ACTIONS[TYPES.indexOf(e.getType())] + "@" + at);
        }
        List<String> scheduled = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            String action = shadowOf(a.operation).getSavedIntent().getAction();
            // The two reminders carry actions beginning with "AlarmReceiverBefore" and are left
            // out here, so only session alarms are compared.
            if (!action.startsWith("AlarmReceiverBefore")) scheduled.add(action + "@" + a.triggerAtTime);
        }
        // Set equality alone would accept a session scheduled twice. The size check against the
        // unfolded list catches such duplicates.
        assertEquals(expected, new HashSet<>(scheduled));
        assertEquals(expected.size(), scheduled.size());
    }

    static MenuActivity start() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return activity;
    }

    static View find(MenuActivity activity, int id) {
        // This goes through the view of the fragment tagged "on", so it throws a
        // NullPointerException if no such fragment is attached.
        return activity.getFragmentManager().findFragmentByTag("on").getView().findViewById(id);
    }

    /** hour|session|series of a row */
    static String row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the text read does
        // not depend on which rows the list has laid out.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.program_hour_categorie)).getText() + "|"
                + ((TextView) v.findViewById(R.id.program_detail_categorie)).getText() + "|"
                + ((TextView) v.findViewById(R.id.program_type_categorie)).getText();
    }

    static void toggleMode(MenuActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_mode, 0);
        idle();
    }

    @Test
    public void tabsShowTheFourDaysAndEachListsItsSessionsInOrder() {
        MenuActivity activity = start();
        TabLayout tabs = (TabLayout) find(activity, R.id.tabLayout);
        ListView list = (ListView) find(activity, R.id.program_list);
        String labels = "";
        for (int i = 0; i < tabs.getTabCount(); i++) labels += tabs.getTabAt(i).getText() + "|";
        assertEquals("May, 25|May, 26|May, 27|May, 28|", labels);
        // 1 May is none of the four days: the fourth shows
        assertEquals(3, tabs.getSelectedTabPosition());
        // The fourth day has three sessions, and the Formula 1 race is the last row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("14:00|Race|Formula 1", row(list, 2));

        tabs.getTabAt(0).select();
        String hours = "";
        // substring(0, 6) keeps the "HH:mm|" prefix of each row, so "09:00|Free practice|..."
        // contributes "09:00|". The joined string therefore checks the order of the hours.
        for (int i = 0; i < list.getAdapter().getCount(); i++) hours += row(list, i).substring(0, 6);
        assertEquals("09:00|10:00|11:45|14:00|16:00|", hours);
        assertEquals("11:45|Free practice|GP2 Series", row(list, 2));
        View second = list.getAdapter().getView(2, null, list);
        // Comparing constant states checks that the row image was loaded from the name_gp2
        // drawable, not that it is the same Drawable object.
        assertEquals(activity.getDrawable(R.drawable.name_gp2).getConstantState(),
                ((ImageView) second.findViewById(R.id.program_image_categorie)).getDrawable().getConstantState());
    }

    @Test
    public void theToolbarItemTogglesToTheFormulaEProgrammeAndBack() {
        MenuActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ListView list = (ListView) find(activity, R.id.program_list);
        assertEquals("ePrix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());

        toggleMode(activity);
        assertEquals("Grand Prix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());
        assertEquals(View.GONE, find(activity, R.id.tabLayout).getVisibility());
        assertEquals(View.VISIBLE, find(activity, R.id.ll_image_header).getVisibility());
        // In Formula E mode the tabs are hidden, a header image is shown and the list holds the
        // five Formula E sessions.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("12:45|Super Pole|Formula E", row(list, 3));

        toggleMode(activity);
        assertEquals("ePrix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());
        assertEquals(View.VISIBLE, find(activity, R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, find(activity, R.id.ll_image_header).getVisibility());
        // After switching back, the list again shows the fourth day, which starts with the Porsche
        // Supercup race at 10:05.
        assertEquals("10:05|Race|Porsche Supercup", row(list, 0));
    }

    @Test
    public void tappingASessionOpensItsSeriesAndTheButtonItsPage() {
        MenuActivity activity = start();
        // tab (4: Formula E), row, series, part of the page the button opens
        Object[][] cases = {{0, 0, "POR", "/porsche/"}, {0, 1, "F1", "/f1/"}, {0, 2, "GP2", "/gp2/"}, {1, 0, "R35", "/renault/"}, {4, 4, "FE", "/fe/"}};
        for (Object[] c : cases) {
            // The mode toggle is reached only in the last case, so the first four cases run in
            // Grand Prix mode.
            if ((Integer) c[0] == 4) toggleMode(activity);
            else ((TabLayout) find(activity, R.id.tabLayout)).getTabAt((Integer) c[0]).select();
            ListView list = (ListView) find(activity, R.id.program_list);
            int position = (Integer) c[1];
            // This clicks the row with its position as both position and id, as a tap would, and
            // the series page must replace the programme.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            idle();
            assertTrue(activity.getFragmentManager().findFragmentByTag("on") instanceof SeriesTabFragment);
            assertEquals(c[2], activity.getCurrentSerie());
            activity.findViewById(R.id.fab).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // its own button click started.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertTrue(Intent.ACTION_VIEW.equals(browser.getAction()) && browser.getDataString().contains((String) c[3]));
            // Back restores the programme page, so the next case can find the tab layout and the
            // list again.
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void firstStartPostsTheNoticeAndSchedulesEverySessionOnce() {
        start();
        android.app.NotificationManager nm = notifications();
        assertEquals(app().getString(R.string.notification_first_launch_message),
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertAlarms(30, "");
        assertEquals(23, alarms().getScheduledAlarms().size()); // 21 sessions and the two reminders
        // The alarm_was_set flag in the app's private preferences must be true after the first
        // start.
        assertTrue(app().getSharedPreferences(app().getString(R.string.sharedPreference), Context.MODE_PRIVATE)
                .getBoolean(app().getString(R.string.alarm_was_set), false));

        // a second start does neither
        nm.cancelAll();
        // Clearing every notification and alarm the first start posted means anything seen
        // afterwards comes from the second start. Preferences are not reset in between, so the
        // flag stays set.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        }
        start();
        assertNull(shadowOf(nm).getNotification(0));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void onARaceDayItsTabShowsAndOnlyLaterSessionsAreScheduled() {
        standAt("2017-05-27T12:00:00+02:00");
        MenuActivity activity = start();
        // On 27 May the third tab (index 2) is selected instead of the fourth.
        assertEquals(2, ((TabLayout) find(activity, R.id.tabLayout)).getSelectedTabPosition());
        // 27 May from 14:00 on, and 28 May
        assertAlarms(30, "");
    }
}
