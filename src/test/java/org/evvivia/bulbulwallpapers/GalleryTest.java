/*
 * Robolectric tests of the thumbnail grids against the test servers, using the shared
 * WallpaperRepository that the app fills. They check the first page of 100 out of 180 and that
 * every wallpaper carries the expected tag. Selecting the last cell must load the second page with
 * no duplicate ids, and a full grid must ask for nothing more. With the servers down, the error
 * appears as a toast and a refresh loads again. The favorites grid must list the favorites in the
 * order they were added.
 */
package org.evvivia.bulbulwallpapers;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import java.util.HashSet;
import java.util.Set;

import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;
import org.evvivia.bulbulwallpapers.myappmodels.Wallpaper;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.evvivia.bulbulwallpapers.myactivities.NavDrawerFragment.NavItemType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final WallpaperRepository repository = WallpaperRepository.getSharedInstance();

    @After
    public void serversUp() {
        TestSupport.serversUp();
    }

    @Test
    public void homeGridLoadsFirstPageThenNextPageAtItsEnd() throws Exception {
        MainActivity activity = TestSupport.startApp();
        GridView grid = activity.findViewById(R.id.gridView);
        // The first page fills 100 cells out of the 180 that the server reports.
        assertEquals(100, grid.getCount());
        assertEquals(180, repository.total_wallpapers_in_this_tag);
        for (Wallpaper wallpaper : repository.wallpapers) {
            // Each wallpaper carries the tag named by this string resource.
            assertTrue(wallpaper.tags.contains(activity.getString(R.string.esp_vpjhzco)));
        }

        // Selecting the last cell makes the grid draw it, which starts the next page's load.
        grid.setSelection(99);
        assertTrue(TestSupport.waitUntil(() -> grid.getCount() == 180));
        // The page number after the second load.
        assertEquals(1, repository.last_page_number);
        Set<Integer> ids = new HashSet<>();
        for (Wallpaper wallpaper : repository.wallpapers) {
            ids.add(wallpaper.id);
        }
        // 180 distinct ids for 180 wallpapers, so the second page added no wallpaper twice.
        assertEquals(180, ids.size());

        // All are loaded: the end of the grid asks for nothing more.
        grid.setSelection(179);
        // Waits long enough for a load to start and finish, had one been sent.
        TestSupport.waitFor(300);
        assertEquals(180, repository.wallpapers.size());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void serverDownShowsTheMessageAndSwipeToRefreshLoadsAgain() throws Exception {
        // The servers go down before launch, so the very first load fails.
        TestSupport.serversDown();
        MainActivity activity = TestSupport.launch();
        View progress = activity.findViewById(R.id.progressLayout);

        assertTrue(TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null));
        // The toast carries the error's text, which names the network error's type.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        assertEquals(View.GONE, progress.getVisibility());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(0, grid.getCount());

        TestSupport.serversUp();
        // A refresh asks again; the same grid fills with the first page of 100.
        activity.homeFragment.onRefresh();
        assertTrue(TestSupport.waitUntil(() -> grid.getCount() == 100));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void favouritesGridShowsTheFavourites() throws Exception {
        MainActivity activity = TestSupport.startApp();
        // Wallpapers 4 and 7 are added in that order; cell 1 is expected to hold wallpaper 7.
        repository.addFavorite(repository.wallpapers.get(4));
        repository.addFavorite(repository.wallpapers.get(7));

        // Calls the drawer listener directly with a favorites item instead of tapping the drawer.
        activity.onNavItemSelected(NavItemType.Main, new LocalNavItem(activity.getString(R.string.ylg_tepx_qlgzctepd), 0));
        TestSupport.waitFor(100);
        GridView grid = activity.favThumbsFragment.getView().findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        assertEquals(repository.wallpapers.get(7), grid.getAdapter().getItem(1));
    }
}
