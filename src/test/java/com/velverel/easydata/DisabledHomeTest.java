package com.velverel.easydata;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DisabledHomeTest extends BackendTest {

    @Test
    public void showsFraudMessageWalletTransactionsAndFunding() {
        // The intent that logging in starts is reused here to launch the disabled home screen
        // directly.
        DisabledHomeActivity home = launch(DisabledHomeActivity.class, logIn("femi", "femi12345"));
        assertEquals("Your account has been disabled for suspicious transactions. Contact support.",
                ((TextView) home.findViewById(R.id.msgs)).getText().toString());
        assertEquals("1200", ((TextView) home.findViewById(R.id.wallet_value)).getText().toString());
        ListView list = home.findViewById(R.id.list);
        // The list adapter is set only after the backend answers, so the test waits for it before
        // counting.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        home.findViewById(R.id.fundwallet).performClick();
        assertEquals(FundWallet.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void closedWhileLoadingFailedReloadAndPercentInAMessage() throws Exception {
        Intent femi = logIn("femi", "femi12345");
        // The screen is destroyed while loading; waitForTasks lets the pending request finish
        // without a live activity.
        Robolectric.buildActivity(DisabledHomeActivity.class, femi).setup().pause().stop().destroy();
        waitForTasks();
        // With the backend down, the next load must show the connection error both as a toast and
        // in lvnocon.
        backend.stop();
        DisabledHomeActivity home = launch(DisabledHomeActivity.class, femi);
        waitForToast("Connection Error!!");
        assertEquals("Connection Error!!", ((TextView) home.findViewById(R.id.lvnocon)).getText().toString());
        // Starts a fresh backend from the seed and sets up the host device again.
        startBackend();
        // The stored user name contains '%', and the toast must show it literally.
        savedUser(Map.of("user_name", "50% off"));
        launch(DisabledHomeActivity.class, femi);
        waitForToast("User 50% off does not exist");
    }
}
