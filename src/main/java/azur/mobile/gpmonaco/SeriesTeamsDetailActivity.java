/*
 * Shows one team and its two drivers. onCreateView rebuilds the Team from the arguments written by
 * SeriesTeamsActivity and loads the drivers of the same series from JSON. It keeps only the
 * drivers whose id equals one of the team's two driver ids and whose team id matches the team's
 * id. setGraphics then fills the layout from that list, and any toolbar menu item goes back.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.series.Driver;
import azur.mobile.gpmonaco.models.series.Team;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesTeamsDetailActivity extends Fragment {

    private String currentSerie;
    private Team currentTeam;
    private ArrayList<Driver> currentDriversArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.series_teams_listitem_detail, container, false);

        Bundle arguments = getArguments();
        currentSerie = arguments.getString("serie");
        String id_team = arguments.getString("id_team");
        String type = arguments.getString("type");
        String name = arguments.getString("name");
        // Both driver id defaults apply only when the key is missing from the arguments.
        int id_driver_1 = arguments.getInt("id_driver_1", 10000);
        int id_driver_2 = arguments.getInt("id_driver_2", 10000);
        String photo = arguments.getString("photo");
        String logo = arguments.getString("logo");

        currentTeam = new Team(id_team, type, name, id_driver_1, id_driver_2, photo, logo);
        currentDriversArray = new ArrayList<>();

        ArrayList<Driver> bigDriversArray = getDriversArray(currentSerie);

        // A driver is kept only if its own team id also equals this team's id, so a driver id
        // shared across teams is not picked up. The list follows the order of the drivers file,
        // not the order of id_driver_1 and id_driver_2.
        for (Driver d : bigDriversArray) {

            if (d.getId() == currentTeam.getId_driver_1() && d.getId_team().equals(currentTeam.getId_team()))
                currentDriversArray.add(d);
            else if (d.getId() == currentTeam.getId_driver_2() && d.getId_team().equals(currentTeam.getId_team()))
                currentDriversArray.add(d);
        }
        setGraphics(view);
        setHasOptionsMenu(true);

        return view;
    }

    // Handle toolbar menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every menu item leads back to the previous screen, and the click is reported as handled.
        getActivity().onBackPressed();
        return true;
    }

    // Set correct images / photos / data
    private void setGraphics(View view) {
        ImageView logo = (ImageView) view.findViewById(R.id.series_teams_list_detail_logo);
        TextView name = (TextView) view.findViewById(R.id.series_teams_list_detail_name);
        ImageView car = (ImageView) view.findViewById(R.id.series_teams_list_detail_car);
        ImageView driver_1 = (ImageView) view.findViewById(R.id.series_teams_list_detail_driver1);
        ImageView driver_2 = (ImageView) view.findViewById(R.id.series_teams_list_detail_driver2);
        TextView name_driver_1 = (TextView) view.findViewById(R.id.series_teams_list_detail_driver1_name);
        TextView name_driver_2 = (TextView) view.findViewById(R.id.series_teams_list_detail_driver2_name);

        if (currentTeam != null) {
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BLANCH_CAPS.otf");
            name.setTypeface(font);
            name_driver_1.setTypeface(font);
            name_driver_2.setTypeface(font);
            name.setText(currentTeam.getName());

            // At least two matched drivers are required. With fewer, only the team name is shown,
            // and the logo, car and driver images and names stay as the layout defines them.
            if (currentDriversArray != null  && !currentDriversArray.isEmpty() && currentDriversArray.size() > 1) {
                name_driver_1.setText(currentDriversArray.get(0).getName());
                name_driver_2.setText(currentDriversArray.get(1).getName());
                Utils.setImage(getActivity(), driver_1, currentDriversArray.get(0).getPhoto_name(), false);
                Utils.setImage(getActivity(), driver_2, currentDriversArray.get(1).getPhoto_name(), false);
                Utils.setImage(getActivity(), logo, currentTeam.getLogo(), true);
                // The car image comes from the first driver in the matched list.
                Utils.setImage(getActivity(), car, currentDriversArray.get(0).getCar_name(), false);
            }
        }
    }

    // Get drivers JSON array & parse it
    private ArrayList<Driver> getDriversArray(String serie) {

        JSONArray drivers;
        ArrayList<Driver> bigDriversArray = new ArrayList<>();
        ArrayList<Driver> driversArray = new ArrayList<>();

        try {
            // Reads the stored drivers file named by Constants.filename_drivers, falling back to
            // the bundled drivers.json asset when that read is empty.
            String jsonString = Utils.convertStreamToString(getActivity(), Constants.filename_drivers);

            if (jsonString.isEmpty()) {
                jsonString = Utils.convertStreamToString(getActivity().getAssets().open("series/drivers.json"));
            }
            JSONObject jsonData = new JSONObject(jsonString);
            drivers = jsonData.getJSONArray("drivers");

            for (int i = 0; i < drivers.length(); i++) {
                JSONObject jsonDrivers = drivers.getJSONObject(i);
                Driver driver = new Driver(jsonDrivers);
                bigDriversArray.add(driver);
            }

            // Only drivers whose type equals the series, ignoring case, are returned. A parse or
            // read failure is printed and leaves the result with whatever was kept before it,
            // usually empty.
            for (Driver driver : bigDriversArray) {

                if (driver.getType().equalsIgnoreCase(serie)) {
                    driversArray.add(driver);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return driversArray;
    }
}
