/*
 * Starts the app as the launcher does through TestSupport.startApp, then checks the Application
 * class, the drawer layout and a home grid of 100 items. It polls until every laid-out cell shows
 * a thumbnail exactly GalleryFragment.thumbsWidth wide. It then draws the window's decor view into
 * a bitmap and writes it as a PNG.
 */
package org.evvivia.bulbulwallpapers;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.evvivia.bulbulwallpapers.myactivities.GalleryFragment;
import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app as Android starts it: the manifest's Application, then its launcher activity. Also the
 * README's start command, which leaves what the screen shows in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithDrawerAndHomeGrid() throws Exception {
        MainActivity activity = TestSupport.startApp();

        assertTrue(activity.getApplication() instanceof WallpaperApplication);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertNotNull(activity.findViewById(R.id.mainRecycleView));
        GridView grid = activity.findViewById(R.id.gridView);
        // The item count after startApp has waited for the progress layout to be gone.
        assertEquals(100, grid.getCount());
        // Each cell shows its thumbnail, thumbsWidth wide and high.
        assertTrue(TestSupport.waitUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Drawable thumb = ((ImageView) grid.getChildAt(i)).getDrawable();
                if (thumb == null || thumb.getIntrinsicWidth() != GalleryFragment.thumbsWidth)
                    return false;
            }
            // Needing at least one child stops the check from passing before the grid has laid out
            // any cells.
            return grid.getChildCount() > 0;
        }));

        // Gives the main looper another 300 ms of clock and real time before the capture.
        TestSupport.waitFor(300);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if
        // target does not exist.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
