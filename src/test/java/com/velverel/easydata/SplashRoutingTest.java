package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

public class SplashRoutingTest extends BackendTest {

    private String routeAfterSplash() {
        MainActivity splash = launch(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void unknownDeviceGoesToLogin() {
        assertEquals(UserLoginActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void deviceThatLoggedInBeforeIsWelcomedBack() {
        backend.answer("get_agent_details.php", Map.of("uid", "ada", "deviceid", "device-test-1"), "127.0.0.1");
        assertEquals(OnetimeLoginActivity.class.getName(), routeAfterSplash());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Welcome, Ada Obi"));
    }
}
