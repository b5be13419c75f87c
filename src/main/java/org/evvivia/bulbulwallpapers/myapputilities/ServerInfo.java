/*
 * Fetches the apps to suggest at most once a day. update compares the stored fetch time, in
 * minutes, with the current time and returns early if the difference is under minutesPerDay.
 * Otherwise it queues a JSON array request on the application's queue. A success stores the time
 * and hands the entries to SuggestedAppsManager, which saves them and notifies. A failure is only
 * printed and stores no time, so the next update asks again.
 */
package org.evvivia.bulbulwallpapers.myapputilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.concurrent.TimeUnit;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppsManager;
import org.json.JSONArray;

/**
 * Fetches the apps to suggest from the app-info server under AppConstants.serverBaseUrl.
 */
public class ServerInfo {

    private final Context context;

    public ServerInfo(Context context) {
        this.context = context;
    }

    /**
     * Asks again once the stored entries are a day old; a failed answer leaves them as they are.
     */
    public void update() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Minutes since the epoch, like AppConstants.seedTimeKey.
        final long currentMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        // The absolute difference skips a fetch whenever the stored time is within a day in either
        // direction. With a stored minute M, times from M - minutesPerDay + 1 to M + minutesPerDay
        // - 1 return here, and M + minutesPerDay fetches.
        if (preferences.contains(AppConstants.suggestionsTimeKey)
                && Math.abs(currentMinutes - preferences.getLong(AppConstants.suggestionsTimeKey, 0)) < AppConstants.minutesPerDay)
            return;

        // The query carries the store source and this app's package name.
        String url = AppConstants.serverBaseUrl + "suggestedApps.php?store=" + AppConstants.storeSource
                + "&package=" + context.getPackageName();
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray entries) {
                        // The time is stored only after a successful answer, and it is the minute
                        // at which the request was made.
                        preferences.edit().putLong(AppConstants.suggestionsTimeKey, currentMinutes).commit();
                        SuggestedAppsManager.defaultManager().setSuggestedApps(entries);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Neither the time nor the entries change, so the stored apps stay and the
                        // next call retries.
                        error.printStackTrace();
                    }
                });
        // The answer arrives asynchronously, so update returns before anything is stored.
        WallpaperApplication.getInstance().addToRequestQueue(request);
    }
}
