// Stands in for the taxi service's dispatch server (which can't be had) as a program: on one port
// the driver app's WebSocket (binary protostuff frames, answered by Dispatch) and HTTP (OSRM v4
// "viaroute" and Nominatim "reverse", the map services the app's code names, the app's package for
// self-update and the push server's device registry), optional extra HTTP ports (e.g. 80) and
// HTTPS ports (e.g. 19180, the push server's port the app names; certificate push-server.p12 for
// push.example and 127.0.0.1, which tests and runs trust), and the operator's commands on standard
// input.
package standin.dispatch;

import fi.iki.elonen.NanoWSD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import standin.dispatch.StandInData.Address;
import standin.dispatch.StandInData.Point;

/**
 * Arguments: [address [port [extra HTTP port ...] [data file]]], by default 127.0.0.1 8889 and
 * stubs/standin/dispatch/data.txt. A numeric argument after the port is an extra HTTP port,
 * https:PORT an extra HTTPS port.
 */
public class DispatchStandIn extends NanoWSD {

    public static final String DEFAULT_DATA = "stubs/standin/dispatch/data.txt";

    static final String HELP = String.join("\n",
            "Dispatch stand-in. Operator commands:",
            "  order <login|parking:<id>|free> <from> ; <to> [; <client> [; <phone>]]",
            "  advance <minutes> <from> ; <to> [; <client> [; <phone>]]",
            "  cancel <orderId>        confirm <advanceOrderId>",
            "  chat <login> <text>     notify <login> <text>",
            "  alarm <login>           alarmcancel <alarmId>",
            "  photo <login> ok|reject [<text>]",
            "  help                    quit");

    private final Dispatch dispatch;

