/*
 * Runs a small state machine with four states, NONE, LISTEN, CONNECTING and CONNECTED, and keeps
 * at most one worker thread alive at a time. start, connect, connected and stop all hold the
 * service lock and first cancel every worker by closing its socket. Accept and connect threads
 * block outside the lock, then take it and hand their socket to connected only if they are still
 * the current thread; a socket from a replaced thread is closed instead. A ConnectedThread reads
 * until its socket fails; an unexpected end goes through lost, which listens again unless stop has
 * set NONE.
 */
package com.valnonix.wordplayandlearn.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * Keeps one RFCOMM connection to the other device of a local game. While started it listens for
 * an incoming connection; connect() dials a paired device instead. Each connection reads objects
 * on its own thread. Everything is reported through the handler with the message types of
 * {@link Constants}: MESSAGE_STATE_CHANGE (arg1 the new state, arg2 1 when this device dialled),
 * MESSAGE_READ and MESSAGE_WRITE (obj the object), MESSAGE_DEVICE_NAME and MESSAGE_TOAST.
 */
public class BluetoothGameService {
    private static final String TAG = "BluetoothGameService";
    private static final String NAME = "WordPlayAndLearn";
    /**
     * Both sides must use this UUID: the listener registers it in its service record and the
     * dialler looks the service up by it.
     */
    private static final UUID GAME_UUID = UUID.fromString("5b6f3c1e-8d2a-4f7b-9c41-2e8a6d0f7b13");

    /**
     * Sent as arg1 of MESSAGE_STATE_CHANGE; write only works in STATE_CONNECTED.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter adapter;
    private final Handler handler;
    /**
     * Guarded by the service lock; cancelAll nulls all three before a new one is made.
     */
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state = STATE_NONE;

    public BluetoothGameService(BluetoothAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    /**
     * Every state change is also posted, with arg2 saying whether this side dialled.
     */
    private synchronized void setState(int newState, boolean dialled) {
        state = newState;
        handler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, newState, dialled ? 1 : 0).sendToTarget();
    }

    /** Drops any connection and listens for the other device. */
    public synchronized void start() {
        cancelAll();
        acceptThread = new AcceptThread();
        acceptThread.start();
        // The accept thread needs this lock before it can call connected, so LISTEN is posted
        // before CONNECTED even if a peer connects at once.
        setState(STATE_LISTEN, false);
    }

    /** Drops any connection and dials the chosen paired device. */
    public synchronized void connect(BluetoothDevice device) {
        cancelAll();
        connectThread = new ConnectThread(device);
        connectThread.start();
        // arg2 is 1 here as well, though the receiving handler acts on it only with
        // STATE_CONNECTED.
        setState(STATE_CONNECTING, true);
    }

    /**
     * Called from the accept or connect thread while that thread already holds the lock, which is
     * reentrant.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, boolean dialled) {
        cancelAll();
        try {
            connectedThread = new ConnectedThread(socket);
        } catch (IOException e) {
            Log.e(TAG, "streams of the connection failed", e);
            lost("Unable to connect device");
            return;
        }
        connectedThread.start();
        // Posted before the CONNECTED state, so the handler sees the device name first.
        Message msg = handler.obtainMessage(Constants.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED, dialled);
    }

    public synchronized void stop() {
        cancelAll();
        // NONE keeps lost from restarting the listener when a worker dies from this cancel.
        setState(STATE_NONE, false);
    }

    /** Sends one object to the other device; false when there is no connection. */
    public boolean write(Serializable object) {
        ConnectedThread thread;
        // The thread is picked under the lock but written to outside it, so a slow write does not
        // block start, connect or stop; if the link is cancelled meanwhile the write fails and
        // returns false.
        synchronized (this) {
            if (state != STATE_CONNECTED) return false;
            thread = connectedThread;
        }
        return thread.write(object);
    }

    /**
     * Only called with the lock held; closing each socket wakes any accept, connect or read
     * blocked on it.
     */
    private void cancelAll() {
        if (acceptThread != null) acceptThread.cancel();
        if (connectThread != null) connectThread.cancel();
        if (connectedThread != null) connectedThread.cancel();
        acceptThread = null;
        connectThread = null;
        connectedThread = null;
    }

    /** Tells the user why the link went, then listens again unless stopped meanwhile. */
    private void lost(String why) {
        Message msg = handler.obtainMessage(Constants.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.TOAST, why);
        msg.setData(bundle);
        handler.sendMessage(msg);
        synchronized (this) {
            if (state != STATE_NONE) start();
        }
    }

    /**
     * Close failures are only logged, since the socket is being given up anyway.
     */
    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        AcceptThread() {
            BluetoothServerSocket socket = null;
            try {
                // Opened on the thread that calls start; if this fails, serverSocket stays null
                // and run ends at once.
                socket = adapter.listenUsingRfcommWithServiceRecord(NAME, GAME_UUID);
            } catch (IOException e) {
                Log.e(TAG, "listen failed", e);
            }
            serverSocket = socket;
        }

        public void run() {
            if (serverSocket == null) return;
            try {
                // Blocks until one peer connects or cancel closes the server socket; each thread
                // accepts a single connection.
                BluetoothSocket socket = serverSocket.accept();
                synchronized (BluetoothGameService.this) {
                    // start, connect or stop replaced this thread while it waited.
                    if (acceptThread != this) {
                        close(socket);
                        return;
                    }
                    connected(socket, socket.getRemoteDevice(), false);
                }
            } catch (IOException e) {
                // A cancelled accept ends here too and is only logged.
                Log.e(TAG, "accept ended: " + e);
            }
        }

        void cancel() {
            if (serverSocket != null) close(serverSocket);
            interrupt();
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(GAME_UUID);
                // Blocks until the remote service answers or cancel closes the socket.
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                if (socket != null) close(socket);
                // A failed dial reports the error and returns to listening.
                lost("Unable to connect device");
                return;
            }
            synchronized (BluetoothGameService.this) {
                // Same staleness check as in AcceptThread.
                if (connectThread != this) {
                    close(socket);
                    return;
                }
                connected(socket, device, true);
            }
        }

        void cancel() {
            if (socket != null) close(socket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final ObjectOutputStream out;
        private volatile boolean cancelled;

        /**
         * The output stream is made and flushed first so its header reaches the peer at once; the
         * peer's ObjectInputStream constructor waits for that header, and if both sides made input
         * streams first they would wait on each other.
         */
        ConnectedThread(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
        }

        public void run() {
            try {
                // Built on this thread because its constructor blocks until the peer's header
                // arrives.
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                while (true) {
                    // Each received object is posted as MESSAGE_READ; the loop ends only through
                    // an exception.
                    handler.obtainMessage(Constants.MESSAGE_READ, in.readObject()).sendToTarget();
                }
            } catch (IOException | ClassNotFoundException e) {
                // A close by cancel is expected and reports nothing.
                if (!cancelled) lost("Device connection was lost");
            }
        }

        /**
         * Synchronized so that two writers cannot interleave objects on the one stream.
         */
        synchronized boolean write(Serializable object) {
            try {
                out.writeObject(object);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
                return false;
            }
            // Posted only after the object was flushed.
            handler.obtainMessage(Constants.MESSAGE_WRITE, object).sendToTarget();
            return true;
        }

        void cancel() {
            // Set before the socket closes, so the read loop's resulting exception is taken as
            // deliberate.
            cancelled = true;
            close(socket);
        }
    }
}
