/*
 * Robolectric tests of the full-screen pager, with native graphics and WallpaperManagerShadow.
 * Each test starts the app and taps a grid cell, then builds the pager activity from the intent
 * that the tap started. It waits until the primary page shows an image. The tests cover opening at
 * the tapped wallpaper, swiping, toggling the bars, favorites and their saving, the slideshow and
 * its timer, the colour filter, saving to the gallery, the choosers, the storage permission, and
 * closing. After each test the pager is paused, stopped and destroyed.
 */
package org.evvivia.bulbulwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.evvivia.bulbulwallpapers.myactivities.GalleryFragment;
import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.evvivia.bulbulwallpapers.myactivities.NavDrawerFragment.NavItemType;
import org.evvivia.bulbulwallpapers.myactivities.WallpaperPagerActivity;
import org.evvivia.bulbulwallpapers.myappadapters.WallpaperPagerAdapter;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;
import org.evvivia.bulbulwallpapers.myappmodels.Wallpaper;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperManagerShadow.class)
public class PagerTest {

    private final WallpaperRepository repository = WallpaperRepository.getSharedInstance();
    private MainActivity main;
    private ActivityController<WallpaperPagerActivity> controller;
    private WallpaperPagerActivity pager;
    private WallpaperPagerAdapter adapter;

    /** Starts the app, taps the cell of the home grid (or of the favourites grid) and opens the pager that it starts. */
    private void openFromGrid(boolean favourites, int position) throws Exception {
        // The app is started only once per test, so a test can add favorites on its own started
        // app before opening the pager.
        if (main == null)
            main = TestSupport.startApp();
        GalleryFragment fragment = main.homeFragment;
        if (favourites) {
            // Switches to the favorites grid through the drawer listener; the short wait lets the
            // fragment transaction run.
            main.onNavItemSelected(NavItemType.Main, new LocalNavItem(main.getString(R.string.ylg_tepx_qlgzctepd), 0));
            TestSupport.waitFor(50);
            fragment = main.favThumbsFragment;
        }
        GridView grid = fragment.getView().findViewById(R.id.gridView);
        // A click on the cell at this position, with the position as its id, makes the grid's
        // activity start the pager.
        grid.performItemClick(null, position, position);
        // Robolectric only records the started intent, so the pager activity is built from it and
        // taken through its setup.
        controller = Robolectric.buildActivity(WallpaperPagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        pager = controller.get();
        adapter = (WallpaperPagerAdapter) ((ViewPager) pager.findViewById(R.id.pager)).getAdapter();
        // Opening is complete once the primary page's ImageView holds a drawable.
        assertTrue(TestSupport.waitUntil(() -> adapter.mCurrentPhotoView.getDrawable() != null));
    }

    private void click(int id, long waitMillis) throws Exception {
        pager.findViewById(id).performClick();
        TestSupport.waitFor(waitMillis);
    }

    private int backgroundOf(int id) {
        // The drawable resource a button's background was made from, used to tell its states
        // apart.
        return shadowOf(pager.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @After
    public void closePager() {
        // Tears down the pager; it is skipped when a test has already closed it and cleared
        // controller.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void opensAtTappedWallpaperSwipesAndTapTogglesBars() throws Exception {
        openFromGrid(false, 3);
        // The pager opens at the tapped cell, and the current wallpaper is the repository's item
        // at that index.
        assertEquals(3, adapter.getCurrentPosition());
        assertSame(repository.wallpapers.get(3), adapter.getCurrentWallpaper());

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(4, true);
        // The smooth scroll makes page 4 primary, so setPrimaryItem moves the current position.
        TestSupport.waitFor(100);
        assertSame(repository.wallpapers.get(4), adapter.getCurrentWallpaper());

        // A tap on the image hides the top bar and the toolbar, and a second tap shows them again.
        adapter.mCurrentPhotoView.performClick();
        TestSupport.waitFor(400);
        assertEquals(View.GONE, pager.findViewById(R.id.topbar).getVisibility());
        assertEquals(View.GONE, pager.myToolbar.getVisibility());
        adapter.mCurrentPhotoView.performClick();
        TestSupport.waitFor(400);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.topbar).getVisibility());
    }

    @Test
    public void favouriteButtonTogglesAndPauseSavesTheFavourites() throws Exception {
        openFromGrid(false, 2);
        Wallpaper wallpaper = adapter.getCurrentWallpaper();
        // The background before the wallpaper is a favorite.
        assertEquals(R.drawable.tn_qlgzctep_awfd, backgroundOf(R.id.favButton));

        click(R.id.favButton, 200);
        assertTrue(repository.isFavorite(wallpaper));
        assertEquals(R.drawable.tn_qlgzctep_xtyfd, backgroundOf(R.id.favButton));
        // Pausing is expected to write the favorites to favorite.json in the files directory,
        // including this wallpaper's id.
        controller.pause();
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorite.json");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\"id\":" + wallpaper.id));

