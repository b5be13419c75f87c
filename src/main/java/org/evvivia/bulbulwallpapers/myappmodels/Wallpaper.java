/*
 * Holds one wallpaper record parsed from a JSON object and can turn it back into JSON with the
 * same keys, so feeding toJson output to the constructor rebuilds the same fields. The repository
 * relies on this pairing to persist favorites.
 */
package org.evvivia.bulbulwallpapers.myappmodels;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallpaper {

    public int id;
    public String name;
    public String url;
    public String thumb_url;
    public String tags;
    public int rank;
    public int hit;
    public int width;
    public int height;

    public Wallpaper(JSONObject iWallpaper){
        // Fields are read in order and a JSONException is only printed, so a missing or mistyped
        // key leaves that field and every later one at its default: with no "rank" key, rank, hit,
        // width and height all stay 0.
        try {
            id = iWallpaper.getInt("id");
            name = iWallpaper.getString("name");
            url = iWallpaper.getString("element_url");
            thumb_url = iWallpaper.getString("thumb_url");
            tags = iWallpaper.getString("tags");
            rank = iWallpaper.getInt("rank");
            hit = iWallpaper.getInt("hit");
            width = iWallpaper.getInt("width");
            height = iWallpaper.getInt("height");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject toJson(){
        JSONObject jsonWallpaper = new JSONObject();
        try{
            jsonWallpaper.put("id",id);
            jsonWallpaper.put("name",name);
            jsonWallpaper.put("element_url",url);
            jsonWallpaper.put("thumb_url",thumb_url);
            jsonWallpaper.put("tags",tags);
            jsonWallpaper.put("rank",rank);
            jsonWallpaper.put("hit",hit);
            jsonWallpaper.put("width",width);
            jsonWallpaper.put("height",height);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonWallpaper;
    }
}
