/*
 * Watches one cell of the local two-player board at (eti, etj). After the first edit it disables
 * the cell and detaches itself, so each cell takes exactly one move. It sends the text with the
 * cell coordinates through gameActivity.sendMessage, then scores and checks for a win. Finally it
 * colours the cell for the player whose turn it was and flips the static chance_player before
 * refreshing the turn display.
 */
package com.valnonix.wordplayandlearn;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherLocalMulti implements TextWatcher {
    private final EditText et;
    private GameActivityFragment gameActivity;
    int eti,etj=0;
    public TextWatcherLocalMulti(GameActivityFragment activity, EditText et, int eti, int etj) {
        this.gameActivity = activity;
        this.eti=eti;
        this.etj=etj;
        this.et = et;
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    public void afterTextChanged(Editable s) {
        et.setEnabled(false);
        et.removeTextChangedListener(this);


        gameActivity.sendMessage(et.getText().toString(),eti,etj);

        gameActivity.checkforword_giveScore();
        gameActivity.check_for_win();

        // chance_player is static on GameActivityFragment, so every cell's watcher reads and flips
        // the same turn state.
        if(GameActivityFragment.chance_player == GameActivityFragment.PLAYER_FOR_CHANCE.SELF) {
            et.setTextColor(Color.BLUE);
            GameActivityFragment.chance_player= GameActivityFragment.PLAYER_FOR_CHANCE.OPPONENT;
        }
        else
        {
            et.setTextColor(Color.RED);
            GameActivityFragment.chance_player= GameActivityFragment.PLAYER_FOR_CHANCE.SELF;
        }
        gameActivity.update_chance_textbox();
    }

    public void onTextChanged(CharSequence s, int start,int before, int count) {
    }
}
