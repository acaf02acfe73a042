/*
 * One top-level drawer entry as Gson reads it from the saved menu JSON: a title shown as the group
 * row, the url of its page, and the submenus listed under it.
 */
package tr.com.dramevo.root.pojos;

import java.util.ArrayList;

public class SlideMenu {

    /**
     * id has a setter but no getter, so nothing in this code reads it.
     */
    private int id;
    private String title;
    private String url;
    /**
     * MainActivity opens url when this list is empty and expands the group otherwise; the list
     * must not be null there.
     */
    private ArrayList<SlideSubMenu> slideSubMenus;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<SlideSubMenu> getSlideSubMenus() {
        return slideSubMenus;
    }

    public void setSlideSubMenus(ArrayList<SlideSubMenu> slideSubMenus) {
        this.slideSubMenus = slideSubMenus;
    }
}
