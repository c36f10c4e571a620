/*
 * Settings screen for race alerts: one switch per category plus a spinner for how many minutes
 * ahead alerts fire. onCreate finds the views and attaches the listeners, then restores each
 * switch and the spinner from shared preferences. Because the listeners are attached first,
 * restoring those values can run the same handlers a user change would. Flipping a switch
 * schedules or cancels that category's alarms through the app's NotificationManager singleton and
 * saves the flag. Picking a lead time saves the minutes and reschedules all alarms. Row taps go
 * through toggleSwitch, so they follow the same path as touching a switch.
 */
package azur.mobile.gpmonaco;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class AlertActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * The five switches are, in order, F1, GP2, Renault, Porsche and FE, matching the row ids
     * handled in toggleSwitch.
     */
    SwitchCompat firstSwitch;
    SwitchCompat secondSwitch;
    SwitchCompat thirdSwitch;
    SwitchCompat fourthSwitch;
    SwitchCompat fifthSwitch;

    TextView name_f1;
    TextView name_gp2;
    TextView name_renault;
    TextView name_porsche;
    TextView name_fe;

    Spinner spinner;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alert);

        name_f1 = (TextView) findViewById(R.id.name_f1_alert);
        name_gp2 = (TextView) findViewById(R.id.name_gp2_alert);
        name_renault = (TextView) findViewById(R.id.name_renault_alert);
        name_porsche = (TextView) findViewById(R.id.name_porsche_alert);
        name_fe = (TextView) findViewById(R.id.name_fe_alert);

        firstSwitch = (SwitchCompat) findViewById(R.id.switch_f1);
        secondSwitch = (SwitchCompat) findViewById(R.id.switch_gp2);
        thirdSwitch = (SwitchCompat) findViewById(R.id.switch_renault);
        fourthSwitch = (SwitchCompat) findViewById(R.id.switch_porsche);
        fifthSwitch = (SwitchCompat) findViewById(R.id.switch_fe);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_alert);
        setSupportActionBar(mToolbar);

        // Attached before the saved states are restored below, so any setChecked call that changes
        // a switch runs onCheckedChanged, which schedules or cancels that category and writes the
        // same preference back.
        firstSwitch.setOnCheckedChangeListener(this);
        secondSwitch.setOnCheckedChangeListener(this);
        thirdSwitch.setOnCheckedChangeListener(this);
        fourthSwitch.setOnCheckedChangeListener(this);
        fifthSwitch.setOnCheckedChangeListener(this);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.sharedPreference), Context.MODE_PRIVATE);

        //Notification switch
        firstSwitch.setChecked(sharedPref.getBoolean(getString(R.string.switch_f1), true));
        secondSwitch.setChecked(sharedPref.getBoolean(getString(R.string.switch_gp2), true));
        thirdSwitch.setChecked(sharedPref.getBoolean(getString(R.string.switch_renault), true));
        fourthSwitch.setChecked(sharedPref.getBoolean(getString(R.string.switch_porsche), true));
        fifthSwitch.setChecked(sharedPref.getBoolean(getString(R.string.switch_fe), true));


        //Spinner time alert
        spinner = (Spinner) findViewById(R.id.spinner_time_select);
        spinner.setOnItemSelectedListener(this);

        // Only one group of switch rows stays visible: Formula E mode hides the GP group, and any
        // other mode hides the FE group.
        if (ModeManager.getInstance().getInitialMode() == Mode.FormulaE) {
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.modeGPAlertSwitch);
            linearLayout.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.modeFEAlertSwitch);
            linearLayout.setVisibility(View.GONE);
        }


        // getView loads the custom font from assets on each call and applies it to the closed
        // spinner's text, while the dropdown rows keep the default look. The cast to TextView
        // relies on simple_spinner_item being a single TextView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, getResources().getStringArray(R.array.alert_selection_item)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BLANCH_CAPS.otf");
                ((TextView) v).setTypeface(font);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }
        };


        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Turns saved minutes back into a spinner position: 30→0, 20→1, 10→2, 0→3. Any other
        // stored value matches no case and leaves the spinner where it was. This mapping must
        // match the order of alert_selection_values read in onItemSelected.
        int value = sharedPref.getInt(getString(R.string.saved_time_alert), 30);
        switch (value) {
            case 30:
                spinner.setSelection(0);
                break;
            case 20:
                spinner.setSelection(1);
                break;
            case 10:
                spinner.setSelection(2);
                break;
            case 0:
                spinner.setSelection(3);
                break;
        }

        //set variable font
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BLANCH_CAPS.otf");
        name_f1.setTypeface(font);
        name_gp2.setTypeface(font);
        name_renault.setTypeface(font);
        name_porsche.setTypeface(font);
        name_fe.setTypeface(font);
        // The title is set from a string resource, so it follows the app's locale.
        setTitle(getString(R.string.alerts));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alert, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        switch(item.getItemId()) {
            // The close item in this screen's own menu ends the activity. Other items go to the
            // default handling.
            case R.id.close_alert:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Each switch maps to a fixed category key, such as "name_f1", that NotificationManager
        // uses to find that category's alarms. Turning a switch off cancels those alarms, and
        // turning it on schedules them again. The key and the preference flag must change
        // together.
        if (!b) {
            switch (compoundButton.getId()) {
                case R.id.switch_f1:
                    NotificationManager.getSharedInstance(this).cancelAlarmOf("name_f1");
                    editor.putBoolean(getResources().getString(R.string.switch_f1), false);
                    break;
                case R.id.switch_gp2:
                    NotificationManager.getSharedInstance(this).cancelAlarmOf("name_gp2");
                    editor.putBoolean(getResources().getString(R.string.switch_gp2), false);
                    break;
                case R.id.switch_renault:
                    NotificationManager.getSharedInstance(this).cancelAlarmOf("name_renault");
                    editor.putBoolean(getResources().getString(R.string.switch_renault), false);
                    break;
                case R.id.switch_porsche:
                    NotificationManager.getSharedInstance(this).cancelAlarmOf("name_porsche");
                    editor.putBoolean(getResources().getString(R.string.switch_porsche), false);
                    break;
                case R.id.switch_fe:
                    NotificationManager.getSharedInstance(this).cancelAlarmOf("name_fe");
                    editor.putBoolean(getResources().getString(R.string.switch_fe), false);
                    break;
            }
        }
        else {
            switch (compoundButton.getId()) {
                case R.id.switch_f1:
                    NotificationManager.getSharedInstance(this).setAlarmOf("name_f1");
                    editor.putBoolean(getResources().getString(R.string.switch_f1), true);
                    break;
                case R.id.switch_gp2:
                    NotificationManager.getSharedInstance(this).setAlarmOf("name_gp2");
                    editor.putBoolean(getResources().getString(R.string.switch_gp2), true);
                    break;
                case R.id.switch_renault:
                    NotificationManager.getSharedInstance(this).setAlarmOf("name_renault");
                    editor.putBoolean(getResources().getString(R.string.switch_renault), true);
                    break;
                case R.id.switch_porsche:
                    NotificationManager.getSharedInstance(this).setAlarmOf("name_porsche");
                    editor.putBoolean(getResources().getString(R.string.switch_porsche), true);
                    break;
                case R.id.switch_fe:
                    NotificationManager.getSharedInstance(this).setAlarmOf("name_fe");
                    editor.putBoolean(getResources().getString(R.string.switch_fe), true);
            }
        }

        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String[] values = getResources().getStringArray(R.array.alert_selection_values);
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.sharedPreference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        int value = Integer.parseInt(values[i]);
        editor.putInt(getString(R.string.saved_time_alert), value);
        editor.commit();

        // initAlarms runs after commit, so the rescheduled alarms use the new lead time. Restoring
        // the selection in onCreate can also lead here and reschedule.
        NotificationManager.getSharedInstance(this).initAlarms();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Maps a tapped row to its switch. toggle flips the state and fires onCheckedChanged just like
     * a direct touch. Ids not listed are ignored.
     */
    public void toggleSwitch(View view) {
        switch (view.getId()) {
            case R.id.alert_first_row:
                firstSwitch.toggle();
                break;
            case R.id.alert_second_row:
                secondSwitch.toggle();
                break;
            case R.id.alert_third_row:
                thirdSwitch.toggle();
                break;
            case R.id.alert_fourth_row:
                fourthSwitch.toggle();
                break;
            case R.id.alert_fifth_row:
                fifthSwitch.toggle();
                break;
        }
    }
}
