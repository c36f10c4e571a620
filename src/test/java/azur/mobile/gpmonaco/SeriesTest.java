/*
 * Robolectric tests of the series pages reached from the drawer: the six-row series list, each
 * series' drivers and teams tabs, the historic sub-list, the floating button's browser links, the
 * credits screen and text shrinking in historic rows. The ModeManager singleton is cleared before
 * and after each test. setMode writes a mode into the fields of a fresh instance, so a test can
 * start in Formula E mode. After each interaction the main looper is idled, so fragment
 * transactions have run before page() reads the content frame and child() reads the series page's
 * nested tab container.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    private MenuActivity activity;

    /**
     * One method carries both annotations, so the reset runs before and after every test.
     */
    @Before
    @After
    public void resetModeManager() throws Exception {
        Field f = ModeManager.class.getDeclaredField("sharedInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void setMode(Mode mode) throws Exception {
        ModeManager manager = ModeManager.getInstance();
        // Both fields get the same value. The names must match ModeManager's private fields, or
        // getDeclaredField throws NoSuchFieldException.
        for (String name : new String[] {"mode", "initialMode"}) {
            Field f = ModeManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(manager, mode);
        }
    }

    private void idle() {
        // idle() runs only the tasks already due and does not move the clock, unlike the
        // one-second idleFor used in the other test classes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
    }

    private Fragment page() {
        // The page is looked up by its container id rather than by tag, so it is whatever fragment
        // currently occupies content_frame.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView openSeries() {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.left_drawer);
        // Each call selects the drawer entry again and reads the list from the new page, so tests
        // can call it again after leaving the list.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.navigation_series));
        idle();
        return (ListView) page().getView().findViewById(R.id.lv_series);
    }

    private void tap(ListView lv, int position) {
        // The click passes the row position with an id of 0.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        idle();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    private void assertRow(ListView lv, int position, int titleId, int tvId, int ivId, int banner) {
        View row = lv.getAdapter().getView(position, null, lv);
        assertEquals(str(titleId), ((TextView) row.findViewById(tvId)).getText().toString());
        ImageView iv = (ImageView) row.findViewById(ivId);
        // getCreatedFromResId reports the resource the drawable was loaded from, so each banner is
        // checked by its exact resource.
        assertEquals(banner, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private Fragment child() {
        // Tab pages live in the series page's child fragment manager, in the series_tab_content
        // container, not in the activity's manager.
        return page().getChildFragmentManager().findFragmentById(R.id.series_tab_content);
    }

    private String fabUrl() {
        activity.findViewById(R.id.fab).performClick();
        // The started intent is consumed here, so each call needs its own button click before it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void seriesPageListsSixSeriesWithBannersInModeOrder() {
        start();
        ListView lv = openSeries();
        assertEquals(6, lv.getAdapter().getCount());
        // names and banners are parallel and give the default order, with Formula 1 first and the
        // historic row last at index 5.
        int[] names = {R.string.name_f1, R.string.name_gp2, R.string.name_renault,
                R.string.name_porsche, R.string.name_fe, R.string.name_historic};
        int[] banners = {R.drawable.gpmonaco, R.drawable.gp2series, R.drawable.renault35,
                R.drawable.series_porsche, R.drawable.formulae, R.drawable.series_historique};
        for (int i = 0; i < 6; i++) {
            assertRow(lv, i, names[i], R.id.tv_series_item, R.id.iv_series_item, banners[i]);
        }
    }

    @Test
    public void tappingASeriesOpensItsPageWithDriversAndTeamsTabs() {
        start();
        // Row 1 is GP2, so both tabs must receive "GP2" as their serie argument.
        tap(openSeries(), 1);
        assertTrue(page() instanceof SeriesTabFragment);
        TabLayout tabs = (TabLayout) page().getView().findViewById(R.id.series_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(str(R.string.series_tab_drivers), tabs.getTabAt(0).getText().toString());
        assertEquals(str(R.string.series_tab_teams), tabs.getTabAt(1).getText().toString());
        assertEquals(str(R.string.name_gp2), title());
        assertTrue(child() instanceof SeriesDriversActivity);
        assertEquals("GP2", child().getArguments().getString("serie"));

        tabs.getTabAt(1).select();
        idle();
        assertTrue(child() instanceof SeriesTeamsActivity);
        assertEquals("GP2", child().getArguments().getString("serie"));
    }

    @Test
    public void historicRowOpensSevenHistoricSeriesAndTheirPagesInHistoricMode() {
        start();
        // Row 5 is the historic entry; it opens a list instead of a tabbed series page.
        tap(openSeries(), 5);
        assertTrue(page() instanceof SerieHistoricListFragment);
        ListView lv = (ListView) page().getView().findViewById(R.id.list_series_historic);
        assertEquals(7, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(2, null, lv);
        // Row 2 shows category "C" with the seriec banner. Tapping it must open series "HC" with
        // the historic flag set and the name_hc_red title.
        assertEquals("C", ((TextView) row.findViewById(R.id.serie_historic_category)).getText().toString());
        assertRow(lv, 2, R.string.name_hc_long, R.id.serie_historic_description,
                R.id.image_list_historic, R.drawable.seriec);

        tap(lv, 2);
        assertTrue(page() instanceof SeriesTabFragment);
        assertEquals("HC", child().getArguments().getString("serie"));
        assertTrue(child().getArguments().getBoolean("historic"));
        assertEquals(str(R.string.name_hc_red), title());
    }

    @Test
    public void fabOpensEachSeriesOwnPageFromTheSeriesList() {
        start();
        // Index i is series row i; only rows 0 to 4 are covered, because row 5 opens the historic
        // list.
        String[] pages = {"/f1/", "/gp2/", "/renault/", "/porsche/", "/fe/"};
        for (int i = 0; i < pages.length; i++) {
            tap(openSeries(), i);
            String url = fabUrl();
            assertTrue(url, url.contains(pages[i]));
            // Back leaves the series page before the next pass opens the list again.
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void fabOpensTheHistoricPageFromTheHistoricList() {
        start();
        // A regular series page is visited and left first, so the button must follow the historic
        // page and not the series opened earlier.
        tap(openSeries(), 0);
        activity.onBackPressed();
        idle();
        tap(openSeries(), 5);
        tap((ListView) page().getView().findViewById(R.id.list_series_historic), 0);
        assertTrue(fabUrl().contains("/historic/"));
    }

    @Test
    public void creditItemOpensTheCreditsScreen() {
        start();
        openSeries();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.show_credit));
        // The credits item must be present in the toolbar menu while the series list is shown, and
        // selecting it must start CreditActivity.
        toolbar.getMenu().performIdentifierAction(R.id.show_credit, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CreditActivity> credit =
                Robolectric.buildActivity(CreditActivity.class, intent).setup();
        TextView text = (TextView) credit.get().findViewById(R.id.credit_text);
        assertEquals(str(R.string.credit_text), text.getText().toString());
        credit.get().onBackPressed();
        // Unlike MenuActivity, the credits screen must finish on back.
        assertTrue(credit.get().isFinishing());
    }

    @Test
    public void formulaEModeKeepsEachBannerWithItsName() throws Exception {
        // The mode is set before start, so the activity reads Formula E mode from creation.
        setMode(Mode.FormulaE);
        start();
        ListView lv = openSeries();
        // In Formula E mode Formula E moves to row 0 and Porsche sits at row 4, while historic
        // stays at row 5. Each banner must move with its name.
        assertRow(lv, 0, R.string.name_fe, R.id.tv_series_item, R.id.iv_series_item, R.drawable.formulae);
        assertRow(lv, 4, R.string.name_porsche, R.id.tv_series_item, R.id.iv_series_item,
                R.drawable.series_porsche);
        assertRow(lv, 5, R.string.name_historic, R.id.tv_series_item, R.id.iv_series_item,
                R.drawable.series_historique);
        tap(lv, 0);
        assertEquals("FE", activity.getCurrentSerie());
        assertEquals(str(R.string.name_fe), title());
    }

    @Test
    public void returningToASeriesPageKeepsItsTabAndButton() {
        start();
        tap(openSeries(), 0);
        ((TabLayout) page().getView().findViewById(R.id.series_tabs)).getTabAt(1).select();
        idle();
        // The pushed historic list must hide the button, and back must bring it back.
        activity.addFragment(new SerieHistoricListFragment(), "SerieHistoricList");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        activity.onBackPressed();
        idle();

        assertTrue(page() instanceof SeriesTabFragment);
        TabLayout tabs = (TabLayout) page().getView().findViewById(R.id.series_tabs);
        // After back, the Teams tab at index 1 must still be selected, with its child page and the
        // Formula 1 link restored.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(child() instanceof SeriesTeamsActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertTrue(fabUrl().contains("/f1/"));
    }

    @Test
    public void historicDescriptionShrinksToFitItsRow() {
        start();
        tap(openSeries(), 5);
        ListView lv = (ListView) page().getView().findViewById(R.id.list_series_historic);
        View row = lv.getAdapter().getView(3, null, lv);
        TextView text = (TextView) row.findViewById(R.id.serie_historic_description);
        float before = text.getTextSize();
        // Measuring and laying out the row at exactly 320 by 100 pixels is what gives the
        // description a width to fit. Its text size must then drop, and the text must fit within
        // the width left after the total paddings.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 320, 100);
        assertTrue(text.getTextSize() < before);
        float textWidth = text.getPaint().measureText(text.getText().toString());
        assertTrue(textWidth <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
    }
}
