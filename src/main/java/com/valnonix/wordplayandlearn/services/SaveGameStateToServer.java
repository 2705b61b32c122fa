/*
 * An Android started service that reads a finished game's result from its intent and posts it to
 * the server without blocking the main thread. onStartCommand builds a GameStateObject from the
 * extras and hands it, with its startId, to an AsyncTask. The task URL-encodes four fields into a
 * form-style parameter string and passes it to BaseActivity.RetriveDataFromServer_Common with a
 * PHP path. onPostExecute then stops the service for that startId. ParseDataInArrayList and
 * fromJson turn a JSON reply holding an "item" array into a list of words.
 */
package com.valnonix.wordplayandlearn.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.DBHelper;
import com.valnonix.wordplayandlearn.lib.GameStateObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveGameStateToServer extends Service {

    DBHelper dbHelper;
    /**
     * Used as the encoding for every URLEncoder.encode call in doInBackground.
     */
    String charset = "UTF-8";

    @Override
    public void onCreate() {
        super.onCreate();

        dbHelper = new DBHelper(getApplicationContext());
        Log.e("Fusion", "SaveGameStateToServer Service Created");

    }


    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("TAG", "SaveGameStateToServer Service started onStartCommand.");

        // A missing string extra comes back null, which makes URLEncoder.encode throw; the generic
        // catch in doInBackground logs it, so nothing is sent but the service still stops. A
        // missing score defaults to 0.
        String gameType = intent.getStringExtra("gameType");
        String winBy = intent.getStringExtra("winby");
        String playerId = intent.getStringExtra("playerid");
        int gameScore = intent.getIntExtra("gameScore", 0);

        GameStateObject gameStateObject = new GameStateObject(gameType, winBy, playerId, gameScore);

        // send the game state in a background task
        performBackgroundTask task = new performBackgroundTask();
        // Kept so that onPostExecute stops the service only if no newer start has arrived since
        // this one.
        task.startId = startId;
        task.execute(gameStateObject);

        // Restarted after its process is killed, the service gets this intent again, never null.
        return START_REDELIVER_INTENT;
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.e("TAG", "SaveGameStateToServer Service started onStart.");
    }

    /**
     * Trims the reply and reads its "item" array, so {"item":[{"word":"cat"},{"word":"dog"}]}
     * gives [cat, dog]; null input or malformed JSON gives an empty list.
     */
    public ArrayList<String> ParseDataInArrayList(String dataFromServer) {
        ArrayList<String> words = new ArrayList<String>();
        if (dataFromServer != null) {

            Log.e("a", "Parsing This One:=> " + dataFromServer);
            String strJsonTrimmed = dataFromServer.trim();

            try {

                JSONObject jObj = new JSONObject(strJsonTrimmed);
                JSONArray array = jObj.getJSONArray("item");

                // getJSONArray throws when the key is absent instead of returning null, so that
                // case ends in the catch below.
                if (array != null) {

                    words = fromJson(array);
                }


            } catch (JSONException e) {
                Log.e("a", "JSONException:" + e.getMessage());
            }

        } else {
            Log.e("a", "data from Server is null");
        }
        return words;
    }

    /**
     * The try sits inside the loop, so an element without "word" is skipped while the rest are
     * kept: [{"word":"a"},{}] gives [a].
     */
    public static ArrayList<String> fromJson(JSONArray jsonArray) {
        ArrayList<String> words = new ArrayList<String>();

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject jObj = jsonArray.getJSONObject(i);
                String word = jObj.getString("word");
                words.add(word);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return words;
    }

    /**
     * Returning null means the service cannot be bound and only works through startService.
     */
    public IBinder onBind(Intent arg0) {

        return null;
    }


    public class performBackgroundTask extends AsyncTask<GameStateObject, Integer, Long> {
        int startId;

        @Override
        protected void onPreExecute() {
            //The method is called in the main thread to indicate the start of the task
            Log.e("a", "starting background job SaveGameStateToServer");
        }

        @Override
        protected Long doInBackground(GameStateObject... params) {
            try {


                StringBuilder sbParams = new StringBuilder();
                // Every pair ends with "&", giving for example
                // winby=x&gameType=y&gameScore=5&playerid=p& with a trailing separator. The
                // empty-string prefixes turn the score into text and a null playerid into the text
                // null rather than an exception.
                sbParams.append("winby").append("=").append(URLEncoder.encode(params[0].winby, charset)).append("&");
                sbParams.append("gameType").append("=").append(URLEncoder.encode(params[0].gameType, charset)).append("&");
                sbParams.append("gameScore").append("=").append(URLEncoder.encode("" + params[0].gameScore, charset)).append("&");
                sbParams.append("playerid").append("=").append(URLEncoder.encode("" + params[0].playerid, charset)).append("&");

                String getResult = BaseActivity.RetriveDataFromServer_Common (sbParams, "/appsaveWordPlayGame.php");

                if (getResult != null) {
                    Log.e("a", "appsaveWordPlayGame Result:" + getResult.toString());
                }
                else {
                    Log.e("", "Result str is null ");
                }




            } catch (UnsupportedEncodingException e) {
                Log.e("a", "sbParams in thread: " + e.getMessage());
            } catch (Exception e) {
                Log.e("a", "Exception in RetriveDataFromServer_Common : " + e.toString());
                e.printStackTrace();
            }
            // The fixed value says nothing about success; onPostExecute ignores it.
            return 10l;
        }

        /**
         * Since doInBackground catches its exceptions, this runs after every attempt, whether it
         * succeeded or failed.
         */
        @Override
        protected void onPostExecute(Long aLong) {
            //used to do some operation on the main thread after background job async task
            Log.e("a", "do in background complete");
            stopSelf(startId); // the service stops once the post of its latest start is done
        }
    }
}
