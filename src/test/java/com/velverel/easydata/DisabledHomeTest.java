package com.velverel.easydata;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class DisabledHomeTest extends BackendTest {

    @Test
    public void showsFraudMessageWalletTransactionsAndFunding() {
        DisabledHomeActivity home = launch(DisabledHomeActivity.class, logIn("femi", "femi12345"));
        assertEquals("Your account has been disabled for suspicious transactions. Contact support.",
                ((TextView) home.findViewById(R.id.msgs)).getText().toString());
        assertEquals("1200", ((TextView) home.findViewById(R.id.wallet_value)).getText().toString());
        ListView list = home.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        home.findViewById(R.id.fundwallet).performClick();
        assertEquals(FundWallet.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
