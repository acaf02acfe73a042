/*
 * Plain bean for the login fields (e-mail, password, app version, device model and type, language,
 * push token and OS). Each field has a getter and a setter and there is no other logic.
 */
package tr.com.dramevo.root.pojos;

public class Login {

    /**
     * Every field is a String that starts as null; nothing here checks, trims or defaults a value,
     * so callers must do any validation.
     */
    private String email;
    private String password;
    private String appVersion;
    private String deviceModel;
    private String deviceType;
    private String language;
    private String pushtoken;
    private String deviceOS;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }
}
