/*
 * Shows the detail page for one driver. onCreateView rebuilds a Driver from the fragment
 * arguments, loads every team from JSON and every nationality from a bundled XML file, and keeps
 * the team and nationality whose ids match the driver. Those matches are stored in fields that
 * setGraphics reads, so both lookups must finish before setGraphics runs. Any toolbar menu item
 * simply goes back to the previous screen.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.series.Driver;
import azur.mobile.gpmonaco.models.series.Nationality;
import azur.mobile.gpmonaco.models.series.Team;
import azur.mobile.gpmonaco.sax.Series_NationalitiesParserXMLHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SeriesDriversDetailActivity extends Fragment {

    private String serie;
    private Driver currentDriver;
    private Team currentTeam;
    /**
     * Both stay null when no team or nationality matches the driver, and setGraphics checks for
     * that before using them.
     */
    private Nationality currentNationality;

    private ArrayList<Team> arrayTeams;
    private ArrayList<Nationality> arrayNationalities;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.series_drivers_listitem_detail, container, false);

        Bundle arguments = getArguments();
        serie = arguments.getString("serie");
        // Each getInt fallback is used only when its key is absent from the arguments. The string
        // extras are passed to Driver exactly as read, so a missing key gives null.
        int id = arguments.getInt("id_driver", 100000);
        String type = arguments.getString("type");
        int number = arguments.getInt("number", 100000000);
        String name = arguments.getString("name");
        int world_champs = arguments.getInt("world_championship", 100000000);
        String id_team = arguments.getString("id_team");
        int id_nationality = arguments.getInt("id_nationality", 1000000000);
        String photo = arguments.getString("photo_name");
        String helmet = arguments.getString("helmet");
        String car = arguments.getString("car");
        String age = arguments.getString("age");
        String victory_count = arguments.getString("victory_count");

        currentDriver = new Driver(id, type, number, name, world_champs, id_team, id_nationality, photo, helmet, car, age, victory_count);

        arrayTeams = getTeamsArray();
        arrayNationalities = getNationalitiesArray();

        // The team id is turned into a String so it can be compared with the driver's String team
        // id. The first match wins; with no match currentTeam stays null.
        for (Team t : arrayTeams) {

            if (String.valueOf(t.getId_team()).equals(currentDriver.getId_team())) {
                currentTeam = t;
                break;
            }
        }
        // Nationality ids are compared as ints. The first match wins; with no match, or no
        // nationalities read, currentNationality stays null and no flag is set.
        if (arrayNationalities != null) for (Nationality n : arrayNationalities) {

            if (n.getId_nationality() == currentDriver.getId_nationality()) {
                currentNationality = n;
                break;
            }
        }
        // setHasOptionsMenu lets onOptionsItemSelected receive toolbar clicks. setGraphics must
        // come after the team and nationality lookups above.
        setHasOptionsMenu(true);
        getActivity().setTitle(currentDriver.getName());
        setGraphics(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Handle toolbar menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whatever its id, triggers back navigation and is reported as handled by
        // returning true.
        super.onOptionsItemSelected(item);
        getActivity().onBackPressed();
        return true;
    }

    // Set correct images / photos / data
    private void setGraphics(View view) {

        CircularTextView number = (CircularTextView) view.findViewById(R.id.series_drivers_list_detail_number);
        ImageView photo = (ImageView) view.findViewById(R.id.series_drivers_list_detail_photo);
        ImageView flag = (ImageView) view.findViewById(R.id.series_drivers_list_detail_flag);
        TextView name = (TextView) view.findViewById(R.id.series_drivers_list_detail_name);
        TextView team = (TextView) view.findViewById(R.id.series_drivers_list_detail_team);
        TextView wc = (TextView) view.findViewById(R.id.series_drivers_list_detail_wc);
        ImageView helmet = (ImageView) view.findViewById(R.id.series_drivers_list_detail_helmet);
        ImageView car = (ImageView) view.findViewById(R.id.series_drivers_list_detail_car);
        TextView age = (TextView) view.findViewById(R.id.series_drivers_list_detail_age);
        TextView victoryCount = (TextView) view.findViewById(R.id.series_drivers_list_detail_victory_count);
        TextView ageStatic = (TextView) view.findViewById(R.id.series_drivers_list_detail_age_static);
        TextView teamStatic = (TextView) view.findViewById(R.id.series_drivers_list_detail_team_static);
        TextView victoryCountStatic = (TextView) view.findViewById(R.id.series_drivers_list_detail_victory_count_static);
        TextView victoryMonacoStatic = (TextView) view.findViewById(R.id.series_drivers_list_detail_wc_static);

        // Text, fonts and the number badge are filled only when both the team and the nationality
        // were found. The images below are set in every case.
        if (currentTeam != null && currentNationality != null) {
            System.out.println("number == " + currentDriver.getNumber() + " photo == " + currentDriver.getPhoto_name() + " flag == " + currentNationality.getPhoto_flag() + " helmet == " + currentDriver.getHelmet_name() + " car == " + currentDriver.getCar_name());
            name.setText(currentDriver.getName());
            // The font is loaded from assets on each call.
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BLANCH_CAPS.otf");
            name.setTypeface(font);

            if (currentTeam.getName().isEmpty()) {
                teamStatic.setVisibility(View.GONE);
                team.setVisibility(View.GONE);
            }
            else {
                team.setText(currentTeam.getName());
            }

            if (currentDriver.getAge().isEmpty()) {
                ageStatic.setVisibility(View.GONE);
                age.setVisibility(View.GONE);
            }
            else {
                // The age argument is split on "-" into three integers read as year, month and
                // day. A part that is not a number throws NumberFormatException here.
                String[] splittedAge = currentDriver.getAge().split("-");
                DateTime startDate = new DateTime(Integer.parseInt(splittedAge[0]), Integer.parseInt(splittedAge[1]), Integer.parseInt(splittedAge[2]), 0, 0);
                DateTime endDate = new DateTime();
                // yearsBetween counts only whole years completed up to now. If the birthday has
                // not come yet this year, the age is one less than the difference of the year
                // values.
                Years y = Years.yearsBetween(startDate, endDate);
                age.setText(String.valueOf(y.getYears()));
            }

            if (currentDriver.getVictory_count().isEmpty()) {
                victoryCountStatic.setVisibility(View.GONE);
                victoryCount.setVisibility(View.GONE);
            }
            else {
                victoryCount.setText(currentDriver.getVictory_count());
            }

            if (String.valueOf(currentDriver.getWorld_championship()).isEmpty()) {
                victoryMonacoStatic.setVisibility(View.GONE);
                wc.setVisibility(View.GONE);
            }
            else {
                wc.setText(Integer.toString(currentDriver.getWorld_championship()));
            }

            number.setText(String.valueOf(currentDriver.getNumber()));
            number.setStrokeWidth(1);
            number.setStrokeColor("#000000");
            // The mask keeps only the RGB bits and drops alpha, so a resolved colour 0xFF808080
            // becomes the string "#808080" expected by setSolidColor.
            String greyBackground = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getActivity(), R.color.greyBackground)));
            number.setSolidColor(greyBackground);
        }

        // The flag image is set only when a nationality matched; the helmet, photo and car images
        // are always requested.
        Utils.setImage(getActivity(), helmet, currentDriver.getHelmet_name(), false);
        Utils.setImage(getActivity(), photo, currentDriver.getPhoto_name(), false);
        if (currentNationality != null)
            Utils.setImage(getActivity(), flag, currentNationality.getPhoto_flag(), false);
        Utils.setImage(getActivity(), car, currentDriver.getCar_name(), false);

        // A car named "car_default.png", in any letter case, or an empty car name is scaled with
        // FIT_CENTER; other car images keep the layout's scale type.
        if (currentDriver.getCar_name().equalsIgnoreCase("car_default.png") || currentDriver.getCar_name().isEmpty())
            car.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    // Get teams JSON array & parse it
    private ArrayList<Team> getTeamsArray() {

        JSONArray teams;
        ArrayList<Team> bigTeamsArray = new ArrayList<>();

        // The team list is first read from the stored file named by Constants.filename_teams. An
        // empty result falls back to the teams.json asset bundled with the app.
        try {
            String jsonString = Utils.convertStreamToString(getActivity(), Constants.filename_teams);

            if (jsonString.isEmpty()) {
                jsonString = Utils.convertStreamToString(getActivity().getAssets().open("series/teams.json"));
            }
            JSONObject jsonData = new JSONObject(jsonString);
            teams = jsonData.getJSONArray("teams");

            for (int i = 0; i < teams.length(); i++) {
                JSONObject jsonTeams = teams.getJSONObject(i);
                Team team = new Team(jsonTeams);
                bigTeamsArray.add(team);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bigTeamsArray;
    }

    // Get nationalities array && parse it with our parser
    private ArrayList<Nationality> getNationalitiesArray() {
        // A new SAX parser is created on each call. The handler collects the nationalities and
        // hands them over through getData after parsing.
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        ArrayList<Nationality> arrayNationalities = new ArrayList<>();

        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        Series_NationalitiesParserXMLHandler handler = new Series_NationalitiesParserXMLHandler();
        // try-with-resources closes the asset stream whether or not parsing throws.
        try (InputStream in = getActivity().getAssets().open("series/series_nationalities.xml")) {
            parseur.parse(new InputSource(in), handler);
            arrayNationalities = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty result is returned as null, not as an empty list. This is why onCreateView
        // null-checks the nationalities before looping over them.
        if (arrayNationalities.isEmpty())
            arrayNationalities = null;
        return arrayNationalities;
    }
}
