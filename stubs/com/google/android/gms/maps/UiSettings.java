// Stand-in for the map SDK (not served): the map's gesture and toolbar settings.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean mapToolbarEnabled;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
