package com.valnonix.wordplayandlearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.DBHelper;
import com.valnonix.wordplayandlearn.lib.GameStatic;
import com.valnonix.wordplayandlearn.lib.WordDictnory;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineGameFrame;
import com.valnonix.wordplayandlearn.services.BroadcastGameAbortFrameService;
import com.valnonix.wordplayandlearn.services.MyFirebaseMessagingService;
import com.valnonix.wordplayandlearn.services.SaveGameStateToServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameActivityMultiOnlinePlayer extends BaseActivity {

    public static int LastLocX;
    public static int LastLocY;
    EditText[][] et;
    static int chance_player = 1;
    public static int p1Score, p2_or_compScore;
    TextView plyerchnce, txtp1score, txtp2_or_comp_score;
    public static int NoCol_DashBrd = 8, NoRow_DashBrd = 8 ;
    public static List<String> UsedWords = new ArrayList<String>();
    ListView listUsedWords;
    WordDictnory wrdDictnry;
    ArrayAdapter<String> listUsedWordArrAdpter;
    ProgressBar chanceProgDialog;
    DBHelper dbHelper;
    String global_gameid = "";

    SharedPreferences preferences;

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the screen as paused so onResume knows to replay the frame kept in preferences.
        // The flag is inverted: false means paused.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_onlimultiactivity_paused_a", false);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is false only between onPause and this resume, so a fresh start (onCreate sets
        // it true) never replays a frame. The replayed frame is the last one stored in
        // preferences under these keys.
        if(preferences.getBoolean("is_onlimultiactivity_paused_a",true) == false){ // activity was paused, so a frame broadcast may have been missed; fetch it from prefs
            global_gameid = preferences.getString("gameid","");

            handleBroadCastMsg(preferences.getString("word",""),preferences.getString("locx",""),preferences.getString("locy",""),
                    preferences.getString("sendby",""),preferences.getString("p1id",""),preferences.getString("p2id",""),preferences.getString("frametype",""));
        }

        // Reset after any replay so the same stored frame is not applied again on the next resume
        // without a pause in between.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_onlimultiactivity_paused_a", true);
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //keep the screen on while playing
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(MyFirebaseMessagingService.REQUEST_ACCEPT));
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.e("a" , "On Stop called");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        SharedPreferences.Editor editor = preferences.edit();//save the high score and the player who made it on the device
        // With no stored high score, any positive score replaces the default of 0.
        final int NO_HIGHSCORE_YET = 0 , currentHighScore = preferences.getInt(MainActivity2.WORDHIGHSCORE, NO_HIGHSCORE_YET);
        // A tie falls to the player 2 branch. The stored high score changes only when strictly
        // exceeded.
        if (p1Score > p2_or_compScore){
            if (p1Score > currentHighScore) {
                editor.putInt(MainActivity2.WORDHIGHSCORE, p1Score);
                editor.putInt(MainActivity2.WORDHIGHSCORE_PLAYER, 1);
                editor.commit();
            }
        }else{
            if (p2_or_compScore > currentHighScore) {
                editor.putInt(MainActivity2.WORDHIGHSCORE, p2_or_compScore);
                editor.putInt(MainActivity2.WORDHIGHSCORE_PLAYER, 2);
                editor.commit();
            }
        }

    }


    @Override
    public void onBackPressed() {
        // An aborted game is recorded only when player 1 has scored. The abort frame to the
        // opponent is sent in every case.
        if(p1Score >0) {
            Date dte = Calendar.getInstance().getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String ts = sdf.format(dte);
            dbHelper.addGameData(current_logged_userid, "ONLINEMULTI", p1Score, "ABORT", ts);

            Intent i = new Intent(GameActivityMultiOnlinePlayer.this, SaveGameStateToServer.class);
                    i.putExtra("gameType", "ONLINEMULTI");
                    i.putExtra("playerid", current_logged_userid);
                    i.putExtra("gameScore", p1Score);
                    i.putExtra("winby", "ABORT");
                    startService(i);
        }

        Intent i = new Intent(GameActivityMultiOnlinePlayer.this,BroadcastGameAbortFrameService.class);
        i.putExtra("gameid",global_gameid);
        i.putExtra("abortbyid",current_logged_userid);
        startService(i);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onPause();
        setContentView(R.layout.activity_game);

        preferences = getSharedPreferences(MainActivity2.SHARED_PREF_NAME, Context.MODE_PRIVATE);


        chanceProgDialog = findViewById(R.id.chanceProgDialog);
        global_gameid = getIntent().getStringExtra("gameid");
        // A new game screen has missed no frame yet, and a frame kept from an earlier game is
        // dropped, so a resume replays only a frame that came in while this screen was paused.
        preferences.edit().putBoolean("is_onlimultiactivity_paused_a", true)
                .putString("frametype", "").putString("gameid", global_gameid).commit();
        // Must run before update_chance_textbox, which writes to the text views found here.
        initialize();
        Log.e("",getIntent().getStringExtra("chance"));
        // "Opponent" gives the first turn to player 2 and "self" to player 1. Any other value
        // keeps the previous static chance_player.
        if (getIntent().getStringExtra("chance").equals("Opponent")){
            chance_player = 2;
        }
        if (getIntent().getStringExtra("chance").equals("self")){
            chance_player = 1;
        }
        update_chance_textbox();

        // Created last, because it is used only when a game is aborted or finished.
        dbHelper = new DBHelper(this);
    }
    private void handleBroadCastMsg(String word , String locx ,String locy , String sendBy,String p1id,String p2id,String frameType) {
        MultiOnlineGameFrame frame = new MultiOnlineGameFrame();
        frame.setWord(word);
        frame.setLocx(locx);
        frame.setLocy(locy);
        frame.setSendby(sendBy);
        frame.setP1id(p1id);
        frame.setP2id(p2id);
        frame.setGameid(global_gameid);
        frame.setFrameType(MultiOnlineGameFrame.getFrameType(frameType));
        Log.e("TAG","local brdcat rec:," +"_frametype"+frameType);

        if(frameType.equals("ABORTGAME")){
            Toast.makeText(GameActivityMultiOnlinePlayer.this, "Game Aborted by opponent", Toast.LENGTH_LONG).show();
            finish();
        }
        else if(frameType.equals("GAMECHANCE")){

            int x = parseCellIndex(locx, et.length);
            // y is parsed only when x is valid, so et[x] is never indexed with -1.
            int y = x < 0 ? -1 : parseCellIndex(locy, et[x].length);
            if (x < 0 || y < 0) {
                Log.e("TAG", "Ignoring frame with invalid location: " + locx + "," + locy);
            } else if(et[x][y].isEnabled()) {
                et[x][y].setText(word);
            }else{
                Log.e("TAG", "Not updaing word as it is aleady there");
            }
        }else{
            Log.e("TAG", "ERROr aadjasdsd asdas" + frame.getFrameType().name());
        }

    }

    /**
     * Returns the index only when it lies in [0, size). Null, non-numeric and out-of-range values
     * all give -1. With size 8, "3" gives 3, while "8" and "x" give -1.
     */
    private static int parseCellIndex(String value, int size) {
        if (value == null) return -1;
        try {
            int index = Integer.parseInt(value);
            return (index >= 0 && index < size) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String locy,word,p1id,p2id,gameid,sendby,locx, frameType;
            locy = intent.getStringExtra("locy");
            word = intent.getStringExtra("word");
            p1id = intent.getStringExtra("p1id");
            p2id = intent.getStringExtra("p2id");
            gameid = intent.getStringExtra("gameid");
            // The game id is taken from every incoming frame, so the abort sent from onBackPressed
            // targets the game of the last frame received. Until one arrives, it is the game the
            // screen was opened for.
            global_gameid = gameid;
            sendby = intent.getStringExtra("sendby");
            locx = intent.getStringExtra("locx");
            frameType = intent.getStringExtra("frametype");
            handleBroadCastMsg(word,locx,locy,sendby,p1id,p2id,frameType);
        }
    };

    // invoked when the activity may be temporarily destroyed, save the instance state here
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save variablies state
        outState.putInt("chance_player", chance_player);
        outState.putInt("p1Score",p1Score);
        outState.putInt("p2Score",p2_or_compScore);
        //Save used words
        String arr[] = new String[UsedWords.size()];
        for (int i = 0;i< UsedWords.size();i++){
            arr[i] =  UsedWords.get(i);
        }
        outState.putStringArray("UsedWords", arr );
    }

    // this method is called after {@link #onStart} when the activity is
    // being re-initialized from a previously saved state, given here in
    // {@code savedInstanceState}.  Most implementations will simply use {@link #onCreate}
    // to restore their state, but it is sometimes convenient to do it here
    // after all of the initialization has been done or to allow subclasses to
    // decide whether to use your default implementation.  The default
    // implementation of this method performs a restore of any view state that
    // had previously been frozen by {@link #onSaveInstanceState}.
    //
    // <p>This method is called between {@link #onStart} and
    // {@link #onPostCreate}.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //Restore variables
        chance_player = savedInstanceState.getInt("chance_player");
        p1Score = savedInstanceState.getInt("p1Score");
        p2_or_compScore = savedInstanceState.getInt("p2Score");
        //Restore UsedWords
        String arr[] = savedInstanceState.getStringArray("UsedWords");
        // initialize has already cleared UsedWords in onCreate, so these entries are appended to
        // an empty list.
        for (int i = 0 ;i< arr.length;i++){
            UsedWords.add(arr[i]);
        }

    }


    private void initialize()
    {
        wrdDictnry = new WordDictnory(this);
        // UsedWords is static and backs the adapter. Clearing it keeps words from an earlier game
        // out of this one.
        UsedWords.clear();
        listUsedWords = findViewById(R.id.listUsedWords);
        listUsedWordArrAdpter = new ArrayAdapter<String>(this, R.layout.custom_textview, UsedWords);
        listUsedWords.setAdapter(listUsedWordArrAdpter);

        plyerchnce = findViewById(R.id.txtPlayerChance);

        //EDITTEXT INITIALIZATION
        et = new EditText[8][8];
        GameStatic.InitLizeGameBox(et, this);
        //ADD EVENT TO EDITTEXT
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
            {
                et[i][j].setText("");
                // Each watcher gets its own cell and coordinates, so a text change can be tied to
                // (i, j).
                et[i][j].addTextChangedListener(new TextWatcherMultiOnlinePlayer(this, et[i][j], i, j));
            }

        // The scores are static, so they are reset here for every new game. onStop reads them for
        // the high score.
        p1Score = 0; p2_or_compScore = 0;
        txtp1score = findViewById(R.id.plyer1score);
        txtp2_or_comp_score = findViewById(R.id.plyer2score);
    }
    public void update_chance_textbox()
    {
        // Turn 1 hides the waiting indicator and turn 2 shows it. Any other value leaves the turn
        // text and indicator unchanged.
        if (chance_player == 1)
        {
            plyerchnce.setText("Your Chance");
            if (chanceProgDialog != null)
                chanceProgDialog.setVisibility(View.GONE);
        }
        else  if (chance_player == 2)
        {
            plyerchnce.setText("Opponent Chance");
            if (chanceProgDialog != null)
                chanceProgDialog.setVisibility(View.VISIBLE);
        }

        txtp1score.setText("Player 1 Score: " + p1Score);
        txtp2_or_comp_score.setText("Opponent Score: " + p2_or_compScore);
    }
    public void addScore(int score)
    {
        // Points go to whoever holds the turn when the word is found.
        if (chance_player == 1)
            p1Score += score;
        else if (chance_player == 2)
            p2_or_compScore += score;
        txtp1score.setText("Player 1 Score: " + p1Score);
        txtp2_or_comp_score.setText("Opponent Score: " + p2_or_compScore);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case R.id.action_quit:
                // Quitting goes back to MainActivity2 and sends no abort frame, unlike the back
                // button.
                finish();
                startActivity(new Intent(this, MainActivity2.class));
                break;
            default:
                //do nothing
        }

        return true;
    }

    public void checkforword_giveScore()
    {
        String strword;
        boolean updated = false;
        // Each cell (i, j) starts runs of length 1..8-j. Horizontal runs read row i from column j
        // to w. Vertical runs read column i from row j to w. A run stops at the first empty cell.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
            {
                // Because a run is cut at an empty cell, different w can yield the same string.
                // Removing found words from the dictionary keeps them from being added or scored
                // twice.
                for (int w = j; w < 8; w++)
                {
                    //HORIZONTAL WORDS
                    strword = ""; //FETCH START FROM START
                    for (int v = j; v <= w; v++)
                    {
                        if (et[i][v].getText().toString().isEmpty()) break; //NULL CHARACTER FOUND NO NEED TO CHECK MORE
                        strword += et[i][v].getText().toString();
                    }//for

                    // Single letters never count as words.
                    if (strword.length() > 1) //SHOULD BE MORE THAN 1 CHARACTERS
                    {
                        Log.e("check for word:", strword);

                        if (wrdDictnry.contains(strword))
                        {
                            synchronized (this)
                            {
                                UsedWords.add(strword);
                                listUsedWordArrAdpter.notifyDataSetChanged();
                                // Once removed, the word can never be found again, in this pass or
                                // in any later move.
                                wrdDictnry.remove(strword); //REDUKUCE THE SIZE OF CMPTAGE WORD DICTIONORY
                                // Only the first word found in a whole pass is scored, worth its
                                // length, so "CAT" gives 3. Later words in the same pass are
                                // listed but earn nothing.
                                if (!updated)
                                {
                                    addScore(strword.length());
                                    updated = true;
                                }
                            }
                            Toast.makeText(getApplicationContext(), strword, Toast.LENGTH_SHORT).show();
                        } else
                            Log.e("a", "word: " + strword + " is not found now in wordDictnory becoz removed earlier ");

                    } //if word greater more than 1

                    //VERTICAL WORDS, STARTING FROM TOP ITEM
                    strword = ""; //FETCH START FROM START
                    for (int v = j; v <= w; v++)
                    {
                        if (et[v][i].getText().toString().isEmpty()) break; //NULL CHARACTER FOUND NO NEED TO CHECK MORE
                        strword += et[v][i].getText().toString();
                    }//for

                    if (strword.length() > 1) //SHOULD BE MORE THAN 1 CHARACTERS
                    {
                        Log.e("chekcing word:", strword);
                        if (wrdDictnry.contains(strword))
                        {
                            synchronized (this)
                            {
                                UsedWords.add(strword);
                                listUsedWordArrAdpter.notifyDataSetChanged();
                                wrdDictnry.remove(strword); //REDUKUCE THE SIZE OF CMPTAGE WORD DICTIONORY
                                if (!updated)
                                {
                                    addScore(strword.length());
                                    updated = true;
                                }
                            }
                            Toast.makeText(getApplicationContext(), strword, Toast.LENGTH_SHORT).show();
                        } else
                            Log.e("a", "word: " + strword + " is not found now in wordDictnory becoz removed earlier ");
                    } //if word greater more than 1
                } //for w
            }//for

        update_chance_textbox();
    }

    public void check_for_win() //CHEKCIVNG ALL EDITTEX HAVE DSABLEDED
    {
        // The game ends only when every one of the 64 cells is disabled.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (et[i][j].isEnabled())
                    return; //NO ISSUE YEP , HAVE ANOTHER EDITTEXT

        String winBy = "";
        // A tie counts as a win for the opponent.
        if (p1Score > p2_or_compScore)
        {
            winBy = "SELF";
            Toast.makeText(getApplicationContext(), "Player 1 win", Toast.LENGTH_LONG).show();
        } else {
            winBy = "OPPO";
            Toast.makeText(getApplicationContext(), "Player 2 win", Toast.LENGTH_LONG).show();
        }

        // Results are stored locally and sent to the server only when player 1 scored above zero.
        if (p1Score>0) {
            Date dte = Calendar.getInstance().getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String ts = sdf.format(dte);
            dbHelper.addGameData(current_logged_userid, "ONLINEMULTI", p1Score, winBy, ts);

            Intent i = new Intent(GameActivityMultiOnlinePlayer.this, SaveGameStateToServer.class);
            i.putExtra("gameType", "ONLINEMULTI");
            i.putExtra("playerid", current_logged_userid);
            i.putExtra("gameScore", p1Score);
            i.putExtra("winby", winBy);
            startService(i);
        }

        // This activity closes and MainActivity2 is opened for the next game.
        finish();
        startActivity(new Intent(this, MainActivity2.class));

    }


}