    public DispatchStandIn(String address, int port, Dispatch dispatch) {
        super(address, port);
        this.dispatch = dispatch;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8889;
        String dataFile = DEFAULT_DATA;
        List<Integer> extraPorts = new ArrayList<>();
        List<Integer> securePorts = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            if (args[i].matches("\\d+"))
                extraPorts.add(Integer.parseInt(args[i]));
            else if (args[i].matches("https:\\d+"))
                securePorts.add(Integer.parseInt(args[i].substring("https:".length())));
            else
                dataFile = args[i];
        }
        Dispatch dispatch = new Dispatch(StandInData.read(Paths.get(dataFile)), System.out);
        List<DispatchStandIn> servers = new ArrayList<>();
        servers.add(start(address, port, dispatch));
        for (int extra : extraPorts)
            servers.add(start(address, extra, dispatch));
        for (int secure : securePorts)
            servers.add(startSecure(address, secure, dispatch));
        System.out.printf("Listening on %s port %d%s%s, data %s%n", address, port, extraPorts.isEmpty() ? "" : " and " + extraPorts,
                securePorts.isEmpty() ? "" : ", HTTPS " + securePorts, dataFile);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit")) {
                for (DispatchStandIn server : servers)
                    server.stop();
                return;
            }
            command(dispatch, line.trim(), System.out);
        }
        // No more input: keep serving.
        Thread.currentThread().join();
    }

    public static DispatchStandIn start(String address, int port, Dispatch dispatch) throws IOException {
        DispatchStandIn server = new DispatchStandIn(address, port, dispatch);
        // No read timeout: the app keeps its WebSocket open without sending pings.
        server.start(0, true);
        return server;
    }

    /** Like start, over TLS with push-server.p12 (beside data.txt), the push server's certificate. */
    public static DispatchStandIn startSecure(String address, int port, Dispatch dispatch) throws IOException {
        DispatchStandIn server = new DispatchStandIn(address, port, dispatch);
        char[] password = "standin".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(DEFAULT_DATA).resolveSibling("push-server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            server.makeSecure(makeSSLSocketFactory(keys, managers), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.start(0, true);
        return server;
    }

    /** Runs one operator command line. */
    static void command(Dispatch dispatch, String line, PrintStream out) {
        if (line.isEmpty())
            return;
        String[] w = line.split("\\s+", 3);
        try {
            switch (w[0]) {
                case "order": {
                    String[] parts = w[2].split(";");
                    out.println("order " + dispatch.addOrder(w[1], parts[0].trim(), parts[1].trim(), part(parts, 2), part(parts, 3)));
                    break;
                }
                case "advance": {
                    String[] parts = w[2].split(";");
                    out.println("advance order " + dispatch.addAdvanceOrder(Integer.parseInt(w[1]), parts[0].trim(), parts[1].trim(),
                            part(parts, 2), part(parts, 3)));
                    break;
                }
                case "cancel":
                    dispatch.cancelOrder(Long.parseLong(w[1]));
                    break;
                case "confirm":
                    dispatch.confirmAdvance(Long.parseLong(w[1]));
                    break;
                case "chat":
                    out.println("message " + dispatch.chat(w[1], w[2]));
                    break;
                case "notify":
                    dispatch.notify(w[1], w[2]);
                    break;
                case "alarm":
                    out.println("alarm " + dispatch.raiseAlarm(w[1]));
                    break;
                case "alarmcancel":
                    dispatch.cancelAlarm(Long.parseLong(w[1]));
                    break;
                case "photo":
                    dispatch.answerPhoto(w[1], w[2].startsWith("ok"), w[2].replaceFirst("^(ok|reject)\\s*", ""));
                    break;
                case "help":
                    out.println(HELP);
                    break;
                default:
                    out.println("unknown command; type help");
            }
        } catch (RuntimeException e) {
            out.println("error: " + e.getMessage() + " (type help)");
        }
    }

    private static String part(String[] parts, int i) {
        return parts.length > i ? parts[i].trim() : null;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Socket(handshake);
    }

    private class Socket extends WebSocket implements Dispatch.Connection {

        Socket(IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            dispatch.disconnected(this);
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            if (frame.getOpCode() == WebSocketFrame.OpCode.Binary)
                dispatch.handle(this, frame.getBinaryPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
            dispatch.disconnected(this);
        }

        @Override
        public void send(byte[] frame) {
            try {
                super.send(frame);
            } catch (IOException e) {
                dispatch.disconnected(this);
            }
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        Map<String, List<String>> params = session.getParameters();
        try {
            if (uri.endsWith("/viaroute"))
                return json(route(params.get("loc")));
            if (uri.endsWith("/reverse"))
                return json(reverse(params.get("lat").get(0), params.get("lon").get(0)));
            if (uri.endsWith(".apk"))
                return packageFile(uri);
            if (uri.endsWith("/rest/registry/device") && session.getMethod() == Method.POST)
                return pushRegistration(session);
        } catch (IOException | ResponseException | JSONException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    /** UnifiedPush's device registry, where the app's PushService registers the device for pushes. */
    private static Response pushRegistration(IHTTPSession session) throws IOException, ResponseException {
        Map<String, String> body = new HashMap<>();
        session.parseBody(body);
        System.out.println("[push] device registered: " + body.get("postData"));
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.get("postData"));
    }

    /** The app's package that the version record's URL names: the file of that name beside data.txt. */
    private static Response packageFile(String uri) throws IOException {
        Path file = Paths.get(DEFAULT_DATA).resolveSibling(Paths.get(uri).getFileName().toString());
        if (!Files.isRegularFile(file))
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", Files.newInputStream(file), Files.size(file));
    }

    private static Response json(JSONObject o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
    }

    /** OSRM v4: straight segments through the given "lat,lon" points. */
    JSONObject route(List<String> locs) throws JSONException {
        List<Point> points = new ArrayList<>();
        if (locs != null) {
            for (String loc : locs) {
                String[] ll = loc.split(",");
                points.add(new Point(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
            }
        }
        JSONObject r = new JSONObject();
        if (points.size() < 2) {
            r.put("status", 207);
            r.put("status_message", "Cannot find route between points");
            return r;
        }
        double meters = 0;
        for (int i = 1; i < points.size(); i++)
            meters += Dispatch.meters(points.get(i - 1), points.get(i));
        r.put("status", 0);
        r.put("status_message", "Found route between points");
        r.put("route_geometry", polyline(points, 1e6));
        JSONObject summary = new JSONObject();
        summary.put("total_distance", Math.round(meters));
        // OSRM takes travel time from the speeds of the roads along the route; here it is the
        // straight-line length divided by the one speed dispatch.speed() gives, turned from km/h
        // to metres a second by the division by 3.6, so 1000 m at a speed of 36 gives 100 s.
        summary.put("total_time", Math.round(meters / (dispatch.speed() / 3.6)));
        r.put("route_summary", summary);
        return r;
    }

    /** Nominatim: the nearest address of the table. */
    JSONObject reverse(String lat, String lon) throws JSONException {
        Address a = dispatch.nearest(new Point(Double.parseDouble(lat), Double.parseDouble(lon)));
        JSONObject r = new JSONObject();
        if (a == null) {
            r.put("error", "Unable to geocode");
            return r;
        }
        r.put("lat", String.valueOf(a.coords.lat));
        r.put("lon", String.valueOf(a.coords.lon));
        // Nominatim's display_name lists the address parts up to the country, but here it holds
        // only the house, the street and the city from the data file.
        r.put("display_name", a.house + ", " + a.street + ", " + dispatch.city());
        JSONObject address = new JSONObject();
        address.put("road", a.street);
        address.put("house_number", a.house);
        r.put("address", address);
        return r;
    }

    /** Encoded polyline (the common "polyline" algorithm) at the given precision. */
    static String polyline(List<Point> points, double precision) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (Point p : points) {
            long lat = Math.round(p.lat * precision);
            long lon = Math.round(p.lon * precision);
            encode(sb, lat - lastLat);
            encode(sb, lon - lastLon);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
