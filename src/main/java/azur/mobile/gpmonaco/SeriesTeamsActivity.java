/*
 * Lists the teams of one series. onCreateView reads the series from the arguments, loads the teams
 * file filtered to that series, and binds the result to a ListView through SeriesTeamsAdapter.
 * When there are no teams, the list shows its empty view. Tapping a row finds the team again by
 * its displayed name and opens SeriesTeamsDetailActivity through the hosting MenuActivity.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.series.Team;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesTeamsActivity extends Fragment {

    private ListView list;
    private TextView empty, tv;

    // Object list
    private ArrayList<Team> arrayTeams;

    // Current series
    private String currentSerie;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.series_teams_activity, container, false);

        currentSerie = getArguments().getString("serie");
        setCustomTitles(currentSerie);
        arrayTeams = getArray(currentSerie);

        list = (ListView) rootView.findViewById(R.id.series_teams_list);
        empty = (TextView) rootView.findViewById(R.id.serie_teams_empty);
        // No adapter is set when no teams were found, so the ListView shows this empty view.
        list.setEmptyView(empty);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Team teamClicked = new Team();
                // The tapped team is found by comparing the row's visible name with each team
                // name, ignoring case. There is no break, so when names repeat the last match
                // wins.
                String name = ((TextView) view.findViewById(R.id.series_teams_list_name)).getText().toString();
                for (Team t : arrayTeams) {
                    if (t.getName().equalsIgnoreCase(name))
                        teamClicked = t;
                }

                // The detail opens only when the chosen team has a non-null name. The keys below
                // must match the ones SeriesTeamsDetailActivity reads from its arguments.
                if (teamClicked.getName() != null) {
                    Bundle arguments = new Bundle();
                    SeriesTeamsDetailActivity fragment = new SeriesTeamsDetailActivity();
                    arguments.putString("serie", currentSerie);
                    arguments.putString("id_team", teamClicked.getId_team());
                    arguments.putString("type", teamClicked.getType());
                    arguments.putString("name", teamClicked.getName());
                    arguments.putInt("id_driver_1", teamClicked.getId_driver_1());
                    arguments.putInt("id_driver_2", teamClicked.getId_driver_2());
                    arguments.putString("photo", teamClicked.getPhoto());
                    arguments.putString("logo", teamClicked.getLogo());

                    fragment.setArguments(arguments);
                    ((MenuActivity) getActivity()).addFragment(fragment, "SeriesTeamsDetail");
                }
            }
        });

        if (arrayTeams != null && !arrayTeams.isEmpty()) {
            SeriesTeamsAdapter adapter = new SeriesTeamsAdapter(getActivity(), arrayTeams);
            list.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Checks the serie; no title is set for any of them
    private void setCustomTitles(String serie) {

        if (serie.equalsIgnoreCase(SeriesActivity.SERIE_GP)) {
        }
        else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_GP2)) {
        }
        else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_POR)) {
        }
        else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_R35)) {
        }
        else if (serie.equalsIgnoreCase(SeriesActivity.SERIE_E_PRIX)) {
        }
    }

    // Get teams JSON array & keep the teams of the serie
    private ArrayList<Team> getArray(String serie) {

        JSONArray teams;
        ArrayList<Team> bigTeamsArray = new ArrayList<>();
        ArrayList<Team> teamsArray = new ArrayList<>();

        try {
            // Reads the stored teams file, falling back to the bundled teams.json asset when that
            // read returns an empty string.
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

            // Only teams whose type equals the series, ignoring case, are kept. A failure anywhere
            // is printed and yields the teams kept so far, often none.
            for (Team team : bigTeamsArray) {

                if (team.getType().equalsIgnoreCase(serie)) {
                    teamsArray.add(team);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return teamsArray;
    }

    // ListView Adapter / Custom
    public class SeriesTeamsAdapter extends ArrayAdapter<Team> {

        private Context context;
        private LayoutInflater vi;
        private ArrayList<Team> items;

        public SeriesTeamsAdapter(Context context, ArrayList<Team> items) {
            super(context, 0, items);
            this.context = context;
            this.items = items;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null team returns convertView unchanged. Otherwise a fresh row is inflated on
            // every call and filled with the team's name in the custom font and its logo.
            View v = convertView;
            Team team = items.get(position);

            if (team != null) {
                v = vi.inflate(R.layout.series_teams_listitem, null);
                ImageView photo = (ImageView) v.findViewById(R.id.series_teams_list_photo);
                TextView name = (TextView) v.findViewById(R.id.series_teams_list_name);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/BLANCH_CAPS.otf");
                name.setTypeface(font);
                name.setText(team.getName());

                if (photo != null) {
                    Utils.setImage(getActivity(), photo, team.getLogo(), true);
                }
            }
            return v;
        }
    }
}
