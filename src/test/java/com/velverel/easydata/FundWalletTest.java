package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.gson.JsonObject;
import com.velverel.easydata.constants.myJson;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FundWalletTest extends BackendTest {

    private FundWallet fundWallet(String user, String password, String amount) {
        // The intent logIn returns is dropped; FundWallet is launched on its own with no intent.
        logIn(user, password);
        FundWallet screen = launch(FundWallet.class, null);
        type(screen, R.id.amount, amount);
        screen.findViewById(R.id.fund_wallet).performClick();
        return screen;
    }

    private Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Lists every funding as the admin user "boss" and returns the last row, which is the attempt
     * just made.
     */
    private JsonObject lastFunding() {
        com.google.gson.JsonArray rows = backend.answer("get_all_wallet_foradmin.php", Map.of("uid", "boss"), "").getAsJsonArray("wallet");
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void bankTransferShowsDetailsAndIsLogged() {
        FundWallet screen = fundWallet("ada", "ada12345", "400");
        // 400 is below the 500 minimum, so no sheet opens until the amount is retyped as 1000.
        assertTrue(ShadowToast.showedToast("Minimum wallet funding is #500. kindly enter amount greater than #500"));
        type(screen, R.id.amount, "1000");
        screen.findViewById(R.id.fund_wallet).performClick();
        Dialog sheet = sheet();
        sheet.findViewById(R.id.pay_bank).performClick();
        waitForToast("Logged Successfully");
        // The message embeds the typed amount, here 1000, before the bank details.
        assertEquals("Make transfer of the sum of #1000 to \n First Bank 3012345678 Easy Data Ltd",
                ((TextView) sheet.findViewById(R.id.brief)).getText().toString());
        assertEquals("pending", lastFunding().get("status").getAsString());
        assertEquals("Bank Transfer", lastFunding().get("medium").getAsString());
    }

    @Test
    public void levelOneClientMayOnlyUseBankTransfer() {
        fundWallet("chi", "chi12345", "1000");
        // For chi, the three card channels are disabled and only bank transfer stays enabled.
        assertFalse(sheet().findViewById(R.id.pay_rave).isEnabled());
        assertFalse(sheet().findViewById(R.id.pay_paystack).isEnabled());
        assertFalse(sheet().findViewById(R.id.pay_payant).isEnabled());
        assertTrue(sheet().findViewById(R.id.pay_bank).isEnabled());
    }

    @Test
    public void closedBankFundingLogsTheUserOut() {
        FundWallet screen = fundWallet("tunde", "tunde12345", "1000");
        acceptClosedBusinessAndExpectLogout(screen);
    }

    @Test
    public void cardChannelsAnswerUnpaidAndLeaveTheWallet() {
        FundWallet screen = fundWallet("ada", "ada12345", "1000");
        sheet().findViewById(R.id.pay_rave).performClick();
        // Runs the Rave screen in the test and passes its result back. That result is not a
        // payment, so the funding is marked Error and ada's wallet stays at 20000.
        answerFrom(RavePayActivity.class, screen);
        waitForTasks();
        assertFalse(ShadowToast.showedToast("Transaction Completed"));
        assertFalse(ShadowToast.showedToast("Your wallet has been funded Successfully!!"));
        assertEquals("Error", lastFunding().get("status").getAsString());
        assertEquals("20000", wallet("ada"));

        screen = fundWallet("ada", "ada12345", "1000");
        sheet().findViewById(R.id.pay_payant).performClick();
        answerFrom(Payant.class, screen);
        // The Payant outcome shows in a new sheet, so the test waits for messageTextView to
        // appear.
        waitFor(() -> sheet().findViewById(R.id.messageTextView) != null);
        assertEquals("Transaction Aborted by user", ((TextView) sheet().findViewById(R.id.messageTextView)).getText().toString());
    }

    @Test
    public void fundingThatCannotBeSettledIsNotShownAsFunded() {
        FundWallet screen = fundWallet("ada", "ada12345", "1000");
        sheet().findViewById(R.id.pay_paystack).performClick();
        Intent paystack = shadowOf(screen).getNextStartedActivity();
        waitForToast("Logged Successfully");
        // The funding was logged before the backend stopped, so the later success result cannot be
        // settled with the server.
        backend.stop();
        // Result code 1 with mssg "success" stands for a paid Paystack transaction here.
        shadowOf(screen).receiveResult(paystack, 1, new Intent().putExtra("mssg", "success"));
        waitForToast("Connection Error");
        assertFalse(ShadowToast.showedToast("Your wallet has been funded Successfully!!"));
        // With settlement failed, the wallet kept in preferences must stay at the old 20000.
        assertEquals("20000", app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).getString("wallet", ""));
    }

    @Test
    public void paidCardFundingRaisesTheWallet() {
        FundWallet screen = fundWallet("ada", "ada12345", "1000");
        sheet().findViewById(R.id.pay_paystack).performClick();
        Intent paystack = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.velverel.easydata.paystack.MainActivity.class.getName(), paystack.getComponent().getClassName());
        waitForToast("Logged Successfully");
        shadowOf(screen).receiveResult(paystack, 1, new Intent().putExtra("mssg", "success"));
        waitForToast("Your wallet has been funded Successfully!!");
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // ada's 20000 plus the 1000 paid gives 21000, in both the backend and the stored
        // preferences.
        assertEquals("21000", wallet("ada"));
        assertEquals("21000", app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).getString("wallet", ""));
    }
}
