package org.evvivia.bulbulwallpapers.myappmodels.NavItems;

/**
 * A drawer entry bundled with the app: a title and a drawable of this app's resources.
 */
public class LocalNavItem implements NavItem {

    public String title;
    public int imageResourceID;

    public LocalNavItem(String title, int imageResourceID) {
        this.title = title;
        this.imageResourceID = imageResourceID;
    }
}
