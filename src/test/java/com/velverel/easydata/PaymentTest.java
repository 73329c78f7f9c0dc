/*
 * Exercises the Payment checkout screen across its pay channels: the esd wallet, the card
 * gateways, and the data, airtime and pay TV flows that lead there. A purchase starts on
 * HomeActivity through a drawer item, the product's started intent is relaunched as a real Payment
 * activity, and payWith opens the channel sheet and picks one entry. Each test then checks the
 * resulting toast, dialog or next activity, and reads the account wallet back from the backend to
 * prove whether it was debited. Some tests stop or reseed the backend between steps to simulate a
 * server that fails or changes state mid-purchase.
 */
package com.velverel.easydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.flutterwave.raveandroid.RavePayActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.fragments.TvFragment;

import java.io.FileReader;
import java.io.StringReader;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class PaymentTest extends BackendTest {

    /**
     * Idles after selecting the drawer item so the target fragment is in the frame before the
     * caller clicks in it.
     */
    private HomeActivity home(String user, String password, int drawerItem) {
        HomeActivity home = launch(HomeActivity.class, logIn(user, password));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens the data plan screen of the first network and picks a plan there. */
    private Payment buyData(String user, String password, int plan) {
        HomeActivity home = home(user, password, R.id.nav_data);
        home.findViewById(R.id.imgbtnMtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(plan).performClick();
        // The plan screen only starts Payment, so its started intent is relaunched as a real
        // activity to drive the checkout.
        return launch(Payment.class, nextStarted(home));
    }

    /**
     * The pay button shows a sheet of channels; the latest dialog is that sheet, and clicking the
     * channel id starts that payment path.
     */
    private Dialog payWith(Payment payment, int channel) {
        payment.findViewById(R.id.button_pay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(channel).performClick();
        return sheet;
    }

    private String text(Payment payment, int id) {
        return ((TextView) payment.findViewById(id)).getText().toString();
    }

    private String sheetTitleAfter(Payment payment) {
        // The result sheet appears asynchronously, and its image view being present marks it as
        // ready; the returned string is title and message joined by one space.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogImageView) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView)).getText().toString()
                + " " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText();
    }

    @Test
    public void dataFromWalletIsDeliveredLoggedAndDebited() {
        Payment payment = buyData("ada", "ada12345", R.id.m1);
        // Plan m1 costs 515 in naira or 485 in esdW, and the fee and total lines show both.
        assertEquals("#50 / 20 esdW", text(payment, R.id.tvMyFeeAns));
        assertEquals("#515 / 485", text(payment, R.id.tvTotalDueAns));
        payWith(payment, R.id.pay_esdw);
        waitForToast("Transaction Completed");
        assertTrue(ShadowToast.showedToast("Data Delivered on 08031234567"));
        assertEquals(HomeActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        // Paying 485 esdW from 20000 leaves 19515 on the server, and the same figure is copied
        // into the saved profile.
        assertEquals("19515", wallet("ada"));
        assertEquals("19515", app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).getString("wallet", ""));
        // Two seeded transactions plus this purchase make three.
        assertEquals(3, backend.answer("get_all_trans.php", Map.of("uid", "ada"), "").getAsJsonArray("trans").size());
    }

    @Test
    public void refusedOrderShowsTheServersReasonAndKeepsTheWallet() {
        Payment payment = buyData("ada", "ada12345", R.id.m1);
        payment.getIntent().putExtra("code", "m9"); // a plan the backend does not sell
        // The changed code is still honoured, so the order is built from the intent when paying
        // and not at launch.
        payWith(payment, R.id.pay_esdw);
        assertEquals("Opps ! There was a problem buying data for 08031234567 on the backend: Unknown plan m9 . Do not panic, "
                + "you will get a refund into your wallet. If error persist kindly contact us.", sheetTitleAfter(payment));
        // The refused order leaves the server wallet at its seeded 20000.
        assertEquals("20000", wallet("ada"));
    }

    @Test
    public void accountFlaggedAsFraudIsDisabledAndNotServed() throws Exception {
        Payment payment = buyData("ada", "ada12345", R.id.m500);
        backend.stop(); // the backend flags the account while the payment screen is open
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/backend/seed.json")).getAsJsonObject();
        // Setting fraud on account 0 flags the account this payment belongs to.
        seed.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("fraud", "Disabled for suspicious transactions");
        backend = new BackendServer(new StringReader(seed.toString()));
        backend.start();
        payWith(payment, R.id.pay_esdw);
        // A flagged account is sent to the disabled home screen instead of being served.
        assertEquals(DisabledHomeActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        // Waiting for background work shows that no delivery happens later either.
        waitForTasks();
        assertFalse(ShadowToast.showedToast("Data Delivered on 08031234567"));
        assertEquals("20000", wallet("ada"));
    }

    @Test
    public void lowWalletOffersFunding() {
        Payment payment = buyData("chi", "chi12345", R.id.m1);
        payWith(payment, R.id.pay_esdw);
        // chi holds 300 esdW, below the 485 due, so nothing is charged and funding is offered.
        assertTrue(waitForDialog("esd Wallet Balance").startsWith("Your esd Wallet balance is currently low: esdW 300"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FundWallet.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertEquals("300", wallet("chi"));
    }

    @Test
    public void cardChannelsAnswerUnpaid() {
        Payment payment = buyData("ada", "ada12345", R.id.m500);
        payWith(payment, R.id.pay_rave);
        // answerFrom returns the gateway activity's answer to the payment screen, and neither
        // gateway reports a payment here.
        answerFrom(RavePayActivity.class, payment);
        assertEquals("Opps !! ERROR in Payment \n The Rave payment service is not available here", sheetTitleAfter(payment));

        payWith(payment, R.id.pay_payant);
        answerFrom(Payant.class, payment);
        assertEquals("Opps !! Transaction Aborted by user", sheetTitleAfter(payment));

        payWith(payment, R.id.pay_paystack);
        // Paystack opens the in-app card form instead of answering directly.
        assertEquals(com.velverel.easydata.paystack.MainActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertEquals("20000", wallet("ada"));
    }

    @Test
    public void paidCardPurchaseIsDeliveredWithoutTouchingTheWallet() {
        Payment payment = buyData("ada", "ada12345", R.id.m500);
        payWith(payment, R.id.pay_rave);
        Intent rave = shadowOf(payment).getNextStartedActivity();
        // RESULT_SUCCESS with a response extra counts as a card payment, so the order is placed
        // without debiting the wallet.
        shadowOf(payment).receiveResult(rave, RavePayActivity.RESULT_SUCCESS, new Intent().putExtra("response", "paid"));
        assertEquals(HomeActivity.class.getName(), nextStarted(payment).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Order Received. Thank you for transacting with us."));
        assertEquals("20000", wallet("ada"));
    }

    @Test
    public void failedRequestsNeitherBuyNorOverwriteTheProfile() {
        Payment payment = buyData("ada", "ada12345", R.id.m500);
        backend.stop();
        payWith(payment, R.id.pay_esdw);
        waitForToast("Connection Error");
        // With the backend down, the saved wallet keeps its value, and the connection error is
        // shown instead of a balance validation error.
        assertEquals("20000", app.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE).getString("wallet", ""));
        assertFalse(ShadowToast.showedToast("There was an error validating your wallet balance"));

        payWith(payment, R.id.pay_rave);
        // A card payment that succeeds while the backend is down reaches the order step and fails
        // there, with no delivery.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivity(), RavePayActivity.RESULT_SUCCESS, new Intent().putExtra("response", "paid"));
        assertTrue(sheetTitleAfter(payment).endsWith("on the backend: Connection Error . Do not panic, you will get a refundinto your wallet. If error persist kindly contact us."));
        assertFalse(ShadowToast.showedToast("Data Delivered on 08031234567"));
    }

    @Test
    public void closedBusinessSendsTheUserBackToTheSplash() {
        // For this seeded account the backend reports the business as closed; the inherited helper
        // accepts the notice and expects a logout.
        Payment payment = buyData("tunde", "tunde12345", R.id.m500);
        payment.findViewById(R.id.button_pay).performClick();
        acceptClosedBusinessAndExpectLogout(payment);
    }

    @Test
    public void airtimeIsCheckedDiscountedAndDelivered() {
        HomeActivity home = home("ada", "ada12345", R.id.nav_airtime);
        home.findViewById(R.id.imgbtnMtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each row is amount, phone number and the toast expected for that pair: empty, below 50,
        // above 4000, the 234 form of the number and a fractional amount are all refused.
        String[][] refused = {{"", "08031234567", "Price cannot be empty"}, {"40", "08031234567", "Price cannot be less than #50 for now"},
                {"5000", "08031234567", "Sorry, price cannot be greater than #4000. Because of abuse of service"},
                {"1000", "2348031234567", "Invalid Phone No"}, {"100.5", "08031234567", "Price must be a whole number of naira"}};
        for (String[] input : refused) {
            type(home, R.id.edtamount, input[0]);
            type(home, R.id.phoneno, input[1]);
            home.findViewById(R.id.btncontinue).performClick();
            // The expected text doubles as the assertion message, so a failing row names itself.
            assertTrue(input[2], ShadowToast.showedToast(input[2]));
        }
        // None of the refused inputs may start checkout.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        type(home, R.id.edtamount, "1000");
        type(home, R.id.phoneno, "08031234567");
        home.findViewById(R.id.btncontinue).performClick();
        Intent intent = nextStarted(home);
        // The price passed on is discounted: 1000 entered becomes 980.
        assertEquals(980, intent.getIntExtra("price", 0));

        Payment payment = launch(Payment.class, intent);
        // 994 is due in naira or 980 from the wallet, and 20000 − 980 leaves 19020.
        assertEquals("#994 / 980", text(payment, R.id.tvTotalDueAns));
        payWith(payment, R.id.pay_esdw);
        waitForToast("Transaction Completed");
        assertEquals("19020", wallet("ada"));
    }

    @Test
    public void payTvCardIsVerifiedThenPaid() {
        HomeActivity home = home("ada", "ada12345", R.id.nav_paytv);
        Bundle plan = new Bundle();
        plan.putString("tv", "DSTV");
        plan.putString("plan", "d_access");
        plan.putInt("price", 2000);
        // The fragment is built directly with its plan arguments and swapped into the frame,
        // standing for the choice of DSTV's d_access plan at 2000.
        TvFragment tv = new TvFragment();
        tv.setArguments(plan);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame, tv).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        type(home, R.id.phoneno, "2012345678");
        home.findViewById(R.id.btncontinue).performClick();
        // The smartcard is checked against the backend before payment, and this number is unknown
        // to it.
        assertEquals("Smartcard 2012345678 was not found", waitForDialog("Validation Error"));
        type(home, R.id.phoneno, "7012345678");
        home.findViewById(R.id.btncontinue).performClick();
        assertTrue(waitForDialog("Validation Successful").contains("Account Name: Ada Obi"));
        // Accepting the validation dialog starts Payment with the plan price.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Payment payment = launch(Payment.class, nextStarted(home));
        assertEquals("#2000 / 2000", text(payment, R.id.tvTotalDueAns));
        payWith(payment, R.id.pay_esdw);
        waitForToast("Transaction Completed");
        // 20000 − 2000 leaves 18000.
        assertEquals("18000", wallet("ada"));

        backend.stop();
        // Validating again with the backend down must only toast the error.
        home.findViewById(R.id.btncontinue).performClick();
        waitForToast("Whoops!! Connection Error!!");
        // Exactly one success dialog among all shown dialogs means the failed re-check showed no
        // second one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Validation Successful".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count());
    }
}
