/*
 * A lazily created singleton that maps a notification name to the Runnables registered for it.
 * Every method is synchronized, so the map is guarded by the instance's lock. Posting a name
 * queues each of its Runnables on the main looper in registration order, so they run later, even
 * when the post comes from the main thread. A name with no registrations is ignored.
 */
package org.evvivia.bulbulwallpapers.myapputilities;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs the Runnables registered under a notification's name, on the main thread, each time that
 * name is posted.
 */
public class NotificationCenter {

    private static NotificationCenter defaultCenter = null;

    /**
     * Lists are created on first registration and stay in the map, possibly empty, after their
     * Runnables are removed.
     */
    private final HashMap<String, ArrayList<Runnable>> functions = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {
        if (defaultCenter == null)
            defaultCenter = new NotificationCenter();
        return defaultCenter;
    }

    public synchronized void addFunctionForNotification(String name, Runnable function) {
        ArrayList<Runnable> list = functions.get(name);
        if (list == null) {
            list = new ArrayList<>();
            functions.put(name, list);
        }
        // Duplicates are kept, so a Runnable added twice runs twice per post and needs two
        // removals.
        list.add(function);
    }

    /**
     * Removes that very Runnable, matched by identity.
     */
    public synchronized void removeFunctionForNotification(String name, Runnable function) {
        ArrayList<Runnable> list = functions.get(name);
        // remove drops one occurrence, and only if that Runnable is registered under this name.
        if (list != null)
            list.remove(function);
    }

    public synchronized void postNotification(String name) {
        ArrayList<Runnable> list = functions.get(name);
        if (list == null)
            return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (Runnable function : list) {
            // post only queues the Runnable, so none runs until the poster returns to the looper.
            mainHandler.post(function);
        }
    }
}
