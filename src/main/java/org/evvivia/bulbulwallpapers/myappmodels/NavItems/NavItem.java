package org.evvivia.bulbulwallpapers.myappmodels.NavItems;

/**
 * An entry of one of the nav drawer's lists, as handed to NavDrawerFragment.NavDrawerListener.
 */
public interface NavItem {
}
