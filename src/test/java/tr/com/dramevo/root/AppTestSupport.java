/*
 * Test helpers shared by every test class: one Portal kept in a static field, a way to stop it for
 * a few steps, polling waits that run the main looper, and helpers that type credentials into
 * LoginActivity. startPortal must run before withPortalStopped, which reads the static field.
 */
package tr.com.dramevo.root;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.net.URI;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

// The portal stand-in, started once with ConstantsRoot pointed at it, and what the tests wait for.
public class AppTestSupport {

    /**
     * Static, so every test in the same JVM reuses one server; withPortalStopped swaps in a new
     * instance.
     */
    static Portal portal;

    static Portal startPortal() throws IOException {
        if (portal == null) {
            portal = new Portal(0);
            // The property is set only for the first server, so any restart has to keep the same
            // port for the app's URLs to keep working.
            System.setProperty("root.base_url", portal.getBaseUrl() + "api/");
        }
        return portal;
    }

    interface Steps {
        void run() throws Exception;
    }

    // Runs the steps with the portal stopped, then starts it again on the same port.
    static void withPortalStopped(Steps steps) throws Exception {
        // The port is taken from the base URL, so the restarted server answers at the address that
        // is already in the property.
        int port = URI.create(portal.getBaseUrl()).getPort();
        portal.stop();
        try {
            steps.run();
        } finally {
            // The restart is in finally, so later tests get a server even when the steps throw.
            portal = new Portal(port);
        }
    }

    // Runs the main looper until the value is there (the app's AsyncTasks and timers run meanwhile), for up to 5 s.
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // 50 rounds with a 100 ms sleep give the 5 s limit; each round first idles the looper so
        // that posted results run before the check.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        // Returns null on timeout; nextScreen then throws NullPointerException because it
        // dereferences the result.
        return null;
    }

    static Intent nextStartedActivity() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported only once.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static String nextScreen() throws InterruptedException {
        return nextStartedActivity().getComponent().getClassName();
    }

    static String nextToast() throws InterruptedException {
        // Returns the latest toast, even if it was shown before this call.
        return await(ShadowToast::getTextOfLatestToast);
    }

    // Types the e-mail and password into the login screen and presses the button.
    static void fillAndPressLogin(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        // performClick runs the listener at once; any background work it starts needs await or a
        // looper idle to finish.
        activity.findViewById(R.id.buttonLogin).performClick();
    }

    static LoginActivity logIn(String email, String password) {
        // Each call builds a new LoginActivity, so the fields start empty.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillAndPressLogin(activity, email, password);
        return activity;
    }
}
