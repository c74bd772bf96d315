// A stand-in for a TCW network controller (a device that can't be had here), not its firmware.
// It serves a status file as /status.xml on 127.0.0.1 and applies the relay commands the app
// sends, writing the new state back into that file:
//   java stubs/TcwDevice.java PORT STATUS_FILE [USER:PASS]
// With USER:PASS it answers a login page, or 401 on TCW220, TCW241 and TCW210, until a request
// carries those credentials.
// The file is the device's state: edit it to change a reading, and copy a sample before serving it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TcwDevice {

    static final String LOGIN_PAGE = "<html><body><form method=\"post\">"
            + "Login <input name=\"user\"> Password <input name=\"pass\" type=\"password\">"
            + "</form></body></html>\n";

    private final Path statusFile;
    private final String credentials;
    private final HttpServer server;
    private final ScheduledExecutorService pulses = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "pulse");
        thread.setDaemon(true);
        return thread;
    });

    /** port 0 takes a free port; credentials "USER:PASS", or null when the device asks for none. */
    public TcwDevice(int port, Path statusFile, String credentials) throws IOException {
        this.statusFile = statusFile;
        this.credentials = credentials;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/status.xml", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TcwDevice device = new TcwDevice(Integer.parseInt(args[0]), Paths.get(args[1]), args.length > 2 ? args[2] : null);
        System.out.println("TCW stand-in on 127.0.0.1:" + device.port() + " serving " + args[1]);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pulses.shutdownNow();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String[] params = query == null ? new String[0] : query.split("&");
        boolean authorized = authorized(exchange, params);
        if (!authorized && Files.readString(statusFile).matches("(?s).*<DeviceName>TCW2(20|41|10).*")) {
            // the models that use basic HTTP authentication ask for it with a 401
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"TCW\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        byte[] bytes = (authorized ? apply(params) : LOGIN_PAGE).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", authorized ? "text/xml" : "text/html");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Basic authorization, or "a=USER:PASS" in the query as the older models take it.
    private boolean authorized(HttpExchange exchange, String[] params) {
        if (credentials == null) return true;
        String basic = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        for (String param : params) {
            if (param.equals("a=" + credentials)) return true;
        }
        return basic.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    /**
     * rN=1|0 and plN=1 (TCW122B-CM, TCW181B-CM, TCW240B); ron=B, rof=B and rpl=B, where bit B
     * 1, 2, 4, 8 picks relays 1 to 4 (TCW241, TCW220). Returns the status after the command.
     */
    private synchronized String apply(String[] params) throws IOException {
        String xml = Files.readString(statusFile, StandardCharsets.UTF_8);
        String before = xml;
        for (String param : params) {
            String[] pair = param.split("=", 2);
            if (pair.length < 2 || !pair[1].matches("\\d+")) continue;
            String key = pair[0];
            int value = Integer.parseInt(pair[1]);
            if (key.matches("ron|rof|rpl")) {
                for (int relay = 1; relay <= 4; relay++) {
                    if ((value & (1 << (relay - 1))) == 0) continue;
                    xml = key.equals("rpl") ? pulse(xml, relay) : switchRelay(xml, relay, key.equals("ron"));
                }
            } else if (key.matches("r\\d")) {
                xml = switchRelay(xml, key.charAt(1) - '0', value == 1);
            } else if (key.matches("pl\\d") && value == 1) {
                xml = pulse(xml, key.charAt(2) - '0');
            }
        }
        if (!xml.equals(before)) Files.writeString(statusFile, xml, StandardCharsets.UTF_8);
        return xml;
    }

    private static String switchRelay(String xml, int relay, boolean on) {
        return withRelay(xml, relay, on ? "ON" : "OFF", on ? "1" : "0");
    }

    // The relay reads "in pulse" for its pulse width in seconds, then gets its value back.
    private String pulse(String xml, int relay) {
        final String value = relayValue(xml, relay);
        if (value == null || value.equals("in pulse")) return xml;
        String scope = text(xml, "R" + relay) != null ? text(xml, "R" + relay) : xml;
        String width = text(scope, "pw" + relay) != null ? text(scope, "pw" + relay) : text(scope, "pulseWidth");
        long millis = (long) (1000 * (width == null ? 1 : Float.parseFloat(width.trim())));
        pulses.schedule(() -> {
            synchronized (this) {
                String now = Files.readString(statusFile, StandardCharsets.UTF_8);
                Files.writeString(statusFile, withRelay(now, relay, value, null), StandardCharsets.UTF_8);
            }
            return null;
        }, millis, TimeUnit.MILLISECONDS);
        return withRelay(xml, relay, "in pulse", null);
    }

    // The state is the text of RelayN on TCW122B-CM and TCW181B-CM, the value under RN elsewhere.
    private static String relayValue(String xml, int relay) {
        if (text(xml, "Relay" + relay) != null) return text(xml, "Relay" + relay);
        String block = text(xml, "R" + relay);
        return block == null ? null : text(block, "value");
    }

    private static String withRelay(String xml, int relay, String value, String valuebin) {
        if (text(xml, "Relay" + relay) != null) return withText(xml, "Relay" + relay, value);
        String block = text(xml, "R" + relay);
        if (block == null) return xml;
        block = withText(block, "value", value);
        if (valuebin != null) block = withText(block, "valuebin", valuebin);
        return withText(xml, "R" + relay, block);
    }

    private static String text(String xml, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String withText(String xml, String tag, String text) {
        return xml.replaceFirst("(?s)<" + tag + ">.*?</" + tag + ">",
                Matcher.quoteReplacement("<" + tag + ">" + text + "</" + tag + ">"));
    }
}
