/*
 * Fills a navigation drawer with three lists (main entries, support entries and suggested apps),
 * each in its own RecyclerView. A tapped item is reported to a NavDrawerListener together with the
 * NavItemType of its list, and then the drawer closes. The hosting activity must call setUp, which
 * supplies the DrawerLayout and the drawer's container view, and setDrawerListener before any tap,
 * because the click handlers use all three without checks. onCreate builds the item lists before
 * onCreateView hands them to the adapters, and it subscribes updateSuggestedAppsRunnable to a
 * NotificationCenter event; onDestroy removes that subscription.
 */
package org.evvivia.bulbulwallpapers.myactivities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.myappadapters.NavDrawerAdapter.RemoteNavAdapter;
import org.evvivia.bulbulwallpapers.myappadapters.NavDrawerAdapter.LocalNavAdapter;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppItem;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.SuggestedAppsManager;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.NavItem;
import org.evvivia.bulbulwallpapers.myappmodels.NavItems.LocalNavItem;
import org.evvivia.bulbulwallpapers.myapputilities.NotificationCenter;

public class NavDrawerFragment extends Fragment {
    private static String TAG = "QclrxpyeOclhpc";
    /**
     * Set in setUp; the click handlers close the drawer through it.
     */
    public DrawerLayout mDrawerLayout;
    private RecyclerView mainRecyclerView, suggestedAppsRecyclerView, supportRecyclerView;
    private LocalNavAdapter mainDrawerAdapter, supportDrawerAdapter;
    private RemoteNavAdapter suggestedAppsDrawerAdapter;
    /**
     * Each click handler reads these lists by adapter position, so a list index and a row position
     * always refer to the same item.
     */
    private List<LocalNavItem> mainItems, supportItems;
    private List<SuggestedAppItem> suggestedApps;
    /**
     * The drawer view that setUp finds by the fragment id; closeDrawer uses it to know which
     * drawer to close.
     */
    private View containerView;

    private ActionBarDrawerToggle mDrawerToggle;
    private NavDrawerListener drawerListener;

    public NavDrawerFragment() {
    }

    public void setDrawerListener(NavDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * The order of the add calls fixes the order of the rows, so position 0 of the main list is
     * the first item added here. getString needs the fragment to be attached, which holds when
     * this runs from onCreate.
     */
    public void initItems() {
        mainItems = new ArrayList<>();
        mainItems.add(new LocalNavItem(getString(R.string.ylg_tepx_szxp), R.mipmap.ic_launcher));
        mainItems.add(new LocalNavItem(
                getString(R.string.ylg_tepx_qlgzctepd),
                R.drawable.tn_qge));
        mainItems.add(new LocalNavItem(getString(R.string.ylg_tepx_dpeetyrd),
                R.drawable.tn_dpeetyrd));


        supportItems = new ArrayList<LocalNavItem>();
        supportItems.add(new LocalNavItem(getString(R.string.ylg_tepx_dfaazce_delcd), R.drawable.tn_1delc));
        supportItems.add(new LocalNavItem(getString(R.string.ylg_tepx_dfaazce_tygtep), R.drawable.tn_qctpyod));

        // This list object is kept for the life of the fragment; updateSuggestedAppsRunnable later
        // refills it in place.
        suggestedApps = SuggestedAppsManager.defaultManager().getSuggestedApps();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Lifecycle ///////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists must exist before onCreateView, where setupRecyclers hands them to the
        // adapters.
        initItems();

        // The runnable is a field initializer, so it already exists when it is registered here.
        NotificationCenter.defaultCenter().addFunctionForNotification(AppConstants.NOTIFICATION_SUGGESTIONS_UPDATED_IN_PREFERENCES, updateSuggestedAppsRunnable);
    }

    @Override
    public void onDestroy() {
        // Passes the same runnable instance as the registration in onCreate, so it is that
        // registration which is removed.
        NotificationCenter.defaultCenter().removeFunctionForNotification(AppConstants.NOTIFICATION_SUGGESTIONS_UPDATED_IN_PREFERENCES, updateSuggestedAppsRunnable);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qclrxpye_ylgtrletzy_oclhpc, container, false);
        setupRecyclers(view);
        return view;
    }

