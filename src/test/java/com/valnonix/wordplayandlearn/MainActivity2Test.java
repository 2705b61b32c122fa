/*
 * Checks the home screen: its signed-out start, which also starts the word-download service; a
 * sign-in whose result intent carries the account; the player id and high score shown after a
 * resume; sign-out; and a cancelled sign-in. The sign-in activity is never run; each test answers
 * the request itself through receiveResult.
 */
package com.valnonix.wordplayandlearn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valnonix.wordplayandlearn.lib.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void homeScreenStartsSignedOut() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals("Player Id: 1", text(activity, R.id.txtplayerid));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnPlay));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnPlayMultiBlue));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnPlayMultiOnline));
        assertEquals(View.VISIBLE, visibility(activity, R.id.sign_in_button));
        assertEquals(View.GONE, visibility(activity, R.id.sign_out_button));
        // The first service started must be the word download.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.valnonix.wordplayandlearn.services.DownloadWordsFromServer", service.getComponent().getClassName());
    }

    @Test
    public void signInThenSignOutThroughTheButtons() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        // Stored before sign-in, with score 17 under the same email the sign-in returns, so the
        // high score shown later has to be read from this table.
        new DBHelper(activity).addGameData("ann@mail.example", "VSCOMP", 17, "SELF", "2026-12-17 10:00:00");

        activity.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button starts an activity for a result instead of signing in directly.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The account comes back as id, email and displayName extras.
        Intent account = new Intent().putExtra("id", "4711").putExtra("email", "ann@mail.example").putExtra("displayName", "Ann");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        assertEquals("Welcome Ann", text(activity, R.id.txtGreetingtext));
        assertEquals(View.GONE, visibility(activity, R.id.sign_in_button));
        assertEquals(View.VISIBLE, visibility(activity, R.id.sign_out_button));

        // Player id and high score are checked only after pause and resume, where the screen is
        // expected to refresh them.
        controller.pause().resume();
        assertEquals("Player Id: 4711", text(activity, R.id.txtplayerid));
        assertEquals("High Score:17", text(activity, R.id.txtplayhighscore));

        activity.findViewById(R.id.sign_out_button).performClick();
        // Lets work that sign-out posts to the main looper finish before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Greetings from Example Studio", text(activity, R.id.txtplayerid));
        assertEquals(View.VISIBLE, visibility(activity, R.id.sign_in_button));
        assertEquals(View.GONE, visibility(activity, R.id.sign_out_button));
    }

    @Test
    public void cancelledSignInStaysSignedOut() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data must leave the default id and the signed-out buttons.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, visibility(activity, R.id.sign_in_button));
        assertEquals(View.GONE, visibility(activity, R.id.sign_out_button));
        assertEquals("Player Id: 1", text(activity, R.id.txtplayerid));
    }
}
