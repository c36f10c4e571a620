/*
 * Posts a delayed Runnable on a Handler bound to the main thread. When it runs it starts
 * MenuActivity and finishes this activity, which keeps the splash out of the back stack.
 */
package azur.mobile.gpmonaco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen: shows the splash layout for a moment, then opens MenuActivity and finishes.
 */
public class SplashscreenFirstActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds, the unit postDelayed takes.
     */
    private static final int SPLASH_DURATION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashscreenFirstActivity.this, MenuActivity.class));
                finish();
            }
        }, SPLASH_DURATION);
    }
}
