/*
 * Runs the Bluetooth two-player word board: an 8×8 grid of EditText cells, each given a
 * TextWatcherLocalMulti with this fragment and its row and column, plus a BluetoothGameService
 * that is made once Bluetooth is on. Service events come back on the main-thread handler. When the
 * link forms, the handler sets whose turn it is. When the other device sends a letter, the handler
 * writes it into its cell. sendMessage, checkforword_giveScore and update_chance_textbox all read
 * the static chance_player, which only the handler and onActivityCreated write. onActivityCreated
 * must build the board before any handler message or watcher touches et or the score views.
 */
package com.valnonix.wordplayandlearn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valnonix.wordplayandlearn.lib.BluetoothGameService;
import com.valnonix.wordplayandlearn.lib.Constants;
import com.valnonix.wordplayandlearn.lib.GameStatic;
import com.valnonix.wordplayandlearn.lib.WordDictnory;

import java.util.ArrayList;
import java.util.List;

/**
 * The board of the local two-player game. Each move goes to the other device over the Bluetooth
 * link, and the other device's moves are put into their cells, whose watchers score them.
 */
public class GameActivityFragment extends Fragment {
    /**
     * Request code that lets onActivityResult pick out the answer to the enable-Bluetooth prompt.
     */
    private static final int REQUEST_ENABLE_BT = 3;

    public enum PLAYER_FOR_CHANCE { SELF, OPPONENT }

    /** SELF is player 1 on this device. The listening device waits for the one that dialled. */
    public static PLAYER_FOR_CHANCE chance_player = PLAYER_FOR_CHANCE.OPPONENT;
    /**
     * Points of this device (p1Score) and of the other device (p2Score), as update_chance_textbox
     * labels them; checkforword_giveScore adds to the one belonging to whoever holds the turn.
     */
    int p1Score, p2Score;
    /**
     * Indexed [row][column]; move.i and move.j index it directly, so a move lands on the same cell
     * on both devices as long as both fill it through GameStatic.InitLizeGameBox.
     */
    EditText[][] et;
    TextView plyerchnce, txtp1score, txtp2score;
    ProgressBar chanceProgDialog;
    /**
     * Backing list of listUsedWordArrAdpter; after each add the adapter has to be told with
     * notifyDataSetChanged.
     */
    List<String> UsedWords = new ArrayList<>();
    ArrayAdapter<String> listUsedWordArrAdpter;
    /**
     * Words that can still score; a found word is removed so it scores once per game.
     */
    WordDictnory wrdDictnry;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGameService gameService;

