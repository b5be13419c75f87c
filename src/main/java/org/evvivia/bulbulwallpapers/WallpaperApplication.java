/*
 * Sets up the app process at start and exposes it through a static instance. On start it stores
 * the instance, opens the default preferences, refreshes a daily random seed, loads favorites,
 * creates and updates the server info and starts the ad library. One try block covers these steps,
 * so an exception skips the steps after it and is only printed. The class also holds one Volley
 * request queue, created on first use, and tags requests so they can be cancelled together.
 */
package org.evvivia.bulbulwallpapers;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.evvivia.bulbulwallpapers.myapputilities.ServerInfo;

public class WallpaperApplication extends Application {

    /**
     * Stays 0 until refreshRandomSeed runs. After that it holds a value from 0 to 999, kept for
     * one day.
     */
    public static int myRandomSeed = 0;
    public static final String TAG = "XjLaawtnletzy";

    public SharedPreferences sharedPreferences;
    public static ServerInfo myServerInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            // Assigned first, so getInstance already works while the later steps run.
            mInstance = this;
            // This must come before refreshRandomSeed, which reads these preferences.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            refreshRandomSeed();
            WallpaperRepository.getSharedInstance().loadFavorites();
            myServerInfo = new ServerInfo(this);
            myServerInfo.update();

            MobileAds.initialize(this, getString(R.string.loxzm_laa_to));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the stored seed for a day, then draws and stores a new one.
    public void refreshRandomSeed() {

        // Whole minutes since the epoch.
        long currentDateMinutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());

        long minutesDiff = 0;
        boolean seedDateTimeNeedsUpdate = false;
        // On the first run there is no stored time, so the time is saved and a new seed is forced.
        if (!sharedPreferences.contains(AppConstants.seedTimeKey)) {
            seedDateTimeNeedsUpdate = true;
            sharedPreferences.edit().putLong(AppConstants.seedTimeKey, currentDateMinutes).commit();
        } else {
            long seedDateTime = sharedPreferences.getLong(AppConstants.seedTimeKey, 0);
            // The absolute value also renews the seed if the clock moved back a day or more. For
            // example, a stored 1000 and a current 2500 differ by 1500, which is at least 1440, so
            // a new seed is drawn.
            minutesDiff = Math.abs(currentDateMinutes - seedDateTime);
        }

        seedDateTimeNeedsUpdate |= (minutesDiff >= AppConstants.minutesPerDayLong);

        if (seedDateTimeNeedsUpdate)
        {
            myRandomSeed = new Random().nextInt(1000);
            sharedPreferences.edit().putLong(AppConstants.seedTimeKey, currentDateMinutes).commit();
            sharedPreferences.edit().putInt(AppConstants.seedKeyName, myRandomSeed).commit();
        }
        else
        {
            // Falls back to 0 if no seed was ever stored.
            myRandomSeed = sharedPreferences.getInt(AppConstants.seedKeyName, 0);
        }
    }

    private static WallpaperApplication mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized WallpaperApplication getInstance() {
        return mInstance;
    }

    private RequestQueue mRequestQueue;

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If the queue was never created, no request was ever queued, so there is nothing to
        // cancel.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }
}
