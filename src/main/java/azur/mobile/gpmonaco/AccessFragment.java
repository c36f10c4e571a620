/*
 * Runs an access screen with four tabs (train, bus, car, grandstand) that share one map and a form
 * panel above it. onCreateView reads station, car park and trip lists from XML assets with SAX,
 * then builds the tabs and spinners and starts the map. onMapReady then frames the camera and
 * draws the markers for the selected tab. Selecting a tab clears the map, swaps the visible panel
 * and redraws its markers; the car tab fetches live car park occupancy on a worker thread. The
 * search button looks up a trip or grandstand from the spinner choices and reports it in a dialog.
 * Tab indexes 0 to 3 are the shared key that every branching method switches on.
 */
package azur.mobile.gpmonaco;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import azur.mobile.gpmonaco.models.access.AccessCar;
import azur.mobile.gpmonaco.models.access.AccessParking;
import azur.mobile.gpmonaco.models.access.AccessPosition;
import azur.mobile.gpmonaco.models.access.AccessTrip;
import azur.mobile.gpmonaco.sax.AccessCarParserXMLHandler;
import azur.mobile.gpmonaco.sax.AccessParkingParserXMLHandler;
import azur.mobile.gpmonaco.sax.AccessPositionParserXMLHandler;
import azur.mobile.gpmonaco.sax.AccessTripParserXMLHandler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Acts as the map's ready callback, location listener, info window and map click handler, and
 * click handler for both search buttons, so each of those events arrives in a method below.
 */
@SuppressWarnings("deprecation")
public class AccessFragment extends Fragment implements OnMapReadyCallback, LocationListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, View.OnClickListener {
    private RelativeLayout container_access_fragment;
    public TabLayout mTablayout;
    private Spinner mSpinnerDay, mSpinnerTrip, mSpinnerGrandStand;
    private TextView mTvDay, mTvTrip, mTvOpenClose, mTvGrandStandName;
    public TextView mTvUpdate;
    private GoogleMap mMap;
    private MapView mMapView;
    private ListView mListViewCar;
    /**
     * mButtonBus serves both the train and bus searches; changeLayoutVisibility sets its label for
     * the tab.
     */
    private Button mButtonBus, mButtonGrandstand;
    private LocationManager lm;
    private RelativeLayout ll_map, ll_access_container;
    private LinearLayout ll_bus_train, ll_car, ll_grandstand;
    /**
     * Key under which the MapView's own state is nested in the fragment's saved bundle;
     * onSaveInstanceState writes it and onCreateView reads it back.
     */
    private final String MAPVIEW_BUNDLE_KEY = "mapViewKey";
    private ImageView mCloseMap;
    /**
     * Markers for the train or bus tab, reloaded from a different asset on each switch to those
     * tabs, and null when the asset gave no entries.
     */
    private ArrayList<AccessPosition> positionsArray;
    /**
     * Car park locations read once from an asset; their ids are matched against the live feed to
     * pick each marker's icon.
     */
    private ArrayList<AccessCar> positionsArrayCar;
    /**
     * Last live occupancy list downloaded for the car tab, assigned on the UI thread once the
     * fetch is done.
     */
    private ArrayList<AccessParking> parkingArrayList;
    /**
     * Bus and train trip tables, read once at view creation; each is null when its asset gave no
     * entries, so the search checks before scanning.
     */
    private ArrayList<AccessTrip> directionArrayBus;
    private ArrayList<AccessTrip> directionArrayTrain;
    /**
     * True while the map panel is pinned to the top after a map tap; the close icon's listener
     * sets it back to false.
     */
    Boolean isMapOpen = false;

    public AccessFragment() {
    }

