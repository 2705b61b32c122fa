/*
 * Watches one cell of the online board at (et_x, et_y). On edit it disables the cell and queues a
 * Volley POST of the move to the game server. The POST carries both player ids and the game id
 * from MultiOnlineHome.multiOnlineGameObject, the word and the coordinates. It then scores, checks
 * for a win, colours the cell by whose turn it was, and flips the activity's chance_player between
 * 1 and 2.
 */
package com.valnonix.wordplayandlearn;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineHome;

import java.util.HashMap;
import java.util.Map;

        public class TextWatcherMultiOnlinePlayer implements TextWatcher {
    private final EditText et;
    private GameActivityMultiOnlinePlayer gameActivity;
           /**
            * Cell coordinates, sent to the server as locx and locy.
            */
           private int et_x,et_y=0;

        public TextWatcherMultiOnlinePlayer(GameActivityMultiOnlinePlayer gameActivity, EditText et, int x, int y) {
        this.gameActivity = gameActivity;
        this.et_x=x;
        this.et_y=y;
        this.et=et;
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

        public void afterTextChanged(Editable editable) {
        et.setEnabled(false);
            Log.e("TAG","Calling send word for word:"+et.getText().toString()+" located at"+String.valueOf(et_x)+","+String.valueOf(et_y));
            // Each move goes through the app's one RequestQueue. The POST is asynchronous, so the
            // scoring and turn change below run before any response. A failure only shows a toast
            // and does not undo them.
            RequestQueue queue = BaseActivity.getRequestQueue(gameActivity);
            // The endpoint sits under BaseActivity.WebBaseURL, so changing that base URL moves
            // every move submission.
            String url = BaseActivity.WebBaseURL + "sendfirebasegamechanceframewordplaygame.php";

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e("TAF", volleyError.toString());
                    Toast.makeText(gameActivity, "That didn't work!" + volleyError.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    String playedby = "ERR";
                    // The mover is whichever stored player id equals the logged-in user id. For
                    // example, if current_logged_userid equals getP2id(), playedby becomes the P2
                    // id. If neither matches, "ERR" is sent as is.
                    if (BaseActivity.current_logged_userid.equals(MultiOnlineHome.multiOnlineGameObject.getP1id()))
                        playedby=MultiOnlineHome.multiOnlineGameObject.getP1id();
                    else if (BaseActivity.current_logged_userid.equals(MultiOnlineHome.multiOnlineGameObject.getP2id()))
                        playedby=MultiOnlineHome.multiOnlineGameObject.getP2id();
                    else
                        Log.e("TAG","Error in playedby in ontextchangelistner");


                    params.put("p1id", MultiOnlineHome.multiOnlineGameObject.getP1id());
                    params.put("playedby", playedby);
                    params.put("gameid", MultiOnlineHome.multiOnlineGameObject.getGameid());
                    params.put("p2id", MultiOnlineHome.multiOnlineGameObject.getP2id());
                    params.put("word", et.getText().toString());
                    // Coordinates go as decimal strings, so x = 3 becomes "3".
                    params.put("locx", et_x+"");
                    params.put("locy", et_y+"");
                    return params;
                }
            };
            queue.add(stringRequest);

        gameActivity.checkforword_giveScore();
        gameActivity.check_for_win();

        // Any value other than 1 counts as player 2, so the cell turns red and the turn goes back
        // to 1.
        if(gameActivity.chance_player == 1) {
            et.setTextColor(Color.BLUE);
            gameActivity.chance_player= 2;

        }
        else
        {
            et.setTextColor(Color.RED);
            gameActivity.chance_player= 1;
        }
        gameActivity.update_chance_textbox();
    }

    public void onTextChanged(CharSequence s, int start,int before, int count) {
    }
}
