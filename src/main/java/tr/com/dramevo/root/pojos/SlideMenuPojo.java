/*
 * The whole slide-menu payload: a status flag, error and message texts, and the list of menus.
 * HelpersRoot stores and restores it as JSON, and MainActivity reads only slideMenus.
 */
package tr.com.dramevo.root.pojos;

import java.util.ArrayList;

public class SlideMenuPojo {

    private boolean status;
    /**
     * error can be set but has no getter.
     */
    private String error;
    private String message;
    /**
     * Stays null unless the JSON contains the list; MainActivity iterates over it without a null
     * check.
     */
    private ArrayList<SlideMenu> slideMenus;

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

    public ArrayList<SlideMenu> getSlideMenus() {
        return slideMenus;
    }

    public void setSlideMenus(ArrayList<SlideMenu> slideMenus) {
        this.slideMenus = slideMenus;
    }
}
