/*
 * Login screen that checks the email and password, sends them with device details to the login
 * endpoint, stores the returned user data, and then fetches the slide menu before opening
 * MainActivity. A click builds a Login on the UI thread and hands it to LoginOperation. That task
 * posts the form in the background and, on a true status, saves the user through HelpersRoot and
 * starts SlideMenuTask. SlideMenuTask reads the token back from stored user information, so it
 * depends on that save having run first. A good menu is saved and MainActivity opens; a refused
 * menu shows the server message and closes this screen.
 */
package tr.com.dramevo.root;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.shaded.apache.http.client.HttpClient;
import org.shaded.apache.http.client.ResponseHandler;
import org.shaded.apache.http.client.methods.HttpGet;
import org.shaded.apache.http.impl.client.BasicResponseHandler;
import org.shaded.apache.http.impl.client.DefaultHttpClient;

import tr.com.dramevo.root.customs.DeviceName;
import tr.com.dramevo.root.pojos.Login;
import tr.com.dramevo.root.pojos.SlideMenu;
import tr.com.dramevo.root.pojos.SlideMenuPojo;
import tr.com.dramevo.root.pojos.SlideSubMenu;
import tr.com.dramevo.root.pojos.UserInformation;

public class LoginActivity extends Activity {

    private EditText editTextEmail, editTextPassword;
    private Button buttonLogin;
    private CheckBox checkBoxTogglePassword;
    /**
     * Refreshed in onCreate and again on every onResume from HelpersRoot.
     */
    private boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isNetworkAvailable = HelpersRoot.isNetworkAvailable(LoginActivity.this);

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonLogin = findViewById(R.id.buttonLogin);
        checkBoxTogglePassword = findViewById(R.id.checkBoxTogglePassword);

        // Firebase gets the application context before any client use. The anonymous sign-in is
        // started without waiting for or checking its result.
        Firebase.setAndroidContext(getApplicationContext());
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously();

