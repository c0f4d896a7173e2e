// Stand-in for Google Maps' GoogleMap: keeps its camera and markers, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private CameraPosition cameraPosition;
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Returns nothing; Google Maps returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
