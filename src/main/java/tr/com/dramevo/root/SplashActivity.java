/*
 * Runs once at app start: it sets up Firebase, starts an anonymous sign-in, stores the push token
 * when one is ready, and stops with a toast if there is no network. With no stored user it waits
 * two seconds and routes onward. With a stored user it runs SlideMenuTask, which fetches the slide
 * menu in the background and parses it with parseJSON. On success the menu is saved and routing
 * waits two seconds; a response with status false clears the user and opens login. The timer and
 * timerTask fields are shared by both delayed paths, and only one path runs per launch.
 */
package tr.com.dramevo.root;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.shaded.apache.http.client.HttpClient;
import org.shaded.apache.http.client.ResponseHandler;
import org.shaded.apache.http.client.methods.HttpGet;
import org.shaded.apache.http.impl.client.BasicResponseHandler;
import org.shaded.apache.http.impl.client.DefaultHttpClient;

import tr.com.dramevo.root.pojos.SlideMenu;
import tr.com.dramevo.root.pojos.SlideMenuPojo;
import tr.com.dramevo.root.pojos.SlideSubMenu;
import tr.com.dramevo.root.pojos.UserInformation;

public class SplashActivity extends Activity {
    /**
     * One-shot delay before routing, created either in onCreate (no stored user) or in
     * SlideMenuTask.onPostExecute (menu saved), never both in one launch.
     */
    private TimerTask timerTask;
    private Timer timer;

    /**
     * The value read in onCreate decides whether startup goes on or the activity exits; onResume
     * refreshes it.
     */
    private boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        Firebase.setAndroidContext(getApplicationContext());

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // The returned task is not awaited, so startup goes on whether or not the sign-in has
        // finished.
        mAuth.signInAnonymously();