    /**
     * Bound to the main looper so that messages posted from the service's worker threads touch the
     * views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the fragment is detached, when the views are gone and
            // requireActivity in toast would throw IllegalStateException.
            if (!isAdded()) return;
            switch (msg.what) {
                case Constants.MESSAGE_STATE_CHANGE:
                    // Only the connected state changes the turn; LISTEN, CONNECTING and NONE are
                    // ignored. arg2 is 1 on the device that dialled, so the dialler moves first
                    // and the listener waits.
                    if (msg.arg1 == BluetoothGameService.STATE_CONNECTED) {
                        chance_player = msg.arg2 == 1 ? PLAYER_FOR_CHANCE.SELF : PLAYER_FOR_CHANCE.OPPONENT;
                        update_chance_textbox();
                    }
                    break;
                case Constants.MESSAGE_READ:
                    GameObjectConver move = (GameObjectConver) msg.obj;
                    // The echo of a move this device sent finds its cell filled and is dropped.
                    if (et[move.i][move.j].isEnabled()) {
                        // Setting the text fires that cell's watcher just as typing would.
                        et[move.i][move.j].setText(move.word);
                    }
                    break;
                case Constants.MESSAGE_DEVICE_NAME:
                    toast("Connected to " + msg.getData().getString(Constants.DEVICE_NAME));
                    break;
                case Constants.MESSAGE_TOAST:
                    toast(msg.getData().getString(Constants.TOAST));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this onCreateOptionsMenu is never called and the connect item never appears.
        setHasOptionsMenu(true);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth hardware the activity is closed, and onStart returns early because the
        // adapter stays null.
        if (bluetoothAdapter == null) {
            toast("Bluetooth is not available");
            requireActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.activity_game, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than getView; this works because the
        // fragment's layout sits in the activity's content view.
        Activity activity = requireActivity();
        wrdDictnry = new WordDictnory(activity);
        listUsedWordArrAdpter = new ArrayAdapter<>(activity, R.layout.custom_textview, UsedWords);
        ((ListView) activity.findViewById(R.id.listUsedWords)).setAdapter(listUsedWordArrAdpter);
        plyerchnce = activity.findViewById(R.id.txtPlayerChance);
        txtp1score = activity.findViewById(R.id.plyer1score);
        txtp2score = activity.findViewById(R.id.plyer2score);
        chanceProgDialog = activity.findViewById(R.id.chanceProgDialog);
        et = new EditText[8][8];
        GameStatic.InitLizeGameBox(et, activity);
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                // The cell is cleared before its watcher is attached, so the clearing sends and
                // scores nothing.
                et[i][j].setText("");
                et[i][j].addTextChangedListener(new TextWatcherLocalMulti(this, et[i][j], i, j));
            }
        // chance_player is static and keeps the last game's value; resetting it shows "Opponent
        // Chance" until the connected message decides the turn.
        chance_player = PLAYER_FOR_CHANCE.OPPONENT;
        update_chance_textbox();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bluetoothAdapter == null) return;
        if (!bluetoothAdapter.isEnabled()) {
            // The answer comes back through onActivityResult, which then listens or closes the
            // screen.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            listen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ENABLE_BT) return;
        if (resultCode == Activity.RESULT_OK) {
            listen();
        } else {
            toast("Bluetooth was not enabled");
            requireActivity().finish();
        }
    }

    /** Waits for the other device to connect, unless the link is already there. */
    private void listen() {
        // onStart runs after every return to the screen; making the service only once keeps the
        // live link, because start() would drop it.
        if (gameService == null) {
            gameService = new BluetoothGameService(bluetoothAdapter, handler);
            gameService.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the sockets and ends the service's worker threads.
        if (gameService != null) gameService.stop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.local_multi, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for other items, and before Bluetooth was enabled, when there is no
        // service to dial with.
        if (item.getItemId() != R.id.action_connect || gameService == null) return false;
        // Copying the bonded set into a list fixes an order, so the index the dialog returns picks
        // the device whose name was shown there; with no paired devices the dialog has no entries.
        final List<BluetoothDevice> devices = new ArrayList<>(bluetoothAdapter.getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) names[i] = devices.get(i).getName();
        new AlertDialog.Builder(requireActivity())
                .setTitle("Paired devices")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // connect drops the listening socket on this side and dials; the other
                        // device must be listening with the same service UUID.
                        gameService.connect(devices.get(which));
                    }
                })
                .show();
        return true;
    }

    /** Sends a move to the other device; playedby is 1 for this device's turn and 2 otherwise. */
    public void sendMessage(String word, int i, int j) {
        // Example: the dialling device holds SELF after connecting, so its first move goes out
        // with playedby 1.
        int playedby = chance_player == PLAYER_FOR_CHANCE.SELF ? 1 : 2;
        // Having no connection and having a failed write give the same toast; this method leaves
        // the letter in the local cell either way.
        if (gameService == null || !gameService.write(new GameObjectConver(word, i, j, playedby))) {
            toast("You are not connected to a device");
        }
    }

    // The first word found in a pass scores its length for whoever holds the turn.
    public void checkforword_giveScore() {
        // updated limits the score to one word per call.
        boolean updated = false;
        // For down == 0, i is a row and j..w a span of its columns; for down == 1, i is a column
        // and j..w a span of its rows, so every horizontal and vertical run is tried.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                for (int w = j; w < 8; w++)
                    for (int down = 0; down < 2; down++) {
                        String word = "";
                        // Letters are joined from j toward w and the join stops at the first empty
                        // cell, so a span with a gap yields only its prefix; e.g. with A at (0,0),
                        // T at (0,1) and (0,2) empty, j=0,w=1 and j=0,w=2 both yield "AT".
                        for (int v = j; v <= w; v++) {
                            String letter = (down == 0 ? et[i][v] : et[v][i]).getText().toString();
                            if (letter.isEmpty()) break;
                            word += letter;
                        }
                        // Single letters never count; the second "AT" of that example no longer
                        // matches, because the first one removed it from the dictionary.
                        if (word.length() > 1 && wrdDictnry.contains(word)) {
                            UsedWords.add(word);
                            listUsedWordArrAdpter.notifyDataSetChanged();
                            wrdDictnry.remove(word);
                            // Worked example: "AT" found while the opponent holds the turn adds 2
                            // to p2Score; any further word in the same pass is listed and removed
                            // but adds nothing.
                            if (!updated) {
                                if (chance_player == PLAYER_FOR_CHANCE.SELF) p1Score += word.length();
                                else p2Score += word.length();
                                updated = true;
                            }
                            toast(word);
                        }
                    }
        // Refreshes the score labels even when no word was found.
        update_chance_textbox();
    }

    /** A full board ends the game; a tie goes to the opponent. */
    public void check_for_win() {
        // An enabled cell is an empty one, the same test the handler uses, so finding one means
        // the game goes on.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
                if (et[i][j].isEnabled()) return;
        Activity activity = requireActivity();
        // Uses the application context because the activity finishes on the next line.
        Toast.makeText(activity.getApplicationContext(), p1Score > p2Score ? "Player 1 win" : "Player 2 win", Toast.LENGTH_LONG).show();
        activity.finish();
        // The fragment is still attached here, since finish has only been requested, so
        // startActivity still works.
        startActivity(new Intent(activity, MainActivity2.class));
    }

    public void update_chance_textbox() {
        boolean mine = chance_player == PLAYER_FOR_CHANCE.SELF;
        plyerchnce.setText(mine ? "Your Chance" : "Opponent Chance");
        // The spinner shows while waiting for the other device and hides during this device's
        // turn.
        chanceProgDialog.setVisibility(mine ? View.GONE : View.VISIBLE);
        txtp1score.setText("Player 1 Score: " + p1Score);
        txtp2score.setText("Opponent Score: " + p2Score);
    }

    private void toast(String text) {
        // requireActivity throws once the fragment is detached, which is why the handler checks
        // isAdded first.
        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
