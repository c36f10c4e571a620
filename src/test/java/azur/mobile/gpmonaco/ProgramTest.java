package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    static final String[] TYPES = {"name_f1", "name_gp2", "name_renault", "name_porsche", "name_fe"};
    static final String[] ACTIONS = {"AlarmReceiverF1", "AlarmReceiverGP2", "AlarmReceiverRenault", "AlarmReceiverPorsche", "AlarmReceiverFE"};

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        standAt("2017-05-01T12:00:00+02:00");
    }

    @After
    public void tearDown() throws Exception {
        DateTimeUtils.setCurrentMillisSystem();
        resetSingletons();
    }

    static void standAt(String iso) {
        DateTimeUtils.setCurrentMillisFixed(DateTime.parse(iso).getMillis());
    }

    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{ModeManager.class, NotificationManager.class}) {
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

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** "action@trigger" of every scheduled session alarm (reminders left out). */
    static List<String> sessionAlarms() {
        List<String> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            String action = shadowOf(a.operation).getSavedIntent().getAction();
            if (!action.startsWith("AlarmReceiverBefore")) out.add(action + "@" + a.triggerAtTime);
        }
        return out;
    }

    static List<Event> allEvents() {
        Program p = Program.getProgram(app());
        List<Event> all = new ArrayList<>(p.getEventArray09());
        for (List<Event> day : Arrays.asList(p.getEventArray21(), p.getEventArray22(), p.getEventArray23(), p.getEventArray24())) all.addAll(day);
        return all;
    }

    /** What the programme files call for: sessions of the given types whose alert is still ahead. */
    static Set<String> expectedAlarms(int leadMinutes, String... types) {
        Set<String> out = new HashSet<>();
        for (Event e : allEvents()) {
            long at = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parseMillis(e.getTimestamp()) - leadMinutes * 60000L;
            if (Arrays.asList(types).contains(e.getType()) && at > DateTimeUtils.currentTimeMillis())
                out.add(ACTIONS[Arrays.asList(TYPES).indexOf(e.getType())] + "@" + at);
        }
        return out;
    }

    static MenuActivity start() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return activity;
    }

    static View page(MenuActivity activity) {
        return activity.getFragmentManager().findFragmentByTag("on").getView();
    }

    /** hour|session|series of a row */
    static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.program_hour_categorie)).getText() + "|"
                + ((TextView) v.findViewById(R.id.program_detail_categorie)).getText() + "|"
                + ((TextView) v.findViewById(R.id.program_type_categorie)).getText();
    }

    static Object icon(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((ImageView) v.findViewById(R.id.program_image_categorie)).getDrawable().getConstantState();
    }

    @Test
    public void tabsShowTheFourDaysAndEachListsItsSessionsInOrder() {
        MenuActivity activity = start();
        TabLayout tabs = (TabLayout) page(activity).findViewById(R.id.tabLayout);
        ListView list = (ListView) page(activity).findViewById(R.id.program_list);
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"May, 25", "May, 26", "May, 27", "May, 28"};
        for (int i = 0; i < 4; i++) assertEquals(labels[i], tabs.getTabAt(i).getText().toString());

        // 1 May is none of the four days: the fourth one shows
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("14:00|Race|Formula 1", row(list, 2));

        tabs.getTabAt(0).select();
        idle();
        String hours = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) hours += row(list, i).substring(0, 6);
        assertEquals("09:00|10:00|11:45|14:00|16:00|", hours);
        assertEquals("09:00|Free practice|Porsche Supercup", row(list, 0));
        assertEquals("11:45|Free practice|GP2 Series", row(list, 2));
        assertEquals(activity.getDrawable(R.drawable.name_porsche).getConstantState(), icon(list, 0));
        assertEquals(activity.getDrawable(R.drawable.name_gp2).getConstantState(), icon(list, 2));
    }

    @Test
    public void theToolbarItemTogglesToTheFormulaEProgrammeAndBack() {
        MenuActivity activity = start();
        View page = page(activity);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ListView list = (ListView) page.findViewById(R.id.program_list);
        assertEquals("ePrix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_image_header).getVisibility());

        toolbar.getMenu().performIdentifierAction(R.id.action_mode, 0);
        idle();
        assertEquals("Grand Prix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_image_header).getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("12:45|Super Pole|Formula E", row(list, 3));

        toolbar.getMenu().performIdentifierAction(R.id.action_mode, 0);
        idle();
        assertEquals("ePrix", toolbar.getMenu().findItem(R.id.action_mode).getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_image_header).getVisibility());
        assertEquals("10:05|Race|Porsche Supercup", row(list, 0));
    }

    @Test
    public void tappingASessionOpensItsSeriesAndTheButtonItsPage() {
        MenuActivity activity = start();
        // tab, row, series, part of the page the button opens
        Object[][] cases = {{0, 0, "POR", "/porsche/"}, {0, 1, "F1", "/f1/"}, {0, 2, "GP2", "/gp2/"}, {1, 0, "R35", "/renault/"}};
        for (Object[] c : cases) {
            ((TabLayout) page(activity).findViewById(R.id.tabLayout)).getTabAt((Integer) c[0]).select();
            ListView list = (ListView) page(activity).findViewById(R.id.program_list);
            int position = (Integer) c[1];
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            idle();
            assertTrue(activity.getFragmentManager().findFragmentByTag("on") instanceof SeriesTabFragment);
            assertEquals(c[2], activity.getCurrentSerie());
            activity.findViewById(R.id.fab).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().contains((String) c[3]));
            activity.onBackPressed();
            idle();
        }

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_mode, 0);
        idle();
        ListView list = (ListView) page(activity).findViewById(R.id.program_list);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        idle();
        assertEquals("FE", activity.getCurrentSerie());
        activity.findViewById(R.id.fab).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/fe/"));
    }

    @Test
    public void firstStartPostsTheNoticeAndSchedulesEverySessionOnce() {
        start();
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(nm).getNotification(0);
        assertNotNull(notice);
        assertEquals(app().getString(R.string.notification_first_launch_message), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<String> sessions = sessionAlarms();
        assertEquals(21, sessions.size());
        assertEquals(expectedAlarms(30, TYPES), new HashSet<>(sessions));
        assertEquals(23, alarms().getScheduledAlarms().size()); // and the two reminders
        assertTrue(app().getSharedPreferences(app().getString(R.string.sharedPreference), Context.MODE_PRIVATE)
                .getBoolean(app().getString(R.string.alarm_was_set), false));

        // A second start does neither
        nm.cancelAll();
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
        assertEquals(2, ((TabLayout) page(activity).findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // 27 May from 14:00 on, and 28 May
        List<String> sessions = sessionAlarms();
        assertEquals(6, sessions.size());
        assertEquals(expectedAlarms(30, TYPES), new HashSet<>(sessions));
        assertFalse(sessions.contains("AlarmReceiverF1@" + DateTime.parse("2017-05-27T10:30:00+02:00").getMillis()));
    }
}
