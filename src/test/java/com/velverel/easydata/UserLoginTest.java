/*
 * Tests the login screen: password login online and offline, field checks, and Facebook sign-in
 * through FacebookActivity. Results are read from several places: the activity the login screen
 * starts, the shared preferences file under myJson.MyPREFERENCES, toasts, the latest alert dialog,
 * and the backend's own answers. Facebook cases go through facebookLogin, which runs the Facebook
 * screen from the login screen's recorded intent and hands its result back by hand. Robolectric
 * never returns activity results on its own.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.velverel.easydata.constants.myJson;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserLoginTest extends BackendTest {

    /**
     * This is the same preferences file the app writes, opened on the application context so tests
     * can inspect what a login stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** Taps the Facebook button and signs in on the Facebook screen with this e-mail. */
    private static void facebookLogin(UserLoginActivity login, String email) {
        login.findViewById(R.id.fb_login_button).performClick();
        // The tap only records the intent. Nothing runs until the test builds the activity from
        // it.
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // setup takes the Facebook screen through create, start and resume so its views exist
        // before typing.
        FacebookActivity screen = Robolectric.buildActivity(FacebookActivity.class, facebook).setup().get();
        type(screen, android.R.id.input, email);
        screen.findViewById(android.R.id.button1).performClick();
        // Feeding the screen's result code and data back makes the login screen handle it as its
        // own activity result.
        shadowOf(login).receiveResult(facebook, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void rightPasswordSavesProfileAndOpensHome() {
        assertEquals(HomeActivity.class.getName(), logIn("ada", "ada12345").getComponent().getClassName());
        // This e-mail is what the Facebook cases later sign in with to reach ada's account.
        assertEquals("ada@example.com", prefs().getString("email", ""));
        assertEquals("20000", prefs().getString("wallet", ""));
        assertEquals(1, prefs().getInt(myJson.fingerprint, 0));
        // The default equals the plain password, so the check fails both when the password is
        // stored as typed and when it is not stored at all.
        assertNotEquals("ada12345", prefs().getString("password", "ada12345"));
        // Asking by device id alone gets the device's last user, which proves the login recorded
        // ada on device-test-1.
        JsonObject details = backend.answer("get_agent_details.php", Map.of("deviceid", "device-test-1"), "");
        assertEquals("ada", details.get("user_name").getAsString());
        assertFalse(details.has("password"));
        // Neither the device lookup nor the social login reply may expose the password.
        assertFalse(backend.answer("social_login.php", Map.of("uid", "ada@example.com"), "").has("password"));
    }

    @Test
    public void fraudAccountOpensDisabledHome() {
        assertEquals(DisabledHomeActivity.class.getName(), logIn("femi", "femi12345").getComponent().getClassName());
    }

    @Test
    public void wrongInputIsRefused() {
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        login.findViewById(R.id.loginButton).performClick();
        // An empty username is reported before the password is looked at; the second tap fills
        // only the name to reach the password message.
        assertTrue(ShadowToast.showedToast("Username can't be empty"));
        type(login, R.id.editTextUsername, "ada");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(ShadowToast.showedToast("Password can't be empty"));

        savedUser(Map.of("user_name", "ada", "password", "ada12345"));
        type(login, R.id.editTextpass, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password is refused by the backend and shown in a Login Error dialog, not a
        // toast.
        assertEquals("Incorrect Password", waitForDialog("Login Error"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK must clear the saved user name. The removal is polled for rather than
        // checked once.
        waitFor(() -> !prefs().contains("user_name"));

        // The password field still holds wrong, so this refusal depends only on the unknown name.
        type(login, R.id.editTextUsername, "nobody");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("User nobody does not exist", waitForDialog("Login Error"));
    }

    @Test
    public void offlineLoginIsCheckedAgainstSavedDetails() {
        // The online login stores the details that the offline check compares against.
        logIn("ada", "ada12345");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(HomeActivity.class.getName(), logIn("ada", "ada12345").getComponent().getClassName());

        UserLoginActivity login = launch(UserLoginActivity.class, null);
        type(login, R.id.editTextUsername, "someone");
        type(login, R.id.editTextpass, "ada12345");
        login.findViewById(R.id.loginButton).performClick();
        // With no network, an unknown name paired with the saved password gets this toast.
        assertTrue(ShadowToast.showedToast("Username does not exist"));
        type(login, R.id.editTextpass, "other");
        login.findViewById(R.id.loginButton).performClick();
        // Keeping the unknown name but changing the password switches the message, so the offline
        // reply depends on whether the password matches the saved one.
        assertTrue(ShadowToast.showedToast("Try signing up. Details does not exist"));
    }

    @Test
    public void facebookLoginSignsInAndOpensHome() {
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        facebookLogin(login, "ada@example.com");

        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Signing in with ada's e-mail saves ada's user name, so the social login resolved to the
        // right account.
        assertEquals("ada", prefs().getString("user_name", ""));
    }

    @Test
    public void facebookLoginWorksAfterAConnectionError() throws Exception {
        // With the backend stopped, the first attempt must fail with a connection toast. The
        // backend is then restarted, and a second attempt on the same screen must still succeed,
        // so a failed call leaves the screen usable.
        backend.stop();
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        facebookLogin(login, "ada@example.com");
        waitForToast("Whoops!! Connection Error!!");
        startBackend();
        facebookLogin(login, "ada@example.com");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void facebookCancelAndUnknownTokenLeaveUserOnLogin() {
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        login.findViewById(R.id.fb_login_button).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        // A cancelled result with no data must start nothing.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        login.findViewById(R.id.fb_login_button).performClick();
        // The second tap's intent is discarded; its result is delivered through the first intent.
        shadowOf(login).getNextStartedActivity();
        // made-up is not a token the sign-in accepts, so authentication fails even though the
        // e-mail belongs to ada.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "made-up").putExtra("email", "ada@example.com"));
        waitForToast("Authentication failed.");
        // Nothing further is started, so the user stays on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
