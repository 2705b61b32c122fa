/*
 * Runs the word game on an 8x8 grid of EditText cells, either against the computer (play_mode 0)
 * or against a second player. After each move, checkforword_giveScore scans every row and column
 * for dictionary words. Each word it finds goes into UsedWords and the last move, and is removed
 * from the dictionary; only the first word found earns points. A computer turn runs in
 * ComputerBackGroundSearch on a background thread and then writes its letter into the grid. The
 * turn, the scores, the used words and the last two moves are public static fields, so other
 * classes can read and change them. The game ends in check_for_win once every cell is disabled;
 * the result is written to DBHelper and sent to SaveGameStateToServer.
 */
package com.valnonix.wordplayandlearn;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.ComputerLogic;
import com.valnonix.wordplayandlearn.lib.DBHelper;
import com.valnonix.wordplayandlearn.lib.GameStatic;
import com.valnonix.wordplayandlearn.lib.LastMoveObject;
import com.valnonix.wordplayandlearn.lib.WordDictnory;
import com.valnonix.wordplayandlearn.services.SaveGameStateToServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener only for the undo button, which initialize registers.
 */
public class GameActivitySinglePlayer extends BaseActivity implements View.OnClickListener {

    public static int NoCol_DashBrd = 8;
    public static int NoRow_DashBrd = 8;
    public static int LastLocX;
    public static int LastLocY;
    /**
     * chance_player is 1 for player 1 and 2 for the computer or player 2; addScore credits
     * whichever of these is set.
     */
    static int chance_player = 1, play_mode /*0= single layer; 1 = double player */;
    public static int p1Score, p2_or_compScore;
    TextView plyerchnce, txtp1score, txtp2_or_comp_score;
    /**
     * The list adapter wraps this same list object, so every add or remove must be followed by
     * notifyDataSetChanged to refresh the shown list.
     */
    public static List<String> UsedWords = new ArrayList<>();
    EditText[][] et;
    WordDictnory wrdDictnry;
    ArrayAdapter<String> listUsedWordArrAdpter;
    ListView listUsedWords;
    Button btn_undomove;
    /**
     * checkforword_giveScore records found words in lastMoveObject; undo clears the cells and
     * words of both of these moves.
     */
    public static LastMoveObject lastMoveObject, last_to_last_MoveObject;
    SharedPreferences preferences;
    DBHelper dbHelper;
    /**
     * Stays "1" when no Google account is signed in; otherwise it is replaced by the account's
     * email.
     */
    String playerid = "1";
    ComputerBackGroundSearch computerBackGroundSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        preferences = getSharedPreferences(MainActivity2.SHARED_PREF_NAME, MODE_PRIVATE);
        Intent intent = getIntent();
        // Defaults to 0, the game against the computer, when the starting intent has no PLAYMODE
        // extra.
        play_mode = intent.getIntExtra("PLAYMODE", 0);

        initialize();

