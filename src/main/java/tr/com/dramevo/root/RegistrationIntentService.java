/*
 * Runs on the IntentService worker thread, reads the current Firebase token and stores it with
 * HelpersRoot.setFCMToken, where getFCMToken reads it later.
 */
package tr.com.dramevo.root;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

// Saves the push token that FirebaseInstanceId gives.
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getToken returns null while no token exists yet, and storing null clears any saved
        // token.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(ConstantsRoot.LOG_TAG, "RegistrationIntentService token=" + token);
        HelpersRoot.setFCMToken(getApplicationContext(), token);
    }
}
