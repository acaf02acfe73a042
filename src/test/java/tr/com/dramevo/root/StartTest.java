/*
 * Robolectric tests of how SplashActivity routes at start-up. Each test first sets what
 * HelpersRoot has saved on the device, then builds the activity through its whole lifecycle with
 * setup(). It then checks the next screen or toast and what is still saved. The saved state is
 * always written before the activity is built, so the activity finds it when it starts.
 */
package tr.com.dramevo.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.dramevo.root.pojos.SlideMenuPojo;
import tr.com.dramevo.root.pojos.UserInformation;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context, shared by all tests for system services, string resources and
     * HelpersRoot storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startPortal() throws Exception {
        AppTestSupport.startPortal();
    }

    @Test
    public void nobodyLoggedInOpensLoginAfterTheTimer() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Setup itself starts no screen; LoginActivity is expected only later, through nextScreen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextScreen());
        // This holds even with nobody logged in.
        assertTrue(HelpersRoot.getFCMToken(context).length() > 0);
    }

    @Test
    public void noNetworkToastsAndCloses() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(context.getString(R.string.network_error), AppTestSupport.nextToast());
        // The activity closes itself instead of opening another screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInFetchesAndSavesTheMenuThenOpensMain() throws Exception {
        AppTestSupport.logIn("demo@example.com", "demo1234");
        // Logging in already opened MainActivity once, and that screen is taken here, so the check
        // further down sees only the screen the splash opens.
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextScreen());
        // An empty menu is saved first, so the size of 2 checked at the end can only come from the
        // menu the splash fetched and saved.
        HelpersRoot.saveSlideMenu(context, new SlideMenuPojo());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextScreen());
        assertEquals(2, HelpersRoot.getSlideMenu(context).getSlideMenus().size());
    }

    @Test
    public void refusedTokenForgetsTheUserThenOpensLogin() throws Exception {
        UserInformation userInformation = new UserInformation();
        // The test portal never handed out this token, so it refuses it.
        userInformation.setToken("unknown");
        HelpersRoot.setUserInformations(context, userInformation);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextScreen());
        // Besides opening the login screen, the refusal erases the saved user.
        assertNull(HelpersRoot.getUserInformation(context));
    }

    @Test
    public void unreachablePortalKeepsTheUserAndCloses() throws Exception {
        UserInformation userInformation = new UserInformation();
        userInformation.setToken("abc");
        HelpersRoot.setUserInformations(context, userInformation);

        // The portal is down only inside this block.
        AppTestSupport.withPortalStopped(() -> {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(context.getString(R.string.network_error), AppTestSupport.nextToast());
            assertTrue(activity.isFinishing());
        });
        // A failed connection leaves the saved token untouched, unlike the refusal above.
        assertEquals("abc", HelpersRoot.getUserInformation(context).getToken());
    }
}
