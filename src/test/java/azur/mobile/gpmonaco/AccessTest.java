/*
 * Robolectric tests of the access page of MenuActivity. Before each test, the page is opened
 * through the navigation drawer and the GoogleMap is captured from its MapView; tests then check
 * markers, camera, dialogs and started intents on the train, bus, car and grandstand tabs. The car
 * park feed address in Constants points at a file in a temporary folder, or in one test at a
 * silent local socket, so each test controls what the page reads. Parkings load off the UI thread,
 * so tests poll with awaitFirstParking. After each test, the Joda clock is put back to system
 * time.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so a feed written
     * by one test never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MenuActivity activity;
    private AccessFragment fragment;
    /**
     * Set by the onMapReady callback requested in openAccessPage; it stays null until the main
     * looper runs that callback.
     */
    private GoogleMap map;
    private File feed;

    @Before
    public void openAccessPage() throws Exception {
        // The live parking feed is a local file; it does not exist until a test writes it.
        feed = new File(tmp.getRoot(), "places.xml");
        // The page reads the feed from this static field, and a file URL lets it load without a
        // network. slowFeedLeavesTheScreenFree overwrites it before opening the car tab.
        Constants.url_parking = feed.toURI().toURL().toString();

        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.left_drawer);
        // Acts as if the user chose the access entry in the drawer; the idle that follows lets the
        // fragment transaction run before the lookup by tag.
        nav.getMenu().performIdentifierAction(R.id.navigation_access, 0);
        idle();
        // "on" is the tag under which the menu activity holds its current page; DriversTest looks
        // pages up the same way.
        fragment = (AccessFragment) activity.getFragmentManager().findFragmentByTag("on");
        ((MapView) activity.findViewById(R.id.access_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Without this idle, map could still be null when a test body starts.
        idle();
    }

    @After
    public void reset() {
        // DateTimeUtils holds a process-wide clock, so a fixed time set in
        // carTabShowsHoursAndLiveParkings would otherwise leak into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Overwrites the whole file each time and wraps the entries in a parkings root, so a second
     * call replaces every car park status.
     */
    private void writeFeed(String parkings) throws Exception {
        try (FileWriter w = new FileWriter(feed)) {
            w.write("<?xml version=\"1.0\"?><parkings>" + parkings + "</parkings>");
        }
    }

    /**
     * For example, parking(1, "libre", 120) gives
     * <parking><num>1</num><status>libre</status><places>120</places></parking>.
     */
    private static String parking(int num, String status, int places) {
        return "<parking><num>" + num + "</num><status>" + status + "</status><places>" + places + "</places></parking>";
    }

    /**
     * Tab positions used here: 0 is train (shown on open), 1 bus, 2 car, 3 grandstand.
     */
    private void selectTab(int position) {
        fragment.mTablayout.getTabAt(position).select();
        idle();
    }

    /**
     * spinnerB of 0 means there is no second spinner, as with the grandstand search. Spinners are
     * set before the click, the title check makes sure the latest dialog is the results dialog,
     * and its message text is returned.
     */
    private String search(int buttonId, int spinnerA, int posA, int spinnerB, int posB) {
        ((Spinner) activity.findViewById(spinnerA)).setSelection(posA);
        if (spinnerB != 0) ((Spinner) activity.findViewById(spinnerB)).setSelection(posB);
        activity.findViewById(buttonId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.access_search_results),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The train tab also uses the button with id access_button_bus; the bus tab only changes its
     * label.
     */
    private String tripSearch(int dayPos, int tripPos) {
        return search(R.id.access_button_bus, R.id.spinner_day, dayPos, R.id.spinner_trip, tripPos);
    }

    /**
     * Markers are indexed in the order the page added them, so icon(0) is the first car park on
     * the car tab.
     */
    private int icon(int i) {
        return map.getMarkers().get(i).getIcon().getResourceId();
    }

    /** The feed is read off the UI thread: runs the UI thread until the first car park shows this icon. */
    private void awaitFirstParking(int iconId) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. The loop also waits while the list is still
        // empty, and a timeout shows up as the assertion failure below.
        for (int i = 0; i < 500 && (map.getMarkers().isEmpty() || icon(0) != iconId); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(iconId, icon(0));
    }

    @Test
    public void trainTabShowsStationsAndAnswersSearch() {
        // The train tab is the one shown on open, so its four stations are on the map without
        // selecting a tab.
        List<Marker> markers = map.getMarkers();
        assertEquals(4, markers.size());
        assertEquals(R.drawable.train, icon(0));
        assertEquals("Monaco Monte-Carlo station", markers.get(0).getTitle());
        assertEquals(10f, map.getCameraZoom(), 0.01);

        // Spinners: position 0 is "nothing selected"; day 1 is the 25th, trip 1 "Nice => Monaco".
        Spinner trip = (Spinner) activity.findViewById(R.id.spinner_trip);
        assertEquals("Nice => Monaco", trip.getItemAtPosition(1).toString());
        // Day 1 with trip 1 (Nice => Monaco) gives the regular train answer; day 4 with trip 2
        // gives the night train answer.
        assertEquals(activity.getString(R.string.access_trip_train_regular), tripSearch(1, 1));
        assertEquals(activity.getString(R.string.access_trip_train_night), tripSearch(4, 2));

        String none = activity.getString(R.string.access_search_no_information);
        // Trip 4 has no entry on day 1. The next two lines show that position 0 on either spinner
        // also gives the no-information message, even when the other spinner is valid.
        assertEquals(none, tripSearch(1, 4));
        assertEquals(none, tripSearch(0, 1));
        assertEquals(none, tripSearch(1, 0));
    }

    @Test
    public void busTabShowsStopsAndAnswersSearch() {
        selectTab(1);
        // The count drops from 4 to 3, so the stations are removed before the bus stops are added.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Airport shuttle stop", map.getMarkers().get(0).getTitle());
        assertEquals(activity.getString(R.string.access_search_bus),
                ((Button) activity.findViewById(R.id.access_button_bus)).getText().toString());

        assertEquals("Airport => Monaco", ((Spinner) activity.findViewById(R.id.spinner_trip)).getItemAtPosition(1).toString());
        // Day 3 with trip 1 gives the shuttle, and day 2 with trip 3 gives the bus line; the same
        // trip on day 1 has no information.
        assertEquals(activity.getString(R.string.access_trip_bus_shuttle), tripSearch(3, 1));
        assertEquals(activity.getString(R.string.access_trip_bus_line), tripSearch(2, 3));
        assertEquals(activity.getString(R.string.access_search_no_information), tripSearch(1, 1));
    }

    @Test
    public void carTabShowsHoursAndLiveParkings() throws Exception {
        // Written before the car tab opens, because the tab requests the feed when it is shown.
        // Car park 1 is free with 120 places and car park 2 is full.
        writeFeed(parking(1, "libre", 120) + parking(2, "complet", 0));
        selectTab(2);
        awaitFirstParking(R.drawable.parking_libre);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_car).getVisibility());
        ListAdapter hours = ((ListView) activity.findViewById(R.id.listview_car)).getAdapter();
        assertEquals(4, hours.getCount());
        View row = hours.getView(1, null, null);
        // The date column of row 1 equals the fragment's own day list at index 1, so the check
        // does not depend on how the dates are written.
        assertEquals(fragment.getAdapterDay().get(1), ((TextView) row.findViewById(R.id.access_item_tvDate)).getText().toString());
        assertEquals("06H00", ((TextView) row.findViewById(R.id.access_item_tvStart)).getText().toString());
        assertEquals("14H30", ((TextView) row.findViewById(R.id.access_item_tvEnd)).getText().toString());

        // Car park 3 is not in the feed and shows as free.
        assertEquals(3, map.getMarkers().size());
        assertEquals(R.drawable.parking_libre, icon(0));
        assertEquals(R.drawable.parking_complet, icon(1));
        assertEquals(R.drawable.parking_libre, icon(2));
        assertEquals("Car park Stade Louis II", map.getMarkers().get(0).getTitle());
        // The snippet is the place count from the feed followed by the resource text: 120 gives
        // "120 " plus access_car_parking_after.
        assertEquals("120 " + activity.getString(R.string.access_car_parking_after), map.getMarkers().get(0).getSnippet());
        // The car tab frames the map at 12.7, against 10 on the train tab.
        assertEquals(12.7f, map.getCameraZoom(), 0.01);

        // The floating button reloads the feed and stamps the time.
        writeFeed(parking(1, "COMPLET", 0) + parking(2, "libre", 35));
        long now = 1495873530000L;
        // The clock is fixed so the update label can be rebuilt here with the same pattern and the
        // same instant.
        DateTimeUtils.setCurrentMillisFixed(now);
        View fab = activity.findViewById(R.id.fab);
        fab.performClick();
        awaitFirstParking(R.drawable.parking_complet);
        assertEquals(R.drawable.parking_libre, icon(1));
        assertEquals("35 " + activity.getString(R.string.access_car_parking_after), map.getMarkers().get(1).getSnippet());
        assertEquals(activity.getString(R.string.access_car_parking_last_update_before) + " "
                        + DateTimeFormat.forPattern("EEE dd, HH:mm:ss").print(now),
                ((TextView) activity.findViewById(R.id.tvUpdate)).getText().toString());

        // An unreadable feed leaves every car park free.
        assertTrue(feed.delete());
        // With the file gone the read fails; the page must still show all three car parks, each as
        // free.
        fab.performClick();
        awaitFirstParking(R.drawable.parking_libre);
        assertEquals(3, map.getMarkers().size());
        for (int i = 0; i < 3; i++) assertEquals(R.drawable.parking_libre, icon(i));
    }

    @Test
    public void slowFeedLeavesTheScreenFree() throws Exception {
        // A feed that takes the connection and never answers, until it is closed 3 s on.
        final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Overrides the file URL set in openAccessPage before the car tab asks for the feed.
        Constants.url_parking = "http://127.0.0.1:" + silent.getLocalPort() + "/places.xml";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // Closing the socket makes the pending request fail. It happens 3 s in, inside
                    // the roughly 5 s that awaitFirstParking waits.
                    silent.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();

        long start = System.currentTimeMillis();
        selectTab(2);
        // The tab must be shown in under 2 s although the feed stalls for 3 s, so the read cannot
        // block the UI thread.
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_car).getVisibility());
        // Once the feed fails, the car parks show as they do without it.
        awaitFirstParking(R.drawable.parking_libre);
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void grandstandSearchPutsItOnTheMap() {
        selectTab(3);
        // The grandstand tab starts with an empty map, and a search with position 0 gives the
        // no-information message.
        assertEquals(0, map.getMarkers().size());
        assertEquals(activity.getString(R.string.access_search_no_information),
                search(R.id.access_button, R.id.spinner_grandstand, 0, 0, 0));

        // Position 3 is "K Quay": the grandstand whose info is "K".
        assertEquals(activity.getString(R.string.access_grandstand_message_before) + " Gate 8, quay",
                search(R.id.access_button, R.id.spinner_grandstand, 3, 0, 0));
        // Seeing the answer alone adds no marker; only the dialog's positive button puts the
        // grandstand on the map.
        assertEquals(0, map.getMarkers().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, map.getMarkers().size());
        Marker m = map.getMarkers().get(0);
        assertEquals(R.drawable.grandstand, icon(0));
        assertEquals(activity.getString(R.string.access_grandstand_access) + " Gate 8, quay", m.getTitle());
        assertEquals(activity.getString(R.string.access_grandstand) + " K Quay", m.getSnippet());
        // The camera is centred on the grandstand, near 43.7355, 7.4225, at zoom 15.
        assertEquals(43.7355, map.getCameraTarget().latitude, 1e-4);
        assertEquals(7.4225, map.getCameraTarget().longitude, 1e-4);
        assertEquals(15f, map.getCameraZoom(), 0.01);
    }

    @Test
    public void trainButtonOffersThreeEntries() {
        // On the train tab the floating button opens a list dialog of three entries instead of
        // reloading parkings.
        activity.findViewById(R.id.fab).performClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.access_train_more_3), list.getAdapter().getItem(2).toString());

        // Entry 1 opens a second dialog with a detail text; entry 0 starts a view intent.
        list.performItemClick(null, 1, 1);
        idle();
        AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.access_train_more_2_detail),
                ((TextView) detail.findViewById(android.R.id.message)).getText().toString());

        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void infoWindowWithNumberDialsIt() {
        Marker station = map.getMarkers().get(0);
        assertEquals("+37793000000", station.getSnippet());
        // The station snippet reads as a phone number, so a tap on its info window starts a dial
        // intent with a tel: URI.
        fragment.onInfoWindowClick(station);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+37793000000", call.getData().toString());

        // A snippet that is a description, not a number, is not dialled.
        Marker described = map.getMarkers().get(1);
        assertEquals("Trains to Monaco every 15 minutes", described.getSnippet());
        // Cleared so the null check sees only what the second tap started.
        shadowOf(activity).clearNextStartedActivities();
        fragment.onInfoWindowClick(described);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapTapPinsMapAndCloseIconUndoesIt() {
        View mapPanel = activity.findViewById(R.id.ll_map);
        View close = activity.findViewById(R.id.close_image);
        fragment.onMapClick(new LatLng(43.73, 7.42));
        // RelativeLayout.TRUE marks the rule as set. After the close icon is clicked, getRule
        // returns 0, meaning the rule is gone.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) mapPanel.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertEquals(0, ((RelativeLayout.LayoutParams) mapPanel.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void grantedLocationTurnsMyLocationOnAndPutsPointsBack() {
        // Opening the page without location permission has already made a request, with code 3.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertFalse(map.isMyLocationEnabled());
        assertEquals(4, map.getMarkers().size());

        // The permissions are granted in the shadow first, so checks made while handling the
        // result pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        assertTrue(map.isMyLocationEnabled());
        // The four stations are put on the map again after the ones already there.
        List<Marker> markers = map.getMarkers();
        // 4 stations already shown plus 4 added again gives 8; the new ones start at index 4.
        assertEquals(8, markers.size());
        assertEquals("Monaco Monte-Carlo station", markers.get(4).getTitle());
    }

    @Test
    public void locationUpdatesStopWithThePage() {
        // Granted before the page is opened again, so the new page starts location updates as it
        // is created.
        shadowOf(activity.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.left_drawer);
        nav.getMenu().performIdentifierAction(R.id.navigation_access, 0);
        idle();
        AccessFragment granted = (AccessFragment) activity.getFragmentManager().findFragmentByTag("on");
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The page itself is the registered location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(granted));

        nav.getMenu().performIdentifierAction(R.id.navigation_program, 0);
        idle();
        // Going to the programme page removes every location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
