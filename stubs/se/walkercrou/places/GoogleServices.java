/*
 * Stand-in for ProCaisse's client of Google's web services (address
 * autocompletion and travel time), which needs Google's servers and a key: the
 * addresses come from the local file addresses.csv (id;address;latitude;longitude)
 * and the travel time is computed from the great-circle distance at 30 km/h.
 */
package se.walkercrou.places;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleServices extends GooglePlaces {

    private static final double SPEED_KMH = 30;
    private static final double EARTH_RADIUS_KM = 6371;

    private final List<String[]> addresses = new ArrayList<>();

    public GoogleServices() {
        super("local");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GoogleServices.class.getResourceAsStream("addresses.csv"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) {
                    addresses.add(line.split(";"));
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("addresses.csv", ex);
        }
    }

    /**
     * The addresses that contain the typed text (a leading "France, " is ignored).
     */
    public List<Prediction> getPlacePredictions(String input) {
        String text = input.replaceFirst("^France, ", "").toLowerCase(Locale.FRENCH);
        List<Prediction> predictions = new ArrayList<>();
        for (String[] address : addresses) {
            if (address[1].toLowerCase(Locale.FRENCH).contains(text)) {
                predictions.add(new Prediction().setClient(this).setPlaceId(address[0]).setDescription(address[1]));
            }
        }
        return predictions;
    }

    @Override
    public Place getPlaceById(String placeId, Param... extraParams) {
        for (String[] address : addresses) {
            if (address[0].equals(placeId)) {
                return new Place().setClient(this).setPlaceId(placeId).setName(address[1]).setAddress(address[1])
                        .setLatitude(Double.parseDouble(address[2])).setLongitude(Double.parseDouble(address[3]));
            }
        }
        return null;
    }

    /**
     * Travel time between two points, e.g. "12 min"; "error" when a coordinate is not a number.
     */
    public String duration(double fromLat, double fromLon, double toLat, double toLon) {
        double dLat = Math.toRadians(toLat - fromLat);
        double dLon = Math.toRadians(toLon - fromLon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat)) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
        if (Double.isNaN(km)) {
            return "error";
        }
        return Math.round(km / SPEED_KMH * 60) + " min";
    }
}
