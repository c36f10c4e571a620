/*
 * Follows the launch path a device would take. The package's launcher intent starts the splash
 * screen, and virtual main-looper time is advanced so its delayed hand-off fires. The intent that
 * hand-off started then builds the menu screen, whose toolbar title is printed and whose laid-out
 * window is drawn into a bitmap and saved as a PNG.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher screen hands over to
 * MenuActivity, whose title is printed and whose screen is written to target/start-screen.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("azur.mobile.gpmonaco");
        SplashscreenFirstActivity splash = Robolectric.buildActivity(SplashscreenFirstActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        // Flushes posted work, such as the stub MapView's getMapAsync callback.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) menu.findViewById(R.id.toolbar);
        System.out.println("On screen: " + toolbar.getTitle());

        View screen = menu.getWindow().getDecorView();
        // setup() has laid out the window; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
