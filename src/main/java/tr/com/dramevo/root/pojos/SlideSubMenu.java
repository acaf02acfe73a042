/*
 * A second-level drawer entry: its title is a child row under its menu, and its url opens when
 * that row is clicked.
 */
package tr.com.dramevo.root.pojos;

public class SlideSubMenu {

    /**
     * id has only a setter.
     */
    private int id;
    private String title;
    private String url;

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
}
