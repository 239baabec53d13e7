// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). No server: the values
// come from the app's in-app defaults (res/xml/remote_config_defaults.xml, Remote Config's own
// defaults format) and from a local settings file, a JSON object of key to value, which fetch()
// reads: the file named by the system property "firebase.remoteconfig.file", else
// files/remote_config.json in the app's data folder. A missing file fetches no values; an
// unreadable one fails the fetch. activate() makes the last fetched values the active ones.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        loadDefaults();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // the application, which the real SDK gets from its init provider
        Context context = android.app.ActivityThread.currentApplication();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    private void loadDefaults() {
        int id = context.getResources().getIdentifier("remote_config_defaults", "xml", context.getPackageName());
        if (id == 0) return;
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText().trim();
                    else if (tag.equals("value") && key != null) defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("remote_config_defaults is not readable", e);
        }
    }

    private File settingsFile() {
        String path = System.getProperty("firebase.remoteconfig.file");
        return path != null && !path.isEmpty() ? new File(path) : new File(context.getFilesDir(), "remote_config.json");
    }

    public Task<Void> fetch() {
        File file = settingsFile();
        Map<String, String> values = new HashMap<>();
        if (file.exists()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, json.getString(key));
                }
            } catch (Exception e) {
                return Task.forException(e);
            }
        }
        fetched = values;
        return Task.forResult(null);
    }

    /** Result: true when fetched values were activated, false when there was nothing new. */
    public Task<Boolean> activate() {
        if (fetched == null) return Task.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Task.forResult(true);
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return DEFAULT_VALUE_FOR_STRING;
    }
}
