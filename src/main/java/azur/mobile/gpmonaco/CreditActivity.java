/*
 * Credits screen: it inflates its layout and installs its toolbar as the action bar, with a title
 * and an up arrow.
 */
package azur.mobile.gpmonaco;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Shows the credits text; Back or the up arrow returns to the previous screen.
 */
public class CreditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.credit_toolbar));
        getSupportActionBar().setTitle(R.string.credit_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it behaves exactly like Back and returns to
        // whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
