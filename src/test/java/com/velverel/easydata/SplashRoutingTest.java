/*
 * Tests where the splash screen sends the user next. Each case launches MainActivity, runs the
 * main looper five seconds ahead, then reads the activity it started. Permissions, network state,
 * saved user and backend records are arranged before the splash runs, because the splash reads
 * them while routing.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashRoutingTest extends BackendTest {

    private MainActivity splash() {
        MainActivity splash = launch(MainActivity.class, null);
        // Advancing the looper clock runs work the splash posted with a delay of up to five
        // seconds; without it the splash would not have started anything yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    private String routeAfterSplash() {
        return nextStarted(splash()).getComponent().getClassName();
    }

    @Test
    public void unknownDeviceGoesToLogin() {
        assertEquals(UserLoginActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void splashWaitsForThePhoneStatePermission() {
        // With the phone-state permission denied, the splash is expected to ask for it and stay
        // open rather than route.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity splash = splash();
        assertFalse(splash.isFinishing());
        // Robolectric records a permission request as a started intent carrying this action, so
        // the request is read like any other started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The grant is set before the callback is delivered, so the permission already holds if
        // the activity checks it again there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer the request itself, so the result callback is delivered by
        // hand.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(UserLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void deviceThatLoggedInBeforeIsWelcomedBack() {
        // A lookup by ada from device-test-1 with no trans_amount records ada as that device's
        // last user.
        backend.answer("get_agent_details.php", Map.of("uid", "ada", "deviceid", "device-test-1"), "127.0.0.1");
        assertEquals(OnetimeLoginActivity.class.getName(), routeAfterSplash());
        assertTrue(ShadowToast.showedToast("Welcome, Ada Obi"));
    }

    @Test
    public void deviceGoesToItsLastUserAndSavedUserAndOffline() {
        // femi is the fraud account, and the cleared saved name forces the splash to route by the
        // device's last user, which lands on the disabled home screen.
        logIn("femi", "femi12345");
        savedUser(Map.of("user_name", ""));
        assertEquals(DisabledHomeActivity.class.getName(), routeAfterSplash());
        logIn("tunde", "tunde12345");
        savedUser(Map.of("user_name", ""));
        assertEquals(OnetimeLoginActivity.class.getName(), routeAfterSplash());
        assertTrue(ShadowToast.showedToast("Welcome, Tunde Bello"));

        // With ada saved, the splash still opens the one-time login, even though tunde was the
        // device's last user.
        savedUser(Map.of("user_name", "ada"));
        assertEquals(OnetimeLoginActivity.class.getName(), routeAfterSplash());

        savedUser(Map.of("user_name", ""));
        // A null active network is how the shadow reports no connection; the splash then finishes
        // with a toast instead of routing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(splash().isFinishing());
        assertTrue(ShadowToast.showedToast("No Internet Connection Detected"));
    }
}
