/*
 * A lazily created singleton that keeps the suggested apps as a JSON string in the default
 * SharedPreferences. getSuggestedApps parses that string into new items on every call.
 * setSuggestedApps writes the whole array and then posts a notification, so listeners can read the
 * new list.
 */
package org.evvivia.bulbulwallpapers.myappmodels.NavItems;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myapputilities.NotificationCenter;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the suggested apps as a JSON array in the default SharedPreferences under
 * AppConstants.suggestionEntriesKey.
 */
public class SuggestedAppsManager {

    /**
     * Created on first use; the synchronized accessor makes concurrent first calls share one
     * instance.
     */
    private static SuggestedAppsManager defaultManager = null;

    public static synchronized SuggestedAppsManager defaultManager() {
        if (defaultManager == null)
            defaultManager = new SuggestedAppsManager();
        return defaultManager;
    }

    private SharedPreferences preferences() {
        // Uses the application instance as the Context, so it works without an activity.
        return PreferenceManager.getDefaultSharedPreferences(WallpaperApplication.getInstance());
    }

    /**
     * A new list on each call, empty when nothing is stored.
     */
    public List<SuggestedAppItem> getSuggestedApps() {
        List<SuggestedAppItem> apps = new ArrayList<>();
        try {
            // When nothing is stored, "[]" gives an empty list. On malformed JSON the exception is
            // printed and the entries parsed before it are kept.
            JSONArray entries = new JSONArray(preferences().getString(AppConstants.suggestionEntriesKey, "[]"));
            for (int i = 0; i < entries.length(); i++) {
                apps.add(new SuggestedAppItem(entries.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apps;
    }

    public void setSuggestedApps(JSONArray entries) {
        // commit writes synchronously, so the value is stored before the notification is posted
        // and listeners read the new entries.
        preferences().edit().putString(AppConstants.suggestionEntriesKey, entries.toString()).commit();
        NotificationCenter.defaultCenter().postNotification(AppConstants.NOTIFICATION_SUGGESTIONS_UPDATED_IN_PREFERENCES);
    }
}
