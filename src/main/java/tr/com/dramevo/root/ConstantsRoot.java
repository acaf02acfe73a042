/*
 * Shared constants: the log tag, server endpoints derived from one base URL, the preference file
 * and key names, and the device type code sent at login.
 */
package tr.com.dramevo.root;

public class ConstantsRoot {

    public static final String LOG_TAG = "ROOT_LOG_TAG";
    /**
     * Read once at class load from the root.base_url system property, falling back to a built-in
     * default. Endpoints are appended without a separator, so any override must end with a slash.
     */
    public static final String BASE_URL = System.getProperty("root.base_url", "https://app.sample-portal.example/api/");
    public static final String URL_ADDRESS_LOGIN = BASE_URL + "mobile/login";
    public static final String URL_ADDRESS_SLIDE_MENU = BASE_URL + "mobile/menu";

    public static final String SHARED_PREF_NAME = "ROOT_SHARED_PREF";
    public static final String SHARED_PREF_TOKEN = "SHARED_PREF_TOKEN";
    public static final String SHARED_PREF_FCM_TOKEN = "SHARED_PREF_FCM_TOKEN";
    public static final String SHARED_PREF_SLIDE_MENU = "SHARED_PREF_SLIDE_MENU";
    public static final String SHARED_PREF_USER_INFO = "SHARED_PREF_USER_INFO";

    public static final String DEVICE_TYPE = "1"; //android

}
