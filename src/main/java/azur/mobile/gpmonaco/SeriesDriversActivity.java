/*
 * Lists the drivers of one series named by the fragment arguments "serie" and "historic", and on a
 * row tap opens a detail fragment for that driver. onCreateView sets the window and action-bar
 * titles, loads the drivers through getArray and attaches the inner adapter only when the list is
 * non-empty, so that the empty layout shows otherwise. getArray prefers the downloaded drivers
 * file, falls back to the bundled asset, and keeps the drivers whose type matches the series code.
 * In historic mode rows show a championship and team line instead of an arrow, and no click
 * listener is installed.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.series.Driver;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDriversActivity extends Fragment {
    private String currentSerie;

    private ArrayList<Driver> arrayDrivers;
    private RelativeLayout empty;
    private ListView list;
    /**
     * Read from the "historic" argument; it changes the row content and turns off driver
     * navigation.
     */
    private Boolean isHistoric = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.series_drivers_activity, container, false);
        // The "serie" argument is required: setCustomTitles calls a method on it and
        // setActivityTitle switches on it.
        currentSerie = getArguments().getString("serie");

        isHistoric = getArguments().getBoolean("historic");

        setCustomTitles(currentSerie);
        arrayDrivers = getArray(currentSerie);
        list = (ListView) view.findViewById(R.id.series_drivers_list);
        empty = (RelativeLayout) view.findViewById(R.id.serie_driver_empty);
        // With no adapter set, as happens below for an empty result, the ListView displays this
        // empty layout instead.
        list.setEmptyView(empty);

        if (!isHistoric) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view,
                                        final int i, final long l) {
                    Driver driverClicked = new Driver();
                    // The tapped driver is found by matching the row's displayed name
                    // case-insensitively; the loop does not stop at a match, so with duplicate
                    // names the last one in arrayDrivers wins.
                    String name = ((TextView) view.findViewById(R.id.series_drivers_list_name))
                            .getText().toString();

                    for (Driver d : arrayDrivers) {
                        if (d.getName().equalsIgnoreCase(name)) {
                            driverClicked = d;
                        }
                    }

                    // Navigation happens only if the lookup replaced the placeholder Driver with
                    // one that has a name.
                    if (driverClicked.getName() != null) {
                        // Every driver field the detail fragment needs is copied into its
                        // arguments under fixed keys, together with the series code; "helmet" and
                        // "car" carry the helmet and car names from the Driver.
                        final Bundle arguments = new Bundle();
                        final SeriesDriversDetailActivity fragment =
                                new SeriesDriversDetailActivity();
                        arguments.putString("serie", currentSerie);
                        arguments.putInt("id_driver", driverClicked.getId());
                        arguments.putString("type", driverClicked.getType());
                        arguments.putInt("number", driverClicked.getNumber());
                        arguments.putString("name", driverClicked.getName());
                        arguments.putInt("world_championship",
                                driverClicked.getWorld_championship());
                        arguments.putString("id_team", driverClicked.getId_team());
                        arguments.putInt("id_nationality", driverClicked.getId_nationality());
                        arguments.putString("photo_name", driverClicked.getPhoto_name());
                        arguments.putString("helmet", driverClicked.getHelmet_name());
                        arguments.putString("car", driverClicked.getCar_name());
                        arguments.putString("age", driverClicked.getAge());
                        arguments.putString("victory_count", driverClicked.getVictory_count());
                        fragment.setArguments(arguments);
                        ((MenuActivity) getActivity()).addFragment(fragment,
                                "SeriesDriversDetail");
                    }
                }
            });
        }

        // The adapter is attached only for a non-empty list, leaving the empty view visible
        // otherwise.
        if (arrayDrivers != null && !arrayDrivers.isEmpty()) {
            final SeriesDriversAdapter adapter = new SeriesDriversAdapter(getActivity(),
                    arrayDrivers);

            list.setAdapter(adapter);
        }
        setActivityTitle();
        return view;
    }

    public void setActivityTitle() {
        // Sets the support action bar title by exact, case-sensitive match; besides the series
        // codes it handles the historic category codes "HA" to "HG", and any other code,
        // SERIE_HISTORIC included, leaves the title unchanged.
        switch (currentSerie) {
            case SeriesActivity.SERIE_E_PRIX:
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_fe));
                break;

            case SeriesActivity.SERIE_GP2:
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_gp2));
                break;

            case SeriesActivity.SERIE_GP:
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_f1));
                break;

            case SeriesActivity.SERIE_R35:
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_renault));
                break;

            case SeriesActivity.SERIE_POR:
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_porsche));
                break;

            case "HA":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_ha_red));
                break;

            case "HB":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_hb_red));
                break;

            case "HC":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_hc_red));
                break;

            case "HD":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_hd_red));
                break;

            case "HE":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_he_red));
                break;

            case "HF":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_hf_red));
                break;

            case "HG":
                ((MenuActivity) getActivity()).getSupportActionBar()
                        .setTitle(getString(R.string.name_hg_red));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setCustomTitles(String serie) {
        // Sets the activity's own title, matching codes case-insensitively; Porsche and Renault
        // use their _red strings here, and the historic category codes match no branch.
        if (serie.equalsIgnoreCase(SeriesActivity.SERIE_GP)) {
            getActivity().setTitle(getString(R.string.name_f1));
        } else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_GP2)) {
            getActivity().setTitle(getString(R.string.name_gp2));
        } else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_POR)) {
            getActivity().setTitle(getString(R.string.name_porsche_red));
        } else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_R35)) {
            getActivity().setTitle(getString(R.string.name_renault_red));
        } else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_E_PRIX)) {
            getActivity().setTitle(getString(R.string.name_fe));
        } else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_HISTORIC)) {
            getActivity().setTitle(getString(R.string.name_historic));
        }
    }

    private ArrayList<Driver> getArray(String serie) {
        ArrayList<Driver> bigDriversArray = new ArrayList<>();
        ArrayList<Driver> driversArray = new ArrayList<>();

        try {
            // Utils reads the stored drivers file first, and the check below decides whether the
            // bundled asset is needed instead.
            String jsonString = Utils.convertStreamToString(getActivity(),
                    Constants.filename_drivers);

            // Si on n'a pas encore téléchargé et enregistré de données
            if (jsonString.isEmpty())
                jsonString = Utils.convertStreamToString(getActivity().getAssets()
                        .open("series/drivers.json"));

            // Both sources must hold an object with a "drivers" array, each element of which is
            // turned into a Driver.
            JSONArray drivers = new JSONObject(jsonString).getJSONArray("drivers");

            for (int i = 0; i < drivers.length(); i++) {
                Driver driver = new Driver(drivers.getJSONObject(i));
                bigDriversArray.add(driver);
            }

            for (Driver driver : bigDriversArray) {
                // Driver type is compared case-insensitively with the series code, so "f1" and
                // "F1" both match SERIE_GP.
                if (driver.getType().equalsIgnoreCase(serie)) {
                    driversArray.add(driver);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any exception the stack trace is printed and the list as built so far is returned; a
        // parse failure leaves it empty, so the empty view appears.
        return driversArray;
    }

    /**
     * ArrayAdapter over the filtered drivers; the resource id 0 passed to super goes unused
     * because getView inflates each row itself.
     */
    public class SeriesDriversAdapter extends ArrayAdapter<Driver> {

        private Context context;
        private LayoutInflater vi;
        private ArrayList<Driver> items;

        public SeriesDriversAdapter(Context context, ArrayList<Driver> items) {
            super(context, 0, items);
            this.context = context;
            this.items = items;
            this.vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            Driver driver = items.get(position);

            if (driver != null) {
                // A fresh row is inflated on each call, even when convertView is given, so no
                // state from a recycled row carries over.
                v = vi.inflate(R.layout.series_drivers_listitem, null);

                CircularTextView number = (CircularTextView) v.findViewById(
                        R.id.series_drivers_list_number);
                ImageView photo = (ImageView) v.findViewById(R.id.series_drivers_list_photo);
                TextView name = (TextView) v.findViewById(R.id.series_drivers_list_name);
                TextView description = (TextView) v.findViewById(R.id.description_historic);
                ImageView iconArrow = (ImageView) v
                        .findViewById(R.id.arrow_list_driver_item);

                // Historic rows swap the navigation arrow for a line such as "<world championship>
                // - <team id>".
                if (isHistoric) {
                    iconArrow.setVisibility(View.GONE);
                    description.setVisibility(View.VISIBLE);
                    description
                            .setText(driver.getWorld_championship() + " - " + driver.getId_team());
                }
                // The font is loaded from assets again for every row that is built.
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/BLANCH_CAPS.otf");

                name.setTypeface(font);
                name.setText(driver.getName());
                number.setText(String.valueOf(driver.getNumber()));
                number.setStrokeWidth(1);
                number.setStrokeColor("#000000");
                // Masking with 0xFFFFFF drops the alpha byte so that %06X yields a six-digit
                // "#RRGGBB" string; for example 0xFFEEEEEE becomes "#EEEEEE".
                final String greyBackground = String.format("#%06X", ContextCompat.getColor(getActivity(), R.color.greyBackground) & 0xFFFFFF);
                number.setSolidColor(greyBackground );

                // The photo is loaded through Utils only when the row layout provides the photo
                // view.
                if (photo != null) {
                    Utils.setImage(getActivity(), photo, driver.getPhoto_name(), true);
                }
            }

            // When items holds null at this position, convertView is returned unchanged.
            return v;
        }
    }
}
