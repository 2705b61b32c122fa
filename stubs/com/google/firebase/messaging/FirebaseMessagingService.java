// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): with no push server, a
// message reaches the service only when a test or a try plays FCM's part and calls
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