    /**
     * Each list gets an adapter over the very list object held in this fragment, plus a
     * RecyclerTouchListener. Its click handler looks the item up by position in that same list,
     * reports it with the list's type, and closes the drawer.
     */
    public void setupRecyclers(View view) {
        mainRecyclerView = (RecyclerView) view.findViewById(R.id.mainRecycleView);
        mainDrawerAdapter = new LocalNavAdapter(getActivity(), mainItems);
        mainRecyclerView.setAdapter(mainDrawerAdapter);
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mainRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                drawerListener.onNavItemSelected(NavItemType.Main, mainItems.get(position));
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        supportRecyclerView = (RecyclerView) view.findViewById(R.id.supportRecycleView);
        supportDrawerAdapter = new LocalNavAdapter(getActivity(), supportItems);
        supportRecyclerView.setAdapter(supportDrawerAdapter);
        supportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        supportRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), supportRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                drawerListener.onNavItemSelected(NavItemType.Support, supportItems.get(position));
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        suggestedAppsRecyclerView = (RecyclerView) view.findViewById(R.id.suggestedAppsRecycleView);
        suggestedAppsDrawerAdapter = new RemoteNavAdapter(getActivity(), suggestedApps);
        suggestedAppsRecyclerView.setAdapter(suggestedAppsDrawerAdapter);
        // Suggested apps are laid out two per row, while the main and support lists have a single
        // column.
        suggestedAppsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        suggestedAppsRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), suggestedAppsRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                drawerListener.onNavItemSelected(NavItemType.SuggestedApp, suggestedApps.get(position));
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Utilities ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The two string resources are the accessibility descriptions the toggle uses for opening
        // and closing the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.oclhpc_zapy, R.string.oclhpc_nwzdp) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Makes the activity rebuild its options menu each time the drawer finishes
                // opening, and likewise on closing.
                getActivity().invalidateOptionsMenu();

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar toward half opacity as the drawer opens. An offset of 0
                // (closed) gives 1.0, an offset of 0.5 gives 0.75, and fully open (1) gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to run later on the UI thread, after the drawer layout has settled,
        // so the toggle icon matches the drawer's actual open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// UI interaction Helpers ///////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////


    public static interface ClickListener {
        /**
         * Called by RecyclerTouchListener with the child view under the touch and that child's
         * adapter position.
         */
        public void onClick(View view, int position);

        /**
         * Called by RecyclerTouchListener in the same way; all three lists in this fragment pass
         * an empty implementation.
         */
        public void onLongClick(View view, int position);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Private Helpers ///////////////////////////////////////////////
    ///////////////////////////////// ////////////////////////////////////////////////////////////////

    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Turns raw touches into gestures; its single-tap result decides when
         * onInterceptTouchEvent reports a click.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;


        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clickListener) {
            this.clickListener = clickListener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Looks up the row under the long press; a press between rows finds no child
                    // and reports nothing.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The checks run left to right, so the detector only receives events that land over a
            // child. It returns true on the up event of a single tap, because onSingleTapUp
            // returns true, and that is when the click fires.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));

            }
            // Returning false means this listener never takes over the touch stream, so the
            // RecyclerView still scrolls and handles the events itself.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// enum NavItemType ///////////////////////////////////////
    ///////////////////////////////// ////////////////////////////////////////////////////////////
    public static enum NavItemType {
        /**
         * Tells the listener which of the three lists the selected item came from.
         */
        Main,
        Support,
        SuggestedApp
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// NavDrawerListener ///////////////////////////////////////
    ///////////////////////////////// ////////////////////////////////////////////////////////////

    public interface NavDrawerListener {
        /**
         * Items from all three lists arrive through this one NavItem type, whether they are
         * LocalNavItem or SuggestedAppItem.
         */
        void onNavItemSelected(NavItemType listType, NavItem navItem);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Runnable ///////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////
    public Runnable updateSuggestedAppsRunnable = new Runnable() {
        @Override
        public void run() {
            // Refills the existing list in place rather than replacing it. This list object is the
            // one passed to RemoteNavAdapter and read by the click handler below.
            suggestedApps.clear();
            suggestedApps.addAll(SuggestedAppsManager.defaultManager().getSuggestedApps());
            // The adapter is null until onCreateView has run. A notification before then only
            // refills the list, and the adapter reads that same list once it is created.
            if (suggestedAppsDrawerAdapter != null) {
                suggestedAppsDrawerAdapter.notifyDataSetChanged();
            }
        }
    };
}
