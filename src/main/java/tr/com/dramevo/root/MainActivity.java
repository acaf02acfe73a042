/*
 * Fills the drawer's expandable list from the slide menu saved through HelpersRoot and shows the
 * chosen entry's url in a FragmentListItem inside the content frame. onCreate reads the saved menu
 * once into slideMenus and flattens the titles into the map lists that SimpleExpandableListAdapter
 * needs. The click listeners map list positions back into slideMenus, so the adapter's order and
 * slideMenus' order must stay the same. Every page change goes through showPage, which also closes
 * the drawer.
 */
package tr.com.dramevo.root;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tr.com.dramevo.root.fragments.FragmentListItem;
import tr.com.dramevo.root.pojos.SlideMenu;
import tr.com.dramevo.root.pojos.SlideSubMenu;

// The slide menu (the saved menus and their submenus) beside the chosen entry's page.
public class MainActivity extends FragmentActivity {

    private DrawerLayout drawerLayout;
    private ArrayList<SlideMenu> slideMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        // Throws if no menu has been saved, because getSlideMenu then returns null; the login flow
        // has to store the menu first.
        slideMenus = HelpersRoot.getSlideMenu(getApplicationContext()).getSlideMenus();

        // Group i shows menuTitles.get(i) and its children come from subMenuTitles.get(i); both
        // are filled in one loop, so the indices match slideMenus.
        List<Map<String, String>> menuTitles = new ArrayList<>();
        List<List<Map<String, String>>> subMenuTitles = new ArrayList<>();
        for (SlideMenu slideMenu : slideMenus) {
            menuTitles.add(Collections.singletonMap("title", slideMenu.getTitle()));
            List<Map<String, String>> titles = new ArrayList<>();
            // Each menu needs a submenu list, which is empty when the menu has no submenus; Gson
            // leaves a missing list null.
            for (SlideSubMenu slideSubMenu : slideMenu.getSlideSubMenus()) {
                titles.add(Collections.singletonMap("title", slideSubMenu.getTitle()));
            }
            subMenuTitles.add(titles);
        }
        // The value under "title" in each map goes to the row's text1 view, for both the group and
        // the child layouts.
        String[] from = {"title"};
        int[] to = {android.R.id.text1};
        ExpandableListView expandableListView = findViewById(R.id.expandableListViewSlideMenu);
        expandableListView.setAdapter(new SimpleExpandableListAdapter(this,
                menuTitles, android.R.layout.simple_expandable_list_item_1, from, to,
                subMenuTitles, android.R.layout.simple_list_item_1, from, to));

        // A menu with submenus opens them; one without shows its page.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SlideMenu slideMenu = slideMenus.get(groupPosition);
                if (!slideMenu.getSlideSubMenus().isEmpty()) {
                    // Returning false lets the list expand or collapse the group itself; returning
                    // true consumes the click so the group's own page opens instead.
                    return false;
                }
                showPage(slideMenu.getUrl());
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both positions index slideMenus directly, which relies on the adapter order
                // built above.
                showPage(slideMenus.get(groupPosition).getSlideSubMenus().get(childPosition).getUrl());
                return true;
            }
        });

        // With no entries no page is shown, and the content frame stays empty.
        if (!slideMenus.isEmpty()) {
            showPage(slideMenus.get(0).getUrl());
        }
    }

    private void showPage(String url) {
        // replace removes the previous page fragment, so contentFrame holds one page at a time;
        // commit runs the change later on the main thread.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, FragmentListItem.newInstance(url))
                .commit();
        drawerLayout.closeDrawers();
    }
}
