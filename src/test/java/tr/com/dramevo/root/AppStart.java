/*
 * Drives the app one screen at a time under Robolectric. Each pass builds the activity named by
 * the last started intent, prints its view tree as text, logs in once if asked, and then waits for
 * the next started activity. The loop ends when no activity starts within the AppTestSupport.await
 * limit. print walks the view tree depth first and renders web views, the slide menu and visible
 * text.
 */
package tr.com.dramevo.root;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The app's start, which the README's start command runs (it is no test): it starts the portal
// stand-in, launches SplashActivity under Robolectric as Android launches an app, follows each screen
// that the app opens and prints it. Given -Demail=... -Dpassword=..., it logs in on the login screen.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // startPortal sets the base-URL property that ConstantsRoot reads, so it must run before
        // the first activity is built.
        System.out.println("Portal at " + AppTestSupport.startPortal().getBaseUrl());
        String email = System.getProperty("email");
        // An explicit launcher intent for SplashActivity, so the first screen is the one a normal
        // launch opens.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        while (next != null) {
            // Needs explicit intents, because the class is taken from the intent's component.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, so its layout
            // exists before it is printed.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            if (activity instanceof LoginActivity && email != null) {
                System.out.println("(logging in as " + email + ")");
                AppTestSupport.fillAndPressLogin(activity, email, System.getProperty("password", ""));
                // Cleared after one use, so a later login screen is only printed and not filled in
                // again.
                email = null;
            }
            // Returns null after about 5 s with no new activity, which ends the loop.
            next = AppTestSupport.nextStartedActivity();
            // The toast is reset once printed, so it is not shown again under the next screen.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
    }

    private static void print(View view) {
        // Web views and the menu list are matched before the visibility check, so they print even
        // when hidden, and the menu's row views are never walked.
        if (view instanceof WebView) {
            System.out.println("  [page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ExpandableListView) {
            ExpandableListAdapter menu = ((ExpandableListView) view).getExpandableListAdapter();
            for (int group = 0; group < menu.getGroupCount(); group++) {
                // The groups and children are the single-entry maps that MainActivity built, so
                // "title" gives the row text.
                System.out.println("  [slide menu] " + ((Map<?, ?>) menu.getGroup(group)).get("title"));
                for (int child = 0; child < menu.getChildrenCount(group); child++) {
                    System.out.println("  [slide menu]   " + ((Map<?, ?>) menu.getChild(group, child)).get("title"));
                }
            }
        } else if (view.getVisibility() != View.VISIBLE) {
            // A hidden view and its whole subtree are skipped.
            return;
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead; buttons are TextViews too, so their labels
            // appear here.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
