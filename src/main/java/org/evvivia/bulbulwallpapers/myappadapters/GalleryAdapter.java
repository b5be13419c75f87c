/*
 * A grid adapter that reads its list from the shared WallpaperRepository on every call, either all
 * wallpapers or the favorites. A non-favorite adapter starts the first load when the repository is
 * empty. It asks for the next page when the last cell is drawn and the server reports more.
 * isLoading lets only one request run at a time. The repository answers through
 * onWallpapersLoaded, which clears the flag, hides the progress layout, and either redraws the
 * grid or shows the error message.
 */
package org.evvivia.bulbulwallpapers.myappadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.evvivia.bulbulwallpapers.myactivities.GalleryFragment;
import org.evvivia.bulbulwallpapers.myappmodels.Wallpaper;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;

/**
 * The grid of thumbnails: the repository's wallpapers, loaded page by page from the server, or
 * its favorites, which are never loaded.
 */
public class GalleryAdapter extends BaseAdapter {

    private Context context;
    private int layoutResourceId;
    private boolean isFavorite;
    private RelativeLayout progressLayout;
    /**
     * True from reloadImages until onWallpapersLoaded, so repeated draws of the last cell send
     * only one request.
     */
    private boolean isLoading = false;

    public GalleryAdapter(Context context, int layoutResourceId, boolean isFavorite, RelativeLayout progressLayout) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.isFavorite = isFavorite;
        this.progressLayout = progressLayout;

        // Only an empty repository triggers a load, so a new adapter reuses pages that are already
        // loaded.
        if (!isFavorite && getCount() <= 0) {
            reloadImages();
        }
    }

    /**
     * Read on every call rather than kept, so count and items follow the repository's current
     * list.
     */
    private ArrayList<Wallpaper> wallpapers() {
        return WallpaperRepository.getSharedInstance().getWallpapers(isFavorite);
    }

    @Override
    public int getCount() {
        return wallpapers().size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            // Cells are square, thumbsWidth on each side, and Picasso crops each thumbnail to that
            // same square.
            convertView.setLayoutParams(new GridView.LayoutParams(GalleryFragment.thumbsWidth, GalleryFragment.thumbsWidth));
        }
        Picasso.with(context)
                .load(wallpapers().get(position).thumb_url)
                .resize(GalleryFragment.thumbsWidth, GalleryFragment.thumbsWidth)
                .centerCrop()
                .into((ImageView) convertView);

        // The last loaded cell asks for the next page while the server has more.
        if (!isFavorite && position == getCount() - 1
                && getCount() < WallpaperRepository.getSharedInstance().total_wallpapers_in_this_tag) {
            // With 100 of 180 loaded, drawing position 99 asks for more. Once 180 are loaded, the
            // count no longer falls below the total and nothing is asked.
            reloadImages();
        }
        return convertView;
    }

    /**
     * Asks the repository for the next page, unless a request is already on its way.
     */
    public void reloadImages() {
        if (isLoading)
            return;
        // Set before the request goes out and cleared only by the callback, so a failed load also
        // reopens the gate for a retry.
        isLoading = true;
        progressLayout.setVisibility(View.VISIBLE);
        WallpaperRepository.getSharedInstance().loadWallpapers(this);
    }

    /**
     * Called back by the repository after loadWallpapers. On failure the list is left as it was,
     * and the message is shown as a long toast.
     */
    public void onWallpapersLoaded(boolean success, String message) {
        isLoading = false;
        progressLayout.setVisibility(View.GONE);
        if (success) {
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
