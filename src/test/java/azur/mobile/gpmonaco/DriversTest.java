/*
 * Robolectric tests of the series pages. Each test adds SeriesTabFragment to MenuActivity as the
 * series lists do, then checks the drivers and teams lists, the empty views, the detail pages
 * opened by tapping rows, historic series, and data files placed in the app's files directory. A
 * clock fixed by a test is put back to system time afterwards.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriversTest {

    private MenuActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void idle() {
        // Runs tasks due within the next second as well as those queued now, so work posted with a
        // short delay also completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Opens a series page as the series list and the historic list do
    private void openSeries(String serie, boolean historic) {
        activity.addFragment(SeriesTabFragment.newInstance(serie, historic), "SeriesTab");
        idle();
    }

    private void showTeamsTab() {
        ((TabLayout) activity.findViewById(R.id.series_tabs)).getTabAt(1).select();
        idle();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each call.
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(ListView list, int position) {
        // Passes the position as the item id too.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private BitmapDrawable picture(View parent, int id) {
        return (BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable();
    }

    private Fragment page() {
        // "on" is the tag of the current page, so after a tap this gives the page opened in place
        // of the series tab.
        return activity.getFragmentManager().findFragmentByTag("on");
    }

    private void writePrivate(String name, String text) throws Exception {
        // Files named after the Constants entries in the files directory are read in place of the
        // bundled data, as privateDriversFileIsReadInPlaceOfTheBundledOne shows.
        try (FileWriter w = new FileWriter(new File(activity.getFilesDir(), name))) {
            w.write(text);
        }
    }

    /**
     * The driver JSON keeps id_driver as a number and other fields as strings, with an empty
     * helmet. Example: driver(1, "Solo Pilot", "1", "", "") gives a driver of team 1 with empty
     * age and victories.
     */
    private static String driver(int id, String name, String team, String age, String victories) {
        return "{\"id_driver\":" + id + ",\"type\":\"F1\",\"number\":\"9\",\"name\":\"" + name
                + "\",\"f1_world_championship\":\"0\",\"id_team\":\"" + team + "\",\"id_nationality\":\"1\","
                + "\"photo\":\"photo_driver.png\",\"helmet\":\"\",\"car\":\"car_team.png\",\"age\":\"" + age
                + "\",\"victories\":\"" + victories + "\"}";
    }

    @Test
    public void driversTabListsTheSeriesDrivers() {
        openSeries("F1", false);
        ListView drivers = list(R.id.series_drivers_list);
        // The bundled F1 data has four drivers, listed with number 4 first.
        assertEquals(4, drivers.getAdapter().getCount());
        View first = row(drivers, 0);
        assertEquals("4", text(first, R.id.series_drivers_list_number));
        assertEquals("Lucas Ferrant", text(first, R.id.series_drivers_list_name));
        assertNotNull(picture(first, R.id.series_drivers_list_photo));
    }

    @Test
    public void teamsTabListsTheSeriesTeams() {
        openSeries("GP2", false);
        showTeamsTab();
        ListView teams = list(R.id.series_teams_list);
        assertEquals(2, teams.getAdapter().getCount());
        View first = row(teams, 0);
        assertEquals("Vector Racing", text(first, R.id.series_teams_list_name));
        assertNotNull(picture(first, R.id.series_teams_list_photo));
    }

    @Test
    public void unknownSeriesShowsTheEmptyViews() {
        openSeries("XYZ", false);
        // For an unknown series neither list gets an adapter, and each tab shows its empty view
        // instead.
        assertNull(list(R.id.series_drivers_list).getAdapter());
        assertEquals(View.VISIBLE, visibility(R.id.serie_driver_empty));
        showTeamsTab();
        assertNull(list(R.id.series_teams_list).getAdapter());
        assertEquals(View.VISIBLE, visibility(R.id.serie_teams_empty));
    }

    @Test
    public void tappingADriverOpensItsDetail() {
        // One day before the 27th birthday (1990-04-12): whole years give 26
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2017, 4, 11, 12, 0).getMillis());
        openSeries("F1", false);
        tap(list(R.id.series_drivers_list), 0);

        assertTrue(page() instanceof SeriesDriversDetailActivity);
        View v = page().getView();
        assertEquals("Lucas Ferrant", text(v, R.id.series_drivers_list_detail_name));
        assertEquals("Scuderia Azzurra", text(v, R.id.series_drivers_list_detail_team));
        assertEquals("26", text(v, R.id.series_drivers_list_detail_age));
        assertEquals("12", text(v, R.id.series_drivers_list_detail_victory_count));
        assertEquals("1", text(v, R.id.series_drivers_list_detail_wc));
        assertEquals("4", text(v, R.id.series_drivers_list_detail_number));
        int[] pictures = {R.id.series_drivers_list_detail_flag, R.id.series_drivers_list_detail_photo,
                R.id.series_drivers_list_detail_helmet, R.id.series_drivers_list_detail_car};
        for (int id : pictures) {
            assertNotNull(picture(v, id));
        }
        // A driver with its own car picture is cropped to fill the view; the default car at the
        // end of the file is fitted whole instead.
        assertEquals(ImageView.ScaleType.CENTER_CROP,
                ((ImageView) v.findViewById(R.id.series_drivers_list_detail_car)).getScaleType());
    }

    @Test
    public void emptyTeamNameAgeOrVictoriesHideTheirRows() throws Exception {
        // A team with an empty name whose id_driver_1 is 1, matching Solo Pilot.
        writePrivate(Constants.filename_teams, "{\"teams\": [{\"id_team\":\"1\",\"type\":\"F1\",\"name\":\"\","
                + "\"id_driver_1\":1,\"id_driver_2\":0,\"photo\":\"\",\"logo\":\"logo_team.png\"}]}");
        // Empty age and victories hide those rows and their labels, along with the team row for
        // the empty name.
        writePrivate(Constants.filename_drivers, "{\"drivers\": [" + driver(1, "Solo Pilot", "1", "", "") + "]}");
        openSeries("F1", false);
        tap(list(R.id.series_drivers_list), 0);

        int[] hidden = {R.id.series_drivers_list_detail_team, R.id.series_drivers_list_detail_team_static,
                R.id.series_drivers_list_detail_age, R.id.series_drivers_list_detail_age_static,
                R.id.series_drivers_list_detail_victory_count, R.id.series_drivers_list_detail_victory_count_static};
        for (int id : hidden) {
            assertEquals(View.GONE, visibility(id));
        }
        // The world championship row stays visible whatever the other fields hold.
        assertEquals(View.VISIBLE, visibility(R.id.series_drivers_list_detail_wc));
        assertEquals("Solo Pilot", text(page().getView(), R.id.series_drivers_list_detail_name));
        // An empty helmet name leaves the view empty
        assertNull(picture(page().getView(), R.id.series_drivers_list_detail_helmet));
    }

    @Test
    public void tappingATeamOpensItsDetail() {
        openSeries("F1", false);
        showTeamsTab();
        // Position 1 of the F1 teams list.
        tap(list(R.id.series_teams_list), 1);

        assertTrue(page() instanceof SeriesTeamsDetailActivity);
        View v = page().getView();
        assertEquals("Equipe Rivage", text(v, R.id.series_teams_list_detail_name));
        assertEquals("Jonas Varga", text(v, R.id.series_teams_list_detail_driver1_name));
        assertEquals("Pierre Dallier", text(v, R.id.series_teams_list_detail_driver2_name));
        int[] pictures = {R.id.series_teams_list_detail_logo, R.id.series_teams_list_detail_car,
                R.id.series_teams_list_detail_driver1, R.id.series_teams_list_detail_driver2};
        for (int id : pictures) {
            assertNotNull(picture(v, id));
        }
    }

    @Test
    public void historicSeriesListsChampionshipsAndTeamAndRowsDoNotOpen() {
        openSeries("HA", true);
        ListView drivers = list(R.id.series_drivers_list);
        assertEquals(3, drivers.getAdapter().getCount());
        View first = row(drivers, 0);
        assertEquals("Auguste Perrin", text(first, R.id.series_drivers_list_name));
        // Historic rows show a description line and hide the arrow shown on rows that open a
        // detail page.
        assertEquals("0 - Talbrecht", text(first, R.id.description_historic));
        assertEquals(View.VISIBLE, first.findViewById(R.id.description_historic).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.arrow_list_driver_item).getVisibility());

        tap(drivers, 0);
        // After a tap on a historic row the current page is still the series tab.
        assertTrue(page() instanceof SeriesTabFragment);
    }

    @Test
    public void privateDriversFileIsReadInPlaceOfTheBundledOne() throws Exception {
        writePrivate(Constants.filename_drivers, "{\"drivers\": [" + driver(50, "Private Pilot", "1", "1990-01-01", "2") + "]}");
        openSeries("F1", false);
        ListView drivers = list(R.id.series_drivers_list);
        // One row instead of the four bundled drivers, so the private file replaces the bundled
        // data rather than adding to it.
        assertEquals(1, drivers.getAdapter().getCount());
        assertEquals("Private Pilot", text(row(drivers, 0), R.id.series_drivers_list_name));
    }

    @Test
    public void unreadableDriversFileShowsTheEmptyView() throws Exception {
        // Cut-off JSON fails to parse, and the page shows the empty view with no adapter.
        writePrivate(Constants.filename_drivers, "{\"drivers\": [");
        openSeries("F1", false);
        assertNull(list(R.id.series_drivers_list).getAdapter());
        assertEquals(View.VISIBLE, visibility(R.id.serie_driver_empty));
    }

    @Test
    public void listPicturesAreSmallerAndTheDefaultCarIsFittedWhole() {
        openSeries("POR", false);
        ListView drivers = list(R.id.series_drivers_list);
        int listWidth = picture(row(drivers, 0), R.id.series_drivers_list_photo).getBitmap().getWidth();
        tap(drivers, 0);
        View v = page().getView();
        int detailWidth = picture(v, R.id.series_drivers_list_detail_photo).getBitmap().getWidth();
        // The list decodes the photo smaller than the detail page does, compared by bitmap width.
        assertTrue(listWidth + " < " + detailWidth, listWidth < detailWidth);
        assertEquals(ImageView.ScaleType.FIT_CENTER,
                ((ImageView) v.findViewById(R.id.series_drivers_list_detail_car)).getScaleType());
    }
}
