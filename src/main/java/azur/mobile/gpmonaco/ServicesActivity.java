/*
 * Map screen for the services listed in a bundled XML asset. onCreateView parses
 * services/services.xml into servicesArray with a SAX handler, creates the MapView and asks for
 * the map asynchronously. onMapReady then moves the camera and adds one marker per service. Each
 * fragment lifecycle call is forwarded to the MapView, and its saved state is kept in a nested
 * Bundle under its own key.
 */
package azur.mobile.gpmonaco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import azur.mobile.gpmonaco.models.services.ServicePosition;
import azur.mobile.gpmonaco.sax.ServicesParserXMLHandler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Shows the services of the bundled asset as markers on a map of the circuit.
 */
public class ServicesActivity extends BaseFragment implements OnMapReadyCallback {

    /**
     * Key of the nested Bundle that holds the MapView's saved state. onSaveInstanceState writes it
     * and onCreateView reads it back.
     */
    private final String MAPVIEW_BUNDLE_KEY = "mapViewKey";
    private MapView mMapView;
    private ArrayList<ServicePosition> servicesArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        // Parsed before getMapAsync is called, so the list is already filled when onMapReady
        // iterates it.
        servicesArray = getServicesArray();

        // The MapView lifecycle is forwarded by hand, as on the access page.
        mMapView = (MapView) view.findViewById(R.id.services_map);
        // The MapView gets only its own nested bundle, or null on a first start.
        mMapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY) : null);
        mMapView.onResume();
        mMapView.getMapAsync(this);
        try {
            // A failure here is only logged, and the view is still returned.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a bundle already stored under the key, or else creates one and attaches it first.
        // Either way the MapView writes into the object that outState keeps.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera animates to a fixed centre at zoom 15. The markers below are added
        // independently of the camera.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.735, 7.422), 15));
        // The info is the title; the phone number, where there is one, the snippet.
        for (ServicePosition pos : servicesArray) {
            // Each service becomes one marker at its float coordinates, widened to double by
            // LatLng.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(pos.getLatitude(), pos.getLongitude())));
            marker.setTitle(pos.getInfo());
            if (pos.getTel() != null) {
                marker.setSnippet(pos.getTel());
            }
        }
    }

    /**
     * Reads the services asset; an unreadable file gives an empty list.
     */
    private ArrayList<ServicePosition> getServicesArray() {
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        ArrayList<ServicePosition> posArray = new ArrayList<>();
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        ServicesParserXMLHandler handler = new ServicesParserXMLHandler();
        // try-with-resources closes the asset stream whether parsing ends normally or throws.
        try (InputStream in = getActivity().getAssets().open("services/services.xml")) {
            parseur.parse(new InputSource(in), handler);
            // posArray is replaced only after a complete parse. If parse throws, the empty list
            // created above is returned rather than a partial one.
            posArray = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return posArray;
    }
}
