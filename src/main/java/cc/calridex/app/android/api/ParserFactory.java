/*
 * Maps a TController model constant to a new instance of the matching parser using exact,
 * case-sensitive equals, and returns null for any other name, which Monitor turns into a null
 * status.
 */
package cc.calridex.app.android.api;

import cc.calridex.app.android.model.TController;

public class ParserFactory {
    // Create a parser for given device model
    public static Parser createParser(String deviceName) {
        if (TController.MODEL_TCW122B_CM.equals(deviceName)) {
            return new Parser_TCW122B_CM();
        } else if (TController.MODEL_TCW181B_CM.equals(deviceName)) {
            return new Parser_TCW181B_CM();
        } else if (TController.MODEL_TCW240B.equals(deviceName)) {
            return new Parser_TCW240B();
        } else if (TController.MODEL_TCW220.equals(deviceName)) {
            return new Parser_TCW220();
        } else if (TController.MODEL_TCW241.equals(deviceName)) {
            return new Parser_TCW241();
        } else if (TController.MODEL_TCW210.equals(deviceName)) {
            return new Parser_TCW210();
        }
        return null;
    }

    // Helper - extract document encoding from the XML declaration
    public static String getDocEncoding(String txt) {
        // Takes the text between `encoding="` and the character before `?>`. For `<?xml
        // version="1.0" encoding="ISO-8859-1"?>`, p+10 skips `encoding="` and p1-1 drops the
        // closing quote, giving ISO-8859-1. Without a declaration, or with an empty value, it
        // returns UTF-8.
        String enc = "UTF-8"; // default encoding
        int p = txt.indexOf("encoding=");
        if (p > 0) {
            int p1 = txt.indexOf("?>");
            if (p1 > p + 10) {
                String enc1 = txt.substring(p + 10, p1 - 1);
                if (enc1.length() > 0)
                    enc = enc1;
            }
        }
        return enc;
    }

}
