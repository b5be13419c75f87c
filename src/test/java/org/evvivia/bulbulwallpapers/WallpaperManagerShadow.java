package org.evvivia.bulbulwallpapers;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric 4.18.1's own WallpaperManager shadow, which names a class of SDK 36
 * and so can't load on SDK 35; WallpaperManager runs its own code.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
}
