package com.valnonix.wordplayandlearn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.DBHelper;

import gameserver.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private GameServerStandIn server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new GameServerStandIn(Arrays.asList("ZEBRA", "CAT"));
        BaseActivity.WebBaseURL = server.baseUrl();
        // each service's background task runs to its end inside onStartCommand
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void downloadedWordsGoIntoTheDictionaryOnce() {
        Robolectric.buildService(DownloadWordsFromServer.class).create().startCommand(0, 1);
        List<String> words = new DBHelper(context).getAllarrayList();
        // Each downloaded word appears exactly once in the stored list, so a download does not
        // duplicate entries.
        assertEquals(1, Collections.frequency(words, "ZEBRA"));
        assertEquals(1, Collections.frequency(words, "CAT"));
    }

    @Test
    public void downloadWithNoServerAddsNothing() throws Exception {
        int before = new DBHelper(context).numberOfRows();
        // With the server down, the download must leave the row count unchanged rather than fail
        // or add partial data.
        server.stop();
        Robolectric.buildService(DownloadWordsFromServer.class).create().startCommand(0, 1);
        assertEquals(before, new DBHelper(context).numberOfRows());
    }

    /**
     * Starts the service as start 3 and lets its post finish: a restart after the process is
     * killed gets this intent again, and the service stops once it has posted.
     */
    private static void startPostAndStop(Service service, Intent intent) {
        // START_REDELIVER_INTENT means the system hands the same intent back if the process dies
        // before the post is done.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 3));
        // Idling delivers the task's result, which is where the service stops.
        shadowOf(Looper.getMainLooper()).idle();
        // The service stops under the start id it was given, here 3, so a newer start would keep
        // it alive.
        assertEquals(3, shadowOf(service).getStopSelfId());
    }

    @Test
    public void gameResultReachesTheServer() {
        // The intent extras become form fields of the post, and the int 12 arrives as the string
        // "12".
        Intent intent = new Intent(context, SaveGameStateToServer.class)
                .putExtra("gameType", "VSCOMP").putExtra("playerid", "ann@mail.example")
                .putExtra("gameScore", 12).putExtra("winby", "SELF");
        startPostAndStop(Robolectric.buildService(SaveGameStateToServer.class, intent).create().get(), intent);
        // The post goes to the appsaveWordPlayGame.php path, and get(0) takes the first post
        // received there.
        Map<String, String> posted = server.received("appsaveWordPlayGame.php").get(0);
        assertEquals("VSCOMP", posted.get("gameType"));
        assertEquals("ann@mail.example", posted.get("playerid"));
        assertEquals("12", posted.get("gameScore"));
        assertEquals("SELF", posted.get("winby"));
    }

    @Test
    public void abortReachesTheServerWithGameAndPlayer() {
        Intent intent = new Intent(context, BroadcastGameAbortFrameService.class)
                .putExtra("gameid", "7").putExtra("abortbyid", "ann@mail.example");
        startPostAndStop(Robolectric.buildService(BroadcastGameAbortFrameService.class, intent).create().get(), intent);
        // Abort frames go to their own path, carrying the game id and the id of the player who
        // aborted.
        Map<String, String> posted = server.received("sendfirebasegameabortframewordplaygame.php").get(0);
        assertEquals("7", posted.get("gameid"));
        assertEquals("ann@mail.example", posted.get("abortbyid"));
    }

    @Test
    public void serverCallsSendUtf8AndBearAnUnexpectedReply() throws Exception {
        BaseActivity.RetriveDataFromServer_Common(new StringBuilder("playerid=José"), "appsaveWordPlayGame.php");
        // The accented é survives the trip, so the request body is sent as UTF-8.
        assertEquals("José", server.received("appsaveWordPlayGame.php").get(0).get("playerid"));
        // the stand-in answers "OK" where a version number is asked for
        assertEquals(0, BaseActivity.getAppVersioFromServerSynchronized());

        // getLocalIpAddress may give null; when it gives an address, that address must belong to a
        // network interface of this machine.
        String ip = BaseActivity.getLocalIpAddress();
        if (ip != null) assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
    }
}
