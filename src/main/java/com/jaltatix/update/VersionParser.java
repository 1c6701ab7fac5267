/*
 * Reads the version XML with a pull parser, remembering the last opened element and gathering its
 * text; at that element's end tag below the root, set receives the lower-cased name and the
 * trimmed text, converts them with toInt or toBoolean, and writes the matching ServerVersion
 * field. Errors of malformed XML propagate to the caller, which in UpdateFileManager counts the
 * check as not successful.
 */
package com.jaltatix.update;

import android.util.Xml;

import com.jaltatix.entity.ServerVersion;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the update server's version XML: a root element whose child elements are named after the
 * ServerVersion fields (case does not matter), e.g.
 * <pre>
 * &lt;update&gt;
 *     &lt;version&gt;978&lt;/version&gt;
 *     &lt;name&gt;app.apk&lt;/name&gt;
 *     &lt;url&gt;http://host/path/app.apk&lt;/url&gt;
 *     &lt;title&gt;..&lt;/title&gt;&lt;info&gt;..&lt;/info&gt;
 *     &lt;force&gt;false&lt;/force&gt;&lt;prompt&gt;true&lt;/prompt&gt;&lt;hidden&gt;false&lt;/hidden&gt;
 *     &lt;autoDownload&gt;false&lt;/autoDownload&gt;&lt;autoInstall&gt;false&lt;/autoInstall&gt;
 *     &lt;showDownloadDialog&gt;true&lt;/showDownloadDialog&gt;
 *     &lt;model&gt;A,B&lt;/model&gt;&lt;display&gt;..&lt;/display&gt;&lt;imei&gt;..&lt;/imei&gt;
 *     &lt;localVersion&gt;0&lt;/localVersion&gt;&lt;childVersionType&gt;0&lt;/childVersionType&gt;
 * &lt;/update&gt;
 * </pre>
 * Booleans are "true" or "1"; unknown elements are skipped; an element left out keeps the
 * ServerVersion default. Empty model, display and imei elements count as left out.
 */
public class VersionParser {

    public static ServerVersion parser(InputStream inputStream) throws Exception {
        ServerVersion serverVersion = new ServerVersion();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        // Holds the innermost element opened since the last end tag; text is gathered only while
        // it is set.
        String tag = null;
        StringBuilder text = new StringBuilder();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                tag = parser.getName();
                // A nested start tag restarts the text, so an element with children never reaches
                // set: its last child's end tag clears tag, and the parent's end tag finds null.
                text.setLength(0);
            } else if (eventType == XmlPullParser.TEXT) {
                // Whitespace between elements arrives after an end tag, when tag is null, so it is
                // not gathered.
                if (tag != null) {
                    text.append(parser.getText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // only elements below the root that hold text alone
                if (tag != null && tag.equals(parser.getName()) && parser.getDepth() > 1) {
                    set(serverVersion, tag.toLowerCase(), text.toString().trim());
                }
                // At an end tag getDepth is the closed element's depth, root 1, so a document
                // whose root alone holds text sets nothing.
                tag = null;
            }
            // next() resolves entity references and reports CDATA as text, so "&amp;" in a url is
            // stored as "&".
            eventType = parser.next();
        }
        return serverVersion;
    }

    private static void set(ServerVersion v, String tag, String text) {
        // The name is lower-cased before the switch, so "autoDownload" and "AUTODOWNLOAD" both
        // match "autodownload".
        switch (tag) {
            case "version":
                v.setVersion(toInt(text));
                break;
            case "name":
                v.setName(text);
                break;
            case "url":
                v.setUrl(text);
                break;
            case "title":
                v.setTitle(text);
                break;
            case "info":
                v.setInfo(text);
                break;
            case "force":
                v.setForce(toBoolean(text));
                break;
            case "prompt":
                v.setPrompt(toBoolean(text));
                break;
            case "hidden":
                v.setHidden(toBoolean(text));
                break;
            case "autodownload":
                v.setAutoDownload(toBoolean(text));
                break;
            case "autoinstall":
                v.setAutoInstall(toBoolean(text));
                break;
            case "showdownloaddialog":
                v.setShowDownloadDialog(toBoolean(text));
                break;
            case "model":
                v.setModel(text.isEmpty() ? null : text);
                break;
            case "display":
                v.setDisplay(text.isEmpty() ? null : text);
                break;
            case "imei":
                v.setImei(text.isEmpty() ? null : text);
                break;
            case "localversion":
                v.setLocalVersion(toInt(text));
                break;
            case "childversiontype":
                v.setChildVersionType(toInt(text));
                break;
            default:
                break;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // A missing or non-numeric value, e.g. "1.2", becomes 0; a version of 0 never counts
            // as newer than UpdateFileManager's default of 0.
            return 0;
        }
    }

    private static boolean toBoolean(String text) {
        // Matches "true" in any case or exactly "1"; "yes" or "2" read as false.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
