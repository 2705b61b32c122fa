/*
 * Sends a game-abort notice to the game server from a started service, off the main thread. Each
 * onStartCommand reads the game id and the aborting player's id from the intent and gives them to
 * a new performBackgroundTask. That task URL-encodes them into a form body, passes the body with
 * the endpoint path to BaseActivity.RetriveDataFromServer_Common, and logs the reply. When the
 * task finishes, successfully or not, its onPostExecute calls stopSelf with that start's id. The
 * JSON helpers turn an "item" array of objects into a list of their "word" strings.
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
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastGameAbortFrameService extends Service {
    DBHelper dbHelper;
    String charset = "UTF-8";

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new DBHelper(getApplicationContext());
        Log.e("Fusion", "BroadcastGameAbortFrameService Service Created");

    }

    /**
     * Each start creates its own task, so two aborts that arrive close together give two posts.
     * AsyncTask.execute runs them one after the other on the shared serial background executor.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG", "BroadcastGameAbortFrameService Service started onStartCommand.");
        // The game and who aborted it, as GameActivityMultiOnlinePlayer.onBackPressed puts them.
        performBackgroundTask task = new performBackgroundTask();
        // The task keeps this start's id so that its onPostExecute stops the service for exactly
        // this start.
        task.startId = startId;
        task.execute(intent.getStringExtra("gameid"), intent.getStringExtra("abortbyid"));
        // Restarted after its process is killed, the service gets this intent again, never null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("TAG", "BroadcastGameAbortFrameService Service started onStart.");
    }

    /**
     * Reads a JSON object whose "item" array holds objects with a "word" field and returns those
     * words. Null input or malformed JSON gives an empty list, not an exception. For example,
     * {"item":[{"word":"cat"},{"word":"dog"}]} gives [cat, dog].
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

    /**
     * Skips any entry that is not an object or has no "word" field and keeps the rest, so
     * [{"word":"a"},{"n":1},{"word":"b"}] gives [a, b].
     */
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
     * Takes the game id and the id of the player who aborted.
     */
    public class performBackgroundTask extends AsyncTask<String, Integer, Long> {
        int startId;

        @Override
        protected void onPreExecute() {
            Log.e("a", "starting background job BroadcastGameAbortFrameService");
        }

        /**
         * params[0] is the game id and params[1] is the aborting player's id, in the order
         * onStartCommand passes them. Any exception is logged and the task still completes, so
         * onPostExecute runs either way. The value 10 is returned on success and on failure alike,
         * and onPostExecute ignores it.
         */
        @Override
        protected Long doInBackground(String... params) {

            try {
                StringBuilder sb = new StringBuilder();
                // Builds a form body in which every pair ends with "&", for example
                // "gameid=12&abortbyid=p1%40mail.example&".
                sb.append("gameid").append("=").append(URLEncoder.encode(params[0], charset)).append("&");
                sb.append("abortbyid").append("=").append(URLEncoder.encode(params[1], charset)).append("&");
                String apiName="/sendfirebasegameabortframewordplaygame.php";
                String result = BaseActivity.RetriveDataFromServer_Common(sb,apiName);
                if (result != null) {
                    Log.e("a", "appsaveWordPlayGame Result:" + result.toString());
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
            stopSelf(startId); // the service stops once the post of its latest start is done

        }
    }
    }