        // Resumes before the second click, so the button acts on a running activity.
        controller.resume();
        click(R.id.favButton, 200);
        assertFalse(repository.isFavorite(wallpaper));
        assertEquals(R.drawable.tn_qlgzctep_awfd, backgroundOf(R.id.favButton));
    }

    @Test
    public void removingAFavouriteInFavouritesModeDropsItsPageAndGridCell() throws Exception {
        main = TestSupport.startApp();
        // Wallpapers 0 and 1 become favorites before the pager is opened in favorites mode at the
        // first of them.
        repository.addFavorite(repository.wallpapers.get(0));
        repository.addFavorite(repository.wallpapers.get(1));
        openFromGrid(true, 0);
        assertEquals(R.drawable.tn_qlgzctep_xtyfd, backgroundOf(R.id.favButton));

        // Removing the favorite from the favorites pager drops its page, because every page is
        // rebuilt, and drops its cell in the favorites grid.
        click(R.id.favButton, 200);
        assertEquals(1, adapter.getCount());
        assertEquals(1, ((GridView) main.favThumbsFragment.getView().findViewById(R.id.gridView)).getCount());
        assertSame(repository.wallpapers.get(1), repository.favoriteWallpapers.get(0));
    }

    @Test
    public void playAdvancesEveryThreeSecondsAndStopsOnTheLastPage() throws Exception {
        // Opens at 97 of the 100 loaded, so the slideshow has only pages 98 and 99 left.
        openFromGrid(false, 97);
        int last = adapter.getCount() - 1;
        long start = System.currentTimeMillis();
        // Play is expected to step once at once, so page 98 is current within 500 ms.
        click(R.id.playButton, 500);
        assertEquals(98, adapter.getCurrentPosition());
        assertEquals(R.drawable.tn_alfdp, backgroundOf(R.id.playButton));

        assertTrue(TestSupport.waitUntil(() -> adapter.getCurrentPosition() == last));
        // The next step, to page 99, takes at least three seconds from the start.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // On the last page the slideshow stops, clears its timer, and the play button returns to
        // its first background.
        assertTrue(TestSupport.waitUntil(() -> pager.playTimer == null));
        assertEquals(last, adapter.getCurrentPosition());
        assertEquals(R.drawable.tn_awlj, backgroundOf(R.id.playButton));
    }

    @Test
    public void closingThePagerDuringTheSlideshowCancelsItsTimer() throws Exception {
        openFromGrid(false, 0);
        click(R.id.playButton, 200);
        // The timer is kept before closing; a cancelled Timer throws IllegalStateException from
        // schedule.
        Timer timer = pager.playTimer;
        closePager();
        // Cleared so the after-test teardown does not destroy the pager a second time.
        controller = null;
        try {
            timer.schedule(new TimerTask() { public void run() {} }, 10);
            fail("the slideshow's timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void colourTintsTheImageAndSaveStoresTheTintedCopy() throws Exception {
        openFromGrid(false, 0);
        // With the permission granted, saving stores the image instead of only asking for the
        // permission.
        shadowOf(pager.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.colorButton, 50);
        // The chosen filter is kept in a static field and applied to the current page's view.
        assertNotNull(WallpaperPagerActivity.currentlyAppliedColorFilter);
        assertSame(WallpaperPagerActivity.currentlyAppliedColorFilter, adapter.mCurrentPhotoView.getColorFilter());
        // The same pixel read without and with the filter must differ.
        int plain = pager.getCurrentBitmap(false).getPixel(5, 5);
        int tinted = pager.getCurrentBitmap(true).getPixel(5, 5);
        assertNotEquals(plain, tinted);

        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        ContentResolver resolver = pager.getContentResolver();
        // The first image inserted gets id 1 under the external images URI, so the stream for that
        // row is captured here.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        click(R.id.saveToGalleryButton, 400);
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
        // The stored row's title is the string from this resource.
        assertEquals("esp_laa_ylxp", shadowOf(resolver).getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.TITLE));
        Bitmap image = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        // JPEG is lossy, so the saved pixel is compared with the tinted one within 8 per channel.
        assertEquals(Color.red(tinted), Color.red(image.getPixel(5, 5)), 8);
        assertEquals(Color.blue(tinted), Color.blue(image.getPixel(5, 5)), 8);
    }

    @Test
    public void saveFailingSaysSo() throws Exception {
        openFromGrid(false, 0);
        shadowOf(pager.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentResolver resolver = pager.getContentResolver();
        // A stream that fails on every write makes compress fail with an IOException, which the
        // pager is expected to report with an error toast.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        click(R.id.saveToGalleryButton, 400);
        assertEquals("Error Saving Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperAndShareOpenTheirChoosers() throws Exception {
        openFromGrid(false, 0);
        shadowOf(pager.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.wallpaperButton, 400);
        Intent chosen = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen.getAction());
        assertEquals("image/*", chosen.getType());
        assertNotNull(chosen.getData());

        // Sharing opens a chooser around a SEND intent with a JPEG stream.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        TestSupport.waitFor(400);
        chosen = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, chosen.getAction());
        assertEquals("image/jpeg", chosen.getType());
        assertNotNull(chosen.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutStoragePermissionSaveWallpaperAndShareOnlyAskForIt() throws Exception {
        openFromGrid(false, 0);
        // Without the permission, none of the three actions may store, toast or open a chooser;
        // each only asks for the permission.
        click(R.id.saveToGalleryButton, 400);
        click(R.id.wallpaperButton, 400);
        shadowOf(pager).clickMenuItem(R.id.share);
        TestSupport.waitFor(400);

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pager).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getLatestToast());
        // Every intent started is a permission request.
        for (Intent started; (started = shadowOf(pager).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        // Nothing was inserted into the media store.
        assertTrue(shadowOf(pager.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void backAndUpCloseThePager() throws Exception {
        openFromGrid(false, 0);
        // Back finishes the pager.
        pager.onBackPressed();
        assertTrue(pager.isFinishing());

        openFromGrid(false, 1);
        // The toolbar's home item also finishes it, tried on a second pager opened from cell 1.
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        assertTrue(pager.isFinishing());
    }
}
