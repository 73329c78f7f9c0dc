/*
 * Checks the returning-user login screen, which shows the saved account and asks only for a
 * password or a fingerprint. Each test seeds shared preferences through savedUser with a stored
 * user and a fingerprint flag before it launches the activity. It then checks where the screen
 * navigates: home on success, back to full login on a refused offline password, or the forgot and
 * not-me screens from their links. Offline and fingerprint cases are simulated through Robolectric
 * shadows of the connectivity and fingerprint services.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.helper.PasswordHash;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

public class OnetimeLoginTest extends BackendTest {

    private OnetimeLoginActivity open(int fingerprint) {
        // The password is saved as PasswordHash.of of user and password; the flag under
        // myJson.fingerprint is 0 where fingerprint login must stay off and 1 where it must start
        // at once.
        savedUser(Map.of("user_name", "ada", "password", PasswordHash.of("ada", "ada12345"), "fraud", "", myJson.fingerprint, fingerprint));
        return launch(OnetimeLoginActivity.class, null);
    }

    @Test
    public void passwordLoginOpensHome() {
        OnetimeLoginActivity screen = open(0);
        assertEquals("ada", ((TextView) screen.findViewById(R.id.user)).getText().toString());
        screen.findViewById(R.id.loginButton).performClick();
        // An empty password is refused locally, before any request.
        assertTrue(ShadowToast.showedToast("Password can't be empty"));
        type(screen, R.id.editTextpass, "ada12345");
        screen.findViewById(R.id.loginButton).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void unknownAccountShowsTheServersReason() {
        // This account is not in the backend seed, so the screen shows the server's refusal text.
        savedUser(Map.of("user_name", "gone", "password", "gone12345", "fraud", "", myJson.fingerprint, 0));
        OnetimeLoginActivity screen = launch(OnetimeLoginActivity.class, null);
        type(screen, R.id.editTextpass, "gone12345");
        screen.findViewById(R.id.loginButton).performClick();
        assertEquals("User gone does not exist", waitForDialog("Login Error"));
    }

    @Test
    public void notMeAndForgotLinks() {
        OnetimeLoginActivity screen = open(0);
        screen.findViewById(R.id.forgotTextView).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        screen.findViewById(R.id.not_me).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Not me also forgets the saved user name.
        assertFalse(app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).contains("user_name"));
    }

    @Test
    public void offlineLoginComparesSavedDetails() {
        OnetimeLoginActivity screen = open(0);
        // A null active network makes the screen treat the device as offline and check the
        // password against the saved details.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(screen, R.id.editTextpass, "wrong");
        screen.findViewById(R.id.loginButton).performClick();
        assertTrue(ShadowToast.showedToast("Incorrect Password. Try again"));
        // A wrong offline password sends the user back to the full login screen.
        assertEquals(UserLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // The network stays null, so this second attempt also runs offline and succeeds by
        // matching the saved details.
        screen = open(0);
        type(screen, R.id.editTextpass, "ada12345");
        screen.findViewById(R.id.loginButton).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void fingerprintNeedsOnePasswordLoginFirst() {
        OnetimeLoginActivity screen = open(0);
        screen.findViewById(R.id.finger).performClick();
        assertTrue(ShadowToast.showedToast("Login with password atleast once to enable fingerprint login!!"));
    }

    @Test
    public void fingerprintLogsInOnThisDevice() {
        // Permission, detected hardware and one enrolled fingerprint are all set before launch,
        // because the screen shows its fingerprint dialog as soon as it opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        OnetimeLoginActivity screen = open(1);
        assertEquals("Fingerprint Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Reporting a successful scan through the shadow drives the screen's authentication
        // callback.
        fingerprints.authenticationSucceeds();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
