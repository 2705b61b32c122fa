/*
 * Tests the online two-player flow against a local HTTP game server started before each test with
 * a one-word list. BaseActivity.WebBaseURL points at that server, so every request can be checked
 * through server.received. deliver hands Firebase data messages straight to
 * MyFirebaseMessagingService, and Robolectric drives the screens. The statics
 * BaseActivity.current_logged_userid and MultiOnlineHome.multiOnlineGameObject carry over between
 * screens and tests, so each test sets the ids it needs before acting.
 */
package com.valnonix.wordplayandlearn;

import static com.valnonix.wordplayandlearn.LocalMultiTest.waitFor;
import static com.valnonix.wordplayandlearn.SinglePlayerTest.cell;
import static com.valnonix.wordplayandlearn.SinglePlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkDispatcher;
import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineHome;
import com.valnonix.wordplayandlearn.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gameserver.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The two player ids used throughout; every frame from deliver names them as p1id and p2id,
     * with game 1.
     */
    private static final String ANN = "ann@mail.example", BOB = "bob@mail.example";
    private GameServerStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The one word is what the move test spells across row 0 with C, A and T.
        server = new GameServerStandIn(Arrays.asList("CAT"));
        // Static, so every screen in the test sends its requests to this server.
        BaseActivity.WebBaseURL = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private MultiOnlineHome home(String email) {
        // The email becomes the signed-in player of this home screen.
        Intent intent = new Intent(app, MultiOnlineHome.class).putExtra("UserEmail", email).putExtra("UserName", "Ann");
        return Robolectric.buildActivity(MultiOnlineHome.class, intent).setup().get();
    }

    /** Types into the dialog's text field and presses OK. */
    private static void answerDialog(String answer) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(answer);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the dialog's views; returns the first EditText found, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Plays FCM's part: delivers a data message to the app's messaging service. */
    private static void deliver(String frametype, String sendby, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("frametype", frametype);
        data.put("sendby", sendby);
        data.put("p1id", ANN);
        data.put("p2id", BOB);
        data.put("gameid", "1");
        // The extra arguments alternate key and value, e.g. "word", "A", "locx", "0".
        for (int i = 0; i < more.length; i += 2) data.put(more[i], more[i + 1]);
        // A new service instance is built and called directly for each message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("wordplaygamebroadcast", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<GameActivityMultiOnlinePlayer> openGame(String me, String chance) {
        // Sets which player this device is; frames it sent itself are ignored.
        BaseActivity.current_logged_userid = me;
        MultiOnlineHome.multiOnlineGameObject.setP1id(ANN);
        MultiOnlineHome.multiOnlineGameObject.setP2id(BOB);
        MultiOnlineHome.multiOnlineGameObject.setGameid("1");
        // The same ids go both into the shared game object and into the intent extras.
        Intent intent = new Intent(app, GameActivityMultiOnlinePlayer.class).putExtra("chance", chance)
                .putExtra("p1id", ANN).putExtra("p2id", BOB).putExtra("gameid", "1");
        return Robolectric.buildActivity(GameActivityMultiOnlinePlayer.class, intent).setup();
    }

    @Test
    public void createInviteAndJoinAGame() throws Exception {
        MultiOnlineHome ann = home(ANN);
        ann.findViewById(R.id.btnmultionlineCreateGame).performClick();
        // Creation is answered asynchronously, so the test waits for the game id text.
        waitFor(() -> text(ann, R.id.txtResp).contains("Please convey the game id: 1"));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.btnInvitePlayerOnline).getVisibility());
        assertEquals(ANN, MultiOnlineHome.multiOnlineGameObject.getP1id());
        assertEquals("1", MultiOnlineHome.multiOnlineGameObject.getGameid());

        ann.findViewById(R.id.btnInvitePlayerOnline).performClick();
        answerDialog(BOB);
        waitFor(() -> "Invitation sent to bob@mail.example".equals(ShadowToast.getTextOfLatestToast()));
        // The invite request carries the inviter's id and the game id.
        Map<String, String> invite = server.received("inviteotheruserwordgamemultionline.php").get(0);
        assertEquals(ANN, invite.get("myid"));
        assertEquals("1", invite.get("gameid"));

        MultiOnlineHome bob = home(BOB);
        bob.findViewById(R.id.btnmultionlineJoinGame).performClick();
        // An unknown game id gives an error, leaves the join button usable and keeps game id 1 in
        // the shared object.
        answerDialog("9");
        waitFor(() -> text(bob, R.id.txtResp).startsWith("Error please try again."));
        assertTrue(bob.findViewById(R.id.btnmultionlineJoinGame).isEnabled());
        assertEquals("1", MultiOnlineHome.multiOnlineGameObject.getGameid());

        bob.findViewById(R.id.btnmultionlineJoinGame).performClick();
        // Joining game 1 records the joiner as p2.
        answerDialog("1");
        waitFor(() -> text(bob, R.id.txtResp).endsWith(", Waiting for p1 chance to play"));
        assertEquals(BOB, MultiOnlineHome.multiOnlineGameObject.getP2id());
        assertEquals("1", MultiOnlineHome.multiOnlineGameObject.getGameid());
    }

    @Test
    public void emptyGameIdAndSelfInviteAreRefused() {
        MultiOnlineHome ann = home(ANN);
        ann.findViewById(R.id.btnmultionlineJoinGame).performClick();
        // Both are refused before any request: first an empty game id, then the player's own id
        // typed in a different case, so the comparison must ignore case.
        answerDialog("");
        assertEquals("Please fill game id provided by opponent", ShadowToast.getTextOfLatestToast());

        ann.findViewById(R.id.btnInvitePlayerOnline).performClick();
        answerDialog("ANN@mail.example");
        assertEquals("You cannot invite to yourself", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("joinwordgamesendgamejoinframe.php").isEmpty());
        assertTrue(server.received("inviteotheruserwordgamemultionline.php").isEmpty());
    }

    @Test
    public void joinFramesOpenTheGameOnBothSides() throws Exception {
        BaseActivity.current_logged_userid = ANN;
        // Frame 1, a join sent by the other player, reaches the creator; the app acknowledges it
        // to the server and opens the game with chance "Opponent".
        deliver("1", BOB);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Map<String, String> ack = server.received("joinackwordgame_aftergamejoinframe.php").get(0);
        assertEquals(ANN, ack.get("myid"));
        assertEquals(BOB, ack.get("p2id"));
        assertEquals("1", ack.get("joingameid"));
        assertEquals("Opponent", shadowOf(app).getNextStartedActivity().getStringExtra("chance"));

        BaseActivity.current_logged_userid = BOB;
        // Frame 2 reaches the joiner and opens the game with chance "self".
        deliver("2", ANN);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivityMultiOnlinePlayer.class.getName(), game.getComponent().getClassName());
        assertEquals("self", game.getStringExtra("chance"));
    }

    @Test
    public void inviteFrameNotifiesAndOwnFramesAreIgnored() {
        BaseActivity.current_logged_userid = BOB;
        // Frame 6 with a message shows an invitation notification carrying that text.
        deliver("6", ANN, "message", "Ann invites you to game 1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Invitation to play", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.title"));
        assertEquals("Ann invites you to game 1", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));

        // Frames whose sendby is the current user, here of types 2 and 1, start nothing and send
        // no acknowledgement.
        deliver("2", BOB);
        BaseActivity.current_logged_userid = ANN;
        deliver("1", ANN);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.received("joinackwordgame_aftergamejoinframe.php").isEmpty());
    }

    @Test
    public void movesArePostedAndReceivedAndBackAborts() throws Exception {
        // Volley's default request queue starts four NetworkDispatcher threads, so counting them
        // before and after shows whether more than one queue was made for the posts.
        long dispatchers = networkDispatchers();
        ActivityController<GameActivityMultiOnlinePlayer> controller = openGame(ANN, "self");
        GameActivityMultiOnlinePlayer game = controller.get();
        assertEquals("Your Chance", text(game, R.id.txtPlayerChance));
        // Typing sends the move as a POST with the cell's two indexes as locx and locy and the
        // player's id as playedby, then passes the turn.
        cell(game, 0, 0).setText("C");
        waitFor(() -> !server.received("sendfirebasegamechanceframewordplaygame.php").isEmpty());
        Map<String, String> move = server.received("sendfirebasegamechanceframewordplaygame.php").get(0);
        assertEquals(ANN, move.get("p1id"));
        assertEquals(BOB, move.get("p2id"));
        assertEquals("1", move.get("gameid"));
        assertEquals(ANN, move.get("playedby"));
        assertEquals("C", move.get("word"));
        assertEquals("0", move.get("locx"));
        assertEquals("0", move.get("locy"));
        assertEquals("Opponent Chance", text(game, R.id.txtPlayerChance));

        // Frame 3 is the opponent's move; it fills cell (0,1) and gives the turn back.
        deliver("3", BOB, "word", "A", "locx", "0", "locy", "1");
        assertEquals("A", cell(game, 0, 1).getText().toString());
        assertEquals("Your Chance", text(game, R.id.txtPlayerChance));
        cell(game, 0, 2).setText("T");
        // C, A and T across row 0 spell the server's one word, which scores 3 for this player.
        assertEquals("Player 1 Score: 3", text(game, R.id.plyer1score));
        // three posts, and at most one queue's dispatcher threads
        assertTrue(networkDispatchers() - dispatchers <= 4);

        // Back is expected to start two services in order: the first carries winby ABORT, the
        // second the game id and the aborting player.
        game.onBackPressed();
        List<Intent> services = Arrays.asList(shadowOf(game).getNextStartedService(), shadowOf(game).getNextStartedService());
        assertEquals("ABORT", services.get(0).getStringExtra("winby"));
        assertEquals("1", services.get(1).getStringExtra("gameid"));
        assertEquals(ANN, services.get(1).getStringExtra("abortbyid"));
    }

    private static long networkDispatchers() {
        // Counts live threads of that class across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void backBeforeAnyFrameAbortsTheGameItWasOpenedFor() {
        // Even with no frame received, back aborts game 1 from the intent, and only one service is
        // started.
        GameActivityMultiOnlinePlayer game = openGame(BOB, "self").get();
        game.onBackPressed();
        Intent abort = shadowOf(game).getNextStartedService();
        assertEquals("1", abort.getStringExtra("gameid"));
        assertEquals(BOB, abort.getStringExtra("abortbyid"));
        assertNull(shadowOf(game).getNextStartedService());
    }

    @Test
    public void frameMissedWhilePausedIsPlacedOnResumeAndAbortCloses() {
        ActivityController<GameActivityMultiOnlinePlayer> controller = openGame(BOB, "Opponent");
        // The activity is stopped when frame 3 arrives, so the letter has to be kept and placed
        // after the restart.
        controller.pause().stop();
        deliver("3", ANN, "word", "Q", "locx", "2", "locy", "3");
        controller.restart().resume();
        GameActivityMultiOnlinePlayer game = controller.get();
        assertEquals("Q", cell(game, 2, 3).getText().toString());

        // Frame 4 is an abort by the opponent, which shows a toast and finishes the game.
        deliver("4", ANN);
        assertEquals("Game Aborted by opponent", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());

        // the next game replays no frame kept from this one, on its first resume or a later one
        controller.pause().stop().destroy();
        ActivityController<GameActivityMultiOnlinePlayer> next = openGame(BOB, "Opponent");
        next.pause().resume();
        // The kept Q is not placed in the new game.
        assertEquals("", cell(next.get(), 2, 3).getText().toString());
        next.pause().stop().destroy();
    }

    @Test
    public void framesForFilledCellsOrBadLocationsAreDropped() {
        GameActivityMultiOnlinePlayer game = openGame(BOB, "Opponent").get();
        // A second move for an already filled cell is dropped, keeping the first letter.
        deliver("3", ANN, "word", "Q", "locx", "2", "locy", "3");
        deliver("3", ANN, "word", "Z", "locx", "2", "locy", "3");
        assertEquals("Q", cell(game, 2, 3).getText().toString());
        // A row of 8 lies outside the board and "x" is not a number; the frame is dropped without
        // a crash and the turn stays with this player.
        deliver("3", ANN, "word", "Z", "locx", "8", "locy", "x");
        assertEquals("Your Chance", text(game, R.id.txtPlayerChance));
    }
}
