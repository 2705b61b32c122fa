/*
 * Drives the Bluetooth screen under Robolectric with Bluetooth enabled and a single paired device.
 * One test dials that device through the menu and plays the other side by writing and reading
 * object streams on the device's socket. It checks the outgoing move, the incoming move, the
 * scores and the turn text, across a configuration change. The other test checks the toast shown
 * when a letter is typed with no link.
 */
package com.valnonix.wordplayandlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalMultiTest {
    private BluetoothDevice peer;

    @Before
    public void pairedPeer() {
        // Granted so the app may read the paired device's name and its bonded devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        peer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(peer).setName("Peer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and runs the main looper each
     * time so that messages posted by the service threads reach the handler; the final assert
     * fails the test on timeout.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void movesGoOutAndComeInOverTheLink() throws Exception {
        // setup runs through resume, so onStart finds Bluetooth on and starts listening.
        ActivityController<MutiLocalMainActivity> controller = Robolectric.buildActivity(MutiLocalMainActivity.class).setup();
        MutiLocalMainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_connect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 0 is the only bonded device, so this calls connect on it.
        dialog.getListView().performItemClick(null, 0, 0);

        BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ObjectOutputStream toApp = new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder());
        // Making this stream reads the app's stream header from the socket's output side.
        ObjectInputStream fromApp = new ObjectInputStream(shadowOf(socket).getOutputStreamSink());
        // The dialling side is given SELF.
        waitFor(() -> text(activity, R.id.txtPlayerChance).equals("Your Chance"));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The same activity means the link, the board and the turn outlive the configuration
        // change.
        assertSame(activity, controller.get());

        ((EditText) activity.findViewById(R.id.Txt11)).setText("A");
        // Txt11 is cell (0,0); the move carries playedby 1 because it was this device's turn.
        GameObjectConver sent = (GameObjectConver) fromApp.readObject();
        assertEquals("A", sent.word);
        assertEquals(0, sent.i);
        assertEquals(0, sent.j);
        assertEquals(1, sent.playedby);
        assertEquals("Opponent Chance", text(activity, R.id.txtPlayerChance));

        // The incoming move lands at (0,1) next to A, forming AT across row 0.
        toApp.writeObject(new GameObjectConver("T", 0, 1, 1));
        toApp.flush();
        EditText cell = activity.findViewById(R.id.Txt12);
        waitFor(() -> cell.getText().toString().equals("T"));
        // Two letters score 2 for the opponent, whose turn it was, and nothing for this device.
        assertEquals("Opponent Score: 2", text(activity, R.id.plyer2score));
        assertEquals("Player 1 Score: 0", text(activity, R.id.plyer1score));
        assertEquals("Your Chance", text(activity, R.id.txtPlayerChance));
    }

    @Test
    public void letterTypedWhileNotConnectedIsNotSent() {
        // No dial happens, so sendMessage finds no connected service.
        MutiLocalMainActivity activity = Robolectric.buildActivity(MutiLocalMainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Txt11)).setText("A");
        assertEquals("You are not connected to a device", ShadowToast.getTextOfLatestToast());
    }
}
