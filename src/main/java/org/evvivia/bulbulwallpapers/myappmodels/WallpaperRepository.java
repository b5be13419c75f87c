/*
 * Keeps, in one shared instance, the wallpapers fetched so far from a paged JSON web service
 * together with the user's favorites. loadWallpapers builds the next page's query from a tag
 * string resource and queues a Volley request. On reply it updates the paging fields, appends the
 * parsed Wallpaper objects and reports success or failure to the GalleryAdapter. Favorites live in
 * memory and in a private app file as a JSON array: loadFavorites appends from the file,
 * saveFavorites rewrites it, and addFavorite, removeFavorite and isFavorite compare entries by id.
 */
package org.evvivia.bulbulwallpapers.myappmodels;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myappadapters.GalleryAdapter;
import org.evvivia.bulbulwallpapers.myapputilities.RawRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperRepository {

    /**
     * Grows by appending each page in arrival order, and nothing here clears it, so it holds every
     * page loaded so far.
     */
    public  ArrayList<Wallpaper> wallpapers = new ArrayList<>(100);
    public  ArrayList<Wallpaper> favoriteWallpapers = new ArrayList<>();

    public String       lastRequestStat = "";

    public int          last_page_actual_wallpapers_count = 0;

    /**
     * It is -1 before any load, so the first request asks for page 0, and it changes only when a
     * reply is parsed.
     */
    public int          last_page_number = -1;

    public int          last_per_page_count = 0;

    public int          total_wallpapers_in_this_tag = 0;

    // Singleton Instance
    private static WallpaperRepository sharedInstance = null;

    /**
     * Creates the instance lazily under the class lock. The constructor is still public, and any
     * instance made directly has its own separate lists and paging state.
     */
    public static synchronized WallpaperRepository getSharedInstance(){
        if(sharedInstance == null)
            sharedInstance = new WallpaperRepository();
        return sharedInstance;
    }


    public WallpaperRepository(){

    }

    /**
     * The list that a grid or pager shows: the favorites, or the wallpapers loaded so far.
     */
    public ArrayList<Wallpaper> getWallpapers(boolean favorites){
        return favorites ? favoriteWallpapers : wallpapers;
    }


    public void loadWallpapers(final GalleryAdapter thumbGridViewAdapter)
    {
        // The page number advances only inside the response handler, so a second call made before
        // the first reply arrives asks for the same page again and appends its images twice.
        int nextPageToLoad = last_page_number + 1;

        String tagNames = WallpaperApplication.getInstance().getString(R.string.esp_vpjhzco);

        String tag_name_and = "";

        // One tag "a" gives "&tag_name=a". "a|b" is split into "&tag_name[]=a&tag_name[]=b"
        // followed by "&tag_mode_and=true", and the pipe is escaped because split takes a regex.
        if (tagNames.contains("|") == false ){
            tag_name_and = "&tag_name=" + tagNames;
        }
        else{
            // several tags separated by '|' must all match
            String[] tags_array = tagNames.split("\\|");
            for (String tag :
                    tags_array) {
                tag_name_and += "&tag_name[]=" + tag;
            }

            tag_name_and += "&tag_mode_and=true";
        }

        String url = "https://wallpapers.example/ws.php?format=json&method=pwg.tags.getImages.exampleApps&per_page=100&page=" +
                nextPageToLoad + tag_name_and + "&example_random_seed=" + WallpaperApplication.myRandomSeed;


        RawRequest wallpapersRequest = new RawRequest(Request.Method.GET,
                url,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {

                            // Decodes the body with the charset named in the response headers,
                            // falling back to Volley's default when none is given.
                            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            JSONObject jsonObject = new JSONObject(jsonString);
                            lastRequestStat = jsonObject.getString("stat");

                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            JSONObject pagingObject = resultObject.getJSONObject("paging");
                            // Paging fields are stored before the images are parsed. A JSON error
                            // in the image array therefore still advances last_page_number, while
                            // only the images parsed before the error stay in the list.
                            last_page_number = pagingObject.getInt("page");
                            last_per_page_count = pagingObject.getInt("per_page");
                            last_page_actual_wallpapers_count = pagingObject.getInt("count"); // now the list is this long

                            total_wallpapers_in_this_tag = pagingObject.getInt("total_count"); //but total: this long

                            JSONArray imagesArray = resultObject.getJSONArray("images");

                            for (int i = 0 ; i<imagesArray.length() ; i++)
                            {
                                JSONObject imageObject = imagesArray.getJSONObject(i);
                                Wallpaper wp = new Wallpaper(imageObject);
                                wallpapers.add(wp);
                            }

                            // Runs on Volley's delivery thread, the main thread by default, so the
                            // adapter can update its views directly.
                            thumbGridViewAdapter.onWallpapersLoaded(true,"");
                        }
                        catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            thumbGridViewAdapter.onWallpapersLoaded(false,e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error no state changes, so the next call retries
                        // the same page.
                        thumbGridViewAdapter.onWallpapersLoaded(false , error.toString() );
                    }
                }
        );
        WallpaperApplication.getInstance().addToRequestQueue(wallpapersRequest);
    }



    public void loadFavorites(){

        // On first run there is no file, which ends in FileNotFoundException and leaves the
        // list as it was. Entries are appended, not replacing what is already in memory. The file
        // is closed on leaving the try, whether or not it was read.
        try (FileInputStream fis = WallpaperApplication.getInstance().openFileInput(AppConstants.favoritesFileName)) {

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            JSONArray jsonArray = new JSONArray(sb.toString());

            for (int i = 0 ; i<jsonArray.length() ; i++)
            {
                JSONObject imageObject = jsonArray.getJSONObject(i);
                Wallpaper wp = new Wallpaper(imageObject);
                // Entries go straight into the list without the addFavorite duplicate check, so
                // calling this twice lists each saved favorite twice.
                favoriteWallpapers.add(wp);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void saveFavorites(){

        JSONArray favoritesJson = new JSONArray();

        for (int i = 0 ; i < favoriteWallpapers.size() ; i++)
        {
            Wallpaper wallpaper = favoriteWallpapers.get(i);
            JSONObject jsonWallpapers = wallpaper.toJson();
            favoritesJson.put(jsonWallpapers);
        }

        try {
            // MODE_PRIVATE replaces the whole file, so it mirrors the in-memory list at the time
            // of the call, and an empty list writes an empty array.
            FileOutputStream outputStream = WallpaperApplication.getInstance().openFileOutput(AppConstants.favoritesFileName, Context.MODE_PRIVATE);
            outputStream.write(favoritesJson.toString().getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addFavorite(Wallpaper wp){
        // Skips a wallpaper whose id is already listed, keeping ids unique for additions made
        // through here.
        if (isFavorite(wp) == false)
            favoriteWallpapers.add(wp);
    }

    public void removeFavorite(Wallpaper wp){
        for (int i = 0 ; i<favoriteWallpapers.size() ; i++){
            // Matches by id rather than by reference, so a copy parsed again from the server still
            // finds its stored twin. Only the first match is removed, and the method returns at
            // once, so the index shift after remove does not matter.
            if (favoriteWallpapers.get(i).id == wp.id ){
                favoriteWallpapers.remove(i);
                return;
            }
        }
    }

    public boolean isFavorite(Wallpaper wp){
        for (Wallpaper wpRepo :
            favoriteWallpapers ) {
            if (wpRepo.id == wp.id)
                return true;
        }
        return false;
    }
}
