// Stand-in for the map SDK (not served): the map has no gestures or toolbar to set.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
