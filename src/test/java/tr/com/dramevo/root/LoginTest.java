/*
 * Tests LoginActivity against the Portal: correct and wrong credentials, local field checks, a
 * server that is unreachable at either step of the login, the password toggle, and the layout
 * change when the keyboard opens. The results are read from HelpersRoot's saved preferences, the
 * next started activity and Robolectric's latest toast. Before each test the shared Portal is
 * started or reused.
 */
package tr.com.dramevo.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context reaches the same preference file the app writes, so HelpersRoot
     * reads here see the app's saves.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startPortal() throws Exception {
        AppTestSupport.startPortal();
    }

    @Test
    public void goodCredentialsSaveTheUserAndMenuThenOpenMain() throws Exception {
        // A good login must store both the user (with a 32-character token) and the menu, whose
        // first entry is Home, because MainActivity needs the menu.
        AppTestSupport.logIn("demo@example.com", "demo1234");
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextScreen());
        assertEquals(32, HelpersRoot.getUserInformation(context).getToken().length());
        assertEquals("Home", HelpersRoot.getSlideMenu(context).getSlideMenus().get(0).getTitle());
    }

    @Test
    public void wrongPasswordToastsThePortalsMessage() throws Exception {
        AppTestSupport.logIn("demo@example.com", "wrong");
        // The server's message is toasted word for word, and no user is stored.
        assertEquals("E-mail or password is wrong.", AppTestSupport.nextToast());
        assertNull(HelpersRoot.getUserInformation(context));
    }

    @Test
    public void emptyOrMalformedFieldsPostNothing() {
        // A password of a single space gives no toast at all, neither an error nor the format
        // message.
        LoginActivity activity = AppTestSupport.logIn("demo@example.com", " ");
        assertNull(ShadowToast.getTextOfLatestToast());
        AppTestSupport.fillAndPressLogin(activity, "demo.example.com", "demo1234");
        assertEquals(context.getString(R.string.invalid_email_format), ShadowToast.getTextOfLatestToast());
        // No dialog appeared for either press, which is how the test checks that nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachablePortalToastsLoginError() throws Exception {
        AppTestSupport.withPortalStopped(() -> {
            AppTestSupport.logIn("demo@example.com", "demo1234");
            // With the server down, the generic login_error string is toasted.
            assertEquals(context.getString(R.string.login_error), AppTestSupport.nextToast());
        });
    }

    // The tasks run at once on the calling thread, so the portal stops between the login and the menu.
    @Test
    public void unreachableMenuAfterLoginToastsLoginErrorAndStays() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LoginActivity activity = AppTestSupport.logIn("demo@example.com", "demo1234");
        AppTestSupport.withPortalStopped(() -> {
            // Idling runs the queued step that fetches the menu, which now meets the stopped
            // server.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(context.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
            // The login screen stays open instead of finishing.
            assertFalse(activity.isFinishing());
        });
    }

    @Test
    public void checkBoxShowsAndHidesThePassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox checkBox = activity.findViewById(R.id.checkBoxTogglePassword);
        EditText password = activity.findViewById(R.id.editTextPassword);
        checkBox.performClick();
        // The first click shows the password as plain text and relabels the box with the hide
        // string; the second click restores the password variation and the show label.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals(context.getString(R.string.hide), checkBox.getText().toString());
        checkBox.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(context.getString(R.string.show), checkBox.getText().toString());
    }

    // Robolectric's visible window frame is the display's: a keyboard over half the window shrinks it.
    @Test
    public void keyboardMovesTheFormToTheTopAndBack() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.linearLayoutContainer);
        View decorView = activity.getWindow().getDecorView();
        // setHeight alone notifies nothing; dispatchOnGlobalLayout makes the activity's layout
        // listener measure the new visible frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decorView.getHeight() / 2);
        decorView.getViewTreeObserver().dispatchOnGlobalLayout();
        // The mask removes the horizontal bits, so only vertical gravity is compared.
        assertEquals(Gravity.TOP, container.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // Restoring the full height counts as the keyboard closing, which brings back
        // CENTER_VERTICAL.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decorView.getHeight());
        decorView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Gravity.CENTER_VERTICAL, container.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }
}
