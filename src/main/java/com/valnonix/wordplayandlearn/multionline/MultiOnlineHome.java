/*
 * Lets a logged-in user create or join an online two-player word game and invite an opponent by
 * email, through POST requests sent with Volley to pages under BaseActivity.WebBaseURL. Create and
 * join first clear the stored game keys in SharedPreferences and then send their request; their
 * replies fill the static multiOnlineGameObject, and the invite dialog later reads the game id
 * from it. While a request runs, the progress bar shows and the pressed button is disabled.
 * Success hides the create and join buttons, and a network error re-enables the pressed button.
 */
package com.valnonix.wordplayandlearn.multionline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valnonix.wordplayandlearn.MainActivity2;
import com.valnonix.wordplayandlearn.R;
import com.valnonix.wordplayandlearn.lib.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiOnlineHome extends AppCompatActivity implements View.OnClickListener {
    TextView txtMultiOnlineUserDispName;
    TextView txtResp;
    EditText plyEmilidtemp;
    Button btnmultionlineJoinGame;
    Button btnmultionlineCreateGame;
    /**
     * Shared by all three requests: it is shown while a request runs and hidden again by each
     * response and error listener.
     */
    ProgressBar progressBar_adddevice;

    Button btnInvitePlayerOnline;

    /**
     * Static, so it outlives this activity instance. Create sets gameid and p1id on it, and join
     * sets gameid, p2id and a blank p1id.
     */
    public static MultiOnlineGameObject multiOnlineGameObject = new MultiOnlineGameObject();

    /**
     * Opened in onCreate with MainActivity2's preference file name;
     * nullifyOnPauseLogicEffectOnFirstMove writes through it.
     */
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_online_home);

        txtResp = findViewById(R.id.txtResp);
        txtMultiOnlineUserDispName = findViewById(R.id.txtMultiOnlineUserDispName);
        plyEmilidtemp= findViewById(R.id.plyEmilidtemp);
        btnmultionlineJoinGame = findViewById(R.id.btnmultionlineJoinGame);
        btnmultionlineCreateGame = findViewById(R.id.btnmultionlineCreateGame);
        btnmultionlineJoinGame.setOnClickListener(this);
        btnmultionlineCreateGame.setOnClickListener(this);
        btnInvitePlayerOnline = findViewById(R.id.btnInvitePlayerOnline);
        btnInvitePlayerOnline.setOnClickListener(this);
        progressBar_adddevice  = findViewById(R.id.progressBar_adddevice);
        progressBar_adddevice.setVisibility(View.GONE);

        // The email from the starting intent fills the locked id field, which create and join copy
        // into BaseActivity.current_logged_userid.
        String userEmailIdTemp = getIntent().getStringExtra("UserEmail");
        if(userEmailIdTemp == null||userEmailIdTemp.isEmpty()){
            Toast.makeText(MultiOnlineHome.this, "You must login to play this game", Toast.LENGTH_SHORT).show();
            finish();
        }
        plyEmilidtemp.setText(userEmailIdTemp);
        // Disabled so that the id sent to the server stays the one passed in the intent.
        plyEmilidtemp.setEnabled(false);
        txtMultiOnlineUserDispName.setText("Welcome: "+getIntent().getStringExtra("UserName"));


        preferences = getSharedPreferences(MainActivity2.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Dispatches on the clicked view. Join and create first copy the displayed email into
     * BaseActivity.current_logged_userid, which their request parameters and the invite self-check
     * read. They then reset the stored game keys before any request goes out.
     */
    @Override
    public void onClick(View v) {
        if(v == btnmultionlineJoinGame){
            BaseActivity.current_logged_userid = plyEmilidtemp.getText().toString();
            nullifyOnPauseLogicEffectOnFirstMove();
            handlemultionlineJoinGame();


        }if(v == btnInvitePlayerOnline){//Invite other player to join game
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Invite Other Player");


            final EditText input = new EditText(this);

            // Plain text with the email-address variation, so the keyboard suits typing an
            // address.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            builder.setView(input);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The typed address is compared with the logged-in id ignoring case, so
                    // inviting oneself is refused whatever the letter case. Any other address is
                    // sent with the game id held in multiOnlineGameObject.
                    if(BaseActivity.current_logged_userid.equalsIgnoreCase(input.getText().toString())){
                        Toast.makeText(MultiOnlineHome.this, "You cannot invite to yourself", Toast.LENGTH_SHORT).show();
                    }else{
                        inviteplayertojoingame(input.getText().toString(),multiOnlineGameObject.getGameid());
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });

            builder.show();

        }
        if(v == btnmultionlineCreateGame){
            BaseActivity.current_logged_userid = plyEmilidtemp.getText().toString();
            nullifyOnPauseLogicEffectOnFirstMove();
            handlemultionlineCreateGame();

        }
    }
    /**
     * Sets is_onlimultiactivity_paused_a to true and writes empty strings for locx, locy, word,
     * p1id, frametype, sendby, p2id and gameid, key names that match the fields of
     * MultiOnlineGameFrame. commit() writes synchronously on this thread, so the values are stored
     * before the join or create request is queued.
     */
    private void nullifyOnPauseLogicEffectOnFirstMove(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_onlimultiactivity_paused_a", true);

        editor.putString("locy", "");
        editor.putString("locx", "");
        editor.putString("word", "");
        editor.putString("p1id", "");

        editor.putString("frametype", "");
        editor.putString("sendby", "");
        editor.putString("p2id", "");
        editor.putString("gameid", "");
        editor.commit(); //saves the values


    }
    /**
     * Asks for the game id the opponent was given, in a dialog that the back key cannot dismiss;
     * only its OK button sends the request, and only for a non-empty id.
     */
    private void handlemultionlineJoinGame(){

        LayoutInflater layoutInflater = LayoutInflater.from(MultiOnlineHome.this);
        View promptView = layoutInflater.inflate(R.layout.input_prompts_gameid, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MultiOnlineHome.this);
        alertDialogBuilder.setView(promptView);

        final EditText userInput = promptView.findViewById(R.id.editTextDialogUserInput);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty id shows a notice and sends nothing; the user must press Join
                        // again to retry.
                        if(userInput.getText().toString().isEmpty()){
                            Toast.makeText(MultiOnlineHome.this, "Please fill game id provided by opponent", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String url = BaseActivity.WebBaseURL + "joinwordgamesendgamejoinframe.php";
                        RequestQueue queue = BaseActivity.getRequestQueue(MultiOnlineHome.this);
                        progressBar_adddevice.setVisibility(View.VISIBLE);
                        btnmultionlineJoinGame.setEnabled(false);
                        // The create button is hidden here and is not shown again after a failed
                        // join, while the join button is re-enabled.
                        btnmultionlineCreateGame.setVisibility(View.GONE);
                        plyEmilidtemp.setEnabled(false);

                        Toast.makeText(MultiOnlineHome.this, "Joing Game....", Toast.LENGTH_SHORT).show();
                        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>(){

                            @Override
                            public void onResponse(String response) {
                                // The game is joined only when the reply's status says so, as for a created game.
                                String s_status = "false";
                                try {
                                    // Reads status from element 0 of the parsed reply. Any JSON or
                                    // null failure leaves s_status as "false", so only the text
                                    // true, in any letter case, counts as joined.
                                    s_status = BaseActivity.ParseData(response).getJSONObject(0).getString("status");
                                } catch (JSONException | NullPointerException e) {
                                    // not the expected reply: the join did not take
                                }
                                if(!s_status.equalsIgnoreCase("true")){
                                    txtResp.setText("Error please try again. Response: "+response);
                                    progressBar_adddevice.setVisibility(View.GONE);
                                    btnmultionlineJoinGame.setEnabled(true);
                                    return;
                                }
                                txtResp.setText(response+", Waiting for p1 chance to play");
                                Toast.makeText(MultiOnlineHome.this, response, Toast.LENGTH_LONG).show();
                                progressBar_adddevice.setVisibility(View.GONE);btnmultionlineCreateGame.setVisibility(View.GONE);
                                btnmultionlineJoinGame.setVisibility(View.GONE);
                                // The game id is read again from the dialog field, which still
                                // holds the id that was sent; p1id is blanked because the joining
                                // user is stored as player two.
                                multiOnlineGameObject.setGameid(userInput.getText().toString());
                                multiOnlineGameObject.setP2id(BaseActivity.current_logged_userid);
                                multiOnlineGameObject.setP1id("");

                            }},
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        txtResp.setText(error.toString());
                                        Toast.makeText(MultiOnlineHome.this, "That didn't work!" + error.toString(), Toast.LENGTH_SHORT).show();
                                        progressBar_adddevice.setVisibility(View.GONE);
                                        btnmultionlineJoinGame.setEnabled(true);

                                    }
                                })
                        {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params  = new HashMap<String, String>();
                                params.put("myid", BaseActivity.current_logged_userid);
                                params.put("joingameid", userInput.getText().toString());

                                return params;
                            }
                        };
                        // Hands the request to Volley, which runs it off the main thread and
                        // delivers onResponse or onErrorResponse back on the main thread.
                        queue.add(sr);

                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        // create an alert dialog
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();

    }
    /**
     * Sends a create request carrying only myid, with no dialog. The reply is parsed for id,
     * remark and status; the id becomes the game id in multiOnlineGameObject, with the current
     * user as player one.
     */
    private void handlemultionlineCreateGame(){
        String url = BaseActivity.WebBaseURL + "createwordgamesendgamestartframe.php";

        RequestQueue queue = BaseActivity.getRequestQueue(this);
        progressBar_adddevice.setVisibility(View.VISIBLE);
        btnmultionlineCreateGame.setEnabled(false);
        btnmultionlineJoinGame.setVisibility(View.GONE);
        plyEmilidtemp.setEnabled(false);
        Toast.makeText(MultiOnlineHome.this, "Sending Request to server", Toast.LENGTH_SHORT).show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                progressBar_adddevice.setVisibility(View.GONE);
                // Starting value for s_gameid. The reply's id replaces it before any path that
                // stores it, since a parse failure returns early.
                String s_gameid = "5";
                try {
                    // id, remark and status must all be present: a missing key makes getString
                    // throw JSONException, and control goes to the catch branch below even if
                    // status was true.
                    JSONObject  responseJSONData  = BaseActivity.ParseData(response).getJSONObject(0);
                    s_gameid = responseJSONData.getString("id");
                    String s_remark = responseJSONData.getString("remark");
                    String s_status = responseJSONData.getString("status");

                    // Only a status of true, in any letter case, shows the game id to pass on and
                    // reveals the invite button; any other status shows the raw reply as an error.
                    if(s_status.equalsIgnoreCase("true")){
                        txtResp.setText(response+", Please convey the game id: "+s_gameid+" to opponent. Waiting for opponent to join....");
                        btnInvitePlayerOnline.setVisibility(View.VISIBLE);
                    }else{
                        txtResp.setText("Error please try again. Response: "+response);
                    }
                } catch (JSONException | NullPointerException e) {
                    Toast.makeText(MultiOnlineHome.this, "JSONException : "+e.toString(), Toast.LENGTH_SHORT).show();
                    txtResp.setText("Error please try again. Error: "+e.toString());
                    // No game was created: store no game id, and let the user try again.
                    btnmultionlineCreateGame.setEnabled(true);
                    return;
                }
                btnmultionlineCreateGame.setVisibility(View.GONE);
                btnmultionlineJoinGame.setVisibility(View.GONE);
                multiOnlineGameObject.setP1id(BaseActivity.current_logged_userid);
                multiOnlineGameObject.setGameid(s_gameid);

            }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        txtResp.setText(error.toString());
                        Toast.makeText(MultiOnlineHome.this, "That didn't work!" + error.toString(), Toast.LENGTH_SHORT).show();
                        progressBar_adddevice.setVisibility(View.GONE);
                        btnmultionlineCreateGame.setEnabled(true);

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params  = new HashMap<String, String>();
                params.put("myid",BaseActivity.current_logged_userid);

                return params;
            }
        };
        queue.add(sr);
    }
    /**
     * Posts myid, the opponent's email and the game id. The server's reply text is shown as a
     * toast whatever it says, and the invite button is re-enabled after either a reply or an
     * error, so further invites can be sent.
     */
    private void inviteplayertojoingame(String otherplayeremailid,String gameid){
        String url = BaseActivity.WebBaseURL + "inviteotheruserwordgamemultionline.php";
        RequestQueue queue = BaseActivity.getRequestQueue(this);
        progressBar_adddevice.setVisibility(View.VISIBLE);
        btnInvitePlayerOnline.setEnabled(false);
        plyEmilidtemp.setEnabled(false);
        Toast.makeText(MultiOnlineHome.this, "Sending Invitation", Toast.LENGTH_SHORT).show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                Toast.makeText(MultiOnlineHome.this, response, Toast.LENGTH_LONG).show();
                progressBar_adddevice.setVisibility(View.GONE);
                btnInvitePlayerOnline.setEnabled(true);

            }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        txtResp.setText(error.toString());
                        Toast.makeText(MultiOnlineHome.this, "That didn't work!" + error.toString(), Toast.LENGTH_SHORT).show();
                        progressBar_adddevice.setVisibility(View.GONE);
                        btnInvitePlayerOnline.setEnabled(true);

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params  = new HashMap<String, String>();
                params.put("myid",BaseActivity.current_logged_userid);
                params.put("otherplyemailid",otherplayeremailid);
                params.put("gameid",gameid);
                return params;
            }
        };
        queue.add(sr);



    }
}
