/*
 * Hosts the app's pages as fragments in one content frame, switched from a navigation drawer, and
 * drives one floating action button whose icon, position and click action follow the page shown.
 * Drawer choices go through selectPage, which replaces the frame's fragment without a back stack
 * entry, while addFragment pushes onto the back stack. After a push or pop, onBackStackChanged
 * looks up the fragment tagged "on" to reset the title and button. The fields for the series and
 * access mode are read by setVisibilityFabAndAction: the series when the button is clicked, the
 * access mode when the button is set up. Permission results are passed on to the access page.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registers itself in onCreate both as the drawer's item listener and as the fragment back stack
 * listener.
 */
public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Compared with mCurrentAccess when the access page's button is set up; any other value hides
     * the button there.
     */
    public static final String ACCESS_CAR = "Car";
    public static final String ACCESS_TRAIN = "Train";

    /**
     * Series codes matched against mCurrentSerie when the series button is clicked, to pick the
     * page to open.
     */
    public static final String SERIE_GP = "F1";
    public static final String SERIE_GP2 = "GP2";
    public static final String SERIE_POR = "POR";
    public static final String SERIE_R35 = "R35";
    public static final String SERIE_E_PRIX = "FE";
    /**
     * Starts at a value that matches neither access mode, so the access page shows no button until
     * setCurrentAccess is called and the button is refreshed.
     */
    private String mCurrentAccess = "empty";

    /**
     * The page last chosen from the drawer or restored after recreation; addFragment does not
     * change it, so it can differ from what the frame shows.
     */
    private Fragment fragment;


    private DrawerLayout mDrawerLayout;
    private NavigationView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private FrameLayout mFrame;
    private Toolbar mToolbar;

    private FloatingActionButton mFab;

    /**
     * Must be set before the series button is clicked, because a switch on a null String throws
     * NullPointerException.
     */
    private String mCurrentSerie;


    /**
     * Pairs a drawer entry's title with its icon resource id.
     */
    class NavItem {

        String mTitle;
        int mIcon;

        public NavItem(String title, int icon) {
            mTitle = title;
            mIcon = icon;
        }
    }


    private ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id lets onCreate find the fragment the system restores; the title is saved because
        // code sets it, not the fragment.
        if (fragment != null) outState.putInt("fragmentId", fragment.getId());
        outState.putCharSequence("title", getSupportActionBar().getTitle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_menu);

        if (savedInstanceState != null) {
            // super.onCreate has already re-added the saved fragments, so the lookup by id can
            // find the instance that was showing.
            fragment = getFragmentManager().findFragmentById(savedInstanceState.getInt("fragmentId"));
        }

        /*define*/
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerList = (NavigationView) findViewById(R.id.left_drawer);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFrame = (FrameLayout) findViewById(R.id.content_frame);

        // Makes the toolbar the support action bar, which the getSupportActionBar calls below
        // depend on.
        setSupportActionBar(mToolbar);
        mDrawerList.setNavigationItemSelectedListener(this);

        /*
        * config drawer */
        this.mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // shift the toolbar and content along with the drawer
                float moveFactor = (mDrawerList.getWidth() * slideOffset);


                mToolbar.setTranslationX(moveFactor);
                mFrame.setTranslationX(moveFactor);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The drawer icon is hidden while the drawer is open and brought back once it
                // closes; the menu is then rebuilt.
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                invalidateOptionsMenu();
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                invalidateOptionsMenu();
            }
        };

        // Without this the toggle gets no slide, open or close callbacks, so neither the icon nor
        // the translation would follow the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        //show home
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //icon
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        //intial main page
        getSupportActionBar().setTitle(getString(R.string.menu_program));


        // From API 21 the layout extends under the status bar, which is made transparent so the
        // toolbar shows through it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Lets onBackStackChanged reset the title and button after each push or pop.
        this.getFragmentManager().addOnBackStackChangedListener(this);

