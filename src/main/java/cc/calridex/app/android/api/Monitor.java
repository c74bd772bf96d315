/*
 * Fetches `/status.xml` from a networked controller over plain HTTP, reads the whole reply as
 * text, guesses the model from marker tags, and hands the text to that model's parser from
 * ParserFactory to get a TController. getStatus takes one snapshot and signals a login wall by
 * throwing an Exception whose message is "auth_required". getOnlineStatus wraps getStatus with one
 * retry and only updates the online flag of the controller it was given. toggleRelay builds a
 * model-specific query that switches a relay and parses the status page sent in reply. All methods
 * are static and keep no state between calls.
 */
package cc.calridex.app.android.api;

import android.util.Base64;
import android.util.Log;

import cc.calridex.app.android.model.TController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Monitor {
    public static final String TAG = "Monitor API";

    /**
     * Matches case-insensitively against three fixed model names; a null deviceName throws
     * NullPointerException from the call on it.
     */
    public static boolean isBasicAuth(String deviceName) {
        // devices which use basic HTTP authentication
        return deviceName.equalsIgnoreCase("TCW220") ||
                deviceName.equalsIgnoreCase("TCW241") ||
                deviceName.equalsIgnoreCase("TCW210");
    }

    /**
     * Returns null when the device can't be reached, its model isn't recognised or the parser
     * yields nothing. A parsed controller gets the caller's ip, port and credentials copied in, so
     * later calls such as toggleRelay can reuse them. When a login is needed it throws
     * Exception("auth_required"), which getOnlineStatus matches by message.
     */
    public static TController getStatus(String ip, String port, String user, String password, String devName, boolean ignoreExceptions) throws Exception {
        if (user == null) user = "";
        if (password == null) password = "";
        TController temperatureController = null;
        boolean auth_required = false;
        String statusSrc;
        String url = "http://" + ip.replace(" ", "") + ":" + port.replace(" ", "") + "/status.xml";
        URL statusUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) statusUrl.openConnection();
        // The Basic header is sent only when both user and password are non-blank after trimming,
        // though the untrimmed values are what get encoded; NO_WRAP keeps the Base64 text on one
        // header line.
        if (user.trim().length() > 0 && password.trim().length() > 0) {
            String authStr = user + ":" + password;
            // encode authentication string according to BASE64
            String authEncoded = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
            // add authorization info to header
            connection.setRequestProperty("Authorization", "Basic " + authEncoded);
        }
        Log.d(TAG, "Fetching " + url);
        try {
            InputStream is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            is.close();
            statusSrc = sb.toString();
            if (statusSrc != null) {
                // A page mentioning "Login" or "Password" (case-sensitive) is taken as a login
                // form: parsing still runs, but the throw after the try discards its result.
                if (statusSrc.contains("Login") || statusSrc.contains("Password")) {
                    auth_required = true;
                }
                Parser parser = ParserFactory.createParser(detectDeviceName(statusSrc));
                if (parser != null) {
                    temperatureController = parser.parse(statusSrc);
                    if (temperatureController != null) {
                        temperatureController.setDeviceIp(ip);
                        temperatureController.setDevicePort(port);
                        temperatureController.setUsername(user);
                        temperatureController.setPassword(password);
                    }
                }
            }
        } catch (IOException ex) {
            Log.w(TAG, " getStatus[" + ip + ":" + port + "]: Http IOException");
            ex.printStackTrace();
            // devices which use basic HTTP authentication answer 401 without the right credentials
            try {
                // Reads the status of the failed exchange: 401 means credentials are needed, while
                // any other status, or no answer at all, leaves auth_required false so the method
                // returns null.
                auth_required = connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
            } catch (IOException noAnswer) {
                // no answer at all: the device is offline
            }
        }
        if (auth_required) throw new Exception("auth_required");
        return temperatureController;
    }

    /**
     * Returns the given controller unchanged when cmd is null or blank, and null when the request
     * fails or the reply can't be parsed. Otherwise it returns a new controller parsed from the
     * reply, with ip and port set but no credentials.
     */
    public static TController toggleRelay(TController tController, String cmd, boolean state) throws Exception {
        TController temperatureController = null;
        String statusSrc;
        String ip = tController.getDeviceIp().trim();
        String port = tController.getDevicePort().trim();
        if (cmd == null) return tController;
        if (cmd.trim().equals("")) return tController;
        String data = state ? "1" : "0";
        String user = tController.getUsername();
        String password = tController.getPassword();
        if (user == null) user = "";
        if (password == null) password = "";
        String url = "http://" + ip.replace(" ", "") + ":" + port.replace(" ", "") + "/status.xml?";
        // For models outside these three, non-blank credentials also go into the query ahead of
        // the command, e.g. /status.xml?a=u:p&r1=1, in addition to the Basic header set below.
        if ((!tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) &&
                !tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) &&
                !tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
        ) && user.trim().length() > 0 && password.trim().length() > 0) {
            url += "a=" + user + ":" + password + "&";
        }
        // these models take "ron"/"rof" (or "rpl") followed by the relay number
        if (tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241) ||
                tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW220) ||
                tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW210)
        ) {
            String cmdPrefix = "";
            // An "rpl" command keeps only its fourth character, so "rpl2" becomes rpl=2. Any other
            // command keeps only its second character, and state picks ron or rof, so "r1" with
            // state true becomes ron=1. Only one digit survives in either case.
            if (cmd.startsWith("rpl")) {
                cmdPrefix = "rpl";
                cmd = Character.toString(cmd.charAt(3));
            } else {
                cmdPrefix = state ? "ron" : "rof";
                cmd = Character.toString(cmd.charAt(1));
            }
            // On TCW241, relay 4 is sent as 8 and relay 3 as 4; the order matters, since swapping
            // these two lines would turn 3 into 4 and then into 8.
            if (tController.getDeviceName().equalsIgnoreCase(TController.MODEL_TCW241)) {
                if (cmd.equals("4")) cmd = "8";
                if (cmd.equals("3")) cmd = "4";
            }
            url += cmdPrefix + "=" + cmd;
        } else {
            url += cmd + "=" + data;
        }
        HttpURLConnection connection;
        try {
            URL statusUrl = new URL(url);
            connection = (HttpURLConnection) statusUrl.openConnection();
            if (user.trim().length() > 0 && password.trim().length() > 0) {
                String authStr = user + ":" + password;
                String authEncoded = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
                connection.setRequestProperty("Authorization", "Basic " + authEncoded);
            }
            InputStream is = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            is.close();
            statusSrc = sb.toString();
            if (statusSrc != null) {
                Parser parser = ParserFactory.createParser(detectDeviceName(statusSrc));
                if (parser != null) {
                    temperatureController = parser.parse(statusSrc);
                    if (temperatureController != null) {
                        temperatureController.setDeviceIp(ip);
                        temperatureController.setDevicePort(port);
                    }
                }
            }
        } catch (IOException ex) {
            Log.d(TAG, " getStatus[" + ip + ":" + port + "]: Http IOException");
        }
        return temperatureController;
    }

    /**
     * Updates and returns the same tController, setting only its online flag; the freshly parsed
     * controller is dropped.
     */
    public static TController getOnlineStatus(TController tController) throws Exception {
        TController temperatureController;
        try {
            // A null first result triggers one retry with the same arguments, so a device is
            // polled twice before being marked offline.
            temperatureController = Monitor.getStatus(tController.getDeviceIp(), tController.getDevicePort(), tController.getUsername(), tController.getPassword(), tController.getDeviceName(), false);
            if (temperatureController == null) {
                temperatureController = Monitor.getStatus(tController.getDeviceIp(), tController.getDevicePort(), tController.getUsername(), tController.getPassword(), tController.getDeviceName(), false);
            }
            if (temperatureController == null) {
                tController.setOnline(false);
            } else if (!temperatureController.getDeviceName().equals(tController.getDeviceName())) {
                tController.setOnline(false);
            } else {
                tController.setOnline(true);
            }
        } catch (Exception e) {
            // The "auth_required" message is raised again on a fresh Exception so callers can
            // still match it by text. Other exceptions are wrapped, which makes the new message
            // the wrapped exception's toString.
            if ("auth_required".equalsIgnoreCase(e.getMessage())) throw new Exception("auth_required");
            throw new Exception(e);
        }
        return tController;
    }

    // Private helper - detect device model from the XML data using simple pattern
    private static String detectDeviceName(String txt) {
        String ret = "";
        if (txt != null) {
            // The first match wins: the two CM models are recognised by a `<Device>` element, the
            // rest by `<DeviceName>`. The model text must directly follow the opening tag, and
            // anything unmatched maps to MODEL_UNKNOWN.
            if (txt.contains("<Device>TCW181B-CM")) {
                ret = TController.MODEL_TCW181B_CM;
            } else if (txt.contains("<Device>TCW122B-CM")) {
                ret = TController.MODEL_TCW122B_CM;
            } else if (txt.contains("<DeviceName>TCW240B")) {
                ret = TController.MODEL_TCW240B;
            } else if (txt.contains("<DeviceName>TCW241")) {
                ret = TController.MODEL_TCW241;
            } else if (txt.contains("<DeviceName>TCW220")) {
                ret = TController.MODEL_TCW220;
            } else if (txt.contains("<DeviceName>TCW210")) {
                ret = TController.MODEL_TCW210;
            } else {
                ret = TController.MODEL_UNKNOWN;
            }
        }
        Log.d(TAG, "Device name detected: " + ret);
        return ret;
    }
}