        // The helper is created after initialize, and it must exist before onBackPressed or
        // check_for_win record a game.
        dbHelper = new DBHelper(GameActivitySinglePlayer.this);

    }

    /**
     * A computer turn still being searched is cancelled with its dialog, so it neither leaks the
     * dialog's window nor places its move on this closed screen.
     */
    @Override
    protected void onDestroy() {
        if (computerBackGroundSearch != null) {
            computerBackGroundSearch.cancel(true);
            computerBackGroundSearch.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameActivitySinglePlayer.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //If you want your screen to stay on, add the FLAG_KEEP_SCREEN_ON to the Window and your screen won't go to sleep.
    }

    @Override
    public void onBackPressed() {

        // An aborted game is recorded only if player 1 has scored; at 0 points the screen just
        // closes.
        if(p1Score > 0) {
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c);

            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GameActivitySinglePlayer.this);
            if (googleSignInAccount == null) {
                playerid = "1";
            } else {
                playerid = googleSignInAccount.getEmail();
            }
            dbHelper.addGameData(playerid, "VSCOMP", p1Score, "ABORT", formattedDate);
            Intent saveGamedata = new Intent(GameActivitySinglePlayer.this, SaveGameStateToServer.class);
            saveGamedata.putExtra("gameType", "VSCOMP");
            saveGamedata.putExtra("playerid", playerid);
            saveGamedata.putExtra("gameScore", p1Score);
            saveGamedata.putExtra("winby", "ABORT");
            startService(saveGamedata);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("a", "On Stop called");
        // save score in preferees
        SharedPreferences.Editor editor = preferences.edit();
        // Ties go to the else branch, so with 0-0 and a stored best of 0 nothing is written,
        // because the check is a strict >.
        int WHs = preferences.getInt(MainActivity2.WORDHIGHSCORE, 0);
        // Example: with p1 12, computer 9 and a stored best of 10, this writes 12 and marks the
        // holder as 1. Holder 0 is the computer and 2 is player 2.
        if (p1Score > p2_or_compScore) {
            if (p1Score > WHs) {
                editor.putInt(MainActivity2.WORDHIGHSCORE, GameActivitySinglePlayer.p1Score);
                editor.putInt(MainActivity2.WORDHIGHSCORE_PLAYER, 1);
                editor.commit();
            }
        } else {
            if (p2_or_compScore > WHs) {
                editor.putInt(MainActivity2.WORDHIGHSCORE, GameActivitySinglePlayer.p2_or_compScore);
                if (play_mode == 0) {
                    editor.putInt(MainActivity2.WORDHIGHSCORE_PLAYER, 0);
                } else {
                    editor.putInt(MainActivity2.WORDHIGHSCORE_PLAYER, 2);
                }
                editor.commit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current game state
        savedInstanceState.putInt("chance_player", chance_player);
        savedInstanceState.putInt("p1Score", p1Score);
        savedInstanceState.putInt("p2Score", p2_or_compScore);
        // store array
        String[] usedwrds = new String[UsedWords.size()];
        for (int i = 0; i < UsedWords.size(); i++) {
            usedwrds[i] = UsedWords.get(i);
        }
        savedInstanceState.putStringArray("UsedWords", usedwrds);
    }

    /**
     * This runs after onCreate, whose initialize() has already cleared UsedWords, zeroed the
     * scores and loaded a fresh dictionary. The saved values replace those, the saved words are
     * appended to an empty list and taken out of the dictionary again.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore value of members from saved state - to handle roation
        chance_player = savedInstanceState.getInt("chance_player");
        p1Score = savedInstanceState.getInt("p1Score");
        p2_or_compScore = savedInstanceState.getInt("p2Score");
        String[] usedwrds = savedInstanceState.getStringArray("UsedWords");
        for (int i = 0; i < usedwrds.length; i++) {
            UsedWords.add(usedwrds[i]);
            wrdDictnry.remove(usedwrds[i]); // the fresh dictionary must not find a used word again
        }
    }

    private void initialize() {

        btn_undomove = findViewById(R.id.btn_undomove);
        btn_undomove.setOnClickListener(this);
        lastMoveObject = new LastMoveObject();
        last_to_last_MoveObject = new LastMoveObject();

        wrdDictnry = new WordDictnory(this);
        // The list is cleared before the adapter is bound, so a new game never shows words from an
        // earlier game. The list is static, so it would otherwise survive.
        UsedWords.clear();
        listUsedWords = findViewById(R.id.listUsedWords);
        listUsedWordArrAdpter = new ArrayAdapter<String>(this, R.layout.custom_textview, UsedWords);
        listUsedWords.setAdapter(listUsedWordArrAdpter);

        plyerchnce = findViewById(R.id.txtPlayerChance);
        et = new EditText[8][8];
        // The grid cells must be filled in here before the loop below uses et[i][j].
        GameStatic.InitLizeGameBox(et, GameActivitySinglePlayer.this);
        // Each cell is cleared before its watcher is attached, so the clearing does not fire a
        // watcher. Each watcher is given its own cell and row/column.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                (et[i][j]).setText("");
                (et[i][j]).addTextChangedListener(new TextWatcherSinglePlyr(GameActivitySinglePlayer.this, et[i][j], i, j));
            }
        }

        p1Score = 0;
        p2_or_compScore = 0;
        chance_player = 1;  //1 for user and 2 for opponent
        plyerchnce.setText("Player 1");
        txtp1score = findViewById(R.id.plyer1score);
        txtp2_or_comp_score = findViewById(R.id.plyer2score);

    }

    // update player Chance textbox on current activity
    public void update_chance_textbox() {
        // This only ever enables undo; onClick disables it again after an undo.
        if (UsedWords.size() > 0) {
            btn_undomove.setEnabled(true);
        }
        switch (chance_player) {
            case 1:
                plyerchnce.setText("Chance: Player 1");
                break;
            case 2:
                if (play_mode == 0) {
                    plyerchnce.setText("Chance: Computer");
                } else {
                    plyerchnce.setText("Chance: Player 2");
                }
                break;
        }
        txtp1score.setText("Player 1 Score: " + p1Score);
        if (play_mode == 0) {
            txtp2_or_comp_score.setText("Computer Score: " + p2_or_compScore);
        } else {
            txtp2_or_comp_score.setText("Player 2 Score: " + p2_or_compScore);
        }
    }

    public void addScore(int n) {
        // Any other chance_player value adds nothing, but the labels are still refreshed.
        if (chance_player == 1) {
            p1Score += n;
        } else if (chance_player == 2) {
            p2_or_compScore += n;
        }
        txtp1score.setText("Player 1 Score: " + p1Score);
        if (play_mode == 0) {
            txtp2_or_comp_score.setText("Computer Score: " + p2_or_compScore);
        } else {
            txtp2_or_comp_score.setText("Player 2 Score: " + p2_or_compScore);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item); // Handle action bar item clicks here.
        // Quit opens the main screen without recording the game. The method returns true for every
        // item.
        if (item.getItemId() == R.id.action_quit) {
            finish();
            startActivity(new Intent(GameActivitySinglePlayer.this, MainActivity2.class));
        }

        return true;
    }

    // This function will give scoe to user after he enters it or to an either computer or user who find it.
    // chance_player ==1 score distributed to chance_player No 1 ;-P
    public void checkforword_giveScore() {
        // Set after the first dictionary hit, so that later words found in the same scan are
        // recorded but not scored.
        boolean is_word_found = false;
        // For row/column i, every start j and end k are tried; when j > k the inner loop does not
        // run, and the empty word is skipped.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                for (int k = 0; k < 8; k++) {
                    String word = "";
                    // The word grows from cell j and stops at the first empty cell, so different k
                    // values often give the same word. Example: with "CAT" at columns 3..5 and
                    // column 6 empty, k = 5, 6 and 7 all give "CAT". Inner words such as "AT" from
                    // j = 4 are checked too.
                    for (int l = j; l <= k; l++) {
                        if (!(et[i][l].getText()).toString().isEmpty()) {
                            word += (et[i][l].getText()).toString();
                        } else {
                            break;
                        }
                    }
                    if (word.length() > 1) {
                        Log.d("check for word:", word);
                        if (wrdDictnry.contains(word)) {
                            synchronized (this) {
                                UsedWords.add(word);
                                lastMoveObject.addWords_(word);
                                listUsedWordArrAdpter.notifyDataSetChanged();
                                // Removing the word makes the repeated checks of the same word in
                                // this scan fail. It also keeps words already on the board from
                                // scoring again on later moves.
                                wrdDictnry.remove(word);// so that this word does not get count next time
                                //addscore
                                if (is_word_found == false) {
                                    addScore(word.length());
                                }
                            }
                            Toast.makeText(getApplicationContext(), word, Toast.LENGTH_SHORT).show();
                            is_word_found = true;
                        } else {
                            Log.e("a", "word: " + word + " is not found now in wordDictnory becoz removed earlier ");
                        }
                    }

                    word = "";
                    // vertically down check krenge ab
                    for (int l = j; l <= k; l++) {
                        if (!(et[l][i].getText()).toString().isEmpty()) {
                            word += (et[l][i].getText()).toString();
                        } else {
                            break;
                        }
                    }
                    if (word.length() > 1) {
                        Log.e("chekcing word:", word);
                        if (wrdDictnry.contains(word)) {
                            synchronized (this) {
                                UsedWords.add(word);
                                lastMoveObject.addWords_(word);
                                listUsedWordArrAdpter.notifyDataSetChanged();
                                wrdDictnry.remove(word);// so that this word does not get count next time
                                if (is_word_found == false) {
                                    addScore(word.length());
                                }
                            }
                            Toast.makeText(getApplicationContext(), word, Toast.LENGTH_SHORT).show();
                            is_word_found = true;
                        } else {
                            Log.e("a", "word: " + word + " is not found now in wordDictnory becoz removed earlier ");
                        }
                    }
                }
            }
        }
        // Refreshes the turn label and both score labels after the scan.
        update_chance_textbox();
    }


    public void play_computer_chance_or_step() {
        Log.e("a", "Chance: " + chance_player);
        //BACKGROUND THREADING
        computerBackGroundSearch = new ComputerBackGroundSearch();
        computerBackGroundSearch.execute();

        Log.e("a", "Chance: " + chance_player);
    }


    public void check_for_win() {
        // Returns as soon as any cell is still enabled, so the game ends only once all 64 cells
        // are disabled.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if ((et[i][j]).isEnabled()) {
                    return;
                }
            }
        }
        String winby = "SELF"; // for Winby User
        if (play_mode == 0) {
            // singke palyer compare total score
            if (p1Score > p2_or_compScore) {
                Toast.makeText(getApplicationContext(), "Player 1 win", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Computer win", Toast.LENGTH_LONG).show();
                winby = "OPPO"; // for winby opposition
            }
        } else {
            if (p1Score > p2_or_compScore) {
                Toast.makeText(getApplicationContext(), "Player 1 win", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Player 2 win", Toast.LENGTH_LONG).show();
                winby = "OPPO";
            }
        }
        // The result goes under the signed-in Google account, as in onBackPressed, or "1" without one.
        if(p1Score > 0) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(GameActivitySinglePlayer.this);
            playerid = googleSignInAccount == null ? "1" : googleSignInAccount.getEmail();
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c);
            dbHelper.addGameData(playerid, "VSCOMP", p1Score, winby, formattedDate);
            Intent saveGamedata = new Intent(GameActivitySinglePlayer.this, SaveGameStateToServer.class);
            saveGamedata.putExtra("gameType", "VSCOMP");
            saveGamedata.putExtra("playerid", playerid);
            saveGamedata.putExtra("gameScore", p1Score);
            saveGamedata.putExtra("winby", winby);
            startService(saveGamedata);
        }
        // The screen is finished before the main screen is opened, so back does not return to the
        // finished game.
        finish();
        startActivity(new Intent(GameActivitySinglePlayer.this, MainActivity2.class));
    }

    @Override
    public void onClick(View view) {
        // Undo reverts two moves, the player's and the computer's reply. It clears both cells,
        // returns their words to the dictionary so they can be found again and takes back their
        // points.
        if (view == btn_undomove) {
            // The watcher is removed while the cell is cleared, so clearing is not handled as a
            // new move; it is then put back so the cell can be played again.
            EditText EtMv1 = et[lastMoveObject.getLocx()][lastMoveObject.getLocy()];
            EtMv1.removeTextChangedListener(lastMoveObject.getMyTextWatcher());
            EtMv1.setText("");
            EtMv1.setEnabled(true);
            EtMv1.addTextChangedListener(lastMoveObject.getMyTextWatcher());
            UsedWords.removeAll(lastMoveObject.getWords());
            Toast.makeText(GameActivitySinglePlayer.this, "One Move undo", Toast.LENGTH_SHORT).show();

            EditText EtMv2 = et[last_to_last_MoveObject.getLocx()][last_to_last_MoveObject.getLocy()];
            EtMv2.removeTextChangedListener(last_to_last_MoveObject.getMyTextWatcher());
            EtMv2.setText("");
            EtMv2.setEnabled(true);
            EtMv2.addTextChangedListener(last_to_last_MoveObject.getMyTextWatcher());
            UsedWords.removeAll(last_to_last_MoveObject.getWords());

            for (String word : last_to_last_MoveObject.getWords()) {
                wrdDictnry.re_add_word_list(word);
            }
            for (String word : lastMoveObject.getWords()) {
                wrdDictnry.re_add_word_list(word);
            }
            // Each move scored only its first word, for whoever played it; take those points back.
            for (LastMoveObject move : new LastMoveObject[]{lastMoveObject, last_to_last_MoveObject}) {
                if (move.getWords().isEmpty()) continue;
                // Example: if player 1's move formed "CAT" and then "AT", only 3 points come off
                // p1Score.
                if ("p1".equals(move.getPlayedby())) p1Score -= move.getWords().get(0).length();
                else p2_or_compScore -= move.getWords().get(0).length();
            }

            listUsedWordArrAdpter.notifyDataSetChanged();
            chance_player = 1;// AS Always compuetr will be second pleyr
            update_chance_textbox();
            Toast.makeText(GameActivitySinglePlayer.this, "LAst to last Move undo", Toast.LENGTH_SHORT).show();
            // Runs after update_chance_textbox, which may have just enabled the button, so only
            // one undo is possible until a later move.
            btn_undomove.setEnabled(false);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The modal dialog stays up for the whole search.
     */
    public class ComputerBackGroundSearch extends AsyncTask<String, Integer, ComputerLogic.Move> {
        private Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = ProgressDialog.show(GameActivitySinglePlayer.this, "Computer Turn", "Please wait for your turn");
        }

        @Override
        protected ComputerLogic.Move doInBackground(String... param) {

            // The progress values are only logged in onProgressUpdate.
            publishProgress(10); // as of now it is 10 percentage work done
            ComputerLogic computerLogic = new ComputerLogic(GameActivitySinglePlayer.this, wrdDictnry);
            // VVIP  UI thread main thread par kam hai isliye main thread block nahi jyega
            ComputerLogic.Move computerMove = computerLogic.play_com_chance(et, GameActivitySinglePlayer.this);
            publishProgress(100);
            return computerMove;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.e("a", "Work in progres: " + progress[0] + "%");
        }

        @Override
        protected void onPostExecute(ComputerLogic.Move result) {
            loadingDialog.dismiss();
            if (!result.IsError) {
                (et[result.loc.x][result.loc.y]).setText(String.valueOf(result.chr));
                (et[result.loc.x][result.loc.y]).setEnabled(false);
            } else {
                Toast.makeText(GameActivitySinglePlayer.this, "Computer Says: I am passing my chance.", Toast.LENGTH_LONG).show();
                // When the computer cannot move, the turn goes straight back to player 1 and the
                // board is left as it is.
                chance_player = 1;// AS Always compuetr will be second pleyr
                update_chance_textbox();
            }
        }
    }
}
