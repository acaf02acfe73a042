/*
 * Reacts to push token refreshes by logging the new token and starting RegistrationIntentService.
 * The token is only logged; it is not put in the intent.
 */
package tr.com.dramevo.root;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

// Starts the registration service again when the token is refreshed
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(ConstantsRoot.LOG_TAG, "MyInstanceIDListenerService onTokenRefresh token=" +
                refreshedToken);
        startService(intent);
    }
}
