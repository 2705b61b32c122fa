/*
 * Fetches the word list for the word game from the server in a started service and stores it in
 * the local database. onCreate opens a DBHelper, and each onStartCommand starts a
 * performBackgroundTask. That task calls BaseActivity.RetriveDataFromServer_Common with an empty
 * body, parses the reply's "item" array into words through ParseDataInArrayList and fromJson, and
 * passes the words to dbHelper.insertAll. onPostExecute then stops the service for that start, and
 * onDestroy closes the helper.
 */
package com.valnonix.wordplayandlearn.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.DBHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadWordsFromServer extends Service {
    DBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new DBHelper(getApplicationContext());
        Log.e("Fusion", "DownloadWordsFromServer Service Created");

    }

    /**
     * Returns the base Service's default restart mode. The base onStartCommand also calls onStart,
     * so both start logs appear for each start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG", "Service started onStartCommand.");
        performBackgroundTask task = new performBackgroundTask();
        task.startId = startId;
        task.execute();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("TAG", "Service started onStart.");
    }

    /**
     * A null or malformed reply gives an empty list here, and doInBackground still passes that
     * list to insertAll.
     */
    public ArrayList<String> ParseDataInArrayList(String data) {
        ArrayList<String> arr = new ArrayList<String>();
        if (data != null) {
            Log.e("a", "Parsing This One:=> " + data);
            data = data.trim();
            try {
                JSONArray array = new JSONObject(data).getJSONArray("item");  //return list of data ..
                if (array != null) {
                    arr = fromJson(array);
                }
            } catch (JSONException e) {
                Log.e("a", "JSONException:" + e.getMessage());
            }
        } else {
            Log.e("a", "data from Server is null");
        }
        return arr;
    }

    public static ArrayList<String> fromJson(JSONArray jobjArray) {
        ArrayList<String> words = new ArrayList<String>();
        for (int i = 0; i < jobjArray.length(); i++) {
            try {
                JSONObject jObj = jobjArray.getJSONObject(i);
                String word = jObj.getString("word");
                words.add(word);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return words;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Closes the helper opened in onCreate. This runs once the stopSelf call in the last task's
     * onPostExecute has stopped the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    public class performBackgroundTask extends AsyncTask<String, Integer, Long> {
        int startId;

        @Override
        protected void onPreExecute() {
            Log.e("a", "starting background job");
        }

        @Override
        protected Long doInBackground(String... params) {

            try {
                // Left empty, so this endpoint is called with no form fields.
                StringBuilder sb = new StringBuilder();
                String apiName="/appgetWordPlayGameWords.php";
                String result = BaseActivity.RetriveDataFromServer_Common(sb,apiName);
                if (result != null) {
                    Log.e("a", "Server WordGame Result:" + result.toString());
                    // A reply such as {"item":[{"word":"sun"},{"word":"moon"}]} becomes [sun,
                    // moon] and is written in a single insertAll call.
                    ArrayList<String> arr = ParseDataInArrayList(result);
                     dbHelper.insertAll(arr);
                } else {
                    Log.e("", "Result str is null ");
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("a", "sbParams in thread: " + e.getMessage());
            } catch (Exception e) {
                Log.e("a", "Exception in RetriveDataFromServer_Common : " + e.toString());
                e.printStackTrace();
            }
            return 10L;
        }

        @Override
        protected void onPostExecute(Long integer) {
            Log.e("a", "do in background complete");
            stopSelf(startId); // the service stops once the download of its latest start is done

        }
    }
    }