        // The token can be null before registration completes; in that case, or when it is the
        // literal "null", setFCMToken is not called and any stored token stays.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null && !fcmToken.equals("null")) {
            HelpersRoot.setFCMToken(getApplicationContext(), fcmToken);
        }

        isNetworkAvailable = HelpersRoot.isNetworkAvailable(this);
        Log.i(ConstantsRoot.LOG_TAG, "SplashActivity isNetworkAvailable: " + isNetworkAvailable);

        if(isNetworkAvailable) {
            UserInformation userInformation = HelpersRoot.getUserInformation(getApplicationContext());
            // No stored user means there is no token to send, so the menu request is skipped and
            // routing goes to login after the delay.
            if (userInformation == null) {
                timer = new Timer();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        // The task runs on the Timer's own background thread; cancelling here ends
                        // that thread after this single run, so routeToNextActivity is called off
                        // the main thread.
                        timer.cancel();
                        timer.purge();
                        routeToNextActivity();
                    }
                };
                timer.schedule(timerTask, 2000);
            }
            else {
                // Get slide menu token update in splash screen.
                new SlideMenuTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            // Finishing without starting another activity leaves the app closed when offline.
            finish();
        }
    }

    /**
     * Any missing required key throws JSONException. status, error and message are always
     * required, while data is read only when status is true, so a failure response needs no data
     * and its slide menu list stays unset. For example, {"status":false,"error":"x","message":"y"}
     * parses to a pojo with status false.
     */
    private SlideMenuPojo parseJSON(String response) throws JSONException {
        Log.i(ConstantsRoot.LOG_TAG, "Menu response: " + response);
        SlideMenuPojo slideMenuPojo = new SlideMenuPojo();

        JSONObject jsonObject = new JSONObject(response);
        slideMenuPojo.setStatus(jsonObject.getBoolean("status"));
        slideMenuPojo.setError(jsonObject.getString("error"));
        slideMenuPojo.setMessage(jsonObject.getString("message"));

        if (slideMenuPojo.isStatus()) {
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            ArrayList<SlideMenu> arrayList = new ArrayList<>();

            JSONArray jsonArrayMenu = jsonObjectData.getJSONArray("menu");
            for (int i = 0; i < jsonArrayMenu.length(); i++) {
                JSONObject jsonObjectMenu = jsonArrayMenu.getJSONObject(i);
                int idMenu = jsonObjectMenu.getInt("id");
                String titleMenu = jsonObjectMenu.getString("title");
                String urlMenu = jsonObjectMenu.getString("url");

                ArrayList<SlideSubMenu> arrayListSubMenu = new ArrayList<>();
                // Every menu entry must carry a submenu array, even an empty one; without it the
                // whole parse fails, the task returns null, and the user sees the network error
                // toast.
                JSONArray jsonArraySubMenu = jsonObjectMenu.getJSONArray("submenu");
                for (int j = 0; j < jsonArraySubMenu.length(); j++) {
                    JSONObject jsonObjectSubMenu = jsonArraySubMenu.getJSONObject(j);
                    int idSubMenu = jsonObjectSubMenu.getInt("id");
                    String titleSubMenu = jsonObjectSubMenu.getString("title");
                    String urlSubMenu = jsonObjectSubMenu.getString("url");

                    SlideSubMenu slideSubMenu = new SlideSubMenu();
                    slideSubMenu.setId(idSubMenu);
                    slideSubMenu.setTitle(titleSubMenu);
                    slideSubMenu.setUrl(urlSubMenu);
                    arrayListSubMenu.add(slideSubMenu);
                }

                SlideMenu slideMenu = new SlideMenu();
                slideMenu.setId(idMenu);
                slideMenu.setTitle(titleMenu);
                slideMenu.setUrl(urlMenu);
                slideMenu.setSlideSubMenus(arrayListSubMenu);
                arrayList.add(slideMenu);
            }
            slideMenuPojo.setSlideMenus(arrayList);
        }
        return slideMenuPojo;
    }

    /**
     * Reads the stored user again instead of trusting the onCreate check: MainActivity when
     * present, LoginActivity otherwise. The splash activity itself is not finished here.
     */
    private void routeToNextActivity() {
        Intent intent;
        if (HelpersRoot.getUserInformation(this) != null) {
            intent = new Intent(this, MainActivity.class);
        }
        else {
            intent = new Intent(this, LoginActivity.class);
        }
        // Required because this may be called from the Timer thread's context rather than an
        // activity transition; starts the target in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkAvailable = HelpersRoot.isNetworkAvailable(this);
    }

    /**
     * Fetches the menu for the stored user; its result decides among three outcomes: null means
     * error and exit, status true means save and route, status false means log out.
     */
    private class SlideMenuTask extends AsyncTask<Void, Void, SlideMenuPojo> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the user cannot dismiss the dialog and leave the splash screen
            // half set up while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected SlideMenuPojo doInBackground(Void... voids) {
            // Stays null when the request or parsing throws; onPostExecute treats null as a
            // network error.
            SlideMenuPojo slideMenuPojo = null;
            try {
                // onCreate only starts this task after seeing a stored user, so a token is
                // expected here.
                UserInformation userInformation = HelpersRoot.getUserInformation(getApplicationContext());
                String token = userInformation.getToken();

                String pushtoken = HelpersRoot.getFCMToken(getApplicationContext());
                // The platform API level, for example 28, is sent as the device_os value.
                String device_os = "" + Build.VERSION.SDK_INT;
                String language = Locale.getDefault().getLanguage();
                String URL = ConstantsRoot.URL_ADDRESS_SLIDE_MENU + "?token=" + token + "&lang=" + language + "&pushtoken=" + pushtoken + "&device_os=" + device_os;
                HttpClient Client = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(URL);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws an IOException subclass for HTTP status 300 and
                // above, so error responses end up in the catch as a null result.
                String response = Client.execute(httpget, responseHandler);
                Log.d(ConstantsRoot.LOG_TAG, "splash menu response=" + response);
                slideMenuPojo = parseJSON(response);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return slideMenuPojo;
        }

        @Override
        protected void onPostExecute(SlideMenuPojo result) {
            super.onPostExecute(result);
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Covers both I/O and JSON failures, since doInBackground returns null for either.
            if(result == null) {
                Toast.makeText(SplashActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
            else if(result.isStatus()) {
                HelpersRoot.saveSlideMenu(getApplicationContext(), result);

                timer = new Timer();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        timer.cancel();
                        timer.purge();
                        routeToNextActivity();
                    }
                };
                timer.schedule(timerTask, 2000);
            }
            else {
                // Clearing the stored user makes the next launch take the no-user path in
                // onCreate.
                HelpersRoot.setUserInformations(getApplicationContext(), null);
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
