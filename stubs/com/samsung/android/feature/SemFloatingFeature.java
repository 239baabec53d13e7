/*
 * Stand-in for the phone maker's device-feature table (com.samsung.android.feature.SemFloatingFeature), which only
 * that maker's firmware carries and no registry serves. Like the original it reads the device's feature file,
 * /system/etc/floating_feature.xml (elements named by the feature key, their text the value); on a device without
 * that file every key answers its default, so S Pen support reads as absent.
 */
package com.samsung.android.feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

public class SemFloatingFeature {

    private static final String FEATURE_FILE = "/system/etc/floating_feature.xml";
    private static SemFloatingFeature instance;

    private final Map<String, String> features = new HashMap<>();

    private SemFloatingFeature(File file) {
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    key = parser.getName();
                } else if (event == XmlPullParser.TEXT && key != null) {
                    features.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    key = null;
                }
            }
        } catch (Exception e) {
            features.clear();
        }
    }

    public static synchronized SemFloatingFeature getInstance() {
        if (instance == null) {
            instance = new SemFloatingFeature(new File(FEATURE_FILE));
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        String value = features.get(key);
        return value != null ? value : defaultValue;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = features.get(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
}
