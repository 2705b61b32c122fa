/*
 * Records each single-player move in a two-slot history, then scores it and passes the turn. On
 * edit it disables the cell and shifts every field of lastMoveObject into last_to_last_MoveObject.
 * It then fills lastMoveObject with the new word, coordinates, this watcher and a fresh empty word
 * list, and does all of this before scoring. Player 1's moves are marked "p1" and coloured blue,
 * the others "p2" and red. In play_mode 0 the computer is asked to move right after player 1.
 */
package com.valnonix.wordplayandlearn;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * One watcher per single-player cell at (locx, locy). It keeps a two-move history in lastMoveObject
 * and last_to_last_MoveObject.
 */
public class TextWatcherSinglePlyr implements TextWatcher {
    private final EditText et;
    private GameActivitySinglePlayer gameActivity;
    int locx,locy=0;
    public TextWatcherSinglePlyr(GameActivitySinglePlayer activity, EditText et,int x,int y) {
        this.gameActivity = activity;
        this.locx=x;
        this.locy=y;
        this.et=et;
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    public void afterTextChanged(Editable s) {
        et.setEnabled(false);

        // Each field is copied into the older slot before the newer slot is overwritten; reversing
        // any pair would lose the previous move.
        gameActivity.last_to_last_MoveObject.setWordplayed(gameActivity.lastMoveObject.getWordplayed());
        gameActivity.lastMoveObject.setWordplayed(et.getText().toString());

        gameActivity.last_to_last_MoveObject.setLocx(gameActivity.lastMoveObject.getLocx());
        gameActivity.lastMoveObject.setLocx(locx);

        gameActivity.last_to_last_MoveObject.setLocy(gameActivity.lastMoveObject.getLocy());
        gameActivity.lastMoveObject.setLocy(locy);
        // Keeps the watcher of each of the last two moves alongside its word and coordinates.
        gameActivity.last_to_last_MoveObject.setMyTextWatcher(gameActivity.lastMoveObject.getMyTextWatcher());
        gameActivity.lastMoveObject.setMyTextWatcher(this);
        gameActivity.last_to_last_MoveObject.setWords(gameActivity.lastMoveObject.getWords());
        // The previous move's list object moves to the older slot, and the new move starts with an
        // empty list.
        gameActivity.lastMoveObject.setWords(new ArrayList<String>());
        gameActivity.checkforword_giveScore();

        gameActivity.check_for_win();

        // Any value other than 1 is handled as player 2.
        if(gameActivity.chance_player == 1) {
            gameActivity.last_to_last_MoveObject.setPlayedby(gameActivity.lastMoveObject.getPlayedby());
            gameActivity.lastMoveObject.setPlayedby("p1");
            et.setTextColor(Color.BLUE);

            // The turn is set to 2 before the computer is asked to move. If that move fills a cell
            // synchronously, the cell's watcher runs inside this call, sees 2 and records the move
            // as "p2".
            gameActivity.chance_player= 2;
            // play mode 0: the computer takes the next move
            if(gameActivity.play_mode== 0) {
               gameActivity.play_computer_chance_or_step();
            }
        }
        else
        {
            gameActivity.last_to_last_MoveObject.setPlayedby(gameActivity.lastMoveObject.getPlayedby());
            gameActivity.lastMoveObject.setPlayedby("p2");
            et.setTextColor(Color.RED);
            gameActivity.chance_player= 1;

        }
        gameActivity.update_chance_textbox();
    }

    public void onTextChanged(CharSequence s, int start,int before, int count) {
    }
}
