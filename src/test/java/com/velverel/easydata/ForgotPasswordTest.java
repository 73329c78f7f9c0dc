package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends BackendTest {

    /**
     * Each step reuses editTextEmail whatever it asks for; the screen decides from its own state
     * what the typed text means.
     */
    private void next(ForgotPasswordActivity screen, String text) {
        type(screen, R.id.editTextEmail, text);
        screen.findViewById(R.id.resetButton).performClick();
    }

    @Test
    public void eachStepIsCheckedThenTheRequestIsMailed() {
        ForgotPasswordActivity screen = launch(ForgotPasswordActivity.class, null);
        next(screen, "");
        assertTrue(ShadowToast.showedToast("Username can't be empty"));
        // An unknown name gets the server's refusal and does not move the flow on; "ada" does.
        next(screen, "nobody");
        waitForToast("Username does not exist");
        next(screen, "ada");
        waitForToast("User exist @ ada");

        // "not-an-email" fails the local e-mail check before anything is sent.
        next(screen, "not-an-email");
        assertTrue(ShadowToast.showedToast("Invalid E-mail Address supplied"));
        next(screen, "ada@example.com");
        assertTrue(ShadowToast.showedToast("Correct"));

        // "abc" is 3 characters, below the minimum of 5; "newpass1" is accepted without a toast.
        next(screen, "abc");
        assertTrue(ShadowToast.showedToast("Password can't be less than 5"));
        next(screen, "newpass1");
        // "too short" is 9 characters, below the minimum of 15.
        next(screen, "too short");
        assertTrue(ShadowToast.showedToast("Field can't be less than 15"));
        next(screen, "I opened this account in January 2019");
        waitForToast("Mail Successfully Sent");
        // After the mail is sent, the screen moves on to the login screen.
        assertEquals(UserLoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void serverRefusesAnotherUsersEmailAndAFailedMailIsNoSuccess() {
        ForgotPasswordActivity screen = launch(ForgotPasswordActivity.class, null);
        next(screen, "ada");
        waitForToast("User exist @ ada");
        // Passes the local checks, but the server rejects it at the final send because it is not
        // ada's e-mail.
        next(screen, "boss@example.com");
        next(screen, "newpass1");
        next(screen, "I opened this account in January 2019");
        waitForToast("User name and e-mail do not match");
        backend.stop();
        // Resending with the backend stopped must give a connection error and must not leave for
        // another screen.
        screen.findViewById(R.id.resetButton).performClick();
        waitForToast("Connection Error");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
