/*
 * Calls the computer player, the word dictionary and the SQLite helper directly, without a game
 * screen. The boards are plain 8x8 EditText arrays in which a disabled cell counts as filled. The
 * computer player reads the static WordDictnory.myDictory, so clearing that list changes what the
 * computer can do.
 */
package com.valnonix.wordplayandlearn.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DictionaryAndComputerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private EditText[][] board() {
        // Every cell starts empty and enabled, which means open.
        EditText[][] et = new EditText[8][8];
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) et[i][j] = new EditText(context);
        return et;
    }

    @Test
    public void computerMakesAWordFallsBackToRandomAndPassesOnAFullBoard() {
        WordDictnory dictionary = new WordDictnory(context);
        EditText[][] et = board();
        et[3][3].setText("A");
        et[3][3].setEnabled(false);
        // The move gives its cell as loc.x for the row and loc.y for the column: the A at (3,3)
        // gets D at (3,4), which makes AD.
        ComputerLogic.Move move = new ComputerLogic(context, dictionary).play_com_chance(et, context);
        assertFalse(move.IsError);
        assertEquals(3, move.loc.x);
        assertEquals(4, move.loc.y);
        assertEquals('D', move.chr);

        // a word already on the board is no move: the computer extends AT to ATE
        et = board();
        et[7][0].setText("A");
        et[7][1].setText("T");
        et[7][0].setEnabled(false);
        et[7][1].setEnabled(false);
        // With AT at row 7, columns 0 and 1, the answer is E at (7,2), making ATE.
        move = new ComputerLogic(context, dictionary).play_com_chance(et, context);
        assertEquals(new android.graphics.Point(7, 2), move.loc);
        assertEquals('E', move.chr);

        // With no words left, the computer still plays a random capital letter on an open cell
        // instead of failing.
        WordDictnory.myDictory.clear();
        move = new ComputerLogic(context, dictionary).play_com_chance(et, context);
        assertFalse(move.IsError);
        assertTrue(et[move.loc.x][move.loc.y].isEnabled());
        assertTrue(move.chr >= 'A' && move.chr <= 'Z');

        for (EditText[] row : et)
            for (EditText cell : row) {
                cell.setText("Q");
                cell.setEnabled(false);
            }
        // When no cell is open, the move comes back with IsError set.
        assertTrue(new ComputerLogic(context, dictionary).play_com_chance(et, context).IsError);
    }

    @Test
    public void dbHelperLoadsTheWordListAndKeepsHighScoresPerPlayer() throws Exception {
        DBHelper db = new DBHelper(context);
        // The table holds one word row for each line of the bundled word list.
        assertEquals(Files.readAllLines(Paths.get("src/main/assets/wordlist.txt")).size(), db.numberOfRows());
        db.addGameData("ann@mail.example", "VSCOMP", 5, "SELF", "2026-12-17 10:00:00");
        db.addGameData("ann@mail.example", "VSCOMP", 9, "OPPO", "2026-12-17 11:00:00");
        db.addGameData("bob@mail.example", "VSCOMP", 7, "SELF", "2026-12-17 12:00:00");
        // A player's high score is the largest score stored for them, and an unknown player gets
        // 0.
        assertEquals(9, db.getPlayerHighScore("ann@mail.example"));
        assertEquals(7, db.getPlayerHighScore("bob@mail.example"));
        assertEquals(0, db.getPlayerHighScore("nobody@mail.example"));

        // After truncateEntries the word table has the list's size again, and the game records are
        // still there.
        db.truncateEntries();
        assertEquals(Files.readAllLines(Paths.get("src/main/assets/wordlist.txt")).size(), db.numberOfRows());
        assertEquals(9, db.getPlayerHighScore("ann@mail.example"));
    }

    @Test
    public void wordDictionaryRemovesAndReAddsAWord() {
        WordDictnory dictionary = new WordDictnory(context);
        assertTrue(dictionary.contains("CAT"));
        dictionary.remove("CAT");
        assertFalse(dictionary.contains("CAT"));
        // re_add_word_list puts back a word that remove had taken out.
        dictionary.re_add_word_list("CAT");
        assertTrue(dictionary.contains("CAT"));
    }
}
