// Stand-in for the Mapbox Maps SDK's MapboxMap: draws nothing, keeps the markers, polylines, polygons and camera the
// app sets so that a run can read the map's state.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<OnMapClickListener> onMapClickListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    MapboxMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setOwner(markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polyline.setOwner(polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygon.setOwner(polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** The marker object already holds its new state; nothing is drawn that would need refreshing. */
    public void updateMarker(Marker marker) {
    }

    public void removeMarker(Marker marker) {
        marker.remove();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(cameraPosition);
    }

    /**
     * Moves the target by a screen offset in pixels, at 512 px per world width at zoom 0
     * (equator scale).
     */
    public void scrollBy(float x, float y) {
        double degreesPerPixel = 360.0 / (512.0 * Math.pow(2, cameraPosition.zoom));
        LatLng target = cameraPosition.target;
        double lat = Math.max(-85, Math.min(85, target.getLatitude() - y * degreesPerPixel));
        cameraPosition = new CameraPosition(new LatLng(lat, target.getLongitude() + x * degreesPerPixel), cameraPosition.zoom);
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /** The style counts as loaded at once; the callback runs on the main looper, as the renderer's would. */
    public void setStyle(String uri, final Style.OnStyleLoaded callback) {
        final Style newStyle = new Style(uri);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onStyleLoaded(newStyle);
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** A tap on the map at a point: the renderer hands it to the click listeners until one consumes it. */
    public void click(LatLng point) {
        for (OnMapClickListener listener : new ArrayList<>(onMapClickListeners)) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    /** State for a run to read: what the app has drawn and where the camera is. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
