package org.evvivia.bulbulwallpapers.myappmodels.NavItems;

import org.json.JSONObject;

/**
 * An app suggested by the app-info server: its name, the address of its icon and the package
 * whose store page a tap opens.
 */
public class SuggestedAppItem implements NavItem {

    public String appName;
    public String appIconAddress;
    public String packageName;

    public SuggestedAppItem(JSONObject iApp) {
        appName = iApp.optString("appName");
        appIconAddress = iApp.optString("appIconAddress");
        packageName = iApp.optString("packageName");
    }
}
