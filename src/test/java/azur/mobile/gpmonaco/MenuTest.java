/*
 * Robolectric tests of MenuActivity's navigation, checked through the toolbar title and the
 * fragment tagged "on". The tests cover the start page, each drawer entry, back presses and
 * recreation. Each test builds the activity with setup() and then runs the main looper for a
 * second of fake time, so posted fragment transactions finish before any assertion. The helpers
 * page and title read the two values that every assertion compares.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static void idle() {
        // idleFor moves the paused main looper's clock forward one second and runs every task due
        // in that span. Without it, committed fragment transactions would not have run yet, and
        // page would return the old fragment or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment page(MenuActivity activity) {
        // Every test assumes MenuActivity attaches the page it shows under this one tag. A page
        // added under another tag would not be found, and callers such as
        // page(activity).getClass() would then throw a NullPointerException.
        return activity.getFragmentManager().findFragmentByTag("on");
    }

    private static CharSequence title(MenuActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void startsOnTheProgrammeAndTheDrawerOpensEachPage() {
        // setup() drives create, start, postCreate, resume and visible in order, so the toolbar,
        // the drawer and the first page exist before the first lookup.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.menu_program), title(activity));
        assertTrue(page(activity) instanceof ProgramActivity);

        // The host draws no frames, so the drawer's slide stays at its start: the toggle is seen
        // setting the drawer in motion.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // A one-element array lets the anonymous listener write the latest state back to the test,
        // because a captured local must be effectively final.
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        // android.R.id.home is the toolbar's navigation button. The call must return true, which
        // shows that the activity consumed the selection.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);

        NavigationView navigation = (NavigationView) activity.findViewById(R.id.left_drawer);
        // The three arrays are parallel: index i pairs a drawer item with the fragment class and
        // title it must produce, for example navigation_access with AccessFragment and
        // menu_access. The list ends on navigation_program, so the test also checks a return to
        // the start page.
        int[] items = {R.id.navigation_series, R.id.navigation_access, R.id.navigation_services, R.id.navigation_program};
        Class<?>[] pages = {SeriesActivity.class, AccessFragment.class, ServicesActivity.class, ProgramActivity.class};
        int[] titles = {R.string.menu_series, R.string.menu_access, R.string.menu_services, R.string.menu_program};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            idle();
            assertEquals(pages[i], page(activity).getClass());
            assertEquals(activity.getString(titles[i]), title(activity));
            // isDrawerVisible is false only when the drawer is fully off screen, so each selection
            // must close the drawer as well as swap the page.
            assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        }
    }

    @Test
    public void backPopsAPushedPageThenSendsTheTaskToBack() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        // The pushed page must be found under the "on" tag, and the first back press must then
        // restore the programme page.
        activity.addFragment(new SerieHistoricListFragment(), "SerieHistoricList");
        idle();
        assertTrue(page(activity) instanceof SerieHistoricListFragment);

        activity.onBackPressed();
        idle();
        assertTrue(page(activity) instanceof ProgramActivity);
        assertEquals(activity.getString(R.string.menu_program), title(activity));

        // Here there is nothing left to pop. The assertions require that the activity does not
        // finish and that the programme page stays shown.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(page(activity) instanceof ProgramActivity);
    }

    @Test
    public void recreatedActivityKeepsThePageShown() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity activity = controller.get();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.left_drawer);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.navigation_access));
        idle();

        // recreate() destroys the activity and rebuilds it from its saved state as a new instance,
        // so the old reference is replaced. The assertions below then need the page, the title and
        // the button restored from that state.
        activity = controller.recreate().get();
        idle();
        assertTrue(page(activity) instanceof AccessFragment);
        assertEquals(activity.getString(R.string.menu_access), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }
}
