/*
 * Logs in through the Portal, opens MainActivity from the intent the login starts, and checks the
 * URLs its WebView loads. Menu choices add the user's token as a query parameter, links marked
 * win=popup open PopupWebviewActivity, a page whose HTML contains logout clears the user, deep
 * links are rewritten, and back leads to main or login. Most checks read Robolectric's shadow of
 * the WebView and the next started activity.
 */
package tr.com.dramevo.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.dramevo.root.pojos.UserInformation;

// The main screen, the links in its pages and the pop-up page (deep links included).
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set before each test; every expected URL is written relative to it.
     */
    private String base;

    @Before
    public void startPortal() throws Exception {
        base = AppTestSupport.startPortal().getBaseUrl();
    }

    private MainActivity logInToMain() throws Exception {
        AppTestSupport.logIn("demo@example.com", "demo1234");
        // MainActivity is built from the intent that login started, after logIn has stored the
        // user and the menu.
        return Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStartedActivity()).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webviewFragment);
    }

    private String token() {
        // Read again on each call, so it reflects whatever login stored.
        return HelpersRoot.getUserInformation(context).getToken();
    }

    @Test
    public void menuListsThePortalsEntriesAndShowsTheChosenPageWithTheToken() throws Exception {
        MainActivity activity = logInToMain();
        ExpandableListView menu = activity.findViewById(R.id.expandableListViewSlideMenu);
        // The Portal's menu has two groups, and the second one has two submenus.
        assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
        assertEquals(2, menu.getExpandableListAdapter().getChildrenCount(1));
        // onCreate opens the first entry, which is the home page with the token appended.
        assertEquals(base + "root/home?token=" + token(), shadowOf(webView(activity)).getLastLoadedUrl());

        // Flat positions: 1 is the second group's header, whose click expands it, and 2 is then
        // that group's first child, which opens the notices page.
        menu.performItemClick(null, 1, 0);
        menu.performItemClick(null, 2, 0);
        // Idling commits the fragment transaction so that the new page loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "root/notices?token=" + token(), shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void popupLinkOpensThePopupPage() throws Exception {
        WebView webView = webView(logInToMain());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Only URLs with win=popup are intercepted; for the rest, false lets the WebView load them
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, base + "root/notices"));
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "root/notices?win=popup"));
        Intent intent = AppTestSupport.nextStartedActivity();
        assertEquals(PopupWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The whole URL, including win=popup, goes into the url extra.
        assertEquals(base + "root/notices?win=popup", intent.getStringExtra("url"));
    }

    @Test
    public void pageHoldingLogoutLogsOut() throws Exception {
        MainActivity activity = logInToMain();
        // Reflection with setAccessible reaches showHTML on the registered HtmlViewer object
        // whatever its class's access.
        Object htmlViewer = shadowOf(webView(activity)).getJavascriptInterface("HtmlViewer");
        Method showHtml = htmlViewer.getClass().getMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        showHtml.invoke(htmlViewer, "<html><body>Home</body></html>");
        // An ordinary page leaves the user stored.
        assertNotNull(HelpersRoot.getUserInformation(context));
        // HTML containing logout clears the stored user, starts LoginActivity and finishes the
        // main screen.
        showHtml.invoke(htmlViewer, "<html><body><h1>logout</h1></body></html>");
        assertNull(HelpersRoot.getUserInformation(context));
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupPageLoadsTheUrlItIsGiven() {
        Intent intent = new Intent(context, PopupWebviewActivity.class).putExtra("url", base + "root/notices");
        PopupWebviewActivity activity = Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get();
        assertEquals(base + "root/notices", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void deepLinkAddsTheTokenAndOpensTheAppPage() {
        UserInformation userInformation = new UserInformation();
        userInformation.setToken("abc");
        // A stored user with token abc gives the deep links a token to add.
        HelpersRoot.setUserInformations(context, userInformation);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.sample-portal.example/root/notices?id=5"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's browsable filter sends a view of the portal host to PopupWebviewActivity.
        assertEquals(PopupWebviewActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        intent.setData(Uri.parse(base + "root/notices?id=5"));
        PopupWebviewActivity activity = Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get();
        // On the portal host, the root/ path becomes approot/ and the token is joined with &,
        // because a query is already there.
        assertEquals(base + "approot/notices?id=5&token=abc", shadowOf(webView(activity)).getLastLoadedUrl());

        intent.setData(Uri.parse(base + "root/notices"));
        activity = Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get();
        // With no query, the token opens one with ?.
        assertEquals(base + "approot/notices?token=abc", shadowOf(webView(activity)).getLastLoadedUrl());

        intent.setData(Uri.parse("https://other.example/root/notices"));
        activity = Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get();
        // URLs on other hosts load unchanged.
        assertEquals("https://other.example/root/notices", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void backOpensMainWhenLoggedInElseLogin() throws Exception {
        Intent intent = new Intent(context, PopupWebviewActivity.class).putExtra("url", base + "root/notices");
        // With no stored user, back opens the login screen.
        Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextScreen());

        // Any stored user, even an empty one, counts as logged in, so back then opens main and
        // finishes the page.
        HelpersRoot.setUserInformations(context, new UserInformation());
        PopupWebviewActivity activity = Robolectric.buildActivity(PopupWebviewActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextScreen());
        assertTrue(activity.isFinishing());
    }
}
