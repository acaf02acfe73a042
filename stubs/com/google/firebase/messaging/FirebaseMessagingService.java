// Stand-in for Firebase Cloud Messaging's service: a plain Android service whose
// onMessageReceived the push service would call; without Google Play services nothing calls
// it but a test.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
