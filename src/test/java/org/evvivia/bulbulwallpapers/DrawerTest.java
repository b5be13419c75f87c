/*
 * Robolectric tests of the nav drawer. They start the app through TestSupport and check the number
 * of rows and some titles in each list. They tap rows with synthetic touch events, then check
 * which fragment is shown or which intent was started. The last test drives ServerInfo directly:
 * no request within a day, the stored apps kept when the server is down, and the served apps
 * stored and shown once it is up. After each test the servers are brought back up, so a test that
 * took them down does not affect the next.
 */
package org.evvivia.bulbulwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppItem;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppsManager;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity main;

    @After
    public void serversUp() {
        TestSupport.serversUp();
    }

    /** A finger's tap on the list's row, which the drawer's touch listener turns into a click. */
    private void tap(int listId, int position) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened first so its lists are laid out and their rows can be found.
        drawer.openDrawer(GravityCompat.START);
        // Long enough after the last tap that this one is not taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = main.findViewById(listId);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches the centre of the row, using the row's position within the list as coordinates
        // relative to the list.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag or a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the selection and the drawer's closing animation time to finish; every selection
        // is expected to close the drawer.
        TestSupport.waitFor(400);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private String titleAt(int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void drawerListsItsItemsAndMainItemsShowTheirScreens() throws Exception {
        main = TestSupport.startApp();
        // Three main entries (home, favorites, settings) and two support entries (store page,
        // email).
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.mainRecycleView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.supportRecycleView)).getAdapter().getItemCount());
        assertEquals("ylg_tepx_qlgzctepd", titleAt(R.id.mainRecycleView, 1));
        assertEquals("ylg_tepx_dfaazce_tygtep", titleAt(R.id.supportRecycleView, 1));
        // The served apps, less this one.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.suggestedAppsRecycleView)).getAdapter().getItemCount());
        assertEquals("Sample Notes", titleAt(R.id.suggestedAppsRecycleView, 0));

        // The home grid's view from before the taps, compared at the end with the view shown after
        // returning home.
        View homeGrid = main.homeFragment.getView();
        tap(R.id.mainRecycleView, 1);
        assertTrue(main.favThumbsFragment.isVisible());
        tap(R.id.mainRecycleView, 2);
        assertTrue(main.settingsFragment.isVisible());
        // replace takes the favorites grid out once settings is shown.
        assertFalse(main.favThumbsFragment.isAdded());
        tap(R.id.mainRecycleView, 0);
        assertTrue(main.homeFragment.isVisible());
        assertSame(homeGrid, main.homeFragment.getView());
    }

    @Test
    public void supportItemsAndSuggestedAppStartTheirIntents() throws Exception {
        main = TestSupport.startApp();
        tap(R.id.supportRecycleView, 0);
        // getNextStartedActivity returns and removes the oldest recorded intent, so each check
        // reads the intent that its own tap started.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConstants.playStoreUrlPrefix + "org.evvivia.bulbulwallpapers", store.getDataString());

        tap(R.id.supportRecycleView, 1);
        // The mail intent arrives wrapped in a chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AppConstants.supportEmail, mail.getDataString());

        tap(R.id.suggestedAppsRecycleView, 1);
        // Row 1 of the suggested apps is expected to open the store page of its package.
        assertEquals(AppConstants.playStoreUrlPrefix + "org.example.weather", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverInfoAsksOnceADayAndKeepsTheStoredAppsWhenItFails() throws Exception {
        main = TestSupport.startApp();
        SuggestedAppsManager manager = SuggestedAppsManager.defaultManager();
        // setSuggestedApps does not touch the fetch time, so the time stored by the fetch at
        // startup still counts as less than a day old.
        manager.setSuggestedApps(new JSONArray("[{\"appName\":\"Kept\",\"appIconAddress\":\"http://server.example/AppsRelated/android/icons/kept.png\",\"packageName\":\"org.example.kept\"}]"));

        // Asked less than a day ago: no request.
        WallpaperApplication.myServerInfo.update();
        TestSupport.waitFor(500);
        assertEquals("Kept", manager.getSuggestedApps().get(0).appName);

        // Moves the stored minute back exactly minutesPerDay, so the difference is no longer under
        // a day and the next update sends a request.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong(AppConstants.suggestionsTimeKey, System.currentTimeMillis() / 60000 - AppConstants.minutesPerDay).commit();
        // The failed request stores no time, so the update after the servers return asks again
        // without the time being moved back.
        TestSupport.serversDown();
        WallpaperApplication.myServerInfo.update();
        TestSupport.waitFor(500);
        assertEquals("Kept", manager.getSuggestedApps().get(0).appName);

        TestSupport.serversUp();
        WallpaperApplication.myServerInfo.update();
        // Polls until the served answer has replaced the single stored entry with three apps.
        assertTrue(TestSupport.waitUntil(() -> manager.getSuggestedApps().size() == 3));
        List<SuggestedAppItem> served = manager.getSuggestedApps();
        assertEquals("org.example.notes", served.get(0).packageName);
        // The drawer's list follows the stored entries after the notification posted by
        // setSuggestedApps.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.suggestedAppsRecycleView)).getAdapter().getItemCount());
    }
}
