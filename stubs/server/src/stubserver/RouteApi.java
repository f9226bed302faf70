// Part of the backend stand-in (see BackendServer): the suggested routes of a scenic spot (data/route.json)
// and, in place of the map web service, the walking route between two points (v3/direction/walking).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class RouteApi {

    /** Points a walking step's polyline is cut into (besides its start). */
    private static final int STEP_POINTS = 4;
    /** Walking speed of the duration, in metres a second. */
    private static final double WALK_SPEED = 1.2;
    private static final double EARTH_RADIUS = 6378137;

    void register(BackendServer server) {
        server.on("index.php/api/poi/GetRouteList", this::routeList);
        server.on("v3/direction/walking", this::walking);
    }

    /** The spot's routes; spots not in home.json's route_scenicsid have none. */
    private Object routeList(Request r) {
        int id = r.getInt("scenic_spot_id", -1);
        boolean hasRoutes = false;
        for (JsonElement e : r.server.store().seed("home").getAsJsonObject().getAsJsonArray("route_scenicsid")) {
            if (e.getAsInt() == id) hasRoutes = true;
        }
        JsonElement routes = r.server.store().seed("route").getAsJsonObject().getAsJsonObject("routes").get(String.valueOf(id));
        return ok(hasRoutes && routes != null ? routes : new JsonArray());
    }

    /**
     * A walking route from origin to destination (both "lng,lat"), answered as the map web service
     * does (no BaseEntity envelope): along the origin's latitude to the destination's longitude, then
     * along that longitude to the destination, one step for each leg.
     */
    private Object walking(Request r) {
        double[] from = point(r.get("origin"));
        double[] to = point(r.get("destination"));
        if (from == null || to == null) {
            return obj("status", "0", "info", "INVALID_PARAMS", "infocode", "20000", "count", "0");
        }
        double[] corner = {to[0], from[1]};
        List<double[][]> legs = new ArrayList<>();
        for (double[][] leg : new double[][][]{{from, corner}, {corner, to}}) {
            if (metres(leg[0], leg[1]) >= 1) legs.add(leg);
        }
        if (legs.isEmpty()) legs.add(new double[][]{from, to});
        List<Object> steps = new ArrayList<>();
        double distance = 0;
        for (double[][] leg : legs) {
            double length = metres(leg[0], leg[1]);
            distance += length;
            steps.add(obj("instruction", instruction(leg[0], leg[1], length),
                    "distance", String.valueOf(Math.round(length)),
                    "duration", String.valueOf(Math.round(length / WALK_SPEED)),
                    "polyline", polyline(leg[0], leg[1])));
        }
        JsonObject path = new JsonObject();
        path.addProperty("distance", String.valueOf(Math.round(distance)));
        path.addProperty("duration", String.valueOf(Math.round(distance / WALK_SPEED)));
        path.add("steps", BackendServer.GSON.toJsonTree(steps));
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject route = new JsonObject();
        route.addProperty("origin", r.get("origin"));
        route.addProperty("destination", r.get("destination"));
        route.add("paths", paths);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("info", "OK");
        reply.addProperty("infocode", "10000");
        reply.addProperty("count", "1");
        reply.add("route", route);
        return reply;
    }

    /** {lng, lat} of a "lng,lat" text, or null. */
    static double[] point(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90) return null;
            return new double[]{lng, lat};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String polyline(double[] a, double[] b) {
        StringBuilder s = new StringBuilder(format(a));
        for (int i = 1; i <= STEP_POINTS; i++) {
            double t = (double) i / STEP_POINTS;
            s.append(';').append(format(new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t}));
        }
        return s.toString();
    }

    private static String format(double[] p) {
        return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]);
    }

    private static String instruction(double[] a, double[] b, double length) {
        String direction;
        if (Math.abs(b[0] - a[0]) >= Math.abs(b[1] - a[1])) {
            direction = b[0] >= a[0] ? "东" : "西";
        } else {
            direction = b[1] >= a[1] ? "北" : "南";
        }
        return "向" + direction + "步行" + Math.round(length) + "米";
    }

    /** Great-circle distance in metres between two {lng, lat} points. */
    static double metres(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
