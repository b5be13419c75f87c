/*
 * Tests a screen of MainActivity that is reached by selecting a Main-type nav item, run under
 * Robolectric with native graphics. Each test calls openSettings, which starts a fresh app through
 * TestSupport.startApp and keeps the activity in main for later view lookups. The tests click that
 * screen's views and then check shared preferences, the cache directory, toasts, started intents
 * and dialogs. pagerImageWidth links the stored download size to what WallpaperPagerActivity
 * loads, by opening the first grid cell and measuring the decoded bitmap.
 */
package org.evvivia.bulbulwallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;

import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.evvivia.bulbulwallpapers.myactivities.NavDrawerFragment.NavItemType;
import org.evvivia.bulbulwallpapers.myactivities.WallpaperPagerActivity;
import org.evvivia.bulbulwallpapers.myappadapters.WallpaperPagerAdapter;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Replaced on every openSettings call, so pagerImageWidth must run after openSettings.
     */
    private MainActivity main;

    private void openSettings() throws Exception {
        main = TestSupport.startApp();
        // Selects the nav item titled by ylg_tepx_dpeetyrd at index 0; the 50 ms wait runs the
        // main looper so the views that the selection brings in exist before findViewById.
        main.onNavItemSelected(NavItemType.Main, new LocalNavItem(main.getString(R.string.ylg_tepx_dpeetyrd), 0));
        TestSupport.waitFor(50);
    }

    /** The width of the wallpaper that the pager shows, opened from the home grid's first cell. */
    private int pagerImageWidth() throws Exception {
        // Switches to the nav item titled by ylg_tepx_szxp, whose screen holds gridView.
        main.onNavItemSelected(NavItemType.Main, new LocalNavItem(main.getString(R.string.ylg_tepx_szxp), 0));
        TestSupport.waitFor(50);
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        // Robolectric only records the intent that the click starts, so the pager activity is
        // built by hand from getNextStartedActivity.
        ActivityController<WallpaperPagerActivity> controller = Robolectric.buildActivity(WallpaperPagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WallpaperPagerActivity pager = controller.get();
        WallpaperPagerAdapter adapter = (WallpaperPagerAdapter) ((ViewPager) pager.findViewById(R.id.pager)).getAdapter();
        // The photo arrives asynchronously, so this polls until a drawable is set and fails the
        // test if TestSupport.waitUntil times out.
        assertTrue(TestSupport.waitUntil(() -> adapter.mCurrentPhotoView.getDrawable() != null));
        int width = ((BitmapDrawable) adapter.mCurrentPhotoView.getDrawable()).getBitmap().getWidth();
        // Destroyed, not just finished, so that its window lays out no more once the next start
        // empties the repository.
        controller.pause().stop().destroy();
        return width;
    }

    @Test
    public void showsTheManifestsVersionName() throws Exception {
        openSettings();
        assertEquals("2.1", ((TextView) main.findViewById(R.id.versionNameTextView)).getText().toString());
    }

    @Test
    public void downloadSizeIsStoredCheckedAgainAndReadByThePager() throws Exception {
        openSettings();
        RadioGroup sizes = main.findViewById(R.id.radioDownloadSize);
        assertEquals(R.id.radioMedium, sizes.getCheckedRadioButtonId());
        // The -1 fallback means this passes only if opening the screen stored 0 itself.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt(AppConstants.downloadSizeKey, -1));
        // Medium: scaled down to the screen, narrower than the served 360 px.
        assertTrue(pagerImageWidth() < 360);

        // A fresh launch, because pagerImageWidth left main on the grid's nav item.
        openSettings();
        ((RadioGroup) main.findViewById(R.id.radioDownloadSize)).check(R.id.radioLarge);
        // Checking the large button writes 1 at once, with no confirm step.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt(AppConstants.downloadSizeKey, -1));
        // A third launch proves that the choice is read back from preferences, not just kept in
        // the old view.
        openSettings();
        assertEquals(R.id.radioLarge, ((RadioGroup) main.findViewById(R.id.radioDownloadSize)).getCheckedRadioButtonId());
        assertEquals(360, pagerImageWidth());
    }

    @Test
    public void clearCacheDeletesThePicassoCacheTree() throws Exception {
        openSettings();
        // A nested tree with a file in a subdirectory, so the check at 95 passes only if deletion
        // is recursive.
        File cache = new File(main.getCacheDir(), "picasso-cache");
        new File(cache, "sub").mkdirs();
        assertTrue(new File(cache, "sub/entry.1").createNewFile());
        assertTrue(new File(cache, "journal").createNewFile());

        main.findViewById(R.id.clearCacheTextView).performClick();
        assertFalse(cache.exists());
        assertEquals("Cache Deleted", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.clearCacheTextView).performClick();
        // With the tree already gone, the second click adds no toast and the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void feedbackOpensTheMailChooser() throws Exception {
        openSettings();
        main.findViewById(R.id.feedbackLayout).performClick();
        // The started activity is a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
    }

    @Test
    public void privacyShowsThePageAndCloses() throws Exception {
        openSettings();
        main.findViewById(R.id.privacyTextView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is the first child of the appcompat dialog's custom-view container.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("file:///android_res/raw/privacy.html", shadowOf(page).getLastLoadedUrl());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal is posted, so the looper must run before isShowing turns false.
        TestSupport.waitFor(50);
        assertFalse(dialog.isShowing());
    }
}
