/*
 * Builds the two Firebase services through Robolectric and calls their callbacks directly, as
 * Android would. It then reads the notification posted under id 1 and the intent saved in its
 * PendingIntent. The tests cover where a notification leads for each login state and pushed url, a
 * message without an alert, and the token refresh handing off to RegistrationIntentService.
 */
package tr.com.dramevo.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.dramevo.root.pojos.UserInformation;

// Push notifications and the token refresh, through the services as Android creates them.
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // The notification that a message with this custom url posts, or null; "" sends no custom part.
    private Notification receive(String alert, String url) {
        // The message data uses the keys alert, title and custom; for a url X, custom becomes
        // {"a":{"url":"X"}}.
        Map<String, String> data = new HashMap<>();
        data.put("alert", alert);
        data.put("title", "Root");
        if (!url.isEmpty()) {
            data.put("custom", "{\"a\":{\"url\":\"" + url + "\"}}");
        }
        // Each message gets a newly created service, as Android would create one.
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Returns null when nothing was posted under id 1.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static Intent opens(Notification notification) {
        // The saved intent is the one that opening the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationOpensLoginSplashOrThePushedPage() {
        Notification notification = receive("Hello", "https://app.sample-portal.example/root/notices");
        assertEquals("Root", shadowOf(notification).getContentTitle().toString());
        assertEquals("Hello", shadowOf(notification).getContentText().toString());
        // With no stored user, the notification opens login whatever url it carries.
        assertEquals(LoginActivity.class.getName(), opens(notification).getComponent().getClassName());

        HelpersRoot.setUserInformations(context, new UserInformation());
        // Logged in with no pushed url, it opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), opens(receive("Hello", "")).getComponent().getClassName());
        Intent intent = opens(receive("Hello", "https://app.sample-portal.example/root/notices"));
        // Logged in with a url, it opens the popup page and passes the url as an extra.
        assertEquals(PopupWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://app.sample-portal.example/root/notices", intent.getStringExtra("url"));
    }

    @Test
    public void messageWithoutAlertPostsNothing() {
        // A null alert makes the service post nothing.
        assertNull(receive(null, ""));
    }

    @Test
    public void tokenRefreshSavesTheToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // onTokenRefresh only starts RegistrationIntentService, so no token is saved yet.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        assertNull(HelpersRoot.getFCMToken(context));
        // handleIntent runs onHandleIntent right away on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
        assertTrue(FirebaseInstanceId.getInstance().getToken().length() > 0);
        // The saved token equals the one Firebase returns.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), HelpersRoot.getFCMToken(context));
    }
}
