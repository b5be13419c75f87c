/*
 * Sets up the toolbar and the nav drawer, registers itself as the drawer's listener, creates the
 * home, favorites and settings fragments once, and shows the home grid. Drawer selections come
 * back through onNavItemSelected. A suggested app opens its store page. A local item is matched by
 * its title against string resources and either swaps the fragment in the body container or starts
 * a store or email intent. The instance is kept in a static field so getInstance can return it.
 */
package org.evvivia.bulbulwallpapers.myactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.NavItem;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppItem;

/**
 * The launcher activity: a drawer beside the screen that its items choose, the home grid first.
 */
public class MainActivity extends AppCompatActivity implements NavDrawerFragment.NavDrawerListener {

    /**
     * Set on each onCreate and null before the first one.
     */
    private static MainActivity mInstance;

    /**
     * Created once in onCreate and reused, so each drawer selection swaps the same instances back
     * in rather than building new ones.
     */
    public GalleryFragment homeFragment, favThumbsFragment;
    public SettingsFragment settingsFragment;

    public static MainActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer fragment is declared in the layout, so it can only be found after
        // setContentView has inflated that layout.
        NavDrawerFragment drawerFragment = (NavDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        homeFragment = new GalleryFragment();
        favThumbsFragment = new GalleryFragment();
        // The favorites grid is a second GalleryFragment, told which list it shows before it is
        // ever put on screen.
        favThumbsFragment.isFavoriteFragment = true;
        settingsFragment = new SettingsFragment();
        showFragment(homeFragment);
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment is in container_body. commit only schedules the
        // transaction, so the new fragment appears after the main thread runs it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    private void openStorePage(String packageName) {
        // The address is the prefix followed by the package name, for example the prefix plus
        // "org.evvivia.bulbulwallpapers" for this app.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playStoreUrlPrefix + packageName)));
    }

    @Override
    public void onNavItemSelected(NavDrawerFragment.NavItemType listType, NavItem navItem) {
        // Suggested-app entries carry a SuggestedAppItem and all other entries a LocalNavItem, so
        // the casts depend on listType matching the item.
        if (listType == NavDrawerFragment.NavItemType.SuggestedApp) {
            openStorePage(((SuggestedAppItem) navItem).packageName);
            return;
        }

        // Items are told apart by their displayed title, so a title that equals none of these
        // strings does nothing.
        String title = ((LocalNavItem) navItem).title;
        if (title.equals(getString(R.string.ylg_tepx_szxp))) {
            showFragment(homeFragment);
        } else if (title.equals(getString(R.string.ylg_tepx_qlgzctepd))) {
            // The adapter is null until the favorites fragment has built its grid; otherwise it is
            // refreshed so favorites changed since then show up.
            if (favThumbsFragment.mGridAdapter != null)
                favThumbsFragment.mGridAdapter.notifyDataSetChanged();
            showFragment(favThumbsFragment);
        } else if (title.equals(getString(R.string.ylg_tepx_dpeetyrd))) {
            showFragment(settingsFragment);
        } else if (title.equals(getString(R.string.ylg_tepx_dfaazce_delcd))) {
            openStorePage(getPackageName());
        } else if (title.equals(getString(R.string.ylg_tepx_dfaazce_tygtep))) {
            // The chooser wraps the SENDTO intent, so the started activity is the chooser and the
            // mail intent sits in its EXTRA_INTENT.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConstants.supportEmail));
            startActivity(Intent.createChooser(emailIntent, "Send email via.."));
        }
    }
}
