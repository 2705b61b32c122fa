/*
 * Plays the single-player game screen under Robolectric by writing letters into its 8x8 grid of
 * EditText cells and idling the main looper. It then reads back the score and turn labels, the
 * static UsedWords list and the static WordDictnory.myDictory. A disabled cell counts as filled,
 * and each scored word leaves the dictionary for UsedWords. The @Before hook runs background tasks
 * inline so the computer's reply lands within type(), and some tests set the static scores
 * directly before calling into the activity.
 */
package com.valnonix.wordplayandlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonix.wordplayandlearn.lib.DBHelper;
import com.valnonix.wordplayandlearn.lib.WordDictnory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    @Before
    public void computerSearchesInline() {
        // Each AsyncTask body runs at once on the calling thread, so only its posted result waits
        // for the looper idle in type(); one test below replaces this with a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static EditText cell(Activity activity, int row, int col) {
        // Cell ids are resource names built from 1-based indices, so row 3, column 4 looks up
        // "Txt45"; indices must stay 0 to 7 so each part is one digit.
        return activity.findViewById(activity.getResources().getIdentifier("Txt" + (row + 1) + (col + 1), "id", activity.getPackageName()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int row, int col, String letter) {
        cell(activity, row, col).setText(letter);
        // Idling runs whatever the text change set off, including the computer's posted reply,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerScoresAWordAndTheComputerAnswers() {
        GameActivitySinglePlayer activity = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        type(activity, 3, 3, "A");
        // the computer answers next to the A with the first letter that makes a word: AD
        assertEquals("D", cell(activity, 3, 4).getText().toString());
        // A score counts the letters of the word made, so AD is worth 2.
        assertEquals("Computer Score: 2", text(activity, R.id.plyer2score));
        // After the computer's reply the turn is back with the player.
        assertEquals("Chance: Player 1", text(activity, R.id.txtPlayerChance));

        type(activity, 3, 2, "B");
        // Making BAD moves it from the dictionary into UsedWords, so the same word cannot score
        // again.
        assertTrue(GameActivitySinglePlayer.UsedWords.contains("BAD"));
        assertFalse(WordDictnory.myDictory.contains("BAD"));
        // BAD has three letters, so the player gets 3.
        assertEquals("Player 1 Score: 3", text(activity, R.id.plyer1score));
        assertEquals("Chance: Player 1", text(activity, R.id.txtPlayerChance));
        // Filled cells are the disabled ones: A, the computer's D, B, and the computer's second D
        // at column 5 that makes ADD, which gives 4.
        int filled = 0;
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (!cell(activity, i, j).isEnabled()) filled++;
        assertEquals(4, filled);
    }

    @Test
    public void undoTakesBackTheLastTwoMovesOnly() {
        GameActivitySinglePlayer activity = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        type(activity, 3, 3, "A");  // the computer answers D: AD
        type(activity, 3, 2, "B");  // BAD, and the computer answers D: ADD
        // Undo clears only B at column 2 and the computer's D at column 5, and leaves AD standing.
        activity.findViewById(R.id.btn_undomove).performClick();
        for (int col : new int[]{2, 5}) {
            assertTrue(cell(activity, 3, col).isEnabled());
            assertEquals("", cell(activity, 3, col).getText().toString());
        }
        assertEquals(Arrays.asList("AD"), GameActivitySinglePlayer.UsedWords);
        // Both taken-back words return to the dictionary exactly once, while AD, still on the
        // board, stays out of it.
        assertEquals(1, Collections.frequency(WordDictnory.myDictory, "BAD"));
        assertEquals(1, Collections.frequency(WordDictnory.myDictory, "ADD"));
        assertFalse(WordDictnory.myDictory.contains("AD"));
        assertEquals("Chance: Player 1", text(activity, R.id.txtPlayerChance));
        assertEquals("Player 1 Score: 0", text(activity, R.id.plyer1score));
        // The computer keeps 2 for AD, which is 5 minus the 3 that ADD had added.
        assertEquals("Computer Score: 2", text(activity, R.id.plyer2score));
    }

    @Test
    public void rotationKeepsTurnScoresAndWords() {
        ActivityController<GameActivitySinglePlayer> controller = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup();
        type(controller.get(), 3, 3, "A");
        type(controller.get(), 3, 2, "B");
        // Landscape qualifiers plus configurationChange rotate the running screen, and everything
        // played before must survive.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // The words keep the order they were made in: the computer's AD, the player's BAD, then
        // the computer's ADD.
        assertEquals(Arrays.asList("AD", "BAD", "ADD"), GameActivitySinglePlayer.UsedWords);
        for (int col = 2; col <= 5; col++)
            assertEquals("BADD".substring(col - 2, col - 1), cell(controller.get(), 3, col).getText().toString());
        assertEquals("Player 1 Score: 3", text(controller.get(), R.id.plyer1score));
        // 5 is AD's 2 plus ADD's 3.
        assertEquals("Computer Score: 5", text(controller.get(), R.id.plyer2score));
        assertEquals("Chance: Player 1", text(controller.get(), R.id.txtPlayerChance));

        // rebuilt from its saved state, the screen keeps the used words out of its dictionary
        controller.recreate();
        assertFalse(WordDictnory.myDictory.contains("BAD"));
    }

    @Test
    public void closingDuringTheComputersTurnDropsItsMove() {
        List<Runnable> search = new ArrayList<>();
        // Replacing the executor with search::add queues the computer's search instead of running
        // it, so the screen can be torn down mid-turn.
        ShadowPausedAsyncTask.overrideExecutor(search::add);
        ActivityController<GameActivitySinglePlayer> controller = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup();
        type(controller.get(), 3, 3, "A");
        controller.pause().stop().destroy();
        // The last dialog shown must not be left showing once the screen is destroyed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Running the queued search afterwards and idling delivers its result to a destroyed
        // screen, which must place nothing at (3,4).
        search.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", cell(controller.get(), 3, 4).getText().toString());
    }

    @Test
    public void fullBoardEndsTheGameAndATieGoesToTheComputer() {
        // a signed-in player, as the sign-in stand-in keeps the account
        RuntimeEnvironment.getApplication().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
                .putString("id", "4711").putString("email", "ann@mail.example").commit();
        GameActivitySinglePlayer activity = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        // A 4 to 4 tie.
        GameActivitySinglePlayer.p1Score = 4;
        GameActivitySinglePlayer.p2_or_compScore = 4;
        // i + j is below 14 everywhere except (7,7), so 63 of the 64 cells end up filled.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (i + j < 14) cell(activity, i, j).setEnabled(false);
        activity.check_for_win();
        // With one cell still open, the game goes on.
        assertFalse(activity.isFinishing());
        cell(activity, 7, 7).setEnabled(false);
        activity.check_for_win();
        assertEquals("Computer win", ShadowToast.getTextOfLatestToast());
        Intent save = shadowOf(activity).getNextStartedService();
        // A tie is recorded as a win by the opponent, while the score sent is still the player's
        // 4.
        assertEquals("OPPO", save.getStringExtra("winby"));
        assertEquals("VSCOMP", save.getStringExtra("gameType"));
        assertEquals(4, save.getIntExtra("gameScore", 0));
        // The player id comes from the email of the stored sign-in account.
        assertEquals("ann@mail.example", save.getStringExtra("playerid"));
        // The same result is also kept in the local database as that player's high score.
        assertEquals(4, new DBHelper(activity).getPlayerHighScore("ann@mail.example"));
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyRecordsAbortOnlyWithAScore() {
        GameActivitySinglePlayer noScore = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        noScore.onBackPressed();
        // With a score of 0, leaving records nothing.
        assertNull(shadowOf(noScore).getNextStartedService());

        GameActivitySinglePlayer scored = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        // The score is static, so setting it after building the second screen still reaches that
        // screen.
        GameActivitySinglePlayer.p1Score = 6;
        scored.onBackPressed();
        Intent save = shadowOf(scored).getNextStartedService();
        assertEquals("ABORT", save.getStringExtra("winby"));
        // With no account stored in this test, the result goes under player id "1".
        assertEquals("1", save.getStringExtra("playerid"));
        assertEquals(6, new DBHelper(scored).getPlayerHighScore("1"));
    }

    @Test
    public void quitMenuItemGoesHome() {
        GameActivitySinglePlayer activity = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_quit);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopKeepsABeatenHighScore() {
        ActivityController<GameActivitySinglePlayer> controller = Robolectric.buildActivity(GameActivitySinglePlayer.class).setup();
        GameActivitySinglePlayer.p1Score = 9;
        controller.pause().stop();
        SharedPreferences prefs = controller.get().getSharedPreferences(MainActivity2.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Stopping the screen writes the player's 9 as the shared high score, with 1 as the player
        // number.
        assertEquals(9, prefs.getInt(MainActivity2.WORDHIGHSCORE, 0));
        assertEquals(1, prefs.getInt(MainActivity2.WORDHIGHSCORE_PLAYER, -1));
    }
}
