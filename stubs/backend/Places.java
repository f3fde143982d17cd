/*
 * Stand-in data for the backend replacement and the Baidu map/search stand-ins: a small list of
 * cities and points of interest read from places.tsv beside this class. Not part of the app.
 */
package backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String city, district, name, address;
        public final double lat, lng;

        Place(String[] f) {
            city = f[0]; district = f[1]; name = f[2]; address = f[3];
            lat = Double.parseDouble(f[4]); lng = Double.parseDouble(f[5]);
        }

        /** Distance in metres to a point (haversine). */
        public double distanceTo(double latitude, double longitude) {
            double dLat = Math.toRadians(latitude - lat), dLng = Math.toRadians(longitude - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) list.add(new Place(line.split("\t")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.tsv", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** The place nearest to a point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : all()) if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) best = p;
        return best;
    }

    /** Places whose name, address or city contains the keyword, optionally within one city. */
    public static List<Place> search(String keyword, String city) {
        List<Place> out = new ArrayList<>();
        for (Place p : all()) {
            boolean inCity = city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city);
            boolean hit = keyword == null || keyword.isEmpty() || p.name.contains(keyword) || p.address.contains(keyword)
                    || p.city.contains(keyword) || p.district.contains(keyword);
            if (inCity && hit) out.add(p);
        }
        return out;
    }

    private Places() {}
}
