/*
 * Turns a KML file into Placemark objects. A DOM parser loads the whole file, and each Placemark
 * element gets its name from a direct child. The Point, Polygon and LineString elements anywhere
 * under a placemark are turned into coordinate lists by the shared coordinates helper, which swaps
 * KML's longitude-first tuples into LatLng(lat, lng). An exception during the read is logged and
 * ends it, and the placemarks gathered before it are still returned.
 */
package com.jaltatix.util;

import com.jaltatix.entity.LatLng;
import com.jaltatix.entity.Placemark;
import com.jaltatix.entity.PlacemarkLineString;
import com.jaltatix.entity.PlacemarkPoint;
import com.jaltatix.entity.PlacemarkPolygon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the placemarks of a KML file: their points, polygons (outer boundary) and line strings,
 * in WGS84 as KML gives them ("lng,lat[,alt]" tuples).
 */
public class ReadKml {
    private static final String TAG = ReadKml.class.getSimpleName();

    /**
     * The placemarks of the file; an empty list when it can't be read.
     */
    public static ArrayList<Placemark> parseKml(String path) {
        ArrayList<Placemark> placemarks = new ArrayList<Placemark>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            Document document = factory.newDocumentBuilder().parse(new File(path));
            NodeList list = document.getElementsByTagName("Placemark");
            // getElementsByTagName searches all descendants, so placemarks nested in Folder or
            // Document elements are found too, in document order.
            for (int i = 0; i < list.getLength(); i++) {
                Element element = (Element) list.item(i);
                // Only a direct child counts as the name, so a name inside a nested element is not
                // taken; a placemark without one gets a null name.
                Placemark placemark = new Placemark(childText(element, "name"));

                NodeList points = element.getElementsByTagName("Point");
                for (int j = 0; j < points.getLength(); j++) {
                    ArrayList<LatLng> latLngs = coordinates((Element) points.item(j));
                    // A point holds one tuple, so only its first parsed pair is kept, and a point
                    // whose coordinates don't parse is dropped.
                    if (!latLngs.isEmpty()) {
                        LatLng latLng = latLngs.get(0);
                        placemark.getPlacemarkPoints().add(new PlacemarkPoint(placemark.getName(), latLng.getLat(), latLng.getLng()));
                    }
                }

                NodeList polygons = element.getElementsByTagName("Polygon");
                for (int j = 0; j < polygons.getLength(); j++) {
                    Element polygonElement = (Element) polygons.item(j);
                    NodeList outer = polygonElement.getElementsByTagName("outerBoundaryIs");
                    // Only the outer boundary is read, so inner rings are left out; a polygon
                    // without outerBoundaryIs falls back to the first coordinates anywhere under
                    // it.
                    Element boundary = outer.getLength() > 0 ? (Element) outer.item(0) : polygonElement;
                    PlacemarkPolygon polygon = new PlacemarkPolygon(placemark.getName());
                    polygon.getLatLngs().addAll(coordinates(boundary));
                    placemark.getPlacemarkPolygons().add(polygon);
                }

                NodeList lines = element.getElementsByTagName("LineString");
                for (int j = 0; j < lines.getLength(); j++) {
                    PlacemarkLineString lineString = new PlacemarkLineString(placemark.getName());
                    lineString.getLatLngs().addAll(coordinates((Element) lines.item(j)));
                    placemark.getPlacemarkLineStrings().add(lineString);
                }
                placemarks.add(placemark);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseKml:" + path + "," + e.getMessage());
        }
        return placemarks;
    }

    /** The text of the first direct child with the tag, or null. */
    private static String childText(Element element, String tag) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(((Element) child).getTagName())) {
                // Trimmed, so the line breaks and indentation of the KML layout are not part of
                // the name.
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    /** The points of the first "coordinates" element under the element. */
    private static ArrayList<LatLng> coordinates(Element element) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        NodeList list = element.getElementsByTagName("coordinates");
        if (list.getLength() == 0) {
            return latLngs;
        }
        String text = list.item(0).getTextContent().trim();
        // Tuples are split on any run of whitespace, so "10.5,20.25,0 11,21" gives two tuples; the
        // trim above keeps a leading blank from producing an empty first token.
        for (String tuple : text.split("\\s+")) {
            String[] parts = tuple.split(",");
            // A tuple with fewer than two numbers, such as the single empty token of an empty
            // element, is skipped; values after the second, such as altitude, are ignored.
            if (parts.length < 2) {
                continue;
            }
            try {
                double lng = Double.parseDouble(parts[0].trim());
                double lat = Double.parseDouble(parts[1].trim());
                // For "10.5,20.25,0" this stores lat 20.25 and lng 10.5.
                latLngs.add(new LatLng(lat, lng));
            } catch (NumberFormatException e) {
                // Only the bad tuple is skipped, so the rest of the list still loads.
                Log.e(TAG, "coordinates:" + tuple);
            }
        }
        return latLngs;
    }
}
