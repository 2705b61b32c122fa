/*
 * Handles Firebase Cloud Messaging data messages that carry the turns and control frames of a
 * two-player online word game. onMessageReceived turns a non-empty data map into a
 * MultiOnlineGameFrame. processGameFrame first copies the frame's game and player ids into the
 * shared MultiOnlineHome.multiOnlineGameObject, then branches on the frame type and on how
 * BaseActivity.current_logged_userid compares with the sender, p1 and p2. Depending on that, a
 * frame is dropped, raises an invitation notification, triggers a join acknowledgement posted
 * through Volley, starts GameActivityMultiOnlinePlayer, or is stored in shared preferences and
 * rebroadcast locally on REQUEST_ACCEPT. Apart from GAMEINVITE, which checks only p2id, a frame
 * sent by the current user gets no response beyond the shared id copy.
 */
package com.valnonix.wordplayandlearn.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valnonix.wordplayandlearn.GameActivityMultiOnlinePlayer;
import com.valnonix.wordplayandlearn.MainActivity2;
import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineGameFrame;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineHome;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Id of the single notification channel. On API 26 and above it is created the first time an
     * invitation is shown.
     */
    private static  String NOTI_CHANEL_ID="1";
    /**
     * Action of the local broadcasts sent for GAMECHANCE and ABORTGAME frames. An activity must
     * register a receiver for this same action to receive them.
     */
    public static final String REQUEST_ACCEPT="localbraodcastfromfrrebase";
    SharedPreferences preferences;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // A message with an empty data map, such as a notification-only message, is logged and
        // dropped.
        if (remoteMessage.getData().size() > 0) {
            // A null frame means parsing threw, and the message is then only logged.
            MultiOnlineGameFrame frame = ParseRemoMsgToGameFrame(remoteMessage);
            if (frame != null) {
                processGameFrame(frame);
            } else Log.e(TAG, "Parse Grame Frame return null");

        } else {
            Log.e(TAG, "NIL firebase msg rec");
        }
    }

    /**
     * Copies each known key of the data map into a new frame. A missing key leaves that field
     * null, except message, which the string concatenation turns into the text "null". For
     * example, a payload without "message" gives getMessage() == "null". Any exception during
     * mapping returns null instead of a partial frame.
     */
    private MultiOnlineGameFrame ParseRemoMsgToGameFrame(RemoteMessage remoteMessage) {
        MultiOnlineGameFrame gf = new MultiOnlineGameFrame();
        try {
            Map<String,String> messageData = remoteMessage.getData();
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            String ftype = messageData.get("frametype");
            MultiOnlineGameFrame.FrameType frameType = MultiOnlineGameFrame.getFrameType(ftype);
            Log.e(TAG, "frametype: " + MultiOnlineGameFrame.getFrameTypeName(frameType));
            String p1id = messageData.get("p1id");
            String p2id = messageData.get("p2id");
            String gameid = messageData.get("gameid");
            String sendby = messageData.get("sendby");
            String locx = messageData.get("locx");
            String locy = messageData.get("locy");
            String word = messageData.get("word");
            String message = messageData.get("message");
            gf.setMessage(message + "");
            gf.setFrameType(frameType);
            gf.setGameid(gameid);
            gf.setP1id(p1id);
            gf.setP2id(p2id);
            gf.setSendby(sendby);
            gf.setLocx(locx);
            gf.setLocy(locy);
            gf.setWord(word);

            return gf;
        } catch (Exception e) {
            Log.e("TAG", "Error in parsing gameframe" + e.toString());
            return null;
        }
    }

    private void processGameFrame(MultiOnlineGameFrame frame) {

        // These three ids are written for every frame, including frames later ignored and frames
        // of NUllTYPE, so the shared game object holds the ids of the last frame processed.
        MultiOnlineHome.multiOnlineGameObject.setGameid(frame.getGameid());
        MultiOnlineHome.multiOnlineGameObject.setP1id(frame.getP1id());
        MultiOnlineHome.multiOnlineGameObject.setP2id(frame.getP2id());

        switch (frame.getFrameType()) {
            // A CREATEGAME frame from another user is only logged here.
            case CREATEGAME:
                if (frame.getSendby().equals(BaseActivity.current_logged_userid)) {
                    //ignore own generated frame....
                    Log.e(TAG, "ignored 1");
                } else {
                    Log.e("TAG", "Saving game data in local databse" + frame.toString());
                }
                break;

            // The invitation is shown only to the invited player, the frame's p2. Tapping it opens
            // MainActivity2 through showNotification.
            case GAMEINVITE:
                if(frame.getP2id().equals(BaseActivity.current_logged_userid))
                showNotification(getApplicationContext(),"Invitation to play",frame.getMessage());
                break;
            case NUllTYPE:
                Log.e(TAG, "Null frame type rec at process game start frame");
                break;
            // For a join sent by another user, the p1 device posts the acknowledgement. Its game
            // screen opens later, from the response handler in SendAckFrameGameAccep.
            case JOINGAME:
                //only p1 will be notified
                if (frame.getSendby().equals(BaseActivity.current_logged_userid)) {
                    //ignore own generated frame....
                    Log.e(TAG, "ignored 2");
                } else {
                    if (frame.getP1id().equals(BaseActivity.current_logged_userid)) {
                        MultiOnlineHome.multiOnlineGameObject.setP1id(frame.getP1id());
                        MultiOnlineHome.multiOnlineGameObject.setP2id(frame.getP2id());
                        MultiOnlineHome.multiOnlineGameObject.setGameid(frame.getGameid());
                        //ackno join frame sending....from p1
                        SendAckFrameGameAccep(frame);
                    } else {
                        Log.e(TAG, "ignored 3");
                    }
                }
                break;
            // Here p2 learns that p1 acknowledged the join and opens the game screen at once with
            // chance "self". p1's screen, opened in SendAckFrameGameAccep, gets "Opponent"
            // instead.
            case ACK_JOINGAME:
                if (frame.getSendby().equals(BaseActivity.current_logged_userid)) {
                    //ignore own generated frame....
                    Log.e(TAG, "ignored 4");
                } else {
                    //only p2 will be notified. by ack by server p1
                    if (frame.getP2id().equals(BaseActivity.current_logged_userid)) {
                        MultiOnlineHome.multiOnlineGameObject.setP1id(frame.getP1id());
                        MultiOnlineHome.multiOnlineGameObject.setP2id(frame.getP2id());
                        MultiOnlineHome.multiOnlineGameObject.setGameid(frame.getGameid());
                        Intent intent = new Intent(getApplicationContext(), GameActivityMultiOnlinePlayer.class);
                        intent.putExtra("locy", frame.getLocy());
                        intent.putExtra("locx", frame.getLocx());
                        intent.putExtra("word", frame.getWord());
                        intent.putExtra("p1id", frame.getP1id());
                        intent.putExtra("p2id", frame.getP2id());
                        intent.putExtra("gameid", frame.getGameid());
                        intent.putExtra("sendby", frame.getSendby());
                        intent.putExtra("chance", "self");
                        intent.putExtra("frametype", frame.getFrameType().toString());
                        // Starting an activity from a service context requires
                        // FLAG_ACTIVITY_NEW_TASK, because there is no calling activity's task to
                        // join.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        Log.e(TAG, "ignored 5");
                    }
                }
                break;

            case GAMECHANCE:
                // The receiver must be the player who did not send the frame. Example with p1id
                // "A", p2id "B" and sendby "A": current user "B" saves and broadcasts, "A" is
                // ignored as its own move, and any third id is ignored. A sendby that matches
                // neither player is dropped.
                if (frame.getSendby().equals(frame.getP1id())) {
                    //for p1's chance
                    if (BaseActivity.current_logged_userid.equals(frame.getP1id())) {
                        Log.e(TAG, "ignored 8");
                    } else if (BaseActivity.current_logged_userid.equals(frame.getP2id())) {
                        //open another activity if not opened already...else update there data.
                        saveDataToPrefSinceMultGameActIfNotActive(frame.getLocy(), frame.getLocx(), frame.getWord(), frame.getP1id(), frame.getFrameType().toString(), frame.getSendby(), frame.getP2id(), frame.getGameid());
                        // The move was first stored through
                        // saveDataToPrefSinceMultGameActIfNotActive and is now broadcast within
                        // this app only. If no receiver is registered for REQUEST_ACCEPT, the
                        // broadcast reaches no one and only the stored copy remains, if one was
                        // written.
                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
                        Intent intent = new Intent(REQUEST_ACCEPT);
                        intent.putExtra("locy", frame.getLocy());
                        intent.putExtra("locx", frame.getLocx());
                        intent.putExtra("word", frame.getWord());
                        intent.putExtra("p1id", frame.getP1id());
                        intent.putExtra("p2id", frame.getP2id());
                        intent.putExtra("gameid", frame.getGameid());
                        intent.putExtra("sendby", frame.getSendby());
                        intent.putExtra("frametype", frame.getFrameType().toString());
                        broadcastManager.sendBroadcast(intent);
                        Log.e("TAF", "sending local brdcst msg to acitivity from service");
                    } else {
                        Log.e(TAG, "ignored 7");
                    }
                } else if (frame.getSendby().equals(frame.getP2id())) {
                    //for p2's chance
                    if (BaseActivity.current_logged_userid.equals(frame.getP2id())) {
                        Log.e(TAG, "ignored 9");
                    } else if (BaseActivity.current_logged_userid.equals(frame.getP1id())) {
                        //open another activity if not opened already...else update there data.
                        saveDataToPrefSinceMultGameActIfNotActive(frame.getLocy(), frame.getLocx(), frame.getWord(), frame.getP1id(), frame.getFrameType().toString(), frame.getSendby(), frame.getP2id(), frame.getGameid());
                        // Same steps as p1's branch with the roles swapped, so here p1 receives
                        // p2's move.
                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
                        Intent intent = new Intent(REQUEST_ACCEPT);
                        intent.putExtra("locy", frame.getLocy());
                        intent.putExtra("locx", frame.getLocx());
                        intent.putExtra("word", frame.getWord());
                        intent.putExtra("p1id", frame.getP1id());
                        intent.putExtra("p2id", frame.getP2id());
                        intent.putExtra("gameid", frame.getGameid());
                        intent.putExtra("sendby", frame.getSendby());
                        intent.putExtra("frametype", frame.getFrameType().toString());
                        broadcastManager.sendBroadcast(intent);
                        Log.e("TAF", "sending local brdcst msg to acitivity from service");
                    } else {
                        Log.e(TAG, "ignored 10");
                    }
                } else {
                    Log.e(TAG, "ignored 6");
                }

                break;

            // Unlike GAMECHANCE, the recipient is not checked against p1id or p2id. Any receiving
            // user other than the sender stores and broadcasts the abort.
            case ABORTGAME:
                //both p1 and p2 will be notified
                Log.e(TAG, "abort game frame rec which is send by  ");
                if (frame.getSendby().equals(BaseActivity.current_logged_userid)) {
                    Log.e(TAG, "ignored 11");
                } else {
                    //open another activity if not opened already...else update there data.
                    saveDataToPrefSinceMultGameActIfNotActive(frame.getLocy(), frame.getLocx(), frame.getWord(), frame.getP1id(), frame.getFrameType().toString(), frame.getSendby(), frame.getP2id(), frame.getGameid());
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
                    Intent intent = new Intent(REQUEST_ACCEPT);
                    intent.putExtra("locy", frame.getLocy());
                    intent.putExtra("locx", frame.getLocx());
                    intent.putExtra("word", frame.getWord());
                    intent.putExtra("p1id", frame.getP1id());
                    intent.putExtra("p2id", frame.getP2id());
                    intent.putExtra("gameid", frame.getGameid());
                    intent.putExtra("sendby", frame.getSendby());
                    intent.putExtra("frametype", frame.getFrameType().toString());
                    broadcastManager.sendBroadcast(intent);
                    Log.e("TAF", "sending local brdcst msg to acitivity from service");
                }
                break;

            // Any other frame type is ignored.
            default:
        }

    }


    /**
     * Posts p1's join ack to the server, then starts the game activity only when a response
     * arrives. On error it only logs. The post goes through the app's one request queue.
     */
    private void SendAckFrameGameAccep(MultiOnlineGameFrame gameFrame) {

        Log.e("", "Sending Joing Game ack....in firebase service class");
        // The request goes on the queue from BaseActivity.getRequestQueue. This method returns at
        // once, and the listeners run later.
        final RequestQueue queue = BaseActivity.getRequestQueue(this);
        String REQUEST_URL = BaseActivity.WebBaseURL + "joinackwordgame_aftergamejoinframe.php";
// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REQUEST_URL,
                new Response.Listener<String>() {
                    // Volley calls this on the main thread for a successful response. The body is
                    // only logged, so any such response starts the game for p1.
                    @Override
                    public void onResponse(String response) {
                        Log.e("", "SendAckFrameGameAccep resposne:" + response);
                        Toast.makeText(MyFirebaseMessagingService.this, "Starting Game", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), GameActivityMultiOnlinePlayer.class);
                        intent.putExtra("locy", gameFrame.getLocy());
                        intent.putExtra("locx", gameFrame.getLocx());
                        intent.putExtra("word", gameFrame.getWord());
                        intent.putExtra("p1id", gameFrame.getP1id());
                        intent.putExtra("p2id", gameFrame.getP2id());
                        intent.putExtra("gameid", gameFrame.getGameid());
                        intent.putExtra("sendby", gameFrame.getSendby());
                        intent.putExtra("chance", "Opponent");
                        intent.putExtra("frametype", gameFrame.getFrameType().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is retried and no game screen opens, so p1 stays on its
                // current screen.
                Log.e("", "SendAckFrameGameAccep resposne:" + error.toString());
            }
        }) {

            //Post params
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the form-encoded POST body. Both myid and sendby carry the current
                // user's id, and the frame's own sendby, the joining player, is not sent.
                Map<String, String> paramV = new HashMap<>();
                paramV.put("myid", BaseActivity.current_logged_userid);
                paramV.put("frametype", "2");
                paramV.put("p1id", gameFrame.getP1id());
                paramV.put("p2id", gameFrame.getP2id());
                paramV.put("joingameid", gameFrame.getGameid());
                paramV.put("sendby", BaseActivity.current_logged_userid);

                return paramV;
            }
        };

// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    /**
     * Posts a high-priority notification that opens MainActivity2 and cancels itself when tapped.
     * On API 26 and above the channel is created only if absent, so its name is the title of the
     * first notification shown, and later titles do not rename it. Below API 26 the priority is
     * set on the builder instead.
     */
    private void showNotification(Context context,String title,String message) {
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(NOTI_CHANEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(NOTI_CHANEL_ID, title, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                manager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, NOTI_CHANEL_ID);
            Intent intent = new Intent(context, MainActivity2.class);
            // SINGLE_TOP together with CLEAR_TOP brings back an existing MainActivity2 instance
            // and closes the activities above it, instead of stacking a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            builder.setContentTitle(title)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            builder = new NotificationCompat.Builder(context, NOTI_CHANEL_ID);
            Intent intent = new Intent(context, MainActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            builder.setContentTitle(title)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The fixed id 0 makes each new invitation replace the one still showing instead of adding
        // another.
        manager.notify(0 /* ID of notification */, builder.build());
    }

    /**
     * The refreshed registration token is only logged here.
     */
    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "Refreshed token: " + s);

    }

    /**
     * Stores the frame's eight values under keys of the same names in the app's shared
     * preferences. It writes only while "is_onlimultiactivity_paused_a" is false or missing. When
     * that flag is true, nothing is written and the older values stay.
     */
    public void saveDataToPrefSinceMultGameActIfNotActive(String locy, String locx, String word, String p1id, String frametype, String sendby, String p2id, String gameid) {
        preferences = getApplicationContext().getSharedPreferences(MainActivity2.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean is_onlimultiactivity_paused = preferences.getBoolean("is_onlimultiactivity_paused_a", false);
        if (!is_onlimultiactivity_paused) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("locy", locy);
            editor.putString("locx", locx);
            editor.putString("word", word);
            editor.putString("p1id", p1id);
            editor.putString("frametype", frametype);
            editor.putString("sendby", sendby);
            editor.putString("p2id", p2id);
            editor.putString("gameid", gameid);
            // commit writes synchronously before returning, so the values are saved before
            // processGameFrame sends its broadcast.
            editor.commit();
        }
    }
}
