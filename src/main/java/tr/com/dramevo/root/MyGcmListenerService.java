/*
 * Turns each incoming Firebase data message into a system notification. Where a tap leads depends
 * on whether user information is stored and whether the message carried a link. onMessageReceived
 * reads alert, an optional title and an optional url nested at custom.a.url. generateNotification
 * then picks the target activity and posts the notification.
 */
package tr.com.dramevo.root;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        try {
            // alert is required. If it is absent, calling toString on null throws, and the outer
            // catch drops the message without any notification.
            String alert = remoteMessage.getData().get("alert").toString();
            String title = "";
            if (remoteMessage.getData().get("title") != null) {
                title = remoteMessage.getData().get("title").toString();
            }
            String url = "";
            // custom is expected as JSON such as {"a":{"url":"..."}}. A missing custom, bad JSON,
            // or a missing a or url all leave url empty, so the tap opens the app normally.
            try {
                String custom = remoteMessage.getData().get("custom").toString();
                JSONObject jsonObject = new JSONObject(custom);
                JSONObject jsonObjectA = jsonObject.getJSONObject("a");
                url = jsonObjectA.getString("url");
            } catch (Exception e) {
                // push hasn't url link
            }
            generateNotification(alert, title, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generateNotification(String message, String title, String url) {
        Intent intent;
        if (HelpersRoot.getUserInformation(getApplicationContext()) != null) {  // logged in: open the app or the pushed url, otherwise go to login
            if (url.equals("")) {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), PopupWebviewActivity.class);
                intent.putExtra("url", url);
            }
        } else {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
        // The later setDefaults call replaces DEFAULT_ALL, so only sound and lights apply.
        b.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.launcher_icon_notification)
                .setTicker("")
                .setContentTitle(title)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent)
                .setContentInfo("");
        NotificationManager nm =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        nm.notify(1, b.build());
	}
}
