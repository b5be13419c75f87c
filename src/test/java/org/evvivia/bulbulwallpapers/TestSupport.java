package org.evvivia.bulbulwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.evvivia.bulbulwallpapers.myactivities.MainActivity;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, against the stand-in servers of stubs/servers, and waits for
 * what they answer.
 */
public class TestSupport {

    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    /** Runs the main looper, moving its clock along, until the condition holds or 10 s have passed. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The launcher's MainActivity, with the repository, a singleton, emptied first. */
    public static MainActivity launch() {
        WallpaperRepository repository = WallpaperRepository.getSharedInstance();
        repository.wallpapers.clear();
        repository.favoriteWallpapers.clear();
        repository.last_page_number = -1;
        repository.total_wallpapers_in_this_tag = 0;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** launch(), then waits for the home grid's first page and the drawer's suggested apps. */
    public static MainActivity startApp() throws InterruptedException {
        MainActivity activity = launch();
        View progress = activity.findViewById(R.id.progressLayout);
        RecyclerView suggested = activity.findViewById(R.id.suggestedAppsRecycleView);
        waitUntil(() -> progress.getVisibility() == View.GONE && suggested.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Every connection from now on is refused, as when the servers are down. */
    public static void serversDown() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public static void serversUp() {
        ProxySelector.setDefault(DIRECT);
    }
}
