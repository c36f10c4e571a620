/*
 * Tests the services map page and MyDialog. The first test opens services through the drawer menu
 * and gets the GoogleMap through getMapAsync. It then parses the services/services.xml asset on
 * its own with a DOM parser and requires one marker per position element, in the same order. Each
 * marker's coordinates must match within 1e-4, its title must come from info and its snippet from
 * tel, or null when tel is absent. The second test shows a MyDialog and reads its three text
 * views.
 */
package azur.mobile.gpmonaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import azur.mobile.gpmonaco.models.access.MyDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        // This returns the text of the first descendant with that tag, or null when there is none,
        // so a position without tel maps to null.
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    @Test
    public void servicesEntryShowsOneMarkerPerService() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.left_drawer);
        // The item is fired through the menu, as a tap would, rather than by calling
        // onNavigationItemSelected directly as the other test classes do.
        nav.getMenu().performIdentifierAction(R.id.navigation_services, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getFragmentManager().findFragmentByTag("on") instanceof ServicesActivity);
        // A one-element holder receives the map from the callback. If the callback has not run by
        // the idle below, map[0] stays null and getMarkers throws.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.services_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The asset read on its own, with a DOM parser, is what the markers must show.
        NodeList positions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(activity.getAssets().open("services/services.xml"))
                .getElementsByTagName("position");
        List<Marker> markers = map[0].getMarkers();
        // The asset must hold at least three positions, so the per-index comparison covers several
        // markers.
        assertTrue(positions.getLength() > 2);
        assertEquals(positions.getLength(), markers.size());
        boolean withTel = false, withoutTel = false;
        for (int i = 0; i < positions.getLength(); i++) {
            Element p = (Element) positions.item(i);
            // Markers are matched by index, so the page must add them in the asset's order.
            Marker m = markers.get(i);
            assertEquals(Double.parseDouble(text(p, "latitude")), m.getPosition().latitude, 1e-4);
            assertEquals(Double.parseDouble(text(p, "longitude")), m.getPosition().longitude, 1e-4);
            assertEquals(text(p, "info"), m.getTitle());
            String tel = text(p, "tel");
            if (tel == null) {
                assertNull(m.getSnippet());
                withoutTel = true;
            } else {
                assertEquals(tel, m.getSnippet());
                withTel = true;
            }
        }
        // Both branches must occur, so the data must include services with and without a phone
        // number.
        assertTrue(withTel && withoutTel);
    }

    @Test
    public void myDialogShowsItsThreeTexts() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The three strings are passed as title, subtitle and content, in that order.
        new MyDialog(activity, "a", "b", "c").show();

        // getLatestDialog returns the most recently shown dialog, which is the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("a", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("b", ((TextView) dialog.findViewById(R.id.dialog_subtitle)).getText().toString());
        assertEquals("c", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
    }
}
