/*
 * Static helpers shared across the app: a network check, a blocking form POST, and typed access to
 * one private SharedPreferences file. That file holds the push token, the logged-in user and the
 * slide menu; the last two are stored as Gson JSON strings and parsed back into their classes on
 * every read. Every accessor goes through getSharedPreferences, so a setter's value is seen by the
 * next getter anywhere in the process. Writes use apply, so they reach memory at once and disk
 * later.
 */
package tr.com.dramevo.root;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import tr.com.dramevo.root.pojos.SlideMenuPojo;
import tr.com.dramevo.root.pojos.UserInformation;

public class HelpersRoot {

    /**
     * Gson is thread-safe, so one instance serves every JSON accessor.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(ConstantsRoot.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // case into false instead of an exception.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void setFCMToken(Context context, String fcmToken) {
        // Passing a null token to putString removes the key, so getFCMToken then returns null
        // again.
        getSharedPreferences(context).edit().putString(ConstantsRoot.SHARED_PREF_FCM_TOKEN, fcmToken).apply();
    }

    public static String getFCMToken(Context context) {
        return getSharedPreferences(context).getString(ConstantsRoot.SHARED_PREF_FCM_TOKEN, null);
    }

    // null forgets the user
    public static void setUserInformations(Context context, UserInformation userInformation) {
        // Gson writes a null object as the JSON text null, which fromJson later parses back to
        // null; that is how saving null forgets the user.
        getSharedPreferences(context).edit().putString(ConstantsRoot.SHARED_PREF_USER_INFO, GSON.toJson(userInformation)).apply();
    }

    // null when nobody is logged in
    public static UserInformation getUserInformation(Context context) {
        // With nothing stored, getString yields null and Gson.fromJson of a null string returns
        // null, so there is no exception before the first login.
        return GSON.fromJson(getSharedPreferences(context).getString(ConstantsRoot.SHARED_PREF_USER_INFO, null), UserInformation.class);
    }

    public static void saveSlideMenu(Context context, SlideMenuPojo slideMenuPojo) {
        getSharedPreferences(context).edit().putString(ConstantsRoot.SHARED_PREF_SLIDE_MENU, GSON.toJson(slideMenuPojo)).apply();
    }

    public static SlideMenuPojo getSlideMenu(Context context) {
        // Returns null until saveSlideMenu has run; MainActivity dereferences the result directly,
        // so the menu must be saved before that screen opens.
        return GSON.fromJson(getSharedPreferences(context).getString(ConstantsRoot.SHARED_PREF_SLIDE_MENU, null), SlideMenuPojo.class);
    }

    // Posts the parameters as a form and returns the response body.
    public static String httpRequestPost(String urlString, Map<String, String> parameters) throws IOException {
        // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8; for example {a: "x
        // y", b: "1"} gives a=x+y&b=1, in the map's iteration order.
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (postData.length() > 0) {
                postData.append('&');
            }
            // String.valueOf turns a null value into the text null rather than failing.
            postData.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Without doOutput the connection would not accept a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(postData.toString().getBytes("UTF-8"));
            outputStream.close();

            // For an error status, HttpURLConnection's getInputStream throws IOException, so
            // callers get an exception instead of the error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined with no
                // separators.
                response.append(line);
            }
            reader.close();
            return response.toString();
        } finally {
            // The disconnect in finally runs whether the request succeeds or throws.
            connection.disconnect();
        }
    }
}
