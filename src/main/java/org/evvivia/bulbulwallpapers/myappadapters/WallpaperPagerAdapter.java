/*
 * A ViewPager adapter that builds one ImageView per page from the repository's wallpapers or
 * favorites, read afresh on every call. Each page loads the full image with Picasso and shrinks it
 * to the screen when the saved download size is medium. Tapping a page toggles the activity's
 * toolbar. setPrimaryItem records the primary view and position and posts a notification when they
 * change. getCurrentWallpaper reads that recorded position. Returning POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package org.evvivia.bulbulwallpapers.myappadapters;

import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.myactivities.WallpaperPagerActivity;
import org.evvivia.bulbulwallpapers.myappmodels.Wallpaper;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.evvivia.bulbulwallpapers.myapputilities.NotificationCenter;

/**
 * One page a wallpaper, of the repository's wallpapers or of its favorites.
 */
public class WallpaperPagerAdapter extends PagerAdapter {

    private WallpaperPagerActivity activity;
    private boolean isFavorite;
    /**
     * The image of the primary page.
     */
    public ImageView mCurrentPhotoView;
    /**
     * Changed only in setPrimaryItem, so it stays at 0 until the pager first reports a primary
     * page.
     */
    private int currentPosition = 0;

    public WallpaperPagerAdapter(WallpaperPagerActivity activity, boolean isFavorite) {
        this.activity = activity;
        this.isFavorite = isFavorite;
    }

    private ArrayList<Wallpaper> wallpapers() {
        return WallpaperRepository.getSharedInstance().getWallpapers(isFavorite);
    }

    @Override
    public int getCount() {
        return wallpapers().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView photoView = new ImageView(activity);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.toggleToolbarVisibility();
            }
        });

        // position indexes the list as it is now, so the pages follow whatever the repository
        // holds when they are built.
        RequestCreator request = Picasso.with(activity).load(wallpapers().get(position).url);
        // Written by SettingsFragment; medium scales the wallpaper down to the screen.
        int downloadSize = PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(AppConstants.downloadSizeKey, AppConstants.downloadSize.MEDIUM);
        if (downloadSize == AppConstants.downloadSize.MEDIUM) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // The image is fitted inside the screen's pixel size, keeping its aspect ratio, and
            // never enlarged. A 3000x2000 image on a 1080x1920 screen becomes 1080x720, while a
            // smaller image stays as it is.
            request.resize(metrics.widthPixels, metrics.heightPixels).centerInside().onlyScaleDown();
        }
        request.into(photoView);

        // The view must be added to the container here, and the same object is later handed to
        // destroyItem for removal.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so the identity check lets only a
        // real change update the position and notify.
        if (mCurrentPhotoView != object) {
            mCurrentPhotoView = (ImageView) object;
            currentPosition = position;
            // Listeners run later on the main thread, after the new view and position have been
            // recorded.
            NotificationCenter.defaultCenter().postNotification(AppConstants.NOTIFICATION_PAGER_PRIMARY_ITEM_CHANGED);
        }
    }

    /**
     * Every page is built again from the list on notifyDataSetChanged, so a removed favorite's
     * page goes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Wallpaper getCurrentWallpaper() {
        // Uses the position last made primary, indexed into the current list.
        return wallpapers().get(currentPosition);
    }
}