    public static AccessFragment newInstance() {
        AccessFragment fragment = new AccessFragment();
        // The arguments bundle is attached empty; nothing in the fragment reads arguments back.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access, container, false);

        mTablayout = (TabLayout) view.findViewById(R.id.tabLayout_access);
        mSpinnerDay = (Spinner) view.findViewById(R.id.spinner_day);
        mSpinnerTrip = (Spinner) view.findViewById(R.id.spinner_trip);
        mSpinnerGrandStand = (Spinner) view.findViewById(R.id.spinner_grandstand);
        mTvDay = (TextView) view.findViewById(R.id.tv_day);
        mTvTrip = (TextView) view.findViewById(R.id.tv_trip);
        mTvOpenClose = (TextView) view.findViewById(R.id.car_open_close);
        mTvGrandStandName = (TextView) view.findViewById(R.id.tv_grandstand_name);
        mTvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
        mMapView = (MapView) view.findViewById(R.id.access_map);
        mButtonBus = (Button) view.findViewById(R.id.access_button_bus);
        mButtonGrandstand = (Button) view.findViewById(R.id.access_button);
        mListViewCar = (ListView) view.findViewById(R.id.listview_car);
        mCloseMap = (ImageView) view.findViewById(R.id.close_image);

        ll_bus_train = (LinearLayout) view.findViewById(R.id.ll_bus_train);
        ll_car = (LinearLayout) view.findViewById(R.id.ll_car);
        ll_grandstand = (LinearLayout) view.findViewById(R.id.ll_grandstand);
        ll_map = (RelativeLayout) view.findViewById(R.id.ll_map);
        ll_access_container = (RelativeLayout) view.findViewById(R.id.ll_access_container);
        container_access_fragment = (RelativeLayout) view.findViewById(R.id.container_access_fragment);
        // Turns on the CHANGING transition so size and position changes inside the root layout
        // animate, not only views being added or removed.
        LayoutTransition transition = container_access_fragment.getLayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        // Assets are parsed on the UI thread before the views that use them are filled; the train
        // stations load first because the screen opens on the train tab.
        positionsArray = getPositionsArray("access/access_train_pos.xml");
        positionsArrayCar = getAccessCarPositionsArray();
        // The trip tables are read once here; unlike positionsArray they are not reloaded when the
        // tab changes.
        directionArrayBus = getAccessDirection("access/access_bus_trip.xml");
        directionArrayTrain = getAccessDirection("access/access_train_trip.xml");


        // Loaded once here and captured by the spinner adapters below, so every spinner row uses
        // the same typeface.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BLANCH_CAPS.otf");


        ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                AccessFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                // Grows the MapView from half the screen height to the full height over 400 ms,
                // setting the height on each frame. On a display 1920 pixels tall it runs from 960
                // to 1920. The start is half the screen whatever the map's current height.
                ValueAnimator va = ValueAnimator.ofInt(height / 2, height);
                va.setDuration(400);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        mMapView.getLayoutParams().height = value;
                        mMapView.requestLayout();
                    }
                });
                va.start();

            }
        });

        // Both buttons share onClick, which branches on the selected tab rather than on which
        // button was pressed.
        mButtonBus.setOnClickListener(this);
        mButtonGrandstand.setOnClickListener(this);


        // The tabs must exist before setAdapterTrips and onMapReady read the selected position;
        // adding the first tab selects it, so the trip spinner starts with train paths.
        setupTabLayout();

        // Car opening hours are static: each row pairs a day from getAdapterDay with fixed times.
        AccessCarAdapter adapter = new AccessCarAdapter(getActivity());
        mListViewCar.setAdapter(adapter);
        mListViewCar.setDividerHeight(0);

        ArrayAdapter<String> adapterDay;
        ArrayAdapter<CharSequence> adapterGrandstand;

        adapterDay = new ArrayAdapter<String>(getActivity(), R.layout.access_spinner_item, getAdapterDay());
        // The grandstand names come from a separate string array for each event mode.
        if (ModeManager.getInstance().getInitialMode() == Mode.F1) {
            adapterGrandstand = ArrayAdapter.createFromResource(getActivity(), R.array.grandstand_f1, R.layout.access_spinner_item);
        } else {
            adapterGrandstand = ArrayAdapter.createFromResource(getActivity(), R.array.grandstand_fe, R.layout.access_spinner_item);
        }
        adapterDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterGrandstand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapterTrips();

        // The wrapper adapter shows a placeholder row while nothing is chosen, and onClick treats
        // position 0 as no choice. Each row it shows is restyled with the event font and colour,
        // and an item text such as A=>B is displayed as A-B. Only the displayed text changes, not
        // the item.
        mSpinnerDay.setAdapter(new NothingSelectedSpinnerAdapter(adapterDay, R.layout.contact_spinner_row_nothing_selected, getActivity()) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(font);
                ((TextView) view).setText(((TextView) view).getText().toString().replaceAll("=>", "-"));
                ((TextView) view).setTextColor(ResourcesCompat.getColor(getResources(), R.color.bordeaux, null));
                return view;
            }
        });

        mSpinnerGrandStand.setAdapter(new NothingSelectedSpinnerAdapter(adapterGrandstand, R.layout.contact_spinner_row_nothing_selected, getActivity()) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(font);
                ((TextView) view).setText(((TextView) view).getText().toString().replaceAll("=>", "-"));
                ((TextView) view).setTextColor(ResourcesCompat.getColor(getResources(), R.color.bordeaux, null));
                return view;
            }
        });

        mTvDay.setTypeface(font);
        mTvTrip.setTypeface(font);
        mTvOpenClose.setTypeface(font);
        mTvGrandStandName.setTypeface(font);

        // The timestamp labels the car tab's parking data and is set only here, when the view is
        // created.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE dd, HH:mm:ss");
        mTvUpdate.setText(getString(R.string.access_car_parking_last_update_before) + " " + fmt.print(DateTime.now()));

        // The MapView must get onCreate with its own nested saved state, then onResume, before
        // getMapAsync; onMapReady runs later, once the map has loaded.
        mMapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY) : null);
        mMapView.onResume();

        mMapView.getMapAsync(this);
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only warns when the Maps app is absent; setup goes on either way.
        setUpMapIfNeeded();
        ((MenuActivity)getActivity()).setCurrentAccess(MenuActivity.ACCESS_TRAIN);
        ((MenuActivity)getActivity()).setVisibilityFabAndAction();

        // Starts location updates if a location permission is already granted, otherwise asks for
        // both with request code 1.
        setUpMap();


        return view;
    }

    //Creating adapter day for Spinner
    public ArrayList<String> getAdapterDay() {
        // Builds the day labels for the event, each a full weekday name followed by the two-digit
        // day of month. F1 gives four days and any other mode gives one. The order matches
        // onClick, where spinner positions 1 to 4 map to the first to fourth day, and the rows of
        // AccessCarAdapter.
        ArrayList<String> list = new ArrayList<>();
        DateTimeFormatter toDate = DateTimeFormat.forPattern("dd/MM/yyyy");
        DateTimeFormatter toString = DateTimeFormat.forPattern("EEEE dd");
        if (ModeManager.getInstance().getInitialMode() == (Mode.F1)) {
            DateTime first_day_f1 = toDate.parseDateTime(Constants.f1_first_day);
            DateTime second_day_f1 = toDate.parseDateTime(Constants.f1_second_day);
            DateTime third_day_f1 = toDate.parseDateTime(Constants.f1_third_day);
            DateTime fourth_day_f1 = toDate.parseDateTime(Constants.f1_fourth_day);
            list.add(toString.print(first_day_f1));
            list.add(toString.print(second_day_f1));
            list.add(toString.print(third_day_f1));
            list.add(toString.print(fourth_day_f1));
        } else {
            DateTime first_day_f1 = toDate.parseDateTime(Constants.fe_first_day);
            list.add(toString.print(first_day_f1));
        }
        return list;
    }


    /**
     * Rebuilds the trip spinner for the selected tab: train paths for tab 0 and bus paths for any
     * other value, including -1 when no tab is selected. It runs at creation and on each switch to
     * tab 0 or 1. A new adapter replaces the old one, so an earlier trip choice is not kept.
     */
    public void setAdapterTrips() {
        ArrayAdapter<CharSequence> adapterTrip;

        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BLANCH_CAPS.otf");

        switch (mTablayout.getSelectedTabPosition()) {
            case 0:
                adapterTrip = ArrayAdapter.createFromResource(getActivity(), R.array.tripsTrain, R.layout.access_spinner_item);
                break;
            case 1:
                adapterTrip = ArrayAdapter.createFromResource(getActivity(), R.array.tripsBus, R.layout.access_spinner_item);
                break;
            default:
                adapterTrip = ArrayAdapter.createFromResource(getActivity(), R.array.tripsBus, R.layout.access_spinner_item);
        }
        adapterTrip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTrip.setAdapter(new NothingSelectedSpinnerAdapter(adapterTrip, R.layout.contact_spinner_row_nothing_selected, getActivity()) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(font);
                ((TextView) view).setText(((TextView) view).getText().toString().replaceAll("=>", "-"));
                ((TextView) view).setTextColor(ResourcesCompat.getColor(getResources(), R.color.bordeaux, null));
                return view;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive each fragment lifecycle event; these overrides only pass them
        // on.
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

        // Reuses a nested bundle if one is already there, so the map state sits under
        // MAPVIEW_BUNDLE_KEY, where onCreateView looks for it.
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
        // setUpMap asked for location updates with the permission granted: they end with the page.
        if (lm != null) lm.removeUpdates(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap stays null until this point, so the camera move and the marker drawing for the
        // first tab wait for this callback. Tab switches call mMap.clear and depend on the map
        // having arrived by then.
        mMap = googleMap;
        animateCamera();
        mMap.setOnMapClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        // Rotation is turned off so the map stays north-up.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        putInterestPointsOnMap();
        // Without either location permission, both are requested with code 3, and the answer
        // enables the my-location layer and redraws markers. With a permission already granted,
        // only the map toolbar is enabled here.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        } else {
            mMap.getUiSettings().setMapToolbarEnabled(true);
        }

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // These are the panel's own layout params, changed in place. The close listener keeps a
        // reference to the same object and removes the top rule from it. A tap while the panel is
        // already open only applies the params again.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_map.getLayoutParams();
        if (!isMapOpen) {
            isMapOpen = true;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mCloseMap.setVisibility(View.VISIBLE);
            mCloseMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseMap.setVisibility(View.GONE);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    isMapOpen = false;
                }
            });
        }
        ll_map.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_map.getLayoutParams();

        // Landscape pins the map panel to the parent's top, over the form; portrait puts it back
        // below ll_access_container. The rule being replaced is removed first so the two never
        // apply together.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.BELOW, R.id.ll_access_container);

        }

        ll_map.setLayoutParams(params);


    }

    /**
     * Frames the map for the selected tab. Tabs 0 and 1 share one wide view at zoom 10, tab 2
     * zooms in to 12.7 for the car parks, and tab 3 or no tab leaves the camera where it is. It
     * needs mMap, so it only runs after onMapReady.
     */
    public void animateCamera() {
        switch (mTablayout.getSelectedTabPosition()){
            case 0:
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.69506, 7.32923), 10));
                break;
            case 1:
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.69506, 7.32923), 10));
                break;
            case 2:
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.739, 7.422), 12.7F));
                break;
        }
    }

    /**
     * Zoom 15 gives a close-up around a single point, used for the chosen grandstand.
     */
    public void animateCamera(LatLng latLng) {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    @Override
    public void onLocationChanged(Location location) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @SuppressWarnings("MissingPermission")
    @Override
    public void onInfoWindowClick(Marker marker) {
        // A snippet that is a phone number is put in the dialer through a tel: URI, which needs no
        // call permission. Tapping the info window of a marker whose snippet is missing or a
        // description (car parks, grandstands, most stations) does nothing.
        if (marker.getSnippet() != null && PhoneNumberUtils.isGlobalPhoneNumber(marker.getSnippet())) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + marker.getSnippet()));
            try {
                startActivity(callIntent);
            } catch (ActivityNotFoundException ex) {
                // Shown when no installed app handles the dial intent.
                Toast.makeText(getActivity(), "Call process cannot be done.Please check your cellular network.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("ok", "ok");
        // Only grantResults[0] is checked, which is the coarse location answer for the requests
        // made in this fragment. Code 3 comes from onMapReady and code 1 from setUpMap; code 2
        // leads to a marker redraw.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    break;
                case 2:
                    putInterestPointsOnMap();
                    break;
                case 3:
                    // The permission is checked again because setMyLocationEnabled needs one of
                    // the two location permissions.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Turns on the my-location layer, then redraws the current tab's station
                    // markers.
                    mMap.setMyLocationEnabled(true);
                    putInterestPointsOnMap();
                    break;
            }

        }
    }


    //TODO: Verifier cette fonction
    private void setUpMap() {
        // lm is set only when a permission is held, which is why onDestroy checks it for null.
        // Fixes are requested every 10000 ms with no minimum distance: from GPS only when that
        // provider is enabled, from the network always. The fragment is the listener, so onDestroy
        // removes it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
            }
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
        }

    }

    private void setUpMapIfNeeded() {
        // When the Maps app is missing, a dialog that cannot be dismissed by back or outside taps
        // offers only Install, which opens the app's store page.
        if (!isGoogleMapsInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Please install Google Maps");
            builder.setCancelable(false);
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public boolean isGoogleMapsInstalled() {
        try {
            // Asks the package manager for the Maps app's info; a NameNotFoundException means the
            // app is not installed.
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void putInterestPointsOnMap() {
        // Draws one train-icon marker per position, used for bus stops too. The name becomes the
        // title and the info the snippet; without a name, the info becomes the title and no
        // snippet is set. The snippet matters, because onInfoWindowClick dials it when it reads as
        // a phone number. A null list from an empty asset draws nothing.
        if (positionsArray != null && !positionsArray.isEmpty()) {
            for (AccessPosition pos : positionsArray) {
                float lat = pos.getLatitude();
                float lon = pos.getLongitude();
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.train));
                Marker marker = mMap.addMarker(markerOptions);
                if (pos.getName() != null) {
                    marker.setTitle(pos.getName());
                    if (pos.getInfo() != null) {
                        marker.setSnippet(pos.getInfo());
                    }
                } else {
                    if (pos.getInfo() != null) {
                        marker.setTitle(pos.getInfo());
                    }
                }
            }
        }
    }

    private void putGrandStandOnMap(AccessPosition position) {
        // Clears every other marker first, so only the chosen grandstand is shown.
        mMap.clear();
        float lat = position.getLatitude();
        float lon = position.getLongitude();
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.grandstand));
        Marker marker = mMap.addMarker(markerOptions);
        if (position.getName() != null) {
            marker.setTitle(getString(R.string.access_grandstand_access) + " " + position.getName());
            if (position.getInfo() != null) {
                // The snippet names the grandstand chosen in the spinner at this moment;
                // position's info only decides whether a snippet is added.
                marker.setSnippet(getString(R.string.access_grandstand) + " " + mSpinnerGrandStand.getSelectedItem().toString());
            }
        } else {
            if (position.getInfo() != null) {
                marker.setTitle(position.getInfo());
            }
        }

        animateCamera(new LatLng(lat,lon));
    }

    public void putInterestCarPointsOnMap() {
        // The live parking list is downloaded again on every visit to the car tab, on a worker
        // thread so that a slow feed does not hold up the screen. The markers are drawn on the UI
        // thread once it is in, unless the page has closed or another tab is shown by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AccessParking> parkings = getParkingArray();
                // Posting on the MapView queues the drawing on the UI thread, the only thread on
                // which the map and views may be changed.
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || mTablayout.getSelectedTabPosition() != 2) return;
                        mMap.clear();
                        // parkingArrayList is assigned only here, on the UI thread, so the worker
                        // thread writes no field of the fragment.
                        parkingArrayList = parkings;
                        if (positionsArrayCar != null && !positionsArrayCar.isEmpty()) {
                            for (AccessCar pos : positionsArrayCar) {
                                // Each car park starts as libre, so a park with no entry in the
                                // feed gets the free icon. That is every park when the download
                                // failed and the list is empty. The feed entry whose num equals
                                // the park id as text, ignoring case, replaces it, and with
                                // duplicates the last one wins. Example: id 12 matches num "12".
                                AccessParking currentParking = new AccessParking();
                                currentParking.setStatus("libre");
                                for (AccessParking parking : parkingArrayList) {
                                    if (parking.getNum().equalsIgnoreCase(String.valueOf(pos.getIdParking()))) {
                                        currentParking = parking;
                                    }
                                }
                                float lat = pos.getLatitude();
                                float lon = pos.getLongitude();
                                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lon));
                                // Any status other than libre, compared ignoring case, shows the
                                // full icon.
                                if (currentParking.getStatus().equalsIgnoreCase("libre")) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_libre));
                                } else {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_complet));
                                }

                                Marker marker = mMap.addMarker(markerOptions);
                                // Only parks with info get a title and a snippet giving the count
                                // of available places.
                                if (pos.getInfo() != null) {
                                    marker.setTitle(pos.getInfo());
                                    marker.setSnippet(String.valueOf(currentParking.getPlacesDispo()) + " " + getString(R.string.access_car_parking_after));
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }



    /**
     * Downloads and parses the live parking occupancy feed on the calling thread, the car tab's
     * worker thread.
     */
    public ArrayList<AccessParking> getParkingArray() {
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        // Starts empty and stays empty when the download or the parse fails, so a failure yields
        // an empty list rather than the null that the asset readers below return.
        ArrayList<AccessParking> posArray = new ArrayList<>();
        try {
            // The document comes from the network: do not resolve external entities
            fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        AccessParkingParserXMLHandler handler = new AccessParkingParserXMLHandler();
        try {
            URL url = new URL(Constants.url_parking);
            // A slow or unreachable feed gives up after these times, and the stream is closed.
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                parseur.parse(new InputSource(in), handler);
            }
            // getData is read only after parse returns, once the handler has seen the whole
            // document.
            posArray = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return posArray;
    }

    /**
     * Parses an asset file of positions with SAX on the calling thread, which is the UI thread for
     * every caller here. An empty result, including one caused by a read or parse error, is
     * returned as null, so callers test for null rather than for emptiness.
     */
    private ArrayList<AccessPosition> getPositionsArray(String file) {
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        ArrayList<AccessPosition> posArray = new ArrayList<>();
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        AccessPositionParserXMLHandler handler = new AccessPositionParserXMLHandler();
        try (InputStream in = getActivity().getAssets().open(file)) {
            parseur.parse(new InputSource(in), handler);
            posArray = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (posArray.isEmpty()) {
            posArray = null;
        }
        return posArray;
    }

    /**
     * Same pattern as getPositionsArray, for the fixed car park asset: null when nothing was read.
     */
    private ArrayList<AccessCar> getAccessCarPositionsArray() {
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        ArrayList<AccessCar> posArray = new ArrayList<>();
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        AccessCarParserXMLHandler handler = new AccessCarParserXMLHandler();
        try (InputStream in = getActivity().getAssets().open("access/access_car.xml")) {
            parseur.parse(new InputSource(in), handler);
            posArray = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (posArray.isEmpty()) {
            posArray = null;
        }
        return posArray;
    }

    /**
     * Reads a trip table asset the same way; null when it yields no trips.
     */
    private ArrayList<AccessTrip> getAccessDirection(String file) {
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        SAXParser parseur = null;
        ArrayList<AccessTrip> tripsArray = new ArrayList<>();
        try {
            parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        AccessTripParserXMLHandler handler = new AccessTripParserXMLHandler();
        try (InputStream in = getActivity().getAssets().open(file)) {
            parseur.parse(new InputSource(in), handler);
            tripsArray = handler.getData();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tripsArray.isEmpty()) {
            tripsArray = null;
        }
        return tripsArray;
    }

    /**
     * Holds a car row's three text views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView date;
        TextView start;
        TextView end;
    }

    /**
     * Lists the car access hours for each event day: row i shows date i, opening time i and
     * closing time i from three parallel lists, which must match getCount in length.
     */
    public class AccessCarAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> date;
        private ArrayList<String> start;
        private ArrayList<String> end;
        private LayoutInflater vi;


        public AccessCarAdapter(Context context) {
            this.context = context;
            // F1 has four days with their own hours and other modes one day; the time lists follow
            // the order of getAdapterDay.
            if (ModeManager.getInstance().getInitialMode() == Mode.F1) {
                this.date = getAdapterDay();
                this.start = new ArrayList<String>() {{
                    add("06H00");
                    add("06H00");
                    add("07H00");
                    add("07H00");
                }};
                this.end = new ArrayList<String>() {{
                    add("19H30");
                    add("14H30");
                    add("18H30");
                    add("19H30");
                }};
            } else {
                this.date = getAdapterDay();
                this.start = new ArrayList<String>() {{
                    add("06H00");
                }};
                this.end = new ArrayList<String>() {{
                    add("19H00");
                }};
            }
            vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Must equal the list sizes chosen in the constructor, 4 for F1 and 1 otherwise, since
            // getView reads each list at the row position.
            return (ModeManager.getInstance().getInitialMode() == Mode.F1) ? 4 : 1;
        }

        @Override
        public Object getItem(int position) {
            // getView reads the three lists by position, so no item object is handed out.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views cached in the tag; a recycled row reuses the
            // cached views.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.access_item_car, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.date = (TextView) convertView.findViewById(R.id.access_item_tvDate);
                viewHolder.start = (TextView) convertView.findViewById(R.id.access_item_tvStart);
                viewHolder.end = (TextView) convertView.findViewById(R.id.access_item_tvEnd);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BLANCH_CAPS.otf");
            viewHolder.date.setText(date.get(position));
            viewHolder.start.setText(start.get(position));
            viewHolder.end.setText(end.get(position));

            viewHolder.date.setTypeface(font);
            viewHolder.start.setTypeface(font);
            viewHolder.end.setTypeface(font);
            convertView.setEnabled(false);
            return convertView;
        }
    }

    public View.OnClickListener getGoogleMapsListener() {

        return new View.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                final String PLAY_STORE_GOOGLE_MAPS = "market://details?id=com.google.android.apps.maps";

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_GOOGLE_MAPS));

                startActivity(intent);
            }


            public void onClick(View v) {

            }
        };
    }



    /**
     * Builds the custom label view for a tab. Only tab 0 is set to black here, as the tab selected
     * at start; from then on the selection listener recolours labels black when selected and grey
     * when not.
     */
    public View getTabView(int position) {

        View tab = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        TextView tv = (TextView) tab.findViewById(R.id.custom_tv_tab);

        switch (position) {
            case 0:
                tv.setText(getString(R.string.access_train));
                tv.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                tv.setText(getString(R.string.access_bus));
                break;
            case 2:
                tv.setText(getString(R.string.access_car_car));
                break;
            case 3:
                tv.setText(getString(R.string.access_grandstand));
                break;
        }

        return tab;
    }


    public void setupTabLayout(){
        // The order of these calls fixes the indexes 0 train, 1 bus, 2 car, 3 grandstand that the
        // rest of the fragment switches on.
        mTablayout.addTab(mTablayout.newTab().setText(getString(R.string.access_train)));
        mTablayout.addTab(mTablayout.newTab().setText(getString(R.string.access_bus)));
        mTablayout.addTab(mTablayout.newTab().setText(getString(R.string.access_car_car)));
        mTablayout.addTab(mTablayout.newTab().setText(getString(R.string.access_grandstand)));

        // Four matches the tabs just added; getTabAt returns a tab only for those indexes.
        for (int i = 0; i < 4; i ++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }

        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab fires no callback, which would otherwise reach mMap.clear before the map
        // exists.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Everything the previous tab drew is removed before the new panel and markers are
                // set up.
                mMap.clear();
                changeLayoutVisibility(tab.getPosition());
                // The update label and the activity's access mode are reset here and set again
                // only by the tabs that use them. Car shows the label, train and car name a mode,
                // and bus and grandstand keep the empty mode.
                mTvUpdate.setVisibility(View.GONE);
                ((MenuActivity)getActivity()).setCurrentAccess("empty");




                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.custom_tv_tab);
                tv.setTextColor(getResources().getColor(R.color.black));

                switch (tab.getPosition()) {
                    case 0:
                        ((MenuActivity) getActivity()).setCurrentAccess(MenuActivity.ACCESS_TRAIN);
                        setAdapterTrips();
                        // Reloads the train or bus stops from their asset on each visit;
                        // positionsArray is replaced, so it holds the current tab's stops.
                        positionsArray = getPositionsArray("access/access_train_pos.xml");
                        putInterestPointsOnMap();
                        break;
                    case 1:
                        setAdapterTrips();
                        positionsArray = getPositionsArray("access/access_bus_pos.xml");
                        putInterestPointsOnMap();
                        break;
                    case 2:
                        ((MenuActivity)getActivity()).setCurrentAccess(MenuActivity.ACCESS_CAR);
                        mTvUpdate.setVisibility(View.VISIBLE);
                        // Returns at once; the car markers appear when the download finishes.
                        putInterestCarPointsOnMap();
                        break;
                }
                ((MenuActivity)getActivity()).setVisibilityFabAndAction();
                AccessFragment.this.animateCamera();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.custom_tv_tab);
                tv.setTextColor(getResources().getColor(R.color.greyText));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    //Clique sur le boutton de Recherche
    @Override
    public void onClick(View v) {
        // Defaults used while the spinners still show their placeholder: day 0 and an empty path.
        int selectedDay = 0;
        String selectedTrip = "";
        // The trip is read from the adapter item, so the dash substitution in getView, which
        // changes only the shown text, does not affect the match.
        if (mSpinnerTrip.getSelectedItemPosition()>0) selectedTrip = mSpinnerTrip.getItemAtPosition(mSpinnerTrip.getSelectedItemPosition()).toString();
        DateTimeFormatter toDate = DateTimeFormat.forPattern("dd/MM/yyyy");
        // Maps spinner position to the event day's day of month. Position 1 is the first day of
        // the current mode; 2 to 4 are the F1 second to fourth days, which only F1's four-entry
        // list offers. Example: position 3 in F1 gives the third day's day of month.
        switch(mSpinnerDay.getSelectedItemPosition()) {
            case 1:
                if (ModeManager.getInstance().getInitialMode() == Mode.F1) {
                    selectedDay = toDate.parseDateTime(Constants.f1_first_day).getDayOfMonth();
                } else {
                    selectedDay = toDate.parseDateTime(Constants.fe_first_day).getDayOfMonth();
                }
                break;
            case 2:
                selectedDay = toDate.parseDateTime(Constants.f1_second_day).getDayOfMonth();
                break;
            case 3:
                selectedDay = toDate.parseDateTime(Constants.f1_third_day).getDayOfMonth();
                break;
            case 4:
                selectedDay = toDate.parseDateTime(Constants.f1_fourth_day).getDayOfMonth();
                break;
        }

        AccessTrip selectedAccessTrip= null;

        switch(mTablayout.getSelectedTabPosition()) {
            case 0:
                // Every trip is scanned, and the last one matching both the day and the path
                // (ignoring case) is shown. A trip asset that read as no entries is null.
                if (directionArrayTrain != null) for (AccessTrip accessTrip : directionArrayTrain) {
                    if (accessTrip.getDay()==selectedDay && accessTrip.getPath().equalsIgnoreCase(selectedTrip)) {
                        selectedAccessTrip = accessTrip;
                    }
                }
                 if (selectedAccessTrip != null) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    // The trip's info holds the name of a string resource in the app package; it
                    // is looked up by that name and its text shown as the result.
                    builder.setMessage(getResources().getString(getResources().getIdentifier(selectedAccessTrip.getInfo(), "string", "azur.mobile.gpmonaco"))).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    builder.create().show();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.access_search_no_information).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
                break;
            case 1:
                // Same search as for train, over the bus table.
                if (directionArrayBus != null) for (AccessTrip accessTrip : directionArrayBus) {
                    if (accessTrip.getDay()==selectedDay && accessTrip.getPath().equalsIgnoreCase(selectedTrip)) {
                        selectedAccessTrip = accessTrip;

                    }
                }
                if (selectedAccessTrip != null) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(getResources().getIdentifier(selectedAccessTrip.getInfo(), "string", "azur.mobile.gpmonaco"))).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    builder.create().show();
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.access_search_no_information).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
                break;
            case 3:
                // The first word of the chosen label is searched for in each grandstand's info,
                // and the last info that contains it is kept. Example: a label "X Y" is matched on
                // "X".
                if (mSpinnerGrandStand.getSelectedItemPosition() > 0) {
                    String[] splitted = mSpinnerGrandStand.getSelectedItem().toString().split(" ");
                    AccessPosition position = new AccessPosition();
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    // The grandstand asset is read again on every search rather than cached.
                    ArrayList<AccessPosition> grandstands = getPositionsArray("access/access_grandstand.xml");
                    if (grandstands != null) for (AccessPosition accessPosition : grandstands) {
                        Log.d("FRagment_TAG",splitted[0]);
                        if (accessPosition.getInfo().contains(splitted[0])) {
                            position = accessPosition;
                        }
                    }
                    // position is copied to a final local so the dialog's listener can capture it.
                    final AccessPosition finalPosition = position;

                    // The dialog names the entrance, and pressing OK clears the map and pins that
                    // position through putGrandStandOnMap.
                    builder.setMessage(getString(R.string.access_grandstand_message_before) + " " + position.getName()).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    putGrandStandOnMap(finalPosition);
                                }
                            });

                    builder.create().show();


                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.access_search_no_information).setTitle(R.string.access_search_results)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
                break;
        }



    }

  public void changeLayoutVisibility(int pos) {
      // Hides all three panels, then shows the one for the tab. The train and bus panel is hidden
      // with INVISIBLE, keeping its space, while car and grandstand use GONE. Tabs 0 and 1 share a
      // panel and differ only in the button label.
      ll_bus_train.setVisibility(View.INVISIBLE);
      ll_car.setVisibility(View.GONE);
      ll_grandstand.setVisibility(View.GONE);
      switch (pos) {
          case 0:
              ll_bus_train.setVisibility(View.VISIBLE);
              mButtonBus.setText(R.string.access_search_train);
              break;
          case 1:
              ll_bus_train.setVisibility(View.VISIBLE);
              mButtonBus.setText(R.string.access_search_bus);
              break;
          case 2: ll_car.setVisibility(View.VISIBLE);
              break;
          case 3: ll_grandstand.setVisibility(View.VISIBLE);
              break;
      }
  }
}
