/*
 * Collects the app's fixed values in one place: preference key names, notification names, numeric
 * mode and request codes, server and store URL prefixes, contact strings, the favorites file name
 * and minutes-per-day constants.
 */
package org.evvivia.bulbulwallpapers;

public class AppConstants {

    public static final String downloadSizeKey = "KEY_DOWNLOAD_SIZE";

    /**
     * The download size choices are plain int codes, MEDIUM as 0 and LARGE as 1.
     */
    public static class downloadSize {
        public static final int MEDIUM = 0;
        public static final int LARGE = 1;
    }

    public static final String NOTIFICATION_PAGER_PRIMARY_ITEM_CHANGED = "Notification_PagerAdapterPrimaryItemChanged";
    public static final String NOTIFICATION_SUGGESTIONS_UPDATED_IN_PREFERENCES = "Notification_SuggestionEntriesUpdatedInPreferences";

    public static final int NOTIFICATION_ID_FROM_SETTINGS = 2001;

    public static final int STORE_MODE_SMALL = 2;
    public static final int STORE_MODE_LARGE = 7;

    public static final int pagerRequestCode  = 100;
    public static final String serverBaseUrl = "http://server.example/AppsRelated/android/";

    public static final String parentDirectoryName = "..";

    public static final String suggestionEntriesKey = "suggestionEntries";

    /**
     * Stored preference values are found by these exact strings, so changing one leaves data saved
     * under the old key unread.
     */
    public static final String seedKeyName = "seedKey";
    public static final String suggestionsTimeKey = "seggestionsTimeKey";
    public static final String seedTimeKey = "timeKey4Seed";
    public static final String isFavoriteKey = "isfavorite";
    public static final String positionKey = "position";

    /**
     * An app's package id is appended to this prefix.
     */
    public static final String playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";

    public static final String supportEmail = "support@mail.example";
    public static final String developerName = "Sample Studio";

    public static final int STORE_DEFAULT_CODE = 0;
    public static final String storeSource = "play";

    public static final String favoritesFileName = "favorite.json";

    /**
     * 1440 is 24 hours of 60 minutes. The long copy is compared against long minute counts in the
     * seed refresh.
     */
    public static final int minutesPerDay = 1440;
    public static final long minutesPerDayLong = 1440;
}
