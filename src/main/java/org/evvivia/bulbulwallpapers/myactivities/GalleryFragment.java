/*
 * Shows wallpaper thumbnails in a grid backed by GalleryAdapter, and opens WallpaperPagerActivity
 * at the tapped position. onCreateView builds the view once and then reuses it, rebuilding it only
 * while the adapter holds no items. computeThumbnailLayout runs first, so the column count is
 * ready before the grid is set up. isFavoriteFragment must be set before the view is built,
 * because it goes to the adapter, to every pager intent, and decides whether pull-to-refresh
 * reloads anything.
 */
package org.evvivia.bulbulwallpapers.myactivities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myappadapters.GalleryAdapter;
import org.evvivia.bulbulwallpapers.myapputilities.AppUtils;

public class GalleryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public GalleryAdapter mGridAdapter;
    public boolean isFavoriteFragment = false;
    /**
     * These are static, so every instance shares them and each view build overwrites them;
     * computeThumbnailLayout sets both.
     */
    public static int thumbsWidth, numberOfColumns;
    private GridView mGridView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView = null;
    private RelativeLayout progressLayout;

    public GalleryFragment() {
        // Required empty public constructor
    }

    //*********************** fragment life cycle ********************************

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view is returned as is unless the adapter is empty; in that case the whole view
        // and a fresh adapter are built again. On the first call rootView is null, so the build
        // always runs.
        if (rootView == null ||
                (mGridAdapter != null && mGridAdapter.getCount() <= 0)) {
            //  Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.qclrxpye_esfxm, container, false);

            progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
            // The progress layout starts hidden; the same view object is then passed to the
            // adapter below.
            progressLayout.setVisibility(View.GONE);

            mGridView = (GridView) rootView.findViewById(R.id.gridView);

            computeThumbnailLayout();
            mGridView.setNumColumns(numberOfColumns);

            mGridAdapter = new GalleryAdapter(getActivity(),
                    R.layout.esfxm_rcto_tepx,
                    isFavoriteFragment,
                    progressLayout);

            mGridView.setAdapter(mGridAdapter);
            mGridView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            Intent i = new Intent(getActivity(), WallpaperPagerActivity.class);
                            // The tapped position and the favorites flag are passed to the pager
                            // so it can open the same list at the same item.
                            i.putExtra(AppConstants.positionKey, position);
                            i.putExtra(AppConstants.isFavoriteKey, isFavoriteFragment);

                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.afds_ozhy_ty, R.anim.afds_ozhy_zfe);
                        }
                    });

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        return rootView;
    }

    //*********************** OnRefreshListener ********************************

    @Override
    public void onRefresh() {
        // Only a non-favorites grid that has no items reloads; a filled grid or a favorites grid
        // just stops the spinner.
        if (!isFavoriteFragment) {
            if (mGridAdapter != null && mGridAdapter.getCount() <= 0) {
                mGridAdapter.reloadImages();
            }
        }
        // The spinner is stopped at once in every case, without waiting for any reload to finish.
        swipeRefreshLayout.setRefreshing(false);
    }

    //*********************** Utilities ********************************

    private void computeThumbnailLayout() {
        Resources resources = WallpaperApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float screenWidth = metrics.widthPixels;

        int maxCols = 10;
        float expectedWidthInDP = 130;
        if (AppUtils.isTablet(WallpaperApplication.getInstance())) {
            expectedWidthInDP = 250;
        }

        float expectedWidthInPixels = expectedWidthInDP * metrics.density;
        // use the most columns whose thumbnail is still at least the expected width
        int columns;
        // Counts down from ten columns until one column is at least the expected width. Example: a
        // phone 1080 px wide at density 3 expects 390 px; 1080/3 = 360 is too narrow and 1080/2 =
        // 540 fits, so the grid gets two columns.
        for (columns = maxCols; screenWidth / columns < expectedWidthInPixels; columns--) {
        }
        numberOfColumns = columns;
        // margin(Set a margin of 5 dp) between the image views
        final int horizontalSpacing = (int) (5 * metrics.density);

        // Continuing the example: the spacing is 15 px, so thumbsWidth = 540 - 15 = 525 px.
        thumbsWidth = (int) (screenWidth / numberOfColumns) - horizontalSpacing;
    }
}