// on calcul la taille que pendras le drawer par rapport à la largeur de l'ecran
        DisplayMetrics metrics = new DisplayMetrics();
        Resources r = this.getResources();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Screen width in pixels is turned into dp, 56 dp is taken off, and the result is turned
        // back into pixels: 1080 px at density 3 is 360 dp, then 304 dp, then 912 px.
        float navWidth = (float) width / r.getDisplayMetrics().density;
        navWidth = navWidth - 56;
        int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, navWidth, r.getDisplayMetrics());
        ViewGroup.LayoutParams params = mDrawerList.getLayoutParams();
        params.width = newWidth;

        // A recreated activity keeps the page the system restored, with its title and button.
        if (savedInstanceState == null) {
            // On a fresh start the program page is shown first.
            fragment = new ProgramActivity();
            selectPage(fragment);
        } else {
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence("title"));
            // Click listeners are not saved with the state, so the button is rebuilt for the
            // restored page.
            setVisibilityFabAndAction(fragment);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item is checked here because returning false below would otherwise leave it
        // unselected.
        item.setChecked(true);

        // An unknown id keeps the previous fragment, which is shown again and its button rebuilt.
        switch (item.getItemId()) {
            case R.id.navigation_program:
                fragment = new ProgramActivity();
                getSupportActionBar().setTitle(getString(R.string.menu_program));
                break;
            case R.id.navigation_series:
                fragment = new SeriesActivity();
                getSupportActionBar().setTitle(getString(R.string.menu_series));
                break;
            case R.id.navigation_access:
                fragment = AccessFragment.newInstance();
                getSupportActionBar().setTitle(getString(R.string.menu_access));
                break;
            case R.id.navigation_services:
                fragment = new ServicesActivity();
                getSupportActionBar().setTitle(getString(R.string.menu_services));
                break;
            default:
                break;
        }

        selectPage(fragment);

        return false;
    }


    /**
     * The parameter hides the field, so the field is not updated here; callers in this class pass
     * the field itself.
     */
    public void selectPage(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // The tag "on" is how onBackStackChanged and onRequestPermissionsResult find the current
        // page; no back stack entry is added, so Back does not return to the previous drawer page.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "on").commit();
        // The commit is asynchronous, so the button is set from the given fragment rather than
        // from what the frame holds now.
        this.setVisibilityFabAndAction(fragment);

        /* call drawer function */
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public String getCurrentSerie() {
        return mCurrentSerie;
    }

    /**
     * The series button reads this when clicked, so a change takes effect without a refresh.
     */
    public void setCurrentSerie(String currentSerie) {
        this.mCurrentSerie = currentSerie;
    }

    /**
     * Read only when the access button is set up, so setVisibilityFabAndAction must run afterwards
     * for the button to change.
     */
    public void setCurrentAccess(String currentAccess) {
        this.mCurrentAccess = currentAccess;
    }

    /**
     * Uses the stored page, which after addFragment may not be the one on screen.
     */
    public void setVisibilityFabAndAction() {
        this.setVisibilityFabAndAction(this.fragment);
    }

    public void setVisibilityFabAndAction(final Fragment fragment) {
        // Each call first resets the button to visible at bottom end, so each branch only changes
        // what differs and stale settings never carry over.
        mFab.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
        lp.anchorGravity = Gravity.BOTTOM | GravityCompat.END;
        mFab.setLayoutParams(lp);

        // On the program page the button opens AlertActivity with request code 1.
        if (fragment instanceof ProgramActivity) {
            mFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_alert_white_24dp));
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                    startActivityForResult(intent, 1);
                }
            });

        } else if (fragment instanceof SeriesTabFragment) {
            mFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_in_browser_black_24dp));
            // The URL is chosen from mCurrentSerie at click time, not when the listener is set.
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url;

                    // Any other series opens the historic page.
                    switch (mCurrentSerie) {
                        case SERIE_GP:
                            url = "http://dev.racing-info.example/gp/url/f1/more.php";
                            break;
                        case SERIE_GP2:
                            url = "http://dev.racing-info.example/gp/url/gp2/more.php";
                            break;
                        case SERIE_POR:
                            url = "http://dev.racing-info.example/gp/url/porsche/more.php";
                            break;
                        case SERIE_E_PRIX:
                            url = "http://dev.racing-info.example/gp/url/fe/more.php";
                            break;
                        case SERIE_R35:
                            url = "http://dev.racing-info.example/gp/url/renault/more.php";
                            break;
                        default:
                            url = "http://dev.racing-info.example/gp/url/historic/more.php";
                            break;
                    }

                    // An ACTION_VIEW intent with an http URI hands the page to whichever app
                    // handles web links.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });

        } else if (fragment instanceof AccessFragment) {
            // On the access page the button moves to bottom start.
            lp.anchorGravity = Gravity.BOTTOM | GravityCompat.START;
            mFab.setLayoutParams(lp);

            // The mode is read once here; the listener installed below keeps that behaviour until
            // the button is set up again.
            switch (mCurrentAccess) {
                case ACCESS_CAR:
                    mFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_black_24dp));
                    mFab.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((AccessFragment) fragment).putInterestCarPointsOnMap();

                            // The pattern gives the abbreviated weekday, day of month and time to
                            // the second.
                            DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE dd, HH:mm:ss");
                            ((AccessFragment) fragment).mTvUpdate.setText(getString(R.string.access_car_parking_last_update_before) + " " + fmt.print(DateTime.now()));
                        }
                    });
                    break;
                case ACCESS_TRAIN:
                    mFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_in_browser_black_24dp));
                    mFab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label order matches the which index in the dialog callback: 0
                            // and 2 open web pages, 1 shows a detail dialog.
                            CharSequence labels[] = new CharSequence[]{
                                    getString(R.string.access_train_more_1),
                                    getString(R.string.access_train_more_2),
                                    getString(R.string.access_train_more_3)};

                            AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                            builder.setItems(labels, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dev.racing-info.example/gp/url/sncf/real-time.php"));
                                            startActivity(browserIntent);
                                            break;
                                        case 1:
                                            // An information dialog whose OK button does nothing
                                            // more than close it.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);

                                            builder.setMessage(R.string.access_train_more_2_detail)
                                                    .setTitle(R.string.access_train_more_2)
                                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                        }
                                                    });

                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();

                                            break;
                                        case 2:
                                            Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dev.racing-info.example/gp/url/sncf/pass.php"));
                                            startActivity(browserIntent2);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            builder.show();
                        }
                    });
                    break;
                default:
                    // Any other access mode, including the starting one, hides the button.
                    mFab.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Pages with no button action, such as the series list or services, hide the button.
            mFab.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike selectPage this pushes an entry so Back returns to the previous page, and the drawer
     * icon is turned off while deeper pages show.
     */
    public void addFragment(Fragment fragment, String tag) {
        this.mDrawerToggle.setDrawerIndicatorEnabled(false);
        this.setVisibilityFabAndAction(fragment);
        this.getFragmentManager().beginTransaction().addToBackStack("on").replace(R.id.content_frame, fragment, "on").commit();

    }

    @Override
    public void onBackStackChanged() {

        // The tag "on" finds whatever fragment now sits in the frame after a push or pop; only
        // series and program pages reset the title, others keep the current one.
        Fragment fragment = this.getFragmentManager().findFragmentByTag("on");

        if (fragment instanceof SeriesActivity)
            getSupportActionBar().setTitle(getString(R.string.menu_series));

        if (fragment instanceof ProgramActivity)
            getSupportActionBar().setTitle(getString(R.string.menu_program));

        setVisibilityFabAndAction(fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The access page asks through this activity, so its answer comes here and is handed on.
        Fragment fragment = this.getFragmentManager().findFragmentByTag("on");
        if (fragment instanceof AccessFragment)
            ((AccessFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // With nothing to pop, Back sends the task to the background instead of finishing the
        // activity, so it keeps its state.
        if (this.getFragmentManager().getBackStackEntryCount() == 0) {
            moveTaskToBack(true);
        } else {
            // popBackStack is asynchronous, so the count checked next still includes the entry
            // being popped: a count of 1 means the root page comes back and the drawer icon
            // returns.
            getFragmentManager().popBackStack();
            if (this.getFragmentManager().getBackStackEntryCount() == 1) {
                this.mDrawerToggle.setDrawerIndicatorEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
            } else {
                this.mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("ok", "ok");
        // The toggle needs configuration changes passed on to stay in step with the drawer.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home button taps to open or close the drawer; other items go to the
        // default handling.
        if (this.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
