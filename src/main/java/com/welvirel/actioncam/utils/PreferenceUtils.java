/*
 * Persists camera names as a string list and camera aliases as a string-to-string map in the app's
 * private SharedPreferences file, which is named after the package name. Each collection is
 * serialized to one JSON string under a fixed key. The list is stored as a JSON array of strings,
 * and the map as a JSON array of objects with "key" and "value" fields. The public save methods
 * overwrite the whole stored collection, and the load methods rebuild it from scratch, so callers
 * must load, change and save the full collection to add one entry.
 */
package com.welvirel.actioncam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {

    /**
     * Elements are put in list order, so loadStringList returns them in the same order.
     */
    private static void saveStringList(Context context, List<String> list, String key) {
        JSONArray jsArray = new JSONArray();
        for (String pref : list){
            jsArray.put(pref);
        }
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsArray.toString());
        // commit() writes synchronously before returning, so a load made right after sees the new
        // value.
        editor.commit();
    }

    public static HashMap<String, String> loadHashMap(Context context, String key) {
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        // A missing key yields the empty default, which skips parsing and returns an empty map.
        String jsonString = sharedPreferences.getString(key, "");
        HashMap<String, String> outputMap = new HashMap<>();
        if (!jsonString.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for(int i =0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A key repeated in the stored array overwrites the earlier entry, so the last
                    // one wins.
                    outputMap.put(jsonObject.getString("key"), jsonObject.getString("value"));
                }
            } catch (JSONException e) {
                // Malformed JSON, or an entry without "key" or "value", ends parsing at that
                // point; entries read before it stay in the returned map.
                e.printStackTrace();
            }
        }
        return outputMap;
    }


    private static void saveHashMap(Context context, HashMap<String, String> inputMap, String key){
        JSONArray jsonArray = new JSONArray();
        // Entries are written in HashMap iteration order, which is unspecified; loading into a
        // HashMap discards order anyway.
        for (String pref : inputMap.keySet()){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", pref);
                jsonObject.put("value", inputMap.get(pref));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonArray.toString());
        editor.commit();
    }

    public static List<String> loadStringList(Context context, String key){
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(key, "");
        List<String> outputList = new ArrayList<>();
        if (!jsonString.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for(int i =0; i < jsonArray.length(); i++){
                    outputList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return outputList;
    }

    public static List<String> loadCameraNames(Context context){
        return loadStringList(context, "camera_names");
    }

    public static HashMap<String, String> loadAliases(Context context){
        return loadHashMap(context, "camera_aliases");
    }

    public static void saveCameraAliases(Context context, HashMap<String, String> inputMap){
        saveHashMap(context, inputMap, "camera_aliases");
    }

    public static void saveCameraNames(Context context, List<String> list){
        saveStringList(context, list, "camera_names");
    }

    /**
     * Loads and parses the whole alias map on each call, and returns null when the camera name has
     * no alias.
     */
    public static String getCameraAlias(Context context,String cameraName){
        HashMap<String, String> hashMap = loadAliases(context);
        return hashMap.get(cameraName);
    }
}