        // getToken can return null while no token is ready yet, and the literal text "null" is
        // rejected too. Only a real token replaces the stored one; otherwise the previously saved
        // value is left in place.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null && !fcmToken.equals("null")) {
            HelpersRoot.setFCMToken(getApplicationContext(), fcmToken);
        }


        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming. If either is blank, the click does
                // nothing and shows no message.
                if (!editTextEmail.getText().toString().trim().equals("") && !editTextPassword.getText().toString().trim().equals("")) {
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim())
                            .matches()) {
                        Toast.makeText(LoginActivity.this, getString(R.string.invalid_email_format), Toast.LENGTH_SHORT).show();
                    } else {
                        // The Login is created before the package lookup. If the lookup throws,
                        // the task still runs with a Login whose fields were never set.
                        Login login = null;
                        try {
                            login = new Login();
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String version = pInfo.versionName;
                            login.setAppVersion(version);
                            login.setDeviceModel(DeviceName.getDeviceName());
                            login.setDeviceType(ConstantsRoot.DEVICE_TYPE);
                            login.setEmail(editTextEmail.getText().toString());
                            login.setLanguage(Locale.getDefault().getLanguage());
                            login.setPassword(editTextPassword.getText().toString());
                            // Uses the token saved in preferences rather than asking Firebase
                            // again.
                            login.setPushtoken(HelpersRoot.getFCMToken(getApplicationContext()));
                            // Build.VERSION.SDK is the API level as text; it is parsed and turned
                            // back into a string, so "28" stays "28".
                            login.setDeviceOS("" + Integer.valueOf(Build.VERSION.SDK));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Runs off the UI thread; the three nulls fill the unused Void parameters.
                        LoginOperation loginOperation = new LoginOperation(LoginActivity.this, login);
                        loginOperation.execute(null, null, null);
                    }

                }
            }
        });
        togglePasswordText();
        keyboardEvent();
    }

    // Keyboard open/close event
    private void keyboardEvent() {
        // Final so the anonymous listener below can capture it.
        final LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutContainer);
        KeyboardVisibilityEvent.setEventListener(
                LoginActivity.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            linearLayoutContainer.setGravity(Gravity.TOP);
                        } else {
                            linearLayoutContainer.setGravity(Gravity.CENTER_VERTICAL);
                        }
                    }
                });
    }

    private void togglePasswordText() {
        checkBoxTogglePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password as plain text and unchecked restores the password
                // variation. The label flips so it always names the next action.
                if (isChecked) {
                    checkBoxTogglePassword.setText(getString(R.string.hide));
                    editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    checkBoxTogglePassword.setText(getString(R.string.show));
                    editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume so the flag follows connectivity changes made while the screen
        // was in the background.
        isNetworkAvailable = HelpersRoot.isNetworkAvailable(LoginActivity.this);
    }

    /**
     * status, error and message are required in every reply. data.Token and data.user id and
     * fullname are read only when status is true. A missing key or a wrong type throws
     * JSONException, which doInBackground catches and turns into a null result. Email and password
     * are not in the reply; the caller copies them in afterwards.
     */
    private UserInformation parseJSONForLogin(String response) throws JSONException {

        Log.i(ConstantsRoot.LOG_TAG, "Login response received.");
        UserInformation userInformation = new UserInformation();

        JSONObject jsonObject = new JSONObject(response);
        userInformation.setStatus(jsonObject.getBoolean("status"));
        userInformation.setError(jsonObject.getString("error"));
        userInformation.setMessage(jsonObject.getString("message"));

        if (userInformation.isStatus()) {
            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
            userInformation.setToken(jsonObjectData.getString("Token"));

            JSONObject jsonObjectUser = jsonObjectData.getJSONObject("user");
            userInformation.setId(jsonObjectUser.getInt("id"));
            userInformation.setFullname(jsonObjectUser.getString("fullname"));
        }
        return userInformation;
    }

    /**
     * Does not finish this activity before starting MainActivity.
     */
    private void routeToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Posts the login form in the background while a non-cancelable progress dialog covers the
     * screen. A null result means no request was made, the request failed, or the reply could not
     * be parsed.
     */
    private class LoginOperation extends AsyncTask<Void, Void, UserInformation> {

        /**
         * The activity passed in by the click handler; the progress dialog is built on it.
         */
        private Context context;
        private Login login;
        private ProgressDialog progressDialog;

        public LoginOperation(Context context, Login login) {
            this.context = context;
            this.login = login;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected UserInformation doInBackground(Void... params) {
            UserInformation userInformation = null;
            if (login == null) {
                Log.w(ConstantsRoot.LOG_TAG, "Login null.");
            } else {
                // Keys must match the form field names that the login endpoint reads.
                Map<String, String> mapParameters = new HashMap<String, String>();
                mapParameters.put("email", login.getEmail());
                mapParameters.put("app_version", login.getAppVersion());
                mapParameters.put("device_model", login.getDeviceModel());
                mapParameters.put("device_type", login.getDeviceType());
                mapParameters.put("lang", login.getLanguage());
                mapParameters.put("password", login.getPassword());
                mapParameters.put("pushtoken", login.getPushtoken());
                mapParameters.put("device_os", login.getDeviceOS());
                try {
                    String response = HelpersRoot.httpRequestPost(ConstantsRoot.URL_ADDRESS_LOGIN, mapParameters);
                    // Email and password are copied onto the parsed result so they travel with the
                    // token into setUserInformations.
                    userInformation = parseJSONForLogin(response);
                    userInformation.setEmail(login.getEmail());
                    userInformation.setPassword(login.getPassword());
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            return userInformation;
        }

        @Override
        protected void onPostExecute(UserInformation userInformation) {
            super.onPostExecute(userInformation);
            // Dismisses only if the dialog is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Three outcomes: null means a transport or parse failure; a false status shows the
            // server's own message; only a true status saves the user and continues to the menu
            // request.
            if (userInformation == null) {
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
            } else if (!userInformation.isStatus()) {
                Toast.makeText(LoginActivity.this, userInformation.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // The save must come first, because SlideMenuTask reads the token back from
                // storage. The thread pool executor runs the menu task beside other tasks instead
                // of queuing it on the default serial executor.
                HelpersRoot.setUserInformations(context, userInformation);
                new SlideMenuTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        /**
         * Fetches the slide menu with a GET that carries the token, language, push token and API
         * level as query parameters. It shows its own blocking progress dialog while it runs.
         */
        private class SlideMenuTask extends AsyncTask<Void, Void, SlideMenuPojo> {

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected SlideMenuPojo doInBackground(Void... params) {
                SlideMenuPojo slideMenuPojo = null;
                try {
                    // The token comes from stored user information, not from the LoginOperation
                    // result.
                    UserInformation userInformation = HelpersRoot.getUserInformation(getApplicationContext());
                    String token = userInformation.getToken();
                    String pushtoken = HelpersRoot.getFCMToken(getApplicationContext());
                    String device_os = "" + Integer.valueOf(Build.VERSION.SDK);
                    String language = Locale.getDefault().getLanguage();
                    // Values are appended without URL encoding, so each must already be URL-safe.
                    // For example, token abc, lang en, pushtoken xyz and SDK 28 give
                    // URL_ADDRESS_SLIDE_MENU followed by
                    // ?token=abc&lang=en&pushtoken=xyz&device_os=28.
                    String URL = ConstantsRoot.URL_ADDRESS_SLIDE_MENU
                            + "?token=" + token
                            + "&lang=" + language
                            + "&pushtoken=" + pushtoken
                            + "&device_os=" + device_os;
                    HttpClient Client = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(URL);
                    // Returns the body as a string. A status of 300 or above throws an
                    // HttpResponseException, which is an IOException and is caught below.
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String response = Client.execute(httpget, responseHandler);
                    slideMenuPojo = parseJSONForMenu(response);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return slideMenuPojo;
            }

            @Override
            protected void onPostExecute(SlideMenuPojo result) {
                super.onPostExecute(result);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Null reuses the login error text. A true status saves the menu and opens
                // MainActivity. A false status shows the message and finishes this activity, even
                // though user information was already saved.
                if (result == null) {
                    Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
                } else if (result.isStatus()) {
                    HelpersRoot.saveSlideMenu(getApplicationContext(), result);
                    routeToMainActivity();
                } else {
                    Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    LoginActivity.this.finish();
                }
            }
        }

        /**
         * Builds a SlideMenuPojo from status, error and message, plus data.menu only when status
         * is true. Each menu entry needs id, title, url and a submenu array; each submenu entry
         * needs id, title and url. Array order is kept, and an empty submenu array gives an empty
         * list. Any missing key throws JSONException, so the whole menu is dropped.
         */
        private SlideMenuPojo parseJSONForMenu(String response) throws JSONException {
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
                    int id = jsonObjectMenu.getInt("id");
                    String title = jsonObjectMenu.getString("title");
                    String url = jsonObjectMenu.getString("url");

                    ArrayList<SlideSubMenu> arrayListSubMenu = new ArrayList<>();
                    JSONArray jsonArraySubMenu = jsonObjectMenu.getJSONArray("submenu");

                    for (int j = 0; j < jsonArraySubMenu.length(); j++) {
                        JSONObject jsonObjectSubMenu = jsonArraySubMenu.getJSONObject(j);
                        int submenu_id = jsonObjectSubMenu.getInt("id");
                        String submenu_title = jsonObjectSubMenu.getString("title");
                        String submenu_url = jsonObjectSubMenu.getString("url");

                        SlideSubMenu slideSubMenu = new SlideSubMenu();
                        slideSubMenu.setId(submenu_id);
                        slideSubMenu.setTitle(submenu_title);
                        slideSubMenu.setUrl(submenu_url);
                        arrayListSubMenu.add(slideSubMenu);
                    }
                    SlideMenu slideMenu = new SlideMenu();
                    slideMenu.setId(id);
                    slideMenu.setTitle(title);
                    slideMenu.setUrl(url);
                    slideMenu.setSlideSubMenus(arrayListSubMenu);
                    arrayList.add(slideMenu);
                }
                slideMenuPojo.setSlideMenus(arrayList);
            }
            return slideMenuPojo;
        }
    }
}
