/*
 * Tests the sign-up screen by reaching it the way a user does: fill opens the login screen, taps
 * its sign-up link, builds the sign-up screen from the intent that tap started, types all five
 * fields and taps sign up. Each case then checks one of three results: the activity started next,
 * the toast raised, or the error dialog's text.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends BackendTest {

    /**
     * A fresh login screen is launched on every call, so the refused-input loop can call this once
     * per row. The returned screen has already had sign up tapped, so callers read its result
     * straight away.
     */
    private SignUpActivity fill(String user, String phone, String email, String pass, String cpass) {
        UserLoginActivity login = launch(UserLoginActivity.class, null);
        login.findViewById(R.id.signuptTextView).performClick();
        // The sign-up screen is built from the intent the login screen actually started, so it
        // receives any extras the login screen attached.
        SignUpActivity screen = launch(SignUpActivity.class, nextStarted(login));
        type(screen, R.id.editTextUsername, user);
        type(screen, R.id.editTextPhone, phone);
        type(screen, R.id.editTextEmail, email);
        type(screen, R.id.editTextpass, pass);
        type(screen, R.id.editTextCpass, cpass);
        screen.findViewById(R.id.signupButton).performClick();
        return screen;
    }

    @Test
    public void newAccountIsCreatedAndLoginOpens() {
        SignUpActivity screen = fill("kemi", "08021234567", "kemi@example.com", "kemi12345", "kemi12345");
        Intent next = nextStarted(screen);
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        // The default false means a missing new_reg extra fails the check, just as a false one
        // would.
        assertTrue(next.getBooleanExtra("new_reg", false));
        // Success 1 from the backend's own answer for kemi shows the account was stored, not just
        // that the screen moved on.
        assertEquals(1, backend.answer("get_agent_details.php", Map.of("uid", "kemi", "trans_amount", "0"), "").get("success").getAsInt());
        // Launching the login screen with the returned intent must prefill the new user name into
        // its username field.
        assertEquals("kemi", ((android.widget.EditText) launch(UserLoginActivity.class, next).findViewById(R.id.editTextUsername)).getText().toString());
    }

    @Test
    public void formIsCheckedInOrder() {
        // Each row holds the five field values in fill's order, then the expected toast. In the
        // first row every field is empty, so the username message must come before all others.
        // Each later row gets exactly one field wrong: a two-letter name, a four-letter password,
        // mismatched passwords, an address with no dot after the @, and a five-digit phone.
        String[][] refused = {{"", "", "", "", "", "Username can't be empty"},
                {"ke", "08021234567", "kemi@example.com", "kemi12345", "kemi12345", "Username can't be less than 3"},
                {"kemi", "08021234567", "kemi@example.com", "kemi", "kemi", "Password can't be less than 5"},
                {"kemi", "08021234567", "kemi@example.com", "kemi12345", "kemi54321", "Passwords do not match"},
                {"kemi", "08021234567", "kemi@mail", "kemi12345", "kemi12345", "Invalid E-mail Address"},
                {"kemi", "12345", "kemi@example.com", "kemi12345", "kemi12345", "Invalid Phone No"}};
        for (String[] input : refused) {
            fill(input[0], input[1], input[2], input[3], input[4]);
            // The expected message doubles as the assertion text, so a failure names the row that
            // broke.
            assertTrue(input[5], ShadowToast.showedToast(input[5]));
        }
    }

    @Test
    public void takenUserNameIsRefusedByTheBackend() {
        // Every field passes the screen's own checks, so the refusal can only come from the
        // backend, where ada already exists.
        fill("ada", "08021234567", "new@example.com", "kemi12345", "kemi12345");
        // A backend refusal is shown as a dialog titled Sign Up Error, not as a toast.
        assertEquals("The user name ada is taken", waitForDialog("Sign Up Error"));
    }
}
