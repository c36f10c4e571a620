/*
 * Shows a race-weekend schedule as a list: either four day tabs or one Formula E list, depending
 * on the mode held by the shared ModeManager. onCreateView loads the Program, enables the alarm
 * receiver, builds the day tabs and turns the four configured dates into day-of-year numbers. On
 * first launch it also posts a notification and starts the alarms. Tab picks, mode toggles, state
 * restore and first display all feed a day into setList, which picks that day's events, selects
 * the matching tab and rebuilds the adapter. A row click opens SeriesTabFragment for the series
 * taken from the mode or the event type.
 */
package azur.mobile.gpmonaco;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.program.Event;
import azur.mobile.gpmonaco.models.program.Program;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramActivity extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Day-of-year numbers of the four dates in Constants, set in onCreateView and matched against
     * in setList; only the day of year is kept, so the year in the strings plays no part in
     * matching.
     */
    private  int first_day;
    private  int second_day;
    private  int third_day;
    private  int fourth_day;
    /**
     * Bundle key for the tab index; onCreate reads it back with 999 as the fallback.
     */
    private final static String TAB_INDEX = "tabIndexSelected";

    private ListView list;
    private Program program;
    private TabLayout tabLayout;
    /**
     * Series codes handed to SeriesTabFragment when a row is clicked.
     */
    public static final String SERIE_GP2 = "GP2";
    public static final String SERIE_GP = "F1";
    public static final String SERIE_R35 = "R35";
    public static final String SERIE_E_PRIX = "FE";
    public static final String SERIE_POR = "POR";
    /**
     * Position of the tab last picked or restored; while null, setList falls back to today's date.
     */
    private Integer tabIndexSelected;

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView hour;
        TextView detail;
        TextView type;
        ImageView imageView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate( R.layout.program_activity, container, false);
        program = Program.getProgram(getActivity());
        ComponentName receiver = new ComponentName(getActivity(), AlarmReceiver.class);
        PackageManager pm = getActivity().getPackageManager();

        // Turns the AlarmReceiver component on at runtime; DONT_KILL_APP keeps the app process
        // running while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        
        list = (ListView) view.findViewById(R.id.program_list);
        list.setSelector(R.color.transparent);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Tabs only need their text labels here; the listener reads the day fields, which are
        // filled just below, when a tab is later picked.
        setupTabLayout();
        ModeSetup(view);
        DateTimeFormatter toDate = DateTimeFormat.forPattern("dd/MM/yyyy");
        first_day = toDate.parseDateTime(Constants.f1_first_day).getDayOfYear();
        second_day = toDate.parseDateTime(Constants.f1_second_day).getDayOfYear();
        third_day = toDate.parseDateTime(Constants.f1_third_day).getDayOfYear();
        fourth_day = toDate.parseDateTime(Constants.f1_fourth_day).getDayOfYear();

        setHasOptionsMenu(true);



        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        // The alarm_was_set flag gates the first-launch notification and the alarm setup; while it
        // reads false, both run each time the view is created.
        Boolean alarm_was_set = sharedPref.getBoolean(getResources().getString(R.string.alarm_was_set), false);

         if (!alarm_was_set) {
            setFirstNotif();
            NotificationManager.getSharedInstance(getActivity()).initAlarms();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the mode item is looked up; setting its title through setupActionModeTitle also
        // reloads the list for the current tab.
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_mode);
        setupActionModeTitle(menuItem);
    }

    /**
     * Flips the shared mode, then refreshes the title and list, and swaps the header and tabs. It
     * returns true for every item, so all menu selections are treated as handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_mode) {
            ModeManager.getInstance().toggle();
            setupActionModeTitle(item);
            ModeSetup(getView());
        }

        return true;
    }
    /**
     * Series code of the last clicked row; it is a field, so a click that matches no case passes
     * on the previous value, which starts as null.
     */
    private String currentSerie = null;

    /**
     * In Formula E mode every row maps to FE. In F1 mode the selected tab picks the day's event
     * list, and the clicked position indexes into it; this lines up because setList selects the
     * same tab whose events it loads.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Mode mode = ModeManager.getInstance().getMode();
        switch (mode) {
            case FormulaE:
                currentSerie = SERIE_E_PRIX;
                break;
            case F1:
                ArrayList<Event> arrayEvent = null;
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        arrayEvent = program.getEventArrayFirstDay();
                        break;
                    case 1:
                        arrayEvent = program.getEventArraySecondDay();
                        break;
                    case 2:
                        arrayEvent = program.getEventArrayThirdDay();
                        break;
                    case 3:
                        arrayEvent = program.getEventArrayFourthDay();
                        break;
                }

                // Positions match the adapter because getEventArray copies events one for one, in
                // order.
                Event e = arrayEvent.get(position);
                String type = e.getType();
                // The type is a resource name; for example "name_gp2" gives "GP2". Unlisted types
                // leave currentSerie unchanged.
                switch (type) {
                    case "name_f1":
                        currentSerie = SERIE_GP;
                        break;
                    case "name_gp2":
                        currentSerie = SERIE_GP2;
                        break;
                    case "name_renault":
                        currentSerie = SERIE_R35;
                        break;
                    case "name_porsche":
                        currentSerie = SERIE_POR;
                        break;
                }
        }

        // The host activity must be a MenuActivity for this cast to succeed.
        SeriesTabFragment frag = SeriesTabFragment.newInstance(currentSerie, false);
        ((MenuActivity)getActivity()).addFragment(frag, "SeriesTab");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written only once a tab has been chosen; when it is absent, onCreate reads
        // 999 and turns it back into null.
        if (tabIndexSelected != null) {
            outState.putInt(TAB_INDEX, tabIndexSelected);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start there is no bundle, so tabIndexSelected stays null.
        if (savedInstanceState != null) {
            // 999 means no tab index was saved
            tabIndexSelected = savedInstanceState.getInt(TAB_INDEX, 999);
            if (tabIndexSelected == 999) {
                tabIndexSelected = null;
            }
        }
    }

    /**
     * Runs after onCreateView, so the day fields are already set. For example, a restored index of
     * 2 calls setList with third_day and selects tab 2; with no index, null makes setList use
     * today's date.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tabIndexSelected != null) {
            switch (tabIndexSelected) {
                case 0 :
                    setList(program, first_day);
                    break;
                case 1:
                    setList(program, second_day);
                    break;
                case 2:
                    setList(program, third_day);
                    break;
                case 3 :
                    setList(program, fourth_day);
                    break;
            }
        } else {
            setList(program, null);
        }
    }


    /**
     * Posts a one-off notification that uses the first-launch message as both its short text and
     * its expanded text; it clears when tapped. ID 0 means a later notify with ID 0 replaces it.
     */
    public void setFirstNotif() {

        Notification.Builder mBuilder =
                new Notification.Builder(getActivity())
                        .setSmallIcon(R.drawable.notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getActivity().getResources(),
                                R.drawable.ic_launcher))
                        .setContentTitle("")
                        .setContentText(getString(R.string.notification_first_launch_message))
                        .setAutoCancel(true)
                        .setStyle(new Notification.BigTextStyle().bigText(getString(R.string.notification_first_launch_message)));

        // Fully qualified, because the simple name NotificationManager refers to this package's
        // class, used in onCreateView.
        android.app.NotificationManager notificationManager = (android.app.NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * The title names the other mode: the GP label in Formula E mode and the e-Prix label
     * otherwise. It then maps the saved tab index to its day and reloads the list; a null index
     * lets setList use today.
     */
    public void setupActionModeTitle(MenuItem item) {
        Mode mode = ModeManager.getInstance().getMode();

        if (mode == Mode.FormulaE) {
            item.setTitle(getString(R.string.menu_gp));
        }
        else {
            item.setTitle(getString(R.string.menu_eprix));
        }
        Integer day = null;
        if (tabIndexSelected != null) {
            switch (tabIndexSelected) {
                case 0 :
                    day = first_day;
                    break;
                case 1:
                    day = second_day;
                    break;
                case 2:
                    day = third_day;
                    break;
                case 3 :
                    day = fourth_day;
                    break;
            }
        }
        setList(program, day);
    }

    /**
     * In Formula E mode the image header is shown and the tabs are hidden, and in F1 mode the
     * reverse. Views are found under the given root, so this works both on the new view and on
     * getView() after a toggle.
     */
    public void ModeSetup(View v) {
        TabLayout tabLayout = (TabLayout)v.findViewById(R.id.tabLayout);
        RelativeLayout relativeLayout = (RelativeLayout)v.findViewById(R.id.ll_image_header);

        if (ModeManager.getInstance().getMode() == Mode.FormulaE) {
            tabLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the four tab labels in the order of the Constants dates. A French locale gets day
     * then month name ("dd MMMM"), and any other gets "MMMM, dd". Month names follow the default
     * locale, because the formatters are given none.
     */
    public ArrayList<String> getAdapterDay() {

        ArrayList<String> list = new ArrayList<>();
        DateTimeFormatter toDate = DateTimeFormat.forPattern("dd/MM/yyyy");
        DateTimeFormatter toString;

        if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
           toString = DateTimeFormat.forPattern("dd MMMM");
        } else {
           toString = DateTimeFormat.forPattern("MMMM, dd");
        }

        DateTime date1, date2, date3, date4;

        date1 = toDate.parseDateTime(Constants.f1_first_day);
        date2 = toDate.parseDateTime(Constants.f1_second_day);
        date3 = toDate.parseDateTime(Constants.f1_third_day);
        date4 = toDate.parseDateTime(Constants.f1_fourth_day);

        list.add(toString.print(date1));
        list.add(toString.print(date2));
        list.add(toString.print(date3));
        list.add(toString.print(date4));

        return list;

    }

    /**
     * Tabs are added in date order, so tab position n stands for the nth day. Picking a tab stores
     * its index and loads that day; unselect and reselect are ignored.
     */
    public void setupTabLayout() {
        ArrayList<String> list = getAdapterDay();

        tabLayout.addTab(tabLayout.newTab().setText(list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(list.get(3)));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndexSelected = tab.getPosition();
                switch (tab.getPosition()) {

                    case 0:
                        setList(program, first_day);
                        break;
                    case 1:
                        setList(program, second_day);
                        break;
                    case 2:
                        setList(program, third_day);
                        break;
                    case 3:
                        setList(program, fourth_day);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

    }

    /**
     * Makes a new Event for each entry, copying hour, detail, timestamp, type and duration, so the
     * adapter gets copies in the same order; an empty input gives an empty list.
     */
    private ArrayList<Item> getEventArray(ArrayList<Event> entry) {
        ArrayList<Item> arrayEventsSeparators = new ArrayList<>();

        for (int i = 0; i < entry.size(); i++) {
            Event currentEvent = new Event();
            currentEvent.setHour(entry.get(i).getHour());
            currentEvent.setDetail(entry.get(i).getDetail());
            currentEvent.setTimestamp(entry.get(i).getTimestamp());
            currentEvent.setType(entry.get(i).getType());
            currentEvent.setDuration(entry.get(i).getDuration());

            arrayEventsSeparators.add(currentEvent);
        }
        return arrayEventsSeparators;
    }

    /**
     * Inner class, so it uses the fragment's getActivity() and getResources() to inflate rows and
     * resolve resource names.
     */
    public class ProgramAdapter extends ArrayAdapter<Item> {

        private Context context;
        private LayoutInflater vi;
        private ArrayList<Item> items;

        public ProgramAdapter(Context context, ArrayList<Item> items) {
            super(context, 0,items);
            this.context = context;
            this.items = items;
            vi = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//vi est un LayoutInflater
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder mViewHolder = null;

            // A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
            // reads the holder back instead.
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.program_itemcategorie, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.hour = (TextView) v.findViewById(R.id.program_hour_categorie);
                mViewHolder.detail = (TextView) v.findViewById(R.id.program_detail_categorie);
                mViewHolder.type = (TextView) v.findViewById(R.id.program_type_categorie);
                mViewHolder.imageView = (ImageView) v.findViewById(R.id.program_image_categorie);


                v.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) v.getTag();
            }
            Item i = items.get(position);
            if (i != null) {
                if (i.isSeparator()) {

                } else {
                    Event event = (Event)i;
                    if (event != null) {
                        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/BLANCH_CAPS.otf");
                        mViewHolder.hour.setTypeface(myFont);
                        mViewHolder.hour.setText(event.getHour());

                        // Detail and type hold resource names looked up at runtime
                        mViewHolder.detail.setText(getResources().getString(getResources().getIdentifier(event.getDetail(), "string", "azur.mobile.gpmonaco")));
                        // getIdentifier returns 0 when no string has that name, and getString(0)
                        // then throws Resources.NotFoundException.
                        mViewHolder.type.setText(getResources().getString(getResources().getIdentifier(event.getType(), "string", "azur.mobile.gpmonaco")));
                        // The same type name picks a drawable of that name as the row icon.
                        mViewHolder.imageView.setImageResource(getResources().getIdentifier(event.getType(), "drawable", "azur.mobile.gpmonaco"));
                    }
                }
            }
            return v;
        }
    }


    /**
     * A null day becomes today's day of year. Formula E mode ignores the day. Otherwise the day is
     * matched against the four fields, and any other value, such as a today that falls outside the
     * weekend, lands on the fourth tab. select() can fire onTabSelected, which calls setList again
     * with the same day; that pass finds the tab already selected, so the calls stop there.
     */
    private void setList(Program program, Integer day) {

        DateTime now = new DateTime();
        if (day == null) {
            day = now.getDayOfYear();
        }

        ArrayList<Item> arrayEventsSeparators = null;

        if (ModeManager.getInstance().getMode() == Mode.FormulaE) {
            arrayEventsSeparators  = getEventArray(program.getEventArrayFE());
        } else if (day == first_day) {
            tabLayout.getTabAt(0).select();
            arrayEventsSeparators = getEventArray(program.getEventArrayFirstDay());
        } else if (day == second_day) {
            tabLayout.getTabAt(1).select();
            arrayEventsSeparators = getEventArray(program.getEventArraySecondDay());
        } else if (day == third_day) {
            tabLayout.getTabAt(2).select();
            arrayEventsSeparators = getEventArray(program.getEventArrayThirdDay());
        } else {
            tabLayout.getTabAt(3).select();
            arrayEventsSeparators = getEventArray(program.getEventArrayFourthDay());
        }

        // Each call builds a new adapter and registers this fragment again as the click listener.
        ProgramAdapter adapterCategories = new ProgramAdapter(getActivity(), arrayEventsSeparators);
        list.setAdapter(adapterCategories);
        list.setOnItemClickListener(this);

    }


}
