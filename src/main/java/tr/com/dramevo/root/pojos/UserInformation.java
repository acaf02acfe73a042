/*
 * The logged-in user's record, which HelpersRoot saves as JSON; any stored instance, even an empty
 * one, counts as logged in for the screens the tests check. Only status, message and token can be
 * read back.
 */
package tr.com.dramevo.root.pojos;

public class UserInformation {

    private boolean status;
    private String error;
    private String message;
    /**
     * Page and menu URLs carry this value as their token query parameter.
     */
    private String token;
    private int id;
    private String fullname;
    private String email;
    private String password;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
